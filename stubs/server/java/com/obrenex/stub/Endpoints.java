package com.obrenex.stub;

/**
 * Part of the API server stand-in (see ApiServer): one group of endpoints, kept in its own file.
 * ApiServer.start() calls register on each group named in ApiServer.GROUPS.
 */
public interface Endpoints {

    /** Registers this group's endpoints by name, e.g. {@code server.register("login", this::login)}. */
    void register(ApiServer server);
}

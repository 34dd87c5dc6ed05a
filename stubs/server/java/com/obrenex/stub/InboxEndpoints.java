package com.obrenex.stub;

/**
 * Part of the API server stand-in (see ApiServer): inbox messages, the member directory and counselor messages.
 */
public final class InboxEndpoints implements Endpoints {

    @Override
    public void register(ApiServer server) {
    }
}

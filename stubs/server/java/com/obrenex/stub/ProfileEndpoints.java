package com.obrenex.stub;

/**
 * Part of the API server stand-in (see ApiServer): profile and picture, settings, contact us, get involved.
 */
public final class ProfileEndpoints implements Endpoints {

    @Override
    public void register(ApiServer server) {
    }
}

package com.obrenex.stub;

/**
 * Part of the API server stand-in (see ApiServer): events, their details and RSVPs.
 */
public final class EventEndpoints implements Endpoints {

    @Override
    public void register(ApiServer server) {
    }
}

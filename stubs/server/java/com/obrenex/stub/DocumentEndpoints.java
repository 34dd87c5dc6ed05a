package com.obrenex.stub;

/**
 * Part of the API server stand-in (see ApiServer): documents, minutes of meeting, restricted documents and resources.
 */
public final class DocumentEndpoints implements Endpoints {

    @Override
    public void register(ApiServer server) {
    }
}

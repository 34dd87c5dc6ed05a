package com.obrenex.stub;

/**
 * Part of the API server stand-in (see ApiServer): news and private news, favourites and shares.
 */
public final class NewsEndpoints implements Endpoints {

    @Override
    public void register(ApiServer server) {
    }
}

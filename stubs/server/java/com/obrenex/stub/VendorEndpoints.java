package com.obrenex.stub;

/**
 * Part of the API server stand-in (see ApiServer): businesses, preferred businesses, offers and deals.
 */
public final class VendorEndpoints implements Endpoints {

    @Override
    public void register(ApiServer server) {
    }
}

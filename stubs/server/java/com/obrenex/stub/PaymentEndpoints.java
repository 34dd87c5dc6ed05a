package com.obrenex.stub;

/**
 * Part of the API server stand-in (see ApiServer): premium packages and membership, payment cards.
 */
public final class PaymentEndpoints implements Endpoints {

    @Override
    public void register(ApiServer server) {
    }
}

package com.obrenex.stub;

/**
 * Part of the API server stand-in (see ApiServer): sign-up, sign-in, forgotten and changed passwords, log out.
 */
public final class AccountEndpoints implements Endpoints {

    @Override
    public void register(ApiServer server) {
    }
}

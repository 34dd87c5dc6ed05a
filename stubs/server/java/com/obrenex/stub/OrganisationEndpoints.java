package com.obrenex.stub;

/**
 * Part of the API server stand-in (see ApiServer): benefits, business sign-up and referrals, chapters, board members, president's message, about us.
 */
public final class OrganisationEndpoints implements Endpoints {

    @Override
    public void register(ApiServer server) {
    }
}

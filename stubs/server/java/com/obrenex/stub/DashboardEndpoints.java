package com.obrenex.stub;

/**
 * Part of the API server stand-in (see ApiServer): the dashboards: profile refresh, notifications, invitations.
 */
public final class DashboardEndpoints implements Endpoints {

    @Override
    public void register(ApiServer server) {
    }
}

/*
 * Fetches a list of client events, filtered by action, time window and count, once a session is
 * ready. The ClientSessionManager is unused, and the four stored filters are passed straight to
 * the account API's getEvents.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.events.ClientEventData;
import com.ixlera.sdk.client.session2.ClientSessionManager;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

class GetEventsCall implements Function<ClientSessionManager, ObservableSource<List<ClientEventData>>> {

    final ClientServiceImpl api;
    final String action;
    final String timeFrom;
    final String timeTo;
    /**
     * This is a primitive, so a limit is always supplied; zero or negative values are forwarded
     * unchecked.
     */
    final int limit;

    GetEventsCall(ClientServiceImpl api, String action, String timeFrom, String timeTo, int limit) {
        this.api = api;
        this.action = action;
        this.timeFrom = timeFrom;
        this.timeTo = timeTo;
        this.limit = limit;
    }

    @Override
    public ObservableSource<List<ClientEventData>> apply(ClientSessionManager session) throws Exception {
        return api.accountApi.getEvents(action, timeFrom, timeTo, limit);
    }
}

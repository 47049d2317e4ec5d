/*
 * Sends events to the event API in two steps: it first fetches a session from the inherited
 * client, then flatMaps the result into a single-event or batch request. The client and service
 * come from ConfiguredService, which is built with the default SDK settings. One lazily created
 * instance is shared through getInstance.
 */
package com.ixlera.sdk.event.remote;

import com.ixlera.sdk.core.config.DefaultSdkSettings;
import com.ixlera.sdk.core.net.service.ConfiguredService;
import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.api.EventApi;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class EventRemoteSourceImpl extends ConfiguredService<EventApi> implements EventRemoteSource{

    private static EventRemoteSource instance;

    private EventRemoteSourceImpl() {
        super(DefaultSdkSettings.getInstance(), EventApi.class);
    }

    public static EventRemoteSource getInstance() {
        if (instance == null) {
            instance = new EventRemoteSourceImpl();
        }
        return instance;
    }

    @Override
    public Observable<Response<ResponseBody>> sendEvent(final Event event) {
        // The request starts only after fetchSession emits, and an error from fetchSession reaches the
        // subscriber without any request being sent.
        return client.fetchSession().flatMap(new SingleSendFunction(this, event));
    }

    @Override
    public Observable<Response<ResponseBody>> sendEvents(final List<Event> events) {
        // Follows the same session-then-request chain as sendEvent, but posts the whole list in
        // one batch call.
        return client.fetchSession().flatMap(new BatchSendFunction(this, events));
    }
}

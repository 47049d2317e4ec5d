/*
 * Maps an emitted session token to a POST of the captured event to the application-started
 * endpoint, and serves as the flatMap step in EventRemoteSourceImpl.sendEvent. The token value is
 * not read; the call goes through the owning source's service.
 */
package com.ixlera.sdk.event.remote;

import com.ixlera.sdk.core.session.TokenHolder;
import com.ixlera.sdk.event.Event;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import retrofit2.Response;

class SingleSendFunction implements Function<TokenHolder, ObservableSource<? extends Response<okhttp3.ResponseBody>>> {

    final EventRemoteSourceImpl source;
    final Event event;

    SingleSendFunction(EventRemoteSourceImpl source, Event event) {
        this.source = source;
        this.event = event;
    }

    @Override
    public ObservableSource<? extends Response<ResponseBody>> apply(TokenHolder tokenHolder) throws Exception {
        return source.service.sendApplicationStartedEvent(event);
    }
}

/*
 * Turns an emitted session token into one batch POST of the captured event list, and serves as the
 * flatMap step that runs after a session fetch in EventRemoteSourceImpl.sendEvents. The token
 * value itself is never read; the request goes through the owning source's service.
 */
package com.ixlera.sdk.event.remote;

import com.ixlera.sdk.core.session.TokenHolder;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

class BatchSendFunction implements Function<TokenHolder, ObservableSource<? extends Response<okhttp3.ResponseBody>>> {

    final EventRemoteSourceImpl source;
    final List events;

    BatchSendFunction(EventRemoteSourceImpl source, List events) {
        this.source = source;
        this.events = events;
    }

    @Override
    public ObservableSource<? extends Response<ResponseBody>> apply(TokenHolder tokenHolder) throws Exception {
        return source.service.sendBatch(events);
    }
}

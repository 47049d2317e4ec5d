/*
 * Runs the client activation request after an upstream token step emits. It is shaped as an RxJava
 * flatMap mapper: it ignores the TokenHolder and posts the ActivateClient payload given at
 * construction through the service's account API.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.client.ActivateClient;
import com.ixlera.sdk.core.session.TokenHolder;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class ActivateClientCall implements Function<TokenHolder, ObservableSource<ResponseBody>> {

    final ClientServiceImpl api;
    final ActivateClient client;

    ActivateClientCall(ClientServiceImpl api, ActivateClient client) {
        this.api = api;
        this.client = client;
    }

    @Override
    public ObservableSource<ResponseBody> apply(TokenHolder tokenHolder) throws Exception {
        return api.accountApi.activateClient(client);
    }
}

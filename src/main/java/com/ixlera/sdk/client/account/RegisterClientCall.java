/*
 * Registers a new client after an upstream token step. The TokenHolder is ignored, and the
 * RegisterClient payload supplied at construction is posted unchanged through the service's
 * account API.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.client.RegisterClient;
import com.ixlera.sdk.core.session.TokenHolder;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class RegisterClientCall implements Function<TokenHolder, ObservableSource<ResponseBody>> {

    final ClientServiceImpl api;
    final RegisterClient client;

    RegisterClientCall(ClientServiceImpl api, RegisterClient client) {
        this.api = api;
        this.client = client;
    }

    @Override
    public ObservableSource<ResponseBody> apply(TokenHolder tokenHolder) throws Exception {
        return api.accountApi.registerClient(client);
    }
}

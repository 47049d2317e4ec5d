/*
 * Links a device for push notifications after a token step. The TokenHolder is ignored, and apply
 * sends the stored request together with the stored uuid to the account API's registerForPush.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.push.RegisterForPushRequest;
import com.ixlera.sdk.core.session.TokenHolder;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class RegisterForPushCall implements Function<TokenHolder, ObservableSource<ResponseBody>> {

    final ClientServiceImpl api;
    /**
     * This is passed to registerForPush as its own argument, separate from the request body.
     */
    final String uuid;
    final RegisterForPushRequest request;

    RegisterForPushCall(ClientServiceImpl api, String uuid, RegisterForPushRequest request) {
        this.api = api;
        this.uuid = uuid;
        this.request = request;
    }

    @Override
    public ObservableSource<ResponseBody> apply(TokenHolder tokenHolder) throws Exception {
        return api.accountApi.registerForPush(uuid, request);
    }
}

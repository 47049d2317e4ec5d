/*
 * Starts a phone number update once a session exists. The ClientSessionManager is ignored, and
 * each apply posts a new RequestPhoneUpdate built from the two stored strings.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.RequestPhoneUpdate;
import com.ixlera.sdk.client.session2.ClientSessionManager;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class RequestPhoneUpdateCall implements Function<ClientSessionManager, ObservableSource<ResponseBody>> {

    final ClientServiceImpl api;
    final String firstArg;
    final String secondArg;

    RequestPhoneUpdateCall(ClientServiceImpl api, String firstArg, String secondArg) {
        this.api = api;
        // These are passed first and second, in this order, to the RequestPhoneUpdate constructor.
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public ObservableSource<ResponseBody> apply(ClientSessionManager ignored) throws Exception {
        return api.accountApi.requestPhoneUpdate(new RequestPhoneUpdate(firstArg, secondArg));
    }
}

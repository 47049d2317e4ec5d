/*
 * Confirms client activation with a code after an upstream token step. The TokenHolder is ignored,
 * and each apply wraps the stored activation code in a new ConfirmClient body and posts it through
 * the account API.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.client.ConfirmClient;
import com.ixlera.sdk.core.session.TokenHolder;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class ConfirmClientCall implements Function<TokenHolder, ObservableSource<ResponseBody>> {

    final ClientServiceImpl api;
    final String activationCode;

    ConfirmClientCall(ClientServiceImpl api, String activationCode) {
        this.api = api;
        this.activationCode = activationCode;
    }

    @Override
    public ObservableSource<ResponseBody> apply(TokenHolder tokenHolder) throws Exception {
        return api.accountApi.confirmClient(new ConfirmClient(activationCode));
    }
}

/*
 * Fetches the account's personal information once a session exists. It carries only the service,
 * ignores the ClientSessionManager, and returns the API's GetAccountInformation stream unchanged.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.client.session2.ClientSessionManager;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class GetAccountInfoCall implements Function<ClientSessionManager, ObservableSource<GetAccountInformation>> {

    final ClientServiceImpl api;

    GetAccountInfoCall(ClientServiceImpl api) {
        this.api = api;
    }

    @Override
    public ObservableSource<GetAccountInformation> apply(ClientSessionManager ignored) throws Exception {
        return api.accountApi.getAccountInformation();
    }
}

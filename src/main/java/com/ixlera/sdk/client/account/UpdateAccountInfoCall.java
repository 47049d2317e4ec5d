/*
 * Saves edited personal information after a session step. The ClientSessionManager is unused, and
 * the UpdateAccountInformation object captured at construction is posted as is each time apply
 * runs.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.UpdateAccountInformation;
import com.ixlera.sdk.client.session2.ClientSessionManager;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class UpdateAccountInfoCall implements Function<ClientSessionManager, ObservableSource<ResponseBody>> {

    final ClientServiceImpl api;
    final UpdateAccountInformation information;

    UpdateAccountInfoCall(ClientServiceImpl api, UpdateAccountInformation information) {
        this.api = api;
        this.information = information;
    }

    @Override
    public ObservableSource<ResponseBody> apply(ClientSessionManager clientSessionManager) throws Exception {
        return api.accountApi.updateAccountInformation(information);
    }
}

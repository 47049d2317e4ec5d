/*
 * Requests deletion of the account after a session step. The ClientSessionManager is ignored, and
 * each apply wraps the stored string in a new DeleteClientPayload and posts it.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.client.DeleteClientPayload;
import com.ixlera.sdk.client.session2.ClientSessionManager;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class DeleteClientCall implements Function<ClientSessionManager, ObservableSource<ResponseBody>> {

    final ClientServiceImpl api;
    final String payload;

    DeleteClientCall(ClientServiceImpl api, String payload) {
        this.api = api;
        this.payload = payload;
    }

    @Override
    public ObservableSource<ResponseBody> apply(ClientSessionManager sessionManager) throws Exception {
        return api.accountApi.deleteClient(new DeleteClientPayload(payload));
    }
}

/*
 * Reports a Facebook-side account deletion once a session is ready. The ClientSessionManager
 * argument is unused, and each apply posts a fresh DeleteAccountByFacebook body made from the
 * three stored strings.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.DeleteAccountByFacebook;
import com.ixlera.sdk.client.session2.ClientSessionManager;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class DeleteAccountByFacebookCall implements Function<ClientSessionManager, ObservableSource<ResponseBody>> {

    final ClientServiceImpl api;
    /**
     * This and the next two fields are passed by position to the DeleteAccountByFacebook
     * constructor, so their order must match that constructor.
     */
    final String firstArg;
    final String secondArg;
    final String thirdArg;

    DeleteAccountByFacebookCall(ClientServiceImpl api, String firstArg, String secondArg, String thirdArg) {
        this.api = api;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public ObservableSource<ResponseBody> apply(ClientSessionManager sessionManager) throws Exception {
        return api.accountApi.deleteAccountByFacebook(new DeleteAccountByFacebook(firstArg, secondArg, thirdArg));
    }
}

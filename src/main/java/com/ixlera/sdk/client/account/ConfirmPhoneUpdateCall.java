/*
 * Confirms a phone update after a session step. The ClientSessionManager is ignored, and each
 * apply posts a new ConfirmPhoneUpdate built from the three stored strings and the flag, in
 * constructor order.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.ConfirmPhoneUpdate;
import com.ixlera.sdk.client.session2.ClientSessionManager;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class ConfirmPhoneUpdateCall implements Function<ClientSessionManager, ObservableSource<ResponseBody>> {

    final ClientServiceImpl api;
    final String firstArg;
    final String secondArg;
    final String thirdArg;
    /**
     * This is a boxed Boolean, unlike the primitive flag in ConfirmEmailChangeCall, so null can be
     * stored here and handed to the payload as is.
     */
    final Boolean caseFlag;

    ConfirmPhoneUpdateCall(ClientServiceImpl api, String firstArg, String secondArg, String thirdArg, Boolean caseFlag) {
        this.api = api;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.caseFlag = caseFlag;
    }

    @Override
    public ObservableSource<ResponseBody> apply(ClientSessionManager ignored) throws Exception {
        return api.accountApi.confirmPhoneUpdate(new ConfirmPhoneUpdate(firstArg, secondArg, thirdArg, caseFlag));
    }
}

/*
 * Declares the client SDK's account operations as RxJava Observables. One yields parsed account
 * information, one yields a list of client events, and the rest yield the raw okhttp ResponseBody.
 * ClientServiceImpl implements it by waiting for a session before each request, so callers only
 * subscribe and read the emitted value or error.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.client.model.UpdateAccountInformation;
import com.ixlera.sdk.client.model.client.ActivateClient;
import com.ixlera.sdk.client.model.client.RegisterClient;
import com.ixlera.sdk.client.model.events.ClientEventData;
import com.ixlera.sdk.client.model.password.PasswordResetConfirmation;
import com.ixlera.sdk.client.model.password.PasswordResetRequest;
import com.ixlera.sdk.client.model.push.RegisterForPushRequest;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

public interface ClientService {

    /**
     * Emits the account record already deserialized into GetAccountInformation, not a raw body.
     */
    Observable<GetAccountInformation> getAccountInformation();

    Observable<ResponseBody> updateAccountInformation(UpdateAccountInformation updateAccountInformation);

    Observable<ResponseBody> activateClient(ActivateClient activateClient);

    Observable<ResponseBody> registerClient(RegisterClient data);

    Observable<ResponseBody> confirmPasswordReset(PasswordResetConfirmation resetConfirmation);

    Observable<ResponseBody> requestPasswordReset(PasswordResetRequest resetRequest);

    Observable<ResponseBody> registerForPush(String deviceId, RegisterForPushRequest registerForPush);

    /**
     * Emits the events parsed into ClientEventData items. pageSize is a primitive int, so unlike
     * the string arguments it can't be null.
     */
    Observable<List<ClientEventData>> getClientEvents(String eventName, String fromDate, String toDate, int pageSize);

    /**
     * anonymousClientId is a boxed Boolean, so null can be passed through to the request.
     */
    Observable<ResponseBody> updateAnonymous(String anonymousData, String anonymousActionType, String action, Boolean anonymousClientId);

    Observable<ResponseBody> updateAccountIdentity(String anonymousUpdate, String email, String label, String channel);

    Observable<ResponseBody> updateConsent(String action, boolean agreement);

    Observable<ResponseBody> deleteAccountByFacebook(String six, String googleClientId, String clientId);

    Observable<ResponseBody> loginClient(String six, String googleClientId);

    Observable<ResponseBody> requestEmailChangeByFacebook(String six, String googleClientId, String clientId);

    Observable<ResponseBody> logoutClient(String clientId);

    Observable<ResponseBody> verifyAccount(String anonymousClientId, String anonymousActionType, String action);

    Observable<ResponseBody> unregisterClient(String deviceId);

}

/*
 * Implements ClientService on top of the AccountApi that ConfiguredService builds from the default
 * SDK settings. Every method has one shape: client.fetchSession() supplies the session, and
 * flatMap hands each emitted value to a call object built from this service and the method's
 * arguments, which reads accountApi to make the request. The call object is constructed when the
 * method is invoked, but its work runs only when flatMap applies it to a session value. An error
 * from fetchSession skips the call object and reaches the subscriber. Instances come from a lazily
 * created singleton.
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
import com.ixlera.sdk.client.api.AccountApi;
import com.ixlera.sdk.core.config.DefaultSdkSettings;
import com.ixlera.sdk.core.net.service.ConfiguredService;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

public class ClientServiceImpl extends ConfiguredService<AccountApi> implements ClientService {

    /**
     * Set by getInstance on first use; the constructor is private, so getInstance is the only way
     * to obtain the service.
     */
    private static ClientService instance;

    /**
     * The AccountApi that BaseService created, read by the call objects.
     */
    final AccountApi accountApi = service;

    /**
     * Field initializers run only after this super call returns, so accountApi captures service as
     * the superclass constructor left it.
     */
    private ClientServiceImpl() {
        super(DefaultSdkSettings.getInstance(), AccountApi.class);
    }

    /**
     * Creates the service on the first call and returns the stored one on later calls.
     */
    public static ClientService getInstance() {
        if (instance == null) {
            instance = new ClientServiceImpl();
        }
        return instance;
    }

    @Override
    public Observable<GetAccountInformation> getAccountInformation() {
        // Unlike the other methods, the result here is typed to GetAccountInformation, so
        // GetAccountInfoCall maps the session to an Observable of the parsed record.
        return client.fetchSession().flatMap(new GetAccountInfoCall(this));
    }

    @Override
    public Observable<ResponseBody> updateAccountInformation(UpdateAccountInformation info) {
        return client.fetchSession().flatMap(new UpdateAccountInfoCall(this, info));
    }

    @Override
    public Observable<ResponseBody> activateClient(ActivateClient activateClient) {
        return client.fetchSession().flatMap(new ActivateClientCall(this, activateClient));
    }

    @Override
    public Observable<ResponseBody> registerClient(RegisterClient registerClient) {
        return client.fetchSession().flatMap(new RegisterClientCall(this, registerClient));
    }

    @Override
    public Observable<ResponseBody> confirmPasswordReset(PasswordResetConfirmation resetConfirmation) {
        return client.fetchSession().flatMap(new PasswordResetConfirmCall(this, resetConfirmation));
    }

    @Override
    public Observable<ResponseBody> requestPasswordReset(PasswordResetRequest resetRequest) {
        return client.fetchSession().flatMap(new PasswordResetRequestCall(this, resetRequest));
    }

    @Override
    public Observable<ResponseBody> registerForPush(String uuid, RegisterForPushRequest registerForPushRequest) {
        // uuid is forwarded in the position the interface names deviceId, together with the push
        // registration body.
        return client.fetchSession().flatMap(new RegisterForPushCall(this, uuid, registerForPushRequest));
    }

    @Override
    public Observable<List<ClientEventData>> getClientEvents(String clientId, String fromDate, String toDate, int pageSize) {
        return client.fetchSession().flatMap(new GetEventsCall(this, clientId, toDate, fromDate, pageSize));
    }

    @Override
    public Observable<ResponseBody> updateAnonymous(String email, String uuid, String customId, Boolean anonymous) {
        return client.fetchSession().flatMap(new ConfirmPhoneUpdateCall(this, email, uuid, customId, anonymous));
    }

    @Override
    public Observable<ResponseBody> updateAccountIdentity(String uuid, String email, String phone, String customId) {
        return client.fetchSession().flatMap(new RequestEmailChangeCall(this, uuid, email, phone, customId));
    }

    @Override
    public Observable<ResponseBody> updateConsent(String email, boolean agreement) {
        return client.fetchSession().flatMap(new ConfirmEmailChangeCall(this, email, agreement));
    }

    @Override
    public Observable<ResponseBody> deleteAccountByFacebook(String keyFacebook, String clientFacebook, String uuidFacebook) {
        // The Facebook-related methods pass their arguments to the call object unchanged and in
        // the order received.
        return client.fetchSession().flatMap(new DeleteAccountByFacebookCall(this, keyFacebook, clientFacebook, uuidFacebook));
    }

    @Override
    public Observable<ResponseBody> loginClient(String keyFacebook, String emailFacebook) {
        return client.fetchSession().flatMap(new RequestPhoneUpdateCall(this, keyFacebook, emailFacebook));
    }

    @Override
    public Observable<ResponseBody> requestEmailChangeByFacebook(String keyFacebook, String emailFacebook, String uuidFacebook) {
        return client.fetchSession().flatMap(new RequestFacebookEmailChangeCall(this, keyFacebook, emailFacebook, uuidFacebook));
    }

    @Override
    public Observable<ResponseBody> logoutClient(String keyFacebook) {
        return client.fetchSession().flatMap(new ConfirmClientCall(this, keyFacebook));
    }

    @Override
    public Observable<ResponseBody> verifyAccount(String oldPass, String newPass, String repeatPass) {
        return client.fetchSession().flatMap(new ChangePasswordCall(this, oldPass, newPass, repeatPass));
    }

    @Override
    public Observable<ResponseBody> unregisterClient(String deviceId) {
        // As with every method here, the returned Observable carries DeleteClientCall's response
        // body for deviceId once the session is available.
        return client.fetchSession().flatMap(new DeleteClientCall(this, deviceId));
    }

}

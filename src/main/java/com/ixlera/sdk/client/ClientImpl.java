/*
 * Package-private engine behind the static Client facade. It holds the shared session store, the
 * REST services and the state-change listener, and turns each account operation into an IApiCall
 * or IDataApiCall. Each request is an RxJava Observable that does its work on the io scheduler and
 * delivers results on the Android main thread. Authentication flows add SessionUpdateMapper to
 * save the returned token and session id, and success listeners such as PushRegisterCallback,
 * SessionClearCallback, SystemSignOutCallback and AccountInfoCallback react after a request
 * succeeds. The client UUID lives in the store as its device id, and sign-in and sign-out events
 * arrive through onEvent and are forwarded to the registered OnClientStateChangeListener.
 */
package com.ixlera.sdk.client;

import com.ixlera.sdk.client.session.SessionManager;
import com.ixlera.sdk.client.account.ClientService;
import com.ixlera.sdk.client.account.ClientServiceImpl;
import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.client.model.UpdateAccountInformation;
import com.ixlera.sdk.client.model.client.ActivateClient;
import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;
import com.ixlera.sdk.client.model.client.ClientEventsQuery;
import com.ixlera.sdk.client.model.client.RegisterClient;
import com.ixlera.sdk.client.model.events.ClientEventData;
import com.ixlera.sdk.client.model.listener.OnClientStateChangeListener;
import com.ixlera.sdk.client.model.password.PasswordResetConfirmation;
import com.ixlera.sdk.client.model.password.PasswordResetRequest;
import com.ixlera.sdk.client.model.push.RegisterForPushRequest;
import com.ixlera.sdk.client.session2.ClientSessionManager;
import com.ixlera.sdk.client.session2.ClientSessionManagerImpl;
import com.ixlera.sdk.core.events.SessionEventDispatcher;
import com.ixlera.sdk.core.events.SessionListener;
import com.ixlera.sdk.core.events.SessionSubject;
import com.ixlera.sdk.core.internal.events.SignedInSessionEvent;
import com.ixlera.sdk.core.identity.UuidGenerator;
import com.ixlera.sdk.core.lifecycle.SdkReinitializer;
import com.ixlera.sdk.core.listeners.OnRegisterForPushListener;
import com.ixlera.sdk.core.net.BasicApiCall;
import com.ixlera.sdk.core.net.BasicApiCallWithSuccess;
import com.ixlera.sdk.core.net.BasicDataApiCall;
import com.ixlera.sdk.core.net.BasicDataApiCallWithSuccess;
import com.ixlera.sdk.core.net.IApiCall;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.core.net.client.ClientNetworkService;
import com.ixlera.sdk.core.net.client.ClientState;
import com.ixlera.sdk.core.runtime.push.PushSubscriber;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;
import com.ixlera.sdk.core.types.model.Token;
import com.ixlera.sdk.core.utils.DateFormatter;
import com.ixlera.sdk.core.utils.DeviceInfo;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.model.RecognizeClientEvent;
import com.ixlera.sdk.injector.Injector;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * Registered as a SessionListener in the constructor so that sign-in and sign-out events from the
 * two session event sources reach onEvent.
 */
class ClientImpl implements SessionListener {

    /**
     * Package-private rather than private because the callback and mapper classes in this package
     * reach it through their owner field; it keeps the SDK token string, the session and the
     * device id that serves as the client UUID.
     */
    final ClientSessionManager store = ClientSessionManagerImpl.getInstance();
    private final ClientService clientService = ClientServiceImpl.getInstance();
    private final com.ixlera.sdk.core.net.client.ClientService accountService = ClientNetworkService.getInstance();
    private final SessionManager tokenManager = SessionManager.getInstance();
    private final OnRegisterForPushListener pushListener;
    /**
     * Starts as the NULL listener and is never set to null, because setStateChangeListener maps
     * null to NULL. This lets onEvent call it without checks.
     */
    private OnClientStateChangeListener stateListener = OnClientStateChangeListener.NULL;

    /**
     * Registers the push listener with PushSubscriber and subscribes this object to both the
     * sign-out dispatcher and the signed-in event. Client.init throws on a second call, so through
     * the facade these registrations happen once.
     */
    ClientImpl(OnRegisterForPushListener pushListener) {
        this.pushListener = pushListener;
        PushSubscriber.getInstance().setListener(pushListener);
        SessionEventDispatcher.getInstance().addListener(this);
        SignedInSessionEvent.getInstance().addListener(this);
    }

    /**
     * Appends a comma after each item and then cuts the last character: ["open", "buy"] builds
     * "open,buy," and returns "open,buy". A null or empty list yields null rather than an empty
     * string.
     */
    private String joinList(List<String> list) {
        if (list != null && !list.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String s : list) {
                builder.append(s + ",");
            }
            String commaDelimited = builder.toString();
            return commaDelimited.substring(0, commaDelimited.length() - 1);
        }
        return null;
    }

    /**
     * Maps a candidate identifier (an email, a social token or a given UUID) through
     * store.switchClientId. When the result differs from the currently stored UUID, it clears the
     * stored device id before returning the result, and callers send that result as the request
     * UUID.
     */
    private String resolveUuid(String uuid) {
        uuid = store.switchClientId(uuid);
        if (!uuid.equals(Client.getUuid())) {
            store.clearDeviceId();
        }
        return uuid;
    }

    /**
     * Package-visible so the success callbacks can call it. It asks the app's push listener to
     * register for push, then fetches banners.
     */
    final void notifyClientReady() {
        pushListener.onRegisterForPushRequired();
        Injector.fetchBanners();
    }

    /**
     * Called only by changeApiKey: after the readiness notification, it reinitializes the SDK.
     */
    private void onSignedIn() {
        notifyClientReady();
        new SdkReinitializer().reinitialize();
    }

    IApiCall updateAccount(UpdateAccountInformation accountInterface) {
        // Plain requests share this shape: the service call is subscribed on an io thread, its
        // result is observed on the Android main thread, and BasicApiCall wraps the Observable.
        Observable observable = clientService.updateAccountInformation(accountInterface)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(observable);
    }

    IApiCall activateAccount(ActivateClient activateClient) {
        Observable observable = clientService.activateClient(activateClient)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(observable);
    }

    /**
     * The registration UUID is derived from the email through resolveUuid and set on the request
     * before it is sent. On success, SessionClearCallback calls the store's flushPending and then
     * notifyClientReady.
     */
    IApiCall registerAccount(RegisterClient registerClient) {
        registerClient.setUuid(
                resolveUuid(
                        registerClient.getEmail()
                )
        );

        Observable observable = clientService.registerClient(registerClient)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return new BasicApiCallWithSuccess<>(observable, new SessionClearCallback(this));
    }

    IApiCall confirmPasswordReset(PasswordResetConfirmation passwordReset) {
        Observable observable = clientService.confirmPasswordReset(passwordReset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(observable);
    }

    IApiCall requestPasswordReset(PasswordResetRequest resetRequest) {
        Observable observable = clientService.requestPasswordReset(resetRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(observable);
    }

    /**
     * The push request is sent under the current UUID, read back through the Client facade.
     */
    IApiCall registerForPush(RegisterForPushRequest registerForPushRequest) {
        Observable observable = clientService.registerForPush(
                Client.getUuid(),
                registerForPushRequest
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return new BasicApiCall<>(observable);
    }

    IApiCall changePassword(String currentPassword, String newPassword) {
        // Both passwords go to verifyAccount together with the Android id.
        Observable observable = clientService.verifyAccount(currentPassword, newPassword, DeviceInfo.getAndroidId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(observable);
    }

    IApiCall authenticateByFacebook(String facebookToken, String deviceId, Agreements consent, Attributes attributes, String uuid) {
        // Without an explicit uuid, the Facebook token itself becomes the seed for resolveUuid.
        uuid = resolveUuid(uuid == null ? facebookToken : uuid);
        // The request carries the SDK token string from the store. SessionUpdateMapper runs in map
        // after observeOn, so the returned token and session id are saved on the main thread
        // before values reach the caller. On success, PushRegisterCallback calls
        // store.clearSession and then notifyClientReady.
        Observable<ClientState> observable = accountService.registerClient(
                facebookToken,
                store.getTokenString(),
                uuid,
                deviceId,
                consent,
                attributes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(
                        new SessionUpdateMapper(this)
                );

        return new BasicApiCallWithSuccess<>(observable, new PushRegisterCallback(this));
    }

    IApiCall confirmPhoneUpdate(String phoneNumber, String regCode, Boolean force) {
        // The code, the registration code and the boxed force flag go to updateAnonymous together
        // with the Android id.
        Observable observable = clientService.updateAnonymous(phoneNumber, regCode, DeviceInfo.getAndroidId(), force)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(observable);
    }

    IApiCall authenticateByFacebookRegistered(String facebookToken, String deviceId, String uuid) {
        // Follows the same uuid rule, session saving and success step as authenticateByFacebook,
        // but sends no consents or attributes.
        uuid = resolveUuid(uuid == null ? facebookToken : uuid);
        Observable<ClientState> observable = accountService.updateClientEmail(
                facebookToken,
                store.getTokenString(),
                uuid,
                deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(
                        new SessionUpdateMapper(this)
                );

        return new BasicApiCallWithSuccess<>(observable, new PushRegisterCallback(this));
    }

    IApiCall requestEmailChange(String email, String password, String uuid, String deviceId) {
        // The uuid arrives already resolved by the Client facade, which substitutes the current
        // UUID when the caller passes null.
        Observable observable = clientService.updateAccountIdentity(email, password, uuid, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(observable);
    }

    IApiCall confirmEmailChange(String email, boolean reset) {
        Observable observable = clientService.updateConsent(email, reset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(observable);
    }

    IDataApiCall<List<ClientEventData>> getEvents(ClientEventsQuery query) {
        // Actions become a comma-separated string, and each non-null time bound becomes an ISO
        // string via DateFormatter; absent values stay null.
        String delimitedActions = joinList(query.actions);
        String timeFrom = (query.timeFrom != null) ? new DateFormatter(query.timeFrom).formatIso() : null;
        String timeTo = (query.timeTo != null) ? new DateFormatter(query.timeTo).formatIso() : null;
        Observable<List<ClientEventData>> observable = clientService.getClientEvents(delimitedActions, timeTo, timeFrom, query.limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicDataApiCall<>(observable);
    }

    /**
     * Resets the SDK session and ends the client session with reason SESSION_DESTROYED, then
     * stores a fresh time-based UUID for later anonymous use.
     */
    void destroySession() {
        new SdkReinitializer().resetSession();
        endSession(ClientSessionEndReason.SESSION_DESTROYED);
        String uuid = UuidGenerator.generateTimeBasedUuid();
        store.setDeviceId(uuid);
    }

    public void setStateChangeListener(OnClientStateChangeListener stateListener) {
        this.stateListener = stateListener == null ? OnClientStateChangeListener.NULL : stateListener;
    }

    /**
     * Chooses the callback by the exact runtime class of the subject, so a subclass of either
     * event source would match neither branch. A SessionEventDispatcher event carries its end
     * reason in data under REASON_KEY and becomes onClientSignedOut, and a missing key passes a
     * null reason. A SignedInSessionEvent becomes onClientSignedIn.
     */
    @Override
    public void onEvent(SessionSubject subject, HashMap<String, Object> data) {
        if (subject.getClass() == SessionEventDispatcher.class) {
            SessionEventDispatcher sessionEventDispatcher = (SessionEventDispatcher) subject;
            ClientSessionEndReason reason = (ClientSessionEndReason) data.get(SessionEventDispatcher.REASON_KEY);
            stateListener.onClientSignedOut(reason);
        }
        if (subject.getClass() == SignedInSessionEvent.class) {
            stateListener.onClientSignedIn();
        }
    }

    /**
     * User sign-out (USER_SIGN_OUT), account deletion via SystemSignOutCallback (SYSTEM_SIGN_OUT)
     * and destroySession (SESSION_DESTROYED) all route here with their reason.
     */
    void endSession(ClientSessionEndReason reason) {
        store.endSession(reason);
    }

    /**
     * Stores the new key as the token value and replaces the UUID with a time-based one. It then
     * runs onSignedIn, so push registration, banner fetching and SDK reinitialization follow the
     * key change. Unlike the facade's regenerateUuid, it replaces the UUID even when the client is
     * signed in.
     */
    void changeApiKey(String apiKey) {
        store.setTokenValue(apiKey);
        String uuid = UuidGenerator.generateTimeBasedUuid();
        store.setDeviceId(uuid);
        onSignedIn();

    }

    /**
     * Requires attributes to be non-null, since one of the put calls always runs once the null
     * check passes. The UUID seed is the email, or the custom id when the email is null. For
     * example, email null and customId "abc" give attributes {customIdentify=abc} and a UUID from
     * generateUuid("abc"); when both are set, both keys are added and the email seeds the UUID.
     */
    void recognizeAnonymous(String email, String customId, HashMap<String, Object> attributes) {
        if ((email == null) && (customId == null)) {
            throw new NullPointerException("recognizeAnonymous method. Both arguments are null. At least one parameter is needed.");
        }

        if (customId != null) {
            attributes.put("customIdentify", customId);
        } else {
            customId = null;
        }

        if (email != null) {
            attributes.put("email", email);
        } else {
            email = customId;
        }

        // The old id is cleared before the new one is set, in the same order as regenerateUuid.
        store.clearDeviceId();

        String uuid = UuidGenerator.generateUuid(email);
        store.setDeviceId(uuid);

        // The tracked event carries the caller's attributes map, which now includes the
        // identifiers added above.
        Tracker.send(new RecognizeClientEvent(attributes));
    }

    IApiCall confirmAccount(String code) {
        Observable observable = clientService.logoutClient(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(observable);
    }

    IApiCall authenticateByOAuth(String token, String deviceId, Agreements consent, Attributes attributes, String uuid) {
        // The UUID seed is the given uuid, or the OAuth token when uuid is null. The request
        // receives both the resolved UUID and the raw uuid argument, which may be null. Session
        // saving and the success step match authenticateByFacebook.
        String resolvedUuid = resolveUuid(uuid != null ? uuid : token);

        Observable<ClientState> observable = accountService.updateClientWithConsents(
                token, store.getTokenString(), resolvedUuid, deviceId, uuid, consent, attributes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(
                        new SessionUpdateMapper(this)
                );

        return new BasicApiCallWithSuccess<>(observable, new PushRegisterCallback(this));
    }

    IApiCall deleteAccountByFacebook(String id, String uuid, String deviceId) {
        Observable observable = clientService.deleteAccountByFacebook(id, uuid, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // On success, SystemSignOutCallback ends the session as SYSTEM_SIGN_OUT, installs a new
        // time-based UUID and signals readiness; deleteAccount uses the same callback.
        return new BasicApiCallWithSuccess<>(observable, new SystemSignOutCallback(this));
    }

    IDataApiCall<GetAccountInformation> getAccount() {
        Observable<GetAccountInformation> observable;
        observable = clientService.getAccountInformation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The fetched account information is also handed to AccountInfoCallback, which saves it to
        // CacheManager.
        return new BasicDataApiCallWithSuccess<>(observable, new AccountInfoCallback(this));
    }

    IApiCall deleteAccount(String id) {
        Observable observable = clientService.unregisterClient(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCallWithSuccess<>(observable, new SystemSignOutCallback(this));
    }

    IApiCall requestEmailChangeByFacebook(String email, String uuid, String deviceId) {
        Observable observable = clientService.requestEmailChangeByFacebook(email, uuid, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(observable);
    }

    IDataApiCall<Token> getToken() {
        // fetchSession emits the session manager. NoTokenMapper then extracts its Token on the
        // main thread, and a missing token throws NoTokenException, which ends the stream with an
        // error.
        Observable<Token> observable = tokenManager.fetchSession()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new NoTokenMapper(this));

        return new BasicDataApiCall<>(observable);
    }

    IApiCall signIn(String email, String password, String deviceId) {
        // The UUID is resolved from the login email, and the stored SDK token string is passed
        // first. SessionUpdateMapper saves the returned session, and PushRegisterCallback runs on
        // success.
        Observable<ClientState> observable = accountService.updateClientIdentity(store.getTokenString(), email, password, resolveUuid(email), deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(
                        new SessionUpdateMapper(this)
                );

        return new BasicApiCallWithSuccess<>(observable, new PushRegisterCallback(this));
    }

    /**
     * The client UUID is the store's device id; Client.getUuid, and through it resolveUuid, read
     * it here.
     */
    String getUuid() {
        return store.getDeviceId();
    }

    /**
     * The signed-in check lives in the Client facade, not here. A null clientId gives a time-based
     * UUID, and any other value gives a UUID generated from it; the old id is cleared first.
     */
    void regenerateUuid(String clientId) {
        store.clearDeviceId();
        String uuid = (clientId == null) ? UuidGenerator.generateTimeBasedUuid() : UuidGenerator.generateUuid(clientId);
        store.setDeviceId(uuid);
    }

    IApiCall requestPhoneUpdate(String phone) {
        Observable observable = clientService.loginClient(phone, DeviceInfo.getAndroidId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(observable);
    }

    boolean isSignedIn() {
        // Signed in means the store reports a valid client token.
        return store.isClientTokenValid();
    }

    IApiCall refreshToken() {
        // Applies the same null-token check as getToken, but the result is wrapped in BasicApiCall
        // rather than a data call.
        Observable<Token> observable = tokenManager.refreshSession()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new NoTokenMapper(this));

        return new BasicApiCall<>(observable);
    }

    /**
     * Performs the same steps as regenerateUuid(null); SystemSignOutCallback calls it right after
     * ending the session.
     */
    void clearSession() {
        store.clearDeviceId();
        String uuid = UuidGenerator.generateTimeBasedUuid();
        store.setDeviceId(uuid);
    }

    public void removeStateChangeListener() {
        this.stateListener = OnClientStateChangeListener.NULL;
    }
}

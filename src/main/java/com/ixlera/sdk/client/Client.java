package com.ixlera.sdk.client;

import android.graphics.Point;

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
import com.ixlera.sdk.core.listeners.OnRegisterForPushListener;
import com.ixlera.sdk.core.net.IApiCall;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;
import com.ixlera.sdk.core.types.model.Token;
import com.ixlera.sdk.core.utils.DeviceInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Ixlera Client API.
 */
public abstract class Client {

    /**
     * Set once by init. Every public method dereferences it, so calling any of them before init
     * throws NullPointerException.
     */
    private static ClientImpl instance;

    /**
     * Builds the push registration body from device details. The platform is always "android", and
     * width and height come from the current screen size.
     */
    private static RegisterForPushRequest createPushRequest(String pushToken, boolean pushConsent) {
        Point screen = DeviceInfo.getScreenSize();

        return new RegisterForPushRequest(
                DeviceInfo.getAndroidId(),
                pushToken,
                "android",
                DeviceInfo.DeviceProperties.manufacturer,
                DeviceInfo.DeviceProperties.model,
                DeviceInfo.DeviceProperties.osVersion,
                null,
                screen.x,
                screen.y,
                pushConsent
        );
    }

    private static String getDeviceId() {
        return DeviceInfo.getAndroidId();
    }

    /**
     * A null uuid falls back to the currently set UUID. A non-null one is used as given.
     */
    private static String resolveUuid(final String uuid) {
        return uuid == null ?
                getUuid() :
                uuid;
    }

    /**
     * Activates Ixlera Client account (activates an account which was previously created using {@link #registerAccount(com.ixlera.sdk.client.model.client.RegisterClient)}).
     * @param activationCode (required) Activation key received after registration.
     * @return {@link IApiCall} handling the activation task
     */
    public static IApiCall activateAccount(String activationCode) {
        return instance.activateAccount(new ActivateClient(activationCode));
    }

    /**
     * Registers or signs in a client using his/her Facebook account.
     *
     * @param facebookToken (required) Facebook user token
     * @param consent (optional) User consents object
     * @param attributes (optional) Custom profile attributes
     * @param uuid (optional) client UUID (derived from the Facebook token if null)
     * @return {@link IApiCall} handling the authentication task
     */
    public static IApiCall authenticateByFacebook(String facebookToken, Agreements consent, Attributes attributes, String uuid) {
        // The device id is always the Android ID. A null uuid is later derived from the Facebook
        // token.
        return instance.authenticateByFacebook(facebookToken, DeviceInfo.getAndroidId(), consent, attributes, uuid);
    }

    /**
     * Signs in a registered client using his/her Facebook account.
     *
     * @param facebookToken (required) Facebook user token
     * @param uuid (optional) client UUID (derived from the Facebook token if null)
     * @return {@link IApiCall} handling the authentication task
     */
    public static IApiCall authenticateByFacebookRegistered(String facebookToken, String uuid) {
        return instance.authenticateByFacebookRegistered(facebookToken, DeviceInfo.getAndroidId(), uuid);
    }

    /**
     * Registers or signs in a client using a third party OAuth account.
     *
     * @param token (required) OAuth user's token
     * @param consent (optional) User consents object
     * @param attributes (optional) Custom profile attributes
     * @param uuid (optional) client UUID (derived from the OAuth token if null)
     * @return {@link IApiCall} handling the authentication task
     */
    public static IApiCall authenticateByOAuth(String token, Agreements consent, Attributes attributes, String uuid) {
        // A null uuid is later derived from the OAuth token, and the raw uuid is also forwarded.
        return instance.authenticateByOAuth(token, DeviceInfo.getAndroidId(), consent, attributes, uuid);
    }

    /**
     * Allows overriding API key used for SDK communication with the Ixlera servers after initialization. <br>
     * This method regenerates and replaces the existing UUID identifier.<br>
     *
     * @param apiKey (required) new API key used for Ixlera SDK communication
     * @see #regenerateUuid(String)
     */
    public static void changeApiKey(String apiKey) {
        // Unlike regenerateUuid, this does not check sign-in: it always sets a new UUID and
        // re-initializes the SDK.
        instance.changeApiKey(apiKey);
    }

    /**
     * Allows to change client account password.
     *
     * @param currentPassword current client password
     * @param newPassword     client new password
     * @return {@link IApiCall} handling the change password task
     */
    public static IApiCall changePassword(String currentPassword, String newPassword) {
        return instance.changePassword(currentPassword, newPassword);
    }

    /**
     * Activates client

     * @param code (required) activation code
     * @return {@link IApiCall} handling activation task
     */
    public static IApiCall confirmAccount(String code) {
        return instance.confirmAccount(code);
    }

    /**
     * Accepts the change of email address.
     *
     * @param code  code required to update the email address
     * @return {@link IApiCall} handling the update email task
     */
    public static IApiCall confirmEmailChange(String code, boolean reset) {
        return instance.confirmEmailChange(code, reset);
    }

    /**
     * Sets new password for the account.
     *
     * @param passwordReset {@link PasswordResetConfirmation} POJO containing password reset code and the new password
     * @return {@link IApiCall} handling confirmPasswordReset task
     */
    public static IApiCall confirmPasswordReset(PasswordResetConfirmation passwordReset) {
        return instance.confirmPasswordReset(passwordReset);
    }

    /**
     * Confirms the update of the client telephone number.
     *
     * @return {@link IApiCall} handling the update phone task
     */
    public static IApiCall confirmPhoneUpdate(String code, String regCode, Boolean force) {
        return instance.confirmPhoneUpdate(code, regCode, force);
    }

    /**
     * Permanently deletes invoker's client account
     *
     * @return {@link IApiCall} handling account deletion task
     */
    public static IApiCall deleteAccount(String id) {
        // On success the session ends as a system sign-out and a new time-based UUID is set.
        return instance.deleteAccount(id);
    }

    /**
     * Permanently deletes invoker's client account
     *
     * @param uuid (optional) client UUID (current UUID if null)
     * @return {@link IApiCall} handling the delete account task
     */
    public static IApiCall deleteAccountByFacebook(String id, String uuid) {
        // The UUID and device id are resolved when this method is called, not when the request
        // runs.
        return instance.deleteAccountByFacebook(id, resolveUuid(uuid), getDeviceId());
    }

    /**
     * Allows destroying the current session of an anonymous user and replacing the existing UUID identifier with a new one.
     */
    public static void destroySession() {
        // Runs whether or not a client is signed in. It ends the session with SESSION_DESTROYED
        // and sets a new time-based UUID.
        instance.destroySession();
    }

    /**
     * Gives you access to the account information linked with the previously signed-in client
     * (signed in by method such as:
     * {@link #recognizeAnonymous(String, String, HashMap)},
     * {@link #signIn(String, String)},
     * {@link #registerAccount(com.ixlera.sdk.client.model.client.RegisterClient)},
     * ..etc).
     *
     * @return {@link IDataApiCall} handling the request task.
     */
    public static IDataApiCall<GetAccountInformation> getAccount() {
        // On success the fetched account information is also saved to the cache.
        return instance.getAccount();
    }

    /**
     * Returns client events history.
     *
     * @param query possible filter parameters (timeFrom, timeTo, actions, limit)
     * @return {@link IDataApiCall} handling the request task.
     */
    public static IDataApiCall<List<ClientEventData>> getEvents(ClientEventsQuery query) {
        // Actions are sent comma-joined and dates as ISO strings. Null fields are passed on as
        // null.
        return instance.getEvents(query);
    }

    /**
     * Gives you access to the client's API {@link Token}
     *
     * @return {@link IDataApiCall} handling the get token task.
     */
    public static IDataApiCall<Token> getToken() {
        // Fails with NoTokenException when the session holds no token.
        return instance.getToken();
    }

    /**
     * Returns currently set unique user identifier used in communication with the Ixlera servers.
     *
     * @return UUID used for SDK communication
     */
    public static String getUuid() {
        // Reads the stored device id, which other methods here use as the fallback UUID.
        return instance.getUuid();
    }

    /**
     * Can be called only once
     * @param listener (required) push registration listener
     */
    public static void init(OnRegisterForPushListener listener) {
        // A second call throws instead of replacing the instance. This keeps the first instance's
        // event registrations from being duplicated.
        if (instance != null) {
            throw new ExceptionInInitializerError("Init method can be called only once");
        }
        instance = new ClientImpl(listener);
    }

    /**
     * Checks if current client session is valid
     *
     * @return true if there is already some existing session available
     */
    public static boolean isSignedIn() {
        // Session validity decides whether recognizeAnonymous and regenerateUuid do anything.
        return instance.isSignedIn();
    }

    /**
     * Identifies an anonymous client. Does nothing if the client is signed in. <br>
     * This method regenerates and replaces the UUID identifying the device using the email (or the custom id if the email is null).
     *
     * @param email      (optional) User's email
     * @param customId   (optional) Internal app identifier
     * @param attributes object containing key - value pairs of additional metadata (must be a flat object)
     * @throws NullPointerException if both email and customId are null
     */
    public static void recognizeAnonymous(String email, String customId, HashMap<String, Object> attributes) {
        // For a signed-in client the call is ignored: no UUID change and no event is sent.
        if (!isSignedIn()) {
            instance.recognizeAnonymous(email, customId, attributes);
        }
    }

    /**
     * Requests a new token to be issued for the client.
     * @return {@link IApiCall} handling request task
     */
    public static IApiCall refreshToken() {
        // Only success or failure is reported. The refreshed token itself is not handed back.
        return instance.refreshToken();
    }

    /**
     * Regenerates Client UUID identifier unless the client is signed in.
     *
     * @return true if UUID was regenerated
     */
    public static boolean regenerateUuid() {
        // A null id gives a time-based UUID instead of one derived from an id.
        return regenerateUuid(null);
    }

    /**
     * Regenerates Client UUID identifier using provided argument {@code clientId}.
     * <p>
     * <strong>IMPORTANT:</strong> If there is an existing session (user is logged in), it will not override previously generated UUID and return false instead
     *
     * @param clientId (optional) value used in creation of UUID
     * @return true if UUID was regenerated
     */
    public static boolean regenerateUuid(String clientId) {
        // Computed once, so the return value matches the check that guarded the regeneration.
        boolean regenerate = !isSignedIn();
        if(regenerate) {
            instance.regenerateUuid(clientId);
        }
        return regenerate;
    }

    /**
     * Allows the client to register his/her account.
     *
     * @param registerClient {@link RegisterClient} POJO describing client registration request
     * @return {@link IApiCall} handling the register task
     */
    public static IApiCall registerAccount(RegisterClient registerClient) {
        // Before sending, the registration's UUID is replaced with one derived from its email.
        return instance.registerAccount(registerClient);
    }

    /**
     * Allows the client to register his/her push device choice.
     *
     * @param pushToken cloud messaging token
     * @return {@link IApiCall} handling the register task
     */
    @Deprecated
    public static IApiCall registerForPush(String pushToken) {
        // This older form always reports push consent as given.
        return instance.registerForPush(
                createPushRequest(pushToken, true)
        );
    }

    /**
     * Allows the client to register his/her push device choice.
     *
     * @param pushToken cloud messaging token
     * @return {@link IApiCall} handling the register task
     */
    public static IApiCall registerForPush(String pushToken, boolean pushConsent) {
        return instance.registerForPush(
                createPushRequest(pushToken, pushConsent)
        );
    }

    /**
     * Removes the client state change listener.
     *
     * @see #setOnClientStateChangeListener(OnClientStateChangeListener)
     */
    public static void removeClientStateChangeListener() {
        instance.removeStateChangeListener();
    }

    /**
     * Requests an email address change.
     *
     * @param newEmail   an email address client wants to change an old one to
     * @param password   (optional) current client password
     * @param uuid       (optional) client UUID (current UUID if null)
     * @return {@link IApiCall} handling the change email address task
     */
    public static IApiCall requestEmailChange(String newEmail, String password, String uuid) {
        // The UUID and device id are resolved when this method is called.
        return instance.requestEmailChange(newEmail, password, resolveUuid(uuid), getDeviceId());
    }

    /**
     * Requests an email address change.
     *
     * @param uuid (optional) client UUID (current UUID if null)
     * @return {@link IApiCall} handling the change email address task
     */
    public static IApiCall requestEmailChangeByFacebook(String newEmail, String uuid) {
        // The UUID and device id are resolved when this method is called.
        return instance.requestEmailChangeByFacebook(newEmail, resolveUuid(uuid), getDeviceId());
    }

    /**
     * Allows the client to reset a forgotten password.
     *
     * @param resetRequest {@link PasswordResetRequest} POJO describing password reset operation
     * @return {@link IApiCall} handling the reset password task
     */
    public static IApiCall requestPasswordReset(PasswordResetRequest resetRequest) {
        return instance.requestPasswordReset(resetRequest);
    }

    /**
     * Requests an update of the client phone number.
     *
     * @param phoneNumber (required) phone number
     * @return {@link IApiCall} handling the update phone task
     */
    public static IApiCall requestPhoneUpdate(String phoneNumber) {
        return instance.requestPhoneUpdate(phoneNumber);
    }

    /**
     * Registers a listener to be notified when the client signs in or out
     *
     * @param listener listener to register, null removes the current one
     */
    public static void setOnClientStateChangeListener(OnClientStateChangeListener listener) {
        // A null listener is replaced by a no-op one rather than stored.
        instance.setStateChangeListener(listener);
    }

    /**
     * Starts a new client session using his credentials. <br>
     * The UUID is resolved from the login.
     * @param login  (required) user login
     * @param password (required) user password
     * @return {@link IApiCall} handling the authentication task
     */
    public static IApiCall signIn(String login, String password) {
        // The UUID is switched to one derived from the login when this method is called, before
        // the request runs.
        return instance.signIn(login, password, getDeviceId());
    }

    /**
     * Allows the client to sign out from the system.
     */
    public static void signOut() {
        // Ends the session with USER_SIGN_OUT as the reason.
        instance.endSession(ClientSessionEndReason.USER_SIGN_OUT);
    }

    /**
     * Updates account information.
     * @param accountInformation {@link UpdateAccountInformation} POJO describing full or partial update. Even one field of the account data can be updated.
     * @return {@link IApiCall} handling the update task
     */
    public static IApiCall updateAccount(UpdateAccountInformation accountInformation) {
        return instance.updateAccount(accountInformation);
    }
}

/*
 * Produces an up-to-date ClientSessionManager as an RxJava Observable, choosing between reusing
 * the held session, renewing the token, and re-authenticating. Each network path subscribes on the
 * io scheduler and switches to the Android main thread for the flatMap step that writes the new
 * token into the shared session. It then moves back to io for the subscriber.
 */
package com.ixlera.sdk.client.session;

import com.ixlera.sdk.client.session2.ClientSessionManager;
import com.ixlera.sdk.client.session2.ClientSessionManagerImpl;
import com.ixlera.sdk.core.net.client.ClientNetworkService;
import com.ixlera.sdk.core.net.client.ClientService;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;
import com.ixlera.sdk.core.utils.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A class responsible for handling the {@link ClientSessionManager}
 */
public class SessionManager {

    private static SessionManager instance;

    /**
     * Package-visible so that SessionUpdater, TokenSignKeyRefresh and TokenSignKeySync can read
     * and update this same session.
     */
    final ClientSessionManager session = ClientSessionManagerImpl.getInstance();
    private final ClientService api = ClientNetworkService.getInstance();

    private SessionManager() {
        // empty
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }

        return instance;
    }

    /**
     * requests a new token and updates the current session with it
     *
     * @return the Observable of the updated session
     */
    public Observable<ClientSessionManager> refreshSession() {
        return api
                .getAgreementRecords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new TokenSignKeySync(this))
                .observeOn(Schedulers.io());
    }

    /**
     * initialize the session, which can occur by checking if the session is valid or by starting the session
     *
     * @return the Observable of session
     */
    public Observable<ClientSessionManager> fetchSession() {
        Observable<ClientSessionManager> observable;
        // Checked first, so an expired token takes the re-authentication path even if
        // isTokenExpiring would also be true.
        if (session.isTokenExpired()) {

            // The session is ended with the expiration reason only when both a token object and a
            // client token exist; a session with no token goes straight to authentication.
            if (session.getToken() != null && session.hasClientToken()) {
                ClientSessionManagerImpl.getInstance().endSession(ClientSessionEndReason.SESSION_EXPIRATION);
            }

            observable = api.authenticateClient(
                    session.getTokenString(),
                    session.getDeviceId(),
                    DeviceInfo.getAndroidId()
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new SessionUpdater(this));

        } else if (session.isTokenExpiring()) {

            // Not expired but expiring: the token is renewed through getAgreementRecords, and the
            // current sign key is kept.
            observable = api.getAgreementRecords()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new TokenSignKeyRefresh(this));

        } else {

            // Still valid: emits the held session without any network call.
            observable = Observable.just(session);
        }
        return observable.observeOn(Schedulers.io());
    }
}

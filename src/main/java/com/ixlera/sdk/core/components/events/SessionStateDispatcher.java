package com.ixlera.sdk.core.components.events;

import com.ixlera.sdk.core.internal.events.SignedInSessionEvent;

/**
 * Told when a login has replaced the client session, once its token and ids are stored.
 */
public class SessionStateDispatcher {

    private static SessionStateDispatcher instance;

    private SessionStateDispatcher() {
    }

    public static synchronized SessionStateDispatcher getInstance() {
        if (instance == null) {
            instance = new SessionStateDispatcher();
        }
        return instance;
    }

    /**
     * The previous session is over: the sign-in listeners hear the new one.
     */
    public void clearSession() {
        SignedInSessionEvent.getInstance().notifyListeners();
    }
}

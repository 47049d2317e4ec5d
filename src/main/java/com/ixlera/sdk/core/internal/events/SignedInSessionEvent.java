/*
 * Lazily created singleton that fans one sign-in signal out to registered SessionListeners.
 * addListener ignores duplicates, and notifyListeners calls each listener in registration order.
 * Each call passes this subject and a new empty map. The class has no removal method, so a
 * listener stays registered for the life of the instance.
 */
package com.ixlera.sdk.core.internal.events;

import com.ixlera.sdk.core.events.SessionListener;
import com.ixlera.sdk.core.events.SessionSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Single subject of the client sign-in: its listeners hear each session saved by a login.
 */
public class SignedInSessionEvent implements SessionSubject {

    private static SignedInSessionEvent instance;

    private final List<SessionListener> listeners = new ArrayList<>();

    private SignedInSessionEvent() {
    }

    public static synchronized SignedInSessionEvent getInstance() {
        if (instance == null) {
            instance = new SignedInSessionEvent();
        }
        return instance;
    }

    public void addListener(SessionListener listener) {
        // contains compares with equals, so registering the same listener twice leaves one entry
        // and one callback per notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyListeners() {
        for (SessionListener listener : listeners) {
            // A new map per listener, so one listener's changes to it never reach the next.
            listener.onEvent(this, new HashMap<String, Object>());
        }
    }
}

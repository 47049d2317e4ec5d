/*
 * Broadcasts the end of a client session to registered listeners through one shared dispatcher
 * instance. getInstance builds the listener list and the instance together under a class lock.
 * addListener appends a listener once. notifyListeners calls each listener's onEvent with the
 * dispatcher as subject and the end reason stored under REASON_KEY.
 */
package com.ixlera.sdk.core.events;

import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionEventDispatcher implements SessionSubject {

    private static List<SessionListener> listeners;

    public static String REASON_KEY = "REASON";

    /**
     * Throws once an instance exists, so only the first construction, made inside getInstance,
     * succeeds.
     */
    private SessionEventDispatcher() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static SessionEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (SessionEventDispatcher.class) {
                if (instance == null) {
                    // The list is created along with the first instance. addListener and
                    // notifyListeners need getInstance to have run first.
                    listeners = new ArrayList<>();
                    // if instance is null, initialize
                    instance = new SessionEventDispatcher();
                }
            }
        }
        return instance;
    }

    private static volatile SessionEventDispatcher instance = null;


    public void addListener(SessionListener listener) {
        // contains compares with equals, so registering an equal listener twice keeps a single
        // entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyListeners(ClientSessionEndReason reason) {
        for (SessionListener listener : listeners) {
            // A fresh map is built per listener, so one listener changing its map cannot affect
            // the next.
            HashMap<String, Object> params = new HashMap<>();
            params.put(REASON_KEY, reason);
            listener.onEvent(this, params);
        }
    }

}

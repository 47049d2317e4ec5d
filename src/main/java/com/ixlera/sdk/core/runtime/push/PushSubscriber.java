/*
 * Lazily created singleton that forwards registration requests to the application's listener. It
 * reads the global notification setting on every call and keeps no record of earlier requests, so
 * each call made while enabled reaches the listener again.
 */
package com.ixlera.sdk.core.runtime.push;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.listeners.OnRegisterForPushListener;

/**
 * Asks the application to register the device for push (OnRegisterForPushListener) while push
 * notifications are enabled in Ixlera.settings.notifications.
 */
public class PushSubscriber {

    private static PushSubscriber instance;

    /**
     * NULL rather than null, so subscribeIfRequired can call the listener before any is set.
     */
    private OnRegisterForPushListener listener = OnRegisterForPushListener.NULL;

    private PushSubscriber() {
    }

    public static synchronized PushSubscriber getInstance() {
        if (instance == null) {
            instance = new PushSubscriber();
        }
        return instance;
    }

    public void setListener(OnRegisterForPushListener listener) {
        // Passing null resets the listener to the no-op, which has the effect of unregistering.
        this.listener = listener != null ? listener : OnRegisterForPushListener.NULL;
    }

    public void subscribeIfRequired() {
        // The setting is read at call time, so a change to it takes effect on the next call.
        if (Ixlera.settings.notifications.enabled) {
            listener.onRegisterForPushRequired();
        }
    }
}

package com.ixlera.sdk.injector.ui.handler;

import com.ixlera.sdk.injector.callback.OnInjectorListener;

/**
 * Holds the listener that opens injector links; without one, the Application is asked if it
 * implements OnInjectorListener.
 */
public class InjectorActionHandler {

    private static OnInjectorListener onInjectorListener;

    public static OnInjectorListener getOnInjectorListener() {
        return onInjectorListener;
    }

    public static void setOnInjectorListener(OnInjectorListener listener) {
        onInjectorListener = listener;
    }
}

package com.ixlera.sdk.core.lifecycle;

import com.ixlera.sdk.core.runtime.push.PushSubscriber;

/**
 * Last step of the SDK initialisation, once every module is set up.
 */
public class ModuleInitializer {

    /**
     * Asks for the push registration of the device, so that a client who never signs in is
     * registered too.
     */
    public static void initialize() {
        PushSubscriber.getInstance().subscribeIfRequired();
    }
}

package com.ixlera.sdk.core.listeners;

/**
 * Called when the SDK needs the application to register the device for push (see Client.registerForPush).
 */
public interface OnRegisterForPushListener {

    OnRegisterForPushListener NULL = new OnRegisterForPushListener() {
        @Override
        public void onRegisterForPushRequired() {
        }
    };

    void onRegisterForPushRequired();
}

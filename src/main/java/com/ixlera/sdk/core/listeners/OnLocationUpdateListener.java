package com.ixlera.sdk.core.listeners;

/**
 * Called when the SDK needs the application to send a location update.
 */
public interface OnLocationUpdateListener {

    OnLocationUpdateListener NULL = new OnLocationUpdateListener() {
        @Override
        public void onLocationUpdateRequired() {
        }
    };

    void onLocationUpdateRequired();
}

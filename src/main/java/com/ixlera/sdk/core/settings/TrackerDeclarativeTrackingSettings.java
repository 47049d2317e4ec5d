package com.ixlera.sdk.core.settings;

/**
 * <h1>Tracker Declarative Tracking Settings</h1>
 * Configurable settings for the client declarative tracking.
 */
public class TrackerDeclarativeTrackingSettings {

    /**
     * <p>Enables the declarative tracking.</p>
     */
    public boolean enabled = true;
}

package com.ixlera.sdk.core.settings;

/**
 * <h1>Notification Settings</h1>
 * Configurable settings for the SDK Push Notifications.
 */
public class NotificationSettings {

    /**
     * <p>Activates push notifications support in the current application.</p>
     */
    public boolean enabled = true;
}

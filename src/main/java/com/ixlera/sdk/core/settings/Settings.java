/*
 * Lazily created singleton holding four public settings groups. Each group is built once with the
 * instance, so callers change values in place, for example Settings.getInstance().notifications.
 */
package com.ixlera.sdk.core.settings;

/**
 * <h1>Settings</h1>
 * The configurable settings of the SDK modules (Ixlera.settings).
 */
public class Settings {

    private static Settings instance;

    public GeneralSettings sdk = new GeneralSettings();

    public TrackerSettings tracker = new TrackerSettings();

    public InjectorSettings injector = new InjectorSettings();

    public NotificationSettings notifications = new NotificationSettings();

    public static synchronized Settings getInstance() {
        // Synchronized, so concurrent first calls still create a single instance.
        if (instance == null)
            instance = new Settings();
        return instance;
    }
}

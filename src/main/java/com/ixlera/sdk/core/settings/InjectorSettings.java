package com.ixlera.sdk.core.settings;

/**
 * <h1>Injector Settings</h1>
 * Configurable settings for the SDK Injector.
 */
public class InjectorSettings {

    /**
     * <p>Fetches and shows walkthroughs and banners automatically.</p>
     */
    public boolean automatic = false;
}

package com.ixlera.sdk.core.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>GeneralSettings</h1>
 * Configurable settings for the SDK
 */
public class GeneralSettings {

    /**
     * Enables the SDK.
     */
    public boolean enabled = true;
    /**
     * The list is static, so pins added through any GeneralSettings instance are shared by all of
     * them. The getter returns this same live list.
     */
    private static volatile List<String> sslPinningPins = new ArrayList<>();
    private int minTokenRefreshInterval = 30 * 60;

    public void addSSLPinningPin(String pin) {
        sslPinningPins.add(pin);
    }

    /**
     * <p>Get the minimal period to refresh current session token in seconds.</p>
     *
     * @return minimal token refresh interval in seconds.
     */
    public int getMinTokenRefreshInterval() {
        return minTokenRefreshInterval;
    }

    public List<String> getSSLPinningPin() {
        return sslPinningPins;
    }

    /**
     * <p>Set minimal period to refresh current session token in seconds. Values below 30 minutes are raised to 30 minutes.</p>
     * Default value is 30 minutes.
     *
     * @param minTokenRefreshInterval minimal token refresh interval in seconds.
     */
    public void setMinTokenRefreshInterval(int minTokenRefreshInterval) {
        // Only a lower bound of 1800 seconds is applied: 600 becomes 1800, and 3600 is kept.
        this.minTokenRefreshInterval = Math.max(minTokenRefreshInterval, 30 * 60);
    }
}

/*
 * Stores the app version code and the last and current SDK version strings in the shared SDK
 * preferences file through one lazily created instance.
 */
package com.ixlera.sdk.core.session;

import com.ixlera.sdk.core.session.prefs.AbstractPreferences;

public class VersionPreferences extends AbstractPreferences {

    /**
     * Returned by both version getters when nothing was saved yet; the app code falls back to -1
     * instead.
     */
    final String unknownValue = "unknown";
    private static VersionPreferences instance;


    private VersionPreferences() {

    }

    public static VersionPreferences getInstance() {
        if (instance == null) {
            instance = new VersionPreferences();
        }
        return instance;
    }

    public void setAppCode(int appCode) {
        // apply() updates memory at once and writes the file in the background.
        preferences.edit().putInt("version_app_code", appCode).apply();
    }

    public void setLastSdkVersion(String lastSdkVersion) {
        preferences.edit().putString("version_last_sdk", lastSdkVersion).apply();
    }

    public void setCurrentSdkVersion(String currentSdkVersion) {
        preferences.edit().putString("version_current_sdk", currentSdkVersion).apply();
    }

    public String getLastSdkVersion() {
        return preferences.getString("version_last_sdk", unknownValue);
    }

    public String getCurrentSdkVersion() {
        return preferences.getString("version_current_sdk", unknownValue);
    }

    public int getAppCode() {
        return preferences.getInt("version_app_code", -1);
    }


}

/*
 * Keeps the encryption key and the recorded SDK version in step. runUpdate compares the app code
 * stored in VersionPreferences with the hard-coded latest version. When they match, it only checks
 * the key. Otherwise it creates a missing key on first install, runs the token migration when the
 * stored version is older, ensures a key on API 23 and above, and records the latest version.
 */
package com.ixlera.sdk.core.security.keystore;

import android.os.Build;

import com.ixlera.sdk.core.session.VersionPreferences;

public class KeyStorageManager {

    private static KeyStorageManager instance;
    private VersionPreferences settings;
    private boolean upToDate = false;
    private boolean firstInstall = false;
    private boolean needsMigration = false;

    public static KeyStorageManager getInstance() {
        if (instance == null) {
            instance = new KeyStorageManager();
        }
        return instance;
    }

    private void createKeyOnMarshmallow() {
        if (!KeyStorage.getInstance().isKeyValid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyStorage.getInstance().createKey();
        }
    }

    /**
     * Example with latest 90: stored -1 sets firstInstall and needsMigration, because 90 > -1;
     * stored 89 sets only needsMigration; stored 90 sets only upToDate; stored 91 sets none.
     */
    private void evaluateVersions() {
        initSettings();
        int latestVersion = getLatestVersion();
        int storedVersion = getStoredVersion();
        if (latestVersion == storedVersion) {
            upToDate = true;
        }
        if (storedVersion == -1) {
            firstInstall = true;
        }
        if (latestVersion > storedVersion) {
            needsMigration = true;
        }
    }

    private void createKeyIfMissing() {
        if (!isKeyValid()) {
            KeyStorage.getInstance().createKey();
        }
    }

    private int getLatestVersion() {
        return 90;
    }

    private String getStoredVersionName() {
        initSettings();
        return settings.getCurrentSdkVersion();
    }

    private int getStoredVersion() {
        initSettings();
        return settings.getAppCode();
    }

    /**
     * Any exception from the storage check counts as an invalid key, so callers then create a new
     * one.
     */
    private boolean isKeyValid() {
        boolean keyValid = false;
        try {
            keyValid = KeyStorage.getInstance().isKeyValid();
        } catch (Exception ignored) {
        }
        return keyValid;
    }

    private void verifyKey() {
        if (!isKeyValid()) {
            KeyStorage.getInstance().createKey();
        }
    }

    private void initSettings() {
        if (settings == null) {
            settings = VersionPreferences.getInstance();
        }
    }

    private void saveVersion() {
        if (settings == null) {
            settings = VersionPreferences.getInstance();
        }
        settings.setAppCode(getLatestVersion());
        settings.setCurrentSdkVersion("3.6.11");
    }

    /**
     * The stored version name is read here before saveVersion overwrites it, so the last-version
     * record keeps the version migrated from.
     */
    private void migrate() {
        KeyMigration keyMigration = new KeyMigration(getLatestVersion(), getStoredVersion());
        if (keyMigration.prepareActions()) {
            keyMigration.runActions();
        }
        settings.setLastSdkVersion(getStoredVersionName());
    }

    public synchronized void runUpdate() {
        evaluateVersions();
        if (upToDate) {
            verifyKey();
            return;
        }
        if (firstInstall) {
            createKeyIfMissing();
        }
        if (needsMigration) {
            migrate();
        }
        // Runs after any migration, so on API 23 and above a key is ensured even when neither
        // earlier step made one.
        createKeyOnMarshmallow();
        saveVersion();
    }
}

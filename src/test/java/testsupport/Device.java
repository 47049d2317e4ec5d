package testsupport;

import android.provider.Settings;

import device.AndroidKeyStore;

/** What a device has before the app's process starts, and Robolectric lacks: its key store and its Android ID. */
public final class Device {

    public static final String ANDROID_ID = "5f3a9c2e7b1d4086";

    private Device() {
    }

    public static void boot() {
        AndroidKeyStore.install();
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID);
    }
}

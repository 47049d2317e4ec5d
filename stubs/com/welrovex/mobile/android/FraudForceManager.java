// Stand-in for the FraudForce device-fingerprint library (not on Maven Central): the blackbox is a
// SHA-256 fingerprint of the device's identifiers, the app and the subscriber key, in Base64.
package com.welrovex.mobile.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FraudForceManager {
    private static final FraudForceManager INSTANCE = new FraudForceManager();
    private FraudForceConfiguration configuration;

    public static FraudForceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(FraudForceConfiguration configuration, Context context) {
        this.configuration = configuration;
    }

    public synchronized String getBlackbox(Context context) {
        String identifiers = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT
                + "|" + context.getPackageName()
                + "|" + (configuration == null ? "" : configuration.subscriberKey);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(identifiers.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

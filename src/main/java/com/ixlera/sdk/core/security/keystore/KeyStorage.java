/*
 * Abstract key holder with a lazily created singleton whose concrete type follows the platform
 * level. API 23 (Marshmallow) and above gets MarshmallowKeyStorage, older devices get
 * LegacyKeyStorage. Subclasses supply the cipher model, key creation and the validity check.
 */
package com.ixlera.sdk.core.security.keystore;

import android.os.Build;

import com.ixlera.sdk.core.types.model.crypto.BaseCipher;

abstract public class KeyStorage {

    private static KeyStorage instance;

    public static KeyStorage getInstance() {
        if (instance == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                instance = new MarshmallowKeyStorage();
            } else {
                instance = new LegacyKeyStorage();
            }
        }
        return instance;
    }

    public abstract BaseCipher getModel();

    public abstract void createKey();

    public abstract boolean isKeyValid();

}

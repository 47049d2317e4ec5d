/*
 * Key storage for API 23 and above. It asks the platform keystore to generate a 256-bit secret key
 * under the key alias for both encryption and decryption, with block mode and padding taken from
 * CryptoConstants. The KeyStoreGcmCipher model uses the key and reports whether it is available.
 * Generation errors are logged and swallowed, so createKey returns normally on failure, and
 * isKeyValid is what reveals whether a key exists.
 */
package com.ixlera.sdk.core.security.keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.ixlera.sdk.core.types.enums.CryptoConstants;
import com.ixlera.sdk.core.types.model.crypto.BaseCipher;
import com.ixlera.sdk.core.types.model.crypto.KeyStoreGcmCipher;
import com.ixlera.sdk.core.utils.Logger2;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;

public class MarshmallowKeyStorage extends KeyStorage {

    private KeyStore keyStore;
    private KeyStoreGcmCipher storageModel;

    public MarshmallowKeyStorage() {
        storageModel = new KeyStoreGcmCipher();
    }

    private void generateKey() {
        try {
            // Replaces any keystore object held before; load(null) must run before the keystore
            // can be used.
            keyStore = KeyStore.getInstance(CryptoConstants.getKeyStoreType());
            keyStore.load(null);
            KeyGenerator keyGenerator =
                    KeyGenerator.getInstance(CryptoConstants.getSecretKeyAlgorithm(),
                            CryptoConstants.getKeyStoreType());
            // The generator comes from the keystore provider, so generateKey stores the key under
            // the alias instead of handing key material to the caller.
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(CryptoConstants.getKeyAlias(),
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(CryptoConstants.getReservedSetting())
                            .setEncryptionPaddings(CryptoConstants.getReservedOption())
                            .setKeySize(256)
                            .setRandomizedEncryptionRequired(false)
                            .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException
                | KeyStoreException
                | IOException
                | CertificateException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException exception) {
            Logger2.log("MC", exception.toString());
        }
    }

    @Override
    public BaseCipher getModel() {
        return storageModel;
    }

    @Override
    public void createKey() {
        generateKey();
    }

    @Override
    public boolean isKeyValid() {
        // Validity comes from the KeyStoreGcmCipher model, not from this class's keystore field.
        return storageModel.isKeyAvailable();
    }
}

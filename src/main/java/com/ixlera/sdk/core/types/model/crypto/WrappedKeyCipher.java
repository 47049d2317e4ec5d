package com.ixlera.sdk.core.types.model.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.types.enums.CryptoConstants;
import com.ixlera.sdk.core.utils.Logger2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * {@link SecureCipher} implementation.
 * This class cipheres and deciphers data fed to it via
 * {@link WrappedKeyCipher#encrypt(String)} and
 * {@link WrappedKeyCipher#decrypt(String)} methods
 */

public class WrappedKeyCipher extends BaseCipher implements SecureCipher {
    /**
     * Cached value of the keystore used to grab the {@link Key}
     */
    private KeyStore keyStore;

    /**
     * Decrypts the Base64-encoded dataString with {@link CryptoConstants#getSymmetricTransformation()},
     * using the key loaded via {@link WrappedKeyCipher#loadKey(Context)}.
     * Errors are logged and give null.
     *
     * @param dataString Data to decrypt
     * @return decoded dataString, or null
     */
    private String decryptString(Context context, String dataString) {
        // The input is plain Base64 of the ciphertext, with no IV in front, unlike the
        // KeyStoreGcmCipher format.
        if (dataString == null) return null;
        try {
            byte[] str;

            str = Base64.decode(dataString, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance(CryptoConstants.getSymmetricTransformation(), CryptoConstants.getSymmetricProvider());

            // loadKey throws IllegalArgumentException when the stored key cannot be decoded or
            // decrypted. That is caught below, so the call gives null.
            cipher.init(Cipher.DECRYPT_MODE, loadKey(context));
            str = cipher.doFinal(str);
            return new String(str, "UTF-8");
        } catch (IOException | NoSuchAlgorithmException | BadPaddingException | NoSuchPaddingException | NoSuchProviderException | InvalidKeyException | IllegalBlockSizeException | IllegalArgumentException e) {
            Logger2.log("MC", e.toString());
        }
        return null;
    }

    /**
     * Loads {@link Key} from the {@link SharedPreferences} named {@link CryptoConstants#getPrefsName()}, where it is
     * stored encrypted under {@link CryptoConstants#getEncryptedKeyPrefKey()}, and decrypts it with the keystore private key.
     *
     * @return {@link Key} loaded from the Shared Preferences, or null if nothing is stored
     * @throws IllegalArgumentException if the stored key cannot be decrypted
     */
    private Key loadKey(Context context) {
        SharedPreferences prefs;
        String cipheredStringWithIV = null;
        try {
            // The symmetric key is kept Base64-encoded in preferences, encrypted with the keystore
            // private key under the same alias.
            prefs = context.getSharedPreferences(CryptoConstants.getPrefsName(), Context.MODE_PRIVATE);
            if (prefs != null) {
                cipheredStringWithIV = prefs.getString(CryptoConstants.getEncryptedKeyPrefKey(), null);
            }
            // Check to see if retrieved data is valid
            if (cipheredStringWithIV == null) {
                // No stored key gives null rather than an exception. Nothing here creates or
                // stores a key.
                return null;
            }
            // Malformed Base64 throws IllegalArgumentException here.
            byte[] encryptedKey = Base64.decode(cipheredStringWithIV, Base64.DEFAULT);
            encryptedKey = decryptWithPrivateKeySafely(encryptedKey);
            // When private-key decryption fails it returns null, and SecretKeySpec rejects a null
            // or empty key with IllegalArgumentException. isKeyPresent, encryptString and
            // decryptString rely on that exception.
            return new SecretKeySpec(encryptedKey, CryptoConstants.getSecretKeyAlgorithm());
        } finally {
            new SecureRandom().nextBytes(new byte[20]);
            new SecureRandom().nextBytes(new byte[20]);
        }
    }

    /**
     * Safely calls {@link WrappedKeyCipher#decryptWithPrivateKey(byte[])}, if an exception is thrown, logs it
     * and continues.
     *
     * @param encryptedData dataString to decrypt
     * @return decrypted dataString, or null if an exception occurred
     */
    private byte[] decryptWithPrivateKeySafely(byte[] encryptedData) {
        try {
            // Every listed failure, including a missing keystore entry, becomes null. loadKey then
            // reports it through SecretKeySpec.
            return decryptWithPrivateKey(encryptedData);
        } catch (KeyStoreException |
                CertificateException |
                IOException |
                NoSuchAlgorithmException |
                NoSuchPaddingException |
                NoSuchProviderException |
                InvalidKeyException |
                UnrecoverableEntryException |
                NullPointerException
                e) {
            Logger2.log("MC", e.toString());
            return null;
        }
    }

    /**
     * Encrypts the passed dataString with {@link CryptoConstants#getSymmetricTransformation()},
     * using the key loaded via {@link WrappedKeyCipher#loadKey(Context)}, and encodes the result in Base64.
     * Errors are logged and give null.
     *
     * @param dataString dataString to be encrypted
     * @return ciphered dataString, or null
     */
    private String encryptString(Context context, String dataString) {
        if (dataString == null) return null;
        try {
            byte[] str;
            Cipher cipher;

            cipher = Cipher.getInstance(CryptoConstants.getSymmetricTransformation(), CryptoConstants.getSymmetricProvider());
            // Uses the same stored key as decryptString. No new key is generated if none is
            // stored.
            cipher.init(Cipher.ENCRYPT_MODE, loadKey(context));

            str = cipher.doFinal(dataString.getBytes("UTF-8"));
            // The output is Base64 of the ciphertext only, which is the exact form decryptString
            // expects.
            return Base64.encodeToString(str, Base64.DEFAULT);
        } catch (IOException | NoSuchAlgorithmException | BadPaddingException | NoSuchPaddingException | NoSuchProviderException | InvalidKeyException | IllegalBlockSizeException | IllegalArgumentException e) {
            Logger2.log("MC", e.toString());
        }
        return null;
    }

    /**
     * This method returns true if the key stored in {@link SharedPreferences} can be loaded.
     * If loading the key fails with an {@link IllegalArgumentException}, the method returns false.
     *
     * @return true - if key is available, false - if key is unavailable or cannot be found
     */
    private boolean isKeyPresent() {
        // A missing key and an undecryptable key both count as absent.
        boolean isKeyPresent = false;
        try {
            Key key = loadKey(Ixlera.getApplicationContext());
            isKeyPresent = key != null;
        } catch (IllegalArgumentException e) {
            isKeyPresent = false;
        }
        return isKeyPresent;
    }

    /**
     * Returns a byte array containing the passed data decrypted with the private key stored in the Keystore
     * under {@link CryptoConstants#getKeyAlias()}.
     *
     * @param encryptedData dataString to decrypt
     * @return byte array containing decrypted dataString
     * @throws IOException                            may be thrown internally by the {@link KeyStore}
     * @throws InvalidKeyException                    may be thrown internally by the {@link Cipher}
     * @throws CertificateException                   may be thrown internally by the {@link KeyStore}
     * @throws UnrecoverableEntryException            may be thrown internally by the {@link KeyStore}
     * @throws KeyStoreException                      may be thrown internally by the {@link KeyStore}
     * @throws NoSuchPaddingException                 may be thrown internally by the {@link Cipher}
     * @throws NoSuchAlgorithmException               may be thrown internally by the {@link Cipher}
     * @throws java.security.NoSuchProviderException if the provider cannot be found or if it not available
     * @throws NullPointerException                   if there is no entry under the alias
     */
    private byte[] decryptWithPrivateKey(byte[] encryptedData) throws
            KeyStoreException,
            CertificateException,
            IOException,
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            NoSuchProviderException,
            InvalidKeyException,
            UnrecoverableEntryException,
            NullPointerException {

        // The keystore is loaded only when first created, and later calls reuse that loaded
        // instance.
        if (keyStore == null) {
            keyStore = KeyStore.getInstance(CryptoConstants.getKeyStoreType());
            keyStore.load(null);
        }

        // getEntry gives null for a missing alias. getPrivateKey then throws the
        // NullPointerException declared above, which decryptWithPrivateKeySafely turns into null.
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(CryptoConstants.getKeyAlias(), null);

        Cipher cipher = Cipher.getInstance(CryptoConstants.getPrivateKeyTransformation(), CryptoConstants.getPrivateKeyProvider());

        cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

        CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(encryptedData), cipher
        );
        // The plaintext length is not known in advance. Bytes are read one at a time until read
        // returns -1, then copied into an exact-size array.
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i).byteValue();
        }
        return bytes;
    }

    @Override
    public String decrypt(String encryptedData) {
        return decryptString(Ixlera.getApplicationContext(), encryptedData);
    }

    public boolean isKeyAvailable() {
        return isKeyPresent();
    }

    @Override
    public String encrypt(String dataString) {
        return encryptString(Ixlera.getApplicationContext(), dataString);
    }
}

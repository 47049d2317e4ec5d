package com.ixlera.sdk.core.types.model.crypto;

import android.content.Context;
import android.util.Base64;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.types.enums.CryptoConstants;
import com.ixlera.sdk.core.utils.Logger2;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;

/**
 * {@link SecureCipher} implementation.
 * This class cipheres and deciphers data fed to it via
 * {@link KeyStoreGcmCipher#encrypt(String)} and
 * {@link KeyStoreGcmCipher#decrypt(String)} methods
 */

public class KeyStoreGcmCipher extends BaseCipher implements SecureCipher {

    /**
     * Cached value of the keystore used to grab the {@link Key}
     */
    private KeyStore keyStore;

    /**
     * Loads the key stored under {@link CryptoConstants#getKeyAlias()}.
     * If {@link KeyStoreGcmCipher#keyStore} is not initialized yet, gets a keystore of the type
     * {@link CryptoConstants#getKeyStoreType()} first.
     *
     * @param context Application context
     * @return {@link Key} loaded from the keyStore, or null if there is none
     * @throws KeyStoreException         If the keystore type is invalid
     * @throws NoSuchAlgorithmException  if the algorithm cannot be found
     * @throws UnrecoverableKeyException may be thrown internally by the {@link KeyStore}
     * @throws CertificateException      may be thrown internally by the {@link KeyStore}
     * @throws IOException               may be thrown internally by the {@link KeyStore}
     */
    private Key loadKey(Context context) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, IOException {
        // The KeyStore object is created once and cached, but load still runs on every key lookup.
        if (keyStore == null) {
            keyStore = KeyStore.getInstance(CryptoConstants.getKeyStoreType());
        }

        keyStore.load(null, null);
        // getKey gives null when no entry exists under the alias. isKeyAvailable treats that as no
        // key.
        return keyStore.getKey(CryptoConstants.getKeyAlias(), null);
    }

    /**
     * Decrypts the passed dataString. Assumes that the Base64-encoded IV is stored at the beginning of the passed dataString,
     * separated from the Base64-encoded encrypted data by {@link CryptoConstants#getSeparator()}.
     * Crypto errors are logged and give null.
     *
     * @param dataString {@link String} to be decrypted
     * @return decrypted dataString, or null
     * @throws IllegalArgumentException if the passed dataString does not consist of exactly two parts
     */
    private String decryptData(String dataString) {
        // A null input gives null without touching the keystore.
        if (dataString == null) return null;
        try {
            // Split encrypted data by the separator to assert that there is an IV included
            String[] splits = dataString.split(CryptoConstants.getSeparator());

            // The expected form is Base64(IV), then the separator, then Base64(ciphertext). This
            // IllegalArgumentException is not in the catch list below, so it reaches the caller
            // instead of giving null.
            if (splits.length != 2) {
                throw new IllegalArgumentException("Passed data is incorrect. There was no IV specified with it");
            }

            String ivString = splits[0];
            String encryptedData = splits[1];

            // The 128-bit tag length below must match the one used when encrypting. A failed tag
            // check raises AEADBadTagException, which is a BadPaddingException, so altered or
            // foreign data is logged and gives null.
            Cipher cipher = Cipher.getInstance(CryptoConstants.getGcmTransformation());

            // Decode IV from Base64 to byte array
            GCMParameterSpec spec = new GCMParameterSpec(128, Base64.decode(ivString, Base64.DEFAULT));

            // The key is looked up again for every decryption.
            cipher.init(Cipher.DECRYPT_MODE, loadKey(Ixlera.getApplicationContext()), spec);
            // Decode encrypted data from Base64 to byte array
            byte[] data = cipher.doFinal(Base64.decode(encryptedData, Base64.DEFAULT));
            // Return decrypted data as a UFT-8 String
            return new String(data, "UTF-8");
        } catch (NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException | CertificateException | IOException | InvalidAlgorithmParameterException | InvalidKeyException e) {
            Logger2.log("MC", e.toString());
        }
        return null;
    }

    /**
     * Creates a {@link Cipher} instance using
     * {@link CryptoConstants#getGcmTransformation()} transformation,
     * initializes it with a key loaded via {@link KeyStoreGcmCipher#loadKey(Context)}. Returns the Base64-encoded IV,
     * {@link CryptoConstants#getSeparator()} and the Base64-encoded encrypted dataString.
     * Crypto errors are logged and give null.
     *
     * @param dataString {@link String} to be encrypted
     * @return encrypted dataString, or null
     */
    private String encryptData(String dataString) {
        // A null input gives null without touching the keystore.
        if (dataString == null) return null;
        try {
            // Create new instance of Cipher object
            Cipher cipher = Cipher.getInstance(CryptoConstants.getGcmTransformation());

            // Init without parameters lets the provider choose a fresh random IV for each
            // encryption. It must be read with getIV after init and stored with the output,
            // because decryptData needs it.
            cipher.init(Cipher.ENCRYPT_MODE, loadKey(Ixlera.getApplicationContext()));

            // Encode the IV generated in Cipher construction and append the separator to it
            String ivString = Base64.encodeToString(cipher.getIV(), Base64.DEFAULT) +
                    CryptoConstants.getSeparator();

            // Encode encrypted data and append IV before it
            return ivString + Base64.encodeToString(cipher.doFinal(dataString.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (UnrecoverableKeyException | CertificateException | IOException | BadPaddingException | IllegalBlockSizeException | KeyStoreException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            Logger2.log("MC", e.toString());
        }
        return null;
    }

    /***
     * Encrypts the passed dataString with the key loaded from the Keystore.
     *
     * Returns the IV, {@link CryptoConstants#getSeparator()} and the encrypted data joined together.
     *
     * @param dataString dataString to be encrypted
     * @return ciphered dataString
     */
    @Override
    public String encrypt(String dataString) {
        return encryptData(dataString);
    }

    /***
     * Decrypts the passed String with the key loaded from the Keystore.
     * <p>
     * Returns the deciphered String.
     *
     * @param encryptedData dataString to be decrypted
     * @return deciphered dataString
     */
    @Override
    public String decrypt(String encryptedData) {
        return decryptData(encryptedData);
    }

    /**
     * This method returns true if the key is available in {@link KeyStore}.
     *
     * @return true - if key is available, false - if key is unavailable or cannot be found
     */
    public boolean isKeyAvailable() {
        try {
            Key key = loadKey(Ixlera.getApplicationContext());
            // True only when an entry exists under the alias. Keystore errors are logged and count
            // as unavailable.
            return key != null;
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException | CertificateException | IOException e) {
            Logger2.log("MC", e.toString());
        }
        return false;
    }

}

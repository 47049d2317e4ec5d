/*
 * Key storage for devices below API 23. It creates an RSA key pair in the platform keystore, then
 * generates a random 16-byte key, encrypts it with the pair's public key and saves the Base64
 * result in private shared preferences. createKey runs these two steps in that order, because
 * encryption reads the entry that key-pair creation made. Validity and use of the stored key are
 * left to the WrappedKeyCipher model. Failures in either step are logged rather than thrown, so
 * createKey returns normally even when nothing was saved.
 */
package com.ixlera.sdk.core.security.keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.types.enums.CryptoConstants;
import com.ixlera.sdk.core.types.model.crypto.BaseCipher;
import com.ixlera.sdk.core.types.model.crypto.WrappedKeyCipher;
import com.ixlera.sdk.core.utils.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class LegacyKeyStorage extends KeyStorage {

    /**
     * Set by createKeyPair or loaded lazily by encryptBytes, then reused.
     */
    private KeyStore keyStore;
    private WrappedKeyCipher storageModel;

    public LegacyKeyStorage() {
        storageModel = new WrappedKeyCipher();
    }

    /**
     * Wraps bytes with the public key stored under the key alias. createKeyPair must have made the
     * entry; getEntry returns null for a missing alias, which is reported as a KeyStoreException.
     */
    private byte[] encryptBytes(byte[] bytes) throws KeyStoreException, CertificateException, IOException, NoSuchAlgorithmException, UnrecoverableEntryException, NoSuchPaddingException, NoSuchProviderException, InvalidKeyException {
        if (keyStore == null) {
            keyStore = KeyStore.getInstance(CryptoConstants.getKeyStoreType());
            // load(null) must run before getEntry can read entries; no input stream is passed.
            keyStore.load(null);
        }
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(CryptoConstants.getKeyAlias(), null);
        if (privateKeyEntry == null) {
            throw new KeyStoreException("No key pair stored under the key alias");
        }
        Cipher input = Cipher.getInstance(CryptoConstants.getPrivateKeyTransformation(), CryptoConstants.getPrivateKeyProvider());
        // Encrypts with the certificate's public key, so only the matching private key in the
        // keystore can recover the bytes.
        input.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(
                outputStream, input);
        cipherOutputStream.write(bytes);
        // close flushes the cipher's final block into outputStream; reading before close would
        // miss the padded tail.
        cipherOutputStream.close();
        return outputStream.toByteArray();
    }

    private void saveEncryptedKey() {
        try {
            SharedPreferences.Editor editor = Ixlera.getApplicationContext().getSharedPreferences(CryptoConstants.getPrefsName(), Context.MODE_PRIVATE).edit();
            // The 16 random bytes from SecureRandom are the key that gets wrapped and stored.
            byte[] aesKey = new byte[16];
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(aesKey);
            byte[] encrypted = encryptBytes(aesKey);
            // Encoded as Base64 text because shared preferences store strings, not byte arrays.
            String encryptedKeyB64 = Base64.encodeToString(encrypted, Base64.DEFAULT);
            editor.putString(CryptoConstants.getEncryptedKeyPrefKey(), encryptedKeyB64);
            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            editor.apply();
        } catch (KeyStoreException | NoSuchPaddingException | CertificateException | IOException | NoSuchAlgorithmException | UnrecoverableEntryException | NoSuchProviderException | InvalidKeyException exception) {
            Logger2.log("MC", exception.toString());
        }
    }

    private void createKeyPair() {
        try {
            // Replaces any keystore object loaded earlier by encryptBytes.
            keyStore = KeyStore.getInstance(CryptoConstants.getKeyStoreType());
            keyStore.load(null);
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The certificate is valid from now for 30 years.
            end.add(Calendar.YEAR, 30);
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(Ixlera.getApplicationContext()).setAlias(CryptoConstants.getKeyAlias())
                    .setSubject(new X500Principal("CN=" + CryptoConstants.getKeyAlias()))
                    .setSerialNumber(BigInteger.TEN)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime()).build();
            // With the keystore type as provider, generateKeyPair stores the pair in that keystore
            // under the spec's alias, so the returned pair is not kept.
            KeyPairGenerator keyGenerator = KeyPairGenerator.getInstance("RSA", CryptoConstants.getKeyStoreType());
            keyGenerator.initialize(spec);
            keyGenerator.generateKeyPair();
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException | CertificateException | IOException | KeyStoreException exception) {
            Logger2.log("MC", exception.toString());
        }
    }

    @Override
    public BaseCipher getModel() {
        return storageModel;
    }

    @Override
    public void createKey() {
        // The pair must exist before saveEncryptedKey, which looks it up to wrap the new key.
        createKeyPair();
        saveEncryptedKey();
    }

    @Override
    public boolean isKeyValid() {
        // Validity comes from the WrappedKeyCipher model, not from this class's keystore field.
        return storageModel.isKeyAvailable();
    }
}

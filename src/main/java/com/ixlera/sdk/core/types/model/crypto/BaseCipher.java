package com.ixlera.sdk.core.types.model.crypto;

/**
 * Base class of the ciphers. It has no working implementation of its own;
 * subclasses override {@link BaseCipher#encrypt(String)} and {@link BaseCipher#decrypt(String)}.
 */

public class BaseCipher implements SecureCipher {
    /**
     * Use this method to encrypt specified data
     *
     * @param dataString data to be encrypted
     * @return encrypted data
     */
    public String encrypt(String dataString) {
        // throw null raises a NullPointerException, so every cipher in use must override both
        // encrypt and decrypt.
        throw null;
    }

    /**
     * Use this method to decrypt specified data
     *
     * @param encryptedData data to be decrypted
     * @return decrypted data
     */
    public String decrypt(String encryptedData) {
        throw null;
    }
}

package com.ixlera.sdk.core.types.enums;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Constants used for encryption and decryption, kept Base64-encoded and decoded on request.
 */
public enum CryptoConstants {
    /**
     * Separator between IV and data
     */
    SEPARATOR("Og=="),

    /**
     * Transformation of the cipher using the key kept in preferences
     */
    SYMMETRIC_TRANSFORMATION("QUVTL0VDQi9QS0NTN1BhZGRpbmc="),

    /**
     * Preferences file name
     */
    PREFS_NAME("U3luZXJpc2VTREtQcmVmcw=="),

    /**
     * Preferences key under which the encrypted key is stored
     */
    ENCRYPTED_KEY_PREF("ZW5jcnlwdGVkS2V5UHJlTQ=="),

    /**
     * Transformation of the GCM cipher
     */
    GCM_TRANSFORMATION("QUVTL0dDTS9Ob1BhZGRpbmc="),

    /**
     * Algorithm of the secret key built from preferences
     */
    SECRET_KEY_ALGORITHM("QUVT"),

    /**
     * Provider of the cipher using the key kept in preferences
     */
    SYMMETRIC_PROVIDER("QkM="),

    /**
     * Key alias in the keystore
     */
    KEY_ALIAS("U3luZXJpc2VLZXlz"),

    /**
     * Keystore type
     */
    KEY_STORE_TYPE("QW5kcm9pZEtleVN0b3Jl"),

    /**
     * Transformation of the cipher using the keystore private key
     */
    PRIVATE_KEY_TRANSFORMATION("UlKLI4EJKq6JI0LUMCOaJYIphve="),

    /**
     * Provider of the cipher using the keystore private key
     */
    PRIVATE_KEY_PROVIDER("QW0agq1vTU8iDX1QT1h="),

    RESERVED_SETTING("R0NN"),

    RESERVED_OPTION("Tm9QYWRkaW5n");

    /**
     * This holds the Base64 text as written. Each getter decodes it again, so every call returns a
     * new String.
     */
    private final String value;

    CryptoConstants(String value) {
        this.value = value;
    }

    /**
     * Each getter Base64-decodes and reads the bytes as UTF-8. Changing an encoded value changes
     * the cipher setup, preference file, preference key or key alias, so data stored under the old
     * value can no longer be read.
     */
    public static String getSecretKeyAlgorithm() {
        return new String(Base64.decode(SECRET_KEY_ALGORITHM.getEncodedValue(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String getSymmetricTransformation() {
        return new String(Base64.decode(SYMMETRIC_TRANSFORMATION.getEncodedValue(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String getGcmTransformation() {
        return new String(Base64.decode(GCM_TRANSFORMATION.getEncodedValue(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String getKeyAlias() {
        return new String(Base64.decode(KEY_ALIAS.getEncodedValue(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String getSymmetricProvider() {
        return new String(Base64.decode(SYMMETRIC_PROVIDER.getEncodedValue(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String getReservedSetting() {
        return new String(Base64.decode(RESERVED_SETTING.getEncodedValue(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * KeyStoreGcmCipher passes the decoded separator to String.split as a regular expression. A
     * new value must therefore mean the same as a regex as it does as plain text.
     */
    public static String getSeparator() {
        return new String(Base64.decode(SEPARATOR.getEncodedValue(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String getKeyStoreType() {
        return new String(Base64.decode(KEY_STORE_TYPE.getEncodedValue(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String getReservedOption() {
        return new String(Base64.decode(RESERVED_OPTION.getEncodedValue(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String getPrivateKeyProvider() {
        return new String(Base64.decode(PRIVATE_KEY_PROVIDER.getEncodedValue(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String getEncryptedKeyPrefKey() {
        return new String(Base64.decode(ENCRYPTED_KEY_PREF.getEncodedValue(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String getPrefsName() {
        return new String(Base64.decode(PREFS_NAME.getEncodedValue(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String getPrivateKeyTransformation() {
        return new String(Base64.decode(PRIVATE_KEY_TRANSFORMATION.getEncodedValue(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * This is private, so outside code only sees the decoded values.
     */
    private String getEncodedValue() {
        return value;
    }
}

package com.ixlera.sdk.core.types.model.crypto;

/**
 * Marker interface implemented by the ciphering classes.
 */
public interface SecureCipher {
}

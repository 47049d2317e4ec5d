/*
 * Static shortcuts that send string encryption and decryption to the model held by the shared key
 * storage.
 */
package com.ixlera.sdk.core.utils;

import com.ixlera.sdk.core.security.keystore.KeyStorage;

public class CryptoUtils {

	public static String encrypt(String plainText) {
		return KeyStorage.getInstance().getModel().encrypt(plainText);
	}

	public static String decrypt(String cipherText) {
		return KeyStorage.getInstance().getModel().decrypt(cipherText);
	}

}

/*
 * Lists the string keys and values used in push data, with a lookup that tells whether a string is
 * one of them.
 */
package com.ixlera.sdk.injector;

/**
 * <p>An enum that keeps information about Ixlera Issuer push data keys</p>
 */
public enum IxleraPushKeys {
    IXLERA_ISSUER("Ixlera"), ISSUER("issuer"),
    MESSAGE_TYPE("message-type"), CONTENT_TYPE("content-type"), CONTENT("content");

    private final String apiKey;

    IxleraPushKeys(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    /**
     * Linear, case-sensitive match against each apiKey, and null returns false. For example,
     * "issuer" gives true but "Issuer" gives false.
     */
    public static boolean isIxleraKey(String key) {
        for (IxleraPushKeys ixleraPushKeys : IxleraPushKeys.values()) {
            if (ixleraPushKeys.getApiKey().equals(key)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Converts the message-type strings from the API into enum constants. Lookup is an exact,
 * case-sensitive scan of all constants, with UNKNOWN as the fallback.
 */
package com.ixlera.sdk.injector.net.model;

public enum MessageType {
    DYNAMIC_CONTENT ("dynamic-content"),
    STATIC_CONTENT ("static-content"),
    UNKNOWN("unknown");

    private final String apiName;

    MessageType(String name) {
        this.apiName = name;
    }

    public String getApiName() {
        return apiName;
    }

    /**
     * For example, "dynamic-content" returns true, while "Dynamic-Content", null and "unknown" all
     * return false.
     */
    public static boolean contains(String type) {
        return !getByApiName(type).equals(UNKNOWN);
    }

    public static MessageType getByApiName(String type) {
        for (MessageType messageType : values()) {
            if (messageType.getApiName().equals(type))
                return messageType;
        }
        return MessageType.UNKNOWN;
    }
}

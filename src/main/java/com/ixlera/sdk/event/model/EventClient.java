package com.ixlera.sdk.event.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Model class used to identify the event client.
 */
@SuppressWarnings("WeakerAccess")
public final class EventClient implements Serializable {

    /**
     * The uuid is kept under its reserved key rather than in a field, so toHashMap exposes it as
     * an ordinary attribute.
     */
    private final HashMap<String, Object> attributes = new HashMap<>();

    /**
     * Default constructor
     *
     * @param uuid String unique identifier that is compatible with the OS
     */
    private EventClient(String uuid) {
        this.attributes.put(ReservedKey.UUID.getKey(), uuid);
    }

    /**
     * Gets the EventClient, based on the unique identifier of the installation
     *
     * @param uuid String unique identifier that is compatible with the OS
     * @return new EventClient instance
     */
    public static EventClient from(String uuid) {
        return new EventClient(uuid);
    }

    /**
     * Gets uuid.
     *
     * @return String unique identifier that is compatible with the OS
     */
    public String getUuid() {
        // The cast holds because only the constructor writes this key, and it always stores a
        // String, possibly null.
        return (String) attributes.get(ReservedKey.UUID.getKey());
    }

    /**
     * Converts EventClient to a map of values of all attributes.
     *
     * @return HashMap containing information about EventClient
     */
    public HashMap<String, Object> toHashMap() {
        // Returns a shallow copy, so callers may add or remove entries without changing this
        // client; the values themselves are shared.
        return (HashMap<String, Object>) attributes.clone();
    }

    private enum ReservedKey {
        /**
         * Unique identifier that is compatible with the OS
         */
        UUID("uuid"),
        ID("customIdentify");

        private final String key;

        ReservedKey(String key) {
            this.key = key;
        }

        /**
         * Checks if a key name is a reserved key name
         *
         * @param key the key name
         * @return the boolean value of this checking
         */
        public static boolean contains(String key) {
            for (ReservedKey entry : ReservedKey.values()) {
                if (entry.getKey().equals(key)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Gets key name
         *
         * @return the key name
         */
        public String getKey() {
            return key;
        }
    }

}

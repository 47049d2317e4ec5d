package com.ixlera.sdk.client.model.client;

import java.util.HashMap;

/**
 * User-defined attributes of a client, sent as a map of names to values.
 */
public final class Attributes {

    private final HashMap<String, String> properties = new HashMap<>();

    public Attributes add(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public HashMap<String, String> getProperties() {
        return properties;
    }
}

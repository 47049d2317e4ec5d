/*
 * Holds a key to value map of event params, filled through a fluent Builder; Event constructors
 * copy these entries into their own map.
 */
package com.ixlera.sdk.event;

import java.io.Serializable;
import java.util.HashMap;

public class TrackerParams {

    private final HashMap<String, Object> params;

    private TrackerParams(HashMap<String, Object> params) {
        this.params = params;
    }

    HashMap<String, Object> getParams() {
        return params;
    }

    public static class Builder {

        /**
         * build wraps this same map without copying, so later adds on the builder show up in the
         * built params; a repeated key keeps the last value.
         */
        private final HashMap<String, Object> params = new HashMap<>();

        public Builder add(String key, double value) {
            params.put(key, value);
            return this;
        }

        public Builder add(String key, float value) {
            params.put(key, value);
            return this;
        }

        public Builder add(String key, int value) {
            params.put(key, value);
            return this;
        }

        public Builder add(String key, long value) {
            params.put(key, value);
            return this;
        }

        /**
         * Java picks the most specific overload: a String argument goes to the String version, a
         * boxed Integer to this Serializable version, and only non-serializable objects to the
         * Object version.
         */
        public Builder add(String key, Serializable value) {
            params.put(key, value);
            return this;
        }

        public Builder add(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder add(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder add(String key, boolean value) {
            params.put(key, value);
            return this;
        }

        public TrackerParams build() {
            return new TrackerParams(params);
        }


    }
}

/*
 * Gson fills both fields from JSON; when a key is absent they keep false and 0.
 */
package com.ixlera.sdk.injector.net.model.push.model.banner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Closes a banner by itself after timeout seconds, when enabled.
 */
public class AutoDisappear implements Serializable {

    /**
     * Fixed so the serialized form written into parcels keeps matching this class.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("timeout")
    private int timeout;

    public boolean isEnabled() {
        return enabled;
    }

    public int getTimeout() {
        return timeout;
    }
}

/*
 * Gson body for the anonymous login call, carrying the API key, uuid and device id under their
 * serialized names, fixed at construction.
 */
package com.ixlera.sdk.core.net.api.model.request;

import com.google.gson.annotations.SerializedName;

public final class AnonymousLoginRequest {

    @SerializedName("apiKey")
    private final String apiKey;
    @SerializedName("uuid")
    private final String uuid;
    @SerializedName("deviceId")
    private final String deviceId;

    public AnonymousLoginRequest(final String apiKey, final String uuid, final String deviceId) {
        this.apiKey = apiKey;
        this.uuid = uuid;
        this.deviceId = deviceId;
    }
}

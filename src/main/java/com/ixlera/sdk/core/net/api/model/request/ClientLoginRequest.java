/*
 * Gson body for email and password login. The constructor takes email second but stores all five
 * values unchanged, and the serialized names, not field order, decide the JSON keys.
 */
package com.ixlera.sdk.core.net.api.model.request;

import com.google.gson.annotations.SerializedName;

public final class ClientLoginRequest {

    @SerializedName("apiKey")
    private final String apiKey;
    @SerializedName("password")
    private final String password;
    @SerializedName("uuid")
    private final String uuid;
    @SerializedName("deviceId")
    private final String deviceId;
    @SerializedName("email")
    private String email;

    public ClientLoginRequest(final String apiKey, final String email, final String password, final String uuid, final String deviceId) {
        this.apiKey = apiKey;
        this.password = password;
        this.uuid = uuid;
        this.deviceId = deviceId;
        this.email = email;
    }
}

/*
 * Gson body for OAuth login, holding the access token, API key, uuid and device id. It also holds
 * an optional custom id, agreements and attributes, which remain null when the caller passes null.
 */
package com.ixlera.sdk.core.net.api.model.request;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;

import java.util.HashMap;

public final class OAuthLoginRequest {

    @SerializedName("accessToken")
    private final String accessToken;
    @SerializedName("apiKey")
    private final String apiKey;
    @SerializedName("uuid")
    private final String uuid;
    @SerializedName("deviceId")
    private final String deviceId;

    @SerializedName("customId")
    private String customId;
    @SerializedName("agreements")
    private Agreements agreements;
    @SerializedName("attributes")
    private HashMap<String, String> attributes;

    public OAuthLoginRequest(final String accessToken, final String apiKey, final String uuid, final String deviceId, final String customId, final Agreements agreements,  final Attributes attributes) {
        this.accessToken = accessToken;
        this.apiKey = apiKey;
        this.uuid = uuid;
        this.deviceId = deviceId;
        if (customId != null) {
            this.customId = customId;
        }
        if (agreements != null) {
            this.agreements = agreements;
        }
        // As in the Facebook request, only the map from getProperties is stored, so attributes
        // reach the JSON as string keys and values.
        if (attributes != null) {
            this.attributes = attributes.getProperties();
        }
    }
}

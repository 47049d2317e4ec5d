/*
 * Holds a campaign record that Gson fills from snake_case JSON keys, and turns it into tracking
 * parameters. Both buildParams overloads start from the same four-entry builder, and the second
 * one also adds a slide index.
 */
package com.ixlera.sdk.injector.net.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.event.TrackerParams;

import java.io.Serializable;

public class Campaign implements Serializable {
    /**
     * Fixed explicitly so that serialized forms stay readable if the class's members change.
     */
    private static final long serialVersionUID = -2186647397569767379L;

    @SerializedName("variant_id")
    private int variantId;
    @SerializedName("hash_id")
    private String hashId;
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;

    /**
     * Adds id, variantId, campaignType and campaignTitle in that order. Each call makes a new
     * builder, so separate buildParams calls never share entries.
     */
    private TrackerParams.Builder createParamsBuilder() {
        return new TrackerParams.Builder()
                .add("id", this.hashId)
                .add("variantId", variantId)
                .add("campaignType", type)
                .add("campaignTitle", title);
    }


    public TrackerParams buildParams() {
        return createParamsBuilder()
                .build();
    }

    /**
     * For example, buildParams(2) produces the four campaign entries plus slideIndex 2.
     */
    public TrackerParams buildParams(int slideIndex) {
        return createParamsBuilder()
                .add("slideIndex", slideIndex)
                .build();
    }

    public String getHashId() {
        return hashId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getVariantId() {
        return variantId;
    }
}

/*
 * Read-only name and value pair that Gson fills from JSON. @Expose keeps both fields when a Gson
 * instance skips fields without that annotation.
 */
package com.ixlera.sdk.content.model.recommendation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One custom attribute of a recommended product.
 */
public class RecommendationAtribute {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("value")
    @Expose
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

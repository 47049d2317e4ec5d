package com.ixlera.sdk.promotions.model.promotion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Image of a promotion; the type is kept as the raw string received.
 */
public class PromotionImage implements Serializable {

    @SerializedName("url")
    private String url;
    @SerializedName("type")
    private String type;

    public String getUrl() {
        return url;
    }

    public PromotionImageType getType() {
        return PromotionImageType.getByApiName(type);
    }
}

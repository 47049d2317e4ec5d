package com.ixlera.sdk.content.model.recommendation;

import com.google.gson.annotations.SerializedName;

/**
 * Context of a recommendation request, sent as its JSON body.
 */
public class RecommendationRequestBody {

    @SerializedName("productId")
    private String productId;

    public void setProductId(String productId) {
        this.productId = productId;
    }
}

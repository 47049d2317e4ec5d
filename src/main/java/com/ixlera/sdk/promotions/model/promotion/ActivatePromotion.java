package com.ixlera.sdk.promotions.model.promotion;

import com.google.gson.annotations.SerializedName;

/**
 * Body of activate and deactivate: the promotion named by its "uuid" or its "code", sent as
 * {"uuid": value} or {"code": value}.
 */
public class ActivatePromotion {

    @SerializedName("uuid")
    private String uuid;
    @SerializedName("code")
    private String code;

    public ActivatePromotion(String key, String value) {
        if ("code".equals(key)) {
            this.code = value;
        } else {
            this.uuid = value;
        }
    }
}

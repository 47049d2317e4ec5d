/*
 * Models one promotion as Gson deserializes it, with each field bound to a JSON key by
 * @SerializedName and read back through getters. Status, type and discount type stay raw strings
 * and are resolved through their enums' lookups on every call, so a value the enums do not know
 * comes out as UNKNOWN rather than failing deserialization. Only the catalog index list is
 * shielded from null; images, params and the text and date fields are returned as stored and may
 * be null.
 */
package com.ixlera.sdk.promotions.model.promotion;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.content.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class Promotion extends BaseModel implements Serializable {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("code")
    private String code;

    @SerializedName("status")
    private String status;

    @SerializedName("type")
    private String type;

    /**
     * The numeric fields are primitives, so a key absent from the JSON leaves them at 0 rather
     * than null, and that 0 cannot be told apart from an explicit zero.
     */
    @SerializedName("redeemLimitPerClient")
    private int redeemLimitPerClient;

    @SerializedName("redeemQuantityPerActivation")
    private int redeemQuantityPerActivation;

    @SerializedName("currentRedeemedQuantity")
    private int currentRedeemedQuantity;

    @SerializedName("currentRedeemLimit")
    private int currentRedeemLimit;

    @SerializedName("activationCounter")
    private int activationCounter;

    @SerializedName("discountType")
    private String discountType;

    @SerializedName("discountValue")
    private int discountValue;

    @SerializedName("requireRedeemedPoints")
    private int requireRedeemedPoints;

    @SerializedName("name")
    private String name;

    @SerializedName("headline")
    private String headline;

    @SerializedName("description")
    private String description;

    @SerializedName("images")
    private List<PromotionImage> images;

    @SerializedName("startAt")
    private Date startAt;

    @SerializedName("expireAt")
    private Date expireAt;

    @SerializedName("lastingAt")
    private Date lastingAt;

    @SerializedName("params")
    private HashMap<String, Object> params;

    @SerializedName("catalogIndexItems")
    private List<String> catalogIndexItems;

    @SerializedName("price")
    private long price;

    @SerializedName("priority")
    private int priority;

    public int getActivationCounter() {
        return activationCounter;
    }

    public List<String> getCatalogIndexItems() {
        // A missing list yields a new empty ArrayList on each call, and it is not stored back, so
        // elements added to it are lost. A present list is returned itself, so changes to it alter
        // this object.
        return catalogIndexItems == null ? new ArrayList<>() : catalogIndexItems;
    }

    public String getCode() {
        return code;
    }

    public int getCurrentRedeemLimit() {
        return currentRedeemLimit;
    }

    public int getCurrentRedeemedQuantity() {
        return currentRedeemedQuantity;
    }

    public String getDescription() {
        return description;
    }

    public PromotionDiscountType getDiscountType() {
        // Looked up by the API spelling, so a stored "2_FOR_1" gives TWO_FOR_ONE.
        return PromotionDiscountType.getByApiName(discountType);
    }

    public int getDiscountValue() {
        return discountValue;
    }

    public Date getExpireAt() {
        return expireAt;
    }

    public String getHeadline() {
        return headline;
    }

    public List<PromotionImage> getImages() {
        return images;
    }

    public Date getLastingAt() {
        return lastingAt;
    }

    public String getName() {
        return name;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public long getPrice() {
        return price;
    }

    public int getPriority() {
        return priority;
    }

    public int getRedeemLimitPerClient() {
        return redeemLimitPerClient;
    }

    public int getRedeemQuantityPerActivation() {
        return redeemQuantityPerActivation;
    }

    public int getRequireRedeemedPoints() {
        return requireRedeemedPoints;
    }

    public Date getStartAt() {
        return startAt;
    }

    public PromotionStatus getStatus() {
        // Example: "ACTIVE" gives ACTIVE, while "active" or a null field gives UNKNOWN, because
        // the lookup compares exactly.
        return PromotionStatus.getByPromotionStatus(status);
    }

    public PromotionType getType() {
        return PromotionType.getByPromotionType(type);
    }

    public String getUuid() {
        return uuid;
    }

}

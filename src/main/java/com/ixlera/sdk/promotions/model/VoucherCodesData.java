/*
 * Holds one voucher code record as Gson fills it from JSON, with each field bound to its key by
 * @SerializedName. The getters return the stored values unchanged, except status, which is kept as
 * the raw string and converted through VoucherCodeStatus on each call.
 */
package com.ixlera.sdk.promotions.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.client.model.client.VoucherCodeStatus;

import java.util.Date;

public class VoucherCodesData {

    @SerializedName("code")
    private String code;

    @SerializedName("status")
    private String status;

    @SerializedName("clientUuid")
    private String clientUuid;

    @SerializedName("poolUuid")
    private String poolUuid;

    @SerializedName("expireIn")
    private Date expireIn;

    @SerializedName("redeemAt")
    private Date redeemAt;

    @SerializedName("assignedAt")
    private Date assignedAt;

    @SerializedName("createdAt")
    private Date createdAt;

    @SerializedName("updatedAt")
    private Date updatedAt;

    public Date getAssignedAt() {
        return assignedAt;
    }

    public String getClientUuid() {
        return clientUuid;
    }

    public String getCode() {
        return code;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getExpireIn() {
        return expireIn;
    }

    public String getPoolUuid() {
        return poolUuid;
    }

    public Date getRedeemAt() {
        return redeemAt;
    }

    public VoucherCodeStatus getStatus() {
        return VoucherCodeStatus.getStatus(status);
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }
}

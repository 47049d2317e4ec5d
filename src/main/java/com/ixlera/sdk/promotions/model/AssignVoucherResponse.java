package com.ixlera.sdk.promotions.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the voucher assign calls: the assigned code.
 */
public class AssignVoucherResponse {

    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private VoucherCodesData data;

    public String getMessage() {
        return message;
    }

    public VoucherCodesData getData() {
        return data;
    }
}

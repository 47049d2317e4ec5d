package com.ixlera.sdk.promotions.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of get-assigned: the codes assigned to the client.
 */
public class VoucherCodesResponse {

    @SerializedName("data")
    private List<VoucherCodesData> data;

    public List<VoucherCodesData> getData() {
        return data;
    }
}

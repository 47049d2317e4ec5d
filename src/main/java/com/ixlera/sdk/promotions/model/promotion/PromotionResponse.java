/*
 * Gson builds this from the promotions list reply: the page's promotions and, when requested, the
 * paging numbers.
 */
package com.ixlera.sdk.promotions.model.promotion;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the promotions list: one page of promotions, and with includeMeta the paging.
 */
public class PromotionResponse {

    @SerializedName("data")
    private List<Promotion> data;
    /**
     * Stays null when the reply has no meta object.
     */
    @SerializedName("meta")
    private Meta meta;

    public List<Promotion> getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    /**
     * Each number defaults to 0 when its key is missing from the reply.
     */
    public static class Meta {

        @SerializedName("count")
        private int count;
        @SerializedName("page")
        private int page;
        @SerializedName("limit")
        private int limit;

        public int getCount() {
            return count;
        }

        public int getPage() {
            return page;
        }

        public int getLimit() {
            return limit;
        }
    }
}

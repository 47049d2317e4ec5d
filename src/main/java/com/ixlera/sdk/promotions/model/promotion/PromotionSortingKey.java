/*
 * Lists the field names that promotions can be sorted by, each constant carrying its camelCase
 * key.
 */
package com.ixlera.sdk.promotions.model.promotion;

public enum PromotionSortingKey {

    EXPIRE_AT("expireAt"),
    CREATED_AT("createdAt"),
    LASTING_AT("lastingAt"),
    REQUIRE_REDEEMED_POINTS("requireRedeemedPoints"),
    UPDATED_AT("updatedAt"),
    TYPE("type"),
    PRIORITY("priority");

    private final String key;

    PromotionSortingKey(String key) {
        this.key = key;
    }


    public static PromotionSortingKey getByPromotionSortingKey(String text) {
        for (PromotionSortingKey sortingKey : PromotionSortingKey.values()) {
            if (sortingKey.getKey().equals(text)) {
                return sortingKey;
            }
        }
        // Unlike the other lookups there is no UNKNOWN constant, so unmatched or null text returns
        // null and callers must check for it.
        return null;
    }

    public String getKey() {
        return key;
    }

}

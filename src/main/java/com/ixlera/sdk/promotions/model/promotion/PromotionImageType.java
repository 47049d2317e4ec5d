/*
 * Maps image type strings from the API to constants, with UNKNOWN for unmatched text.
 */
package com.ixlera.sdk.promotions.model.promotion;

public enum PromotionImageType {

    /**
     * These API names are lowercase while UNKNOWN's is uppercase, and matching is exact, so
     * "IMAGE" resolves to UNKNOWN and contains("image") is true.
     */
    IMAGE("image"),
    THUMBNAIL("thumbnail"),
    LARGE("large"),
    UNKNOWN("UNKNOWN"); // Returned when no constant matches

    private final String apiName;

    PromotionImageType(String apiName) {
        this.apiName = apiName;
    }

    public static boolean contains(String apiName) {
        return !getByApiName(apiName).equals(PromotionImageType.UNKNOWN);
    }

    public static PromotionImageType getByApiName(String apiName) {
        for (PromotionImageType mType : PromotionImageType.values()) {
            if (mType.getApiName().equals(apiName)) {
                return mType;
            }
        }
        return PromotionImageType.UNKNOWN;
    }

    public String getApiName() {
        return apiName;
    }
}

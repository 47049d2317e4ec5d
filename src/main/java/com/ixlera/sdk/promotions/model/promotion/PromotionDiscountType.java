/*
 * Maps discount type strings from the API to constants, with UNKNOWN for unmatched text.
 */
package com.ixlera.sdk.promotions.model.promotion;

public enum PromotionDiscountType {

    NONE("NONE"),
    PERCENT("PERCENT"),
    AMOUNT("AMOUNT"),
    MULTIBUY("MULTIBUY"),
    /**
     * The API spelling starts with a digit, which a Java identifier cannot, so the constant name
     * differs: getByApiName("2_FOR_1") returns TWO_FOR_ONE, while "TWO_FOR_ONE" returns UNKNOWN.
     */
    TWO_FOR_ONE("2_FOR_1"),
    POINTS("POINTS"),
    UNKNOWN("UNKNOWN"); // Returned when no constant matches

    private final String apiName;

    PromotionDiscountType(String apiName) {
        this.apiName = apiName;
    }

    public static boolean contains(String apiName) {
        return !getByApiName(apiName).equals(PromotionDiscountType.UNKNOWN);
    }

    public static PromotionDiscountType getByApiName(String apiName) {
        for (PromotionDiscountType mType : PromotionDiscountType.values()) {
            if (mType.getApiName().equals(apiName)) {
                return mType;
            }
        }
        return PromotionDiscountType.UNKNOWN;
    }

    public String getApiName() {
        return apiName;
    }
}

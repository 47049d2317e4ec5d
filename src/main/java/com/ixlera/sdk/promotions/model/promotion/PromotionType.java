/*
 * Maps promotion type strings from the API to constants, with UNKNOWN for unmatched text.
 */
package com.ixlera.sdk.promotions.model.promotion;

public enum PromotionType {

    GENERAL("GENERAL"),
    CUSTOM("CUSTOM"),
    MEMBERS_ONLY("MEMBERS_ONLY"),
    UNKNOWN("UNKNOWN"); // Returned when no constant matches

    private final String type;

    PromotionType(String type) {
        this.type = type;
    }

    public static boolean contains(String type) {
        return !getByPromotionType(type).equals(PromotionType.UNKNOWN);
    }

    /**
     * Example: "MEMBERS_ONLY" gives MEMBERS_ONLY, but "members_only" or "MEMBERS ONLY" give
     * UNKNOWN, since the match is exact and case-sensitive.
     */
    public static PromotionType getByPromotionType(String type) {
        for (PromotionType promotionType : PromotionType.values()) {
            if (promotionType.getType().equals(type)) {
                return promotionType;
            }
        }
        return PromotionType.UNKNOWN;
    }

    public String getType() {
        return type;
    }
}

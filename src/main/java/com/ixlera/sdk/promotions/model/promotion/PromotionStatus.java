/*
 * Maps promotion status strings from the API to constants, with UNKNOWN for unmatched text.
 */
package com.ixlera.sdk.promotions.model.promotion;

public enum PromotionStatus {

    ASSIGNED("ASSIGNED"),
    ACTIVE("ACTIVE"),
    REDEEMED("REDEEMED"),
    UNKNOWN("UNKNOWN"); // Returned when no constant matches

    private final String status;

    PromotionStatus(String status) {
        this.status = status;
    }

    public static boolean contains(String status) {
        return !getByPromotionStatus(status).equals(PromotionStatus.UNKNOWN);
    }

    /**
     * Compares each name exactly with equals, so a null argument never matches and falls through
     * to UNKNOWN. For the same reason, contains rejects the literal "UNKNOWN" as well as unmatched
     * text.
     */
    public static PromotionStatus getByPromotionStatus(String text) {
        for (PromotionStatus promotionStatus : PromotionStatus.values()) {
            if (promotionStatus.getStatus().equals(text)) {
                return promotionStatus;
            }
        }
        return PromotionStatus.UNKNOWN;
    }

    public String getStatus() {
        return status;
    }
}

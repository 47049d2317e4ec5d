/*
 * Maps the profile promotion status strings of the API to constants, falling back to UNKNOWN for
 * any text that matches none.
 */
package com.ixlera.sdk.promotions.model.promotion;

public enum ProfilePromotionStatus {

    DRAFT("DRAFT"),
    PUBLISH("PUBLISH"),
    HIDDEN("HIDDEN"),
    UNKNOWN("UNKNOWN"); // Returned when no constant matches

    private final String apiName;

    ProfilePromotionStatus(String apiName) {
        this.apiName = apiName;
    }

    public static boolean contains(String apiName) {
        return !getByApiName(apiName).equals(UNKNOWN);
    }

    /**
     * The scan is exact and case-sensitive, so null or "draft" yields UNKNOWN. Because UNKNOWN's
     * own name is "UNKNOWN", contains("UNKNOWN") is false.
     */
    public static ProfilePromotionStatus getByApiName(String apiName) {
        for (ProfilePromotionStatus mStatus : values()) {
            if (mStatus.getApiName().equals(apiName)) {
                return mStatus;
            }
        }
        return UNKNOWN;
    }

    public String getApiName() {
        return apiName;
    }
}

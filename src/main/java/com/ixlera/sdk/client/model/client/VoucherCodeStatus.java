package com.ixlera.sdk.client.model.client;

/**
 * Types of voucher code status.
 */
@SuppressWarnings("unused")
public enum VoucherCodeStatus {

    /**
     * code type assigned
     */
    ASSIGNED("ASSIGNED"),
    /**
     * code type unassigned
     */
    UNASSIGNED("UNASSIGNED"),
    /**
     * code type redeemed
     */
    REDEEMED("REDEEMED"),
    /**
     * code type cancelled
     */
    CANCELED("CANCELED");

    /**
     * The wire string. For every constant it equals the constant's own name.
     */
    private final String code;

    VoucherCodeStatus(String code) {
        this.code = code;
    }

    /**
     * Gets the {@code VoucherCodeStatus} object representing code type.
     *
     * @param code The code's type.
     * @return The {@code VoucherCodeStatus} object, or {@code null} if none matches.
     */
    public static VoucherCodeStatus getStatus(String code) {
        // Matching is exact and case-sensitive. A null or unknown code matches no constant, so the
        // method returns null.
        for (VoucherCodeStatus status : VoucherCodeStatus.values()) {
            if(status.getStatus().equals(code)){
                return status;
            }
        }

        return null;
    }

    /**
     * Gets the code type.
     *
     * @return The code type.
     */
    public String getStatus() {
        return code;
    }

}

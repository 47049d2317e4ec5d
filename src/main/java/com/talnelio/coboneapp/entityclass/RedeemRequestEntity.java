/*
 * Carries a redeem request's fields as text: deal id, external voucher code, counter, code, ccv
 * and merchant verification code. Each has a getter and a setter, and nothing is checked.
 */
package com.talnelio.coboneapp.entityclass;

public class RedeemRequestEntity {

    String dealId;
    String externalVoucherCode;
    /**
     * Kept as a String rather than a number, so any arithmetic or comparison needs parsing by the
     * caller, and leading zeros or empty text pass through unchanged.
     */
    String counter;
    String code;
    String ccv;
    String merchantVerificationCode;

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getExternalVoucherCode() {
        return externalVoucherCode;
    }

    public void setExternalVoucherCode(String externalVoucherCode) {
        this.externalVoucherCode = externalVoucherCode;
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCcv() {
        return ccv;
    }

    public void setCcv(String ccv) {
        this.ccv = ccv;
    }

    public String getMerchantVerificationCode() {
        return merchantVerificationCode;
    }

    public void setMerchantVerificationCode(String merchantVerificationCode) {
        this.merchantVerificationCode = merchantVerificationCode;
    }
}

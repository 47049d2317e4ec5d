/*
 * Holds a payment summary as nine strings plus lists of PaymentMethodEntity, PurchaseEntity and
 * ErrorEntity objects, exposed through plain getters and setters. No field has an initializer, so
 * every getter returns null until its setter is called.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentEntity implements Serializable {

    /**
     * The class does no arithmetic between these nine values: totalPayable is not derived from
     * creditUsed, promoDiscount or the other totals, so each must be set on its own.
     */
    String creditUsed,currency,donation,orderSHA,promoDiscount,purchaseOrderId,
            totalPayable,totalPayableWithoutCharge,totalPayableWithoutDiscount;

    /**
     * These accessors come before their field's declaration; Java allows this, and they read the
     * paymentMethodEntities field declared below.
     */
    public ArrayList<PaymentMethodEntity> getPaymentMethodEntities() {
        return paymentMethodEntities;
    }

    public void setPaymentMethodEntities(ArrayList<PaymentMethodEntity> paymentMethodEntities) {
        this.paymentMethodEntities = paymentMethodEntities;
    }

    /**
     * This stays null until setPaymentMethodEntities runs. The setter keeps the caller's list
     * reference, so later changes to that list show through the getter.
     */
    ArrayList<PaymentMethodEntity> paymentMethodEntities;



    ArrayList<PurchaseEntity> purchaseEntities;
    /**
     * A null list here differs from an empty one; calling size() on it before setErrorEntities has
     * run throws NullPointerException.
     */
    ArrayList<ErrorEntity> errorEntities;


    public String getCreditUsed() {
        return creditUsed;
    }

    public void setCreditUsed(String creditUsed) {
        this.creditUsed = creditUsed;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDonation() {
        return donation;
    }

    public void setDonation(String donation) {
        this.donation = donation;
    }

    public String getOrderSHA() {
        return orderSHA;
    }

    public void setOrderSHA(String orderSHA) {
        this.orderSHA = orderSHA;
    }

    public String getPromoDiscount() {
        return promoDiscount;
    }

    public void setPromoDiscount(String promoDiscount) {
        this.promoDiscount = promoDiscount;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }



    public ArrayList<PurchaseEntity> getPurchaseEntities() {
        return purchaseEntities;
    }

    public void setPurchaseEntities(ArrayList<PurchaseEntity> purchaseEntities) {
        this.purchaseEntities = purchaseEntities;
    }

    public String getTotalPayable() {
        return totalPayable;
    }

    public void setTotalPayable(String totalPayable) {
        this.totalPayable = totalPayable;
    }

    public String getTotalPayableWithoutCharge() {
        return totalPayableWithoutCharge;
    }

    public void setTotalPayableWithoutCharge(String totalPayableWithoutCharge) {
        this.totalPayableWithoutCharge = totalPayableWithoutCharge;
    }

    public String getTotalPayableWithoutDiscount() {
        return totalPayableWithoutDiscount;
    }

    public void setTotalPayableWithoutDiscount(String totalPayableWithoutDiscount) {
        this.totalPayableWithoutDiscount = totalPayableWithoutDiscount;
    }

    public ArrayList<ErrorEntity> getErrorEntities() {
        return errorEntities;
    }

    public void setErrorEntities(ArrayList<ErrorEntity> errorEntities) {
        this.errorEntities = errorEntities;
    }
}

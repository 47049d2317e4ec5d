/*
 * Holds one cart result as plain fields with getters and setters: a list of deals, a list of
 * errors, a donation object, and the gift flag, currency and amount values kept as strings with no
 * parsing or checks. Nothing is computed here. Every getter returns the stored reference and every
 * setter replaces it, so callers share the same list instances. Every field starts as null until
 * set.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance succeeds only if the deal, donation and error objects it holds
 * are serializable as well, because implementing Serializable here does not ensure that for them.
 */
public class CartResponseEntity implements Serializable
{
    ArrayList<CartDealEntity> cartDealEntities;
    /**
     * Amounts and the gift flag stay as raw text, so a value like "12.50" is never converted and
     * any arithmetic or comparison is left to the caller.
     */
    String isGift, currency, promoDiscount, totalCredit,
            totalPayableWithoutDiscount, totalPayable;
    CartDonationEntity cartDonationEntity;
    ArrayList<ErrorEntity> errorEntities;

    public CartDonationEntity getCartDonationEntity() {
        return cartDonationEntity;
    }

    public void setCartDonationEntity(CartDonationEntity cartDonationEntity) {
        this.cartDonationEntity = cartDonationEntity;
    }

    public String getIsGift() {
        return isGift;
    }

    public void setIsGift(String isGift) {
        this.isGift = isGift;
    }

    public String getTotalPayableWithoutDiscount() {
        return totalPayableWithoutDiscount;
    }

    public void setTotalPayableWithoutDiscount(String totalPayableWithoutDiscount) {
        this.totalPayableWithoutDiscount = totalPayableWithoutDiscount;
    }

    public String getTotalPayable() {
        return totalPayable;
    }

    public void setTotalPayable(String totalPayable) {
        this.totalPayable = totalPayable;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
    /**
     * Returns the live list, not a copy, so adding to it changes this object. It is null until
     * set.
     */
    public ArrayList<CartDealEntity> getCartDealEntities() {
        return cartDealEntities;
    }

    public void setCartDealEntities(ArrayList<CartDealEntity> cartDealEntities) {
        this.cartDealEntities = cartDealEntities;
    }

    public ArrayList<ErrorEntity> getErrorEntities() {
        return errorEntities;
    }

    public void setErrorEntities(ArrayList<ErrorEntity> errorEntities) {
        this.errorEntities = errorEntities;
    }

    public String getPromoDiscount() {
        return promoDiscount;
    }

    public void setPromoDiscount(String promoDiscount) {
        this.promoDiscount = promoDiscount;
    }

    public String getTotalCredit() {
        return totalCredit;
    }

    public void setTotalCredit(String totalCredit) {
        this.totalCredit = totalCredit;
    }

    /**
     * Builds a debug string in which unset fields print as null and both lists print through each
     * element's own toString.
     */
    @Override
    public String toString() {
        return "CartResponseEntity{" +
                "cartDonationEntity=" + cartDonationEntity +
                ", isGift='" + isGift + '\'' +
                ", totalPayableWithoutDiscount='" + totalPayableWithoutDiscount + '\'' +
                ", totalPayable='" + totalPayable + '\'' +
                ", currency='" + currency + '\'' +
                ", promoDiscount='" + promoDiscount + '\'' +
                ", totalCredit='" + totalCredit + '\'' +
                ", cartDealEntities=" + cartDealEntities +
                ", errorEntities=" + errorEntities +
                '}';
    }
}

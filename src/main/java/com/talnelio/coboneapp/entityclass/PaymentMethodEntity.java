/*
 * One payment option: added charge, description, key, logo and title, its nested
 * PaymentDataEntity, and the string lists llAllowBin and llNotAllowBin. It is Serializable, so the
 * nested data, which is also Serializable, goes with it in a Bundle.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentMethodEntity implements Serializable {

    /**
     * The charge is a string; parse it before adding it to a total.
     */
    String addedCharge;
    String description;
    String key;
    String logo;
    String title;
    PaymentDataEntity paymentDataEntity;
    /**
     * Both lists are null until set, and the getters return the stored lists themselves.
     */
    ArrayList<String> llAllowBin;
    ArrayList<String> llNotAllowBin;

    public String getAddedCharge() {
        return addedCharge;
    }

    public void setAddedCharge(String addedCharge) {
        this.addedCharge = addedCharge;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PaymentDataEntity getPaymentDataEntity() {
        return paymentDataEntity;
    }

    public void setPaymentDataEntity(PaymentDataEntity paymentDataEntity) {
        this.paymentDataEntity = paymentDataEntity;
    }

    public ArrayList<String> getLlAllowBin() {
        return llAllowBin;
    }

    public void setLlAllowBin(ArrayList<String> llAllowBin) {
        this.llAllowBin = llAllowBin;
    }

    public ArrayList<String> getLlNotAllowBin() {
        return llNotAllowBin;
    }

    public void setLlNotAllowBin(ArrayList<String> llNotAllowBin) {
        this.llNotAllowBin = llNotAllowBin;
    }
}

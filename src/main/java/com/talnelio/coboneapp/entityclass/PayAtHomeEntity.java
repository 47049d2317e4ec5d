/*
 * Gathers the fields of a pay-at-home request: method, purchase order id, language, first and last
 * name, address, landmark, city, country, mobile, an order hash and two flags. It is not
 * Serializable.
 */
package com.talnelio.coboneapp.entityclass;

public class PayAtHomeEntity {

    String selected_method;
    String purchaseOrderId;
    String lang;
    String firstname;
    String lastname;
    String address;
    String landmark;
    String city;
    String country;
    String mobile;
    /**
     * Stored exactly as given; nothing in this class computes or checks it.
     */
    String order_sha;
    /**
     * Both flags are false until their setters run, and no getters are declared for them.
     */
    boolean isPlsEmail;
    boolean isTnC;

    public String getSelected_method() {
        return selected_method;
    }

    public void setSelected_method(String selected_method) {
        this.selected_method = selected_method;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrder_sha() {
        return order_sha;
    }

    public void setOrder_sha(String order_sha) {
        this.order_sha = order_sha;
    }

    /**
     * The setter keeps the field name's "Is" prefix, so the name is setIsPlsEmail rather than
     * setPlsEmail.
     */
    public void setIsPlsEmail(boolean isPlsEmail) {
        this.isPlsEmail = isPlsEmail;
    }

    public void setIsTnC(boolean isTnC) {
        this.isTnC = isTnC;
    }
}

/*
 * Gathers payment form input as fields with plain getters and setters and no validation: card
 * details, billing address, selected method, language, order id, a remember value and two consent
 * flags. Every value except the two flags is a string that starts as null. The flags are primitive
 * booleans that start false. Unlike the response types beside it, this class does not implement
 * Serializable.
 */
package com.talnelio.coboneapp.entityclass;

public class CreditCardEntity {
    /**
     * Only name has package access, while the other fields are private and reachable only through
     * the accessors.
     */
    String name;
    /**
     * Month and year are separate strings with no range check, so for example "13" as a month is
     * stored as given.
     */
    private String address, city, postal_no, street_no, card_number, cvc, month,year,card_type,selected_method,
            lang, purchaseOrderId, remME;
    /**
     * Primitive booleans, so an unset flag reads as false rather than null, unlike the Boolean
     * flags of CashEntity.
     */
    private boolean isPlsEmail, isTnC;

    public boolean isPlsEmail() {
        return isPlsEmail;
    }

    public void setIsPlsEmail(boolean isPlsEmail) {
        this.isPlsEmail = isPlsEmail;
    }

    public boolean isTnC() {
        return isTnC;
    }

    public void setIsTnC(boolean isTnC) {
        this.isTnC = isTnC;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostal_no() {
        return postal_no;
    }

    public void setPostal_no(String postal_no) {
        this.postal_no = postal_no;
    }

    public String getStreet_no() {
        return street_no;
    }

    public void setStreet_no(String street_no) {
        this.street_no = street_no;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCvc() {
        return cvc;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSelected_method() {
        return selected_method;
    }

    public void setSelected_method(String selected_method) {
        this.selected_method = selected_method;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getRemME() {
        return remME;
    }

    public void setRemME(String remME) {
        this.remME = remME;
    }
}

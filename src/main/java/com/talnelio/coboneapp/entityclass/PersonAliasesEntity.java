/*
 * Holds one saved card: alias id, alias, masked number, name on card, and expiry month and year,
 * all as strings, Serializable so it can be passed in a Bundle.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

/**
 * A saved card. toString() gives the masked card number, which the card spinner shows and
 * the payment screen reads back.
 */
public class PersonAliasesEntity implements Serializable {

    String personAliasId;
    String alias;
    String maskedCardNo;
    String nameOnCard;
    /**
     * Month and year are separate strings. Compared as text, "9" is greater than "12", so parse
     * them before checking expiry.
     */
    String expiryMonth;
    String expiryYear;

    public String getPersonAliasId() {
        return personAliasId;
    }

    public void setPersonAliasId(String personAliasId) {
        this.personAliasId = personAliasId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getMaskedCardNo() {
        return maskedCardNo;
    }

    public void setMaskedCardNo(String maskedCardNo) {
        this.maskedCardNo = maskedCardNo;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    @Override
    public String toString() {
        // If maskedCardNo is unset this returns null, and string concatenation with this object
        // then gives "null".
        return maskedCardNo;
    }
}

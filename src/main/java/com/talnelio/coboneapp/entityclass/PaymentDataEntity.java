/*
 * Holds the input for one payment method: the saved cards, merchant reference, alias action,
 * billing name and address fields, and the countries to choose from. Only the two lists have
 * getters, and it is Serializable so it travels inside PaymentMethodEntity.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The country list starts empty, since the parser sets it only when countries are present.
 */
public class PaymentDataEntity implements Serializable {

    /**
     * Unlike countryEntities, this list starts null, so readers must check for null before they
     * iterate.
     */
    ArrayList<PersonAliasesEntity> alpersonAliasesEntities;
    String merchant_reference;
    String alias_action;
    String firstName;
    String lastName;
    String address;
    String poBox;
    String country;
    String city;
    String contactNumber;
    /**
     * Calling setCountryEntities(null) replaces the empty default, and any later loop over it
     * throws NullPointerException.
     */
    ArrayList<CountryEntity> countryEntities = new ArrayList<CountryEntity>();

    public ArrayList<PersonAliasesEntity> getAlpersonAliasesEntities() {
        return alpersonAliasesEntities;
    }

    public void setAlpersonAliasesEntities(ArrayList<PersonAliasesEntity> alpersonAliasesEntities) {
        this.alpersonAliasesEntities = alpersonAliasesEntities;
    }

    /**
     * The reference and the billing fields below are setter-only strings, stored without checks.
     */
    public void setMerchant_reference(String merchant_reference) {
        this.merchant_reference = merchant_reference;
    }

    public void setAlias_action(String alias_action) {
        this.alias_action = alias_action;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPoBox(String poBox) {
        this.poBox = poBox;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public ArrayList<CountryEntity> getCountryEntities() {
        return countryEntities;
    }

    public void setCountryEntities(ArrayList<CountryEntity> countryEntities) {
        this.countryEntities = countryEntities;
    }
}

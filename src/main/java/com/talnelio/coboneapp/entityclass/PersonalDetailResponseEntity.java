/*
 * Holds a user profile reply: currency, email, names, gender, locale, address, city and country
 * slugs, contact number, landmark, PO box, saved cards and subscribed cities. Every field has a
 * getter and a setter except subscribedCitiesEntity, which has only a setter. The class is
 * Serializable, so the nested cards and cities must serialize too.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The saved-card list starts empty, since the parser sets it only when personAliases is present.
 */
public class PersonalDetailResponseEntity implements Serializable {

    String currency;
    String email;
    String firstName;
    String gender;
    String lastName;
    /**
     * Stored exactly as received; nothing here checks or normalizes it.
     */
    String locale;
    String address;
    String citySlug;
    String contactNumber;
    String countrySlug;
    String landmark;
    /**
     * Spelled pobox here but poBox in PaymentDataEntity, so the accessors have different names
     * when values are copied between the two classes.
     */
    String pobox;
    /**
     * Calling the setter with null replaces the empty default, and a later loop would then throw
     * NullPointerException.
     */
    ArrayList<PersonAliasesEntity> alpersonAliasesEntities = new ArrayList<PersonAliasesEntity>();
    /**
     * Null until setSubscribedCitiesEntity is called, and no getter is declared for it.
     */
    SubscribedCitiesEntity subscribedCitiesEntity;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCitySlug() {
        return citySlug;
    }

    public void setCitySlug(String citySlug) {
        this.citySlug = citySlug;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getCountrySlug() {
        return countrySlug;
    }

    public void setCountrySlug(String countrySlug) {
        this.countrySlug = countrySlug;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getPobox() {
        return pobox;
    }

    public void setPobox(String pobox) {
        this.pobox = pobox;
    }

    /**
     * Returns the list itself, so callers that add or remove cards change this object's list.
     */
    public ArrayList<PersonAliasesEntity> getAlpersonAliasesEntities() {
        return alpersonAliasesEntities;
    }

    public void setAlpersonAliasesEntities(ArrayList<PersonAliasesEntity> alpersonAliasesEntities) {
        this.alpersonAliasesEntities = alpersonAliasesEntities;
    }

    public void setSubscribedCitiesEntity(SubscribedCitiesEntity subscribedCitiesEntity) {
        this.subscribedCitiesEntity = subscribedCitiesEntity;
    }
}

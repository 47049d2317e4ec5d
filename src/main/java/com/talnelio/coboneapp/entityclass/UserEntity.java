/*
 * A user profile as one Serializable object: identity, login data, roles, newsletter choice,
 * postal and contact details, country and city slugs, language, currency, reminder code and person
 * id. Every field is a String, a String list or a boolean, so Java serialization of the whole
 * object can succeed. Setters store exactly what they get, with no validation.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

public class UserEntity implements Serializable {

    /**
     * Separate from personId below; nothing here links or compares the two values.
     */
    String id;
    String name;
    String surname;
    String email;
    String password;
    String accessToken;
    /**
     * Has a setter but no getter; setRoles keeps the caller's list itself rather than a copy, so
     * later changes to that list show up here.
     */
    ArrayList<String> roles;
    /**
     * A primitive, so it is false until set and never null, unlike the String fields;
     * UDF.getNewsLetterValue reads it through isSubscribedForNewsLetter.
     */
    boolean subscribedForNewsLetter;
    String gender;
    String address;
    String landmark;
    String pobox;
    String countrySlug;
    /**
     * Held as given; UDF.getLabelName takes the city slug from preferences, not from this field.
     */
    String citySlug;
    String contactNumber;
    /**
     * Held as given; UDF.getAppLanguageCode reads the language from preferences, not from this
     * field.
     */
    String language;
    /**
     * Write-only here: setCurrency exists, but there is no getter.
     */
    String currency;
    String passwordReminderCode;
    String personId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRoles(ArrayList<String> roles) {
        this.roles = roles;
    }

    public boolean isSubscribedForNewsLetter() {
        return subscribedForNewsLetter;
    }

    public void setSubscribedForNewsLetter(boolean subscribedForNewsLetter) {
        this.subscribedForNewsLetter = subscribedForNewsLetter;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public String getPobox() {
        return pobox;
    }

    public void setPobox(String pobox) {
        this.pobox = pobox;
    }

    public String getCountrySlug() {
        return countrySlug;
    }

    public void setCountrySlug(String countrySlug) {
        this.countrySlug = countrySlug;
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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPasswordReminderCode() {
        return passwordReminderCode;
    }

    public void setPasswordReminderCode(String passwordReminderCode) {
        this.passwordReminderCode = passwordReminderCode;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}

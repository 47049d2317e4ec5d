package com.ixlera.sdk.client.model.client;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.core.types.model.Sex;

import java.util.Set;

/**
 * The class providing information for registering a new client.
 */
@SuppressWarnings("unused")
public final class RegisterClient extends BaseClient {

    /**
     * Serialized under "password" next to the inherited fields. Fields that are never set stay
     * null, and Gson by default leaves them out of the JSON.
     */
    @SerializedName("password")
    private String password;

    /**
     * Returns the set client's Email.
     *
     * @return The client's Email.
     */
    public String getEmail() {
        return this.email;
    }

    /**
     * Sets the address of a client.
     *
     * @param address The client's address to be set.
     * @return {@code this} object.
     */
    public RegisterClient setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * Sets the agreements of a client.
     *
     * @param agreements The {@code Agreements} object representing client's agreements.
     * @return {@code this} object.
     * @see Agreements
     */
    public RegisterClient setAgreements(Agreements agreements) {
        this.agreements = agreements;

        return this;
    }

    /**
     * Sets user-defined attributes. Reserved field names are rejected.
     *
     * @param attributes user-defined attributes
     * @return {@code this} object.
     */
    public RegisterClient setAttributes(Attributes attributes) {
        // attributes must not be null. All of its property keys are checked before anything is
        // stored.
        Set<String> keyAttributes = attributes.getProperties().keySet();

        // Each key is compared with each reserved name, ignoring case, so "Email" or "EMAIL" is
        // rejected just like "email".
        for (String key: reservedKeys) {
            for (String keyAttr: keyAttributes) {
                if (keyAttr.equalsIgnoreCase(key)) {
                    // The throw happens before the assignment, so attributes set earlier stay as
                    // they were.
                    throw new IllegalArgumentException("Key name\"" + keyAttr + "\" is reserved key");
                }
            }
        }

        // Stores the map that getProperties() returns, as it is.
        this.attributes = attributes.getProperties();
        return this;
    }

    /**
     * Sets the city of a client.
     *
     * @param city The client's city to be set.
     * @return {@code this} object.
     */
    public RegisterClient setCity(String city) {
        this.city = city;
        return this;
    }

    /**
     * Sets the company (organization) name of a client.
     *
     * @param company The company name to be set.
     * @return {@code this} object.
     */
    public RegisterClient setCompany(String company) {
        this.company = company;
        return this;
    }

    /**
     * Sets the country code of a client.
     *
     * @param countryCode The country code to be set.
     * @return {@code this} object.
     */
    public RegisterClient setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    /**
     * Sets the custom id of a client.
     *
     * @param customId The custom id to be set.
     * @return {@code this} object.
     */
    public RegisterClient setCustomId(String customId) {
        this.customId = customId;
        return this;
    }

    /**
     * Sets the email of a client.
     *
     * @param email The email to be set.
     * @return {@code this} object.
     */
    public RegisterClient setEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * Sets the first name of a client.
     *
     * @param firstName The first name to be set.
     * @return {@code this} object.
     */
    public RegisterClient setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    /**
     * Sets the last name of a client.
     *
     * @param lastName The last name to be set.
     * @return {@code this} object.
     */
    public RegisterClient setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    /**
     * Sets the password of a client.
     *
     * @param password The password to be set.
     * @return {@code this} object.
     */
    public RegisterClient setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Sets the phone number of a client.
     *
     * @param phone The phone number to be set.
     * @return {@code this} object.
     */
    public RegisterClient setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * Sets the province of a client.
     *
     * @param province The province to be set.
     * @return {@code this} object.
     */
    public RegisterClient setProvince(String province) {
        this.province = province;
        return this;
    }

    /**
     * Sets the sex of a client.
     *
     * @param sex The client's sex to be set.
     * @return {@code this} object.
     * @see Sex
     */
    public RegisterClient setSex(Sex sex) {
        // sex must not be null. The string from getSex() is what gets serialized, not the enum
        // constant.
        this.sex = sex.getSex();
        return this;
    }

    /**
     * Sets client's UUID.
     *
     * @param uuid The UUID to set.
     */
    public void setUuid(String uuid) {
        // Unlike the other setters this returns nothing, so it cannot be chained.
        this.uuid = uuid;
    }

    /**
     * Sets zip code of a client.
     *
     * @param zipCode The zip code to be set.
     * @return {@code this} object.
     */
    public RegisterClient setZipCode(String zipCode) {
        this.zipCode = zipCode;
        return this;
    }

}

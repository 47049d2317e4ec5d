/*
 * Builds an account update by setting only the fields the caller supplies. Every setter returns
 * this, so calls chain, e.g. new UpdateAccountInformation().setCity(...).setZipCode(...).
 * setAttributes is the one setter that validates its input; the others assign values as given.
 */
package com.ixlera.sdk.client.model;

import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;
import com.ixlera.sdk.core.types.model.Sex;

import java.util.Set;

public final class UpdateAccountInformation extends AccountInformation {

    public UpdateAccountInformation setAddress(String address) {
        this.address = address;
        return this;
    }

    public UpdateAccountInformation setAgreements(Agreements agreements) {
        this.agreements = agreements;
        return this;
    }

    public UpdateAccountInformation setAnonymous(Boolean anonymous) {
        this.anonymous = anonymous;
        return this;
    }

    /**
     * Checks every key of the supplied attributes against reservedKeys before anything is
     * assigned, so a rejected call leaves the previous attributes in place. Matching ignores case:
     * a key "Email" equals "email" and throws IllegalArgumentException naming "Email". A null
     * attributes argument fails with NullPointerException at getProperties.
     */
    public UpdateAccountInformation setAttributes(Attributes attributes) {

        Set<String> set = attributes.getProperties().keySet();

        for (String reservedKey : reservedKeys) {
            for (String entry : set) {
                if (entry.equalsIgnoreCase(reservedKey)) {
                    throw new IllegalArgumentException("Key name\"" + entry + "\" is reserved key");
                }
            }
        }

        // Assigns the map returned by getProperties, only after every key has passed the check.
        this.attributes = attributes.getProperties();
        return this;


    }

    public UpdateAccountInformation setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    /**
     * Stored as given; no date format is checked here.
     */
    public UpdateAccountInformation setBirthDate(String birthDate) {

        this.birthDate = birthDate;
        return this;
    }

    public UpdateAccountInformation setCity(String city) {
        this.city = city;
        return this;
    }

    public UpdateAccountInformation setCompany(String company) {
        this.company = company;
        return this;
    }

    public UpdateAccountInformation setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public UpdateAccountInformation setCustomId(String customId) {
        this.customId = customId;
        return this;
    }

    public UpdateAccountInformation setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public UpdateAccountInformation setEmail(String email) {
        this.email = email;
        return this;
    }

    public UpdateAccountInformation setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public UpdateAccountInformation setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    /**
     * Writes the phone field, which is serialized under the key "phone" whatever the setter is
     * called.
     */
    public UpdateAccountInformation setPhoneNumber(String phone) {
        this.phone = phone;
        return this;
    }

    public UpdateAccountInformation setProvince(String province) {
        this.province = province;
        return this;
    }

    /**
     * Stores the string form from sex.getSex(), so this overload and setSex(String) fill the same
     * field. A null Sex throws NullPointerException.
     */
    public UpdateAccountInformation setSex(Sex sex) {
        this.sex = sex.getSex();
        return this;
    }

    public UpdateAccountInformation setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public UpdateAccountInformation setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public UpdateAccountInformation setZipCode(String zipCode) {
        this.zipCode = zipCode;
        return this;
    }
}

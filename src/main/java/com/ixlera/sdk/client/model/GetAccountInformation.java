/*
 * Read-only view of an account as the account service returns it. It adds the numeric client id
 * and the last activity date to the shared fields and exposes every field through getters, with no
 * setters.
 */
package com.ixlera.sdk.client.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.core.types.model.Sex;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class GetAccountInformation extends AccountInformation implements Serializable {

    /**
     * A primitive long, so a response without clientId leaves it at 0.
     */
    @SerializedName("clientId")
    private long clientId;
    @SerializedName("lastActivityDate")
    private Date lastActivityDate;

    public String getAddress() {
        return address;
    }

    public Agreements getAgreements() {
        return agreements;
    }

    /**
     * May be null when the response omits the flag.
     */
    public Boolean getAnonymous() {
        return anonymous;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this object.
     */
    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCity() {
        return city;
    }

    public long getClientId() {
        return clientId;
    }

    public String getCompany() {
        return company;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCustomId() {
        return customId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public Date getLastActivityDate() {
        return lastActivityDate;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Converts the stored string through Sex.getSex on each call. UpdateAccountInformation writes
     * this same string field through either of its setSex overloads.
     */
    public Sex getSex() {
        return Sex.getSex(sex);
    }

    public List<String> getTags() {
        return tags;
    }

    public String getUuid() {
        return uuid;
    }

    public String getZipCode() {
        return zipCode;
    }
}

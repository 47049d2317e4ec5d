/*
 * Holds the client profile fields shared by client request models, each mapped to its JSON key
 * through Gson's SerializedName. The fields are package-private, so subclasses in this package,
 * such as RegisterClient, fill them through their own setters.
 */
package com.ixlera.sdk.client.model.client;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

abstract class BaseClient {

    @SerializedName("email")
    String email;

    @SerializedName("customId")
    String customId;

    @SerializedName("firstName")
    String firstName;

    @SerializedName("lastName")
    String lastName;

    @SerializedName("uuid")
    String uuid;

    @SerializedName("sex")
    String sex;

    @SerializedName("phone")
    String phone;

    @SerializedName("agreements")
    Agreements agreements;

    @SerializedName("city")
    String city;

    @SerializedName("company")
    String company;

    @SerializedName("address")
    String address;

    @SerializedName("zipCode")
    String zipCode;

    @SerializedName("province")
    String province;

    @SerializedName("countryCode")
    String countryCode;

    @SerializedName("attributes")
    HashMap<String, String> attributes;

    /**
     * These are names that user-defined attribute keys may not take. RegisterClient.setAttributes
     * checks each key against every entry, ignoring case, and throws IllegalArgumentException on a
     * match, so "EMAIL" is rejected as well.
     */
    protected final static String[] reservedKeys =
            new String[]{"clientId", "lastActivityDate", "email", "phone", "customId", "firstName", "lastName",
                    "displayName", "uuid", "avatarUrl", "birthDate", "company", "city", "address", "zipCode", "phone",
                    "province", "countryCode", "sex", "agreements", "attributes", "tags"};
}

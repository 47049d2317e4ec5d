/*
 * Holds the profile fields shared by the account read and update models, each bound to a JSON key
 * by Gson's @SerializedName. The fields are package-private, so GetAccountInformation reads them
 * and UpdateAccountInformation writes them directly. Being abstract, the class is used only
 * through its subclasses.
 */
package com.ixlera.sdk.client.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.client.model.client.Agreements;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

abstract class AccountInformation implements Serializable {

    /**
     * Lists the same 20 names as the serialized keys below. UpdateAccountInformation.setAttributes
     * rejects any custom attribute key that matches one of them, ignoring case, so an attribute
     * can't take the name of a built-in field.
     */
    static final String[] reservedKeys = new String[]{
            "email",
            "phone",
            "customId",
            "uuid",
            "firstName",
            "lastName",
            "displayName",
            "company",
            "address",
            "city",
            "province",
            "zipCode",
            "countryCode",
            "birthDate",
            "sex",
            "avatarUrl",
            "anonymous",
            "agreements",
            "attributes",
            "tags"
    };

    @SerializedName("email")
    String email;
    @SerializedName("phone")
    String phone;
    @SerializedName("customId")
    String customId;
    @SerializedName("uuid")
    String uuid;
    @SerializedName("firstName")
    String firstName;
    @SerializedName("lastName")
    String lastName;
    @SerializedName("displayName")
    String displayName;
    @SerializedName("company")
    String company;
    @SerializedName("address")
    String address;
    @SerializedName("city")
    String city;
    @SerializedName("province")
    String province;
    @SerializedName("zipCode")
    String zipCode;
    @SerializedName("countryCode")
    String countryCode;
    @SerializedName("birthDate")
    String birthDate;
    @SerializedName("sex")
    String sex;
    @SerializedName("avatarUrl")
    String avatarUrl;
    /**
     * Boxed, so it can stay null, which is distinct from false.
     */
    @SerializedName("anonymous")
    Boolean anonymous;
    @SerializedName("agreements")
    Agreements agreements;
    @SerializedName("attributes")
    HashMap<String, String> attributes;
    @SerializedName("tags")
    List<String> tags;
}

/*
 * One venue of a deal: city, latitude, longitude, name, street number, post code, sort order and
 * street, all as strings, Serializable so a venue list can be passed between screens.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class DetailVenuesEntity implements Serializable {

    String city;
    /**
     * Coordinates are strings. Double.parseDouble throws NullPointerException on null and
     * NumberFormatException on "", so parse them only after checking both.
     */
    String latitude;
    String longitude;
    String name;
    String number;
    String postCode;
    /**
     * sortOrder has a setter but no getter. It is a string, so sorting by it as text would put
     * "10" before "2".
     */
    String sortOrder;
    String street;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}

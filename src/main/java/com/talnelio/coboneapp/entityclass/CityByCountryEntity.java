/*
 * One city of a country list: code, currency, name and slug as strings. It is Serializable for
 * passing between screens, and only the currency and slug can be read back through getters.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class CityByCountryEntity implements Serializable {

    String code;
    String currency;
    String name;
    String slug;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}

package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One country with its cities. toString() gives the title, which the country spinners show
 * and read back.
 */
public class CountryEntity implements Serializable {

    String slug;
    String title;
    ArrayList<CityEntity> cities;

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<CityEntity> getCities() {
        return cities;
    }

    public void setCities(ArrayList<CityEntity> cities) {
        this.cities = cities;
    }

    @Override
    public String toString() {
        return title;
    }
}

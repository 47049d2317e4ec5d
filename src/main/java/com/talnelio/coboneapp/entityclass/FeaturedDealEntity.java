/*
 * Bundles a code and a language string with lists of CityEntity, VerticalEntity and DealEntity
 * objects. Getters hand back the stored references and setters replace them, with no copying or
 * checks.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

public class FeaturedDealEntity implements Serializable {

    /**
     * Both strings start empty, so their getters return "" rather than null before any setter
     * runs.
     */
    String code="",lang="";
    /**
     * The three lists have no initializer and stay null until their setters are called.
     */
    ArrayList<CityEntity> cityEntities;
    ArrayList<VerticalEntity> verticalEntities;
    ArrayList<DealEntity> dealEntities;



    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public ArrayList<CityEntity> getCityEntities() {
        return cityEntities;
    }

    public void setCityEntities(ArrayList<CityEntity> cityEntities) {
        this.cityEntities = cityEntities;
    }

    public ArrayList<VerticalEntity> getVerticalEntities() {
        return verticalEntities;
    }

    public void setVerticalEntities(ArrayList<VerticalEntity> verticalEntities) {
        this.verticalEntities = verticalEntities;
    }

    public ArrayList<DealEntity> getDealEntities() {
        return dealEntities;
    }

    public void setDealEntities(ArrayList<DealEntity> dealEntities) {
        this.dealEntities = dealEntities;
    }
}

/*
 * Holds one city record as plain string fields plus one nested object, each reached through a
 * matching getter and setter with no checks or conversion. Flag-like values such as active,
 * hideDealCounter and validCity are stored as text, so callers decide how to read them. Every
 * field starts as null until its setter is called. Because the class is Serializable, serializing
 * an instance also needs the nested object to be serializable.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class CityBySlugEntity implements Serializable
{
    /**
     * Kept as text rather than boolean, and nothing here parses it, so a value like "1" or "true"
     * reaches callers unchanged.
     */
    String active;

    String cssPath;

    String facebookPageId;

    String googlePlusId;

    String hideDealCounter;

    String id;

    String instagramId;

    /**
     * Both vertical markers are free-form strings like vertical below, and no rule here keeps them
     * consistent with each other.
     */
    String isDestinationsVertical;

    String isPromotionVertical;

    String name;

    String parentSlug;

    String pinterestId;

    /**
     * slug and parentSlug are independent strings, and nothing in this class links one record to
     * another through them.
     */
    String slug;

    String template;

    String twitterAccount;

    String validCity;

    String vertical;

    /**
     * The only non-string field. Its getter hands back the stored reference itself, so changes
     * made through it are seen by every holder of this object.
     */
    CityByCountryEntity cityByCountryEntity;

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getCssPath() {
        return cssPath;
    }

    public void setCssPath(String cssPath) {
        this.cssPath = cssPath;
    }

    public String getFacebookPageId() {
        return facebookPageId;
    }

    public void setFacebookPageId(String facebookPageId) {
        this.facebookPageId = facebookPageId;
    }

    public String getGooglePlusId() {
        return googlePlusId;
    }

    public void setGooglePlusId(String googlePlusId) {
        this.googlePlusId = googlePlusId;
    }

    public String getHideDealCounter() {
        return hideDealCounter;
    }

    public void setHideDealCounter(String hideDealCounter) {
        this.hideDealCounter = hideDealCounter;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstagramId() {
        return instagramId;
    }

    public void setInstagramId(String instagramId) {
        this.instagramId = instagramId;
    }

    public String getIsDestinationsVertical() {
        return isDestinationsVertical;
    }

    public void setIsDestinationsVertical(String isDestinationsVertical) {
        this.isDestinationsVertical = isDestinationsVertical;
    }

    public String getIsPromotionVertical() {
        return isPromotionVertical;
    }

    public void setIsPromotionVertical(String isPromotionVertical) {
        this.isPromotionVertical = isPromotionVertical;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentSlug() {
        return parentSlug;
    }

    public void setParentSlug(String parentSlug) {
        this.parentSlug = parentSlug;
    }

    public String getPinterestId() {
        return pinterestId;
    }

    public void setPinterestId(String pinterestId) {
        this.pinterestId = pinterestId;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTwitterAccount() {
        return twitterAccount;
    }

    public void setTwitterAccount(String twitterAccount) {
        this.twitterAccount = twitterAccount;
    }

    public String getValidCity() {
        return validCity;
    }

    public void setValidCity(String validCity) {
        this.validCity = validCity;
    }

    public String getVertical() {
        return vertical;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }

    public CityByCountryEntity getCityByCountryEntity() {
        return cityByCountryEntity;
    }

    public void setCityByCountryEntity(CityByCountryEntity cityByCountryEntity) {
        this.cityByCountryEntity = cityByCountryEntity;
    }
}

/*
 * The deal inside an order: saved amount and percent, city slug, start and end dates, id, image,
 * slug, title and a paper flag, all strings. It is Serializable so it travels with its
 * OrderEntity.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class OrderDealEntity implements Serializable {

    String amountSaved;
    String citySlug;
    /**
     * Dates are kept exactly as given, so any comparison should parse them instead of comparing
     * the text.
     */
    String endDate;
    String id;
    String image;
    String percentAmountSaved;
    String slug;
    String startDate;
    String title;
    /**
     * A string, not a boolean. Boolean.parseBoolean reads anything other than "true" (any case) as
     * false, including null.
     */
    String requirePaper;

    public void setAmountSaved(String amountSaved) {
        this.amountSaved = amountSaved;
    }

    public String getCitySlug() {
        return citySlug;
    }

    public void setCitySlug(String citySlug) {
        this.citySlug = citySlug;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPercentAmountSaved(String percentAmountSaved) {
        this.percentAmountSaved = percentAmountSaved;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRequirePaper() {
        return requirePaper;
    }

    public void setRequirePaper(String requirePaper) {
        this.requirePaper = requirePaper;
    }
}

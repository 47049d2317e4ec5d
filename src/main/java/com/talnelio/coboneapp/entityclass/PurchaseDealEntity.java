/*
 * Describes a purchased deal by id, slug, title, option title and its DealCategoryEntity. Every
 * field has a setter, and every field except the option title has a getter.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class PurchaseDealEntity implements Serializable {

    String id;
    String optionTitle;
    String slug;
    String title;
    /**
     * This is a non-transient field of a Serializable class, so DealCategoryEntity must itself be
     * Serializable, or writing a filled object throws NotSerializableException.
     */
    DealCategoryEntity dealCategoryEntity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOptionTitle(String optionTitle) {
        this.optionTitle = optionTitle;
    }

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

    public DealCategoryEntity getDealCategoryEntity() {
        return dealCategoryEntity;
    }

    public void setDealCategoryEntity(DealCategoryEntity dealCategoryEntity) {
        this.dealCategoryEntity = dealCategoryEntity;
    }
}

/*
 * Carries one cart line between screens: deal id, city slug, option and deal titles, quantities,
 * prices, a sum, the image, the slug and the venues, all kept as the strings they were given. The
 * class is Serializable so it can go into an Intent or a Bundle.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

public class CartDealEntity implements Serializable {

    String id;
    String citySlug;
    String optionTitle;
    String title;
    /**
     * Quantities and prices are strings, so callers must parse them before doing arithmetic or
     * comparing them. As text, "10" sorts before "2".
     */
    String quantity;
    String price;
    String oldPrice;
    String sum;
    String image;
    String slug;
    /**
     * These limits are strings too; each one stays null until its setter runs.
     */
    String availableQuantity;
    String minQuantity;
    /**
     * ArrayList serializes, but each VenueEntity in it must also be serializable, or writing this
     * object throws NotSerializableException. The list is null until set.
     */
    ArrayList<VenueEntity> venueEntities;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCitySlug() {
        return citySlug;
    }

    public void setCitySlug(String citySlug) {
        this.citySlug = citySlug;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    public void setOptionTitle(String optionTitle) {
        this.optionTitle = optionTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getAvailableQuantity() {
        return availableQuantity;
    }

    public void setAvailableQuantity(String availableQuantity) {
        this.availableQuantity = availableQuantity;
    }

    public String getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(String minQuantity) {
        this.minQuantity = minQuantity;
    }

    public ArrayList<VenueEntity> getVenueEntities() {
        return venueEntities;
    }

    public void setVenueEntities(ArrayList<VenueEntity> venueEntities) {
        this.venueEntities = venueEntities;
    }
}

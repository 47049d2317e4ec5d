/*
 * Holds one deal's summary as a mutable, Serializable bean: flags as primitive booleans, text and
 * prices as strings, plus nested category, location list, scaled-image and time-left objects.
 * Values go in through setters and come out through getters with no conversion or checks. toString
 * yields the short title. Unlike DealDetailEntity, the flags here are real booleans and the prices
 * default to "" instead of "0".
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The class declares no serialVersionUID, so the id Java computes changes whenever the field set
 * changes. Serialized copies from a different shape then fail to deserialize.
 */
public class DealEntity implements Serializable{

    /**
     * Primitive booleans get Java's default of false, so an unfilled deal reads as inactive, not
     * sold out and not saved. They can never be null.
     */
    boolean active, hasExternalVoucherCodes;
    boolean hideCounter, hideTimer, hideValidity;
    boolean isBundle, isDiscountVisible, isEndingSoon;
    boolean isNewArrival, isSaved, isTopSeller, soldOut;
    /**
     * Text fields start as "" so getters return an empty string, not null, until a setter stores
     * something else.
     */
    String citySlug = "", merchantName = "", cleanImgUrl = "", currency = "", dealPriority = "", endDate = "", id = "", image = "";
    /**
     * Prices default to "" here, not "0". A caller parsing an unset price would hit
     * NumberFormatException, because Double.parseDouble("") throws.
     */
    String imgUrl = "", oldPrice = "", price = "";
    String shortTitle = "", sideDealTitle = "", slug = "", startDate = "",  tagLine = "", title = "", totalBought= "";
    /**
     * Nested objects and the location list are created eagerly, so their getters return non-null
     * values on a fresh instance. The all-lowercase field names carry into the accessor names,
     * such as getDealcategoryentity.
     */
    DealCategoryEntity dealcategoryentity = new DealCategoryEntity();
    ArrayList<DealLocationEntity> deallocationentity = new ArrayList<>();
    DealScaledImagesEntity dealscaledImagesentity = new DealScaledImagesEntity();
    DealTimeLeftEntity dealtimeLeftentity = new DealTimeLeftEntity();

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isHasExternalVoucherCodes() {
        return hasExternalVoucherCodes;
    }

    public void setHasExternalVoucherCodes(boolean hasExternalVoucherCodes) {
        this.hasExternalVoucherCodes = hasExternalVoucherCodes;
    }

    public boolean isHideCounter() {
        return hideCounter;
    }

    public void setHideCounter(boolean hideCounter) {
        this.hideCounter = hideCounter;
    }

    public boolean isHideTimer() {
        return hideTimer;
    }

    public void setHideTimer(boolean hideTimer) {
        this.hideTimer = hideTimer;
    }

    public boolean isHideValidity() {
        return hideValidity;
    }

    public void setHideValidity(boolean hideValidity) {
        this.hideValidity = hideValidity;
    }

    public boolean isBundle() {
        return isBundle;
    }

    /**
     * The setter is named setIsBundle while the getter is isBundle. Code calling these by name, by
     * hand or by reflection, must use these exact spellings.
     */
    public void setIsBundle(boolean bundle) {
        isBundle = bundle;
    }

    public boolean isDiscountVisible() {
        return isDiscountVisible;
    }

    public void setIsDiscountVisible(boolean discountVisible) {
        isDiscountVisible = discountVisible;
    }

    public boolean isEndingSoon() {
        return isEndingSoon;
    }

    public void setIsEndingSoon(boolean endingSoon) {
        isEndingSoon = endingSoon;
    }

    public boolean isNewArrival() {
        return isNewArrival;
    }

    public void setIsNewArrival(boolean newArrival) {
        isNewArrival = newArrival;
    }

    public boolean isTopSeller() {
        return isTopSeller;
    }

    public void setIsTopSeller(boolean topSeller) {
        isTopSeller = topSeller;
    }

    public boolean isSoldOut() {
        return soldOut;
    }

    public void setSoldOut(boolean soldOut) {
        this.soldOut = soldOut;
    }

    public String getCitySlug() {
        return citySlug;
    }

    public void setCitySlug(String citySlug) {
        this.citySlug = citySlug;
    }

    public String getCleanImgUrl() {
        return cleanImgUrl;
    }

    public void setCleanImgUrl(String cleanImgUrl) {
        this.cleanImgUrl = cleanImgUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDealPriority() {
        return dealPriority;
    }

    public void setDealPriority(String dealPriority) {
        this.dealPriority = dealPriority;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getSideDealTitle() {
        return sideDealTitle;
    }

    public void setSideDealTitle(String sideDealTitle) {
        this.sideDealTitle = sideDealTitle;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTagLine() {
        return tagLine;
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotalBought() {
        return totalBought;
    }

    public void setTotalBought(String totalBought) {
        this.totalBought = totalBought;
    }

    /**
     * isSaved has no counterpart in DealDetailEntity. It is only a per-instance flag, and nothing
     * in this class stores or restores it beyond Java serialization of the object.
     */
    public boolean isSaved() {
        return isSaved;
    }

    public void setIsSaved(boolean saved) {
        isSaved = saved;
    }

    public DealCategoryEntity getDealcategoryentity() {
        return dealcategoryentity;
    }

    public void setDealcategoryentity(DealCategoryEntity dealcategoryentity) {
        this.dealcategoryentity = dealcategoryentity;
    }

    /**
     * Returns the stored list itself, so edits through the returned reference change this deal's
     * locations.
     */
    public ArrayList<DealLocationEntity> getDeallocationentity() {
        return deallocationentity;
    }

    public void setDeallocationentity(ArrayList<DealLocationEntity> deallocationentity) {
        this.deallocationentity = deallocationentity;
    }

    public DealScaledImagesEntity getDealscaledImagesentity() {
        return dealscaledImagesentity;
    }

    public void setDealscaledImagesentity(DealScaledImagesEntity dealscaledImagesentity) {
        this.dealscaledImagesentity = dealscaledImagesentity;
    }

    public DealTimeLeftEntity getDealtimeLeftentity() {
        return dealtimeLeftentity;
    }

    public void setDealtimeLeftentity(DealTimeLeftEntity dealtimeLeftentity) {
        this.dealtimeLeftentity = dealtimeLeftentity;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    /**
     * String conversion of a deal, via concatenation or String.valueOf, shows only the short
     * title. It is "" on a fresh instance and null if setShortTitle(null) was called.
     */
    @Override
    public String toString(){
        return shortTitle;
    }

}

/*
 * Holds every attribute of one deal's detail view as a mutable, Serializable bean. Scalar values
 * are kept as strings, with two booleans and nested objects and lists for category, locations,
 * bundle options, merchant, scaled images, time left, venues and errors. Data goes in only through
 * the setters or direct field access from the same package, and comes out through the getters; no
 * method checks, converts or derives anything. Every field starts non-null, so a fresh instance
 * can be read without null checks until a setter stores null. Getters return the stored objects
 * themselves, so changing a returned list or nested object changes this entity.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The class declares no serialVersionUID, so Java computes one from the class shape. Adding,
 * removing or retyping a field therefore changes that id, and bytes serialized from the earlier
 * shape will fail to deserialize.
 */
public class DealDetailEntity implements Serializable {

    /**
     * Fields have package-private access, so classes in this package can read and write them
     * directly and skip the setters. Text fields start as "" so that getters return an empty value
     * instead of null on an unfilled instance.
     */
    String active = "", bundledWith = "", merchantName = "", citySlug = "", claimDays = "", claimEndDate = "", claimStartDate = "";
    String cleanImgUrl = "", conditions = "", currency = "", dealPriority = "", endDate = "", hasExternalVoucherCodes = "";
    String hideCounter = "", hideTimer = "", hideValidity = "", highlights = "", id = "", image = "", imgUrl = "";
    /**
     * These flags are held as strings, not booleans, and nothing here interprets them. Any
     * true/false meaning is decided by the caller's comparison, and the "" default matches neither
     * of two literal values a caller might test for.
     */
    String isBundle = "", isDealBundleMain = "", isEndingSoon = "", isLocationSpecific = "";
    /**
     * oldPrice and price default to "0" rather than "". If a caller parses them, an unset instance
     * yields 0: Double.parseDouble("0") gives 0.0, while Double.parseDouble("") would throw
     * NumberFormatException.
     */
    String isNewArrival = "", isTopSeller = "", longDescription = "", oldPrice = "0", price = "0";
    /**
     * quantity also defaults to "0" so that parsing it on an unset instance gives 0.
     * shortDescription starts as "" like the other text fields.
     */
    String quantity = "0", shortDescription = "";
    String shortTitle = "", sideDealTitle = "", slug = "", startDate = "", tagLine = "", title = "", totalBought = "";
    /**
     * discount is stored as given and is not computed from price and oldPrice. Setting a new price
     * leaves discount unchanged, so both must be updated together by whoever fills this bean.
     */
    String discount = "";
    /**
     * One of only two real boolean fields here; like any Java boolean it would be false even
     * without the initializer.
     */
    boolean isDiscountVisible = false;
    String maxVouchers = "", optionTitle = "", minVouchers = "";
    /**
     * Unlike the string-typed flags above, soldOut is a primitive boolean and can never be null or
     * empty.
     */
    boolean soldOut = false;
    /**
     * Nested single objects are created eagerly, so getters never return null on a new instance. A
     * setter can still replace them with null.
     */
    DealCategoryEntity dealCategoryEntity = new DealCategoryEntity();
    /**
     * Collections start as empty ArrayLists, so a caller can iterate or add to them at once.
     * Iterating an unset list yields nothing rather than failing.
     */
    ArrayList<String> imageslist = new ArrayList<>();
    ArrayList<DealLocationEntity> dealLocationEntity = new ArrayList<>();
    ArrayList<DetailBundleWithEntity> detailBundleWithEntity = new ArrayList<>();
    DetailMerchantEntity detailMerchantEntity = new DetailMerchantEntity();
    DealScaledImagesEntity dealScaledImagesEntity = new DealScaledImagesEntity();
    DealTimeLeftEntity dealTimeLeftEntity = new DealTimeLeftEntity();
    /**
     * Two independent venue lists. Nothing in this class fills, sorts or syncs the second from the
     * first, so adding to one leaves the other unchanged.
     */
    ArrayList<DetailVenuesEntity> detailVenuesEntities = new ArrayList<>();
    ArrayList<DetailVenuesEntity> detailSortedVenuesEntities = new ArrayList<>();
    /**
     * Error entries travel in the same object as the deal data. The list is empty unless a setter
     * or same-package code fills it.
     */
    ArrayList<ErrorEntity> errorEntities = new ArrayList<>();


    /**
     * minVouchers and maxVouchers default to "" while quantity defaults to "0". Neither setter
     * checks that the minimum is not above the maximum.
     */
    public String getMinVouchers() {
        return minVouchers;
    }

    public void setMinVouchers(String minVouchers) {
        this.minVouchers = minVouchers;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getBundledWith() {
        return bundledWith;
    }

    public void setBundledWith(String bundledWith) {
        this.bundledWith = bundledWith;
    }

    public String getCitySlug() {
        return citySlug;
    }

    public void setCitySlug(String citySlug) {
        this.citySlug = citySlug;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getClaimDays() {
        return claimDays;
    }

    public void setClaimDays(String claimDays) {
        this.claimDays = claimDays;
    }

    public String getClaimEndDate() {
        return claimEndDate;
    }

    public void setClaimEndDate(String claimEndDate) {
        this.claimEndDate = claimEndDate;
    }

    public String getClaimStartDate() {
        return claimStartDate;
    }

    public void setClaimStartDate(String claimStartDate) {
        this.claimStartDate = claimStartDate;
    }

    public String getCleanImgUrl() {
        return cleanImgUrl;
    }

    public void setCleanImgUrl(String cleanImgUrl) {
        this.cleanImgUrl = cleanImgUrl;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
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

    public String getHasExternalVoucherCodes() {
        return hasExternalVoucherCodes;
    }

    public void setHasExternalVoucherCodes(String hasExternalVoucherCodes) {
        this.hasExternalVoucherCodes = hasExternalVoucherCodes;
    }

    public String getHideCounter() {
        return hideCounter;
    }

    public void setHideCounter(String hideCounter) {
        this.hideCounter = hideCounter;
    }

    public String getHideTimer() {
        return hideTimer;
    }

    public void setHideTimer(String hideTimer) {
        this.hideTimer = hideTimer;
    }

    public String getHideValidity() {
        return hideValidity;
    }

    public void setHideValidity(String hideValidity) {
        this.hideValidity = hideValidity;
    }

    public String getHighlights() {
        return highlights;
    }

    public void setHighlights(String highlights) {
        this.highlights = highlights;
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

    public String getIsBundle() {
        return isBundle;
    }

    public void setIsBundle(String isBundle) {
        this.isBundle = isBundle;
    }

    public String getIsDealBundleMain() {
        return isDealBundleMain;
    }

    public void setIsDealBundleMain(String isDealBundleMain) {
        this.isDealBundleMain = isDealBundleMain;
    }

    /**
     * Under JavaBeans naming this getter and setDiscountVisible expose a property called
     * discountVisible, not isDiscountVisible. Any reflection-based mapper will see that name.
     */
    public boolean isDiscountVisible() {
        return isDiscountVisible;
    }

    public void setDiscountVisible(boolean discountVisible) {
        isDiscountVisible = discountVisible;
    }

    public String getIsEndingSoon() {
        return isEndingSoon;
    }

    public void setIsEndingSoon(String isEndingSoon) {
        this.isEndingSoon = isEndingSoon;
    }

    public String getIsLocationSpecific() {
        return isLocationSpecific;
    }

    public void setIsLocationSpecific(String isLocationSpecific) {
        this.isLocationSpecific = isLocationSpecific;
    }

    public String getIsNewArrival() {
        return isNewArrival;
    }

    public void setIsNewArrival(String isNewArrival) {
        this.isNewArrival = isNewArrival;
    }

    public String getIsTopSeller() {
        return isTopSeller;
    }

    public void setIsTopSeller(String isTopSeller) {
        this.isTopSeller = isTopSeller;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    /**
     * oldPrice and price are independent strings; no method here relates them or checks that one
     * is above the other.
     */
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

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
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

    public String getMaxVouchers() {
        return maxVouchers;
    }

    public void setMaxVouchers(String maxVouchers) {
        this.maxVouchers = maxVouchers;
    }

    public boolean isSoldOut() {
        return soldOut;
    }

    public void setSoldOut(boolean soldOut) {
        this.soldOut = soldOut;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    public void setOptionTitle(String optionTitle) {
        this.optionTitle = optionTitle;
    }

    public DealCategoryEntity getDealCategoryEntity() {
        return dealCategoryEntity;
    }

    public void setDealCategoryEntity(DealCategoryEntity dealCategoryEntity) {
        this.dealCategoryEntity = dealCategoryEntity;
    }

    /**
     * The list returned is the stored list itself, not a copy, so calls such as add or clear on it
     * modify this entity.
     */
    public ArrayList<String> getImageslist() {
        return imageslist;
    }

    /**
     * Stores the given list by reference with no null check. Passing null replaces the empty
     * default, and later callers of the getter then receive null.
     */
    public void setImageslist(ArrayList<String> imageslist) {
        this.imageslist = imageslist;
    }

    public ArrayList<DealLocationEntity> getDealLocationEntity() {
        return dealLocationEntity;
    }

    public void setDealLocationEntity(ArrayList<DealLocationEntity> dealLocationEntity) {
        this.dealLocationEntity = dealLocationEntity;
    }

    public ArrayList<DetailBundleWithEntity> getDetailBundleWithEntity() {
        return detailBundleWithEntity;
    }

    public void setDetailBundleWithEntity(ArrayList<DetailBundleWithEntity> detailBundleWithEntity) {
        this.detailBundleWithEntity = detailBundleWithEntity;
    }

    /**
     * merchantName (a plain string) and this nested merchant object are kept separately; setting
     * one does not update the other.
     */
    public DetailMerchantEntity getDetailMerchantEntity() {
        return detailMerchantEntity;
    }

    public void setDetailMerchantEntity(DetailMerchantEntity detailMerchantEntity) {
        this.detailMerchantEntity = detailMerchantEntity;
    }

    public DealScaledImagesEntity getDealScaledImagesEntity() {
        return dealScaledImagesEntity;
    }

    public void setDealScaledImagesEntity(DealScaledImagesEntity dealScaledImagesEntity) {
        this.dealScaledImagesEntity = dealScaledImagesEntity;
    }

    public DealTimeLeftEntity getDealTimeLeftEntity() {
        return dealTimeLeftEntity;
    }

    public void setDealTimeLeftEntity(DealTimeLeftEntity dealTimeLeftEntity) {
        this.dealTimeLeftEntity = dealTimeLeftEntity;
    }

    public ArrayList<DetailVenuesEntity> getDetailVenuesEntities() {
        return detailVenuesEntities;
    }

    public void setDetailVenuesEntities(ArrayList<DetailVenuesEntity> detailVenuesEntities) {
        this.detailVenuesEntities = detailVenuesEntities;
    }

    /**
     * This returns the stored list as-is. Any ordering it has comes from whoever set or filled it,
     * since this class never sorts it.
     */
    public ArrayList<DetailVenuesEntity> getDetailSortedVenuesEntities() {
        return detailSortedVenuesEntities;
    }

    public void setDetailSortedVenuesEntities(ArrayList<DetailVenuesEntity> detailSortedVenuesEntities) {
        this.detailSortedVenuesEntities = detailSortedVenuesEntities;
    }

    public ArrayList<ErrorEntity> getErrorEntities() {
        return errorEntities;
    }

    public void setErrorEntities(ArrayList<ErrorEntity> errorEntities) {
        this.errorEntities = errorEntities;
    }

    /**
     * merchantName is read here as a standalone string, independent of the nested merchant object.
     */
    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}

/*
 * Holds one recommended product as Gson reads it from JSON, with plain getters and setters for
 * each field. Each field takes the value of the JSON key named in its @SerializedName. Prices stay
 * as strings here, so any parsing or formatting happens in the code that reads them. The list
 * fields keep the references they are given, with no copying on either side.
 */
package com.ixlera.sdk.content.model.recommendation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.content.model.BaseModel;

import java.util.List;

public class Recommendation extends BaseModel {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("brand")
    @Expose
    private String brand;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("productRetailerPartNo")
    @Expose
    private String productRetailerPartNo;
    /**
     * The price fields keep the raw JSON strings; nothing here keeps effectivePrice consistent
     * with priceValue or salePriceValue.
     */
    @SerializedName("effectivePrice")
    @Expose
    private String effectivePrice;
    @SerializedName("priceCurrency")
    @Expose
    private String priceCurrency;
    @SerializedName("priceValue")
    @Expose
    private String priceValue;
    @SerializedName("salePriceValue")
    @Expose
    private String salePriceValue;
    @SerializedName("imageLink")
    @Expose
    private String imageLink;
    @SerializedName("link")
    @Expose
    private String link;
    /**
     * The lists start as null and stay null unless the JSON supplies the key or a setter is
     * called, so readers must handle null as well as empty lists.
     */
    @SerializedName("sizes")
    @Expose
    private List<String> sizes = null;
    @SerializedName("additionalImageLinks")
    @Expose
    private List<String> additionalImageLinks = null;
    /**
     * Attributes beyond the named fields, each read from one element of the JSON array as a
     * RecommendationAtribute.
     */
    @SerializedName("customAttributes")
    @Expose
    private List<RecommendationAtribute> customAttributes = null;

    public List<String> getAdditionalImageLinks() {
        return additionalImageLinks;
    }

    public String getBrand() {
        return brand;
    }

    public String getCategory() {
        return category;
    }

    public String getColor() {
        return color;
    }

    /**
     * Returns the stored list itself, so changes a caller makes are seen by this object.
     */
    public List<RecommendationAtribute> getCustomAttributes() {
        return customAttributes;
    }

    public String getDescription() {
        return description;
    }

    public String getEffectivePrice() {
        return effectivePrice;
    }

    public String getGender() {
        return gender;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getLink() {
        return link;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public String getPriceValue() {
        return priceValue;
    }

    public String getProductRetailerPartNo() {
        return productRetailerPartNo;
    }

    public String getSalePriceValue() {
        return salePriceValue;
    }

    public List<String> getSizes() {
        return sizes;
    }

    public String getTitle() {
        return title;
    }

    public void setAdditionalImageLinks(List<String> additionalImageLinks) {
        this.additionalImageLinks = additionalImageLinks;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Stores the given reference without copying; passing null clears the attributes.
     */
    public void setCustomAttributes(List<RecommendationAtribute> customAttributes) {
        this.customAttributes = customAttributes;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEffectivePrice(String effectivePrice) {
        this.effectivePrice = effectivePrice;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public void setPriceValue(String priceValue) {
        this.priceValue = priceValue;
    }

    public void setProductRetailerPartNo(String productRetailerPartNo) {
        this.productRetailerPartNo = productRetailerPartNo;
    }

    public void setSalePriceValue(String salePriceValue) {
        this.salePriceValue = salePriceValue;
    }

    /**
     * Like the other list setters, keeps the caller's list as it is.
     */
    public void setSizes(List<String> sizes) {
        this.sizes = sizes;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

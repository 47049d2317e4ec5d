/*
 * Holds one bundle option of a deal as a mutable, Serializable bean. Prices, quantities and
 * voucher limits are kept as strings, alongside sold-out and discount-visibility flags and an int
 * counter of the quantity selected. The setters store values as given with no checks, so the
 * voucher limits and the selected count are not enforced against each other here.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class DetailBundleWithEntity implements Serializable {

    /**
     * Every string starts as "", including the numeric-looking ones. A caller parsing an unset
     * price or limit would hit NumberFormatException from Integer.parseInt("").
     */
    String id = "", quantity = "", sideTitle = "", price = "", currency = "", oldPrice = "", maxVoucher = "", maxVoucherCustomer = "", minVoucher = "", discount = "";
    /**
     * soldOut has no initializer but, as a primitive boolean, still starts false, the same as
     * isDiscountVisible.
     */
    boolean soldOut, isDiscountVisible = false;
    /**
     * The selected count is a real int starting at 0, unlike the string quantity and voucher
     * fields. Its setter accepts any int, negatives included, and nothing here bounds it by
     * minVoucher, maxVoucher or maxVoucherCustomer.
     */
    int totalSelectedQuantity = 0;
    /**
     * optionSlug defaults to "" like the other strings, so it reads as empty, not null, until set.
     */
    String optionSlug = "";

    public String getOptionSlug() {
        return optionSlug;
    }

    public void setOptionSlug(String optionSlug) {
        this.optionSlug = optionSlug;
    }

    /**
     * Under JavaBeans naming this getter and setDiscountVisible expose a property called
     * discountVisible.
     */
    public boolean isDiscountVisible() {
        return isDiscountVisible;
    }

    public void setDiscountVisible(boolean discountVisible) {
        isDiscountVisible = discountVisible;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the current counter value. A caller adding one to the selection must read it, add,
     * and write it back through the setter, since no increment method exists.
     */
    public int getTotalSelectedQuantity() {
        return totalSelectedQuantity;
    }

    public void setTotalSelectedQuantity(int totalSelectedQuantity) {
        this.totalSelectedQuantity = totalSelectedQuantity;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getSideTitle() {
        return sideTitle;
    }

    public void setSideTitle(String sideTitle) {
        this.sideTitle = sideTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isSoldOut() {
        return soldOut;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getMaxVoucher() {
        return maxVoucher;
    }

    public void setMaxVoucher(String maxVoucher) {
        this.maxVoucher = maxVoucher;
    }

    public String getMaxVoucherCustomer() {
        return maxVoucherCustomer;
    }

    public void setMaxVoucherCustomer(String maxVoucherCustomer) {
        this.maxVoucherCustomer = maxVoucherCustomer;
    }

    public String getMinVoucher() {
        return minVoucher;
    }

    public void setMinVoucher(String minVoucher) {
        this.minVoucher = minVoucher;
    }

    public void setSoldOut(boolean soldOut) {
        this.soldOut = soldOut;
    }
}

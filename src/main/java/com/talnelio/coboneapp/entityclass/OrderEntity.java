/*
 * One order: amount, currency, created and paid dates, old and current price, id, purchase status
 * and total payable, with its deal and vouchers nested. It is Serializable as a whole, so the
 * nested deal and every voucher must also serialize, or writing the order throws
 * NotSerializableException.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderEntity implements Serializable {

    String amount;
    String currency;
    String dateCreated;
    String oldPrice;
    String id;
    String paidDate;
    /**
     * Prices are strings; comparing "9.5" and "10" as text puts "9.5" after "10", so parse them
     * before comparing.
     */
    String price;
    String purchaseStatus;
    String totalPayable;
    OrderDealEntity orderDealEntity;
    /**
     * Null until set; the getter returns the list itself, so edits made through it change this
     * order.
     */
    ArrayList<VoucherEntity> voucherEntities;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPurchaseStatus(String purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }

    public void setTotalPayable(String totalPayable) {
        this.totalPayable = totalPayable;
    }

    public OrderDealEntity getOrderDealEntity() {
        return orderDealEntity;
    }

    public void setOrderDealEntity(OrderDealEntity orderDealEntity) {
        this.orderDealEntity = orderDealEntity;
    }

    public ArrayList<VoucherEntity> getVoucherEntities() {
        return voucherEntities;
    }

    public void setVoucherEntities(ArrayList<VoucherEntity> voucherEntities) {
        this.voucherEntities = voucherEntities;
    }
}

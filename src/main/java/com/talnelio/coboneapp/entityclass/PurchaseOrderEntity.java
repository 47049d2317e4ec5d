/*
 * Groups an order's purchases, payment method, other details and error list with order-level text
 * fields such as currency, status and totals. The constructor creates the purchase list, payment
 * method and other-detail objects, and a field initializer creates the error list. So on a new
 * instance those four getters return objects rather than null, until a setter replaces them.
 * Getters hand out the stored references rather than copies, so adding to a returned list changes
 * this order directly.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

public class PurchaseOrderEntity implements Serializable {
	String id;
	String isCod;
	String methodIdentifier;
	String orderCurrency;
	String orderSHA;
	String purchaseOrderStatus;
	String totalPayable;
	String totalPayableUSD;
	String transactionReference;
	String message;
	String transactionPromoCode;

	public String getTransactionPromoCode() {
		return transactionPromoCode;
	}

	public void setTransactionPromoCode(String transactionPromoCode) {
		this.transactionPromoCode = transactionPromoCode;
	}

	/**
	 * It is declared after some accessors, but Java field position does not matter, and the
	 * constructor below fills it.
	 */
	ArrayList<PurchaseEntity> purchaseEntities;
	PaymentMethodEntity paymentMethodEntity;
	/**
	 * The initializer runs before the constructor body, so errors can be appended through
	 * getErrorEntities().add right after construction without a null check.
	 */
	ArrayList<ErrorEntity> errorEntities = new ArrayList<>();

	/**
	 * Creates empty containers so code reading a freshly built order can iterate purchases or read
	 * payment and other details without null checks. The String fields stay null.
	 */
	public PurchaseOrderEntity() {
		purchaseEntities = new ArrayList<PurchaseEntity>();
		paymentMethodEntity = new PaymentMethodEntity();
		otherDetailEntity = new OtherDetailEntity();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsCod() {
		return isCod;
	}

	public void setIsCod(String isCod) {
		this.isCod = isCod;
	}

	public String getMethodIdentifier() {
		return methodIdentifier;
	}

	public void setMethodIdentifier(String methodIdentifier) {
		this.methodIdentifier = methodIdentifier;
	}

	public String getOrderCurrency() {
		return orderCurrency;
	}

	public void setOrderCurrency(String orderCurrency) {
		this.orderCurrency = orderCurrency;
	}

	public String getOrderSHA() {
		return orderSHA;
	}

	public void setOrderSHA(String orderSHA) {
		this.orderSHA = orderSHA;
	}

	public String getPurchaseOrderStatus() {
		return purchaseOrderStatus;
	}

	public void setPurchaseOrderStatus(String purchaseOrderStatus) {
		this.purchaseOrderStatus = purchaseOrderStatus;
	}

	public String getTotalPayable() {
		return totalPayable;
	}

	public void setTotalPayable(String totalPayable) {
		this.totalPayable = totalPayable;
	}

	public String getTransactionReference() {
		return transactionReference;
	}

	public void setTransactionReference(String transactionReference) {
		this.transactionReference = transactionReference;
	}

	public ArrayList<PurchaseEntity> getPurchaseEntities() {
		return purchaseEntities;
	}

	/**
	 * Replaces the list reference without copying it. Passing null makes later getPurchaseEntities
	 * calls return null, undoing the constructor's empty list; the other object setters behave the
	 * same way.
	 */
	public void setPurchaseEntities(ArrayList<PurchaseEntity> purchaseEntities) {
		this.purchaseEntities = purchaseEntities;
	}

	public String getTotalPayableUSD() {
		return totalPayableUSD;
	}

	public void setTotalPayableUSD(String totalPayableUSD) {
		this.totalPayableUSD = totalPayableUSD;
	}

	public PaymentMethodEntity getPaymentMethodEntity() {
		return paymentMethodEntity;
	}

	public void setPaymentMethodEntity(PaymentMethodEntity paymentMethodEntity) {
		this.paymentMethodEntity = paymentMethodEntity;
	}

	/**
	 * Declared after the constructor yet still assigned there, since a Java field is visible to
	 * the whole class regardless of where it is declared.
	 */
	OtherDetailEntity otherDetailEntity;

	public OtherDetailEntity getOtherDetailEntity() {
		return otherDetailEntity;
	}

	public void setOtherDetailEntity(OtherDetailEntity otherDetailEntity) {
		this.otherDetailEntity = otherDetailEntity;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

    public ArrayList<ErrorEntity> getErrorEntities() {
        return errorEntities;
    }

    public void setErrorEntities(ArrayList<ErrorEntity> errorEntities) {
        this.errorEntities = errorEntities;
    }
}

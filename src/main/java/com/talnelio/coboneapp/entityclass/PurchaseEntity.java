/*
 * Holds one purchased line of an order as text fields plus a nested deal object, with a getter and
 * setter for each field and no logic of its own. Every value is a String, including prices, totals
 * and flags such as isGift, so callers parse or format values themselves. Nothing here checks
 * ranges or converts between the plain and USD-suffixed amounts. Every field is null until its
 * setter runs.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

/**
 * Java serialization of an instance succeeds only if the nested PurchaseDealEntity is serializable
 * too, because it is held in a non-transient field.
 */
public class PurchaseEntity implements Serializable {
	String id;
	String amount;
	String price;
	String paidByCredit;
	String totalPayable;
	String purchaseStatus;
	String promoDiscount;
	String methodIdentifier;
	/**
	 * Kept as a String rather than a boolean, so checking it means comparing text; the setter
	 * accepts any value, including null or empty.
	 */
	String isGift;
	String donationId;
	String donation;
	String cityName;
	String countryName;
	String transactionReference;
	PurchaseDealEntity purchaseDealEntity;
	/**
	 * Each USD-suffixed field sits beside a same-named plain field. The two are stored
	 * independently, so updating one leaves the other unchanged and nothing keeps them in step.
	 */
	String paidByCreditUSD;
	String priceUSD;
	String promoDiscountUSD;
	/**
	 * Five fields share one declaration. Like the others they are package-private, so classes in
	 * the same package can read or write them without going through the accessors.
	 */
	String shippingFees,shippingFeesUSD,totalPayableUSD,totalPrice,totalPriceUSD;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getDonation() {
		return donation;
	}

	public void setDonation(String donation) {
		this.donation = donation;
	}

	public String getDonationId() {
		return donationId;
	}

	public void setDonationId(String donationId) {
		this.donationId = donationId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsGift() {
		return isGift;
	}

	public void setIsGift(String isGift) {
		this.isGift = isGift;
	}

	public String getMethodIdentifier() {
		return methodIdentifier;
	}

	public void setMethodIdentifier(String methodIdentifier) {
		this.methodIdentifier = methodIdentifier;
	}

	public String getPaidByCredit() {
		return paidByCredit;
	}

	public void setPaidByCredit(String paidByCredit) {
		this.paidByCredit = paidByCredit;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPromoDiscount() {
		return promoDiscount;
	}

	public void setPromoDiscount(String promoDiscount) {
		this.promoDiscount = promoDiscount;
	}

	public String getPurchaseStatus() {
		return purchaseStatus;
	}

	public void setPurchaseStatus(String purchaseStatus) {
		this.purchaseStatus = purchaseStatus;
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

	/**
	 * Returns the stored reference, not a copy, so changes made to the returned deal also show in
	 * this purchase. It is null until setPurchaseDealEntity runs.
	 */
	public PurchaseDealEntity getPurchaseDealEntity() {
		return purchaseDealEntity;
	}

	public void setPurchaseDealEntity(PurchaseDealEntity purchaseDealEntity) {
		this.purchaseDealEntity = purchaseDealEntity;
	}


	public String getPaidByCreditUSD() {
		return paidByCreditUSD;
	}

	public void setPaidByCreditUSD(String paidByCreditUSD) {
		this.paidByCreditUSD = paidByCreditUSD;
	}

	public String getPriceUSD() {
		return priceUSD;
	}

	public void setPriceUSD(String priceUSD) {
		this.priceUSD = priceUSD;
	}

	public String getPromoDiscountUSD() {
		return promoDiscountUSD;
	}

	public void setPromoDiscountUSD(String promoDiscountUSD) {
		this.promoDiscountUSD = promoDiscountUSD;
	}

	public String getShippingFees() {
		return shippingFees;
	}

	public void setShippingFees(String shippingFees) {
		this.shippingFees = shippingFees;
	}

	public String getShippingFeesUSD() {
		return shippingFeesUSD;
	}

	public void setShippingFeesUSD(String shippingFeesUSD) {
		this.shippingFeesUSD = shippingFeesUSD;
	}

	public String getTotalPayableUSD() {
		return totalPayableUSD;
	}

	public void setTotalPayableUSD(String totalPayableUSD) {
		this.totalPayableUSD = totalPayableUSD;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getTotalPriceUSD() {
		return totalPriceUSD;
	}

	public void setTotalPriceUSD(String totalPriceUSD) {
		this.totalPriceUSD = totalPriceUSD;
	}
}

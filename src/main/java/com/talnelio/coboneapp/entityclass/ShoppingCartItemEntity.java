/*
 * Describes one cart line with text fields for title, option, quantity, price, currency, subtotal,
 * limits, location and slugs, plus a list of venues. Every String field starts as the empty string
 * and the venue list starts empty, so a fresh item returns "" or an empty list rather than null.
 * Quantities and prices are kept as text. Nothing here checks that itemQuantity lies between
 * minQuantity and maxQuantity, or that itemSubTotal matches price times quantity.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

public class ShoppingCartItemEntity implements Serializable {
	/**
	 * Several fields share each declaration, and each has its own "" initializer, so none is null
	 * unless a setter passes null.
	 */
	String itemTitle="", itemOptionTitle="", itemQuantity="", itemPrice="";
	String itemCurrency="", itemSubTotal="", locationId="";
	String pId="", pImage="", maxQuantity="";
	String itemCity="";

	String minQuantity="";
	String itemCitySlug="";

	/**
	 * These accessors come before the field they use. Java resolves the field anywhere in the
	 * class, and its "" initializer still runs at construction.
	 */
	public String getItemCatSlug() {
		return itemCatSlug;
	}

	public void setItemCatSlug(String itemCatSlug) {
		this.itemCatSlug = itemCatSlug;
	}

	String itemCatSlug="";

	public String getItemNameSlug() {
		return itemNameSlug;
	}

	public void setItemNameSlug(String itemNameSlug) {
		this.itemNameSlug = itemNameSlug;
	}

	String itemNameSlug="";

	public String getpImage() {
		return pImage;
	}

	public void setpImage(String pImage) {
		this.pImage = pImage;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getItemSubTotal() {
		return itemSubTotal;
	}

	public void setItemSubTotal(String itemSubTotal) {
		this.itemSubTotal = itemSubTotal;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemQuantity() {
		return itemQuantity;
	}

	public void setItemQuantity(String itemQuantity) {
		this.itemQuantity = itemQuantity;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getItemCurrency() {
		return itemCurrency;
	}

	public void setItemCurrency(String itemCurrency) {
		this.itemCurrency = itemCurrency;
	}

	public String getMaxQuantity() {
		return maxQuantity;
	}

	public void setMaxQuantity(String maxQuantity) {
		this.maxQuantity = maxQuantity;
	}

	public String getItemCity() {
		return itemCity;
	}

	public void setItemCity(String itemCity) {
		this.itemCity = itemCity;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getMinQuantity() {
		return minQuantity;
	}

	public void setMinQuantity(String minQuantity) {
		this.minQuantity = minQuantity;
	}

	public String getItemCitySlug() {
		return itemCitySlug;
	}

	public void setItemCitySlug(String itemCitySlug) {
		this.itemCitySlug = itemCitySlug;
	}

	public String getItemOptionTitle() {
		return itemOptionTitle;
	}

	public void setItemOptionTitle(String itemOptionTitle) {
		this.itemOptionTitle = itemOptionTitle;
	}

	/**
	 * getVenueEntities returns this same list instance, so adding venues through the getter
	 * changes the item. setVenueEntities swaps in the given reference without copying it.
	 */
	ArrayList<VenueEntity> venueEntities = new ArrayList<VenueEntity>();

	public ArrayList<VenueEntity> getVenueEntities() {
		return venueEntities;
	}

	public void setVenueEntities(ArrayList<VenueEntity> venueEntities) {
		this.venueEntities = venueEntities;
	}
}

/*
 * Holds a shopping cart: a list of item entities plus cart-wide text values for credit, location,
 * discount code and final total, each read and written through plain accessors. No field is
 * initialized, so the item list and every String are null until set. Callers must therefore check
 * the list before iterating over it.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

public class ShoppingCartEntity implements Serializable {
	String credit;
	ArrayList<ShoppingCartItemEntity> cartItemEntities;
	String location;
	String discountCode;

	String final_total;

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public ArrayList<ShoppingCartItemEntity> getCartItemEntities() {
		return cartItemEntities;
	}

	public void setCartItemEntities(
			ArrayList<ShoppingCartItemEntity> cartItemEntities) {
		this.cartItemEntities = cartItemEntities;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDiscountCode() {
		return discountCode;
	}

	public void setDiscountCode(String discountCode) {
		this.discountCode = discountCode;
	}

	public String getFinal_total() {
		return final_total;
	}

	public void setFinal_total(String final_total) {
		this.final_total = final_total;
	}
}

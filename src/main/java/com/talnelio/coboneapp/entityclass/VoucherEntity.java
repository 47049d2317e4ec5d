/*
 * Stores one voucher's id, its plain, encrypted and external codes, its status, claim start and
 * end, and date used, each as a String with a getter and setter. No field is initialized and no
 * method parses or checks the values. Dates and status therefore come back exactly as set, or null
 * when never set.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class VoucherEntity implements Serializable {
	/**
	 * All eight fields are declared in one statement. They are package-private, so classes in this
	 * package can also reach them directly.
	 */
	String id, encryptedVoucherCode, voucherCode, voucherStatus,
			externalVoucherCode, claimEnd, claimStart,dateUsed;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEncryptedVoucherCode() {
		return encryptedVoucherCode;
	}

	public void setEncryptedVoucherCode(String encryptedVoucherCode) {
		this.encryptedVoucherCode = encryptedVoucherCode;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public void setVoucherCode(String voucherCode) {
		this.voucherCode = voucherCode;
	}

	public String getVoucherStatus() {
		return voucherStatus;
	}

	public void setVoucherStatus(String voucherStatus) {
		this.voucherStatus = voucherStatus;
	}

	public String getExternalVoucherCode() {
		return externalVoucherCode;
	}

	public void setExternalVoucherCode(String externalVoucherCode) {
		this.externalVoucherCode = externalVoucherCode;
	}

	public String getClaimEnd() {
		return claimEnd;
	}

	public void setClaimEnd(String claimEnd) {
		this.claimEnd = claimEnd;
	}

	public String getClaimStart() {
		return claimStart;
	}

	public void setClaimStart(String claimStart) {
		this.claimStart = claimStart;
	}

	public String getDateUsed() {
		return dateUsed;
	}

	public void setDateUsed(String dateUsed) {
		this.dateUsed = dateUsed;
	}
}

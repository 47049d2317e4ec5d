/*
 * One transaction row, held entirely as text: credit, date, detail, expiration, type and expire
 * date. No value is parsed, so dates and amounts keep whatever format they were set in.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class TransactionsEntity implements Serializable {

    String credit;
    String date;
    String detail;
    String expiration;
    String type;
    /**
     * Kept apart from expiration and write-only here: it has a setter but no getter.
     */
    String expireDate;

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
}

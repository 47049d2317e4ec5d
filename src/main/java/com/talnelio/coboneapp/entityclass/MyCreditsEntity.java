/*
 * Carries a list of TransactionsEntity records plus eight text values, read and written only
 * through plain getters and setters.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCreditsEntity implements Serializable {

    /**
     * Starts as an empty list, so callers can iterate or add without a null check; the getter
     * returns null only after setAlTrasaction is given null.
     */
    ArrayList<TransactionsEntity> alTrasaction=new ArrayList<TransactionsEntity>();

    /**
     * Counts and totals are kept as text and default to "", so a caller converting them must
     * handle the empty case; for example, Integer.parseInt("") throws NumberFormatException.
     */
    String totalCreditPoints="",totalCredits="",currency="",totalCount="";
    /**
     * These four values are also plain strings. Nothing here advances currentOffset or links next
     * and prev, so each holds only what its setter last stored.
     */
    String currentMax="",currentOffset="",next="",prev="";

    public ArrayList<TransactionsEntity> getAlTrasaction() {
        return alTrasaction;
    }

    public void setAlTrasaction(ArrayList<TransactionsEntity> alTrasaction) {
        this.alTrasaction = alTrasaction;
    }

    public String getTotalCreditPoints() {
        return totalCreditPoints;
    }

    public void setTotalCreditPoints(String totalCreditPoints) {
        this.totalCreditPoints = totalCreditPoints;
    }

    public String getTotalCredits() {
        return totalCredits;
    }

    public void setTotalCredits(String totalCredits) {
        this.totalCredits = totalCredits;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getCurrentMax() {
        return currentMax;
    }

    public void setCurrentMax(String currentMax) {
        this.currentMax = currentMax;
    }

    public String getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(String currentOffset) {
        this.currentOffset = currentOffset;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getPrev() {
        return prev;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }
}

/*
 * Paging and heading data for a deal list: total count, page size, current offset, next and
 * previous links, title, description and city. Everything is stored as a string. Only
 * currentOffset and next have getters, so those two are the only values that can be read back
 * through this class.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class DealMetaEntity implements Serializable {

    String totalCount;
    String currentMax;
    /**
     * The offset is a string; parse it with Integer.parseInt before doing arithmetic, which throws
     * NumberFormatException on "" or null.
     */
    String currentOffset;
    String next;
    String prev;
    String title;
    String description;
    DealMetaCityEntity dealMetaCityEntity;

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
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

    public void setPrev(String prev) {
        this.prev = prev;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDealMetaCityEntity(DealMetaCityEntity dealMetaCityEntity) {
        this.dealMetaCityEntity = dealMetaCityEntity;
    }
}

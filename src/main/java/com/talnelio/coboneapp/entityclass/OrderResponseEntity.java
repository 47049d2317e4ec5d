/*
 * Pairs a list of OrderEntity objects with one DealMetaEntity. Both fields are null until their
 * setters run, and the getters return the stored references unchanged.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderResponseEntity implements Serializable {

    ArrayList<OrderEntity> orderEntities;
    DealMetaEntity dealMetaEntity;

    public ArrayList<OrderEntity> getOrderEntities() {
        return orderEntities;
    }

    public void setOrderEntities(ArrayList<OrderEntity> orderEntities) {
        this.orderEntities = orderEntities;
    }

    public DealMetaEntity getDealMetaEntity() {
        return dealMetaEntity;
    }

    public void setDealMetaEntity(DealMetaEntity dealMetaEntity) {
        this.dealMetaEntity = dealMetaEntity;
    }
}

/*
 * Groups one response: two separate DealEntity lists and one DealMetaEntity, all created empty so
 * getters never start with null. The two lists are distinct objects, so adding a deal to one does
 * not affect the other unless both setters were given the same list.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

public class DealResponseEntity implements Serializable{

    ArrayList<DealEntity> alDeals = new ArrayList<>();
    ArrayList<DealEntity> alAllDeals = new ArrayList<>();
    DealMetaEntity dealMetaEntity = new DealMetaEntity();

    public ArrayList<DealEntity> getAlAllDeals() {
        return alAllDeals;
    }

    public void setAlAllDeals(ArrayList<DealEntity> alAllDeals) {
        this.alAllDeals = alAllDeals;
    }

    public ArrayList<DealEntity> getAlDeals() {
        return alDeals;
    }

    public void setAlDeals(ArrayList<DealEntity> alDeals) {
        this.alDeals = alDeals;
    }

    public DealMetaEntity getDealMetaEntity() {
        return dealMetaEntity;
    }

    public void setDealMetaEntity(DealMetaEntity dealMetaEntity) {
        this.dealMetaEntity = dealMetaEntity;
    }
}

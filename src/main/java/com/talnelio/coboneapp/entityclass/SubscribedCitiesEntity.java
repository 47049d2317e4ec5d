/*
 * A Serializable holder for a single CityEntity, which can be set but not read here.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class SubscribedCitiesEntity implements Serializable {

    CityEntity cityEntity;

    public void setCityEntity(CityEntity cityEntity) {
        this.cityEntity = cityEntity;
    }
}

package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One city. toString() gives the name, which city spinners show and read back. The vertical
 * entity is pre-created so a push or deep link can fill in its ids; slug stays null until set.
 */
public class CityEntity implements Serializable {

    String id;
    String name;
    String slug;
    String pushMessage;
    VerticalEntity verticalEntity = new VerticalEntity();
    ArrayList<VerticalEntity> verticalEntities;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setPushMessage(String pushMessage) {
        this.pushMessage = pushMessage;
    }

    public VerticalEntity getVerticalEntity() {
        return verticalEntity;
    }

    public void setVerticalEntity(VerticalEntity verticalEntity) {
        this.verticalEntity = verticalEntity;
    }

    public void setVerticalEntities(ArrayList<VerticalEntity> verticalEntities) {
        this.verticalEntities = verticalEntities;
    }

    @Override
    public String toString() {
        return name;
    }
}

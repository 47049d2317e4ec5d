package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

/**
 * One venue of a cart deal. toString() gives the name, which the location spinner shows.
 */
public class VenueEntity implements Serializable {

    String id;
    String name;
    String selected;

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

    public void setSelected(String selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return name;
    }
}

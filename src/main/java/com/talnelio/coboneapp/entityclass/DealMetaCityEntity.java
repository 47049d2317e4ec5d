/*
 * A city's name and slug, nested in a deal list's meta data; it has setters only.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class DealMetaCityEntity implements Serializable {

    String name;
    String slug;

    public void setName(String name) {
        this.name = name;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}

/*
 * One deal category: id, slug and title as strings. Only the slug has a getter, and the class is
 * Serializable so it can travel in a Bundle.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class DealCategoryEntity implements Serializable {

    String id;
    String slug;
    String title;

    public void setId(String id) {
        this.id = id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

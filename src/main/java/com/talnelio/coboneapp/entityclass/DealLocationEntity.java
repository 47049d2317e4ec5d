package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

/**
 * Slug and title start as "", so readers can trim or compare them before a parser sets them.
 */
public class DealLocationEntity implements Serializable {

    String slug = "";
    String title = "";

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Holds a content string with its slug and title. It has setters only and is not Serializable.
 */
package com.talnelio.coboneapp.entityclass;

public class HTMLContentEntity {

    String content;
    String slug;
    String title;

    public void setContent(String content) {
        this.content = content;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The menu category list starts empty, since a parent without menuCategories leaves it unset;
 * the single menu category is the target of a push or deep link.
 */
public class ParentCategoriesEntity implements Serializable {

    String slug;
    String title;
    ArrayList<MenuCategoriesEntity> menuCategoriesEntities = new ArrayList<MenuCategoriesEntity>();
    MenuCategoriesEntity menuCategoriesEntity;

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

    public ArrayList<MenuCategoriesEntity> getMenuCategoriesEntities() {
        return menuCategoriesEntities;
    }

    public void setMenuCategoriesEntities(ArrayList<MenuCategoriesEntity> menuCategoriesEntities) {
        this.menuCategoriesEntities = menuCategoriesEntities;
    }

    public MenuCategoriesEntity getMenuCategoriesEntity() {
        return menuCategoriesEntity;
    }

    public void setMenuCategoriesEntity(MenuCategoriesEntity menuCategoriesEntity) {
        this.menuCategoriesEntity = menuCategoriesEntity;
    }
}

/*
 * Holds a named vertical with its slug, a deal id, a list of parent categories and one single
 * parent category. The constructor creates only the single ParentCategoriesEntity, so the list
 * stays null until its setter runs.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

public class VerticalEntity implements Serializable {
String name;
	String slug;
	String dealId;

	ArrayList<ParentCategoriesEntity> parentCategoriesEntities;
ParentCategoriesEntity parentCategoriesEntity;

	public VerticalEntity() {
		parentCategoriesEntity = new ParentCategoriesEntity();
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

	public String getDealId() {
		return dealId;
	}

	public void setDealId(String dealId) {
		this.dealId = dealId;
	}

	public ArrayList<ParentCategoriesEntity> getParentCategoriesEntities() {
		return parentCategoriesEntities;
	}

	public void setParentCategoriesEntities(ArrayList<ParentCategoriesEntity> parentCategoriesEntities) {
		this.parentCategoriesEntities = parentCategoriesEntities;
	}

	public ParentCategoriesEntity getParentCategoriesEntity() {
		return parentCategoriesEntity;
	}

	public void setParentCategoriesEntity(ParentCategoriesEntity parentCategoriesEntity) {
		this.parentCategoriesEntity = parentCategoriesEntity;
	}

	/**
	 * Returns only the name, so any code that turns this object into text, such as string
	 * concatenation, shows the name. If no name was set, concatenation shows "null".
	 */
	@Override
	public String toString() {
		return name;
	}



}

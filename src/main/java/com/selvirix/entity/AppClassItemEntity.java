/*
 * Groups one category name with the list of AppDispData items shown under it, as a serializable
 * unit.
 */
package com.selvirix.entity;

import java.io.Serializable;
import java.util.List;

public class AppClassItemEntity implements Serializable {

	private String className;
	private List<AppDispData> appItemList;

	/**
	 * Keeps the given list reference rather than a copy, so later changes to that list show up
	 * here.
	 */
	public AppClassItemEntity(String className, List<AppDispData> appItemList) {
		super();
		this.className = className;
		this.appItemList = appItemList;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public List<AppDispData> getAppItemList() {
		return appItemList;
	}

	public void setAppItemList(List<AppDispData> appItemList) {
		this.appItemList = appItemList;
	}

}

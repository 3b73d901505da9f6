/*
 * Plain holder for a package name, a component name and a badge number, all stored as strings and
 * set together by the constructor; toString prints all three.
 */
package com.selvirix.launcher3;

public class Badge {
	private String packagename;
	private String componentname;
	/**
	 * Kept as text; nothing here checks that it holds digits, so any reader that needs a number
	 * must convert and validate it.
	 */
	private String badgenumber;
	@Override
	public String toString() {
		return "Badge [packagename=" + packagename + ", componentname=" + componentname + ", badgenumber=" + badgenumber
				+ "]";
	}
	public Badge(String packagename, String componentname, String badgenumber) {
		super();
		this.packagename = packagename;
		this.componentname = componentname;
		this.badgenumber = badgenumber;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public String getComponentname() {
		return componentname;
	}
	public void setComponentname(String componentname) {
		this.componentname = componentname;
	}
	public String getBadgenumber() {
		return badgenumber;
	}
	public void setBadgenumber(String badgenumber) {
		this.badgenumber = badgenumber;
	}
	
}

package com.selvirix.entity;

import android.content.Intent;

/**
 * An installed package as the policy code lists it: package and app name, version, whether it
 * is a system app, and its launch intent.
 */
public class PackageInfoEntity {
	private String pkgname;
	private String appname;
	private String versionName;
	/**
	 * versionCode and systemFlag are 0 and false until set.
	 */
	private int versionCode;
	private boolean systemFlag;
	/**
	 * This is null until set. The Intent is stored as given, so later changes to it by the caller
	 * show here.
	 */
	private Intent intent;

	public String getPkgname() {
		return pkgname;
	}

	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setSystemFlag(boolean systemFlag) {
		this.systemFlag = systemFlag;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}

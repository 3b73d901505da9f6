/*
 * One app-matching rule of a secure-desktop policy: several rules can share one
 * secureDesktopPolicyId, and each says which app property to match, the value, whether fuzzy
 * matching applies, how the app is shown and whether it joins the workspace list. Per the field
 * comments, matchValue holds just one kind of value, chosen by matchProperty.
 */
package com.selvirix.entity;

import java.io.Serializable;

public class SecureDesktopRule implements Serializable {


	private static final long serialVersionUID = -2055053410656139544L;
	
	
	/***
	 * 安全策略ID，一对多，配置到secureDesktopRuleWithPro的secureDesktopPolicyId中
	 */
	private String secureDesktopPolicyId = "";
	
	/**
	 * 匹配类型
	 * 1、按软件包名:1
	 * 2、按软件MD5：2
	 * 3、按软件签名：3
	 */
	private int matchProperty = 1;
	
	/***
	 * 匹配值，配置到APPList的blackPkgNameList中
	 * 软件包名，MD5，签名三个属性中，只能将其中任一个配置到此参数
	 */
	private String matchValue = "";
	
	/***
	 * 是否模糊匹配
	 */
	private boolean ifFuzzyMatch = false;
	
	
	/**
	 * 显示方式：
	 * 1、显示但不可点击：0
	 * 2、显示且可点击：1
	 * 3、不显示：2
	 */
	private int ifShow;
	
	
	/**
	 * 是否添加到workspaceAppList中控制显示
	 */
	private boolean ifWorkspace = false;
	
	
	public String getSecureDesktopPolicyId() {
		return secureDesktopPolicyId;
	}

	public void setSecureDesktopPolicyId(String secureDesktopPolicyId) {
		this.secureDesktopPolicyId = secureDesktopPolicyId;
	}

	/**
	 * Codes 1, 2 and 3 select package name, MD5 and signature; the default 1 means a new rule
	 * matches on package name.
	 */
	public int getMatchProperty() {
		return matchProperty;
	}

	public void setMatchProperty(int matchProperty) {
		this.matchProperty = matchProperty;
	}

	public String getMatchValue() {
		return matchValue;
	}

	public void setMatchValue(String matchValue) {
		this.matchValue = matchValue;
	}

	public boolean isIfFuzzyMatch() {
		return ifFuzzyMatch;
	}

	public void setIfFuzzyMatch(boolean ifFuzzyMatch) {
		this.ifFuzzyMatch = ifFuzzyMatch;
	}

	/**
	 * The int field has no initializer, so a new rule returns 0, which the field comment lists as
	 * shown but not clickable.
	 */
	public int getIfShow() {
		return ifShow;
	}

	public void setIfShow(int ifShow) {
		this.ifShow = ifShow;
	}

	public boolean isIfWorkspace() {
		return ifWorkspace;
	}

	public void setIfWorkspace(boolean ifWorkspace) {
		this.ifWorkspace = ifWorkspace;
	}

}

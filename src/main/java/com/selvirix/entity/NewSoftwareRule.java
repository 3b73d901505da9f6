/*
 * Holds one software-matching rule as a serializable value object. It stores an int code for what
 * to match, the value to compare, a fuzzy-match flag, a primary and an alternate download URL, the
 * owning security policy id and a spare int type. Strings start as empty strings, matchProperty as
 * 1 and type as 0, so a fresh instance has no null fields until a setter passes one. equals treats
 * two rules as equal only when all seven fields match.
 */
package com.selvirix.entity;

import java.io.Serializable;

public class NewSoftwareRule implements Serializable {

	/**
	 * Fixed stream id: changing it makes Java serialization reject instances written with the old
	 * value, throwing InvalidClassException on read.
	 */
	private static final long serialVersionUID = -3044363199659951591L;

	/**
	 * 匹配方式
	 */
	private int matchProperty = 1;

	/**
	 * 安全策略ID
	 */
	private String securityPolicyId = "";

	/**
	 * 值
	 */
	private String matchValue = "";

	/**
	 * 是否模糊匹配
	 */
	private boolean ifFuzzyMatch = false;

	/**
	 * 下载链接
	 */
	private String downLoadUrl = "";

	/**
	 * 备用下载链接
	 */
	private String outDownLoadUrl = "";
	/**
	 * 类型，备用字段
	 */
	private int type = 0;
	
	public void setOutDownLoadUrl(String outDownLoadUrl) {
		this.outDownLoadUrl = outDownLoadUrl;
	}
	
	public String getOutDownLoadUrl() {
		return outDownLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public boolean getIfFuzzyMatch() {
		return ifFuzzyMatch;
	}

	public void setIfFuzzyMatch(boolean ifFuzzyMatch) {
		this.ifFuzzyMatch = ifFuzzyMatch;
	}

	public String getMatchValue() {
		return matchValue;
	}

	public void setMatchValue(String matchValue) {
		this.matchValue = matchValue;
	}

	public int getMatchProperty() {
		return matchProperty;
	}

	public void setMatchProperty(int matchProperty) {
		this.matchProperty = matchProperty;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSecurityPolicyId() {
		return securityPolicyId;
	}
	
	public void setSecurityPolicyId(String securityPolicyId)
	{
		this.securityPolicyId = securityPolicyId;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means a subclass instance never equals a plain NewSoftwareRule,
		// even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		NewSoftwareRule other = (NewSoftwareRule) obj;
		// The null checks are needed because the setters store null as given despite the non-null
		// defaults; two null URLs count as equal.
		if (downLoadUrl == null) {
			if (other.downLoadUrl != null)
				return false;
		} else if (!downLoadUrl.equals(other.downLoadUrl))
			return false;
		if (ifFuzzyMatch != other.ifFuzzyMatch)
			return false;
		if (matchProperty != other.matchProperty)
			return false;
		if (matchValue == null) {
			if (other.matchValue != null)
				return false;
		} else if (!matchValue.equals(other.matchValue))
			return false;
		if (outDownLoadUrl == null) {
			if (other.outDownLoadUrl != null)
				return false;
		} else if (!outDownLoadUrl.equals(other.outDownLoadUrl))
			return false;
		if (securityPolicyId == null) {
			if (other.securityPolicyId != null)
				return false;
		} else if (!securityPolicyId.equals(other.securityPolicyId))
			return false;
		if (type != other.type)
			return false;
		return true;
	}

}

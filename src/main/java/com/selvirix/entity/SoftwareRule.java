/*
 * Describes one software rule: which property to match, the match value, whether matching is
 * fuzzy, an inner and an outer download address, and a type code. All strings start as "" and type
 * as 0. equals compares every field, so two rules that differ only in a download address are
 * unequal.
 */
package com.selvirix.entity;

import java.io.Serializable;

public class SoftwareRule implements Serializable{


	private static final long serialVersionUID = -3044363199659951591L;
	private int matchProperty = 1;
	private String matchValue = "";
	private boolean ifFuzzyMatch = false;
	private String downLoadUrl = "";
	private String outDownLoadUrl = "";
	private int type = 0;  //策略类型
	public void setOutDownLoadUrl(String outDownLoadUrl)
	{
		this.outDownLoadUrl = outDownLoadUrl;
	}
	public String getOutDownLoadUrl()
	{
		return outDownLoadUrl;
	}
	public void setDownLoadUrl(String downLoadUrl)
	{
		this.downLoadUrl = downLoadUrl;
	}
	public String getDownLoadUrl()
	{
		return downLoadUrl;
	}
	public boolean getIfFuzzyMatch()
	{
		return ifFuzzyMatch;
	}
	public void setIfFuzzyMatch(boolean ifFuzzyMatch)
	{
		this.ifFuzzyMatch = ifFuzzyMatch;
	}
	public String getMatchValue()
	{
		return matchValue;
	}
	public void setMatchValue(String matchValue)
	{
		this.matchValue = matchValue;
	}
	public int getMatchProperty()
	{
		return matchProperty;
	}
	public void setMatchProperty(int matchProperty)
	{
		this.matchProperty = matchProperty;
	}
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	
	/**
	 * Checks downLoadUrl, ifFuzzyMatch, matchProperty, matchValue, outDownLoadUrl and type in that
	 * order and stops at the first difference; strings compare null-safely, with null matching
	 * only null. matchValue is compared exactly, whatever ifFuzzyMatch says.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SoftwareRule other = (SoftwareRule) obj;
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
		if (type != other.type)
			return false;
		return true;
	}
}

package com.selvirix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewWifiPolicy implements Serializable {

	private static final long serialVersionUID = -607288839017148521L;
	
	/*
	 * 安全SSID策略ID
	 */
	private String securityPolicyId = "";
	
	/*
	 * 非法SSID漫游提示
	 */
	private String illegalTip = "";
	
	/*
	 * 非法WIFI SSID回退动作
	 */
	private String illegalActions = "";
	
	/*
	 * true(默认)为白名单的ssid策略，否则为黑名单的ssid策略
	 */
	private boolean isWhiteSsid = true;
	
	/**
	 * 策略值列表信息
	 */
	private List<WifiListItem> ssidList = new ArrayList<WifiListItem>();
	
	/**
	 * The constructor runs after the field initializers and sets ssidList to null. A new policy
	 * therefore has no list until setSsidList is called, and callers of getSsidList must handle
	 * null.
	 */
	public NewWifiPolicy()
	{
		this.illegalTip = "";
		this.ssidList = null;
	}
	
	public String getSecurityPolicyId() {
		return securityPolicyId;
	}

	public void setSecurityPolicyId(String securityPolicyId) {
		this.securityPolicyId = securityPolicyId;
	}
	
	public void setIllegalTip(String tip)
	{
		this.illegalTip = tip;
	}
	
	public String getIllegalTip()
	{
		return this.illegalTip;
	}
	
	public void setSsidList(List<WifiListItem> list) {
		this.ssidList = list;
	}

	public List<WifiListItem> getSsidList() {
		return ssidList;
	}
	
	public boolean isWhiteSsid()
	{
		return this.isWhiteSsid;
	}
	
	public void setIsWhiteSsid(boolean isWhiteSsid)
	{
		this.isWhiteSsid = isWhiteSsid;
	}
	
	public void setIllegalActions(String action)
	{
		this.illegalActions = action;
	}
	
	public String getIllegalActions()
	{
		return this.illegalActions;
	}
	
	private boolean ifAlarm;
	
	public boolean isIfAlarm() {
		return ifAlarm;
	}

	public void setIfAlarm(boolean ifAlarm) {
		this.ifAlarm = ifAlarm;
	}
	
	/**
	 * securityPolicyId is not compared. illegalTip and illegalActions are dereferenced directly,
	 * so on this object they must not be null. instanceof lets subclass instances compare equal.
	 */
	@Override
	public boolean equals(Object o2) {
		if (null == o2)
			return false;

		if (this == o2)
			return true;

		if (!(o2 instanceof NewWifiPolicy))
			return false;

		if (!this.illegalTip.equals(((NewWifiPolicy) o2).illegalTip))
			return false;

		if (this.ifAlarm != ((NewWifiPolicy) o2).ifAlarm)
			return false;
		
		if (!this.illegalActions.equals(((NewWifiPolicy) o2).illegalActions))
			return false;
		
		if (this.isWhiteSsid != ((NewWifiPolicy) o2).isWhiteSsid)
			return false;

		// SSID lists match when sizes are equal and each contains every element of the other. [a,
		// b] equals [b, a], and [a, a, b] also equals [a, b, b]. Two null lists are equal; one
		// null list is not.
		if (null != this.ssidList && null != ((NewWifiPolicy) o2).ssidList) {
			if (this.ssidList.size() != ((NewWifiPolicy) o2).ssidList.size())
				return false;
			else
				return this.ssidList.containsAll(((NewWifiPolicy) o2).ssidList)
						&& ((NewWifiPolicy) o2).ssidList
								.containsAll(this.ssidList);
		} else if (null == this.ssidList && null == ((NewWifiPolicy) o2).ssidList) {
			return true;
		} else
			return false;
	}

}

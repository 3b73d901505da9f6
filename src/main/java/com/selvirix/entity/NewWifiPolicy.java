/*
 * Serializable holder for one Wi-Fi SSID policy: its ID, a roaming tip, fallback actions, a
 * whitelist/blacklist flag, an alarm flag and a list of WifiListItem entries. Plain getters and
 * setters fill it. equals compares every field except securityPolicyId, and compares the SSID list
 * without regard to order.
 */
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
	 * The SSID list is reset to null here, overriding the field's empty-list initializer, so
	 * getSsidList returns null until setSsidList is called.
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
	
	/**
	 * Defaults to false and takes part in equals like the other flags.
	 */
	private boolean ifAlarm;
	
	public boolean isIfAlarm() {
		return ifAlarm;
	}

	public void setIfAlarm(boolean ifAlarm) {
		this.ifAlarm = ifAlarm;
	}
	
	/**
	 * Two policies with different securityPolicyId values but identical other fields compare
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;

		if (this == obj)
			return true;

		if (!(obj instanceof NewWifiPolicy))
			return false;

		if (!this.illegalTip.equals(((NewWifiPolicy) obj).illegalTip))
			return false;

		if (this.ifAlarm != ((NewWifiPolicy) obj).ifAlarm)
			return false;
		
		if (!this.illegalActions.equals(((NewWifiPolicy) obj).illegalActions))
			return false;
		
		if (this.isWhiteSsid != ((NewWifiPolicy) obj).isWhiteSsid)
			return false;

		// Lists match when their sizes are equal and each contains all of the other's items, so
		// [a,b] equals [b,a], and [a,a,b] equals [a,b,b]. Two null lists are equal; a null list
		// never equals a non-null one.
		if (null != this.ssidList && null != ((NewWifiPolicy) obj).ssidList) {
			if (this.ssidList.size() != ((NewWifiPolicy) obj).ssidList.size())
				return false;
			else
				return this.ssidList.containsAll(((NewWifiPolicy) obj).ssidList)
						&& ((NewWifiPolicy) obj).ssidList
								.containsAll(this.ssidList);
		} else if (null == this.ssidList && null == ((NewWifiPolicy) obj).ssidList) {
			return true;
		} else
			return false;
	}

}

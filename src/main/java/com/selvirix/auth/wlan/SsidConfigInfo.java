/*
 * Carries one SSID's name, hidden flag, security type and password. connectWifi switches on
 * ssidType to choose how to join, and any other value produces a failed pre-connect result.
 */
package com.selvirix.auth.wlan;

/**
 * 无线认证，ssid配置实体类
 */
public class SsidConfigInfo {
	private String ssidName = "";
	private boolean isHidden = false;
	// 0：无密码，1：WEP，2：PSK
	private int ssidType = 0;
	private String ssidPwd="";
	
	public String getSsidName() {
		return ssidName;
	}

	public void setSsidName(String ssidName) {
		this.ssidName = ssidName;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public int getSsidType() {
		return ssidType;
	}

	public void setSsidType(int ssidType) {
		this.ssidType = ssidType;
	}

	public String getSsidPwd() {
		return ssidPwd;
	}

	public void setSsidPwd(String ssidPwd) {
		this.ssidPwd = ssidPwd;
	}
}

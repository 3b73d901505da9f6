/*
 * Holds the security policy id a scene uses together with fingerprints of its software,
 * check-item, wifi-hotspot and battery parts. SceneEntity.equals compares scenes through this
 * type's equals, so these fingerprints decide whether a scene's security part counts as changed.
 * All five strings start as "".
 */
package com.selvirix.entity;

public class SecurityPolicyInSceneEntity {
	
	
	//安全策略ID
	private String securityPolicyId = "";
	//软件管控指纹
	private String softwarePolicyFinger = "";
	//检测安全项指纹
	private String checkPolicyFinger = "";
	//wifi热点策略指纹
	private String wifiPolicyFinger = "";
	//电池电量策略指纹
	private String batteryPolicyFinger = "";
	
	
	public String getSecurityPolicyId() {
		return securityPolicyId;
	}
	public void setSecurityPolicyId(String securityPolicyId) {
		this.securityPolicyId = securityPolicyId;
	}
	public String getSoftwarePolicyFinger() {
		return softwarePolicyFinger;
	}
	public void setSoftwarePolicyFinger(String softwarePolicyFinger) {
		this.softwarePolicyFinger = softwarePolicyFinger;
	}
	public String getCheckPolicyFinger() {
		return checkPolicyFinger;
	}
	public void setCheckPolicyFinger(String checkPolicyFinger) {
		this.checkPolicyFinger = checkPolicyFinger;
	}
	public String getWifiPolicyFinger() {
		return wifiPolicyFinger;
	}
	public void setWifiPolicyFinger(String wifiPolicyFinger) {
		this.wifiPolicyFinger = wifiPolicyFinger;
	}
	public String getBatteryPolicyFinger() {
		return batteryPolicyFinger;
	}
	public void setBatteryPolicyFinger(String batteryPolicyFinger) {
		this.batteryPolicyFinger = batteryPolicyFinger;
	}
	/**
	 * Checks the four fingerprints and then the id, returning false at the first mismatch; null
	 * equals only null. For example, two instances sharing the id and three fingerprints but
	 * holding different batteryPolicyFinger values are unequal, and the check stops at that first
	 * field.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// The cast cannot fail, because the class check above has already rejected subclasses and
		// other types.
		SecurityPolicyInSceneEntity other = (SecurityPolicyInSceneEntity) obj;
		if (batteryPolicyFinger == null) {
			if (other.batteryPolicyFinger != null)
				return false;
		} else if (!batteryPolicyFinger.equals(other.batteryPolicyFinger))
			return false;
		if (checkPolicyFinger == null) {
			if (other.checkPolicyFinger != null)
				return false;
		} else if (!checkPolicyFinger.equals(other.checkPolicyFinger))
			return false;
		if (securityPolicyId == null) {
			if (other.securityPolicyId != null)
				return false;
		} else if (!securityPolicyId.equals(other.securityPolicyId))
			return false;
		if (softwarePolicyFinger == null) {
			if (other.softwarePolicyFinger != null)
				return false;
		} else if (!softwarePolicyFinger.equals(other.softwarePolicyFinger))
			return false;
		if (wifiPolicyFinger == null) {
			if (other.wifiPolicyFinger != null)
				return false;
		} else if (!wifiPolicyFinger.equals(other.wifiPolicyFinger))
			return false;
		return true;
	}
}

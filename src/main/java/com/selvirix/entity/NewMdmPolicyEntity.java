/*
 * Groups six lists of device policies into one container: password, restriction, software, check,
 * Wi-Fi and battery. Each list starts empty rather than null. Each getter returns the stored list
 * itself, so callers can add entries in place. A setter swaps in the caller's list, including
 * null, which later getters then return.
 */
package com.selvirix.entity;

import java.util.ArrayList;
import java.util.List;

public class NewMdmPolicyEntity {

	/**
	 * Each list is created per instance, so two containers share a list only when a setter is
	 * given the same object.
	 */
	private List<NewPasswordPolicy> passwordPolicyList = new ArrayList<NewPasswordPolicy>();//密码安全策略表
	private List<NewLimitPolicy> limitPolicyList = new ArrayList<NewLimitPolicy>();//新禁用策略表
	private List<NewSoftwarePolicy> softwarePolicyList = new ArrayList<NewSoftwarePolicy>();//新软件策略表
	private List<NewCheckPolicy> checkPolicyList = new ArrayList<NewCheckPolicy>();//新检查策略表
	private List<NewWifiPolicy> wifiPolicyList = new ArrayList<NewWifiPolicy>();//wifi策略表
	private List<NewBatteryPolicy> batteryPolicyList = new ArrayList<NewBatteryPolicy>();//电池策略表

	public List<NewPasswordPolicy> getPasswordPolicyList() {
		return passwordPolicyList;
	}
	public void setPasswordPolicyList(List<NewPasswordPolicy> passwordPolicyList) {
		this.passwordPolicyList = passwordPolicyList;
	}
	public List<NewLimitPolicy> getLimitPolicyList() {
		return limitPolicyList;
	}
	public void setLimitPolicyList(List<NewLimitPolicy> limitPolicyList) {
		this.limitPolicyList = limitPolicyList;
	}
	public List<NewSoftwarePolicy> getSoftwarePolicyList() {
		return softwarePolicyList;
	}
	public void setSoftwarePolicyList(List<NewSoftwarePolicy> softwarePolicyList) {
		this.softwarePolicyList = softwarePolicyList;
	}
	public List<NewCheckPolicy> getCheckPolicyList() {
		return checkPolicyList;
	}
	public void setCheckPolicyList(List<NewCheckPolicy> checkPolicyList) {
		this.checkPolicyList = checkPolicyList;
	}
	public List<NewWifiPolicy> getWifiPolicyList() {
		return wifiPolicyList;
	}
	public void setWifiPolicyList(List<NewWifiPolicy> wifiPolicyList) {
		this.wifiPolicyList = wifiPolicyList;
	}
	public List<NewBatteryPolicy> getBatteryPolicyList() {
		return batteryPolicyList;
	}
	public void setBatteryPolicyList(List<NewBatteryPolicy> batteryPolicyList) {
		this.batteryPolicyList = batteryPolicyList;
	}



}

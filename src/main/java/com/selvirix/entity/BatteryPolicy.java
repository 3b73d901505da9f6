/*
 * Names a battery policy by id and name and holds its BatteryLevel entries, which stay null until
 * setBatteryLevelList is called.
 */
package com.selvirix.entity;

import java.util.List;

public class BatteryPolicy {
	private String policyName = "";
	
	/*
	 * 策略ID
	 */
	private long policyId;

	/**
	 * Package-private, so code in the same package can read or replace the list without going
	 * through the setter.
	 */
	List<NewBatteryPolicy.BatteryLevel> batteryLevelList = null;

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public List<NewBatteryPolicy.BatteryLevel> getBatteryLevelList() {
		return batteryLevelList;
	}

	public void setBatteryLevelList(
			List<NewBatteryPolicy.BatteryLevel> batteryLevelList) {
		this.batteryLevelList = batteryLevelList;
	}

	public long getPolicyId() {
		return policyId;
	}

	public void setPolicyId(long policyId) {
		this.policyId = policyId;
	}
	

}

package com.selvirix.entity;

import java.util.List;

/**
 * The battery policy of one security policy: the battery levels at which the client warns.
 */
public class NewBatteryPolicy {
	private String securityPolicyId;
	/**
	 * This is null until set, and the list is stored as given.
	 */
	private List<BatteryLevel> batteryLevelList;

	public String getSecurityPolicyId() {
		return securityPolicyId;
	}

	public void setSecurityPolicyId(String securityPolicyId) {
		this.securityPolicyId = securityPolicyId;
	}

	public List<BatteryLevel> getBatteryLevelList() {
		return batteryLevelList;
	}

	public void setBatteryLevelList(List<BatteryLevel> batteryLevelList) {
		this.batteryLevelList = batteryLevelList;
	}

	/**
	 * A battery level, the message shown at it, and whether reaching it raises an alarm.
	 */
	public static class BatteryLevel {
		/**
		 * No range is checked on level.
		 */
		private int level;
		private String message;
		private boolean ifAlarm;

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		/**
		 * The accessor is spelled IfAlarm with a capital I. ifAlarm is false until set.
		 */
		public boolean IfAlarm() {
			return ifAlarm;
		}

		public void setIfAlarm(boolean ifAlarm) {
			this.ifAlarm = ifAlarm;
		}
	}
}

package com.selvirix.maintain;

import java.util.List;

/**
 * 设备管理状态参数（失效、丢失、注销）：类型、日期或天数以及对应的动作列表
 */
public class DeviceStatusParam {
	private int type;
	/**
	 * setOfflineAlarm reads this as a count of days. A value of 0 or less sets no alarm.
	 */
	private long date;
	private List<String> actionList;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public List<String> getActionList() {
		return actionList;
	}

	public void setActionList(List<String> actionList) {
		this.actionList = actionList;
	}
}

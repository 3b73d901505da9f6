package com.selvirix.service.statuspolicy.process;

import java.util.List;

/**
 * 设备状态参数：类型（1失效 2丢失 3注销 4离线）、日期或天数以及动作列表
 */
public class DeviceStateParam {
	private int type;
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

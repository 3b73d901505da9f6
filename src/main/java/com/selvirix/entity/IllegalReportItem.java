/*
 * Carries one illegal-event report: its policy type, event, content, level and time, whether it
 * raises an alarm, and the ExecuteAction objects that were run for it. The level starts at 5, the
 * same default as IllegalPolicy.IllegalItem. The policy type and event start as empty strings,
 * while the content and the action list stay null until set.
 */
package com.selvirix.entity;

import java.util.List;

/**
 * @Description 非法行为上报实体
 * 
 */
public class IllegalReportItem {

	/** 所处理的非法事件是否需要
	* 上报报警中心 **/
	private boolean ifAlarm;

	/** 非法策略类型 **/
	private String PolicyType = "";

	/** 非法事件等级 **/
	private int level = 5;

	/** 非法事件 **/
	private String IllegalEvent = "";

	/** 非法事件内容 **/
	private String IllegalContent;

	/** 上报的非法时间 **/
	private long illegalTime;

	/** 上报的非法执行的动作 **/
	private List<ExecuteAction> illegalActionList;

	public String getPolicyType() {
		return PolicyType;
	}

	public void setPolicyType(String policyType) {
		PolicyType = policyType;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getIllegalEvent() {
		return IllegalEvent;
	}

	public void setIllegalEvent(String illegalEvent) {
		IllegalEvent = illegalEvent;
	}

	public String getIllegalContent() {
		return IllegalContent;
	}

	public void setIllegalContent(String illegalContent) {
		IllegalContent = illegalContent;
	}

	public long getIllegalTime() {
		return illegalTime;
	}

	public void setIllegalTime(long illegalTime) {
		this.illegalTime = illegalTime;
	}

	public List<ExecuteAction> getIllegalActionList() {
		return illegalActionList;
	}

	public void setIllegalActionList(List<ExecuteAction> illegalActionList) {
		this.illegalActionList = illegalActionList;
	}

	@Override
	public String toString() {
		// Prints only the type, level, event, content and alarm flag, leaving out the time and the
		// action list. Unset content prints as null because StringBuilder appends a null String
		// that way.
		StringBuilder sb = new StringBuilder();
		sb.append(" type ").append(PolicyType).append(", level ").append(level).append(", event ").append(IllegalEvent).append(", content ").append(IllegalContent).append(", ifAlarm ")
		        .append(ifAlarm);
		return sb.toString();
	}

	public boolean isIfAlarm() {
		return ifAlarm;
	}

	public void setIfAlarm(boolean ifAlarm) {
		this.ifAlarm = ifAlarm;
	}
}

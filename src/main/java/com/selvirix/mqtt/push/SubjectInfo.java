package com.selvirix.mqtt.push;

/**
 * 消息主题（会话）记录：一个主题对应一个应用或系统消息，保存在DBSubjectList中。
 * Text fields default to "" and numbers to 0.
 */
public class SubjectInfo {
	/**
	 * A fresh SubjectInfo reads "" and 0 for anything not set; the setters store whatever they
	 * get, null included.
	 */
	private String subjectId = "";
	private String userName = "";
	private String title = "";
	private String summary = "";
	private String lastTime = "";
	private String picUrl = "";
	private int appType = 0;
	private int unreadCount = 0;
	private int position = 0;
	private int isSetTop = 0;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getIsSetTop() {
		return isSetTop;
	}

	public void setIsSetTop(int isSetTop) {
		this.isSetTop = isSetTop;
	}
}

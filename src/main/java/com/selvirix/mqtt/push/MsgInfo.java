/*
 * Mutable holder for one pushed message as MsgReceive consumes it. Every String field starts as ""
 * and every number as 0, both at declaration and again in the constructor, so getters return null
 * only if a setter stored one.
 */
package com.selvirix.mqtt.push;

public class MsgInfo {
	private String subjectId = "";
	private String userName = "";
	private String title = "";
	/**
	 * MsgReceive branches on this value. Type 5 carries a new organization path in content, type 6
	 * is only logged, and every other value is filed under its subject.
	 */
	private int type = 0;
	private String content = "";
	private long receiveTime = 0;
	/**
	 * MsgReceive.isNewMessage compares this after removing '-', whitespace and ':'. What remains
	 * must be digits in fixed-width fields, most significant first.
	 */
	private String showTime = "";
	private int read = 0;
	private String picPath = "";
	private String msgUrl = "";
	private String summary="";
	private String fileSize="";
	private String fileName="";
	private int downloadState = 0;
	/**
	 * When this is 0, MsgReceive looks the subject id up as an app id and stores the message. Any
	 * other value is looked up as an app key and the message is not stored.
	 */
	private int appType = 0;
	private int upload = 0;
	private String previewUrl = "";

	public MsgInfo() {
		subjectId = "";
		userName = "";
		title = "";
		type = 0;
		content = "";
		receiveTime = 0;
		read = 0;
		picPath = "";
		msgUrl = "";
		fileSize = "";
		fileName = "";
		showTime = "";
		appType = 0;
		upload = 0;
		downloadState = 0;
		previewUrl = "";
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String name) {
		this.userName = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Title and summary are set through SetTitle and SetSummary.
	 */
	public void SetTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getSummary() {
		return summary;
	}

	public void SetSummary(String summary) {
		this.summary = summary;
	}
	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int type) {
		this.appType = type;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String pic) {
		this.picPath = pic;
	}

	public String getMsgUrl() {
		return msgUrl;
	}

	public void setMsgUrl(String msgUrl) {
		this.msgUrl = msgUrl;
	}

	public int getUpload() {
		return upload;
	}

	public void setUpload(int upload) {
		this.upload = upload;
	}

	public void setFileSize (String fileSize) {
		this.fileSize=fileSize;
	}

	public String getFileSize () {
		return fileSize;
	}


	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}

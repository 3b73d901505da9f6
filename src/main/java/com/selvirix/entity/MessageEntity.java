/*
 * Holds one received message as a Serializable object: content, user name, receive time, level and
 * type codes, a read flag and a state. Document messages also use a URL, a local download path,
 * total and downloaded sizes, and a protection password. The constructor sets every string field
 * except IdentityCode and docPwd to an empty string, so those two are the only strings that can be
 * null on a fresh instance.
 */
package com.selvirix.entity;

import java.io.Serializable;

public class MessageEntity implements Serializable {
	/**
	 * Changing this value breaks deserialization of instances that were already stored.
	 */
	private static final long serialVersionUID = 7259194870426799754L;

	/* 主键 */
	private long id;
	/* 消息ID */
	private long msgId = 0;
	/* 消息级别，见LEVEL_*常量 */
	private int level = 0;
	/* 一般:1，广告:2，文件:3 */
	private int type = 1;
	/* 消息传送用户名 */
	private String userName;
	/* 接收时间 */
	private String receiveTime;
	/* 消息内容 */
	private String msgContent;
	/* 消息的URL */
	private String docUrl = "";
	private boolean ifRead = false;
	/* 身份认证码 */
	private String IdentityCode;
	/* 消息状态，默认：0 */
	private int msgState ;
	/* 下载路径 */
	private String downLoadPath;
	/* 附件大小 */
	private long docSize = 0;
	/* 附件已经下载大小 */
	private long downloadedDocSize;
	/* 文件保护密码 */
	private String docPwd;

	/**
	 * Values for level; setLevel does not limit its input to these four.
	 */
	public static final int LEVEL_NONE = 0;
	public static final int LEVEL_REMIND = 1;
	public static final int LEVEL_INFORM = 2;
	public static final int LEVEL_WARNING = 3;

	/**
	 * Values for the type field, which is read and written through getMsgType and setMsgType.
	 */
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_ADVERTISEMENT = 2;
	public static final int TYPE_DOCUMENT = 3;

	/**
	 * Repeats the values the field initializers already set and also empties userName,
	 * receiveTime, msgContent and downLoadPath, which have no initializer; id stays 0.
	 */
	public MessageEntity() {
		msgId = 0;
		level = LEVEL_NONE;
		type = TYPE_NORMAL;
		userName = "";
		receiveTime = "";
		msgContent = "";
		docUrl = "";
		ifRead = false;
		msgState = 0;
		downLoadPath = "";
		docSize = 0;
		downloadedDocSize = 0;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public int getLevel() {
		return this.level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getMsgType() {
		return type;
	}

	public void setMsgType(int type) {
		this.type = type;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getDocUrl() {
		return docUrl;
	}

	public void setDocUrl(String docUrl) {
		this.docUrl = docUrl;
	}

	public boolean getIfRead() {
		return ifRead;
	}
	public void setIfRead(boolean ifRead) {
		this.ifRead = ifRead;
	}
	
	public String getIdentityCode() {
		return IdentityCode;
	}

	public void setIdentityCode(String identityCode) {
		this.IdentityCode = identityCode;
	}

	public int getMsgState() {
		return msgState;
	}

	public void setMsgState(int msgState) {
		this.msgState = msgState;
	}

	public String getDownLoadPath() {
		return downLoadPath;
	}

	/**
	 * The parameter is named downLoadUrl, but its value is stored as the download path.
	 */
	public void setDownLoadPath(String downLoadUrl) {
		this.downLoadPath = downLoadUrl;
	}

	public long getDocSize() {
		return docSize;
	}

	public void setDocSize(long docSize) {
		this.docSize = docSize;
	}

	public long getDownloadedDocSize() {
		return downloadedDocSize;
	}

	/**
	 * Not bounded by docSize; nothing here keeps downloadedDocSize at or below it.
	 */
	public void setDownloadedDocSize(long downLoadedDocSize) {
		this.downloadedDocSize = downLoadedDocSize;
	}

	public void setDocPwd(String docPwd) {
		this.docPwd = docPwd;
	}
	public String getDocPwd() {
		return docPwd;
	}

}

/*
 * Holds one record of an app resource access: the server, the app and its version, the resource,
 * the user and domain, a numeric result, a failure reason and when it happened. It is a plain
 * mutable bean whose getters and setters store and return each field unchanged, with no checks.
 */
package com.selvirix.entity;

public class AccessedApp {

	private String serverName;

	private long id;

	private String appId;

	private String appVersion;

	private String resourceType;

	private String resourceName;

	/**
	 * Kept as a raw int code; nothing in this class gives meaning to its values, so callers must
	 * agree on them.
	 */
	private int accessResult;

	/**
	 * Starts at 1, while every other numeric field here starts at 0, so a record that never calls
	 * setConnectTime still reports one connection.
	 */
	private int	connectTime = 1;

	/**
	 * A long with no unit fixed by this class; whoever writes and reads it must use the same time
	 * base.
	 */
	private long accessTime;

	private long emoUserId;

	private String emoUserName;

	/**
	 * May stay null when no failure is recorded; the getter returns whatever was set, including
	 * null.
	 */
	private String failReason;

	private String adDomain;
	
	public int getConnectTime() {
		return connectTime;
	}

	public void setConnectTime(int connectTime) {
		this.connectTime = connectTime;
	}

	public String getAdDomain() {
		return adDomain;
	}

	public void setAdDomain(String adDomain) {
		this.adDomain = adDomain;
	}

	public String getEmoUserName() {
		return emoUserName;
	}

	public void setEmoUserName(String emoUserName) {
		this.emoUserName = emoUserName;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerName() {
		return serverName;
	}
	
	public void setAccessTime(long accessTime) {
		this.accessTime = accessTime;
	}

	public long getAccessTime() {
		return accessTime;
	}
	
	public void setAccessResult(int accessResult) {
		this.accessResult = accessResult;
	}

	public int getAccessResult() {
		return accessResult;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	public String getFailReason() {
		return failReason;
	}

	public void setEmoUserId(long emoUserId) {
		this.emoUserId = emoUserId;
	}

	public long getEmoUserId() {
		return emoUserId;
	}
}

/*
 * Holds one client action record: its operator source, the gateway identity, the action code, the
 * outcome, a failure reason, when it ran, and version and app details. Every field is read and
 * written through a plain getter and setter. Only the constructors and the defaults of the two
 * parameter strings go beyond plain storage.
 */
package com.selvirix.maintain;

import com.selvirix.entity.AppDispData;

/**
 * Fields a constructor doesn't set start as null or 0, except the two parameter strings.
 */
public class OfflineAction {

	/** 操作者的来源类型 **/ 
	private int operatorSource;

	/** 网关URI */
	private String identityCode;

	/** 客户端操作动作码 */
	private int actionCode;

	/** 客户端操作执行是否成功 0 --成功, 1 --失败*/
	private int result;
	
	/**操作执行失败的原因*/
	private String failedReason;
	
	/** 收到命令的时间 */
	private long execTime;
	
	/**
	 * 上报客户端版本号
	 */
	private String appVersion;
	
	/**
	 * Stays 0 until setShortVersion is called.
	 */
	private int shortVersion;
	
	/**
	 * Starts as an empty string rather than null, so a reader gets "" until a setter changes it.
	 */
	private String operateParam = "";
	
	/**
	 * Also defaults to "" so callers can append to it or compare it without a null check, unless
	 * null is set later.
	 */
	private String actionContentParam = "";
	/**
	 * 
	 * 上报具体软件的版本
	 */
	private AppDispData appData;

	public String getActionContentParam() {
		return actionContentParam;
	}

	public void setActionContentParam(String actionContentParam) {
		this.actionContentParam = actionContentParam;
	}

	/**
	 * A new record counts as failed (result 1) until setResult(0) is called, and its time is the
	 * creation moment in milliseconds since the epoch.
	 */
	public OfflineAction() {
		result = 1;
		execTime = System.currentTimeMillis();
	}

	public OfflineAction(int operatorSource, int actionCode, int result, long execTime) {
		this.operatorSource = operatorSource;
		this.actionCode = actionCode;
		this.result = 1;
		this.execTime = System.currentTimeMillis();
	}

	public OfflineAction(int operatorSource, String identityCode, int actionCode, int result, long execTime) {
		this.operatorSource = operatorSource;
		this.identityCode = identityCode;
		this.actionCode = actionCode;
		this.result = 1;
		this.execTime = System.currentTimeMillis();
	}

	public int getOperatorSource() {
		return operatorSource;
	}

	public void setOperatorSource(int operatorSource) {
		this.operatorSource = operatorSource;
	}

	public String getIdentityCode() {
		return identityCode;
	}

	public void setIdentityCode(String identityCode) {
		this.identityCode = identityCode;
	}

	public int getActionCode() {
		return actionCode;
	}

	public void setActionCode(int actionCode) {
		this.actionCode = actionCode;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public long getExecTime() {
		return execTime;
	}

	public void setExecTime(long execTime) {
		this.execTime = execTime;
	}

	/**
	 * @return the failedReason
	 */
	public String getFailedReason() {
		return failedReason;
	}

	/**
	 * @param failedReason the failedReason to set
	 */
	public void setFailedReason(String failedReason) {
		this.failedReason = failedReason;
	}
	/**
	 * @return the appVersion
	 */
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * @param appVersion the appVersion to set
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * @return the appData
	 */
	public AppDispData getAppData() {
		return appData;
	}

	/**
	 * @param appData the appData to set
	 */
	public void setAppData(AppDispData appData) {
		this.appData = appData;
	}

	/**
	 * @return the shortVersion
	 */
	public int getShortVersion() {
		return shortVersion;
	}

	/**
	 * @param shortVersion the shortVersion to set
	 */
	public void setShortVersion(int shortVersion) {
		this.shortVersion = shortVersion;
	}

	public String getOperateParam() {
		return operateParam;
	}

	public void setOperateParam(String operateParam) {
		this.operateParam = operateParam;
	}
	
	
}

/*
 * Carries what is needed to reach an app on a server: an alias, an app parameter string, the
 * server name, IP and port, the app name and a flag for whether the session should be closed. Each
 * setter stores its value as given, and each getter hands it back unchanged.
 */
package com.selvirix.entity;

/** 
 * @ClassName: AppAddressInfo
 * @Description: 应用连接信息
 */

public class AppAddressInfo {

	/**
	 * 服务别名
	 */
	private String alias;

	/**
	 * 应用参数
	 */
	private String appParam;

	/**
	 * 服务器名称
	 */
	private String serverName;

	/**
	 * 服务器IP
	 */
	private String serverIp;

	/**
	 * 服务器端口
	 */
	private int serverPort;

	/**
	 * 应用名称
	 */
	private String appName;

	/**
	 * 是否关闭Session
	 */
	private boolean bCloseSession = true;

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	public void setAppParam(String appParam) {
		this.appParam = appParam;
	}

	public String getAppParam() {
		return appParam;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public String getServerIp() {
		return serverIp;
	}

	/**
	 * Stored as a plain int with no range check, so 0, negative or out-of-range ports pass through
	 * to whoever opens the connection.
	 */
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public int getServerPort() {
		return serverPort;
	}

	/**
	 * @param bClose
	 *            设置关闭Session标识
	 */
	public void setCloseSession(boolean bClose) {
		// Only this setter changes the flag, so any caller that wants the session kept open must
		// pass false explicitly before the object is used.
		this.bCloseSession = bClose;
	}

	/**
	 * @return bClose返回bClose，默认为关闭session
	 */
	public boolean isCloseSession() {
		return bCloseSession;
	}

	/**
	 * @return appName
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * @param appName
	 *            要设置的 appName
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

}

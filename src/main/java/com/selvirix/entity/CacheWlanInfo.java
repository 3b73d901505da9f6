package com.selvirix.entity;

/**
 * A WLAN the client has connected to: SSID, encryption type, the encrypted password, whether
 * it is hidden and how many connection attempts failed, plus the WLAN user name and password.
 */
public class CacheWlanInfo {
	private String ssid;
	private int encryptType;
	/**
	 * This holds whatever string the caller sets; this class neither encrypts nor decrypts it.
	 */
	private String encryptPwd;
	private boolean hidden;
	/**
	 * errorCount starts at 0 and changes only through setErrorCount. hidden starts false.
	 */
	private int errorCount;
	private String userName;
	private String password;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}

	public String getEncryptPwd() {
		return encryptPwd;
	}

	public void setEncryptPwd(String encryptPwd) {
		this.encryptPwd = encryptPwd;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

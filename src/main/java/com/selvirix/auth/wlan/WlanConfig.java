/*
 * Holds the enterprise WLAN settings that configNewWifi reads and passes to
 * WiFiUtils.saveEapConfig: network identity, EAP and phase-2 methods, credentials, encryption and
 * certificate install name. One shared instance lives in the static field config.
 * getConfigInstance creates it lazily. clear drops it, so the next get builds a fresh object with
 * default fields, and initConfig replaces it at once. Code that kept a reference from before clear
 * or initConfig still holds the old object, and changes to it no longer reach the shared instance.
 */
package com.selvirix.auth.wlan;

/**
 * 配置信息实体
 */
public class WlanConfig {
	/**
	 * String fields start null rather than empty, so a fresh config passes nulls to saveEapConfig
	 * until setters run.
	 */
	private String ssid = null;
	private String bssid = null;
	private String eap = null;
	private String phase2 = null;
	private String username = null;
	private String passString = null;
	private boolean bHideSsid = false;
	/**
	 * Defaults to 0. The value is passed through to saveEapConfig unchanged.
	 */
	private int encryptionType = 0;
	private String encryptPwd = null;
	private String certFile;
	private String caFile;

	private String certInstallName = null;
	
	private static WlanConfig config;
	
	private WlanConfig() {
		
	}
	
	/**
	 * Returns the same object on every call until clear or initConfig runs.
	 */
	public static WlanConfig getConfigInstance() {
		if (null != config) {
			return config;
		} else {
			config = new WlanConfig();
			return config;
		}

	}
	
	/**
	 * Only the reference is dropped. Setters called later on an old reference do not affect the
	 * next instance.
	 */
	public static void clear() {
		config = null;
	}
	
	/**
	 * Unlike clear, this creates the new default instance at once.
	 */
	public static void initConfig() {
		config = new WlanConfig();
	}
	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getEap() {
		return eap;
	}

	public void setEap(String eap) {
		this.eap = eap;
	}

	public String getPhase2() {
		return phase2;
	}

	public void setPhase2(String phase2) {
		this.phase2 = phase2;
	}

	public String getUserName() {
		return username;
	}

	public void setUserName(String userName) {
		this.username = userName;
	}

	public void setPassString(String passString) {
		this.passString = passString;
	}

	public String getPassString() {
		return passString;
	}

	public boolean isHideSsid() {
		return bHideSsid;
	}

	public void setHideSsid(boolean bHideSsid) {
		this.bHideSsid = bHideSsid;
	}

	public int getEncryptionType() {
		return encryptionType;
	}

	public void setEncryptionType(int encryptionType) {
		this.encryptionType = encryptionType;
	}

	public String getEncryptPwd() {
		return encryptPwd;
	}

	public void setEncryptPwd(String encryptPwd) {
		this.encryptPwd = encryptPwd;
	}

	public void setCertFile(String certFile) {
		this.certFile = certFile;
	}

	public String getCertFile() {
		return certFile;
	}

	public void setCertInstallName(String certInstallName) {
		this.certInstallName = certInstallName;
	}

	public String getCertInstallName() {
		return certInstallName;
	}

	public String getCaFile() {
		return caFile;
	}

	public void setCaFile(String caFile) {
		this.caFile = caFile;
	}
	
	
}

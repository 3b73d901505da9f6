/*
 * Holds a server success reply (msgType 2) that describes the network to join: SSID, hidden flag,
 * encryption type, key, EAP method and phase-2 codes, plus client and CA certificates.
 * WlanMessageHandler fills the scalar fields through setAttr and sets the certificates in
 * endDocument. getEapTypeString and getPhase2String turn the codes into the names in WlanConstant.
 */
package com.selvirix.auth.wlan;

import com.selvirix.common.Logger;

public class WlanSuccessMessage extends WlanServerMessage {
	// ssid
	private String ssid;

	// EAP类型
	private int acceptEapType;

	// 是否是隐藏网络
	private boolean hiddeSsid;

	// ssid类型: 0: open, 1:wep, 2:psk
	private int encryptionType;

	// wep/psk password
	private String encryptPwd;

	// Phase 2: 0: none, 6: eap gtc, 26: mschapv2
	private int acceptEapSubType;

	// 客户端证书
	private CertEntity clientCert;

	// CA证书
	private CertEntity caCert;

	public WlanSuccessMessage() {
		super();
		setMsgType(2);
	}

	public int getAcceptEapType() {
		return acceptEapType;
	}

	/**
	 * For example, acceptEapType 21 returns "TTLS", while 0 or any code other than 25, 21 or 13
	 * returns "".
	 */
	public String getEapTypeString() {
		String type = "";
		switch (acceptEapType) {
		case WlanConstant.EAP_PEAP_TYPE:
			type = WlanConstant.EAP_PEAP_NAME;
			break;
		case WlanConstant.EAP_TTLS_TYPE:
			type = WlanConstant.EAP_TTLS_NAME;
			break;
		case WlanConstant.EAP_TLS_TYPE:
			type = WlanConstant.EAP_TLS_NAME;
			break;
		default:
			type = "";
			break;
		}
		return type;
	}

	public int getAcceptEapSubType() {
		return acceptEapSubType;
	}

	/**
	 * PHASE2_NONE (0) has no case of its own and falls to the default, returning "" like any
	 * unknown code.
	 */
	public String getPhase2String() {
		String phase2 = "";
		switch (acceptEapSubType) {
		case WlanConstant.PHASE2_GTC:
			phase2 = WlanConstant.PHASE2_GTC_NAME;
			break;
		case WlanConstant.PHASE2_MSCHAPV2_TYPE:
			phase2 = WlanConstant.PHASE2_MSCHAPV2_NAME;
			break;
		default:
			phase2 = "";
			break;
		}
		return phase2;
	}

	public CertEntity getClientCert() {
		return clientCert;
	}

	public void setClientCert(CertEntity clientCert) {
		this.clientCert = clientCert;
	}

	public void setCaCert(CertEntity caCert) {
		this.caCert = caCert;
	}

	public CertEntity getCaCert() {
		return caCert;
	}

	public String getSsid() {
		return ssid;
	}

	public boolean isHiddeSsid() {
		return hiddeSsid;
	}

	public int getEncryptionType() {
		return encryptionType;
	}

	public String getEncryptPwd() {
		return encryptPwd;
	}

	@Override
	public void setAttr(String name, String value) {
		// Null becomes "" so the comparisons below never see null, and names are matched after
		// trimming.
		name = (name == null) ? "" : name.trim();
		// Logging matches names ignoring case and masks the password, but the assignments below
		// match case-sensitively.
		if ("clientCert".equalsIgnoreCase(name)) {
			// 获取到证书信息
			Logger.writeLog("wlan", 5, "setAttr " + name + "=---");
		} else if ("rootCertificate".equalsIgnoreCase(name)) {
			Logger.writeLog("wlan", 5, "setAttr " + name + "=---");
		} else if ("password".equalsIgnoreCase(name)) {
			Logger.writeLog("wlan", 5, "setAttr " + name + "=******");

		} else {

			Logger.writeLog("wlan", 5, "setAttr " + name + "=" + value);
		}

		if ("ssid".equals(name)) {
			this.ssid = value == null ? "" : value;
		} else if ("acceptEapType".equals(name)) {
			// An absent or blank type means 0 and returns early; any other text goes to
			// Integer.parseInt, which throws NumberFormatException for non-numbers.
			if(value == null || "".equals(value.trim())) {
				acceptEapType = 0;
				return;
			}
			acceptEapType = Integer.parseInt(value);
		} else if ("hiddenNetwork".equals(name)) {
			// Only the exact text "1" gives true; "0", null or any other text gives false.
			this.hiddeSsid = "1".equals(value) ? true : false; // Server返回值1是隐藏网络，0是非隐藏网络
		} else if ("encryptionType".equals(name)) {
			// There is no blank check here, so null or non-numeric text throws
			// NumberFormatException to the caller.
			this.encryptionType = Integer.parseInt(value);
		} else if ("password".equals(name)) {
			this.encryptPwd = value == null ? "" : value;
		} else if ("acceptEapSubType".equals(name)) {
			if(value == null || "".equals(value.trim())) {
				acceptEapSubType = 0;
				return;
			}
			this.acceptEapSubType = Integer.parseInt(value);
		}
	}
}

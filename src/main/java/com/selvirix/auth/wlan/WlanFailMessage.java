/*
 * Holds a server failure reply (msgType 3): a numeric error code and Chinese and English error
 * texts, which WlanMessageHandler fills one field at a time through setAttr.
 */
package com.selvirix.auth.wlan;

import com.selvirix.common.Logger;

public class WlanFailMessage extends WlanServerMessage {

	// 错误码
	private int errorCode;

	// 错误信息
	private String errorMsgZh;
	// 错误信息
	private String errorMsgEn;

	public WlanFailMessage() {
		super();
		setMsgType(3);
	}

	@Override
	public void setAttr(String attr, String value) {
		Logger.writeLog("wlan_pkg", 5, "setAttr " + attr + "=" + value);

		if ("errorCode".equals(attr)) {
			// Non-numeric text throws NumberFormatException out of setAttr, and names other than
			// these three are ignored.
			errorCode = Integer.parseInt(value);
		} else if ("errorMsgZh".equals(attr)) {
			errorMsgZh = value;
		} else if ("errorMsgEn".equals(attr)) {
			errorMsgEn = value;
		}
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsgZh() {
		return errorMsgZh;
	}
	public String getErrorMsgEn() {
		return errorMsgEn;
	}
}

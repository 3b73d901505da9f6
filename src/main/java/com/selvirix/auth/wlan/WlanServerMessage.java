package com.selvirix.auth.wlan;

/**
 * WLAN BYOD服务器应答消息的基类：msgType 2为成功（WlanSuccessMessage），3为失败（WlanFailMessage）；
 * 各子类把其余元素通过setAttr保存。
 */
public abstract class WlanServerMessage {

	private int msgType;

	private String userName;

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Receives one element of the answer by name; each subclass decides which names it keeps.
	 */
	public abstract void setAttr(String attr, String value);
}

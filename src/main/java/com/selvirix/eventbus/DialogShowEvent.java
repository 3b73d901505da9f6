/*
 * Value object that pairs dialog text with an event code and a packet type; all three are set once
 * and only read afterwards.
 */
package com.selvirix.eventbus;

public class DialogShowEvent {
	//对话框显示信息
	String dialogMsg;
	//事件码
	int eventCode;
	//消息包类型
	short packetType;
	
	/**
	 * Arguments come in the order code, message, type, which differs from the field order.
	 */
	public DialogShowEvent(int eventCode ,String showMsg,short packetType){
		this.dialogMsg = showMsg;
		this.eventCode = eventCode;
		this.packetType = packetType;
	}
	
	public String getDialogMsg() {
		return dialogMsg;
	}
	
	public int getEventCode() {
		return eventCode;
	}
	
	public short getPacketType() {
		return packetType;
	}
	
}

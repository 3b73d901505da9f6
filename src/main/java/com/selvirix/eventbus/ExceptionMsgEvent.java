/*
 * Carries an event code, an error code and a message; the empty constructor leaves the codes at
 * zero and the message null, with no setters.
 */
package com.selvirix.eventbus;

public class ExceptionMsgEvent {
	//错误事件码
	int eventCode;
	//错误码
	int errCode;
	//错误信息
	String errMsg;
	
	public ExceptionMsgEvent(){}
	
	public ExceptionMsgEvent(int msgCode , int errCode , String errMsg){
		this.eventCode = msgCode;
		this.errCode = errCode;
		this.errMsg = errMsg;
	}

	public int getEventCode() {
		return eventCode;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
	
}

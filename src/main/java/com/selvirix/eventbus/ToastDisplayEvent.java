/*
 * Holds a toast message fixed at construction and a display style that stays 0 until setToastType
 * changes it.
 */
package com.selvirix.eventbus;

public class ToastDisplayEvent {
	//提示信息
	String toastMsg;
	//toast显示样式
	int toastType = 0;
	
	public ToastDisplayEvent(String msg){
		this.toastMsg = msg;
	}
	
	public String getToastMsg() {
		return toastMsg;
	}
	
	public void setToastType(int type){
		this.toastType = type;
	}
	
	public int getToastType(){
		return this.toastType;
	}
	
}

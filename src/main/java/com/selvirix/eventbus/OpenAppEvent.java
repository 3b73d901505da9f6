/*
 * Wraps one AppDispData reference, so a receiver reads the very object the sender supplied.
 */
package com.selvirix.eventbus;

import com.selvirix.entity.AppDispData;

public class OpenAppEvent {
	//应用程序信息
	AppDispData appData;
	
	public OpenAppEvent(AppDispData data){
		this.appData = data;
	}
	
	public AppDispData getAppData() {
		return appData;
	}
}

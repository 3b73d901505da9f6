/*
 * Event that carries nothing but an integer code fixed at construction.
 */
package com.selvirix.eventbus;

public class NoSpecParamEvent{
	
	int eventCode;
	
	public NoSpecParamEvent(int msgCode){
		this.eventCode = msgCode;
	}
	
	public int getEventCode() {
		return eventCode;
	}

}

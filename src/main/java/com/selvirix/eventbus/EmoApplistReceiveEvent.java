/*
 * Pairs a reply action code with an untyped payload; readers must cast the Object themselves.
 */
package com.selvirix.eventbus;

public class EmoApplistReceiveEvent {
	int replyAction = 0;
	Object msgObj = null;
	
	public EmoApplistReceiveEvent(int action ,Object obj){
		this.replyAction = action;
		this.msgObj = obj;
	}
	
	public int getReplyAction() {
		return replyAction;
	}
	
	public Object getMsgObj() {
		return msgObj;
	}
	
}

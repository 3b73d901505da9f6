package com.selvirix.entity;

import java.io.Serializable;

/**
 * Serializable ticket record. ticket, issuedTime and expireTime start empty, but appId stays null
 * until set. The times are kept as strings and are not parsed here.
 */
public class LappTicketData implements Serializable {

	private String ticket = "";
	private String appId;
	private String issuedTime ="";
	private String expireTime ="";
	
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setTicket(String ticket){
		this.ticket = ticket;
	}
	
	public String getTicket(){
		return ticket;
	}
	
	public void setIssuedTime(String issuedTime){
		this.issuedTime = issuedTime;
	}
	
	public String getIssuedTime(){
		return issuedTime; 
	}
	
	public void setExpireTime(String expireTime){
		this.expireTime = expireTime;
	}
	
	public String getExpireTime(){
		return expireTime;
	}
}

/*
 * Holds a ticket and an access token for one application id, each paired with its own issued and
 * expiry times, all kept as plain strings. The setters store values as given, with no parsing or
 * checks, so the time format is decided by callers.
 */
package com.selvirix.entity;

import java.io.Serializable;

public class LappTicketData implements Serializable {

	private String ticket = "";
	/**
	 * Unlike the other fields, which start as empty strings, appId has no initializer and reads
	 * null until set.
	 */
	private String appId;
	private String issuedTime ="";
	private String expireTime ="";
	/**
	 * The access-token fields are separate from the ticket fields, so updating one pair leaves the
	 * other unchanged.
	 */
	private String accessToken = "";
	private String accessTokenIssuedTime = "";
	private String accessTokenExpireTime = "";
	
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
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessTokenIssuedTime() {
		return accessTokenIssuedTime;
	}

	public void setAccessTokenIssuedTime(String accessTokenIssuedTime) {
		this.accessTokenIssuedTime = accessTokenIssuedTime;
	}

	public String getAccessTokenExpireTime() {
		return accessTokenExpireTime;
	}

	public void setAccessTokenExpireTime(String accessTokenExpireTime) {
		this.accessTokenExpireTime = accessTokenExpireTime;
	}
}

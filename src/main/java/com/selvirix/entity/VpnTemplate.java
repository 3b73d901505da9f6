/*
 * Mutable holder pairing a nickname with a VPN address through plain accessors.
 */
package com.selvirix.entity;

public class VpnTemplate {
	
	/**
	 * Package-private fields, null until set; same-package code may bypass the accessors.
	 */
	String nickName;
	String vpnAddr;
	
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public String getNickName() {
		return this.nickName;
	}
	
	public void setVpnAddr(String vpnAddr) {
		this.vpnAddr = vpnAddr;
	}
	
	public String getVpnAddr() {
		return this.vpnAddr;
	}
}

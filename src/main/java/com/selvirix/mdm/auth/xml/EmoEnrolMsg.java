/*
 * Holds values gathered through its add and set methods: client module names, VPN auth types and
 * VPN alias and IP addresses in lists, named MDM actions in a map, an e-mail address and a
 * PasswordPolicy. The getters hand back the same collection objects rather than copies, so callers
 * see later additions and can change the contents directly.
 */
package com.selvirix.mdm.auth.xml;

import com.selvirix.entity.PasswordPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmoEnrolMsg {
	private List<String> clientModules;
	private List<String> vpnAuthType;
	private List<String> vpnAliasAddresses;
	private List<String> vpnIpAddresses;
	private Map<String, String> mdmActions;
	private String email;
	private PasswordPolicy mdmPolicy;
	
	/**
	 * Collections start empty and are never reassigned, so the collection getters never return
	 * null; email and mdmPolicy stay null until set.
	 */
	public EmoEnrolMsg() {
		clientModules = new ArrayList<String>();
		vpnAuthType = new ArrayList<String>();
		vpnAliasAddresses = new ArrayList<String>();
		vpnIpAddresses = new ArrayList<String>();
		mdmActions = new HashMap<String, String>();
	}
	
	/**
	 * Lists keep insertion order and accept duplicates and nulls.
	 */
	public void addClientModule(String module) {
		clientModules.add(module);
	}
	
	public void addVpnAuthType(String type) {
		vpnAuthType.add(type);
	}
	
	public void addVpnAliasAddresses(String aliasAddress) {
		vpnAliasAddresses.add(aliasAddress);
	}
	
	public void addVpnIpAddresses(String ipAddress) {
		vpnIpAddresses.add(ipAddress);
	}
	
	/**
	 * A repeated name replaces the earlier value, and HashMap keeps no defined iteration order.
	 */
	public void addMdmAction(String name, String value) {
		mdmActions.put(name, value);
	}
	
	public void setMdmPolicy(PasswordPolicy policy) {
		this.mdmPolicy = policy;
	}
	
	public void setEmailAddress(String email) {
		this.email = email;
	}
	
	public List<String> getClientModules() {
		return clientModules;
	}
	
	public List<String> getVpnAuthTypes() {
		return vpnAuthType;
	}
	
	public List<String> getVpnAliasAddresses() {
		return vpnAliasAddresses;
	}
	
	public List<String> getVpnIpAddresses() {
		return vpnIpAddresses;
	}
	
	public Map<String, String> getMdmActions() {
		return mdmActions;
	}
	
	public String getEmailAddress() {
		return email;
	}
	
	public PasswordPolicy getMdmPolicy() {
		return mdmPolicy;
	}
}

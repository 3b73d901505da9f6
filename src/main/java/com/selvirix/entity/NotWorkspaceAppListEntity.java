/*
 * Pairs a string ifShow flag with a list of SecureDesktopRule entries; both start null and change
 * only through the setters, which store the given values as they are.
 */
package com.selvirix.entity;

import java.util.List;

public class NotWorkspaceAppListEntity {
	private String ifShow;
	private List<SecureDesktopRule> softwareRuleList;

	public String getIfShow() {
		return ifShow;
	}

	public void setIfShow(String ifShow) {
		this.ifShow = ifShow;
	}

	public List<SecureDesktopRule> getSoftwareRuleList() {
		return softwareRuleList;
	}

	public void setSoftwareRuleList(List<SecureDesktopRule> softwareRuleList) {
		this.softwareRuleList = softwareRuleList;
	}

}

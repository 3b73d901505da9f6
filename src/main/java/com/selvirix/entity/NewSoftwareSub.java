/*
 * Groups the access-control settings of one security policy with its list of NewSoftwareRule
 * entries, and is serializable along with them. The list starts as an empty ArrayList and the
 * getter hands back that same list, so adding rules through getSoftwareRuleList changes this
 * object directly. equals compares every field. It compares the list with List.equals, which
 * matches element by element in order using NewSoftwareRule.equals.
 */
package com.selvirix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewSoftwareSub implements Serializable {

	/**
	 * Kept at 1L; changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	public NewSoftwareSub() {
	}

	/**
	 * 安全策略ID
	 */
	private String securityPolicyId = "";
	/**
	 * 访问控制类型
	 */
	private int type = 0;
	/**
	 * 未授权应用名提示语
	 */
	private String illegal_tip = "";
	/**
	 * 应用加载不成功后的操作动作
	 */
	private String illegal_action = "";
	/**
	 * 是否告警
	 */
	private boolean ifAlarm;
	/**
	 * 软件规则列表
	 */
	List<NewSoftwareRule> softwareRuleList = new ArrayList<NewSoftwareRule>();

	public List<NewSoftwareRule> getSoftwareRuleList() {
		return softwareRuleList;
	}

	/**
	 * Stores the given reference, null included, so later changes to the caller's list show up
	 * here.
	 */
	public void setSoftwareRuleList(List<NewSoftwareRule> softwareRuleList) {
		this.softwareRuleList = softwareRuleList;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIllegalTip() {
		return illegal_tip;
	}

	public void setIllegalTip(String illegal_tip) {
		this.illegal_tip = illegal_tip;
	}

	public String getIllegalAction() {
		return illegal_action;
	}
	
	public void setIllegalAction(String illegal_action) {
		this.illegal_action = illegal_action;
	}

	public boolean isIfAlarm() {
		return ifAlarm;
	}

	public void setIfAlarm(boolean ifAlarm) {
		this.ifAlarm = ifAlarm;
	}

	public String getSecurityPolicyId() {
		return securityPolicyId;
	}

	public void setSecurityPolicyId(String securityPolicyId) {
		this.securityPolicyId = securityPolicyId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NewSoftwareSub other = (NewSoftwareSub) obj;
		if (ifAlarm != other.ifAlarm)
			return false;
		if (illegal_action == null) {
			if (other.illegal_action != null)
				return false;
		} else if (!illegal_action.equals(other.illegal_action))
			return false;
		if (illegal_tip == null) {
			if (other.illegal_tip != null)
				return false;
		} else if (!illegal_tip.equals(other.illegal_tip))
			return false;
		if (securityPolicyId == null) {
			if (other.securityPolicyId != null)
				return false;
		} else if (!securityPolicyId.equals(other.securityPolicyId))
			return false;
		// Order matters: two subs holding the same rules in a different order are not equal.
		if (softwareRuleList == null) {
			if (other.softwareRuleList != null)
				return false;
		} else if (!softwareRuleList.equals(other.softwareRuleList))
			return false;
		if (type != other.type)
			return false;
		return true;
	}

}

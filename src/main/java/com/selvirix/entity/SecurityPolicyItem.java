package com.selvirix.entity;

import java.util.List;

/**
 * A security policy id with the MDM policy types it carries.
 */
public class SecurityPolicyItem {
	private String securityPolicyId;
	/**
	 * This is null until set. One policy id can carry several MDM policy types.
	 */
	private List<String> mdmPolicyType;

	public String getSecurityPolicyId() {
		return securityPolicyId;
	}

	public void setSecurityPolicyId(String securityPolicyId) {
		this.securityPolicyId = securityPolicyId;
	}

	public List<String> getMdmPolicyType() {
		return mdmPolicyType;
	}

	public void setMdmPolicyType(List<String> mdmPolicyType) {
		this.mdmPolicyType = mdmPolicyType;
	}
}

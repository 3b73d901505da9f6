/*
 * Pairs a mail policy id with a securityEmailFinger value, both starting as empty strings, and
 * defines equality over the two.
 */
package com.selvirix.entity;

public class MailPolicyInSceneEntity {
	
	private String mailPolicyId = "";
	private String securityEmailFinger = "";
	
	public String getMailPolicyId() {
		return mailPolicyId;
	}
	public void setMailPolicyId(String mailPolicyId) {
		this.mailPolicyId = mailPolicyId;
	}
	public String getSecurityEmailFinger() {
		return securityEmailFinger;
	}
	public void setSecurityEmailFinger(String securityEmailFinger) {
		this.securityEmailFinger = securityEmailFinger;
	}
	
	/**
	 * Two objects are equal only when their runtime classes match exactly and both fields match,
	 * with null equal only to null. For example, the same id "p1" with securityEmailFinger values
	 * "a" and "b" compares unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MailPolicyInSceneEntity other = (MailPolicyInSceneEntity) obj;
		if (mailPolicyId == null) {
			if (other.mailPolicyId != null)
				return false;
		} else if (!mailPolicyId.equals(other.mailPolicyId))
			return false;
		if (securityEmailFinger == null) {
			if (other.securityEmailFinger != null)
				return false;
		} else if (!securityEmailFinger.equals(other.securityEmailFinger))
			return false;
		return true;
	}

}

/*
 * Pairs a secure-desktop policy id with its fingerprint as a scene refers to it;
 * SceneEntity.equals calls this type's equals when comparing scenes. Both strings start as "", so
 * the null branches in equals are reached only after a setter stores null.
 */
package com.selvirix.entity;

/**
 * 安全桌面id和指纹
 * 
 */
public class SecureDesktopPolicyInSceneEntity {

	/**
	 * 策略ID
	 */
	private String secureDesktopPolicyId = "";
	
	/***
	 * 指纹
	 */
	private String secureDesktopPolicyFinger = "";


	public String getSecureDesktopPolicyId() {
		return secureDesktopPolicyId;
	}

	public void setSecureDesktopPolicyId(String secureDesktopPolicyId) {
		this.secureDesktopPolicyId = secureDesktopPolicyId;
	}

	public String getSecureDesktopPolicyFinger() {
		return secureDesktopPolicyFinger;
	}

	public void setSecureDesktopPolicyFinger(String secureDesktopPolicyFinger) {
		this.secureDesktopPolicyFinger = secureDesktopPolicyFinger;
	}

	/**
	 * Equal only when both fingerprint and id match, with null matching only null, so the same id
	 * with a new fingerprint counts as a different reference.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SecureDesktopPolicyInSceneEntity other = (SecureDesktopPolicyInSceneEntity) obj;
		if (secureDesktopPolicyFinger == null) {
			if (other.secureDesktopPolicyFinger != null)
				return false;
		} else if (!secureDesktopPolicyFinger
				.equals(other.secureDesktopPolicyFinger))
			return false;
		if (secureDesktopPolicyId == null) {
			if (other.secureDesktopPolicyId != null)
				return false;
		} else if (!secureDesktopPolicyId.equals(other.secureDesktopPolicyId))
			return false;
		return true;
	}

}

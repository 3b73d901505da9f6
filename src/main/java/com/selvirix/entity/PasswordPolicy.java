/*
 * Carries one password policy as plain values. These are an id, a name and a finger string, a wipe
 * threshold after failed attempts, length and per-character-class minimums, lock and expiry
 * timeouts, a history length, and two flags for forcing a password change or clearing it. Every
 * field has an initializer, so a new instance is complete before any setter runs. Each setter
 * stores its argument as given, with no range or null check. The class is Serializable, and its
 * serialVersionUID fixes the stream identity, so changing that constant makes earlier serialized
 * instances unreadable.
 */
package com.selvirix.entity;

import java.io.Serializable;

public class PasswordPolicy implements Serializable
{
	private static final long serialVersionUID = -3937325987477706292L;
	/**
	 * The only field that starts as true; every other flag and number starts false or zero, except
	 * passwordQuality, which starts at 5.
	 */
	private boolean forceModifyPassword = true;
	private boolean forceClearPassword = false;
    private long policyId = 0;
    /**
     * Strings start empty rather than null, so the getters return a non-null value until a setter
     * is given null.
     */
    private String policyFinger = "";
    private String pwdPolicyName = "";
    private int maxFailedPasswordsForWipe = 0;
    private int minPasswordLength = 0;
    /**
     * Stored as a long, like passwordExpirationTimeout, while the count and length fields are
     * ints.
     */
    private long timeToLock = 0;
    private int passwordQuality = 5; //密码强度
    private int minPasswordLetter  = 0;
    private int minPasswordLower = 0;
    private int minPasswordUpper = 0;
    private int minPasswordNonLetter  = 0;
    private int minPasswordNumeric = 0;
    private int minPasswordSymbol  = 0;
    private long passwordExpirationTimeout = 0;
    private int passwordHistoryLength = 0;
    /**
     * Also a string initialized empty; unlike the numeric rule fields, PasswordPolicyResult has no
     * same-named flag for it.
     */
    private String illegalTip = ""; // 非法终端提示
    
	public String getIllegalTip() {
		return illegalTip;
	}

	public void setIllegalTip(String illegalTip) {
		this.illegalTip = illegalTip;
	}

	public long getPolicyId() {
		return policyId;
	}

	public void setPolicyId(long policyId) {
		this.policyId = policyId;
	}

	public String getPolicyFinger() {
		return policyFinger;
	}

	public void setPolicyFinger(String policyFinger) {
		this.policyFinger = policyFinger;
	}

	public int getMaxFailedPasswordsForWipe() {
		return maxFailedPasswordsForWipe;
	}
	
	/**
	 * Like every setter here, accepts any int, including zero or negatives, and keeps it
	 * unchanged.
	 */
	public void setMaxFailedPasswordsForWipe(int maxFailedPasswordsForWipe) {
		this.maxFailedPasswordsForWipe = maxFailedPasswordsForWipe;
	}

	/**
	 * 得到最小密码长度
	 */
	public int getMinPasswordLength() {
		return minPasswordLength;
	}
	
	public void setMinPasswordLength(int minPasswordLength) {
		this.minPasswordLength = minPasswordLength;
	}

	public long getTimeToLock() {
		return timeToLock;
	}

	public void setTimeToLock(long timeToLock) {
		this.timeToLock = timeToLock;
	}

	public int getPasswordQuality() {
		return passwordQuality;
	}

	public void setPasswordQuality(int passwordQuality) {
		this.passwordQuality = passwordQuality;
	}

	public int getMinPasswordLetter() {
		return minPasswordLetter;
	}
	
	public void setMinPasswordLetter(int minPasswordLetter) {
		this.minPasswordLetter = minPasswordLetter;
	}

	public int getMinPasswordLower() {
		return minPasswordLower;
	}
	
	public void setMinPasswordLower(int minPasswordLower) {
		this.minPasswordLower = minPasswordLower;
	}

	public int getMinPasswordUpper() {
		return minPasswordUpper;
	}
	
	public void setMinPasswordUpper(int minPasswordUpper) {
		this.minPasswordUpper = minPasswordUpper;
	}

	public int getMinPasswordNonLetter() {
		return minPasswordNonLetter;
	}
	
	public void setMinPasswordNonLetter(int minPasswordNonLetter) {
		this.minPasswordNonLetter = minPasswordNonLetter;
	}

	public int getMinPasswordNumeric() {
		return minPasswordNumeric;
	}
	
	public void setMinPasswordNumeric(int minPasswordNumeric) {
		this.minPasswordNumeric = minPasswordNumeric;
	}

	public int getMinPasswordSymbol() {
		return minPasswordSymbol;
	}
	
	public void setMinPasswordSymbol(int minPasswordSymbol) {
		this.minPasswordSymbol = minPasswordSymbol;
	}

	public long getPasswordExpirationTimeout() {
		return passwordExpirationTimeout;
	}
	
	public void setPasswordExpirationTimeout(long passwordExpirationTimeout) {
		this.passwordExpirationTimeout = passwordExpirationTimeout;
	}

	public int getPasswordHistoryLength() {
		return passwordHistoryLength;
	}

	public void setPasswordHistoryLength(int passwordHistoryLength) {
		this.passwordHistoryLength = passwordHistoryLength;
	}

	public String getPwdPolicyName() {
		return pwdPolicyName;
	}
	
	public void setPwdPolicyName(String pwdPolicyName) {
		this.pwdPolicyName = pwdPolicyName;
	}

	/**
	 * 是否强制用户修改密码
	 */
	public boolean isForceModifyPassword()
	{
		return this.forceModifyPassword;
	}
	
	public void setForceModifyPassword(boolean forceMpdifyPassword)
	{
		this.forceModifyPassword = forceMpdifyPassword;
	}

	/**
	 * 是否清除密码
	 */
	public boolean isForceClearPassword()
	{
		return this.forceClearPassword;
	}
	
	public void setForceClearPassword(boolean forceClearPassword)
	{
		this.forceClearPassword = forceClearPassword;
	}

}

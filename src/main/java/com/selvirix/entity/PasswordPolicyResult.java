/*
 * Holds one boolean per password-policy item, each starting false and changed only through its own
 * setter. Every numeric field of PasswordPolicy except policyId has a same-named boolean here. The
 * two flags encryptedStorage and disableCamera have no counterpart there. No method combines the
 * flags, so a caller that needs one overall answer has to check each getter itself.
 */
package com.selvirix.entity;

import java.io.Serializable;

public class PasswordPolicyResult implements Serializable
{
	/**
	 * Fixes the serialized stream identity; altering it makes previously serialized instances fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -6248304610583507573L;
	/**
	 * Each flag shares its name with a PasswordPolicy field of a different type, so the getters
	 * differ: getMaxFailedPasswordsForWipe there returns an int, while isMaxFailedPasswordsForWipe
	 * here returns a boolean.
	 */
	private boolean maxFailedPasswordsForWipe = false;
    private boolean minPasswordLength = false;
    private boolean timeToLock = false;
    private boolean passwordQuality = false;
    private boolean minPasswordLetter  = false;
    private boolean minPasswordLower = false;
    private boolean minPasswordUpper = false;
    private boolean minPasswordNonLetter  = false;
    private boolean minPasswordNumeric = false;
    private boolean minPasswordSymbol  = false;
	/**
	 * One of the two flags with no same-named field in PasswordPolicy.
	 */
	private boolean encryptedStorage = false; //强制客户端使用存储加密
	private boolean passwordExpirationTimeout = false;
    private boolean passwordHistoryLength = false;
	/**
	 * The second flag with no PasswordPolicy counterpart; it starts false like all the others.
	 */
	private boolean disableCamera = false; //禁用相机
	
	public boolean isMaxFailedPasswordsForWipe() {
		return maxFailedPasswordsForWipe;
	}
	
	public void setMaxFailedPasswordsForWipe(boolean maxFailedPasswordsForWipe) {
		this.maxFailedPasswordsForWipe = maxFailedPasswordsForWipe;
	}

	public boolean isMinPasswordLength() {
		return minPasswordLength;
	}
	
	public void setMinPasswordLength(boolean minPasswordLength) {
		this.minPasswordLength = minPasswordLength;
	}

	public boolean isTimeToLock() {
		return timeToLock;
	}

	public void setTimeToLock(boolean timeToLock) {
		this.timeToLock = timeToLock;
	}

	public boolean isPasswordQuality() {
		return passwordQuality;
	}

	public void setPasswordQuality(boolean passwordQuality) {
		this.passwordQuality = passwordQuality;
	}

	public boolean isMinPasswordLetter() {
		return minPasswordLetter;
	}

	public void setMinPasswordLetter(boolean minPasswordLetter) {
		this.minPasswordLetter = minPasswordLetter;
	}

	public boolean isMinPasswordLower() {
		return minPasswordLower;
	}

	public void setMinPasswordLower(boolean minPasswordLower) {
		this.minPasswordLower = minPasswordLower;
	}

	public boolean isMinPasswordUpper() {
		return minPasswordUpper;
	}

	public void setMinPasswordUpper(boolean minPasswordUpper) {
		this.minPasswordUpper = minPasswordUpper;
	}

	public boolean isMinPasswordNonLetter() {
		return minPasswordNonLetter;
	}

	public void setMinPasswordNonLetter(boolean minPasswordNonLetter) {
		this.minPasswordNonLetter = minPasswordNonLetter;
	}

	public boolean isMinPasswordNumeric() {
		return minPasswordNumeric;
	}

	public void setMinPasswordNumeric(boolean minPasswordNumeric) {
		this.minPasswordNumeric = minPasswordNumeric;
	}

	public boolean isMinPasswordSymbol() {
		return minPasswordSymbol;
	}

	public void setMinPasswordSymbol(boolean minPasswordSymbol) {
		this.minPasswordSymbol = minPasswordSymbol;
	}

	public boolean isEncryptedStorage() {
		return encryptedStorage;
	}

	public void setEncryptedStorage(boolean encryptedStorage) {
		this.encryptedStorage = encryptedStorage;
	}

	public boolean isPasswordExpirationTimeout() {
		return passwordExpirationTimeout;
	}

	public void setPasswordExpirationTimeout(boolean passwordExpirationTimeout) {
		this.passwordExpirationTimeout = passwordExpirationTimeout;
	}

	public boolean isPasswordHistoryLength() {
		return passwordHistoryLength;
	}

	public void setPasswordHistoryLength(boolean passwordHistoryLength) {
		this.passwordHistoryLength = passwordHistoryLength;
	}

	public boolean isDisableCamera() {
		return disableCamera;
	}
	
	/**
	 * Last of the fourteen flags; like the others, its setter overwrites the value without looking
	 * at any other flag.
	 */
	public void setDisableCamera(boolean disableCamera) {
		this.disableCamera = disableCamera;
	}

}

/*
 * Carries one password policy as a serializable bean: ids, two force flags, a policy_finger
 * string, a tip message and numeric limits on failed attempts, length, lock time, quality,
 * character mix, expiry and history. Fields use snake_case while accessors use camelCase, so bean
 * tools see names such as minPasswordLength and forceModifyPassword. Numeric limits start at 0,
 * which the field notes treat as the rule being off; the exception is password_quality, which
 * starts at 5. No setter checks a range, so any value passes through unchanged.
 */
package com.selvirix.entity;

import java.io.Serializable;

public class NewPasswordPolicy implements Serializable{

	/**
	 * Fixed serialization id. Changing it makes previously serialized policies fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -3937325987477706292L;
	/**
	 * config_policy_id=VARCHAR=32 配置策略ID
	 */
	private String configPolicyId = "";
	/**
	 * The two force flags start out opposite: the modify flag is true and the clear flag is false.
	 */
	private boolean force_modify_password = true;
	private boolean force_clear_password = false;
	/**
	 * A numeric id held as a long and starting at 0, separate from the string configPolicyId. Its
	 * accessors drop the underscore and are named getPolicyId and setPolicyId.
	 */
	private long policy_id = 0;
	private String policy_finger = "";
	
	public String getIllegalTip() {
		return illegalTip;
	}

	public void setIllegalTip(String illegalTip) {
		this.illegalTip = illegalTip;
	}

	/**
	 * Like every String field in this class, it starts as an empty string rather than null, so
	 * getters return empty text on a fresh policy.
	 */
	private String illegalTip = "" ;//允许触屏手机设备发送广播时携带该提示消息
	public long getPolicyId() {
		return policy_id;
	}

	public void setPolicyId(long policy_id) {
		this.policy_id = policy_id;
	}

	public String getPolicyFinger() {
		return policy_finger;
	}

	public void setPolicyFinger(String policy_finger) {
		this.policy_finger = policy_finger;
	}
	
	/**
	 * max_failed_passwords=INT=11 最大密码尝试次数，0表示不启用该策略，1-無限次，其他值为对应次数
	 */
	private int max_failed_passwords_for_wipe = 0;
	/**
	 * min_password_length=INT=11 密码最小长度，0表示不启用该策略，小于或等于1表示对此不作强制要求，其他值为对应长度
	 */
	private int min_password_length = 0;
	/**
	 * time_to_lock=INT=30 密码锁定时长，0表示不启用该策略，1-己禁用，其他值为对应锁定时长(秒)
	 */
	private long time_to_lock = 0;
	/**
	 * password_quality=INT=11 密码复杂度，0表示不启用该策略，1无要求，2-故式密码，3-数字密码，4-字母密码，5-复杂密码，6-字母数字混合，7-字母数字混合复杂
	 */
	private int password_quality = 5;
	/**
	 * min_password_letter=INT=11 密码字母限制，1-无长度限制，0表示不启用该策略，其他值为对应长度。
	 * *备注：当密码复杂度为5 6 7时生效。以下相同（即5 6 7时生效）
	 */
	private int min_password_letter =0;
	/**
	 * min_password_lower=INT=11 密码小写字母限制
	 */
	private int min_password_lower = 0;
	/**
	 * min_password_upper=INT=11 密码大写字母限制
	 */
	private int min_password_upper = 0;
	/**
	 * min_password_non_letter=INT=11 密码非字母限制
	 */
	private int min_password_non_letter = 0;
	/**
	 * min_password_numeric=INT=11 密码数字限制
	 */
	private int min_password_numeric = 0;
	/**
	 * min_password_symbol=INT=11 密码特殊字符限制
	 */
	private int min_password_symbol = 0;
	/**
	 * password_expiration_timeout=INT=30 密码有效期
	 */
	private long password_expiration_timeout = 0;
	/**
	 * password_history_length=INT=11 密码历史长度，禁止使用此选项中限制的前若干次输入密码
	 */
	private int password_history_length = 0;
	/**
	 * pwd_policy_name=VARCHAR=32 密码策略名称
	 */
	private String pwdPolicyName = "";
	
	public String getConfigPolicyId() {
		return configPolicyId;
	}
	public void setConfigPolicyId(String configPolicyId) {
		this.configPolicyId = configPolicyId;
	}
	public boolean isForceModifyPassword() {
		return force_modify_password;
	}
	public void setForceModifyPassword(boolean force_modify_password) {
		this.force_modify_password = force_modify_password;
	}
	public boolean isForceClearPassword() {
		return force_clear_password;
	}
	public void setForceClearPassword(boolean force_clear_password) {
		this.force_clear_password = force_clear_password;
	}
	
	/**
	 * The bean property is maxFailedPasswordsForWipe. Per the field note, 0 and 1 are reserved
	 * codes, so an actual attempt count starts at 2.
	 */
	public int getMaxFailedPasswordsForWipe() {
		return max_failed_passwords_for_wipe;
	}
	public void setMaxFailedPasswordsForWipe(int max_failed_passwords_for_wipe) {
		this.max_failed_passwords_for_wipe = max_failed_passwords_for_wipe;
	}
	public int getMinPasswordLength() {
		return min_password_length;
	}
	public void setMinPasswordLength(int min_password_length) {
		this.min_password_length = min_password_length;
	}
	/**
	 * Lock time and expiration timeout are the only long limits, so their accessors take and
	 * return long while the other limits use int.
	 */
	public long getTimeToLock() {
		return time_to_lock;
	}
	public void setTimeToLock(long time_to_lock) {
		this.time_to_lock = time_to_lock;
	}
	/**
	 * Stored without a range check, so a value outside the codes listed on the field is kept as
	 * is. The default 5 is the only non-zero numeric default here.
	 */
	public int getPasswordQuality() {
		return password_quality;
	}
	public void setPasswordQuality(int password_quality) {
		this.password_quality = password_quality;
	}
	/**
	 * The per-character minimums are stored whatever the quality value. The field note that they
	 * apply only at qualities 5 to 7 is not enforced by this class.
	 */
	public int getMinPasswordLetter() {
		return min_password_letter;
	}
	public void setMinPasswordLetter(int min_password_letter) {
		this.min_password_letter = min_password_letter;
	}
	public int getMinPasswordLower() {
		return min_password_lower;
	}
	public void setMinPasswordLower(int min_password_lower) {
		this.min_password_lower = min_password_lower;
	}
	public int getMinPasswordUpper() {
		return min_password_upper;
	}
	public void setMinPasswordUpper(int min_password_upper) {
		this.min_password_upper = min_password_upper;
	}
	public int getMinPasswordNonLetter() {
		return min_password_non_letter;
	}
	public void setMinPasswordNonLetter(int min_password_non_letter) {
		this.min_password_non_letter = min_password_non_letter;
	}
	public int getMinPasswordNumeric() {
		return min_password_numeric;
	}
	public void setMinPasswordNumeric(int min_password_numeric) {
		this.min_password_numeric = min_password_numeric;
	}
	public int getMinPasswordSymbol() {
		return min_password_symbol;
	}
	public void setMinPasswordSymbol(int min_password_symbol) {
		this.min_password_symbol = min_password_symbol;
	}
	public long getPasswordExpirationTimeout() {
		return password_expiration_timeout;
	}
	public void setPasswordExpirationTimeout(long password_expiration_timeout) {
		this.password_expiration_timeout = password_expiration_timeout;
	}
	/**
	 * History length starts at 0 and is stored without a bound check.
	 */
	public int getPasswordHistoryLength() {
		return password_history_length;
	}
	public void setPasswordHistoryLength(int password_history_length) {
		this.password_history_length = password_history_length;
	}
	public String getPwdPolicyName() {
		return pwdPolicyName;
	}
	public void setPwdPolicyName(String pwdPolicyName) {
		this.pwdPolicyName = pwdPolicyName;
	}

	
	
}

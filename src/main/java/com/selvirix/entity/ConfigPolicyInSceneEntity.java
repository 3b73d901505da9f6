/*
 * Links a configuration policy id to the fingerprints of the password policy and limit policy tied
 * to it within a scene. All three fields start as "". equals and hashCode use the same three
 * fields, so equal instances hash alike and can serve as map or set keys.
 */
package com.selvirix.entity;

/**
 * @ClassName: ConfigPolicyInSceneEntity
 * @Function: 空间下关联的口令策略和限制策略
 * 
 */

public class ConfigPolicyInSceneEntity
{
	/**
	 * 状态机(配置策略)指纹
	 */
	private String configPolicyId = "";

	/**
	 * 密码策略指纹
	 */
	private String passwordPolicyFinger = "";

	/**
	 * 限制策略指纹
	 */
	private String limitPolicyFinger = "";

	public String getConfigPolicyId()
	{
		return configPolicyId;
	}

	public void setConfigPolicyId(String configPolicyId)
	{
		this.configPolicyId = configPolicyId;
	}

	public String getPasswordPolicyFinger()
	{
		return passwordPolicyFinger;
	}

	public void setPasswordPolicyFinger(String passwordPolicyFinger)
	{
		this.passwordPolicyFinger = passwordPolicyFinger;
	}

	public String getLimitPolicyFinger()
	{
		return limitPolicyFinger;
	}

	public void setLimitPolicyFinger(String limitPolicyFinger)
	{
		this.limitPolicyFinger = limitPolicyFinger;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This uses getClass rather than instanceof, so subclass instances never compare equal to
		// this class.
		if (getClass() != obj.getClass())
			return false;
		ConfigPolicyInSceneEntity other = (ConfigPolicyInSceneEntity) obj;
		// Each field is compared null-safely, so two nulls match but null and "" differ.
		if (configPolicyId == null)
		{
			if (other.configPolicyId != null)
				return false;
		}
		else if (!configPolicyId.equals(other.configPolicyId))
			return false;
		if (limitPolicyFinger == null)
		{
			if (other.limitPolicyFinger != null)
				return false;
		}
		else if (!limitPolicyFinger.equals(other.limitPolicyFinger))
			return false;
		if (passwordPolicyFinger == null)
		{
			if (other.passwordPolicyFinger != null)
				return false;
		}
		else if (!passwordPolicyFinger.equals(other.passwordPolicyFinger))
			return false;
		return true;
	}

	/**
	 * The hash is built as 31 times the running result plus each field's hash, with null counted
	 * as 0. With all three fields left at "", whose hash is 0, the result is 31^3 = 29791.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((configPolicyId == null) ? 0 : configPolicyId.hashCode());
		result = prime * result + ((limitPolicyFinger == null) ? 0 : limitPolicyFinger.hashCode());
		result = prime * result + ((passwordPolicyFinger == null) ? 0 : passwordPolicyFinger.hashCode());
		return result;
	}

}

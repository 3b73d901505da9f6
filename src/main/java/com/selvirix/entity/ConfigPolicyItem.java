/*
 * Pairs a configuration policy id with a list of limit policy type names. equals and hashCode both
 * use the id and the list, so equal items hash alike.
 */
package com.selvirix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ConfigPolicyItem
 * @Function: 状态机(配置策略)类型
 * 
 */

public class ConfigPolicyItem
{
	/**
	 * 状态机(配置策略)指纹
	 */
	private String configPolicyId = "";

	/**
	 * MDM限制策略类型
	 */
	private List<String> mdmpolicyType = new ArrayList<String>();

	public String getConfigPolicyId()
	{
		return configPolicyId;
	}

	public void setConfigPolicyId(String configPolicyId)
	{
		this.configPolicyId = configPolicyId;
	}

	/**
	 * This returns the stored list itself, so a caller that changes it also changes this item's
	 * equality and hash.
	 */
	public List<String> getMdmpolicyType()
	{
		return mdmpolicyType;
	}

	/**
	 * The given reference is stored as is, and null is accepted.
	 */
	public void setMdmpolicyType(List<String> mdmpolicyType)
	{
		this.mdmpolicyType = mdmpolicyType;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConfigPolicyItem other = (ConfigPolicyItem) obj;
		if (configPolicyId == null)
		{
			if (other.configPolicyId != null)
				return false;
		}
		else if (!configPolicyId.equals(other.configPolicyId))
			return false;
		// List.equals checks order, so the same types in a different order make two items unequal.
		if (mdmpolicyType == null)
		{
			if (other.mdmpolicyType != null)
				return false;
		}
		else if (!mdmpolicyType.equals(other.mdmpolicyType))
			return false;
		return true;
	}

	/**
	 * With the default id "" (hash 0) and the initial empty list (hash 1), the result is
	 * 31*(31*1+0)+1 = 962.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((configPolicyId == null) ? 0 : configPolicyId.hashCode());
		result = prime * result + ((mdmpolicyType == null) ? 0 : mdmpolicyType.hashCode());
		return result;
	}

}

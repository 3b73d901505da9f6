/*
 * Holds one scene record: a priority, a device type, effective and expiry times, and five policy
 * ids for config, security, mail, secure desktop and application. The times are boxed Long values
 * and the ids are strings, so setters can store null. equals compares all nine fields and handles
 * null on either side. Every field has a non-null initial value, and each policy id starts as the
 * string "-1".
 */
package com.selvirix.entity;

public class SceneDbInfoEntity
{
	private String scenePriority = "";
	private String deviceType = "";
	/**
	 * Boxed rather than long, so a setter can store null. equals uses Long.equals, which compares
	 * values, because == on two Long objects compares references and could report 1000L unequal to
	 * 1000L.
	 */
	private Long effectiveTime = 0L;
	private Long expiredTime = 0L;
	/**
	 * The policy ids start as the text "-1", not a number; equals compares them as strings, so
	 * "-1" and "-01" differ.
	 */
	private String configPolicyId = "-1";
	private String securityPolicyId = "-1";
	private String mailPolicyId = "-1";
	private String secureDesktopPolicyId = "-1";
	private String applicationPolicyId = "-1";
	
	public String getDeviceType()
	{
		return this.deviceType;
	}
	
	public void setDeviceType(String deviceType)
	{
		this.deviceType = deviceType;
	}
	
	/**
	 * Can return null if setEffectiveTime was given null, so a caller unboxing it to long would
	 * throw.
	 */
	public Long getEffectiveTime()
	{
		return this.effectiveTime;
	}
	
	public void setEffectiveTime(Long effectiveTime)
	{
		this.effectiveTime = effectiveTime;
	}
	
	public Long getExpiredTime()
	{
		return this.expiredTime;
	}
	
	public void setExpiredTime(Long expiredTime)
	{
		this.expiredTime = expiredTime;
	}
	
	public String getApplicationPolicyId()
	{
		return this.applicationPolicyId;
	}
	
	public void setApplicationPolicyId(String applicationPolicyId)
	{
		this.applicationPolicyId = applicationPolicyId;
	}
	
	public String getScenePriority()
	{
		return this.scenePriority;
	}
	
	public void setScenePriority(String scenePriority)
	{
		this.scenePriority = scenePriority;
	}
	
	public String getConfigPolicyId()
	{
		return this.configPolicyId;
	}
	
	public void setConfigPolicyId(String configPolicyId)
	{
		this.configPolicyId = configPolicyId;
	}
	
	public String getSecurityPolicyId()
	{
		return this.securityPolicyId;
	}
	
	public void setSecurityPolicyId(String securityPolicyId)
	{
		this.securityPolicyId = securityPolicyId;
	}
	
	public String getMailPolicyId()
	{
		return this.mailPolicyId;
	}
	
	public void setMailPolicyId(String mailPolicyId)
	{
		this.mailPolicyId = mailPolicyId;
	}
	
	public String getSecureDesktopPolicyId()
	{
		return this.secureDesktopPolicyId;
	}
	
	public void setSecureDesktopPolicyId(String secureDesktopPolicyId)
	{
		this.secureDesktopPolicyId = secureDesktopPolicyId;
	}
	
	/**
	 * Checks fields in alphabetical order and returns false at the first mismatch; the order
	 * affects only which check decides, not the outcome.
	 */
	@Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Using getClass instead of instanceof means a subclass instance never equals a
        // SceneDbInfoEntity, even with identical fields.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        
        SceneDbInfoEntity other = (SceneDbInfoEntity)obj;
        // Each field follows the same pattern: null on this side matches only null on the other,
        // and otherwise String or Long equals decides. So a null id and "-1" are unequal.
        if (this.applicationPolicyId == null)
        {
            if (other.applicationPolicyId != null)
            {
                return false;
            }
        }
        else if (!this.applicationPolicyId.equals(other.applicationPolicyId))
        {
            return false;
        }
        
        if (this.configPolicyId == null)
        {
            if (other.configPolicyId != null)
            {
                return false;
            }
        }
        else if (!this.configPolicyId.equals(other.configPolicyId))
        {
            return false;
        }
        
        if (this.deviceType == null)
        {
            if (other.deviceType != null)
            {
                return false;
            }
        }
        else if (!this.deviceType.equals(other.deviceType))
        {
            return false;
        }
        
        // An effectiveTime of 0L and one of null differ here, even though 0L is the initial value.
        if (this.effectiveTime == null)
        {
            if (other.effectiveTime != null)
            {
                return false;
            }
        }
        else if (!this.effectiveTime.equals(other.effectiveTime))
        {
            return false;
        }
        
        if (this.expiredTime == null)
        {
            if (other.expiredTime != null)
            {
                return false;
            }
        }
        else if (!this.expiredTime.equals(other.expiredTime))
        {
            return false;
        }
        
        if (this.mailPolicyId == null)
        {
            if (other.mailPolicyId != null)
            {
                return false;
            }
        }
        else if (!this.mailPolicyId.equals(other.mailPolicyId))
        {
            return false;
        }
        
        if (this.scenePriority == null)
        {
            if (other.scenePriority != null)
            {
                return false;
            }
        }
        else if (!this.scenePriority.equals(other.scenePriority))
        {
            return false;
        }
        
        if (this.secureDesktopPolicyId == null)
        {
            if (other.secureDesktopPolicyId != null)
            {
                return false;
            }
        }
        else if (!this.secureDesktopPolicyId.equals(other.secureDesktopPolicyId))
        {
            return false;
        }
        
        if (this.securityPolicyId == null)
        {
            if (other.securityPolicyId != null)
            {
                return false;
            }
        }
        else if (!this.securityPolicyId.equals(other.securityPolicyId))
        {
            return false;
        }
        // Reached only when all nine fields matched.
        return true;
    }
	
}

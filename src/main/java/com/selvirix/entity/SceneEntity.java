/*
 * Holds one scene's settings: priority, device type, a validity window in seconds, time and area
 * fences, and the ids and fingerprints of the application, configuration, security, mail and
 * secure-desktop policies tied to the scene. Every nested policy field starts as a fresh empty
 * object and every string as "", so a new instance can be read without null checks until a setter
 * stores null. Equality goes field by field and hands each nested field to that type's own equals,
 * so two scenes match only when every fingerprint they carry matches too.
 */
package com.selvirix.entity;

public class SceneEntity {
	
	/*优先级*/
	private String priority = "";
	/*设备类型*/
	private String deviceType = "";
	/*生效日期,时间戳，单位秒,0或者负数表示为空:无限制生效*/
	private long effectiveTime = 0;
	/*截止日期,时间戳，单位秒,0或者负数表示为空:无限制生效*/
	private long expiredTime = 0;
	/*时间段，为空表示不限制时间*/
	@SuppressWarnings("unused")
	private TimeFenceListEntity timeFenceListEntity = new TimeFenceListEntity();
	/*区域*/
	@SuppressWarnings("unused")
	private AreaFenceEntity areaFenceEntity = new AreaFenceEntity();
	/*应用上网策略ID*/
	private String applicationPolicyId = "";
	/*系统配置策略*/
	private ConfigPolicyInSceneEntity configPolicyInSceneEntity = new ConfigPolicyInSceneEntity();
	/*安全策略id和指纹*/
	private SecurityPolicyInSceneEntity securityPolicyInScene = new SecurityPolicyInSceneEntity();
	/*邮件策略*/
	private MailPolicyInSceneEntity mailPolicyInScene = new MailPolicyInSceneEntity();
	/**
	 * 安全桌面id和指纹
	 */
	private SecureDesktopPolicyInSceneEntity secureDesktopPolicyInSceneEntity = new SecureDesktopPolicyInSceneEntity();
	
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public long getEffectiveTime() {
		return effectiveTime;
	}
	/**
	 * Takes seconds; passing an unscaled millisecond clock value would store a number 1000 times
	 * too large.
	 */
	public void setEffectiveTime(long effectiveTime) {
		this.effectiveTime = effectiveTime;
	}
	public long getExpiredTime() {
		return expiredTime;
	}
	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}
	public String getApplicationPolicyId() {
		return applicationPolicyId;
	}
	public void setApplicationPolicyId(String applicationPolicyId) {
		this.applicationPolicyId = applicationPolicyId;
	}
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	/**
	 * Returns the stored reference, not a copy, so changes made through it alter this scene and
	 * what its equals returns.
	 */
	public TimeFenceListEntity getTimeFenceListEntity() {
		return timeFenceListEntity;
	}
	public void setTimeFenceListEntity(TimeFenceListEntity timeFenceListEntity) {
		this.timeFenceListEntity = timeFenceListEntity;
	}
	public AreaFenceEntity getAreaFenceEntity() {
		return areaFenceEntity;
	}
	public void setAreaFenceEntity(AreaFenceEntity areaFenceEntity) {
		this.areaFenceEntity = areaFenceEntity;
	}
	public ConfigPolicyInSceneEntity getConfigPolicyInSceneEntity() {
		return configPolicyInSceneEntity;
	}
	public void setConfigPolicyInSceneEntity(
			ConfigPolicyInSceneEntity configPolicyInSceneEntity) {
		this.configPolicyInSceneEntity = configPolicyInSceneEntity;
	}
	public SecurityPolicyInSceneEntity getSecurityPolicyInScene() {
		return securityPolicyInScene;
	}
	public void setSecurityPolicyInScene(
			SecurityPolicyInSceneEntity securityPolicyInScene) {
		this.securityPolicyInScene = securityPolicyInScene;
	}
	public MailPolicyInSceneEntity getMailPolicyInScene() {
		return mailPolicyInScene;
	}
	public void setMailPolicyInScene(MailPolicyInSceneEntity mailPolicyInScene) {
		this.mailPolicyInScene = mailPolicyInScene;
	}
	public SecureDesktopPolicyInSceneEntity getSecureDesktopPolicyInSceneEntity() {
		return secureDesktopPolicyInSceneEntity;
	}
	public void setSecureDesktopPolicyInSceneEntity(
			SecureDesktopPolicyInSceneEntity secureDesktopPolicyInSceneEntity) {
		this.secureDesktopPolicyInSceneEntity = secureDesktopPolicyInSceneEntity;
	}
	
	/**
	 * Compares all ten fields, primitives by value and references null-safely: both null counts as
	 * equal, one null returns false, otherwise the field's own equals decides. Priority is a
	 * String, so "1" and "01" differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SceneEntity other = (SceneEntity) obj;
		if (applicationPolicyId == null) {
			if (other.applicationPolicyId != null)
				return false;
		} else if (!applicationPolicyId.equals(other.applicationPolicyId))
			return false;
		if (areaFenceEntity == null) {
			if (other.areaFenceEntity != null)
				return false;
		} else if (!areaFenceEntity.equals(other.areaFenceEntity))
			return false;
		if (configPolicyInSceneEntity == null) {
			if (other.configPolicyInSceneEntity != null)
				return false;
		} else if (!configPolicyInSceneEntity
				.equals(other.configPolicyInSceneEntity))
			return false;
		if (deviceType == null) {
			if (other.deviceType != null)
				return false;
		} else if (!deviceType.equals(other.deviceType))
			return false;
		// The window bounds compare as raw seconds, so 0 and -1, which the field comments both
		// treat as unlimited, still make two scenes unequal.
		if (effectiveTime != other.effectiveTime)
			return false;
		if (expiredTime != other.expiredTime)
			return false;
		if (mailPolicyInScene == null) {
			if (other.mailPolicyInScene != null)
				return false;
		} else if (!mailPolicyInScene.equals(other.mailPolicyInScene))
			return false;
		if (priority == null) {
			if (other.priority != null)
				return false;
		} else if (!priority.equals(other.priority))
			return false;
		// Compares the secure-desktop id and fingerprint held in SecureDesktopPolicyInSceneEntity,
		// so a scene pointing to the same id with a new fingerprint is unequal.
		if (secureDesktopPolicyInSceneEntity == null) {
			if(other.secureDesktopPolicyInSceneEntity != null){
				return false;
			}
		}else if(!secureDesktopPolicyInSceneEntity.equals(other.secureDesktopPolicyInSceneEntity)){
			return false;
		}
		// Likewise, a change to any one of the five security strings, for example only the wifi
		// fingerprint, makes the scenes differ.
		if (securityPolicyInScene == null) {
			if (other.securityPolicyInScene != null)
				return false;
		} else if (!securityPolicyInScene.equals(other.securityPolicyInScene))
			return false;
		if (timeFenceListEntity == null) {
			if (other.timeFenceListEntity != null)
				return false;
		} else if (!timeFenceListEntity.equals(other.timeFenceListEntity))
			return false;
		return true;
	}
}

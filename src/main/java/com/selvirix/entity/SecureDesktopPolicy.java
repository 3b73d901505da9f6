/*
 * Describes one secure-desktop policy: its id, whether the device is forced onto the desktop,
 * lists of apps inside and outside the workspace, whether unlocking comes before locking back, and
 * whether APN edits are blocked. It is Serializable, and the fixed serialVersionUID keeps
 * serialized forms readable across builds as long as the fields stay compatible. The id starts as
 * "", both app lists as null, and of the three flags only ifForbidModifyApn starts true.
 */
package com.selvirix.entity;

import java.io.Serializable;

public class SecureDesktopPolicy implements Serializable {
	
	private static final long serialVersionUID = 7824393942632687606L;
	
	
	/***
	 * 安全策略ID，单项
	 */
	private String secureDesktopPolicyId = "";
	
	
	/**
	 * 是否强制锁到安全桌面
	 */
	private boolean ifForceUse;
	
	/***
	 * 工作空间应用列表
	 */
	private WorkspaceAppListEntity workspaceAppListEntity;
	
	/**
	 * 非工作空间应用列表
	 */
	private NotWorkspaceAppListEntity notWorkspaceAppListEntity;

	/** 是否先解锁再锁回安全桌面（针对是否强制使用安全桌面） */
	private boolean ifLockLogin;

	/** 是否禁止修改APN（默认TRUE） */
	private boolean ifForbidModifyApn = true;


	public String getSecureDesktopPolicyId() {
		return secureDesktopPolicyId;
	}

	public void setSecureDesktopPolicyId(String secureDesktopPolicyId) {
		this.secureDesktopPolicyId = secureDesktopPolicyId;
	}
	
	public boolean isIfForceUse() {
		return ifForceUse;
	}

	public void setIfForceUse(boolean ifForceUse) {
		this.ifForceUse = ifForceUse;
	}

	/**
	 * May return null when no list has been set, since the field has no initializer.
	 */
	public WorkspaceAppListEntity getWorkspaceAppListEntity() {
		return workspaceAppListEntity;
	}

	public void setWorkspaceAppListEntity(WorkspaceAppListEntity workspaceAppListEntity) {
		this.workspaceAppListEntity = workspaceAppListEntity;
	}

	public NotWorkspaceAppListEntity getNotWorkspaceAppListEntity() {
		return notWorkspaceAppListEntity;
	}

	public void setNotWorkspaceAppList(NotWorkspaceAppListEntity notWorkspaceAppListEntity) {
		this.notWorkspaceAppListEntity = notWorkspaceAppListEntity;
	}

	public boolean isIfLockLogin() {
		return ifLockLogin;
	}

	public void setIfLockLogin(boolean ifLockLogin) {
		this.ifLockLogin = ifLockLogin;
	}

	public boolean isIfForbidModifyApn() {
		return ifForbidModifyApn;
	}

	public void setIfForbidModifyApn(boolean ifForbidModifyApn) {
		this.ifForbidModifyApn = ifForbidModifyApn;
	}

}

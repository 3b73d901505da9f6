/*
 * Carries per-app protection settings; the four protection flags start true, so a new instance
 * enables root, integrity, screenshot and text-copy checks until set otherwise, and only the
 * screenshot and copy flags have accessors.
 */
package com.selvirix.entity;

public class SdkPolicy {
	
	// 安装包名
	private String appId = "";
	// MD5
	private String MD5 = "";
	// 防root
	private boolean checkRoot = true;
	// App完整性
	private boolean checkAppProof = true;
	// 防截屏
	private boolean forbidScreenShot = true;
	// 防拷屏
	private boolean forbidTextCopy = true;
	// 盒子公钥链
	private String BoxKeyChain = "";
	// 盒子随机码
	private String CurrentIndex = "";
	// OU名
	private String OUName = "";
	
	
	public boolean isForbidScreenShot() {
		return forbidScreenShot;
	}

	public void setForbidScreenShot(boolean forbidScreenShot) {
		this.forbidScreenShot = forbidScreenShot;
	}

	public boolean isForbidTextCopy() {
		return forbidTextCopy;
	}

	public void setForbidTextCopy(boolean forbidTextCopy) {
		this.forbidTextCopy = forbidTextCopy;
	}
}

/*
 * Pairs a login type label with two int image values, one for the normal state and one for the
 * selected state; the class only stores and returns these fields.
 */
package com.selvirix.entity;

public class LoginTypeEntity {

	private String loginType;
	private int loginTypeImg;
	private int loginTypeImgSelect;

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public int getLoginTypeImg() {
		return loginTypeImg;
	}

	public void setLoginTypeImg(int loginTypeImg) {
		this.loginTypeImg = loginTypeImg;
	}

	public int getLoginTypeImgSelect() {
		return loginTypeImgSelect;
	}

	public void setLoginTypeImgSelect(int loginTypeImgSelect) {
		this.loginTypeImgSelect = loginTypeImgSelect;
	}
}

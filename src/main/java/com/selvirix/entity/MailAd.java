/*
 * Describes one mail advertisement: an id, a name, image and content URLs, and an in-use flag that
 * starts false. Only the image URL setter does any work, turning a relative path into an absolute
 * one.
 */
package com.selvirix.entity;

import com.selvirix.common.FuncUtils;
import com.selvirix.database.DBInodeParam;

public class MailAd {
	private String adId;
	private String adName;
	private String adImgUrl;
	private String adContentUrl;
	private boolean ifUse = false;

	public void setAdId(String adId){
		this.adId = adId;
	}
	public String getAdId(){
		return this.adId;
	}
	public void setAdName(String adName){
		this.adName = adName;
	}
	public String getAdName(){
		return this.adName;
	}
	/**
	 * Input must be non-null. A value containing "http" anywhere is stored unchanged; otherwise
	 * the base for the auth type at call time is prepended, e.g. under AuthType.DIRECT "/ad/1.png"
	 * becomes getApkOutterUrl() + "/ad/1.png". The stored URL is not recomputed if the auth type
	 * changes later.
	 */
	public void setAdImgUrl(String adImgUrl){
		if (adImgUrl.contains("http")) {
			this.adImgUrl = adImgUrl;
		} else {
			// relative path: prefix with the server address for the current auth type
			String url;
			if (FuncUtils.getOnlineAuthType() == AuthType.DIRECT) {
				url = DBInodeParam.getApkOutterUrl() + adImgUrl;
			} else {
				url = DBInodeParam.getApkInnerUrl() + adImgUrl;
			}
			this.adImgUrl = url;
		}
	}
	public String getAdImgUrl(){
		return this.adImgUrl;
	}
	public void setAdContentUrl(String adContentUrl){
		this.adContentUrl = adContentUrl;
	}
	public String getAdContentUrl(){
		return this.adContentUrl;
	}
	
	public boolean ifAdUse() {
		return ifUse;
	}
	public void setAdUse(boolean ifUse) {
		this.ifUse = ifUse;
	}
	
}

package com.selvirix.entity;

import java.util.Map;

/**
 * The SDK profile the EMO server sends: when it expires and the URL map of the SDK apps.
 */
public class SDKProfile {
	private String expire;
	/**
	 * This is null until set, and the map is kept as passed in.
	 */
	private Map<String, String> urlMap;

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public Map<String, String> getUrlMap() {
		return urlMap;
	}

	public void setUrlMap(Map<String, String> urlMap) {
		this.urlMap = urlMap;
	}
}

package com.selvirix.entity;

/**
 * An advertisement the EMO server pushes (one row of tbl_advertisement_policy): its type and
 * priority, the URL it opens, its name and image, and the resource addresses and ports.
 */
public class AdvertisementPolicy {
	/**
	 * Each field maps to the column of the same name that DBAdvertisementPolicy writes. The
	 * strings are null until set, and priority starts at 0.
	 */
	private String type;
	private int priority;
	private String url;
	private String name;
	private String imageUrl;
	private String resInnerAddress;
	private String resOuterAddress;
	/**
	 * The ports are strings here and TEXT in the table; nothing checks that they are numeric.
	 */
	private String httpsPort;
	private String httpPort;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getResInnerAddress() {
		return resInnerAddress;
	}

	public void setResInnerAddress(String resInnerAddress) {
		this.resInnerAddress = resInnerAddress;
	}

	public String getResOuterAddress() {
		return resOuterAddress;
	}

	public void setResOuterAddress(String resOuterAddress) {
		this.resOuterAddress = resOuterAddress;
	}

	public String getHttpsPort() {
		return httpsPort;
	}

	public void setHttpsPort(String httpsPort) {
		this.httpsPort = httpsPort;
	}

	public String getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(String httpPort) {
		this.httpPort = httpPort;
	}
}

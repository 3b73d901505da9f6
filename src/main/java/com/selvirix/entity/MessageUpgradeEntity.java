package com.selvirix.entity;

/**
 * The client upgrade the message server offers: version, download URL, description, and
 * whether the upgrade is forced.
 */
public class MessageUpgradeEntity {
	/**
	 * The version is a plain string; nothing here compares versions.
	 */
	private String version;
	private String url;
	private String description;
	private boolean forceUpdate;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	/**
	 * The getter is named ifForceUpdate, not isForceUpdate. forceUpdate is false until set.
	 */
	public boolean ifForceUpdate() {
		return forceUpdate;
	}
}

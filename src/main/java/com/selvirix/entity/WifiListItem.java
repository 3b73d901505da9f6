package com.selvirix.entity;

import android.text.TextUtils;

/**
 * One WLAN of a WLAN policy list, or the WLAN the device is on: SSID, BSSID and encryption type.
 */
public class WifiListItem {
	private String ssid;
	private String bssid;
	private String encryptionType;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getEncryptionType() {
		return encryptionType;
	}

	public void setEncryptionType(String encryptionType) {
		this.encryptionType = encryptionType;
	}

	@Override
	public int hashCode() {
		// This uses the same three fields as equals, so equal items share a hash and work as
		// HashSet or HashMap keys. A null field adds 0.
		int result = 1;
		result = 31 * result + ((bssid == null) ? 0 : bssid.hashCode());
		result = 31 * result + ((encryptionType == null) ? 0 : encryptionType.hashCode());
		result = 31 * result + ((ssid == null) ? 0 : ssid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		WifiListItem other = (WifiListItem) obj;
		// The comparison is null-safe and case-sensitive: two null SSIDs match, but SSIDs that
		// differ only in case do not.
		return TextUtils.equals(ssid, other.ssid) && TextUtils.equals(bssid, other.bssid)
				&& TextUtils.equals(encryptionType, other.encryptionType);
	}
}

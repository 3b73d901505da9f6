package com.selvirix.entity;

/**
 * A location report waiting to be sent: coordinates, client time, report mode and the app
 * that asked for it.
 */
public class LocationInfo {
	/**
	 * Coordinates are float. Near 120 degrees, adjacent float values lie about 0.0000076 degrees
	 * apart, which is coarser than the doubles RoundEntity uses.
	 */
	private float longitude;
	private float latitude;
	/**
	 * clientTime and reportMode are kept as set; no unit or range is checked here.
	 */
	private long clientTime;
	private int reportMode;
	private String appId;
	private String appName;

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public long getClientTime() {
		return clientTime;
	}

	public void setClientTime(long clientTime) {
		this.clientTime = clientTime;
	}

	public int getReportMode() {
		return reportMode;
	}

	public void setReportMode(int reportMode) {
		this.reportMode = reportMode;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}

// Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
// only the members the app calls, answering from the platform LocationManager.
package com.baidu.location;

/** One position fix, in degrees. */
public class BDLocation {
	private double latitude;
	private double longitude;

	public BDLocation() {
	}

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}

package com.selvirix.location;

/**
 * A position handed to OnLocationChangedListener, in degrees.
 */
public class INodeLoaction {

	private final double latitude;
	private final double longitude;

	/**
	 * Values are stored as given, with no range check.
	 */
	public INodeLoaction(double latitude, double longitude) {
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

// Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
// only the members the app calls, answering from the platform LocationManager.
package com.baidu.location;

/** Options for LocationClient: the mode and whether GPS may be used. */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	boolean openGps;
	boolean ignoreKillProcess = true;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIgnoreKillProcess(boolean ignore) {
		ignoreKillProcess = ignore;
	}
}

// Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
// only the members the app calls, answering from the platform LocationManager.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

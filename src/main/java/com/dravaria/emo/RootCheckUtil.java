package com.dravaria.emo;

import java.io.File;

/** Whether the device is rooted: an su binary in one of the usual places. */
class RootCheckUtil {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
			"/data/local/xbin/su", "/su/bin/su" };

	static boolean isRoot() {
		for (String path : SU_PATHS) {
			// Only presence is checked; an su elsewhere, or one the app can't see, gives false.
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}

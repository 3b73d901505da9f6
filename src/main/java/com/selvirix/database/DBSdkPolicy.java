/*
 * Replaces the stored SDK policy in tbl_sdk_policy: saveSdkPolicy clears the table, then inserts
 * the screenshot and copy flags only when a policy is given, so at most one row exists and a null
 * policy leaves none.
 */
package com.selvirix.database;

import android.content.ContentValues;

import com.selvirix.common.Logger;
import com.selvirix.entity.SdkPolicy;

public class DBSdkPolicy {

    private static final String TABLE_NAME = "tbl_sdk_policy";

    public static void clear() {
       DBManager.delete(TABLE_NAME, null, null);
    }

	public static void saveSdkPolicy(SdkPolicy sdkPolicy) {
		try {
			clear();
			if (sdkPolicy != null) {
				ContentValues cv = new ContentValues();
				// The flags go in as Boolean values, which Android's SQLite layer stores as 1 or
				// 0.
				cv.put("forbid_screenshot", sdkPolicy.isForbidScreenShot());
				cv.put("forbid_copy", sdkPolicy.isForbidTextCopy());
				Logger.writeLog("inode", 4,
						"sdkPolicy is not null,\tDBSdkPolicy.saveSdkPolicy forbid_screenshot = " + sdkPolicy.isForbidScreenShot() +
							" forbid_copy = " + sdkPolicy.isForbidTextCopy());
				DBManager.insert(TABLE_NAME, null, cv);
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "saveSdkPolicy failed " + e.getMessage());
		}
	}
}

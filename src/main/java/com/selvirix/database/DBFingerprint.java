/*
 * Keeps named fingerprint strings in a small SQLite key-value table, one name per policy or
 * configuration category. Each public setter and getter passes a fixed name constant to
 * saveFingerPrint or getFingerPrint. Saving looks the name up with isFingerExist, then updates the
 * existing row or inserts a new one. That is how each name stays on a single row, since FP_NAME
 * has no unique constraint. Reads return an empty string when nothing is stored or the query
 * fails.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;

/**
 * 本地数据库操作，用于记录标签指纹
 * 
 */
public class DBFingerprint {

	/**
	 * Each constant is the FP_NAME key of one category; changing a value leaves any row saved
	 * under the old name unreachable.
	 */
	private static final String FP_MOBILE_OFFICE_SERVICE = "fp_mobile_office_service";
	private static final String FP_CONFIG = "fp_config";
	private static final String FP_LIMIT_POLICY = "fp_limit_policy";
	private static final String FP_SOFT_POLICY = "fp_soft_policy";
	private static final String FP_WIFI_POLICY = "fp_wifi_policy";
	private static final String FP_CHECK_POLICY = "fp_check_policy";
	private static final String FP_ACTION_POLICY = "fp_action_policy";
	private static final String FP_PWD_POLICY = "fp_pwd_policy";
	private static final String FP_BATTERY_POLICY = "fp_battery_policy";
	private static final String FP_MAIL_POLICY = "fp_mail_policy";
	private static final String FP_INODE_RES = "fp_inode_res";
	private static final String FP_SDK_APP = "fp_sdk_app";
	private static final String FP_ADVERTISEMENT_POLICY = "fp_advertisement_policy";
	private static final String FP_WATERMARK_POLICY = "fp_watermark_policy";
	private static final String FP_EMO_APPLIST = "fp_emo_applist";
	private static final String TABLE_NAME = "tbl_fingerprint";
	/**
	 * _ID is an INTEGER PRIMARY KEY that SQLite fills automatically. FP_NAME carries no index or
	 * uniqueness, so only saveFingerPrint keeps names from repeating.
	 */
	private static final String TABLE_CREATE = "CREATE TABLE "
			+ TABLE_NAME
			+ "( _ID INTEGER PRIMARY KEY "
			+ ", FP_NAME TEXT "
			+ ", FINGERPRINT TEXT "
			+ ");";

	public static void init(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	public static void clear() {
		// Removes every stored fingerprint, after which every getter below returns the empty
		// string.
		DBManager.delete(TABLE_NAME, null, null);
	}
	
	// Public Getter Setter
	public static boolean setMobileOfficeFinger(String mobileOfficeFinger) {
		// Returns the result of saveFingerPrint: true on a successful update or insert, false
		// otherwise.
		return saveFingerPrint(FP_MOBILE_OFFICE_SERVICE, mobileOfficeFinger);
	}

	public static String getMobileOfficeFP() {
		// An empty string can mean nothing stored, an empty value stored, or a read error; callers
		// cannot tell these apart.
		return getFingerPrint(FP_MOBILE_OFFICE_SERVICE);
	}

	public static boolean setConfigFp(String configFingerprint) {
		return saveFingerPrint(FP_CONFIG, configFingerprint);
	}

	public static String getConfigFp() {
		return getFingerPrint(FP_CONFIG);
	}

	public static boolean setLimitPolicyFp(String limitPolicyFingerprint) {
		return saveFingerPrint(FP_LIMIT_POLICY, limitPolicyFingerprint);
	}

	public static String getLimitFp() {
		return getFingerPrint(FP_LIMIT_POLICY);
	}

	public static boolean setSoftPolicyFp(String softPolicyFingerprint) {
		return saveFingerPrint(FP_SOFT_POLICY, softPolicyFingerprint);
	}

	public static String getSoftFp() {
		return getFingerPrint(FP_SOFT_POLICY);
	}

	public static boolean setWifiPolicyFp(String wifiPolicyFingerprint) {
		return saveFingerPrint(FP_WIFI_POLICY, wifiPolicyFingerprint);
	}

	public static String getWifiFp() {
		return getFingerPrint(FP_WIFI_POLICY);
	}

	public static boolean setCheckPolicyFp(String checkPolicyFingerprint) {
		return saveFingerPrint(FP_CHECK_POLICY, checkPolicyFingerprint);
	}

	public static String getCheckFp() {
		return getFingerPrint(FP_CHECK_POLICY);
	}

	public static boolean setActionPolicyFp(String actionPolicyFingerprint) {
		return saveFingerPrint(FP_ACTION_POLICY, actionPolicyFingerprint);

	}

	public static String getActionFp() {
		return getFingerPrint(FP_ACTION_POLICY);
	}

	public static boolean setPwdPolicyFp(String pwdPolicyFingerprint) {
		return saveFingerPrint(FP_PWD_POLICY, pwdPolicyFingerprint);
	}

	public static String getPwdPolicyFp() {
		return getFingerPrint(FP_PWD_POLICY);
	}

	public static boolean setBatteryPolicyFP(String batteryPolicyFingerprint) {
		return saveFingerPrint(FP_BATTERY_POLICY, batteryPolicyFingerprint);
	}

	public static String getBatteryPolicyFP() {
		return getFingerPrint(FP_BATTERY_POLICY);
	}

	public static boolean setMailPolicyFP(String mailPolicyFp) {
		return saveFingerPrint(FP_MAIL_POLICY, mailPolicyFp);
	}

	public static String getMailPolicyFP() {
		return getFingerPrint(FP_MAIL_POLICY);
	}

	public static boolean setInodeResFp(String resFingerprint) {
		return saveFingerPrint(FP_INODE_RES, resFingerprint);
	}

	public static String getInodeResFp() {
		return getFingerPrint(FP_INODE_RES);
	}

	public static boolean setSdkFp(String sdkFingerprint) {
		return saveFingerPrint(FP_SDK_APP, sdkFingerprint);
	}

	public static String getSdkFp() {
		return getFingerPrint(FP_SDK_APP);
	}

	public static boolean setFpAdvertisementPolicy(
			String AdvertisementFingerprint) {
		return saveFingerPrint(FP_ADVERTISEMENT_POLICY,
				AdvertisementFingerprint);
	}

	public static String getFpAdvertisementPolicy() {
		return getFingerPrint(FP_ADVERTISEMENT_POLICY);
	}

	public static boolean setFpWaterMarkPolicy(String WaterMarktFingerprint) {
		return saveFingerPrint(FP_WATERMARK_POLICY, WaterMarktFingerprint);
	}

	public static String getFpWaterMarkPolicy() {
		return getFingerPrint(FP_WATERMARK_POLICY);
	}

	
	public static boolean setFpEmoAppList(String finger){
		return saveFingerPrint(FP_EMO_APPLIST, finger);
	}
	
	public static String getFpEmoAppList(){
		return getFingerPrint(FP_EMO_APPLIST);
	}
	
	// Private method for saving and getting fingerprints
	private static boolean saveFingerPrint(String name, String fingerprint) {
		// Starts true and is cleared by any failing branch, so the result is true only if the
		// chosen write succeeded.
		boolean flag = true;
		ContentValues content = new ContentValues();
		content.put("FP_NAME", name);
		// A null fingerprint is saved as the empty string, so it reads back the same as a missing
		// entry.
		content.put("FINGERPRINT", fingerprint == null ? "" : fingerprint);
		try {
			// isFingerExist runs inside the try, so a failure in its query is also caught and
			// gives false.
			if (isFingerExist(name)) {
				// Zero updated rows counts as failure.
				if (0 >= DBManager.update(TABLE_NAME, content, "FP_NAME=?",
						new String[] { name })) {
					flag = false;
				}
			} else {
				// Insert signals failure with -1, the only value rejected here.
				if (-1 == DBManager.insert(TABLE_NAME, null, content)) {
					flag = false;
				}
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 5,
					"save fingerprint err: " + e.getMessage());
			flag = false;
		}
		return flag;
	}

	private static String getFingerPrint(String fpName) {
		Cursor cursor = null;
		String sql = "SELECT FP_NAME, FINGERPRINT "
				+ " FROM tbl_fingerprint WHERE FP_NAME = ?";

		try {
			cursor = DBManager.rawQuery(sql, new String[] { fpName });

			// No matching row yields "", the same value returned after an exception.
			if (!cursor.moveToFirst()) {
				return "";
			}

			// Column 1 is FINGERPRINT because the select lists FP_NAME first. If a name appeared
			// twice, only the first returned row would be used.
			return cursor.getString(1);

		} catch (Exception e) {
			Logger.writeLog("dbase_error", 5,
					"getFingerPrint err: " + e.getMessage());
		} finally {
			// cursor stays null if rawQuery throws, so the guard avoids calling close on null.
			if (cursor != null) {
				cursor.close();
			}
		}

		return "";
	}

	/**
	 * 判断指纹是否存在
	 * 
	 * @param fpName
	 * @return boolean true表示存在
	 */
	private static boolean isFingerExist(String fpName) {
		boolean flag = false;
		String sql = "SELECT _ID, FP_NAME, FINGERPRINT "
				+ "FROM tbl_fingerprint WHERE FP_NAME = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[] { fpName });
		// True when any row has this name; the selected columns are not read.
		if ((cursor != null) && (cursor.moveToFirst())) {
			flag = true;
		}

		cursor.close();
		return flag;
	}
}

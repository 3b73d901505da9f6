/*
 * Keeps a Wi-Fi policy as several rows, one per SSID entry, each repeating the policy-wide tip,
 * actions, white-list flag and alarm flag. saveWifiPolicy deletes the stored rows for the policy
 * id and writes one row per list item. getWifiPolicyBySecurityPolicyId folds the rows back into a
 * single NewWifiPolicy.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.NewWifiPolicy;
import com.selvirix.entity.WifiListItem;

import java.util.ArrayList;
import java.util.List;

public class DBNewWifiPolicy {
	private static final String TABLE_NAME = "tbl_wifipolicy_new";

	/**
	 * SSID_TYPE holds 1 for a white list and 0 otherwise; IFALARM holds 1 or 0.
	 */
	private static final String TABLE_CREATE = "CREATE TABLE "
			+ TABLE_NAME
			+ "( _ID INTEGER PRIMARY KEY , SECURITYPOLICYID TEXT , P_TIP TEXT , SSID TEXT , BSSID TEXT , "
			+ "SSID_ENCRYPTION_TYPE TEXT , SSID_TYPE INTEGER , ILLEGAL_ACTIONS TEXT , IFALARM INTEGER);";

	public static void init(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	public static void clear() {
		DBManager.delete(TABLE_NAME, null, null);
	}

	public static void saveWifiPolicy(NewWifiPolicy wp) {
		if (wp == null)
			return;

		try {
			String securityPolicyId = wp.getSecurityPolicyId();
			String illegalActions = wp.getIllegalActions();
			String tip = wp.getIllegalTip();
			int whiteSsid = wp.isWhiteSsid() ? 1 : 0;
			int ifAlarm = wp.isIfAlarm() ? 1 : 0;
			List<WifiListItem> ssidlist = wp.getSsidList();
			// A null SSID list returns before the delete, so rows already stored for the policy
			// stay as they are.
			if (ssidlist == null)
				return;

			// 先删除该策略已有的记录,再重新保存
			if (null != getWifiPolicyBySecurityPolicyId(securityPolicyId))
				deleteNewWifiPolicyBySecurityPolicyId(securityPolicyId);

			// Each item becomes its own row with copies of the policy-wide values; an empty list
			// leaves the policy with no rows after the delete.
			for (WifiListItem wifiListItem : ssidlist) {
				saveWifiPolicy(securityPolicyId, illegalActions, tip,
						wifiListItem.getSsid(), wifiListItem.getBssid(),
						wifiListItem.getEncryptionType(), whiteSsid, ifAlarm);
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"saveWifiPolicy " + e.getMessage());
		}
	}

	/**
	 * Wifi策略
	 * 
	 * @return ssidlist为空,则返回null
	 */
	public static NewWifiPolicy getWifiPolicyBySecurityPolicyId(
			String securityPolicyId) {
		String sql = "SELECT _ID,SECURITYPOLICYID,P_TIP,SSID,BSSID,SSID_ENCRYPTION_TYPE,SSID_TYPE,ILLEGAL_ACTIONS,IFALARM  FROM "
				+ TABLE_NAME + " WHERE SECURITYPOLICYID = ?";

		Cursor cursor = DBManager.rawQuery(sql,
				new String[] { securityPolicyId });
		// Policy-wide values start unset and are taken from the first row that has them, since
		// every row repeats them.
		String policyId = null;
		String illegalActions = null;
		// Starts true and is cleared by the first row whose SSID_TYPE is not 1. Example: SSID_TYPE
		// values 1, 0, 1 give true, then false, and the third row's value is never read.
		boolean isWhiteSsid = true;
		String tip = null;
		boolean ifAlarm = false;

		List<WifiListItem> ssidlist = new ArrayList<WifiListItem>();
		try {
			if (cursor.moveToFirst()) {
				int acurityPolicyId = 0, illegalAction = 0, iptip = 0, isssid = 0, isbssid = 0, isencrypType = 0, isIfssidType = 0, isIfAlarm = 0;
				// Column indexes are looked up by name once, before the loop, instead of relying
				// on the SELECT order.
				acurityPolicyId = cursor.getColumnIndex("SECURITYPOLICYID");
				illegalAction = cursor.getColumnIndex("ILLEGAL_ACTIONS");
				iptip = cursor.getColumnIndex("P_TIP");
				isssid = cursor.getColumnIndex("SSID");
				isbssid = cursor.getColumnIndex("BSSID");
				isencrypType = cursor.getColumnIndex("SSID_ENCRYPTION_TYPE");
				isIfssidType = cursor.getColumnIndex("SSID_TYPE");
				isIfAlarm = cursor.getColumnIndex("IFALARM");

				do {
					if (illegalActions == null)
						illegalActions = cursor.getString(illegalAction);

					if (tip == null)
						tip = cursor.getString(iptip);

					// 黑白名单是互斥的,只要有一条是黑名单,则全部是黑名单
					if (isWhiteSsid) {
						isWhiteSsid = cursor.getInt(isIfssidType) == 1 ? true
								: false;
					}

					if (policyId == null)
						policyId = cursor.getString(acurityPolicyId);

					WifiListItem wItem = new WifiListItem();
					wItem.setSsid(cursor.getString(isssid));
					wItem.setBssid(cursor.getString(isbssid));
					wItem.setEncryptionType(cursor.getString(isencrypType));
					ssidlist.add(wItem);

					// Overwritten on every row, so the last row's IFALARM decides the result.
					ifAlarm = cursor.getInt(isIfAlarm) == 1 ? true : false;
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"getWifiPolicyBySecurityPolicyId " + e.getMessage());
		} finally {
			cursor.close();
		}

		// No rows, or an exception before the first item was added, returns null; otherwise the
		// folded policy is built from the collected values.
		if (ssidlist == null || ssidlist.isEmpty()) {
			return null;
		}

		NewWifiPolicy wp = new NewWifiPolicy();
		wp.setSecurityPolicyId(policyId);
		wp.setIllegalActions(illegalActions);
		wp.setIllegalTip(tip);
		wp.setSsidList(ssidlist);
		wp.setIsWhiteSsid(isWhiteSsid);
		wp.setIfAlarm(ifAlarm);
		return wp;
	}

	private static boolean saveWifiPolicy(String securityPolicyId,
			String illegalActions, String tip, String ssid, String bssid,
			String encryptionType, int ssidtype, int ifAlarm) {
		ContentValues content = new ContentValues();
		content.put("SECURITYPOLICYID", securityPolicyId);
		content.put("P_TIP", tip);
		// A null SSID, BSSID or encryption type is stored as an empty string, while tip, actions
		// and policy id go in as given.
		content.put("SSID", ssid == null ? "" : ssid);
		content.put("BSSID", bssid == null ? "" : bssid);
		content.put("SSID_ENCRYPTION_TYPE", encryptionType == null ? ""
				: encryptionType);
		content.put("SSID_TYPE", ssidtype);
		content.put("ILLEGAL_ACTIONS", illegalActions);
		content.put("IFALARM", ifAlarm);
		return -1 == DBManager.insert(TABLE_NAME, null, content) ? false : true;
	}

	/**
	 * 移除Wifi策略
	 * 
	 * @param securityPolicyId
	 */
	public static boolean deleteNewWifiPolicyBySecurityPolicyId(
			String securityPolicyId) {
		return deleteNewWifiPolicy("SECURITYPOLICYID=?",
				new String[] { securityPolicyId });
	}

	/**
	 * 如果删除成功，则返回true
	 * 
	 * @param whereClause
	 * @param args
	 * @return
	 */
	private static boolean deleteNewWifiPolicy(String whereClause,
			String[] args) {
		boolean ret = true;
		try {
			// True only when a row was removed, so an unknown policy id returns false just like a
			// RuntimeException.
			ret = 0 < DBManager.delete(TABLE_NAME, whereClause, args);
		} catch (RuntimeException e) {
			ret = false;
		}

		return ret;
	}

}

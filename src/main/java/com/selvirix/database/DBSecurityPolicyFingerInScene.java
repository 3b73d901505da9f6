/*
 * Stores, for each security policy id, four fingerprint strings for its software, check, wifi and
 * battery parts. saveSecurityPolicyInSceneList replaces the whole table: it empties the table
 * through clear and then inserts one row per list entry, so the table mirrors the last list saved.
 * A single entry can be read by id, rewritten in place with updateSecurityPolicyInScene, or
 * deleted by id, and the full set can be read back ordered by _ID. The list read, the list save
 * and the delete catch their exceptions and log or drop them, so callers get an empty or partial
 * result instead of an exception.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.SecurityPolicyInSceneEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBSecurityPolicyFingerInScene {
	
	/**
	 * 数据表名称
	 */
	private static final String TABLE_NAME = "tbl_finger_security_policy_in_scene";
	
	/**
	 * 创建表
	 */
	private static final String TABLE_CREATE = "CREATE TABLE "
			+ TABLE_NAME
			+ "( _ID INTEGER PRIMARY KEY , " +
			"SECURITYPOLICYID TEXT , " +
			"SOFTWAREPOLICYFINGER TEXT , " +
			"CHECKPOLICYFINGER TEXT, " +
			"WIFIPOLICYFINGER TEXT, " +
			"BATTERYPOLICYFINGER TEXT);";

	public static void init(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	public static void clear() {
		DBManager.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Column indices are looked up by name once, on the first row, and reused for every row.
	 * rawQuery runs outside the try, so an error there propagates. An error while reading is
	 * logged and the entries built so far are returned, and the finally block closes the cursor.
	 */
	public static List<SecurityPolicyInSceneEntity> getSecurityPolicyInSceneList() {
		Cursor cursor = DBManager.rawQuery("SELECT _ID,SECURITYPOLICYID,SOFTWAREPOLICYFINGER,CHECKPOLICYFINGER,WIFIPOLICYFINGER,BATTERYPOLICYFINGER FROM " + TABLE_NAME	+ " ORDER BY _ID ASC", null);
		
		List<SecurityPolicyInSceneEntity> securityPolicyInSceneList = new ArrayList<>();
		
		try {
			if (cursor.moveToFirst()) {
				int idxSecurityPolicyId = cursor.getColumnIndex("SECURITYPOLICYID");
				int idxSoftwarePolicyFinger = cursor.getColumnIndex("SOFTWAREPOLICYFINGER");
				int idxCheckPolicyFinger = cursor.getColumnIndex("CHECKPOLICYFINGER");
				int idxWifiPolicyFinger = cursor.getColumnIndex("WIFIPOLICYFINGER");
				int idxBatteryPolicyFinger = cursor.getColumnIndex("BATTERYPOLICYFINGER");

				do {
					String securityPolicyId = cursor.getString(idxSecurityPolicyId);
					String softwarePolicyFinger = cursor.getString(idxSoftwarePolicyFinger);
					String checkPolicyFinger = cursor.getString(idxCheckPolicyFinger);
					String wifiPolicyFinger = cursor.getString(idxWifiPolicyFinger);
					String batteryPolicyFinger = cursor.getString(idxBatteryPolicyFinger);

					SecurityPolicyInSceneEntity securityPolicyInSceneEntity = new SecurityPolicyInSceneEntity();

					securityPolicyInSceneEntity.setBatteryPolicyFinger(batteryPolicyFinger);
					securityPolicyInSceneEntity.setCheckPolicyFinger(checkPolicyFinger);
					securityPolicyInSceneEntity.setSecurityPolicyId(securityPolicyId);
					securityPolicyInSceneEntity.setSoftwarePolicyFinger(softwarePolicyFinger);
					securityPolicyInSceneEntity.setWifiPolicyFinger(wifiPolicyFinger);

					securityPolicyInSceneList.add(securityPolicyInSceneEntity);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 4, "getSecurityPolicyInSceneList exception");
		} finally {
			cursor.close();
		}

		return securityPolicyInSceneList;
	}
	
	/**
	 * Never returns null: when no row matches, the result is the entity constructed up front with
	 * no fields set. If several rows share the id, the first row the query returns is used.
	 */
	public static SecurityPolicyInSceneEntity getSecurityPolicyInSceneEntityByid(String securityId) {
		
		SecurityPolicyInSceneEntity securityPolicyInSceneEntity = new SecurityPolicyInSceneEntity();

		String sql = "SELECT _ID,SECURITYPOLICYID,SOFTWAREPOLICYFINGER,CHECKPOLICYFINGER,WIFIPOLICYFINGER,BATTERYPOLICYFINGER FROM "
				+ TABLE_NAME + " WHERE SECURITYPOLICYID = ?";

		Cursor cursor = DBManager.rawQuery(sql, new String[] { securityId });
		
		if (cursor.moveToFirst()) {
			securityPolicyInSceneEntity = new SecurityPolicyInSceneEntity();
			securityPolicyInSceneEntity.setSecurityPolicyId(cursor.getString(1));
			securityPolicyInSceneEntity.setSoftwarePolicyFinger(cursor.getString(2));
			securityPolicyInSceneEntity.setCheckPolicyFinger(cursor.getString(3));
			securityPolicyInSceneEntity.setWifiPolicyFinger(cursor.getString(4));
			securityPolicyInSceneEntity.setBatteryPolicyFinger(cursor.getString(5));
		}

		cursor.close();

		return securityPolicyInSceneEntity;
	}

	/**
	 * 保存或者更新安全场景指纹列表
	 * 
	 * @param securityPolicyInSceneList
	 */
	public static void saveSecurityPolicyInSceneList(List<SecurityPolicyInSceneEntity> securityPolicyInSceneList) {
		// 删除全部数据
		try {
			// 清空表
			clear();

			// A null or empty list leaves the table empty, because clear has already run. If an
			// insert throws partway, the catch stops the loop, and only the entries inserted
			// before it remain.
			if (securityPolicyInSceneList != null && securityPolicyInSceneList.size() != 0) {
				Iterator<SecurityPolicyInSceneEntity> iterator = securityPolicyInSceneList.iterator();
				SecurityPolicyInSceneEntity securityPolicyInSceneEntity = null;

				while (iterator.hasNext()) {
					// A null element throws when its getters are called; the exception is caught
					// below and ends the save.
					securityPolicyInSceneEntity = iterator.next();

					// 插入新的数据
					saveSecurityPolicyInScene(securityPolicyInSceneEntity.getSecurityPolicyId(),
							securityPolicyInSceneEntity.getSoftwarePolicyFinger(),
							securityPolicyInSceneEntity.getCheckPolicyFinger(),
							securityPolicyInSceneEntity.getWifiPolicyFinger(),
							securityPolicyInSceneEntity.getBatteryPolicyFinger());
				}
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 4, "DBSecurityPolicyFingerInScene saveSecurityPolicyInSceneList exception");
		}
		
	}

	/**
	 * 保存一条新的安全场景指纹列表
	 * 
	 * @param softwarePolicyFinger
	 * @param securityPolicyId
	 * @return
	 */
	private static boolean saveSecurityPolicyInScene(String securityPolicyId, String softwarePolicyFinger, String checkPolicyFinger, String wifiPolicyFinger,
			String batteryPolicyFinger) {
		
		// Returns true unless DBManager.insert reports -1. saveSecurityPolicyInSceneList ignores
		// this result, so a failed insert just leaves that entry out.
		ContentValues content = new ContentValues();
		
		content.put("SECURITYPOLICYID", securityPolicyId);
		content.put("SOFTWAREPOLICYFINGER", softwarePolicyFinger);
		content.put("CHECKPOLICYFINGER", checkPolicyFinger);
		content.put("WIFIPOLICYFINGER", wifiPolicyFinger);
		content.put("BATTERYPOLICYFINGER", batteryPolicyFinger);
		
		return -1 != DBManager.insert(TABLE_NAME, null, content);
	}

	/**
	 * 更新一条安全场景指纹列表
	 * 
	 * @param securityPolicyInSceneEntity
	 */
	public static void updateSecurityPolicyInScene(SecurityPolicyInSceneEntity securityPolicyInSceneEntity) {
		// Rewrites the four fingerprints of every row whose SECURITYPOLICYID equals the entity's
		// id and leaves the id itself unchanged. When no row has that id, nothing is written and
		// no row is added; a null entity does nothing.
		if (securityPolicyInSceneEntity != null) {
			ContentValues content = new ContentValues();
			
			content.put("SOFTWAREPOLICYFINGER", securityPolicyInSceneEntity.getSoftwarePolicyFinger());
			content.put("CHECKPOLICYFINGER", securityPolicyInSceneEntity.getCheckPolicyFinger());
			content.put("WIFIPOLICYFINGER", securityPolicyInSceneEntity.getWifiPolicyFinger());
			content.put("BATTERYPOLICYFINGER", securityPolicyInSceneEntity.getBatteryPolicyFinger());
			
			DBManager.update(
					TABLE_NAME,
					content,
					"SECURITYPOLICYID = ?",
					new String[] { securityPolicyInSceneEntity.getSecurityPolicyId() });
		}
	}

	/**
	 * 根据policyId删除指定安全场景指纹列表
	 * 
	 * @param securityPolicyId
	 * @return
	 */
	public static boolean deleteSecurityPolicyInSceneEntityByid(String securityPolicyId) {
		String whereClause = "SECURITYPOLICYID = ?";
		
		// String.valueOf turns a null id into the text "null", so the delete then matches only
		// rows whose id is that literal string.
		return deleteSecurityPolicyInSceneEntity(whereClause, new String[] { String.valueOf(securityPolicyId) });
	}

	/**
	 * 从表中删除一条安全场景指纹列表
	 * 
	 * @return
	 */
	private static boolean deleteSecurityPolicyInSceneEntity(String whereClause, String[] whereArgs) {
		// True only when at least one row was removed. Removing zero rows gives false, and so does
		// a RuntimeException from DBManager.delete, which is swallowed.
		boolean result = false;

		try {
			if (0 < DBManager.delete(TABLE_NAME, whereClause, whereArgs)) {
				result = true;
			}
		} catch (RuntimeException e) {

		}

		return result;
	}
}

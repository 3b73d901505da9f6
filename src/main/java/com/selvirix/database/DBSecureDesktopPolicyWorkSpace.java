/*
 * Keeps one IF_SHOW flag for each pair of policy id and IF_WORKSPACE value in a single SQLite
 * table. init runs the CREATE TABLE on the database handed to it, and every later read and write
 * goes through DBManager. savePolicyWorkspace acts as an upsert: it asks the two-argument
 * ifPolicyExsit whether the pair has a row, then updates that row or inserts a new one.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBSecureDesktopPolicyWorkSpace {

	/**
	 * 数据表名称
	 */
	private static final String TABLE_NAME = "tbl_secure_desktop_workspace";
   
	/**
	 * 创建表
	 */
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + "( _ID INTEGER PRIMARY KEY , DESKTOP_POLICY_ID TEXT, IF_WORKSPACE INTEGER, IF_SHOW INTEGER);";

	public static void init(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	public static void clear() {
		DBManager.delete(TABLE_NAME, null, null);
	}

	/**
	 * Returns IF_SHOW from the first matching row, or 0 when no row matches. ifWorkspace arrives
	 * as text, and SQLite applies the column's integer affinity to the bound value, so "1" matches
	 * a stored 1.
	 */
	public static int getIfShow(String secureDesktopPolicyId, String ifWorkspace) {
		int ifShow = 0;
		String sql = "SELECT IF_SHOW FROM " + TABLE_NAME + " WHERE DESKTOP_POLICY_ID = ? AND IF_WORKSPACE = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[] { secureDesktopPolicyId, ifWorkspace });

		if (cursor.moveToFirst()) {
			ifShow = cursor.getInt(0);
		}

		cursor.close();
		return ifShow;
	}

	/**
	 * Only whether a first row exists is read; the selected columns are never used.
	 */
	public static boolean ifPolicyExsit(String secureDesktopPolicyId) {
		boolean ifPolicyExsit = false;
		String sql = "SELECT _ID,DESKTOP_POLICY_ID, IF_WORKSPACE,IF_SHOW FROM " + TABLE_NAME + " WHERE DESKTOP_POLICY_ID = ? ";

		Cursor cursor = DBManager.rawQuery(sql, new String[] { secureDesktopPolicyId });

		if (cursor.moveToFirst()) {
			ifPolicyExsit = true;
		}

		cursor.close();
		return ifPolicyExsit;
	}

	/**
	 * This overload matches its int argument against IF_WORKSPACE, while the
	 * one-argument form matches on policy id only.
	 */
	public static boolean ifPolicyExsit(String secureDesktopPolicyId, int ifWorkspace) {
		boolean ifPolicyExsit = false;
		String sql = "SELECT _ID,DESKTOP_POLICY_ID, IF_WORKSPACE,IF_SHOW FROM " + TABLE_NAME + " WHERE DESKTOP_POLICY_ID = ? AND IF_WORKSPACE = ?";

		Cursor cursor = DBManager.rawQuery(sql, new String[] { secureDesktopPolicyId, String.valueOf(ifWorkspace) });

		if (cursor.moveToFirst()) {
			ifPolicyExsit = true;
		}

		cursor.close();
		return ifPolicyExsit;
	}

	/**
	 * Returns false only when DBManager reports -1 for the update or insert it chose. Example:
	 * saving ("p", 1, 0) when ("p", 1) already has a row sets that row's IF_SHOW to 0, and saving
	 * ("p", 0, 1) afterwards adds a second row for "p".
	 */
	public static boolean savePolicyWorkspace(String secureDesktopPolicyID, int ifWorkspace, int ifShow) {
		boolean result = true;
		ContentValues contentValue = new ContentValues();

		contentValue.put("DESKTOP_POLICY_ID", secureDesktopPolicyID);
		contentValue.put("IF_WORKSPACE", ifWorkspace);
		contentValue.put("IF_SHOW", ifShow);

		if (ifPolicyExsit(secureDesktopPolicyID, ifWorkspace)) {
			// The update is keyed on policy id and IF_WORKSPACE, so only the matching row gets the
			// new IF_SHOW value.
			if (-1 == DBManager.update(TABLE_NAME, contentValue, "DESKTOP_POLICY_ID = ? AND IF_WORKSPACE = ?", new String[] { secureDesktopPolicyID, String.valueOf(ifWorkspace) })) {
				result = false;
			}
		} else {
			if (-1 == DBManager.insert(TABLE_NAME, null, contentValue)) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Removes every row for the policy, whatever its IF_WORKSPACE value; only a -1 result gives
	 * false.
	 */
	public static boolean deleteWorkspacePolicy(String policyId) {
		return -1 != DBManager.delete(TABLE_NAME, "DESKTOP_POLICY_ID = ?", new String[] { policyId });
	}
}

/*
 * Persists per-policy software protection settings in one SQLite table, one row per entry with an
 * alarm flag, a type, a tip and an action. saveSoftPolicySub binds a whole list to one security
 * policy id and inserts it in a DBManager transaction. The readers fetch by policy id, by type and
 * policy id, or by type across all policies, mapping cursor columns by position to NewSoftwareSub.
 * They differ in what they return when nothing matches: null, an empty object, an empty string or
 * an empty list.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.NewSoftwareSub;

import java.util.ArrayList;
import java.util.List;

public class DBNewSoftSub {
	private static final String TABLE_NAME = "tbl_softsub_new";

	/**
	 * IFALARM stores the boolean alarm flag as 1 or 0.
	 */
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ "( _ID INTEGER PRIMARY KEY , SECURITYPOLICYID TEXT , IFALARM INTEGER , "
			+ "TYPE INTEGER , ILLEGAL_TIP TEXT , ILLEGAL_ACTION TEXT);";

	/**
	 * No IF NOT EXISTS, so this must run once per database, before any other method here.
	 */
	public static void init(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	public static void clear() {
		// Removes all rows regardless of policy.
		DBManager.delete(TABLE_NAME, null, null);
	}

	/**
	 * 保存新的软件策略
	 * 
	 * @param splist
	 * @param securitypolicyid
	 */
	public static void saveSoftPolicySub(List<NewSoftwareSub> splist,
			String securitypolicyid) {
		if (splist == null || splist.isEmpty()) {
			return;
		}

		DBManager.beginTransaction();
		try {
			for (NewSoftwareSub sp : splist) {
				// Overwrites each item's own id, so the caller's objects are changed too.
				sp.setSecurityPolicyId(securitypolicyid);// 策略ID绑定
				saveSoftPolicySub(sp);
			}
			// Only reached when every insert in the loop returned without throwing; an exception
			// is logged, skips this call, and is not passed to the caller.
			DBManager.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"save new SoftPolicySub " + e.getMessage());
		} finally {
			DBManager.endTransaction();
		}
	}

	/**
	 * 根据安全策略ID获取相应的软件策略列表
	 * 
	 * @param securityPolicyId
	 * @return
	 */
	public static List<NewSoftwareSub> getSoftPolicySubBySecurityPolicyId(
			String securityPolicyId) {
		String sql = "SELECT IFALARM , TYPE, ILLEGAL_TIP, ILLEGAL_ACTION,SECURITYPOLICYID "
				+ " FROM " + TABLE_NAME + " WHERE SECURITYPOLICYID = ?";

		Cursor cursor = DBManager.rawQuery(sql,
				new String[] { securityPolicyId });
		List<NewSoftwareSub> list = null;
		try {
			if (!cursor.moveToFirst()) {
				// The policy having no rows returns null; the finally block still closes the
				// cursor on this return.
				return null;
			} else {
				list = new ArrayList<NewSoftwareSub>();
				do {
					NewSoftwareSub sp = new NewSoftwareSub();
					// Only a stored 1 reads back as true; any other value is false.
					sp.setIfAlarm(cursor.getInt(0) == 1 ? true : false);
					sp.setType(cursor.getInt(1));
					sp.setIllegalTip(cursor.getString(2));
					sp.setIllegalAction(cursor.getString(3));
					sp.setSecurityPolicyId(cursor.getString(4));
					list.add(sp);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog(
					"dbase_error",
					1,
					"getSoftPolicySubBySecurityPolicyId "
							+ e.getMessage());
			// A failure while reading also yields null, so callers get null both for no rows and
			// for an error.
			list = null;
		} finally {
			cursor.close();
		}

		return list;
	}

	/**
	 * 通过软件类型和策略ID,获取一条对应的数据
	 * 
	 * @param softType
	 * @param securityPolicyId
	 * @return 不存在返回new NewSoftwareSub对象
	 */
	public static NewSoftwareSub getNewSoftwareSubByTypeAndSecurityPolicyId(
			int softType, String securityPolicyId) {
		String sql = "SELECT IFALARM , TYPE, ILLEGAL_TIP, ILLEGAL_ACTION, SECURITYPOLICYID "
				+ " FROM "
				+ TABLE_NAME
				+ " WHERE TYPE = ? AND SECURITYPOLICYID = ?";

		Cursor cursor = DBManager.rawQuery(sql, new String[] {
				String.valueOf(softType), securityPolicyId });
		// Starts blank and is filled from the first matching row only, so the method never returns
		// null; with no match or an exception the caller gets the blank object.
		NewSoftwareSub newSoftwareSub = new NewSoftwareSub();
		try {
			if (cursor.moveToFirst()) {
				newSoftwareSub.setIfAlarm(cursor.getInt(0) == 1 ? true : false);
				newSoftwareSub.setType(cursor.getInt(1));
				newSoftwareSub.setIllegalTip(cursor.getString(2));
				newSoftwareSub.setIllegalAction(cursor.getString(3));
				newSoftwareSub.setSecurityPolicyId(cursor.getString(4));
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"getNewSoftwareSubByTypeAndSecurityPolicyId "
							+ e.getMessage());
		} finally {
			cursor.close();
		}
		return newSoftwareSub;
	}

	/**
	 * 获得同一类型下的第一个Tip
	 * 
	 * @param softType
	 * @param securityPolicyId
	 * @return
	 */
	public static String getSoftPolicyTipByType(int softType,
			String securityPolicyId) {
		String sql = "SELECT IFALARM , TYPE, ILLEGAL_TIP, ILLEGAL_ACTION, SECURITYPOLICYID "
				+ " FROM "
				+ TABLE_NAME
				+ " WHERE TYPE = ? AND SECURITYPOLICYID = ?";

		Cursor cursor = DBManager.rawQuery(sql, new String[] {
				String.valueOf(softType), securityPolicyId });
		// Every matching row is collected though only the first tip is used; with no ORDER BY,
		// first means the first row SQLite yields.
		List<NewSoftwareSub> splist = new ArrayList<NewSoftwareSub>();
		try {
			if (cursor.moveToFirst()) {
				do {
					NewSoftwareSub sp = new NewSoftwareSub();
					sp.setIfAlarm(cursor.getInt(0) == 1 ? true : false);
					sp.setType(cursor.getInt(1));
					sp.setIllegalTip(cursor.getString(2));
					sp.setIllegalAction(cursor.getString(3));
					sp.setSecurityPolicyId(cursor.getString(4));
					splist.add(sp);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"getSoftPolicyTipByType " + e.getMessage());
		} finally {
			cursor.close();
		}
		// No match, or an exception before the first row was added, returns an empty string;
		// splist itself is never null here.
		if (splist == null || splist.size() == 0)
			return "";

		return splist.get(0).getIllegalTip();
	}

	/**
	 * 返回相应类型的防护规则
	 * */
	public static List<NewSoftwareSub> getSoftPolicyByType(int softType) {
		// Filters on TYPE only, so rows from every security policy come back together.
		String sql = "SELECT IFALARM , TYPE, ILLEGAL_TIP, ILLEGAL_ACTION, SECURITYPOLICYID "
				+ " FROM " + TABLE_NAME + " WHERE TYPE = ?";

		Cursor cursor = DBManager.rawQuery(sql,
				new String[] { String.valueOf(softType) });
		// Returned as built: empty when nothing matches, and holding the rows read before any
		// exception.
		List<NewSoftwareSub> splist = new ArrayList<NewSoftwareSub>();
		try {
			if (cursor.moveToFirst()) {
				do {
					NewSoftwareSub sp = new NewSoftwareSub();
					sp.setIfAlarm(cursor.getInt(0) == 1 ? true : false);
					sp.setType(cursor.getInt(1));
					sp.setIllegalTip(cursor.getString(2));
					sp.setIllegalAction(cursor.getString(3));
					sp.setSecurityPolicyId(cursor.getString(4));
					splist.add(sp);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"getSoftPolicyByType " + e.getMessage());
		} finally {
			cursor.close();
		}
		return splist;
	}

	private static boolean saveSoftPolicySub(NewSoftwareSub sp) {
		ContentValues content = new ContentValues();
		// Values are put as given, so a null tip, action or policy id is stored as NULL rather
		// than as an empty string.
		content.put("SECURITYPOLICYID", sp.getSecurityPolicyId());
		content.put("IFALARM", sp.isIfAlarm() ? 1 : 0);
		content.put("TYPE", sp.getType());
		content.put("ILLEGAL_TIP", sp.getIllegalTip());
		content.put("ILLEGAL_ACTION", sp.getIllegalAction());
		return -1 == DBManager.insert(TABLE_NAME, null, content) ? false : true;
	}

	/**
	 * 根据管理员将某个软件策略配置删除(已知安全策略ID)
	 * 
	 * @param securityPolicyId
	 */
	public static boolean deleteNewSoftPolicySubBySecurityPolicyId(
			String securityPolicyId) {
		return deleteNewSoftPolicySub("SECURITYPOLICYID=?",
				new String[] { securityPolicyId });
	}

	/**
	 * 删除成功返回true; 失败返回false.
	 * 
	 * @param whereClause
	 * @param args
	 * @return
	 */
	private static boolean deleteNewSoftPolicySub(String whereClause,
			String[] args) {
		boolean ret = true;
		try {
			// True only when at least one row was removed; zero matches and a RuntimeException
			// both give false, the latter also logged.
			ret = 0 < DBManager.delete(TABLE_NAME, whereClause, args);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"deleteNewSoftPolicySub  RuntimeException "
							+ e.getMessage());
			ret = false;
		}
		return ret;
	}
}

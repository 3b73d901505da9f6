/*
 * Stores and reads software-matching rules in one SQLite table, each row tagged with a security
 * policy id and a P_TYPE value. saveSoftRules gives every rule in a list one policy id and inserts
 * them inside a DBManager transaction. The query methods rebuild NewSoftwareRule objects from
 * cursor columns by position. The deletes select rows by policy id, optionally narrowed by type,
 * and report whether any row went. init must have created the table before any other method runs.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.NewSoftwareRule;

import java.util.ArrayList;
import java.util.List;

public class DBNewSoftRule {
	private static final String TABLE_NAME = "tbl_softrules_new";

	/**
	 * MATCH_FUZZY holds the fuzzy flag as 1 or 0; _ID is an INTEGER PRIMARY KEY, so SQLite assigns
	 * it when an insert leaves it out.
	 */
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ "( _ID INTEGER PRIMARY KEY , SECURITYPOLICYID TEXT , MATCH_PROPERTY INTEGER , "
			+ "MATCH_FUZZY INTEGER , MATCH_VALUE TEXT , DOWNLOAD_URL TEXT , OUTTER_URL TEXT , "
			+ "P_TYPE INTEGER);";

	/**
	 * Plain CREATE TABLE with no IF NOT EXISTS, so this runs only once per database; a second call
	 * makes SQLite raise an error.
	 */
	public static void init(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	public static void clear() {
		// A null where clause removes every row of every policy.
		DBManager.delete(TABLE_NAME, null, null);
	}

	/**
	 * 保存新的软件检测规则
	 * 
	 * @param splist
	 * @param securitypolicyid
	 */
	public static void saveSoftRules(List<NewSoftwareRule> splist,
			String securitypolicyid) {
		if (splist == null || splist.isEmpty()) {
			return;
		}

		DBManager.beginTransaction();
		try {
			for (NewSoftwareRule sp : splist) {
				// The passed id replaces whatever id each rule carried, so the caller's objects
				// are changed too.
				sp.setSecurityPolicyId(securitypolicyid);// 策略绑定
				saveSoftRule(sp);
			}
			// Reached only if every insert in the loop finished without throwing; an exception
			// skips it and is only logged, never passed to the caller.
			DBManager.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"save new SoftRules " + e.getMessage());
		} finally {
			DBManager.endTransaction();
		}
	}

	/**
	 * 获取新的软件检测规则
	 * 
	 * @return
	 */
	public static List<NewSoftwareRule> getSoftRules() {
		String sql = "SELECT _ID,MATCH_PROPERTY,MATCH_FUZZY,MATCH_VALUE,DOWNLOAD_URL,OUTTER_URL,P_TYPE,SECURITYPOLICYID FROM "
				+ TABLE_NAME;

		// Column 0 is _ID, which is selected but never copied, so the fields start at index 1, one
		// higher than in the two other queries.
		Cursor cursor = DBManager.rawQuery(sql, null);
		List<NewSoftwareRule> list = null;
		try {
			// No rows returns null, not an empty list; the finally block still closes the cursor
			// on this early return.
			if (!cursor.moveToFirst()) {
				return null;
			} else {
				list = new ArrayList<NewSoftwareRule>();
				do {
					NewSoftwareRule sp = new NewSoftwareRule();

					sp.setMatchProperty(cursor.getInt(1));
					// Only a stored 1 yields true; 0 or any other integer yields false.
					sp.setIfFuzzyMatch(cursor.getInt(2) == 1 ? true : false);
					sp.setMatchValue(cursor.getString(3));
					sp.setDownLoadUrl(cursor.getString(4));
					sp.setOutDownLoadUrl(cursor.getString(5));
					sp.setType(cursor.getInt(6));
					sp.setSecurityPolicyId(cursor.getString(7));

					list.add(sp);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"getSoftRules " + e.getMessage());
			// A failure partway through drops the rows read so far, so an error also returns null.
			list = null;
		} finally {
			cursor.close();
		}

		return list;
	}

	public static List<NewSoftwareRule> getSoftRuleByTypeAndSecurityPolicyId(
			int softType, String securityPolicyId) {
		String sql = "SELECT MATCH_PROPERTY , MATCH_FUZZY, MATCH_VALUE, DOWNLOAD_URL, OUTTER_URL, P_TYPE ,SECURITYPOLICYID "
				+ " FROM "
				+ TABLE_NAME
				+ " WHERE P_TYPE = ? AND SECURITYPOLICYID = ?";

		Cursor cursor = DBManager.rawQuery(sql, new String[] {
				String.valueOf(softType), securityPolicyId });
		List<NewSoftwareRule> splist = new ArrayList<NewSoftwareRule>();
		try {
			if (cursor.moveToFirst()) {
				do {
					NewSoftwareRule sp = new NewSoftwareRule();

					sp.setMatchProperty(cursor.getInt(0));
					sp.setIfFuzzyMatch(cursor.getInt(1) == 1 ? true : false);
					sp.setMatchValue(cursor.getString(2));
					sp.setDownLoadUrl(cursor.getString(3));
					sp.setOutDownLoadUrl(cursor.getString(4));
					sp.setType(cursor.getInt(5));
					sp.setSecurityPolicyId(cursor.getString(6));

					splist.add(sp);
				} while (cursor.moveToNext());
			} else {
				// No match gives null, but after an exception the list built up to that point,
				// possibly empty, is returned instead.
				splist = null;
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"getSoftRuleByTypeAndSecurityPolicyId " + e.getMessage());
		} finally {
			cursor.close();
		}
		return splist;
	}

	/**
	 * 通过软件类型,策略ID和MatchValue,获取一条对应的数据
	 * 
	 * @param softType
	 * @param securityPolicyId
	 * @param matchValue
	 * @return 不存在返回空的NewSoftwareRule对象
	 */
	public static NewSoftwareRule getSoftRuleByTypeAndSecurityPolicyIdAndMatchValue(
			int softType, String securityPolicyId, String matchValue) {

		String sql = "SELECT MATCH_PROPERTY , MATCH_FUZZY, MATCH_VALUE, DOWNLOAD_URL, OUTTER_URL, P_TYPE ,SECURITYPOLICYID "
				+ " FROM "
				+ TABLE_NAME
				+ " WHERE P_TYPE = ? AND SECURITYPOLICYID = ? AND MATCH_VALUE = ?";

		Cursor cursor = DBManager.rawQuery(sql, new String[] {
				String.valueOf(softType), securityPolicyId, matchValue });
		// An empty object is the default, so the result is never null and callers must inspect its
		// fields to detect no match. Only the first matching row is used when several share type,
		// policy id and match value.
		NewSoftwareRule newSoftwareRule = new NewSoftwareRule();
		try {
			if (cursor.moveToFirst()) {
				NewSoftwareRule sp = new NewSoftwareRule();

				sp.setMatchProperty(cursor.getInt(0));
				sp.setIfFuzzyMatch(cursor.getInt(1) == 1 ? true : false);
				sp.setMatchValue(cursor.getString(2));
				sp.setDownLoadUrl(cursor.getString(3));
				sp.setOutDownLoadUrl(cursor.getString(4));
				sp.setType(cursor.getInt(5));
				sp.setSecurityPolicyId(cursor.getString(6));
				newSoftwareRule = sp;
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"getSoftRuleByTypeAndSecurityPolicyIdAndMatchValue "
							+ e.getMessage());
		} finally {
			cursor.close();
		}
		return newSoftwareRule;
	}

	private static boolean saveSoftRule(NewSoftwareRule sp) {
		ContentValues content = new ContentValues();

		// getString turns null into an empty string, so these TEXT columns never hold NULL.
		content.put("SECURITYPOLICYID", getString(sp.getSecurityPolicyId()));
		content.put("MATCH_PROPERTY", sp.getMatchProperty());
		content.put("MATCH_FUZZY", sp.getIfFuzzyMatch() ? 1 : 0);
		content.put("MATCH_VALUE", getString(sp.getMatchValue()));
		content.put("DOWNLOAD_URL", getString(sp.getDownLoadUrl()));
		content.put("OUTTER_URL", getString(sp.getOutDownLoadUrl()));
		content.put("P_TYPE", sp.getType());
		return -1 == DBManager.insert(TABLE_NAME, null, content) ? false : true;
	}

	private static String getString(String value) {
		if (value == null) {
			return "";
		}
		return value;
	}

	/**
	 * 根据管理员将某个软件规则配置删除(已知道软件类型,与安全策略ID) 成功返回true;失败返回false.
	 * 
	 * @param securityPolicyId
	 * @param type
	 */
	public static boolean deleteNewSoftRuleBySecurityPolicyIdAndType(
			String securityPolicyId, int type) {
		return deleteNewSoftRule("SECURITYPOLICYID= ? AND P_TYPE = ?",
				new String[] { securityPolicyId, String.valueOf(type) });
	}

	/**
	 * 根据管理员将某个软件规则配置删除(已知道安全策略ID)
	 * 
	 * @param securityPolicyId
	 */
	public static boolean deleteNewSoftRuleBySecurityPolicyId(
			String securityPolicyId) {
		return deleteNewSoftRule("SECURITYPOLICYID=?",
				new String[] { securityPolicyId });
	}

	/**
	 * 如果删除成功,则返回true,否则返回false.
	 * 
	 * @param whereClause
	 * @param args
	 * @return
	 */
	private static boolean deleteNewSoftRule(String whereClause, String[] args) {
		boolean ret = true;
		try {
			// True only if at least one row was deleted. Deleting a policy id with no stored rules
			// gives a count of 0 and false, the same result as a RuntimeException.
			ret = 0 < DBManager.delete(TABLE_NAME, whereClause, args);
		} catch (RuntimeException e) {
			ret = false;
		}

		return ret;
	}
}

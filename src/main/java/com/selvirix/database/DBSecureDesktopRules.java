/*
 * Stores the software-matching rules of secure desktop policies, one row per rule, and rebuilds
 * them as SecureDesktopRule objects by policy id. saveSecureDesktopRules gathers the rules from a
 * policy's workspace list and then from its non-workspace list, and inserts each one through
 * saveSecureDesktopRule. Saving only appends rows, so saving the same policy twice doubles its
 * rows unless deleteSecureDesktopRuleByPolicyId runs first. The two boolean fields are written as
 * 1 or 0 and read back by testing for exactly 1.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.entity.SecureDesktopPolicy;
import com.selvirix.entity.SecureDesktopRule;

import java.util.ArrayList;
import java.util.List;

public class DBSecureDesktopRules {

	/**
	 * 数据表名称
	 */
	private static final String TABLE_NAME = "tbl_secure_desktop_rules";

	/**
	 * 创建表
	 */
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + "( _ID INTEGER PRIMARY KEY , DESKTOP_POLICY_ID TEXT, IF_WORKSPACE INTEGER, "
			+ "IF_SHOW INTEGER, MATCH_PROPERTY INTEGER, MATCH_FUZZY INTEGER , MATCH_VALUE TEXT );";

	public static void init(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	public static void clear() {
		DBManager.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Reads by column position, so the positions must follow the SELECT order; index 0, _ID, is
	 * skipped. Yields an empty list when the policy has no rows.
	 */
	public static List<SecureDesktopRule> getSecureDesktopRuleListByPolicyId(String secureDesktopPolicyID) {
		String sql = "SELECT _ID, DESKTOP_POLICY_ID,IF_WORKSPACE,IF_SHOW,MATCH_PROPERTY,MATCH_FUZZY,MATCH_VALUE FROM " + TABLE_NAME + " WHERE DESKTOP_POLICY_ID = ?";
		
		Cursor cursor = DBManager.rawQuery(sql, new String[] { secureDesktopPolicyID });
		
		List<SecureDesktopRule> secureDesktopRuleList = new ArrayList<SecureDesktopRule>();
		
		if (cursor.moveToFirst()) {
			
			SecureDesktopRule secureDesktopRule = null;
			do {
				
				secureDesktopRule = new SecureDesktopRule();
				secureDesktopRule.setSecureDesktopPolicyId(cursor.getString(1));
				// Only a stored 1 gives true; 0 or any other value gives false.
				secureDesktopRule.setIfWorkspace(cursor.getInt(2) == 1 ? true : false);
				secureDesktopRule.setIfShow(cursor.getInt(3));
				secureDesktopRule.setMatchProperty(cursor.getInt(4));
				secureDesktopRule.setIfFuzzyMatch(cursor.getInt(5) == 1 ? true : false);
				secureDesktopRule.setMatchValue(cursor.getString(6));
				
				secureDesktopRuleList.add(secureDesktopRule);
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		return secureDesktopRuleList;
	}
	
	public static void deleteSecureDesktopRuleByPolicyId(String secureDesktopPolicyID) {
		DBManager.delete(TABLE_NAME, "DESKTOP_POLICY_ID = ?", new String[] { secureDesktopPolicyID });
	}
	
	/**
	 * A null policy, or one whose two rule lists are both null or empty, writes nothing. Each rule
	 * keeps its own policy id, which is neither taken from nor checked against the policy passed
	 * in.
	 */
	public static void saveSecureDesktopRules(SecureDesktopPolicy secureDesktopPolicy) {
		
		if (secureDesktopPolicy != null) {
			
			List<SecureDesktopRule> secureDesktopRuleList = new ArrayList<SecureDesktopRule>();
			
			if (secureDesktopPolicy.getWorkspaceAppListEntity() != null && secureDesktopPolicy.getWorkspaceAppListEntity().getSoftwareRuleList() != null) {
				secureDesktopRuleList.addAll(secureDesktopPolicy.getWorkspaceAppListEntity().getSoftwareRuleList());
			}
			
			if (secureDesktopPolicy.getNotWorkspaceAppListEntity() != null && secureDesktopPolicy.getNotWorkspaceAppListEntity().getSoftwareRuleList() != null) {
				secureDesktopRuleList.addAll(secureDesktopPolicy.getNotWorkspaceAppListEntity().getSoftwareRuleList());
			}
			
			if (secureDesktopRuleList != null && secureDesktopRuleList.size() != 0) {
				for (SecureDesktopRule item : secureDesktopRuleList) {
					saveSecureDesktopRule(item);
				}
			}
		}
	}
	
	/**
	 * The flags are put as the strings "1" and "0". The INTEGER column affinity stores them as
	 * integers, and the == 1 test on read relies on that.
	 */
	private static void saveSecureDesktopRule(SecureDesktopRule secureDesktopRule) {
		
		if (secureDesktopRule != null) {
			
			ContentValues contentValues = new ContentValues();
			contentValues.put("DESKTOP_POLICY_ID", secureDesktopRule.getSecureDesktopPolicyId());
			contentValues.put("MATCH_PROPERTY", secureDesktopRule.getMatchProperty());
			contentValues.put("MATCH_VALUE", secureDesktopRule.getMatchValue());
			contentValues.put("MATCH_FUZZY", secureDesktopRule.isIfFuzzyMatch() ? "1" : "0");
			contentValues.put("IF_SHOW", secureDesktopRule.getIfShow());
			contentValues.put("IF_WORKSPACE", secureDesktopRule.isIfWorkspace() ? "1" : "0");
			
			// The insert result is ignored, so a failed row is skipped silently and the remaining
			// rules are still saved.
			DBManager.insert(TABLE_NAME, null, contentValues);
		}
	}
}

/*
 * Stores secure desktop policies as one row per policy id holding three 1/0 flags, and builds each
 * full policy object from that row plus rule rows from DBSecureDesktopRules and two show flags
 * from DBSecureDesktopPolicyWorkSpace. On read, rules are split by isIfWorkspace into a workspace
 * list and a non-workspace list, each wrapped in its own app-list entity with its show flag.
 * Saving replaces a policy: its rows in all three stores are deleted first, then written again.
 * clear and deleteSecureDesktopPolicyByPolicyId also reach into both helper stores, so the three
 * stay in step.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.NotWorkspaceAppListEntity;
import com.selvirix.entity.SecureDesktopPolicy;
import com.selvirix.entity.SecureDesktopRule;
import com.selvirix.entity.WorkspaceAppListEntity;

import java.util.ArrayList;
import java.util.List;

public class DBSecureDesktopPolicy {
	
	
	private static final String TABLE_NAME="tbl_securedesktop_policy";
	/**
	 * DESKTOP_POLICY_ID has INTEGER affinity but no unique constraint, so one row per id holds
	 * only because saveSecureDesktopPolicyList deletes before inserting. Under SQLite affinity
	 * rules the text id "12" is stored as integer 12, a bound "12" in a WHERE clause still matches
	 * it, and getString reads it back as "12".
	 */
	private static final String TABLE_CREATE="CREATE TABLE " +
	"tbl_securedesktop_policy" +
	"( _ID INTEGER PRIMARY KEY " +
	", DESKTOP_POLICY_ID INTEGER, IF_FORCE_USE INTEGER, IF_LOCK_LOGIN INTEGER, IF_FORBID_APN_MODIFY INTEGER"+
	" );"; 
	 
	
	/**
	 * The statement has no IF NOT EXISTS, so it throws SQLException if the table already exists;
	 * it can run only on a database without it.
	 */
	public static void init(SQLiteDatabase db){
		db.execSQL(TABLE_CREATE);
	}
	public static void clear(){
		DBManager.delete(TABLE_NAME, null, null);
		DBSecureDesktopRules.clear();
		DBSecureDesktopPolicyWorkSpace.clear();
	}
	/**
	 * Returns null when no row matches. The id set on the result is the argument itself, not the
	 * column value.
	 */
	public static SecureDesktopPolicy getSecureDesktopPolicyByPolicyId(String policyId){
		SecureDesktopPolicy secureDesktopPolicy = null;
		String querySql="SELECT _ID, DESKTOP_POLICY_ID," +
		"IF_FORCE_USE," +
		"IF_LOCK_LOGIN," +
		"IF_FORBID_APN_MODIFY" +
		" FROM tbl_securedesktop_policy WHERE DESKTOP_POLICY_ID = ?";
		
		Cursor cursor = DBManager.rawQuery(querySql, new String[] { policyId });
		// Only the first matching row is read; any further rows with the same id are ignored.
		if ( cursor.moveToFirst() ) {
			secureDesktopPolicy = new SecureDesktopPolicy();
			secureDesktopPolicy.setSecureDesktopPolicyId(policyId);
			secureDesktopPolicy.setIfForceUse( cursor.getInt(2) == 1);
			secureDesktopPolicy.setIfLockLogin(cursor.getInt(3) == 1);
			secureDesktopPolicy.setIfForbidModifyApn( cursor.getInt(4) == 1 );
			List<SecureDesktopRule> secureDesktopRuleList = DBSecureDesktopRules.getSecureDesktopRuleListByPolicyId(policyId);
			NotWorkspaceAppListEntity notWorkspaceAppListEntity = new NotWorkspaceAppListEntity();
			WorkspaceAppListEntity workspaceAppListEntity = new WorkspaceAppListEntity();
			// Section "1" is the workspace list and "0" the non-workspace list, the same 1 and 0
			// that saveSecureDesktopPolicyList passes to savePolicyWorkspace.
			int ifWrokspaceShow = DBSecureDesktopPolicyWorkSpace.getIfShow(policyId,"1");
			int ifNotWorkspaceShow = DBSecureDesktopPolicyWorkSpace.getIfShow(policyId,"0");
			// For a null or empty rule list setSoftwareRuleList is never called, so both entities
			// keep whatever list their constructors give.
			if (secureDesktopRuleList != null && secureDesktopRuleList.size() != 0){
				List<SecureDesktopRule> workspaceSecureDesktopRuleList = new ArrayList<SecureDesktopRule>();
				List<SecureDesktopRule> notWorkspaceSecureDesktopRuleList = new ArrayList<SecureDesktopRule>();
				for (SecureDesktopRule secureDesktopRule : secureDesktopRuleList){
					if(secureDesktopRule.isIfWorkspace()){
						workspaceSecureDesktopRuleList.add(secureDesktopRule);
					}else{
						notWorkspaceSecureDesktopRuleList.add(secureDesktopRule);
					}
				}
				notWorkspaceAppListEntity.setSoftwareRuleList(notWorkspaceSecureDesktopRuleList);
				workspaceAppListEntity.setSoftwareRuleList(workspaceSecureDesktopRuleList);
			}
			// The show flags are set whether or not any rules exist, here and in
			// getSecureDesktopPolicyList alike.
			notWorkspaceAppListEntity.setIfShow(String.valueOf(ifNotWorkspaceShow));
			workspaceAppListEntity.setIfShow(String.valueOf(ifWrokspaceShow));
			secureDesktopPolicy.setNotWorkspaceAppList(notWorkspaceAppListEntity);
			secureDesktopPolicy.setWorkspaceAppListEntity(workspaceAppListEntity);
			
		}
		cursor.close();
		return secureDesktopPolicy;
	}
	/**
	 * Returns an empty list, never null, when the table has no rows. Each row costs three more
	 * lookups: its rules and its two show flags.
	 */
	public static List<SecureDesktopPolicy> getSecureDesktopPolicyList() {
		String querySql = "SELECT _ID, DESKTOP_POLICY_ID,IF_FORCE_USE, IF_LOCK_LOGIN,IF_FORBID_APN_MODIFY" +
		" FROM tbl_securedesktop_policy";

		Cursor cursor = DBManager.rawQuery(querySql, null);
		List<SecureDesktopPolicy> secureDesktopPolicyList = new ArrayList<SecureDesktopPolicy>();
		if (cursor.moveToFirst()) {
			do {
				SecureDesktopPolicy secureDesktopPolicy = new SecureDesktopPolicy();
				// The id is read from the column, so an integer-stored 12 comes back as the text
				// "12".
				secureDesktopPolicy.setSecureDesktopPolicyId(cursor.getString(1));
				secureDesktopPolicy.setIfForceUse(cursor.getInt(2) == 1);
				secureDesktopPolicy.setIfLockLogin(cursor.getInt(3) == 1);
				secureDesktopPolicy.setIfForbidModifyApn(cursor.getInt(4) == 1);
				
				List<SecureDesktopRule> secureDesktopRuleList = DBSecureDesktopRules.getSecureDesktopRuleListByPolicyId(cursor.getString(1));
				int ifWrokspaceShow =  DBSecureDesktopPolicyWorkSpace.getIfShow(cursor.getString(1),"1");
				int ifNotWorkspaceShow = DBSecureDesktopPolicyWorkSpace.getIfShow(cursor.getString(1),"0");
				NotWorkspaceAppListEntity notWorkspaceAppListEntity = new NotWorkspaceAppListEntity();
				WorkspaceAppListEntity workspaceAppListEntity = new WorkspaceAppListEntity();
				if (secureDesktopRuleList != null && secureDesktopRuleList.size() != 0){
					List<SecureDesktopRule> workspaceSecureDesktopRuleList = new ArrayList<SecureDesktopRule>();
					List<SecureDesktopRule> notWorkspaceSecureDesktopRuleList = new ArrayList<SecureDesktopRule>();
					for (SecureDesktopRule secureDesktopRule : secureDesktopRuleList) {
						if(secureDesktopRule.isIfWorkspace()){
							workspaceSecureDesktopRuleList.add(secureDesktopRule);
						}else{
							notWorkspaceSecureDesktopRuleList.add(secureDesktopRule);
						}
					}
					notWorkspaceAppListEntity.setSoftwareRuleList(notWorkspaceSecureDesktopRuleList);
					workspaceAppListEntity.setSoftwareRuleList(workspaceSecureDesktopRuleList);
				}
				notWorkspaceAppListEntity.setIfShow(String.valueOf(ifNotWorkspaceShow));
				workspaceAppListEntity.setIfShow(String.valueOf(ifWrokspaceShow));
				secureDesktopPolicy.setNotWorkspaceAppList(notWorkspaceAppListEntity);
				secureDesktopPolicy.setWorkspaceAppListEntity(workspaceAppListEntity);
				secureDesktopPolicyList.add(secureDesktopPolicy);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return secureDesktopPolicyList;
	}
	/**
	 * A null list does nothing. For each policy the order is delete, insert main row, write both
	 * show flags, then write rules; deleting first keeps one row per id when a policy is saved
	 * again.
	 */
	public static void saveSecureDesktopPolicyList(
			List<SecureDesktopPolicy> secureDesktopPolicyList) {
		if (secureDesktopPolicyList != null) {
			for (SecureDesktopPolicy secureDesktopPolicy : secureDesktopPolicyList) {
				deleteSecureDesktopPolicyByPolicyId(secureDesktopPolicy.getSecureDesktopPolicyId());
				Logger.writeLog("desktop", 4, " saveSecureDesktopPolicyList " + " ifLockLogin:" + secureDesktopPolicy.isIfLockLogin());
				saveSecureDesktopPolicy(secureDesktopPolicy);
				// Integer.parseInt turns the show string "1" into 1. A null or non-numeric value
				// throws NumberFormatException, which ends the loop and leaves earlier policies
				// already written and the current one written only in part.
				if(secureDesktopPolicy.getWorkspaceAppListEntity()!=null)
					DBSecureDesktopPolicyWorkSpace.savePolicyWorkspace(secureDesktopPolicy.getSecureDesktopPolicyId(), 1,Integer.parseInt(secureDesktopPolicy.getWorkspaceAppListEntity().getIfShow()));
				if(secureDesktopPolicy.getNotWorkspaceAppListEntity()!=null)
					DBSecureDesktopPolicyWorkSpace.savePolicyWorkspace(secureDesktopPolicy.getSecureDesktopPolicyId(), 0,Integer.parseInt(secureDesktopPolicy.getNotWorkspaceAppListEntity().getIfShow()));
				DBSecureDesktopRules.saveSecureDesktopRules(secureDesktopPolicy);
			}
		}
	}	
	
	/**
	 * Inserts only the main-table row and deletes nothing first, so a caller must remove any
	 * existing row for the id, as saveSecureDesktopPolicyList does, or the by-id read will see
	 * only the first of two rows.
	 */
	public static void saveSecureDesktopPolicy(SecureDesktopPolicy secureDesktopPolicy){
		String desktopPolicyId = secureDesktopPolicy.getSecureDesktopPolicyId();
		boolean ifForceUse = secureDesktopPolicy.isIfForceUse();
		boolean ifLockLogin = secureDesktopPolicy.isIfLockLogin();
		boolean ifForbidModifyApn = secureDesktopPolicy.isIfForbidModifyApn();
		Logger.writeLog("desktop", 4, " saveSecureDesktopPolicy " + " ifLockLogin:" + ifLockLogin);
		ContentValues contentValue = new ContentValues();
		contentValue.put("DESKTOP_POLICY_ID",  desktopPolicyId);
		// Flags are put as the strings "1" and "0"; INTEGER affinity stores them as 1 and 0, which
		// the getInt(...) == 1 checks on read expect.
		contentValue.put("IF_FORCE_USE", ifForceUse ? "1" : "0");
		contentValue.put("IF_LOCK_LOGIN",ifLockLogin ? "1" : "0" );
		contentValue.put("IF_FORBID_APN_MODIFY", ifForbidModifyApn ?"1" : "0" );
		DBManager.insert(TABLE_NAME, null, contentValue);
	}

	/**
	 * Removes the policy row together with its workspace and rule rows; an id with no rows deletes
	 * nothing and raises no error.
	 */
	public static void deleteSecureDesktopPolicyByPolicyId(String policyId) {
		DBManager.delete(TABLE_NAME, "DESKTOP_POLICY_ID = ?", new String[] {policyId});
		DBSecureDesktopPolicyWorkSpace.deleteWorkspacePolicy(policyId);
		DBSecureDesktopRules.deleteSecureDesktopRuleByPolicyId(policyId);
	}	
}

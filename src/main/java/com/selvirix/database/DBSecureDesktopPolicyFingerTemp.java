/*
 * Holds policy id and finger string pairs as TEXT in a separate table,
 * tbl_finger_secure_desktop_policy_temp. Writing is whole-list only:
 * saveSecureDesktopPolicyInSceneFingerList empties the table and inserts each pair through the
 * private insert helper. Reads return the rows ordered by _ID, which is the order they were saved.
 * Single rows can also be looked up, updated or deleted by policy id.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.SecureDesktopPolicyInSceneEntity;

import java.util.ArrayList;
import java.util.List;

public class DBSecureDesktopPolicyFingerTemp {
	private static final String TABLE_NAME = "tbl_finger_secure_desktop_policy_temp";
	/**
	 * _ID as INTEGER PRIMARY KEY gives rising row ids, and the list read relies on them for its
	 * order. SECUREDESKTOPPOLICYID has no unique constraint.
	 */
	private static final String TABLE_CREATE = "CREATE TABLE "
			+ TABLE_NAME 
			+ "( _ID INTEGER PRIMARY KEY "
			+ ", SECUREDESKTOPPOLICYID TEXT "
			+ ", SECUREDESKTOPPOLICYFINGER TEXT "
			+ ");";

	public static void init(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	public static void clear() {
		DBManager.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Read errors are logged and swallowed, and the pairs read up to that point are returned; the
	 * finally block closes the cursor either way.
	 */
	public static List<SecureDesktopPolicyInSceneEntity> getSecureDesktopPolicyInSceneEntityList() {
		String querySql = "SELECT _ID,SECUREDESKTOPPOLICYID,SECUREDESKTOPPOLICYFINGER "
				+ "FROM " + TABLE_NAME+" ORDER BY _ID ASC";
		Cursor cursor = DBManager.rawQuery(querySql, null);
		List<SecureDesktopPolicyInSceneEntity> secureDesktopPolicyInSceneList = new ArrayList<SecureDesktopPolicyInSceneEntity>();
		try{
			if (cursor.moveToFirst()) {
					int idxSecureDesktopPolicyId = cursor.getColumnIndex("SECUREDESKTOPPOLICYID");
					int idxSecureDesktopPolicyFinger = cursor.getColumnIndex("SECUREDESKTOPPOLICYFINGER");
					do{
						String secureDesktopPolicyId = cursor.getString(idxSecureDesktopPolicyId);
						String secureDesktopPolicyFinger = cursor.getString(idxSecureDesktopPolicyFinger);
						SecureDesktopPolicyInSceneEntity secureDesktopPolicyInSceneEntity =  new SecureDesktopPolicyInSceneEntity();
						secureDesktopPolicyInSceneEntity.setSecureDesktopPolicyFinger(secureDesktopPolicyFinger);
						secureDesktopPolicyInSceneEntity.setSecureDesktopPolicyId(secureDesktopPolicyId);
						secureDesktopPolicyInSceneList.add(secureDesktopPolicyInSceneEntity);
					}
					while (cursor.moveToNext());
			}	
		}catch(Exception e){
			Logger.writeLog("dbase_error", 4, "DBSecureDesktopPolicyFingerTemp getSecureDesktopPolicyInSceneEntityList exception");
		}finally{
			cursor.close();
		}
		return secureDesktopPolicyInSceneList;
	}
	
	/**
	 * With no match this returns a new entity whose fields are unset, never null; if the id is on
	 * several rows, only the first is used.
	 */
	public static SecureDesktopPolicyInSceneEntity getSecureDesktopPolicyInSceneEntityById(String secureDesktopPolicyId) {
		SecureDesktopPolicyInSceneEntity secureDesktopPolicyInSceneEntity = new SecureDesktopPolicyInSceneEntity();
		String querySql = "SELECT _ID,SECUREDESKTOPPOLICYID,SECUREDESKTOPPOLICYFINGER "
			+ " FROM " + TABLE_NAME+" WHERE SECUREDESKTOPPOLICYID = ?";
		Cursor cursor = DBManager.rawQuery(querySql, new String[] {secureDesktopPolicyId});
		if (cursor.moveToFirst()) {
			secureDesktopPolicyInSceneEntity = new SecureDesktopPolicyInSceneEntity();
			secureDesktopPolicyInSceneEntity.setSecureDesktopPolicyId(cursor.getString(1));
			secureDesktopPolicyInSceneEntity.setSecureDesktopPolicyFinger(cursor.getString(2));
		}
		cursor.close();
		return secureDesktopPolicyInSceneEntity;
	}

	/**
	 * The table is cleared before the null or empty check, so null or an empty list leaves it
	 * empty. Exceptions are logged and swallowed, which can leave the table partly written.
	 */
	public static void saveSecureDesktopPolicyInSceneFingerList(List<SecureDesktopPolicyInSceneEntity> secureDesktopPolicyInSceneEntityList) {
		try {
			clear();
			if (secureDesktopPolicyInSceneEntityList == null
					||secureDesktopPolicyInSceneEntityList.size() == 0) {
				return;
			}
			for (SecureDesktopPolicyInSceneEntity secureDesktopPolicyInSceneEntity : secureDesktopPolicyInSceneEntityList) {
				SecureDesktopPolicyInScene(secureDesktopPolicyInSceneEntity.getSecureDesktopPolicyId(),
						secureDesktopPolicyInSceneEntity.getSecureDesktopPolicyFinger());
			}
		}catch (Exception e) {
			Logger.writeLog("dbase_error", 4, "DBSecureDesktopPolicyFingerTemp saveSecureDesktopPolicyInSceneFingerList exception");
		}
	}
	
	/**
	 * Reachable only from the list save; its true or false result is not checked there.
	 */
	private static boolean SecureDesktopPolicyInScene(String secureDesktopPolicyId,String secureDesktopPolicyFinger) {
		ContentValues content = new ContentValues();
		content.put("SECUREDESKTOPPOLICYID", secureDesktopPolicyId);
		content.put("SECUREDESKTOPPOLICYFINGER", secureDesktopPolicyFinger);
		long affectedRowId = DBManager.insert(TABLE_NAME, null, content);
		if (-1L != affectedRowId)
			return true;
		return false;
	}
	
	/**
	 * Changes the finger on every row with the entity's id and never inserts; a null entity is
	 * ignored.
	 */
	public static void updateSecureDesktopPolicyInSceneEntity(SecureDesktopPolicyInSceneEntity secureDesktopPolicyInSceneEntity){
		if(secureDesktopPolicyInSceneEntity!=null){
			ContentValues content=new ContentValues();
			content.put("SECUREDESKTOPPOLICYFINGER", secureDesktopPolicyInSceneEntity.getSecureDesktopPolicyFinger());
			DBManager.update(TABLE_NAME, content, "SECUREDESKTOPPOLICYID = ?",new String[]{secureDesktopPolicyInSceneEntity.getSecureDesktopPolicyId()});
		}
	}
	
	public static boolean deleteSecureDesktopPolicyInSceneEntityByid( String secureDesktopPolicyId) {
		// A null id turns into the text "null" through String.valueOf, and rows with that id are
		// deleted.
		return SecureDesktopPolicyInSceneEntity("SECUREDESKTOPPOLICYID = ?", new String[] { String.valueOf(secureDesktopPolicyId) });
	}

	/**
	 * Returns false both when no row matched and when the delete throws a RuntimeException, so a
	 * caller cannot tell the two cases apart.
	 */
	private static boolean SecureDesktopPolicyInSceneEntity(String whereClause,String[] whereArgs) {
		try {
			if (0L < DBManager.delete(TABLE_NAME,
					whereClause, whereArgs)) {
				return true;
			}
		} catch (RuntimeException e) {
		}
		return false;
	}
}

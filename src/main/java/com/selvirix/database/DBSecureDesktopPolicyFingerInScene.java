/*
 * Keeps a list of policy id and finger string pairs, both TEXT, in a table of its own. The list is
 * replaced as a whole: saveSecureDesktopPolicyInSceneFingerList empties the table and inserts each
 * pair in list order, and getSecureDesktopPolicyInSceneEntityList reads the pairs back ordered by
 * _ID, so they come back in the order they were saved. Single entries can also be read, updated or
 * deleted by policy id.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.SecureDesktopPolicyInSceneEntity;

import java.util.ArrayList;
import java.util.List;

public class DBSecureDesktopPolicyFingerInScene {
	private static final String TABLE_NAME = "tbl_finger_secure_desktop_policy_in_scene";
	private static final String TABLE_CREATE = "CREATE TABLE "
			+ TABLE_NAME 
			+ " ( _ID INTEGER PRIMARY KEY "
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
	 * An exception while reading is logged and swallowed, and the rows gathered up to that point
	 * are returned; the finally block closes the cursor either way.
	 */
	public static List<SecureDesktopPolicyInSceneEntity> getSecureDesktopPolicyInSceneEntityList() {
		String querySql = "SELECT _ID,SECUREDESKTOPPOLICYID,SECUREDESKTOPPOLICYFINGER "
				+ " FROM " + TABLE_NAME+" ORDER BY _ID ASC";
		Cursor cursor = DBManager.rawQuery(querySql, null);
		List<SecureDesktopPolicyInSceneEntity> secureDesktopPolicyInSceneList = new ArrayList<SecureDesktopPolicyInSceneEntity>();
		try{
			if (cursor.moveToFirst()) {
					// Column indexes are looked up once, before the loop, rather than once for
					// each row.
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
			Logger.writeLog("dbase_error", 4, "getSecureDesktopPolicyInSceneEntityList exception");
		}finally{
			cursor.close();
		}
		return secureDesktopPolicyInSceneList;
	}
	
	/**
	 * Never returns null: with no match the caller gets a new entity whose fields are unset. If
	 * several rows share the id, only the first is read.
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
	 * clear runs before the null or empty check, so passing null or an empty list leaves the table
	 * empty. An exception is logged and swallowed, which can leave the table partly written, and a
	 * false result from a single insert is ignored.
	 */
	public static void saveSecureDesktopPolicyInSceneFingerList(List<SecureDesktopPolicyInSceneEntity> secureDesktopPolicyInSceneEntityList) {
		try {
			clear();
			if (secureDesktopPolicyInSceneEntityList == null
					||secureDesktopPolicyInSceneEntityList.size() == 0) {
				return;
			}
			for (SecureDesktopPolicyInSceneEntity secureDesktopPolicyInSceneEntity : secureDesktopPolicyInSceneEntityList) {
				saveSecureDesktopPolicyInScene(secureDesktopPolicyInSceneEntity.getSecureDesktopPolicyId(),
						secureDesktopPolicyInSceneEntity.getSecureDesktopPolicyFinger());
			}
		}catch (Exception e) {
			Logger.writeLog("dbase_error", 4, "DBSecureDesktopPolicyFingerInScene saveSecureDesktopPolicyInSceneFingerList exception");
		}
	}
	
	/**
	 * Returns true unless DBManager.insert returns -1.
	 */
	public static boolean saveSecureDesktopPolicyInScene(String secureDesktopPolicyId,String secureDesktopPolicyFinger) {
		ContentValues content = new ContentValues();
		content.put("SECUREDESKTOPPOLICYID", secureDesktopPolicyId);
		content.put("SECUREDESKTOPPOLICYFINGER", secureDesktopPolicyFinger);
		long affectedRowId = DBManager.insert(TABLE_NAME, null, content);
		if (-1L != affectedRowId)
			return true;
		return false;
	}
	
	/**
	 * A null entity does nothing. The finger is changed on every row with the entity's id; if no
	 * row has that id, nothing is updated and nothing is inserted.
	 */
	public static void updateSecureDesktopPolicyInSceneEntity(SecureDesktopPolicyInSceneEntity secureDesktopPolicyInSceneEntity){
		if(secureDesktopPolicyInSceneEntity!=null){
			ContentValues content=new ContentValues();
			content.put("SECUREDESKTOPPOLICYFINGER", secureDesktopPolicyInSceneEntity.getSecureDesktopPolicyFinger());
			DBManager.update(TABLE_NAME, content, "SECUREDESKTOPPOLICYID = ?",new String[]{secureDesktopPolicyInSceneEntity.getSecureDesktopPolicyId()});
		}
	}
	
	public static boolean deleteSecureDesktopPolicyInSceneEntityByid( String secureDesktopPolicyId) {
		// String.valueOf on a null id yields the text "null", so the delete then matches rows
		// whose id is literally "null".
		return SecureDesktopPolicyInSceneEntity("SECUREDESKTOPPOLICYID = ?", new String[] { String.valueOf(secureDesktopPolicyId) });
	}

	/**
	 * Returns true only when at least one row was deleted. A RuntimeException from the delete is
	 * swallowed and gives false, the same as when no row matched.
	 */
	private static boolean SecureDesktopPolicyInSceneEntity(String whereClause,String[] whereArgs) {
		try {
			if (0L < DBManager.delete("tbl_finger_secure_desktop_policy_in_scene",
					whereClause, whereArgs)) {
				return true;
			}
		} catch (RuntimeException e) {
		}
		return false;
	}
}

/*
 * Keeps entries that each link a config policy id to two finger text values, in one SQLite table
 * reached through DBManager. saveConfigPolicyInSceneList replaces the whole table with a new list.
 * The single-entry methods insert, update, look up or delete rows by CONFIGPOLICYID and return or
 * take ConfigPolicyInSceneEntity objects.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.ConfigPolicyInSceneEntity;

import java.util.ArrayList;
import java.util.List;

public class DBConfigPolicyFingerInScene {
	private static final String TABLE_NAME = "tbl_finger_config_policy_in_scene";
	
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME +"( "
		+ "_ID INTEGER PRIMARY KEY , "
		+ "CONFIGPOLICYID TEXT , "
			+ "PASSWORDPOLICYFINGER TEXT , "
			+ "LIMITPOLICYFINGER TEXT"
		+");";

	public static void init(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	public static void clear() {
		DBManager.delete(TABLE_NAME, null, null);
	}

	/**
	 * Rows come back in ascending _ID order. SQLite gives each new INTEGER PRIMARY KEY row the
	 * current maximum plus one, so after a clear this follows insertion order. A read failure is
	 * logged, and the entries read so far are returned.
	 */
	public static List<ConfigPolicyInSceneEntity> getConfigPolicyInSceneList(){
		String sql = "SELECT " +
				"_ID,CONFIGPOLICYID,PASSWORDPOLICYFINGER,LIMITPOLICYFINGER"
				+ " FROM "
				+ TABLE_NAME
				+ " ORDER BY _ID ASC";

		Cursor cursor = DBManager.rawQuery(sql, null);
		List<ConfigPolicyInSceneEntity> configPolicyInSceneList = new ArrayList<ConfigPolicyInSceneEntity>();

		try {
			if (cursor.moveToFirst()) {

				// Column positions are looked up once before the loop because they are the same
				// for every row.
				int nameIndex = cursor.getColumnIndex("CONFIGPOLICYID");
				int namepasswordfinger = cursor
						.getColumnIndex("PASSWORDPOLICYFINGER");
				int namelimitPolicyFinger = cursor
						.getColumnIndex("LIMITPOLICYFINGER");

				do {
					String configPolicyId = cursor.getString(nameIndex);
					String passwordFinger = cursor.getString(namepasswordfinger);
					String setlimitPolicyFinger = cursor
							.getString(namelimitPolicyFinger);
					ConfigPolicyInSceneEntity configPolicyInSceneEntity=new ConfigPolicyInSceneEntity();
					configPolicyInSceneEntity.setConfigPolicyId(configPolicyId);
					configPolicyInSceneEntity.setLimitPolicyFinger(setlimitPolicyFinger);
					configPolicyInSceneEntity.setPasswordPolicyFinger(passwordFinger);
					configPolicyInSceneList.add(configPolicyInSceneEntity);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error",
					1,
					"getConfigPolicyInSceneList exception\uff1a" + e.getMessage());
		} finally {
			cursor.close();
		}

		return configPolicyInSceneList;

	}
	
	
	/**
	 * Only the first matching row is read. When nothing matches, an empty entity is returned
	 * instead of null, so a miss can't be detected with a null check.
	 */
	public static ConfigPolicyInSceneEntity getConfigPolicyInSceneEntity(String configid){
		ConfigPolicyInSceneEntity configPolicyInSceneEntity = new ConfigPolicyInSceneEntity();
		String sql = "SELECT " +
				"_ID,CONFIGPOLICYID,PASSWORDPOLICYFINGER,LIMITPOLICYFINGER"
				+ " FROM "+TABLE_NAME +" WHERE CONFIGPOLICYID = ?";
		Cursor cursor = DBManager.rawQuery(sql,new String[]{configid});
		if(cursor.moveToFirst()){
			configPolicyInSceneEntity = new ConfigPolicyInSceneEntity();
			configPolicyInSceneEntity.setConfigPolicyId(cursor.getString(1));
			configPolicyInSceneEntity.setPasswordPolicyFinger(cursor.getString(2));
			configPolicyInSceneEntity.setLimitPolicyFinger(cursor.getString(3));
		}

		cursor.close();

		return configPolicyInSceneEntity;

	}
	


	/**
	 * The table is cleared before the list is checked, so a null or empty list leaves it empty. If
	 * an insert throws, the exception is logged and rows inserted before it stay.
	 */
	public static void saveConfigPolicyInSceneList(List<ConfigPolicyInSceneEntity> configPolicyInSceneList){
		try {
			clear();
			if(configPolicyInSceneList == null || configPolicyInSceneList.size() == 0) return;
			for(ConfigPolicyInSceneEntity configPolicyInSceneEntity : configPolicyInSceneList){
				saveConfigPolicyEntityInScene(configPolicyInSceneEntity.getConfigPolicyId(),
						configPolicyInSceneEntity.getPasswordPolicyFinger(),
						configPolicyInSceneEntity.getLimitPolicyFinger());
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error",
					1,
					"DBConfigPolicyFingerInScene saveConfigPolicyListFinger exception\uff1a" + e.getMessage());
		}
	}
	
	/**
	 * Inserts without checking for an existing row with the same id, so repeated calls add
	 * duplicate rows. Returns true unless DBManager reports -1.
	 */
	public static boolean saveConfigPolicyEntityInScene(String configPolicyId,String passwordFinger,String limitPolicyFinger) {
		ContentValues entity = new ContentValues();
		entity.put("CONFIGPOLICYID", configPolicyId);
		entity.put("PASSWORDPOLICYFINGER", passwordFinger);
		entity.put("LIMITPOLICYFINGER", limitPolicyFinger);
		return -1L != DBManager.insert(TABLE_NAME, null, entity);
	}
	 
	
	/**
	 * Changes only the two finger columns of rows whose CONFIGPOLICYID matches. Nothing is
	 * inserted when no row matches, and the update count is discarded.
	 */
	public static void updateConfigPolicyEntityInScene(ConfigPolicyInSceneEntity configPolicyInSceneEntity){
		if(configPolicyInSceneEntity!=null){
			ContentValues entity = new ContentValues();
			entity.put("PASSWORDPOLICYFINGER", configPolicyInSceneEntity.getPasswordPolicyFinger());
			entity.put("LIMITPOLICYFINGER", configPolicyInSceneEntity.getLimitPolicyFinger());
			DBManager.update(TABLE_NAME, entity, "CONFIGPOLICYID = ?", new String[] { configPolicyInSceneEntity.getConfigPolicyId()});
		}
	}
	
	
	/**
	 * String.valueOf turns a null id into the text "null", so a null id deletes only rows that
	 * hold that literal text.
	 */
	public static boolean deleteConfigPolicyEntityInSceneEntityByid(String configPolicyId) {
		return deleteConfigPolicyEntityInSceneEntity(
				"CONFIGPOLICYID=?",
				new String[] { String.valueOf(configPolicyId) });
	}
	

	
	/**
	 * True only when at least one row was removed; a RuntimeException from the delete is swallowed
	 * and yields false.
	 */
	private static boolean deleteConfigPolicyEntityInSceneEntity(String where,
			String[] whereArgs) {
		boolean flag = false;
		try {
			flag = 0 < DBManager.delete(TABLE_NAME, where, whereArgs);
		} catch (RuntimeException re) {
		}
		return flag;
	}

}

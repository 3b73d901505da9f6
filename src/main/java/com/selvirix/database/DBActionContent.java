/*
 * Stores a content string per code string in one SQLite table, using DBManager for every read and
 * write except table creation. saveActionContent upserts by first looking the code up with
 * getCodeContentByIllegalCode, and getAllCode lists every stored code.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class DBActionContent {

	private static final String TABLE_NAME = "tbl_actioncontent";
	
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME +"( "
		+ "_ID INTEGER PRIMARY KEY , "
		+ "ILLEGAL_CODE TEXT , "
		+ "CODE_CONTENT TEXT"
		+");";
	
	/**
	 * The statement has no IF NOT EXISTS, so running it on a database that already has the table
	 * makes execSQL throw.
	 */
	public static void init(SQLiteDatabase db){
		db.execSQL(TABLE_CREATE);		
	}
	public static void clear() {
		DBManager.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * A non-null lookup result means a row exists, so every row with that code is updated;
	 * otherwise a new row is inserted. Nulls are stored as empty strings, so a saved row always
	 * gives a non-null lookup and is found on the next save. Returns false only when DBManager
	 * reports -1.
	 */
	public static boolean saveActionContent(String actionCode, String actionContent) {
		boolean isSuccess = true;
		String sql = getCodeContentByIllegalCode(actionCode);
		
		if(sql != null){
			ContentValues entity = new ContentValues();	
			entity.put("ILLEGAL_CODE", (null == actionCode) ? "" : actionCode);
			entity.put("CODE_CONTENT", (null == actionContent) ? "" : actionContent);
			isSuccess = (-1L != DBManager.update(TABLE_NAME, entity, "ILLEGAL_CODE = ?", new String[]{ actionCode }));
		}else{
			ContentValues entity = new ContentValues();	
			entity.put("ILLEGAL_CODE", (null == actionCode) ? "" : actionCode);
			entity.put("CODE_CONTENT", (null == actionContent) ? "" : actionContent);
			isSuccess = (-1L != DBManager.insert(TABLE_NAME, null, entity));
		}
		
		return isSuccess;
	}
	/**
	 * A failure while reading is logged, and the codes read up to that point are returned.
	 */
	public static List<String> getAllCode(){
		String sql = "SELECT ILLEGAL_CODE FROM " + TABLE_NAME;
		Cursor cursor = DBManager.rawQuery(sql, null);
		List<String> entitys = new ArrayList<String>();
		
    	try {
    		if (cursor.moveToFirst()) {
				do {
					@SuppressWarnings("unused")
					String c = new String();
					String name = cursor.getString(0);
					entitys.add(name);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "DBActionContent getAllCode error " + e.getMessage());
		}finally {
    		cursor.close();
    	}


		return entitys;
	}
	/**
	 * Returns the content of the last matching row the cursor yields, or null when nothing matches
	 * or the query fails; with two rows for code X holding "a" then "b", the loop ends on "b".
	 */
	public static String getCodeContentByIllegalCode(String illegalCode){
		String sql = "SELECT CODE_CONTENT  FROM " + TABLE_NAME + " WHERE ILLEGAL_CODE  = ? ";
		Cursor cursor = null;
		String content = null;
		
		try {
			cursor = DBManager.rawQuery(sql, new String[]{ illegalCode });
			if (cursor.moveToFirst()) {
				do {
					content = cursor.getString(0);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "DBActionContent getCodeContentByIllegalCode error " + e.getMessage());
			Logger.writeLog("dbase_error", 1, e.getMessage());
		}finally {
			if(null != cursor){
				cursor.close();
			}	
		}
		return content;		
	}
	
}

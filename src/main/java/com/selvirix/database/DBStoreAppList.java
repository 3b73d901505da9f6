/*
 * Keeps a local copy of a store app list in the SQLite table TBL_STORE_APPLIST, one row per
 * APP_ID. init creates the table on a given database handle, and the other methods go through the
 * static DBManager helpers. saveStoreApplist replaces the stored list: it deletes every row, then
 * inserts each entry inside one transaction. getStoreApplist reads every row back by column
 * position.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.AppDispData;

import java.util.ArrayList;
import java.util.List;

public class DBStoreAppList {

	/**
	 * Column order here matches the SELECT in getStoreApplist, which reads columns by index 0 to
	 * 9; APP_ID is the primary key, so an insert that repeats an id does not add a second row.
	 */
	private static final String CREATE_TABLE_STORE_APPLIST = "CREATE TABLE TBL_STORE_APPLIST ("
			+ "APP_ID TEXT PRIMARY KEY , "
			+ "APP_NAME TEXT , "
			+ "APP_TYPE TEXT , "
			+ "APP_ICON TEXT , "
			+ "RES_OUTER_ADDRESS TEXT , "
			+ "RES_INNER_ADDRESS TEXT , "
			+ "RES_PORT INTEGER , "
			+ "CATEGORY TEXT , "
			+ "REMOTE_TYPE TEXT , "
			+ "WEB_URL TEXT );";
	
	public static void init(SQLiteDatabase db) {
		// Plain CREATE TABLE without IF NOT EXISTS, so running it on a database that already has
		// the table throws.
		db.execSQL(CREATE_TABLE_STORE_APPLIST);
	}
	
	public static void saveStoreApplist(List<AppDispData> appList) {
		// A null or empty list returns before the clear, so the stored list is left as it was.
		if(appList == null || appList.isEmpty()) return;
		try {
			// The delete runs before the transaction starts, and any exception from it is caught
			// and dropped, so the inserts still go ahead.
			clearStoreApplist();
		} catch (Exception e) {
		}
		DBManager.beginTransaction();
		try {
			for(AppDispData appData : appList) {
				saveStoreAppdata(appData);
			}
			// saveStoreAppdata catches its own insert errors and its result is ignored, so one
			// failed row does not stop the loop; only an exception outside its try, such as a null
			// entry, skips this mark and ends the transaction without success.
			DBManager.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 5, "exception hanppend at save store applist");
			CommonUtils.saveExceptionToFile("dbase_error",e);
		} finally {
			DBManager.endTransaction();
		}
	}
	
	public static boolean clearStoreApplist() {
		// True only if at least one row was deleted, so clearing an empty table returns false.
		return 0 < DBManager.delete("TBL_STORE_APPLIST", null, null);
	}
	
	/**
	 * 保存单个商店应用
	 */
	public static boolean saveStoreAppdata(AppDispData appData) {
		// Builds one row from the entity's getters and inserts it; the result is true when insert
		// returns a row id other than -1, and false on -1 or on an exception, which is logged.
		boolean rt;
		ContentValues icv = new ContentValues();
		icv.put("APP_ID" ,appData.getAppId());
		icv.put("APP_NAME", appData.getAppName());
		icv.put("APP_TYPE", appData.getAppType());
		icv.put("APP_ICON", appData.getIconUrl());
		icv.put("RES_OUTER_ADDRESS", appData.getResOuterAddress());
		icv.put("RES_INNER_ADDRESS", appData.getResInnerAddress());
		icv.put("RES_PORT", appData.getResPort());
		icv.put("CATEGORY", appData.getCategory());
		icv.put("REMOTE_TYPE", appData.getRemotetType());
		icv.put("WEB_URL", appData.getWebUrl());
		try {
			if (-1 != DBManager.insert("TBL_STORE_APPLIST", null, icv)) {
				rt = true;
			} else {
				rt = false;
			}
		} catch (Exception e) {
			rt = false;
			Logger.writeLog("dbase_error", 1, "saveStoreAppdata error");
			CommonUtils.saveExceptionToFile("dbase_error",e);
		}
		return rt;
	}
	
	/**
	 * Returns a new list that is empty when the table has no rows; on a read error, rows already
	 * added are kept and returned.
	 */
	public static List<AppDispData> getStoreApplist() {
		String sql = "SELECT APP_ID, APP_NAME, APP_TYPE, APP_ICON , RES_OUTER_ADDRESS, RES_INNER_ADDRESS, RES_PORT , CATEGORY, REMOTE_TYPE, WEB_URL " +
				" APPTYPE FROM TBL_STORE_APPLIST ";
		Cursor cursor = DBManager.rawQuery(sql, null);
		List<AppDispData> appList = new ArrayList<AppDispData>();
		AppDispData appData = null;
		try {
			if (cursor.moveToFirst()) {
				do {
					appData = new AppDispData();
					appData.setAppId(cursor.getString(0));
					appData.setAppName(cursor.getString(1));
					appData.setAppType(cursor.getString(2));
					appData.setIconUrl(cursor.getString(3));
					appData.setResOuterAddress(cursor.getString(4));
					appData.setResInnerAddress(cursor.getString(5));
					// RES_PORT is read with getInt, matching its INTEGER column.
					appData.setResPort(cursor.getInt(6));
					appData.setCategory(cursor.getString(7));
					appData.setRemotetType(cursor.getString(8));
					appData.setWebUrl(cursor.getString(9));
					appList.add(appData);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 5, "exception hanppend at get store applist");
			CommonUtils.saveExceptionToFile("dbase_error",e);
		} finally {
			cursor.close();
		}
		return appList;
	}
	
	/**
	 * 根据应用标识删除本地已下载的应用
	 * @param appId 应用标识
	 */
	public static boolean deleteStoredAppByAppId(String appId) {
		String whereDeleteStoredApp = "APP_ID=?";
		// True when a row was removed; because APP_ID is the primary key, at most one row matches.
		if(0 < DBManager.delete("TBL_STORE_APPLIST", whereDeleteStoredApp, new String[]{String.valueOf(appId)}) ){
			return true;
		}
		return false;
	}
}

/*
 * Stores and reads records of app resource accesses in one SQLite table through DBManager. init
 * creates the table on the database it is given. saveAccessApp adds one row per access, tagged
 * with the user name, domain and user id read from settings at save time. getAccessApps reads
 * every row back through queryAccessApp, which maps columns by position, and clear removes all
 * rows.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.application.EmoSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.AccessedApp;

import java.util.ArrayList;
import java.util.List;

public class DBAccessApp {
	private static final String TABLE_NAME = "tbl_access_app";
	private static final String TABLE_CREATE = "CREATE TABLE "
			+ TABLE_NAME
			+ "("
			+ " _ID INTEGER PRIMARY KEY , "
			+ "APP_ID TEXT , "
			+ "RESOURCE_NAME TEXT , "
			+ "APP_VERSION TEXT , "
			+ "RESOURCE_TYPE TEXT , "
			+ "SERVER_NAME TEXT , "
			+ "ACCESS_TIME TEXT , "
			+ "ACCESS_RESULT INTEGER , "
			+ "FAIL_REASON TEXT , "
			+ "EMO_USERNAME TEXT , "
			+ "AD_DOMAIN TEXT , "
			+ "EMO_USERID TEXT"
			+ ");";
	public static void init(SQLiteDatabase db){
		db.execSQL(TABLE_CREATE);
	}
	public static void clear(){
		DBManager.delete(TABLE_NAME,null,null);
	}	
	public static boolean saveAccessApp(AccessedApp app){
		boolean result = false;
		ContentValues args = new ContentValues();
		args.put("APP_ID", app.getAppId());
		args.put("RESOURCE_NAME", app.getResourceName());
		args.put("APP_VERSION", app.getAppVersion());
		args.put("RESOURCE_TYPE", app.getResourceType());
		args.put("SERVER_NAME", app.getServerName());
		// Access time is kept as TEXT, so it is written as its decimal string and parsed back with
		// Long.valueOf when read.
		args.put("ACCESS_TIME", String.valueOf(app.getAccessTime()));
		args.put("ACCESS_RESULT", app.getAccessResult());
		args.put("FAIL_REASON", app.getFailReason());
		// User fields come from current settings rather than from app, so a row records whoever is
		// signed in when it is saved.
		args.put("EMO_USERNAME", EmoSetting.getEmoUserName());
		args.put("AD_DOMAIN", EmoSetting.getAdDomain());
		args.put("EMO_USERID", String.valueOf(DBInodeParam.getEmoUserId()));
		long row = -1;
		try{
			row = DBManager.insert(TABLE_NAME,null,args);
			// A row id of -1 marks a failed insert; any other value is the new row id and counts
			// as success.
			if(-1 != row){
				result = true;
			}
		}catch(Exception e){
			Logger.writeLog("error", 1,TABLE_NAME);
			CommonUtils.saveExceptionToFile("error", e);
		}
		
		return result;
	}
	public static List<AccessedApp> getAccessApps(){
		// The column order here must match the positional indexes used in queryAccessApp.
		String sql = "SELECT _ID,APP_ID,RESOURCE_NAME,APP_VERSION,RESOURCE_TYPE,SERVER_NAME,ACCESS_TIME,ACCESS_RESULT,FAIL_REASON,EMO_USERNAME,AD_DOMAIN,EMO_USERID FROM "
				+ TABLE_NAME;
		return queryAccessApp(sql,null);
	}	

	private static List<AccessedApp> queryAccessApp(String sql,String[] args){
		List<AccessedApp> appList = null;
		try{
			Cursor cursor = DBManager.rawQuery(sql, args);
			// With no rows the list is never created, so callers get null rather than an empty
			// list.
			if(cursor.moveToFirst()){
				appList = new ArrayList<AccessedApp>();
				do{
					AccessedApp app = new AccessedApp();
					app.setId(cursor.getLong(0));
					app.setAppId(cursor.getString(1));
					app.setResourceName(cursor.getString(2));
					app.setAppVersion(cursor.getString(3));
					app.setResourceType(cursor.getString(4));
					app.setServerName(cursor.getString(5));
					// A stored value that is not a valid long throws here, and the catch then
					// drops every row already read and returns null.
					app.setAccessTime(Long.valueOf(cursor.getString(6)));
					app.setAccessResult(cursor.getInt(7));
					app.setFailReason(cursor.getString(8));
					app.setEmoUserName(cursor.getString(9));
					app.setAdDomain(cursor.getString(10));
					app.setEmoUserId(Long.valueOf(cursor.getString(11)));
					appList.add(app);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}catch(Exception e){
			appList = null;
			Logger.writeLog("error", 1,"query DownloadedApp error");
			CommonUtils.saveExceptionToFile("error", e);
		}
		return appList;
	}

}

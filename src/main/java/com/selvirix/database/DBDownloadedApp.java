/*
 * Persists app catalog and download records in one SQLite table, with one row per app id and user
 * id. saveDownloadedApp inserts or updates a whole row. The narrow setters rewrite single columns
 * such as install state, download offsets or version. The getters read rows back through
 * queryDownloadedApp and filter or merge them in Java. Most calls resolve the current user id
 * themselves through DBInodeParam and DBUserInfo, but getAllDownloadedApp, clearAllDownedApps,
 * setUseridForAllApps, setEndPos and setStartPos ignore USER_ID and touch every user's rows.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;

import java.util.ArrayList;
import java.util.List;

public class DBDownloadedApp {
	/**
	 * ID is an INTEGER PRIMARY KEY, so SQLite assigns it on insert because saveDownloadedApp never
	 * supplies it. The schema has no unique constraint on APPID plus USER_ID; one row per pair is
	 * kept only by the exists-check in saveDownloadedApp. The column order here must match the
	 * index-based reads in queryDownloadedApp.
	 */
	private static final String CREATE_TABLE_DOWNLOADED_APP_ENTITY = "CREATE TABLE TBL_DOWNLOADED_APP_ENTITY (ID INTEGER PRIMARY KEY , APPID TEXT, APPCLASSNAME TEXT, APPTYPE TEXT, NAME TEXT, TYPE TEXT, VERSION TEXT, NEWVERSION TEXT, INSTALLSIZE INTEGER, FEATUREDESCRIPTION TEXT, ICONCACHEDURL TEXT, DOWNLOADCACHEDURL TEXT, INSTALLSTATE INTEGER, DOWNLOADEDSIZE INTEGER, SHORTVERSION INTEGER, NEWSHORTVERSION INTEGER, SHORTDESCRIPTION TEXT, UPDATESTATE INTEGER, USER_ID INTEGER, UNREAD_MSG_TYPE INTEGER, UNREAD_MSG_NUM INTEGER);";

	/**
	 * The statement has no IF NOT EXISTS clause, so SQLite raises an error if the table already
	 * exists; call this only when the database is first created.
	 */
	public static void init(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_DOWNLOADED_APP_ENTITY);
	}

	/**
	 * Unlike the other getters, this one has no USER_ID filter and returns rows for all users. It
	 * returns null rather than an empty list when the table is empty.
	 */
	public static List<AppEntity> getAllDownloadedApp() {
		return queryDownloadedApp("SELECT ID,APPID,APPCLASSNAME,APPTYPE,NAME,TYPE,VERSION,NEWVERSION,INSTALLSIZE,FEATUREDESCRIPTION,ICONCACHEDURL,DOWNLOADCACHEDURL,INSTALLSTATE,DOWNLOADEDSIZE,SHORTVERSION,NEWSHORTVERSION,SHORTDESCRIPTION,UPDATESTATE,USER_ID,UNREAD_MSG_TYPE,UNREAD_MSG_NUM FROM TBL_DOWNLOADED_APP_ENTITY",
				null);
	}

	/**
	 * Upsert keyed on APPID plus the given nUserId rather than the current user. An existing row
	 * is overwritten column by column, and otherwise a new row is inserted. Any exception,
	 * including one from isParameterExist, is logged and reported as false.
	 */
	public static boolean saveDownloadedApp(AppEntity entity, int nUserId) {
		boolean isOK = true;
		Logger.writeLog("inode", 3, "save DownloadedAppEntity id "
				+ entity.getAppId());

		ContentValues values = new ContentValues();
		values.put("APPID",
				entity.getAppId());
		values.put(
				"APPCLASSNAME",
				entity.getAppClassName());
		values.put(
				"APPTYPE",
				entity.getAppType());
		values.put(
				"NAME",
				entity.getName());
		values.put("TYPE",
				entity.getType());
		values.put("VERSION",
				entity.getVersion());
		values.put("NEWVERSION",
				entity.getNewVersion());
		values.put("INSTALLSIZE",
				entity.getInstallSize());
		values.put(
				"FEATUREDESCRIPTION",
				entity.getFeatureDescription());
		values.put("ICONCACHEDURL",
				entity.getIconUrl());
		values.put(
				"DOWNLOADCACHEDURL",
				entity.getDownLoadUrl());
		values.put("INSTALLSTATE",
				entity.getInstallState());
		values.put("DOWNLOADEDSIZE",
				entity.getDownloadedSize());
		values.put("SHORTVERSION",
				entity.getShortVersion());
		values.put("NEWSHORTVERSION",
				entity.getNewShortVersion());
		values.put("SHORTDESCRIPTION",
				entity.getShortDescription());
		values.put("UPDATESTATE",
				entity.getUpdateState());
		values.put("USER_ID",
				nUserId);
		values.put("UNREAD_MSG_TYPE",
				entity.getUnreadMsgType());
		values.put("UNREAD_MSG_NUM",
				entity.getUnreadMsgNum());
		try {
			// The existence check runs inside the try, so a query failure here also ends in the
			// catch and returns false.
			if (isParameterExist(entity.getAppId(), nUserId)) {
				Logger.writeLog("inode", 3, "save DownloadedAppEntity update.");
				long nResult = DBManager.update(
						"TBL_DOWNLOADED_APP_ENTITY",
						values,
						"APPID=? AND USER_ID=?",
						new String[] { entity.getAppId(), Integer.toString(nUserId) });
				// the update path returns without the final log line
				return 0 < nResult;
			} else {
				Logger.writeLog("inode", 3, "save DownloadedAppEntity insert.");
				long nResult = DBManager.insert(
						"TBL_DOWNLOADED_APP_ENTITY",
						null, values);
				// An insert result of -1 is taken as failure; any other value counts as success.
				if (-1 == nResult) {
					isOK = false;
				} else {
					isOK = true;
				}
			}
		} catch (Exception e) {
			isOK = false;
			Logger.writeLog("dbase_error", 1,
					"save DownloadedAppEntity error\uff1a" + e.getMessage());
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}
		Logger.writeLog("inode", 3, "insert return ." + isOK);
		return isOK;
	}

	/**
	 * Deletes only when both the row ID and the current user's id match, so another user's row
	 * with the same ID is left alone.
	 */
	public static boolean deleteDownloadedAppById(long id) {
		String userName = DBInodeParam.getEMOuserName();
		int userid = DBUserInfo.getUserIdByADUserName(userName);
		return deleteDownloadedApp("ID=? AND USER_ID=?", 
				new String[] { String.valueOf(id),Integer.toString(userid) });
	}
	/**
	 * Removes every row of the given user. It returns false when that user had no rows.
	 */
	public static boolean deleteDownloadedAppByUserId(int userid) {
		return deleteDownloadedApp("USER_ID=?", 
				new String[] { Integer.toString(userid) });
	}
	public static List<AppEntity> getDownloadedAppById(long id) {
		String userName = DBInodeParam.getEMOuserName();
		int userid = DBUserInfo.getUserIdByADUserName(userName);
		return getDownloadedAppByField(
				"ID",
				String.valueOf(id),userid);
	}

	/**
	 * The app state is cleared through AppStateUtils before the row is deleted, and that happens
	 * even if no row matches and the method returns false.
	 */
	public static boolean deleteDownloadedAppByAppId(String appId) {
		Logger.writeLog("inode", 3, "delete app from db " + appId);
		String userName = DBInodeParam.getEMOuserName();
		int userid = DBUserInfo.getUserIdByADUserName(userName);
		
		AppStateUtils.deleteAppState(appId);
		return deleteDownloadedApp(
				"APPID=? AND USER_ID=?",
				new String[] { appId ,Integer.toString(userid)});

	}

	/**
	 * Returns null, not an empty list, when the current user has no row for appId. Several getters
	 * below rely on that null check.
	 */
	public static List<AppEntity> getDownLoadedAppByAppId(String appId) {
		String userName = DBInodeParam.getEMOuserName();
		int userid = DBUserInfo.getUserIdByADUserName(userName);
		return getDownloadedAppByField(
				"APPID", appId,userid);
	}

	/**
	 * Rows in state 6 are also part of getInstalledApps, which merges states 5 and 6.
	 */
	public static List<AppEntity> getUpgradeApps() {
		String userName = DBInodeParam.getEMOuserName();
		int userid = DBUserInfo.getUserIdByADUserName(userName);
		// install state 6: upgrade available
		return getDownloadedAppByField(
				"INSTALLSTATE",
				String.valueOf(6),userid);
	}

	/**
	 * Starts from all users' rows and removes each one whose app id is installed on the system
	 * according to FuncUtils. For every installed app that has a stored row, the row is queried a
	 * second time to get the element to remove. List.remove(Object) relies on AppEntity.equals to
	 * find it in listAll. If the table is empty, the null or empty list is returned unchanged.
	 */
	public static List<AppEntity> getAllUndownedApp() {
		List<AppEntity> listAll = getAllDownloadedApp();
		if (null != listAll && !listAll.isEmpty()) {
			List<AppEntity> listLocal = FuncUtils.getSysInstalledApps(true);
			if (!listLocal.isEmpty()) {
				for (AppEntity entity : listLocal) {
					if (null != getDownLoadedAppByAppId(entity.getAppId())) {
						listAll.remove(getDownLoadedAppByAppId(
								entity.getAppId()).get(0));
					}
				}
			}
		}
		return listAll;
	}

	/**
	 * Returns null when the current user has no row for appId, and also when the stored column is
	 * NULL.
	 */
	public static String getDownloadUrlByAppId(String appId) {
		String url = null;
		String userName = DBInodeParam.getEMOuserName();
		int userid = DBUserInfo.getUserIdByADUserName(userName);
		String sql = "SELECT DOWNLOADCACHEDURL FROM TBL_DOWNLOADED_APP_ENTITY WHERE  APPID=? AND USER_ID=?";

		Cursor cur = DBManager.rawQuery(sql, new String[] { appId ,Integer.toString(userid)});
		if (cur.moveToFirst()) {
			url = cur.getString(0);
		}
		cur.close();
		return url;
	}

	/**
	 * Two queries are run because getDownloadedAppByField matches a single value per call. Each
	 * query yields null when it finds nothing. For example, 2 rows in state 5 and none in state 6
	 * return the 2-element list, while none in either state returns null.
	 */
	public static List<AppEntity> getInstalledApps() {
		String userName = DBInodeParam.getEMOuserName();
		int userid = DBUserInfo.getUserIdByADUserName(userName);
		
		// install state 5: downloaded, 6: upgrade available
		List<AppEntity> listDownedApps = getDownloadedAppByField(
				"INSTALLSTATE",
				String.valueOf(5),userid);
		List<AppEntity> listUpdateApps = getDownloadedAppByField(
				"INSTALLSTATE",
				String.valueOf(6),userid);
		// When there are no state-5 rows, the state-6 list is returned as is, which may itself be
		// null.
		if (listDownedApps == null) {
			return listUpdateApps;
		}
		if (listUpdateApps != null) {
			// This appends to the list returned by the first query, so the result is that list
			// object, extended.
			listDownedApps.addAll(listUpdateApps);
		}
		return listDownedApps;
	}

	/**
	 * Unlike the lists below, this always returns a non-null list, which is empty when nothing
	 * matches.
	 */
	public static List<String> getInstalledAppId() {
		List<String> installedAppId = new ArrayList<String>();
		List<AppEntity> installedApps = getInstalledApps();
		if(installedApps!= null && installedApps.size()!=0){
			for(AppEntity appEntity:installedApps){
				installedAppId.add(appEntity.getAppId());
			}    
		}
		List<AppEntity> upgradeApps = getUpgradeApps();
		if(upgradeApps != null && upgradeApps.size()!=0){
			for(AppEntity appEntity:upgradeApps){
				installedAppId.add(appEntity.getAppId());
			}    
		}
		return installedAppId;
	}

	/**
	 * Filters the merged state-5 and state-6 rows by APPTYPE. The result list is created lazily,
	 * so the method returns null when no row has type "local". The remote and web variants below
	 * work the same way.
	 */
	public static List<AppEntity> getInstallLocalApps() {
		List<AppEntity> installedLocalApps = null;
		List<AppEntity> installedApps = getInstalledApps();
		if (installedApps != null && installedApps.size() != 0) {
			for (AppEntity appEntity : installedApps) {
				if (appEntity.getAppType().equals("local")) {
					if (installedLocalApps == null) {
						installedLocalApps = new ArrayList<AppEntity>();
					}

					installedLocalApps.add(appEntity);
				}
			}
		}
		return installedLocalApps;
	}

	/**
	 * Returns null when there are no local apps, mirroring getInstallLocalApps.
	 */
	public static List<String> getInstalledLocalAppId() {
		List<String> installedLocalAppId = null;
		List<AppEntity> installedLocalApps = getInstallLocalApps();
		if (installedLocalApps != null && installedLocalApps.size() != 0) {
			installedLocalAppId = new ArrayList<String>();
			for (AppEntity appEntity : installedLocalApps) {
				installedLocalAppId.add(appEntity.getAppId());
			}
		}
		return installedLocalAppId;
	}

	/**
	 * Same lazy-list filter as getInstallLocalApps, but for APPTYPE "remote".
	 */
	public static List<AppEntity> getInstallRemoteApps() {
		List<AppEntity> installedRemoteApps = null;
		List<AppEntity> installedApps = getInstalledApps();
		if (installedApps != null && installedApps.size() != 0) {
			for (AppEntity appEntity : installedApps) {
				if (appEntity.getAppType().equals("remote")) {
					if (installedRemoteApps == null) {
						installedRemoteApps = new ArrayList<AppEntity>();
					}

					installedRemoteApps.add(appEntity);
				}
			}
		}
		return installedRemoteApps;
	}

	/**
	 * Same lazy-list filter as getInstallLocalApps, but for APPTYPE "web".
	 */
	public static List<AppEntity> getInstallWebApps() {
		List<AppEntity> installedWebApps = null;
		List<AppEntity> installedApps = getInstalledApps();
		if (installedApps != null && installedApps.size() != 0) {
			for (AppEntity appEntity : installedApps) {
				if (appEntity.getAppType().equals("web")) {
					if (installedWebApps == null) {
						installedWebApps = new ArrayList<AppEntity>();
					}

					installedWebApps.add(appEntity);
				}
			}
		}
		return installedWebApps;
	}

	/**
	 * Records a newer catalog version for the current user's row and resets DOWNLOADEDSIZE to 0,
	 * so the next download starts from the beginning instead of resuming an old offset.
	 */
	public static boolean updateApp(String appId, long appSize,
			String newVersion, String featuredScription, String downloadUrl,
			int installState, int newShortVersion) {

		ContentValues values = new ContentValues();
		values.put("NEWVERSION",
				newVersion);
		values.put("INSTALLSIZE",
				appSize);
		values.put(
				"FEATUREDESCRIPTION",
				featuredScription);
		values.put(
				"DOWNLOADCACHEDURL",
				downloadUrl);
		values.put("DOWNLOADEDSIZE", 0);
		values.put("INSTALLSTATE",
				installState);
		values.put("NEWSHORTVERSION",
				newShortVersion);
		String userName = DBInodeParam.getEMOuserName();
		int userid = DBUserInfo.getUserIdByADUserName(userName);
		long nResult = DBManager.update(
				"TBL_DOWNLOADED_APP_ENTITY",
				values,
				"APPID = ? AND USER_ID=?",
				new String[] { appId ,Integer.toString(userid)});
		return 0 < nResult;
	}

	/**
	 * Returns false when the current user has no row for appId, because the update then changes
	 * nothing.
	 */
	public static boolean setAppState(String appId, int state) {
		ContentValues values = new ContentValues();
		values.put("INSTALLSTATE",
				state);
		String userName = DBInodeParam.getEMOuserName();
		int userid = DBUserInfo.getUserIdByADUserName(userName);
		long nResult = DBManager.update(
				"TBL_DOWNLOADED_APP_ENTITY",
				values,
				"APPID=? AND USER_ID=?",
				new String[] { appId ,Integer.toString(userid)});
		return 0 < nResult;
	}

	/**
	 * NEWVERSION is read before the update, because the same update clears it. Reversing the order
	 * would copy an empty string into VERSION. With no row, getAppNewVersion yields "", nothing is
	 * updated, and false is returned.
	 */
	public static boolean updateAppVersion(String appId) {
		ContentValues values = new ContentValues();
		String newVersion = getAppNewVersion(appId);
		values.put("VERSION",
				newVersion);
		values.put("NEWVERSION", "");
		String userName = DBInodeParam.getEMOuserName();
		int userid = DBUserInfo.getUserIdByADUserName(userName);
		long nResult = DBManager.update(
				"TBL_DOWNLOADED_APP_ENTITY",
				values,
				"APPID = ? AND USER_ID=?",
				new String[] { appId ,Integer.toString(userid)});
		return 0 < nResult;
	}

	public static boolean setAppIconCachedUrl(String appId,
			String iconCachedUrl) {
		ContentValues values = new ContentValues();
		values.put("ICONCACHEDURL",
				iconCachedUrl);
		String userName = DBInodeParam.getEMOuserName();
		int userid = DBUserInfo.getUserIdByADUserName(userName);
		long nResult = DBManager.update(
				"TBL_DOWNLOADED_APP_ENTITY",
				values,
				"APPID = ? AND USER_ID=?",
				new String[] { appId ,Integer.toString(userid)});
		return 0 < nResult;
	}

	/**
	 * Every single-value getter from here down reads the first row for the current user. Each
	 * returns a default (0 or "") when no row exists, so a caller cannot tell a missing app from a
	 * stored default.
	 */
	public static int getAppState(String appId) {
		List<AppEntity> appEntities = getDownLoadedAppByAppId(appId);
		if (appEntities == null || appEntities.size() == 0) {
			return 0;
		} else {
			return appEntities.get(0).getInstallState();
		}
	}

	public static String getAppVersion(String appId) {
		List<AppEntity> appEntities = getDownLoadedAppByAppId(appId);
		if (appEntities == null || appEntities.size() == 0) {
			return "";
		} else {
			return appEntities.get(0).getVersion();
		}
	}

	public static long getAppSize(String appId) {
		List<AppEntity> appEntities = getDownLoadedAppByAppId(appId);
		if (appEntities == null || appEntities.size() == 0) {
			return 0l;
		} else {
			return appEntities.get(0).getInstallSize();
		}
	}

	public static String getAppNewVersion(String appId) {
		List<AppEntity> appEntities = getDownLoadedAppByAppId(appId);
		if (appEntities == null || appEntities.size() == 0) {
			return "";
		} else {
			return appEntities.get(0).getNewVersion();
		}
	}

	public static int getAppNewShortVersion(String appId) {
		List<AppEntity> appEntities = getDownLoadedAppByAppId(appId);
		if (appEntities == null || appEntities.size() == 0) {
			return 0;
		} else {
			return appEntities.get(0).getNewShortVersion();
		}
	}

	/**
	 * Download progress is stored in existing columns: startPos goes to DOWNLOADEDSIZE and endPos
	 * to INSTALLSIZE. getAppStartPos and getAppEndPos read them back.
	 */
	public static boolean setStartPosAndEndPos(String appId, long startPos,
			long endPos) {
		ContentValues values = new ContentValues();
		values.put("DOWNLOADEDSIZE",
				startPos);
		values.put("INSTALLSIZE",
				endPos);
		String userName = DBInodeParam.getEMOuserName();
		int userid = DBUserInfo.getUserIdByADUserName(userName);
		long nResult = DBManager.update(
				"TBL_DOWNLOADED_APP_ENTITY",
				values,
				"APPID = ? AND USER_ID=?",
				new String[] { appId ,Integer.toString(userid)});
		return 0 < nResult;
	}

	public static boolean setAppDownloadeSize(String appId, long downloadedSize) {
		ContentValues values = new ContentValues();
		values.put("DOWNLOADEDSIZE",
				downloadedSize);
		String userName = DBInodeParam.getEMOuserName();
		int userid = DBUserInfo.getUserIdByADUserName(userName);
		long nResult = DBManager.update(
				"TBL_DOWNLOADED_APP_ENTITY",
				values,
				"APPID = ? AND USER_ID=?",
				new String[] { appId ,Integer.toString(userid)});
		return 0 < nResult;
	}

	/**
	 * Returns DOWNLOADEDSIZE, the resume offset, or 0 when there is no row.
	 */
	public static long getAppStartPos(String appId) {
		List<AppEntity> appEntities = getDownLoadedAppByAppId(appId);
		if (appEntities == null || appEntities.size() == 0) {
			return 0l;
		} else {
			return appEntities.get(0).getDownloadedSize();
		}
	}

	/**
	 * Returns -1, not 0, when there is no row, so a caller can tell a missing end position from a
	 * zero-length file.
	 */
	public static long getAppEndPos(String appId) {
		List<AppEntity> appEntities = getDownLoadedAppByAppId(appId);
		if (appEntities == null || appEntities.size() == 0) {
			return -1;
		} else {
			return appEntities.get(0).getInstallSize();
		}
	}

	/**
	 * Counts downloading rows across all users, because getAllDownloadedApp applies no user
	 * filter.
	 */
	public static int getDownloadingAppCount() {
		int tempCount = 0;
		List<AppEntity> allAppEntity = getAllDownloadedApp();
		if (allAppEntity == null || allAppEntity.size() == 0) {
			return 0;
		} else {
			for (AppEntity app : allAppEntity) {
				// install state 1: downloading
				if (AppState.STATE_DOWNLOADING == app.getInstallState()) {
					tempCount++;
				}
			}
		}
		return tempCount;
	}

	/**
	 * Always returns a non-null list drawn from all users' rows.
	 */
	public static List<AppEntity> getDownloadingOrPauseApp() {
		List<AppEntity> listDowningApp = new ArrayList<AppEntity>();
		List<AppEntity> allAppEntity = getAllDownloadedApp();
		if (allAppEntity != null && allAppEntity.size() != 0) {
			for (AppEntity app : allAppEntity) {
				// install state 1: downloading, 2: paused
				if (AppState.STATE_DOWNLOADING == app.getInstallState()
						|| AppState.STATE_DOWNLOAD_PAUSE == app.getInstallState()) {
					listDowningApp.add(app);
				}
			}
		}
		return listDowningApp;
	}

	/**
	 * The scan covers all users' rows, but setAppState updates only the current user's row with
	 * that APPID. The matching row of another user stays in the downloading state.
	 */
	public static void transferDownloadToPause() {
		List<AppEntity> allAppEntity = getAllDownloadedApp();
		if (allAppEntity != null && allAppEntity.size() != 0) {
			for (AppEntity app : allAppEntity) {
				if (AppState.STATE_DOWNLOADING == app.getInstallState()) {
					setAppState(app.getAppId(), AppState.STATE_DOWNLOAD_PAUSE);
				}
			}
		}
	}
	/**
	 * Same scope as transferDownloadToPause: every user's rows are scanned, but only the current
	 * user's row is rewritten.
	 */
	public static void transferWaitToNormal() {
		List<AppEntity> allAppEntity = getAllDownloadedApp();
		if (allAppEntity != null && allAppEntity.size() != 0) {
			for (AppEntity app : allAppEntity) {
				// install state 3: waiting, 0: initial
				if (AppState.STATE_WAITING == app.getInstallState()) {
					setAppState(app.getAppId(), AppState.STATE_NONE);
				}
			}
		}
	}
	
	/**
	 * Deletes only the current user's rows; clearAllDownedApps removes everyone's.
	 */
	public static boolean clearDownloadedAppList() {
		String userName = DBInodeParam.getEMOuserName();
		int userid = DBUserInfo.getUserIdByADUserName(userName);
		long nResult = DBManager.delete(
				"TBL_DOWNLOADED_APP_ENTITY",
				"USER_ID=?",
				new String[] { Integer.toString(userid) });
		return 0 < nResult;
	}
	
	public static boolean clearAllDownedApps() {
		long nResult = DBManager.delete(
				"TBL_DOWNLOADED_APP_ENTITY",
				null, null);
		return 0 < nResult;
	}
	
	/**
	 * The name parameter is matched against APPID, not NAME. The method returns true if at least
	 * one row exists for that app and user.
	 */
	public static boolean isParameterExist(String name,int id) {
		boolean isExist = false;

		String sql = "SELECT * FROM TBL_DOWNLOADED_APP_ENTITY  WHERE APPID = ? AND USER_ID=?";
		Cursor cursor = DBManager.rawQuery(sql, new String[] { name,
				Integer.toString(id) });
		if (cursor.moveToFirst()) {
			isExist = true;
		} else {
			isExist = false;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * A RuntimeException from the delete is swallowed, so a database error and a delete that
	 * matched no rows both return false.
	 */
	private static boolean deleteDownloadedApp(String whereClause,
			String[] whereArgs) {
		boolean isOK = false;
		try {
			long nResult = DBManager
					.delete("TBL_DOWNLOADED_APP_ENTITY",
							whereClause, whereArgs);
			if (0 < nResult) {
				isOK = true;
			}
		} catch (RuntimeException e) {
		}
		return isOK;
	}

	/**
	 * fieldName is spliced into the SQL text, while the value and user id are bound as arguments.
	 * Callers in this class pass only fixed column names. The argument order must match the
	 * placeholders: USER_ID comes first, then the field.
	 */
	private static List<AppEntity> getDownloadedAppByField(String fieldName,
			String fieldValue,int userid) {
		String sql = "SELECT ID,APPID,APPCLASSNAME,APPTYPE,NAME,TYPE,VERSION,NEWVERSION,INSTALLSIZE,FEATUREDESCRIPTION,ICONCACHEDURL,DOWNLOADCACHEDURL,INSTALLSTATE,DOWNLOADEDSIZE,SHORTVERSION,NEWSHORTVERSION,SHORTDESCRIPTION,UPDATESTATE, USER_ID,UNREAD_MSG_TYPE,UNREAD_MSG_NUM FROM TBL_DOWNLOADED_APP_ENTITY WHERE USER_ID=? AND "
				+ fieldName + " =?";

		return queryDownloadedApp(sql, new String[] {Integer.toString(userid),fieldValue });
	}

	/**
	 * Maps each cursor row by column index, so the SELECT list passed in must keep the table's
	 * column order. Returns a non-empty list, or null when there are no rows or an error occurs.
	 * The finally block closes the cursor on both the success and the error path.
	 */
	private static List<AppEntity> queryDownloadedApp(String sql,
			String[] selectionArgs) {
		List<AppEntity> appList = null;
		Cursor cursor = null;
		try {
			cursor = DBManager.rawQuery(sql, selectionArgs);
			if (cursor.moveToFirst()) {
				appList = new ArrayList<AppEntity>();
				do {
					AppEntity downloadedAppEntity = new AppEntity();
					downloadedAppEntity.setId(cursor.getLong(0));
					downloadedAppEntity.setAppId(cursor.getString(1));
					downloadedAppEntity.setAppClassName(cursor.getString(2));
					downloadedAppEntity.setAppType(cursor.getString(3));
					downloadedAppEntity.setName(cursor.getString(4));
					downloadedAppEntity.setType(cursor.getString(5));
					downloadedAppEntity.setVersion(cursor.getString(6));
					downloadedAppEntity.setNewVersion(cursor.getString(7));
					// INSTALLSIZE, and DOWNLOADEDSIZE below, are read with getInt even though the
					// setters store longs.
					downloadedAppEntity.setInstallSize(cursor.getInt(8));
					downloadedAppEntity.setFeatureDescription(cursor
							.getString(9));
					downloadedAppEntity.setIconCachedUrl(cursor.getString(10));
					downloadedAppEntity.setDownLoadCachedUrl(cursor
							.getString(11));
					downloadedAppEntity.setInstallState(cursor.getInt(12));
					downloadedAppEntity.setDownloadedSize(cursor.getInt(13));
					downloadedAppEntity.setShortVersion(cursor.getInt(14));
					downloadedAppEntity.setNewShortVersion(cursor.getInt(15));
					downloadedAppEntity
							.setShortDescription(cursor.getString(16));
					downloadedAppEntity.setUpdateState(cursor.getInt(17));
					downloadedAppEntity.setUserId(cursor.getInt(18));
					downloadedAppEntity.setUnreadMsgType(cursor.getInt(19));
					downloadedAppEntity.setUnreadMsgNum(cursor.getInt(20));
					appList.add(downloadedAppEntity);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			appList = null;
			Logger.writeLog("dbase_error", 1,
					"query DownloadedApp error\uff1a" + e.getMessage());
			CommonUtils.saveExceptionToFile(
					"dbase_error", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return appList;
	}

	/**
	 * Returns UPDATESTATE for the current user's row, or 0 when there is none.
	 */
	public static int getAppUpdate(String appId) {
		List<AppEntity> appEntities = getDownLoadedAppByAppId(appId);
		if (appEntities == null || appEntities.size() == 0) {
			return 0;
		} else {
			return appEntities.get(0).getUpdateState();
		}
	}
	
	/**
	 * Rewrites USER_ID on every row without a WHERE clause, so every row, including other users'
	 * rows, ends up under this id.
	 */
	public static boolean setUseridForAllApps(long userId){
		ContentValues cv = new ContentValues();
		cv.put("USER_ID", userId);
		long nResult = DBManager.update(
				"TBL_DOWNLOADED_APP_ENTITY", cv, null, null);
		return 0 < nResult;
	}
	
	/**
	 * Matches on APPID alone, so every user's row for this app gets the new INSTALLSIZE, unlike
	 * setStartPosAndEndPos.
	 */
	public static boolean setEndPos(String appId,long endPos){
		ContentValues values = new ContentValues();
		values.put("INSTALLSIZE",
				endPos);
		long nResult = DBManager.update(
				"TBL_DOWNLOADED_APP_ENTITY",
				values,
				"APPID = ?",
				new String[] { appId });
		return 0 < nResult;
	}
	/**
	 * Like setEndPos, this has no USER_ID condition and updates DOWNLOADEDSIZE on every user's row
	 * for appId.
	 */
	public static boolean setStartPos(String appId,long startPos){
		ContentValues values = new ContentValues();
		values.put("DOWNLOADEDSIZE", startPos);
		long nResult = DBManager.update(
				"TBL_DOWNLOADED_APP_ENTITY",
				values,
				"APPID = ?",
				new String[] { appId });
		return 0 < nResult;
	}
}

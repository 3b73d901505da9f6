/*
 * Keeps remote application connection and display settings in one SQLite table, where the row with
 * ID -1 holds the default settings and other rows hold user-added apps. init creates the table and
 * inserts that -1 row. saveDefaultAppData, addCustomerApp and updataCustomerApp all funnel into
 * saveAppData, which builds one ContentValues and either inserts a row or updates one by ID.
 * getAppData reads a row back into a RemoteApp by column position, so the SELECT column order and
 * the constructor argument order must stay in step.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.entity.RemoteApp;

public class DBRemoteApp {

	/**
	 * Many settings columns are NOT NULL without a default, so every insert must supply them;
	 * saveAppData fills all of them from the RemoteApp.
	 */
	private static final String CREATE_TABLE_REMOTE_APP = "CREATE TABLE TBL_REMOTE_APP"
			+ "("
			+ "ID INTEGER PRIMARY KEY,"
			+ "APP_NAME TEXT,"
			+ "IMAGE_PATH TEXT, REMOTE_SERVER_IP TEXT, REMOTE_SERVER_PORT INTEGER, APP_REMOTE_NAME TEXT, APP_PARAM TEXT, LOGIN_USE_AUTH_USER INTEGER DEFAULT 0, SERVER_USER_NAME TEXT, SERVER_PASSWORD TEXT, SERVER_DOMAIN TEXT, "
			+ "SAFE INTEGER NOT NULL, DIS_COLOR INTEGER NOT NULL, DIS_SIZE INTEGER NOT NULL, "
			+ "DIS_WIDTH INTEGER, DIS_HEIGHT INTEGER, NET_TYPE INTEGER NOT NULL, "
			+ "DESK_BACKGROUND INTEGER NOT NULL, CHAR_SMOOTH INTEGER NOT NULL, "
			+ "DESK_WRITE INTEGER NOT NULL, DIS_WINDOWS INTEGER NOT NULL, MENU_WINDOWS_FLASH INTEGER NOT NULL, "
			+ "SUBJECT INTEGER NOT NULL, BITMAP INTEGER NOT NULL);";

	public static void init(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_REMOTE_APP);
		// Seed row for the default app with ID -1, DIS_COLOR 16, DIS_WIDTH 1080, DIS_HEIGHT 1920
		// and the listed flags, leaving the text columns null.
		String defaultAppData = "INSERT INTO TBL_REMOTE_APP (ID,LOGIN_USE_AUTH_USER,SAFE, DIS_COLOR, DIS_SIZE, DIS_WIDTH, DIS_HEIGHT, NET_TYPE, DESK_BACKGROUND, CHAR_SMOOTH, DESK_WRITE, DIS_WINDOWS, MENU_WINDOWS_FLASH, SUBJECT, BITMAP) VALUES (-1, 1, 1, 16, 0, 1080, 1920, 1, 1, 0, 0, 0, 0, 1, 1)";
		db.execSQL(defaultAppData);
	}

/******************************************RemoteApp Table********************************************************/
	public static boolean saveDefaultAppData(RemoteApp defaultData) {
		// The default always lives at ID -1, whatever ID the caller passed in, because saveAppData
		// updates the row matching that ID.
		defaultData.setRemoteId(-1);
		// If the -1 row is missing, a placeholder is inserted first with 0 in every NOT NULL
		// column; without it the update below would match no row and report failure. A failed
		// placeholder insert returns false before any update is tried.
		if (!DBRemoteApp.isAppExist(-1)) {
			ContentValues seed = new ContentValues();
			seed.put("ID", -1);
			for (String column : new String[] { "SAFE", "DIS_COLOR", "DIS_SIZE", "NET_TYPE",
					"DESK_BACKGROUND", "CHAR_SMOOTH", "DESK_WRITE", "DIS_WINDOWS",
					"MENU_WINDOWS_FLASH", "SUBJECT", "BITMAP" }) {
				seed.put(column, 0);
			}
			if (-1L == DBManager.insert("TBL_REMOTE_APP", null, seed)) {
				return false;
			}
		}
		return saveAppData(defaultData, true);
	}

	public static RemoteApp getDefaultAppData() {
		return DBRemoteApp.getAppData(-1);
	}

	public static boolean addCustomerApp(RemoteApp appData) {
		return saveAppData(appData, false);
	}

	public static boolean updataCustomerApp(RemoteApp appData) {
		return saveAppData(appData, true);
	}

	public static boolean saveAppData(RemoteApp appData,
			boolean bUpdate) {

		// Boolean settings are written as 1 or 0, and getAppData maps 1 back to true and any other
		// value to false.
		boolean success = true;
		ContentValues content = new ContentValues();
		content.put("APP_NAME", appData.getAppName());
		content.put("IMAGE_PATH", appData.getImagePath());
		content.put("REMOTE_SERVER_IP", appData.getRemoteServerIp());
		content.put("REMOTE_SERVER_PORT", appData.getRemoteServerPort());
		content.put("APP_REMOTE_NAME", appData.getAppRemoteName());
		content.put("APP_PARAM", appData.getAppRemotePath());
		content.put("LOGIN_USE_AUTH_USER", appData.isUseAuthUser() ? 1 : 0);
		content.put("SERVER_USER_NAME", appData.getServerUserName());
		content.put("SERVER_PASSWORD", appData.getServerPassword());
		content.put("SERVER_DOMAIN", appData.getServerDomain());
		content.put("SAFE", appData.getSafeState());
		content.put("DIS_COLOR", appData.getDisColor());
		content.put("DIS_SIZE", appData.getDisSize());
		content.put("DIS_WIDTH", appData.getDisWidth());
		content.put("DIS_HEIGHT", appData.getDisHeight());
		content.put("NET_TYPE", appData.getNetType());
		content.put("DESK_BACKGROUND", appData.isDeskBackground());
		content.put("CHAR_SMOOTH", appData.isCharSmooth() ? 1 : 0);
		content.put("DESK_WRITE", appData.isDeskWrite() ? 1 : 0);
		content.put("DIS_WINDOWS", appData.isDisWindow() ? 1 : 0);
		content.put("MENU_WINDOWS_FLASH", appData.isMenuWindowsFlash() ? 1 : 0);
		content.put("SUBJECT", appData.isSubject() ? 1 : 0);
		content.put("BITMAP", appData.isBitmap() ? 1 : 0);
		content.put("LOGIN_USE_AUTH_USER", appData.isUseAuthUser() ? 1 : 0);

		// The update path returns false when no row has the app's ID, meaning zero rows changed.
		// The insert path omits ID so SQLite picks a new one, and a -1 result means the insert
		// failed.
		if (bUpdate) {
			if (0L >= DBManager.update("TBL_REMOTE_APP", content, "ID=?",
					new String[] { String.valueOf(appData.getRemoteId()) })) {
				success = false;
			}
		} else {
			if (-1L == DBManager.insert(
					"TBL_REMOTE_APP", null, content)) {
				success = false;
			}
		}
		return success;
	}

	public static RemoteApp getAppData(int appID) {

		String sql = "SELECT ID, IMAGE_PATH, APP_NAME, REMOTE_SERVER_IP, REMOTE_SERVER_PORT,  APP_REMOTE_NAME, APP_PARAM, LOGIN_USE_AUTH_USER, SERVER_USER_NAME, SERVER_PASSWORD, SERVER_DOMAIN,  SAFE, DIS_COLOR, DIS_SIZE, DIS_WIDTH, DIS_HEIGHT, NET_TYPE,  DESK_BACKGROUND, CHAR_SMOOTH, DESK_WRITE, DIS_WINDOWS, MENU_WINDOWS_FLASH,  SUBJECT, BITMAP  FROM TBL_REMOTE_APP  WHERE ID = ? ";

		RemoteApp appData = null;

		Cursor cursor = DBManager.rawQuery(sql,
				new String[] { String.valueOf(appID) });
		// Returns null when no row has that ID. Column 7 (LOGIN_USE_AUTH_USER) is skipped in the
		// constructor and applied with setUseAuthUser afterwards, and then setAppString is called
		// on the filled object.
		if (cursor.moveToFirst()) {
			 appData = new RemoteApp(cursor.getInt(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getInt(4),
					cursor.getString(5), cursor.getString(6),
					cursor.getString(8), cursor.getString(9),
					cursor.getString(10), cursor.getInt(11),
					cursor.getInt(12), cursor.getInt(13),
					cursor.getInt(14), cursor.getInt(15),
					cursor.getInt(16), cursor.getInt(17) == 1 ? true
							: false, cursor.getInt(18) == 1 ? true : false,
					cursor.getInt(19) == 1 ? true : false,
					cursor.getInt(20) == 1 ? true : false,
					cursor.getInt(21) == 1 ? true : false,
					cursor.getInt(22) == 1 ? true : false,
					cursor.getInt(23) == 1 ? true : false);
			 appData.setUseAuthUser(cursor.getInt(7) == 1);
			appData.setAppString();
		}
		cursor.close();
		return appData;
	}

	private static boolean isAppExist(int appID) {
		String sql = "SELECT * FROM TBL_REMOTE_APP  WHERE ID = ?";
		Cursor cursor = DBManager.rawQuery(sql,
				new String[] { String.valueOf(appID) });
		// moveToFirst is true only when the query returned at least one row.
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}
}

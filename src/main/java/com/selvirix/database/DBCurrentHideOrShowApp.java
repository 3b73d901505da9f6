/*
 * Records app package names in one SQLite table under a TYPE code: saveHideApp writes 0,
 * saveShowApp writes 1 and saveHideAppState writes 2. Each save first runs the matching if check
 * and inserts only when no row with that package and code exists, so these methods never add a
 * second identical pair. Each delete method removes rows for one package under one code, and
 * getAllHideApp lists the packages stored under 0. The codes are independent, so one package can
 * hold rows under several of them at once.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBCurrentHideOrShowApp {
    private static final String TABLE_NAME = "tbl_currentHideOrShowApp";

    /**
     * The package column is spelled APPP_ACKAGENAME, and every query here repeats that exact
     * spelling, so renaming it means changing all of them.
     */
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " ( _ID INTEGER PRIMARY KEY , " + "TYPE INTEGER , " + "APPP_ACKAGENAME TEXT " + ");";

    public static void init(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    public static void clear() {
        // No where clause is given, so every row of every TYPE is removed.
        DBManager.delete(TABLE_NAME, null, null);
    }

    /**
     * 功能描述：获取隐藏应用列表
     */
    public static List<String> getAllHideApp() {
        String sqlSelect = "select APPP_ACKAGENAME From " + TABLE_NAME + " WHERE TYPE = ?";
        // The code is bound as the string "0". SQLite applies numeric affinity to it when
        // comparing with the INTEGER TYPE column, so rows stored with the integer 0 are found.
        Cursor cursor = DBManager.rawQuery(sqlSelect, new String[]{String.valueOf(0)});

        List<String> hideAppList = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                String appPackageName = cursor.getString(0);
                hideAppList.add(appPackageName);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return hideAppList;
    }

    public static void saveHideAppState(String appPackageName) {
        if (ifAppHideState(appPackageName)) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("TYPE", 2);
        contentValues.put("APPP_ACKAGENAME", appPackageName);
        DBManager.insert(TABLE_NAME, null, contentValues);
    }

    public static void saveHideApp(String appPackageName) {
        // Adding code 0 leaves any code 1 row for the same package in place;
        // deleteShowAppByPackageName removes that separately.
        if (ifAppHide(appPackageName)) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("TYPE", 0);
        contentValues.put("APPP_ACKAGENAME", appPackageName);
        DBManager.insert(TABLE_NAME, null, contentValues);
    }

    public static void saveShowApp(String appPackageName) {
        if (ifAppShow(appPackageName)) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("TYPE", 1);
        contentValues.put("APPP_ACKAGENAME", appPackageName);
        DBManager.insert(TABLE_NAME, null, contentValues);
    }

    public static boolean ifAppHideState(String packageName) {
        boolean bResult = false;
        String sqlSelect = "select APPP_ACKAGENAME From " + TABLE_NAME + " WHERE APPP_ACKAGENAME = ? AND TYPE = ?";
        Cursor cursor = DBManager.rawQuery(sqlSelect, new String[]{packageName, String.valueOf(2)});
        // Only whether a first row exists matters, and the cursor is closed on both branches
        // before returning.
        if (cursor.moveToFirst()) {
            bResult = true;
            cursor.close();
        } else {
            cursor.close();
        }
        return bResult;
    }

    public static boolean ifAppHide(String packageName) {
        boolean bResult = false;
        String sqlSelect = "select APPP_ACKAGENAME From " + TABLE_NAME + " WHERE APPP_ACKAGENAME = ? AND TYPE = ?";
        Cursor cursor = DBManager.rawQuery(sqlSelect, new String[]{packageName, String.valueOf(0)});
        if (cursor.moveToFirst()) {
            bResult = true;
            cursor.close();
        } else {
            cursor.close();
        }
        return bResult;
    }

    public static boolean ifAppShow(String packageName) {
        boolean bResult = false;
        String sqlSelect = "select APPP_ACKAGENAME From " + TABLE_NAME + " WHERE APPP_ACKAGENAME = ? AND TYPE = ?";
        Cursor cursor = DBManager.rawQuery(sqlSelect, new String[]{packageName, String.valueOf(1)});
        if (cursor.moveToFirst()) {
            bResult = true;
            cursor.close();
        } else {
            cursor.close();
        }
        return bResult;
    }

    public static void deleteHideAppStateByPackageName(String packageName) {
        // This matches both package and code, so rows under the other two codes for the same
        // package are left in place.
        DBManager.delete(TABLE_NAME, "APPP_ACKAGENAME = ? AND TYPE = ?", new String[]{packageName, String.valueOf(2)});
    }

    public static void deleteHideAppByPackageName(String packageName) {
        DBManager.delete(TABLE_NAME, "APPP_ACKAGENAME = ? AND TYPE = ?", new String[]{packageName, String.valueOf(0)});
    }

    public static void deleteShowAppByPackageName(String packageName) {
        DBManager.delete(TABLE_NAME, "APPP_ACKAGENAME = ? AND TYPE = ?", new String[]{packageName, String.valueOf(1)});
    }
}

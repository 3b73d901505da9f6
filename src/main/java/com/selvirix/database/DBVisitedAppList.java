/*
 * Keeps the recently visited app list in TBL_VISITED_APPLIST. saveVisitedApplist replaces the
 * whole table with the given list, getVisitedApplist reads every row back into AppDispData by
 * column index, and single entries are removed by APP_ID. All database access goes through the
 * static DBManager helpers, after init has created the table.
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

public class DBVisitedAppList {
    /**
     * APP_ID is the primary key, so two entries with the same id in one list cannot both be
     * stored.
     */
    private static final String CREATE_TABLE_VISITED_APPLIST = "CREATE TABLE TBL_VISITED_APPLIST "
                                                                   + "("
                                                                   + "APP_ID TEXT PRIMARY KEY , "
                                                                   + "APP_NAME TEXT , "
                                                                   + "APP_TYPE TEXT , "
                                                                   + "APP_ICON TEXT , "
                                                                   + "RES_OUTER_ADDRESS TEXT , "
                                                                   + "RES_INNER_ADDRESS TEXT , "
                                                                   + "RES_PORT INTEGER , "
                                                                   + "CATEGORY TEXT , "
                                                                   + "REMOTE_TYPE TEXT , "
                                                                   + "WEB_URL TEXT "
                                                                   + ");";


    public static void init(SQLiteDatabase db){
        db.execSQL(CREATE_TABLE_VISITED_APPLIST);
    }

    /**
     * 保存最近访问
     * 
     * @param appList
     */
    public static void saveVisitedApplist(List<AppDispData> appList) {
        // A null or empty list leaves the existing rows untouched rather than clearing them.
        if (appList == null || appList.isEmpty()) {
            return;
        }
        try{
            // The clear runs outside the transaction and its errors are ignored. If the inserts
            // below roll back, the table is left empty.
            clearVisitedApplist();
        }catch (Exception e) {
        }
        // setTransactionSuccessful is reached only when the loop finishes; endTransaction in
        // finally commits in that case and rolls back otherwise.
        DBManager.beginTransaction();
        try {
            for (AppDispData appData : appList) {
                // The boolean result is ignored: a row that fails to insert, such as a duplicate
                // APP_ID, is skipped and the rest still commit. A null element throws before the
                // inner try and rolls back the whole list.
                saveVisitedAppdata(appData);
            }
            DBManager.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.writeLog("dbase_error", 5, "exception hanppend at save visited applist");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        } finally {
            DBManager.endTransaction();
        }
    }

    /**
     * 清空最近访问的应用列表
     * 
     * @return 是否删除了记录
     */
    public static boolean clearVisitedApplist() {
        // false means there was nothing to delete, not that deletion failed.
        return 0L < DBManager.delete("TBL_VISITED_APPLIST", null, null);
    }

    private static boolean saveVisitedAppdata(AppDispData appData) {
            ContentValues content = new ContentValues();
            content.put("APP_ID", appData.getAppId());
            content.put("APP_NAME", appData.getAppName());
            content.put("APP_TYPE", appData.getAppType());
            content.put("APP_ICON", appData.getIconUrl());
            content.put("RES_OUTER_ADDRESS", appData.getResOuterAddress());
            content.put("RES_INNER_ADDRESS", appData.getResInnerAddress());
            content.put("RES_PORT", appData.getResPort());
            content.put("CATEGORY", appData.getCategory());
            content.put("REMOTE_TYPE", appData.getRemotetType());
            content.put("WEB_URL", appData.getWebUrl());
            boolean rt = true;
            try {
                // Insert failures, returned as -1 or thrown, both become false here instead of
                // propagating.
                if (-1L == DBManager.insert("TBL_VISITED_APPLIST", null, content)) {
                    rt = false;
                }
            } catch (Exception e) {
                rt = false;
                Logger.writeLog("dbase_error", 1,
                        "saveVisitedAppdata error");
                CommonUtils.saveExceptionToFile("dbase_error", e);
            }
        return rt;
    }

    /**
     * 查询最近访问的应用列表
     * 
     * @return 最近访问的应用列表
     */
    public static List<AppDispData> getVisitedApplist() {
        List<AppDispData> appList = null;
        // The trailing APPTYPE acts as an alias for WEB_URL, so the result still has ten columns
        // read by index 0 to 9 below.
        String sql = "SELECT APP_ID, APP_NAME, APP_TYPE, APP_ICON , RES_OUTER_ADDRESS, RES_INNER_ADDRESS, RES_PORT , CATEGORY, REMOTE_TYPE, WEB_URL "
                + " APPTYPE FROM TBL_VISITED_APPLIST ";
        Cursor cursor = DBManager.rawQuery(sql, null);
        // The list is created before reading, so the caller gets an empty list when there are no
        // rows, and the rows read so far if an exception stops the loop.
        appList = new ArrayList<AppDispData>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    AppDispData appData = new AppDispData();
                    appData.setAppId(cursor.getString(0));
                    appData.setAppName(cursor.getString(1));
                    appData.setAppType(cursor.getString(2));
                    appData.setIconUrl(cursor.getString(3));
                    appData.setResOuterAddress(cursor.getString(4));
                    appData.setResInnerAddress(cursor.getString(5));
                    appData.setResPort(cursor.getInt(6));
                    appData.setCategory(cursor.getString(7));
                    appData.setRemotetType(cursor.getString(8));
                    appData.setWebUrl(cursor.getString(9));
                    appList.add(appData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.writeLog("dbase_error", 5, "exception hanppend at get visited applist");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        } finally {
            cursor.close();
        }
        return appList;
    }

    public static boolean deleteVisitedAppByAppId(String appId) {
        // A null appId becomes the text "null" through String.valueOf, so it only deletes a row
        // whose APP_ID is literally that text.
        return 0L < DBManager.delete("TBL_VISITED_APPLIST", "APP_ID=?", new String[] {String.valueOf(appId)});
    }

}

/*
 * Keeps violation records per user in one table. insertInfo adds a row for a given user. getInfo
 * and getInfoCount read only rows for the id that DBInodeParam.getEmoUserId returns at call time,
 * and deleteInfoById removes a row by _ID. Passing the REPORTING_ID that getInfo returns to
 * deleteInfoById removes that oldest row, so the next getInfo call yields the one after it.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 历史违规信息数据库操作
 */
public class DBHistoryIllegalInfo {
    /**
     * getInfo returns its row id and text under these two map keys, and callers read the result by
     * these names.
     */
    public static final String REPORTING_ID = "reporting_id";

    public static final String REPORTING_INFO = "reporting_info";

    private static final String TABLE_NAME = "TBL_HISTORY_ILLEGAL_INFO";
    /**
     * 用户ID
     */
    private static final String EMO_USER_ID = "emoUserId";
    /**
     * 违规表记录ID
     */
    private static final String ID = "_ID";
    /**
     * 违规信息
     */
    private static final String ILLEGAL_INFO = "illegal_info";

    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
            ID + " INTEGER PRIMARY KEY ," +
            EMO_USER_ID + " TEXT ," +
            ILLEGAL_INFO + " TEXT)";

    /**
     * 创建历史违规信息表
     */
    public static void init(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * 按用户插入违规信息
     *
     * @param reportingInfo 违规信息
     */
    public static void insertInfo(String emoUserId, String reportingInfo) {
        // Null or empty info is dropped without inserting anything. emoUserId is not checked.
        if (!TextUtils.isEmpty(reportingInfo)) {
            ContentValues values = new ContentValues();
            values.put(EMO_USER_ID, emoUserId);
            values.put(ILLEGAL_INFO, reportingInfo);
            DBManager.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * 按用户获取违规信息
     */
    public static Map<String, String> getInfo() {
        Map<String, String> map = new HashMap<>();
        String emoUserId = DBInodeParam.getEmoUserId();
        // The subquery picks the smallest _ID for the user, which is the earliest-numbered row
        // still present. If the user has no rows, MIN gives NULL, the outer WHERE matches nothing,
        // and the returned map stays empty.
        String sql = "SELECT " + ID + "," + ILLEGAL_INFO + " FROM " + TABLE_NAME +
                " WHERE " + ID + "=(SELECT MIN(" + ID + ") FROM " + TABLE_NAME + " WHERE " + EMO_USER_ID +
                "=?)";
        Cursor cur = DBManager.rawQuery(sql, new String[]{String.valueOf(emoUserId)});
        if (cur != null && cur.moveToFirst()) {
            // The _ID is read as a string so it can be passed straight to deleteInfoById.
            map.put(REPORTING_ID, cur.getString(0));
            map.put(REPORTING_INFO, cur.getString(1));
        }
        if (cur != null) {
            cur.close();
        }
        return map;
    }

    /**
     * 获取违规信息条数
     */
    public static int getInfoCount() {
        // Stays 0 when the query returns no row.
        int infoCount = 0;
        String emoUserId = DBInodeParam.getEmoUserId();
        String sql = "SELECT COUNT(" + ID + ") FROM " + TABLE_NAME +
                " WHERE " + EMO_USER_ID + "=?";
        Cursor cur = DBManager.rawQuery(sql, new String[]{String.valueOf(emoUserId)});
        if (cur != null && cur.moveToFirst()) {
            infoCount = cur.getInt(0);
        }

        if (cur != null) {
            cur.close();
        }
        return infoCount;
    }

    /**
     * 按记录ID删除违规信息
     */
    public static void deleteInfoById(String recordId) {
        DBManager.delete(TABLE_NAME, ID + "=?", new String[]{recordId});
    }

    /**
     * 清空历史违规信息
     *
     */
    public static void clearTable() {
        DBManager.delete(TABLE_NAME, null, null);
    }
}

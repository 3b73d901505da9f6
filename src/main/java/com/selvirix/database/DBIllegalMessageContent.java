/*
 * Keeps a snapshot of illegal message entries, each made of a time string and a content string.
 * Every save replaces the whole table, and the read method returns the stored entries as a list of
 * entities.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.IllegalMessageContentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the time and content of illegal messages.
 */

public class DBIllegalMessageContent {

    private static final String TABLE_NAME = "tbl_Illegal_Message_content";
    private static final String TABLE_CREATE = "CREATE TABLE "
            + TABLE_NAME
            + "( " + "_ID INTEGER PRIMARY KEY , "
            + "TIME TEXT , " + "CONTENT TEXT"
            + ");";

    public static void init(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }
    public static void clear() {
        DBManager.delete(TABLE_NAME, null, null);
    }

    public static void saveIllegalMessageContent(List<IllegalMessageContentEntity> illegalMessageContentEntityList) {
        // The table is cleared before the null check, so passing null empties it and stores
        // nothing. A list of three entries leaves exactly three rows.
        clear();
        if (illegalMessageContentEntityList == null) return;

        for(IllegalMessageContentEntity cp: illegalMessageContentEntityList) {
            ContentValues cv = new ContentValues();
            cv.put("TIME", cp.getTime());
            cv.put("CONTENT", cp.getIllegalContent());
            // _ID is not supplied, so SQLite assigns one to each inserted row.
            DBManager.insert(TABLE_NAME, null, cv);
        }
    }

    public static List<IllegalMessageContentEntity> getIllegalMessageContentEntityList() {
        // There is no ORDER BY, so list order is whatever SQLite returns. _ID is selected but not
        // mapped into the entity.
        String sql = "SELECT _ID" + "," + "TIME" + "," + "CONTENT" + " FROM tbl_Illegal_Message_content ";
        Cursor cursor = DBManager.rawQuery(sql, null);
        List<IllegalMessageContentEntity> illegalMessageContentEntityList = new ArrayList<IllegalMessageContentEntity>();
        try {
            // An empty table gives an empty list, not null.
            if (cursor.moveToFirst()) {
                int idxtime = cursor.getColumnIndex("TIME");
                int idxcontent = cursor.getColumnIndex("CONTENT");

                do {
                    String time = cursor.getString(idxtime);
                    String content = cursor.getString(idxcontent);


                    IllegalMessageContentEntity illegalMessageContentEntity = new IllegalMessageContentEntity();
                    illegalMessageContentEntity.setIllegalContent(content);
                    illegalMessageContentEntity.setTime(time);
                    illegalMessageContentEntityList.add(illegalMessageContentEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors while reading are logged, and the entries collected before the failure are
            // still returned.
            Logger.writeLog("dbase_error", 4, "getFixdPeriodEntityListByScenePriority exception");
        } finally {
            // Closes the cursor on both the success path and the failure path.
            cursor.close();
        }
        return illegalMessageContentEntityList;
    }

}

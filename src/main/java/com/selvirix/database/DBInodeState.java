/*
 * Persists one integer state in a single-column table. saveInodeState deletes every row and then
 * inserts the new value, and getInodeStateForInode reads the first row back.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;

public class DBInodeState {
    private static final String TABLE_NAME = "inodestate";
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
        + "( " + "_ID INTEGER PRIMARY KEY , " + "INODESTATE INTEGER" + ");";

    public static void init(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);

    }

    public static void clear() {
        DBManager.delete(TABLE_NAME, null, null);
    }

    public static int getInodeStateForInode() {

        String sql = "SELECT INODESTATE  FROM inodestate";

        Cursor cursor = DBManager.rawQuery(sql, null);
        // 0 is returned both when no row exists and when reading fails, so callers cannot tell
        // either case apart from a stored 0.
        int inodeState = 0;
        try {
            if (cursor.moveToFirst()) {

                inodeState = cursor.getInt(0);

            }
        } catch (Exception e) {
            return inodeState;
        } finally {
            cursor.close();
        }

        return inodeState;
    }

    public static boolean saveInodeState(int inodeState) {
        Logger.writeLog("dbase", 4, "saveInodeState is:" + inodeState);
        clear();
        ContentValues content = new ContentValues();
        content.put("INODESTATE", inodeState);

        // Returns true unless insert reports -1. The old rows are already deleted at this point,
        // so a failed insert leaves the table empty and later reads return 0.
        return (-1 != DBManager.insert(TABLE_NAME, null, content));
    }

}

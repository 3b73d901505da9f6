package com.selvirix.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The call log kept for the management server: one row per call with the contact, number,
 * duration, time and type.
 */
public class DBCallLog {

    private static final String TABLE_NAME = "tbl_call_log";

    /**
     * Duration and time are stored as TEXT, and SQLite assigns _ID.
     */
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + "( "
            +  "_ID INTEGER PRIMARY KEY , "
            +  "CONTACTS TEXT , "
            +  "PHONENUMBER TEXT , "
            +  "DURATION TEXT, "
            +  "TIME TEXT, "
            +  "TYPE TEXT);";

    /**
     * This is a plain CREATE TABLE; call it only when the database is first created.
     */
    public static void init(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    public static void clear() {
        DBManager.delete(TABLE_NAME, null, null);
    }
}

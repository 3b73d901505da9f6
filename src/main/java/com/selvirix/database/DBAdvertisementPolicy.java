package com.selvirix.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The advertisements the EMO server pushes, one row per advertisement (see AdvertisementPolicy).
 */
public class DBAdvertisementPolicy {

    private static final String TABLE_NAME = "tbl_advertisement_policy";

    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
            + " ( _ID INTEGER PRIMARY KEY , TYPE TEXT , "
            + "PRIORITY INTEGER , URL TEXT, NAME TEXT, IMAGEURL TEXT, RESINNERADDRESS TEXT, "
            + "RESOUTERADDRESS TEXT, HTTPSPORT TEXT, HTTPPORT TEXT);";

    public static void init(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    public static void clear() {
        DBManager.delete(TABLE_NAME, null, null);
    }
}

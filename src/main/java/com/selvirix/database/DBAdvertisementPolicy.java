package com.selvirix.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.entity.AdvertisementPolicy;

import java.util.List;

/**
 * The advertisements the EMO server pushes, one row per advertisement (see AdvertisementPolicy).
 */
public class DBAdvertisementPolicy {

    private static final String TABLE_NAME = "tbl_advertisement_policy";

    /**
     * SQLite assigns _ID because it is INTEGER PRIMARY KEY. The ports are kept as TEXT, as the
     * entity holds them.
     */
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
            + " ( _ID INTEGER PRIMARY KEY , TYPE TEXT , "
            + "PRIORITY INTEGER , URL TEXT, NAME TEXT, IMAGEURL TEXT, RESINNERADDRESS TEXT, "
            + "RESOUTERADDRESS TEXT, HTTPSPORT TEXT, HTTPPORT TEXT);";

    /**
     * This is a plain CREATE TABLE, so it throws on a database that already has the table. Call it
     * only when the database is created.
     */
    public static void init(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    public static void clear() {
        DBManager.delete(TABLE_NAME, null, null);
    }

    /** Replaces the stored advertisements with the list the server sent (0x7018). */
    public static void saveAdvertisementPolicy(List<AdvertisementPolicy> list) {
        // All stored rows go first. An empty list leaves the table empty, and a null list throws
        // after the delete.
        clear();
        for (AdvertisementPolicy ad : list) {
            ContentValues values = new ContentValues();
            values.put("TYPE", ad.getType());
            values.put("PRIORITY", ad.getPriority());
            values.put("URL", ad.getUrl());
            values.put("NAME", ad.getName());
            values.put("IMAGEURL", ad.getImageUrl());
            values.put("RESINNERADDRESS", ad.getResInnerAddress());
            values.put("RESOUTERADDRESS", ad.getResOuterAddress());
            values.put("HTTPSPORT", ad.getHttpsPort());
            values.put("HTTPPORT", ad.getHttpPort());
            DBManager.insert(TABLE_NAME, null, values);
        }
    }
}

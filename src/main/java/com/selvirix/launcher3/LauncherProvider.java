package com.selvirix.launcher3;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.selvirix.provider.LauncherProviderUtils;
import com.selvirix.provider.SslvpnProviderMetaData.AppIconTableMetaData;
import com.selvirix.provider.SslvpnProviderMetaData.BadgeInfoTableMetaData;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher's settings provider (authority ProviderConfig.AUTHORITY) in the launcher process:
 * the workspace items (favorites, with folders), the app badges and icons, and the package list of
 * the secure desktop policy.
 */
public class LauncherProvider extends ContentProvider {
    private static final String TAG = "Launcher.LauncherProvider";

    private static final String DATABASE_NAME = "launcher.db";
    /**
     * onUpgrade does nothing, so raising this version changes no table.
     */
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_FAVORITES = "favorites";
    static final String TABLE_SEC_DESKTOP_POLICY = "secDeskTopPolicy";

    /** Favorites columns. */
    public static final String TITLE = "title";
    public static final String INTENT = "intent";
    public static final String CONTAINER = "container";
    public static final String ITEM_TYPE = "itemType";
    /** Policy column. */
    static final String PACKAGE_NAME = "packageName";

    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_FOLDER = 2;

    /** Set when the workspace data was wiped, so the next load starts from an empty desktop. */
    static final String EMPTY_DATABASE_CREATED = "EMPTY_DATABASE_CREATED";

    /**
     * Only these tables are reachable through the URI methods and cleared by clearLauncherDB.
     * secDeskTopPolicy is in neither list and is reached only through the methods below.
     */
    private static final List<String> TABLES = Arrays.asList(TABLE_FAVORITES,
            BadgeInfoTableMetaData.TABLE_NAME, AppIconTableMetaData.TABLE_NAME);

    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        // This lets launcher code reach the policy and folder methods through
        // LauncherAppState.getLauncherProvider.
        LauncherAppState.setLauncherProvider(this);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every accepted URI gets a directory type named after its table, such as
        // vnd.android.cursor.dir/favorites. An unknown table throws.
        return "vnd.android.cursor.dir/" + tableOf(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableOf(uri));
        Cursor result = qb.query(mOpenHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        // Cursors are told of the changes that insert, update and delete announce for this URI.
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = mOpenHelper.getWritableDatabase().insert(tableOf(uri), null, values);
        // SQLiteDatabase.insert returns -1 when the row could not be added. In that case null is
        // returned and no change is announced.
        if (rowId <= 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
        // Only changes that touched rows are announced, here and in update.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * LauncherProviderUtils.call hands a badge over here: one row per package and component.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method, or missing extras, does nothing; the result is always null.
        if (LauncherProviderUtils.METHOD_BADGE.equals(method) && extras != null) {
            ContentValues values = new ContentValues();
            values.put(BadgeInfoTableMetaData.PACKAGENAME, extras.getString(BadgeInfoTableMetaData.PACKAGENAME));
            values.put(BadgeInfoTableMetaData.COMPONENTNAME, extras.getString(BadgeInfoTableMetaData.COMPONENTNAME));
            values.put(BadgeInfoTableMetaData.BADGENUMBER, extras.getString(BadgeInfoTableMetaData.BADGENUMBER));
            String where = BadgeInfoTableMetaData.PACKAGENAME + "=? AND " + BadgeInfoTableMetaData.COMPONENTNAME + "=?";
            String[] whereArgs = { values.getAsString(BadgeInfoTableMetaData.PACKAGENAME),
                    values.getAsString(BadgeInfoTableMetaData.COMPONENTNAME) };
            // Update runs first and insert only when no row matched, so each package and component
            // pair keeps one row, and a later badge replaces the number. Going through update and
            // insert makes observers of the badge URI hear the change.
            if (update(BadgeInfoTableMetaData.CONTENT_URI, values, where, whereArgs) == 0) {
                insert(BadgeInfoTableMetaData.CONTENT_URI, values);
            }
        }
        return null;
    }

    private static String tableOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Only the first path segment counts. For .../favorites/5 the 5 is ignored, and the
        // selection alone picks the rows.
        if (segments.isEmpty() || !TABLES.contains(segments.get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return segments.get(0);
    }

    /**
     * 保存安全桌面策略的应用包名列表，替换原有列表
     */
    public void saveSecDeskTopPolicy(List<String> appPackageNameList) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // The delete and the inserts commit together. If anything throws before
        // setTransactionSuccessful, endTransaction rolls back and the old list stays.
        db.beginTransaction();
        try {
            db.delete(TABLE_SEC_DESKTOP_POLICY, null, null);
            // A null or empty list leaves the table empty. Duplicate names are stored as separate
            // rows.
            if (appPackageNameList != null) {
                for (String packageName : appPackageNameList) {
                    ContentValues values = new ContentValues();
                    values.put(PACKAGE_NAME, packageName);
                    db.insert(TABLE_SEC_DESKTOP_POLICY, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<String> getSecDeskTopPolicy() {
        List<String> packageNames = new ArrayList<String>();
        // There is no ORDER BY, so the order is not defined. An empty table gives an empty list,
        // never null.
        Cursor c = mOpenHelper.getReadableDatabase().query(TABLE_SEC_DESKTOP_POLICY,
                new String[] { PACKAGE_NAME }, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                packageNames.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return packageNames;
    }

    /**
     * Writes go straight to the database, so no change notification is sent; the same holds for
     * the other helper methods.
     */
    public void clearDesktopPolicy() {
        mOpenHelper.getWritableDatabase().delete(TABLE_SEC_DESKTOP_POLICY, null, null);
    }

    /**
     * Ids of the folders on the workspace.
     */
    public List<Integer> getFoldList() {
        List<Integer> folderIds = new ArrayList<Integer>();
        // Folders are the favorites rows whose itemType is ITEM_TYPE_FOLDER (2).
        Cursor c = mOpenHelper.getReadableDatabase().query(TABLE_FAVORITES, new String[] { "_id" },
                ITEM_TYPE + "=?", new String[] { String.valueOf(ITEM_TYPE_FOLDER) }, null, null, null);
        try {
            while (c.moveToNext()) {
                folderIds.add(c.getInt(0));
            }
        } finally {
            c.close();
        }
        return folderIds;
    }

    /**
     * Package names of the apps and shortcuts inside the folder with this id.
     */
    public List<String> getAppPackageNameListInFolder(int folderId) {
        List<String> packageNames = new ArrayList<String>();
        // This selects the items whose container is the folder's id; nested folder rows are left
        // out.
        Cursor c = mOpenHelper.getReadableDatabase().query(TABLE_FAVORITES, new String[] { INTENT },
                CONTAINER + "=? AND " + ITEM_TYPE + "<>?",
                new String[] { String.valueOf(folderId), String.valueOf(ITEM_TYPE_FOLDER) }, null, null, null);
        try {
            while (c.moveToNext()) {
                String intentDescription = c.getString(0);
                if (intentDescription == null) {
                    continue;
                }
                try {
                    // The intent column holds Intent URI strings. The component's package is
                    // preferred, then the explicit package. Rows with neither are skipped, and a
                    // malformed URI is logged and skipped.
                    Intent intent = Intent.parseUri(intentDescription, 0);
                    String packageName = intent.getComponent() != null
                            ? intent.getComponent().getPackageName() : intent.getPackage();
                    if (packageName != null) {
                        packageNames.add(packageName);
                    }
                } catch (URISyntaxException e) {
                    Log.w(TAG, "bad intent in folder " + folderId, e);
                }
            }
        } finally {
            c.close();
        }
        return packageNames;
    }

    public void deleteFavoritesItemById(int id) {
        mOpenHelper.getWritableDatabase().delete(TABLE_FAVORITES, "_id=?", new String[] { String.valueOf(id) });
    }

    /**
     * 清空Launcher数据库中的桌面数据
     */
    public void clearLauncherDB() {
        // Only TABLES are cleared, so the desktop policy list survives. Each delete runs on its
        // own, not in one transaction.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        for (String table : TABLES) {
            db.delete(table, null, null);
        }
    }

    public void setFlagEmptyDbCreated() {
        String spKey = LauncherAppState.getSharedPreferencesKey();
        // commit writes synchronously and returns once the flag is stored, unlike apply.
        getContext().getSharedPreferences(spKey, Context.MODE_PRIVATE).edit()
                .putBoolean(EMPTY_DATABASE_CREATED, true).commit();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // This runs once, when launcher.db does not yet exist, and creates all four tables.
            db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (_id INTEGER PRIMARY KEY," + TITLE + " TEXT,"
                    + INTENT + " TEXT," + CONTAINER + " INTEGER," + ITEM_TYPE + " INTEGER);");
            db.execSQL("CREATE TABLE " + BadgeInfoTableMetaData.TABLE_NAME + " (_id INTEGER PRIMARY KEY,"
                    + BadgeInfoTableMetaData.PACKAGENAME + " TEXT," + BadgeInfoTableMetaData.COMPONENTNAME + " TEXT,"
                    + BadgeInfoTableMetaData.BADGENUMBER + " TEXT);");
            db.execSQL("CREATE TABLE " + AppIconTableMetaData.TABLE_NAME + " (_id INTEGER PRIMARY KEY,"
                    + AppIconTableMetaData.PACKAGENAME + " TEXT," + AppIconTableMetaData.COMPONENTNAME + " TEXT,"
                    + AppIconTableMetaData.ICON + " BLOB);");
            db.execSQL("CREATE TABLE " + TABLE_SEC_DESKTOP_POLICY + " (_id INTEGER PRIMARY KEY," + PACKAGE_NAME + " TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

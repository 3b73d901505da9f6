/*
 * Caches the app store list in tbl_storeApp, one row per APPID, holding download, version,
 * install-state and description fields. saveStoreAppList writes a server list inside one DBManager
 * transaction by calling saveStoreApp for each entry. saveStoreApp updates the row when the APPID
 * already exists and inserts it otherwise. Readers build AppEntity objects from a fixed 28-column
 * SELECT, either through the shared getAllStoreApps mapper or through the single-row
 * getStoreAppByAppId. Screenshot URLs are flattened into one semicolon-joined SCREENLIST string on
 * write and split back into a list on read.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.AppEntity;

import java.util.ArrayList;
import java.util.List;

public class DBStoreApp {
    private static final String TABLE_NAME = "tbl_storeApp";

    /**
     * APPID is UNIQUE, so saveStoreApp must update an existing row rather than insert a duplicate;
     * the readers name each column in their SELECT, so column order here does not affect them.
     */
    private static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME
            + "(ID INTEGER PRIMARY KEY , "
            + "APPID TEXT UNIQUE, "
            + "APPCLASSNAME TEXT, "
            + "APPTYPE TEXT, "
            + "NAME TEXT, "
            + "TYPE TEXT, "
            + "ICONURL TEXT, "
            + "DOWNLOADURL TEXT, "
            + "VERSION TEXT, "
            + "NEWVERSION TEXT, "
            + "INSTALLSIZE INTEGER, "
            + "MD5 TEXT, "
            + "SHORTDESCRIPTION TEXT, "
            + "DETAILDESCRIPTION TEXT, "
            + "FEATUREDESCRIPTION TEXT, "
            + "ISRECOMMENTED INTEGER, "
            + "DISPLAYIMAGEURL TEXT, "
            + "ICONCACHEDURL TEXT, "
            + "DOWNLOADCACHEDURL TEXT, "
            + "INSTALLSTATE INTEGER, "
            + "DOWNLOADEDSIZE INTEGER, "
            + "SHORTVERSION INTEGER, "
            + "NEWSHORTVERSION INTEGER, "
            + "RESINNERADDR TEXT, "
            + "RESOUTERADDR TEXT, "
            + "INSTALLTYPE TEXT, "
            + "UPGRADETYPE TEXT, "
            + "SCREENLIST TEXT"
            + ");";

    public static void init(SQLiteDatabase db) {
        // A plain CREATE TABLE without IF NOT EXISTS, so this must run only when the table is
        // absent.
        db.execSQL(CREATE_TABLE);
    }

    public static boolean clearStoreList() {
        // Deletes all rows; true only if at least one existed, so an already empty cache gives
        // false.
        return 0 < DBManager.delete(TABLE_NAME, null, null);
    }
    
    public static boolean clearClassApps(String [] selectionArgs) {
        // selectionArgs must hold the class name for the single placeholder; returns true when at
        // least one app of that class was removed.
        return 0<DBManager.delete(TABLE_NAME, " APPCLASSNAME = ?", selectionArgs);
    }
    
    /**
     * 保存服务返回的应用商店列表
     * @param list 应用商店列表
     */
    public static void saveStoreAppList(List<AppEntity> list) {
        // A null or empty list returns before any transaction starts, leaving the cached rows
        // unchanged.
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            DBManager.beginTransaction();
            for (AppEntity appEntity : list) {
                // saveStoreApp catches its own database errors and returns false, which is ignored
                // here, so one failed row does not stop the loop; an exception raised while
                // building the values, such as from a null entry, escapes saveStoreApp and lands
                // in the catch below.
                DBStoreApp.saveStoreApp(appEntity);
            }
            // Reached only if the whole loop ran without an exception escaping; otherwise the
            // transaction is ended without being marked successful.
            DBManager.setTransactionSuccessful();

        } catch (Exception e) {
            Logger.writeLog("dbase_error", 1, "saveStoreAppList " + e.getMessage());
        } finally {
            // Placed in finally so beginTransaction above is always paired with an end, on success
            // and on failure alike.
            DBManager.endTransaction();
        }

    }

    /**
     * 保存应用商店APP信息到数据库
     * @param app
     * @return 是否保存成功
     */
    public static boolean saveStoreApp(AppEntity app) {
        
        // All values are gathered before the try block, so a null app or a throwing getter
        // propagates to the caller instead of returning false.
        ContentValues settingValues = new ContentValues();

        settingValues.put("APPID", app.getAppId());
        settingValues.put("APPCLASSNAME", app.getAppClassName());
        settingValues.put("APPTYPE", app.getAppType());
        settingValues.put("NAME", app.getName());
        settingValues.put("TYPE", app.getType());
        settingValues.put("ICONURL", app.getIconUrl());
        settingValues.put("DOWNLOADURL", app.getDownLoadUrl());
        settingValues.put("VERSION", app.getVersion());
        settingValues.put("NEWVERSION", app.getNewVersion());
        settingValues.put("INSTALLSIZE", app.getInstallSize());
        settingValues.put("MD5", app.getMd5());
        settingValues.put("SHORTDESCRIPTION", app.getShortDescription());
        settingValues.put("DETAILDESCRIPTION", app.getDetailDescription());
        settingValues.put("FEATUREDESCRIPTION", app.getFeatureDescription());
        // Stored as 1 or 0; the readers treat only 1 as recommended.
        settingValues.put("ISRECOMMENTED", app.isRecommented() ? 1 : 0);
        settingValues.put("DISPLAYIMAGEURL", app.getDispalyImageUrl());
        settingValues.put("ICONCACHEDURL", app.getIconCachedUrl());
        settingValues.put("DOWNLOADCACHEDURL", app.getDownLoadCachedUrl());
        settingValues.put("INSTALLSTATE", app.getInstallState());
        settingValues.put("DOWNLOADEDSIZE", app.getDownloadedSize());
        settingValues.put("SHORTVERSION", app.getShortVersion());
        settingValues.put("NEWSHORTVERSION", app.getNewShortVersion());
        settingValues.put("RESINNERADDR", app.getResInnerAddress());
        settingValues.put("RESOUTERADDR", app.getResOuterAddress());
        settingValues.put("INSTALLTYPE", app.getInstallType());
        settingValues.put("UPGRADETYPE", app.getUpgradeType());

        /*
         * 获取应用截屏列表
         */
        StringBuffer strScreen = new StringBuffer();
        // Each URL is followed by a semicolon, so a list of a.png and b.png becomes a.png;b.png;
        // and a null list becomes the empty string; entries must not contain a semicolon
        // themselves, since the readers split on it.
        List<String> screenList = app.getScreenShotList();
        if (screenList != null) {
            for (String screen : screenList) {
                strScreen.append(screen);
                strScreen.append(";");
            }
        }
        // 保存字段值
        settingValues.put("SCREENLIST", strScreen.toString());

        boolean success = true;
        try {
            // Update when the APPID already has a row and insert otherwise; both the check and the
            // update are keyed on APPID.
            if (isParameterExist(app.getAppId())) {
                // An update counts as success only when it changed at least one row.
                if(0 < DBManager.update(TABLE_NAME, settingValues, "APPID = ? ", new String[]{app.getAppId()})) {
                    success = true;
                } else {
                    success = false;
                };
            } else {
                // An insert counts as success unless DBManager.insert returns -1.
                success = (-1 != DBManager.insert(TABLE_NAME, null, settingValues));
            }
        } catch (Exception e) {
            success = false;
            Logger.writeLog("dbase_error", 1, "save tbl_storeApp error .....");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        }
        return success;
    }

    /**
     * 基于APPID查询是否存在
     * @param name APPID
     * @return 是否存在
     */
    public static boolean isParameterExist(String name) {
        // True when any row has this APPID; the cursor is closed before returning.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE APPID = ?";
        Cursor cursor = DBManager.rawQuery(sql, new String[] { name });
        boolean ret = cursor.moveToFirst();
        cursor.close();
        return ret;
    }

    /**
     * Finds the table's own entry in sqlite_master and matches its CREATE statement text with LIKE
     * against %columnName%, so it gives true when the name appears anywhere in that statement, and
     * SQLite's LIKE ignores ASCII case; errors are logged and give false.
     */
    public static boolean checkColumnExists(String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = DBManager.rawQuery("select * from sqlite_master where name = ? and sql like ?",
                    new String[] { TABLE_NAME, "%" + columnName + "%" });
            if (null != cursor && cursor.moveToFirst()) {
                result = true;
                // Returning inside try still runs the finally block, so the cursor is closed on
                // this path too.
                return result;
            }
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile("error", e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }
    /**
     * 基于APPID查询apps 表
     * @param appid APPID
     * @return 查询到的应用，不存在时为null
     */
    public static AppEntity getStoreAppByAppId(String appid) {
        // The column order of this SELECT fixes positions 0 to 27 read below, so a change to the
        // column list must be matched in the getters.
        String sql = "SELECT ID,APPID,APPCLASSNAME,APPTYPE,NAME,TYPE,ICONURL,DOWNLOADURL,VERSION,NEWVERSION,INSTALLSIZE,MD5,SHORTDESCRIPTION,DETAILDESCRIPTION,FEATUREDESCRIPTION,ISRECOMMENTED,DISPLAYIMAGEURL,ICONCACHEDURL,"
            + "DOWNLOADCACHEDURL,INSTALLSTATE,DOWNLOADEDSIZE,SHORTVERSION,NEWSHORTVERSION,RESINNERADDR,RESOUTERADDR,INSTALLTYPE,UPGRADETYPE,SCREENLIST FROM "+ TABLE_NAME + " WHERE APPID = ?";
        // Stays null when no row matches the APPID.
        AppEntity app = null;
        Cursor cursor = DBManager.rawQuery(sql, new String[]{appid});
        if (cursor.moveToFirst()) {
            app = new AppEntity();
            app.setId(cursor.getLong(0));
            app.setAppId(cursor.getString(1));
            app.setAppClassName(cursor.getString(2));
            app.setAppType(cursor.getString(3));
            app.setName(cursor.getString(4));
            app.setType(cursor.getString(5));
            app.setIconUrl(cursor.getString(6));
            app.setDownLoadUrl(cursor.getString(7));
            app.setVersion(cursor.getString(8));
            app.setNewVersion(cursor.getString(9));
            app.setInstallSize(cursor.getInt(10));
            app.setMd5(cursor.getString(11));
            app.setShortDescription(cursor.getString(12));
            app.setDetailDescription(cursor.getString(13));
            app.setFeatureDescription(cursor.getString(14));
            app.setRecommented(cursor.getInt(15) == 1 ? true : false);
            app.setDispalyImageUrl(cursor.getString(16));
            app.setIconCachedUrl(cursor.getString(17));
            app.setDownLoadCachedUrl(cursor.getString(18));
            app.setInstallState(cursor.getInt(19));
            app.setDownloadedSize(cursor.getInt(20));
            app.setShortVersion(cursor.getInt(21));
            app.setNewShortVersion(cursor.getInt(22));
            app.setResInnerAddress(cursor.getString(23));
            app.setResOuterAddress(cursor.getString(24));
            app.setInstallType(cursor.getString(25));
            app.setUpgradeType(cursor.getString(26));
            String strScreen = cursor.getString(27);
            // An empty or NULL SCREENLIST leaves the entity's screenshot list unset; otherwise
            // split drops the trailing empty piece, so a.png;b.png; reads back as the two entries
            // a.png and b.png.
            if (!TextUtils.isEmpty(strScreen)) {
                String[] strlist = strScreen.split(";");
                List<String> listScreen = new ArrayList<String>();
                for (String screen : strlist) {
                    listScreen.add(screen);
                }
                app.setScreenShotList(listScreen);
            }
        }
        cursor.close();
        return app;
    }

    public static List<AppEntity> getAllStoreAppList() {

        // Same column list and order as getStoreAppByAppId but with no WHERE clause, so the shared
        // mapper reads every cached app.
        String sql = "SELECT ID,APPID,APPCLASSNAME,APPTYPE,NAME,TYPE,ICONURL,DOWNLOADURL,VERSION,NEWVERSION,INSTALLSIZE,MD5,SHORTDESCRIPTION,DETAILDESCRIPTION,FEATUREDESCRIPTION,ISRECOMMENTED,DISPLAYIMAGEURL,ICONCACHEDURL,"
                + "DOWNLOADCACHEDURL,INSTALLSTATE,DOWNLOADEDSIZE,SHORTVERSION,NEWSHORTVERSION,RESINNERADDR,RESOUTERADDR,INSTALLTYPE,UPGRADETYPE,SCREENLIST FROM "+ TABLE_NAME;
        return getAllStoreApps(sql, null);
    }

    /**
     * get list of apps
     * @param sql
     * @param selectionArgs
     * @return list of apps, null on read error
     */
    public static List<AppEntity> getAllStoreApps(String sql,
            String[] selectionArgs) {

        // sql must select the 28 columns in exactly the order the getters below use, since every
        // read is by position; the query runs before the try, so an error opening the cursor
        // reaches the caller, while errors during mapping are caught below.
        Cursor cursor = DBManager.rawQuery(sql, selectionArgs);
        // No matching rows give an empty list; null is returned only when mapping throws.
        List<AppEntity> list = new ArrayList<AppEntity>();
        try {
            // if query find some data
            if (cursor.moveToFirst()) {
                do {
                    AppEntity app = new AppEntity();
                    app.setId(cursor.getLong(0));
                    app.setAppId(cursor.getString(1));
                    app.setAppClassName(cursor.getString(2));
                    app.setAppType(cursor.getString(3));
                    app.setName(cursor.getString(4));
                    app.setType(cursor.getString(5));
                    app.setIconUrl(cursor.getString(6));
                    app.setDownLoadUrl(cursor.getString(7));
                    app.setVersion(cursor.getString(8));
                    app.setNewVersion(cursor.getString(9));
                    app.setInstallSize(cursor.getInt(10));
                    app.setMd5(cursor.getString(11));
                    app.setShortDescription(cursor.getString(12));
                    app.setDetailDescription(cursor.getString(13));
                    app.setFeatureDescription(cursor.getString(14));
                    app.setRecommented(cursor.getInt(15) == 1);
                    app.setDispalyImageUrl(cursor.getString(16));
                    app.setIconCachedUrl(cursor.getString(17));
                    app.setDownLoadCachedUrl(cursor.getString(18));
                    app.setInstallState(cursor.getInt(19));
                    app.setDownloadedSize(cursor.getInt(20));
                    app.setShortVersion(cursor.getInt(21));
                    app.setNewShortVersion(cursor.getInt(22));
                    app.setResInnerAddress(cursor.getString(23));
                    app.setResOuterAddress(cursor.getString(24));
                    app.setInstallType(cursor.getString(25));
                    app.setUpgradeType(cursor.getString(26));
                    /*
                     * screen list
                     */
                    String strScreen = cursor.getString(27);
                    if (!TextUtils.isEmpty(strScreen)) {
                        String[] screenArray = strScreen.split(";");
                        List<String> screenList = new ArrayList<String>();
                        for (String screen : screenArray) {
                            screenList.add(screen);
                        }
                        app.setScreenShotList(screenList);
                    }

                    list.add(app);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Rows already mapped are discarded, so a failure anywhere in the loop turns the whole
            // result into null.
            list = null;
            Logger.writeLog("dbase_error", 1, "query APP from DBStoreApp error.....");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        } finally {
            // Closing in finally means the cursor is released after both a normal return and a
            // mapping failure.
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }


    public static List<AppEntity> getAppsByClass(String[] selectionArgs) {
        // selectionArgs must supply the single APPCLASSNAME bound to the one placeholder; rows go
        // through the same positional mapper as the full list.
        String sql = "SELECT ID,APPID,APPCLASSNAME,APPTYPE,NAME,TYPE,ICONURL,DOWNLOADURL,VERSION,NEWVERSION,INSTALLSIZE,MD5,SHORTDESCRIPTION,DETAILDESCRIPTION,FEATUREDESCRIPTION,ISRECOMMENTED,DISPLAYIMAGEURL,ICONCACHEDURL,"
                + "DOWNLOADCACHEDURL,INSTALLSTATE,DOWNLOADEDSIZE,SHORTVERSION,NEWSHORTVERSION,RESINNERADDR,RESOUTERADDR,INSTALLTYPE,UPGRADETYPE,SCREENLIST FROM "+ TABLE_NAME + " WHERE APPCLASSNAME = ?";
        return getAllStoreApps(sql, selectionArgs);
    }
}

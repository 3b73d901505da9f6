/*
 * Stores VPN tunnel resources in TBL_VPN_APPLIST, with all database work done through the static
 * DBManager helpers. There are two save paths, and both clear the table first and then insert
 * inside one transaction. One takes RemoteApp objects and fills every column; the other takes a
 * name-to-resource-id map and fills only APPNAME and RESOURCEID. The readers look rows up by
 * APPNAME or return all rows as RemoteApp objects. init must have created the table before any of
 * these run.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.RemoteApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * VPN隧道资源列表数据库操作
 *
 * @see RemoteApp
 */
public class DBVpnAppResource {

    /**
     * 创建表TBL_VPN_APPLIST的SQL语句
     */
    private static final String CREATE_TABLE_VPN_APPLIST = "CREATE TABLE TBL_VPN_APPLIST "
                                                               + "("
                                                               + "ID INTEGER PRIMARY KEY , " // 远程连接资源id
                                                               + "RESOURCEID TEXT , " // 资源id
                                                               + "RESOURCEPORT INTEGER , " // 资源端口
                                                               + "APPNAME TEXT , " // 应用名
                                                               + "REMOTENAME TEXT , " // 远程应用名
                                                               + "ICON TEXT" // 应用图标
                                                               + ");";

    /**
     * 创建表
     *
     * @param db 数据库连接
     */
    public static void init(SQLiteDatabase db) {
        // No IF NOT EXISTS, so a second call on the same database throws.
        db.execSQL(CREATE_TABLE_VPN_APPLIST);
    }

    /**
     * 保存vpn应用列表
     *
     * @param applist 要保存的VPN应用列表
     */
    @Deprecated
    public static void saveVpnApplist(List<RemoteApp> applist) {
        // A null or empty list returns without clearing, leaving the previous rows in place.
        if (applist == null || applist.isEmpty()) {
            return;
        }
        try{
            // Clearing happens before and outside the transaction, with errors ignored, so a
            // rolled-back save leaves the table empty.
            clearVpnApplist();
        }catch (Exception e) {
        }
        DBManager.beginTransaction();
        try {
            for (RemoteApp appData : applist) {
                // saveVpnAppdata catches its own insert errors, so a failed row, such as a
                // repeated remote id, is skipped while the others commit. A null element throws
                // before that catch and rolls everything back.
                saveVpnAppdata(appData);
            }
            DBManager.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.writeLog("dbase_error", 5, "exception hanppend at save vpn applist");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        } finally {
            DBManager.endTransaction();
        }
    }

	/**
	 * Each map key becomes APPNAME and its value RESOURCEID. For example, {"mail" -> "r7"} stores
	 * one row from which getResourceId("mail") returns "r7". An empty or null map leaves the table
	 * as it was.
	 */
	public static void saveVpnApplist(Map<String, String> resources) {
		if (resources == null || resources.isEmpty()) {
			return;
		}
		try {
			clearVpnApplist();
		} catch (Exception e) {
		}
		DBManager.beginTransaction();
		try {
			Set<Map.Entry<String, String>> entrySet = resources.entrySet();
			Iterator<Map.Entry<String, String>> it = entrySet.iterator();
			Map.Entry<String, String> entry = null;
			while (it.hasNext()) {
				entry = it.next();
				// The result of each insert is ignored, as in the list version.
				saveVpnAppdata(entry.getKey(), entry.getValue());
			}

			DBManager.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 5,
					"exception hanppend at save vpn applist");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		} finally {
			DBManager.endTransaction();
		}
	}

    /**
     * 获取vpn资源的id通过资源名称
     *
     * @param resName 资源的名称
     * @return rt 资源id
     */
    public static String getResourceId(String resName) {
        // Only the first row with that APPNAME is used, though the column is not unique. Returns
        // null when nothing matches or reading fails; the finally block closes the cursor even on
        // the early return.
        String sql = "SELECT ID, RESOURCEID, APPNAME FROM TBL_VPN_APPLIST "
                     + "WHERE APPNAME = ? ";
        Cursor cursor = DBManager.rawQuery(sql, new String[]{resName});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(1); // 保存RESOURCEID
        } catch (Exception e) {
            Logger.writeLog("dbase_error",
                5,
                "exception hanppend at get vpn app resource");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * 通过应用名称或获取远程连接
     *
     * @param resourceName 远程连接名
     * @return 获取到的资源。错误返回null
     * @see RemoteApp
     */
    @Deprecated
    public static RemoteApp getResourceByName(String resourceName) {
        String sql = "SELECT ID, RESOURCEID, RESOURCEPORT, APPNAME, REMOTENAME, ICON "
                       + "FROM TBL_VPN_APPLIST WHERE APPNAME = ?";
        Cursor cursor = DBManager.rawQuery(sql, new String[]{resourceName});

        // If an exception occurs after appData is created, the partly filled object is still
        // returned, not null.
        RemoteApp appData = null;
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            appData = new RemoteApp();
            appData.setRemoteId(cursor.getInt(0));
            appData.setResourceId(cursor.getString(1));
            appData.setResourcePort(cursor.getInt(2));
            appData.setAppName(cursor.getString(3));
            appData.setAppRemoteName(cursor.getString(4));
            appData.setImagePath(cursor.getString(5));
        } catch (Exception e) {
            Logger.writeLog("dbase_error",
                5,
                "exception hanppend at get vpn app resource");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        } finally {
            cursor.close();
        }
        return appData;
    }

    /**
     * 获取vpn应用列表
     */
    public static List<RemoteApp> getVpnApplist() {
        String sql = "SELECT ID, RESOURCEID, RESOURCEPORT, APPNAME, REMOTENAME, ICON "
                       + "FROM TBL_VPN_APPLIST ";
        Cursor cursor = DBManager.rawQuery(sql, null);
        // Returns an empty list, never null, when there are no rows or the first read fails.
        List<RemoteApp> appList = new ArrayList<RemoteApp>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    RemoteApp appData = new RemoteApp();
                    appData.setRemoteId(cursor.getInt(0));
                    appData.setResourceId(cursor.getString(1));
                    appData.setResourcePort(cursor.getInt(2));
                    appData.setAppName(cursor.getString(3));
                    appData.setAppRemoteName(cursor.getString(4));
                    appData.setImagePath(cursor.getString(5));
                    appList.add(appData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.writeLog("dbase_error",
                5,
                "exception hanppend at get vpn applist");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        } finally {
            cursor.close();
        }
        return appList;
    }

    /**
     * 清空vpn应用列表
     */
    public static boolean clearVpnApplist() {
        // Returns false when the table was already empty.
        return 0L < DBManager.delete("TBL_VPN_APPLIST", null, null);
    }

	/**
	 * ID is left out, so SQLite assigns one because the column is INTEGER PRIMARY KEY.
	 * RESOURCEPORT, REMOTENAME and ICON stay null.
	 */
	private static boolean saveVpnAppdata(String resName, String resId) {
		ContentValues content = new ContentValues();
		content.put("APPNAME", resName);
		content.put("RESOURCEID", resId);
		boolean rt = true;
		try {
			if (-1L == DBManager.insert("TBL_VPN_APPLIST", null, content)) {
				rt = false;
			}
		} catch (Exception e) {
            rt = false;
            Logger.writeLog("dbase_error", 5, "saveVpnAppdata error");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        }
        return rt;
    }

    /**
     * 向VPN应用表内插入一条数据
     *
     * @param appData 待插入的数据
     */
    private static boolean saveVpnAppdata(RemoteApp appData) {
        ContentValues content = new ContentValues();
        // The remote id is written as the primary key, so a duplicate id makes this insert fail
        // and return false.
        content.put("ID", appData.getRemoteId());
        content.put("RESOURCEID", appData.getResourceId());
        content.put("RESOURCEPORT", appData.getResourcePort());
        content.put("APPNAME", appData.getAppName());
        content.put("REMOTENAME", appData.getAppRemoteName());
        content.put("ICON", appData.getImagePath());
        boolean rt = true;
        try {
            if (-1L == DBManager.insert("TBL_VPN_APPLIST", null, content)) {
                rt = false;
            }
        } catch (Exception e) {
            rt = false;
            Logger.writeLog("dbase_error", 5, "saveVpnAppdata error");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        }
        return rt;
    }
}

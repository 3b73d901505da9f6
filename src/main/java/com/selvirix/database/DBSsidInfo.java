/*
 * Keeps one row per WLAN SSID in TBL_WLAN_USER_INFO, holding its encryption type and key, hidden
 * flag, an optional user name and password, and a failure counter. All reads and writes go through
 * static DBManager calls once init has created the table on the given database. Saves look the
 * SSID up first to choose between an update and an insert. They also stamp INFO_INDEX with one
 * more than the current maximum, so the list readers, which sort by INFO_INDEX descending, return
 * the most recently saved SSIDs first. PASSWORD is encrypted with EncryptUtils on write and
 * decrypted on read, while ENCRYPTION is stored and returned as given.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selvirix.auth.wlan.SsidConfigInfo;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.CacheWlanInfo;

import java.util.ArrayList;
import java.util.List;

/**
* @ClassName: DBSsidInfo
* @Description: 操作WLAN SSID相关的数据
*/
public class DBSsidInfo {
    /**
     * SSID is UNIQUE, which is why the save methods check for an existing row and update it rather
     * than insert a second one; INFO_INDEX is NOT NULL, so every insert path must supply it.
     */
    private static final String CREATE_TABLE_SSID_INFO = "CREATE TABLE "
            + "TBL_WLAN_USER_INFO(ID INTEGER PRIMARY KEY, SSID TEXT UNIQUE, "
            + "ENCRY_TYPE INTEGER, "
            + "ENCRYPTION TEXT, " + "ISHIDEN INTEGER DEFAULT 0, "
            + "USERNAME TEXT, " + "PASSWORD TEXT, "
            + "ERRORCOUNT INTEGER DEFAULT 0, " + "INFO_INDEX INTEGER NOT NULL"
            + ");";
    
    private static final int Max_WlanInfo_Count = 100;

    /**
     * 创建WLAN Info表
     * @param db
     * @return: void
     */
    public static void init(SQLiteDatabase db) {
        // A plain CREATE TABLE without IF NOT EXISTS, so this must run only when the table does
        // not exist yet.
        db.execSQL(CREATE_TABLE_SSID_INFO);

    }

    /**
     *
     * @Title: saveConnectedSsidConfig 
     * @Description: 保存连接的SSID信息
     * @param conf  SsidConfigInfo
     * @return: long
     */
    public static long saveConnectedSsidConfig(SsidConfigInfo conf) {
        // USERNAME and PASSWORD are left out of these values, so updating an existing SSID keeps
        // its stored credentials while a fresh insert leaves them empty; the error counter is
        // reset to 0 on every save.
        ContentValues content = new ContentValues();
        content.put("SSID", conf.getSsidName());
        content.put("ENCRY_TYPE", conf.getSsidType());
        content.put("ENCRYPTION", conf.getSsidPwd());
        content.put("ISHIDEN", conf.isHidden());
        // Stamping max+1 moves this SSID to the front of the newest-first lists: with indexes 3
        // and 7 stored, this row gets 8, whether it is new or already held 7.
        content.put("INFO_INDEX", getMaxWlanIndex() + 1);
        content.put("ERRORCOUNT", 0);

        long l;
        try {
            // The existence check and the write are separate statements; the check only decides
            // which of the two writes runs.
            if (isWlanSsidExist(conf.getSsidName())) {
                l = DBManager.update("TBL_WLAN_USER_INFO", content, "SSID=?",
                        new String[] { conf.getSsidName() });
            } else {
                l = DBManager.insert("TBL_WLAN_USER_INFO", null, content);
            }
        } catch (Exception e) {
            Logger.writeLog("dbase_error", 1,
                    "saveConnectedSsidConfig " + e.getMessage());
            CommonUtils.saveExceptionToFile("dbase_error", e);
            // -1 tells the caller the save failed; otherwise the result is whatever
            // DBManager.update or DBManager.insert returned.
            l = -1;
        }
        return l;
    }

    /**
     * @Title: updateWlanUser 
     * @Description: 更新WLAN的认证信息
     * @param ssid
     * @param username
     * @param pwd
     * @return: long
     */
    public static long updateWlanUser(String ssid, String username, String pwd) {
        // The password is encrypted here, before the try block, so an exception thrown by
        // EncryptUtils reaches the caller instead of becoming -1.
        ContentValues content = new ContentValues();
        content.put("USERNAME", username);
        content.put("PASSWORD", encryptePwd(pwd));

        // Stays -1 when the SSID has no row, so credentials are never written for an unknown
        // network; the row must first be created by one of the save methods.
        long rt = -1;
        try {
            if (isWlanSsidExist(ssid)) {
                rt = DBManager.update("TBL_WLAN_USER_INFO", content, "SSID=?", new String[]{ssid});
            } else {
                Logger.writeLog("dbase_error", 1, "updateWlanUser ssid not found");
            }
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile("dbase_error", e);
            rt = -1;
        }
        return rt;

    }

    /**
     *
     * @Title: clearWlanUser 
     * @Description: 清除WLAN的认证信息
     * @param ssid
     * @return: long
     */
    public static long clearWlanUser(String ssid) {
        // Empty strings pass through encryptePwd unchanged, so both columns end up holding empty
        // text rather than NULL.
        return updateWlanUser(ssid, "", "");
    }

    
    /**
     * @Title: saveWlanInfo 
     * @Description: 保存WLAN的连接信息
     * @param info
     * @return: long
     */
    public static long saveWlanInfo(CacheWlanInfo info) {

        // Unlike saveConnectedSsidConfig, this keeps the error count carried by the CacheWlanInfo,
        // and it too leaves USERNAME and PASSWORD untouched.
        ContentValues content = new ContentValues();
        content.put("SSID", info.getSsid());
        content.put("ENCRY_TYPE", info.getEncryptType());
        content.put("ENCRYPTION", info.getEncryptPwd());
        content.put("ISHIDEN", info.isHidden());
        content.put("ERRORCOUNT", info.getErrorCount());
        content.put("INFO_INDEX", getMaxWlanIndex() + 1);

        long l;
        try {
            if (isWlanSsidExist(info.getSsid())) {
                l = DBManager.update("TBL_WLAN_USER_INFO", content, "SSID=?",
                        new String[] { info.getSsid() });
            } else {
                l = DBManager.insert("TBL_WLAN_USER_INFO", null, content);
            }
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile("dbase_error", e);
            l = -1;
        }
        return l;
    }

    /**
     * @Title: updateWlanInfoErrorTimes
     * @Description: 更新WLAN的错误次数
     * @param ssid
     * @param times
     * @return: long
     */
    public static long updateWlanInfoErrorTimes(String ssid, int times) {
        ContentValues content = new ContentValues();
        // SSID is written back with the same value it is matched on, so the key stays the same and
        // only ERRORCOUNT changes.
        content.put("SSID", ssid);
        content.put("ERRORCOUNT", times);

        long rt;
        try {
            // There is no existence check: for an unknown SSID the update matches no rows and
            // nothing is stored.
            rt = DBManager.update("TBL_WLAN_USER_INFO", content, "SSID=?",
                    new String[] { ssid });
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile("dbase_error", e);
            rt = -1;
        }
        return rt;

    }

    /**
     * 
     * @Title: getWlanInfoBySsid 
     * @Description: 通过SSID获取WLAN的信息
     * @param ssid
     * @return CacheWlanInfo
     */
    public static CacheWlanInfo getWlanInfoBySsid(String ssid) {
        String sql = "SELECT "
                + "ENCRY_TYPE, ENCRYPTION, ISHIDEN, USERNAME, PASSWORD, ERRORCOUNT "
                + " FROM TBL_WLAN_USER_INFO " + " WHERE SSID = ?";

        // Stays null both when no row matches and when the query throws a RuntimeException, so
        // callers cannot tell the two cases apart.
        CacheWlanInfo info = null;
        try {
            Cursor cursor = DBManager.rawQuery(sql, new String[] { ssid });
            if (cursor.moveToFirst()) {
                info = new CacheWlanInfo();
                info.setSsid(ssid);
                info.setEncryptType(cursor.getInt(0));
                info.setEncryptPwd(cursor.getString(1));
                // ISHIDEN is read back as an integer, and only the value 1 counts as hidden.
                info.setHidden(cursor.getInt(2) == 1);
                info.setUserName(cursor.getString(3));
                // Only PASSWORD is decrypted; ENCRYPTION is returned exactly as it was saved.
                info.setPassword(decryptePwd(cursor.getString(4)));
                info.setErrorCount(cursor.getInt(5));
            }
            cursor.close();
        } catch (RuntimeException e) {
            Logger.writeLog("dbase_error", 1, "getWlanInfoBySsid " + e.getMessage());
            info = null;
        }
        return info;
    };

    /**
     * @Title: getWlanInfo 
     * @Description: 按索引倒序获取最多count条WLAN信息
     * @param count
     * @return List<CacheWlanInfo>
     */
    public static List<CacheWlanInfo> getWlanInfo(int count) {
        // Newest first by INFO_INDEX, at most count rows, with count bound as a string parameter
        // for LIMIT; an empty table gives an empty list, never null.
        String sql = "SELECT"
                + " SSID, ENCRY_TYPE, ENCRYPTION, ISHIDEN, USERNAME, PASSWORD, ERRORCOUNT "
                + " FROM TBL_WLAN_USER_INFO ORDER BY INFO_INDEX DESC LIMIT ?";

        Cursor cursor = DBManager.rawQuery(sql,
                new String[] { String.valueOf(count) });

        List<CacheWlanInfo> infoList = new ArrayList<CacheWlanInfo>();
        if (cursor.moveToFirst()) {
            do {
                CacheWlanInfo info = new CacheWlanInfo();
                info.setSsid(cursor.getString(0));
                info.setEncryptType(cursor.getInt(1));
                info.setEncryptPwd(cursor.getString(2));
                info.setHidden(cursor.getInt(3) == 1);
                info.setUserName(cursor.getString(4));
                info.setPassword(decryptePwd(cursor.getString(5)));
                info.setErrorCount(cursor.getInt(6));
                infoList.add(info);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return infoList;
    }

    /**
     * @Title: getWlanSsidList 
     * @Description: 按索引倒序获取最多count个WLAN的SSID
     * @param count
     * @return List<String>
     */
    public static List<String> getWlanSsidList(int count) {
        // Same ordering and limit as getWlanInfo but with the SSID column only; for example, count
        // 2 with indexes 5, 8 and 9 returns the SSIDs saved at 9 and then 8.
        String sql = "SELECT"
                + " SSID FROM TBL_WLAN_USER_INFO ORDER BY INFO_INDEX DESC LIMIT ?";

        Cursor cursor = DBManager.rawQuery(sql,
                new String[] { String.valueOf(count) });

        List<String> ssidList = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                ssidList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ssidList;
    };
    
    /**
     * @Title: getWlanInfoList 
     * @Description: 按索引倒序获取最多count个WLAN的SSID及加密类型
     * @param count
     * @return List<CacheWlanInfo>
     */
    public static List<CacheWlanInfo> getWlanInfoList(int count) {
        String sql = "SELECT"
                + " SSID, ENCRY_TYPE FROM TBL_WLAN_USER_INFO ORDER BY INFO_INDEX DESC LIMIT ?";

        Cursor cursor = DBManager.rawQuery(sql,
                new String[] { String.valueOf(count) });

        List<CacheWlanInfo> ssidList = new ArrayList<CacheWlanInfo>();
        if (cursor.moveToFirst()) {
            do {
                CacheWlanInfo cacheWlanInfo = new CacheWlanInfo();
                cacheWlanInfo.setSsid(cursor.getString(0));
                // ENCRY_TYPE is read as text and parsed, so it must hold integer text here:
                // Integer.valueOf throws NumberFormatException otherwise, and nothing in this
                // method catches it.
                cacheWlanInfo.setEncryptType(Integer.valueOf(cursor.getString(1)));
                ssidList.add(cacheWlanInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ssidList;
    }

    /**
     * 
     * @Title: deleteWlanInfoBySsid 
     * @Description: 删除指定SSID的WLAN信息
     * @param ssid
     * @return boolean
     */
    public static boolean deleteWlanInfoBySsid(String ssid) {
        // True only when at least one row was deleted; an SSID that was never saved gives false.
        return 0 < DBManager.delete("TBL_WLAN_USER_INFO", "SSID=?",
                new String[] { ssid });
    };

    /**
     * 
     * @Title: isWlanSsidExist 
     * @Description: 是否已经存在WLAN的信息
     * @param ssid
     * @return boolean
     */
    private static boolean isWlanSsidExist(String ssid) {
        // Used by the save and update methods to choose between update and insert; true as soon as
        // one row matches.
        String sql = "SELECT * FROM TBL_WLAN_USER_INFO "
                + " WHERE SSID = ?";

        Cursor cursor = DBManager.rawQuery(sql, new String[] { ssid });
        boolean ret = cursor.moveToFirst();
        cursor.close();
        return ret;

    }

    /**
     * @Title: getMaxWlanIndex 
     * @Description: 获取最大的索引号
     * @return int
     */
    private static int getMaxWlanIndex() {
        // An aggregate query without GROUP BY always returns one row, so moveToFirst succeeds; the
        // value read becomes the base for the next INFO_INDEX stamp (index + 1).
        Cursor cursor = DBManager.rawQuery(
                "SELECT MAX(INFO_INDEX) FROM TBL_WLAN_USER_INFO", null);
        int index = 0;
        if (cursor.moveToFirst()) {
            index = cursor.getInt(0);
        }

        cursor.close();
        return index;
    };


    private static int getWlanInfoCount() {
        Cursor curosr = DBManager.rawQuery("SELECT COUNT(*) FROM TBL_WLAN_USER_INFO", null);
        int ret = curosr.getCount();
        curosr.close();
        return ret;
    }
    
    
    public static void clearWlanInfo() {
    }
    
    public static boolean clearSsidInfo() {
        // Deletes every row; returns true only if the table held at least one.
        return 0 < DBManager.delete("TBL_WLAN_USER_INFO", null, null);
    }
    
    /**
     * @Title: encryptePwd 
     * @Description: 敏感信息加密操作
     * @param pwd
     * @return String
     */
    private static String encryptePwd(String pwd) {
        // Null or empty input is returned as is, which is how clearWlanUser stores empty
        // credentials without running them through EncryptUtils.
        if(!TextUtils.isEmpty(pwd)) {
            return EncryptUtils.encryptDataWithOld(pwd); 
        }
        return pwd;
    }
    
    /**
     * @Title: decryptePwd 
     * @Description: 加密敏感信息解密操作
     * @param pwd
     * @return String
     */
    private static String decryptePwd(String pwd) {
        // Mirrors encryptePwd: null or empty values are returned untouched, so rows with no
        // password, or with a cleared one, read back without a decrypt call.
        if(!TextUtils.isEmpty(pwd)) {
            return EncryptUtils.decryptDataWithOld(pwd); 
        }
        return pwd;
    }
}

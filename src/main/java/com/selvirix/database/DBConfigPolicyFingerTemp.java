/*
 * Stores fingerprint settings per configuration policy in one SQLite table, each row pairing a
 * CONFIGPOLICYID with PASSWORDPOLICYFINGER and LIMITPOLICYFINGER text. init builds the table from
 * the given SQLiteDatabase, and every later read and write goes through static DBManager calls.
 * saveConfigPolicyInSceneList replaces the table's contents with a list. The getters turn rows
 * back into ConfigPolicyInSceneEntity objects, and update and delete pick rows by CONFIGPOLICYID.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.ConfigPolicyInSceneEntity;

import java.util.ArrayList;
import java.util.List;

public class DBConfigPolicyFingerTemp {
    private static final String TABLE_NAME = "tbl_finger_config_policy_temp";

    /**
     * _ID is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out. Nothing makes
     * CONFIGPOLICYID unique, so several rows may share one.
     */
    private static final String TABLE_CREATE = "CREATE TABLE "
            + TABLE_NAME
            + "( _ID INTEGER PRIMARY KEY , "
            + "CONFIGPOLICYID TEXT , " + "PASSWORDPOLICYFINGER TEXT , LIMITPOLICYFINGER TEXT);";

    public static void init(SQLiteDatabase db) {
        // Without IF NOT EXISTS this throws if the table already exists, so it must run only where
        // the schema is first created.
        db.execSQL(TABLE_CREATE);
    }

    public static void clear() {
        // No where clause is given, so the delete covers every row.
        DBManager.delete(TABLE_NAME, null, null);
    }

    /**
     * 功能描述：获取配置策略的配置参数列表
     */
    public static List<ConfigPolicyInSceneEntity> getConfigPolicyInSceneList() {
        // _ID order follows the order in which SQLite numbered the rows, which normally matches
        // insertion order, so a saved list reads back in the order it was given.
        String sql = "SELECT _ID,CONFIGPOLICYID,PASSWORDPOLICYFINGER,LIMITPOLICYFINGER FROM "
                + TABLE_NAME + " ORDER BY _ID ASC";
        Cursor cursor = DBManager.rawQuery(sql, null);
        List<ConfigPolicyInSceneEntity> configPolicyInSceneList = new ArrayList<ConfigPolicyInSceneEntity>();
        try {
            if (cursor.moveToFirst()) {
                int idxConfigPolicyId = cursor.getColumnIndex("CONFIGPOLICYID");
                int idxPasswordFinger = cursor.getColumnIndex("PASSWORDPOLICYFINGER");
                int idxLimitPolicyFinger = cursor.getColumnIndex("LIMITPOLICYFINGER");
                do {
                    String configPolicyId = cursor.getString(idxConfigPolicyId);
                    String passwordPolicyFinger = cursor.getString(idxPasswordFinger);
                    String limitPolicyFinger = cursor.getString(idxLimitPolicyFinger);
                    ConfigPolicyInSceneEntity configPolicyInSceneEntity = new ConfigPolicyInSceneEntity();
                    configPolicyInSceneEntity.setConfigPolicyId(configPolicyId);
                    configPolicyInSceneEntity.setLimitPolicyFinger(limitPolicyFinger);
                    configPolicyInSceneEntity.setPasswordPolicyFinger(passwordPolicyFinger);
                    configPolicyInSceneList.add(configPolicyInSceneEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Rows read before the exception stay in the list, so the caller may get a partial
            // list instead of an error.
            Logger.writeLog("dbase_error", 1, "DBConfigPolicyFingerTemp getConfigPolicyInSceneList exception：" + e.getMessage());
        } finally {
            cursor.close();
        }
        return configPolicyInSceneList;
    }

    /**
     * 功能描述：获取场景配置策略实体
     *
     * @param configid
     */
    public static ConfigPolicyInSceneEntity getConfigPolicyInSceneEntity(String configid) {
        // The caller never gets null: with no matching row, this newly constructed entity is
        // returned without any setter called.
        ConfigPolicyInSceneEntity configPolicyInSceneEntity = new ConfigPolicyInSceneEntity();
        String sql = "SELECT _ID,CONFIGPOLICYID,PASSWORDPOLICYFINGER,LIMITPOLICYFINGER FROM "
                + TABLE_NAME + " WHERE CONFIGPOLICYID = ?";
        Cursor cursor = DBManager.rawQuery(sql, new String[]{configid});
        if (cursor.moveToFirst()) {
            configPolicyInSceneEntity = new ConfigPolicyInSceneEntity();
            // Positions 1 to 3 follow the SELECT column order. When several rows share the ID,
            // only the first one returned is used.
            configPolicyInSceneEntity.setConfigPolicyId(cursor.getString(1));
            configPolicyInSceneEntity.setPasswordPolicyFinger(cursor
                    .getString(2));
            configPolicyInSceneEntity.setLimitPolicyFinger(cursor.getString(3));
        }
        cursor.close();
        return configPolicyInSceneEntity;
    }

    /**
     * 功能描述：保存配置策略的配置参数列表
     *
     * @param configPolicyInSceneList
     */
    public static void saveConfigPolicyInSceneList(
            List<ConfigPolicyInSceneEntity> configPolicyInSceneList) {
        try {
            // Clearing happens before the empty check, so a null or empty list wipes the table. If
            // an insert throws part way, earlier rows stay and the error is only logged.
            clear();
            if (configPolicyInSceneList == null || configPolicyInSceneList.size() == 0) {
                return;
            }
            for (ConfigPolicyInSceneEntity configPolicyInSceneEntity : configPolicyInSceneList) {
                saveConfigPolicyEntityInScene(configPolicyInSceneEntity.getConfigPolicyId(),
                        configPolicyInSceneEntity.getPasswordPolicyFinger(),
                        configPolicyInSceneEntity.getLimitPolicyFinger());
            }
        } catch (Exception e) {
            Logger.writeLog("dbase_error", 1, "DBConfigPolicyFingerTemp saveConfigPolicyListFinger exception：" + e.getMessage());
        }
    }


    /**
     * 功能描述：保存场景配置策略的配置参数实体
     */
    private static boolean saveConfigPolicyEntityInScene(
            String configPolicyId, String passwordFinger, String limitPolicyFinger) {
        ContentValues content = new ContentValues();
        content.put("CONFIGPOLICYID", configPolicyId);
        content.put("PASSWORDPOLICYFINGER", passwordFinger);
        content.put("LIMITPOLICYFINGER", limitPolicyFinger);
        return (-1 == DBManager.insert(TABLE_NAME, null, content) ? false
                : true);
    }

    /**
     * 功能描述：更新记录
     *
     * @param configPolicyInSceneEntity
     */
    public static void updateConfigPolicyEntityInScene(
            ConfigPolicyInSceneEntity configPolicyInSceneEntity) {
        if (configPolicyInSceneEntity == null) {
            return;
        }
        ContentValues content = new ContentValues();
        // Only the two policy columns are written. Every row with the entity's CONFIGPOLICYID
        // changes, and no row is added when none matches.
        content.put("PASSWORDPOLICYFINGER",
                configPolicyInSceneEntity.getPasswordPolicyFinger());
        content.put("LIMITPOLICYFINGER",
                configPolicyInSceneEntity.getLimitPolicyFinger());
        DBManager.update(
                TABLE_NAME,
                content,
                "CONFIGPOLICYID = ?",
                new String[]{configPolicyInSceneEntity
                        .getConfigPolicyId()});
    }

    /**
     * 功能描述：通过ID删除记录
     *
     * @param configPolicyId
     */
    public static boolean deleteConfigPolicyEntityInSceneEntityByid(
            String configPolicyId) {
        // String.valueOf turns a null ID into the text "null", so only rows holding that literal
        // text would be deleted.
        return deleteConfigPolicyEntityInSceneEntity("CONFIGPOLICYID=?",
                new String[]{String.valueOf(configPolicyId)});
    }

    /**
     * 功能描述：删除记录
     *
     * @param whereClause
     * @param whereArgs
     */
    private static boolean deleteConfigPolicyEntityInSceneEntity(
            String whereClause, String[] whereArgs) {
        boolean bResult = false;
        try {
            // The result is true only when at least one row is deleted. A RuntimeException is
            // swallowed and reported as false.
            bResult = (0 < DBManager.delete(TABLE_NAME, whereClause, whereArgs) ? true
                    : false);
        } catch (RuntimeException e) {

        }
        return bResult;
    }
}

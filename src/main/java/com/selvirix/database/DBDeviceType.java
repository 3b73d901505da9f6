/*
 * Keeps device types in one SQLite table through DBManager, with a SELECTED column marking the
 * current choice. Callers create the table with init, save entries keyed by their STR_VALUE text,
 * and read or switch the selected entry. Single-row reads go through getDeviceTypeByParam, which
 * returns only the first matching row. All writes except insert and delete go through
 * updateDeviceTypeSelected, which rewrites the four data columns of one row by _ID.
 * setDeviceTypeSelected clears the previously selected row whenever it marks a different one.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.DeviceTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * device type table
 *
 */
public class DBDeviceType {
    private static final String TABLE_NAME = "TBL_DEVICE_TYPE";

    /**
     * _ID is INTEGER PRIMARY KEY, so SQLite assigns it on insert; STR_VALUE carries no unique
     * constraint, so one row per value depends on saveDeviceType looking the value up before
     * inserting.
     */
    private static final String CREATE_TABLE_DEVICE_TYPE = "CREATE TABLE "
                                                           + TABLE_NAME
                                                           + "( _ID INTEGER PRIMARY KEY , STR_VALUE TEXT , DISNAME_CH TEXT , DISNAME_EN TEXT , SELECTED INTEGER );";

    /**
     * The statement has no IF NOT EXISTS, so running it on a database that already has the table
     * makes execSQL throw.
     */
    public static void init(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_DEVICE_TYPE);
    }

    public static void clear() {
        // A null where clause deletes every row, including the selected one.
        DBManager.delete(TABLE_NAME, null, null);
    }
    
    public static void clearSelectType() {
        // Only the first row with SELECTED = 1 is cleared; when none is selected nothing is
        // written.
        DeviceTypeEntity deviceType = getSelectedTypeEntity();
        if (deviceType != null) {
        
        deviceType.setSelected(false);
        updateDeviceTypeSelected(deviceType.getId(), deviceType);
        }
    }

    public static boolean saveDeviceType(DeviceTypeEntity deviceType) {
        boolean ret = false;
        if (null != deviceType) {
            // An existing row with the same value is rewritten in place by its _ID, and the
            // incoming entity first takes the stored SELECTED flag, so resaving names never
            // changes the selection.
            DeviceTypeEntity entity = getDeviceTypeByParam("STR_VALUE = ?",
                                                           new String[] { deviceType.getValue() });
            if (null != entity) {
                deviceType.setSelected(entity.getSelected());
                ret = updateDeviceTypeSelected(entity.getId(), deviceType);
            }else {
                ContentValues cv = new ContentValues();
                cv.put("STR_VALUE", deviceType.getValue());
                cv.put("DISNAME_CH", deviceType.getTypeDishCh());
                cv.put("DISNAME_EN", deviceType.getTypeDisEn());
                cv.put("SELECTED", deviceType.getSelected() ? 1 : 0);
                // A result of -1 counts as failure; any other row id counts as success.
                ret = (-1 == DBManager.insert(TABLE_NAME, null, cv)) ? false : true;
            }
        }
        return ret;
    }

    public static String getSelectedTypeValue() {
        // Callers get an empty string, not null, when no row is selected.
        String typeValue = "";

        DeviceTypeEntity entity = getDeviceTypeByParam("SELECTED = ?",
                                                       new String[] { String.valueOf(1) });
        if (null != entity) {
            typeValue = entity.getValue();
        }
        return typeValue;
    }

    public static DeviceTypeEntity getSelectedTypeEntity() {
        return DBDeviceType.getDeviceTypeByParam("SELECTED = ?",
                                                 new String[] { String.valueOf(1) });
    }

    public static void setDeviceTypeSelected(String typeValue) {
        DeviceTypeEntity entity = getDeviceTypeByParam("STR_VALUE = ?",
                                                       new String[] { typeValue });
        if (null != entity) {
            DeviceTypeEntity entityOld = DBDeviceType.getDeviceTypeByParam("SELECTED = ?",
                                                                           new String[] { String.valueOf(1) });
            
            // Nothing is written when typeValue matches no row or its row is already selected.
            if (entityOld == null || entityOld.getId() != entity.getId()) {
                
                // Example: with A selected and B not, calling with B's value writes B as 1 first,
                // then A as 0, leaving exactly one selected row.
                if (entityOld != null && entityOld.getId() != entity.getId()) {
                    entity.setSelected(true);
                    entityOld.setSelected(false);
                    updateDeviceTypeSelected(entity.getId(), entity);
                    updateDeviceTypeSelected(entityOld.getId(), entityOld);
                } else if (entityOld == null){
                    entity.setSelected(true);
                    updateDeviceTypeSelected(entity.getId(), entity);
                }
            }
        }

    }

    private static boolean updateDeviceTypeSelected(int id, DeviceTypeEntity entity) {
        boolean ret = false;
        if (null != entity) {
            ContentValues cv = new ContentValues();
            cv.put("STR_VALUE", entity.getValue());
            cv.put("DISNAME_CH", entity.getTypeDishCh());
            cv.put("DISNAME_EN", entity.getTypeDisEn());
            cv.put("SELECTED", entity.getSelected() ? 1 : 0);
            // Only -1 counts as failure, so an update matching no _ID, which changes zero rows,
            // still returns true.
            ret = (-1 == DBManager.update(TABLE_NAME,
                                          cv,
                                          "_ID = ?",
                                          new String[] { String.valueOf(id) })) ? false : true;
        }
        return ret;
    }

    /**
     * key is appended as raw SQL after WHERE, so it must be a fixed clause whose ? placeholders
     * are bound from values in order; only the first result row is read, and null is returned when
     * none match.
     */
    private static DeviceTypeEntity getDeviceTypeByParam(String key, String values[]) {
        DeviceTypeEntity entity = null;
        String sql = "SELECT _ID,STR_VALUE,DISNAME_CH,DISNAME_EN,SELECTED FROM " + TABLE_NAME
                     + " WHERE " + key;
        Cursor cur = DBManager.rawQuery(sql, values);
        if (cur.moveToFirst()) {
            entity = new DeviceTypeEntity();
            entity.setId(cur.getInt(0));
            entity.setValue(cur.getString(1));
            entity.setTypeDisCh(cur.getString(2));
            entity.setTypeDisEn(cur.getString(3));
            // Only a stored 1 maps to true; 0 or any other integer maps to false.
            entity.setSelected((cur.getInt(4)) == 1 ? true : false);
        }
        cur.close();
        return entity;
    }

    public static List<DeviceTypeEntity> getAllDeviceTypes() {
        List<DeviceTypeEntity> listTypes = new ArrayList<DeviceTypeEntity>();
        DeviceTypeEntity entity = null;
        String sql = "SELECT _ID,STR_VALUE,DISNAME_CH,DISNAME_EN,SELECTED FROM " + TABLE_NAME;
        Cursor cur = null;
        // On any exception the error is logged and saved, and the list is returned with whatever
        // rows were read before the failure; finally closes the cursor in every case.
        try {
            cur = DBManager.rawQuery(sql, null);

            if (cur.moveToFirst()) {
                do {
                    entity = new DeviceTypeEntity();
                    entity.setId(cur.getInt(0));
                    entity.setValue(cur.getString(1));
                    entity.setTypeDisCh(cur.getString(2));
                    entity.setTypeDisEn(cur.getString(3));
                    entity.setSelected((cur.getInt(4)) == 1 ? true : false);
                    listTypes.add(entity);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            Logger.writeLog("dbase_error",
                            1,
                            "query devicetype error " + e.getMessage());
            CommonUtils.saveExceptionToFile("dbase_error", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return listTypes;
    }

    /**
     * Returns the first row whose STR_VALUE equals value, or null when there is none.
     */
    public static DeviceTypeEntity getDeviceTypeByValue(String value) {
        return DBDeviceType.getDeviceTypeByParam("STR_VALUE = ?", new String[] { value });
    }
}

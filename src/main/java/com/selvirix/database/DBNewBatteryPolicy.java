/*
 * Stores battery policies as one row per battery level in tbl_batterypolicy_new, with all rows of
 * a policy sharing its SECURITYPOLICYID. saveBatteryPolicy flattens a NewBatteryPolicy into those
 * rows, getBatteryPolicyBySecurityPolicyId rebuilds the object from them, and
 * deleteNewBatteryPolicyBySecurityPolicyId removes every row of one policy. Saving only appends,
 * so to save a policy again, delete it by its id first, or its levels are stored twice.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.NewBatteryPolicy;

import java.util.ArrayList;
import java.util.List;

public class DBNewBatteryPolicy {

     private static final String TABLE_NAME = "tbl_batterypolicy_new";

     private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
            + "( " + "_ID INTEGER PRIMARY KEY , " + "SECURITYPOLICYID TEXT , "
            + "LEVEL INTEGER , " + "MESSAGE TEXT , " + "IFALARM INTEGER" + ");";

     public static void init(SQLiteDatabase mSQLiteDatabase) {
        mSQLiteDatabase.execSQL(TABLE_CREATE);
    }

     public static void clear() {
        DBManager.delete(TABLE_NAME, null, null);
    }

     /**
      * Inserts one row per level with the policy's id and stores the alarm flag as 1 or 0. Any
      * exception, such as a null level list, is logged at level 1 and ends the loop, and rows
      * inserted before it stay. A null policy does nothing, and the result of each insert is
      * ignored.
      */
     public static void saveBatteryPolicy(NewBatteryPolicy bp) {
        if (bp != null) {
            try {
                String securityPolicyId = null;
                String message = null;
                int level = 0;
                int ifAlarmValue = 0;
                List<NewBatteryPolicy.BatteryLevel> newBatteryList = bp.getBatteryLevelList();
                for (NewBatteryPolicy.BatteryLevel bl : newBatteryList) {
                    level = bl.getLevel();
                    message = bl.getMessage();
                    ifAlarmValue = bl.IfAlarm() ? 1 : 0;
                    securityPolicyId = bp.getSecurityPolicyId();
                    saveNewBatteryPolicy(securityPolicyId, level, message,
                            ifAlarmValue);
                }

            } catch (Exception e) {
                Logger.writeLog("dbase_error", 1,
                        "saveBatteryPolicy " + e.getMessage());
            }
        }
    }
    
     /**
      * Collects every row with this id into BatteryLevel objects. The id is read once from the
      * first row, because the WHERE clause makes every row share it. IFALARM 1 maps to true and
      * any other value to false.
      */
     public static NewBatteryPolicy getBatteryPolicyBySecurityPolicyId(
            String securityPolicyId) {
        String query = "SELECT _ID,SECURITYPOLICYID,LEVEL,MESSAGE,IFALARM "
                + " FROM " + TABLE_NAME + " WHERE SECURITYPOLICYID = ?";
        Cursor cursor = DBManager.rawQuery(query,
                new String[] { securityPolicyId });
        List<NewBatteryPolicy.BatteryLevel> batteryLevelList = new ArrayList<NewBatteryPolicy.BatteryLevel>();
        NewBatteryPolicy newBatteryPolicy = new NewBatteryPolicy();
        try {

            if (cursor.moveToFirst()) {
                int idxSecurityPolicyId = cursor
                        .getColumnIndex("SECURITYPOLICYID");
                int idxLevel = cursor.getColumnIndex("LEVEL");
                int idxMessage = cursor.getColumnIndex("MESSAGE");
                int idxIfAlarm = cursor.getColumnIndex("IFALARM");
                String rowSecurityPolicyId = cursor.getString(idxSecurityPolicyId);
                do {
                    String message = cursor.getString(idxMessage);
                    int level = cursor.getInt(idxLevel);
                    boolean ifAlarm = (cursor.getInt(idxIfAlarm) == 1) ? true
                            : false;
                    NewBatteryPolicy.BatteryLevel bl = new NewBatteryPolicy.BatteryLevel();
                    bl.setIfAlarm(ifAlarm);
                    bl.setLevel(level);
                    bl.setMessage(message);
                    batteryLevelList.add(bl);
                } while (cursor.moveToNext());
                newBatteryPolicy.setSecurityPolicyId(rowSecurityPolicyId);
                newBatteryPolicy.setBatteryLevelList(batteryLevelList);
            }
        } catch (Exception e) {
            Logger.writeLog("dbase_error", 1,
                    "getBatteryPolicyBySecurityPolicyId " + e.getMessage());
        } finally {
            cursor.close();
        }
        // No matching row leaves the list empty, so the caller gets null rather than an empty
        // policy.
        if (batteryLevelList == null || batteryLevelList.isEmpty())
            newBatteryPolicy = null;
        return newBatteryPolicy;
    }

     /**
      * Returns false when insert reports -1, otherwise true.
      */
     private static boolean saveNewBatteryPolicy(String securityPolicyId,
            int level, String message, int ifAlarm) {
        boolean result = true;
        ContentValues contentValues = new ContentValues();
        contentValues.put("SECURITYPOLICYID", securityPolicyId);
        contentValues.put("LEVEL", level);
        contentValues.put("MESSAGE", message);
        contentValues.put("IFALARM", ifAlarm);
        if (-1 == DBManager.insert(TABLE_NAME, null, contentValues)) {
            result = false;
        }

        return result;
    }
    
     public static boolean deleteNewBatteryPolicyBySecurityPolicyId(
            String securityPolicyId) {
        return deleteNewBatteryPolicy("SECURITYPOLICYID=?",
                new String[] { securityPolicyId });
    }

     /**
      * True only when at least one row was deleted. Zero matching rows and a RuntimeException from
      * the delete both give false, and the exception is dropped.
      */
     private static boolean deleteNewBatteryPolicy(String whereClause,
            String[] whereArgs) {
        boolean result = false;
        try {
            if (0 < DBManager.delete(TABLE_NAME, whereClause, whereArgs)) {
                result = true;
            }
        } catch (RuntimeException e) {
        }
        return result;
    }

}

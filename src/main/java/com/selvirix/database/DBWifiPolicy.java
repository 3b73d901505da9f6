/*
 * Stores a single Wi-Fi policy as one table row per SSID, repeating the tip, actions, list type
 * and alarm flag on every row. saveWifiPolicy(WifiPolicy) empties the table and writes those rows
 * through the private per-row overload. getWifiPolicy folds the rows back into one policy. The two
 * booleans are stored as INTEGER 1 for true and 0 for false.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.WifiPolicy;

import java.util.ArrayList;
import java.util.List;

public class DBWifiPolicy {
    private static final String TABLE_NAME = "tbl_wifipolicy";
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + "( "
            + "_ID INTEGER PRIMARY KEY" + " , P_TIP TEXT"
            + " , SSID TEXT" + " , SSID_TYPE INTEGER"
            + " , ILLEGAL_ACTIONS TEXT" + " , IFALARM INTEGER" + ");";

    public static void init(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    public static void clear() {
        DBManager.delete(TABLE_NAME, null, null);
    }

    public static void saveWifiPolicy(WifiPolicy wp) {
        try{
            // Because clearing happens before the null check, a null policy or one with a null
            // SSID list leaves the table empty, and getWifiPolicy then returns null.
            clear();
            if (wp != null) {
                String illegalActions = wp.getIllegalActions();
                String tip = wp.getIllegalTip();
                int ssidType = 0;
                if (wp.isWhiteSsid()) {
                    ssidType = 1;
                }
                int ifAlarm = 0;
                if (wp.isIfAlarm()) {
                    ifAlarm = 1;
                }
                List<String> ssidlist = wp.getSsidList();
                if (ssidlist != null) {
                    clear();
                    for (String ssid : ssidlist) {
                        // Example: a whitelist with SSIDs a and b and the alarm on writes two
                        // rows, each with SSID_TYPE 1 and IFALARM 1. The per-row result is
                        // ignored.
                        saveWifiPolicy(illegalActions, tip, ssid, ssidType, ifAlarm);
                    }
                }
            }
        }catch (Exception e){
            Logger.writeLog("dbase_error", 1, "saveWifiPolicy " + e.getMessage());
        }
    }


    public static WifiPolicy getWifiPolicy() {
        String sql = "SELECT _ID,P_TIP,SSID,SSID_TYPE,ILLEGAL_ACTIONS,IFALARM "
                + " FROM " + TABLE_NAME;
        String illegalActions = null;
        String tip = null;
        List<String> ssidlist = new ArrayList<String>();
        boolean isWhiteSsid = true;
        Cursor cursor = DBManager.rawQuery(sql,null);
        boolean ifAlarm = false;
        try {
            if (cursor.moveToFirst()) {
                int idActions = cursor.getColumnIndex("ILLEGAL_ACTIONS");
                int idxTip = cursor.getColumnIndex("P_TIP");
                int idxSsid = cursor.getColumnIndex("SSID");
                int idxType = cursor.getColumnIndex("SSID_TYPE");
                int idxIfAlarm = cursor.getColumnIndex("IFALARM");
                do {

                    // Actions and tip come from the first row holding a non-null value; after a
                    // save through this class, that is the first row.
                    if (illegalActions == null) illegalActions = cursor.getString(idActions);
                    if (tip == null) tip = cursor.getString(idxTip);
                    // Once a row with a type other than 1 is seen, no later type is read. The list
                    // therefore counts as a whitelist only when every row has type 1.
                    if (isWhiteSsid) {
                        int ssidtype = cursor.getInt(idxType);
                        if (ssidtype == 1) {
                            isWhiteSsid = true;
                        } else {
                            isWhiteSsid = false;
                        }
                    }
                    String ssid = cursor.getString(idxSsid);
                    ssidlist.add(ssid);
                    // The alarm flag is overwritten on each row, so the last row read decides it.
                    int ifalarmSTr = cursor.getInt(idxIfAlarm);
                    if (ifalarmSTr == 1) {
                        ifAlarm = true;
                    } else {
                        ifAlarm = false;
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            Logger.writeLog("dbase_error", 1, "getWifiPolicy " + e.getMessage());
        } finally {
            cursor.close();
        }
        // An empty table, or a read failure before the first SSID is added, gives null instead of
        // a policy.
        if (ssidlist == null || ssidlist.isEmpty()) return null;
        WifiPolicy wp = new WifiPolicy();
        wp.setIllegalActions(illegalActions);
        wp.setIllegalTip(tip);
        wp.setSsidList(ssidlist);
        wp.setIsWhiteSsid(isWhiteSsid);
        wp.setIfAlarm(ifAlarm);
        return wp;
    }

    private static boolean saveWifiPolicy(String illegalActions, String tip, String ssid, int ssidtype, int ifAlarm) {
        ContentValues content = new ContentValues();
        content.put("P_TIP", tip);
        // A null SSID is stored as an empty string. Returns false when insert reports -1.
        content.put("SSID", ssid == null ? "" : ssid);
        content.put("SSID_TYPE", ssidtype);
        content.put("ILLEGAL_ACTIONS", illegalActions);
        content.put("IFALARM", ifAlarm);
        return -1L != DBManager.insert(TABLE_NAME, null, content);
    }
}

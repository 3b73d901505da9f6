/*
 * Keeps a history of gateway addresses in which ADDR_INDEX orders entries by recency. Each save
 * gives its address one more than the current highest index, so reads sorted descending on that
 * column return the most recently saved addresses first. Saving an address that is already present
 * removes its old row, so the address moves to the top instead of being duplicated. clearGateWay
 * trims the history once it grows past a hundred rows: it reads the five newest addresses, empties
 * the table and saves them again.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class DBVpnGate {
    /**
     * clearGateWay trims the table only when the row count is above this value.
     */
    private static final int Max_GateWay_Count = 100;

    private static final String CREATE_TABLE_SSL_VPN_GATEWAY =
            "CREATE TABLE " + "TBL_SSL_VPN_GATEWAY" + "(" +
                    "ID" + " INTEGER PRIMARY KEY," +
                    "ADDRESS" + " TEXT NOT NULL," +
                    "ADDR_INDEX" + " INTEGER NOT NULL" + ");";

    public static void init(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SSL_VPN_GATEWAY);
    }

    public static long saveVpnGateAddr(String addr) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ADDRESS", addr);

        // Example: with indexes 1, 2 and 3 stored, the new row gets 4, even when the address is
        // one of those three.
        int idx = getMaxGateWayIndex();
        contentValues.put("ADDR_INDEX", ++idx);

        try {
            // Any earlier row with this address is removed before the existence check, so the check
            // runs against the table as it stands after this delete.
            DBManager.delete("TBL_SSL_VPN_GATEWAY", "ADDRESS=?", new String[]{addr});
        } catch (Exception e) {
            Logger.writeLog("dbase_error", 1, "saveVpnGateAddr " + e.getMessage());
        }

        // After a successful delete the check finds no row, so the insert branch runs. The update
        // branch is reached only if the delete failed and left the row behind. Returns the new row
        // id or -1 from insert, or the number of rows updated.
        return isVpnGateExist(addr) ? DBManager.update("TBL_SSL_VPN_GATEWAY", contentValues, "ADDRESS=?",
                new String []{addr}) :
                DBManager.insert("TBL_SSL_VPN_GATEWAY", null, contentValues);
    }

    public static List<String> getVpnGateAddress(int count) {
        String sql = "SELECT DISTINCT ADDRESS FROM TBL_SSL_VPN_GATEWAY  ORDER BY ADDR_INDEX DESC LIMIT ?";
        // The limit is bound as a string parameter. With more rows than count, only the rows with
        // the count highest indexes are returned.
        Cursor cursor = DBManager.rawQuery(sql,new String [] {String.valueOf(count)});
        List<String> addr = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                addr.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return addr;
    }

    public static boolean clearVpnGate() {
        // Returns false when the table was already empty, since no rows were deleted.
        return 0L < DBManager.delete("TBL_SSL_VPN_GATEWAY", null, null);
    }

    public static void clearGateWay() {
        if (getVpnGateCount() > Max_GateWay_Count) {
            // The five newest addresses are read before the DELETE so they can be saved again into
            // the emptied table.
            List<String> list = DBVpnGate.getVpnGateAddress(5);
            String sql = "DELETE FROM TBL_SSL_VPN_GATEWAY";
            DBManager.execSQL(sql);

            ListIterator<String> lit = list.listIterator();
            while(lit.hasNext()) {
                saveVpnGateAddr(lit.next());
            }
        }
    }

    private static int getVpnGateCount() {
        int count = 0;

        String sql = "SELECT COUNT(*) FROM TBL_SSL_VPN_GATEWAY";
        Cursor cursor = DBManager.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }

    private static boolean isVpnGateExist(String addr) {
        String sql = "SELECT * FROM TBL_SSL_VPN_GATEWAY  WHERE ADDRESS = ?";
        boolean exist = false;

        Cursor cursor = DBManager.rawQuery(sql, new String[] {addr});
        exist = cursor.moveToFirst();
        cursor.close();

        return exist;
    }

    private static int getMaxGateWayIndex() {
        int index = 0;

        String sql = "SELECT MAX(ADDR_INDEX) FROM TBL_SSL_VPN_GATEWAY";
        Cursor cursor = DBManager.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            index = cursor.getInt(0);
        }

        cursor.close();

        return index;
    }
}

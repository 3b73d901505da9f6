/*
 * Stores certificate names with their passwords in one SQLite table keyed by name, through the
 * shared DBManager helpers. save writes a row by first checking whether the name exists, then
 * updating or inserting. The readers list every stored name or look up one password, and clear and
 * delete remove rows. init must run on the database before any other call, since it creates the
 * table they query.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class DBVpnCert {
    private static final String TB_NAME = "TBL_VPN_CERT";
    private static final String SQL_CREATE = "CREATE TABLE " + TB_NAME + " ( NAME TEXT PRIMARY KEY,  PWD TEXT);";

    public static void init(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE);
    }

    public static void clear() {
        DBManager.delete(TB_NAME, null, null);
    }

    /**
     * Upsert by name. Returns true only when the update changed at least one row, or when the
     * insert returned a row id other than -1. Any RuntimeException, including one from the
     * existence query, is logged and yields false.
     */
    public static boolean save(String certName, String pwd) {
        boolean result = true;
        ContentValues content = new ContentValues();
        content.put("NAME", certName);
        content.put("PWD", pwd);

        try {
            if (isExist(certName)) {
                long rows = DBManager.update(TB_NAME, content, "NAME=?", new String []{certName});
                result = 0L < rows;
            } else {
                if (-1L == DBManager.insert(TB_NAME, null, content))
                    result = false;
            }
        } catch (RuntimeException e) {
            result = false;
            Logger.writeLog("dbase_error", 1, "error in db saveUser:");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        }

        return result;
    }

    public static boolean delete(String certName) {
        boolean result = true;
        try {
            long rows = DBManager.delete(TB_NAME, "NAME=?", new String []{certName});
            // Zero deleted rows still counts as success, so deleting a name that is not stored
            // returns true; only an exception gives false.
            result = 0L <= rows;
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Returns the NAME of every row. It returns null both when the table is empty and when the
     * query fails, and never returns an empty list.
     */
    public static List<String> getAllCertFiles() {
        String sql = "SELECT NAME, PWD FROM TBL_VPN_CERT";
        Cursor cursor = null;
        try {
            cursor = DBManager.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                List<String> vpnCerts = new ArrayList<String>();
                do {
                    String certFile = cursor.getString(0);
                    vpnCerts.add(certFile);
                } while (cursor.moveToNext());

                return vpnCerts;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Column 1 is PWD in the select list. An unknown name or a failed query returns an empty
     * string rather than null.
     */
    public static String getPassword(String fileName) {
        String sql = "SELECT NAME, PWD FROM TBL_VPN_CERT WHERE NAME = ?";

        try {
            Cursor cursor = DBManager.rawQuery(sql, new String[]{fileName});
            if (cursor.moveToFirst()) {
                String pwd = cursor.getString(1);
                cursor.close();

                return pwd;
            }
        } catch (Exception e) {

        }

        return "";
    }

    private static boolean isExist(String certName) {
        String sql = "SELECT * FROM TBL_VPN_CERT WHERE NAME = ?";
        boolean exist = false;

        Cursor cursor = DBManager.rawQuery(sql, new String[]{certName});
        exist = cursor.moveToFirst();
        cursor.close();

        return exist;
    }
}

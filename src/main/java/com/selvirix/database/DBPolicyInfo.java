/*
 * Keeps one tips string per fixed policy kind in a table keyed by FP_NAME, with a setter and
 * several getters for each kind built on savePolicyInfo and getPolicyInfo. savePolicyInfo updates
 * the row for the kind when isRecordExist finds one, and inserts a row otherwise. getPolicyInfo
 * reads one named column of that row and returns an empty string when no row matches or the query
 * fails.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBPolicyInfo
{
    private static final String TABLE_NAME = "tbl_policyinfo";
    
    /**
     * FP_NAME has no unique constraint; one row per name is kept only because savePolicyInfo calls
     * isRecordExist before inserting.
     */
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + "( _ID INTEGER PRIMARY KEY , " + "FP_NAME TEXT , " + "POLICY_TIPS TEXT "
            + ");";
    
    /**
     * These FP_NAME keys choose which row each setter or getter works on.
     */
    private static final String FP_LIMIT_POLICY = "fp_limit_policy";
    private static final String FP_SOFT_POLICY = "fp_soft_policy";
    private static final String FP_WIFI_POLICY = "fp_wifi_policy";
    private static final String FP_CHECK_POLICY = "fp_check_policy";
    private static final String FP_ACTION_POLICY = "fp_action_policy";
    private static final String FP_PWD_POLICY = "fp_pwd_policy";
    
    public static void init(SQLiteDatabase db)
    {
        db.execSQL(TABLE_CREATE);
    }
    
    public static void clear()
    {
        DBManager.delete(TABLE_NAME, null, null);
    }
    
    public static boolean setLimitPolicyInfo(String tips)
    {
        return savePolicyInfo(FP_LIMIT_POLICY, tips);
    }
    
    public static String getLimitPolicyName()
    {
        return getPolicyInfo(FP_LIMIT_POLICY, "POLICY_NAME");
    }
    
    public static String getLimitPolicyTip()
    {
        return getPolicyInfo(FP_LIMIT_POLICY, "POLICY_TIPS");
    }
    
    public static boolean setSoftPolicyInfo(String tips)
    {
        return savePolicyInfo(FP_SOFT_POLICY, tips);
    }
    
    public static String getSoftPolicyName()
    {
        return getPolicyInfo(FP_SOFT_POLICY, "POLICY_NAME");
    }
    
    public static String getSoftPolicyId()
    {
        return getPolicyInfo(FP_SOFT_POLICY, "POLICY_ID");
    }
    
    public static String getSoftPolicyTip(String policyId)
    {
        return getPolicyInfo(FP_SOFT_POLICY, "POLICY_TIPS");
    }
    
    public static boolean setWifiPolicyInfo(String tips)
    {
        return savePolicyInfo(FP_WIFI_POLICY, tips);
    }
    
    public static String getWifiPolicyId()
    {
        return getPolicyInfo(FP_WIFI_POLICY, "POLICY_ID");
    }
    
    public static String getWifiPolicyTip()
    {
        return getPolicyInfo(FP_WIFI_POLICY, "POLICY_TIPS");
    }
    
    public static boolean setCheckPolicyInfo(String tips)
    {
        return savePolicyInfo(FP_CHECK_POLICY, tips);
    }
    
    public static String getCheckPolicyId()
    {
        return getPolicyInfo(FP_CHECK_POLICY, "POLICY_ID");
    }
    
    public static String getCheckPolicyTip()
    {
        return getPolicyInfo(FP_CHECK_POLICY, "POLICY_TIPS");
    }
    
    public static boolean setActionPolicyInfo(String tips)
    {
        return savePolicyInfo(FP_ACTION_POLICY, tips);
    }
    
    public static String getActionPolicyName()
    {
        return getPolicyInfo(FP_ACTION_POLICY, "POLICY_NAME");
    }
    
    public static String getActionPolicyTip()
    {
        return getPolicyInfo(FP_ACTION_POLICY, "POLICY_TIPS");
    }
    
    public static boolean setPwdPolicyInfo(String tips)
    {
        return savePolicyInfo(FP_PWD_POLICY, tips);
    }
    
    public static String getPwdPolicyId()
    {
        return getPolicyInfo(FP_PWD_POLICY, "POLICY_ID");
    }
    
    public static String getPwdPolicyPolicyTip()
    {
        return getPolicyInfo(FP_PWD_POLICY, "POLICY_TIPS");
    }
    
    /**
     * Parses the stored level, so a stored "3" returns 3. An empty string from getPolicyInfo or
     * any non-numeric text makes Integer.valueOf throw, which is logged and yields 0.
     */
    public static int getPwdPolicyPolicyLevel()
    {
        String level = getPolicyInfo(FP_PWD_POLICY, "POLICY_LEVEL");
        int ptips = 0;
        try
        {
            ptips = Integer.valueOf(level);
        }
        catch (Exception e)
        {
            Log.e("db", e.getMessage());
        }
        return ptips;
    }
    
    /**
     * A null tips is stored as an empty string. Returns false when an update changes no rows, when
     * an insert returns -1, or when any exception is thrown, and true otherwise.
     */
    private static boolean savePolicyInfo(String sname, String tips)
    {
        boolean ret = true;
        ContentValues content = new ContentValues();
        
        content.put("FP_NAME", sname);
        content.put("POLICY_TIPS", tips == null ? "" : tips);
        
        try
        {
            // Both branches write FP_NAME and POLICY_TIPS, so on update the name is rewritten with
            // the same value it is matched on.
            if (isRecordExist(sname))
            {
                String whereClause = "FP_NAME=?";
                String[] whereArgs = new String[] {sname};
                long result = DBManager.update(TABLE_NAME, content, whereClause, whereArgs);
                
                if (0L >= result)
                {
                    ret = false;
                }
            }
            else
            {
                long result = DBManager.insert(TABLE_NAME, null, content);
                
                if (-1L == result)
                {
                    ret = false;
                }
            }
        }
        catch (Exception e)
        {
            ret = false;
        }
        return ret;
    }
    
    private static String getPolicyInfo(String sname, String field)
    {
        // The field name is concatenated into the SQL, while sname is bound as an argument; every
        // caller in this class passes a fixed literal. Column index 1 is that field because
        // FP_NAME is selected first.
        String sql = "SELECT FP_NAME, " + field + " FROM tbl_policyinfo WHERE FP_NAME = ?";
        Cursor cursor = null;
        try
        {
            cursor = DBManager.rawQuery(sql, new String[] {sname});
            if (cursor.moveToFirst())
            {
                return cursor.getString(1);
            }
            // Returns "" rather than null for a missing row, and the catch does the same for a
            // failed query.
            return "";
        }
        catch (Exception e)
        {
            return "";
        }
        finally
        {
            // The cursor is closed after the return value is computed, on both the found and the
            // not-found paths.
            if (null != cursor)
            {
                cursor.close();
            }
        }
    }
    
    /**
     * Returns true when at least one row has this FP_NAME; the cursor is closed before the method
     * returns.
     */
    private static boolean isRecordExist(String sname)
    {
        String sql = "SELECT * FROM tbl_policyinfo WHERE FP_NAME = ?";
        Cursor cursor = DBManager.rawQuery(sql, new String[] {sname});
        boolean isExsit = cursor.moveToFirst();
        cursor.close();
        return isExsit;
    }
}

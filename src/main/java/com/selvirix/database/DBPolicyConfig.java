/*
 * Stores the IllegalItem list of an IllegalPolicy as rows of level, action code and action
 * parameter, and rebuilds it on read. saveConfig replaces the whole table inside one DBManager
 * transaction, writing one row per map entry of each item. getAllConfig reads it back by calling
 * getConfigByLevel for each level from 1 to 5.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.IllegalPolicy;
import com.selvirix.entity.IllegalPolicy.IllegalItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBPolicyConfig
{
    private static final String TABLE_NAME = "tbl_policy_config";
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + "( _ID INTEGER PRIMARY KEY , " + "P_LEVEL INTEGER , " + "ACTION_CODE TEXT , "
            + "ACTION_PARAM TEXT " + ");";
    
    public static void init(SQLiteDatabase db)
    {
        db.execSQL(TABLE_CREATE);
    }
    
    public static void clear()
    {
        DBManager.delete(TABLE_NAME, null, null);
    }
    
    /**
     * A null or empty list returns without touching the table, so the existing rows stay.
     * Otherwise clear and all inserts run in one transaction. setTransactionSuccessful is reached
     * only if none of them throws, and endTransaction runs either way.
     */
    public static void saveConfig(List<IllegalItem> config)
    {
        if (null != config && !config.isEmpty())
        {
            try
            {
                DBManager.beginTransaction();
                clear();
                for (IllegalItem item : config)
                {
                    int level = item.getIllegalLevel();
                    Map<String, String> pcmap = item.getIllegalCodeMap();
                    // An item with a null code map adds no rows, so its level reads back as an
                    // empty map.
                    if (null != pcmap)
                    {
                        for (Map.Entry<String, String> entry : pcmap.entrySet())
                        {
                            saveConfig(level, entry.getKey(), entry.getValue());
                        }
                    }
                }
                DBManager.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                Logger.writeLog("dbase_error", 1, "saveConfig " + e.getMessage());
            }
            finally
            {
                DBManager.endTransaction();
            }
        }
    }
    
    public static IllegalPolicy getAllConfig()
    {
        IllegalPolicy policy = new IllegalPolicy();
        List<IllegalItem> configList = new ArrayList<IllegalItem>();
        // Levels are fixed at 1 through 5. Rows stored with any other level are never read, and
        // every level gets an item even when it has no rows.
        for (int i = 1; i <= 5; i++)
        {
            Map<String, String> pcmap = getConfigByLevel(i);
            IllegalItem config = new IllegalItem();
            config.setIllegalLevel(i);
            config.setIllegalCodeMap(pcmap);
            configList.add(config);
        }
        policy.setIllegalItemList(configList);
        return policy;
    }
    
    public static Map<String, String> getConfigByLevel(int level)
    {
        String sql = "SELECT P_LEVEL, ACTION_CODE, ACTION_PARAM  FROM tbl_policy_config WHERE P_LEVEL = ? ";
        Map<String, String> pcmap = new HashMap<String, String>();
        Cursor cursor = null;
        try
        {
            cursor = DBManager.rawQuery(sql, new String[] {String.valueOf(level)});
            if (cursor.moveToFirst())
            {
                do
                {
                    // Reads by position: in the SELECT above, index 1 is ACTION_CODE and index 2
                    // is ACTION_PARAM. If a code repeats within one level, the map keeps the value
                    // of the last row read.
                    String code = cursor.getString(1);
                    String param = cursor.getString(2);
                    pcmap.put(code, param);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            Logger.writeLog("dbase_error", 1, e.getMessage());
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return pcmap;
    }
    
    /**
     * A null code or param is stored as an empty string, so it reads back as "" rather than null.
     * Returns false only when insert reports -1.
     */
    private static boolean saveConfig(int level, String code, String param)
    {
        boolean ret = false;
        ContentValues content = new ContentValues();
        content.put("P_LEVEL", level);
        content.put("ACTION_CODE", code == null ? "" : code);
        content.put("ACTION_PARAM", (param == null ? "" : param));
        long result = DBManager.insert(TABLE_NAME, null, content);
        
        if (-1L != result)
        {
            ret = true;
        }
        return ret;
    }
}

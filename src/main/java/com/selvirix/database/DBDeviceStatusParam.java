/*
 * Keeps device status check parameters in the TBL_DEVICE_STATUS_PARAM table, one row per parameter
 * with a DATE number, a TYPE code and an action list joined into comma-separated text. Two
 * parameter classes share the table: DeviceStatusParam goes through saveServerConfig and
 * getDeviceStatusParam, and DeviceStateParam through saveOldServerConfig and
 * getOldDeviceStatusParam. Both save paths clear the table first, so whichever saved last is what
 * either getter reads. ListToString and StringToList convert the action list on the way in and
 * out, and getStateParamByType fetches one row by TYPE.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.maintain.DeviceStatusParam;
import com.selvirix.service.statuspolicy.process.DeviceStateParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：本地数据库记录设备信息检测数据存在时间
 */
public class DBDeviceStatusParam {

    /**
     * DATE is INTEGER and is read back with getLong, so it holds a long value. Nothing makes TYPE
     * unique.
     */
    private static final String CREATE_TABLE = "CREATE TABLE TBL_DEVICE_STATUS_PARAM("
            + "ID INTEGER PRIMARY KEY, "
            + "DATE INTEGER,"
            + "TYPE INTEGER,"
            + "ACTIONLIST TEXT);";

    public static void init(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    public static boolean clearTBLDeviceStatusParam() {
        // This returns true only if at least one row was removed, so an already empty table gives
        // false.
        return 0 < DBManager.delete("TBL_DEVICE_STATUS_PARAM", null, null);
    }

    public static void saveServerConfig(List<DeviceStatusParam> config){
        //新的配置参数保存先清除原有数据
        try{
            // Any exception from the clear is swallowed, so inserting still goes ahead on top of
            // whatever rows remain.
            clearTBLDeviceStatusParam();
        } catch (Exception e){

        }
        if (config != null){
            for (DeviceStatusParam deviceStatusParam : config){
                saveDeviceStatusParam(deviceStatusParam);
            }
        }
    }

    public static boolean saveDeviceStatusParam(DeviceStatusParam deviceStatusParam){
        boolean bresult = true;
        ContentValues content = new ContentValues();
        content.put("DATE", deviceStatusParam.getDate());
        content.put("TYPE", deviceStatusParam.getType());

        //list 解析成String 存再数据库中
        List<String> actionList = deviceStatusParam.getActionList();

        String actionString = ListToString(actionList);

        content.put("ACTIONLIST", actionString);
        try {
            // A -1 from the insert and a RuntimeException both become a false result, and the
            // exception is logged.
            if (-1 == DBManager.insert("TBL_DEVICE_STATUS_PARAM", null, content)){
                bresult = false;
            }
        } catch (RuntimeException e) {
            bresult = false;
            Logger.writeLog("dbase_error", 1, "error in db saveDeviceStatusParam:：" + e.getMessage());
        }

        return bresult;
    }


    public static List<DeviceStatusParam> getDeviceStatusParam(){
        // With no ORDER BY, SQLite does not promise that rows come back in save order.
        Cursor cursor = DBManager.rawQuery("SELECT DATE, "
                + "TYPE, " + "ACTIONLIST  " + "FROM "
                + "TBL_DEVICE_STATUS_PARAM ", null);

        List<DeviceStatusParam> deviceStatusParamList = new ArrayList<DeviceStatusParam>();
        if(cursor.moveToFirst()){
            do {
                DeviceStatusParam deviceStatusParam = new DeviceStatusParam();
                deviceStatusParam.setDate(cursor.getLong(0));
                deviceStatusParam.setType(cursor.getInt(1));
                String actionString = cursor.getString(2);
                List<String> actionlist = new ArrayList<String>();
                actionlist = StringToList(actionString);
                deviceStatusParam.setActionList(actionlist);
                deviceStatusParamList.add(deviceStatusParam);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return deviceStatusParamList;
    }

    /**
     * Saves the server configuration of the older status policy process (DeviceStateParam) in
     * the same table, replacing what was stored.
     */
    public static void saveOldServerConfig(List<DeviceStateParam> config) {
        try {
            clearTBLDeviceStatusParam();
        } catch (Exception e) {
        }
        if (config != null) {
            for (DeviceStateParam param : config) {
                ContentValues content = new ContentValues();
                content.put("DATE", param.getDate());
                content.put("TYPE", param.getType());
                content.put("ACTIONLIST", ListToString(param.getActionList()));
                try {
                    // A failed row is logged and the loop goes on, so later rows are still
                    // inserted.
                    DBManager.insert("TBL_DEVICE_STATUS_PARAM", null, content);
                } catch (RuntimeException e) {
                    Logger.writeLog("dbase_error", 1, "error in db saveOldServerConfig: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Reads back what saveOldServerConfig stored; empty when nothing is.
     */
    public static List<DeviceStateParam> getOldDeviceStatusParam() {
        List<DeviceStateParam> list = new ArrayList<DeviceStateParam>();
        // This reads through getDeviceStatusParam, so rows saved by saveServerConfig are also
        // returned here as DeviceStateParam objects.
        for (DeviceStatusParam stored : getDeviceStatusParam()) {
            DeviceStateParam param = new DeviceStateParam();
            param.setDate(stored.getDate());
            param.setType(stored.getType());
            param.setActionList(stored.getActionList());
            list.add(param);
        }
        return list;
    }

    private static String ListToString(List<String> list){
        // Each element is followed by a comma, so ["a", "b"] becomes "a,b,", and a null or empty
        // list becomes the empty string.
        String string = "";
        if(list != null){
            for (String actionListData : list){
                string = string + actionListData + ",";
            }
        }
        return string;
    }

    private static List<String> StringToList(String str){
        List<String> actionList = new ArrayList<String>();
        // String.split drops trailing empty strings, so "a,b," gives ["a", "b"]. The empty string
        // gives a list holding one empty string, and an element that itself held a comma comes
        // back as two.
        String[] actionArray = str.split(",");
        for (String data : actionArray){
            actionList.add(data);
        }
        return actionList;
    }

    public static DeviceStatusParam getStateParamByType(int type) {
        DeviceStatusParam deviceStatusParam = null;
        String sql = "SELECT DATE, TYPE, ACTIONLIST  FROM TBL_DEVICE_STATUS_PARAM " +
                "WHERE TYPE = ?";
        // Only the first row with this TYPE is used, and null is returned when none exists.
        Cursor bquery = DBManager.rawQuery(sql,new String[]{String.valueOf(type)});
        try {
            if (bquery.moveToFirst()) {
                deviceStatusParam = new DeviceStatusParam();
                deviceStatusParam.setDate(bquery.getLong(0));
                deviceStatusParam.setType(bquery.getInt(1));
                String actionString = bquery.getString(2);
                List<String> actionlist = new ArrayList<String>();
                actionlist = StringToList(actionString);
                deviceStatusParam.setActionList(actionlist);
            }
        } catch (Exception e) {
            // If the exception comes after the object is created, the partly filled object is
            // still returned.
            CommonUtils.saveExceptionToFile("dbase_error", e);
        }
        bquery.close();
        return deviceStatusParam;
    }
}

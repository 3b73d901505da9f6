/*
 * Keeps a local SQLite copy of an app list in table TBL_EMO_APPLIST, with one row per AppDispData,
 * and maps fields to columns and back. Writes replace the whole list: saveEmoApplist first empties
 * the table through clearEmoApplist, then inserts each entry through saveEmoAppdata inside one
 * DBManager transaction. Reads select a fixed column order and copy each column by position into a
 * new AppDispData. Boolean flags are stored as 1 or 0 and are read back by comparing against "1".
 * The only shared state is the table, reached through static DBManager calls, and init must have
 * created it before any other method runs.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.AppDispData;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so the class holds no state of its own and every call goes straight to
 * the table through DBManager.
 */
public class DBEmoAppList {
    /** 创建存放应用列表信息的表 */
    private static final String CREATE_TABLE_EMO_APPLIST = "CREATE TABLE TBL_EMO_APPLIST (" + "ID  INTEGER PRIMARY KEY , " + // 记录ID
            "APP_ID TEXT  , " + // 应用ID
            "APP_NAME TEXT , " + // 应用名称
            "APP_TYPE TEXT , " + // 应用类型
            "APP_ICON TEXT , " + // 应用图标
            "RES_OUTER_ADDRESS TEXT , " + // 应用外部访问地址
            "RES_INNER_ADDRESS TEXT , " + // 应用内部访问地址
            "RES_PORT INTEGER , " + // 应用访问端口
            "CATEGORY TEXT , " + // 应用分类
            "REMOTE_TYPE TEXT , " + // 应用交付方式
            "WEB_URL TEXT , " + // WEB页面url
            "IF_UNIFORM_LOGIN TEXT , " + // 是否统一登录
            "LOGIN_PARAMETER TEXT , " + // 登录参数
            "PARAMETER_KEY TEXT , " + // 密码传递参数名
            "SHORT_VERSION INTEGER, " + // 版本号
            "VERSION TEXT, "+//版本号
            "AUTHORIZE_FLAG INTEGER, "+//是否授权
            "UNIFORM_LOGIN_TYPE INTEGER , " + // 统一身份认证类型
            "PWD_SECRET_TYPE INTEGER , " + // 密码传输方式
            "PWD_IS_BASE64 INTEGER , " + // 密码是否为base64编码
            "POST_PARAM TEXT , " +
            "TAG_IS_SHOWTOPBAR INTEGER , " + //是否显示顶部导航栏
            "MSG_COUNT_URL TEXT, WEBAPP_APPKEY TEXT, " +
            "APPLICATIONID TEXT, " +
            "INSTALLTYPE TEXT, " +
            "UPDATETYPE TEXT" +
            ");";

    /**
     * 初始化表结构
     */
    public static void init(SQLiteDatabase db){
        // The statement has no IF NOT EXISTS clause, so it throws if the table already exists;
        // call it only when the database is first created.
        db.execSQL(DBEmoAppList.CREATE_TABLE_EMO_APPLIST);
    }

    /**
     * 应用列表存储数据库
     */
    public static void saveEmoApplist(List<AppDispData> appList){
        // A null list leaves the table untouched. An empty list still clears the table, then
        // returns before the transaction starts.
        if(appList == null) return;
        // Any exception from the delete is swallowed and the inserts still run, so rows that were
        // not deleted stay next to the new ones.
        try{
            DBEmoAppList.clearEmoApplist();
        }catch(Exception e){}
        if(appList.isEmpty()) return;
        // The delete above runs before this transaction begins, so it is applied on its own even
        // if the inserts below roll back.
        DBManager.beginTransaction();
        try{
            //执行插入操作
            for(AppDispData appData : appList){
                // saveEmoAppdata catches insert errors and returns false, and that value is
                // ignored here, so one failed row does not stop the loop or the commit. A null
                // entry throws from its first getter, jumps to the catch and skips
                // setTransactionSuccessful.
                DBEmoAppList.saveEmoAppdata(appData);
            }
            // This must stay the last statement in the try, so that any exception thrown earlier
            // leaves the transaction unmarked and endTransaction rolls back every insert.
            DBManager.setTransactionSuccessful();
        }catch(Exception e){
            Logger.writeLog("dbase_error", 1,"exception hanppend at save emo applist："+e.getMessage());
            CommonUtils.saveExceptionToFile("dbase_error",e);
        }finally{
            // This runs on both paths: it commits when the transaction was marked successful and
            // rolls back otherwise.
            DBManager.endTransaction();
        }
    }

    /**
     * 从数据库中查询应用详情对象<br><br>
     * <在应用程序主目录中存在同名appid的应用时，优先返回已授权的应用>
     * @param appid 应用id
     */
    public static AppDispData getEmoAppByAppid(String appid){
        // The order of columns here fixes the indexes 0 to 23 used below. Adding or moving a
        // column means shifting every getString or getInt index to match.
        String sql = "SELECT APP_ID,APP_NAME,APP_TYPE,APP_ICON,RES_OUTER_ADDRESS,RES_INNER_ADDRESS,RES_PORT,CATEGORY,REMOTE_TYPE,WEB_URL,"
                    +"IF_UNIFORM_LOGIN,LOGIN_PARAMETER,PARAMETER_KEY,SHORT_VERSION,VERSION,AUTHORIZE_FLAG,UNIFORM_LOGIN_TYPE,"
                    +"PWD_SECRET_TYPE,PWD_IS_BASE64,POST_PARAM,TAG_IS_SHOWTOPBAR,MSG_COUNT_URL,WEBAPP_APPKEY,APPLICATIONID "
                    +" FROM TBL_EMO_APPLIST WHERE APP_ID = ?";
        // The app id is passed as a bound argument rather than pasted into the SQL text.
        Cursor cursor = DBManager.rawQuery(sql, new String[]{appid});
        List<AppDispData> dataList = new ArrayList<AppDispData>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AppDispData data = new AppDispData();
                data.setAppId(cursor.getString(0));
                data.setAppName(cursor.getString(1));
                data.setAppType(cursor.getString(2));
                data.setIconUrl(cursor.getString(3));
                data.setResOuterAddress(cursor.getString(4));
                data.setResInnerAddress(cursor.getString(5));
                data.setResPort(cursor.getInt(6));
                data.setCategory(cursor.getString(7));
                data.setRemotetType(cursor.getString(8));
                data.setWebUrl(cursor.getString(9));
                // The flag is true only when the stored text is exactly "1"; a NULL column gives a
                // null string and reads as false.
                data.setIfUniformLogin("1".equals(cursor.getString(10)));
                data.setLoginParameter(cursor.getString(11));
                data.setParameterKey(cursor.getString(12));
                data.setShortVersion(cursor.getInt(13));
                data.setVersion(cursor.getString(14));
                // saveEmoAppdata always writes this column as 1 or 0, so the text read here is "1"
                // or "0".
                data.setAuthorizeFlag(cursor.getString(15).equals("1"));
                data.setUniformLoginType(cursor.getInt(16));
                data.setSecretType(cursor.getInt(17));
                // getInt turns the column into a number, so this is true only for the value 1. A
                // NULL column reads as 0 and gives false.
                data.setIsBase64(String.valueOf(cursor.getInt(18)).equals("1"));
                data.setPostParam(cursor.getString(19));
                data.setIsShowTopBar(cursor.getInt(20));
                data.setMsgCountUrl(cursor.getString(21));
                data.setAppKey(cursor.getString(22));
                data.setApplicationID(cursor.getString(23));
                dataList.add(data);
            }
        }
        // Every matching row has been copied into dataList by this point, so the cursor can be
        // closed before the selection below.
        cursor.close();
        // 优先获取已经授权的应用
        AppDispData data = null;
        // The first authorized row wins. For example, rows with flags 0, 1, 1 in cursor order
        // return the second row.
        for(int i=0; i<dataList.size(); i++){
            if(dataList.get(i).getAuthorizeFlag()){
                data = dataList.get(i);
                break;
            }
        }
        // 没有已授权的应用时取第一条记录
        if(null==data){
            // When no row is authorized, the first row in cursor order is returned, and null is
            // returned when no row matched at all.
            data = (dataList.size()>0?dataList.get(0):null);
        }
        return data;
    }
    /**
     * Looks up by WEBAPP_APPKEY and returns only the first matching row, with no preference for
     * authorized rows. It returns null when nothing matches, and leaves install type and update
     * type unset.
     */
    public static AppDispData getEmoAppByAppKey(String appKey){
        String sql = "SELECT APP_ID,APP_NAME,APP_TYPE,APP_ICON,RES_OUTER_ADDRESS,RES_INNER_ADDRESS,RES_PORT,CATEGORY,REMOTE_TYPE,WEB_URL,"
                    +"IF_UNIFORM_LOGIN,LOGIN_PARAMETER,PARAMETER_KEY,SHORT_VERSION,VERSION,AUTHORIZE_FLAG,UNIFORM_LOGIN_TYPE,"
                    +"PWD_SECRET_TYPE,PWD_IS_BASE64,POST_PARAM,TAG_IS_SHOWTOPBAR,MSG_COUNT_URL,WEBAPP_APPKEY,APPLICATIONID "
                    + " FROM TBL_EMO_APPLIST WHERE WEBAPP_APPKEY = ?";
        Cursor cursor = DBManager.rawQuery(sql, new String[]{appKey});
        AppDispData data = null;
        // moveToFirst is false for an empty result, so data stays null and is returned as is.
        if (cursor.moveToFirst()) {
            data = new AppDispData();
            data.setAppId(cursor.getString(0));
            data.setAppName(cursor.getString(1));
            data.setAppType(cursor.getString(2));
            data.setIconUrl(cursor.getString(3));
            data.setResOuterAddress(cursor.getString(4));
            data.setResInnerAddress(cursor.getString(5));
            data.setResPort(cursor.getInt(6));
            data.setCategory(cursor.getString(7));
            data.setRemotetType(cursor.getString(8));
            data.setWebUrl(cursor.getString(9));
            data.setIfUniformLogin("1".equals(cursor.getString(10)));
            data.setLoginParameter(cursor.getString(11));
            data.setParameterKey(cursor.getString(12));
            data.setShortVersion(cursor.getInt(13));
            data.setVersion(cursor.getString(14));
            data.setAuthorizeFlag(cursor.getString(15).equals("1"));
            data.setUniformLoginType(cursor.getInt(16));
            data.setSecretType(cursor.getInt(17));
            data.setIsBase64(String.valueOf(cursor.getInt(18)).equals("1"));
            data.setPostParam(cursor.getString(19));
            data.setIsShowTopBar(cursor.getInt(20));
            data.setMsgCountUrl(cursor.getString(21));
            data.setAppKey(cursor.getString(22));
            data.setApplicationID(cursor.getString(23));
        }
        cursor.close();
        return data;
    }

    /**
     * 从数据库中查询已授权的网络应用列表
     */
    public static List<AppDispData> getEmoAuthorizedAppList(){
        // Rows come back when they are authorized, or when their type is anything other than
        // local, even if they are unauthorized. A NULL APP_TYPE makes the <> test unknown, so such
        // a row is returned only when it is authorized. APPLICATIONID is not selected, so the
        // results have no application ID.
        String sql = "SELECT APP_ID,APP_NAME,APP_TYPE,APP_ICON,RES_OUTER_ADDRESS,RES_INNER_ADDRESS,RES_PORT,CATEGORY,REMOTE_TYPE,WEB_URL,"
                    +"IF_UNIFORM_LOGIN,LOGIN_PARAMETER,PARAMETER_KEY,SHORT_VERSION,VERSION,AUTHORIZE_FLAG,UNIFORM_LOGIN_TYPE,"
                    +"PWD_SECRET_TYPE,PWD_IS_BASE64,POST_PARAM,TAG_IS_SHOWTOPBAR,MSG_COUNT_URL,WEBAPP_APPKEY FROM TBL_EMO_APPLIST WHERE "
                    + "AUTHORIZE_FLAG = 1 OR APP_TYPE <> \"local\"";
        Cursor cursor = DBManager.rawQuery(sql,null);
        // The result stays null, not an empty list, when there are no rows or when the first row
        // fails. A failure later in the loop returns the rows read so far.
        List<AppDispData> appList = null;
        try{
            if(cursor.moveToFirst()){
                appList = new ArrayList<AppDispData>();
                do{
                    AppDispData appData = new AppDispData();
                    appData.setAppId(cursor.getString(0));
                    appData.setAppName(cursor.getString(1));
                    appData.setAppType(cursor.getString(2));
                    appData.setIconUrl(cursor.getString(3));
                    appData.setResOuterAddress(cursor.getString(4));
                    appData.setResInnerAddress(cursor.getString(5));
                    appData.setResPort(cursor.getInt(6));
                    appData.setCategory(cursor.getString(7));
                    appData.setRemotetType(cursor.getString(8));
                    appData.setWebUrl(cursor.getString(9));
                    appData.setIfUniformLogin("1".equals(cursor.getString(10)));
                    appData.setLoginParameter(cursor.getString(11));
                    appData.setParameterKey(cursor.getString(12));
                    appData.setShortVersion(cursor.getInt(13));
                    appData.setVersion(cursor.getString(14));
                    appData.setAuthorizeFlag(cursor.getString(15).equals("1"));
                    appData.setUniformLoginType(cursor.getInt(16));
                    appData.setSecretType(cursor.getInt(17));
                    appData.setIsBase64(String.valueOf(cursor.getInt(18)).equals("1"));
                    appData.setPostParam(cursor.getString(19));
                    appData.setIsShowTopBar(cursor.getInt(20));
                    appData.setMsgCountUrl(cursor.getString(21));
                    appData.setAppKey(cursor.getString(22));
                    appList.add(appData);
                }while(cursor.moveToNext());
            }
        }catch(Exception e){
            //捕获数据库查询时引发的异常
            Logger.writeLog("dbase_error", 1,"exception hanppend at get emo authorized applist："+e.getMessage());
            CommonUtils.saveExceptionToFile("dbase_error", e);
        }finally{
            // The finally block closes the cursor whether the loop ended normally or by an
            // exception caught above.
            cursor.close();
        }
        return appList;
    }

    /**
     * 从数据库中查询完整应用列表
     */
    public static List<AppDispData> getEmoApplist(){
        // Selects every row with no filter, and all 26 data columns including install type and
        // update type, in the order the indexes below depend on.
        String sql = "SELECT APP_ID,APP_NAME,APP_TYPE,APP_ICON,RES_OUTER_ADDRESS,RES_INNER_ADDRESS,RES_PORT,CATEGORY,REMOTE_TYPE,"
                +"WEB_URL,IF_UNIFORM_LOGIN,LOGIN_PARAMETER,PARAMETER_KEY,SHORT_VERSION,VERSION,AUTHORIZE_FLAG,UNIFORM_LOGIN_TYPE,"
                +"PWD_SECRET_TYPE,PWD_IS_BASE64,POST_PARAM,TAG_IS_SHOWTOPBAR,MSG_COUNT_URL,WEBAPP_APPKEY,APPLICATIONID,"
                +"INSTALLTYPE,UPDATETYPE FROM TBL_EMO_APPLIST ";
        Cursor cursor = DBManager.rawQuery(sql,null);
        // Created before the query is read, so a result with no rows returns an empty list rather
        // than null.
        List<AppDispData> appList = new ArrayList<AppDispData>();
        try{
            // When an exception is thrown part way through, the catch logs it and the rows already
            // added are still returned.
            if(cursor.moveToFirst()){
                do{
                    AppDispData appData = new AppDispData();
                    appData.setAppId(cursor.getString(0));
                    appData.setAppName(cursor.getString(1));
                    appData.setAppType(cursor.getString(2));
                    appData.setIconUrl(cursor.getString(3));
                    appData.setResOuterAddress(cursor.getString(4));
                    appData.setResInnerAddress(cursor.getString(5));
                    appData.setResPort(cursor.getInt(6));
                    appData.setCategory(cursor.getString(7));
                    appData.setRemotetType(cursor.getString(8));
                    appData.setWebUrl(cursor.getString(9));
                    appData.setIfUniformLogin("1".equals(cursor.getString(10)));
                    appData.setLoginParameter(cursor.getString(11));
                    appData.setParameterKey(cursor.getString(12));
                    appData.setShortVersion(cursor.getInt(13));
                    appData.setVersion(cursor.getString(14));
                    appData.setAuthorizeFlag(cursor.getString(15).equals("1"));
                    appData.setUniformLoginType(cursor.getInt(16));
                    appData.setSecretType(cursor.getInt(17));
                    appData.setIsBase64(String.valueOf(cursor.getInt(18)).equals("1"));
                    appData.setPostParam(cursor.getString(19));
                    appData.setIsShowTopBar(cursor.getInt(20));
                    appData.setMsgCountUrl(cursor.getString(21));
                    appData.setAppKey(cursor.getString(22));
                    appData.setApplicationID(cursor.getString(23));
                    appData.setInstallType(cursor.getString(24));
                    appData.setUpdateType(cursor.getString(25));

                    appList.add(appData);
                }while(cursor.moveToNext());
            }
        }catch(Exception e){
            //捕获数据库查询时引发的异常
            Logger.writeLog("dbase_error", 1,"exception hanppend at get emo applist："+e.getMessage());
            CommonUtils.saveExceptionToFile("dbase_error", e);
        }finally{
            cursor.close();
        }
        return appList;
    }

    /**
     * 从数据库中查询应用列表
     * 获取本地应用的，已被授权的APP
     * @return List
     */
    public static List<AppDispData> getEmoAuthorizedLocalAppList(){
        // Selects local apps whose flag is set. The argument "1" is bound as text, but the INTEGER
        // affinity of AUTHORIZE_FLAG makes SQLite compare it as the number 1, so it matches rows
        // saved with flag 1.
        String sql = "SELECT APP_ID,APP_NAME,APP_TYPE,APP_ICON,RES_OUTER_ADDRESS,RES_INNER_ADDRESS,RES_PORT,CATEGORY,REMOTE_TYPE,"
				+"WEB_URL,IF_UNIFORM_LOGIN,LOGIN_PARAMETER,PARAMETER_KEY,SHORT_VERSION,VERSION,AUTHORIZE_FLAG,UNIFORM_LOGIN_TYPE,"
				+"PWD_SECRET_TYPE,PWD_IS_BASE64,POST_PARAM,TAG_IS_SHOWTOPBAR,MSG_COUNT_URL,WEBAPP_APPKEY,APPLICATIONID,"
				+"INSTALLTYPE,UPDATETYPE FROM TBL_EMO_APPLIST WHERE APP_TYPE=? AND AUTHORIZE_FLAG=?";

        String args[] = { "local", "1" };
        Cursor cursor = DBManager.rawQuery(sql, args);
        // As in getEmoApplist, no matching rows gives an empty list, and an error during reading
        // returns only the rows read before it.
        List<AppDispData> appList = new ArrayList<AppDispData>();
        try{
            if(cursor.moveToFirst()){
                do{
                    AppDispData appData = new AppDispData();
                    appData.setAppId(cursor.getString(0));
                    appData.setAppName(cursor.getString(1));
                    appData.setAppType(cursor.getString(2));
                    appData.setIconUrl(cursor.getString(3));
                    appData.setResOuterAddress(cursor.getString(4));
                    appData.setResInnerAddress(cursor.getString(5));
                    appData.setResPort(cursor.getInt(6));
                    appData.setCategory(cursor.getString(7));
                    appData.setRemotetType(cursor.getString(8));
                    appData.setWebUrl(cursor.getString(9));
                    appData.setIfUniformLogin("1".equals(cursor.getString(10)));
                    appData.setLoginParameter(cursor.getString(11));
                    appData.setParameterKey(cursor.getString(12));
                    appData.setShortVersion(cursor.getInt(13));
                    appData.setVersion(cursor.getString(14));
                    appData.setAuthorizeFlag(cursor.getString(15).equals("1"));
                    appData.setUniformLoginType(cursor.getInt(16));
                    appData.setSecretType(cursor.getInt(17));
                    appData.setIsBase64(String.valueOf(cursor.getInt(18)).equals("1"));
                    appData.setPostParam(cursor.getString(19));
                    appData.setIsShowTopBar(cursor.getInt(20));
                    appData.setMsgCountUrl(cursor.getString(21));
                    appData.setAppKey(cursor.getString(22));
                    appData.setApplicationID(cursor.getString(23));
                    appData.setInstallType(cursor.getString(24));
                    appData.setUpdateType(cursor.getString(25));

                    appList.add(appData);
                }while(cursor.moveToNext());
            }
        }catch(Exception e){
            //捕获数据库查询时引发的异常
            Logger.writeLog("dbase_error", 1,"exception hanppend at get emo applist："+e.getMessage());
            CommonUtils.saveExceptionToFile("dbase_error", e);
        }finally{
            cursor.close();
        }
        return appList;
    }

    /**
     * 清空应用列表
     */
    public static boolean clearEmoApplist(){
        // A null where clause deletes every row. The result is true only when at least one row was
        // removed, so clearing an already empty table returns false even though nothing failed.
        return 0<DBManager.delete("TBL_EMO_APPLIST", null, null);
    }

    /**
     * 应用对象存储数据库
     */
    private static boolean saveEmoAppdata(AppDispData appData){
        // Stays true unless the insert reports -1 or throws.
        boolean rt = true;
        ContentValues content = new ContentValues();
        // A null appData throws here, before the try below, so the exception goes to the caller;
        // saveEmoApplist catches it and rolls back.
        content.put("APP_ID", appData.getAppId());
        content.put("APP_NAME", appData.getAppName());
        content.put("APP_TYPE",appData.getAppType());
        content.put("APP_ICON", appData.getIconUrl());
        content.put("RES_OUTER_ADDRESS", appData.getResOuterAddress());
        content.put("RES_INNER_ADDRESS", appData.getResInnerAddress());
        content.put("RES_PORT", appData.getResPort());
        content.put("CATEGORY",appData.getCategory());
        content.put("REMOTE_TYPE",appData.getRemotetType());
        content.put("WEB_URL",appData.getWebUrl());
        content.put("IF_UNIFORM_LOGIN",appData.getIfUniformLogin());
        content.put("LOGIN_PARAMETER",appData.getLoginParameter());
        content.put("PARAMETER_KEY",appData.getParameterKey());
        content.put("SHORT_VERSION", appData.getShortVersion());
        content.put("VERSION", appData.getVersion());
        // Both boolean flags are written as 1 or 0, which is the form every read method compares
        // against "1".
        content.put("AUTHORIZE_FLAG",appData.getAuthorizeFlag() ? 1 : 0);
        content.put("UNIFORM_LOGIN_TYPE",appData.getUniformLoginType());
        content.put("PWD_SECRET_TYPE", appData.getSecretType());
        content.put("PWD_IS_BASE64", appData.getIsBase64() ? 1 : 0);
        content.put("POST_PARAM", appData.getPostParam());
        content.put("TAG_IS_SHOWTOPBAR", appData.getIsShowTopBar());
        content.put("MSG_COUNT_URL",appData.getMsgCountUrl());
        content.put("WEBAPP_APPKEY",appData.getAppKey());
        content.put("APPLICATIONID",appData.getApplicationID());
        content.put("INSTALLTYPE", appData.getInstallType());
        content.put("UPDATETYPE", appData.getUpdateType());
        try{
            // insert returns the new row id, or -1 when the row was not written. The -1 case maps
            // to false and any other id maps to true.
            long resulter = DBManager.insert("TBL_EMO_APPLIST", null, content);
            rt = !(-1==resulter);
        }catch(Exception e){
            rt = false;
            Logger.writeLog("dbase_error", 1,"saveEmoAppdata error："+e.getMessage());
            CommonUtils.saveExceptionToFile("dbase_error", e);
        }
        // saveEmoApplist ignores this result, so a false here only shows up in the error log.
        return rt;
    }

    /**
     * Returns the APPLICATIONID of the first row with this app id, with no preference for
     * authorized rows. When no row matches it returns an empty string rather than null and writes
     * a log entry at level 3.
     */
    public static String getApplicationIDByAppid(String appid){
        String applicationID = "";
        String sql = "SELECT APPLICATIONID  FROM TBL_EMO_APPLIST WHERE APP_ID = ?";
        Cursor cursor = DBManager.rawQuery(sql, new String[]{appid});
        if (cursor.moveToFirst()) {
            applicationID = cursor.getString(0);
        }else{
            Logger.writeLog("dbase", 3,"getApplicationIDByAppid is null.");
        }
        // The value has already been copied out, so closing the cursor here does not affect the
        // returned string.
        cursor.close();
        return applicationID;
    }
}

/*
 * Persists push messages (MsgInfo) in one SQLite table and reads them back for the current user,
 * whose name is fetched from DBInodeParam.getEMOuserName on each call. saveMessageList runs
 * saveMessagePush for a batch inside one transaction. saveMessagePush refuses any message whose
 * receive time is already stored. Every read goes through queryMessageEntity, which maps columns
 * by position, so each SELECT must keep the same column order. Deletes are limited to the current
 * user, while clear removes every user's rows.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.mqtt.push.MsgInfo;

import java.util.ArrayList;
import java.util.List;

public class DBMessagePushlist {
    private final static String TABLE_NAME                 = "TBL_MESSAGE_PUSH";
    private static final String CREATE_TABLE_MESSAGE_PUSH  =
		    		"CREATE TABLE " + TABLE_NAME + " (ID INTEGER PRIMARY KEY , SUBJECT_ID TEXT , USER_NAME TEXT , TITLE TEXT , TYPE INTEGER , CONTENT TEXT , RECEIVETIME INTEGER , SHOWTIME TEXT , TIME INTEGER , READ INTEGER , PICPATH TEXT , MSGURL TEXT , SUMMARY TEXT , FILESIZE TEXT , FILENAME TEXT , UPLOAD INTEGER , PREVIEW TEXT );" ;
    public static void init(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_MESSAGE_PUSH);
    }
  
    /**
     * Returns true only when at least one row was removed, so clearing an empty table gives false.
     */
    public static boolean clear() {
        return 0L < DBManager.delete(TABLE_NAME, null, null);
    }
	public static void saveMessageList(final List<MsgInfo> msgList) {
	    if (msgList == null || msgList.isEmpty()) {
	    	return;
	    }
	
	    // One transaction groups all inserts. An exception escaping saveMessagePush skips
	    // setTransactionSuccessful, so endTransaction closes the batch without marking it
	    // successful. Insert failures themselves are caught inside saveMessagePush and never reach
	    // this catch.
	    DBManager.beginTransaction();
	    try {
	        for (MsgInfo msg : msgList) {
	        	saveMessagePush(msg);
	        }
	        DBManager.setTransactionSuccessful();
	    } catch (Exception e) {
	    	Logger.writeLog("dbase_error", 5,
	    			"exception hanppend at save message applist");
	        CommonUtils.saveExceptionToFile("dbase_error", e);
	    } finally {
	        DBManager.endTransaction();
	    }
	}
    /**
     * msgInfo must not be null, because its getters are called before any check.
     */
    public static boolean saveMessagePush(MsgInfo msgInfo) {
        ContentValues contentValue = new ContentValues();
        contentValue.put("SUBJECT_ID", msgInfo.getSubjectId());
        contentValue.put("USER_NAME", msgInfo.getUserName());
        contentValue.put("TITLE", msgInfo.getTitle());
        contentValue.put("TYPE", msgInfo.getType());
        contentValue.put("CONTENT", msgInfo.getContent());
        contentValue.put("RECEIVETIME", msgInfo.getReceiveTime());
        contentValue.put("SHOWTIME", msgInfo.getShowTime());
        contentValue.put("READ", msgInfo.getRead());
        contentValue.put("PICPATH", msgInfo.getPicPath());
        contentValue.put("MSGURL", msgInfo.getMsgUrl());
        contentValue.put("SUMMARY", msgInfo.getSummary());
        contentValue.put("FILESIZE", msgInfo.getFileSize());
        contentValue.put("FILENAME", msgInfo.getFileName());
        contentValue.put("UPLOAD", msgInfo.getUpload());
        contentValue.put("PREVIEW", msgInfo.getPreviewUrl());
        boolean bool = false;
        // The duplicate check matches RECEIVETIME alone, across all users and subjects. For
        // example, if a row with receive time 5000 exists for another user, a new message with
        // 5000 is logged, not saved, and false is returned.
        String selectRe = "SELECT RECEIVETIME FROM "+TABLE_NAME+" WHERE RECEIVETIME=?";
        Cursor cur = DBManager.rawQuery(selectRe,
        		new String[] { String.valueOf(msgInfo.getReceiveTime()) });
        // The cursor is closed before the insert, whichever way the check turned out.
        boolean exists = cur != null && cur.moveToFirst();
        if (cur != null) {
            cur.close();
        }
        if (exists) {
        	Logger.writeLog("dbase", 5,
            		"[DBMessagPushlist]add the same receivetime data:"+msgInfo.getReceiveTime());
        }
        else{
	        try {
	            bool = (-1L != DBManager.insert(TABLE_NAME, null, contentValue));
	        } catch (Exception e) {
	            Logger.writeLog("dbase_error", 1,
	                    "save MessagePush error");
	            CommonUtils.saveExceptionToFile("dbase_error", e);
	        }
        }
        // True only when the insert ran and returned a row ID; both a duplicate and an insert
        // exception give false.
        return bool;
    }
    /**
     * String.valueOf turns a null argument or user name into the text "null", so the delete then
     * matches rows holding that literal text.
     */
    public static boolean deleteMessagePushBySubjectId(String subjectID) {
        boolean result = false;
        String strUserName = DBInodeParam.getEMOuserName();
        result = 0L < DBManager.delete(TABLE_NAME,
            "SUBJECT_ID=? AND USER_NAME=?", new String[] {
                    String.valueOf(subjectID), String.valueOf(strUserName) });
        return result;
    }
    public static boolean deleteMessagePushByUser() {
        boolean result = false;
        String strUserName = DBInodeParam.getEMOuserName();
        result = 0L < DBManager.delete(TABLE_NAME, "USER_NAME=?",
            new String[] { String.valueOf(strUserName) });
        return result;
    }
    /**
     * There is no ORDER BY, so rows come in SQLite's order. The result is null when the user has
     * no messages.
     */
    public static List<MsgInfo> getAllMessage() {
        String strUserName = DBInodeParam.getEMOuserName();
        String sql = "SELECT ID, SUBJECT_ID, USER_NAME, TITLE, TYPE, CONTENT, RECEIVETIME, "
                             + "SHOWTIME, READ, PICPATH, MSGURL, SUMMARY,"
                             + "FILESIZE, FILENAME, UPLOAD, PREVIEW "
                             + "FROM " + TABLE_NAME + " WHERE USER_NAME=?";
        return queryMessageEntity(sql, new String[] { strUserName });
    }
    /**
     * Returns null, not an empty list, both when the query finds no rows and when any exception
     * occurs, so callers must check for null. Positions 1 to 15 follow the column order every
     * caller's SELECT uses; ID at position 0 is not read.
     */
    private static ArrayList<MsgInfo> queryMessageEntity(String sql, String[] selectionArgs) {
        ArrayList<MsgInfo> msgList = null;
        try {
            Cursor cursor = DBManager.rawQuery(sql, selectionArgs);
            if (cursor.moveToFirst()) {
                msgList = new ArrayList<MsgInfo>();
                do {
                    MsgInfo msg = new MsgInfo();
                    msg.setSubjectId(cursor.getString(1));
                    msg.setUserName(cursor.getString(2));
                    msg.SetTitle(cursor.getString(3));
                    msg.setType(cursor.getInt(4));
                    msg.setContent(cursor.getString(5));
                    // RECEIVETIME is read as text and parsed. A NULL value makes parseLong throw,
                    // and the catch then discards the whole list and returns null.
                    msg.setReceiveTime(Long.parseLong(cursor.getString(6)));
                    msg.setShowTime(cursor.getString(7));
                    msg.setRead(cursor.getInt(8));
                    msg.setPicPath(cursor.getString(9));
                    msg.setMsgUrl(cursor.getString(10));
                    msg.SetSummary(cursor.getString(11));
                    msg.setFileSize(cursor.getString(12));
                    msg.setFileName(cursor.getString(13));
                    msg.setUpload(cursor.getInt(14));
                    msg.setPreviewUrl(cursor.getString(15));
                    msgList.add(msg);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            msgList = null;
            Logger.writeLog("dbase_error", 1, "getMessagePushEntity error");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        }
        return msgList;
    }
    public static ArrayList<MsgInfo> getMessageByMsgId(String subject_id) {
        return getMessageEntityByField("SUBJECT_ID", subject_id);
    }
    public static List<MsgInfo> getLastMessageByMsgId(final String subject_id, final int lastAccount) {
    	return getLastMessageEntityByField("SUBJECT_ID", subject_id, lastAccount);
    }
    /**
     * fieldName is put into the SQL text as written, while value and the user name are bound as
     * parameters. Rows come back oldest first by RECEIVETIME.
     */
    private static ArrayList<MsgInfo> getMessageEntityByField(String fieldName, String value) {
        String strUserName = DBInodeParam.getEMOuserName();
        String sql = "SELECT ID, SUBJECT_ID, USER_NAME, TITLE, TYPE, "
                             + "CONTENT, RECEIVETIME,SHOWTIME, READ, "
                             + "PICPATH, MSGURL, SUMMARY,"
                             + "FILESIZE, FILENAME, UPLOAD, PREVIEW "
                             + "FROM "+TABLE_NAME+"  WHERE USER_NAME=? AND " 
                             + fieldName + "=? ORDER BY RECEIVETIME";
        return queryMessageEntity(sql,
                new String[] { String.valueOf(strUserName),
                        value });
    }
    /**
     * Aims to return the last amount messages for the subject by using LIMIT offset,count with
     * offset = total - amount. Example: with 10 rows and amount 3, this gives LIMIT 7,3, which
     * returns rows 8 to 10. There is no ORDER BY, so "last" follows SQLite's scan order. The count
     * subquery counts only the current user's rows for the subject.
     */
    private static List<MsgInfo> getLastMessageEntityByField(final String fieldName, final String subject_id, final int amount) {
    	// amount goes into the LIMIT clause as text. With 2 rows and amount 3 the offset becomes
    	// 2-3 = -1, which SQLite treats as 0, so both rows return. With amount 0 the count is 0,
    	// no rows match, and queryMessageEntity returns null.
    	String count = String.valueOf(amount);
        String strUserName = DBInodeParam.getEMOuserName();
        String sql = "SELECT ID, SUBJECT_ID, USER_NAME, TITLE, TYPE, "
                             + "CONTENT, RECEIVETIME,SHOWTIME, READ, "
                             + "PICPATH, MSGURL, SUMMARY,"
                             + "FILESIZE, FILENAME, UPLOAD, PREVIEW "
                             + "FROM "+TABLE_NAME+"  WHERE USER_NAME=? AND "
                             + fieldName + "=? LIMIT " 
                             + "(select count(ID) from " +TABLE_NAME+ " WHERE USER_NAME=? AND SUBJECT_ID=?)-"+ count +"," + count;
        // The user name and subject ID are bound twice, first for the outer WHERE and then for the
        // count subquery, matching the placeholder order in the SQL.
        return queryMessageEntity(sql,
        		new String[] {String.valueOf(strUserName), subject_id, String.valueOf(strUserName), subject_id});
    }
}

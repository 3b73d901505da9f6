/*
 * Keeps one download record per message in an SQLite table and maps its rows to MessageEntity
 * objects, using DBManager for every read and write. Reads go through a single query helper that
 * turns the cursor into a list. That list is null when there are no rows or when the query fails.
 * Writes and lookups match rows by MSGID, except the ID-based delete. The table must have been
 * created by init before any other method runs. Some delete paths also remove the downloaded file
 * named in each record.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.activity.home.MsgStateUtils;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.MessageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBDownloadedDoc {
	
//	ID INTEGER PRIMARY KEY ,
//	MSGID INTEGER 消息ID  
//	DOCSIZE INTEGER 文件大小  
//	DOWNLOADEDDOCSIZE INTEGER 已下载文件大小  
//	DOWNLOADURL TEXT 下载链接  
//	DOCSTATE INTEGER 下载状态 0注册完成/未下载 1正在下载 2下载失败 3下载完成  4下载暂停 
//	DOCDOWNEDPATH TEXT 下载保存路径
	private static final String CREATE_TABLE_DOWNLOADED_DOC_ENTITY = "CREATE TABLE "
			+ "TBL_DOWNLOADED_DOC_ENTITY"
			+ " ("
			+ "ID INTEGER PRIMARY KEY , "
			+ "MSGID INTEGER , "
			+ "DOCSIZE INTEGER, "
			+ "DOWNLOADEDDOCSIZE INTEGER, "
			+ "DOWNLOADURL TEXT, "
			+ "DOCSTATE INTEGER, "
			+ "DOCDOWNEDPATH TEXT"
			+ ");";
	
	/**
	 * The statement has no IF NOT EXISTS, so it only suits a database where the table is missing;
	 * running it again makes execSQL throw.
	 */
	public static void init(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_DOWNLOADED_DOC_ENTITY);
	}
	/**
	 * 获取所有已下载文档列表
	 * @return
	 */
	public static List<MessageEntity> getAllDownloadedDoc() {
		// An empty table gives null here, not an empty list, so callers check for both.
		String sql = "SELECT * FROM " + "TBL_DOWNLOADED_DOC_ENTITY";
		return queryDownloadedDoc(sql, null);
	}

	/**
	 * 查询已下载文档
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	private static List<MessageEntity> queryDownloadedDoc(String sql, String[] selectionArgs) {
		List<MessageEntity> mstNewList=null;
		
		try {
			Cursor cursor = DBManager.rawQuery(sql, selectionArgs);
			// The list is only allocated once a first row exists, so zero matches leave the result
			// null.
			if (cursor.moveToFirst()) {
			    mstNewList = new ArrayList<MessageEntity>();
				do {
					MessageEntity msgEntity = new MessageEntity();
					// Columns are read by position and rely on SELECT * returning them in CREATE
					// TABLE order. A new column placed anywhere but last would shift indexes 0 to
					// 6.
					msgEntity.setId(cursor.getLong(0));
					msgEntity.setMsgId(cursor.getLong(1));
					msgEntity.setDocSize(cursor.getLong(2));
					msgEntity.setDownloadedDocSize(cursor.getLong(3));
					msgEntity.setDocUrl(cursor.getString(4));
			
					// DOCSTATE is carried in the entity's msgState field, and every state getter
					// and counter below reads it from there.
					msgEntity.setMsgState(cursor.getInt(5));
					msgEntity.setDownLoadPath(cursor.getString(6));
					
					mstNewList.add(msgEntity);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			// A failed query also yields null, so callers cannot tell an error apart from no
			// records.
			mstNewList = null;
			Logger.writeLog("dbase_error", 1,	"query DownloadedDoc error："+e.getMessage());
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		return mstNewList;
	}
	
	/**
	 * 保存已下载文档记录(已存在则更新)
	 * 
	 * @param msgEntity
	 * @return
	 */
	public static boolean saveDownloadedDocApp(MessageEntity msgEntity) {
		boolean rt = false;

		ContentValues content = new ContentValues();
		content.put("MSGID", msgEntity.getMsgId());
		content.put("DOCSIZE", msgEntity.getDocSize());
		content.put("DOWNLOADEDDOCSIZE", msgEntity.getDownloadedDocSize());
	
		content.put("DOWNLOADURL", msgEntity.getDocUrl());
		content.put("DOCSTATE", msgEntity.getMsgState());
		content.put("DOCDOWNEDPATH",msgEntity.getDownLoadPath());

		try {
			// Acts as an upsert keyed on MSGID: every row with that MSGID is updated, otherwise a
			// new row is inserted and ID is assigned by SQLite as the rowid alias.
			if (isParameterExist(String.valueOf(msgEntity.getMsgId())))// 判断是否含有改参数
			{
				long count = DBManager.update("TBL_DOWNLOADED_DOC_ENTITY", content,"MSGID=?",new String[]{String.valueOf(msgEntity.getMsgId())});
				rt = count > 0;
			} else {
				long id = DBManager.insert("TBL_DOWNLOADED_DOC_ENTITY", null, content);
				// Success is judged by the returned row id not being -1.
				rt = (id != -1);
			}
		} catch (Exception e) {
			rt = false;
			Logger.writeLog("dbase_error", 1,
					"save DownloadedDocEntity error："+e.getMessage());
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		return rt;
	}
    
	/**
	 * The argument is a message ID in string form; the method returns true when at least one row
	 * has it.
	 */
	public static boolean isParameterExist(String name) {
		String sql = "SELECT * FROM " + "TBL_DOWNLOADED_DOC_ENTITY"+"  WHERE MSGID = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[] { name });

		boolean exist = (cursor.moveToFirst());
		cursor.close();

		return exist;
	}
	
	/**
	 * Only updates an existing row, so it returns false and stores nothing until
	 * saveDownloadedDocApp has created the record.
	 */
	public static boolean setDocState(String msgId,int docState){
		ContentValues content = new ContentValues();
		content.put("DOCSTATE", docState);
		
		long count = DBManager.update("TBL_DOWNLOADED_DOC_ENTITY", content,
				"MSGID" + " = ?", new String[] {msgId });
		
		return (count>0);
	}
	
	public static int getDocState(String msgId){
		List<MessageEntity> msgEntity = getDownLoadedDocByMsgId(msgId);
		if(msgEntity != null && msgEntity.size() != 0){
			return msgEntity.get(0).getMsgState();
		}
		
		// A missing record reports 0, the same value the schema uses for a registered but not
		// downloaded document.
		return 0;
	}
	
	public static List<MessageEntity> getDownLoadedDocByMsgId(String msgId)
	{
		return getDownloadedDocByField("MSGID", msgId);
	}
	
	/**
	 * 清空已下载文件列表
	 */
	public static boolean clearDownloadedDocList() {
		// Deletes rows only and leaves files on disk; it returns false when the table was already
		// empty.
		long count = DBManager.delete(
				"TBL_DOWNLOADED_DOC_ENTITY", null, null);

		return (count > 0);
	}
	
	private static List<MessageEntity> getDownloadedDocByField(String field,String fieldValue)
	{
		String sql = "SELECT * FROM " + "TBL_DOWNLOADED_DOC_ENTITY" +" WHERE "+field+" =?";
		return queryDownloadedDoc(sql, new String[] { fieldValue });
	}
	
	/**
	 * Like setDocState, this returns false when no row has this msgId.
	 */
	public static boolean setDocDownloadeSize(String msgId,long downloadedSize){
		ContentValues content = new ContentValues();
		content.put("DOWNLOADEDDOCSIZE", downloadedSize);
		
		long count = DBManager.update("TBL_DOWNLOADED_DOC_ENTITY", content,
				"MSGID" + " = ?", new String[] { msgId });
		
		return (count>0);  
	}
	
	//一次写入已下载大小和总大小两个字段
	public static boolean setCurrentPosAndTotalPos(String msgId,long downloadedSize, long totalPos) {
		ContentValues content = new ContentValues();
		content.put("DOWNLOADEDDOCSIZE", downloadedSize);
		// Both sizes go into one ContentValues, so a single update writes them together.
		content.put("DOCSIZE", totalPos);
		
		long count = DBManager.update("TBL_DOWNLOADED_DOC_ENTITY", content,
				"MSGID" + " = ?", new String[] { msgId  });
		return (count>0);
	}
	
	public static long getDocCurrentPos(String msgId){
		List<MessageEntity> msgEntity = getDownLoadedDocByMsgId(msgId);
		if(msgEntity != null && msgEntity.size() != 0){
			return msgEntity.get(0).getDownloadedDocSize();
		}
		// A missing record reads as position 0, so a new download starts from the beginning.
		return 0;
	}
	
	public static long getDocTotalPos(String msgId){
		List<MessageEntity> msgEntity = getDownLoadedDocByMsgId(msgId);
		if(msgEntity != null && msgEntity.size() != 0){
			return msgEntity.get(0).getDocSize();
		}
		
		// Returns -1 rather than 0 when there is no record, so callers can tell an unknown total
		// from a zero-length file.
		return -1;
	}
	
	
	public static int getDownloadingOrPauseDocCount(){
		List<MessageEntity> allEntities = getAllDownloadedDoc();
		int downloadingDoc = 0;
        if(allEntities!=null && allEntities.size()!=0){
        	for(MessageEntity doc : allEntities){
        		// Counts states 1, 2 and 4; for stored states [1, 3, 2, 0, 4] the result is 3.
        		if(1 == doc.getMsgState() || 
        				2 == doc.getMsgState() ||
        				4 == doc.getMsgState()){
        			downloadingDoc++;
        		}
        	}
        }else{
        	downloadingDoc = 0;
        }
        return downloadingDoc;
	}
	
	public static int getDownloadingCount() {
        List<MessageEntity> allEntities = getAllDownloadedDoc();
        int downloadingDoc = 0;
        if(allEntities!=null && allEntities.size()!=0){
            for(MessageEntity doc : allEntities){
                // Counts states 1 and 4 only; the same states [1, 3, 2, 0, 4] give 2.
                if(1 == doc.getMsgState() ||
                        4 == doc.getMsgState()){//暂停也算在下载的数目里
                    downloadingDoc++;
                }
            }
        }else{
            downloadingDoc = 0;
        }
        return downloadingDoc;
    }
	
	/**
	 * 删除对应消息Id的消息状态和文档下载记录(不删除已下载的文件)
	 */
	public static boolean deleteDownloadedDocByMsgId(String msgId){
		// Clears the message state before deleting the record, while the downloaded file is left
		// in place.
		MsgStateUtils.deleteMsgState(msgId);
				return deleteDownloadedDoc("MSGID" + "=?", new String[]{ msgId });
	}	
	/**
	 * 删除对应ID的已下载文件及其下载记录
	 */
	public static boolean deleteDownloadedDocById(long id){
		//删除本地的下载文件
		List<MessageEntity> entityList = getDownloadedDocByField("ID", String.valueOf(id));
		// ID is the primary key, so at most one row matches and its path names the file to remove.
		if(entityList != null && entityList.size() > 0){
			String filePath = entityList.get(0).getDownLoadPath();
			File file = new File(filePath);
			if(file.exists()){
				file.delete();
			}
		}
		
		return deleteDownloadedDoc("ID" + "=?", new String[]{ String.valueOf(id) });
	}	
	/**
	 * 删除所有的下载文件以及下载状态表
	 */
	public static boolean deleteAllDownloadedDoc() {
		List<MessageEntity> listDownedDoc = getAllDownloadedDoc();
		// Null covers both an empty table and a failed query; either way the method returns true
		// without deleting anything.
		if(listDownedDoc == null){
			return true;
		}
		
		for(MessageEntity msg : listDownedDoc){
			String filePath = msg.getDownLoadPath();
			File file = new File(filePath);
			if(file.exists()){
				file.delete();
			}
		}
		// A null where clause deletes every row, after the files of all listed records have been
		// removed.
		return deleteDownloadedDoc(null, null);
	}	
	
	private static boolean	deleteDownloadedDoc(String whereClause, String[] whereArgs) {
		try {
			long count = DBManager.delete("TBL_DOWNLOADED_DOC_ENTITY", whereClause, whereArgs);
			// Returns false both when no row matched and when the delete threw a RuntimeException.
			return (count > 0);	
		} catch (RuntimeException e) {
			return false;
		}
	}


}

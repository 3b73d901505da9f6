/*
 * Stores received messages in a local SQLite table and reads them back as MessageEntity objects.
 * saveMessage wraps one saveMessageEntity insert per entity in a single transaction. Every read
 * goes through queryMessageEntity, which maps cursor columns by position and formats the stored
 * millisecond receive time as a date string. The read flag is set to 0 on insert and changed per
 * row by ID. The all-read and unread-count helpers both load the whole table first and then work
 * on that list.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.MessageEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DBEmoMessage {

	private static final String TABLE_NAME_MESSAGE_ENTITY = "TBL_MESSAGE_ENTITY";

	// 数据库存储结构设计
	private static final String CREATE_TABLE_MESSAGE_ENTITY = "CREATE TABLE TBL_MESSAGE_ENTITY"
			+ " (" + "ID INTEGER PRIMARY KEY " + ", MSGID INTEGER "
			+ ", MSGLEVEL INTEGER " + ", MSGTYPE INTEGER"
			+ ", USERNAME TEXT " + ", RECEIVETIME INTEGER " // time in
															// millisecond ,
															// save for query
															// order by
			+ ", MSGCONTENT TEXT" + ", IFREAD INTEGER"
			+ ", DOCMSGURL TEXT" + ", DOCSIZE TEXT" + ", DOCPWD TEXT" + ");";

	public static void init(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_MESSAGE_ENTITY);
	}

	public static void saveMessage(List<MessageEntity> list) {
		if (null == list || list.isEmpty()) {
			return;
		}

		DBManager.beginTransaction();

		try {
			// saveMessageEntity catches its own insert errors, so a failing row is logged and the
			// loop goes on. A null entry instead throws before that try, lands in the catch below
			// and leaves the transaction unmarked.
			for (MessageEntity msg : list) {
				saveMessageEntity(msg);
			}
			DBManager.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"exception hanppend at save message applist");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		} finally {
			DBManager.endTransaction();
		}

	}

	public static boolean saveMessageEntity(MessageEntity msg) {
		boolean rt = false;
		ContentValues content = new ContentValues();
		content.put("MSGID", msg.getMsgId());
		content.put("MSGLEVEL", msg.getLevel());
		content.put("MSGTYPE", msg.getMsgType());
		content.put("USERNAME", msg.getUserName());
		// The receive time is the device clock at save time in milliseconds, not a time taken from
		// the message. It is also the sort key for getAllMessage.
		content.put("RECEIVETIME", System.currentTimeMillis());
		content.put("MSGCONTENT", msg.getMsgContent());
		// new messages are always stored as unread
		content.put("IFREAD", 0);
		content.put("DOCMSGURL", msg.getDocUrl());
		// The size is stored as decimal text, for example 2048 becomes "2048", and
		// queryMessageEntity parses it back with Long.parseLong.
		content.put("DOCSIZE", String.valueOf(msg.getDocSize()));
		content.put("DOCPWD", msg.getDocPwd());

		try {
			// Only a return of -1 from insert counts as failure.
			if (-1 != DBManager.insert(TABLE_NAME_MESSAGE_ENTITY, null, content)) {
				rt = true;
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "saveMessageEntity error");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		return rt;
	}

	public static boolean deleteAllMessge() {
		// A null where clause removes every row; the result is false when the table was already
		// empty.
		return deleteMessage(null, null);
	}

	public static boolean deleteMessageById(long id) {
		return deleteMessage("ID=?", new String[] { String.valueOf(id) });
	}

	public static List<MessageEntity> getAllMessage() {
		// Rows come back oldest first; an empty table yields null, not an empty list.
		return queryMessageEntity("SELECT ID, MSGID, MSGLEVEL, MSGTYPE,"
				+ " USERNAME, RECEIVETIME, MSGCONTENT, IFREAD, DOCMSGURL, DOCSIZE, DOCPWD " + " FROM "
				+ TABLE_NAME_MESSAGE_ENTITY + " ORDER BY RECEIVETIME", null);
	}

	public static List<MessageEntity> getMessageById(long id) {
		return getMessageEntityByField("ID", String.valueOf(id));
	}

	public static List<MessageEntity> getMessageByMsgId(long msgId) {
		return getMessageEntityByField("MSGID", String.valueOf(msgId));
	}

	/**
	 * get list of message info by msg level
	 * 
	 * @param msgLevel
	 * @return List<MessageEntity>
	 */
	public static List<MessageEntity> getMessageByLevel(int msgLevel) {
		return getMessageEntityByField("MSGLEVEL", String.valueOf(msgLevel));
	}

	/**
	 * get list of message info by msg type
	 * 
	 * @param msgType
	 * @return List<MessageEntity>
	 */
	public static List<MessageEntity> getMessageByType(int msgType) {
		return getMessageEntityByField("MSGTYPE", String.valueOf(msgType));
	}

	/**
	 * get list of message info by userName
	 * 
	 * @param userName
	 * @return List<MessageEntity>
	 */
	public static List<MessageEntity> getMessageByUser(String userName) {
		return getMessageEntityByField("USERNAME", userName);
	}

	private static List<MessageEntity> getMessageEntityByField(
			String fieldName, String value) {
		// Only the value is bound; the column name is concatenated, so callers pass only the fixed
		// column names above. For numeric columns such as MSGLEVEL, SQLite's integer affinity
		// converts the bound text "3" to 3 before comparing.
		String sql = "SELECT ID, MSGID, MSGLEVEL, MSGTYPE,"
				+ " USERNAME, RECEIVETIME, MSGCONTENT, IFREAD, DOCMSGURL, DOCSIZE, DOCPWD" + " FROM "
				+ TABLE_NAME_MESSAGE_ENTITY + "  WHERE " + fieldName + " = ?";
		return queryMessageEntity(sql, new String[] { value });
	}

	private static List<MessageEntity> queryMessageEntity(String sql,
			String[] selectionArgs) {
		// Stays null when no row matches and is reset to null when any step throws, because the
		// list is created only after moveToFirst succeeds.
		List<MessageEntity> list = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {

			Cursor cursor = DBManager.rawQuery(sql, selectionArgs);
			if (cursor.moveToFirst()) {
				list = new ArrayList<MessageEntity>();
				do {
					MessageEntity msg = new MessageEntity();
					msg.setId(cursor.getLong(0));
					msg.setMsgId(cursor.getLong(1));
					msg.setLevel(cursor.getInt(2));
					msg.setMsgType(cursor.getInt(3));
					msg.setUserName(cursor.getString(4));
					// SimpleDateFormat uses the device's default time zone; for example 0 becomes
					// "1970-01-01 00:00:00" on a UTC device.
					msg.setReceiveTime(df.format(cursor.getLong(5)));
					msg.setMsgContent(cursor.getString(6));
					// Only a stored 1 maps to read; any other value reads as unread.
					msg.setIfRead(cursor.getInt(7) == 1 ? true : false);
					msg.setDocUrl(cursor.getString(8));
					// A DOCSIZE that is not a decimal number makes parseLong throw, and the catch
					// then discards every row already read.
					msg.setDocSize(Long.parseLong(cursor.getString(9)));
					msg.setDocPwd(cursor.getString(10));

					list.add(msg);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			list = null;
			Logger.writeLog("dbase_error", 1, "getMessageEntity error");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		return list;
	}

	/**
	 * delete message info matching the where clause
	 * 
	 * @param whereClause
	 * @param whereArgs
	 * @return boolean true means delete success
	 */
	private static boolean deleteMessage(String whereClause, String[] whereArgs) {
		boolean flag = false;

		try {

			// Success means at least one row was deleted; a RuntimeException from the delete is
			// swallowed and also yields false.
			if (0 < DBManager.delete(TABLE_NAME_MESSAGE_ENTITY, whereClause,
					whereArgs)) {
				flag = true;
			}

		} catch (RuntimeException e) {
		}

		return flag;
	}

	public static void setAllMessageRead() {
		// Issues one update per row by ID, with no enclosing transaction. A null list, from an
		// empty table or a read error, makes this a no-op.
		List<MessageEntity> listMsg = getAllMessage();
		if (listMsg == null) {
			return;
		} else {
			for (MessageEntity entity : listMsg) {
				setMessageIfRead(entity.getId(), true);
			}
		}
	}

	public static boolean setMessageIfRead(long id, boolean ifRead) {
		ContentValues content = new ContentValues();
		content.put("IFREAD", (ifRead ? 1 : 0));
		// True only when a row with that ID exists and was updated.
		return 0 < DBManager.update(TABLE_NAME_MESSAGE_ENTITY, content,
				"ID=?", new String[] { String.valueOf(id) });
	}

	public static int getMessageUnreadCount() {
		int iCount = 0;
		// Counts in memory over the full table; a null result gives 0.
		List<MessageEntity> messages = getAllMessage();
		if (messages != null) {
			for (MessageEntity me : messages) {
				if (!me.getIfRead()) {
					iCount++;
				}
			}
		}
		return iCount;
	}
	
}

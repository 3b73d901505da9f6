/*
 * Keeps one row of ticket and access-token data per app ID in a local SQLite table. saveLappTicket
 * upserts: it first checks isLappExist and then updates or inserts. The two readers rebuild
 * LappTicketData from SELECT * by column position, so they depend on the column order in the
 * create statement.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.LappTicketData;

import java.util.ArrayList;
import java.util.List;

public class DBEmoTicketList {

	// LappTicketData table
	// 数据库存储结构设计
	private static final String CREATE_TABLE_EMO_TICKET = "CREATE TABLE TBL_EMO_TICKETLIST"
			+ " (" + "APP_ID TEXT PRIMARY KEY "
			+ ", LAPP_TICKET TEXT" + ", LAPP_ISSUED_TIME TEXT"
			+ ", LAPP_EXPIRE_TIME TEXT" + ", LAPP_ACCESS_TOKEN TEXT"
			+ ", LAPP_ACCESS_TOKEN_ISSUED_TIME TEXT" + ", LAPP_ACCESS_TOKEN_EXPIRE_TIME TEXT" + ");";

	public static void init(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_EMO_TICKET);
	}

	/**
	 * get emo ticket list
	 * 
	 * @return List<LappTicketData>
	 */
	public static List<LappTicketData> getEmoTicketlist() {

		// rawQuery runs before the try, so an exception from it reaches the caller instead of the
		// log.
		Cursor cursor = DBManager.rawQuery("SELECT * FROM TBL_EMO_TICKETLIST ", null);
		LappTicketData appData = null;
		List<LappTicketData> appList = new ArrayList<LappTicketData>();
		try {
			// An empty table returns an empty list, never null. If a row fails partway through,
			// the rows read before it are still returned.
			if (cursor.moveToFirst()) {
				do {
					appData = new LappTicketData();
					appData.setAppId(cursor.getString(0));
					appData.setTicket(cursor.getString(1));
					appData.setIssuedTime(cursor.getString(2));
					appData.setExpireTime(cursor.getString(3));
					appData.setAccessToken(cursor.getString(4));
					appData.setAccessTokenIssuedTime(cursor.getString(5));
					appData.setAccessTokenExpireTime(cursor.getString(6));
					

					appList.add(appData);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog("emo", 5, "exception hanppend at get emo Ticket list");
			CommonUtils.saveExceptionToFile("error", e);
		} finally {
			cursor.close();
		}

		return appList;
	}

	/**
	 * clear ticket list table
	 * 
	 * @return boolean
	 */
	public static boolean clearLappTicketlist() {
		// Returns true only if at least one row was removed, so clearing an empty table gives
		// false.
		return 0 < DBManager.delete("TBL_EMO_TICKETLIST", null, null);
	}

	/**
	 * add emo ticket info
	 * @param appData
	 * @return boolean
	 */
	public static boolean saveLappTicket(LappTicketData appData) {
		ContentValues cv = new ContentValues();
		cv.put("APP_ID", appData.getAppId());
		cv.put("LAPP_TICKET", appData.getTicket());
		cv.put("LAPP_ISSUED_TIME", appData.getIssuedTime());
		cv.put("LAPP_EXPIRE_TIME", appData.getExpireTime());
		cv.put("LAPP_ACCESS_TOKEN", appData.getAccessToken());
		cv.put("LAPP_ACCESS_TOKEN_ISSUED_TIME", appData.getAccessTokenIssuedTime());
		cv.put("LAPP_ACCESS_TOKEN_EXPIRE_TIME", appData.getAccessTokenExpireTime());

		
		System.out.println("LappTicketData:=" + appData.getAppId());
		try {
			// The existence check and the write are separate statements. The results of update and
			// insert are not inspected, so true means only that no RuntimeException was thrown.
			if (isLappExist(appData.getAppId())) {
				DBManager.update("TBL_EMO_TICKETLIST", cv, "APP_ID = ?", new String[] { appData.getAppId() });
				Logger.writeLog("emo", 4, "update emo applist success.");
			} else {
				DBManager.insert("TBL_EMO_TICKETLIST", null, cv);
				Logger.writeLog("emo", 4, "insert emo applist success.");
			}
			return true;
		} catch (RuntimeException e) {
			Logger.writeLog("error", 1, "error in db saveUser:" );
			CommonUtils.saveExceptionToFile("error", e);
			return false;
		}
	}
	
	/**
	 * 判断appID是否存在
	 * 
	 * @param appID
	 * @return boolean true表示存在
	 */
	public static boolean isLappExist(String appID) {
		boolean flag = false;
		String sql = "SELECT * FROM TBL_EMO_TICKETLIST  WHERE APP_ID = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[] { appID });
		// True when at least one row has this APP_ID; the row's content is not read.
		if ((cursor != null) && (cursor.moveToFirst())) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	
	// 根据appid获取票据
	public static LappTicketData getTicketByAppid(String appid) {
		LappTicketData ticketData = null;
		String sql = "SELECT * FROM TBL_EMO_TICKETLIST WHERE APP_ID = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[] { appid });
		// Returns null when no row matches. Otherwise columns 0 to 6 follow the create statement's
		// order.
		if ((cursor != null) && (cursor.moveToFirst())) {
			ticketData = new LappTicketData();
			ticketData.setAppId(cursor.getString(0));
			ticketData.setTicket(cursor.getString(1));
			ticketData.setIssuedTime(cursor.getString(2));
			ticketData.setExpireTime(cursor.getString(3));
			ticketData.setAccessToken(cursor.getString(4));
			ticketData.setAccessTokenIssuedTime(cursor.getString(5));
			ticketData.setAccessTokenExpireTime(cursor.getString(6));
		}
		cursor.close();
		return ticketData;
	}
}

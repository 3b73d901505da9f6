/*
 * Stores subject entries per user in TBL_SUBJECT_LIST, where rows are told apart by SUBJECT_ID
 * together with USER_NAME. Every method except init and clearSubjectList takes the current user
 * from DBInodeParam.getEMOuserName() when it reads, writes or deletes. Saving is an upsert:
 * isParameterExist looks for a row with the same subject id and user, then the row is updated, or
 * a new one is inserted when none exists. saveSubjectList runs these upserts in one transaction
 * with the user name read once, while saveSubjectInfoData reads it on each call and runs without a
 * transaction.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.mqtt.push.SubjectInfo;

import java.util.ArrayList;
import java.util.List;

public class DBSubjectList {

	/**
	 * ID is an INTEGER PRIMARY KEY that no insert here sets, so SQLite assigns it; SUBJECT_ID and
	 * USER_NAME carry no unique constraint, so one row per subject and user rests on the existence
	 * check made before each insert.
	 */
	private static final String CREATE_TABLE_SUBJECTLIST = "CREATE TABLE TBL_SUBJECT_LIST ("
			+ "ID INTEGER PRIMARY KEY , "
			+ "SUBJECT_ID TEXT , "
			+ "USER_NAME TEXT , "
			+ "TIME TEXT , "
			+ "TITLE TEXT , "
			+ "SUMMARY TEXT , "
			+ "ICONURL TEXT , "
			+ "APP_TYPE INTEGER , "
			+ "UNREAD_COUNT INTEGER , "
			+ "POSITION INTEGER , "
			+ "SETTOP INTEGER );";
	
	public static void init(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SUBJECTLIST);
	}
	
	public static void saveSubjectList(List<SubjectInfo> subjList) {
		// A null or empty list returns at once; the user name is read once so every item is
		// matched against the same user.
		if(subjList == null || subjList.isEmpty()) return;
		
		String uname = DBInodeParam.getEMOuserName();
		DBManager.beginTransaction();
		try {
			for(SubjectInfo subjInfo : subjList) {
				saveSubjectInfoDataInside(subjInfo,uname);
			}
			// saveSubjectInfoDataInside catches its own exceptions and returns false, so a failed
			// item neither stops the loop nor prevents the commit.
			DBManager.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.writeLog("store", 5, "exception hanppend at save SubjectList");
			CommonUtils.saveExceptionToFile("error",e);
		} finally {
			DBManager.endTransaction();
		}
	}
	
	public static boolean clearSubjectList() {
		// Deletes the rows of every user, not just the current one; true only if at least one row
		// was removed.
		return 0 < DBManager.delete("TBL_SUBJECT_LIST", null, null);
	}
	
	/**
	 * The lookup and the update's WHERE clause use the userName argument, while the USER_NAME
	 * value written into the row comes from subjInfo itself.
	 */
	private static boolean saveSubjectInfoDataInside(SubjectInfo subjInfo,String userName) {
		boolean rt;
		ContentValues icv = new ContentValues();

		String subjId = subjInfo.getSubjectId();
		icv.put("SUBJECT_ID", subjId);
		icv.put("USER_NAME", subjInfo.getUserName());
		icv.put("TIME", subjInfo.getLastTime());
		icv.put("TITLE", subjInfo.getTitle());
		icv.put("ICONURL", subjInfo.getPicUrl());
		icv.put("SUMMARY", subjInfo.getSummary());
		icv.put("APP_TYPE", subjInfo.getAppType());
		icv.put("UNREAD_COUNT", subjInfo.getUnreadCount());
		icv.put("POSITION", subjInfo.getPosition());
		icv.put("SETTOP", subjInfo.getIsSetTop());
		try {
			// 已经存在更新掉之前的数据

			if (isParameterExist(subjInfo.getSubjectId(), userName)) {
				// update returns the number of rows changed, so a match that changes zero rows
				// gives false.
				if (0 < DBManager.update("TBL_SUBJECT_LIST", icv,
						"SUBJECT_ID = ? AND USER_NAME=?", new String[] {
								subjInfo.getSubjectId(),userName })) {
					rt = true;
				} else {
					rt = false;
				}
			} else {
				// 不存在把相关的数据插入表中
				if (-1 != DBManager.insert("TBL_SUBJECT_LIST", null, icv)) {
					rt = true;
				} else {
					rt = false;
				}
			}
		} catch (Exception e) {
			// Errors from the lookup, update or insert are logged and turned into false instead of
			// being thrown.
			rt = false;
			Logger.writeLog("error", 1, "save Subject Info error");
			CommonUtils.saveExceptionToFile("error",e);
		}
		return rt;
	}
	
	/**
	 * Same upsert as saveSubjectInfoDataInside, but reads the current user name itself, so each
	 * call stands alone outside any transaction.
	 */
	public static boolean saveSubjectInfoData(SubjectInfo subjInfo) {
		boolean rt;
		ContentValues icv = new ContentValues();

		String subjId = subjInfo.getSubjectId();
		icv.put("SUBJECT_ID", subjId);
		icv.put("USER_NAME", subjInfo.getUserName());
		icv.put("TIME", subjInfo.getLastTime());
		icv.put("TITLE", subjInfo.getTitle());
		icv.put("ICONURL", subjInfo.getPicUrl());
		icv.put("SUMMARY", subjInfo.getSummary());
		icv.put("APP_TYPE", subjInfo.getAppType());
		icv.put("UNREAD_COUNT", subjInfo.getUnreadCount());
		icv.put("POSITION", subjInfo.getPosition());
		icv.put("SETTOP", subjInfo.getIsSetTop());
		String userName = DBInodeParam.getEMOuserName();
		try {
			// 已经存在更新掉之前的数据

			if (isParameterExist(subjInfo.getSubjectId(), userName)) {
				if (0 < DBManager.update("TBL_SUBJECT_LIST", icv,
						"SUBJECT_ID = ? AND USER_NAME=?", new String[] {
								subjInfo.getSubjectId(),userName })) {
					rt = true;
				} else {
					rt = false;
				}
			} else {
				// 不存在把相关的数据插入表中
				if (-1 != DBManager.insert("TBL_SUBJECT_LIST", null, icv)) {
					rt = true;
				} else {
					rt = false;
				}
			}
		} catch (Exception e) {
			rt = false;
			Logger.writeLog("error", 1, "save Subject Info error");
			CommonUtils.saveExceptionToFile("error",e);
		}
		return rt;
	}
	
	/**
	 * True when at least one row matches the subject id and user; the cursor is closed before
	 * returning in both cases.
	 */
	private static boolean isParameterExist(String subId, String name) {
		String sql = "SELECT * FROM TBL_SUBJECT_LIST WHERE SUBJECT_ID = ? AND USER_NAME=?";
		Cursor cursor = DBManager.rawQuery(sql, new String[] { subId, name });
		boolean rt = false;
		if (cursor.moveToFirst()) {
			rt = true;
		}
		cursor.close();
		return rt;
	}
	
	/**
	 * Rows come back in ascending POSITION, for example positions 3, 1 and 2 are returned as 1, 2,
	 * 3; the SELECT order differs from the table's, and the getters below read by these select
	 * indexes.
	 */
	public static List<SubjectInfo> getSubjectList() {
		String userName = DBInodeParam.getEMOuserName();
		String sql = "SELECT SUBJECT_ID, TIME, TITLE, SUMMARY, APP_TYPE, UNREAD_COUNT, POSITION, SETTOP, ICONURL, USER_NAME " +
				"FROM TBL_SUBJECT_LIST WHERE USER_NAME=? ORDER BY POSITION";
		Cursor cursor = null;
		List<SubjectInfo> subjList = new ArrayList<SubjectInfo>();
		SubjectInfo subjInfo = null;
		try {
			// rawQuery is inside the try, so the finally checks the cursor for null before closing
			// it.
			cursor = DBManager.rawQuery(sql, new String[] { userName});
			if (cursor.moveToFirst()) {
				do {
					subjInfo = new SubjectInfo();
					subjInfo.setSubjectId(cursor.getString(0));
					subjInfo.setLastTime(cursor.getString(1));
					subjInfo.setTitle(cursor.getString(2));
					subjInfo.setSummary(cursor.getString(3));
					subjInfo.setAppType(cursor.getInt(4));
					subjInfo.setUnreadCount(cursor.getInt(5));
					subjInfo.setPosition(cursor.getInt(6));
					subjInfo.setIsSetTop(cursor.getInt(7));
					subjInfo.setPicUrl(cursor.getString(8));
					subjInfo.setUserName(cursor.getString(9));
					subjList.add(subjInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog("store", 5, "exception hanppend at get Subject list");
			CommonUtils.saveExceptionToFile("error",e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return subjList;
	}
	
	/**
	 * Returns null when no row matches or when the query fails; if several rows match, only the
	 * first is read.
	 */
	public static SubjectInfo getSubjectInfoById(String subjId) {
		String userName = DBInodeParam.getEMOuserName();
		String sql = "SELECT SUBJECT_ID,TIME,TITLE,SUMMARY,APP_TYPE,UNREAD_COUNT,POSITION,SETTOP,ICONURL,USER_NAME FROM TBL_SUBJECT_LIST " +
				"WHERE SUBJECT_ID = ? AND USER_NAME=?";
		Cursor cursor = null;
		SubjectInfo subjInfo = null;
		try {
			cursor = DBManager.rawQuery(sql, new String[] { subjId ,userName});
			if (cursor.moveToFirst()) {
				subjInfo = new SubjectInfo();
				subjInfo.setSubjectId(cursor.getString(0));
				subjInfo.setLastTime(cursor.getString(1));
				subjInfo.setTitle(cursor.getString(2));
				subjInfo.setSummary(cursor.getString(3));
				subjInfo.setAppType(cursor.getInt(4));
				subjInfo.setUnreadCount(cursor.getInt(5));
				subjInfo.setPosition(cursor.getInt(6));
				subjInfo.setIsSetTop(cursor.getInt(7));
				subjInfo.setPicUrl(cursor.getString(8));
				subjInfo.setUserName(cursor.getString(9));
			}
		} catch (Exception e) {
			Logger.writeLog("store", 5, "exception hanppend at get Subject by id");
			CommonUtils.saveExceptionToFile("error",e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return subjInfo;
	}	
	 
	/**
	 * 根据subjId删除当前用户的主题
	 * @param subjId 主题标识
	 */
	public static boolean deleteSubjectInfoBySubId(String subjId) {
		// Deletes only the current user's row for this subject; true when at least one row was
		// removed.
		String userName = DBInodeParam.getEMOuserName();
		String whereDeleteSubjectInfo = "SUBJECT_ID=? AND USER_NAME=?";
		if (0 < DBManager.delete("TBL_SUBJECT_LIST", whereDeleteSubjectInfo, new String[] { String.valueOf(subjId),String.valueOf(userName) })) {
			return true;
		}
		return false;
	}
	
	public static boolean deleteSubjectInfoByUser() {
		// Removes every subject of the current user, leaving other users' rows; returns false when
		// that user has none.
		String userName = DBInodeParam.getEMOuserName();
		String whereDeleteSubjectInfo = "USER_NAME=?";
		if (0 < DBManager.delete("TBL_SUBJECT_LIST", whereDeleteSubjectInfo, new String[] { String.valueOf(userName) })) {
			return true;
		}
		return false;
	}
	
}

/*
 * Stores application policy entries in one SQLite table, one row per entry with alarm flag, type,
 * illegal-use tip and illegal-use action. The public saveSoftPolicySub(List) clears the table and
 * then inserts every entry in one transaction, one row at a time through its private single-entry
 * overload. The readers map rows back to SoftwareSub objects, either all rows or those of one
 * type. getSoftPolicyTipByType reduces the matches of a type to a single tip string.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.SoftwareSub;

import java.util.ArrayList;
import java.util.List;

/**
 *  作   用: 设置策略时，应用策略的数据库类
 */
public class DBSoftSub {
	
	/**
	 * 应用策略表名
	 */
	private final static String TABLE_NAME = "tbl_softsub";
	
	/**
	 * 应用策略表创建SQL
	 */
	private final static String TABLE_CREATE= 
			"CREATE TABLE " + TABLE_NAME + "( "
			+"_ID INTEGER PRIMARY KEY , "
			+"IFALARM INTEGER , "
			+"TYPE INTEGER , "
			+"ILLEGAL_TIP TEXT , "
			+"ILLEGAL_ACTION TEXT);";
	
	/**
	 * 初始化应用策略表
	 * 
	 * @param pdb 数据库
	 */
	public static void init(SQLiteDatabase pdb){
		pdb.execSQL(TABLE_CREATE);
	}
	
	/**
	 * 清除应用策略表所有数据
	 */
	public static void clear(){
		DBManager.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * 保存应用策略信息到数据库
	 * 
	 * @param splist 应用策略信息
	 */
	public static void saveSoftPolicySub(List<SoftwareSub> splist){
		try{
			// A failed clear is only logged, and the inserts still run.
			clear();
		}catch(Exception e){
			Logger.writeLog(
					"dbase_error", 
					1 , 
					"saveSoftPolicySub  clear " + e.getMessage());
		}
		if(null == splist || splist.isEmpty())
			return ;
		// setTransactionSuccessful runs only if every insert finishes without an exception, and
		// endTransaction in finally always ends the transaction. A -1 insert result does not count
		// as a failure here.
		DBManager.beginTransaction();
		try{
			for(SoftwareSub sp : splist){
				saveSoftPolicySub(sp);
			}
			DBManager.setTransactionSuccessful();
		}catch(Exception e){
			Logger.writeLog(
					"dbase_error", 
					1 , 
					"saveSoftPolicySub " + e.getMessage());
		}finally{
			DBManager.endTransaction();
		}
	}
	
	/**
	 * 获取应用策略信息
	 * 
	 * @return 应用策略信息
	 */
	public static List<SoftwareSub> getSoftPolicySub(){
		String sql = "SELECT IFALARM , TYPE, ILLEGAL_TIP, ILLEGAL_ACTION  "
				+ "FROM " + TABLE_NAME ;
		Cursor cursor = DBManager.rawQuery(sql, null);
		List<SoftwareSub> list = null;
		try{
			// An empty table returns null, and so does an exception, rather than an empty list.
			if(!cursor.moveToFirst())
				return null;
			list = new ArrayList<SoftwareSub>();
			do{
				SoftwareSub sp = new SoftwareSub();
				sp.setIfAlarm((1 == cursor.getInt(0) ? true : false));
				sp.setType(cursor.getInt(1));
				sp.setIllegalTip(cursor.getString(2));
				sp.setIllegalAction(cursor.getString(3));
				list.add(sp);
			}while(cursor.moveToNext());
		}catch(Exception e){
			Logger.writeLog(
					"dbase_error", 
					1 , 
					"getSoftPolicySub " + e.getMessage());
			list = null;
		}finally{
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 根据软件类型获取提示信息
	 * 
	 * @param softType 软件类型
	 * @return 返回提示信息
	 */
	public static String getSoftPolicyTipByType(int softType){
		String sql = "SELECT IFALARM , TYPE, ILLEGAL_TIP, ILLEGAL_ACTION  "
				+ "FROM " + TABLE_NAME
				+ " WHERE TYPE = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[]{
				String.valueOf(softType)});
		List<SoftwareSub> splist =new ArrayList<SoftwareSub>() ;
		try{
			// Every matching row is read, but only the first one's tip is used below.
			if(cursor.moveToFirst()){
			do{
				SoftwareSub sp = new SoftwareSub();
				sp.setIfAlarm((1 == cursor.getInt(0) ? true : false));
				sp.setType(cursor.getInt(1));
				sp.setIllegalTip(cursor.getString(2));
				sp.setIllegalAction(cursor.getString(3));
				splist.add(sp);
			}while(cursor.moveToNext());
			}
		}catch(Exception e){
			Logger.writeLog("dbase_error", 1,
					"getSoftPolicyTipByType " + e.getMessage());
		}finally{
			cursor.close();
		}
		
		// For example, type 3 with no rows returns "", and with two rows it returns the tip of
		// whichever row the query returned first, since the query has no ORDER BY. A stored null
		// tip comes back as null.
		if(null == splist || 0 == splist.size())
			return "";
		else 
			return splist.get(0).getIllegalTip();
	}
	
	/**
	 * 根据软件类型获取软件
	 * 
	 * @param softType 软件类型
	 * @return 根据软件类型获取软件
	 */
	public static List<SoftwareSub> getSoftPolicyByType(int softType){
		String sql = "SELECT IFALARM , TYPE, ILLEGAL_TIP, ILLEGAL_ACTION  "
				+ "FROM " + TABLE_NAME
				+ " WHERE TYPE = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[]{
				String.valueOf(softType)});
		List<SoftwareSub> splist = new ArrayList<SoftwareSub>();
		try{
			// No match, or an exception before the first row, gives an empty list rather than
			// null.
			if(cursor.moveToFirst()){
			do{
				SoftwareSub sp = new SoftwareSub();
				sp.setIfAlarm((1 == cursor.getInt(0) ? true : false));
				sp.setType(cursor.getInt(1));
				sp.setIllegalTip(cursor.getString(2));
				sp.setIllegalAction(cursor.getString(3));
				splist.add(sp);
			}while(cursor.moveToNext());
			}
		}catch(Exception e){
			Logger.writeLog("dbase_error", 1,
					"getSoftPolicyByType " + e.getMessage());
		}finally{
			cursor.close();
		}
		return splist;
	}
	
	/**
	 * 保存应用策略信息
	 * 
	 * @param sp 应用策略信息
	 * @return true 为保存成功，false 为保存失败
	 */
	private static boolean saveSoftPolicySub(SoftwareSub sp){
		ContentValues content = new ContentValues();
		// The alarm flag is stored as 1 or 0, and the readers treat only 1 as true.
		content.put("IFALARM" , 
					sp.isIfAlarm() ? 1 : 0);
		content.put("TYPE" , 
				sp.getType());
		// The tip and action are stored as given, without the null-to-"" substitution that
		// DBSoftRule applies.
		content.put("ILLEGAL_TIP" , sp.getIllegalTip());
		content.put("ILLEGAL_ACTION" , sp.getIllegalAction());
		return -1 != DBManager.insert(TABLE_NAME, 
					null, 
					content);
	}
}

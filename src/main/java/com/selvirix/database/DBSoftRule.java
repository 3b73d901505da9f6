/*
 * Stores software rules in one SQLite table, one row per rule with match property, fuzzy flag,
 * match value, two URLs and a type. saveSoftRules clears the table and then inserts the whole list
 * inside a single DBManager transaction, one row at a time through saveSoftRule. The two readers
 * turn rows back into SoftwareRule objects, either all rows or those of one P_TYPE. The fuzzy flag
 * is stored as 1 or 0 and read back as true only for 1.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.SoftwareRule;

import java.util.ArrayList;
import java.util.List;

/**
 *  作   用: 配置策略时，应用规则的数据库类
 */
public class DBSoftRule {
	
	/**
	 * 文件软件规则表名
	 */
	private final static String TABLE_NAME = "tbl_softrules";
	
	/**
	 * 文件软件规则表创建SQL
	 */
	private final static String TABLE_CREATE = 
			"CREATE TABLE " + TABLE_NAME + "( "
			+"_ID INTEGER PRIMARY KEY , "
			+"MATCH_PROPERTY INTEGER , "
			+"MATCH_FUZZY INTEGER , "
			+"MATCH_VALUE TEXT , "
			+"DOWNLOAD_URL TEXT , "
			+"OUTTER_URL TEXT , "
			+"P_TYPE INTEGER);";
	
	/**
	 * 初始化文件软件规则表
	 * 
	 * @param pdb 数据库
	 */
	public static void init(SQLiteDatabase pdb){
		pdb.execSQL(TABLE_CREATE);
	}
	
	/**
	 * 清除文件软件规则表数据
	 */
	public static void clear(){
		DBManager.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * 保存应用规则集合到数据库
	 * 
	 * @param splist 应用规则集合
	 */
	public static void saveSoftRules(List<SoftwareRule> splist){
		// A failure while clearing is swallowed, so saving goes ahead on top of any rows that
		// remain.
		try{
			clear();
		}catch(Exception e){
			;
		}
		if(null == splist || splist.isEmpty())
			return ;
		// All inserts share one transaction. setTransactionSuccessful is reached only if the loop
		// ends without an exception, and endTransaction in finally always closes the transaction.
		DBManager.beginTransaction();
		try{
			for(SoftwareRule sp : splist){
				// The false result of a failed insert is ignored, so it does not stop the loop or
				// the commit.
				saveSoftRule(sp);
			}
			DBManager.setTransactionSuccessful();
		}catch(Exception e){
			Logger.writeLog(
					"dbase_error", 
					1 , 
					"saveSoftRules " + e.getMessage());
		}finally{
			DBManager.endTransaction();
		}
		
	}
	
	/**
	 * 获取所有应用规则信息
	 * 
	 * @return 所有应用规则信息
	 */
	public static List<SoftwareRule> getSoftRules(){
		String sql = "SELECT _ID,MATCH_PROPERTY,MATCH_FUZZY,MATCH_VALUE,"
				+ "DOWNLOAD_URL,OUTTER_URL,P_TYPE"
				+ " FROM " + TABLE_NAME ;
		Cursor cursor = DBManager.rawQuery(sql, null);
		List<SoftwareRule> list = null;
		try{
			// No rows gives null, not an empty list, and an exception also sets null, so callers
			// must check for null.
			if(!cursor.moveToFirst())
				return null;
			list = new ArrayList<SoftwareRule>();
			do{
				SoftwareRule sp = new SoftwareRule();
				// The indexes start at 1 because column 0 is _ID.
				sp.setMatchProperty(cursor.getInt(1));
				sp.setIfFuzzyMatch((1 == cursor.getInt(2) ? true : false));
				sp.setMatchValue(cursor.getString(3));
				sp.setDownLoadUrl(cursor.getString(4));
				sp.setOutDownLoadUrl(cursor.getString(5));
				sp.setType(cursor.getInt(6));
				list.add(sp);
			}while(cursor.moveToNext());
		}catch(Exception e){
			Logger.writeLog(
					"dbase_error", 
					1 , 
					"getSoftRules " + e.getMessage());
			list = null;
		}finally{
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 根据软件类型获取软件策略
	 * 
	 * @param softType 软件类型
	 * @return 根据软件类型获取软件策略
	 */
	public static List<SoftwareRule> getSoftRuleByType(int softType){
		String sql = "SELECT MATCH_PROPERTY , MATCH_FUZZY, MATCH_VALUE, "
				+ "DOWNLOAD_URL, OUTTER_URL, P_TYPE "
				+ "  FROM " + TABLE_NAME
				+ " WHERE P_TYPE = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[]{
				String.valueOf(softType)});
		List<SoftwareRule> splist = new ArrayList<SoftwareRule>();
		try{
			// Unlike getSoftRules, no match gives an empty list, and an exception keeps the rows
			// read so far.
			if(!cursor.moveToFirst())
				return splist;
			do{
				SoftwareRule sp = new SoftwareRule();
				// This SELECT has no _ID, so the indexes start at 0.
				sp.setMatchProperty(cursor.getInt(0));
				sp.setIfFuzzyMatch((1 == cursor.getInt(1) ? true : false));
				sp.setMatchValue(cursor.getString(2));
				sp.setDownLoadUrl(cursor.getString(3));
				sp.setOutDownLoadUrl(cursor.getString(4));
				sp.setType(cursor.getInt(5));
				splist.add(sp);
			}while(cursor.moveToNext());
		}catch(Exception e){
			Logger.writeLog(
					"dbase_error", 
					1 , 
					"getSoftRuleByType " + e.getMessage());
		}finally{
			cursor.close();
		}
		
		return splist;
	}
	
	/**
	 * 保存单条应用规则信息到数据库
	 * 
	 * @param sp 应用规则信息
	 * @return true 操作成功， false 操作失败
	 */
	private static boolean saveSoftRule(SoftwareRule sp){
		ContentValues content = new ContentValues();
		content.put("MATCH_PROPERTY", 
					sp.getMatchProperty());
		// Stored as 1 or 0, which the readers map back with 1 == true.
		content.put("MATCH_FUZZY", 
				sp.getIfFuzzyMatch() ? 1 : 0);
		// Null strings are stored as "" through getString, so the readers never see null in these
		// columns.
		content.put("MATCH_VALUE", 
				getString(sp.getMatchValue()));
		content.put("DOWNLOAD_URL", 
				getString(sp.getDownLoadUrl()));
		content.put("OUTTER_URL", 
				getString(sp.getOutDownLoadUrl()));
		content.put("P_TYPE", 
				sp.getType());
		return -1 != DBManager.insert(TABLE_NAME, 
				null, content);
	}
	
	/**
	 * 获取非空字段的字符串类型
	 * 
	 * @param value 字段字符串
	 * @return 如果传入字符串为null，则返回""
	 */
	private static String getString(String value){
		return (null == value) ? "" : value;
	}
}

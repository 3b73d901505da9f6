/*
 * Keeps a temporary SQLite table of security policy fingerprints, one row per policy ID with
 * software, check, Wi‑Fi and battery fingerprint columns. init creates the table, and every other
 * method reaches it through DBManager. saveSecurityPolicyInSceneList replaces the whole table: it
 * clears it and then inserts the rows one at a time through saveSecurityPolicyInScene. The read
 * methods rebuild SecurityPolicyInSceneEntity objects from those rows. Single rows can also be
 * updated or deleted by SECURITYPOLICYID.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.SecurityPolicyInSceneEntity;

import java.util.ArrayList;
import java.util.List;

/**
 *  作   用: 终端使用的安全策略调度的临时数据库类
 */
public class DBSecurityPolicyFingerTemp {
	
	/**
	 * 安全策略临时表名
	 */
	private final static String TABLE_NAME = "tbl_finger_security_policy_temp";
	
	/**
	 * 安全策略临时表创建SQL
	 */
	private final static String TABLE_CREATE=
			"CREATE TABLE " + TABLE_NAME + "( "
			+"_ID INTEGER PRIMARY KEY , "
			+"SECURITYPOLICYID TEXT , "
			+"SOFTWAREPOLICYFINGER TEXT , "
			+"CHECKPOLICYFINGER TEXT, "
			+"WIFIPOLICYFINGER TEXT, "
			+"BATTERYPOLICYFINGER TEXT);";
	
	/**
	 * 初始化安全策略临时表
	 * @param pdb 数据库
	 */
	public static void init(SQLiteDatabase pdb){
		// Plain CREATE TABLE with no IF NOT EXISTS, so it must run only once, on a database that
		// lacks the table. _ID is an INTEGER PRIMARY KEY, so SQLite assigns it on each insert.
		pdb.execSQL(TABLE_CREATE);
	}
	
	/**
	 * 清除安全策略临时表中的所有数据
	 */
	public static void clear(){
		// A null where clause deletes every row.
		DBManager.delete(TABLE_NAME , null , null);
	}

	/**
	 * 获取所有安全策略的信息列表
	 * 
	 * @return 获取所有安全策略的信息列表
	 */
	public static List<SecurityPolicyInSceneEntity> getSecurityPolicyInSceneList(){
		// _ID is selected only for the ORDER BY and is never read. Rows come back sorted by the
		// _ID values that SQLite assigned on insert.
		String sql ="SELECT _ID,SECURITYPOLICYID,SOFTWAREPOLICYFINGER,CHECKPOLICYFINGER,WIFIPOLICYFINGER,BATTERYPOLICYFINGER"+
					" FROM " + TABLE_NAME +
					" ORDER BY _ID ASC" ;
		Cursor cursor =DBManager.rawQuery(sql, null);
		List<SecurityPolicyInSceneEntity> securityPolicyInSceneList =new ArrayList<SecurityPolicyInSceneEntity>();
		try{
			// An empty table yields an empty list, never null.
			if(!cursor.moveToFirst())
				return securityPolicyInSceneList;
			// Column indexes are looked up by name once, before the loop, so they do not depend on
			// the SELECT order.
			int idxSecurityPolicyId = cursor.getColumnIndex("SECURITYPOLICYID");
			int idxSoftwarePolicyFinger = cursor.getColumnIndex("SOFTWAREPOLICYFINGER");
			int idxCheckPolicyFinger = cursor.getColumnIndex("CHECKPOLICYFINGER");
			int idxWifiPolicyFinger = cursor.getColumnIndex("WIFIPOLICYFINGER");
			int idxBatteryPolicyFinger = cursor.getColumnIndex("BATTERYPOLICYFINGER");
			do{
				String securityPolicyId=cursor.getString(idxSecurityPolicyId);
				String softwarePolicyFinger=cursor.getString(idxSoftwarePolicyFinger);
				String checkPolicyFinger=cursor.getString(idxCheckPolicyFinger);
				String wifiPolicyFinger=cursor.getString(idxWifiPolicyFinger);
				String batteryPolicyFinger=cursor.getString(idxBatteryPolicyFinger);
				SecurityPolicyInSceneEntity securityPolicyInSceneEntity=new SecurityPolicyInSceneEntity();
				securityPolicyInSceneEntity.setBatteryPolicyFinger(batteryPolicyFinger);
				securityPolicyInSceneEntity.setCheckPolicyFinger(checkPolicyFinger);
				securityPolicyInSceneEntity.setSecurityPolicyId(securityPolicyId);
				securityPolicyInSceneEntity.setSoftwarePolicyFinger(softwarePolicyFinger);
				securityPolicyInSceneEntity.setWifiPolicyFinger(wifiPolicyFinger);
				securityPolicyInSceneList.add(securityPolicyInSceneEntity);	
			}while(cursor.moveToNext());
		}catch(Exception e){
			// On an exception the rows read so far stay in the list and are returned after the log
			// entry.
			Logger.writeLog("dbase_error", 
					4, "DBSecurityPolicyFingerTemp getSecurityPolicyInSceneList exception");
		}
		finally{
			// Runs on both the early empty return and the exception path, so the cursor is closed
			// on every exit from the try.
			cursor.close();
		}
		return securityPolicyInSceneList ;
	}

	/**
	 * 根据ID号获取安全策略的信息
	 * 
	 * @param securityId 安全策略ID
	 * @return 根据ID号获取安全策略的信息
	 */
	public static SecurityPolicyInSceneEntity getSecurityPolicyInSceneEntityByid(String securityId){
		// If no row matches, this blank entity is returned, so callers get a non-null object with
		// unset fields rather than null.
		SecurityPolicyInSceneEntity securityPolicyInSceneEntity=new SecurityPolicyInSceneEntity();
		String sql ="SELECT _ID,SECURITYPOLICYID,SOFTWAREPOLICYFINGER,CHECKPOLICYFINGER,WIFIPOLICYFINGER,BATTERYPOLICYFINGER"+
					" FROM " + TABLE_NAME +
					" WHERE SECURITYPOLICYID = ?";
		Cursor cursor =DBManager.rawQuery(sql, new String[]{
				securityId});
		// Only the first matching row is used, even if several rows share the ID.
		if(cursor.moveToFirst()){
			securityPolicyInSceneEntity=new SecurityPolicyInSceneEntity();
			// The positional indexes follow the SELECT list: 0 is _ID, and 1 to 5 are the ID and
			// the four fingerprints.
			securityPolicyInSceneEntity.setSecurityPolicyId(cursor.getString(1));
			securityPolicyInSceneEntity.setSoftwarePolicyFinger((cursor.getString(2)));
			securityPolicyInSceneEntity.setCheckPolicyFinger((cursor.getString(3)));
			securityPolicyInSceneEntity.setWifiPolicyFinger((cursor.getString(4)));
			securityPolicyInSceneEntity.setBatteryPolicyFinger((cursor.getString(5)));
		}
		cursor.close();
		return securityPolicyInSceneEntity;
	}

	/**
	 * 保存 安全策略的信息
	 * 
	 * @param securityPolicyInSceneList 安全策略的信息列表
	 */
	public static void saveSecurityPolicyInSceneList(
				List<SecurityPolicyInSceneEntity> securityPolicyInSceneList){
		try{
			// Clearing comes first, so a null or empty list leaves the table empty.
			clear();
			if(null == securityPolicyInSceneList || 0 == securityPolicyInSceneList.size())
				return ;
			// The inserts run without a transaction. An exception partway through keeps the rows
			// already inserted and logs the failure, and the boolean result of each insert is
			// ignored.
			for(SecurityPolicyInSceneEntity securityPolicyInSceneEntity : securityPolicyInSceneList){
				saveSecurityPolicyInScene(securityPolicyInSceneEntity.getSecurityPolicyId(), 
						securityPolicyInSceneEntity.getSoftwarePolicyFinger(), 
						securityPolicyInSceneEntity.getCheckPolicyFinger(), 
						securityPolicyInSceneEntity.getWifiPolicyFinger(), 
						securityPolicyInSceneEntity.getBatteryPolicyFinger());
			}
		}catch(Exception e){
			Logger.writeLog("dbase_error", 
					4, "DBSecurityPolicyFingerTemp saveSecurityPolicyInSceneList exception");
		}
	}

	
	/**
	 * 保存 安全策略信息
	 * 
	 * @return true 为操作成功， false 为操作失败
	 */
	private static boolean saveSecurityPolicyInScene(String securityPolicyId,String softwarePolicyFinger,
			String checkPolicyFinger,String wifiPolicyFinger, String batteryPolicyFinger){
		
		// _ID is left out, so SQLite assigns it.
		ContentValues content = new ContentValues();
		content.put("SECURITYPOLICYID", 
					securityPolicyId);
		content.put("SOFTWAREPOLICYFINGER",
				softwarePolicyFinger);
		content.put("CHECKPOLICYFINGER",
				checkPolicyFinger);
		content.put("WIFIPOLICYFINGER",
				wifiPolicyFinger);
		content.put("BATTERYPOLICYFINGER",
				batteryPolicyFinger);
		// True unless DBManager.insert reports -1.
		return -1 != DBManager.insert(TABLE_NAME ,
				null, content);
	}
	
	/**
	 * 更新安全策略的信息
	 * @param securityPolicyInSceneEntity 安全策略的信息
	 */
	public static void updateSecurityPolicyInScene(
				SecurityPolicyInSceneEntity securityPolicyInSceneEntity){
		// A null entity is a no-op.
		if(null == securityPolicyInSceneEntity)
			return ;
		ContentValues content = new ContentValues();
		content.put("SOFTWAREPOLICYFINGER",
				securityPolicyInSceneEntity.getSoftwarePolicyFinger());
		content.put("CHECKPOLICYFINGER",
				securityPolicyInSceneEntity.getCheckPolicyFinger());
		content.put("WIFIPOLICYFINGER",
				securityPolicyInSceneEntity.getWifiPolicyFinger());
		content.put("BATTERYPOLICYFINGER",
				securityPolicyInSceneEntity.getBatteryPolicyFinger());	
		// Every row with this SECURITYPOLICYID is updated. The ID column itself is not in the
		// values, so it never changes.
		DBManager.update(TABLE_NAME, 
				content, "SECURITYPOLICYID = ?", new String[]{
				securityPolicyInSceneEntity.getSecurityPolicyId()});
	}

	/**
	 * 根据ID号删除，单条安全策略信息
	 * 
	 * @param securityPolicyId 安全策略信息的ID号
	 * @return false 为删除失败，true 为删除成功
	 */
	public static boolean deleteSecurityPolicyInSceneEntityByid(String securityPolicyId){
		// String.valueOf turns a null ID into the text "null", which is bound as the where
		// argument.
		return deleteSecurityPolicyInSceneEntity("SECURITYPOLICYID = ?" , 
				new String[]{String.valueOf(securityPolicyId)});
	}
	
	/**
	 * 根据条件，删除安全策略信息
	 * 
	 * @param whereClause 删除条件
	 * @param whereArgs 条件参数
	 * @return false 为删除失败，true 为删除成功
	 */
	private static boolean deleteSecurityPolicyInSceneEntity(String whereClause , 
					String[] whereArgs){
		boolean result = false;
		try{
			// True only when at least one row was deleted. Zero rows, or a RuntimeException
			// swallowed below, give false.
			if(0 < DBManager.delete(TABLE_NAME , whereClause , whereArgs))
				result = true;
		}catch(RuntimeException e){
			;
		}
		return result;
	}
	
}

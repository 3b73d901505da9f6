/*
 * Stores pairs of mail policy ID and security email fingerprint in one SQLite table. Every read
 * and write goes through DBManager, except table creation, which uses the database passed to init.
 * init must create the table before any other method can use it. Rows are matched by MAILPOLICYID,
 * but the schema does not make that column unique, so saveMailPolicyInScene can add a second row
 * for an ID that is already stored.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.MailPolicyInSceneEntity;

import java.util.ArrayList;
import java.util.List;

public class DBMailPolicyFingerInScene {
	
	private static final String TABLE_NAME = "tbl_finger_mail_policy_in_scene";
	private static final String TABLE_CREATE =
		"CREATE TABLE "+TABLE_NAME+"( _ID INTEGER PRIMARY KEY " +
		", MAILPOLICYID TEXT " +
		", SECURITYEMAILFINGER TEXT " +
		");";
	
	public static void init(SQLiteDatabase db){
		db.execSQL(TABLE_CREATE);
	}
	
	public static void clear(){
		DBManager.delete(TABLE_NAME, null, null);
	}
	
	
	/**
	 * Rows come back in _ID ascending order. The list is created before the read and exceptions
	 * are only logged, so an empty table gives an empty list and a failure mid-read returns the
	 * entries built so far, never null.
	 */
	public static List<MailPolicyInSceneEntity> getMailPolicyInSceneList() {
		
		String sql = "SELECT _ID,MAILPOLICYID,SECURITYEMAILFINGER FROM "+TABLE_NAME+" ORDER BY _ID ASC";

		Cursor c = DBManager.rawQuery(sql, null);

		List<MailPolicyInSceneEntity> mailPolicyInSceneList = new ArrayList<MailPolicyInSceneEntity>();
		
		try {
			if(c.moveToFirst()){
				// Column indexes are looked up once, before the loop, because they are the same
				// for every row.
				int mail_policy_id=c.getColumnIndex("MAILPOLICYID");
				int security_email_finger=c.getColumnIndex("SECURITYEMAILFINGER");
				String mailPolicyId;
				String securityEmailFinger;
		        do
		        {        		
		        	mailPolicyId=c.getString(mail_policy_id);
		        	securityEmailFinger=c.getString(security_email_finger);
		        	MailPolicyInSceneEntity  mailPolicyInSceneEntity   = new MailPolicyInSceneEntity();
		        	mailPolicyInSceneEntity.setMailPolicyId(mailPolicyId);
		        	mailPolicyInSceneEntity.setSecurityEmailFinger(securityEmailFinger);		
		        	mailPolicyInSceneList.add(mailPolicyInSceneEntity);
		        }while(c.moveToNext());
			}
			
		}catch(Exception e){
			Logger.writeLog("dbase_error", 4,"getMailPolicyInSceneList exception");
		}finally{
			c.close();
		}
		return mailPolicyInSceneList;
	}
	
	

	/**
	 * When no row matches, this returns a fresh entity with unset fields, not null. When several
	 * rows share the ID, only the first row the cursor yields is used. Positions 1 and 2 follow
	 * the SELECT list, where position 0 is _ID.
	 */
	public static MailPolicyInSceneEntity getMailPolicyInSceneEntityById(String mailId){
		MailPolicyInSceneEntity mailPolicyInSceneEntity = new  MailPolicyInSceneEntity() ;
		 String sql = "SELECT _ID,MAILPOLICYID,SECURITYEMAILFINGER FROM "+TABLE_NAME
	           	+" WHERE MAILPOLICYID = ?";
		 Cursor c=DBManager.rawQuery(sql, new String[]{mailId});
		 if(c.moveToFirst()){
			 mailPolicyInSceneEntity = new  MailPolicyInSceneEntity() ;
			 mailPolicyInSceneEntity.setMailPolicyId(c.getString(1));
			 mailPolicyInSceneEntity.setSecurityEmailFinger(c.getString(2));
		 }
		 c.close();
		 return mailPolicyInSceneEntity;
	}
							   
	public static boolean saveMailPolicyInScene(String mailPolicyId,
												  String securityEmailFinger){
		ContentValues mailPolicyInSceneValue = new ContentValues();
		mailPolicyInSceneValue.put("MAILPOLICYID", mailPolicyId);
		mailPolicyInSceneValue.put("SECURITYEMAILFINGER", securityEmailFinger);
		// A -1 result from DBManager.insert counts as failure; any other value is the new row's
		// ID.
		return (-1L != DBManager.insert(TABLE_NAME, null, mailPolicyInSceneValue));
	}

	
	/**
	 * Rewrites the fingerprint of every row with this policy ID. The ID column is set to the value
	 * it is matched on, so it stays the same. No row is inserted when none matches.
	 */
	public static void updateMailPolicyInSceneEntity(String mailPlicyId,
			String mailPolicyInSceneFinger) {
		 ContentValues mailPolicyInSceneValue=new ContentValues();
		 mailPolicyInSceneValue.put("MAILPOLICYID", mailPlicyId);
		 mailPolicyInSceneValue.put("SECURITYEMAILFINGER", mailPolicyInSceneFinger);
		 DBManager.update(TABLE_NAME, mailPolicyInSceneValue, "MAILPOLICYID = ?",
				new String[]{mailPlicyId});
	}
	
	public static boolean deleteMailPolicyInSceneEntityByid(String mailPolicyId) {
		return deleteMailPolicyInSceneEntity("MAILPOLICYID=?",
				new String[] { String.valueOf(mailPolicyId) });
	}
	
	/**
	 * A RuntimeException from the delete is swallowed and reported as false, the same result as
	 * deleting zero rows.
	 */
	private static boolean deleteMailPolicyInSceneEntity(String strWhere, String[] Args) {
		boolean result = false;
		try {
			result = 0L < DBManager.delete(TABLE_NAME, strWhere, Args);
		} catch (RuntimeException e) {

		}
		return result;
	}
	
}

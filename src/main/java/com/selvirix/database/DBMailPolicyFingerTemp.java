/*
 * Keeps a working copy of mail policy ID and fingerprint pairs in its own table, with the same
 * columns and entity type as the in-scene table. saveMailPolicyInSceneFingerList replaces the
 * whole table: it clears it, then inserts each entry through the private insert helper. Reads,
 * updates and deletes match rows by MAILPOLICYID, and init must create the table before any of
 * them runs.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.MailPolicyInSceneEntity;

import java.util.ArrayList;
import java.util.List;

public class DBMailPolicyFingerTemp {
	
	private static final String TABLE_NAME = "tbl_finger_mail_policy_temp";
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
	 * Same read path as the in-scene table: rows are ordered by _ID, and an exception is logged
	 * while the entries read so far are returned.
	 */
	public static List<MailPolicyInSceneEntity> getMailPolicyInSceneList() {
		
		String sql = "SELECT _ID,MAILPOLICYID,SECURITYEMAILFINGER FROM "+TABLE_NAME+" ORDER BY _ID ASC";

		Cursor c = DBManager.rawQuery(sql, null);

		List<MailPolicyInSceneEntity> mailPolicyInSceneList = new ArrayList<MailPolicyInSceneEntity>();
		
		try {
			if(c.moveToFirst()){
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
			Logger.writeLog("dbase_error", 4,"DBMailPolicyFingerTemp getMailPolicyInSceneList exception");
		}finally{
			c.close();
		}
		return mailPolicyInSceneList;
	}
	
	

	/**
	 * A missing ID yields an empty entity rather than null, so callers cannot detect a miss with a
	 * null check.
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
	
    public static void saveMailPolicyInSceneFingerList(List<MailPolicyInSceneEntity> mailPolicyInSceneFingerList){
    	try{
    		
	    	// The clear runs before the null or empty check, so passing null or an empty list
	    	// empties the table rather than leaving it untouched.
	    	DBMailPolicyFingerTemp.clear();
	    	
	    	if(mailPolicyInSceneFingerList == null || mailPolicyInSceneFingerList.size() == 0){
	    		return;
	    	}
	    	// The helper's boolean result is ignored, so a row whose insert returns -1 is skipped
	    	// silently. An exception stops the loop, keeps the rows inserted so far, and is only
	    	// logged.
	    	for(MailPolicyInSceneEntity mailPolicyInSceneEntity : mailPolicyInSceneFingerList){
	    		DBMailPolicyFingerTemp.saveMailPolicyInScene(mailPolicyInSceneEntity.getMailPolicyId(), 
	    				mailPolicyInSceneEntity.getSecurityEmailFinger());
	    	}
	    	
    	}catch(Exception e){
    		Logger.writeLog("dbase_error", 4,"DBMailPolicyFingerTemp saveMailPolicyInSceneFingerList exception");
    	}
    }
	
	/**
	 * Private, so rows reach this table only through the list replacement above.
	 */
	private static boolean saveMailPolicyInScene(String mailPolicyId,
												  String securityEmailFinger){
		ContentValues mailPolicyInSceneValue = new ContentValues();
		mailPolicyInSceneValue.put("MAILPOLICYID", mailPolicyId);
		mailPolicyInSceneValue.put("SECURITYEMAILFINGER", securityEmailFinger);
		return (-1L != DBManager.insert(TABLE_NAME, null, mailPolicyInSceneValue));
	}
	
    /**
     * Only the fingerprint column is written, keyed by the entity's policy ID. A null entity does
     * nothing, and an ID with no stored row changes nothing.
     */
    public static void updateMailPolicyInSceneEntity(MailPolicyInSceneEntity mailPolicyInSceneEntity) {
		if(null != mailPolicyInSceneEntity){
			 ContentValues mailPolicyInSceneValue=new ContentValues();
			 mailPolicyInSceneValue.put("SECURITYEMAILFINGER", mailPolicyInSceneEntity.getSecurityEmailFinger());
			 DBManager.update(TABLE_NAME, mailPolicyInSceneValue, "MAILPOLICYID = ?",
					new String[]{mailPolicyInSceneEntity.getMailPolicyId()});
		}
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

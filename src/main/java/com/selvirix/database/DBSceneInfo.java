/*
 * Stores scene records in the SQLite table tbl_scene_info through DBManager, each a scene priority
 * with a device type, an effective and an expired time, and a set of policy ids.
 * saveSceneInfoEntityList replaces the whole table, getSceneInfoEntityList reads every row back in
 * _ID order, and getSceneInfoEntityByScenePriority fetches one row by SCENEPRIORITY, which the two
 * policy-id getters use. The time columns are declared TEXT and parsed back to long on read, so a
 * value that is not a decimal number stops reading at that row. Exceptions raised inside the try
 * blocks are logged, not thrown.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.SceneDbInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class DBSceneInfo {
    
    private static final String TABLE_NAME = "tbl_scene_info";
    
    /**
     * Every column but _ID is TEXT; _ID is an INTEGER PRIMARY KEY, so SQLite fills it when an
     * insert omits it.
     */
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + "( "
            +  "_ID INTEGER PRIMARY KEY , "
            +  "SCENEPRIORITY TEXT , "
            +  "DEVICETYPE TEXT , "
            +  "EFFECTIVETIME TEXT, "
            +  "EXPIREDTIME TEXT, "
            +  "CONFIGPOLICYID TEXT, "
            +  "SECURITYPOLICYID TEXT, "
            +  "MAILPOLICYID TEXT, "
            +  "SECUREDESKTOPPOLICYID TEXT, "
            +  "APPLICATIONPOLICYID TEXT);";
    
    /**
     * There is no IF NOT EXISTS, so calling this on a database that already has the table throws.
     */
    public static void init(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }
    
    public static void clear() {
        // A null where clause and null args remove every row; saveSceneInfoEntityList relies on
        // this to replace the table.
        DBManager.delete(TABLE_NAME, null, null);
    }
    
    public static List<SceneDbInfoEntity> getSceneInfoEntityList() {
        String sql = "SELECT _ID,SCENEPRIORITY,DEVICETYPE,EFFECTIVETIME,EXPIREDTIME,CONFIGPOLICYID,SECURITYPOLICYID,MAILPOLICYID,SECUREDESKTOPPOLICYID " +
        		",APPLICATIONPOLICYID" +
        		" FROM " + TABLE_NAME + " ORDER BY _ID ASC";
        
        Cursor cursor = DBManager.rawQuery(sql, null);
        List<SceneDbInfoEntity> sceneInfoEntityList = new ArrayList<SceneDbInfoEntity>();
        try {
            // On an empty table moveToFirst is false and an empty list is returned.
            if (cursor.moveToFirst()) {
                int idxscenePriority = cursor.getColumnIndex("SCENEPRIORITY");
                int idxdeviceType = cursor.getColumnIndex("DEVICETYPE");
                int idxeffectiveTime = cursor.getColumnIndex("EFFECTIVETIME");
                int idxexpiredTime = cursor.getColumnIndex("EXPIREDTIME");
                int idxconfigPolicyId = cursor.getColumnIndex("CONFIGPOLICYID");
                int idxsecurityPolicyId = cursor.getColumnIndex("SECURITYPOLICYID");
                int idxmailPolicyId = cursor.getColumnIndex("MAILPOLICYID");
                int idxsecuredesktopPolicyId = cursor.getColumnIndex("SECUREDESKTOPPOLICYID");
                int idxapplicationPolicyId = cursor.getColumnIndex("APPLICATIONPOLICYID");
                do {
                    String scenePriority = cursor.getString(idxscenePriority);
                    String deviceType = cursor.getString(idxdeviceType);
                    // Long.parseLong throws NumberFormatException on a null or non-numeric string;
                    // the catch below then ends the loop, so the list keeps only the rows before
                    // the bad one. For example "120" parses to 120, while "" fails.
                    long effectiveTime  = Long.parseLong(cursor.getString(idxeffectiveTime));
                    long expiredTime = Long.parseLong(cursor.getString(idxexpiredTime));
                    String configPolicyId = cursor.getString(idxconfigPolicyId);
                    String securityPolicyId = cursor.getString(idxsecurityPolicyId);
                    String mailPolicyId = cursor.getString(idxmailPolicyId);
                    String securedesktopPolicyId = cursor.getString(idxsecuredesktopPolicyId);
                    String applicationPolicyId = cursor.getString(idxapplicationPolicyId);
                    
                    SceneDbInfoEntity sceneInfoEntity = new SceneDbInfoEntity();
                    sceneInfoEntity.setScenePriority(scenePriority);
                    sceneInfoEntity.setDeviceType(deviceType);
                    sceneInfoEntity.setEffectiveTime(effectiveTime);
                    sceneInfoEntity.setExpiredTime(expiredTime);
                    sceneInfoEntity.setConfigPolicyId(configPolicyId);
                    sceneInfoEntity.setMailPolicyId(mailPolicyId);
                    sceneInfoEntity.setSecureDesktopPolicyId(securedesktopPolicyId);
                    sceneInfoEntity.setSecurityPolicyId(securityPolicyId);
                    sceneInfoEntity.setApplicationPolicyId(applicationPolicyId);
                    sceneInfoEntityList.add(sceneInfoEntity);
                
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        	Logger.writeLog("dbase_error", 4, "getSceneInfoEntityList exception");
        } finally {
            cursor.close();
        }
        return sceneInfoEntityList;
    }
    
    public static SceneDbInfoEntity getSceneInfoEntityByScenePriority(String scenePriority) {
        String sql = "SELECT _ID,SCENEPRIORITY,DEVICETYPE,EFFECTIVETIME,EXPIREDTIME,CONFIGPOLICYID,SECURITYPOLICYID,MAILPOLICYID,SECUREDESKTOPPOLICYID, APPLICATIONPOLICYID FROM "+
                TABLE_NAME + " WHERE SCENEPRIORITY = ?";
        // scenePriority is bound as a selection argument, not concatenated into the SQL; with no
        // ORDER BY, if several rows share the priority only the first the cursor yields is used.
        Cursor cursor = DBManager.rawQuery(sql, new String[]{scenePriority});
        // the stored device type is not read back here; an empty one is set instead
        String deviceType = "";
        SceneDbInfoEntity sceneInfoEntity = null;
        try {
            if (cursor.moveToFirst()) {
                // The entity is created before any parsing, so if a time string fails to parse,
                // the catch leaves a non-null entity on which none of the setters were called, and
                // callers receive it as if the row was found.
                sceneInfoEntity = new SceneDbInfoEntity();
                int idxscenePriority = cursor.getColumnIndex("SCENEPRIORITY");
                int idxdeviceType = cursor.getColumnIndex("DEVICETYPE");
                int idxeffectiveTime = cursor.getColumnIndex("EFFECTIVETIME");
                int idxexpiredTime = cursor.getColumnIndex("EXPIREDTIME");
                int idxconfigPolicyId = cursor.getColumnIndex("CONFIGPOLICYID");
                int idxsecurityPolicyId = cursor.getColumnIndex("SECURITYPOLICYID");
                int idxmailPolicyId = cursor.getColumnIndex("MAILPOLICYID");
                int idxsecuredesktopPolicyId = cursor.getColumnIndex("SECUREDESKTOPPOLICYID");
                int idxapplicationPolicyId = cursor.getColumnIndex("APPLICATIONPOLICYID");
                
                String scenePrioritys = cursor.getString(idxscenePriority);
                long effectiveTime  = Long.parseLong(cursor.getString(idxeffectiveTime));
                long expiredTime = Long.parseLong(cursor.getString(idxexpiredTime));
                String configPolicyId = cursor.getString(idxconfigPolicyId);
                String securityPolicyId = cursor.getString(idxsecurityPolicyId);
                String mailPolicyId = cursor.getString(idxmailPolicyId);
                String securedesktopPolicyId = cursor.getString(idxsecuredesktopPolicyId);
                String applicationPolicyId = cursor.getString(idxapplicationPolicyId);
                
                sceneInfoEntity.setScenePriority(scenePrioritys);
                sceneInfoEntity.setConfigPolicyId(configPolicyId);
                sceneInfoEntity.setDeviceType(deviceType);
                sceneInfoEntity.setEffectiveTime(effectiveTime);
                sceneInfoEntity.setExpiredTime(expiredTime);
                sceneInfoEntity.setMailPolicyId(mailPolicyId);
                sceneInfoEntity.setSecureDesktopPolicyId(securedesktopPolicyId);
                sceneInfoEntity.setSecurityPolicyId(securityPolicyId);
                sceneInfoEntity.setApplicationPolicyId(applicationPolicyId);
            }
        } catch (Exception e) {
        	Logger.writeLog("dbase_error", 4, "getSceneInfoEntityByScenePriority exception");
        } finally {
            cursor.close();
        }
        // null is returned when no row matches the priority.
        return sceneInfoEntity;
    }
    
    public static void saveSceneInfoEntityList(List<SceneDbInfoEntity> sceneInfoEntityList) {
    	try{
    		 // The table is emptied before the null check, so a null or empty list leaves it
    		 // empty; if an insert fails partway, rows inserted so far remain and the old rows are
    		 // already gone.
    		 clear();
        	if(sceneInfoEntityList == null || sceneInfoEntityList.size() == 0){
        		return;
        	}
        	for (SceneDbInfoEntity sceneInfoEntity : sceneInfoEntityList) {
        		ContentValues content = new ContentValues();
				content.put("SCENEPRIORITY", sceneInfoEntity.getScenePriority());
				content.put("DEVICETYPE",sceneInfoEntity.getDeviceType());
				content.put("CONFIGPOLICYID", sceneInfoEntity.getConfigPolicyId());
				// The time values are put as the entity returns them; the TEXT columns store them
				// as text, which the readers must be able to parse with Long.parseLong.
				content.put("EFFECTIVETIME", sceneInfoEntity.getEffectiveTime());
				content.put("EXPIREDTIME", sceneInfoEntity.getExpiredTime());
				content.put("SECURITYPOLICYID", sceneInfoEntity.getSecurityPolicyId());
				content.put("MAILPOLICYID", sceneInfoEntity.getMailPolicyId());
				content.put("SECUREDESKTOPPOLICYID", sceneInfoEntity.getSecureDesktopPolicyId());
				content.put("APPLICATIONPOLICYID", sceneInfoEntity.getApplicationPolicyId());
        		DBManager.insert(TABLE_NAME, null, content);
			}
		}catch(Exception ioe){
			Logger.writeLog("dbase_error", 4, "saveSceneInfoEntityList exception");
		}
	}
    
    /**
     * Returns the string "-1" when no row has this priority; a row that exists but holds a null
     * application policy id returns null.
     */
    public static String getApplicationPolicyIdByScenePriority(String scenePriority){
    	SceneDbInfoEntity sceneDbInfoEntity = getSceneInfoEntityByScenePriority(scenePriority);
    	if(sceneDbInfoEntity != null){
    		return sceneDbInfoEntity.getApplicationPolicyId();
    	}
    	// String.valueOf(-1) yields "-1", the same not-found marker used by
    	// getSecurityPolicyIdByScenePriority.
    	return String.valueOf(-1);
    }
    
    /**
     * Same lookup as getApplicationPolicyIdByScenePriority, returning the security policy id or
     * "-1" when no row matches.
     */
    public static String getSecurityPolicyIdByScenePriority(String scenePriority){
    	SceneDbInfoEntity sceneDbInfoEntity = getSceneInfoEntityByScenePriority(scenePriority);
    	if(sceneDbInfoEntity != null){
    		return sceneDbInfoEntity.getSecurityPolicyId();
    	}
    	return String.valueOf(-1);
    }
    
}

/*
 * Keeps a battery alert policy as one SQLite row per battery level, each holding a level, a
 * message and an alarm flag. saveBatteryPolicy replaces the whole table with the levels of the
 * given policy. getBatteryPolicy rebuilds a BatteryPolicy from all stored rows, or returns null
 * when there are none.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.entity.BatteryPolicy;
import com.selvirix.entity.NewBatteryPolicy;

import java.util.ArrayList;
import java.util.List;

public class DBBatteryPolicy {
	private static final String TABLE_NAME = "tbl_batterypolicy";
	private static final String TABLE_CREATE = "CREATE TABLE "
			+ TABLE_NAME
			+ "("
			+ " _ID INTEGER PRIMARY KEY , "
			+ "LEVEL INTEGER , "
			+ "MESSAGE TEXT , "
			+ "IFALARM INTEGER"
			+ ");";
	
	public static void init(SQLiteDatabase db){
		db.execSQL(TABLE_CREATE);
	}
	
	public static void clear(){
		DBManager.delete(TABLE_NAME,null,null);
	}
	
	public static void saveBatteryPolicy(BatteryPolicy bp){
		try{
			// Existing rows are cleared first, so a null policy leaves the table empty and a save
			// never merges with older levels.
			clear();
			if(bp != null){

				List<NewBatteryPolicy.BatteryLevel> listBattery = bp.getBatteryLevelList();			
				
				for(NewBatteryPolicy.BatteryLevel batteryLevel : listBattery) {
					int level = batteryLevel.getLevel();
					String message = batteryLevel.getMessage();
					boolean ifAlarm = batteryLevel.IfAlarm();					
					// The flag is stored as INTEGER 1 or 0; an exception partway through ends the
					// loop and keeps the levels already inserted.
					saveBatteryPolicy(level,message,ifAlarm?1:0);
				}
			}
		}catch(Exception e){
			
		}
	}

	
	public static BatteryPolicy getBatteryPolicy(){		
		String sql = "SELECT *  FROM " +TABLE_NAME;		
		Cursor c = DBManager.rawQuery(sql, null);
		List<NewBatteryPolicy.BatteryLevel> batteryLevelList = new ArrayList<NewBatteryPolicy.BatteryLevel>();
		BatteryPolicy batteryPolicy = new BatteryPolicy();
		try{
			if(c.moveToFirst()){				
				// Columns are found by name, so this read does not depend on the column order that
				// SELECT * returns.
				int index_level = c.getColumnIndex("LEVEL");
				int index_message = c.getColumnIndex("MESSAGE");
				int index_ifAlarm = c.getColumnIndex("IFALARM");
			
				do{	
					
					String message = c.getString(index_message);
					int iLevel =  c.getInt(index_level);					
					int iAlarm = c.getInt(index_ifAlarm);	
					
					// Only a stored 1 reads as true; any other value gives false.
					boolean ifAlarm = (iAlarm==1?true:false);
					
					NewBatteryPolicy.BatteryLevel bl = new NewBatteryPolicy.BatteryLevel();
					
					bl.setIfAlarm(ifAlarm);
					bl.setLevel(iLevel);
					bl.setMessage(message);
					batteryLevelList.add(bl);					
				}while(c.moveToNext());
				
				batteryPolicy.setBatteryLevelList(batteryLevelList);
			
			}
		}catch(Exception e){
		}finally{
			c.close();
		}
		

		// When the table has no rows the list stays empty and the result is null rather than a
		// policy with no levels.
		if(batteryLevelList == null 
			|| batteryLevelList.isEmpty()){		
			batteryPolicy = null;
		}	
		
		return batteryPolicy;
	} 
	
	
	private static boolean saveBatteryPolicy(
			int level,
			String message,
			int ifAlarm){		

		ContentValues args = new ContentValues();
		args.put("LEVEL", level);
		args.put("MESSAGE", message);
		args.put("IFALARM", ifAlarm);
		long row = DBManager.insert(TABLE_NAME,null,args);
		if(-1 != row){
			return true;
		}
		return false;
	}	
}

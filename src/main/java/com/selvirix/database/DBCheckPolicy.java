/*
 * Persists a CheckPolicy as one row per check item key and rebuilds it from those rows.
 * saveCheckPolicy empties the table before writing, so each save replaces the previous policy.
 * getCheckPolicy reads every row through getInnerPolicy and routes each row to the matching
 * CheckPolicy setters by its CHECK_ITEM value. Each row holds an enable flag, tip text, illegal
 * action text, an alarm flag and, for two items, an encoded value.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.CheckPolicy;

import java.util.ArrayList;
import java.util.List;

public class DBCheckPolicy {
	
	/**
	 * CHECK_ITEM keys: saving and reading must use the same strings, or a row's fields are never
	 * copied back into the policy.
	 */
	private static final String ITEM_GEO_FENCE = "item_geo_fence";

	private static final String ITEM_SYS_VERSION = "item_sys_version";

	private static final String ITEM_ROOT = "item_root";

	private static final String ITEM_SIM_BIND = "item_sim_bind";
	
	private static final String ITEM_SD_BIND = "item_sdcard_bind";

	private static final String ITEM_NET_FORBIDDEN = "item_net_forbidden";

	private static final String ITEM_SD_CHECK = "item_sdcard_check";

	private static final String TABLE_NAME = "tbl_checkpolicy";
	
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME +"( "
		+ "_ID INTEGER PRIMARY KEY , "
		+ "P_TIP TEXT , "
		+ "CHECK_ENABLE INTEGER , "
		+ "CHECK_ITEM TEXT , "
		+ "CHECK_VALUE TEXT , "
		+ "ILLEGAL_ACTIONS TEXT , "
		+ "IFALARM INTEGER "
		+");";
	
	public static void init(SQLiteDatabase db){
		db.execSQL(TABLE_CREATE);		
	}
	
	public static void clear(){
		DBManager.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * The table is cleared first, even when cp is null; in that case it stays empty and false is
	 * returned. Otherwise seven rows are written. True means they were written without an
	 * exception; the boolean from each saveCheckPrivate is not checked.
	 */
	public static boolean saveCheckPolicy(CheckPolicy cp){
		boolean isSuccess = false;
		try {
			clear();
			if(cp!=null){
				CheckPrivate cl = new CheckPrivate();
				
				cl.check_item = ITEM_ROOT;
				cl.check_enable = cp.getIfUseRootConf();

				cl.illegal_actions = cp.getRootIllegalActions();
				cl.p_tip = cp.getRootIllegalTip();
				cl.ifAlarm = cp.isRootIfAlarm();

				saveCheckPrivate(cl);
				
				cl = new CheckPrivate();
				cl.check_item = ITEM_SYS_VERSION;
				cl.check_enable = cp.getIfUseSysVersionConf();

				cl.illegal_actions = cp.getSysVersionIllegalActions();
				cl.p_tip = cp.getSysVersionIllegalTip();
				// Stored as text, for example 21 becomes "21", and getCheckPolicy parses it back.
				cl.check_value = String.valueOf(cp.getAndroidLowVersionValue());
				cl.ifAlarm = cp.isSysVersionIfAlarm();
				saveCheckPrivate(cl);
				
				cl = new CheckPrivate();
				cl.check_item = ITEM_GEO_FENCE;
				cl.check_enable = cp.getIsUseMapConf();

				cl.illegal_actions = cp.getMapIllegalActions();
				cl.p_tip = cp.getMapIllegalTip();
				// Encodes the fence as "longitude,latitude,radius": 116.4, 39.9 and 500 give
				// "116.4,39.9,500". getCheckPolicy splits on commas and expects exactly three
				// parts.
				StringBuilder sb = new StringBuilder();
				sb.append(cp.getMapLongitude()).append(",")
					.append(cp.getMapLatitude()).append(",")
					.append(cp.getMapRadius());
				cl.check_value = sb.toString();
				cl.ifAlarm = cp.isMapIfAlarm();
				saveCheckPrivate(cl);
				
				cl = new CheckPrivate();
				cl.check_item = ITEM_SIM_BIND;
				cl.check_enable = cp.getIsSimBind();
				cl.illegal_actions = cp.getSimBindIllegalActions();
				cl.p_tip = cp.getSimBindIllegalTip();
				cl.ifAlarm = cp.isSimBindIfAlarm();
				saveCheckPrivate(cl);
				
				cl = new CheckPrivate();
				cl.check_item = ITEM_SD_BIND;
				cl.check_enable = cp.getIsBindSdCard();

				cl.illegal_actions = cp.getSdCardIllegalActions();
				cl.p_tip = cp.getSdCardIllegalTips();

				cl.ifAlarm = cp.isSdCardIfAlarm();
				saveCheckPrivate(cl);
				
				// The SD card check row reuses the SD card actions, tips and alarm flag, so both
				// SD rows carry the same three values.
				CheckPrivate cl2 = new CheckPrivate();
				cl2.check_item = ITEM_SD_CHECK;
				cl2.check_enable = cp.getIsCheckSdCard();

				cl2.illegal_actions = cp.getSdCardIllegalActions();
				cl2.p_tip = cp.getSdCardIllegalTips();

				cl2.ifAlarm = cp.isSdCardIfAlarm();
				saveCheckPrivate(cl2);
				
				cl = new CheckPrivate();
				cl.check_item = ITEM_NET_FORBIDDEN;
				cl.check_enable = cp.getIfNetForbidden();

				cl.illegal_actions = cp.getNetForbiddenAction();
				cl.p_tip = cp.getNetForbiddenTip();

				cl.ifAlarm = cp.getIfNetForbiddenAlarm();
				saveCheckPrivate(cl);
				

				isSuccess = true;
			}
			
		} catch (Exception e) {
			Logger.writeLog("dbase_error",
					1, "saveCheckPolicy  \uff1a"
							+ e.getMessage());
		}
		
		return isSuccess;
	}
	
	/**
	 * Returns null when no rows are read; otherwise returns a policy filled from whatever rows
	 * exist, and any field without a row keeps CheckPolicy's default.
	 */
	public static CheckPolicy getCheckPolicy(){
		CheckPolicy cp = null;
		List<CheckPrivate> inenrcpList = getInnerPolicy();
		if(inenrcpList!=null && !inenrcpList.isEmpty()){
			cp = new CheckPolicy();
			
			for (CheckPrivate innercp : inenrcpList) {
				if(ITEM_ROOT.equals(innercp.check_item)){
					cp.setIfUseRootConf(innercp.check_enable);
					cp.setRootIllegalTip(innercp.p_tip);
					cp.setRootIllegalActions(innercp.illegal_actions);
					cp.setRootIfAlarm(innercp.ifAlarm);
				}else if(ITEM_SYS_VERSION.equals(innercp.check_item)){
					cp.setIfUseSysVersionConf(innercp.check_enable);
					cp.setSysVersionIllegalTip(innercp.p_tip);
					cp.setSysVersionIllegalActions(innercp.illegal_actions);
					cp.setSysVersionIfAlarm(innercp.ifAlarm);

					// A non-numeric value, such as the empty string stored when none was given,
					// falls back to 0.
					try {
						cp.setAndroidLowVersionValue(Integer.valueOf(innercp.check_value));
					} catch (Exception e) {
						cp.setAndroidLowVersionValue(0);
					}
				}else if(ITEM_GEO_FENCE.equals(innercp.check_item)){
					cp.setIsUseMapConf(innercp.check_enable);
					cp.setMapIllegalTip(innercp.p_tip);
					cp.setMapIllegalActions(innercp.illegal_actions);
					cp.setMapIfAlarm(innercp.ifAlarm);
					
					// An empty stored value splits into one part and is skipped. A parse failure
					// part way through leaves the earlier fields set: a bad latitude keeps the
					// longitude already applied.
					String[] fence = innercp.check_value.split(",");
					if(fence.length==3){
						try {
							cp.setMapLongitude(Double.valueOf(fence[0]));
							cp.setMapLatitude(Double.valueOf(fence[1]));
							cp.setMapRadius(Integer.valueOf(fence[2]));
						} catch (Exception e) {
						}						
					}
				}else if(ITEM_SIM_BIND.equals(innercp.check_item)){
					cp.setIsSimBind(innercp.check_enable);
					cp.setSimBindIllegalActions(innercp.illegal_actions);
					cp.setSimBindIllegalTip(innercp.p_tip);
					cp.setSimBindIfAlarm(innercp.ifAlarm);
				}else if(ITEM_SD_BIND.equals(innercp.check_item)){
					cp.setIsBindSdCard(innercp.check_enable);
					cp.setSdCardIllegalActions(innercp.illegal_actions);
					cp.setSdCardIllegalTips(innercp.p_tip);
					cp.setSdCardIfAlarm(innercp.ifAlarm);
					
				}else if(ITEM_NET_FORBIDDEN.equalsIgnoreCase(innercp.check_item)){

					// Unlike the other keys, this one is matched ignoring case.
					cp.setIfNetForbidden(innercp.check_enable);
					cp.setNetForbiddenAction(innercp.illegal_actions);
					cp.setNetForbiddenTip(innercp.p_tip);
					cp.setIfNetForbiddenAlarm(innercp.ifAlarm);

				}else if(ITEM_SD_CHECK.equals(innercp.check_item)){
					cp.setIsCheckSdCard(innercp.check_enable);

					cp.setSdCardIllegalActions(innercp.illegal_actions);
					cp.setSdCardIllegalTips(innercp.p_tip);
					cp.setSdCardIfAlarm(innercp.ifAlarm);
				}
			}
			
		}
		
		return cp;
	}
	
	/**
	 * Item and value are stored as empty strings when null, while tip and actions are stored as
	 * given. The booleans become 1 or 0 and are read back as true only for 1.
	 */
	private static boolean saveCheckPrivate(CheckPrivate cp){
		ContentValues entity = new ContentValues();	
		entity.put("P_TIP", cp.p_tip);
		entity.put("CHECK_ENABLE",cp.check_enable ? 1:0);
		entity.put("CHECK_ITEM", null == cp.check_item ? "" : cp.check_item);
		entity.put("CHECK_VALUE", null == cp.check_value ? "" : cp.check_value);
		entity.put("ILLEGAL_ACTIONS", cp.illegal_actions);
		entity.put("IFALARM",cp.ifAlarm?1:0);
		return -1L != DBManager.insert(TABLE_NAME, null, entity);
	}
	
	/**
	 * Columns are read by position, so the SELECT list must keep this order for indexes 1 to 6;
	 * _ID at index 0 is selected but not read. A read failure is logged, and the rows read so far
	 * are returned.
	 */
	private static List<CheckPrivate> getInnerPolicy(){
		String sql = "SELECT _ID,P_TIP,CHECK_ENABLE,CHECK_ITEM,CHECK_VALUE,ILLEGAL_ACTIONS,IFALARM"
				+" FROM "+TABLE_NAME;
		
		Cursor cursor = DBManager.rawQuery(sql, null);
		List<CheckPrivate> icplist = new ArrayList<CheckPrivate>();
		
		try {
			if(cursor.moveToFirst()){
		    	do{
		    		CheckPrivate icp = new CheckPrivate();
		    		icp.p_tip = cursor.getString(1);
		    		icp.check_enable = (1 == cursor.getInt(2));
		    		icp.check_item = cursor.getString(3);
		    		icp.check_value = cursor.getString(4);
		    		icp.illegal_actions = cursor.getString(5);
		    		icp.ifAlarm = (1 == cursor.getInt(6));
		    		
		    		icplist.add(icp);
		    		
		    	}while(cursor.moveToNext());
		    }
		} catch (Exception e) {
			Logger.writeLog("dbase_error",
					1, "getInnerPolicy  Exception\uff1a"
							+ e.getMessage());
		} finally {
			cursor.close();
		}
	
		return icplist;
	}
	
	
	
	/**
	 * Holds one table row while it passes between CheckPolicy and the database.
	 */
	private static class CheckPrivate{
		
		private String p_tip;
		
		private boolean check_enable;
				
		private boolean ifAlarm;
		
		private String check_item;
		
		private String check_value;
		
		private String illegal_actions;	
		
		
	}
}

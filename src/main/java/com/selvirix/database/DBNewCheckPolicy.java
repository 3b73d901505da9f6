/*
 * Stores a NewCheckPolicy as one row per check item (root, system version, geo fence, SIM bind, SD
 * bind, SD check, network forbidden, GPS, network must enable, hotspot), keyed by security policy
 * id, and rebuilds it by reading those rows back. saveNewCheckPolicy fills a CheckPrivate for each
 * item and inserts it through saveCheckPrivate. getNewCheckPolicyBySecurityPolicyId loads rows
 * through getInnerPolicyBySecurityPolicyId and routes each one to setters by its item name. init
 * must run the CREATE statement before any other call, and every read and write goes through
 * DBManager. Saving only inserts, so saving the same id twice leaves two rows per item, and
 * reading then applies each row in cursor order.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.NewCheckPolicy;

import java.util.ArrayList;
import java.util.List;

public class DBNewCheckPolicy {

	private static final String TABLE_NAME = "tbl_checkpolicy_new";
	
	/**
	 * Values written to the CHECK_ITEM column. The reader matches these exact strings (the
	 * network-forbidden one ignoring case), so renaming one leaves rows already stored under the
	 * old name unread.
	 */
	private static final String ITEM_ROOT = "item_root";	// Root
	private static final String ITEM_SYS_VERSION = "item_sys_version";
	private static final String ITEM_GEO_FENCE = "item_geo_fence";
	private static final String ITEM_SIM_BIND = "item_sim_bind";  //SIM
	private static final String ITEM_SD_BIND = "item_sdcard_bind";//SD
	private static final String ITEM_NET_FORBIDDEN = "item_net_forbidden";
	private static final String ITEM_SD_CHECK="item_sdcard_check";
	private static final String ITEM_NET_MUST_ENABLE = "item_net_must_enable";
	private static final String ITEM_GPS_CHECK = "item_gps_check";
	private static final String ITEM_HOTSPOT_CHECK = "item_hotspot_check";

	/**
	 * The statement has no IF NOT EXISTS, so running it on a database that already holds the table
	 * makes SQLite raise an error.
	 */
	public static void init(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}
	/**
	 * A null where clause removes the rows of every security policy, not of one.
	 */
	public static void clear() {
		DBManager.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Returns false for a null policy. Otherwise it returns true once all ten inserts have run
	 * without an exception. No transaction wraps the inserts, so an exception partway through
	 * leaves the rows inserted before it in the table.
	 */
	public static boolean saveNewCheckPolicy(NewCheckPolicy newcheckpolicy){
		if(null == newcheckpolicy){
			return false;
		}
		boolean rt = false;
		try{
			String id = newcheckpolicy.getSecurityPolicyId();
			// Root
			CheckPrivate cp_root = new CheckPrivate();
			cp_root.securityPolicyId = id;
			cp_root.check_item = ITEM_ROOT;
			cp_root.check_enable = newcheckpolicy.getIfUseRootConf();
			cp_root.illegal_actions = newcheckpolicy.getRootIllegalActions();
			cp_root.p_tip = newcheckpolicy.getRootIllegalTip();
			cp_root.ifAlarm=newcheckpolicy.isRootIfAlarm();
			saveCheckPrivate(cp_root,newcheckpolicy.getSecurityPolicyId());
			// sysversion
			CheckPrivate cp_version = new CheckPrivate();
			cp_version.securityPolicyId = id;
			cp_version.check_item = ITEM_SYS_VERSION;
			cp_version.check_enable = newcheckpolicy.getIfUseSysVersionConf();
			cp_version.illegal_actions = newcheckpolicy.getSysVersionIllegalActions();
			cp_version.p_tip = newcheckpolicy.getSysVersionIllegalTip();
			// The minimum version int is stored as text, for example 19 becomes "19", and the
			// reader parses it back with Integer.valueOf.
			cp_version.check_value=String.valueOf(newcheckpolicy.getAndroidLowVersionValue());
			cp_version.ifAlarm=newcheckpolicy.isSysVersionIfAlarm();
			saveCheckPrivate(cp_version,newcheckpolicy.getSecurityPolicyId());
			//geo_fence
			CheckPrivate cp_map = new CheckPrivate();
			cp_map.securityPolicyId = id;
			cp_map.check_item = ITEM_GEO_FENCE;
			cp_map.check_enable = newcheckpolicy.getIsUseMapConf();
			cp_map.illegal_actions = newcheckpolicy.getMapIllegalActions();
			cp_map.p_tip = newcheckpolicy.getMapIllegalTip();
			// Packs the fence as "longitude,latitude,radius"; for example 116.4, 39.9 and 500 give
			// "116.4,39.9,500". The reader accepts it only when the split yields exactly three
			// parts.
			cp_map.check_value=String.valueOf(newcheckpolicy.getMapLongitude())+","+
								newcheckpolicy.getMapLatitude()+","+newcheckpolicy.getMapRadius();
			cp_map.ifAlarm=newcheckpolicy.isMapIfAlarm();
			saveCheckPrivate(cp_map,newcheckpolicy.getSecurityPolicyId());
			//SIM
			CheckPrivate cp_simbind=new CheckPrivate();
			cp_simbind.securityPolicyId=id;
			cp_simbind.check_item=ITEM_SIM_BIND;
			cp_simbind.check_enable=newcheckpolicy.getIsSimBind();
			cp_simbind.illegal_actions=newcheckpolicy.getSimBindIllegalActions();
			cp_simbind.p_tip=newcheckpolicy.getSimBindIllegalTip();
			cp_simbind.ifAlarm=newcheckpolicy.isSimBindIfAlarm();
			saveCheckPrivate(cp_simbind, newcheckpolicy.getSecurityPolicyId());
			//SD_BIND
			CheckPrivate cp_sdbind=new CheckPrivate();
			cp_sdbind.securityPolicyId=id;
			cp_sdbind.check_item=ITEM_SD_BIND;
			cp_sdbind.check_enable=newcheckpolicy.getIsBindSdCard();
			cp_sdbind.illegal_actions=newcheckpolicy.getSdCardIllegalActions();
			cp_sdbind.p_tip=newcheckpolicy.getSdCardIllegalTips();
			cp_sdbind.ifAlarm=newcheckpolicy.isSdCardIfAlarm();
			saveCheckPrivate(cp_sdbind, newcheckpolicy.getSecurityPolicyId());
			//SD_CHECK
			CheckPrivate cp_sdcheck=new CheckPrivate();
			cp_sdcheck.securityPolicyId=id;
			cp_sdcheck.check_item=ITEM_SD_CHECK;
			cp_sdcheck.check_enable=newcheckpolicy.getIsCheckSdCard();
			// The SD check row carries the same actions, tip and alarm as the SD bind row, because
			// the policy holds only one set of SD card values.
			cp_sdcheck.illegal_actions=newcheckpolicy.getSdCardIllegalActions();
			cp_sdcheck.p_tip=newcheckpolicy.getSdCardIllegalTips();
			cp_sdcheck.ifAlarm=newcheckpolicy.isSdCardIfAlarm();
			saveCheckPrivate(cp_sdcheck,newcheckpolicy.getSecurityPolicyId());
			//IF_NET_FORBIDDEN
			CheckPrivate cp_NtForbidden = new CheckPrivate();
			cp_NtForbidden.securityPolicyId=id;
			cp_NtForbidden.check_item = ITEM_NET_FORBIDDEN;
			cp_NtForbidden.check_enable = newcheckpolicy.getIfNetForbidden();
			cp_NtForbidden.illegal_actions = newcheckpolicy.getNetForbiddenAction();
			cp_NtForbidden.p_tip = newcheckpolicy.getNetForbiddenTip();
			cp_NtForbidden.ifAlarm=newcheckpolicy.getIfNetForbiddenAlarm();
			saveCheckPrivate(cp_NtForbidden, newcheckpolicy.getSecurityPolicyId());	
			
			CheckPrivate mGpsCheck=new CheckPrivate();
			mGpsCheck.securityPolicyId=id;
			mGpsCheck.check_item=ITEM_GPS_CHECK;
			// GPS abort is encoded as "1" or "0" in check_value. On read only the exact string "1"
			// counts as true.
			String check_value ="0";
			if(newcheckpolicy.getIfAbortGPS()){
				check_value="1";
			}
			mGpsCheck.check_value=check_value;
			mGpsCheck.check_enable=newcheckpolicy.getIfGpsCheck();
			mGpsCheck.illegal_actions=newcheckpolicy.getGpsIllegalActions();
			mGpsCheck.p_tip=newcheckpolicy.getGpsIllegalTip();
			mGpsCheck.ifAlarm=newcheckpolicy.isGpsIfAlarm();
			saveCheckPrivate(mGpsCheck,newcheckpolicy.getSecurityPolicyId());
			
			CheckPrivate mNetMustEnable = new CheckPrivate();
			mNetMustEnable.securityPolicyId=id;
			mNetMustEnable.check_item = ITEM_NET_MUST_ENABLE;
			mNetMustEnable.check_enable = newcheckpolicy.getIfNetMustEnable();
			// Network-must-enable reuses the network-forbidden actions, tip and alarm, so the two
			// rows always store the same values for these fields.
			mNetMustEnable.illegal_actions = newcheckpolicy.getNetForbiddenAction();
			mNetMustEnable.p_tip = newcheckpolicy.getNetForbiddenTip();
			mNetMustEnable.ifAlarm=newcheckpolicy.getIfNetForbiddenAlarm();
			saveCheckPrivate(mNetMustEnable, newcheckpolicy.getSecurityPolicyId());	
			
			CheckPrivate mHotSpot = new CheckPrivate();
			mHotSpot.securityPolicyId = id;
			mHotSpot.check_item = ITEM_HOTSPOT_CHECK;
			mHotSpot.check_enable = newcheckpolicy.isIfHotspotCheck();
			// check_value is reused from the GPS item and reset to "0" before the hotspot flag is
			// encoded the same way.
			check_value = "0";
			if(newcheckpolicy.isAbortHotspot()){
				check_value="1";
			}
			mHotSpot.check_value=check_value;
			mHotSpot.p_tip=newcheckpolicy.getHotspotIllegalTip();
			mHotSpot.illegal_actions=newcheckpolicy.getHotspotIllegalActions();
			mHotSpot.ifAlarm=newcheckpolicy.isHotspotIfAlarm();
			saveCheckPrivate(mHotSpot, newcheckpolicy.getSecurityPolicyId());
			
			rt = true;
		}catch(Exception e){
			Logger.writeLog("dbase_error", 1, "saveNewCheckPolicy "+e.getMessage());
		}
		return rt;
	}
	/**
	 * Returns null when no row exists for the id. Otherwise any item without a row keeps whatever
	 * default NewCheckPolicy gives it.
	 */
	public static NewCheckPolicy getNewCheckPolicyBySecurityPolicyId(String securitypolicyid){
		
		NewCheckPolicy newcheckpolicy = null;
		List<CheckPrivate> cplist = getInnerPolicyBySecurityPolicyId(securitypolicyid);
		if(null != cplist && !cplist.isEmpty()){
			newcheckpolicy = new NewCheckPolicy();
			for(CheckPrivate cp : cplist){
				if(ITEM_ROOT.equals(cp.check_item)){
					newcheckpolicy.setIfUseRootConf(cp.check_enable);
					newcheckpolicy.setRootIllegalTip(cp.p_tip);
					newcheckpolicy.setRootIllegalActions(cp.illegal_actions);
					newcheckpolicy.setRootIfAlarm(cp.ifAlarm);
				}				
				else if(ITEM_SYS_VERSION.equals(cp.check_item)){
					newcheckpolicy.setIfUseSysVersionConf(cp.check_enable);
					newcheckpolicy.setSysVersionIllegalTip(cp.p_tip);
					newcheckpolicy.setSysVersionIllegalActions(cp.illegal_actions);
					newcheckpolicy.setSysVersionIfAlarm(cp.ifAlarm);
					try {
						// A null or non-numeric stored value falls back to 0 and is logged instead
						// of failing the whole load.
						newcheckpolicy.setAndroidLowVersionValue(Integer.valueOf(cp.check_value));
					} catch (Exception e) {
						newcheckpolicy.setAndroidLowVersionValue(0);
						Logger.writeLog("dbase_error", 1, "getNewCheckPolicyBySecurityPolicyId ITEM_SYS_VERSION "+e.getMessage());
					}
				}
				else if(ITEM_GEO_FENCE.equals(cp.check_item)){
					newcheckpolicy.setIsUseMapConf(cp.check_enable);
					newcheckpolicy.setMapIllegalTip(cp.p_tip);
					newcheckpolicy.setMapIllegalActions(cp.illegal_actions);
					newcheckpolicy.setMapIfAlarm(cp.ifAlarm);
					// stored as "longitude,latitude,radius"
					String[] sa=cp.check_value.split(",");
					if(3==sa.length){
						try {
							newcheckpolicy.setMapLongitude(Double.valueOf(sa[0]));
							newcheckpolicy.setMapLatitude(Double.valueOf(sa[1]));
							newcheckpolicy.setMapRadius(Integer.valueOf(sa[2]));
						} catch (Exception e) {
							Logger.writeLog("dbase_error", 1, "getNewCheckPolicyBySecurityPolicyId ITEM_GEO_FENCE "+e.getMessage());
						}
					}
				}
				else if(ITEM_SIM_BIND.equals(cp.check_item)){
					newcheckpolicy.setIsSimBind(cp.check_enable);
					newcheckpolicy.setSimBindIllegalActions(cp.illegal_actions);
					newcheckpolicy.setSimBindIllegalTip(cp.p_tip);
					newcheckpolicy.setSimBindIfAlarm(cp.ifAlarm);
				}
				else if(ITEM_SD_BIND.equals(cp.check_item)){
					newcheckpolicy.setIsBindSdCard(cp.check_enable);
					newcheckpolicy.setSdCardIllegalActions(cp.illegal_actions);
					newcheckpolicy.setSdCardIllegalTips(cp.p_tip);
					newcheckpolicy.setSdCardIfAlarm(cp.ifAlarm);
				}
				else if(ITEM_NET_FORBIDDEN.equalsIgnoreCase(cp.check_item)){
					newcheckpolicy.setIfNetForbidden(cp.check_enable);
					newcheckpolicy.setNetForbiddenAction(cp.illegal_actions);
					newcheckpolicy.setNetForbiddenTip(cp.p_tip);
					newcheckpolicy.setIfNetForbiddenAlarm(cp.ifAlarm);
				}
				else if(ITEM_SD_CHECK.equals(cp.check_item)){
					newcheckpolicy.setIsCheckSdCard(cp.check_enable);
					// SD check and SD bind write to the same setters, so whichever of the two rows
					// the cursor returns last decides the actions, tips and alarm.
					newcheckpolicy.setSdCardIllegalActions(cp.illegal_actions);
					newcheckpolicy.setSdCardIllegalTips(cp.p_tip);
					newcheckpolicy.setSdCardIfAlarm(cp.ifAlarm);
				}else if(ITEM_GPS_CHECK.equals(cp.check_item)){
					newcheckpolicy.setIfGpsCheck(cp.check_enable);
					String result = cp.check_value;
					newcheckpolicy.setIfAbortGPS("1".equals(result));
					newcheckpolicy.setGpsIllegalActions(cp.illegal_actions);
					newcheckpolicy.setGpsIllegalTip(cp.p_tip);
					newcheckpolicy.setGpsIfAlarm(cp.ifAlarm);
				}
				else if(ITEM_NET_MUST_ENABLE.equals(cp.check_item)){
					newcheckpolicy.setNetMustEnable(cp.check_enable);
					// This branch shares setters with network-forbidden, so the later of the two
					// rows decides the shared actions, tip and alarm.
					newcheckpolicy.setNetForbiddenAction(cp.illegal_actions);
					newcheckpolicy.setNetForbiddenTip(cp.p_tip);
					newcheckpolicy.setIfNetForbiddenAlarm(cp.ifAlarm);
				}
				else if(ITEM_HOTSPOT_CHECK.equals(cp.check_item)){
					newcheckpolicy.setIfHotspotCheck(cp.check_enable);
					String result = cp.check_value;
					newcheckpolicy.setAbortHotspot("1".equals(result));
					newcheckpolicy.setHotspotIllegalTip(cp.p_tip);
					newcheckpolicy.setHotspotIllegalActions(cp.illegal_actions);
					newcheckpolicy.setHotspotIfAlarm(cp.ifAlarm);
				}
			}
			// The id comes from the argument, not from the rows. It is set after the loop so that
			// it appears only on a returned, non-null policy.
			newcheckpolicy.setSecurityPolicyId(securitypolicyid);
		}
		return newcheckpolicy;
	}
	
		
	/**
	 * Inserts one check item row for a security policy.
	 */
	private static boolean saveCheckPrivate(CheckPrivate cp ,String SecurityPolicyId){
		// Booleans are stored as 1 or 0, and a null item or value becomes "". The tip and the
		// actions may be stored as null. The method returns true unless DBManager.insert returns
		// -1.
		ContentValues content = new ContentValues();
		content.put(CHECKPOLICY_COLUMN.SECURITYPOLICYID_, cp.securityPolicyId);
		content.put(CHECKPOLICY_COLUMN.P_TIP_, cp.p_tip);
		content.put(CHECKPOLICY_COLUMN.CHECK_ENABLE_, cp.check_enable?1:0);
		content.put(CHECKPOLICY_COLUMN.CHECK_ITEM_, null == cp.check_item?"":cp.check_item);
		content.put(CHECKPOLICY_COLUMN.CHECK_VALUE_, null == cp.check_value?"":cp.check_value);
		content.put(CHECKPOLICY_COLUMN.ILLEGAL_ACTIONS_, cp.illegal_actions);
		content.put(CHECKPOLICY_COLUMN.IFALARM_, cp.ifAlarm?1:0);
		return -1L != DBManager.insert(TABLE_NAME, null, content);
	}
	
	/**
	 * Loads all check item rows stored for the given security policy id.
	 * @param securityPolicyId
	 * @return List<CheckPrivate>
	 */
	@SuppressWarnings("resource")
	private static List<CheckPrivate> getInnerPolicyBySecurityPolicyId(String securityPolicyId) {
		// The column order fixes the cursor indexes used below. Index 0 (_ID) and index 7 (the
		// policy id) are selected but not read.
		final String sql = "SELECT "+
							CHECKPOLICY_COLUMN.P_ID_+","+
							CHECKPOLICY_COLUMN.P_TIP_+","+
							CHECKPOLICY_COLUMN.CHECK_ENABLE_+","+
							CHECKPOLICY_COLUMN.CHECK_ITEM_+","+
							CHECKPOLICY_COLUMN.CHECK_VALUE_+","+
							CHECKPOLICY_COLUMN.ILLEGAL_ACTIONS_+","+
							CHECKPOLICY_COLUMN.IFALARM_+","+
							CHECKPOLICY_COLUMN.SECURITYPOLICYID_+"  "+
							"FROM " + TABLE_NAME +" "+
							"WHERE "+ 
							CHECKPOLICY_COLUMN.SECURITYPOLICYID_+" = ?";
		// The id is passed as a bound argument, not pasted into the SQL text.
		Cursor cursor = DBManager.rawQuery(sql, new String[]{securityPolicyId});
		CheckPrivate icp = null;
		List<CheckPrivate> icplist = new ArrayList<CheckPrivate>();
		try {
			// moveToFirst is false when there are no matching rows, so an empty list is returned.
			if(cursor.moveToFirst()){
				do {
					icp = new CheckPrivate();
					icp.p_tip = cursor.getString(1);
					// Only a stored 1 counts as enabled; any other integer reads as false.
					icp.check_enable = cursor.getInt(2) ==  1;
					icp.check_item = cursor.getString(3);
					icp.check_value = cursor.getString(4);
					icp.illegal_actions = cursor.getString(5);
					icp.ifAlarm = cursor.getInt(6) == 1;
					icp.securityPolicyId = securityPolicyId;
					icplist.add(icp);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// If an exception occurs while reading, the rows read before it stay in the list that
			// is returned.
			Logger.writeLog("dbase_error", 1, "getInnerPolicyBySecurityPolicyId "+e.getMessage());
		}finally{
			// The cursor is closed in finally, so it is released even when reading a row throws.
			cursor.close();
		}
		return icplist;
	}
	
	/**
	 * Fetches the row of a single item. When no row matches, it returns a blank CheckPrivate
	 * rather than null.
	 */
	@SuppressWarnings("unused")
	private static CheckPrivate getInnerPolicyBySecurityPolicyIdAndCheckItem(String securityPolicyId,String checkItem) {
		final String sql = "SELECT "+
							CHECKPOLICY_COLUMN.P_ID_+","+
							CHECKPOLICY_COLUMN.P_TIP_+","+
							CHECKPOLICY_COLUMN.CHECK_ENABLE_+","+
							CHECKPOLICY_COLUMN.CHECK_ITEM_+","+
							CHECKPOLICY_COLUMN.CHECK_VALUE_+","+
							CHECKPOLICY_COLUMN.ILLEGAL_ACTIONS_+","+
							CHECKPOLICY_COLUMN.IFALARM_+","+
							CHECKPOLICY_COLUMN.SECURITYPOLICYID_+"  "+
							"FROM " + TABLE_NAME +" "+
							"WHERE "+ 
							CHECKPOLICY_COLUMN.SECURITYPOLICYID_+" = ? "+"AND "+
							CHECKPOLICY_COLUMN.CHECK_ITEM_+" = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[]{securityPolicyId,checkItem});
		CheckPrivate icp = new CheckPrivate();
		try {
			if(cursor.moveToFirst()){
				icp = new CheckPrivate();
				icp.p_tip = cursor.getString(1);
				icp.check_enable = cursor.getInt(2) ==  1;
				icp.check_item = cursor.getString(3);
				icp.check_value = cursor.getString(4);
				icp.illegal_actions = cursor.getString(5);
				icp.ifAlarm = cursor.getInt(6) == 1;
				icp.securityPolicyId = securityPolicyId;
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "getInnerPolicyBySecurityPolicyIdAndCheckItem "+e.getMessage());
		}finally{
			cursor.close();
		}
		return icp;
	}
		
		
	/**
	 * Removes every item row of one policy. It returns true only when at least one row was
	 * deleted.
	 */
	public static boolean deleteCheckPrivateBySecurityPolicyId(String securityPoicyId) {
		return deleteCheckPrivate(CHECKPOLICY_COLUMN.SECURITYPOLICYID_ + "=?", new String[] { securityPoicyId });
	}
	
	private static boolean deleteCheckPrivate(String where, String[] selectionArgs) {
		boolean rt = false;
		try {
			// DBManager.delete returns the number of rows removed; a RuntimeException is swallowed
			// and reported as false.
			if (0L < DBManager.delete(TABLE_NAME, where, selectionArgs)) {
				rt = true;
			}
		} catch (RuntimeException e) {

		}
		return rt;
	}
		
	/**
	 * Column names shared by the CREATE statement, the inserts, the queries and the deletes, so
	 * one name change applies to all of them.
	 */
	private final static class CHECKPOLICY_COLUMN{
		public final static String P_ID_ = "_ID";
		public final static String SECURITYPOLICYID_ = "SECURITYPOLICYID";
		public final static String P_TIP_ = "P_TIP";
		public final static String CHECK_ENABLE_ = "CHECK_ENABLE";
		public final static String CHECK_ITEM_ = "CHECK_ITEM";
		public final static String CHECK_VALUE_ = "CHECK_VALUE";
		public final static String ILLEGAL_ACTIONS_ = "ILLEGAL_ACTIONS";
		public final static String IFALARM_ = "IFALARM";
	}
	
	/**
	 * In-memory form of one table row, filled by the save code and read back by the query methods.
	 */
	private static class CheckPrivate{
		@SuppressWarnings("unused")
		private String securityPolicyId;
		private String p_tip;
		private boolean check_enable;
		private String check_item;
		private String check_value;
		private String illegal_actions;
		@SuppressWarnings("unused")
		private boolean ifAlarm;
	}
	
	/**
	 * An INTEGER PRIMARY KEY column is SQLite's rowid alias, so _ID is assigned on insert. No
	 * constraint makes the pair of policy id and item unique.
	 */
	private final static String TABLE_CREATE="CREATE TABLE "+TABLE_NAME+"("+
												" " + CHECKPOLICY_COLUMN.P_ID_ + " INTEGER PRIMARY KEY , "+
												CHECKPOLICY_COLUMN.SECURITYPOLICYID_+" TEXT , "+
												CHECKPOLICY_COLUMN.P_TIP_+" TEXT , "+
												CHECKPOLICY_COLUMN.CHECK_ENABLE_+" INTEGER , "+
												CHECKPOLICY_COLUMN.CHECK_ITEM_+" TEXT , "+
												CHECKPOLICY_COLUMN.CHECK_VALUE_+" TEXT , "+
												CHECKPOLICY_COLUMN.ILLEGAL_ACTIONS_+" TEXT , "+
												CHECKPOLICY_COLUMN.IFALARM_+" INTEGER"+" );";
	
}

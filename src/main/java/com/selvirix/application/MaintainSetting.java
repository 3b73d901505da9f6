/*
 * Stores policy fingerprints, check and report intervals, timestamps and two sets of changed
 * policy records in the app's default SharedPreferences, through static accessors that share one
 * static preferences field. init (or clear) must run before any other accessor, since the rest use
 * the field directly and throw NullPointerException while it is null. Every write uses commit(),
 * so it finishes on the calling thread before the method returns. The config and illegal
 * (security) records are both two-level: an id set under a list key, plus one type set per id
 * under a prefixed key, which the matching get*ItemList method joins back into entity objects.
 */
package com.selvirix.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvirix.entity.ConfigPolicyItem;
import com.selvirix.entity.SecurityPolicyItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MaintainSetting {

	private static final String MOBILE_OFFICE_SERVICE_FINGER = "MOBILE_OFFICE_SERVICE_FINGER";
	private static final String PASSWORD_POLICY_FINGER = "PASSWORD_POLICY_FINGER";
	private static final String LIMIT_POLICY_FINGER = "LIMIT_POLICY_FINGER";
	private static final String SOFTWARE_POLICY_FINGER = "SOFTWARE_POLICY_FINGER";
	private static final String CHECK_POLICY_FINGER = "CHECK_POLICY_FINGER";
	private static final String WIFI_POLICY_FINGER = "WIFI_POLICY_FINGER";
	private static final String BATTERY_POLICY_FINGER = "BATTERY_POLICY_FINGER";
	private static final String TERMINAL_ACTION_FINGER = "TERMINAL_ACTION_FINGER";
	private static final String TAG_SECURITY_EMAIL_FINGER = "TAG_SECURITY_EMAIL_FINGER";

	private static final String MDMSERVICE_CONFIGCHANGEDID_LIST = "MDMSERVICE_CONFIGCHANGEDID_LIST";
	private static final String MDMSERVICE_ILLEGALCHANGEDID_LIST = "MDMSERVICE_ILLEGALCHANGEDID_LIST";

	private static final String CHECK_INTERVAL = "CHECK_INTERVAL";
	private static final String LAST_CHECK_TIME = "LAST_CHECK_TIME";
	private static final String BATTERY_INTERVAL = "BATTERY_INTERVAL";
	private static final String LOCATION_INTERVAL = "LOCATION_INTERVAL";
	private static final String SDK_CONNECT_FINGER = "SDK_CONNECT_FINGER";
	private static final String EMO_APPLIST_HASH = "EMO_APPLIST_HASH";

	private static final String ADVERTISEMENT_POLICY_FINGER = "ADVERTISEMENT_POLICY_FINGER";

	private static final String LAST_HEART_BEAT_TIME = "LAST_HEART_BEAT_TIME";
	private static final String DEVICE_STATUS_FINGER = "DEVICE_STATUS_FINGER";
	private static final String STATUS_CONFIG_FINGER = "STATUS_CONFIG_FINGER";

	private static final String WATERMARK_FINGER = "WATERMARK_FINGER";

	private static final String ILLEGAL_CONFIG_FINGER = "ILLEGAL_CONFIG_FINGER";

	/**
	 * Shared by every accessor; it stays null until init or clear assigns it.
	 */
	private static SharedPreferences maintainSettings;

	/**
	 * Binds to the package's default preferences file, so any other code using
	 * getDefaultSharedPreferences reads and writes the same keys.
	 */
	public static void init(Context context) {
		maintainSettings = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Assigns the field when it is still null, so this can run before init; clear() removes every
	 * key in the default file, including keys this class does not define.
	 */
	public static void clear(Context context) {
		if (null == maintainSettings) {
			maintainSettings = PreferenceManager.getDefaultSharedPreferences(context);
		}
		maintainSettings.edit().clear().commit();
	}

	/**
	 * Like every fingerprint getter here, returns "" when the key is absent, for example after
	 * clear.
	 */
	public static String getmobileOfficeFinger() {
		return maintainSettings.getString(MOBILE_OFFICE_SERVICE_FINGER, "");
	}

	public static void setMobileOfficeFinger(String mobileOfficeFinger) {
		maintainSettings.edit().putString(MOBILE_OFFICE_SERVICE_FINGER, mobileOfficeFinger).commit();
	}

	public static String getPasswordPolicyFinger() {
		return maintainSettings.getString(PASSWORD_POLICY_FINGER, "");
	}

	public static void setPasswordPolicyFinger(String passwordPolicyFinger) {
		maintainSettings.edit().putString(PASSWORD_POLICY_FINGER, passwordPolicyFinger).commit();
	}

	public static String getLimitPolicyFinger() {
		return maintainSettings.getString(LIMIT_POLICY_FINGER, "");
	}

	public static void setLimitPolicyFinger(String limitPolicyFinger) {
		maintainSettings.edit().putString(LIMIT_POLICY_FINGER, limitPolicyFinger).commit();
	}

	public static String getSoftwarePolicyFinger() {
		return maintainSettings.getString(SOFTWARE_POLICY_FINGER, "");
	}

	public static void setSoftwarePolicyFinger(String softwarePolicyFinger) {
		maintainSettings.edit().putString(SOFTWARE_POLICY_FINGER, softwarePolicyFinger).commit();
	}

	public static String getCheckPolicyFinger() {
		return maintainSettings.getString(CHECK_POLICY_FINGER, "");
	}

	public static void setCheckPolicyFinger(String checkPolicyFinger) {
		maintainSettings.edit().putString(CHECK_POLICY_FINGER, checkPolicyFinger).commit();
	}

	public static String getWifiPolicyFinger() {
		return maintainSettings.getString(WIFI_POLICY_FINGER, "");
	}

	public static void setWifiPolicyFinger(String wifiPolicyFinger) {
		maintainSettings.edit().putString(WIFI_POLICY_FINGER, wifiPolicyFinger).commit();
	}

	public static String getBatteryPolicyFinger() {
		return maintainSettings.getString(BATTERY_POLICY_FINGER, "");
	}

	public static void setBatteryPolicyFinger(String batteryPolicyFinger) {
		maintainSettings.edit().putString(BATTERY_POLICY_FINGER, batteryPolicyFinger).commit();
	}

	public static String getTerminalActionFinger() {
		return maintainSettings.getString(TERMINAL_ACTION_FINGER, "");
	}

	public static void setTerminalActionFinger(String terminalActionFinger) {
		maintainSettings.edit().putString(TERMINAL_ACTION_FINGER, terminalActionFinger).commit();
	}

	public static String getSecurityEmailFinger() {
		return maintainSettings.getString(TAG_SECURITY_EMAIL_FINGER, "");
	}

	public static void setSecurityEmailFinger(String securityEmailFinger) {
		maintainSettings.edit().putString(TAG_SECURITY_EMAIL_FINGER, securityEmailFinger).commit();
	}

	/**
	 * Returns -2 when no interval has been stored.
	 */
	public static int getCheckInterval() {
		return maintainSettings.getInt(CHECK_INTERVAL, -2);
	}

	public static void setCheckInterval(int checkInterval) {
		maintainSettings.edit().putInt(CHECK_INTERVAL, checkInterval).commit();
	}

	/**
	 * Returns 0 when no check time has been stored.
	 */
	public static long getLastCheckTime() {
		return maintainSettings.getLong(LAST_CHECK_TIME, 0);
	}

	public static void setLastCheckTime(long lastCheckTime) {
		maintainSettings.edit().putLong(LAST_CHECK_TIME, lastCheckTime).commit();
	}

	/**
	 * Returns 5 when no battery interval has been stored.
	 */
	public static int getBatteryInterval() {
		return maintainSettings.getInt(BATTERY_INTERVAL, 5);
	}

	public static void setBatteryInterval(int batteryInterval) {
		maintainSettings.edit().putInt(BATTERY_INTERVAL, batteryInterval).commit();
	}

	/**
	 * Returns 100 when no location interval has been stored.
	 */
	public static int getLocationInterval() {
		return maintainSettings.getInt(LOCATION_INTERVAL, 100);
	}

	public static void setLocationInterval(int locationInterval) {
		maintainSettings.edit().putInt(LOCATION_INTERVAL, locationInterval).commit();
	}

	public static void setSdkConnectFinger(String finger) {
		maintainSettings.edit().putString(SDK_CONNECT_FINGER, finger).commit();
	}

	public static String getSdkConnectFinger() {
		return maintainSettings.getString(SDK_CONNECT_FINGER, "");
	}

	public static void setAdertisementFinger(String finger) {
		maintainSettings.edit().putString(ADVERTISEMENT_POLICY_FINGER, finger).commit();
	}

	public static String getAdertisementFinger() {
		return maintainSettings.getString(ADVERTISEMENT_POLICY_FINGER, "");
	}

	public static void setEmoAppListHash(String hash) {
		maintainSettings.edit().putString(EMO_APPLIST_HASH, hash).commit();
	}

	public static String getEmoAppListHash() {
		return maintainSettings.getString(EMO_APPLIST_HASH, "");
	}

	public static void setWaterMarkFinger(String finger) {
		maintainSettings.edit().putString(WATERMARK_FINGER, finger).commit();
	}

	public static String getWaterMarkFinger() {
		return maintainSettings.getString(WATERMARK_FINGER, "");
	}

	/**
	 * Returns 0 from the getter below when no heartbeat time has been stored.
	 */
	public static void setLastHeartBeatTime(long lastHeartBeatTime) {
		maintainSettings.edit().putLong(LAST_HEART_BEAT_TIME, lastHeartBeatTime).commit();
	}

	public static long getLastHeartBeatTime() {
		return maintainSettings.getLong(LAST_HEART_BEAT_TIME, 0);
	}

	public static void saveDeviceStatusFinger(String finger) {
		maintainSettings.edit().putString(DEVICE_STATUS_FINGER, finger).commit();
	}

	public static String getDeviceStatusFinger() {
		return maintainSettings.getString(DEVICE_STATUS_FINGER, "");
	}

	public static void saveStatusConfigFinger(String finger) {
		maintainSettings.edit().putString(STATUS_CONFIG_FINGER, finger).commit();
	}

	public static String getStatusConfigFinger() {
		return maintainSettings.getString(STATUS_CONFIG_FINGER, "");
	}

	/**
	 * Replaces the whole stored id set; duplicate ids collapse, so items with ids A, A, B store
	 * {A, B}. Per-id type sets under "configpolicy_<id>" are left unchanged, including those for
	 * ids missing from the new list. A null list throws NullPointerException.
	 */
	public static void saveChangingConfigPolicyIdList(List<ConfigPolicyItem> listConfigId) {
		Set<String> configPolicyIdSet = new HashSet<String>();
		for (ConfigPolicyItem item : listConfigId) {
			configPolicyIdSet.add(item.getConfigPolicyId());
		}
		maintainSettings.edit().putStringSet(MDMSERVICE_CONFIGCHANGEDID_LIST, configPolicyIdSet).commit();
	}

	/**
	 * Replaces any earlier type set for this id. Duplicates collapse, and the HashSet drops list
	 * order, so getConfigItemList returns types in no fixed order.
	 */
	public static void saveChangingConfigPolicycIdMdmType(String configPolicyId, List<String> mdmTypeList) {
		Set<String> typeSet = new HashSet<String>();
		for (String type : mdmTypeList) {
			typeSet.add(type);
		}
		maintainSettings.edit().putStringSet("configpolicy_" + configPolicyId, typeSet).commit();
	}

	/**
	 * Does nothing when no type set is stored for the id. Removing the last type stores an empty
	 * set, and getConfigItemList then skips that id.
	 */
	public static void deleteMdmTypeByConfigPolicyId(String configPolicyid, String mdmType) {
		Set<String> setMdmType = maintainSettings.getStringSet("configpolicy_" + configPolicyid, null);
		if (null != setMdmType) {
			// the returned set must not be modified in place, work on a copy
			setMdmType = new HashSet<String>(setMdmType);
			setMdmType.remove(mdmType);
			maintainSettings.edit().putStringSet("configpolicy_" + configPolicyid, setMdmType).commit();
		}
	}

	/**
	 * Removes each per-id type set named in the current id list, then the list itself, all in one
	 * commit. If the list is absent or empty, nothing is removed.
	 */
	public static void deleteConfigPolicyAll() {
		Set<String> conPolicyIdSet = maintainSettings.getStringSet(MDMSERVICE_CONFIGCHANGEDID_LIST, null);
		if (null != conPolicyIdSet && !conPolicyIdSet.isEmpty()) {
			SharedPreferences.Editor editor = maintainSettings.edit();
			for (String id : conPolicyIdSet) {
				editor.remove("configpolicy_" + id);
			}
			editor.remove(MDMSERVICE_CONFIGCHANGEDID_LIST);
			editor.commit();
		}
	}

	/**
	 * Builds one item for each stored id whose type set exists and is non-empty. Never returns
	 * null; with no id list it returns an empty list.
	 */
	public static List<ConfigPolicyItem> getConfigItemList() {
		Set<String> configPolicyIdSet = maintainSettings.getStringSet(MDMSERVICE_CONFIGCHANGEDID_LIST, null);
		List<ConfigPolicyItem> configPolicyItemList = new ArrayList<ConfigPolicyItem>();
		if (null != configPolicyIdSet) {
			for (String policyid : configPolicyIdSet) {
				ConfigPolicyItem item = new ConfigPolicyItem();
				item.setConfigPolicyId(policyid);
				// Example: ids {A, B}, configpolicy_A = {x} and configpolicy_B = {} give one item,
				// A with [x]. B is dropped because its set is empty.
				Set<String> mdmTypeSet = maintainSettings.getStringSet("configpolicy_" + policyid, null);
				List<String> mdmTypeList = null != mdmTypeSet ? new ArrayList<String>(mdmTypeSet) : null;
				if (null != mdmTypeList && !mdmTypeList.isEmpty()) {
					item.setMdmpolicyType(mdmTypeList);
					configPolicyItemList.add(item);
				}
			}
		}
		return configPolicyItemList;
	}

	/**
	 * Works like saveChangingConfigPolicyIdList, but uses the illegal-policy list key and leaves
	 * the "securitypolicy_<id>" type sets unchanged.
	 */
	public static void saveChangingIllegalPolicyIdList(List<SecurityPolicyItem> listSecurId) {
		Set<String> securPolicyIdSet = new HashSet<String>();
		for (SecurityPolicyItem item : listSecurId) {
			securPolicyIdSet.add(item.getSecurityPolicyId());
		}
		maintainSettings.edit().putStringSet(MDMSERVICE_ILLEGALCHANGEDID_LIST, securPolicyIdSet).commit();
	}

	/**
	 * Replaces the type set for this id; duplicates collapse and order is lost.
	 */
	public static void saveChangingIllegalPolicycIdType(String securPolicyId, List<String> typeList) {
		Set<String> typeSet = new HashSet<String>();
		for (String type : typeList) {
			typeSet.add(type);
		}
		maintainSettings.edit().putStringSet("securitypolicy_" + securPolicyId, typeSet).commit();
	}

	/**
	 * Does nothing when no set is stored for the id; removing the last type leaves an empty set,
	 * which getSecurItemList skips.
	 */
	public static void deleteMdmTypeByIllegalPolicyId(String securPolicyId, String mdmType) {
		Set<String> typeSet = maintainSettings.getStringSet("securitypolicy_" + securPolicyId, null);
		if (null != typeSet) {
			// the returned set must not be modified in place, work on a copy
			typeSet = new HashSet<String>(typeSet);
			typeSet.remove(mdmType);
			maintainSettings.edit().putStringSet("securitypolicy_" + securPolicyId, typeSet).commit();
		}
	}

	/**
	 * Removes each listed id's "securitypolicy_" set and the id list in one commit; does nothing
	 * when the list is absent or empty.
	 */
	public static void deleteSecurPolicyAll() {
		Set<String> securPolicyIdSet = maintainSettings.getStringSet(MDMSERVICE_ILLEGALCHANGEDID_LIST, null);
		if (null != securPolicyIdSet && !securPolicyIdSet.isEmpty()) {
			SharedPreferences.Editor editor = maintainSettings.edit();
			for (String id : securPolicyIdSet) {
				editor.remove("securitypolicy_" + id);
			}
			editor.remove(MDMSERVICE_ILLEGALCHANGEDID_LIST);
			editor.commit();
		}
	}

	/**
	 * Mirrors getConfigItemList: ids without a non-empty type set are omitted, and an absent id
	 * list yields an empty list, not null.
	 */
	public static List<SecurityPolicyItem> getSecurItemList() {
		Set<String> securPolicyIdSet = maintainSettings.getStringSet(MDMSERVICE_ILLEGALCHANGEDID_LIST, null);
		List<SecurityPolicyItem> securityPolicyItemList = new ArrayList<SecurityPolicyItem>();
		if (null != securPolicyIdSet) {
			for (String policyid : securPolicyIdSet) {
				SecurityPolicyItem item = new SecurityPolicyItem();
				item.setSecurityPolicyId(policyid);
				Set<String> typeSet = maintainSettings.getStringSet("securitypolicy_" + policyid, null);
				List<String> typeList = null != typeSet ? new ArrayList<String>(typeSet) : null;
				if (null != typeList && !typeList.isEmpty()) {
					item.setMdmPolicyType(typeList);
					securityPolicyItemList.add(item);
				}
			}
		}
		return securityPolicyItemList;
	}
}

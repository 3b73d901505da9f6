/*
 * Persists client state in one SharedPreferences file through static typed getters and setters,
 * each pair bound to a key constant at the end of the class. init must run before nearly every
 * other method, since they use the static emoSettings directly; only clear and getPlatUserName
 * open the store themselves when it is null. Every write builds a fresh editor and commits it
 * synchronously. Lists are flattened into one string joined by "||", and enums are stored by
 * ordinal. Some getters supply live defaults, such as the current time, when a key was never
 * written.
 */
package com.selvirix.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selvirix.common.ConnectState;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.AuthType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Silences the warning for Context.MODE_MULTI_PROCESS, which the platform deprecates and init
 * uses.
 */
@SuppressWarnings("deprecation")
public class EmoSetting {

    /**
     * File name of the preferences store; changing it leaves data written under the old name
     * unread.
     */
    private static final String EMO_SHAREDPERFERENCE_NAME = "emo_setting";

    /**
     * Shared by all methods; null until init, clear or getPlatUserName opens it, and most
     * accessors dereference it without a null check.
     */
    private static SharedPreferences emoSettings;

    public static void init(Context context) {
        // MODE_MULTI_PROCESS makes getSharedPreferences reread the file if another process changed
        // it, so writes made elsewhere become visible after the store is reopened.
        emoSettings = context.getSharedPreferences(EMO_SHAREDPERFERENCE_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static void clear(Context context) {
        // When init never ran, the store is opened here with MODE_PRIVATE so clearing still works,
        // and that handle stays in use for later calls.
        if (emoSettings == null) {
            emoSettings = context.getSharedPreferences(EMO_SHAREDPERFERENCE_NAME, Context.MODE_PRIVATE);
        }
        // Removes every key at once, so all getters fall back to their defaults, e.g.
        // getRefreshStoreApp becomes true and getCheckInterval -2.
        emoSettings.edit().clear().commit();
    }

    public static void setFirstHeartBeat(boolean first) {
        // Each setter commits synchronously, blocking the caller until the write completes; the
        // boolean that commit returns is ignored.
        emoSettings.edit().putBoolean(FIRST_HEARTBEAT, first).commit();
    }

    public static boolean getFirstHeartBeat() {
        // Defaults to true, so a fresh or cleared store reports the first heartbeat as still
        // pending.
        return emoSettings.getBoolean(FIRST_HEARTBEAT, true);
    }

    public static void setUpgradeDialogDisplay(boolean display) {
        emoSettings.edit().putBoolean(UPGRADE_DIALOG_DISPLAY, display).commit();
    }

    public static boolean ifUpgradeDialogDisplay() {
        return emoSettings.getBoolean(UPGRADE_DIALOG_DISPLAY, false);
    }

    public static String getPlatUserName() {
        // Unlike the other getters, this one recovers from a missing init by logging and opening
        // the store from the main logic's application instance.
        if (emoSettings == null) {
            Logger.writeLog("inode", 5, "emoSettings is null");
            init(MainApplicationLogic.getApplicationInstance());
        }
        return emoSettings.getString(PLAT_USER_NAME, "");
    }

    public static void setPlatUserName(String platUserName) {
        emoSettings.edit().putString(PLAT_USER_NAME, platUserName).commit();
    }

    public static String getDeviceEnrolState() {
        return emoSettings.getString(DEVICE_ENROL_STATE, "");
    }

    public static void setDeviceEnrolState(String deviceEnrolState) {
        emoSettings.edit().putString(DEVICE_ENROL_STATE, deviceEnrolState).commit();
    }

    public static String getDeviceStatus() {
        return emoSettings.getString(DEVICE_STATUS, "");
    }

    public static void setDeviceStatus(String deviceStatus) {
        emoSettings.edit().putString(DEVICE_STATUS, deviceStatus).commit();
    }

    public static String[] getActionList() {
        // An empty or absent value yields null rather than an empty array, so callers must check
        // for null.
        String actionList = emoSettings.getString(STATE_ACTION_LIST, "");
        // The regex escapes the pipes, and split drops the trailing empty piece left by the final
        // separator: "a||b||" gives [a, b].
        return TextUtils.isEmpty(actionList) ? null : actionList.split("\\|\\|");
    }

    public static void setActionList(List<String> actionList) {
        // Every entry, the last included, is followed by "||", so an entry that itself contains
        // "||" reads back as several entries.
        StringBuffer actionListString = new StringBuffer();
        if (actionList != null) {
            for (String appStr : actionList) {
                actionListString.append(appStr);
                actionListString.append("||");
            }
        }
        // A null or empty list stores an empty string, which getActionList then reports as null.
        emoSettings.edit().putString(STATE_ACTION_LIST, actionListString.toString()).commit();
    }

    public static String getAdUserName() {
        return emoSettings.getString(AD_USER_NAME, "");
    }

    public static void setAdUserName(String adUserName) {
        emoSettings.edit().putString(AD_USER_NAME, adUserName).commit();
    }

    public static String getAdPassword() {
        String pwd = emoSettings.getString(AD_PASSWORD, "");
        // The stored value passes through EncryptUtils.decryptDataWithOld on read, while
        // setAdPassword stores its argument unchanged, so the setter's argument is expected in the
        // form that decryption reads.
        return EncryptUtils.decryptDataWithOld(pwd);
    }

    public static void setAdPassword(String adPassword) {
        emoSettings.edit().putString(AD_PASSWORD, adPassword).commit();
    }

    public static String getAdDomain() {
        return emoSettings.getString(AD_DOMAIN, "");
    }

    public static void setAdDomain(String adDomain) {
        emoSettings.edit().putString(AD_DOMAIN, adDomain).commit();
    }

    public static String getShortAdDomain() {
        return emoSettings.getString(SHORT_AD_DOMAIN, "");
    }

    public static void setShortAdDomain(String shortAdDomain) {
        emoSettings.edit().putString(SHORT_AD_DOMAIN, shortAdDomain).commit();
    }

    public static String getEmoUserName() {
        return emoSettings.getString(EMO_USER_NAME, "");
    }

    public static void setEmoUserName(String emoUserName) {
        emoSettings.edit().putString(EMO_USER_NAME, emoUserName).commit();
    }

    public static int getHeartbeatInterval() {
        return emoSettings.getInt(HEARTBEAT_INTERVAL, 0);
    }

    public static void setHeartbeatInterval(int heartbeatInterval) {
        emoSettings.edit().putInt(HEARTBEAT_INTERVAL, heartbeatInterval).commit();
    }

    public static int getReHeartbeatCount() {
        return emoSettings.getInt(RE_HEARTBEAT_COUNT, 0);
    }

    public static void setReHeartbeatCount(int reHeartbeatCount) {
        emoSettings.edit().putInt(RE_HEARTBEAT_COUNT, reHeartbeatCount).commit();
    }

    public static String[] getAllowedAppList() {
        // Unlike getActionList this never returns null: an unset key gives a one-element array
        // holding an empty string, because "".split returns [""].
        return emoSettings.getString(ALLOWED_APP_LIST, "").split("\\|\\|");
    }

    public static void setAllowedAppList(List<String> allowedAppList) {
        StringBuffer appListString = new StringBuffer();
        if (allowedAppList != null) {
            for (String appStr : allowedAppList) {
                appListString.append(appStr);
                appListString.append("||");
            }
            // Trims the final separator only when something precedes it: [a, b] becomes "a||b||"
            // then "a||b", [x] becomes "x", and a list holding one empty string stays "||".
            if (appListString.length() > 2) {
                appListString.delete(appListString.length() - 2, appListString.length());
            }
        }
        // A null or empty list stores an empty string here.
        emoSettings.edit().putString(ALLOWED_APP_LIST, appListString.toString()).commit();
    }

    public static String getSDKConnectHash() {
        return emoSettings.getString(SDK_CONNECT_HASH, "");
    }

    public static void setSDKConnectHash(String sdkConnectHash) {
        emoSettings.edit().putString(SDK_CONNECT_HASH, sdkConnectHash).commit();
    }

    public static byte getEmoProtocol() {
        // The stored int is narrowed to byte, keeping its low eight bits: 300 would read back as
        // 44 and 200 as -56.
        return (byte) emoSettings.getInt(EMO_PROTOCOL, 0);
    }

    public static void setEmoProtocol(int protocol) {
        emoSettings.edit().putInt(EMO_PROTOCOL, protocol).commit();
    }

    public static AuthType getEmoStoreAuthType() {
        // Maps the stored ordinal back through AuthType's constants, defaulting to NONE; the
        // mapping follows the enum's declaration order, so reordering its constants changes what
        // saved values mean, and an ordinal past the last constant throws
        // ArrayIndexOutOfBoundsException.
        return AuthType.class.getEnumConstants()[emoSettings.getInt(EMO_STORE_AUTH_TYPE, AuthType.NONE.ordinal())];
    }

    public static void setEmoStoreAuthType(AuthType authType) {
        emoSettings.edit().putInt(EMO_STORE_AUTH_TYPE, authType.ordinal()).commit();
    }

    public static final void setLastHeartbeatTime(long lastHeartbeatTime) {
        emoSettings.edit().putLong(LAST_HEARTBEAT_TIME, lastHeartbeatTime).commit();
    }

    public static final long getLastHeartbeatTime() {
        // With no heartbeat saved, the default is the current wall-clock time in milliseconds, so
        // the time since the last heartbeat reads as about zero.
        return emoSettings.getLong(LAST_HEARTBEAT_TIME, new Date().getTime());
    }

    public static void setEmoState(ConnectState state) {
        emoSettings.edit().putInt(EMO_STATE, state.ordinal()).commit();
    }

    public static ConnectState getEmoState() {
        // Defaults to Offline; like the auth type it is stored by ordinal, so ConnectState's
        // constant order must stay stable.
        int state = emoSettings.getInt(EMO_STATE, ConnectState.Offline.ordinal());
        return ConnectState.values()[state];
    }

    public static final void setEmoLoginTime(long emoLoginTime) {
        emoSettings.edit().putLong(EMO_LOGIN_TIME, emoLoginTime).commit();
    }

    public static final long getEmoLoginTime() {
        // The default comes from SystemClock.elapsedRealtime, milliseconds since boot, so this
        // value compares only with that clock, not with wall-clock times like
        // getLastHeartbeatTime's.
        return emoSettings.getLong(EMO_LOGIN_TIME, SystemClock.elapsedRealtime());
    }

    public static final void setEmoSessionId(long emoSessionId) {
        emoSettings.edit().putLong(EMO_SESSION_ID, emoSessionId).commit();
    }

    public static final long getEmoSessionId() {
        // Zero stands for a session id that was never saved.
        return emoSettings.getLong(EMO_SESSION_ID, 0);
    }

    public static void setAppClassListHash(String appClassListHash) {
        emoSettings.edit().putString(APP_CLASS_LIST_HASH, appClassListHash).commit();
    }

    public static String getAppClassListHash() {
        return emoSettings.getString(APP_CLASS_LIST_HASH, "");
    }

    public static void setRecommentAppListHash(String recommentAppListHash) {
        emoSettings.edit().putString(RECOMMENT_APP_LIST_HASH, recommentAppListHash).commit();
    }

    public static String getRecommentAppListHash() {
        return emoSettings.getString(RECOMMENT_APP_LIST_HASH, "");
    }

    public static void setStoreAppListHash(String storeAppListHash) {
        emoSettings.edit().putString(STORE_APP_LIST_HASH, storeAppListHash).commit();
    }

    public static String getStoreAppListHash() {
        return emoSettings.getString(STORE_APP_LIST_HASH, "");
    }

    public static void setRefreshAppClass(boolean refresh) {
        emoSettings.edit().putBoolean(REFRESH_APP_CLASS, refresh).commit();
    }

    public static boolean getRefreshAppClass() {
        return emoSettings.getBoolean(REFRESH_APP_CLASS, false);
    }

    public static void setRefreshRecommentApp(boolean refresh) {
        emoSettings.edit().putBoolean(REFRESH_RECOMMENT_APP, refresh).commit();
    }

    public static boolean getRefreshRecommentApp() {
        return emoSettings.getBoolean(REFRESH_RECOMMENT_APP, false);
    }

    public static void setRefreshStoreApp(boolean refresh) {
        emoSettings.edit().putBoolean(REFRESH_STORE_APP, refresh).commit();
    }

    public static boolean getRefreshStoreApp() {
        // Defaults to true, so the store app list counts as needing a refresh on first run;
        // initValues writes that same value explicitly.
        return emoSettings.getBoolean(REFRESH_STORE_APP, true);
    }

    public static void setPackageServerId(byte packageServerId) {
        // The byte is widened to int on write, so a negative id such as -1 is saved as -1 and
        // reads back unchanged.
        emoSettings.edit().putInt(PACKAGE_SERVER_ID, packageServerId).commit();
    }

    public static byte getPackageServerId() {
        // The default 255 narrows to byte -1, so an unset server id reads as -1.
        return (byte) emoSettings.getInt(PACKAGE_SERVER_ID, 255);
    }

    public static String getLimitPolicyFinger() {
        return emoSettings.getString(LIMIT_POLICY_FINGER, "");
    }

    public static void setLimitPolicyFinger(String limitPolicyFinger) {
        emoSettings.edit().putString(LIMIT_POLICY_FINGER, limitPolicyFinger).commit();
    }

    public static int getGallaryX() {
        return emoSettings.getInt(GALLARY_X, 0);
    }

    public static void setGallaryX(int GallaryX) {
        emoSettings.edit().putInt(GALLARY_X, GallaryX).commit();
    }

    public static int getGallaryY() {
        return emoSettings.getInt(GALLARY_Y, 0);
    }

    public static void setGallaryY(int GallaryY) {
        emoSettings.edit().putInt(GALLARY_Y, GallaryY).commit();
    }

    public static String getSoftwarePolicyFinger() {
        return emoSettings.getString(SOFTWARE_POLICY_FINGER, "");
    }

    public static void setSoftwarePolicyFinger(String softwarePolicyFinger) {
        emoSettings.edit().putString(SOFTWARE_POLICY_FINGER, softwarePolicyFinger).commit();
    }

    public static String getCheckPolicyFinger() {
        return emoSettings.getString(CHECK_POLICY_FINGER, "");
    }

    public static void setCheckPolicyFinger(String checkPolicyFinger) {
        emoSettings.edit().putString(CHECK_POLICY_FINGER, checkPolicyFinger).commit();
    }

    public static String getWifiPolicyFinger() {
        return emoSettings.getString(WIFI_POLICY_FINGER, "");
    }

    public static void setWifiPolicyFinger(String wifiPolicyFinger) {
        emoSettings.edit().putString(WIFI_POLICY_FINGER, wifiPolicyFinger).commit();
    }

    public static String getBatteryPolicyFinger() {
        return emoSettings.getString(BATTERY_POLICY_FINGER, "");
    }

    public static void setBatteryPolicyFinger(String batteryPolicyFinger) {
        emoSettings.edit().putString(BATTERY_POLICY_FINGER, batteryPolicyFinger).commit();
    }

    public static String getIllegalConfigFinger() {
        return emoSettings.getString(ILLEGAL_CONFIG_FINGER, "");
    }

    public static void setIllegalConfigFinger(String illegalConfigFinger) {
        emoSettings.edit().putString(ILLEGAL_CONFIG_FINGER, illegalConfigFinger).commit();
    }

    public static String getTerminalActionFinger() {
        return emoSettings.getString(TERMINAL_ACTION_FINGER, "");
    }

    public static void setTerminalActionFinger(String terminalActionFinger) {
        emoSettings.edit().putString(TERMINAL_ACTION_FINGER, terminalActionFinger).commit();
    }

    public static String getPasswordPolicyFinger() {
        return emoSettings.getString(PASSWORD_POLICY_FINGER, "");
    }

    public static void setPasswordPolicyFinger(String passwordPolicyFinger) {
        emoSettings.edit().putString(PASSWORD_POLICY_FINGER, passwordPolicyFinger).commit();
    }

    public static void setIllegalMessageEnable(Boolean illegalMessageEnable) {
        // The Boolean argument is auto-unboxed here, so passing null throws NullPointerException.
        emoSettings.edit().putBoolean(ILLEGAL_MESSAGE_ENABLE, illegalMessageEnable).commit();
    }

    public static boolean getIllegalMessageEnable() {
        return emoSettings.getBoolean(ILLEGAL_MESSAGE_ENABLE, true);
    }

    public static int getCheckInterval() {
        // -2 is the unset default; isOldServer tests for the same value.
        return emoSettings.getInt(CHECK_INTERVAL, -2);
    }

    public static void setCheckInterval(int checkInterval) {
        emoSettings.edit().putInt(CHECK_INTERVAL, checkInterval).commit();
    }

    public static long getLastCheckTime() {
        return emoSettings.getLong(LAST_CHECK_TIME, 0);
    }

    public static void setLastCheckTime(long lastCheckTime) {
        emoSettings.edit().putLong(LAST_CHECK_TIME, lastCheckTime).commit();
    }

    public static boolean isOldServer() {
        // Reads the check interval kept by MaintainSetting, not this class's CHECK_INTERVAL, and
        // treats -2 as the marker.
        return MaintainSetting.getCheckInterval() == -2;
    }

    public static void setDetectFinished(boolean finished) {
        emoSettings.edit().putBoolean(DETECT_FINISHED, finished).commit();
    }

    public static boolean isDetectFinished() {
        // Defaults to true, so detection counts as finished until something saves false.
        return emoSettings.getBoolean(DETECT_FINISHED, true);
    }

    public static void initValues() {
        // Writes REFRESH_STORE_APP as true even though that is already its read default, which
        // overrides any false saved earlier.
        emoSettings.edit().putBoolean(REFRESH_STORE_APP, true).commit();
    }

    public static boolean isNoApp() {
        // Defaults to true, so a fresh store reports that no app is present.
        return emoSettings.getBoolean(IS_NO_APP, true);
    }

    public static void setNoApp(boolean isNoApp) {
        emoSettings.edit().putBoolean(IS_NO_APP, isNoApp).commit();
    }

    public static boolean saveStoreClassName(List<String> list) {
        // The count is written first and governs reads: getStoreClassName loads only that many
        // entries, so entries left over from a longer earlier list stay in the file but are never
        // returned.
        emoSettings.edit().putInt(STORE_CLASS, list.size()).commit();
        for (int i = 0; i < list.size(); i++) {
            emoSettings.edit().remove("StoreClass_" + i);
            // Each name goes to its own key StoreClass_<index> with its own synchronous commit, so
            // n names cost n separate disk writes after the count's.
            emoSettings.edit().putString("StoreClass_" + i, list.get(i)).commit();
        }
        // The returned flag comes from committing a fresh editor with no pending changes, not from
        // the writes above.
        return emoSettings.edit().commit();
    }

    public static List<String> getStoreClassName() {
        // Reads the count saved by saveStoreClassName; an unset count of zero yields an empty
        // list.
        int size = emoSettings.getInt(STORE_CLASS, 0);
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            // A missing entry key adds null to the list instead of being skipped.
            String s = emoSettings.getString("StoreClass_" + i, null);
            list.add(s);
        }
        return list;
    }

    /**
     * Preference keys: their string values, not the constant names, identify stored data, so
     * changing a value leaves anything already saved under it unread.
     */
    private static final String FIRST_HEARTBEAT = "FIRST_HEARTBEAT";
    private static final String UPGRADE_DIALOG_DISPLAY = "UPGRADE_DIALOG_DISPLAY";
    private static final String PLAT_USER_NAME = "plat_username";
    private static final String DEVICE_ENROL_STATE = "device_enrol_state";
    private static final String DEVICE_STATUS = "device_status";
    private static final String AD_USER_NAME = "ad_username";
    private static final String AD_PASSWORD = "ad_password";
    private static final String AD_DOMAIN = "ad_domain";
    private static final String SHORT_AD_DOMAIN = "short_ad_domain";
    private static final String EMO_USER_NAME = "emo_username";
    private static final String HEARTBEAT_INTERVAL = "heartbeat_interval";
    private static final String RE_HEARTBEAT_COUNT = "re_heartbeat_count";
    private static final String ALLOWED_APP_LIST = "allowed_app_list";
    private static final String SDK_CONNECT_HASH = "sdk_connect_hash";
    private static final String EMO_PROTOCOL = "emo_protocol";
    private static final String EMO_STORE_AUTH_TYPE = "emo_store_auth_type";
    private static final String STATE_ACTION_LIST = "actionlist";
    private static final String LAST_HEARTBEAT_TIME = "last_heartbeat_time";
    private static final String EMO_LOGIN_TIME = "EMO_LOGIN_TIME";
    private static final String EMO_STATE = "EMO_STATE";
    private static final String EMO_SESSION_ID = "EMO_SESSION_ID";
    private static final String APP_CLASS_LIST_HASH = "EMO_CLASS_LIST_HASH";
    private static final String RECOMMENT_APP_LIST_HASH = "RECOMMENT_APP_LIST_HASH";
    private static final String STORE_APP_LIST_HASH = "STORE_APP_LIST_HASH";
    private static final String REFRESH_APP_CLASS = "REFRESH_APP_CLASS";
    private static final String REFRESH_RECOMMENT_APP = "REFRESH_RECOMMENT_APP";
    private static final String REFRESH_STORE_APP = "REFRESH_STORE_APP";
    private static final String PACKAGE_SERVER_ID = "PACKAGE_SERVER_ID";
    private static final String LIMIT_POLICY_FINGER = "LIMIT_POLICY_FINGER";
    private static final String GALLARY_X = "GALLARY_X";
    private static final String GALLARY_Y = "GALLARY_Y";
    private static final String SOFTWARE_POLICY_FINGER = "SOFTWARE_POLICY_FINGER";
    private static final String CHECK_POLICY_FINGER = "CHECK_POLICY_FINGER";
    private static final String WIFI_POLICY_FINGER = "WIFI_POLICY_FINGER";
    private static final String BATTERY_POLICY_FINGER = "BATTERY_POLICY_FINGER";
    private static final String ILLEGAL_CONFIG_FINGER = "ILLEGAL_CONFIG_FINGER";
    private static final String TERMINAL_ACTION_FINGER = "TERMINAL_ACTION_FINGER";
    private static final String PASSWORD_POLICY_FINGER = "PASSWORD_POLICY_FINGER";
    private static final String ILLEGAL_MESSAGE_ENABLE = "illegalMessageEnable";
    private static final String CHECK_INTERVAL = "CHECK_INTERVAL";
    private static final String LAST_CHECK_TIME = "LAST_CHECK_TIME";
    private static final String DETECT_FINISHED = "detect_finished";
    private static final String IS_NO_APP = "is_no_app";
    private static final String STORE_CLASS = "store_class";
}

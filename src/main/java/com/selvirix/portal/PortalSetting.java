/*
 * Persists the portal client's state in a private SharedPreferences file named portal_setting
 * through static getter and setter pairs, each bound to one key string. That state covers server
 * addresses and ports, handshake timing, user identity, the encryption flag, service types and
 * login timestamps. Every accessor except clear reads the static portalSettings handle, so init
 * must run first. Each setter commits synchronously, and each getter falls back to a fixed default
 * when its key is absent. The service-type helpers combine the stored id, description and default
 * strings into arrays, a description-to-id map and a default index.
 */
package com.selvirix.portal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.selvirix.common.FuncUtils;
import com.selvirix.portal.packet.PortalConstants;

import java.util.HashMap;
import java.util.Map;

public class PortalSetting {
    
    /**
     * Stays null until init or clear assigns it; any getter or setter called before then throws
     * NullPointerException.
     */
    private static SharedPreferences portalSettings;
    
    public static void init(Context context) {
        portalSettings = context.getSharedPreferences("portal_setting", Context.MODE_PRIVATE);
    }
    
    /**
     * Removes every key in the file, including the serial number and login timestamps, so
     * afterwards each getter returns its default. It creates the handle from its own Context when
     * init has not run, which lets it be called before init.
     */
    public static void clear(Context context) {
        if (null == portalSettings) {
            portalSettings = context.getSharedPreferences("portal_setting", Context.MODE_PRIVATE);
        }
        portalSettings.edit().clear().commit();
    }
    
    /**
     * The key strings are the names stored in the preferences file; renaming one makes values
     * saved under the old name unreachable through these getters.
     */
    private static final String PORTAL_IP = "portal_ip";
    
    public static void setPortalIp(String portalIp) {
        portalSettings.edit().putString(PORTAL_IP, portalIp).commit();
    }
    
    public static String getPortalIp() {
        return portalSettings.getString(PORTAL_IP, "");
    }
    
    private static final String PORTAL_PORT = "portal_port";
    
    public static void setPortalPort(int portalPort) {
        portalSettings.edit().putInt(PORTAL_PORT, portalPort).commit();
    }
    
    public static int getPortalPort() {
        // Falls back to PortalConstants.PORTAL_KERNEL_PORT (50100) when no port has been saved;
        // the transfer and EAD agent getters below default to 50200 and 9019 in the same way.
        return portalSettings.getInt(PORTAL_PORT, PortalConstants.PORTAL_KERNEL_PORT);
    }
    
    private static final String PORTAL_TRANSFER_PORT = "portal_transfer_port";
    
    public static void setPortalTransferPort(int portalTransferPort) {
        portalSettings.edit().putInt(PORTAL_TRANSFER_PORT, portalTransferPort).commit();
    }
    
    public static int getPortalTransferPort() {
        return portalSettings.getInt(PORTAL_TRANSFER_PORT, PortalConstants.PORTAL_TRANSFER_PORT);
    }
    
    private static final String HANDSHAKE_INTERVAL = "handshake_interval";
    
    public static void setHandshakeInterval(int handshakeInterval) {
        portalSettings.edit().putInt(HANDSHAKE_INTERVAL, handshakeInterval).commit();
    }
    
    public static int getHandshakeInterval() {
        // Returns 0 when unset, so callers cannot tell an unset interval from one stored as 0; the
        // handshake timeout getter behaves the same way.
        return portalSettings.getInt(HANDSHAKE_INTERVAL, 0);
    }

    private static final String HANDSHAKE_TIME_OUT = "handshake_tiem_out";
    
    public static void setHandshakeTimeOut(int handshakeTimeOut) {
        portalSettings.edit().putInt(HANDSHAKE_TIME_OUT, handshakeTimeOut).commit();
    }
    
    public static int getHandshakeTimeOut() {
        return portalSettings.getInt(HANDSHAKE_TIME_OUT, 0);
    }
    
    private static final String LAST_HEARTBEAT_SENT_TIME_STAMP = "last_Heartbeat_Sent_Time_stamp";
    
    public static void setlastHeartbeatSentTimestamp(long lastHeartbeatSentTimestamp) {
        portalSettings.edit().putLong(LAST_HEARTBEAT_SENT_TIME_STAMP, lastHeartbeatSentTimestamp).commit();
    }
    
    public static long getlastHeartbeatSentTimestamp() {
        return portalSettings.getLong(LAST_HEARTBEAT_SENT_TIME_STAMP, 0L);
    }

    private static final String PORTAL_USER_IP = "portal_user_ip";

    public static void setPortalUserIp(String portalIp) {
        portalSettings.edit().putString(PORTAL_USER_IP, portalIp).commit();
    }

    public static String getPortalUserIp() {
        return portalSettings.getString(PORTAL_USER_IP, "");
    }
    
    private static final String USER_DEV_PORT = "user_dev_port";
    
    public static void setUserDevPort(String userDevPort) {
        portalSettings.edit().putString(USER_DEV_PORT, userDevPort).commit();
    }
    
    public static String getUserDevPort() {
        return portalSettings.getString(USER_DEV_PORT, "");
    }
    
    private static final String USER_ID = "user_id";
    
    public static void setUserId(long userId) {
        portalSettings.edit().putLong(USER_ID, userId).commit();
    }
    
    public static long getUserId() {
        return portalSettings.getLong(USER_ID, 0L);
    }
    
    private static final String AUTH_TIME = "auth_time";
    
    public static void setAuthTime(long authTime) {
        portalSettings.edit().putLong(AUTH_TIME, authTime).commit();
    }
    
    public static long getAuthTime() {
        return portalSettings.getLong(AUTH_TIME, 0L);
    }
    
    private static final String SHARE_KEY = "share_key";
    
    public static void setShareKey(String shareKey) {
        portalSettings.edit().putString(SHARE_KEY, shareKey).commit();        
    }
    
    public static String getShareKey() {
        return portalSettings.getString(SHARE_KEY, "SHARE_KEY_PLACEHOLDER");
    }
    
    private static final String USER_IP = "user_ip";
    
    public static void setUserIp(String userIp) {
        portalSettings.edit().putString(USER_IP, userIp).commit();
    }
    
    public static String getUserIp() {
        return portalSettings.getString(USER_IP, "");
    }
    
    private static final String SERIAL_NO = "serial_no";
    
    /**
     * Stored as an int because SharedPreferences has no short type; widening keeps the sign, so -2
     * is saved as -2.
     */
    public static void setSerialNo(short serialNo) {
        portalSettings.edit().putInt(SERIAL_NO, serialNo).commit();        
    }
    
    public static short getSerialNo() {
        // The narrowing cast restores the short, and values written by setSerialNo always fit in
        // 16 bits, so the round trip is exact.
        return (short) portalSettings.getInt(SERIAL_NO, 0);
    }
    
    private static final String ENCRYPT_FLAG = "encrypt_flag";
    
    public static void setEncryptFlag(boolean encrypt) {
        portalSettings.edit().putBoolean(ENCRYPT_FLAG, encrypt).commit();
    }
    
    public static boolean getEncryptFlag() {
        return portalSettings.getBoolean(ENCRYPT_FLAG, false);
    }
    
    private static final String EAD_AGENT_IP = "ead_agent_ip";
    
    public static void setEadAgentIp(String eadAgentIp) {
        portalSettings.edit().putString(EAD_AGENT_IP, eadAgentIp).commit();
    }
    
    public static String getEadAgentIp() {
        return portalSettings.getString(EAD_AGENT_IP, "");
    }
    
    private static final String EAD_AGENT_PORT = "ead_agent_port";
    
    public static void setEadAgentPort(int eadAgentPort) {
        portalSettings.edit().putInt(EAD_AGENT_PORT, eadAgentPort).commit();
    }
    
    public static int getEadAgentPort() {
        return portalSettings.getInt(EAD_AGENT_PORT, PortalConstants.EAD_AGENT_PORT);
    }
    
    private static final String LOGIN_TIMEOUT = "login_timeout";
    
    public static void setLoginTimeout(int loginTimeout) {
        portalSettings.edit().putInt(LOGIN_TIMEOUT, loginTimeout).commit();
    }
    
    public static int getLoginTimeout() {
        // Defaults to 8000 when no timeout has been saved.
        return portalSettings.getInt(LOGIN_TIMEOUT, 8000);
    }
    
    private static final String ATTR_SRV_ID = "attr_srv_id";
    
    public static void setAttrSrvId(String attrSrvId) {
        portalSettings.edit().putString(ATTR_SRV_ID, attrSrvId).commit();
    }
    
    public static String getAttrSrvId() {
        return portalSettings.getString(ATTR_SRV_ID, "");
    }
    
    private static final String ATTR_SRV_DESC = "attr_srv_desc";
    
    public static void setAttrSrvDesc(String attrSrvDesc) {
        portalSettings.edit().putString(ATTR_SRV_DESC, attrSrvDesc).commit();
    }
    
    public static String getAttrSrvDesc() {
        return portalSettings.getString(ATTR_SRV_DESC, "");
    }
    
    private static final String DEFAULT_SRV_TYPE = "default_srv_type";
    
    public static void setDefaultSrvType(String defautltSrvType) {
        portalSettings.edit().putString(DEFAULT_SRV_TYPE, defautltSrvType).commit();
    }
    
    public static String getDefaultSrvType() {
        return portalSettings.getString(DEFAULT_SRV_TYPE, "");
    }
    
    /**
     * Builds the id array from the stored id string with FuncUtils.filterComma. With no ids
     * stored, it returns a one-element array holding null when there is exactly one description,
     * and otherwise an empty array. In the zero- and one-description cases the id and description
     * arrays therefore have equal length.
     */
    public static String[] getAttrSrvIdArray() {
        String srvId = getAttrSrvId();
        if (srvId != null && !"".equals(srvId)) {
            return FuncUtils.filterComma(srvId);
        }
        
        return getAttrSrvDescArray().length == 1 ? new String[1] : new String[0];
    }
    
    /**
     * Returns an empty array when the description string is null or empty.
     */
    public static String[] getAttrSrvDescArray() {
        String srvDesc = getAttrSrvDesc();
        if (srvDesc != null && !"".equals(srvDesc)) {
            return FuncUtils.filterComma(srvDesc);
        }
        
        return new String[0];
    }
    
    /**
     * Pairs descriptions with ids by index, keyed by description, after first putting a
     * blank-to-blank entry. Example: ids {"1","2"} and descriptions {"A","B"} give "" to "", "A"
     * to "1" and "B" to "2". With no ids and the single description "A", the result is "" to ""
     * and "A" to null. A repeated description keeps the id of its last index, because HashMap.put
     * overwrites.
     */
    public static Map<String, String> getServiceTypes() {
        Map<String, String> srvTypes = new HashMap<String, String>();
        srvTypes.put("", "");
        String[] srvIdArry = PortalSetting.getAttrSrvIdArray();
        String[] srvDescArry = PortalSetting.getAttrSrvDescArray();
        
        // The id array sets the loop bound, so the description array must have at least as many
        // entries as the id array.
        for (int i = 0;i < srvIdArry.length;i++) {
            srvTypes.put(srvDescArry[i], srvIdArry[i]);
        }
        
        return srvTypes;
    }
    
    /**
     * Returns -1 when no default type is stored, the index of the first id equal to it when one
     * matches, and 0 when none does. Example: ids {"1","2","3"} with default "2" give 1, and
     * default "9" gives 0.
     */
    public static int getDefaultServIndex() {
        String defServType = PortalSetting.getDefaultSrvType();
        if (defServType == null || "".equals(defServType)) {
            return -1;
        }
        
        String[] srvIdArry = PortalSetting.getAttrSrvIdArray();
        
        for (int i = 0;i < srvIdArry.length;i++) {
            // Null entries, such as the one produced in the single-description case, are skipped
            // rather than compared.
            if (srvIdArry[i] != null && srvIdArry[i].equals(defServType)) {
                return i;
            }
        }
        
        return 0;
    }

    private static final String PORTAL_LOGIN_REAL_TIME = "portal_login_real_time";

    /**
     * Stores wall-clock milliseconds since the epoch, which can jump when the device clock is
     * changed.
     */
    public static void setPortalLoginRealTime() {
        portalSettings.edit().putLong(PORTAL_LOGIN_REAL_TIME, System.currentTimeMillis()).commit();
    }

    public static long getPortalLoginRealTime() {
        return portalSettings.getLong(PORTAL_LOGIN_REAL_TIME, 0L);
    }

    private static final String PORTAL_LOGIN_TIME = "portal_login_time";

    /**
     * Stores SystemClock.elapsedRealtime, the milliseconds since boot including deep sleep. It
     * never runs backwards but restarts at each boot, so a value saved before a reboot cannot be
     * compared with a reading taken after it.
     */
    public static void setPortalLoginTime() {
        portalSettings.edit().putLong(PORTAL_LOGIN_TIME, SystemClock.elapsedRealtime()).commit();
    }

    public static long getPortalLoginTime() {
        return portalSettings.getLong(PORTAL_LOGIN_TIME, 0L);
    }
}

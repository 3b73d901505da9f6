/*
 * Persists portal server and session settings in a private SharedPreferences file named
 * ies_portal_config, held in one static field shared by every caller. init must run before any
 * getter or setter, since they use that field without a null check; only clear opens the file
 * itself when the field is still null. Each setter writes one key and calls commit, which writes
 * synchronously before returning. Each getter returns a fixed default when its key was never
 * written or after clear.
 */
package com.dravaria.portal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

public class PortalConfig {

    //PortalService info
    private static final String PORTAL_IP = "portal_ip";
    /**
     * These strings are the names values are saved under. Renaming one makes values already saved
     * read back as the getter's default.
     */
    private static final String PORTAL_PORT = "portal_port";
    private static final String PORTAL_TRANSFER_PORT = "portal_transfer_port";
    private static final String HANDSHAKE_INTERVAL = "handshake_interval";
    private static final String HANDSHAKE_TIME_OUT = "handshake_tiem_out";
    private static final String LAST_HEARTBEAT_SENT_TIME_STAMP = "last_Heartbeat_Sent_Time_stamp";
    private static final String USER_IP = "user_ip";
    private static final String PORTAL_USER_IP = "portal_user_ip";
    private static final String USER_DEV_PORT = "user_dev_port";

    private static final String USER_ID = "user_id";
    private static final String AUTH_TIME = "auth_time";
    private static final String SHARE_KEY = "share_key";
    private static final String SERIAL_NO = "serial_no";
    private static final String ENCRYPT_FLAG = "encrypt_flag";
    
    private static final String EAD_AGENT_IP = "ead_agent_ip";
    private static final String EAD_AGENT_PORT = "ead_agent_port";
    private static final String LOGIN_TIMEOUT = "login_timeout";
    private static final String PORTAL_LOGIN_REAL_TIME = "portal_login_real_time";//登录授权成功时刻：系统实时时间
    private static final String PORTAL_LOGIN_TIME = "portal_login_time";//登录授权成功时刻： 系统已开机时长

    private static SharedPreferences portalSettings;

    public static void init(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app. Calling init again simply
        // replaces the shared reference.
        portalSettings = context.getSharedPreferences("ies_portal_config", Context.MODE_PRIVATE);
    }

    static void clear(Context context) {
        if (portalSettings == null) {
            portalSettings = context.getSharedPreferences("ies_portal_config", Context.MODE_PRIVATE);
        }
        // Removes every key at once, so every getter returns its default until the matching setter
        // runs again.
        portalSettings.edit().clear().commit();
    }

    static void setPortalIp(String portalIp) {
        portalSettings.edit().putString(PORTAL_IP, portalIp).commit();
    }

    static String getPortalIp() {
        return portalSettings.getString(PORTAL_IP, "");
    }

    static void setPortalPort(int portalPort) {
        portalSettings.edit().putInt(PORTAL_PORT, portalPort).commit();
    }

    static int getPortalPort() {
        return portalSettings.getInt(PORTAL_PORT, 50100);
    }

    static void setPortalTransferPort(int portalTransferPort) {
        portalSettings.edit().putInt(PORTAL_TRANSFER_PORT, portalTransferPort).commit();
    }

    static int getPortalTransferPort() {
        return portalSettings.getInt(PORTAL_TRANSFER_PORT, 50200);
    }

    static void setHandshakeInterval(int handshakeInterval)
    {
        portalSettings.edit().putInt(HANDSHAKE_INTERVAL, handshakeInterval).commit();
    }
    static int getHandshakeInterval()
    {
        // Both handshake values read 0 when never set or after clear, so 0 here means not
        // configured.
        return portalSettings.getInt(HANDSHAKE_INTERVAL, 0);
    }

    //握手数据包应答超时
    static void setHandshakeTimeOut(int handshakeTimeOut)
    {
        portalSettings.edit().putInt(HANDSHAKE_TIME_OUT, handshakeTimeOut).commit();
    }
    static int getHandshakeTimeOut()
    {
        return portalSettings.getInt(HANDSHAKE_TIME_OUT, 0);
    }
    // 握手数据 上一个数据包发送的时间戳
    static void setlastHeartbeatSentTimestamp(long lastHeartbeatSentTimestamp)
    {
        portalSettings.edit().putLong(LAST_HEARTBEAT_SENT_TIME_STAMP, lastHeartbeatSentTimestamp).commit();
    }
    static  long getlastHeartbeatSentTimestamp()
    {
        return portalSettings.getLong(LAST_HEARTBEAT_SENT_TIME_STAMP, 0);
    }

    static void setPortalUserIp(String portalIp) {
        portalSettings.edit().putString(PORTAL_USER_IP, portalIp).commit();
    }

    static String getPortalUserIp() {
        return portalSettings.getString(PORTAL_USER_IP, "");
    }

    static void setUserDevPort(String userDevPort) {
        portalSettings.edit().putString(USER_DEV_PORT, userDevPort).commit();
    }

    static String getUserDevPort() {
        return portalSettings.getString(USER_DEV_PORT, "");
    }

    static void setUserId(long userId) {
        portalSettings.edit().putLong(USER_ID, userId).commit();
    }

    public static long getUserId() {
        // The only getter visible outside the package. It reads 0 until setUserId has stored a
        // value.
        return portalSettings.getLong(USER_ID, 0);
    }

    static void setAuthTime(long authTime) {
        portalSettings.edit().putLong(AUTH_TIME, authTime).commit();
    }

    static long getAuthTime() {
        return portalSettings.getLong(AUTH_TIME, 0);
    }

    static void setShareKey(String shareKey)
    {
        portalSettings.edit().putString(SHARE_KEY, shareKey).commit();
    }
    static String getShareKey()
    {
        // Falls back to a fixed non-empty string rather than an empty one, so a key is returned
        // even before setShareKey or after clear.
        return portalSettings.getString(SHARE_KEY, "hello");
    }
    static void setUserIp(String userIp)
    {
        portalSettings.edit().putString(USER_IP, userIp).commit();
    }
    static String getUserIp()
    {
        return portalSettings.getString(USER_IP, "");
    }
    static void setSerialNo(short serialNo) {
        // Stored as an int because SharedPreferences has no short type. Each stored value comes
        // from a short, so the cast in getSerialNo restores it exactly; for example, -2 is saved
        // as int -2 and read back as short -2.
        portalSettings.edit().putInt(SERIAL_NO, serialNo).commit();
    }

    static short getSerialNo() {
        return (short)portalSettings.getInt(SERIAL_NO, 0);
    }

    static void setEncryptFlag(boolean encrypt)
    {
        portalSettings.edit().putBoolean(ENCRYPT_FLAG, encrypt).commit();
    }

    static boolean getEncryptFlag()
    {
        return portalSettings.getBoolean(ENCRYPT_FLAG, false);
    }
    
    
    static void setEadAgentIp(String eadAgentIp) 
    {
        portalSettings.edit().putString(EAD_AGENT_IP, eadAgentIp).commit();
    }

    static String getEadAgentIp() {
        return portalSettings.getString(EAD_AGENT_IP, "");
    }    
    
    static void setEadAgentPort(int eadAgentPort) 
    {
        portalSettings.edit().putInt(EAD_AGENT_PORT, eadAgentPort).commit();
    }

    static int getEadAgentPort() {
        return portalSettings.getInt(EAD_AGENT_PORT, 9019);
    }   
    
    static void setLoginTimeout(int loginTimeout) 
    {
        portalSettings.edit().putInt(LOGIN_TIMEOUT, loginTimeout).commit();
    }

    static int getLoginTimeout() {
        return portalSettings.getInt(LOGIN_TIMEOUT, 8000);
    }      
        
    static void setPortalLoginRealTime() {
        // Wall-clock milliseconds since the epoch, which jump if the device clock is changed.
        // setPortalLoginTime records a clock that does not.
        portalSettings.edit().putLong(PORTAL_LOGIN_REAL_TIME, System.currentTimeMillis()).commit();
    }

    static long getPortalLoginRealTime() {
        return portalSettings.getLong(PORTAL_LOGIN_REAL_TIME, 0);
    }

    static void setPortalLoginTime()
    {
        // Milliseconds since boot, counting deep sleep and unaffected by clock changes. It
        // restarts at zero on reboot, so a saved value only compares meaningfully with
        // elapsedRealtime read in the same boot.
        portalSettings.edit().putLong(PORTAL_LOGIN_TIME, SystemClock.elapsedRealtime()).commit();
    }
    static long getPortalLoginTime() {
        return portalSettings.getLong(PORTAL_LOGIN_TIME, 0);
    }
}

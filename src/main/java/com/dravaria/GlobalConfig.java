/*
 * Keeps SDK settings in the private SharedPreferences file "ies_global_config" through static
 * getters and setters that share one static handle: the proxy port, a non-proxy host string,
 * license data and server list, the time of the last license request, gesture password and
 * fingerprint switches, a countdown, a checked count and a device MAC. init must run before any
 * getter or setter, because they all use config directly and it stays null until init or clear
 * sets it. Every setter writes with commit(), which blocks until the value is stored.
 */
package com.dravaria;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class GlobalConfig {
    private static final String HTTP_PROXY_PORT = "HTTP_PROXY_PORT";
    private static final String HTTPS_NON_PROXY_HOST = "HTTPS_NON_PROXY_HOST";
    private static final String LICENSE_INFO = "LICENSE_INFO";
    private static final String LICENSE_SERVER_ADDR = "LICENSE_SERVER_ADDR";
    private static final String LICENSE_LAST_REQ_TIME = "LICENSE_LAST_REQ_TIME";
    private static final String ENABLE_GESTURE_PASSWORD = "enableGesturePassword";
    private static final String ENABLE_FINGERPRINT = "enable_fingerprint";
    private static final String COUNT_DOWN_SECOND = "countdownSecond";
    private static final String CHECKED_COUNT = "checkedCount";
    private static final String DEVICE_MAC = "DEVICE_MAC";

    private static SharedPreferences config;

    static void init(Context context) {
        config = context.getSharedPreferences("ies_global_config", Context.MODE_PRIVATE);
    }

    /**
     * Unlike the other methods, this one opens the file itself when init has not run, so it can be
     * called first; after it removes every key, each getter returns its default.
     */
    static void clear(Context context) {
        if (config == null) {
            config = context.getSharedPreferences("ies_global_config", Context.MODE_PRIVATE);
        }
        config.edit().clear().commit();
    }

    static void setHttpPort(int port) {
        config.edit().putInt(HTTP_PROXY_PORT, port).commit();
    }

    /**
     * Returns 0 when no port has been stored, for example before HttpProxyServer.startProxy has
     * bound its socket.
     */
    public static int getHttpPort() {
        return config.getInt(HTTP_PROXY_PORT, 0);
    }

    static void setHttpsNonProxyHosts(String iPs) {
        config.edit().putString(HTTPS_NON_PROXY_HOST, iPs).commit();
    }

    static String getHttpsNonProxyHosts() {
        return config.getString(HTTPS_NON_PROXY_HOST, "");
    }

    static void setLicenseInfo(String info) {
        config.edit().putString(LICENSE_INFO, info).commit();
    }

    public static String getLicenseInfo() {
        return config.getString(LICENSE_INFO, "");
    }

    static void setLicenseServer(String licenceServerList) {
        config.edit().putString(LICENSE_SERVER_ADDR, licenceServerList).commit();
    }

    /**
     * Splits the stored comma-separated list, so "a,b" gives {"a", "b"}; returns null rather than
     * an empty array when nothing or an empty string is stored, so callers must check for null.
     * String.split drops trailing empty entries, so "a," gives {"a"}.
     */
    public static String[] getLicenseServer() {
        String res = config.getString(LICENSE_SERVER_ADDR, "");
        if (TextUtils.isEmpty(res)) {
            return null;
        }
        return res.split(",");
    }

    public static void setLastReqLicTime(long time) {
        config.edit().putLong(LICENSE_LAST_REQ_TIME, time).commit();
    }

    public static long getLastReqLicTime() {
        return config.getLong(LICENSE_LAST_REQ_TIME, 0);
    }

    public static void setEnableGesturePassword(boolean val){
        config.edit().putBoolean(ENABLE_GESTURE_PASSWORD,val).commit();
    }

    public static boolean getEnableGesturePassword(){
        return config.getBoolean(ENABLE_GESTURE_PASSWORD,false);
    }

    public static void setCountdownSecond(int val){
        config.edit().putInt(COUNT_DOWN_SECOND,val).commit();
    }

    public static int getCountdownSecond()
    {
        return config.getInt(COUNT_DOWN_SECOND,0);
    }

    public static void setCheckedCount(int val)
    {
        config.edit().putInt(CHECKED_COUNT,val).commit();
    }

    public static int getCheckedCount()
    {
        return config.getInt(CHECKED_COUNT,0);
    }

    public static void setEnableFingerprint(boolean enableFingerprint){
        config.edit().putBoolean(ENABLE_FINGERPRINT,enableFingerprint).commit();
    }

    public static boolean getEnableFingerprint(){
        return config.getBoolean(ENABLE_FINGERPRINT,false);
    }

    public static String getDeviceMac() { return config.getString(DEVICE_MAC, ""); }

    public static void setDeviceMac(String strMac) { config.edit().putString(DEVICE_MAC, strMac).commit(); }

}

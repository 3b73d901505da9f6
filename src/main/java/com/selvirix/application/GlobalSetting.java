/*
 * Keeps the app's process-wide settings behind static accessors over the default SharedPreferences
 * store, plus a few flags that live only in memory. init binds the store and seeds missing UI
 * defaults; every persisted getter and setter then reads or commits a single key, so init (or
 * clear) must have run first. Connection states are saved as ConnectState ordinals. Composite
 * values (remote-app data, the EMO user, the app address) are split into one key per field and
 * rebuilt as new objects on read. clear wipes the whole store but writes the ISP server address
 * back afterwards.
 */
package com.selvirix.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvirix.common.ConnectState;
import com.selvirix.common.Logger;
import com.selvirix.entity.AppAddressInfo;
import com.selvirix.entity.RemoteApp;
import com.selvirix.entity.User;

public class GlobalSetting {

	/**
	 * Every persisted accessor uses this store. It is null until init or clear assigns it, so a
	 * getter or setter called earlier throws NullPointerException when it dereferences the field.
	 */
	private static SharedPreferences settings; 
	// UI Setting
	private static final String PREF_UI_HIDESTATUSBAR = "ui.hide_status_bar";
	private static final String PREF_UI_HIDEZOOMCONTROLS = "ui.hide_zoom_controls";
	private static final String PREF_UI_SWAPMOUSEBUTTONS = "ui.swap_mouse_buttons";
	private static final String PREF_UI_INVERTSCROLLING = "ui.invert_scrolling";
	private static final String PREF_UI_ASKONEXIT = "ui.ask_on_exit";
	private static final String PREF_UI_AUTOSCROLLTOUCHPOINTER = "ui.auto_scroll_touchpointer";
	/**
	 * This key, the six ui.* keys above it and the certificate key below are the eight that
	 * initValues seeds. Their getters fall back to the same defaults, so values read after clear
	 * match those of a fresh install.
	 */
	private static final String PREF_POWER_DISCONNECTTIMEOUT = "power.disconnect_timeout";
	private static final String PREF_SECURITY_ACCEPTALLCERTIFICATES = "security.accept_certificates";
	/**
	 * Not seeded by initValues; gethaveInstallPermission reports false until a value is stored.
	 */
	private static final String HAVE_INSTALL_PERMISSION = "ui.has_install_permission";

    /**
     * The flags from here through bFirstOpenLapp are never written to the preference store. They
     * start false in each new process, and clear does not touch them.
     */
    private static boolean running = false;
    private static boolean clickHomeKey = false;
    private static boolean OffScreen = false;
    private static boolean backKeyStatus = false;

    private static boolean isShowUpdate = false;

    private static boolean bFirstOpenLapp = false;

    /**
     * The screen getters default to 0 (0f for density), so a read of 0 cannot tell "never stored"
     * from a stored 0.
     */
    private static final String INFO_SCREEN_INDEX ="INFO_SCREEN_INDEX";
    private static final String INFO_SCREEN_WIDTH ="INFO_SCREEN_WIDTH";
    private static final String INFO_SCREEN_HEIGHT ="INFO_SCREEN_HEIGHT";
    private static final String INFO_SCREEN_DESTINY ="INFO_SCREEN_DESTINY";
    private static final String INFO_SCREEN_DESTINY_DPI ="INFO_SCREEN_DESTINY_DPI";

	// oSPAuth Setting
	private static final String DIRECT_AUTH_STATE = "DIRECT_AUTH_STATE";
	/**
	 * DIRECT_AUTH_STATE, VPN_STATE, PORTAL_STATE and WLAN_STATE hold ConnectState ordinals as
	 * ints, not constant names.
	 */
	private static final String VPN_STATE = "VPN_STATE";
	private static final String VPN_ISALIVE = "VPN_ISALIVE";
	private static final String PORTAL_STATE = "PORTAL_STATE";
	private static final String VPN_GATEWAY = "VPN_GATEWAY";
	private static final String VPN_UID = "VPN_UID";
	private static final String UAM_USERNAME = "UAM_USERNAME";
	private static final String WLAN_STATE = "WLAN_STATE";
	private static final String WLAN_SSID = "WLAN_SSID";
	private static final String RDP_SESSION_EXIST = "";

	// SSIDConfig Setting
	private static final String SSIDCONFIG_SSID = "SSIDCONFIG_SSID";
	/**
	 * The three SSIDCONFIG keys back three independent getter/setter pairs; no code here ties them
	 * to the WLAN_* keys.
	 */
	private static final String SSIDCONFIG_ENCRYPTKEY = "SSIDCONFIG_ENCRYPTKEY";
	private static final String SSIDCONFIG_ISHIDDEN = "SSIDCONFIG_ISHIDDEN";

	// AppService Setting
	private static final String APP_REMOTE_NAME = "APP_REMOTE_NAME";
	/**
	 * saveRdpAppdata writes these keys together and getRdpAppdata reads them back together;
	 * APP_REMOTE_PARAM holds the RemoteApp's remote path.
	 */
	private static final String APP_REMOTE_PARAM = "APP_REMOTE_PARAM";
	private static final String APP_RESOURCEID = "APP_RESOURCEID";
	private static final String APP_RESOURCEPORT = "APP_RESOURCEPORT";
	private static final String APP_SERVER_NAME = "APP_SERVER_NAME";
	private static final String APP_SERVER_IP = "APP_SERVER_IP";
	private static final String APP_SERVER_PORT = "APP_SERVER_PORT";
	private static final String APP_USER_NAME = "APP_USER_NAME";
	private static final String APP_USER_PASSWORD = "APP_USER_PASSWORD";
	private static final String APP_USER_DOMAIN = "APP_USER_DOMAIN";
	private static final String APP_DESK_MODE = "APP_DESK_MODE";
	private static final String APP_NAME = "APP_NAME";
	private static final String APP_TYPE = "APP_TYPE";

	// EMOService Setting
	private static final String EMO_USER_NAME = "EMO_USER_NAME";
	/**
	 * setEmoUser fills the three user keys together; the server-exist flag and the policy id have
	 * their own setters.
	 */
	private static final String EMO_USER_PASSWORD = "EMO_USER_PASSWORD";
	private static final String EMO_USER_DOMAIN = "EMO_USER_DOMAIN";
	private static final String EMO_SERVER_EXIST = "EMO_SERVER_EXIST";
	private static final String EMO_POLICYID = "EMO_POLICYID";

    //for message
    private static final String GUDI_FOR_MESSAGE = "GUDI_FOR_MESSAGE";
    /**
     * Push-message values. The protocol is a byte stored as an int, and the coordinates are stored
     * as floats.
     */
    private static final String MESSAGE_UAM_USERNAME = "MESSAGE_UAM_USERNAME";
    private static final String MESSAGE_PROTOCOL = "MESSAGE_PROTOCOL";
    private static final String SEND_MSG_TYPE = "SEND_MSG_TYPE";
    private static final String GPS_LATITUDE = "GPS_LATITUDE";
    private static final String GPS_LONGITUDE = "GPS_LONGITUDE";

    //for isp server
    private static final String ISP_SERVER_ADDR = "ISP_SERVER_ADDR";
    /**
     * Of everything in the store, only ISP_SERVER_ADDR is carried across clear; the port under
     * this key is wiped.
     */
    private static final String ISP_SERVER_PORT = "ISP_SERVER_PORT";

    /**
     * The online address and port are a separate pair from the keys above, and clear wipes both.
     */
    private static final String ISP_SERVER_ADDR_ONLINE = "ISP_SERVER_ADDR_ONLINE";
    private static final String ISP_SERVER_PORT_ONLINE = "ISP_SERVER_PORT_ONLINE";

	/**
	 * These keys are reachable only through setAppAddress and getAppAddress, because their
	 * per-field accessors are private.
	 */
	private static final String APPADDRESS_ALIAS = "APPADDRESS_ALIAS";
	private static final String APPADDRESS_SERVERNAME = "APPADDRESS_SERVERNAME";
	private static final String APPADDRESS_SERVERIP = "APPADDRESS_SERVERIP";
	private static final String APPADDRESS_SERVERPORT = "APPADDRESS_SERVERPORT";
	private static final String APPADDRESS_PARAM = "APPADDRESS_PARAM";
	private static final String APPADDRESS_CLOSESESSION = "APPADDRESS_CLOSESESSION";

	/**
	 * Both gesture-password flags are persisted and default to false when absent.
	 */
	private static final String FORGET_GESTURE_PASSWORD_FORMAIL = "FORGET_GESTURE_PASSWORD_FORMAIL";
	
	private static final String HAS_FORGOTTEN_GESTURE_PASSWORD = "HAS_FORGOTTEN_GESTURE_PASSWORD";

    /**
     * Must run before any persisted accessor. It binds the default preferences of the given
     * context, then seeds missing defaults. Calling it again rebinds and reseeds without
     * overwriting values already stored.
     */
    public static void init(Context context) {
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        initValues();
    }

    /**
     * Held only in memory, so it reads false in each new process until setShowUpdate changes it.
     */
    public static boolean isShowUpdate() {
        return isShowUpdate;
    }

    public static void setShowUpdate(boolean isShowUpdate) {
        GlobalSetting.isShowUpdate = isShowUpdate;
    }

	/**
	 * Binds the store itself when init has not run, so it can be called first. It does not call
	 * initValues, so the seeded keys stay absent until the next init, though the getters still
	 * return the same defaults.
	 */
	public static void clear(Context context){
		if (settings == null) {
			settings = PreferenceManager.getDefaultSharedPreferences(context);
		}

        //do not clear isp server address
        String ispServerAddr=getIspServerAddr();
		// commit writes synchronously and returns a success boolean, which is ignored here.
		settings.edit().clear().commit();

        // Restored with a second, separate commit, so between the two commits the store holds no
        // keys at all.
        setIspServerAddr(ispServerAddr);
	}

	/**
	 * Init values.
	 */
	private static void initValues() {
        // All missing defaults go through one editor and one commit. Keys already present are
        // skipped, so an earlier choice survives every launch: if ui.ask_on_exit was saved as
        // false, contains returns true and the default true is never put.
        SharedPreferences.Editor prefsEditor = settings.edit();
		if (!settings.contains(PREF_UI_HIDESTATUSBAR)) {
            prefsEditor.putBoolean(PREF_UI_HIDESTATUSBAR, false);
		}
		if (!settings.contains(PREF_UI_HIDEZOOMCONTROLS)) {
            prefsEditor.putBoolean(PREF_UI_HIDEZOOMCONTROLS, true);
		}
		if (!settings.contains(PREF_UI_SWAPMOUSEBUTTONS)) {
            prefsEditor.putBoolean(PREF_UI_SWAPMOUSEBUTTONS, false);
		}
		if (!settings.contains(PREF_UI_INVERTSCROLLING)) {
            prefsEditor.putBoolean(PREF_UI_INVERTSCROLLING, false);
		}
		if (!settings.contains(PREF_UI_ASKONEXIT)) {
            prefsEditor.putBoolean(PREF_UI_ASKONEXIT, true);
		}
		if (!settings.contains(PREF_UI_AUTOSCROLLTOUCHPOINTER)) {
            prefsEditor.putBoolean(PREF_UI_AUTOSCROLLTOUCHPOINTER, true);
		}
		if (!settings.contains(PREF_POWER_DISCONNECTTIMEOUT)) {
            // The default of 5 matches getDisconnectTimeout; setDisconnectTimeout names its
            // parameter minutes.
            prefsEditor.putInt(PREF_POWER_DISCONNECTTIMEOUT, 5);
		}
		if (!settings.contains(PREF_SECURITY_ACCEPTALLCERTIFICATES)) {
            prefsEditor.putBoolean(PREF_SECURITY_ACCEPTALLCERTIFICATES, false);
		}
        prefsEditor.commit();
	}
	
	public static void sethaveInstallPermission(boolean permisssion){
		// Like every persisted setter below, this builds a fresh editor and commits one key
		// synchronously, so each call writes to disk on the calling thread before it returns.
		settings.edit().putBoolean(HAVE_INSTALL_PERMISSION, permisssion).commit();
	}	
	public static boolean gethaveInstallPermission(){
		return settings.getBoolean(HAVE_INSTALL_PERMISSION,false);
	}


    /**
     * 设置屏幕索引.
     * @param str 屏幕索引
     */
    public static void setScreenIndex(String str) {
        // Stored as a string; getScreenIndex returns an empty string when nothing was saved.
        settings.edit().putString(INFO_SCREEN_INDEX, str).commit();
    }

    /**
     * 获取屏幕索引.
     */
    public static String getScreenIndex() {
        return settings.getString(INFO_SCREEN_INDEX, "");
    }

	/**
	 * Sets the hide status bar.
	 *
	 * @param bool the new hide status bar
	 */
	public static void setHideStatusBar(boolean bool) {
        settings.edit().putBoolean(PREF_UI_HIDESTATUSBAR, bool).commit();
	}

	/**
	 * Gets the hide status bar.
	 *
	 * @return the hide status bar
	 */
	public static boolean getHideStatusBar() {
		// Default false, matching the seed in initValues.
		return settings.getBoolean(PREF_UI_HIDESTATUSBAR, false);
	}

	/**
	 * Sets the hide zoomcontrols.
	 *
	 * @param bool the new hide zoomcontrols
	 */
	public static void setHideZoomControls(boolean bool) {
        settings.edit().putBoolean(PREF_UI_HIDEZOOMCONTROLS, bool).commit();
	}

	/**
	 * Gets the hide zoomcontrols.
	 *
	 * @return the hide zoomcontrols
	 */
	public static boolean getHideZoomControls() {
		// Default true, matching the seed in initValues; the getters for ask-on-exit and
		// auto-scroll also default to true.
		return settings.getBoolean(PREF_UI_HIDEZOOMCONTROLS, true);
	}

	/**
	 * Sets the swap mouse buttons.
	 *
	 * @param bool the new swap mouse buttons
	 */
	public static void setSwapMouseButtons(boolean bool) {
        settings.edit().putBoolean(PREF_UI_SWAPMOUSEBUTTONS, bool).commit();
	}

	/**
	 * Gets the swap mouse buttons.
	 *
	 * @return the swap mouse buttons
	 */
	public static boolean getSwapMouseButtons() {
		return settings.getBoolean(PREF_UI_SWAPMOUSEBUTTONS, false);
	}

	/**
	 * Sets the invert scrolling.
	 *
	 * @param bool the new invert scrolling
	 */
	public static void setInvertScrolling(boolean bool) {
        settings.edit().putBoolean(PREF_UI_INVERTSCROLLING, bool).commit();
	}

	/**
	 * Gets the invert scrolling.
	 *
	 * @return the invert scrolling
	 */
	public static boolean getInvertScrolling() {
		return settings.getBoolean(PREF_UI_INVERTSCROLLING, false);
	}

	/**
	 * Sets the ask on exit.
	 *
	 * @param bool the new ask on exit
	 */
	public static void setAskOnExit(boolean bool) {
        settings.edit().putBoolean(PREF_UI_ASKONEXIT, bool).commit();
	}

	/**
	 * Gets the ask on exit.
	 *
	 * @return the ask on exit
	 */
	public static boolean getAskOnExit() {
		return settings.getBoolean(PREF_UI_ASKONEXIT, true);
	}

	/**
	 * Sets the autoscroll touchpointer.
	 *
	 * @param bool the new autoscroll touchpointer
	 */
	public static void setAutoScrollTouchPointer(boolean bool) {
        settings.edit().putBoolean(PREF_UI_AUTOSCROLLTOUCHPOINTER, bool).commit();
	}

	/**
	 * Gets the autoscroll touchpointer.
	 *
	 * @return the autoscroll touchpointer
	 */
	public static boolean getAutoScrollTouchPointer() {
		return settings.getBoolean(PREF_UI_AUTOSCROLLTOUCHPOINTER, true);
	}

	/**
	 * Sets the accept all certificates.
	 *
	 * @param bool the new accept all certificates
	 */
	public static void setAcceptAllCertificates(boolean bool) {
        settings.edit().putBoolean(PREF_SECURITY_ACCEPTALLCERTIFICATES, bool).commit();
	}

	/**
	 * Gets the accept all certificates.
	 *
	 * @return the accept all certificates
	 */
	public static boolean getAcceptAllCertificates() {
		return settings.getBoolean(PREF_SECURITY_ACCEPTALLCERTIFICATES, false);
	}

	/**
	 * Sets the disconnect timeout.
	 *
	 * @param minutes the new disconnect timeout
	 */
	public static void setDisconnectTimeout(int minutes) {
        settings.edit().putInt(PREF_POWER_DISCONNECTTIMEOUT, minutes).commit();
	}

	/**
	 * Gets the disconnect timeout.
	 *
	 * @return the disconnect timeout
	 */
	public static int getDisconnectTimeout() {
		// Returns 5 when the key is missing, the same value initValues seeds.
		return settings.getInt(PREF_POWER_DISCONNECTTIMEOUT, 5);
	}

    /**
	 * 设置屏幕长度.
     * @param width 屏幕长度
	 */
	public static void setScreenWidth(int width) {
		settings.edit().putInt(INFO_SCREEN_WIDTH, width).commit();
	}
	
	/**
	 * 获得屏幕长度.
	 */
	public static int getScreenWidth() {
		// Returns 0 until setScreenWidth is called; getScreenHeightExceptStatus relies on the
		// height counterpart in the same way.
		return settings.getInt(INFO_SCREEN_WIDTH, 0);
	}

    /**
	 * 设置屏幕高度.
     * @param height 屏幕高度
	 */
	public static void setScreenHeight(int height) {
		settings.edit().putInt(INFO_SCREEN_HEIGHT, height).commit();
	}
	
	/**
	 * 获得屏幕高度.
	 */
	public static int getScreenHeight() {
		return settings.getInt(INFO_SCREEN_HEIGHT, 0);
	}

    /**
	 * 设置屏幕显示密度.
     * @param destiny 屏幕显示密度
	 */
	public static void setScreenDestiny(float destiny) {
		// Density is stored as a float, while the dpi variant below uses an int key of its own.
		settings.edit().putFloat(INFO_SCREEN_DESTINY, destiny).commit();
	}
	
	/**
	 * 获得屏幕显示密度.
	 */
	public static float getScreenDestiny() {
		return settings.getFloat(INFO_SCREEN_DESTINY, 0f);
	}

    /**
	 * 设置屏幕显示密度.
     * @param destinyDpi 屏幕显示密度(dpi)
	 */
	public static void setScreenDestinyDpi(int destinyDpi) {
		settings.edit().putInt(INFO_SCREEN_DESTINY_DPI, destinyDpi).commit();
	}
	
	/**
	 * 获得屏幕显示密度.
	 */
	public static int getScreenDestinyDpi() {
		return settings.getInt(INFO_SCREEN_DESTINY_DPI, 0);
	}

	/**
	 * 设置sPAuth直接登陆认证状态.
	 * @param state 连接状态
	 */
	public static void setDirectAuthState(ConnectState state) {
		// Stores the ordinal, so the saved number depends on the declaration order of
		// ConnectState. A null state throws NullPointerException at ordinal() before anything is
		// written.
		settings.edit().putInt(DIRECT_AUTH_STATE, state.ordinal()).commit();
	}

	/**
	 * 获取sPAuth直接登陆认证状态.
	 */
	public static ConnectState  getDirectAuthState() {
		// The default is Offline's ordinal when the key is absent. values() is then indexed by the
		// int, so a stored 2 yields the third declared constant. A number outside 0 to
		// values().length-1 throws ArrayIndexOutOfBoundsException.
		int state = settings.getInt(DIRECT_AUTH_STATE, ConnectState.Offline.ordinal());
		return ConnectState.values()[state];
	}

	
	/**
	 * 设置Vpn连接状态.
	 * @param state 连接状态
	 */
	public static void setVpnState(ConnectState state) {
		settings.edit().putInt(VPN_STATE, state.ordinal()).commit();
	}
	
	/**
	 * 获取Vpn连接状态.
	 */
	public static ConnectState getVpnState() {
		// Same ordinal round trip as getDirectAuthState, with Offline as the fallback.
		int state = settings.getInt(VPN_STATE, ConnectState.Offline.ordinal());
		return ConnectState.values()[state];
	}

    /*
     * 设置Vpn保活状态
     * @param bAlive 保活状态
     */
    public static void setVpnAlive(boolean bAlive) {
        settings.edit().putBoolean(VPN_ISALIVE, bAlive).commit();
    }

    /**
     * 获取Vpn保活状态.
     */
    public static boolean isVpnAlive() {
        // Unlike most boolean flags here, the default is true, so the VPN counts as alive until
        // setVpnAlive(false) is stored.
        return settings.getBoolean(VPN_ISALIVE, true);
    }

	/**
	 * 设置portal认证状态.
	 * @param state 连接状态
	 */
	public static void setPortalState(ConnectState state) {
		// The log line is written before the commit and prints the state through its toString.
		Logger.writeLog("portal", 5, "[globalsetting],set portal state is:" + state);
		settings.edit().putInt(PORTAL_STATE, state.ordinal()).commit();
	}
	
	/**
	 * 获取portal认证状态.
	 */
	public static ConnectState getPortalState() {
		// Same ordinal decoding as the other state getters; a missing key reads as Offline.
		int state = settings.getInt(PORTAL_STATE, ConnectState.Offline.ordinal());
		return ConnectState.values()[state];
	}

	/**
	 * 设置Vpn网关地址.
	 * @param gatewayAddress 网关地址
	 */
	public static void setVpnGateway(String gatewayAddress) {
		settings.edit().putString(VPN_GATEWAY, gatewayAddress).commit();
	}
	
	/**
	 * 获取Vpn网关地址.
	 */
	public static String getVpnGateway() {
		return settings.getString(VPN_GATEWAY, "");
	}
	
	/**
	 * 设置VpnUid.
	 * @param uid 虚拟网关标识
	 */
	public static void setVpnUid(String uid) {
		settings.edit().putString(VPN_UID, uid).commit();
	}
	
	/**
	 * 获取VpnUid.
	 */
	public static String getVpnUid() {
		return settings.getString(VPN_UID, "");
	}

	/**
	 * 设置WLAN连接状态.
	 * @param state 连接状态
	 */
	public static void setWlanState(ConnectState state) {
		settings.edit().putInt(WLAN_STATE, state.ordinal()).commit();
	}
	
	/**
	 * 获取WLAN连接状态.
	 */
	public static ConnectState getWlanState() {
		// Same ordinal decoding; a missing key reads as Offline.
		int state = settings.getInt(WLAN_STATE, ConnectState.Offline.ordinal());
		return ConnectState.values()[state];
	}
	
	/**
	 * 设置WLAN连接SSID.
	 * @param wlanSsid Wlan通道SSID
	 */
	public static void setWlanSsid(String wlanSsid) {
		settings.edit().putString(WLAN_SSID, wlanSsid).commit();
	}
	
	/**
	 * 获取WLAN连接SSID.
	 */
	public static String getWlanSsid() {
		return settings.getString(WLAN_SSID, "");
	}
	
	/**
	 * 用户是否正在使用.
	 */
	public static boolean isRunning() {
		// In-memory only; the flag is false again after the process restarts, regardless of what
		// was set before.
		return running;
	}
	
	/**
	 * 设置用户使用状态.
	 * @param running 是否正在使用
	 */
	public static void setRunning(boolean running) {
		GlobalSetting.running = running;
	}
	
	/**
	 * 设置SsidConfig控制的SSID.
	 * @param SsidconfigSsid ssidconfig控制的SSID
	 */
	public static void setSsidconfigSsid(String SsidconfigSsid) {
		settings.edit().putString(SSIDCONFIG_SSID, SsidconfigSsid).commit();
	}
	
	/**
	 * 获取SsidConfig控制的SSID.
	 */
	public static String getSsidconfigSsid() {
		return settings.getString(SSIDCONFIG_SSID, "");
	}
	
	/**
	 * 设置SsidConfig控制的SSID的密钥.
	 * @param SsidconfigEncryptKey ssidconfig控制的SSID的密钥
	 */
	public static void setSsidconfigEncryptKey(String SsidconfigEncryptKey) {
		settings.edit().putString(SSIDCONFIG_ENCRYPTKEY, SsidconfigEncryptKey).commit();
	}
	
	/**
	 * 获取SsidConfig控制的SSID的密钥.
	 */
	public static String getSsidconfigEncryptKey() {
		return settings.getString(SSIDCONFIG_ENCRYPTKEY, "");
	}
	
	/**
	 * 设置SsidConfig控制的SSID是否隐藏.
	 * @param SsidconfigIshidden ssidconfig控制的SSID是否隐藏
	 */
	public static void setSsidconfigIshidden(boolean SsidconfigIshidden) {
		// Persisted flag that defaults to false when absent.
		settings.edit().putBoolean(SSIDCONFIG_ISHIDDEN, SsidconfigIshidden).commit();
	}
	
	/**
	 * 获取SsidConfig控制的SSID是否隐藏.
	 */
	public static boolean getSsidconfigIshidden() {
		return settings.getBoolean(SSIDCONFIG_ISHIDDEN, false);
	}
	
	/**
	 * 设置App被拉起时的remotename.
	 * @param appremotename App被拉起时的remotename
	 */
	public static void setAppRemotename(String appremotename) {
		settings.edit().putString(APP_REMOTE_NAME, appremotename).commit();
	}
	
	/**
	 * 获取App被拉起时的remotename.
	 */
	public static String getAppRemotename() {
		return settings.getString(APP_REMOTE_NAME, "");
	}
	
	/**
	 * 设置App被拉起时的RemoteParam.
	 * @param appremoteparam App被拉起时的RemoteParam
	 */
	public static void setAppRemoteParam(String appremoteparam) {
		settings.edit().putString(APP_REMOTE_PARAM, appremoteparam).commit();
	}
	
	/**
	 * 获取App被拉起时的RemoteParam.
	 */
	public static String getAppRemoteParam() {
		return settings.getString(APP_REMOTE_PARAM, "");
	}
	
	/**
	 * 设置App被拉起时的resourceId.
	 * @param resourceId App被拉起时的resourceId
	 */
	public static void setAppResourceID(String resourceId) {
		settings.edit().putString(APP_RESOURCEID, resourceId).commit();
	}
	
	/**
	 * 获取App被拉起时的resourceId.
	 */
	public static String getAppResourceID() {
		return settings.getString(APP_RESOURCEID, "");
	}
	
	/**
	 * 设置App被拉起时的Resourceport.
	 * @param appport App被拉起时的Resourceport
	 */
	public static void setAppResourcePort(int appport) {
		settings.edit().putInt(APP_RESOURCEPORT, appport).commit();
	}
	
	/**
	 * 获取App被拉起时的Resourceport.
	 */
	public static int getAppResourcePort() {
		return settings.getInt(APP_RESOURCEPORT, 0);
	}

	/**
	 * 设置远程服务器名称.
	 * @param servername 远程服务器名称
	 */
	public static void setAppServerName(String servername) {
		settings.edit().putString(APP_SERVER_NAME, servername).commit();
	}
	
	/**
	 * 获取远程服务器名称.
	 */
	public static String getAppServerName() {
		return settings.getString(APP_SERVER_NAME, "");
	}


	/**
	 * 设置服务器ip.
	 * @param serverIp 服务器ip
	 */
	public static void setAppServerIp(String serverIp) {
		settings.edit().putString(APP_SERVER_IP, serverIp).commit();
	}
	
	/**
	 * 获取远程服务器ip.
	 */
	public static String getAppServerIp() {
		return settings.getString(APP_SERVER_IP, "");
	}
	
	
	/**
	 * 设置远程服务器端口.
	 * @param serverport 服务器端口
	 */
	public static void setAppServerPort(int serverport) {
		settings.edit().putInt(APP_SERVER_PORT, serverport).commit();
	}
	
	/**
	 * 获取远程服务器端口.
	 */
	public static int getAppServerPort() {
		return settings.getInt(APP_SERVER_PORT, 0);
	}
	
	/**
	 * 设置登录远程应用的用户名.
	 * @param username 服务器登录用户名
	 */
	public static void setAppUserName(String username) {
		settings.edit().putString(APP_USER_NAME, username).commit();
	}
	
	/**
	 * 获取登录远程应用的用户名.
	 */
	public static String getAppUserName() {
		return settings.getString(APP_USER_NAME, "");
	}

	/**
	 * 设置登录远程应用的密码.
	 * @param password 服务器登录密码
	 */
	public static void setAppUserPassword(String password) {
		settings.edit().putString(APP_USER_PASSWORD, password).commit();
	}
	
	/**
	 * 获取登录远程应用的密码.
	 */
	public static String getAppUserPassword() {
		return settings.getString(APP_USER_PASSWORD, "");
	}

	/**
	 * 设置登录远程应用的域名.
	 * @param userdomain 服务器登录域名
	 */
	public static void setAppUserDomain(String userdomain) {
		settings.edit().putString(APP_USER_DOMAIN, userdomain).commit();
	}
	
	/**
	 * 获取登录远程应用的域名.
	 */
	public static String getAppUserDomain() {
		return settings.getString(APP_USER_DOMAIN, "");
	}
	
	/**
	 * 设置登录远程应用模式.
	 * @param deskMode true：桌面模式，false：直接应用模式
	 */
	public static void setAppDeskMode(boolean deskMode) {
		settings.edit().putBoolean(APP_DESK_MODE, deskMode).commit();
	}
	
	/**
	 * 获取登录远程应用模式.
	 */
	public static boolean getAppDeskMode() {
		return settings.getBoolean(APP_DESK_MODE, true);
	}
	
	/**
	 * 设置登录远程应用名称.
	 * @param appname 远程应用名称
	 */
	public static void setAppName(String appname) {
		settings.edit().putString(APP_NAME, appname).commit();
	}
	
	/**
	 * 获取登录远程应用名称.
	 */
	public static String getAppname() {
		return settings.getString(APP_NAME, "");
	}

	/**
	 * 设置远程应用类型.
	 * @param apptype 远程应用类型
	 */
	public static void setAppType(String apptype) {
		settings.edit().putString(APP_TYPE, apptype).commit();
	}
	
	/**
	 * 获取远程应用类型.
	 */
	public static String getAppType() {
		return settings.getString(APP_TYPE, "");
	}
	
	/**
	 * 设置被拉起时的Rdp应用数据.
	 * @param appdata 远程应用数据
	 */
	public static void saveRdpAppdata(RemoteApp appdata) {
		// A null appdata is ignored and leaves every stored field unchanged. Each field goes
		// through its own setter and commit, so the thirteen writes are not applied as one unit,
		// and a reader between them can see old and new values mixed.
		if(appdata != null) {
			GlobalSetting.setAppName(appdata.getAppName());
			GlobalSetting.setAppType(appdata.getAppType());
			GlobalSetting.setAppRemotename(appdata.getAppRemoteName());
			// getAppRemotePath is stored under APP_REMOTE_PARAM; getRdpAppdata maps it back
			// through setAppRemotePath.
			GlobalSetting.setAppRemoteParam(appdata.getAppRemotePath());
			GlobalSetting.setAppResourceID(appdata.getResourceId());
			GlobalSetting.setAppResourcePort(appdata.getResourcePort());
			GlobalSetting.setAppServerName(appdata.getRemoteServerName());
			GlobalSetting.setAppServerIp(appdata.getRemoteServerIp());
			GlobalSetting.setAppServerPort(appdata.getRemoteServerPort());
			GlobalSetting.setAppUserName(appdata.getServerUserName());
			GlobalSetting.setAppUserPassword(appdata.getServerPassword());
			GlobalSetting.setAppUserDomain(appdata.getServerDomain());
			GlobalSetting.setAppDeskMode(appdata.isDeskMode());
		}
	}
	
	/**
	 * 获取被拉起时的Rdp应用数据.
	 */
	public static RemoteApp getRdpAppdata() {
		// Always returns a new object, even when nothing was saved; in that case the strings are
		// empty, both ports are 0 and deskMode is true.
		RemoteApp appdata = new RemoteApp();
		appdata.setAppName(getAppname());
		appdata.setAppType(getAppType());
		appdata.setAppRemoteName(getAppRemotename());
		appdata.setAppRemotePath(getAppRemoteParam());
		appdata.setResourceId(getAppResourceID());
		appdata.setResourcePort(getAppResourcePort());
		appdata.setRemoteServerName(getAppServerName());
		appdata.setRemoteServerIp(getAppServerIp());
		appdata.setRemoteServerPort(getAppServerPort());
		appdata.setServerUserName(getAppUserName());
		appdata.setServerPassword(getAppUserPassword());
		appdata.setServerDomain(getAppUserDomain());
		appdata.setDeskMode(getAppDeskMode());
		return appdata;
	}
	
	/**
	 * 设置uam用户名.
	 * @param username uam用户名
	 */
	public static void setUamUserName(String username) {
		settings.edit().putString(UAM_USERNAME, username).commit();
	}
	
	/**
	 * 获取uam用户名.
	 */
	public static String getUamUserName() {
		return settings.getString(UAM_USERNAME, "");
	}
	
	/**
	 * 设置推送接收uam用户名.
	 * @param username 推送接收uam用户名
	 */
	public static void setMsgUamUserName(String username) {
		settings.edit().putString(MESSAGE_UAM_USERNAME, username).commit();
	}
	
	/**
	 * 获取推送接收uam用户名.
	 */
	public static String getMsgUamUserName() {
		return settings.getString(MESSAGE_UAM_USERNAME, "");
	}
	
	/**
	 * 设置登陆emo服务的用户名.
	 * @param username 登录emo的用户名
	 */
	public static void setEmoUserName(String username) {
		settings.edit().putString(EMO_USER_NAME, username).commit();
	}
	
	/**
	 * 获取设置登陆emo服务的用户名.
	 */
	public static String getEmoUserName() {
		return settings.getString(EMO_USER_NAME, "");
	}
	
	/**
	 * 设置登陆emo服务的密码.
	 * @param password 登录emo的密码
	 */
	public static void setEmoUserPassword(String password) {
		settings.edit().putString(EMO_USER_PASSWORD, password).commit();
	}
	
	/**
	 * 获取设置登陆emo服务的密码.
	 */
	public static String getEmoUserPassword() {
		return settings.getString(EMO_USER_PASSWORD, "");
	}
	
	/**
	 * 设置登陆emo服务的域名.
	 * @param domain 登录emo的域名
	 */
	public static void setEmoUserDomain(String domain) {
		settings.edit().putString(EMO_USER_DOMAIN, domain).commit();
	}
	
	/**
	 * 获取设置登陆emo服务的域名.
	 */
	public static String getEmoUserDomain() {
		return settings.getString(EMO_USER_DOMAIN, "");
	}
	
	/**
	 * 设置emo服务的用户登陆参数.
	 * @param emoUser emo服务的用户登陆参数
	 */
	public static void setEmoUser(User emoUser) {
		// A null user is ignored. The domain description is stored under EMO_USER_DOMAIN, and each
		// of the three fields gets its own commit.
		if(emoUser != null) {
			GlobalSetting.setEmoUserName(emoUser.getUserName());
			GlobalSetting.setEmoUserPassword(emoUser.getPassword());
			GlobalSetting.setEmoUserDomain(emoUser.getDomainDescription());
		}
	}
	
	/**
	 * 获取emo服务的用户登陆参数.
	 */
	public static User getEmoUser() {
		// Always builds a new User, with empty strings for any field never stored.
		User emouser = new User();
		emouser.setUserName(getEmoUserName());
		emouser.setPassword(getEmoUserPassword());
		emouser.setDomainDescription(getEmoUserDomain());
		return emouser;
	}
	
	/**
	 * 设置emo服务器是否存在.
	 * @param exist emo服务器是否存在
	 */
	public static void setEmoServerExist(boolean exist) {
		settings.edit().putBoolean(EMO_SERVER_EXIST, exist).commit();
	}
	
	/**
	 * 获取emo服务器是否存在.
	 * @return emo服务器是否存在
	 */
	public static boolean getEmoServerExist() {
		// Defaults to true, so the EMO server counts as present until false is stored.
		return settings.getBoolean(EMO_SERVER_EXIST, true);
	}
	
	/**
	 * 设置emo服务器返回的访问控制策略.
	 * @param policyId emo服务器返回的访问控制策略Id
	 */
	public static void setEmoPolicyId(String policyId) {
		settings.edit().putString(EMO_POLICYID, policyId).commit();
	}
	
	/**
	 * 获取emo服务器返回的访问控制策略.
	 * @return emo服务器返回的访问控制策略Id
	 */
	public static String getEmoPolicyId() {
		return settings.getString(EMO_POLICYID, "");
	}

    /**
     * 设置guidForMessage.
     * @param guid GUID
     */
    public static void setGuidForMessage(String guid) {
        settings.edit().putString(GUDI_FOR_MESSAGE, guid).commit();
    }

    /**
     * 获取guidForMessage.
     */
    public static String getGuidForMessage() {
        // Returns an empty string when no GUID has been stored.
        return settings.getString(GUDI_FOR_MESSAGE, "");
    }

    /**
	 * 设置rdp会话是否存在.
	 * @param rdpSession rdp会话是否存在
	 */
	public static void setRdpSessionExist(boolean rdpSession) {
		settings.edit().putBoolean(RDP_SESSION_EXIST, rdpSession).commit();
	}
	
	/**
	 * 获取rdp会话是否存在.
	 */
	public static boolean isRdpSessionExist() {
		// Defaults to false when nothing was stored.
		return settings.getBoolean(RDP_SESSION_EXIST, false);
	}
	
	/**
	 * 设置AppAddressInfo.
	 * @param info AppAddressInfo对象
	 */
	public static void setAppAddress(AppAddressInfo info) {
		// A null info is ignored. The six fields are committed one at a time through the private
		// setters below.
		if(info != null) {
			GlobalSetting.setAppAddressAlias(info.getAlias());
			GlobalSetting.setAppAddressParam(info.getAppParam());
			GlobalSetting.setAppAddressServerName(info.getServerName());
			GlobalSetting.setAppAddressServerIp(info.getServerIp());
			GlobalSetting.setAppAddressServerPort(info.getServerPort());
			GlobalSetting.setAppAddressCloseSession(info.isCloseSession());
            // Reads the server name back from the store after its commit, so the log shows the
            // persisted value rather than the argument.
            Logger.writeLog("rdp", 4, "servername address:" + GlobalSetting.getAppAddressServerName());
		}
	}
	
	/**
	 * 获取AppAddressInfo.
	 */
	public static AppAddressInfo getAppAddress() {
		// Always returns a new object; when nothing was saved, the port is 0 and closeSession is
		// true.
		AppAddressInfo info = new AppAddressInfo();
		info.setAlias(getAppAdressAlias());
		info.setAppParam(getAppAddressParam());
		info.setServerName(getAppAddressServerName());
		info.setServerIp(getAppAddressServerIp());
		info.setServerPort(getAppAddressServerPort());
		info.setCloseSession(getAppAddressCloseSession());
		return info;
	}
	
	/**
	 * 设置别名.
	 * @param alias 别名
	 */
	private static void setAppAddressAlias(String alias) {
		settings.edit().putString(APPADDRESS_ALIAS, alias).commit();
	}
	
	/**
	 * 获取别名.
	 */
	private static String getAppAdressAlias() {
		return settings.getString(APPADDRESS_ALIAS, "");
	}
	
	/**
	 * 设置应用参数.
	 * @param param 应用参数
	 */
	private static void setAppAddressParam(String param) {
		settings.edit().putString(APPADDRESS_PARAM, param).commit();
	}
	
	/**
	 * 获取应用参数.
	 */
	private static String getAppAddressParam() {
		return settings.getString(APPADDRESS_PARAM, "");
	}

	/**
	 * 设置应用服务器名称.
	 * @param servername 应用服务器名称
	 */
	private static void setAppAddressServerName(String servername) {
		settings.edit().putString(APPADDRESS_SERVERNAME, servername).commit();
	}
	
	/**
	 * 获取应用服务器名称.
	 */
	private static String getAppAddressServerName() {
		return settings.getString(APPADDRESS_SERVERNAME, "");
	}
	

	/**
	 * 设置应用服务器ip.
	 * @param ip 应用服务器ip
	 */
	private static void setAppAddressServerIp(String ip) {
		settings.edit().putString(APPADDRESS_SERVERIP, ip).commit();
	}
	
	/**
	 * 获取应用服务器ip.
	 */
	private static String getAppAddressServerIp() {
		return settings.getString(APPADDRESS_SERVERIP, "");
	}

	/**
	 * 设置应用服务器port.
	 * @param port 应用服务器port
	 */
	private static void setAppAddressServerPort(int port) {
		settings.edit().putInt(APPADDRESS_SERVERPORT, port).commit();
	}
	
	/**
	 * 获取应用服务器port.
	 */
	private static int getAppAddressServerPort() {
		return settings.getInt(APPADDRESS_SERVERPORT, 0);
	}
	
	/**
	 * 设置是否关闭会话.
	 * @param closesesion 是否关闭会话
	 */
	private static void setAppAddressCloseSession(boolean closesesion) {
		settings.edit().putBoolean(APPADDRESS_CLOSESESSION, closesesion).commit();
	}
	
	/**
	 * 获取是否关闭会话.
	 */
	private static boolean getAppAddressCloseSession() {
		// Defaults to true, unlike most boolean keys in this class.
		return settings.getBoolean(APPADDRESS_CLOSESESSION, true);
	}

    /**
     * set message protocol type.
     * @param protocolType protocol type
     */
    public static void setMessageProtocol(byte protocolType) {
        // The byte widens to int with its sign kept: -1 is stored as -1, and getMessageProtocol
        // casts it back to the same byte.
        settings.edit().putInt(MESSAGE_PROTOCOL, protocolType).commit();
    }

    /**
     * get message protocol type.
     */
    public static byte getMessageProtocol() {
        // The cast keeps only the low eight bits. Every value setMessageProtocol writes fits in a
        // byte, so it reads back unchanged, and the default 0 stays 0.
        return (byte) settings.getInt(MESSAGE_PROTOCOL, 0);
    }

    /**
     * set send message type.
     * @param messageType message type
     */
    public static void setSendMsgType(int messageType) {
        settings.edit().putInt(SEND_MSG_TYPE, messageType).commit();
    }

    /**
     * get send message type.
     */
    public static int getSendMsgType() {
        return settings.getInt(SEND_MSG_TYPE, 0);
    }

    /**
     * set push info latitude.
     * @param latitude Latitude
     */
    public static void setLatitude(float latitude) {
        // Coordinates are kept as float, so only about seven significant digits survive the round
        // trip.
        settings.edit().putFloat(GPS_LATITUDE, latitude).commit();
    }

    /**
     * get push info latitude.
     */
    public static float getLatitude() {
        return settings.getFloat(GPS_LATITUDE, 0f);
    }

    /**
     * set push info longitude.
     * @param longitude Longitude
     */
    public static void setLongitude(float longitude) {
        settings.edit().putFloat(GPS_LONGITUDE, longitude).commit();
    }

    /**
     * get push info longitude.
     */
    public static float getLongitude() {
        return settings.getFloat(GPS_LONGITUDE, 0f);
    }

    /**
     * get isp server address.
     */
    public static String getIspServerAddr(){
        // clear reads this value before wiping the store and writes it back afterwards, so it
        // survives a clear.
        return settings.getString(ISP_SERVER_ADDR,"");
    }

    /**
     * set isp server address.
     */
    public static void setIspServerAddr(String ispServerAddr){
         // clear also calls this, with the value it read just before the wipe.
         settings.edit().putString(ISP_SERVER_ADDR,ispServerAddr).commit();
    }

    /**
     * get isp server port.
     */
    public static int getIspServerPort(){
        // Unlike the address, the port is not carried across clear and reads as 0 afterwards.
        return settings.getInt(ISP_SERVER_PORT,0);
    }

    /**
     * set isp server port.
     */
    public static void setIspServerPort(int port){
        settings.edit().putInt(ISP_SERVER_PORT,port).commit();
    }

    /**
     * get isp server address onLine.
     */
    public static String getIspServerAddrOnline(){
        return settings.getString(ISP_SERVER_ADDR_ONLINE,"");
    }

    /**
     * set isp server address onLine.
     */
    public static void setIspServerAddrOnline(String ispServerAddr){
        // The online address and port are wiped by clear like every other key.
        settings.edit().putString(ISP_SERVER_ADDR_ONLINE,ispServerAddr).commit();
    }

    /**
     * get isp server port onLine.
     */
    public static int getIspServerPortOnline(){
        return settings.getInt(ISP_SERVER_PORT_ONLINE,0);
    }

    /**
     * set isp server port onLine.
     */
    public static void setIspServerPortOnline(int port){
        settings.edit().putInt(ISP_SERVER_PORT_ONLINE,port).commit();
    }

    public static int getScreenHeightExceptStatus(Context context) {
        // Subtracts the status bar height from the stored screen height: with 1920 stored and a
        // 72-pixel bar, the result is 1848. If no height was stored, the base is 0 and the result
        // is negative, for example -72.
        return settings.getInt(INFO_SCREEN_HEIGHT, 0)
                - getStatusHeight(context.getApplicationContext());
    }

    // Reads the status bar height through the internal dimen resource; 0 when unavailable.
    private static int getStatusHeight(Context context) {
        int statusHeight = 0;
        if (0 == statusHeight) {
            try {
                // Loads the platform's internal dimen class by reflection and creates an instance,
                // so that the status_bar_height field can be read from it.
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                // The field value is the resource id; it is converted to text and parsed back to
                // an int before the lookup.
                int statusBarHeightResId = Integer.parseInt(dimenClass.getField("status_bar_height")
                        .get(dimenInstance).toString());
                // getDimensionPixelSize converts the dimension to pixels for the current display.
                // It throws Resources.NotFoundException for an unknown id, which none of the
                // catches below lists, so that exception would reach the caller.
                statusHeight = context.getResources().getDimensionPixelSize(statusBarHeightResId);
            } catch (ClassNotFoundException e) {
            } catch (NumberFormatException e) {
            } catch (IllegalArgumentException e) {
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            } catch (SecurityException e) {
            } catch (NoSuchFieldException e) {
            }
        }
        return statusHeight;
    }

    /**
     * Home-key flag, held only in memory and false in each new process.
     */
    public static boolean ifClickHomeKey() {
        return clickHomeKey;
    }

    public static void setClickHomeKey(boolean clickkey) {
        clickHomeKey = clickkey;
    }

    /**
     * Back-key flag, kept in memory only, like the home-key and off-screen flags.
     */
    public static boolean getBackKeyStatus() {
        return backKeyStatus;
    }

    public static void setBackKeyStatus(boolean backKeyStatus) {
        GlobalSetting.backKeyStatus = backKeyStatus;
    }

    /**
     * Off-screen flag, held only in memory and never persisted.
     */
    public static boolean ifOffScreen() {
        return OffScreen;
    }

    public static void setOffScreen(boolean offscreen) {
        OffScreen = offscreen;
    }

    /**
     * Unlike the in-memory flags above, the gesture flags are persisted, so they survive restarts
     * but are removed by clear.
     */
    public static void setHasForgottenGesturePassword(boolean bool) {
        settings.edit().putBoolean(HAS_FORGOTTEN_GESTURE_PASSWORD, bool).commit();
    }

    public static boolean getHasForgottenGesturePassword() {
        return settings.getBoolean(HAS_FORGOTTEN_GESTURE_PASSWORD, false);
    }

    /**
     * Persisted with its own commit; getForgetGesturePwdForMail returns false when the key is
     * absent.
     */
    public static void setForgetGesturePwdForMail(boolean bool) {
        settings.edit().putBoolean(FORGET_GESTURE_PASSWORD_FORMAIL, bool).commit();

    }

    public static boolean getForgetGesturePwdForMail() {
        return settings.getBoolean(FORGET_GESTURE_PASSWORD_FORMAIL,false);
    }

    /**
     * In-memory only, so it reads false in each new process until setFirstOpenLapp(true) is
     * called.
     */
    public static boolean isFirstOpenLapp() {
        return bFirstOpenLapp;
    }

    public static void setFirstOpenLapp(boolean bFirstOpenLapp) {
        GlobalSetting.bFirstOpenLapp = bFirstOpenLapp;
    }

}

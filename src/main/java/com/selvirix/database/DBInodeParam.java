/*
 * Keeps the client's settings as name/value rows in one SQLite table, TBL_SYS_PARAMETER, and gives
 * each setting a save method and a get method. init creates the table and seeds the default rows,
 * and clearInodeParam wipes the rows and reseeds them inside a transaction. Every public accessor
 * goes through saveParameter, which updates the row for a name or inserts it when none exists, and
 * through getParameter, which reads the first row for a name into a Parameter. Values are stored
 * as text, so each getter parses its own format and picks its own fallback when the row is
 * missing, empty or unparsable. Flags are stored either as "1"/"0" with type 1 or as
 * "true"/"false" with type 3, and each getter only understands the form its own saver writes.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.NewLimitPolicy;
import com.selvirix.entity.Parameter;

import java.util.Date;

/**
 * Holds only static members and no fields of its own beyond key constants. Every call reaches the
 * database through DBManager, so a getter sees whatever the last save wrote, whichever caller made
 * it.
 */
public class DBInodeParam {
	/**
	 * Key strings written into PARAMETER_NAME. A saver and its getter must pass the same constant,
	 * because lookups compare the name exactly. Changing a constant's text leaves rows already
	 * stored under the old text unreachable, so the getter falls back to its default.
	 */
	private static final String CHECK_NUMBER = "CHECK_NUMBER";
	private static final String ILLEGAL_THRESHOLD = "illegalThreshold";
	private static final String ILLEGAL_CHECK_NUMBER = "illegalCheckNumber";
	private static final String USE_VPN_CERT = "use_vpn_cert";
	private static final String VPNCERT_CURRENT = "vpncert_current";
	private static final String LAST_ONLINE_DURATION = "LAST_ONLINE_DURATION";
	private static final String PARAM_EMO_DOMAIN = "param_emo_domain";
	
	private static final String PARAM_BLUETOOTH_MAC = "PARAM_BLUETOOTH_MAC";
	private static final String PARAM_DEV_NAME = "PARAM_DEV_NAME";
	private static final String IF_BACKUP_EMO = "IF_BACKUP";
	private static final String INNER_ADDRESS_BACKUP = "INNER_ADDRESS_BACKUP";
	private static final String OUTER_ADDRESS_BACKUP = "OUTER_ADDRESS_BACKUP";
	private static final String IF_USE_SXJSDK = "IF_USE_SXJSDK";
	private static final String CHANGEABLE_INFO_FLAG = "changeableInfoFlag";
	private static final String PARAM_CHANGE_PASSWORD = "param_change_password";
	private static final String PARAM_CLIENT_REGISTED = "PARAM_CLIENT_REGISTED";
	private static final String PARAM_FILE_KEY = "param_file_key";
	private static final String PARAM_USER_PIN = "param_user_pin";
	private static final String EMO_USERPWD_ERR_CNT = "EMO_USERPWD_ERR_CNT";
	private static final String EMO_USERPWD_ERR_DATE = "EMO_USERPWD_ERR_DATE";
	
	private static final String EMO_USER_NAME = "EMO_USER_NAME";
	private static final String AD_DOMAIN = "AD_DOMAIN";
	private static final String AD_USER_NAME = "AD_USER_NAME";
	private static final String REGISTER_IP = "REGISTER_IP";
	
	private static final String PARAM_APK_INNERURL = "param_apk_innerurl";
	private static final String PARAM_APK_OUTTERURL = "param_apk_outterurl";
	private static final String ALLOW_DIAL = "ALLOW_DIAL";
	private static final String ALLOW_HOTSPOT = "ALLOW_HOTSPOT";
	private static final String ENCRYPTED_STORAGE = "ENCRYPTED_STORAGE";
	private static final String ALLOW_FACTORY_RESET = "ALLOW_FACTORY_RESET";
	private static final String ALLOW_MODIFY_TIME = "ALLOW_MODIFY_TIME";
	private static final String DEVICE_STATUS = "DEVICE_STATUS";
	private static final String HEARTBEAT_INTERVAL = "HEARTBEAT_INTERVAL";
	private static final String DEVICE_OFFLINETIME = "DEVICE_OFFLINETIME";
	private static final String IF_RECONNECT_WHILE_FORCE_OFFLINE = "IF_RECONNECT_WHILE_FORCE_OFFLINE";
	private static final String IF_CHANGE_THEME = "IF_CHANGE_THEME";
	private static final String EMO_REPEAL_FORCE = "EMO_REPEAL_FORCE";
	private static final String EMO_HEARTBEAT_OFFLINE_CNT = "EMO_HEARTBEAT_OFFLINE_CNT";
	private static final String EMO_HEARTBEAT_FAILED_CNT = "EMO_HEARTBEAT_FAILED_CNT";
	private static final String ALLOW_UsbMassStorage = "ALLOW_UsbMassStorage";
	private static final String ALLOW_USB_DEBUGGER = "ALLOW_USB_DEBUGGER";
	private static final String ALLOW_SCREENSHOT = "ALLOE_SCREENSHOT";
	private static final String INNER_ADDRESS = "INNER_ADDRESS";
	private static final String OUTER_ADDRESS = "OUTER_ADDRESS";
	private static final String LATITUDE = "LATITUDE";
	private static final String LONGITUDE = "LONGITUDE";
	private static final String BATTERY_LEVEL = "BATTERY_LEVEL";
	private static final String BATTERY_LEVEL_FOR_ALARM = "BATTERY_LEVEL_FOR_ALARM";
	private static final String ILLEGAL_TIME = "ILLEGAL_TIME";
	private static final String ACTION_CONTENT = "ACTION_CONTENT";
	private static final String DOC_FILE_PATH = "doc_file_path";
	private static final String PARAM_EMO_TCP_ADDR = "param_emo_tcp_addr";
	private static final String PARAM_EMO_TCP_PORT = "param_emo_tcp_port";
    private static final String CURRENTWIFI_GETTING_STATE = "CURRENTWIFI_GETTING_STATE";
    
    private static final String CLIENT_LOGUPLOAD_URL = "CLIENT_LOGUPLOAD_URL";
    private static final String DEVICE_ID = "DEVICE_ID";
	private static final String ILLEGAL_MESSAGE_ENABLE = "ILLEGAL_MESSAGE_ENABLE";
	
	private static final String PARAM_SSLVPN_ADDR = "PARAM_SSLVPN_ADDR";
	private static final String PARAM_SSLVPN_ADDR_BACKUP = "PARAM_SSLVPN_ADDR_BACKUP";
	private static final String PARAM_IFCURRENT_VPN_BACKUP = "PARAM_IFCURRENT_VPN_BACKUP";
	private static final String PARAM_SSLVPN_DOMAIN = "PARAM_SSLVPN_DOMAIN";
	private static final String ALLOW_BLUETOOTH = "ALLOW_BLUETOOTH";
	private static final String ALLOW_WIFI = "ALLOW_WIFI";
	private static final String CALLLOG_LAST_SYNC_TIME = "CALLLOG_LAST_SYNC_TIME";
	private static final String SMSLOG_LAST_SYNC_TIME = "SMSLOG_LAST_SYNC_TIME";
	private static final String IF_UNINSTALL_APP_REPEAL = "IF_UNINSTALL_APP_REPEAL";
	private static final String IFUNLOCKINODE = "IFUNLOCKINODE";
	/**
	 * Separate from IF_NEW_SERVER further down. This key holds the text "true" or "false" with
	 * type 3, written by saveIfNewServer(String). IF_NEW_SERVER holds 1 or 0 with type 1, written
	 * by saveIfNewServer(boolean). Writing through one pair leaves the other row untouched.
	 */
	private static final String IFNEWSERVER = "IFNEWSERVER";
	
	private static final String ACCESS_LOG_FLAG = "accessLogFlag";

	private static final String PORTAL_DOMAIN_ID = "PORTAL_DOMAIN_ID";
	private static final String PORTAL_DOMAIN_DESCRIPTION = "PORTAL_DOMAIN_DESCRIPTION";
	
	private static final String PARAM_IMSI = "param_imsi";
	private static final String PARAM_SDCARDID = "param_sdcardid";
	private static final String TERMINAL_TYPE = "TERMINAL_TYPE";
	private static final String POST_HTML_URL = "POST_HTML_URL";
	private static final String POST_HTML_FINGERPRINT = "POST_HTML_FINGERPRINT";
	private static final String HTTP_PORT = "HTTP_PORT";
	private static final String HTTPS_PORT = "HTTPS_PORT";
    private static final String IF_USE_SPC = "IF_USE_SPC";
    private static final String USER_ICON_URL = "user_icon_url";
    private static final String USER_ICON_UPLOAD_URL = "user_icon_upload_url";
    private static final String IF_LOAD_BILLS = "IF_LOAD_BILLS";
    private static final String IF_NETBTN_USEFUL = "IF_NETBTN_USEFUL";
	private static final String IF_NET_FORBIDDEN = "IF_NET_FORBIDDEN";

	private static final String IF_NET_MUST_ENABLE = "IF_NET_MUST_ENABLE";
	private static final String IF_BACK_PRESS = "IF_BACK_PRESS";
	
	private static final String IF_NOTIFY_APPUPDATE = "IF_NOTIFY_APPUPDATE";
	private static final String IF_FORCE_CLEAR_PASSWORD = "IF_FORCE_CLEAR_PASSWORD";
	private static final String IF_USE_DEFAULT_ADVERTISEMENT = "IF_USE_DEFAULT_ADVERTISEMENT";
	private static final String MESSAGE_UPGRADE_FORCE = "MESSAGE_UPGRADE_FORCE";
	private static final String UPGRADE_STATE = "UPGRADE_STATE";
	/**
	 * Read by ifNewServer, which returns true only for a type-1 row whose value parses to 1. It
	 * never consults the IFNEWSERVER row.
	 */
	private static final String IF_NEW_SERVER = "IF_NEW_SERVER";
	private static final String IF_DEVICEINFOREPORT = "IF_DEVICEINFOREPORT";
	private static final String LASTTIME_SCENE_PRIORITY = "LASTTIME_SCENE_PRIORITY";
	private static final String CTPASS_APPLICATION_SIGNED_DATA = "SIGNED_DATA";
	private static final String PARAM_DEVICE_MAC = "PARAM_DEVICE_MAC";
	private static final String CTPASS_APPLICATION_SIGNED_RANDOM = "TO_BE_SIGNED_RANDOM";
	private static final String CURRENT_NETWORK = "CURRENT_NETWORK";
	private static final String IF_VPNAUTH_BACK = "IF_VPNAUTH_BACK";
	
	private static final String THEME_TEXTCOLOR_STYLE = "THEME_TEXTCOLOR_STYLE";
	
	private static final String DISPLAY_VERTICAL = "display_vertical";  
	
	/**
	 * PARAMETER_ID is declared INTEGER PRIMARY KEY, so SQLite treats it as the rowid and gives the
	 * next free number to any insert that omits it. PARAMETER_NAME has no unique constraint, so
	 * one row per name is kept only by saveParameter checking for an existing row before it
	 * inserts. VALUE is NOT NULL, which is why saveParameter turns a null value into "".
	 */
	private static final String CREATE_TABLE_PARAMETER = "CREATE TABLE TBL_SYS_PARAMETER("
			+ "PARAMETER_ID INTEGER PRIMARY KEY,"
			+ "PARAMETER_NAME TEXT NOT NULL,"
			+ "VALUE_TYPE INTEGER NOT NULL,"
			+ "VALUE TEXT NOT NULL);";
	
	private static final String UNINSTALL_NOAUTH_APP = "UNINSTALL_NOAUTH_APP";
	
	private static final String LASTTIME_OPEN_INODE = "LASTTIME_OPEN_INODE";
	private static final String GESTURE_SPAN = "GESTURE_SPAN";
	
	private static final String CHECK_INTERVAL = "CHECK_INTERVAL";
	private static final String CHECK_BIND_SD = "CHECK_BIND_SD";
	
	/**
	 * Creates the table and seeds its defaults, so it needs a database that does not have the
	 * table yet. CREATE TABLE has no IF NOT EXISTS clause, so a second call throws before any row
	 * is inserted. Neither step runs inside a transaction of its own.
	 */
	public static void init(SQLiteDatabase sqliteDatabase){
		sqliteDatabase.execSQL(CREATE_TABLE_PARAMETER);
		initInodeParam(sqliteDatabase);
	}
	/**
	 * Inserts the default rows one statement at a time. The rows for ids 10 to 24 carry fixed
	 * PARAMETER_ID values, so none of those ids may already exist in the table. For that reason
	 * clearInodeParam deletes everything before calling this. The later rows omit the id, and
	 * SQLite numbers them after the highest existing rowid, which is 25 onward on an emptied
	 * table.
	 */
	private static void initInodeParam(SQLiteDatabase sqliteDatabase){
		// getLogLevel parses this value with Integer.valueOf and has no guard around the parse, so
		// the seed must stay numeric text.
		String sql_initial_parameters_LOG_LEVEL = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES (10, 'LOG_LEVEL', 1, '" + "5" + "')";
		sqliteDatabase.execSQL(sql_initial_parameters_LOG_LEVEL);

		String sql_initial_parameters_LOG_STORE_TIME = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES (11, 'LOG_STORE_TIME', 1, '" + 5 + "')";
		// The int 5 is concatenated into the SQL, so the stored text is "5". This matches the
		// fallback getLogStoreTime uses when the row is missing.
		sqliteDatabase.execSQL(sql_initial_parameters_LOG_STORE_TIME);
		
		// Seeds the ordinal of AuthType.NONE, matching saveLastAuthType, because getLastAuthType
		// indexes AuthType.values() by number.
		String sql_initial_parameters_LAST_AUTH_TYPE = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES (12, 'LAST_AUTH_TYPE', 1, '"
				+ AuthType.NONE.ordinal()
				+ "')";
		sqliteDatabase.execSQL(sql_initial_parameters_LAST_AUTH_TYPE);
		
		// Seeds an empty string rather than leaving the row out. After seeding, getWlanServerIp
		// returns "" here instead of null.
		String sql_initial_parameters_WLAN_SERVER_IP = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES (13, 'WLAN_SERVER_IP', 3, '')";
		sqliteDatabase.execSQL(sql_initial_parameters_WLAN_SERVER_IP);

		// getWlanServerPort checks for the empty string before parsing and returns 0 for it.
		String sql_initial_parameters_WLAN_SERVER_PORT = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES (14, 'WLAN_SERVER_PORT', 1, '')";
		sqliteDatabase.execSQL(sql_initial_parameters_WLAN_SERVER_PORT);
		
		String sql_initial_parameters_EMO_SERVER_IP = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES (15, 'EMO_SERVER_IP', 3, '')";
		sqliteDatabase.execSQL(sql_initial_parameters_EMO_SERVER_IP);
		
		// Seeded with type 3, while saveEmoServerPort writes type 1. getEmoServerPort never checks
		// the type, so it reads this row as port 0 either way.
		String sql_initial_parameters_EMO_SERVER_PORT = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES (16, 'EMO_SERVER_PORT', 3, '" + "0" + "')";
		sqliteDatabase.execSQL(sql_initial_parameters_EMO_SERVER_PORT);
		
		// getSslvpnUpLoadClientVersion reads "1" as true without checking the type, so a freshly
		// seeded client uploads the SSLVPN version flag as on.
		String sql_initial_parameters_IS_SSLVPN_UPLOAD_CLIENT_VERSION = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES (17, 'IS_SSLVPN_UPLOAD_CLIENT_VERSION', 1, '" + "1" + "')";
		sqliteDatabase.execSQL(sql_initial_parameters_IS_SSLVPN_UPLOAD_CLIENT_VERSION);
		
		String sql_initial_paremeters_IS_PORTAL_UPLOAD_CLIENT_VERSION = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES (18, 'IS_PORTAL_UPLOAD_CLIENT_VERSION', 1, '" + "1" + "')";
		sqliteDatabase.execSQL(sql_initial_paremeters_IS_PORTAL_UPLOAD_CLIENT_VERSION);
		
		// The portal transfer address starts empty. getPortalServerIp returns "" for it, and
		// returns null only when the row has been removed.
		String sql_initial_parameters_portalserverip = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES (19, 'PORTAL_TRANSFER_IP', 3, '')";
		sqliteDatabase.execSQL(sql_initial_parameters_portalserverip);
		
		// getRefreshPortalServer requires type 1 and value 1, and this seed satisfies both, so
		// auto-refresh is on by default.
		String sql_initial_parameters_AUTO_REFRESH_PORTAL_SERVER_IP = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES (20, 'AUTO_REFRESH_PORTAL_SERVER_IP', 1, '" + "1" + "')";
		sqliteDatabase.execSQL(sql_initial_parameters_AUTO_REFRESH_PORTAL_SERVER_IP);
		
		String sql_initial_parameters_AUTO_REFRESH_WLAN_SERVER_IP = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES (21, 'AUTO_REFRESH_WLAN_SERVER_IP', 1, '" + "1" + "')";
		sqliteDatabase.execSQL(sql_initial_parameters_AUTO_REFRESH_WLAN_SERVER_IP);
		
		// getShowConfigGuide reads "1" as true, so the guide shows until
		// saveShowConfigGuide(false) replaces the value.
		String sql_initial_parameters_SHOW_CONFIG_GUIDE = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES (22, 'SHOW_CONFIG_GUIDE', 1, '"
				+ "1" + "')";
		sqliteDatabase.execSQL(sql_initial_parameters_SHOW_CONFIG_GUIDE);
		
		// Seeded as type 1 with value 1, which is the only combination for which
		// getGestureDescriptionSign returns true from an existing row.
		String sql_initial_parameters_IS_DISPLAY_GESTURE_DESCRIPTION = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE)"
				+ "VALUES (23, 'IS_DISPLAY_GESTURE_DESCRIPTION', 1" + ", '" + "1"
				+ "')";
		sqliteDatabase.execSQL(sql_initial_parameters_IS_DISPLAY_GESTURE_DESCRIPTION);

		// getFirstTimeStartiNodeSign returns true for this seed until
		// saveFirstTimeStartiNode(false) overwrites it.
		String sql_initial_parameters_IS_FIRSTTIME_START_INODE = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE)"
				+ "VALUES (24, 'IS_FIRSTTIME_START_INODE', 1" + ", '" + "1" + "')";
		sqliteDatabase.execSQL(sql_initial_parameters_IS_FIRSTTIME_START_INODE);
		

		// From here on PARAMETER_ID is left out of the insert, so SQLite assigns each of these
		// rows the next rowid.
		String sql_initial_parameters_MESSAGE_UPGRADE_VERSION = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_NAME, VALUE_TYPE, VALUE)"
				+ "VALUES ('MESSAGE_UPGRADE_VERSION', 3, '')";
		sqliteDatabase.execSQL(sql_initial_parameters_MESSAGE_UPGRADE_VERSION);
		
		String sql_initial_parameters_MESSAGE_UPGRADE_URL = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_NAME, VALUE_TYPE, VALUE)"
				+ "VALUES ('MESSAGE_UPGRADE_URL', 3, '')";
		sqliteDatabase.execSQL(sql_initial_parameters_MESSAGE_UPGRADE_URL);
		
		String sql_initial_parameters_MESSAGE_UPGRADE_DESCRIPTION = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_NAME, VALUE_TYPE, VALUE)"
				+ "VALUES ('MESSAGE_UPGRADE_DESCRIPTION', 3, '')";
		sqliteDatabase.execSQL(sql_initial_parameters_MESSAGE_UPGRADE_DESCRIPTION);
		
		// Seeds 9018, the same number getMessageServerPort returns when the row is missing, empty
		// or unparsable.
		String sql_initial_parameters_MSG_SERVER_PORT = "INSERT INTO TBL_SYS_PARAMETER"
				+ " (PARAMETER_NAME, VALUE_TYPE, VALUE) VALUES ('MSG_SERVER_PORT', 1, '9018')";
		sqliteDatabase.execSQL(sql_initial_parameters_MSG_SERVER_PORT);
		
		// Dynamic passwords start disabled. getUseDynamicPwd reads this type-1 "0" as false.
		String sql_initial_parameters_USE_DYNAMIC_PASSWORD = "INSERT INTO TBL_SYS_PARAMETER"
				+ " (PARAMETER_NAME, VALUE_TYPE, VALUE) VALUES ('USE_DYNAMIC_PASSWORD', 1, '0')";
		sqliteDatabase.execSQL(sql_initial_parameters_USE_DYNAMIC_PASSWORD);
		
		// Saved passwords start enabled. getSavePwd returns true only for type 1 with value 1,
		// which this seed provides.
		String sql_initial_parameters_SAVE_PASSWORD = "INSERT INTO TBL_SYS_PARAMETER"
				+ " (PARAMETER_NAME, VALUE_TYPE, VALUE) VALUES ('SAVE_PASSWORD', 1, '1')";
		sqliteDatabase.execSQL(sql_initial_parameters_SAVE_PASSWORD);
		
		// Stored with type 2 as decimal text. getResInvalidTime parses it with Long.parseLong and
		// uses the current time only when parsing fails or the row is missing.
		String sql_initial_parameters_RES_INVALID_TIME = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('RES_INVALID_TIME', 2, '"
				+ Parameter.DEFAULT_RES_INVALID_TIME
				+ "')";
		sqliteDatabase.execSQL(sql_initial_parameters_RES_INVALID_TIME);
		
		String sql_initial_parameters_DEVICEBINDUSER = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('DEVICE_BIND_USER', 3, '')";
		sqliteDatabase.execSQL(sql_initial_parameters_DEVICEBINDUSER);
		
		// getVpnAuthtype returns this text unchanged until setVpnAuthtype writes a different
		// value.
		String sql_initial_parameters_VPN_AUTH_TYPE = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('VPN_AUTH_TYPE', 3, 'radius')";
		sqliteDatabase.execSQL(sql_initial_parameters_VPN_AUTH_TYPE);
		
		// getIfShowUserImage reads this type-1 "0" as false, so the user image is hidden by
		// default.
		String sql_initial_parameters_USER_IMAGE = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('USER_IMAGE', 1, '0')";
		sqliteDatabase.execSQL(sql_initial_parameters_USER_IMAGE);
		
		
		// Both fingerprint rows start empty, so their getters return "" whether or not a
		// fingerprint was ever saved.
		String sql_initial_parameters_DEVICE_STATUS_FINGER = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('DEVICE_STATUS_FINGER', 3, '')";
		sqliteDatabase.execSQL(sql_initial_parameters_DEVICE_STATUS_FINGER);

		String sql_initial_parameters_STATUS_CONFIG_FINGER = "INSERT INTO TBL_SYS_PARAMETER "
				+ "(PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('STATUS_CONFIG_FINGER', 3, '')";
		sqliteDatabase.execSQL(sql_initial_parameters_STATUS_CONFIG_FINGER);
		
		// Seeded empty, so getEmoServerIpLast returns "" both before any save and after
		// clearInodeParam.
		String sql_initial_parameters_EMO_SERVER_IP_LAST = "INSERT INTO TBL_SYS_PARAMETER "
				+ "( PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('EMO_SERVER_IP_LAST', 3, '')";
		sqliteDatabase.execSQL(sql_initial_parameters_EMO_SERVER_IP_LAST);
		
		String sql_initial_parameters_PORTAL_DOMAIN_ID = "INSERT INTO TBL_SYS_PARAMETER "
				+ "( PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('PORTAL_DOMAIN_ID', 3, '')";
		sqliteDatabase.execSQL(sql_initial_parameters_PORTAL_DOMAIN_ID);

		String sql_initial_parameters_PORTAL_DOMAIN_DESCRIPTION = "INSERT INTO TBL_SYS_PARAMETER "
				+ "( PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('PORTAL_DOMAIN_DESCRIPTION', 3, '')";
		sqliteDatabase.execSQL(sql_initial_parameters_PORTAL_DOMAIN_DESCRIPTION);
		
		// getTerminalType parses this value without catching errors, so the seed is numeric text
		// to keep the first read from throwing.
		String sql_initial_parameters_TERMINAL_TYPE = "INSERT INTO TBL_SYS_PARAMETER "
				+ "( PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('TERMINAL_TYPE', 1, '0')";
		sqliteDatabase.execSQL(sql_initial_parameters_TERMINAL_TYPE);
		
		String sql_initial_parameters_POST_HTML_URL = "INSERT INTO TBL_SYS_PARAMETER "
				+ "( PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('POST_HTML_URL', 3, '')";
		sqliteDatabase.execSQL(sql_initial_parameters_POST_HTML_URL);
		
		String sql_initial_parameters_POST_HTML_FINGERPRINT = "INSERT INTO TBL_SYS_PARAMETER "
				+ "( PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('POST_HTML_FINGERPRINT', 3, '')";
		sqliteDatabase.execSQL(sql_initial_parameters_POST_HTML_FINGERPRINT);
		
		// Seeded as "0", but clearInstallSize later writes "" rather than restoring this value.
		String sql_initial_parameters_INSTALL_SIZE = "INSERT INTO TBL_SYS_PARAMETER "
				+ "( PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('INSTALL_SIZE', 3, '0')";
		sqliteDatabase.execSQL(sql_initial_parameters_INSTALL_SIZE);
		
		// Seeded as "0" with type 2, so getLasttimeOpenInode returns 0 until a save replaces it.
		String sql_initial_parameters_LASTTIME_OPEN_INODE = "INSERT INTO TBL_SYS_PARAMETER "
				+ "( PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('LASTTIME_OPEN_INODE', 2, '0')";
		sqliteDatabase.execSQL(sql_initial_parameters_LASTTIME_OPEN_INODE);
		
		// Seeded with type 2, while saveGestureSpan writes type 1. getGestureSpan ignores the type
		// and parses the value, so it reads 5 here.
		String sql_initial_parameters_GESTURE_SPAN = "INSERT INTO TBL_SYS_PARAMETER "
				+ "( PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('GESTURE_SPAN', 2, '5')";
		sqliteDatabase.execSQL(sql_initial_parameters_GESTURE_SPAN);
		
		// The unlock flag is text, not a number. getIfUnlockInode returns the stored string as is,
		// and "true" matches its own fallback.
		String sql_initial_parameters_ifUnlockInode = "INSERT INTO TBL_SYS_PARAMETER "
				+ "( PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('IFUNLOCKINODE', 3, 'true')";
		sqliteDatabase.execSQL(sql_initial_parameters_ifUnlockInode);
		
		// The text "false" matches the fallback that getIfNewServer returns when the row is
		// missing.
		String sql_initial_parameters_ifNewServer = "INSERT INTO TBL_SYS_PARAMETER "
				+ "( PARAMETER_NAME, VALUE_TYPE, VALUE) "
				+ "VALUES ('IFNEWSERVER', 3, 'false')";
		sqliteDatabase.execSQL(sql_initial_parameters_ifNewServer);
		
 	}
	
	/**
	 * Restores the seeded defaults. The delete and the reseed are issued between beginTransaction
	 * and endTransaction. If any seed insert throws, setTransactionSuccessful is never reached and
	 * endTransaction in the finally block rolls the work back instead of committing. Rows the seed
	 * does not create, such as the file key, server addresses and policy flags, are gone
	 * afterwards, so their getters return their own fallbacks.
	 */
	public static void clearInodeParam() {
		DBManager.getmSQLiteDatabase().beginTransaction();

		try {
			// Deleting first is required because the seed inserts fixed PARAMETER_ID values 10 to
			// 24. Those ids would collide with the existing primary keys if the old rows were
			// still there.
			DBManager.delete("TBL_SYS_PARAMETER", null, null);
			initInodeParam(DBManager.getmSQLiteDatabase());
			DBManager.getmSQLiteDatabase().setTransactionSuccessful();
		} finally {
			DBManager.getmSQLiteDatabase().endTransaction();
		}
	}

	/**
	 * Returns true only for a type-1 row whose value parses to 1. A missing row, a row of another
	 * type, or text that Integer.valueOf rejects all give false, because the exception is
	 * swallowed and isOpen keeps its initial false.
	 */
	public static boolean getRefreshPortalServer() {
		boolean isOpen = false;
		try {
			Parameter param = getParameter("AUTO_REFRESH_PORTAL_SERVER_IP");
			if (null != param) {
				if (param.getValueType() == 1) {
					if (Integer.valueOf(param.getValue()) == 1) {
						isOpen = true;
					} else {
						isOpen = false;
					}
				}
			}
		} catch (Exception e) {
		}
		return isOpen;
	}

	/**
	 * Writes "1" or "0" with type 1, the only form getRefreshPortalServer recognizes as true.
	 */
	public static boolean saveRefreshPortalServer(boolean check) {
		return saveParameter("AUTO_REFRESH_PORTAL_SERVER_IP", String.valueOf(check ? 1 : 0), 1);
	}

	/**
	 * Same rules as getRefreshPortalServer, applied to the WLAN row. For example, a type-3 row
	 * holding "1" reads false because the type check fails first.
	 */
	public static boolean getRefreshWlanServer() {
		boolean isOpen = false;
		try {
			Parameter param = getParameter("AUTO_REFRESH_WLAN_SERVER_IP");
			if (null != param) {
				if (param.getValueType() == 1) {
					if (Integer.valueOf(param.getValue()) == 1) {
						isOpen = true;
					} else {
						isOpen = false;
					}
				}
			}
		} catch (Exception e) {
		}
		return isOpen;
	}

	/**
	 * Writes "1" or "0" with type 1 so that getRefreshWlanServer's type check passes.
	 */
	public static boolean saveRefreshWlanServer(boolean check) {
		return saveParameter("AUTO_REFRESH_WLAN_SERVER_IP", String.valueOf(check ? 1 : 0), 1);
	}

	//是否要上传门户客户端版本号
	public static boolean savePortalUpLoadClientVersion(boolean value) {
		try {
			return saveParameter("IS_PORTAL_UPLOAD_CLIENT_VERSION", String.valueOf(value ? 1 : 0), 1);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: UpLoadClientVersion error");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		return false;
	}
	
	/**
	 * Unlike the refresh getters, this one skips the type check, so a row holding "1" of any type
	 * reads true. A missing row or non-numeric text reads false.
	 */
	public static boolean getPortalUpLoadClientVersion(){
		boolean value = false;
		
		try{
			Parameter param = getParameter("IS_PORTAL_UPLOAD_CLIENT_VERSION");
			if(param != null){
				if(Integer.valueOf(param.getValue()) == 1)
					value = true;
				else
					value = false;
			}
		}catch(Exception e){
			
		}
		return value;
	}
	
	//是否要上传SSLVPN客户端版本号
	public static boolean saveSslvpnUpLoadClientVersion(boolean value) {
		try {
			return saveParameter("IS_SSLVPN_UPLOAD_CLIENT_VERSION", String.valueOf(value ? 1 : 0), 1);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveUpLoadClientVersion error");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		return false;
	}

	/**
	 * No type check here either. Only text that parses to 1 gives true, and the seeded "1"
	 * therefore reads true on a fresh database.
	 */
	public static boolean getSslvpnUpLoadClientVersion() {
		boolean value = false;

		try {
			Parameter param = getParameter("IS_SSLVPN_UPLOAD_CLIENT_VERSION");
			if (param != null) {
				if (Integer.valueOf(param.getValue()) == 1)
					value = true;
				else
					value = false;
			}
		} catch (Exception e) {

		}
		return value;
	}
	
	//是否在桌面登陆界面显示手势密码说明的弹框
	public static boolean saveGestureDescriptionSign(boolean isChecked){
		return saveParameter("IS_DISPLAY_GESTURE_DESCRIPTION", String.valueOf(isChecked ? 1 : 0), 1);
	}
	
	/**
	 * Defaults to true when no row exists. For an existing row, type 1 with value 1 gives true and
	 * any other type gives false. If the type is 1 but the text does not parse, the exception is
	 * thrown inside the condition and isDisplay keeps its initial true.
	 */
	public static boolean getGestureDescriptionSign(){
		boolean isDisplay = true;
		try{
			Parameter param = getParameter("IS_DISPLAY_GESTURE_DESCRIPTION");
			if(param != null){
				//value = 1 -- 显示， value = 0 -- 不显示
				if(param.getValueType() == 1 && Integer.valueOf(param.getValue()) == 1){
					isDisplay = true;
				}else{
					isDisplay = false;
				}
			}
		}catch(Exception e){
			
		}
		return isDisplay;
	}
	//登录界面是否显示用户头像
	public static boolean saveIfShowUserImage(boolean isChecked){
		return saveParameter("USER_IMAGE", String.valueOf(isChecked ? 1 : 0), 1);
	}
	//登录界面是否显示用户头像
	public static boolean getIfShowUserImage(){
		boolean isDisplay = false;
		try{
			Parameter param = getParameter("USER_IMAGE");
			if(param != null){
				if(param.getValueType() == 1){
					if(Integer.valueOf(param.getValue()) == 1){
						isDisplay = true;
					}else{
						isDisplay = false;
					}
				}
			}
		}catch(Exception e){
			
		}
		return isDisplay;
	}
	//是否使用手势密码
	public static boolean saveGestureEnabled(boolean value){
		return saveParameter("GESTURE_ENABLED", String.valueOf(value ? 1 : 0), 1);
	}
	
	/**
	 * Gestures count as enabled until saveGestureEnabled has written a row. A type-1 row whose
	 * text does not parse also returns true, because the exception fires before either branch
	 * assigns a value.
	 */
	public static boolean isGestureEnabled(){
		boolean value = true;
		try{
			Parameter param = getParameter("GESTURE_ENABLED");
			if(param != null){
				if(param.getValueType() == 1 && Integer.valueOf(param.getValue()) == 1){
					value = true;
				}else{
					value = false;
				}
			}
		}catch(Exception e){
			
		}
		return value;
	}
	
	/**
	 * Logs the requested flag at level 4 before writing it as "1" or "0" with type 1.
	 */
	public static boolean saveFirstTimeStartiNode (boolean isfirst){
		Logger.writeLog("dbase", 4, "save isfirst:"+isfirst);
		return saveParameter("IS_FIRSTTIME_START_INODE", String.valueOf(isfirst ? 1 : 0), 1);
	}
	
	/**
	 * Starts from true, so a missing row or an unparsable type-1 value both count as a first
	 * start. Only a row that is not type 1, or a type-1 row with a value other than 1, gives
	 * false. The result is logged at level 4 before it is returned.
	 */
	public static boolean getFirstTimeStartiNodeSign(){
		boolean isFirst = true;
		try{
			Parameter param = getParameter("IS_FIRSTTIME_START_INODE"); 
			if(param != null){
				//value = 1 -- 第一次启动iNode
				if(param.getValueType() == 1 && Integer.valueOf(param.getValue()) == 1){
					isFirst = true;
				}else{
					isFirst = false;
				}
			}
		}catch(Exception e){
			
		}
		Logger.writeLog("dbase", 4, "get isfirst:"+isFirst);
		return isFirst;
	}

	//存储EMO用户ID
	public static boolean saveEmoUserId(String value) {
		return saveParameter("EmoUserId", value, 3);
	}

	/**
	 * Returns "0" when the row is missing or the lookup throws. A stored empty string comes back
	 * as "" rather than "0".
	 */
	public static String getEmoUserId() {
		String emoUserId = "0";
		try {
			Parameter param = getParameter("EmoUserId");
			if (null != param) {
				emoUserId = param.getValue();
			}
		} catch (Exception e) {

		}
		return emoUserId;
	}
	
	//存储版本更新时版本信息
	public static boolean saveMessageUpgradeVersion(String messageUpgradeVersion){
		return saveParameter("MESSAGE_UPGRADE_VERSION", messageUpgradeVersion, 3);
	}
	/**
	 * Returns "" for a missing row, for a failed query, and for the empty seed alike, so callers
	 * cannot tell these apart.
	 */
	public static String getMessageUpgradeVersion(){
		String messageUpgradeVersion = "";
		try {
			Parameter param = getParameter("MESSAGE_UPGRADE_VERSION");
			if (null != param) {
				messageUpgradeVersion = param.getValue();
			}
		} catch (Exception e) {

		}
		return messageUpgradeVersion;
	}
	
	//存储版本更新时下载链接
	public static boolean saveMessageUpgradeUrl(String messageUpgradeUrl){
		return saveParameter("MESSAGE_UPGRADE_URL", messageUpgradeUrl, 3);
	}
	/**
	 * The same empty-string fallback as getMessageUpgradeVersion, applied to the download link
	 * row.
	 */
	public static String getMessageUpgradeUrl(){
		String messageUpgradeUrl = "";
		try {
			Parameter param = getParameter("MESSAGE_UPGRADE_URL");
			if (null != param) {
				messageUpgradeUrl = param.getValue();
			}
		} catch (Exception e) {

		}
		return messageUpgradeUrl;
	}
	
	//存储版本更新时版本描述
	public static boolean saveMessageUpgradeDescription(String messageUpgradeDescription){
		return saveParameter("MESSAGE_UPGRADE_DESCRIPTION", messageUpgradeDescription, 3);
	}
	/**
	 * Returns "" when the row is missing or the query throws.
	 */
	public static String getMessageUpgradeDescription(){
		String messageUpgradeDescription = "";
		try {
			Parameter param = getParameter("MESSAGE_UPGRADE_DESCRIPTION");
			if (null != param) {
				messageUpgradeDescription = param.getValue();
			}
		} catch (Exception e) {

		}
		return messageUpgradeDescription;
	}
	
	//存储安装包大小
	public static boolean saveInstallSize(String value){
		return saveParameter("INSTALL_SIZE", value, 3);
	}
	/**
	 * Returns the raw text, for example "0" after seeding or "" after clearInstallSize.
	 */
	public static String getInstallSize(){
		String messageUpgradeVersion = "";
		try {
			Parameter param = getParameter("INSTALL_SIZE");
			if (null != param) {
				messageUpgradeVersion = param.getValue();
			}
		} catch (Exception e) {

		}
		return messageUpgradeVersion;
	}
	/**
	 * Overwrites the value with an empty string rather than deleting the row. After this call
	 * getInstallSize returns "", not the seeded "0".
	 */
	public static boolean clearInstallSize(){
		return saveParameter("INSTALL_SIZE","",3);
	}

	
	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean saveUseDynamicPwd(boolean value){
		return saveParameter("USE_DYNAMIC_PASSWORD", String.valueOf(value ? 1 : 0), 1);
	}
	/**
	 * Requires type 1 and a value that parses to 1. Everything else, including a parse failure,
	 * gives false.
	 */
	public static boolean getUseDynamicPwd(){
		boolean isUsed = false;
		try{
			Parameter param = getParameter("USE_DYNAMIC_PASSWORD");
			if(null != param){
				if(param.getValueType() == 1){
					if(Integer.valueOf(param.getValue()) == 1){
						isUsed = true;
					}else {
						isUsed = false;
					}
				}
			}
		}catch (Exception e) {
			
		}
		return isUsed;
	}
	
	/**
	 * Uses the literal "display_vertical", which has the same text as the DISPLAY_VERTICAL
	 * constant, so both refer to the same row.
	 */
	public static boolean saveDisplayVertical(boolean value){
		return saveParameter("display_vertical", String.valueOf(value ? 1 : 0), 1);
	}
	/**
	 * No row is seeded, so this returns false until saveDisplayVertical(true) runs.
	 */
	public static boolean getDisplayVertical(){
		boolean isUsed = false;
		try{
			Parameter param = getParameter("display_vertical");
			if(null != param){
				if(param.getValueType() == 1){
					if(Integer.valueOf(param.getValue()) == 1){
						isUsed = true;
					}else {
						isUsed = false;
					}
				}
			}
		}catch (Exception e) {
			
		}
		return isUsed;
	}
	
	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean saveIfSavePwd(boolean value){
		return saveParameter("SAVE_PASSWORD", String.valueOf(value ? 1 : 0), 1);
	}
	/**
	 * Defaults to true. A type-1 row with unparsable text throws inside the condition, which logs
	 * the message at level 5 and leaves true. A row of another type gives false.
	 */
	public static boolean getSavePwd(){
		boolean isSaved = true;
		try{
			Parameter param = getParameter("SAVE_PASSWORD");
			if(null != param){
				if(param.getValueType() == 1 && Integer.valueOf(param.getValue()) == 1){
					isSaved = true;
				}else {
					isSaved = false;
				}
			}
		}catch(Exception e){
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return isSaved;
	}
	
	/**
	 *存取"MSG_SERVER_PORT"端口
	 */
	public static boolean saveMessageServerPort(int port) {
		return saveParameter("MSG_SERVER_PORT", String.valueOf(port), 1);
	}

	/**
	 * Falls back to 9018, the seeded value, when the row is missing or empty. Unparsable text also
	 * leaves 9018, since the parse error is swallowed. getParameter sits outside any try, so a
	 * failing query reaches the caller. For example, "abc" returns 9018 and "7000" returns 7000.
	 */
	public static int getMessageServerPort() {
		int port = 9018;

		Parameter param = getParameter("MSG_SERVER_PORT");
		if (null != param) {
			String strValue = param.getValue();
			if (null == strValue || strValue.equals("")) {
				return port;
			}

			try {
				port = Integer.valueOf(param.getValue());
			} catch (Exception e) {

			}
		}

		return port;
	}
	
	/**
	 * The && short-circuits. If saving the IP fails, the port is not written at all. If the port
	 * save fails, the IP has already been stored, so a false result can mean a half-updated pair.
	 */
	public static boolean saveWlanServer(String serverIp, int port) {
		return saveParameter("WLAN_SERVER_IP", serverIp, 3) && saveParameter("WLAN_SERVER_PORT", String.valueOf(port), 1);
	}

	/**
	 * A RuntimeException is logged as two lines, a fixed message at level 1 and the exception
	 * message at level 5, and then reported as false.
	 */
	public static boolean saveWlanServerIp(String serverIp) {
		try {
			return saveParameter("WLAN_SERVER_IP", serverIp, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveWlanserverip error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}

		return false;
	}

	/**
	 * The port is stored exactly as given, with type 1. getWlanServerPort later reads non-numeric
	 * text as 0.
	 */
	public static boolean saveWlanServerPort(String port) {
		try {
			return saveParameter("WLAN_SERVER_PORT", port, 1);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveWlanserverport error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}

		return false;
	}

	/**
	 * Same short-circuit as saveWlanServer: a failed IP save skips the port, and a failed port
	 * save leaves the new IP in place.
	 */
	public static boolean saveEmoServer(String serverIp, int port) {
		return saveParameter("EMO_SERVER_IP", serverIp, 3) && saveParameter("EMO_SERVER_PORT", String.valueOf(port), 1);
	}
	
	/**
	 * Logs failures at levels 1 and 5 and returns false.
	 */
	public static boolean saveEmoServerIp(String serverIp) {
		try {
			return saveParameter("EMO_SERVER_IP", serverIp, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveEMOserverip error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}

		return false;
	}

	/**
	 * Stores the text as given, with type 1. getEmoServerPort reads unparsable text as 9059, not
	 * 0.
	 */
	public static boolean saveEmoServerPort(String port) {
		try {
			return saveParameter("EMO_SERVER_PORT", port, 1);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveEMOserverport error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}

		return false;
	}
	
	/**
	 * An overload that writes only the port and leaves EMO_SERVER_IP untouched.
	 */
	public static boolean saveEmoServer(int port){
		return saveParameter("EMO_SERVER_PORT", String.valueOf(port), 1);
	}

	/**
	 * Stored as decimal text with type 1. getLogLevel parses it back without a guard.
	 */
	public static boolean saveLogLevel(int newLevel) {
		return saveParameter("LOG_LEVEL", String.valueOf(newLevel), 1);
	}

	public static boolean saveLogStoreTime(int days) {
		return saveParameter("LOG_STORE_TIME", String.valueOf(days), 1);
	}

	/**
	 * Stores the enum's ordinal, not its name, so reordering AuthType constants changes what
	 * existing rows decode to.
	 */
	public static boolean saveLastAuthType(AuthType type) {
		return saveParameter("LAST_AUTH_TYPE", String.valueOf(type.ordinal()), 1);
	}

	/**
	 * Returns null only when the row is missing. The seeded row makes this "" on a fresh database.
	 * No exception is caught here.
	 */
	public static String getWlanServerIp() {
		String ip = null;

		Parameter param = getParameter("WLAN_SERVER_IP");
		if (null != param) {
			ip = param.getValue();
		}

		return ip;
	}

	/**
	 * Returns 0 for a missing row, an empty value or unparsable text. For example, the seeded ""
	 * gives 0 and "8080" gives 8080.
	 */
	public static int getWlanServerPort() {
		int port = 0;

		Parameter param = getParameter("WLAN_SERVER_PORT");
		if (null != param) {
			String strValue = param.getValue();
			if (null == strValue || strValue.equals("")) {
				return port;
			}

			try {
				port = Integer.valueOf(param.getValue());
			} catch (Exception e) {

			}
		}

		return port;
	}
	/**
	 * Returns null only when the row is missing. The seed gives "".
	 */
	public static String getEmoServerIp() {
		String ip = null;

		Parameter param = getParameter("EMO_SERVER_IP");
		if (null != param) {
			ip = param.getValue();
		}

		return ip;
	}
	
	/**
	 * The three fallbacks differ. A missing row or empty text gives 0, while text that fails to
	 * parse gives 9059, because port is set to 9059 just before the parse and keeps it when the
	 * parse throws. For example, "" returns 0, "abc" returns 9059 and "9060" returns 9060.
	 */
	public static int getEmoServerPort() {
		int port = 0;

		Parameter param = getParameter("EMO_SERVER_PORT");
		if (null != param) {
			String strValue = param.getValue();
			if (null == strValue || strValue.equals("")) {
				return port;
			}

			port = 9059;
			try {
				port = Integer.valueOf(param.getValue());
			} catch (Exception e) {

			}
		}

		return port;
	}
	
	/**
	 * The default of 2 applies only when the row is missing. The parse is not guarded, so
	 * non-numeric text throws NumberFormatException to the caller. The seed stores 5.
	 */
	public static int getLogLevel() {
		int level = 2;

		Parameter param = getParameter("LOG_LEVEL");
		if (null != param) {
			level = Integer.valueOf(param.getValue());
		}

		return level;
	}

	/**
	 * The default of 5 applies only to a missing row. As in getLogLevel, a non-numeric value
	 * throws to the caller.
	 */
	public static int getLogStoreTime() {
		int days = 5;

		Parameter param = getParameter("LOG_STORE_TIME");
		if (null != param) {
			days = Integer.valueOf(param.getValue());
		}

		return days;
	}

	/**
	 * A missing row gives NONE. A value that is not a number, or that falls outside the bounds of
	 * AuthType.values(), throws inside the try and gives SSLVPN instead. For example, a stored
	 * "99" with fewer constants than that fails the array index and returns SSLVPN.
	 */
	public static AuthType getLastAuthType() {
		AuthType type = AuthType.NONE;

		Parameter param = getParameter("LAST_AUTH_TYPE");
		if (null != param) {
			try {
				type = AuthType.values()[Integer.valueOf(param.getValue())];
			} catch (Exception e) {
				type = AuthType.SSLVPN;
			}
		}

		return type;
	}

	/**
	 * Stored as text with type 3. There is no seed row, so the first call inserts it.
	 */
	public static boolean saveConfigPolicyId(String configPolicyId) {
		return saveParameter("CONFIG_POLICYID", configPolicyId, 3);
	}

	/**
	 * Returns null, not "", when no row exists. Because nothing seeds CONFIG_POLICYID, callers see
	 * null until the first save and again after clearInodeParam.
	 */
	public static String getConfigPolicyId() {
		String policyId = null;

		Parameter param = getParameter("CONFIG_POLICYID");
		if (null != param) {
			policyId = param.getValue();
		}

		return policyId;
	}

	/**
	 * Stored as text with type 3 and not seeded.
	 */
	public static boolean saveSecurityPolicyId(String securityPolicyId) {
		return saveParameter("SECURITY_POLICYID", securityPolicyId, 3);
	}

	/**
	 * Returns null until a security policy id has been saved. Query errors are not caught here.
	 */
	public static String getSecurityPolicyId() {
		String policyId = null;

		Parameter param = getParameter("SECURITY_POLICYID");
		if (null != param) {
			policyId = param.getValue();
		}

		return policyId;
	}

	/**
	 * Stored as text with type 3 and not seeded.
	 */
	public static boolean saveMailPolicyId(String mailPolicyId) {
		return saveParameter("MAIL_POLICYID", mailPolicyId, 3);
	}

	/**
	 * The same null-when-missing rule as the other policy id getters.
	 */
	public static String getMailPolicyId() {
		String policyId = null;

		Parameter param = getParameter("MAIL_POLICYID");
		if (null != param) {
			policyId = param.getValue();
		}

		return policyId;
	}
	/**
	 * Stored with type 3 under PORTAL_TRANSFER_IP, the row the seed creates empty.
	 */
	public static boolean savePortalServerIp(String serverIp) {
		return saveParameter("PORTAL_TRANSFER_IP", serverIp, 3);
	}
	
	/**
	 * Returns null only if the row was removed. After seeding it returns "".
	 */
	public static String getPortalServerIp(){
		String serverIp = null;
		Parameter param = getParameter("PORTAL_TRANSFER_IP");
		if(null != param){
			serverIp = param.getValue();
		}
		return serverIp;
	}
	
	/**
	 * Stores the address part only. The getter adds the scheme.
	 */
	public static boolean saveApkInnserUrl(String innerUrl) {
		return saveParameter("param_apk_innerurl", innerUrl, 3);
	}

	public static String getApkInnerUrl() {
		String strInnerAddr = "";

		Parameter param = getParameter("param_apk_innerurl");
		if (null != param) {
			strInnerAddr = param.getValue();
		}

		int httpsPort = getResHttpsPort();
		int httpPort = getResHttpPort();

		if (httpsPort > 0) {
			strInnerAddr = "https://" + strInnerAddr;
		} else {
			strInnerAddr = "http://" + strInnerAddr;
		}

		return strInnerAddr;
	}

	/**
	 * Stores the address part only. getApkOutterUrl adds the scheme.
	 */
	public static boolean saveApkOutterUrl(String outterUrl) {
		return saveParameter("param_apk_outterurl", outterUrl, 3);
	}

	public static String getApkOutterUrl() {
		String strOutterAddr = "";

		Parameter param = getParameter("param_apk_outterurl");
		if (null != param) {
			strOutterAddr = param.getValue();
		}

		int httpsPort = getResHttpsPort();
		int httpPort = getResHttpPort();

		if (httpsPort > 0) {
			strOutterAddr = "https://" + strOutterAddr;
		} else {
			strOutterAddr = "http://" + strOutterAddr;
		}

		return strOutterAddr;
	}

	/**
	 * Falls back to the current time in milliseconds when the row is missing or its text is not a
	 * long. The seed writes Parameter.DEFAULT_RES_INVALID_TIME, so the fallback applies only when
	 * the row is gone or holds non-numeric text.
	 */
	public static long getResInvalidTime() {
		long resInvalidTime = new Date().getTime();

		Parameter param = getParameter("RES_INVALID_TIME");
		if (null != param) {
			try {
				resInvalidTime = Long.parseLong(param.getValue());
			} catch (Exception e) {

			}
		}

		return resInvalidTime;
	}

	/**
	 * Written as decimal text with type 2, the form that Long.parseLong in getResInvalidTime
	 * expects.
	 */
	public static boolean saveResInvalidTime(long resInvalidTime) {
		return saveParameter("RES_INVALID_TIME", resInvalidTime + "", 2);
	}
	
	/**
	 * Writes "1" or "0" with type 1. A RuntimeException is logged and saved to the dbase_error
	 * file, then reported as false.
	 */
	public static boolean saveShowConfigGuide(boolean show) {
		try {
			return saveParameter("SHOW_CONFIG_GUIDE", String.valueOf(show ? 1 : 0), 1);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveShowConfigGuide error");
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}

		return false;
	}

	/**
	 * Ignores the type and returns true only when the value parses to 1. A missing row or
	 * unparsable text gives false.
	 */
	public static boolean getShowConfigGuide() {
		boolean show = false;
		try {
			Parameter param = getParameter("SHOW_CONFIG_GUIDE");
			if (null != param) {
				if (Integer.valueOf(param.getValue()) == 1) {
					show = true;
				} else {
					show = false;
				}
			}
		} catch (Exception e) {

		}

		return show;
	}
	
	/**
	 * Stores the text as given, with type 3, replacing the seeded "radius".
	 */
	public static boolean setVpnAuthtype(String type){
		try {
			return saveParameter("VPN_AUTH_TYPE", type, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: setVpnAuthtype error");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		return false;
	}
	/**
	 * Returns "" both for a missing row and for a failed query.
	 */
	public static String getVpnAuthtype(){
		try {
			Parameter param = getParameter("VPN_AUTH_TYPE");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Stores String.valueOf(sign), the text "true" or "false", with type 3. getAutoLoginSign
	 * compares against "true" exactly, so a "1"/"0" value would read false.
	 */
	public static boolean saveAutoLoginSign(boolean sign){
		try {
			return saveParameter("LOGIN_AUTO_SIGN", String.valueOf(sign), 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveAutoLoginSign error");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		return false;
	}
	/**
	 * Case-sensitive: only the exact text "true" gives true. A missing row, "TRUE" or "1" all give
	 * false.
	 */
	public static boolean getAutoLoginSign(){
		boolean type = false;
		try {
			Parameter param = getParameter("LOGIN_AUTO_SIGN");
			if (null != param) {
				if(param.getValue().equals("true"))
					type = true;
				else
					type = false;
			}
		} catch (Exception e) {
		}
		return type;
	}

	/**
	 * Returns the raw stored text, or "" when the row is missing. An empty result therefore marks
	 * a flag that was never saved, as distinct from a saved "false".
	 */
	public static String getIfAutoLoginIsEmpty(){
		String type = "";
		try{
			Parameter param = getParameter("LOGIN_AUTO_SIGN");
			if (null != param) {
				type = param.getValue();
			}
		}catch(Exception e){
			
		}
		return type;
	}
	
	/**
	 * Stored as text with type 3. A null name becomes "".
	 */
	public static boolean saveDeviceBindUserName(String name) {
		try {
			return saveParameter("DEVICE_BIND_USER", name, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveDeviceBindUserName error");
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}
		
		return false;
	}
	
	/**
	 * Returns the stored name or "". The seed creates the row empty.
	 */
	public static String getDeviceBindUserName() {
		try {
			Parameter param = getParameter("DEVICE_BIND_USER");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {

		}

		return "";
	}
	
	/**
	 * 
	 * @param devName 设备名称
	 * @return 
	 */
	public static boolean saveDeviceName(String devName) {
		try {
			return saveParameter("PARAM_DEV_NAME", devName, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveDeviceName error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * 
	 * @return 获取设备名称
	 */
	public static String getDeviceName() {
		
		try {
			Parameter param = getParameter("PARAM_DEV_NAME");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {

		}

		return FuncUtils.getDeviceName();
	}
	
	/**
	 * 
	 * @param btMac 蓝牙Mac
	 * @return 
	 */
	public static boolean saveBluetoothMac(String btMac) {
		try {
			return saveParameter("PARAM_BLUETOOTH_MAC", btMac, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveDeviceName error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * 
	 * @return 获取蓝牙Mac
	 */
	public static String getBluetoothMac() {
		
		try {
			Parameter param = getParameter("PARAM_BLUETOOTH_MAC");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {

		}

		return "";
	}
	
	/**
	 * 保存设备状态非配置项指纹
	 * @param fingerPrint
	 * @return
	 */
	public static boolean saveDeviceStatusFinger(String fingerPrint){
		try {
			return saveParameter("DEVICE_STATUS_FINGER", fingerPrint, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveDeviceName error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * 
	 * @return 获取设备状态非配置项指纹
	 */
	public static String getDeviceStatusFinger() {
		
		try {
			Parameter param = getParameter("DEVICE_STATUS_FINGER");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {

		}

		return "";
	}
	
	/**
	 * 保存设备状态配置项指纹
	 * @param fingerPrint
	 * @return
	 */
	public static boolean saveStatusConfigFinger(String fingerPrint){
		try {
			return saveParameter("STATUS_CONFIG_FINGER", fingerPrint, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveDeviceName error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * 
	 * @return 获取设备状态配置项指纹
	 */
	public static String getStatusConfigFinger() {
		
		try {
			Parameter param = getParameter("STATUS_CONFIG_FINGER");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {

		}

		return "";
	}
	
	/**
	 * 
	 * @param isRegisted 客户端是否己注册的标记
	 * @return 操作成功或失败
	 */
	public static boolean setClientRegisted(boolean isRegisted) {
		try {
			return saveParameter("PARAM_CLIENT_REGISTED", String.valueOf(isRegisted ? 1 : 0), 1);
		} catch (Exception e) {

		}
		return false;
	}
	
	/**
	 * 获取客户端注册标记
	 * @return 客户端是否己注册
	 */
	public static boolean isClientRegisted() {
		boolean isRegisted = false;
		
		try {
			Parameter param = getParameter("PARAM_CLIENT_REGISTED");
			if (null != param) {
				if (param.getValueType() == 1) {
					if (Integer.valueOf(param.getValue()) == 1) {
						isRegisted = true;
					} else {
						isRegisted = false;
					}
				}
			}
		} catch (Exception e) {

		}
		
		return isRegisted;
	}
	
	/**
	 * 
	 * @param fileKey 文件密钥
	 * @return
	 */
	public static boolean saveFileKey(String fileKey) {
		try {
			return saveParameter("param_file_key", fileKey, 3);
		} catch (Exception e) {

		}
		return false;
	}
	
	/**
	 * 
	 * @return 文件密钥
	 */
	public static String getFileKey() {
		Parameter param = getParameter("param_file_key");

		return (null != param ? param.getValue() : "");
	}
	
	/**
	 * 
	 * @param userPin 用户的Pin码
	 * @return 
	 */
	public static boolean saveUserPin(String userPin) {
		try {
			return saveParameter("param_user_pin", userPin, 3);
		} catch (Exception e) {

		}
		
		return false;
	}
	
	/**
	 * 保存EMO用户名
	 * @param userName
	 * @return
	 */
	public static boolean saveEMOuserName(String userName){
		try{
			return saveParameter("EMO_USER_NAME", userName, 3);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1,
					"database: saveParam error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		return false;
	}
	
	/**
	 * 
	 * @return 获取EMO用户名
	 */
	public static String getEMOuserName() {
		try {
			Parameter param = getParameter("EMO_USER_NAME");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {

		}

		return "";
	}
	
	/**
	 * 保存用户所属AD域
	 * @param domain
	 * @return
	 */
	public static boolean saveADdomain(String domain){
		try{
			return saveParameter("AD_DOMAIN", domain, 3);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1,
					"database: saveParam error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		return false;
	}
	
	/**
	 * 获取用户所属AD域
	 * @return
	 */
	public static String getADdomain(){
		try {
			Parameter param = getParameter("AD_DOMAIN");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {

		}

		return "";
	}
	
	/**
	 * 保存用户AD域下的账号
	 * @param name
	 * @return
	 */
	public static boolean saveADuserName(String name){
		try{
			return saveParameter("AD_USER_NAME", name, 3);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1,
					"database: saveParam error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		return false;
	}
	
	/**
	 * 获取用户AD域下的账号
	 * @return
	 */
	public static String getADuserName(){
		try{
			Parameter param = getParameter("AD_USER_NAME");
			if (null != param) {
				return param.getValue();
			}
		}catch(Exception e){
			
		}
		
		return "";
	}
	
	/**
	 * Written as decimal text with type 2, to be parsed back with Long.parseLong.
	 */
	public static boolean saveOnlineTime(long onlineTime) {
		try {
			return saveParameter("LAST_ONLINE_DURATION", onlineTime + "", 2);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveParam error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Defaults to the current time in milliseconds, not 0, when the row is missing or its text is
	 * not a long.
	 */
	public static long getOnlineTime() {
		long onlineTime = new Date().getTime();
		
		try {
			Parameter param = getParameter("LAST_ONLINE_DURATION");
			if (null != param) {
				onlineTime = Long.parseLong(param.getValue());
			}
		} catch (Exception e) {

		}
		
		return onlineTime;
	}
	
	/**
	 * A RuntimeException is logged and saved to the dbase_error file, then reported as false.
	 */
	public static boolean saveDeviceStatus(String deviceStatus){
		try {
			return saveParameter("DEVICE_STATUS", deviceStatus, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveParam error");
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}
		
		return false;
	}
	
	/**
	 * Unlike most getters here, a failed query is logged and saved to the dbase_error file before
	 * "" is returned.
	 */
	public static String getDeviceStatus(){
		try {
			Parameter param = getParameter("DEVICE_STATUS");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "db:get device status error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		
		return "";
	}

	/**
	 * Written as decimal text with type 2.
	 */
	public static boolean saveHeartBeatInterval(long heartBeatInterval) {
		try {
			return saveParameter("HEARTBEAT_INTERVAL", heartBeatInterval + "", 2);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveParam error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Returns 0 when the row is missing or the text is not a long. The parse error is swallowed.
	 */
	public static long getHeartBeatInterval() {
		long heartBeatInterval = 0;
		
		try {
			Parameter param = getParameter("HEARTBEAT_INTERVAL");
			if (null != param) {
				heartBeatInterval = Long.parseLong(param.getValue());
			}
		} catch (Exception e) {

		}
		
		return heartBeatInterval;
	}
	
	/**
	 * Stores the bare address. getInnerAddressFull later adds the scheme and port.
	 */
	public static boolean saveInnerAddress(String innerAddress) {
		try {
			return saveParameter("INNER_ADDRESS", innerAddress, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveParam error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Returns the raw stored text, with no scheme or port, or "" when it is missing.
	 */
	public static String getInnerAddress() {
		try {
			Parameter param = getParameter("INNER_ADDRESS");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {

		}

		return "";
	}

	public static String getInnerAddressFull(){
		String strInnAddr = "";
		
		try {
			Parameter param = getParameter("INNER_ADDRESS");
			
			if (null != param) {
				strInnAddr= param.getValue();
			}
			
			int httpsPort = getResHttpsPort();
			int httpPort = getResHttpPort();

			if (httpsPort > 0) {
				strInnAddr = strInnAddr + ":" + httpsPort;
				strInnAddr = "https://" + strInnAddr;
				
				return strInnAddr;
			} else if (httpPort > 0){
				strInnAddr = strInnAddr + ":" + httpPort;
			}
		} catch (Exception e) {

		}

		return "http://" + strInnAddr;
	}
	
	/**
	 * Stored as text with type 3. Failures are logged at levels 1 and 5.
	 */
	public static boolean saveOuterAddress(String outerAddress) {
		try {
			return saveParameter("OUTER_ADDRESS", outerAddress, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveParam error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Returns the raw outer address, with no scheme or port, or "".
	 */
	public static String getOuterAddress() {
		try {
			Parameter param = getParameter("OUTER_ADDRESS");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {

		}

		return "";
	}
	
	/**
	 * Stored with type 3 and not seeded.
	 */
	public static boolean saveRegisterIP(String registerIP) {
		try {
			return saveParameter("REGISTER_IP", registerIP, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveParam error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Returns the stored text or "".
	 */
	public static String getRegisterIP() {
		try {
			Parameter param = getParameter("REGISTER_IP");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {

		}

		return "";
	}
	
	/**
	 * Stored as text with type 3. Nothing checks that it is a time.
	 */
	public static boolean saveIllegalTime(String illegalTime){
		try {
			return saveParameter("ILLEGAL_TIME", illegalTime, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveParam error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Returns the raw stored text, or "" when nothing has been saved.
	 */
	public static String getIllegalTime(){
		try {
			Parameter param = getParameter("ILLEGAL_TIME");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {

		}

		return "";
	}
	
	/**
	 * Written as decimal text with type 1.
	 */
	public static boolean saveBatteryLevel(int batteryLevel){
		try {
			return saveParameter("BATTERY_LEVEL", String.valueOf(batteryLevel), 1);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveParam error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Returns 0 when the row is missing or the text does not parse.
	 */
	public static int getBatteryLevel(){
		int batteryLevel = 0;
		
		try {
			Parameter param = getParameter("BATTERY_LEVEL");
			if (null != param) {
				batteryLevel = Integer.valueOf(param.getValue());
			}
		} catch (Exception e) {

		}

		return batteryLevel;
	}
	
	/**
	 * Stored separately from BATTERY_LEVEL, with type 1.
	 */
	public static boolean saveBatteryLevelForAlarm(int batteryLevel){
		try {
			return saveParameter("BATTERY_LEVEL_FOR_ALARM", String.valueOf(batteryLevel), 1);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveParam error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * The same rules as getBatteryLevel: 0 for a missing or unparsable value.
	 */
	public static int getBatteryLevelForAlarm(){
		int batteryLevel = 0;
		
		try {
			Parameter param = getParameter("BATTERY_LEVEL_FOR_ALARM");
			if (null != param) {
				batteryLevel = Integer.valueOf(param.getValue());
			}
		} catch (Exception e) {

		}

		return batteryLevel;
	}
	
	/**
	 * Saved with type 5, a type used only by the two coordinate savers. The value is the decimal
	 * text from String.valueOf(double).
	 */
	public static boolean saveLongitude(double longitude){
		try {
			return saveParameter("LONGITUDE", String.valueOf(longitude), 5);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveParam error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Parses the stored text with Float.valueOf and widens the result to double. A missing row or
	 * text that does not parse gives 120.
	 */
	public static double getLongitude(){
		double longitude = 120;
		
		try {
			Parameter param = getParameter("LONGITUDE");
			if (null != param) {
				longitude = Float.valueOf(param.getValue());
			}
		} catch (Exception e) {

		}

		return longitude;
	}
	
	/**
	 * Saved with type 5 as the decimal text of the double.
	 */
	public static boolean saveLatitude(double latitude){
		try {
			return saveParameter("LATITUDE", String.valueOf(latitude), 5);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveParam error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Parses the text with Float.valueOf. A missing row or unparsable text gives 45.
	 */
	public static double getLatitude(){
		double latitude = 45;
		
		try {
			Parameter param = getParameter("LATITUDE");
			if (null != param) {
				latitude = Float.valueOf(param.getValue());
			}
		} catch (Exception e) {

		}

		return latitude;
	}
	
	/**
	 * Stored with type 3. Failures are logged at levels 1 and 5 and reported as false.
	 */
	public static boolean saveActionContent(String actionContent){
		try {
			return saveParameter("ACTION_CONTENT", actionContent, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: saveParam error");
			Logger.writeLog("dbase_error", 5,
					e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Returns the stored text or "".
	 */
	public static String getActionContent(){
		try {
			Parameter param = getParameter("ACTION_CONTENT");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {

		}

		return "";
	}
	
	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean saveUseVpnCert(boolean useVpnCert) {
		try {
			return saveParameter(USE_VPN_CERT, useVpnCert?"1":"0", 1);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveParam error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Ignores the type. Only text that parses to 1 gives true, and anything else, including a
	 * missing row, gives false.
	 */
	public static boolean isUseVpnCert() {
		try {
			Parameter param = getParameter(USE_VPN_CERT);
			if (null != param) {
				int val = Integer.valueOf(param.getValue());
				if(val == 1)
					return true;
				return false;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Stored with type 3 under vpncert_current.
	 */
	public static boolean saveCurrentVpnCert(String certname) {
		try {
			return saveParameter(VPNCERT_CURRENT, certname, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveParam error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns the stored certificate name or "".
	 */
	public static String getCurrentVpnCert() {
		try {
			Parameter param = getParameter(VPNCERT_CURRENT);
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Written as decimal text with type 1.
	 */
	public static boolean saveIllegalThreshold(int number) {
		try {
			return saveParameter(ILLEGAL_THRESHOLD, String.valueOf(number), 1);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveParam error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns 0 when the row is missing or the text does not parse.
	 */
	public static int getIllegalThreshold() {
		try {
			Parameter param = getParameter(ILLEGAL_THRESHOLD);
			if (null != param) {
				return Integer.valueOf(param.getValue());
			}
		} catch (Exception e) {
		}
		return 0;
	}
	
	/**
	 * Stored under illegalCheckNumber, a key separate from CHECK_NUMBER.
	 */
	public static boolean saveIllegalNumber(int number) {
		try {
			return saveParameter(ILLEGAL_CHECK_NUMBER, String.valueOf(number), 1);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveParam error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns 0 for a missing or unparsable value.
	 */
	public static int getIllegalNumber() {
		try {
			Parameter param = getParameter(ILLEGAL_CHECK_NUMBER);
			if (null != param) {
				return Integer.valueOf(param.getValue());
			}
		} catch (Exception e) {
		}
		return 0;
	}
	
	/**
	 * Written as decimal text with type 1 under CHECK_NUMBER.
	 */
	public static boolean saveCheckNumber(int number) {
		try {
			return saveParameter(CHECK_NUMBER, String.valueOf(number), 1);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveParam error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns 0 for a missing or unparsable value.
	 */
	public static int getCheckNumber() {
		try {
			Parameter param = getParameter(CHECK_NUMBER);
			if (null != param) {
				return Integer.valueOf(param.getValue());
			}
		} catch (Exception e) {
		}
		return 0;
	}
	
	/**
	 * Stored under accessLogFlag as decimal text with type 1.
	 */
	public static boolean saveFlag(int number) {
		try {
			return saveParameter(ACCESS_LOG_FLAG, String.valueOf(number), 1);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveParam error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns 0 when nothing has been saved or the text does not parse.
	 */
	public static int getFlag() {
		try {
			Parameter param = getParameter(ACCESS_LOG_FLAG);
			if (null != param) {
				return Integer.valueOf(param.getValue());
			}
		} catch (Exception e) {
		}
		return 0;
	}
	
	
	/**
	 * Written as decimal text with type 1.
	 */
	public static boolean saveChangeableInfoFlag(int number) {
		try {
			return saveParameter(CHANGEABLE_INFO_FLAG, String.valueOf(number), 1);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveParam error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns 0 for a missing or unparsable value.
	 */
	public static int getChangeableInfoFlag() {
		try {
			Parameter param = getParameter(CHANGEABLE_INFO_FLAG);
			if (null != param) {
				return Integer.valueOf(param.getValue());
			}
		} catch (Exception e) {
		}
		return 0;
	}
	
	/**
	 * Stored as text with type 3.
	 */
	public static boolean saveDocFilePath(String filepath) {
		try {
			return saveParameter(DOC_FILE_PATH, filepath, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveParam error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	/**
	 * Returns the stored path or "".
	 */
	public static String getDocFilePath() {
		try {
			Parameter param = getParameter(DOC_FILE_PATH);
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Saved with type 1. getEmoDomain returns the text without looking at the type, so the type
	 * written here does not change what is read.
	 */
	public static boolean setEmoDomain(String domain) {
		try {
			return saveParameter(PARAM_EMO_DOMAIN, domain, 1);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveParam error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns the stored domain text or "".
	 */
	public static String getEmoDomain() {
		try {
			Parameter param = getParameter(PARAM_EMO_DOMAIN);
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Catches every exception, not just RuntimeException, and logs it before returning false.
	 */
	public static boolean saveResetPwdServer(String serverAddr) {
		try {
			return saveParameter("RESET_PASSWORD_SERVER", serverAddr, 3);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "database: saveParam error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns the stored server text or "".
	 */
	public static String getResetPwdServer() {
		try {
			Parameter param = getParameter("RESET_PASSWORD_SERVER");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/** 存储上次登录的emo服务器地址
	 * @param serverAddr
	 * @return
	 */
	public static boolean saveEmoServerIpLast(String serverAddr) {
		try {
			return saveParameter("EMO_SERVER_IP_LAST", serverAddr, 3);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "database: save emo server last login error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns "" both for the empty seed and when nothing is found.
	 */
	public static String getEmoServerIpLast() {
		try {
			Parameter param = getParameter("EMO_SERVER_IP_LAST");
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/** 存储门户相关的 domainid
	 * @param domainId
	 * @return
	 */
	public static boolean savePortalDomainId(String domainId) {
		try {
			return saveParameter(PORTAL_DOMAIN_ID, domainId, 3);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "database: save portal domainid error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns the stored id or "".
	 */
	public static String getPortalDomainId() {
		try {
			Parameter param = getParameter(PORTAL_DOMAIN_ID);
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/** 存储门户相关的 domain 描述
	 * @param des
	 * @return
	 */
	public static boolean savePortalDomainDescription(String des) {
		try {
			return saveParameter(PORTAL_DOMAIN_DESCRIPTION, des, 3);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "database: save portal domain description error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns the stored description or "".
	 */
	public static String getPortalDomainDecription() {
		try {
			Parameter param = getParameter(PORTAL_DOMAIN_DESCRIPTION);
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Stored with type 3 under param_imsi.
	 */
	public static boolean setImsi(String imsi) {
		try {
			return saveParameter(PARAM_IMSI, imsi, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveimsi error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * A failed query logs a fixed message at level 1 and returns "".
	 */
	public static String getImsi() {

		try {
			Parameter param = getParameter(PARAM_IMSI);
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"getimsi: null error");
		}
		return "";
	}
	
	/**
	 * Stored with type 3. Failures are logged at levels 1 and 5.
	 */
	public static boolean setSdcardId(String sdcardId) {
		try {
			return saveParameter(PARAM_SDCARDID, sdcardId, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveParam error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}

	/**
	 * Returns the stored id or "".
	 */
	public static String getSdcardId() {
		try {
			Parameter param = getParameter(PARAM_SDCARDID);
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {
		}
		
		return "";
	}
	
	/**
	 * Stored with type 3. Failures are logged at levels 1 and 5.
	 */
	public static boolean saveSslvpnAddr(String addr){
		try {
			return saveParameter(PARAM_SSLVPN_ADDR, addr, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: save sslvpn addr error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Logs a failed query at levels 1 and 5 and returns "".
	 */
	public static String getSslvpnAddr(){
		try{
			Parameter param = getParameter(PARAM_SSLVPN_ADDR);
			if (null != param) {
				return param.getValue();
			}
		}catch(Exception e){
			Logger.writeLog("dbase_error", 1, "database: get sslvpn addr error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return "";
	}
	
	/**
	 * Stored with type 3 and not seeded.
	 */
	public static boolean saveSslvpnDomain(String domain){
		try{
			return saveParameter(PARAM_SSLVPN_DOMAIN, domain, 3);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1, "database: save sslvpn domain error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns the stored domain or "", swallowing any error silently.
	 */
	public static String getSslvpnDomain(){
		try{
			Parameter param = getParameter(PARAM_SSLVPN_DOMAIN);
			if (null != param) {
				return param.getValue();
			}
		}catch(Exception e){
			
		}
		return "";
	}
	
	/**
	 * Stored with type 3, separate from the primary SSLVPN address.
	 */
	public static boolean setSslvpnBackupAddr(String addr){
		try {
			return saveParameter(PARAM_SSLVPN_ADDR_BACKUP, addr, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: save sslvpn backup addr error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Logs a failed query and returns "".
	 */
	public static String getSslvpnBackupAddr(){
		try{
			Parameter param = getParameter(PARAM_SSLVPN_ADDR_BACKUP);
			if (null != param) {
				return param.getValue();
			}
		}catch(Exception e){
			Logger.writeLog("dbase_error", 1, "database: get sslvpn backup addr error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return "";
	}
	
	/**
	 * Stores String.valueOf(use), the text "true" or "false", with type 3.
	 */
	public static boolean setIfCurrentVpnBackup(boolean use){
		try{
			return saveParameter(PARAM_IFCURRENT_VPN_BACKUP, String.valueOf(use), 3);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1, "database: save vpn backup cert error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Compares with equalsIgnoreCase, so "TRUE" also reads true. A missing row gives false.
	 */
	public static boolean getIfCurrentVpnBackup(){
		try{
			Parameter param = getParameter(PARAM_IFCURRENT_VPN_BACKUP);
			if(null != param){
				return param.getValue().equalsIgnoreCase("true");
			}
		}catch(Exception e){
			
		}
		
		return false;
	}
	
	/**
	 * The default is permissive. A missing row returns true, as does a type-1 row whose text fails
	 * to parse, since the exception skips both returns. An existing row of another type, or with a
	 * value other than 1, returns false. For example, a type-1 "0" gives false and a type-1 "x"
	 * gives true.
	 */
	public static boolean isUSBAllow() {
		try {
			Parameter param = getParameter(ALLOW_UsbMassStorage);
			if (null != param) {
				if (param.getValueType() == 1 && Integer.valueOf(param.getValue()) == 1) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {

		}

		return true;
	}

	/**
	 * Writes "1" or "0" with type 1, the form isUSBAllow checks for.
	 */
	public static boolean saveUSBAllow(boolean allow) {
		return saveParameter(ALLOW_UsbMassStorage, String.valueOf(allow ? 1 : 0), 1);
	}
	
	/**
	 * The same permissive rules as isUSBAllow: true unless an existing row holds something other
	 * than type 1 with value 1.
	 */
	public static boolean isUSBDebugger() {
		try {
			Parameter param = getParameter(ALLOW_USB_DEBUGGER);
			if (null != param) {
				if (param.getValueType() == 1 && Integer.valueOf(param.getValue()) == 1) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {

		}

		return true;
	}

	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean saveUSBDebugger(boolean allow) {
		return saveParameter(ALLOW_USB_DEBUGGER, String.valueOf(allow ? 1 : 0), 1);
	}
	
	/**
	 * Returns the stored text or "". It is not parsed as a flag.
	 */
	public static String getUninstallAuthApp() {
		String uninstallAuthAPP = "";
		try {
			Parameter param = getParameter(UNINSTALL_NOAUTH_APP);
			if (null != param) {
				uninstallAuthAPP = param.getValue();
			}
		} catch (Exception e) {

		}

		return uninstallAuthAPP;
	}
	
	/**
	 * Stored as text with type 3. A null value becomes "".
	 */
	public static boolean saveUninstallAuthApp(String uninstall) {
		return saveParameter(UNINSTALL_NOAUTH_APP, uninstall, 3);
	}
	
	/**
	 * Permissive like isUSBAllow. A missing row or an unparsable type-1 value returns true.
	 */
	public static boolean isScreenshotAllow() {
		try {
			Parameter param = getParameter(ALLOW_SCREENSHOT);
			if (null != param) {
				if (param.getValueType() == 1 && Integer.valueOf(param.getValue()) == 1) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {

		}

		return true;
	}

	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean saveScreenshotAllow(boolean allow) {
		return saveParameter(ALLOW_SCREENSHOT, String.valueOf(allow ? 1 : 0), 1);
	}
	
	/**
	 * Permissive: true unless an existing row is something other than type 1 with value 1.
	 */
	public static boolean isAllowDial() {
		try {
			Parameter param = getParameter(ALLOW_DIAL);
			if (null != param) {
				if (param.getValueType() == 1 && Integer.valueOf(param.getValue()) == 1) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {

		}

		return true;
	}

	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean saveDialAllow(boolean allow) {
		return saveParameter(ALLOW_DIAL, String.valueOf(allow ? 1 : 0), 1);
	}
	
	/**
	 * Writes "1" or "0" with type 1 for isAllowModityTime.
	 */
	public static boolean saveAllowModityTime(boolean allow) {
		return saveParameter(ALLOW_MODIFY_TIME, String.valueOf(allow ? 1 : 0), 1);
	}
	
	/**
	 * Writes "1" or "0" with type 1 for isAllowFactoryReset.
	 */
	public static boolean saveAllowFactoryReset(boolean allow) {
		return saveParameter(ALLOW_FACTORY_RESET, String.valueOf(allow ? 1 : 0), 1);
	}
	
	/**
	 * Writes "1" or "0" with type 1 for isAllowHotspot.
	 */
	public static boolean saveAllowHotSpot(boolean allow) {
		return saveParameter(ALLOW_HOTSPOT, String.valueOf(allow ? 1 : 0), 1);
	}
	
	/**
	 * Permissive default: true when the row is missing or a type-1 value does not parse.
	 */
	public static boolean isAllowFactoryReset() {
		try {
			Parameter param = getParameter(ALLOW_FACTORY_RESET);
			if (null != param) {
				if (param.getValueType() == 1 && Integer.valueOf(param.getValue()) == 1) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {

		}

		return true;
	}
	
	/**
	 * Same rules as isAllowFactoryReset, applied to ALLOW_HOTSPOT.
	 */
	public static boolean isAllowHotspot() {
		try {
			Parameter param = getParameter(ALLOW_HOTSPOT);
			if (null != param) {
				if (param.getValueType() == 1 && Integer.valueOf(param.getValue()) == 1) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {

		}

		return true;
	}
	
	/**
	 * Same permissive rules, applied to ALLOW_MODIFY_TIME.
	 */
	public static boolean isAllowModityTime() {
		try {
			Parameter param = getParameter(ALLOW_MODIFY_TIME);
			if (null != param) {
				if (param.getValueType() == 1 && Integer.valueOf(param.getValue()) == 1) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {

		}

		return true;
	}
	
	/**
	 * Also defaults to true, so a missing row reads as encrypted storage being on.
	 */
	public static boolean isEncryptedStorage() {
		try {
			Parameter param = getParameter(ENCRYPTED_STORAGE);
			if (null != param) {
				if (param.getValueType() == 1 && Integer.valueOf(param.getValue()) == 1) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {

		}

		return true;
	}
	
	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean saveEncryptedStorage(boolean flag) {
		return saveParameter(ENCRYPTED_STORAGE, String.valueOf(flag ? 1 : 0), 1);
	}
	
	/**
	 * Stored as "1" or "0" with type 1 under IF_USE_SXJSDK.
	 */
	public static boolean setIfUseSXFSDKFlag(boolean use){
		try{
			return saveParameter(IF_USE_SXJSDK, String.valueOf(use ? 1 : 0), 1);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1, "database: save if use sxf sdk error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * True only for a type-1 row whose value parses to 1. Every other case falls through to false.
	 */
	public static boolean getIfUseSXFSDKFlag(){
		try{
			Parameter param = getParameter(IF_USE_SXJSDK);
			if(null != param){
				if(param.getValueType() == 1){
					if(Integer.valueOf(param.getValue()) == 1)
						return true;
					else
						return false;
				}
			}
		}catch(Exception e){
			
		}
		return false;
	}
	
	/**
	 * The single write path for every setting. It updates the existing row for paramName, or
	 * inserts one when none exists, and reports whether a row was written. The value type is
	 * stored alongside the value and overwritten on every save, so the last saver decides the type
	 * a getter later checks.
	 */
	private static boolean saveParameter(String paramName, String paramValue, int paramValueType) {
		boolean isSuccess = true;
		ContentValues contentValues = new ContentValues();
		contentValues.put("PARAMETER_NAME", paramName);
		// VALUE is declared NOT NULL, so a null value is written as "". Getters therefore cannot
		// tell a saved null apart from a saved empty string.
		contentValues.put("VALUE", null == paramValue ? "" : paramValue);
		contentValues.put("VALUE_TYPE", paramValueType);
		try {
			// Because PARAMETER_NAME is not unique in the schema, this check is what prevents a
			// second row for the same name. The update then rewrites every row that carries that
			// name.
			if (isParameterExist(paramName)) {
				long count = DBManager.update("TBL_SYS_PARAMETER", contentValues, 
						"PARAMETER_NAME=?", new String[] { paramName });
				// An update that touches no rows counts as a failure, for example when the row has
				// been deleted between the check and the update.
				if (!(count > 0)) {
					isSuccess = false;
				}
			} else {
				// An id of -1 from the insert is treated as a failure. Any other id counts as
				// success.
				long id = DBManager.insert("TBL_SYS_PARAMETER", null, contentValues);
				if (!(id != -1)) {
					isSuccess = false;
				}
			}

		} catch (Exception e) {
			isSuccess = false;
			Logger.writeLog("inode", 5, 
					"save parameter err: " + e.getMessage());
		}
		
		return isSuccess;
	}

	/**
	 * Builds a Parameter from the first row whose name matches exactly, or returns null when no
	 * row matches. The name is bound as a ? argument rather than concatenated into the SQL.
	 * Nothing here catches exceptions, so a failing query reaches the caller. Getters without
	 * their own try, such as getLogLevel, getFileKey or getTerminalType, pass it on.
	 */
	private static Parameter getParameter(String paramName) {
		String strSQL = "SELECT PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE"
								  + "  FROM TBL_SYS_PARAMETER"
								  + "  WHERE PARAMETER_NAME = ?";
		Cursor cursor = DBManager.rawQuery(strSQL, new String[] { paramName });
		Parameter param = null;
		
		// moveToFirst returns false on an empty result. The columns are read by position, in the
		// SELECT order of id, name, type and value.
		if (cursor.moveToFirst()) {
			param = new Parameter(cursor.getLong(0), 
					cursor.getString(1), cursor.getInt(2), cursor.getString(3));
		}
		
		cursor.close();
		
		return param;
	}
	
	/**
	 * Runs the same lookup as getParameter but only reports whether any row exists. saveParameter
	 * uses it to choose between update and insert.
	 */
	private static boolean isParameterExist(String paramName) {
		String strSQL = "SELECT PARAMETER_ID, PARAMETER_NAME, VALUE_TYPE, VALUE"
								  + " FROM TBL_SYS_PARAMETER"
								  + "  WHERE PARAMETER_NAME = ?";
		Cursor cursor = DBManager.rawQuery(strSQL, new String[] { paramName });
		boolean blnExist = cursor.moveToFirst();
		
		cursor.close();
		
		return blnExist;
	}
		
	/**
	 * Written as decimal text with type 1.
	 */
	public static boolean saveTerminalType(int terminalType){
		return saveParameter(TERMINAL_TYPE, String.valueOf(terminalType), 1);
	}
	
	/**
	 * The parse is not guarded, so non-numeric text throws to the caller. A missing row gives 0,
	 * and the seed stores "0".
	 */
	public static int getTerminalType(){
		int terminalType = 0;
		Parameter param = getParameter(TERMINAL_TYPE);
		if (null != param) {
			terminalType =  Integer.valueOf(param.getValue());
		}
		return terminalType;
	}
	
	/**
	 * Stored with type 3 into the row the seed creates empty.
	 */
	public static boolean savePostHtmlUrl(String postHtmlUrl){
		try {
			return saveParameter(POST_HTML_URL, postHtmlUrl, 3);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1, "database: save postHtmlUrl error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns the stored URL or "".
	 */
	public static String getPostHtmlUrl(){
		try{
			Parameter param = getParameter(POST_HTML_URL);
			if(null != param){
				return param.getValue();
			}
		}catch(Exception e){
			
		}
		return "";
	}
	
	/**
	 * Stored with type 3 into the seeded empty row.
	 */
	public static boolean savePostHtmlFinger(String postHtmlFinger){
		try {
			return saveParameter(POST_HTML_FINGERPRINT, postHtmlFinger, 3);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1, "database: save postHtmlFinger error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns the stored fingerprint or "".
	 */
	public static String getPostHtmlFinger(){
		try{
			Parameter param = getParameter(POST_HTML_FINGERPRINT);
			if(null != param){
				return param.getValue();
			}
		}catch(Exception e){
			
		}
		return "";
	}

	/**
	 * Saved with type 3 even though it is a number. getResHttpPort parses it without checking the
	 * type.
	 */
	public static boolean saveResHttpPort(int httpPort){
		try{
			return saveParameter(HTTP_PORT, String.valueOf(httpPort), 3);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1, "database: save httpport error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns 0 when the row is missing or does not parse. getApkInnerUrl, getApkOutterUrl and
	 * getInnerAddressFull treat 0 as no port configured.
	 */
	public static int getResHttpPort(){
		try{
			Parameter param = getParameter(HTTP_PORT);
			if(null != param){
				return Integer.valueOf(param.getValue());
			}
		}catch(Exception e){
			
		}
		return 0;
	}
	
	/**
	 * Saved as decimal text with type 3, which getResHttpsPort parses regardless of type.
	 */
	public static boolean saveResHttpsPort(int httpsPort){
		try{
			return saveParameter(HTTPS_PORT, String.valueOf(httpsPort), 3);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1, "database: save httpsport error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	public static int getResHttpsPort(){
		try{
			Parameter param = getParameter(HTTPS_PORT);
			if(null != param){
				return Integer.valueOf(param.getValue());
			}
		}catch(Exception e){
			
		}
		return 0;
	}
	
	/**
	 * Stored as "1" or "0" with type 1, under the key text "IF_BACKUP".
	 */
	public static boolean setIfBackUp(boolean bBackUp){
		try{
			return saveParameter(IF_BACKUP_EMO, String.valueOf(bBackUp ? 1 : 0), 1);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1,
					"database:save ifbackup parameter error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		return false;
	}
	
	/**
	 * Ignores the type. Only text that parses to 1 gives true, and a missing row or a parse
	 * failure gives false.
	 */
	public static boolean getIfBackUp(){
		boolean bBackUp = false;
		try{
			Parameter param = getParameter(IF_BACKUP_EMO);
			if(null != param){
				if(Integer.valueOf(param.getValue()) == 1)
					bBackUp = true;
				else 
					bBackUp = false;
			}
		}catch(Exception e){
			
		}
		return bBackUp;
	}
	
	/**
	 * Stored with type 3. Failures are logged and saved to the dbase_error file.
	 */
	public static boolean saveBackUpInnerAddress(String addr){
		try {
			return saveParameter(INNER_ADDRESS_BACKUP, addr, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: save backup inner address error.");
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}
		return false;
	}
	
	/**
	 * Returns the stored backup inner address or "".
	 */
	public static String getBackUpInnerAddress(){
		String addr = "";
		try{
			Parameter param = getParameter(INNER_ADDRESS_BACKUP);
			if(null != param){
				addr = param.getValue();
			}
		}catch(Exception e){
			
		}
		return addr;
	}
	
	/**
	 * Stored with type 3. Failures are logged and saved to the dbase_error file.
	 */
	public static boolean saveBackUpOuterAddress(String addr){
		try {
			return saveParameter(OUTER_ADDRESS_BACKUP, addr, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,
					"database: save backup outer address error.");
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}
		return false;
	}
	
	/**
	 * Returns the stored backup outer address or "".
	 */
	public static String getBackUpOuterAddress(){
		String addr = "";
		try{
			Parameter param = getParameter(OUTER_ADDRESS_BACKUP);
			if(null != param){
				addr = param.getValue();
			}
		}catch(Exception e){
			
		}
		return addr;
	}
	
	/**
	 *存储用户头像URL
	 */
	public static boolean saveUserIconURL(String userIconURL){
		try{
			return saveParameter(USER_ICON_URL, userIconURL, 3);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1, "database: saveParam error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns the stored URL or "".
	 */
	public static String getUserIconURL(){
		try{
			Parameter param = getParameter(USER_ICON_URL);
			if(null != param){
				return param.getValue();
			}
		}catch(Exception e){
			
		}
		return "";		
	}
	
	/**
	 * 存储上传用户头像的URL
	 */
	public static boolean saveUser_Icon_Upload_URL(String user_Icon_upload_URL){
		try{
			return saveParameter(USER_ICON_UPLOAD_URL, user_Icon_upload_URL, 3);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1, "database: saveParam error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns the stored upload URL or "".
	 */
	public static String getUser_Icon_Upload_URL(){
		try{
			Parameter param = getParameter(USER_ICON_UPLOAD_URL);
			if(null != param){
				return param.getValue();
			}
		}catch(Exception e){
			
		}
		return "";		
	}
	
	/**
	 * 设置是否使用spc
	 * @param use 是否使用
	 * @return
	 */
	public static boolean isSPCUse(boolean use){
		try{
			Logger.writeLog("dbase", 5, " set spc use is:"+use);
			 return saveParameter(IF_USE_SPC, String.valueOf(use ? 1 : 0), 1);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1,
					"database: setIfSPCUse error.");
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}
		
		return false;
	}
	
	/**
	 * 获取是否使用spc标识
	 * @return true-使用 false-不使用
	 */
	public static boolean getIfUseSPC(){
		boolean isUsed = false;
		try{
			Parameter param = getParameter(IF_USE_SPC);
			if(null != param){
				if(param.getValueType() == 1){
					if(Integer.valueOf(param.getValue()) == 1){
						isUsed = true;
					}else {
						isUsed = false;
					}
				}
			}
		}catch (Exception e) {
			
		}
		return isUsed;
	}
	
	//是否加载账单
	public static boolean isLoadBills(boolean isfirst){
		try{
			 return saveParameter(IF_LOAD_BILLS, String.valueOf(isfirst ? 1 : 0), 1);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1, "database: save if load bills error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * True only for a type-1 row whose value parses to 1.
	 */
	public static boolean getIsLoadBills(){
		boolean isFirst = false;
		try{
			Parameter param = getParameter(IF_LOAD_BILLS);
			if(null != param){
				if(param.getValueType() == 1){
					if(Integer.valueOf(param.getValue()) == 1){
						isFirst = true;
					}else {
						isFirst = false;
					}
				}
			}
		}catch (Exception e) {
			
		}
		return isFirst;
	}
	
	/**
	 *读取用户是否设置启用网络选项
	 */
	public static boolean isNetBtnUseful() {
		try {
			Parameter param = getParameter(IF_NETBTN_USEFUL);
			if (null != param) {
				if (param.getValueType() == 1 && Integer.valueOf(param.getValue()) == 1) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}
		return true;
	}

	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean saveIfNetBtnUseful(boolean use) {
		return saveParameter(IF_NETBTN_USEFUL, String.valueOf(use ? 1 : 0), 1);
	}
	
	/**
	 * Defaults to false. A type-1 row with value 1 gives true. A parse failure is saved to the
	 * dbase_error file and falls through to false.
	 */
	public static boolean isNetForbidden(){
		try {
			Parameter param = getParameter(IF_NET_FORBIDDEN);
			if (null != param) {
				if (param.getValueType() == 1) {
					if (Integer.valueOf(param.getValue()) == 1) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}
		return false;
	}
	
	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean saveIfNetForbidden(boolean use){
		return saveParameter(IF_NET_FORBIDDEN, String.valueOf(use ? 1 : 0), 1);
	}
	
	/**
	 * Same rules as isNetForbidden, applied to IF_NET_MUST_ENABLE.
	 */
	public static boolean isNetMustEnable(){
		try {
			Parameter param = getParameter(IF_NET_MUST_ENABLE);
			if (null != param) {
				if (param.getValueType() == 1) {
					if (Integer.valueOf(param.getValue()) == 1) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}
		return false;
	}
	
	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean saveIfNetMustEnable(boolean mustenable){
		return saveParameter(IF_NET_MUST_ENABLE, String.valueOf(mustenable ? 1 : 0), 1);
	}
	
	/**
	 *设置是否back键退出登录 
	 */
	public static boolean saveBackPressedLogout(boolean isBackPressed){
		// Stored as "1" or "0" with type 1.
		return saveParameter(IF_BACK_PRESS, String.valueOf(isBackPressed ? 1 : 0), 1);
	}
	/**
	 * 获取是否back键退出登录的标志
	 */
	public static boolean isBackPressLogout(){
		try {
			Parameter param = getParameter(IF_BACK_PRESS);
			if (null != param) {
				if (param.getValueType() == 1) {
					if (Integer.valueOf(param.getValue()) == 1) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}
		return false;
	}
	
	//是否取消版本更新提示
	public static boolean saveIfNotifyAppUpdate(boolean notify){
		// Stored as "1" or "0" with type 1.
		return saveParameter(IF_NOTIFY_APPUPDATE, String.valueOf(notify ? 1 : 0), 1);
	}
	/**
	 * Defaults to false. Only a type-1 row whose value parses to 1 gives true.
	 */
	public static boolean ifNotifyAppUpdate(){
		try {
			Parameter param = getParameter(IF_NOTIFY_APPUPDATE);
			if (null != param) {
				if (param.getValueType() == 1) {
					if (Integer.valueOf(param.getValue()) == 1) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		return false;
	}
	
	//是否强制清除屏幕锁
	public static boolean isForceClearScreenPassword(){
		try {
			Parameter param = getParameter(IF_FORCE_CLEAR_PASSWORD);
			if (null!=param) {
				if (param.getValueType() == 1) {
					if (Integer.valueOf(param.getValue()) == 1) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}
		return false;
	}
	
	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean saveForceClearScreenPassword(boolean force){
		return saveParameter(IF_FORCE_CLEAR_PASSWORD, String.valueOf(force ? 1 : 0), 1);
	}
	//是否使用默认广告显示
	public static boolean ifUseDefaultAd(){
		try {
			Parameter param = getParameter(IF_USE_DEFAULT_ADVERTISEMENT);
			if (null!=param) {
				if (param.getValueType() == 1) {
					if (Integer.valueOf(param.getValue()) == 1) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}
		return false;
	}
	
	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean saveIfUseDefaultAd(boolean isused){
		return saveParameter(IF_USE_DEFAULT_ADVERTISEMENT, String.valueOf(isused ? 1 : 0), 1);
	}
	
	/**
	 * Requires type 3 and the text "true" in any case, which matches what saveIfForceUpgrade
	 * writes. A row of type 1 holding "1" would read false.
	 */
	public static boolean ifForceUpgrade(){
		try {
			Parameter param = getParameter(MESSAGE_UPGRADE_FORCE);
			if (null != param) {
				if (param.getValueType() == 3) {
					if (param.getValue().equalsIgnoreCase("true")) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		return false;
	}
	/**
	 * Stores String.valueOf(ifForce), the text "true" or "false", with type 3.
	 */
	public static boolean saveIfForceUpgrade(boolean ifForce){
		return saveParameter(MESSAGE_UPGRADE_FORCE, String.valueOf(ifForce), 3);
	}
	
	/**
	 * Returns 0 for a missing row, a null or empty value, or unparsable text. The inner catch
	 * handles parse errors, while the outer catch saves query errors to the dbase_error file. For
	 * example, "2" returns 2 and "x" returns 0.
	 */
	public static int getSelfUpdateState() {
		
		try {
			int state = 0;
			
			Parameter param = getParameter(UPGRADE_STATE);
			if (null == param || null == param.getValue() || param.getValue().equals("")) {
				return 0;
			}

			try {
				state = Integer.valueOf(param.getValue());
			} catch (Exception e) {
				state = 0;
			}
			
			return state;
		} catch (Exception e) {
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}

		return 0;
	}
	
	/**
	 * Written as decimal text with type 1.
	 */
	public static boolean saveSelfUpdateState(int ifUpdate) {
		return saveParameter(UPGRADE_STATE, String.valueOf(ifUpdate), 1);
	}
	
	/**
	 * Defaults to false. Only a type-1 row whose value parses to 1 gives true.
	 */
	public static boolean ifNewServer(){
		try {
			Parameter param = getParameter(IF_NEW_SERVER);
			if (null != param) {
				if (param.getValueType() == 1) {
					if (Integer.valueOf(param.getValue()) == 1) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}
		return false;
	}
	
	/**
	 * Writes "1" or "0" with type 1 under IF_NEW_SERVER, leaving the IFNEWSERVER text row
	 * untouched.
	 */
	public static boolean saveIfNewServer(boolean ifNewServer){
		return saveParameter(IF_NEW_SERVER, String.valueOf(ifNewServer ? 1 : 0), 1);
	
	}

	/**
	 * The lookup sits outside the try, so a failed query reaches the caller. Only a parse error is
	 * swallowed, and it gives false.
	 */
	public static boolean ifDeviceInfoReport() {
		Parameter param = getParameter(IF_DEVICEINFOREPORT);
		if(null != param){
			if (param.getValueType() == 1) {
				try {
					if (Integer.valueOf(param.getValue()) == 1) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
				}
			}
		}
		return false;
	}
	
	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean setIfDeviceInfoReport(boolean ifDeviceInfoReport) {
		return saveParameter(IF_DEVICEINFOREPORT, String.valueOf(ifDeviceInfoReport? 1:0), 1);
	}

	/**
	 * Stored as text with type 3.
	 */
	public static boolean saveLastTimeScenePriority(String lasttimeScenePriority){
		try {
			return saveParameter(LASTTIME_SCENE_PRIORITY, lasttimeScenePriority, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveParam error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns the stored text or "".
	 */
	public static String getLastTimeScenePriority(){
		try {
			Parameter param = getParameter(LASTTIME_SCENE_PRIORITY);
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Decodes the stored ordinal of NewLimitPolicy.AllowState. Only the ordinals of mustDisable
	 * and mustEnable are recognized. Anything else gives allow, including the ordinal of allow
	 * itself, a missing row, another type and unparsable text. Because the ordinal is stored,
	 * reordering the enum changes what existing rows mean.
	 */
	public static NewLimitPolicy.AllowState getBlueToothAllowState() {
		try {
			Parameter param = getParameter(ALLOW_BLUETOOTH);
			if (null != param) {
				if (param.getValueType() == 1) {
					int state=Integer.valueOf(param.getValue());
					if(state== NewLimitPolicy.AllowState.mustDisable.ordinal()) {
						return NewLimitPolicy.AllowState.mustDisable;
					} else if (state == NewLimitPolicy.AllowState.mustEnable.ordinal()) {
						return NewLimitPolicy.AllowState.mustEnable;
					}
				}
			}
		} catch (Exception e) {
			return NewLimitPolicy.AllowState.allow;
		}
		return NewLimitPolicy.AllowState.allow;
	}
	/**
	 * Stores the enum's ordinal as decimal text with type 1, which getBlueToothAllowState maps
	 * back.
	 */
	public static boolean saveBlueToothAllow(NewLimitPolicy.AllowState state) {
		return saveParameter(ALLOW_BLUETOOTH, String.valueOf(state.ordinal()), 1);
	}
	
	/**
	 * Same decoding as getBlueToothAllowState, applied to ALLOW_WIFI. Unrecognized or missing
	 * values give allow.
	 */
	public static NewLimitPolicy.AllowState getWifiAllowState() {
		try {
			Parameter param = getParameter(ALLOW_WIFI);
			if (null != param) {
				if (param.getValueType() == 1) {
					int state=Integer.valueOf(param.getValue());
					if(state== NewLimitPolicy.AllowState.mustEnable.ordinal()){
						return NewLimitPolicy.AllowState.mustEnable;
					} else if (state== NewLimitPolicy.AllowState.mustDisable.ordinal()) {
						return NewLimitPolicy.AllowState.mustDisable;
					}
				}
			}
		} catch (Exception e) {
			return NewLimitPolicy.AllowState.allow;
		}
		return NewLimitPolicy.AllowState.allow;
	}

	/**
	 * The key literal ends with a space and is matched exactly. saveShowImailContent and
	 * getShowImailContent must therefore keep the identical text to share one row.
	 */
	public static boolean saveShowImailContent(String value){
		return saveParameter("showiMailUnreadCount ", value, 3);
	}

	/**
	 * Returns "1" when no row exists. A failed query is logged under "error" and also returns "1".
	 */
	public static String getShowImailContent(){
		try{
			Parameter parameter = getParameter("showiMailUnreadCount ");
			if(parameter != null){
				return parameter.getValue();
			}
		}catch (Exception e){
			Logger.writeLog("error", 1, e.getMessage());
		}
			return "1";
	}

	/**
	 * False only when the limit policy says Wi-Fi must stay disabled.
	 */
	public static boolean isWifiAllow() {
		return getWifiAllowState() != NewLimitPolicy.AllowState.mustDisable;
	}

	/**
	 * Stores the enum's ordinal with type 1 for getWifiAllowState.
	 */
	public static boolean saveWifiAllow(NewLimitPolicy.AllowState state) {
		return saveParameter(ALLOW_WIFI, String.valueOf(state.ordinal()), 1);
	}
	
	/**
	 * Returns the stored text or "0" when no sync time has been saved.
	 */
	public static String getCallLogLastSyncTime(){
		try {
			Parameter param = getParameter(CALLLOG_LAST_SYNC_TIME);
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {
		}
		return "0";
	}
	/**
	 * Stored as text with type 3, without any check that it is a number.
	 */
	public static boolean saveCallLogLastSyncTime(String time) {
		try {
			return saveParameter(CALLLOG_LAST_SYNC_TIME, time, 3);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "database: save calllog last sync time error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	
	/**
	 * Returns "0" until the first save, just like the call log counterpart.
	 */
	public static String getSmsLogLastSyncTime(){
		try {
			Parameter param = getParameter(SMSLOG_LAST_SYNC_TIME);
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {
		}
		return "0";
	}
	/**
	 * Stored as text with type 3.
	 */
	public static boolean saveSmsLogLastSyncTime(String time) {
		try {
			return saveParameter(SMSLOG_LAST_SYNC_TIME, time, 3);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "database: save smslog last sync time error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Written as decimal text with type 1.
	 */
	public static boolean saveCustomThemeColorStyle(int style){
		return saveParameter(THEME_TEXTCOLOR_STYLE, String.valueOf(style), 1);
	}

	/**
	 * Returns 3 for a missing row, a null or empty value, or unparsable text. A query failure is
	 * saved to the dbase_error file and also gives 3.
	 */
	public static int getCustomThemeColorStyle(){
		try {
			int style = 3;
			
			Parameter param = getParameter(THEME_TEXTCOLOR_STYLE);
			if (null == param || null == param.getValue() || param.getValue().equals("")) {
				return 3;
			}

			try {
				style = Integer.valueOf(param.getValue());
			} catch (Exception e) {
				style = 3;
			}
			
			return style;
		} catch (Exception e) {
			CommonUtils
					.saveExceptionToFile("dbase_error", e);
		}

		return 3;
	}
	
	/**
	 * Stores the text "true" or "false" with type 3.
	 */
	public static boolean setIllegalMessageEnable(boolean bEnable){
		try {
			return saveParameter(ILLEGAL_MESSAGE_ENABLE, String.valueOf(bEnable), 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1,"database: setIllegalMessageEnable error");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		return false;
	}

	/**
	 * Case-sensitive: only the exact text "true" gives true. Any failure gives false.
	 */
	public static boolean getIllegalMessageEnable(){
		boolean type = false;
		try {
			Parameter param = getParameter(ILLEGAL_MESSAGE_ENABLE);
			if (null != param) {
				if(param.getValue().equals("true"))
					type = true;
				else
					type = false;
			}
		} catch (Exception e) {
		}
		return type;
	}

	/**
	 * Writes "1" or "0" with type 1. Any exception is logged and reported as false.
	 */
	public static boolean saveRepealUninstallApp(boolean value) {
		try {
			return saveParameter(IF_UNINSTALL_APP_REPEAL, String.valueOf(value ? 1 : 0), 1);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "database: saveRepealUninstallApp error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}

		return false;
	}

	/**
	 * Defaults to true. A type-1 row whose text does not parse saves the exception to the
	 * dbase_error file and keeps true. A row of another type gives false.
	 */
	public static boolean getRepealUninstallApp() {
		boolean repeal = true;
		
		try {
			Parameter param = getParameter(IF_UNINSTALL_APP_REPEAL);
			if (null != param) {
				if (param.getValueType() == 1 && Integer.valueOf(param.getValue()) == 1) {
					repeal = true;
				} else {
					repeal = false;
				}
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		return repeal;
	}
	
	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean setIfReconnectWhileForceOffline(boolean bValue) {
		try {
			return saveParameter(IF_RECONNECT_WHILE_FORCE_OFFLINE, bValue?"1":"0", 1);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: setIfReconnectWhileForceOffline error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Only the exact text "0" returns false. A missing row, "1", any other text or a failed query
	 * all return true.
	 */
	public static boolean ifReconnectWhileForceOffline() {
		try {
			Parameter param = getParameter(IF_RECONNECT_WHILE_FORCE_OFFLINE);
			if (null != param && "0".equals(param.getValue())) {
				return false;
			}
		} catch (Exception e) {
		}
		
		return true;
	}
	
	/**
	 * The lookup is not inside the try, so only parse errors are caught, and they are saved to the
	 * "error" file. The seed stores "0", and a missing row also gives 0.
	 */
	public static long getLasttimeOpenInode() {
		long lasttimeOpenInode = 0;

		Parameter param = getParameter(LASTTIME_OPEN_INODE);
		if (null != param) {
			try {
				lasttimeOpenInode = Long.parseLong(param.getValue());
			} catch (Exception e) {
				CommonUtils.saveExceptionToFile("error", e);
			}
		}
		return lasttimeOpenInode;
	}

	/**
	 * Written as decimal text with type 2.
	 */
	public static boolean saveLasttimeOpenInode(long lasttimeOpenInode) {
		return saveParameter(LASTTIME_OPEN_INODE, lasttimeOpenInode + "", 2);
	}	
	
	
	/**
	 * Returns 0 only when the row is missing or the text does not parse. The seed makes it 5, and
	 * a query failure propagates to the caller.
	 */
	public static int getGestureSpan() {
		int gestureSpan = 0;

		Parameter param = getParameter(GESTURE_SPAN);
		if (null != param) {
			try {
				gestureSpan = Integer.valueOf(param.getValue());
			} catch (Exception e) {
				CommonUtils.saveExceptionToFile("error", e);
			}
		}
		return gestureSpan;
	}

	/**
	 * Written with type 1, while the seed used type 2. The getter reads either.
	 */
	public static boolean saveGestureSpan(int gestureSpan) {
		return saveParameter(GESTURE_SPAN, gestureSpan + "", 1);
	}
	
	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean setCheckSDBind(boolean type){
		try{
			return saveParameter(CHECK_BIND_SD, type?"1":"0", 1);
		}catch(RuntimeException e){
			Logger.writeLog("dbase_error", 1, "database: saveParam error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Compares the text with "1" exactly and ignores the type. A missing row gives false.
	 */
	public static boolean getCheckSDBind(){
		boolean type = false;
		try{
			Parameter param = getParameter(CHECK_BIND_SD);
			if(null != param){
				if(param.getValue().equals("1"))
					type = true;
				else
					type = false;
			}
		}catch(Exception e){
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		
		return type;
	}

	/**
	 * Stored as text with type 3.
	 */
	public static boolean saveEmoTcpAddress(String addr) {
		return saveParameter(PARAM_EMO_TCP_ADDR, addr, 3);
	}
	/**
	 * Returns null when the row is missing. Query errors propagate.
	 */
	public static String getEmoTcpAddress() {
		String ip = null;

		Parameter param = getParameter(PARAM_EMO_TCP_ADDR);
		if (null != param) {
			ip = param.getValue();
		}

		return ip;
	}
	
	/**
	 * Written as decimal text with type 1.
	 */
	public static boolean saveEmoTcpPort(int port) {
		return saveParameter(PARAM_EMO_TCP_PORT, String.valueOf(port), 1);
	}
	/**
	 * Mirrors getEmoServerPort with a different fallback. A missing row or empty text gives 0, and
	 * unparsable text gives 9058 because port is set to 9058 before the parse. For example, "x"
	 * returns 9058.
	 */
	public static int getEmoTcpPort() {
		int port = 0;

		Parameter param = getParameter(PARAM_EMO_TCP_PORT);
		if (null != param) {
			String strValue = param.getValue();
			if (null == strValue || strValue.equals("")) {
				return port;
			}

			port = 9058;
			try {
				port = Integer.valueOf(param.getValue());
			} catch (Exception e) {

			}
		}

		return port;
	}
	
	/**
	 * Returns the stored text rather than a boolean, defaulting to "true" when the row is missing.
	 * Callers must compare the string themselves.
	 */
	public static String getIfUnlockInode() {
		String unLockInode="true";
		
		Parameter param = getParameter(IFUNLOCKINODE);
		if (null != param) {
			try {
				unLockInode = String.valueOf(param.getValue());
			} catch (Exception e) {
				Logger.writeLog("error", 4, e.getMessage());
			}
		}
		
		return unLockInode;
	}

	/**
	 * Stored as text with type 3. The + "" turns a null argument into the text "null".
	 */
	public static boolean saveIfUnlockInode(String ifUnlockInode) {
		return saveParameter(IFUNLOCKINODE, ifUnlockInode + "", 3);
	}
	
	/**
	 * Returns the stored text of IFNEWSERVER, or "false" when the row is missing.
	 */
	public static String getIfNewServer() {
		String ifNewServer="false";
		
		Parameter param = getParameter(IFNEWSERVER);
		if (null != param) {
			try {
				ifNewServer = String.valueOf(param.getValue());
			} catch (Exception e) {
				Logger.writeLog("error", 4, e.getMessage());
			}
		}
		
		return ifNewServer;
	}

	/**
	 * Stored as text with type 3. A null argument becomes the text "null".
	 */
	public static boolean saveIfNewServer(String ifNewServer) {
		return saveParameter(IFNEWSERVER, ifNewServer + "", 3);
	}
	
	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean saveNetwork(boolean currentNetWork){
		return saveParameter(CURRENT_NETWORK, String.valueOf(currentNetWork ? 1 : 0), 1);
	}
	
	/**
	 * Defaults to true and ignores the type. A parse failure is logged at level 4 and keeps true.
	 */
	public static boolean getNetWork(){
		boolean netWork = true;
		Parameter param = getParameter(CURRENT_NETWORK);
		if (null != param) {
			try {
				if (Integer.valueOf(param.getValue()) == 1) 
					netWork = true;
				else
					netWork = false;
			} catch (Exception e) {
				Logger.writeLog("error", 4, e.getMessage());
			}
		}
		return netWork;
	}
	
	/**
	 * Stores the text "true" or "false" with type 3.
	 */
	public static boolean saveAuthInBack(boolean auth){
		return saveParameter(IF_VPNAUTH_BACK, String.valueOf(auth), 3);
	}
	
	/**
	 * Compares ignoring case. A missing row gives false, and query errors propagate.
	 */
	public static boolean getAuthInBck(){
		boolean ifHas = false;
		Parameter param = getParameter(IF_VPNAUTH_BACK);
		if (null != param) {
			try {
				ifHas = param.getValue().equalsIgnoreCase("true");
			} catch (Exception e) {
				CommonUtils.saveExceptionToFile("dbase_error", e);
			}
		}
		return ifHas;
	}
	
	/**
	 * String.valueOf receives an Integer, so a null argument is stored as the text "null", which
	 * getCtpassLappRandom then fails to parse and reads as -1.
	 */
	public static boolean saveCtpassLappRandom(Integer random) {
		return saveParameter(CTPASS_APPLICATION_SIGNED_RANDOM, String.valueOf(random), 1);
	}
	
	/**
	 * Returns -1 for a missing row, unparsable text or any value of 0 or below. For example, "0"
	 * becomes -1 and "42" stays 42.
	 */
	public static Integer getCtpassLappRandom() {
		int random = -1;
		Parameter param = getParameter(CTPASS_APPLICATION_SIGNED_RANDOM);
		if (null != param) {
			try {
				random = Integer.valueOf(param.getValue());
			} catch (Exception e) {
				CommonUtils.saveExceptionToFile("error", e);
			}
		}
		if(random <= 0){
			random = -1;
		}
		return random;
	}
	
	/**
	 * String.valueOf on a String argument turns null into the text "null" rather than the "" other
	 * savers store.
	 */
	public static boolean saveCtpassLappSignedData(String signedData) {
		return saveParameter(CTPASS_APPLICATION_SIGNED_DATA, String.valueOf(signedData), 3);
	}
	
	/**
	 * Returns the stored text, or "" when the row is missing.
	 */
	public static String getCtpassLappSignedData() {
		String data =  "";
		Parameter param = getParameter(CTPASS_APPLICATION_SIGNED_DATA);
		if (null != param) {
			try {
				data = String.valueOf(param.getValue());
			} catch (Exception e) {
				Logger.writeLog("error", 4, e.getMessage());
			}
		}
		return data;
	}
	
	/**
	 * Stored with type 3. Failures are logged at levels 1 and 5.
	 */
	public static boolean saveDeviceMac(String deviceMac) {
		try {
			return saveParameter(PARAM_DEVICE_MAC, deviceMac, 3);
		} catch (RuntimeException e) {
			Logger.writeLog("dbase_error", 1, "database: saveDeviceName error");
			Logger.writeLog("dbase_error", 5, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns the stored MAC or "".
	 */
	public static String getDeviceMac() {
		try {
			Parameter param = getParameter(PARAM_DEVICE_MAC);
			if (null != param) {
				return param.getValue();
			}
		} catch (Exception e) {

		}
		return "";
	}
	
	/**
	 * Returns "" when no id has been saved. Query errors propagate.
	 */
	public static String getDeviceId() {
		String deviceId = "";
		Parameter param = getParameter(DEVICE_ID);
		if(null != param){
			try {
				deviceId = String.valueOf(param.getValue());
			} catch (Exception e) {
				CommonUtils.saveExceptionToFile("dbase_error", e);
			}
		}
		return deviceId;
	}
	
	/**
	 * Stored as text with type 3.
	 */
	public static boolean saveDeviceId(String deviceId) {
		return saveParameter(DEVICE_ID, deviceId, 3);
	}
	
	/**
	 * Returns the stored URL or "".
	 */
	public static String getLogUploadUrl() {
		String url =  "";
		Parameter param = getParameter(CLIENT_LOGUPLOAD_URL);
		if (null != param) {
			try {
				url = String.valueOf(param.getValue());
			} catch (Exception e) {
				CommonUtils.saveExceptionToFile("dbase_error", e);
			}
		}
		return url;
	}
	public static boolean saveLogUploadUrl(String url) {
		return saveParameter(CLIENT_LOGUPLOAD_URL, url, 3);
	}
	
	/**
	 * Stores the text "true" or "false" with type 3.
	 */
	public static boolean saveCurrenWifiGettingState(boolean isgetting){
		return saveParameter(CURRENTWIFI_GETTING_STATE, String.valueOf(isgetting), 3);
	}
	
	/**
	 * Defaults to true when no row exists and compares ignoring case. The result is logged under
	 * "wlan" at level 5.
	 */
	public static boolean getIfGetCurrentWifi(){
		boolean ifGet = true;
		Parameter param = getParameter(CURRENTWIFI_GETTING_STATE);
		if(null != param){
			try {
				ifGet = param.getValue().equalsIgnoreCase("true");
			} catch (Exception e) {
				CommonUtils.saveExceptionToFile("dbase_error", e);
			}
		}
		Logger.writeLog("wlan", 5, "[getifCurrentwifi]if get:"+ ifGet );
		return ifGet;
	}
	
	/**
	 * Returns 0 for a missing row, an empty value or unparsable text.
	 */
	public static int getIfChangePassword(){
		int ifchange=0;
		Parameter param=getParameter(PARAM_CHANGE_PASSWORD);
		if(null!=param){
			String strValue = param.getValue();
			if (null == strValue || strValue.equals("")) {
				return ifchange;
			}

			try {
				ifchange = Integer.valueOf(param.getValue());
			} catch (Exception e) {

			}
		}
		return ifchange;
	}
	/**
	 * Written as decimal text with type 1.
	 */
	public static boolean saveChangePasswordPolicy(int ifchange){
		return saveParameter(PARAM_CHANGE_PASSWORD, String.valueOf(ifchange), 1);
	}
	
	/**
	 * True only for a type-1 row with value 1.
	 */
	public static boolean ifThemeChanged() {
		try {
			Parameter param = getParameter(IF_CHANGE_THEME);
			if (null != param) {
				if (param.getValueType() == 1) {
					if (Integer.valueOf(param.getValue()) == 1) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		return false;
	}
	
	/**
	 * Writes "1" or "0" with type 1.
	 */
	public static boolean setIfThemeChanged(boolean changed) {
		return saveParameter(IF_CHANGE_THEME, String.valueOf(changed ? 1 : 0), 1);
	}
	
	/**
	* 存储心跳失败次数
	*@param heartbeatFailedCnt 心跳失败次数
	*@return 是否成功
	*/
	public static boolean setHeartbeatFailedCnt(int heartbeatFailedCnt){
		return saveParameter(EMO_HEARTBEAT_FAILED_CNT, String.valueOf(heartbeatFailedCnt), 1);
	}
	
	/**
	*获取心跳失败次数
	*@return 心跳失败次数
	*/
	public static int getHeartbeatFailedCnt(){
		int heartbeatFailedCnt=0;
		try{
			Parameter param=getParameter(EMO_HEARTBEAT_FAILED_CNT);
			if(null==param) {
				return heartbeatFailedCnt;
			}
			
			String strValue=param.getValue();
			if(null==strValue) {
				return heartbeatFailedCnt;
			}
			
			if(strValue.equals("")) {
				return heartbeatFailedCnt;
			}
			
			try {
				heartbeatFailedCnt=Integer.valueOf(param.getValue());
			} catch (Exception e) {
				
			}
		}catch(Exception e){
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		
		return heartbeatFailedCnt;
	}
	
	/**
	* 存储设备下线时间
	*@param time   设备下线时间
	*@return 是否成功
	*/
	public static boolean setDeviceOfflineTime(long time){
		return saveParameter(DEVICE_OFFLINETIME, String.valueOf(time), 2);
	}
	
	/**
	* 获取设备下线时间
	*@return 设备下线时间
	*/
	public static long getDeviceOfflineTime(){
		long time=0;
		try{
			Parameter param=getParameter(DEVICE_OFFLINETIME);
			if(null==param) {
				return time;
			}
			
			String strValue=param.getValue();
			if(null==strValue) {
				return time;
			}
			
			if(strValue.equals("")) {
				return time;
			}
			
			try {
				time=Long.valueOf(param.getValue());
			} catch (Exception e) {
				
			}
		}catch(Exception e){
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		
		return time;
	}
	
	/**
	* 存储是否心跳下线强制注销标记
	*@param force 是否注销

	*@return 是否成功
	*/
	public static boolean setIfForceRepeal(boolean force){
		return saveParameter(EMO_REPEAL_FORCE, String.valueOf(force), 3);
	}
	
	/**
	* 获取是否心跳下线强制注销标记
	*@return 是否注销
	*/
	public static boolean getIfForceRepeal(){
		boolean force=false;
		try{
			Parameter param=getParameter(EMO_REPEAL_FORCE);
			if(null==param) {
				return force;
			}
			
			String strValue=param.getValue();
			if(null==strValue) {
				return force;
			}
			
			if(strValue.equals("")) {
				return force;
			}
			
			try {
				force=strValue.equalsIgnoreCase("true");
			} catch (Exception e) {
				
			}
		}catch(Exception e){
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		
		return force;
	}
	
	/** 
	 * 存储心跳下线次数
	 * @param cnt   下线次数
	 * @return   是否成功
	 */
	public static boolean setReHeartbeatOfflineCnt(int cnt){
		return saveParameter(EMO_HEARTBEAT_OFFLINE_CNT, String.valueOf(cnt), 1);
	}
	/** 
	 * 获取心跳下线次数
	 * @return   下线次数
	 */
	public static int getReHeartbeatOfflineCount(){
		int cnt=0;
		try{
			Parameter param=getParameter(EMO_HEARTBEAT_OFFLINE_CNT);
			if(null!=param){
				String strValue = param.getValue();
				if (null == strValue || strValue.equals("")) {
					return cnt;
				}

				try {
					cnt = Integer.valueOf(strValue);
				} catch (Exception e) {
					CommonUtils.saveExceptionToFile("dbase_error", e);
				}
			}
		}catch(Exception e){
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		return cnt;
	}
	
	//获取用户名密码的错误次数
	public static int getPwdErrCnt(){
		int cnt=0;
		try{
			Parameter param=getParameter(EMO_USERPWD_ERR_CNT);
			if(null!=param){
				String strValue = param.getValue();
				if (null == strValue || strValue.equals("")) {
					return cnt;
				}

				try {
					cnt = Integer.valueOf(strValue);
				} catch (Exception e) {
					CommonUtils.saveExceptionToFile("dbase_error", e);
				}
			}
		}catch(Exception e){
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		return cnt;
	}
	
	//存储用户名密码的错误次数
	public static boolean setPwdErrCnt(int cnt){
		return saveParameter(EMO_USERPWD_ERR_CNT, String.valueOf(cnt), 1);
	}
	
	//获取用户名密码的最后一次错误时间
	public static String getPwdErrDate(){
		String date="";
		try{
			Parameter param=getParameter(EMO_USERPWD_ERR_DATE);
			if(null!=param){
				date=param.getValue();
			}
		}catch(Exception e){
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		return date;
	}
	
	//存储用户名密码的最后一次错误时间
	public static boolean setPwdErrDate(String date){
		return saveParameter(EMO_USERPWD_ERR_DATE, date, 3);
	}
	
	
}

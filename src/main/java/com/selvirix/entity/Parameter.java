/*
 * Defines a stored parameter record along with a large set of constants; the record holds an id, a
 * name, a type code and a value kept as a String whatever its type. Most constants are name
 * strings, and many are followed by a DEFAULT_ constant whose Java type (String, int or long)
 * shows the form the value takes. The record has only one constructor and plain accessors, and
 * nothing checks the type code against the value.
 */
package com.selvirix.entity;

import java.util.Date;

public class Parameter {

	private long id;

	/**
	 * Codes for valueType. Since value is always a String, the code tells how to read it; for
	 * example, a Parameter with valueType LONG_TYPE (2) and value "9018" holds the long 9018.
	 */
	public static final int INTEGER_TYPE = 1;

	public static final int LONG_TYPE = 2;

	public static final int STRING_TYPE = 3;

	public static final int DATE_TYPE = 4;

	public static final int FLOAT_TYPE = 5;

	/**
	 * 用户口令
	 */
	public static final String GLOBAL_PASSWORD = "GLOBAL_PASSWORD";

	public static final String GLOBAL_USER_NAME = "GLOBAL_USER_NAME";

	public static final String WLAN_SERVER_IP = "WLAN_SERVER_IP";

	public static final String WLAN_SERVER_PORT = "WLAN_SERVER_PORT";

	public static final String DEFAULT_WLAN_SERVER_IP = "";

	public static final String DEFAULT_WLAN_SERVER_PORT = "";

	public static final String DEFAULT_PORTAL_SERVER_IP = "";

	public static final String DEFAULT_PORTAL_DOMAIN = "";

	public static final String EMO_SERVER_IP = "EMO_SERVER_IP";
	public static final String EMO_SERVER_IP_LAST="EMO_SERVER_IP_LAST";
	public static final String EMO_SERVER_PORT = "EMO_SERVER_PORT";
	/**
	 * The default port is the string "0", whereas DEFAULT_MSG_SERVER_PORT is the int 9018, so each
	 * default must be used in the type it is declared with.
	 */
	public static final String DEFAULT_EMO_SERVER_PORT = "0";

	/**
	 * IFNEWSERVER and IF_NEW_SERVER are different strings, so a value stored under one name is not
	 * found under the other; the default beside them is the string "false", not a boolean.
	 */
	public static final String IFNEWSERVER = "IFNEWSERVER";
	public static final String IF_NEW_SERVER = "IF_NEW_SERVER";
	public static final String DEFAULT_IF_NEW_SERVER = "false";
	
	/**
	 * 全局标志,是否保存密码
	 */
	public static final String SAVE_PASSWORD = "SAVE_PASSWORD";
	/**
	 * Declared as the int 1 rather than a boolean.
	 */
	public static final int DEFAULT_SAVE_PASSWORD = 1;
	
	/* Login Type */
	public static final String LAST_AUTH_TYPE = "LAST_AUTH_TYPE";

	public static final String RESET_PASSWORD_SERVER = "RESET_PASSWORD_SERVER";

	// VPN后台返回选择证书接入
	public static final String PARAM_VPNBACKUP_USE_CERT = "PARAM_VPNBACKUP_USE_CERT";
	public static final String PARAM_VPNBACKUP_CERT_CURRENT = "PARAM_VPNBACKUP_CERT_CURRENT";
	public static final String PARAM_IFCURRENT_VPN_BACKUP = "PARAM_IFCURRENT_VPN_BACKUP";

	/* SSLVPN */
	public static final String PARAM_SSLVPN_ADDR = "PARAM_SSLVPN_ADDR";
	public static final String PARAM_SSLVPN_DOMAIN = "PARAM_SSLVPN_DOMAIN";
	public static final String PARAM_SSLVPN_ADDR_BACKUP = "PARAM_SSLVPN_ADDR_BACKUP";
	public static final String PARAM_SSLVPN_DOMAIN_BACKUP = "PARAM_SSLVPN_DOMAIN_BACKUP";
	public static final String DEFAULT_SSLVPN_DOMAIN = "";

	public static final String VPN_AUTH_TYPE = "VPN_AUTH_TYPE";
	public static final String DEFAULT_VPN_AUTH_TYPE = "radius";

	/* 帐户信息 */
	public static final String PARAM_EMO_USER_ID = "EmoUserId";

	// set-cookie 校验指纹
	public static final String POST_HTML_FINGERPRINT = "POST_HTML_FINGERPRINT";
	public static final String POST_HTML_FINGERPRINT_UNKNOWN = "";

	// portal登陆POST提交的URL
	public static final String POST_HTML_URL = "POST_HTML_URL";
	public static final String POST_HTML_URL_UNKNOWN = "";

	/**
	 * Holds the value "true" rather than a name; the name string with a similar identifier is
	 * IFUNLOCKINODE.
	 */
	public static final String UNLOCKINODE = "true";

	public static final String CONFIG_POLICYID = "CONFIG_POLICYID";

	public static final String SECURITY_POLICYID = "SECURITY_POLICYID";

	public static final String MAIL_POLICYID = "MAIL_POLICYID";

	public static final String DEVICE_BIND_STATE = "DEVICE_BIND_STATE";
	public static final String DEVICE_BIND_USER = "DEVICE_BIND_USER";
	/**
	 * The default 2 is the same number as DEVICE_BIND_STATE_UNENROL, while DEVICE_BIND_STATE_ENROL
	 * is 1.
	 */
	public static final int DEFAULT_DEVICE_BIND_STATE = 2;
	public static final String DEFAULT_DEVICE_BIND_USER = "";
	public static final String UPGRADE_STATE = "UPGRADE_STATE";
	public static final int DEVICE_BIND_STATE_ENROL = 1;
	public static final int DEVICE_BIND_STATE_UNENROL = 2;

	/**
	 * Terminal kind codes are 0 for unknown, 1 for phone and 2 for pad; TERMINAL_TYPE is the
	 * matching name string.
	 */
	public static final int TERMINAL_TYPE_UNKNOWN = 0;
	public static final int TERMINAL_TYPE_PHONE = 1;
	public static final int TERMINAL_TYPE_PAD = 2;
	public static final String TERMINAL_TYPE = "TERMINAL_TYPE";

	public static final String IF_AUTH_USER = "IF_AUTH_USER";
	public static final int DEFAULT_IF_AUTH_USER = 1;
	public static final String IF_NOTIFY_APPUPDATE = "IF_NOTIFY_APPUPDATE";
	public static final String IF_USE_DEFAULT_ADVERTISEMENT = "IF_USE_DEFAULT_ADVERTISEMENT";
	public static final String LOGIN_AUTO_SIGN = "LOGIN_AUTO_SIGN";

	public static final String IF_HANDLE_SECURE_DESKTOP = "IF_HANDLE_SECURE_DESKTOP";
	public static final String IF_USE_SPC = "IF_USE_SPC";
	public static final String IF_LOAD_BILLS = "IF_LOAD_BILLS";

	public static final String THEME_TEXTCOLOR_STYLE = "THEME_TEXTCOLOR_STYLE";

	public static final String INSTALL_SIZE = "INSTALL_SIZE";
	public static final String DEFAULT_INSTALL_SIZE = "0";
	public static final String LASTTIME_OPEN_INODE = "LASTTIME_OPEN_INODE";
	/**
	 * A long zero, the default placed beside LASTTIME_OPEN_INODE.
	 */
	public static final long LASTTIME = 0L;
	public static final String IF_FORCE_CLEAR_PASSWORD = "IF_FORCE_CLEAR_PASSWORD";

	public static final String IF_BACK_PRESS = "IF_BACK_PRESS";

	// 新登陆界面标识符
	public static final String IS_FIRSTTIME_START_INODE = "IS_FIRSTTIME_START_INODE";
	public static final String IS_DISPLAY_GESTURE_DESCRIPTION = "IS_DISPLAY_GESTURE_DESCRIPTION";
	public static final String SHOW_CONFIG_GUIDE = "SHOW_CONFIG_GUIDE";
	public static final int DEFAULT_IS_DISPLAY_GESTURE_DESCRIPTION = 1;
	public static final int DEFAULT_IS_FIRSTTIME_START = 1;
	public static final int DEFAULT_SHOW_CONFIG_GUIDE = 1;
	public static final String USER_IMAGE = "USER_IMAGE";
	public static final int DEFAULT_USER_IMAGE = 0;
	// 设备信息上报标识
	public static final String IF_DEVICEINFOREPORT = "IF_DEVICEINFOREPORT";
	
	// 是否使用网络按钮可用
	public static final String IF_NETBTN_USEFUL = "IF_NETBTN_USEFUL";

	public static final String IF_VPNAUTH_BACK = "IF_VPNAUTH_BACK";

	/**
	 * The string ends with a space and uses mixed case, so only this constant, not a retyped
	 * literal, gives the exact name.
	 */
	public static final String SHOW_IMAIL_CONTENT = "showiMailUnreadCount ";

	public static final String IFUNLOCKINODE = "IFUNLOCKINODE";

	public static final String USE_DYNAMIC_PASSWORD = "USE_DYNAMIC_PASSWORD";

	public static final int DEFAULT_USE_DYNAMIC_PASSWORD = 0;

	public static final String LOG_STORE_TIME = "LOG_STORE_TIME";

	public static final int DEFAULT_LOG_STORE_TIME = 5;

	public static final String LOG_LEVEL = "LOG_LEVEL";

	public static final int DEFAULT_LOG_LEVEL = 2;

	public static final String MSG_SERVER_PORT = "MSG_SERVER_PORT";

	public static final int DEFAULT_MSG_SERVER_PORT = 9018;

	/* emo服务器地址 */
	public static final String DEFAULT_EMO_SERVER_IP = "";

	public static final String DEFAULT_EMO_SERVERIP_LAST = "";

	/*
	 * 自动刷新服务器IP设置
	 */
	public static final int DEFAULT_AUTO_REFRESH_SERVER_IP = 1;

	public static final String AUTO_REFRESH_PORTAL_SERVER_IP = "AUTO_REFRESH_PORTAL_SERVER_IP";

	public static final String AUTO_REFRESH_WLAN_SERVER_IP = "AUTO_REFRESH_WLAN_SERVER_IP";
	/*
	 * 保存的用户名 、密码
	 */
	public static final String DEFAULT_GLOBAL_USER_NAME = "";

	public static final String DEFAULT_GLOBAL_PWD = "";

	public static final String ALLOW_WIFI = "ALLOW_WIFI";

	public static final String ALLOW_BLUETOOTH = "ALLOW_BLUETOOTH";

	public static final String LAST_EXTENAL_SDCARD_MOUNT = "LAST_EXTENAL_SDCARD_MOUNT";

	/*
	 * sim卡唯一标识
	 */
	public static final String PARAM_IMSI = "param_imsi";
	/*
	 * 外置SD卡唯一标识
	 */
	public static final String PARAM_SDCARDID = "param_sdcardid";
	/*
	 * 是否允许不授权时访问应用
	 */
	public static final String IF_UNINSTALL_APP_REPEAL = "IF_UNINSTALL_APP_REPEAL";

	public static final String ILLEGAL_MESSAGE_ENABLE = "ILLEGAL_MESSAGE_ENABLE";
	public static final String LASTTIME_SCENE_PRIORITY = "LASTTIME_SCENE_PRIORITY";
	/* 升级消息 */
	public static final String MESSAGE_UPGRADE_DESCRIPTION = "MESSAGE_UPGRADE_DESCRIPTION";
	public static final String MESSAGE_UPGRADE_FORCE = "MESSAGE_UPGRADE_FORCE";
	public static final String MESSAGE_UPGRADE_URL = "MESSAGE_UPGRADE_URL";
	public static final String MESSAGE_UPGRADE_VERSION = "MESSAGE_UPGRADE_VERSION";
	public static final String DEFAULT_MESSAGE_UPGRADE_DESCRIPTION = "";
	public static final String DEFAULT_MESSAGE_UPGRADE_URL = "";
	public static final String DEFAULT_MESSAGE_UPGRADE_VERSION = "";
	/**
	 * Evaluated once when the class is initialized, so it holds the epoch milliseconds of that
	 * moment, not of each later use; two reads minutes apart return the same number.
	 */
	public static final long DEFAULT_RES_INVALID_TIME = (new Date()).getTime();
	public static final String RES_INVALID_TIME = "RES_INVALID_TIME";
	// 短信、通话记录同步时间
	public static final String SMSLOG_LAST_SYNC_TIME = "SMSLOG_LAST_SYNC_TIME";
	public static final String CALLLOG_LAST_SYNC_TIME = "CALLLOG_LAST_SYNC_TIME";
	public static final String CURRENT_NETWORK = "CURRENT_NETWORK";
	// 判断是否使用手势密码
	public static final String GESTURE_ENABLED = "GESTURE_ENABLED";
	// 是否强制打开网络
	public static final String IF_NET_MUST_ENABLE = "IF_NET_MUST_ENABLE";
	// 是否禁止打开网络
	public static final String IF_NET_FORBIDDEN = "IF_NET_FORBIDDEN";
	public static final String GESTURE_SPAN = "GESTURE_SPAN";
	/**
	 * The int 5 sits next to GESTURE_SPAN as its value counterpart, though the name carries no
	 * DEFAULT_ prefix.
	 */
	public static final int SPAN = 5;
	public static final String PORTAL_DOMAIN_DESCRIPTION = "PORTAL_DOMAIN_DESCRIPTION";
	public static final String PORTAL_DOMAIN_ID = "PORTAL_DOMAIN_ID";
	// 记录转发的IP
	public static final String PORTAL_TRANSFER_IP = "PORTAL_TRANSFER_IP";

	// 上传客户端版本信息
	public static final String IS_UPLOAD_CLIENT_VERSION = "IS_UPLOAD_CLIENT_VERSION";
	public static final String IS_PORTAL_UPLOAD_CLIENT_VERSION = "IS_PORTAL_UPLOAD_CLIENT_VERSION";
	public static final String IS_SSLVPN_UPLOAD_CLIENT_VERSION = "IS_SSLVPN_UPLOAD_CLIENT_VERSION";
	public static final String PORTAL_UPLOAD_VERSION = "PORTAL_UPLOAD_VERSION";
	public static final String VPN_UPLOAD_VERSION = "VPN_UPLOAD_VERSION";
	public static final int DEFAULT_PORTAL_UPLOAD_VERSION = 1;
	public static final int DEFAULT_VPN_UPLOAD_VERSION = 1;
	
	/**
	 * Each *_FINGER name is followed by a DEFAULT_ partner with the same stem, all empty strings.
	 */
	public static final String MDM_POLICY_FINGER = "MDM_POLICY_FINGER";
	public static final String DEFAULT_MDM_POLICY_FINGER = "";
	public static final String SDK_PROFILE_FINGER = "SDK_PROFILE_FINGER";
	public static final String DEFAULT_SDK_PROFILE_FINGER = "";
	public static final String DEVICE_STATUS_FINGER = "DEVICE_STATUS_FINGER";
	public static final String DEFAULT_DEVICE_STATUS_FINGER = "";
	public static final String STATUS_CONFIG_FINGER = "STATUS_CONFIG_FINGER";
	public static final String DEFAULT_STATUS_CONFIG_FINGER = "";
	public static final String WATERMARK_FINGER = "WATERMARK_FINGER";
	public static final String DEFAULT_WATERMARK_FINGER = "";
	
	/*
	 * 临时记录ctpass登录认证成功后返回的签名数据
	 */
	public static final String CTPASS_CERT_LOGIN_SINGNED_DATA = "SIGNED_DATA";
	public static final String CTPASS_CERT_LOGIN_LAPP_RANDOM = "TO_BE_SIGNED_RANDOM";

	private String name;

	/**
	 * An int type code; the *_TYPE constants above give codes 1 to 5, but nothing here rejects
	 * other numbers.
	 */
	private int valueType;

	private String value;

	/**
	 * This is the only constructor, so Java supplies no no-arg constructor and every Parameter
	 * needs all four values up front; none of them are checked.
	 */
	public Parameter(long id, String name, int valueType, String value) {
		this.id = id;
		this.name = name;
		this.valueType = valueType;
		this.value = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}

/*
 * Holds the string keys, broadcast action names, request codes and numeric states that the rest of
 * the app shares. Senders and receivers of intent extras, broadcasts, activity results and
 * configuration items agree on a value by reading it from here. No logic runs in it; the only work
 * happens once at class load: a few sums and products, one parsed Uri and one empty HashMap. Most
 * fields are static final, but several are plain static fields, and tabIndexHash is a shared
 * mutable map, so those can change at run time for every reader of the class.
 */
package com.selvirix.common;

import android.net.Uri;

import java.util.HashMap;

/**
 * It has only static members and the implicit public no-argument constructor, so an instance
 * carries no state beyond what the static fields already give.
 */
public class CommonConstant {

	/**
	 * These strings are compared by exact, case-sensitive text, so "sslvpn" would not match
	 * SSL_VPN_KEY.
	 */
	public static final String PORTAL_KEY = "Portal";
	public static final String WLAN_KEY = "WLAN";
	public static final String SSL_VPN_KEY = "SSLVPN";
	public static final String EMO_KEY = "EMO";
	/**
	 * Unlike the EXTRA_ keys below, the two alias names carry no package prefix, so code that
	 * builds a component name from them has to supply the package part.
	 */
	public static final String ALIAS_ENTER_WORKSPACE = "activity.enterworkspace.AliasForUnlock";
	public static final String ALIAS_EXIT_WORKSPACE = "activity.exitworkspace.AliasForExit";
	/**
	 * The package-style prefix keeps these extra keys apart from extras with plain names that
	 * other code may put into the same Intent or Bundle.
	 */
	public static final String EXTRA_PASSWORD = "com.selvirix.activity.auth.passwordactivity.password";
	public static final String EXTRA_PWDTITLE = "com.selvirix.activity.auth.passwordactivity.title";
	public static final String EXTRA_DOMAINTITLE = "com.selvirix.activity.auth.title";

	public static final String EXTRA_BUNDLE = "com.selvirix.activity.auth.bundle";
	public static final String IMAIL__FORGET_GES_PWD = "com.imail.forget_gesture_password";

	public static final String KEY_AUTHTYPE = "com.selvirix.activity.auth.authtype";
	public static final String KEY_LOGOUT = "com.selvirix.activity.logout";
	/**
	 * This key and the next are bare words, not prefixed like the keys around them, so they share
	 * a namespace with any other extra that uses the same word.
	 */
	public static final String KEY_MODIFYPWD_FORCE = "isForceShow";
	public static final String KEY_MODIFYPWD_FROMSECURITYPAGE = "MODIFYPWD_FROMSECURITYPAGE";
	public static final String KEY_V7 = "com.selvirix.activity.auth.sslvpn.v7";

	public static final String KEY_VLD_CODE = "com.selvirix.activity.auth.sslvpn.vldcode";

	public static final String KEY_DYNAMIC_PWD = "com.selvirix.activity.auth.sslvpn.dynamicpwd";
	public static final String KEY_IF_AUTHPAGE = "KEY_IF_AUTHPAGE";

	/**
	 * Each of these keys is spelled exactly as its constant name, except USER_NAME, whose value
	 * has no underscore.
	 */
	public static final String AUTHTYPE = "AUTHTYPE";
	public static final String DOMAIN_ID = "DOMAIN_ID";
	public static final String DOMAIN_NAME = "DOMAIN_NAME";
	public static final String EDITTYPE = "EDITTYPE";
	public static final String NAME = "NAME";
	public static final String ICON = "ICON";
	public static final String USER_NAME = "USERNAME";

	/**
	 * LOGOUT_RESULT_FAILED_INFO here and ILLEAGAL_REASON further down both hold "reason", so one
	 * Bundle cannot carry the two under separate entries.
	 */
	public static final String AUTH_RESULT_TYPE = "authType";
	public static final String AUTH_RESULT_SUCCESS = "authSuccess";
	public static final String AUTH_RESULT_FAILED_INFO = "failedHint";
	public static final String LOGOUT_RESULT_FAILED_INFO = "reason";
	public static final String LOGOUT_RESULT_SUCCESS = "logoutSuccess";
	public static final String AUTH_RESULT_ERROR_CODE = "errorCode";
	/**
	 * This login-result action has the "com.intent.inode" prefix while the logout action below
	 * uses "com.selvirix". Senders and receivers must match these strings exactly, so keep both as
	 * they are.
	 */
	public static final String VPN_LOGIN_RESULT_ACTION = "com.intent.inode.broadcast.action.AUTH_RESULT";
	public static final String VPN_LOGOUT_RESULT_ACTION = "com.selvirix.broadcast.action.LOGOUT_RESULT";

	public static final String RECEIVER_ACTION_SAFECHECK_RESULT = "com.selvirix.broadcast.action.SAFECHECK_RESULT";
	/**
	 * These are the platform's screen-off and screen-on actions, which the system delivers only to
	 * receivers registered at run time, not to receivers declared in the manifest.
	 */
	public static final String RECEIVER_ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
	public static final String RECEIVER_ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON";
	public static final String SAFECHECK_IF_SAFE = "safe";
	public static final String AUTH_RESULT_METHOD = "authMethod";
	public static final String ILLEAGAL_REASON = "reason";

	/**
	 * This is the same prefix used by the EXTRA_ keys and by the com.selvirix broadcast actions.
	 */
	public static final String INODE = "com.selvirix";
	/**
	 * The value is a constant true, so any branch guarded by it always runs.
	 */
	public static final boolean IS_INODE_LOG = true;
	/**
	 * Actions in this group use the com.intent.inode prefix; a receiver's filter must list the
	 * full string exactly as written.
	 */
	public static final String HIDE_ALL_ENTER_AND_EXIT_ACTION = "com.intent.inode.action.HIDE_ALL_ENTER_AND_EXIT_ACTION";
	/** 注销或刚刚安装 */
	public static final int INODE_STATES_REPEAL_OR_JUST_INSTALLED = 1;
	/** 安装后在线并登陆上 */
	public static final int INODE_STATES_ONLINE = 2;
	/** 安装后不在线 */
	public static final int INODE_STATES_NOT_ONLINE = 3;
	public static final String GET_INODE_APPLICATONID = "com.intent.inode.action.GET_INODE_APPLICATONID";

	public static final String NO_UPDATE_NOTIFY = "com.intent.inode.action.NO_UPDATE_NOTIFY";
	public static final String UPDATE_NOTIFY = "com.intent.inode.action.UPDATE_NOTIFY";
	public static final String UPDATE_NOTIFICATION = "com.intent.inode.action.UPDATE_NOTIFICATION";
	public static final String UPDATE_PROGRESS_ING = "com.intent.inode.action.UPDATE_PROGRESS_ING";

	public static final String KEY_IFSSLVPN_BACKUP = "KEY_IFSSLVPN_BACKUP";

	public static final int AUTH_LOGIN_SUCCEED = 0;
	/**
	 * The value is derived as 0 + 1 = 1, so changing AUTH_LOGIN_SUCCEED shifts both constants and
	 * keeps them one apart.
	 */
	public static final int AUTH_LOGOUT_SUCCEED = AUTH_LOGIN_SUCCEED + 1;

	/**
	 * This is parsed once when the class loads. Uri.parse does not validate its input, so the
	 * custom scheme and the "StartupActivity" authority are kept exactly as written.
	 */
	public static final Uri HIDE_APP_ICON_URI = Uri.parse("com.selvirix.launcher.entry://StartupActivity");

	/**
	 * Request codes come back unchanged in onActivityResult, which tells results apart by them.
	 * The values here are not in numeric order, so read each one by its name.
	 */
	public static final int REQUEST_EMO_DOMAIN = 5;
	public static final int REQUEST_SMS_VLD = 4;
	public static final int REQUEST_EMO_PWD = 3;
	public static final int REQUEST_AD_PWD = 2;
	public static final int REQUEST_START_IPVPN = 1;
	public static final int REQUEST_EMO_DEVICETYPE = 20;
	public static final int REQUEST_EMOGATE = 32;

	/**
	 * The VPN request codes run 6 to 10 together with the certificate codes below, then skip to 34
	 * for REQUEST_VPNSMS.
	 */
	public static final int REQUEST_VPNDOMAIN = 6;
	public static final int REQUEST_VPNVLD = 7;
	public static final int REQUEST_VPNGATE = 8;
	public static final int REQUEST_VPNSMS = 34;

	public static final int REQUEST_VPNCERT = 9;
	public static final int REQUEST_VPNCERT_PWD = 10;
	public static final int REQUEST_PORTALDOMAIN = 11;
	public static final int REQUEST_MDMADPWD = 12;
	public static final int REQUEST_WLAN_INSTALL_CERT = 13;
	// 申请修改系统设置权限
	public static final int REQUEST_CODE_ASK_WRITE_SETTINGS = 34;

	/**
	 * Only 1 and 2 are defined, so a switch over these two kinds needs a default branch for any
	 * other value.
	 */
	public static final int TFCARD_MESSAGE = 1;
	public static final int TFCARD_BYTEARRAY = 2;

	/**
	 * These are upper-case keys, each spelled like its own constant name.
	 */
	public static final String SERVER_IP = "SERVER_IP";
	public static final String SERVER_PORT = "SERVER_PORT";
	public static final String SERVER_TYPE = "SERVER_TYPE";

	/**
	 * 表示不启用闹钟
	 */
	public static final int NO_ALARM = 0;
	/**
	 * 表示启用闹钟
	 */
	public static final int ALARM = 1;
	public static final String UPDATE_DOWNSIZE = "PACKAGE_UPDATE_DOWNSIZE";

	/**
	 * 用户注销
	 */
	public static final int REQUEST_USER_UNREGISTER = 17;
	/**
	 * Logout is 18, one above the unregister code 17 declared just before it.
	 */
	public static final int REQUEST_USER_LOGOUT = 18;
	public static final int REQUEST_DOC_PWD = 19;
	/**
	 * 版本更新
	 */
	public static final int REQUEST_UPDATE_VERSION = 22;
	/**
	 * These are declared out of numeric order: install is 24, and progress on the next line is 23.
	 */
	public static final int REQUEST_UPDATE_INSTALL = 24;
	public static final int REQUEST_UPDATE_PROGRESS = 23;
	public static final int REQUEST_APP_DELETEALL = 25;
	// 设置中打开照片
	public static final int REQUEST_SETTING_PHOTO = 26;
	// 设置中打开相机
	public static final int REQUEST_SETTING_CAMERA = 27;
	// 设置中图片裁剪
	public static final int REQUEST_SETTING_ZOOM = 28;

	/*** 修改主题 */
	public static final int REQUEST_CHANGE_THEME = 29;
	public static final int REQUEST_THEME_SELECTIMG = 30;

	/** 短信认证已经完成 */
	public static final int SMS_VLD_FINISH = 2;
	/** 短信计时器已经开始 */
	public static final int SMS_VLD_TIMERING = 1;

	/**
	 * The tokens include the hash and both braces, so a template must contain exactly
	 * "#{username}" or "#{password}" for these to match.
	 */
	public static final String REMOTE_LOGINPARAM_USERNAME = "#{username}";
	public static final String REMOTE_LOGINPARAM_PWD = "#{password}";
	public static final String MESSAGE_PORT = "MESSAGE_PORT";

	/**
	 * Numeric order does not follow download progress: downloading is 3, while downloaded is 2.
	 * Code should compare by name and not by "greater than".
	 */
	public static final int STATE_SELFUPGRADE_NONE = 0;
	public static final int STATE_SELFUPGRADE_UNDOWNED = 1;
	public static final int STATE_SELFUPGRADE_DOWNED = 2;
	public static final int STATE_SELFUPGRADE_DOWNING = 3;

	/**
	 * sslvpn登录未知异常
	 */
	public static final int SSLVPN_EXCEPTION = -1;
	/**
	 * sslvpn连接Gateway
	 */
	public static final int SSLVPN_CONNECT = 1;
	/**
	 * sslvpn登录
	 */
	public static final int SSLVPN_LOGIN = 2;
	/**
	 * sslvpn短信验证码获取
	 */
	public static final int SSLVPN_SMSVLD_GET = 3;
	/**
	 * sslvpn登出
	 */
	public static final int SSLVPN_LOGOUT = 4;
	/**
	 * sslvpn短信验证码登录
	 */
	public static final int SSLVPN_SMSVLD_LOGIN = 5;

	// app名字 包名
	public static final int APP_PACKAGE = 1;
	public static final int APP_NAME = 2;
	/**
	 * With APP_PACKAGE and APP_NAME this forms the set 1, 2, 3; the values overlap other groups,
	 * so they only mean something alongside these names.
	 */
	public static final int UNINSTALL_APP = 3;
	// 密码修改结果返回
	public static final int MESSAGE_PWDRESET_SUC = 1;
	public static final int MESSAGE_PWDRESET_FIALED = 2;

	/** 离线报警 轮询间隔 */
	public static String RECEIVER_ACTION_EMOOFFLINE_TIME = "RECEIVER_ACTION_EMOOFFLINE_TIME";
	/**
	 * This field is not final, so 3001 can be reassigned at run time. A PendingIntent made with
	 * one request code is matched or cancelled only by a later call that uses the same code.
	 */
	public static int REQUEST_CODE_EMOOFFLINE = 3001;

	/** 设备策略是否生效 */
	public static String LAUNCHER_PARAMETER_LAUNCHERIFHASPOLICY = "LauncherIfHasPolicy";

	/**
	 * These launcher parameter keys are plain static fields without final, so any code can
	 * reassign them while the process runs.
	 */
	public static String LAUNCHER_PARAMETER_IFLOCKLOGIN = "IfLockLogin";
	/**
	 * The "package:suffix" form is the name Android gives a private process declared as
	 * ":launcher" in the com.selvirix package.
	 */
	public static String LAUNCHER_PROCESS_NAME = "com.selvirix:launcher";
	public static String LAUNCHER_PARAMETER_WORKSPACETYPE = "WorkspaceType";

	/** 是否是首次使用轻应用 */
	public static String LAUNCHER_PARAMETER_IFFIRSTUSELAUNCHER = "IfFirstUseLauncher";
	/** 客户端是否配置轻应用 */
	public static String LAUNCHER_PARAMETER_IFCONFIGUSELAUNCHER = "ifConfigUseLauncher";
	/** 轻应用是否使用默认策略 */
	public static String LAUNCHER_PARAMETER_IFUSELAUNCHERDEFAULTPOLICY = "ifUseLauncherDefaultPolicy";
	/** 是否需要执行默认策略 */
	public static String LAUNCHER_PARAMETER_IFNEEDTOEXCUTEDEFAULTPOLICY = "ifNeedToExcuteDefaultPolicy";
	/** 是否能够刷新 */
	public static String LAUNCHER_PARAMETER_IFCANREFRESH = "ifCanRefresh";
	/** 默认系统桌面 */
	public static String LAUNCHER_PARAMETER_DEFAULTSYSLAUNCHER = "defaultSysLauncher";
	/** 是否强制使用默认桌面 */
	public static String LAUNCHER_PARAMETER_IF_FORCE_USE = "IfForceUse";
	/** 禁止修改apn */
	public static String LAUNCHER_PARAMETER_IF_FORBID_MODIFY_APN = "ifForbidModifyApn";

	/**
	 * This action uses a com.android.inode prefix, unlike the com.intent.inode and com.selvirix
	 * actions elsewhere, and must match its receivers' filters exactly.
	 */
	public static String LAUNCHER_BAR_TEXT_CHANGE_ACTION = "com.android.inode.action.LAUNCHER_BAR_TEXT_CHANGE_ACTION";

	/** 手势密码完成广播 */
	public static String RECEIVER_ACTION_GESTURE_FINISH = "com.selvirix.receiver.action.gesture.finish";

	/**
	 * This action string is final, unlike the non-final action fields around it.
	 */
	public static final String REFRESH_MSG_COUNT_ACTION = "com.selvirix.mainactivity.REFRESHMSG";

	/**
	 * Priority 1 is the default and 0 means none, so a zero check means "no priority".
	 */
	public static final int DEFAULT_SCENEPRIORITY = 1;
	public static final int NO_SCENEPRIORITY = 0;

	/**
	 * A value of 0 means neither in nor out of the workspace; 1 and 2 are the two real states.
	 */
	public static final int WORKSPACE_TYPE_IN_WORKSPACE = 1;
	public static final int WORKSPACE_TYPE_OUT_WORKSPACE = 2;
	public static final int WORKSPACE_TYPE_NONE = 0;

	/** WLAN连接的SSID */
	public static final String SSID = "SSID";
	/**
	 * This is not final. Zero is also fully transparent black in Android's ARGB int colors, so a
	 * real transparent color reads the same as this marker.
	 */
	public static int COLOR_INVALID = 0;

	/**
	 * DEFAULT_RETRY_CNT and INT_ZERO can be reassigned, unlike UPLOAD_TIMES, which stays 3.
	 */
	public static int DEFAULT_RETRY_CNT = 1;
	public static final int UPLOAD_TIMES = 3;
	public static int INT_ZERO = 0;

	/** 无网络 */
	public static final int TYPE_NET_WORK_DISABLED = 0;
	/** WI-FI网络 */
	public static final int TYPE_WIFI = 1;
	/** 移动网络 */
	public static final int TYPE_NET = 2;
	/** 未知网络 */
	public static final int TYPE_OTHER = 3;
	/** 位置信息和电量都上报 */
	public static final int TYPE_REPORT_INFO_AND_BATTERY = 4;
	/** 全部上报 */
	public static final int TYPE_REPORT_ALL = 1;
	/** 只上报电量信息 */
	public static final int TYPE_REPORT_BATTERY = 2;
	/** 只上报位置信息 */
	public static final int TYPE_REPORT_LOCATION = 3;
	/**
	 * If read as milliseconds like the TIME_ values further down, 3000 is three seconds and
	 * DELAY_TIME is one and a half seconds. This field is not final, but DELAY_TIME is.
	 */
	public static int MIN_CLICK_DELAY_TIME = 3000;
	public static final int DELAY_TIME = 1500;

	/**
	 * Both "no policy" markers are -1, so a lookup result equal to -1 means no policy was found.
	 */
	public static final int NO_SECURITY_POLICY_ID = -1;
	public static final int NO_APPLICATION_POLICY_ID = -1;
	/**
	 * Zero here marks an absent pattern.
	 */
	public static final int PATTERN_NOT_EXIST = 0;

	/**
	 * The illegal result is 5, not 1, so compare against the constant rather than a literal.
	 */
	public static final int POLICY_CHECK_NO_ILLEGAL = 0;
	public static final int POLICY_CHECK_ILLEGAL = 5;

	/**
	 * These are home-screen package names, matched by exact string against a resolved package
	 * name; a package spelled differently on a device is not recognized.
	 */
	public static final String MIUI_HOME_LAUNCHER = "com.miui.home";
	public static final String SANXING_LAUNCHER = "com.sec.android.app.launcher";
	public static final String LENOVE_LAUNCHER = "com.lenove.launcher";
	public static final String HUAWEI_LAUNCHER = "com.huawei.android.launcher";
	public static final String FLYME_LAUNCHER = "com.meizu.flyme.launcher";
	public static final String HTC_LAUNCHER = "com.htc.launcher";
	public static final String ONEPLUS_LAUNCHER = "com.oneplus.hydrogen.launcher";
	public static final String OPPO_LAUNCHER = "com.oppo.launcher";
	public static final String ANDROID_LAUNCHER1 = "com.android.launcher1";
	public static final String ANDROID_LAUNCHER2 = "com.android.launcher2";
	public static final String ANDROID_LAUNCHER3 = "com.android.launcher3";
	public static final String MOTOROLA_LAUNCHER = "com.motorola.motolauncher";
	/**
	 * Although listed among package names, both values are intent categories: the standard
	 * LAUNCHER and INFO categories.
	 */
	public static final String LAUNCHER = "android.intent.category.LAUNCHER";
	public static final String LAUNCHER2 = "android.intent.category.INFO";
	public static final String HUAWEI_PHONE_MANAGER = "com.huawei.systemmanager";
	public static final String SMARTISANOS_LAUNCHER = "com.smartisanos.launcher";
	public static final String VIVO_LAUNCHER = "com.bbk.launcher2";
	public static final String YULONG_LAUNCHER = "com.yulong.android.launcher3";
	/**
	 * These are the stock platform packages for messaging, settings, camera, contacts, dialer and
	 * system UI.
	 */
	public static final String SMS = "com.android.mms";
	public static final String SETTING = "com.android.settings";
	public static final String CAMERA = "com.android.camera";
	public static final String CONTACTS = "com.android.contacts";
	public static final String DIALER = "com.android.dialer";
	public static final String SYSTEMUI = "com.android.systemui";

	/**
	 * This is not final, so its table index can be reassigned at run time.
	 */
	public static int TABLE_FAVORITES = 0;

	public static final int REQUEST_ADD_APPCLASS = 21;
	public static final int REQUEST_DIALOG_DIS = 33;
	/**
	 * Several small codes here reuse values from earlier groups, for example 3 and 1. Each is only
	 * distinct within its own group.
	 */
	public static final int SET_FINGERPRINT = 3;
	public static final int LAPP_LOGIN_TICKET = 1;
	public static final int LAPP_LOGIN_PASSWORD_DES = 2;
	public static final int LAPP_LOGIN_POST = 3;
	public static final int MSG_REQUEST_APPLIST = 1;
	/**
	 * Show is 8 and hide is 9, two distinct values that mark the two progress actions.
	 */
	public static final int MSG_SHOW_PROGRESS = 8;
	public static final int MSG_HIDE_PROGRESS = 9;

	/**
	 * These action strings are not final, so the filter and the sender see the same text only
	 * while nothing has reassigned them.
	 */
	public static String GRIDEVIEW_LONGPRESSED_ACTION = "com.selvirix.application.gridviewLongPressed";
	public static String AFTERADSAVETODATABASE_ACTION = "com.selvirix.application.afterAdSaveToDatabase";

	/**
	 * Workspace is 1 and app is 2; no zero value is defined here.
	 */
	public static final int ENTER_INTO_WORKSPACE = 1;
	public static final int ENTER_INTO_APP = 2;

	public static int TAB_FIRST = 1;
	public static int TAB_SECOND = 2;
	public static int TAB_THIRD = 3;
	public static int TAB_FOURTH = 4;
	/**
	 * This map is created empty at class load and shared by every caller. HashMap is not
	 * synchronized, so writes from several threads need outside locking. A get on a missing key
	 * returns null, which throws NullPointerException if unboxed to int.
	 */
	public static HashMap<String, Integer> tabIndexHash = new HashMap<String, Integer>();

	/**
	 * 1000 * 15 gives 15000, so a reader treating it as milliseconds waits fifteen seconds.
	 */
	public static int TIME_FIFTEEN_SECONDS = 1000 * 15;

	public static int TIME_THIRTY_SECONDS = 1000 * 30;

	/**
	 * 1000 * 120 gives 120000, which is two minutes in milliseconds; like the two fields above, it
	 * is not final.
	 */
	public static int TIME_TWO_MINUTES = 1000 * 120;

	/*
	 * 定义配置文件表关键字
	 */

	/*
	 * VPN地址
	 */
	public static final String ITEM_VPN_ADDR = "vpn_addr";

	/*
	 * WLAN端口
	 */
	public static final String ITEM_WLAN_PORT = "wlan_port";

	/*
	 * WLAN地址
	 */
	public static final String ITEM_WLAN_ADDR = "wlan_addr";
	/**
	 * These are configuration item keys in lower-case snake case; the stored keys must match them
	 * exactly.
	 */
	public static final String ITEM_PORTAL_ADDR = "portal_addr";
	public static final String ITEM_PORTAL_SERTYPE = "portal_sertype";
	public static final String ITEM_PORTAL_AUTHNOSENSE = "portal_nosense";
	public static final String ITEM_EMO_ADDR = "emo_addr";
	/*
	 * VPN域
	 */
	public static final String ITEM_VPN_DOMAIN = "vpn_domain";

	/*
	 * 关于页面版权
	 */
	public static final String ITEM_ABOUT_COPYRIGHT_CN = "copyright_cn";
	public static final String ITEM_ABOUT_COPYRIGHT_EN = "copyright_en";
	public static final String ITEM_ABOUT_MODIFY_PWD = "about_modify_pwd";
	public static final String ITEM_ABOUT_MODIFY_PWD_ADDR = "about_modify_addr";

	/**
	 * 登录页面是否使用自定义的faq添加
	 */
	public static final String ITEM_FAQ_CUSTOM = "faq_custom";
	/**
	 * "color_mainpgbar" shortens "page" to "pg", unlike the other colour keys, so spell it exactly
	 * when looking it up.
	 */
	public static final String ITEM_FAQ_PATH = "faq_path";
	public static final String ITEM_BG_MAINPAGE = "bg_mainpage";
	public static final String ITEM_BG_LOGIN = "bg_login";
	public static final String ITEM_BG_LOGINICON = "icon_login";
	public static final String ITEM_COLOR_MAINPAGE_APPTXT = "color_mainpageapptxt";
	public static final String ITEM_COLOR_LOGIN_TXT = "color_logintxt";
	public static final String ITEM_COLOR_LOGIN_TBTXT = "color_logintabletxt";
	public static final String ITEM_COLOR_LOGINBTN_TXT = "color_loginbtntxt";
	public static final String ITEM_COLOR_LOGINBTN_BG = "color_loginbtnbg";
	public static final String ITEM_COLOR_MAINPAGE_BAR = "color_mainpgbar";
	public static final String ITEM_TXT_LOGIN = "login_text";
	/**
	 * The key text is "sms_vertify", while the constant name is ITEM_SMSVRTIFY; lookups must use
	 * the key text.
	 */
	public static final String ITEM_SMSVRTIFY = "sms_vertify";
	public static final String ITEM_SMSVERTIFY_IMC = "sms_vertify_imc";
	public static final String ITEM_RESET_PWD = "reset_pwd";
	public static final String ITEM_RESET_PWD_ADDR = "resetpwd_addr";
	public static final String ITEM_RESET_USE_THIRDSERVER = "resetpwd_usethird";
	public static final String ITEM_MODIFY_PWD = "modify_pwd";
	/**
	 * The constant has a doubled MODIFY in its name, but its key is "modifypwd_afterlogin".
	 */
	public static final String ITEM_MODIFYMODIFY_AFTERLOGIN = "modifypwd_afterlogin";
	public static final String ITEM_MODIFY_PWD_ADDR = "modifypwd_addr";
	public static final String ITEM_LOGOUT_PAGEBACK = "logout_pageback";
	public static final String ITEM_APP_ICON = "app_icon";
	public static final String ITEM_APP_NAME = "app_name";
	public static final String ITEM_APP_VERSION = "app_version";

	/**
	 * Every _ifuse key in this file ends in "_ifuse", so a search for that suffix finds all of
	 * them.
	 */
	public static final String ITEM_EMO_IFUSE = "emo_ifuse";

	public static final String ITEM_SPC_IFUSE = "spc_ifuse";

	public static final String ITEM_EMO_PORT = "emo_port";

	/** 首页页签配置 */
	public static final String ITEM_TAB_FIRST = "tab_first";
	/**
	 * tab_first to tab_fourth pair with TAB_FIRST to TAB_FOURTH, positions 1 to 4.
	 */
	public static final String ITEM_TAB_SECOND = "tab_second";
	public static final String ITEM_TAB_THIRD = "tab_third";
	public static final String ITEM_TAB_FOURTH = "tab_fourth";
	/**
	 * This key is camel case, unlike the snake-case keys around it.
	 */
	public static final String ITEM_TEXTCOLOR_TYPE = "TextColorType";
	public static final String TAB_NAME_MESSAGE = "message";
	public static final String TAB_NAME_APPLICATION = "application";
	/**
	 * The store tab's name is "shop", not "store".
	 */
	public static final String TAB_NAME_STORE = "shop";
	public static final String TAB_NAME_SETTING = "setting";

	/** 登陆页面的自定义化 */

	/** 登录页面底栏是否自定义 */
	public static final String ITEM_BOTTOM_IFCUSTOM = "bottom_custom";
	/** 登录页面底栏显示链接地址 */
	public static final String ITEM_BOTTOM_LINK_ADDR = "bottom_path";

	/** 是否自定义注销 */
	public static final String ITEM_REPEAL_CUSTOM = "repeal_custom";

	/** smsLog上报 是否选择上报 */
	public static final String ITEM_SMSLOG_REPORT = "smslog_report";
	/** CallLog上报 是否选择上报 */
	public static final String ITEM_CALLLOG_REPORT = "calllog_report";
	/** 轻应用是否使用证书登录 */
	public static final String ITEM_USE_CERT_LOGIN_LAPP = "useCertLoginLapp";

	/** 远程设置是否自定义 */
	public static final String ITEM_REMOTEAPP_CUSTOM = "remote_setting_ifcustom";
	/**
	 * These three keys mark where a certificate is taken from: TF card, USIM, or USIM with domain.
	 */
	public static final String ITEM_CERT_FROM_TFCARD = "cert_from_tfcard";
	public static final String ITEM_CERT_FROM_USIM = "cert_from_usim";
	public static final String ITEM_CERT_FROM_USIM_DOMAIN = "cert_from_usim_domain";

	/** 手势密码 */
	public static final String ITEM_GESTUREPASSWORD = "gesture_password";
	/**
	 * The interval key is the base key "gesture_password" with "_interval" added.
	 */
	public static final String ITEM_GESTUREPASSWORD_INTERVAL = "gesture_password_interval";
	/** 动态密码 */
	public static final String ITEM_DYNAMIC_PWD = "dynamic_pwd";

	/** 密码显示开关 */
	public static final String ITEM_PWDDIS_SWITCH = "pwddis_switch";

	/** 话费查询 */
	public static final String ITEM_BILLS = "load_bills";
	/** 忘记密码 */
	public static final String ITEM_FORGET_PASSWORD = "forget_password";
	/**
	 * Name and path extend the "forget_password" key with suffixes.
	 */
	public static final String ITEM_FORGET_PASSWORD_NAME = "forget_password_name";
	public static final String ITEM_FORGET_PASSWORD_PATH = "forget_password_path";

	/** VPN */
	public static final String ITEM_VPN_BASEON_ROUTE = "vpntunnel_baseonroute";

	/**
	 * DIALOG_DISTIME is the key string "dialog_distime", while DIALOG_DIS_TIME on the next line is
	 * the number 1000 * 5 = 5000.
	 */
	public static final String DIALOG_DISTIME = "dialog_distime";
	public static final int DIALOG_DIS_TIME = 1000 * 5;
	/**
	 * These flags end in "_ifuse", like the EMO and SPC flags above.
	 */
	public static final String ITEM_MAM_IFUSE = "mam_ifuse";
	public static final String ITEM_MDM_IFUSE = "mdm_ifuse";

	/** 备份VPN配置 */
	public static final String ITEM_VPN_BACKUP_CUSTOM = "vpn_backup_custom";
	public static final String ITEM_VPN_BACKUP_TYPE = "vpn_backup_type";

	/**
	 * Here "backup" comes at the end of the key, as in "vpn_addr_backup", unlike
	 * "vpn_backup_custom" above it.
	 */
	public static final String ITEM_VPN_BACKUP_ADDR = "vpn_addr_backup";
	public static final String ITEM_VPN_BACKUP_DOMAIN = "vpn_domain_backup";

	/** 打开模板配置 */
	public static final String ITEM_TEMPLATE_IFUSE = "template_ifuse";
	/**
	 * The template keys drop "vpn": they are "template_name" and "template_addr".
	 */
	public static final String ITEM_TEMPLATE_VPN_NAME = "template_name";
	public static final String ITEM_TEMPLATE_VPN_ADDR = "template_addr";

	/**
	 * These three values are the device-type choices that can be stored.
	 */
	public static final String ITEM_DEVICETYPE_COMPANY = "company";
	public static final String ITEM_DEVICETYPE_PRIVATE = "private";
	public static final String ITEM_DEVICETYPE_OTHER = "other";

	/*
	 * 接入方式
	 */
	public static final String ITEM_TYPE_SXFVPN = "type_sxfvpn";
	/**
	 * Every access-type key starts with "type_".
	 */
	public static final String ITEM_TYPE_WLAN = "type_wlan";
	public static final String ITEM_TYPE_VPN = "type_vpn";
	public static final String ITEM_TYPE_PORTAL = "type_portal";
	public static final String ITEM_TYPE_EMO = "type_emo";

	/**
	 * Both server-type strings are not final and lower case, so equals comparisons are
	 * case-sensitive.
	 */
	public static String BACKUP_VPNSERVER_TYPE_H3C = "h3c";
	public static String BACKUP_VPNSERVER_TYPE_SXF = "sxf";

	/**
	 * 自动登录
	 */
	public static final String ITEM_AUTO_LOGIN = "auto_login";

	/**
	 * The key text is the same as the constant name, with no underscore.
	 */
	public static final String UPDATENOTIFICATION = "UPDATENOTIFICATION";

	/** 默认广告目录 */
	public static final String PATH_DEFAULTADS = "defaultads";
	/** 资源文件目录名称 */
	public static final String PATH_ASSETS = "file:///android_asset/";
	/**
	 * Each of these four keys has its own, unrelated spelling.
	 */
	public static final String RESTORE_STOREAPP = "RESTORE_STOREAPP";
	public static final String UNREAD_MESSAGE_RECEIVER_ACTION = "com.unread.message.receiver";
	public static final String SHOW_PALTFORM_NAME = "show_platform_name";
	public static final String BYD_PICTURE = "byd_picture";

	/** 服务器设置页面标题与内容 */
	public static final String SERVER_SETTING_TITLE = "titleName";
	/**
	 * These keys are camel case; SELECTED_FILE_PATH and SELECTED_FILE are upper case.
	 */
	public static final String SERVER_SETTING_CONTENT = "editTextContent";
	public static final String SELECTED_FILE_PATH = "SELECTED_FILE_PATH";
	public static final String SELECTED_FILE = "SELECTED_FILE";
	
	/**
	 * "REQEUST" is spelled this way in both the name and the value, so lookups must use it as
	 * written.
	 */
	public static final String KEY_THEME_REQEUST = "KEY_THEME_REQEUST";
	public static final String KEY_THEME_SELECT = "KEY_THEME_SELECT";
	public static final String THEME_SETTING = "theme_setting";
	/**
	 * Theme ids 0, 1 and 2 are followed by 3 to 5 below; a stored theme value outside 0 to 5 has
	 * no constant here.
	 */
	public static final int THEME_DEFAULT = 0;
	public static final int THEME_XING_KONG = 1;
	
	/** 金色版本主题 **/
	public static final int THEME_GLOD_BLACK = 2;
	
	/**
	 * 4 selects a theme built from a chosen image, and pairs with REQUEST_THEME_SELECTIMG above.
	 */
	public static final int THEME_DEEP_XING_KONG = 3;
	public static final int THEME_SELECT_IMG = 4;
	public static final int THEME_SPC = 5;
	
	/**
	 * Message keys are prefixed "MESSAGE_", except the retry count, which is "RETRYCNT_STORE".
	 */
	public static final String KEY_MSG_USER = "MESSAGE_USER";
	public static final String KEY_MSG_CONTENT = "MESSAGE_CONTENT";
	public static final String KEY_MSG_DATE = "MESSAGE_DATE";
	public static final String KEY_MSG_TIME = "MESSAGE_TIME";
	public static final String KEY_MSG_ID = "MESSAGE_ID";
	public static final String KEY_MSG_IMG = "MESSAGE_IMAGE";
	public static final String KEY_MSG_RETRYCNT_STORE = "RETRYCNT_STORE";
	/**
	 * The key text is "APP_ID", not "MOVE_APPID".
	 */
	public static final String KEY_MOVE_APPID = "APP_ID";

	/**
	 * Each key text is the same as its constant name.
	 */
	public static final String SSLVPN_TEMPLATE_ALIAS = "SSLVPN_TEMPLATE_ALIAS";
	public static final String SSLVPN_TEMPLATE_ADDR = "SSLVPN_TEMPLATE_ADDR";

	public static final String KEY_APPCLASS_NAME = "APPCLASS_NAME";
	public static final String KEY_APPCLASS_TOTALNAME = "APPCLASS_TOTALNAME";
	/**
	 * All refresh actions share the com.intent.inode.action prefix.
	 */
	public static final String REFRESH_EMO_APPLIST = "com.intent.inode.action.REFRESH_EMO_APPLIST";
	public static final String REFRESH_APPFRAGMENT = "com.intent.inode.action.REFRESH_APPFRAGMENT";
	public static final String REFRESH_ALLFRAGMENT = "com.intent.inode.action.REFRESH_ALLFRAGMENT";
	public static final String REFRESH_STOREFRAGMENT = "com.intent.inode.action.REFRESH_STOREFRAGMENT";
	public static final String REFRESH_SETTINGFRAGMENT = "com.intent.inode.action.REFRESH_SETTINGFRAGMENT";
	public static final String REFRESH_ILLEGALMESSAGE_ACTIVITY = "com.intent.inode.action.REFRESH_ILLEGALMESSAGE_ACTIVITY";

	/**
	 * "TERMIANL" is spelled this way in the value itself, so senders and receivers must use it as
	 * written.
	 */
	public static final String TERMIANL_ACTION = "com.intent.inode.action.TERMIANL_ACTION";
	public static final String GET_SERVER_APPLIST = "com.intent.inode.action.GET_SERVER_APPLIST";

	/**
	 * These are element and attribute names for the tab configuration; "item" is the child element
	 * name shared by these configs.
	 */
	public static final String TAG_TAB_CONFIG = "tabConfig";

	public static final String TAG_EMOTEMPLATE_CONFIG = "emoTemplateConfig";
	public static final String TAG_VPNTEMPLATE_CONFIG = "vpnTemplateConfig";
	public static final String TAG_SEC_DESKTOP_CONFIG = "secDeskTopConfig";
	public static final String TAG_DEVICETYPE_CONFIG = "deviceTypeConfig";
	public static final String TAG_ITEM = "item";
	/**
	 * The two if_ flags here are snake case, unlike the camel-case tag names above.
	 */
	public static final String TAG_IF_USE_SEC_DESKTOP = "if_use_sec_desktop";
	/** 是否隐藏设备类型选择（本人、公司） */
	public static final String TAG_IF_HIDE_SWITCH_BUTTON = "if_hide_switch_button";
	/**
	 * BOOLEAN_TRUE is lower-case "true". Boolean.parseBoolean ignores case, but equals against
	 * this constant does not, so "TRUE" would fail that check.
	 */
	public static final String TAG_IF_USE_DEFAULT_POLICY = "if_use_default_policy";
	public static final String BOOLEAN_TRUE = "true";

}

/*
 * Defines the shared constants of a binary packet protocol and the names of the fields carried
 * inside its packet bodies. Every member is a public static final field, and the class has no
 * methods. Message types are short codes in which a response is usually its request plus one,
 * small bytes mark the transport, and two int identity markers tag packets. Below these sit
 * decimal-string device action codes, tag name strings, device state words, version strings,
 * policy type numbers and heartbeat defaults. Each primitive and String field is a compile-time
 * constant, so callers compile its value into their own classes and must be rebuilt when a value
 * here changes.
 */
package com.selvirix.emopackage;

/**
 * EMO约束常量
 */

public class EmoPacketConstant {

    /************************** protocal packet constant begin *******************/

    public static final short EMO_NONE_REQ_0000 = 0x0000;
    /**
     * The transport markers are single bytes with the values 0x00, 0x01 and 0x02, and any other
     * byte matches none of them. They are whole codes, not bit flags: 0x01 | 0x02 = 0x03 is not
     * defined, so a combined value would match neither TCP marker.
     */
    public static final byte  EMO_PROTOCOL_UDP = 0x00;
    public static final byte  EMO_PROTOCOL_TCP_CLOSE_BY_SERVER = 0x01;
    public static final byte  EMO_PROTOCOL_TCP_CLOSE_BY_CLIENT = 0x02;

    /**
     * Message codes are Java shorts, which are signed 16-bit values. Every code here is at most
     * 0x702C (28716), below the short limit of 32767, so each hex literal fits without a cast and
     * reads back positive. A code of 0x8000 or above would need a (short) cast and would read back
     * negative.
     */
    public static final short EMO_LOGIN_REQ_3001 = 0x3001; /* 客户端登录  */
    /**
     * A response code is its request code plus one, here 0x3001 + 1 = 0x3002. Code that pairs
     * requests and responses arithmetically relies on that offset of one for every pair where both
     * constants exist.
     */
    public static final short EMO_lOGIN_RES_3002 = 0x3002; /* 服务端响应登录  */

    /**
     * The enrolment pair keeps the same offset, 0x3003 + 1 = 0x3004. Because these are
     * compile-time constants they can be used as case labels in a switch over a short or int
     * message type.
     */
    public static final short EMO_ENROL_REQ_3003 = 0x3003; /* 设备激活  */
    public static final short EMO_ENROL_RES_3004 = 0x3004; /* 设备激活响应  */

    /**
     * The 0x30xx codes are not contiguous. After 0x3004 the next code is 0x300B, so 0x3005 through
     * 0x300A have no name in this class, and a lookup over these constants finds nothing for them.
     */
    public static final short EMO_SDK_REQ_300B = 0x300B; /*APP 检测请求 */
    public static final short EMO_SDK_RES_300C = 0x300C; /*APP 检测响应 */

    /**
     * From 0x3011 through 0x3020 the codes run without a gap: eight pairs, each with an odd
     * request and the even response that follows it, ending with 0x301F and 0x3020.
     */
    public static final short EMO_APPLIST_QUA_REQ_3011 = 0x3011; /*获取APP类别 应用分析请求 */
    public static final short EMO_APPLIST_QUA_RES_3012 = 0x3012; /*获取APP类别 应用分析响应 */

    public static final short EMO_APPLIST_RESULT_REQ_3013 = 0x3013; /*上报APP类别 应用分析请求 */
    public static final short EMO_APPLIST_RESULT_RES_3014 = 0x3014; /*上报APP类别 应用分析响应 */

    public static final short EMO_APP_ADDRESS_REQ_3015 = 0x3015; /*获取app所在服务器的地址请求 */
    public static final short EMO_APP_ADDRESS_RES_3016 = 0x3016; /*获取app所在服务器的地址响应 */

    public static final short EMO_APPRES_REPORT_REQ_3017 = 0x3017; /*获取应用状态请求 */
    public static final short EMO_APPRES_REPORT_RES_3018 = 0x3018; /*获取应用状态响应 */

    public static final short EMO_APP_CLASS_REQ_3019 = 0x3019; /*获取应用分类列表请求 */
    public static final short EMO_APP_CLASS_RES_301A = 0x301A; /*获取应用分类列表响应 */

    public static final short EMO_APPSTORE_REQ_301B = 0x301B; /*从应用商店获取应用的请求 */
    public static final short EMO_APPSTORE_RES_301C = 0x301C; /*从应用商店获取应用的响应 */

    public static final short EMO_LOGOUT_REQ_301D = 0x301D; /*客户端主动注销请求 */
    public static final short EMO_LOGOUT_RES_301E = 0x301E; /*客户端主动注销响应 */

    public static final short EMO_REPEAL_REQ_301F = 0x301F; /*客户端解激活请求 */
    public static final short EMO_REPEAL_RES_3020 = 0x3020; /*客户端解激活响应 */

    /**
     * After 0x3020 the codes jump to 0x3027, which leaves 0x3021 through 0x3026 unnamed. This pair
     * and the ticket pair after it return to the odd-request, even-response pattern.
     */
    public static final short EMO_ACCESS_LOG_REQ_3027 = 0x3027; /* 客户端访问日志上报请求  */
    public static final short EMO_ACCESS_LOG_RES_3028 = 0x3028; /* 客户端访问日志上报响应  */

    public static final short EMO_LAPP_TICKET_REQ_3029 = 0x3029; /* LAPP客户端票据请求  */
    public static final short EMO_LAPP_TICKET_RES_302A = 0x302A; /* LAPP客户端票据响应  */

    /**
     * 0x302B and 0x302D have no response constant of their own. Neither 0x302C nor 0x302E is
     * defined in this class, so no reply to these two can be named from here.
     */
    public static final short EMO_UPGRATE_REQ_302B = 0x302B; /* 客户端升级请求  */
    public static final short EMO_USUAL_REQ_302D = 0x302D; /* 通用请求  */

    /*版本保护*/
    public static final short EMO_SDK_POLICY_REQ_6003 = 0x6003; /*客户端策略获取请求*/
    /**
     * Policy codes sit in a separate 0x60xx range, apart from 0x30xx and 0x70xx. The high byte
     * alone tells the ranges apart, for example 0x6004 >> 8 = 0x60, against 0x30 and 0x70 for the
     * other two.
     */
    public static final short EMO_SDK_POLICY_RES_6004 = 0x6004; /*客户端策略获取响应*/

    /* appContronl */
    public static final short EMO_HEARTBEAT_REQ_7001 = 0x7001; /* 心跳包请求  */
    /**
     * From 0x7001 through 0x7010 the codes form eight contiguous pairs, each with an odd request
     * and the even response after it.
     */
    public static final short EMO_HEARTBEAT_RES_7002 = 0x7002; /* 心跳包响应  */

    public static final short EMO_MANAGE_STATE_PAR_REQ_7003 = 0x7003; /* 客户端管理状态参数同步请求  */
    public static final short EMO_MANAGE_STATE_PAR_RES_7004 = 0x7004; /* 客户端管理状态参数同步响应  */

    /**
     * EMO_ACTION_RES_REQ_7005 and EMO_ACTION_REQ_700D have similar names but are different codes,
     * 0x7005 and 0x700D. A handler for one does not receive packets of the other unless both
     * values are matched.
     */
    public static final short EMO_ACTION_RES_REQ_7005 = 0x7005; /* 客户端、服务端命令请求  */
    public static final short EMO_ACTION_RES_RES_7006 = 0x7006; /* 客户端、服务端命令响应  */

    public static final short EMO_MANAGE_STATE_REQ_7007 = 0x7007; /* 用户状态变更通知请求  */
    public static final short EMO_MANAGE_STATE_RES_7008 = 0x7008; /* 用户状态变更通知响应  */

    public static final short EMO_MDM_POLICY_REQ_7009 = 0x7009; /* MDM策略分发请求  */
    /**
     * Hex digit case does not affect the value: 0x700a and 0x700A are both 28682. Lowercase here
     * and uppercase in the 0x702A literal both give ordinary short values.
     */
    public static final short EMO_MDM_POLICY_RES_700A = 0x700a; /* MDM策略分发响应  */

    public static final short EMO_INFO_REPORT_REQ_700B = 0x700b; /* 用户/设备信息上报请求  */
    public static final short EMO_INFO_REPORT_RES_700C = 0x700c; /* 用户/设备信息上报响应  */

    public static final short EMO_ACTION_REQ_700D = 0x700d; /* 客户端、服务端远程控制命令请求  */
    public static final short EMO_ACTION_RES_700E = 0x700e; /* 客户端、服务端远程控制命令响应  */

    public static final short EMO_APP_REPORT_REQ_700F = 0x700f; /* 移动应用信息上报请求  */
    public static final short EMO_APP_REPORT_RES_7010 = 0x7010; /* 移动应用信息上报响应  */

    /**
     * 0x7012 is even, yet it is named as a request and has no partner. 0x7011 is not defined, so
     * the odd-request, even-response pattern does not hold at this code.
     */
    public static final short EMO_ILLEGAL_ACTION_SETTING_REQ_7012 = 0x7012; /* 非法动作设置通知请求  */

    public static final short EMO_ILLEGAL_LOG_REQ_7013 = 0x7013; /*非法日志上报请求*/
    /**
     * Both 0x7013 and 0x7014 carry REQ in their names. Code that takes every even code for a
     * response would class 0x7014 as one, so the parity of a code alone does not show its
     * direction here.
     */
    public static final short EMO_ILLEGAL_LOG_REQ_7014 = 0x7014; /*非法日志对齐请求*/

    /**
     * From 0x7015 through 0x702C the pairs are contiguous again: twelve of them, from 0x7015 and
     * 0x7016 up to 0x702B and 0x702C.
     */
    public static final short EMO_MAIL_POLICY_REQ_7015 = 0x7015; /* 邮箱策略下发请求  */
    public static final short EMO_MAIL_POLICY_RES_7016 = 0x7016; /* 邮箱策略下发响应  */

    public static final short EMO_ADVERTISEMENT_POLICY_REQ_7017 = 0x7017; /* 广告策略下发请求  */
    public static final short EMO_ADVERTISEMENT_POLICY_RES_7018 = 0x7018; /* 广告策略下发响应  */

    public static final short EMO_SMSLOG_REPORT_CONTENT_REQ_7019 = 0x7019; /* 短信日志上报内容请求  */
    public static final short EMO_SMSLOG_REPORT_CONTENT_RES_701A = 0x701a; /* 短信日志上报内容响应  */

    public static final short EMO_CALLLOG_REPORT_CONTENT_REQ_701B = 0x701b; /* 电话日志上报内容请求  */
    public static final short EMO_CALLLOG_REPORT_CONTENT_RES_701C = 0x701c; /* 电话日志上报内容响应  */

    public static final short EMO_MOBILE_OFFICE_SERVICE_REQ_701D = 0x701d; /* 移动办公服务规则请求  */
    public static final short EMO_MOBILE_OFFICE_SERVICE_RES_701E = 0x701e; /* 移动办公服务规则响应  */

    /**
     * The MDM policy pair here, 0x701F and 0x7020, has different values from 0x7009 and 0x700A. A
     * receiver that matches only one of these pairs does not see packets sent under the other.
     */
    public static final short EMO_NEW_MDM_POLICY_REQ_701F = 0x701f; /* 新的MDM策略分发请求  */
    public static final short EMO_NEW_MDM_POLICY_RES_7020 = 0x7020; /* 新的MDM策略分发响应  */

    /**
     * Mail policy delivery has two pairs, 0x7015 and 0x7016 and this one, 0x7021 and 0x7022. Their
     * values differ, so each pair has to be matched under its own code.
     */
    public static final short EMO_NEW_MAIL_POLICY_REQ_7021 = 0x7021; /* 邮箱策略下发请求  */
    public static final short EMO_NEW_MAIL_POLICY_RES_7022 = 0x7022; /* 邮箱策略下发响应  */

    public static final short EMO_SECURE_DESKTOP_POLICY_REQ_7023 = 0x7023; /* 安全桌面策略请求  */
    public static final short EMO_SECURE_DESKTOP_POLICY_RES_7024 = 0x7024; /* 安全桌面策略响应  */

    public static final short EMO_SDK_LOGIN_TOKEN_REQ_7025 = 0x7025; /* 单点登录票据刷新请求  */
    public static final short EMO_SDK_LOGIN_TOKEN_RES_7026 = 0x7026; /* 单点登录票据刷新响应  */

    public static final short EMO_WATERMARK_POLICY_REQ_7027 = 0x7027; /* 屏幕水印策略下发请求  */
    public static final short EMO_WATERMARK_POLICY_RES_7028 = 0x7028; /* 屏幕水印策略下发响应  */

    public static final short EMO_CURRENT_MOBILE_OFFICE_REQ_7029 = 0x7029; /* 当前时刻移动办公服务规则下发请求  */
    public static final short EMO_CURRENT_MOBILE_OFFICE_RES_702A = 0x702A; /* 当前时刻移动办公服务规则下发响应  */

    /**
     * 0x702B and 0x702C, that is 28715 and 28716, are the highest codes defined here. They are
     * still inside the signed short range, which ends at 32767.
     */
    public static final short EMO_SDK_TOKEN_EXTEND_REQ_702B = 0x702B; /* 多单点票据延期请求  */
    public static final short EMO_SDK_TOKEN_EXTEND_RES_702C = 0x702C; /* 多单点票据延期响应  */


    /*packet indentity*/
    public static final int EMOPACKET_INDENTITY_IPV4 = 0x4C81D1F8;
    /**
     * The two identity markers share their low three bytes, 0x81D1F8, and differ only in the top
     * byte, 0x4C against 0x55. Both top bytes are below 0x80, so both ints are positive, and
     * comparing the full int or the top byte alone separates them.
     */
    public static final int EMOPACKET_INDENTITY_IPV6 = 0x5581D1F8;

    /*packet encrypte Key*/
    public static final int[] EMO_ENCRYPTE_KEY =
    		{
    				0x00000000,
    				0x00000000,
    				0x00000000,
    				0x00000000
    		};

    /* MD5 key */
    public static final byte[] EMO_MD5_KEY = "MD5_KEY_PLACEHOLDER".getBytes();

    /*emo server constant*/
    public final static String EMO_SERVER_NAME = "EMOserver9058";


    /*************************** protocal packet constant end ********************/

    //终端动作编码
    public static final String ACTION_FACTORY_DATA_RESET = "1";
    /**
     * Terminal action codes are decimal strings, not numbers, so they must be compared with
     * String.equals. As text, "10" and "010" are different codes, and "10" does not equal "1" even
     * though it starts with it. Most codes fall into hundreds groups, while 1, 10, 11 and 12 stand
     * outside them.
     */
    public static final String ACTION_AUTO_LOCATION = "10";
    public static final String ACTION_ILLEGAL_REMIND = "11";
    public static final String ACTION_SEND_REMIND = "12";
    /**
     * The 1xx group runs from 100 to 103 with no gaps.
     */
    public static final String ACTION_WIPE_DATA = "100";
    public static final String ACTION_LOCK_SCREEN = "101";
    public static final String ACTION_UNLOCK_SCREEN = "102";
    public static final String ACTION_CHANGE_LOCK_SCREEN_PWD = "103";
    /**
     * The 2xx group runs from 200 to 205 with no gaps.
     */
    public static final String ACTION_PREVENT_INSTALL_APP = "200";
    public static final String ACTION_PREVENT_STORE_APP = "201";
    public static final String ACTION_PREVENT_USE_APP = "202";
    public static final String ACTION_UNINSTALL_APP = "203";
    public static final String ACTION_UNINSTALL_ALL_APP = "204";
    public static final String ACTION_INSTALL_APPOINT_APP = "205";
    /**
     * The 3xx group runs from 300 to 307 with no gaps, eight codes in all.
     */
    public static final String ACTION_DEL_ILLEGAL_CONF = "300";
    public static final String ACTION_DEL_VPN_CONF = "301";
    public static final String ACTION_DEL_WIFI_CONF = "302";
    public static final String ACTION_DEL_MAIL_CONF = "303";
    public static final String ACTION_BAN_VPN_ACCESS = "304";
    public static final String ACTION_BAN_WIFI_ACCESS = "305";
    public static final String ACTION_BAN_MAIL_ACCESS = "306";
    public static final String ACTION_DEL_ALL_CONF = "307";
    /**
     * The 4xx group runs from 400 to 403 with no gaps.
     */
    public static final String ACTION_LOGOFF_CLIENT = "400";
    public static final String ACTION_LOGOFF_SERVER = "401";
    public static final String ACTION_EXIT = "402";
    public static final String ACTION_NET_ISOLATION = "403";

    //<identityCode>
    public static final String TAG_IDENTITY_CODE = "identityCode";

    /**
     * Tag strings are matched exactly, letter case included. "resourceID" ends in a capital ID, so
     * "resourceId" would be a different name, while TAG_APP_ID uses "appId" in lowercase.
     */
    public static final String TAG_RESOURCE_ID = "resourceID";
    //<action>
    public static final String TAG_ACTION = "action";
    public static final String TAG_ACTION_ID = "actionId";
    public static final String TAG_ACTION_CONTENT = "actionContent";
    public static final String TAG_ACTION_RESULT = "actionResult";
    public static final String TAG_PARAM = "param";
    /**
     * The string "type" is held by five constants: TAG_TYPE, TAG_SOFTWARE_TYPE,
     * TAG_ADVERTISEMENT_TYPE, TAG_SMS_TYPE and TAG_CALL_TYPE. They are interchangeable as values,
     * so the string alone does not show which of them a writer used.
     */
    public static final String TAG_TYPE = "type";
    public static final String TAG_TAGID = "tagId";
    public static final String TAG_VALUE = "value";
    //<enrollState>
    public static final String TAG_ENROLL_STATE = "enrollState";

    /**
     * "actionList" here and "actionlist" in TAG_STATE_ACTION_LIST differ only in the case of one
     * letter. A case-sensitive match treats them as two separate names.
     */
    public static final String TAG_ACTION_LIST = "actionList";
    public static final String TAG_ACTION_ITEM = "actionItem";
    public static final String TAG_OPERATE_TIME = "operateTime";
    public static final String TAG_OPERATE_RESULT = "operateResult";
    public static final String TAG_OPERATE_ACTION = "operateAction";
    public static final String TAG_DETAIL_DESCRIPTION = "detailDescription";
    public static final String TAG_MODULE = "module";

    //<encryptedStorage>
    public static final String TAG_ENCRYPTED_STORAGE = "encryptedStorage";

    //<userName>
    public static final String TAG_USER_NAME = "userName";

    public static final String TAG_DEVICE_NAME = "deviceName";
    public static final String TAG_DEVICE_TYPE = "deviceType"; //device type : android, windows & ios
    public static final String TAG_DEVICE_STATUS = "deviceStatus";
    public static final String TAG_IMEI = "imei";
    public static final String TAG_MODEL = "model";
    public static final String TAG_OS_VERSION = "osVersion";
    public static final String TAG_VENDOR = "vendor"; //android: manufacturer
    public static final String TAG_WLAN_SSID = "wlanSsid";
    /**
     * The list name is not built from the item name. "wlanSsid" + "List" gives "wlanSsidList",
     * which differs from the value "wlanSSidList" in the case of one letter, so code that appends
     * "List" to the item tag would not find this one.
     */
    public static final String TAG_WLAN_SSID_LIST = "wlanSSidList";

    //<appInfo>
    public static final String TAG_APP_INFO = "appInfo";
    //<appName>
    public static final String TAG_APP_NAME = "appName";
    //<appVersion>
    public static final String TAG_APP_VERSION = "appVersion";
    //<MD5>
    public static final String TAG_MD5 = "md5";
    //<installSize>
    public static final String TAG_INSTALL_SIZE = "installSize";
    //<appType>
    public static final String TAG_APP_TYPE = "appType";
    //<upgradeType>
    public static final String TAG_APP_UPDATE_TYPE = "upgradeType";
    //<installType>
    public static final String TAG_APP_INSTALL_TYPE = "installType";
    // <appNumber>
    public static final String TAG_APP_NUMBER = "appNumber";
    // <changableDevInfo>
    public static final String TAG_CHANGABLE_DEVINFO = "changableDevInfo";
    //<language>
    public static final String TAG_LANGUAGE = "language";
    //<bluetoothMac>
    public static final String TAG_BLUETOOTH_MAC = "bluetoothMac";
    //<currentPhoneNumber>
    public static final String TAG_CURRENT_PHONE_NUMBER = "currentPhoneNumber";
    //<platUserName>
    public static final String TAG_PLAT_UAERNAME = "platUserName";
    //<fileSecureKey>
    public static final String TAG_FILE_SECURE_KEY = "fileSecureKey";
    //<boxKeyChain>
    public static final String TAG_BOX_KEY_CHAIN = "BoxKeyChain";
    public static final String TAG_KEY = "key";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_EXPIRE = "expire";
    public static final String TAG_ATTACHMENT = "attachment";
    public static final String TAG_ATT_UPLOAD_SIZE = "attUploadSize";
    public static final String TAG_ATT_THIRD_PARTY_OPEN= "attThirdPartyOpen";
    public static final String TAG_ATT_ADD = "attAdd";
    public static final String TAG_ATT_DOWNLOAD = "attDownload";
    public static final String TAG_ATT_ENCRYPTED = "attEncrypted";     
    public static final String TAG_ATT_PREVIEW_METHOD = "attPreviewMethod";
    public static final String TAG_ATT_THIRD_PARTY_UPLOAD = "attThirdPartyUpload";
    public static final String TAG_IMSI = "imsi";

    //<password>
    public static final String TAG_PASSWORD = "password";
    //<iNodeKeyServerUrl>
    public static final String TAG_INODE_KEY_SERVER_URL = "iNodeKeyServerUrl";
    //<iconUrl>
    public static final String TAG_ICON_URL = "iconUrl";
    //<operateSource>
    public static final String TAG_OPERATE_SOURCE = "operateSource";
    //<ResoureName>
    public static final String TAG_RESOURCE_NAME = "resourceName";
    //<resourceType>
    public static final String TAG_RESOURCE_TYPE = "resourceType";
    public static final String TAG_APPLICATIONID = "applicationID";
    public static final String TAG_STATE_ACTION_LIST = "actionlist";
    public static final String TAG_APP_URL = "appUrl";
    public static final String TAG_DKEY = "dkey";
    public static final String TAG_SOURCE_URL = "sourceUrl";
    public static final String TAG_DKEY_TYPE = "dkeyType";
    public static final String TAG_USER_ICON_URL = "userIconUrl";
    public static final String TAG_MSG = "msg";
    public static final String TAG_APP_ID = "appId";
    /**
     * This holds "installType", the same string as TAG_APP_INSTALL_TYPE. The two constants stay
     * interchangeable only while both literals are kept equal.
     */
    public static final String TAG_INSTALL_TYPE = "installType";
    /**
     * This holds "downLoadUrl", the same string as TAG_DOWN_LOAD_URL. Changing one literal without
     * the other would make them name different fields.
     */
    public static final String TAG_DOWNLOADURL = "downLoadUrl";

    /**
     * The default count is the int 3. It is a plain constant, and nothing in this class bounds or
     * checks it.
     */
    public static final int DEFAULT_HEARTBEAT_COUNT = 3;
    /**
     * 12*60 is folded at compile time into the constant 720. Callers see only 720, not the
     * product.
     */
    public static final int DEFAULT_HEARTBEAT_INTERVEL = 12*60;

    /**
     * "Android" starts with a capital letter. String.equals against "android" is false, while
     * equalsIgnoreCase would accept both.
     */
    public static final String PKG_OS_ANDROID = "Android";
    /**
     * The state words from "enrolled" through "forbidUse" are eight distinct strings, and each is
     * matched whole and case-sensitively. "unenrol" has a single l, so "unenroll" would not match
     * it.
     */
    public static final String PKG_STATE_ENROLLED = "enrolled";
    public static final String PKG_STATE_UNENROL = "unenrol";
    public static final String PKG_STATE_LOST = "lost";
    public static final String PKG_STATE_REPEAL = "repeal";
    public static final String PKG_STATE_UNMANAGED = "unmanaged";
    public static final String PKG_STATE_INVAILD = "invalid";
    public static final String PKG_STATE_WAIT_ACTIVATE = "waitActivate";
    public static final String PKG_STATE_FORBID_USE = "forbidUse";
    /**
     * The versions are strings in the form d.00, so for these three the text order matches the
     * numeric order. A value such as "10.00" would sort before "2.00" as text, because '1' < '2',
     * so comparing versions as strings only holds while every one has a single leading digit.
     */
    public static final String PKG_VERSION = "1.00";
    public static final String PKG_VERSION_200 = "2.00"; //2.0 的sdk版本号
    public static final String PKG_VERSION_300 = "3.00"; //3.0 的sdk版本号
    public static final String CURRENT_VERSION = "currentVersion";

    public static final String TAG_ERROR_MSG_EN = "errorMsgEn";
    public static final String TAG_ERROR_MSG_ZH = "errorMsgZh";
    public static final String TAG_LOCALE = "locale";

    public static final String TYPE_NONE = "none";
    public static final String TAG_ERROR_CODE = "errorCode";
    public static final String TAG_FAIL_REASON = "failReason";

    public static final String TAG_VERSION = "version";

    /**
     * The tag name for this field is "requestCode", not a name derived from the constant. The only
     * request type value defined in this class is USUALRQQUEST_TYPE_VALIDATECODE.
     */
    public static final String TAG_USUALREQUEST_TYPE = "requestCode";
    public static final String TAG_USUALRES_RESULT = "responseResult";
    public static final String TAG_HTTP_PORT = "httpPort";
    public static final String TAG_HTTPS_PORT = "httpsPort";
    public static final String TAG_DEV_LOG_UPLOAD_URL = "devLogUploadUrl";
    public static final String TAG_CLIENT_UPLOADLOGURL = "clientErrorLogUploadUrl";
    public static final String TAG_INODE_RES_URL = "iNodeResUrl";
    public static final String TAG_DEFAULT_PROTOCOL = "defaultProtocol";
    public static final String TAG_GET_MSG_COUNT_URL = "msgCountUrl";
    public static final String TAG_USER_ICON_UPLOAD_URL = "userIconUploadUrls";
    public static final String TAG_NAT_PORT = "natHttpPort";
    
    /**
     * The request type value is the int 1, not a string like the action codes. Writing it as text
     * yields "1", for example through String.valueOf(1).
     */
    public static final int USUALRQQUEST_TYPE_VALIDATECODE = 1;
    
    //<emo user_id>
    public static final String TAG_EMO_USER_ID = "emoUserId";
    public static final String TAG_EMO_USER = "emoUserName";
    
    //template control
    public static final String TAG_MOBILE_OFFICE_FINGER = "mobileOfficeFinger";
    public static final String TAG_CONFIG_POLICY_LIST = "configPolicyList";
    public static final String TAG_CONFIG_POLICY_ITEM = "configPolicyItem";
    public static final String TAG_CONFIG_POLICY_ID = "configPolicyId";
    public static final String TAG_APPLICATION_POLICY_ID = "applicationPolicyId";
    public static final String TAG_PASSWORD_POLICY_FINGER = "passwordPolicyFinger";
    public static final String TAG_LIMIT_POLICY_FINGER = "limitPolicyFinger";
    public static final String TAG_SOFTWARE_POLICY_FINGER = "softwarePolicyFinger";
    public static final String TAG_CHECK_POLICY_FINGER = "checkPolicyFinger";
    public static final String TAG_WIFI_POLICY_FINGER = "wifiPolicyFinger";
    public static final String TAG_BATTERY_POLICY_FINGER = "batteryPolicyFinger";
    public static final String TAG_WATERMARK_FINGER = "waterMarkFinger";
    public static final String TAG_SECURITY_EMAIL_FINGER = "securityEmailFinger";
    public static final String TAG_SDK_APP_CONNECTLIST_HASH = "sdkAppConnectListHash";
    /**
     * This holds "mdmPolicyFinger", the same string as TAG_MDM_POLICY_FINGER. Either constant
     * names the same field.
     */
    public static final String TAG_POLICY_FINGER = "mdmPolicyFinger";
    public static final String TAG_TERMINAL_ACTION_FINGER = "terminalActionFinger";
    public static final String TAG_STATUS_CONFIG_FINGER = "statusConfigFinger";
    public static final String TAG_ILLEGAL_ACTION_CONF_FINGER = "illegalActionConfFinger";
    public static final String TAG_SDK_CONNECT_FINGER = "sdkConnectFinger";
    public static final String TAG_RECOMMENTAPP_LIST_HASH = "recommentAppListHash";
    public static final String TAG_STORE_APP_LIST_HASH = "storeAppListHash";
    public static final String TAG_APP_CLASS_LIST_HASH = "appClassListHash";
    public static final String TAG_EMO_APPLIST_FINGER = "emoAppListHash";
    
    public static final String TAG_MOBILE_OFFCE_SERVICE = "mobileOfficeService";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE = "scene";
    /**
     * Five scene id names equal top-level constants: "applicationPolicyId"
     * (TAG_APPLICATION_POLICY_ID), "configPolicyId", "mailPolicyId", "secureDesktopPolicyId" and
     * "securityPolicyId". The same string names the field in both places.
     */
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_APPLICATIONPOLICYID = "applicationPolicyId";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_CONFIGPOLICYID = "configPolicyId";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_MAILPOLICYID = "mailPolicyId";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_SECUREDESKTOPPOLICYID = "secureDesktopPolicyId";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_SECURITYPOLICYID = "securityPolicyId";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_CONFIGPOLICY = "configPolicy";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_MAILPOLICY = "mailPolicy";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_SECUREDESKTOPPOLICY = "secureDesktopPolicy";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_SECURITYPOLICY = "securityPolicy";
    /**
     * Seven of the eight scene finger names equal top-level finger constants: password, limit,
     * software, check, wifi, battery and securityEmail. Only "secureDesktopPolicyFinger" appears
     * just in this scene group.
     */
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_PASSWORDPOLICYFINGER = "passwordPolicyFinger";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_LIMITPOLICYFINGER = "limitPolicyFinger";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_SOFTWAREPOLICYFINGER = "softwarePolicyFinger";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_CHECKPOLICYFINGER = "checkPolicyFinger";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_WIFIPOLICYFINGER = "wifiPolicyFinger";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_BATTERYPOLICYFINGER = "batteryPolicyFinger";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_SECUREDESKTOPPOLICYFINGER = "secureDesktopPolicyFinger";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_SECURITYEMAILFINGER = "securityEmailFinger";
    
    /**
     * "deviceType" is also the value of TAG_DEVICE_TYPE, so the scene and the device information
     * use one string for this field.
     */
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_DEVICETYPE = "deviceType";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_EFFECTIVETIME = "effectiveTime";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_EXPIREDTIME = "expiredTime";
    
    /**
     * "startTime" and "endTime" are distinct from "effectiveTime" and "expiredTime" above them, so
     * the two pairs name four separate fields.
     */
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_STARTTIME = "startTime";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_ENDTIME = "endTime";
    
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_TIMELIST = "timeList";
    
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_FIXDPERIOD = "fixdPeriod";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_FIXDPERIODLIST = "fixdPeriodList";
    /**
     * The date and time parts are six separate tags, from "year" down to "second", all in
     * lowercase.
     */
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_YEAR = "year";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_MONTH = "month";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_DAY = "day";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_HOUR = "hour";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_MINUTE = "minute";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_SECOND = "second";

    /**
     * Each cycle kind, week, month, day and year, has one singular name and one name with List
     * appended. For these the list name is exactly the singular plus "List", for example
     * "weekCycle" + "List" = "weekCycleList".
     */
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_WEEKCYCLE = "weekCycle";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_WEEKCYCLELIST = "weekCycleList";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_WEEKDAY = "weekday";

    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_MONTHCYCLE = "monthCycle";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_MONTHCYCLELIST = "monthCycleList";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_DAYCYCLE = "dayCycle";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_DAYCYCLELIST = "dayCycleList";

    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_YEARCYCLE = "yearCycle";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_YEARCYCLELIST = "yearCycleList";

    /**
     * The coordinate tags come in two numbered pairs, One and Two, each made of a latitude and a
     * longitude, alongside "radius" and the round and rectangle names and their lists.
     */
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_AREA = "area";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_ROUNDLIST = "roundList";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_ROUND = "round";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_RADIUS = "radius";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_LATITUDEONE = "latitudeOne";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_LONGITUDEONE = "longitudeOne";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_RECTANGLE = "rectangle";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_RECTANGLELIST = "rectangleList";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_LATITUDETWO = "latitudeTwo";
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_LONGITUDETWO = "longitudeTwo";
    /**
     * "priority" is also the value of TAG_ADVERTISEMENT_PRIORITY, so the scene and the
     * advertisement groups use one string for this field.
     */
    public static final String TAG_MOBILE_OFFCE_SERVICE_SCENE_PRIORITY = "priority";

    public static final String TAG_EMAIL_ADDRESS = "emailAddress";
    public static final String TAG_EDIT_PERMISSION = "editPermission";
    public static final String TAG_EDIT_MODE = "editMode";
    public static final String TAG_EDIT_REVISION = "editRevision";
    public static final String TAG_EDIT_COPY = "editCopy";
    public static final String TAG_EDIT_CUT = "editCut";
    public static final String TAG_EDIT_PASTE = "editPaste";
    public static final String TAG_EDIT_SPELL_CHECK = "editSpellCheck";
    public static final String TAG_EDIT_PRINT = "editPrint";
    public static final String TAG_EDIT_SAVE_AS = "editSaveAs";
    /**
     * "editSave" is a prefix of "editSaveAs". A prefix or contains test on "editSave" would also
     * match "editSaveAs", so the two are told apart only by an exact match.
     */
    public static final String TAG_EDIT_SAVE = "editSave";
    public static final String TAG_EDIT_SHARE = "editShare";
    public static final String TAG_EDIT_QUICKCLOSE_REVISION_MODE = "editQuickCloseRevisionMode";
    public static final String TAG_EDIT_MULTI_DOC_CHANGE = "editMultiDocChange";
    public static final String TAG_DOC_PASSWORD = "docPassword";
    /**
     * "remoteAppList" is "remoteApp" with "List" appended, the same scheme used by the cycle tags.
     */
    public static final String TAG_REMOTE_APP = "remoteApp";
    public static final String TAG_REMOTE_APP_LIST = "remoteAppList";

    public static final String TAG_REPORT_MODE = "reportMode";
    public static final String TAG_AUTH_TYPE = "authType";
    public static final String TAG_IF_USE_WIFI = "ifUseWifi";

    /**
     * "deviceStatusFinger" and TAG_DEVICE_STATUS ("deviceStatus") are separate names, and one does
     * not stand for the other.
     */
    public static final String TAG_DEVICE_STATUS_FINGER="deviceStatusFinger";
    public static final String TAG_MANAGED="managed";
    public static final String TAG_PASSWORD_AVAILABLE = "passwordAvailable";
    public static final String TAG_IF_ALARM = "ifAlarm";
    public static final String TAG_ILLEAGL_LEVEL = "illegalLevel";
    public static final String TAG_IF_CLOSE_SESSION = "ifCloseSession";
    /**
     * "level" is also the value of TAG_BATTERYLEVEL. Code that reads "level" cannot tell from the
     * string which of the two constants the writer used.
     */
    public static final String TAG_LEVEL = "level";
    public static final String TAG_ILLEAGL_TIP = "illegalTip";
    public static final String TAG_CURRENT_POLICY = "currentPolicy";
    public static final String TAG_ILLEGAL_THRESHOLD ="illegalThreshold";
    public static final String TAG_ILLEGAL_CHECKCOUNT = "illegalCheckCount";
    public static final String TAG_ILLEGAL_TIME = "illegalTime";
    public static final String TAG_ILLEGAL_CONTENT = "illegalContent";
    public static final String TAG_ILLEGAL_SOFTWARE = "illegalSoftware";
    public static final String TAG_ILLEGAL_SSID = "illegalSsid";

    /**
     * Each password rule has its own tag. The seven minimum-count names all begin with
     * "minPassword", so a prefix test on "minPassword" matches every one of them.
     */
    public static final String TAG_PASSWORD_POLICY ="passwordPolicy";
    public static final String TAG_MIN_PASSWORD_LENGTH = "minPasswordLength";
    public static final String TAG_MIN_PASSWORD_LETTER = "minPasswordLetter";
    public static final String TAG_MIN_PASSWORD_LOWER = "minPasswordLower";
    public static final String TAG_MIN_PASSWORD_NONLETTER = "minPasswordSymbol";
    public static final String TAG_MIN_PASSWORD_NUMERIC = "minPasswordNumeric";
    public static final String TAG_MIN_PASSWORD_SYMBOL = "minPasswordNonLetter";
    public static final String TAG_MIN_PASSWORD_UPPER = "minPasswordUpper";
    public static final String TAG_PASSWORD_QUALITY = "passwordQuality";
    public static final String TAG_NEED_MODIFY_PASSWORD = "needModifyPassword";
    public static final String TAG_FORCE_MODIFY_PASSWORD = "forceModifyPassword";
    public static final String TAG_MAX_FAILED_PASSWORDS_FOR_WIPE = "maxFailedPasswordsForWipe";
    public static final String TAG_IF_USE_ROOT_CONF = "isUseRootConf";
    public static final String TAG_IF_ALARM_ROOT = "ifAlarmRoot";
    public static final String TAG_LIMIT_POLICY ="limitPolicy";
    public static final String TAG_LIMIT_POLICY_LIST = "limitPolicyList";
    public static final String TAG_VPN ="vpn";
    public static final String TAG_VPN_ADDRESS = "vpnAddress";
    public static final String TAG_VPN_ADDRESS_LIST = "vpnAddressList";
    public static final String TAG_MAIL ="mail";
    public static final String TAG_SOFTWARE_POLICY ="softwarePolicy";
    public static final String TAG_SOFTWARE_POLICY_LIST = "softwarePolicyList";
    public static final String TAG_SOFTWARE_POLICY_SUB = "softwarePolicySub";
    public static final String TAG_SOFTWARE_TYPE = "type";
    public static final String TAG_SOFTWARE_RULE ="softwareRule";
    /**
     * "item" is a generic name that no other constant here shares, unlike "name" and "type".
     */
    public static final String TAG_ITEM ="item";
    /**
     * "name" is held by three constants: TAG_NAME, TAG_ADVERTISEMENT_NAME and
     * TAG_MAIL_AD_ITEM_NAME.
     */
    public static final String TAG_NAME = "name";

    public static final String TAG_LOGIN_PARAMETER ="loginParameter";
    public static final String TAG_IF_UNIFORM_LOGIN ="ifUniformLogin";
    public static final String TAG_UNIFORM_LOGIN_TYPE = "uniformLoginType";


    public static final String TAG_CHECK_POLICY ="checkPolicy";
    public static final String TAG_IF_BACKUP="ifBackUp";
    public static final String TAG_CHECK_INTERVAL="checkInterval";
    public static final String TAG_SCREENSHOT="screenShot";
    public static final String TAG_CHECK_POLICY_LIST="checkPolicyList";
    public static final String TAG_USE_RESOURCE="useResource";
    public static final String TAG_SCREEN_SHOT_LIST="screenShotList";

    public static final String TAG_WIFI_POLICY="wifiPolicy";
    public static final String TAG_WIFI_POLICY_LIST = "wifiPolicyList";
    public static final String TAG_IF_HOTSPOT_ALARM ="ifAlarmHotspot";
    public static final String TAG_IF_HOTSPOT_CHECK ="ifHotspotCheck";


    /**
     * TAG_ILLEGAL_CODE and TAG_ILLEGAL_ACTION_CODE both hold "illegalCode". TAG_CODE_CONTENT and
     * TAG_ILLEGAL_ACTION_CONTENT both hold "codeContent".
     */
    public static final String TAG_ILLEGAL_CODE="illegalCode";
    public static final String TAG_ILLEGAL_CODE_LIST="illegalCodeList";
    public static final String TAG_ILLEGAL_CODE_ITEM="illegalCodeItem";
    public static final String TAG_CODE_CONTENT="codeContent";
    public static final String TAG_ILLEGAL_ACTION_LIST = "illegalActionList";
    public static final String TAG_ILLEGAL_ACTION_CODE = "illegalCode";
    public static final String TAG_ILLEGAL_ACTION_CONTENT = "codeContent";

    /**
     * This holds "SDCardIllegalTip" with a capital SD, the same string as TAG_SD_CARD_ILLEGAL_TIP.
     */
    public static final String TAG_SDCARD_ILLEGAL_TIP="SDCardIllegalTip";
    public static final String TAG_SDCARD_ILLEGAL_ACTION_LIST="sdCardIllegalActionList";
    public static final String TAG_SDCARD_ILLEGAL_ACTION_ITEM="sdCardIllegalActionItem";
    public static final String TAG_SDCARD_ILLEGAL_ACTION_CODE = "sdCardIllegalCode";
    public static final String TAG_SDCARD_ILLEGAL_ACTION_CONTENT = "sdCardCodeContent";
    public static final String TAG_USER_ORGANIZATION_PATH = "userOrganizationPath";


    public static final String TAG_IF_ALARM_NETFORBIDDEN = "ifAlarmMobileNet";
    public static final String TAG_IS_NET_FORBIDDEN = "isAbortMobileNet";
    public static final String TAG_NET_FORBIDDEN_TIP = "mobileNetIllegalTip";
    public static final String TAG_NET_FORBIDDEN_ACTION_LIST = "mobileNetIllegalActionList";
    /**
     * The illegal-action groups do not share one naming template. "gps" + "IllegalActionItem"
     * gives "gpsIllegalActionItem", but the gps item value is "gpsActionItem", and the mobile-net
     * and hotspot items follow the same short form. Tag names therefore cannot be built by joining
     * a prefix to a fixed suffix.
     */
    public static final String TAG_NET_FORBIDDEN_ACTION_ITEM = "mobileNetActionItem";
    public static final String TAG_NET_FORBIDDEN_ACTION_CODE = "mobileNetIllegalCode";
    public static final String TAG_NET_FORBIDDEN_ACTION_CONTENT = "mobileNetIllegalContent";

    public static final String TAG_IF_USE_SYS_VERSION_CONF = "ifUseSysVersionConf";
    public static final String TAG_IF_ALARM_SYS_VERSION = "ifAlarmSysVersion";
    public static final String TAG_ROOT_ILLEGAL_TIP = "rootIllegalTip";
    public static final String TAG_SYS_VERSION_ILLEGAL_TIP = "sysVersionIllegalTip";
    public static final String TAG_SYS_VERSION_ILLEGAL_ACTION_LIST = "sysVersionIllegalActionList";
    public static final String TAG_SYS_VERSION_ILLEGAL_ACTION_ITEM = "sysVersionIllegalActionItem";
    public static final String TAG_SYS_VERSION_ILLEGAL_ACTION_CODE = "sysVersionIllegalCode";
    public static final String TAG_SYS_VERSION_ILLEGAL_ACTION_CONTENT = "sysVersionCodeContent";

    /**
     * The gps action list stands apart from its code, content and item tags further down. The four
     * belong together only by their "gps" prefix.
     */
    public static final String TAG_GPS_CHECK_ACTION_LIST = "gpsIllegalActionList";

    public static final String TAG_IS_MULTI_MDM = "isMultiMdm";
    public static final String TAG_IF_RECONNECT_WHILE_FORCE_OFFLINE = "ifReconnectWhileForceOffline";
    public static final String TAG_SSID_ITEM = "ssidItem";
    public static final String TAG_SSID_LIST = "ssidList";
    public static final String TAG_SSID_NAME = "ssidName";
    public static final String TAG_BSSID_NAME = "bssidName";
    public static final String TAG_SSID_ENCRYPTION_TYPE = "encryptionType";
    public static final String TAG_WIFI_LEVEL = "wifiLevel";

    public static final String TAG_LOCATION_ITEM = "locationItem";
    /**
     * "latitude", "illegalLatitude" and "mapLatitude" are three distinct names, and the longitude
     * tags form the same three. Each position context uses its own pair.
     */
    public static final String TAG_LATITUDE = "latitude";
    public static final String TAG_LONGITUDE = "longitude";
    public static final String TAG_ADDRESS = "address";
    public static final String TAG_COUNTRY = "country";
    public static final String TAG_ILLEGAL_LATITUDE = "illegalLatitude";
    public static final String TAG_ILLEGAL_LONGITUDE = "illegalLongitude";
    public static final String TAG_USB_STORE_ENABLED = "usbStoreEnabled";
    public static final String TAG_USB_PALY_ENABLED = "usbPalyEnabled";
    public static final String TAG_IF_ALARM_SDCARD_BIND = "ifAlarmSDCardBind";

    public static final String TAG_ALLOW_USB_DEBUG = "allowUsbDebug";
    public static final String TAG_ALLOW_IRDA = "allowIrda";

    public static final String TAG_SD_CARD_ILLEGAL_TIP = "SDCardIllegalTip";
    public static final String TAG_ILLEGAL_POLICY = "illegalPolicy";
    public static final String TAG_SHORT_DESCRIPTION="shortDescription";
    public static final String TAG_ILLEGAL_EVENT = "illegalEvent";
    public static final String TAG_PARAMETER_KEY = "parameterKey";
    public static final String TAG_PARAMETER1 = "parameter1";

    public static final String TAG_ILLEGAL_MESSAGE_ENABLE = "illegalMessageEnable";
    public static final String TAG_REPORT_LOCAL_APP_INFO = "reportLocalAppInfo";
    public static final String TAG_REPORT_DEV_LOG = "reportDevLog";
    public static final String TAG_REPORT_CHANGABLE_DEV_INFO = "reportChangableDevInfo";
    public static final String TAG_IS_USE_MAP_CONF = "isUseMapConf";
    public static final String TAG_MAP_ILLEGAL_TIP = "mapIllegalTip";
    /**
     * The map group names its action code "mapIllegalCode" and its content "mapCodeContent". This
     * is the same shape as the SD card, system version, SIM and root groups.
     */
    public static final String TAG_MAP_ILLEGAL_ACTION_LIST = "mapIllegalActionList";
    public static final String TAG_MAP_ILLEGAL_ACTION_ITEM = "mapIllegalActionItem";
    public static final String TAG_IF_ALARM_MAP_CONFIG = "ifAlarmMapConfig";
    public static final String TAG_MAP_ILLEGAL_ACTION_CODE = "mapIllegalCode";
    public static final String TAG_MAP_LATITUDE = "mapLatitude";
    public static final String TAG_MAP_LONGTITUDE = "mapLongitude";
    public static final String TAG_MAP_RADIUS = "mapRadius";
    public static final String TAG_MAP_ILLEGAL_ACTION_CONTENT= "mapCodeContent";

    public static final String TAG_TIME_TO_LOCK= "timeToLock";

    public static final String TAG_LOCK_NOW = "lockNow"; 
    public static final String TAG_WIPE_DATA = "wipeData";

    public static final String TAG_IS_GET_POLICY = "isGetPolicy";
    /**
     * "time" is also the value of TAG_SMS_TIME, so call and SMS records use one string for this
     * field.
     */
    public static final String TAG_CALL_TIME = "time";

    public static final String TAG_APP_CLASS = "appClass";
    public static final String TAG_ALLOWED_APP_LIST = "allowedAppList";

    public static final String TAG_IS_FUZZY_MATCH = "ifFuzzyMatch";
    public static final String TAG_OS_TYPE = "osType";

    public static final String TAG_IS_ROOT = "isRoot";
    public static final String TAG_INODE_START_RES_URL = "iNodeStartResuRL";
    public static final String TAG_DST_URL = "dstUrl";
    public static final String TAG_POST_PARAM = "postParam";
    public static final String TAG_LOCATION_REPORT_INTERVAL = "locationReportInterval";

    /**
     * "defaultServerAddr" and TAG_SERVER_ADDR_LIST ("defaultServerAddrList") are distinct names.
     * The list name is the single name with "List" appended.
     */
    public static final String TAG_SERVER_ADDR = "defaultServerAddr";
    public static final String TAG_SERVER_PORT = "defaultServerPort";
    public static final String TAG_SERVER_NAME = "serverName";

    public static final String TAG_APP_CLASS_LIST = "appClassList";
    public static final String TAG_APP_CLASS_NAME = "appClassName";

    public static final String TAG_MATCH_PROPERTY = "matchProperty";
    public static final String TAG_MATCH_VALUE = "matchValue";
    public static final String TAG_SDK_VERSION = "sdkVersion";
    public static final String TAG_DOWN_LOAD_URL = "downLoadUrl";

    /**
     * "upgradeType" is held by three constants: TAG_UPGRADE_TYPE, TAG_APP_UPDATE_TYPE and
     * TAG_UPGRADETYPE.
     */
    public static final String TAG_UPGRADE_TYPE = "upgradeType";
    /**
     * "shortVersion" here and TAG_SHORTVERSION ("shortversion") differ only in the case of the V,
     * so a case-sensitive match treats them as two names.
     */
    public static final String TAG_SHORT_VERSION = "shortVersion";
    public static final String TAG_CELLULAR_TECH = "cellularTechnology";
    public static final String TAG_BATTERY_LEVEL = "batteryLevel";
    public static final String TAG_BATTERY_INFO = "batteryInfo";
    public static final String TAG_ALLOW_CAMERA = "allowCamera";
    public static final String TAG_SERIAL = "serial";
    public static final String TAG_SDCARDID = "sdcardID";
    public static final String TAG_NET_OPERATOR = "netoperator";
    public static final String TAG_MODIFY_SERVER = "modifyServer";

    public static final String TAG_RESET_PASSWORD = "resetPassword";

    public static final String TAG_MQTT_SERVER_INFO = "mqttServerInfo";
    public static final String TAG_MQTT_INNER_ADDRESS = "mqttServerInnerAddress";
    public static final String TAG_MQTT_OUTER_ADDRESS = "mqttServerOuterAddress";
    public static final String TAG_NEW_LOCATION_INFO = "newLocationInfo";
    public static final String TAG_MQTT_PORT = "mqttServerTcpPort";
    public static final String TAG_MQTT_RETAIN_DAYS = "offlineMessageRetainDays";
    /**
     * "heartBeatInterval" here and TAG_HEARTBEAT_INTERVAL ("heartbeatInterval") differ only in the
     * case of the B. They are two separate names under exact matching.
     */
    public static final String TAG_OFFLINE_HEARTBEAT_INTERVAL = "heartBeatInterval";

    public static final String TAG_RES_INNER_ADDRESS= "resInnerAddress";
    public static final String TAG_RES_OUTER_ADDRESS = "resOuterAddress";
    public static final String TAG_RES_INVALID_TIME = "resInvaildTime";
    public static final String TAG_ISP_INNER_ADDRESS = "ispInnerAddress";
    public static final String TAG_ISP_OUTER_ADDRESS = "ispOuterAddress";

    //版本保护
    public static final String TAG_SDK_APP_CONNECTLIST = "sdkAppConnectList";
    public static final String TAG_SDK_APP_CONNECT = "sdkAppConnect";
    /**
     * This holds "sdkLoginToken", the same string as SDK_LOGIN_TOKEN, which is declared without
     * the TAG_ prefix.
     */
    public static final String TAG_SDK_LOGIN_TOKEN = "sdkLoginToken";
    /**
     * This holds "sdkLoginContent", the same string as SDK_LOGIN_CONTENT, even though the two
     * constant names differ.
     */
    public static final String TAG_SDK_LOGIN_TOKENCONTENT = "sdkLoginContent";
    /**
     * This holds "sdkTokenExtend", the same string as SDK_TOKEN_EXTEND.
     */
    public static final String TAG_SDK_TOKEN_EXTEND = "sdkTokenExtend";
    public static final String TAG_SDK_CAPACITY = "sdkCapacity";
    public static final String TAG_NEEDINODESDK = "needInodeSdk";

    //mobile device fingerprinting
    public static final String TAG_IPADDRESS = "ipAddress";
    public static final String TAG_MAC = "mac";
    public static final String TAG_ALIAS = "alias";
    public static final String SDK_TOKEN_EXTEND = "sdkTokenExtend";

    public static final String SDK_LOGIN_TOKEN = "sdkLoginToken";
    public static final String SDK_LOGIN_CONTENT = "sdkLoginContent";
    public static final String REPEAL_UNINSTALL_APP = "repealUninstallApp";
    public static final String TAG_LAST_APP_PRORITY = "lastAppPrority";
    public static final String TAG_NEXT_APP_PRORITY = "nextAppPrority";
    /**
     * The TCP and URL maps each have a list name and an item name, and the list is the item name
     * with "List" appended.
     */
    public static final String TAG_TCP_MAP_LIST = "tcpMapList";
    public static final String TAG_TCP_MAP = "tcpMap";
    public static final String TAG_URL_MAP_LIST = "urlMapList";
    public static final String  TAG_URL_MAP = "urlMap";
    public static final String TAG_DEST_IP = "destIp";

    public static final String TAG_USB_DEBUG_ENABLED = "usbDebugEnabled";
    public static final String TAG_SETTING_CHANGED = "settingChanged";
    public static final String TAG_ADVERTISEMENT_POLICY_FINGER = "advertisementPolicyFinger";

    public static final String TAG_AUTH_TYPE_LIST = "authTypeList";
    public static final String TAG_DOMAIN = "domain";
    public static final String TAG_CREDENTIAL = "credential";

    public static final String TAG_WEBAPP_APPKEY = "appKey";

    public static final String TAG_ILLEGAL_ITEM_LIST = "illegalItemList";
    public static final String TAG_ILLEGAL_ITEM = "illegalItem";

    public static final String TAG_MDM_POLICY = "mdmPolicy";
    public static final String TAG_MDM_POLICY_ID = "mdmPolicyId";
    public static final String TAG_MDM_POLICY_NAME = "mdmPolicyName";
    public static final String TAG_MDM_POLICY_FINGER = "mdmPolicyFinger";
    public static final String TAG_MDM_ENABLED = "mdmEnabled";
    public static final String TAG_MDM_ACTION = "mdmAction";
    public static final String TAG_POLICY_ID = "policyId";
    public static final String TAG_POLICY_NAME = "policyName";
    public static final String TAG_PORT_HTML_URL = "postHtmlUrl";
    public static final String TAG_PORT_HTML_FINGER = "postHtmlUrlFinger";
    public static final String TAG_RECOMMENT_APP = "recommentApp";
    public static final String TAG_RECOMMENT_APP_LIST = "recommentAppList";
    public static final String TAG_IS_RECOMMENTED = "isRecommented";
    public static final String TAG_MDM_PASSWORD_POLICY_LIST = "mdmPasswordPolicyList";
    public static final String TAG_MDM_PASSWORD_POLICY = "mdmPasswordPolicy";
	//广告推送
    public static final String TAG_ANDROID_LOW_VERSION_VALUE = "androidLowVersionValue";

    /**
     * All five advertisement names are generic strings shared with other constants: "type",
     * "priority", "name", "imageUrl" and "url". The TAG_MAIL_AD_ITEM_* constants repeat three of
     * them.
     */
    public static final String TAG_ADVERTISEMENT_TYPE = "type";
    public static final String TAG_ADVERTISEMENT_PRIORITY = "priority";
    public static final String TAG_ADVERTISEMENT_NAME = "name";
    public static final String TAG_ADVERTISEMENT_IMAGEURL = "imageUrl";
    public static final String TAG_ADVERTISEMENT_URL = "url";

    public static final String TAG_UNINSTALL_NOAUTH_APP = "uninstallNoAuthApp";
    public static final String TAG_CANCEL_PARAM = "cancelParam";
    public static final String TAG_LOSE_PARAM = "loseParam";
    public static final String TAG_INVAILD_PARAM = "invaildParam";
    /**
     * "offlineParam" and "offlineTime" are separate names, even though both constants start with
     * TAG_OFFLINETIME.
     */
    public static final String TAG_OFFLINETIME_PARAM = "offlineParam";
    public static final String TAG_OFFLINETIME_TIME = "offlineTime";
    public static final String TAG_DAYS = "days";
	/**
	 * The ticket time names come in two pairs, "issuedTime" and "expireTime", and their
	 * "accessToken"-prefixed forms. The four are distinct strings.
	 */
	public static final String TAG_LAPPTICKET_ACCESS_TOKEN = "accessToken";
    public static final String TAG_LAPPTICKET_ISSUED_TIME = "issuedTime";
    public static final String TAG_LAPPTICKET_EXPIRE_TIME = "expireTime";
    public static final String TAG_LAPPTICKET_ACCESS_TOKEN_ISSUED_TIME = "accessTokenIssuedTime";
    public static final String TAG_LAPPTICKET_ACCESS_TOKEN_EXPIRE_TIME = "accessTokenExpireTime";
    public static final String TAG_LAPP_TICKET = "ticket";
    public static final String TAG_LAPP_RANDOM = "random";
    public static final String TAG_SIGN = "sign";
    public static final String TAG_VALIDATECODE_VERIFY = "vertifyCode";

    public static final String TAG_SHORT_AD_DOMAIN = "shortAdDomain";
    public static final String TAG_AD_DOMAIN = "adDomain";
    public static final String TAG_AD_USERNAME = "adUserName";
    public static final String TAG_AD_PASSWORD = "adPassword";
    /**
     * "mailPolicy" is also the value of TAG_MOBILE_OFFCE_SERVICE_SCENE_MAILPOLICY, so both
     * constants name one field.
     */
    public static final String TAG_MAIL_POLICY = "mailPolicy";
    public static final String TAG_MAIL_POLICY_ID = "mailPolicyId";
    public static final String TAG_MAIL_POLICY_ID_LIST = "mailPolicyIdList";
    public static final String TAG_MAIL_POLICY_LIST = "mailPolicyList";
    public static final String TAG_MAIL_ENCRYPTED = "mailEncrypted";
    public static final String TAG_MAIL_SEND = "mailSend";
    public static final String TAG_MAIL_COPY = "mailCopy";
    public static final String TAG_MAIL_FORWARD = "mailForward";
    public static final String TAG_MAIL_DELETE = "mailDelete";
    public static final String TAG_MAIL_DECLARATION = "declaration";
    public static final String TAG_SECRET_TYPE = "secretType";
    public static final String TAG_DATA_ENCRYPTED = "dataEncrypted";

    /**
     * TAG_ADVERTISEMENT and TAG_MAIL_AD_ITEM both hold "Advertisement", starting with a capital A,
     * and the list name is "AdvertisementList".
     */
    public static final String TAG_ADVERTISEMENT  = "Advertisement";
    //广告分时
    public static final String TAG_MAIL_AD_LIST = "AdvertisementList";
    /**
     * "interval" and "displayTime" are the two timing names in the advertisement list.
     */
    public static final String TAG_MAIL_AD_INTERVAL = "interval";
    public static final String TAG_MAIL_AD_DISTIME   = "displayTime";
    public static final String TAG_MAIL_AD_ITEM = "Advertisement";
    public static final String TAG_MAIL_AD_ITEM_IMGURL = "imageUrl";
    public static final String TAG_MAIL_AD_ITEM_CONTENTURL = "url";
    public static final String TAG_MAIL_AD_ITEM_NAME = "name";
    public static final String TAG_PORT = "port";

    //短信日志上报内容
    public static final String TAG_SMS_SMSLIST = "SMSList";
    /**
     * The SMS list and item names start with the capitals "SMS", while the call ones start with a
     * lowercase "call". A case-sensitive match keeps these to the exact case shown.
     */
    public static final String TAG_SMS_SMSITEM = "SMSItem";
    public static final String TAG_SMS_PHONENUMBER = "phoneNumber";
    public static final String TAG_SMS_CONTACTS = "contacts";
    public static final String TAG_SMS_TIME = "time";
    public static final String TAG_SMS_CONTENT = "content";
    public static final String TAG_SMS_TYPE = "type";

    //电话日志上报内容
    public static final String TAG_CALL_PHONENUMBER = "phoneNumber";
    /**
     * "phoneNumber" and "contacts" are shared with the SMS tags, so one string names the field in
     * both record kinds.
     */
    public static final String TAG_CALL_CONTACTS = "contacts";
    public static final String TAG_CALL_DURATION = "duration";
    public static final String TAG_CALL_TYPE = "type";
    public static final String TAG_CALL_CALLLIST = "callList";
    public static final String TAG_CALL_CALLITEM = "callItem";

    //访问日志
    public static final String TAG_ACCESS_LOG = "accessLog";
    public static final String TAG_ACCESS_LOG_LIST = "accessLogList";
    public static final String TAG_ACCESS_RESULT = "accessResult";
    public static final String TAG_ACCESS_TIME = "accessTime";
    public static final String TAG_CONNECT_TIME = "connectTime";
    public static final String TAG_CLIENT_TIME = "clientTime";
    public static final String TAG_COUNT = "count";
    /**
     * "CurrentIndex" starts with a capital C, unlike "count" and the other access-log names.
     */
    public static final String TAG_CURRENT_INDEX = "CurrentIndex";

    public static final String TAG_ALLOW_FACTORY_RESET = "allowFactoryReset";
    public static final String TAG_TOTAL_RAM_SIZE = "totalRamSize"; //上次重启后一共可用RAM大小
    public static final String TAG_FREE_RAM_SIZE = "freeRamSize";
    public static final String TAG_TOTAL_STORAGE_SIZE = "totalStorageSize";//rom
    public static final String TAG_FREE_STORAGE_SIZE = "freeStorageSize";
    public static final String TAG_SD_ENCRYPTED = "sdEncrypted"; //外部存储是否加密
    public static final String TAG_SD_ENABLED = "sdEnabled";  //外部存储是否可用
    public static final String TAG_FREE_MEDIACARD_SIZE = "freeMediaCardSize";  //外部存储空闲空间
    public static final String TAG_TOTAL_MEDIACARD_SIZE = "totalMediaCardSize"; //外部存储总空间
    public static final String TAG_SCREEN_SIZE = "screenSize";  //屏幕尺寸
    public static final String TAG_SCREEN_RESOLUTION = "screenResolution";//屏幕分辨率
    public static final String TAG_ALLOW_GPS = "allowGps"; //是否允许使用gps
    public static final String TAG_ALLOW_GPS_USER_CONTROL = "allowGpsUserControl";//是否允许用户手动允许或禁用
    public static final String TAG_GPS_USER_ENABLED = "gpsUserEnabled";//gps用户配置状态0为禁用，1为允许
    /**
     * The wire string for this element is "gpsEnabled", and the tag is matched against that
     * exact string.
     */
    public static final String TAG_GPS_ENABLED = "gpsEnabled"; //策略状态0为禁用，1为允许

    //充电电量策略
    public static final String TAG_BATTERY_POLICY_LIST = "batteryPolicyList";
    public static final String TAG_BATTERY_POLICY = "batteryPolicy";
    /**
     * "level" here differs from TAG_BATTERY_LEVEL ("batteryLevel"), even though the two constant
     * names differ only by an underscore.
     */
    public static final String TAG_BATTERYLEVEL = "level";

    //充电电量检测策略
    public static final String TAG_BATTERY_INTERVAL = "batteryInterval";

    public static final String TAG_ALLOW_DIAL = "allowDial";
    public static final String TAG_ALLOW_LOCK_SCREEN_WIDGETS = "allowLockScreenWidgets";
    public static final String TAG_ALLOW_NFC = "allowNfc";
    public static final String TAG_ALLOW_BLUE_TOOTH = "allowBlueTooth";
    public static final String TAG_ALLOW_SDCARD = "allowSdCard";
    public static final String TAG_ALLOW_WIFI = "allowWifi";
    public static final String TAG_ALLOW_MIRCOPHONE = "allowMicrophone";
    public static final String TAG_ALLOW_MODIFY_TIME = "allowModifyTime";

    public static final String TAG_IS_BASE64 = "isBase64";
    public static final String TAG_PWD_ERR_CNT = "pwdErrCnt";

    /**
     * The flags are the strings "1" and "0", the same digits used by the gps comment above.
     * Boolean.parseBoolean("1") returns false, so these values must be compared as strings. "1" is
     * also the value of ACTION_FACTORY_DATA_RESET and PKG_PASSWORD_POLICY_TYPE.
     */
    public static final String PKG_TRUE_NUM = "1";
    public static final String PKG_FALSE_NUM = "0";

    public static final String TAG_CLIENT_LANGUAGE = "clientLanguage";
    public static final String TAG_WEB_APP = "webApp";
    public static final String TAG_WEB_APP_LIST = "webAppList";
    public static final String TAG_WEB_URL = "webUrl";
    public static final String TAG_CLIENT_MODULE_CONFIG = "clientModuleConfig";
    public static final String TAG_MODULE_LIST = "moduleList";
    public static final String TAG_SERVER_ADDR_LIST = "defaultServerAddrList";
    /**
     * "showname" is all lowercase, so "showName" would be a different name.
     */
    public static final String TAG_SHOW_NAME = "showname";
    public static final String TAG_PROFILE = "profile";
    public static final String TAG_OUNAME = "OUName";
    public static final String TAG_VER = "ver";
    public static final String TAG_LOCATION_INTERVAL = "locationInterval";
    public static final String TAG_SHORTVERSION = "shortversion";
    public static final String TAG_UPGRADETYPE = "upgradeType";
    public static final String TAG_IS_GPS_CHECK = "ifGPSCheck";
    public static final String TAG_IS_GPS_ABORT = "ifAbortGPS";
    public static final String TAG_IF_ALARM_GPSCHECK = "ifAlarmGPS";
    public static final String TAG_GPS_CHECK_TIP = "gpsIllegalTip";
    public static final String TAG_GPS_CHECK_ACTION_CODE = "gpsIllegalCode";
    public static final String TAG_GPS_CHECK_ACTION_CONTENT = "gpsIllegalContent";
    public static final String TAG_GPS_CHECK_ACTION_ITEM = "gpsActionItem";

    /**
     * The hotspot group uses "hotspotIllegalContent" for its content name, the same shape as the
     * gps and mobile-net groups, not the CodeContent form.
     */
    public static final String TAG_IS_HOTSPOT_ABORT = "isAbortHotspot";
    public static final String TAG_HOTSPOT_ILLEGAL_TIP = "hotspotIllegalTip";
    public static final String TAG_HOTSPOT_ILLEGAL_ACTION_LIST = "hotspotIllegalActionList";
    public static final String TAG_HOTSPOT_ILLEGAL_ACTION_ITEM = "hotspotActionItem";
    public static final String TAG_HOTSPOT_ILLEGAL_ACTION_CODE = "hotspotIllegalCode";
    public static final String TAG_HOTSPOT_ILLEGAL_ACTION_CONTENT = "hotspotIllegalContent";

    public static final String TAG_SECURITY_POLICY_LIST = "securityPolicyList";
    public static final String TAG_IF_NET_MUST_ENABLE = "ifNetCheck";
    public static final String TAG_IF_CHECK_SDCARD = "isSDCardCheck";
    public static final String TAG_SECURITY_POLICY_ITEM = "securityPolicyItem";
    public static final String TAG_IS_BIND_SDCARD = "isSDCardBind";
    public static final String TAG_IF_ALARM_SIM_BIND ="ifAlarmSimBind";
    /**
     * TAG_SIM_BIND_ILLEGAL_TIP and TAG_SIM_ILLEGAL_TIP both hold "simBindIllegalTip".
     */
    public static final String TAG_SIM_BIND_ILLEGAL_TIP="simBindIllegalTip";
    public static final String TAG_SIM_ILLEGAL_TIP = "simBindIllegalTip";
    public static final String TAG_IS_BIND_SIM = "isSimBind";
    public static final String TAG_SIM_OPERATOR = "simOperator";

    public static final String TAG_HEARTBEAT_INTERVAL = "heartbeatInterval";
    public static final String TAG_HEARTBEAT_COUNT = "reHeartbeatCount";
    public static final String TAG_WAIT_TIME = "waitTime";
    public static final String TAG_WAIT_MESSAGE_EN = "waitMessageEn";
    public static final String TAG_WAIT_MESSAGE_ZH = "waitMessageZh";

    public static final String TAG_EXCEPTION = "exception";

    /**
     * The SIM and root groups follow the List, Item, Code and CodeContent shape, for example
     * "simIllegalActionList" and "simCodeContent".
     */
    public static final String TAG_SIM_ILLEGAL_ACTION_LIST="simIllegalActionList";
    public static final String TAG_SIM_ILLEGAL_ACTION_ITEM="simIllegalActionItem";
    public static final String TAG_SIM_ILLEGAL_ACTION_CODE = "simIllegalCode";
    public static final String TAG_SIM_ILLEGAL_ACTION_CONTENT = "simCodeContent";

    public static final String TAG_ROOT_ILLEGAL_ACTION_LIST="rootIllegalActionList";
    public static final String TAG_ROOT_ILLEGAL_ACTION_ITEM="rootIllegalActionItem";
    public static final String TAG_ROOT_ILLEGAL_ACTION_CODE = "rootIllegalCode";
    public static final String TAG_ROOT_ILLEGAL_ACTION_CONTENT = "rootCodeContent";

    /**
     * These five current-id names do not repeat the constant names: TAG_CURRENT_CONFIG_ID holds
     * "mobileConfigureId" and TAG_CURRENT_DESKTOP_ID holds "securityDesktopId".
     */
    public static final String TAG_SECURITY_POLICY_ID = "securityPolicyId";
    public static final String TAG_CURRENT_APPLICATION_ID = "mobileApplicationId";
    public static final String TAG_CURRENT_CONFIG_ID = "mobileConfigureId";
    public static final String TAG_CURRENT_CHECK_ID = "mobileCheckId";
    public static final String TAG_CURRENT_DESKTOP_ID = "securityDesktopId";
    public static final String TAG_CURRENT_MAIL_ID = "securityMailId";

    /**
     * This holds "installSize", the same string as TAG_INSTALL_SIZE.
     */
    public static final String TAG_INSTALLSIZE = "installSize";

    /**
     * The backup address names add the prefix "backUp" to the ISP ones: "backUpIspInnerAddress"
     * against "ispInnerAddress".
     */
    public static final String TAG_BACKUP_INNER_ADDRESS = "backUpIspInnerAddress";
    public static final String TAG_BACKUP_OUTER_ADDRESS = "backUpIspOuterAddress";
    public static final String TAG_APP_AUTHORIZE_FLAG = "authorizeFlag";

    //通知栏跳转
    public static final String TAG_IS_SHOWTOPBAR = "isShowTopBar"; //通知栏是否跳转 true显示推送界面

    public static final String TAG_SHOW_MAIL_COUTNT = "showiMailUnreadCount";

    public static final String TAG_DEVICEID = "deviceID";

    public static final String TAG_IMAGE_SIZE = "imageSize";

    public static final String TAG_DISPLAY_IMAGE_URL = "displayImageUrl";
    public static final String TAG_DATE = "date";

    //选择配置相关
    public static final String TAG_SHOP_REQUEST_TYPE = "shopRequestType";
    public static final String TAG_SHOP_UPDATE_APPID = "appUpdateId";
    public static final String TAG_SHOP_UPDATE_APPID_LIST = "appUpdateIdList";

    public static final String TAG_IS_SCREENSHOT_AVAILABLE = "isScreenShotAvailable";
	//第三方公有应用商店
    public static final String TAG_STORE_APP = "storeApp";
    public static final String TAG_STORE_APP_LIST = "storeAppList";
    public static final String TAG_APP_ICON_URL = "appIconUrl";
    
    public static final String TAG_MDM_POLICY_TYPE = "mdmPolicyType";
    public static final String TAG_MDM_POLICY_TYPE_LIST = "mdmPolicyTypeList";

    //anti-hijack tag
    public static final String TAG_SEARCH_APP_NAME = "searchAppName";

    //安全桌面策略
    public static final String TAG_SECURE_DESKTOP_POLICY = "secureDesktopPolicy";
    /**
     * "secureDesktopPolicy" is also the value of
     * TAG_MOBILE_OFFCE_SERVICE_SCENE_SECUREDESKTOPPOLICY.
     */
    public static final String TAG_SECURE_DESKTOP_POLICY_ID = "secureDesktopPolicyId";
    public static final String TAG_SECURE_DESKTOP_POLICY_ID_LIST = "secureDesktopPolicyIdList";
    public static final String TAG_SECURE_DESKTOP_POLICY_LIST = "secureDesktopPolicyList";
    public static final String TAG_SECURE_DESKTOP_POLICY_IFFORBIDMODIFYAPN = "ifForbidModifyApn";
    public static final String TAG_SECURE_DESKTOP_POLICY_IFFORCEUSE = "ifForceUse";
    public static final String TAG_SECURE_DESKTOP_POLICY_IFLOCKLOGIN = "ifLockLogin";
    public static final String TAG_SECURE_DESKTOP_POLICY_NOTWORKSPACEAPPLIST = "notWorkSpaceAppList";
    public static final String TAG_SECURE_DESKTOP_POLICY_WORKSPACEAPPLIST = "workSpaceAppList";
    public static final String TAG_SECURE_DESKTOP_POLICY_SOFTWARERULELIST = "softwareRuleList";
    public static final String TAG_SECURE_DESKTOP_POLICY_SOFTWARERULETYPE = "softwareRuleType";

    //watermark
    public static final String TAG_WATERMARKITEM = "watermarkitem";
    public static final String TAG_GOOGLEPLAY_AVAILABLE = "googlePlayAvailable";
    public static final String TAG_CLIENT_VERSION = "clientVersion";
    /**
     * "passwordHistoryLength" and the two expiration names are separate from the minimum-count
     * names in the earlier password group.
     */
    public static final String TAG_PASSWORD_HISTORY_LENGTH = "passwordHistoryLength";
    public static final String TAG_PASSWORD_CLEAR_BY_FORCR = "forceClearDeviceScreenPassword";
    public static final String TAG_PASSWORD_EXPIRATION_TIME = "passwordExpirationTime";
    public static final String TAG_PASSWORD_EXPIRATION_TIMEOUT = "passwordExpirationTimeout";
    public static final String TAG_MIC_ENABLED = "micEnabled";
    public static final String TAG_CAMERA_EANBLED = "cameraEanbled";
    public static final String TAG_WIFI_ENABLED = "wifiEnabled";
    public static final String TAG_BLUETOOTH_ENABLED = "bluetoothEnabled";
    public static final String TAG_NFC_ENABLED = "nfcEnabled";

    public static final String TAG_PASSWORD_COMPLIANT = "passwordCompliant";
    public static final String TAG_CLIPBOARD_ENABLED = "clipboardEnabled";
    public static final String TAG_FORBIDTEXTCOPY = "forbidTextCopy";
    public static final String TAG_FORBIDSCREENSHOT = "forbidScreenShot";
    public static final String TAG_NEEDADPASSWORD = "needAdPassword";
    public static final String TAG_PHONE_ROAMING_AVAILABLE = "phoneRoamingAvailable";

    //本地运行应用
    public static final String TAG_LOCAL_APP_LIST = "localAppList";
    public static final String TAG_LOCAL_APP = "localApp";
    
    //分身支持
    public static final String TAG_ALLOWED_LOCAL_APPLIST = "allowedLocalAppList";

    /**
     * TAG_OUT_DOWNLOAD_URL and TAG_OUT_DOWN_LOAD_URL both hold "outDownLoadUrl", so either
     * constant names the same field.
     */
    public static final String TAG_OUT_DOWNLOAD_URL = "outDownLoadUrl";
    public static final String TAG_OUT_DOWN_LOAD_URL = "outDownLoadUrl";
    public static final String TAG_FEATURE_DESCRIPTION = "featureDescription";
    //导入的应用商店地址
    public static final String TAG_IMAGE_URL = "imageUrl";

    /**
     * "content" is also the value of TAG_SMS_CONTENT, so both constants name one field.
     */
    public static final String TAG_CONTENT = "content";
    public static final String TAG_DISABLE_CAMERA = "disableCamera";

    public static final String TAG_ALLOW_USB_MASS_STORAGE = "allowUsbMassStorage";
    
    /**
     * The policy type numbers run from "1" to "6" in the same order as the password, limit,
     * software, check, wifi and battery finger tags. They are strings, so "1" also equals
     * PKG_TRUE_NUM and ACTION_FACTORY_DATA_RESET, and only the context around a value tells them
     * apart.
     */
    public static final String PKG_PASSWORD_POLICY_TYPE = "1";
    public static final String PKG_LIMIT_POLICY_TYPE = "2";
    public static final String PKG_SOFTWARE_POLICY_TYPE = "3";
    public static final String PKG_CHECK_POLICY_TYPE = "4";
    public static final String PKG_WIFI_POLICY_TYPE = "5";
    public static final String PKG_BATTERY_POLICY_TYPE = "6";
    
    
}

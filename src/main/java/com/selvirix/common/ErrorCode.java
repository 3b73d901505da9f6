/*
 * Holds the integer result codes shared across the program in four groups: device-management and
 * login failures, local package-parsing failures, portal-service failures, and one HTTP code.
 * Every value listed is distinct, so a code identifies exactly one constant.
 */
package com.selvirix.common;

public class ErrorCode {
     //define the error code of emo.
     public final static int EMO_SERVERIP_NULL    = 4;
     public final static int EMO_SERVERPORT_NULL  = 5;
     /**
      * The hex ERR_* codes here run from 107 (0x6b) to 113 (0x71), just above the PKG_* codes 102
      * to 106 below.
      */
     public final static int ERR_AUTH_FAIL        = 0x6e;
     public final static int ERR_BACKUP_LOGIN     = 80500;
     public final static int ERR_BACKUP_REPEAL    = 80072;
     public final static int ERR_CHANGE_USER      = 80074;
     public final static int ERR_ENCODING         = 0x6b;
     public final static int ERR_EMOSERVER_NOT_FOUND = 0x71;
     public final static int ERR_INVALID_URL      = 0x6d;
     public final static int ERR_PARSE_XML        = 0x6c;
     public final static int ERR_PROTOCOL         = 0x70;
     /**
      * 0xbc2 to 0xbc5 are 3010 to 3013, just past PORTAL_ERROR_END_INDEX (3001), so they fall
      * outside the portal range.
      */
     public final static int ERR_AUTH_TYPE        = 0xbc2;
     public final static int ERR_ENCRYPT_TYPE     = 0xbc4;
     public final static int ERR_PHASE_2          = 0xbc3;
     public final static int ERR_NULL_SSID        = 0xbc5;
     public final static int ERR_HANDSHAKE        = 0x6f;
     /**
      * 0x1389 is 5001 in decimal.
      */
     public final static int MDM_AD_PWD_ERROR     = 0x1389;
     public final static int MDM_NAMEORPWD_ERROR  = 65502;
     public final static int MDM_REPEAL_ERROR     = 80040;
     public final static int ERR_VERIFYCODE_WRONG = 80078;
     public final static int ERR_VERIFYCODE_EXP   = 80079;
     public final static int CONNECT_TIMOUT       = 2;
     public final static int SOCKET_IS_NULL       = 3;
     
     //自定义错误码
     public final static int SUCCESS                   = 0x00000000; 
     public final static int NETWORK_ERROR             = 0x00000001;
     /**
      * 0x66 to 0x6a are 102 to 106 in decimal.
      */
     public final static int PKG_PARSE_DATA_ERROR      = 0x00000066;
     public final static int PKG_IDENTITY_ERROR        = 0x00000067;
     public final static int PKG_MD5_ERROR             = 0x00000068;
     public final static int PKG_FORMAT_ERROR          = 0x00000069;
     public static final int PKG_ENCODING_ERROR        = 0x0000006a;  
     
     //门户服务错误码
     public final static int PORTAL_ERROR_START_INDEX             = 2000;
     public final static int PORTAL_PKG_REJECT                    = 2001;        // 请求被拒绝
     public final static int PORTAL_PKG_CONN_ALR_EXIST            = 2002;        // 用户已在线
     public final static int PORTAL_PKG_USER_IS_AUTHING           = 2003;        // 用户认证中
     public final static int PORTAL_PKG_FAIL                      = 2004;        // 系统忙，稍后重试
     public final static int PORTAL_PKG_CLIENT_CHECK_FAIL         = 2005;        // 客户端检测失败
     public final static int PORTAL_PKG_NETWORK_ERROR             = 2006;        // 网络错误
     public final static int PORTAL_PKG_USERINFO_ERROR            = 2007;        // 用户信息错误，如用户名不存在
     public final static int PORTAL_PKG_DOMAIN_FAILURE            = 2008;        // 域名已失败
     public final static int PORTAL_PKG_SYSTEM_READY_STOP         = 2009;        // 系统即将关闭
     public final static int PORTAL_LOGOUT_NTF                    = 2010;        // 下线通知
     public final static int PORTAL_LOGOUT_HEARTBEAT_ABNORMAL     = 2011;        // 心跳异常下线(通用)
     public final static int PORTAL_LOGOUT_HEARTBEAT_TIMEOUT      = 2012;        // 心跳超时下线
     public final static int PORTAL_LOGOUT_HEARTBEAT_INTERVAL_0   = 2013;        // 心跳间隔为0下线
     public final static int PORTAL_SERVER_IP_INVALID             = 2014;        // 门户服务IP无效
     /**
      * 2015 has no constant, so the portal codes skip from 2014 to 2016.
      */
     public final static int PORTAL_SERIONO_NOTSAME               = 2016;        // 序列号不一致
     public final static int PORTAL_HEADTYPE_WRONG                = 2017;        // 包头类型错误
     public final static int PORTAL_PKG_UNKNOWN                   = 2100;        // UNKNOWN
     public final static int PORTAL_ERROR_END_INDEX               = 3001;    
     
     //Http错误码
     public final static int ERR_RESOURCE_NOTFOUND   = 4001;    
}

/*
 * Collects the fixed numbers of a Portal protocol client in one place: service ports, protocol
 * version bytes, authentication types, packet type codes, result and error codes, heartbeat
 * states, and numeric tags for header fields and attributes. Its only behaviour is getAttrsByByte,
 * which turns a tag number back into a constant's name for log output. The tags share one integer
 * range, so some names carry the same number and the lookup can report only one of them. Other
 * classes in the package read these values directly; PortalHeartbeatProcess, for example, keeps
 * its send state in the HEARTBEAT_ flags.
 */
package com.dravaria.portal;

/**
 * The class is package-private, so its members are reachable only inside com.dravaria.portal even
 * where marked public. Every field is a compile-time constant, which Java copies into the classes
 * that use it, so after a value changes those classes must be recompiled as well.
 */
class PortalConstants {
	
	/**
	 * These ports are fixed here rather than read from configuration.
	 */
	public static final int PORTAL_TRANSFER_PORT = 50200;
	
	public static final int PORTAL_KERNEL_PORT = 50100;
	
	public static final int EAD_AGENT_PORT = 9019;
		
	/**
	 * Its value, 32, equals HEADER_LEN plus AUTHENTICATOR_LEN (16 + 16). Nothing in the code ties
	 * the three together, so changing one leaves the others as they are.
	 */
	public static final int MIN_PACKET_BUF_LEN = 32;

	/**
	 * These two defaults are package-private, unlike the public ports above.
	 */
	static final int DEFAULT_EMO_TCP_PORT = 9058;
	static final int DEFAULT_EMO_UDP_PORT = 9059;

    // Portal版本
    public static final byte PORTAL_VERSION_10 = 0x01;
    public static final byte PORTAL_VERSION_20 = 0x02;
    /**
     * The version bytes do not rise in steps of one (0x01, 0x02, then 0x12), so compare them for
     * equality, never by order.
     */
    public static final byte PORTAL_VERSION_22 = 0x12;
    /**
     * The cast is needed because 0xcc is 204, above the byte maximum of 127; the stored value is
     * -52, which matters if it is ever compared with an unsigned int.
     */
    public static final byte PORTAL_VERSION_UNKNOWN = (byte)0xcc;
	
    // 认证类型(0:CHAP 1:PAP)
    public static final byte AUTH_TYPE_CHAP = 0x00;
    public static final byte AUTH_TYPE_PAP = 0x01;

    // Attribute 字段类型定义
	public static final int ATTR_RELAY_MESSAGE = 33;
	/**
	 * ATTR_ tags run from 33 to 41 with no 40 here. Of these, getAttrsByByte names only
	 * ATTR_RELAY_MESSAGE; for 34 to 41 it returns null.
	 */
	public static final int ATTR_PORTAL_SRV_IP = 34;
	public static final int ATTR_PORTAL_SRV_PORT = 35;
	public static final int ATTR_NOTIFICATION = 36;
	public static final int ATTR_DEVICE_IP = 37;
	public static final int ATTR_DEVICE_STARTTIME = 38;
	public static final int ATTR_DEVICE_UPLINK_IP = 39;
	public static final int ATTR_EVENT_SEQ_ID = 41;

    public static final int HEADER_LEN                                 = 16; // 协议头部长度
    /**
     * The header and the authenticator are both 16 bytes, but they are kept as separate constants.
     */
    public static final int AUTHENTICATOR_LEN                          = 16; // 认证长度

    // 协议头字段
    public static final int EX_HEAD_VERSION                            = 80; // VER : 版本号
    /**
     * The EX_HEAD_ values 80 to 91 are tag numbers, not byte offsets inside the 16-byte header.
     * They share a number range with the EX_ATTR_ tags, so one lookup can name both.
     */
    public static final int EX_HEAD_PKT_TYPE                           = 81; // T   : 报文类型
    public static final int EX_HEAD_CHAP_PAP                           = 82; // PAP_CHAP        : 认证类型
    public static final int EX_HEAD_RESERVED                           = 83; // RESERVED        : 保留字段
    public static final int EX_HEAD_SERIAL_NO                          = 84; // SERIAL_NO       : 序列号
    public static final int EX_HEAD_REQ_ID0                            = 85; // REQ_ID0         : 请求ID
    public static final int EX_HEAD_REQ_ID1                            = 86; // REQ_ID1         : 请求ID
    public static final int EX_HEAD_USER_IP                            = 87; // USER_IP         : 目的用户IP
    public static final int EX_HEAD_USER_PORT                          = 88; // EX_HEAD_USER_PORT       : 目的用户端口
    public static final int EX_HEAD_ERR_CODE                           = 89; // ERR_CODE        : 错误代码
    public static final int EX_HEAD_ATTR_NUM                           = 90; // ATTR_NUM        : 属性个数
    /**
     * 91 is also the value of EX_ATTR_IF_DEPLOY_EMO, so getAttrsByByte(91) returns
     * "EX_HEAD_AUTHENTICATOR".
     */
    public static final int EX_HEAD_AUTHENTICATOR                      = 91; // AUTHENTICATOR   : 认证者
    
    // 报文属性
    public static final int EX_ATTR_NOTIFY_MESSAGE_ZH                = 92; // 通知信息：中文
    /**
     * The EX_ATTR_ tags from 92 to 127 form one unbroken run with no gaps.
     */
    public static final int EX_ATTR_NOTIFY_MESSAGE_EN                = 93; // 通知信息：英文
    public static final int EX_ATTR_PORTAL_URL                       = 94; // 定制Portal首页URL
    public static final int EX_ATTR_USER_SELF_SERVICE_URL            = 95; // 用户自服务页面
    public static final int EX_ATTR_HEARTBEAT_TYPE                   = 96; // 心跳类型
    public static final int EX_ATTR_PORTAL_SERVER_ADDR               = 97; // Portal服务器地址
    public static final int EX_ATTR_PORTAL_SERVER_PORT               = 98; // PortalWeb服务器端口
    public static final int EX_ATTR_DEVICE_IP2FLAG                   = 99; // 客户端获得IP模式
    public static final int EX_ATTR_USER_ID                          = 100; // 用户id
    public static final int EX_ATTR_USER_NAME                        = 101; // 用户名称
    public static final int EX_ATTR_USER_PASSWORD                    = 102; // 用户密码
    public static final int EX_ATTR_PRIVATE_IP_ADDRESS               = 103; // 私网IP地址
    public static final int EX_ATTR_PUBLIC_IP_ADDRESS                = 104; // 公网IP地址
    public static final int EX_ATTR_NAT_TYPE                         = 105; // NAT类型
    public static final int EX_ATTR_PROTOCAL_TYPE                    = 106; // 传输层协议类型
    public static final int EX_ATTR_LOGIN_LANGUAGE                   = 107; // 登陆页语言
    public static final int EX_ATTR_NEED_NAME                        = 108;
    public static final int EX_ATTR_HANDSHAKE_DELAY                  = 109; // 握手延时
    public static final int EX_ATTR_LOGIN_FRONTPAGE                  = 110; // 记录在哪个业务页面按的登陆和注销
    public static final int EX_ATTR_BEAT_STATUS                      = 111; // 区分心跳和握手
    public static final int EX_ATTR_PORTAL_VERSION                   = 112; // 客户端告诉web服务支持的portal版本
    public static final int EX_ATTR_START_TIME                       = 113; // 上报web服务系统启动时间
    public static final int EX_ATTR_USER_PORT_NO                     = 114; // 用户使用的外层协议的端口号
    public static final int EX_ATTR_FAILURE_REASON                   = 115; // 用户上线请求失败原因
    public static final int EX_ATTR_LOGIN_TIMEOUT                    = 116; // 上线超时时间
    public static final int EX_ATTR_LOGOUT_TIMEOUT                   = 117; // 下线超时时间
    public static final int EX_ATTR_FRESH_USER                       = 118;
    public static final int EX_ATTR_HANDSHAKE_OVERTIME               = 119; // 第一次握手超时
    public static final int EX_ATTR_IP_CONFIG                        = 120; // IP配置
    public static final int EX_ATTR_USER_MAC                         = 121; // 网卡的物理MAC
    public static final int EX_ATTR_TIME_STAMP                       = 122; // 当前老化时间戳
    public static final int EX_ATTR_DHCP_DELAY                       = 123; // 重获IP延时
    public static final int EX_ATTR_DHCP_TIMES                       = 124; // 客户端获得IP重获次数
    public static final int EX_ATTR_USER_STATUS                      = 125; // 用户当前状态
    public static final int EX_ATTR_OLD_PRIVATE_IP                   = 126; // 被添加静态路由的网卡的原IP
    /**
     * 127 is the largest value a Java byte can hold. A new tag above it would read back negative
     * if stored in a byte, for example 128 as -128.
     */
    public static final int EX_ATTR_OLD_PUBLIC_IP                    = 127; // 被添加静态路由的网卡的外网IP
    
    /** EMO 部署标志及端口属性 */
    public final static int EX_ATTR_IF_DEPLOY_EMO = 91;
    /**
     * The EMO tags reuse 91 to 93, so these numbers alone cannot tell them from
     * EX_HEAD_AUTHENTICATOR and the two notification tags. For example, getAttrsByByte(92) returns
     * "EX_ATTR_NOTIFY_MESSAGE_ZH".
     */
    public final static int EX_ATTR_EMO_UDP_PORT = 92;
	public final static int EX_ATTR_EMO_TCP_PORT = 93;
    
    /**
     * These tags lie below the EX_HEAD_ range, from 54 to 63 with no 57, plus 79.
     */
    public static final int EX_ATTR_OS_TYPE                          = 54;
    public static final int EX_ATTR_ENCRYPT_FLAG                     = 55;
    public static final int EX_ATTR_ENCRYPT_ENABLE                   = 56;
    public static final int EX_ATTR_BAS_IP                           = 58;
    public static final int EX_ATTR_SHARE_KEY                        = 59;
    /**
     * EX_ATTR_SERVER_TYPE_DEFAULT below is a value carried by this attribute, not a tag. Its char
     * literal 'G' is stored as the byte 71.
     */
    public static final int EX_ATTR_SERVER_TYPE_ID                   = 60;
    public static final int EX_ATTR_SERVER_TYPE_DESC                 = 61;
    public static final int EX_ATTR_EAD_AGENT_IP                     = 62; // EAD代理IP
    public static final int EX_ATTR_EAD_AGENT_PORT                   = 63; // EAD代理端口
    public static final int EX_ATTR_USERIP_ADDRESS                   = 79;

    // Value of 'EX_ATTR_SERVER_TYPE_ID'
    public static final byte EX_ATTR_SERVER_TYPE_DEFAULT                    = 'G';

    /** 返回属性类型对应的名称,主要用于Log输出 */
    public static String getAttrsByByte(final int attrByte) {
        // Starts as null and stays null when no case matches, so null is the result for any
        // unknown tag.
        String strAttr = null;
        // Case labels must be distinct constants, so a second name sharing a number, such as the
        // EMO tags, cannot get a case of its own without a compile error.
        switch (attrByte) {
            case EX_HEAD_VERSION: {
                strAttr = "EX_HEAD_VERSION";
                break;
            }
            case EX_HEAD_PKT_TYPE: {
                strAttr = "EX_HEAD_PKT_TYPE";
                break;
            }
            case EX_HEAD_CHAP_PAP: {
                strAttr = "EX_HEAD_CHAP_PAP";
                break;
            }
            case EX_HEAD_RESERVED: {
                strAttr = "EX_HEAD_RESERVED";
                break;
            }
            case EX_HEAD_SERIAL_NO: {
                strAttr = "EX_HEAD_SERIAL_NO";
                break;
            }
            case EX_HEAD_REQ_ID0: {
                strAttr = "EX_HEAD_REQ_ID0";
                break;
            }
            case EX_HEAD_REQ_ID1: {
                strAttr = "EX_HEAD_REQ_ID1";
                break;
            }
            case EX_HEAD_USER_IP: {
                strAttr = "EX_HEAD_USER_IP";
                break;
            }
            case EX_HEAD_USER_PORT: {
                strAttr = "EX_HEAD_USER_PORT";
                break;
            }
            case EX_HEAD_ERR_CODE: {
                strAttr = "EX_HEAD_ERR_CODE";
                break;
            }
            case EX_HEAD_ATTR_NUM: {
                strAttr = "EX_HEAD_ATTR_NUM";
                break;
            }
            case EX_HEAD_AUTHENTICATOR: {
                strAttr = "EX_HEAD_AUTHENTICATOR";
                break;
            }
            // 92 resolves here to the Chinese notification name, never to EX_ATTR_EMO_UDP_PORT.
            case EX_ATTR_NOTIFY_MESSAGE_ZH: {
                strAttr = "EX_ATTR_NOTIFY_MESSAGE_ZH";
                break;
            }
            case EX_ATTR_NOTIFY_MESSAGE_EN: {
                strAttr = "EX_ATTR_NOTIFY_MESSAGE_EN";
                break;
            }
            case EX_ATTR_PORTAL_URL: {
                strAttr = "EX_ATTR_PORTAL_URL";
                break;
            }
            case EX_ATTR_USER_SELF_SERVICE_URL: {
                strAttr = "EX_ATTR_USER_SELF_SERVICE_URL";
                break;
            }
            case EX_ATTR_HEARTBEAT_TYPE: {
                strAttr = "EX_ATTR_HEARTBEAT_TYPE";
                break;
            }
            case EX_ATTR_PORTAL_SERVER_ADDR: {
                strAttr = "EX_ATTR_PORTAL_SERVER_ADDR";
                break;
            }
            case EX_ATTR_PORTAL_SERVER_PORT: {
                strAttr = "EX_ATTR_PORTAL_SERVER_PORT";
                break;
            }
            case EX_ATTR_DEVICE_IP2FLAG: {
                strAttr = "EX_ATTR_DEVICE_IP2FLAG";
                break;
            }
            case EX_ATTR_USER_ID: {
                strAttr = "EX_ATTR_USER_ID";
                break;
            }
            case EX_ATTR_USER_NAME: {
                strAttr = "EX_ATTR_USER_NAME";
                break;
            }
            case EX_ATTR_USER_PASSWORD: {
                strAttr = "EX_ATTR_USER_PASSWORD";
                break;
            }
            case EX_ATTR_PRIVATE_IP_ADDRESS: {
                strAttr = "EX_ATTR_PRIVATE_IP_ADDRESS";
                break;
            }
            case EX_ATTR_PUBLIC_IP_ADDRESS: {
                strAttr = "EX_ATTR_PUBLIC_IP_ADDRESS";
                break;
            }
            case EX_ATTR_NAT_TYPE: {
                strAttr = "EX_ATTR_NAT_TYPE";
                break;
            }
            case EX_ATTR_PROTOCAL_TYPE: {
                strAttr = "EX_ATTR_PROTOCAL_TYPE";
                break;
            }
            case EX_ATTR_LOGIN_LANGUAGE: {
                strAttr = "EX_ATTR_LOGIN_LANGUAGE";
                break;
            }
            case EX_ATTR_NEED_NAME: {
                strAttr = "EX_ATTR_NEED_NAME";
                break;
            }
            case EX_ATTR_HANDSHAKE_DELAY: {
                strAttr = "EX_ATTR_HANDSHAKE_DELAY";
                break;
            }
            case EX_ATTR_LOGIN_FRONTPAGE: {
                strAttr = "EX_ATTR_LOGIN_FRONTPAGE";
                break;
            }
            case EX_ATTR_BEAT_STATUS: {
                strAttr = "EX_ATTR_BEAT_STATUS";
                break;
            }
            case EX_ATTR_PORTAL_VERSION: {
                strAttr = "EX_ATTR_PORTAL_VERSION";
                break;
            }
            case EX_ATTR_START_TIME: {
                strAttr = "EX_ATTR_START_TIME";
                break;
            }
            case EX_ATTR_USER_PORT_NO: {
                strAttr = "EX_ATTR_USER_PORT_NO";
                break;
            }
            case EX_ATTR_FAILURE_REASON: {
                strAttr = "EX_ATTR_FAILURE_REASON";
                break;
            }
            case EX_ATTR_LOGIN_TIMEOUT: {
                strAttr = "EX_ATTR_LOGIN_TIMEOUT";
                break;
            }
            case EX_ATTR_LOGOUT_TIMEOUT: {
                strAttr = "EX_ATTR_LOGOUT_TIMEOUT";
                break;
            }
            case EX_ATTR_FRESH_USER: {
                strAttr = "EX_ATTR_FRESH_USER";
                break;
            }
            case EX_ATTR_HANDSHAKE_OVERTIME: {
                strAttr = "EX_ATTR_HANDSHAKE_OVERTIME";
                break;
            }
            case EX_ATTR_IP_CONFIG: {
                strAttr = "EX_ATTR_IP_CONFIG";
                break;
            }
            case EX_ATTR_USER_MAC: {
                strAttr = "EX_ATTR_USER_MAC";
                break;
            }
            case EX_ATTR_TIME_STAMP: {
                strAttr = "EX_ATTR_TIME_STAMP";
                break;
            }
            case EX_ATTR_DHCP_DELAY: {
                strAttr = "EX_ATTR_DHCP_DELAY";
                break;
            }
            case EX_ATTR_DHCP_TIMES: {
                strAttr = "EX_ATTR_DHCP_TIMES";
                break;
            }
            case EX_ATTR_USER_STATUS: {
                strAttr = "EX_ATTR_USER_STATUS";
                break;
            }
            case EX_ATTR_OLD_PRIVATE_IP: {
                strAttr = "EX_ATTR_OLD_PRIVATE_IP";
                break;
            }
            case EX_ATTR_OLD_PUBLIC_IP: {
                strAttr = "EX_ATTR_OLD_PUBLIC_IP";
                break;
            }

            // From here on the cases cover the tags below 80, which are declared apart from the 92
            // to 127 run.
            case EX_ATTR_OS_TYPE: {
                strAttr = "EX_ATTR_OS_TYPE";
                break;
            }
            case EX_ATTR_ENCRYPT_FLAG: {
                strAttr = "EX_ATTR_ENCRYPT_FLAG";
                break;
            }
            case EX_ATTR_ENCRYPT_ENABLE: {
                strAttr = "EX_ATTR_ENCRYPT_ENABLE";
                break;
            }
            case EX_ATTR_BAS_IP: {
                strAttr = "EX_ATTR_BAS_IP";
                break;
            }
            case EX_ATTR_SHARE_KEY: {
                strAttr = "EX_ATTR_SHARE_KEY";
                break;
            }
            case EX_ATTR_SERVER_TYPE_ID: {
                strAttr = "EX_ATTR_SERVER_TYPE_ID";
                break;
            }
            case EX_ATTR_SERVER_TYPE_DESC: {
                strAttr = "EX_ATTR_SERVER_TYPE_DESC";
                break;
            }
            case EX_ATTR_EAD_AGENT_IP: {
                strAttr = "EX_ATTR_EAD_AGENT_IP";
                break;
            }
            case EX_ATTR_EAD_AGENT_PORT: {
                strAttr = "EX_ATTR_EAD_AGENT_PORT";
                break;
            }

            case EX_ATTR_USERIP_ADDRESS: {
                strAttr = "EX_ATTR_USERIP_ADDRESS";
                break;
            }
                
            // This is the only ATTR_ tag with a case; the other ATTR_ values reach the default
            // branch.
            case ATTR_RELAY_MESSAGE: {
                strAttr = "ATTR_RELAY_MESSAGE";
                break;
            }

            // The default leaves strAttr null. A caller that concatenates the result into a log
            // line prints "null"; a caller that dereferences it throws NullPointerException.
            default:

                break;
        }
        return strAttr;
    };

    /**
     * Error codes from 124 to 128; 128 is the catch-all.
     */
    public static final int PKT_ERR_CODE_NETWORK_ERROR                          = 124;
    public static final int PKT_ERR_CODE_USERINFO_ERROR                         = 125;
    public static final int PKT_ERR_CODE_DOMAIN_FAILURE                         = 126;
    public static final int PKT_ERR_CODE_SYSTEM_READY_STOP                      = 127;
    public static final int PKT_ERR_CODE_UNKNOWN                                = 128;



    public static final int PKT_ATTRIBUTE_BUFFER_MAX_LEN = 1368;
    
    // 报文类型定义
    public static final int CODE_PP_PWD = 98;  //密码认证

    // 包类型定义
    public static final int CODE_PP_PWD_ACK = 99;
    /**
     * Requests and responses pair as n and n+1: 98/99, 100/101, 102/103, 104/105, 110/111, 116/117
     * and 119/120.
     */
    public static final int CODE_PP_LOGIN_REQUEST                               = 100;
    public static final int CODE_PP_LOGIN_RESPONSE                              = 101;
    public static final int CODE_PP_LOGOUT_REQUEST                              = 102;
    public static final int CODE_PP_LOGOUT_RESPONSE                             = 103;

	public static final int CODE_PP_HANDSHAKE                                   = 104;
	public static final int CODE_PP_HANDSHAKE_RESPONSE                          = 105;

    public static final int CODE_PP_DOMAIN_REQUEST                              = 110;
    public static final int CODE_PP_DOMAIN_RESPONES                             = 111;

	/**
	 * The response to 116 is declared further down as 117. 118 has no paired response constant
	 * here.
	 */
	public static final int CODE_PP_NTF_USERDISCOVER                            = 116;	
    public static final int CODE_PP_PORTAL_NTF                                  = 118;
	public static final int CODE_PP_PORTAL_USER_CUSTOM_INFO                     = 119;
    public static final int CODE_PP_PORTAL_USER_CUSTOM_INFO_RESPONSE            = 120;
    public static final int CODE_PP_USERDISCOVER_RESPONSE                       = 117;

    // 心跳发送状态
    public static final int HEARTBEAT_IS_SENDING = 1;
    /**
     * HeatbeatThread keeps one of these two flags. WAIT_SEND means the next handshake is due once
     * the interval passes; IS_SENDING means a handshake has gone out and a reply is awaited. The
     * receiving thread sets the flag back to WAIT_SEND.
     */
    public static final int HEARTBEAT_WAIT_SEND = 0;

    // 心跳状态定义(用于心跳类型扩展字段EX_ATTR_BEAT_STATUS)
    public static final byte BEAT_NORMAL = 0x00;
    /**
     * These status bytes run from 0 to 5 and differ from CLIENT_HEART_BEAT_TYPE below, although
     * 0x01 appears in both.
     */
    public static final byte BEAT_CLOSE_WINDOW = 0x01;
    public static final byte BEAT_DEVICE_LOGOUT = 0x02;
    public static final byte BEAT_ABNORMAL = 0x03;
    public static final byte BEAT_REGECT = 0x04;
    public static final byte BEAT_TIMEOUT = 0x05;
    
    public static final String QUICKAUTH_USERNAME_DEFAULT = "anonymous";
    public static final String QUICKAUTH_USERPWD_DEFAULT = "huawei-3com";

    // 返回码
    public static final byte  CODE_SUCCESS= 0;
    /**
     * Login results run from 0 to 3.
     */
    public static final byte CODE_REJECT = 1;
    public static final byte CODE_CONN_ALR_EXIST = 2;
    public static final byte CODE_USER_IS_AUTHING = 3;

    /**
     * Logout results reuse 0 to 3 with other meanings, so a result byte can be read only once the
     * packet type is known. CODE_FAIL is 4, CODE_CLIENT_CHECK_FAIL is 6, and 5 is unassigned here.
     */
    public static final byte CODE_LOGOUT_SUCCESS           = 0;
    public static final byte CODE_LOGOUT_REJECT            = 1;
    public static final byte CODE_LOGOUT_FAIL              = 2;
    public static final byte CODE_LOGOUT_ALR_COMPLETE      = 3;
    public static final byte CODE_FAIL                     = 4;
    public static final byte CODE_CLIENT_CHECK_FAIL        = 6;
    
	// IP配置方式
    public static final int IPCONFIG_IP2_NPNP = -1;
    /**
     * The two IP configuration modes are -1 and 1; no constant here is 0.
     */
    public static final int IPCONFIG_IP2_PNP = 1;

	public static final int CLIENT_HEART_BEAT_TYPE = 0x01;
	
}

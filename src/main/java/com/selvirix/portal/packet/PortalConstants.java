/*
 * Gathers the numeric codes of the portal protocol as static constants: default ports, attribute
 * codes, packet type codes, result codes, heartbeat types, header versions, and extended attribute
 * and header-field codes. getAttrsByByte turns an attribute or header-field code back into its
 * constant's name and returns null for codes it does not list. Several groups reuse the same
 * numbers, so a value has meaning only together with the field it came from.
 */
package com.selvirix.portal.packet;

public class PortalConstants {

    /**
     * PortalSetting uses the three ports below as its defaults when no port has been saved.
     */
    public static final int PORTAL_KERNEL_PORT = 50100;
    public static final int PORTAL_TRANSFER_PORT = 50200;
    /**
     * Equals HEADER_LEN plus AUTHENTICATOR_LEN, 16 + 16.
     */
    public static final int MIN_PACKET_BUF_LEN = 32;
    public static final int EAD_AGENT_PORT = 9019;

    /**
     * Among the ATTR_ codes, getAttrsByByte names only ATTR_RELAY_MESSAGE (33), so 10 and 34 to 41
     * return null there.
     */
    public static final int ATTR_PORTAL_BAS_IP   = 10;
    /**
     * Relay message.
     */
    public static final int ATTR_RELAY_MESSAGE   = 33;
    /**
     * Portal Server IP
     */
    public static final int ATTR_PORTAL_SRV_IP   = 34;
    /**
     * Portal Port
     */
    public static final int ATTR_PORTAL_SRV_PORT = 35;
    /**
     * Notification
     */
    public static final int ATTR_NOTIFICATION    = 36;
    /**
     * Device IP
     */
    public static final int ATTR_DEVICE_IP       = 37;
    /**
     * DeviceStartTime(38)
     */
    public static final int ATTR_DEVICE_STARTTIME       = 38;
    public static final int ATTR_DEVICE_UPLINK_IP       = 39;
    public static final int ATTR_EVENT_SEQ_ID    = 41;

    //////////////////// Packet Content Value ///////////////////////////////
    public static final int CODE_PP_HANDSHAKE                 = 104;
    /**
     * snifPP_handshake_response: 105
     */
    public static final int CODE_PP_HANDSHAKE_RESPONSE        = 105;
    /**
     * HEADER_LEN and AUTHENTICATOR_LEN are both 16, the same as PacketHeader.PACKET_HEADER_LEN.
     */
    public static final int HEADER_LEN = 16;
    public static final int AUTHENTICATOR_LEN = 16;

    /**
     * 0xCC cast to byte is -52, which differs from 0x01, 0x02 and 0x12, so it cannot be confused
     * with a listed version.
     */
    public static final byte PORTAL_VERSION_UNKNOWN = (byte) 0xCC;

    public static final byte PORTAL_VERSION_10 = 0x01;
    public static final byte PORTAL_VERSION_20 = 0x02;
    /**
     * Sets bit 0x10 on top of PORTAL_VERSION_20: 0x10 | 0x02 = 0x12, decimal 18, and masking with
     * 0x0F gives back 0x02.
     */
    public static final byte PORTAL_VERSION_22 = 0x12; // 0x10 | 0x02

    public static final int HEARTBEAT_WAIT_SEND = 0;
    public static final int HEARTBEAT_IS_SENDING = 1;

    public static final int CLIENT_HEART_BEAT_TYPE = 1;

    /**
     * Heartbeat types run from 0 to 5 with no gaps. BEAT_NORMAL shares 0 with CODE_SUCCESS and
     * HEARTBEAT_WAIT_SEND, so values must not be compared across these groups.
     */
    public static final byte BEAT_NORMAL = 0; // 认证成功后的心跳包 通知portal服务器，Client端正常
    public static final byte BEAT_CLOSE_WINDOW = 1; // 窗口关闭，通知portal服务器
    public static final byte BEAT_DEVICE_LOGOUT = 2; // portal服务器主动发送心跳，触发Client端下线
    public static final byte BEAT_ABNORMAL = 3; // Client端异常(EAD 服务context), 通知 portal服务器下线
    public static final byte BEAT_REGECT = 4; // EAD服务context提示有新用户登录(被kick off)，portal服务器收到该心跳后，stop心跳timer
    public static final byte BEAT_TIMEOUT = 5; // 心跳超时

    public static final int EX_ATTR_HEARTBEAT_TYPE = 96;

    /**
     * Login result codes use 0, 1, 3, 4 and 6, with 2 declared separately as CODE_CONN_ALR_EXIST;
     * no CODE_ constant is 5.
     */
    public static final byte CODE_SUCCESS = 0; // 成功，Client端提示登录成功
    public static final byte CODE_REJECT = 1; // 被拒绝 包针对认证请求无效等情况提示“认证失败”
    public static final byte CODE_USER_IS_AUTHING = 3; // 同一用户的密码不正确或已经认证成功过，提示“认证失败”
    public static final byte CODE_FAIL = 4; // 广义失败，如：动态密码认证失败，包类型无效等, 提示“认证失败”
    public static final byte CODE_CLIENT_CHECK_FAIL = 6;

    public static final byte CODE_CONN_ALR_EXIST = 2; // 连接已经存在，Client端“该用户已经连接”

    /**
     * Logout results reuse 0 to 3 with meanings different from the login codes, so the same
     * errCode value names a different outcome depending on which group it is checked against.
     */
    public static final byte CODE_LOGOUT_SUCCESS = 0; //下线成功
    public static final byte CODE_LOGOUT_REJECT = 1; //拒绝下线
    public static final byte CODE_LOGOUT_FAIL = 2; //下线失败
    public static final byte CODE_LOGOUT_ALR_COMPLETE = 3; //已经下线

    public static final int CODE_PP_PWD = 98;
    public static final int CODE_PP_PWD_ACK = 99;

    public static final int CODE_PP_LOGIN_REQUEST    = 100;
    /**
     * msgPP_login_response: 101
     */
    public static final int CODE_PP_LOGIN_RESPONSE   = 101;
    /**
     * CodePPLogoutRequest
     */
    public static final int CODE_PP_LOGOUT_REQUEST   = 102;
    /**
     * CodePPLogoutResponse
     */
    public static final int CODE_PP_LOGOUT_RESPONSE  = 103;

    /**
     * CHAP is 0x00, the value PacketHeader.initial puts in papOrChap, so a freshly built header
     * selects CHAP unless it is changed.
     */
    public static final byte AUTH_TYPE_CHAP = 0x00;
    public static final byte AUTH_TYPE_PAP = 0x01;
    // Internal Packet
    public static final int CODE_PP_DOMAIN_REQUEST  = 110;
    /**
     * PKT_ATTRIBUTE_BUFFER_MAX_LEN: 1368
     */
    public static final int PKT_ATTRIBUTE_BUFFER_MAX_LEN = 1382 - 14;

    /**
     * CodePPDomainResponse
     */
    public static final int CODE_PP_DOMAIN_RESPONES = 111;

    // Terminal
    public static final int CODE_PP_NTF_USERDISCOVER = 116;
    /**
     * Each response code is its request code plus one: 116 and 117 here, like 98 and 99, 100 and
     * 101, 102 and 103, 104 and 105, 110 and 111, and 119 and 120.
     */
    public static final int CODE_PP_USERDISCOVER_RESPONSE = 117;
    /**
     * CodePPPortalNTF
     */
    public static final int CODE_PP_PORTAL_NTF = 118;
    // ASYN 用户认证密码获取
    public static final int CODE_PP_PORTAL_USER_CUSTOM_INFO = 119;
    public static final int CODE_PP_PORTAL_USER_CUSTOM_INFO_RESPONSE = 120;

    /**
     * Error codes 124 to 128 overlap EX_ATTR_DHCP_TIMES through EX_ATTR_OLD_PUBLIC_IP (124 to
     * 127). PKT_ERR_CODE_UNKNOWN (128) is the only one above 127, so cast to byte it becomes -128.
     */
    public static final int PKT_ERR_CODE_NETWORK_ERROR = 124;
    public static final int PKT_ERR_CODE_DOMAIN_FAILURE = 126;
    public static final int PKT_ERR_CODE_USERINFO_ERROR = 125;
    public static final int PKT_ERR_CODE_SYSTEM_READY_STOP = 127;
    public static final int PKT_ERR_CODE_UNKNOWN = 128;
    /**
     * Header-field codes 80 to 91 cover each PacketHeader field in declaration order plus the
     * authenticator, with the request id split across 85 and 86.
     */
    public static final int EX_HEAD_VERSION = 80;
    public static final int EX_HEAD_PKT_TYPE = 81;
    public static final int EX_HEAD_CHAP_PAP = 82;
    public static final int EX_HEAD_RESERVED = 83;
    public static final int EX_HEAD_SERIAL_NO = 84;
    public static final int EX_HEAD_REQ_ID0 = 85;
    public static final int EX_HEAD_REQ_ID1 = 86;
    public static final int EX_HEAD_USER_IP = 87;
    public static final int EX_HEAD_USER_PORT = 88;
    public static final int EX_HEAD_ERR_CODE = 89;
    public static final int EX_HEAD_ATTR_NUM = 90;
    public static final int EX_HEAD_AUTHENTICATOR = 91;
    public static final int EX_ATTR_ENCRYPT_ENABLE = 56;
    public static final int EX_ATTR_ENCRYPT_FLAG = 55;
    /**
     * EX_ATTR_BAS_IP: 58
     */
    public static final int EX_ATTR_BAS_IP = 58;
    /**
     * EX_ATTR_SHARE_KEY: 59
     */
    public static final int EX_ATTR_SHARE_KEY = 59;

    /**
     * Extended attribute codes run from 54 to 127. getAttrsByByte names every one of them except
     * EX_ATTR_SERVER_TYPE_DEFAULT.
     */
    public static final int EX_ATTR_OS_TYPE = 54;
    public static final int EX_ATTR_SERVER_TYPE_ID = 60;
    public static final int EX_ATTR_SERVER_TYPE_DESC = 61;
    /**
     * The only EX_ATTR_ constant typed byte. It has no case in getAttrsByByte, so passing 71
     * returns null.
     */
    public static final byte EX_ATTR_SERVER_TYPE_DEFAULT = 71;
    public static final int EX_ATTR_EAD_AGENT_IP = 62;
    public static final int EX_ATTR_EAD_AGENT_PORT = 63;
    // User IP Address
    public static final int EX_ATTR_USERIP_ADDRESS = 79;

    public static final int EX_ATTR_NOTIFY_MESSAGE_ZH = 92;
    public static final int EX_ATTR_NOTIFY_MESSAGE_EN = 93;
    public static final int EX_ATTR_PORTAL_URL = 94;
    public static final int EX_ATTR_USER_SELF_SERVICE_URL = 95;
    public static final int EX_ATTR_PORTAL_SERVER_ADDR = 97;
    /**
     * EX_ATTR_PORTAL_SERVER_PORT: 98
     */
    public static final int EX_ATTR_PORTAL_SERVER_PORT = 98;
    public static final int EX_ATTR_DEVICE_IP2FLAG = 99;

    /**
     * 100 is also CODE_PP_LOGIN_REQUEST, so getAttrsByByte reports EX_ATTR_USER_ID for either.
     */
    public static final int EX_ATTR_USER_ID = 100;

    public static final int EX_ATTR_USER_NAME = 101;

    public static final int EX_ATTR_USER_PASSWORD = 102;
    // Private IP Address
    public static final int EX_ATTR_PRIVATE_IP_ADDRESS = 103;

    /**
     * EX_ATTR_PUBLIC_IP_ADDRESS: 104
     */
    public static final int EX_ATTR_PUBLIC_IP_ADDRESS = 104;
    /**
     * EXAtttrNATType: 105
     */
    public static final int EX_ATTR_NAT_TYPE = 105;
    /**
     * EX_ATTR_PROTOCAL_TYPE: 106
     */
    public static final int EX_ATTR_PROTOCAL_TYPE = 106;

    /**
     * EXAtttrLoginLanguage: 107
     */
    public static final int EX_ATTR_LOGIN_LANGUAGE = 107;
    /**
     * EX_ATTR_NEED_NAME: 108
     */
    public static final int EX_ATTR_NEED_NAME = 108;

    /**
     * EX_ATTR_HANDSHAKE_DELAY: 109
     */
    public static final int EX_ATTR_HANDSHAKE_DELAY = 109;

    /**
     * EX_ATTR_LOGINFRONTPAGE: 110
     */
    public static final int EX_ATTR_LOGIN_FRONTPAGE = 110;
    /**
     * EX_ATTR_BEAT_STATUS: 111
     */
    public static final int EX_ATTR_BEAT_STATUS = 111;

    /**
     * EX_ATTR_PORTAL_VERSION: 112
     */
    public static final int EX_ATTR_PORTAL_VERSION = 112;

    /**
     * EX_ATTR_START_TIME: 113
     */
    public static final int EX_ATTR_START_TIME = 113;

    public static final int EX_ATTR_USER_PORT_NO = 114;
    /**
     * EX_ATTR_FAILURE_REASON: 115
     */
    public static final int EX_ATTR_FAILURE_REASON = 115;

    /**
     * EX_ATTR_LOGIN_TIMEOUT: 116
     */
    public static final int EX_ATTR_LOGIN_TIMEOUT = 116;

    /**
     * EX_ATTR_LOGOUT_TIMEOUT: 117
     */
    public static final int EX_ATTR_LOGOUT_TIMEOUT = 117;

    // 重联时是否刷新用户标记
    public static final int EX_ATTR_FRESH_USER = 118;

    /**
     * Shares 119 with CODE_PP_PORTAL_USER_CUSTOM_INFO.
     */
    public static final int EX_ATTR_HANDSHAKE_OVERTIME = 119;

    /**
     * EXATTR_IP_CONFIG : 120.第二个用户IP标志（见 IPCONFIG_IP2_PNP / IPCONFIG_IP2_NPNP）
     */
    public static final int EX_ATTR_IP_CONFIG = 120;

    /**
     * EX_ATTR_USER_MAC: 121
     */
    public static final int EX_ATTR_USER_MAC = 121;

    /**
     * EX_ATTR_TIME_STAMP: 122
     */
    public static final int EX_ATTR_TIME_STAMP = 122;
    /**
     * EX_ATTR_DHCP_DELAY: 123
     */
    public static final int EX_ATTR_DHCP_DELAY = 123;
    /**
     * EX_ATTR_DHCP_TIMES: 124
     */
    public static final int EX_ATTR_DHCP_TIMES = 124;
    /**
     * EX_ATTR_USER_STATUS: 125
     */
    public static final int EX_ATTR_USER_STATUS = 125;
    /**
     * EX_ATTR_OLD_PRIVATE_IP: 126
     */
    public static final int EX_ATTR_OLD_PRIVATE_IP = 126;
    /**
     * EX_ATTR_OLD_PUBLIC_IP: 127
     */
    public static final int EX_ATTR_OLD_PUBLIC_IP = 127;


    /**
     * The two values have opposite signs, and 0 is neither of them.
     */
    public static final int IPCONFIG_IP2_NPNP = -1;
    public static final int IPCONFIG_IP2_PNP = 1;

    /**
     * Default user name, paired with QUICKAUTH_USERPWD_DEFAULT below.
     */
    public static final String QUICKAUTH_USERNAME_DEFAULT = "anonymous";
    public static final String QUICKAUTH_USERPWD_DEFAULT = "QUICKAUTH_PASSWORD_PLACEHOLDER";

    /**
     * Returns the constant name for an attribute or header-field code, or null when no case
     * matches. Because a switch rejects duplicate labels, no two listed constants may share a
     * value, and adding one that collides will not compile. Every listed code lies between 33 and
     * 127, so a signed byte taken from a packet matches without masking. A byte of 0x80 or above
     * reads as negative and never matches.
     */
    public static String getAttrsByByte(int b) {
        String attr = null;

        // Example: 109 gives "EX_ATTR_HANDSHAKE_DELAY", while 10 (ATTR_PORTAL_BAS_IP) falls
        // through every case and leaves attr null.
        switch (b) {
            case ATTR_RELAY_MESSAGE:
                attr = "ATTR_RELAY_MESSAGE";
                break;
            // 扩展属性：
            case EX_HEAD_VERSION:
                attr = "EX_HEAD_VERSION";
                break;
            case EX_HEAD_PKT_TYPE:
                attr = "EX_HEAD_PKT_TYPE";
                break;
            case EX_HEAD_CHAP_PAP:
                attr = "EX_HEAD_CHAP_PAP";
                break;
            case EX_HEAD_RESERVED:
                attr = "EX_HEAD_RESERVED";
                break;
            case EX_HEAD_SERIAL_NO:
                attr = "EX_HEAD_SERIAL_NO";
                break;
            case EX_HEAD_REQ_ID0:
                attr = "EX_HEAD_REQ_ID0";
                break;
            case EX_HEAD_REQ_ID1:
                attr = "EX_HEAD_REQ_ID1";
                break;
            case EX_HEAD_USER_IP:
                attr = "EX_HEAD_USER_IP";
                break;
            case EX_HEAD_USER_PORT:
                attr = "EX_HEAD_USER_PORT";
                break;
            case EX_HEAD_ERR_CODE:
                attr = "EX_HEAD_ERR_CODE";
                break;
            case EX_HEAD_ATTR_NUM:
                attr = "EX_HEAD_ATTR_NUM";
                break;
            case EX_HEAD_AUTHENTICATOR:
                attr = "EX_HEAD_AUTHENTICATOR";
                break;
            case EX_ATTR_ENCRYPT_ENABLE:
                attr = "EX_ATTR_ENCRYPT_ENABLE";
                break;
            case EX_ATTR_ENCRYPT_FLAG:
                attr = "EX_ATTR_ENCRYPT_FLAG";
                break;
            case EX_ATTR_BAS_IP:
                attr = "EX_ATTR_BAS_IP";
                break;
            case EX_ATTR_SHARE_KEY:
                attr = "EX_ATTR_SHARE_KEY";
                break;

            case EX_ATTR_OS_TYPE:
                attr = "EX_ATTR_OS_TYPE";
                break;
            case EX_ATTR_SERVER_TYPE_ID:
                attr = "EX_ATTR_SERVER_TYPE_ID";
                break;
            case EX_ATTR_SERVER_TYPE_DESC:
                attr = "EX_ATTR_SERVER_TYPE_DESC";
                break;
            case EX_ATTR_EAD_AGENT_IP:
                attr = "EX_ATTR_EAD_AGENT_IP";
                break;
            case EX_ATTR_EAD_AGENT_PORT:
                attr = "EX_ATTR_EAD_AGENT_PORT";
                break;
            // User IP Address
            case EX_ATTR_USERIP_ADDRESS:
                attr = "EX_ATTR_USERIP_ADDRESS";
                break;

            case EX_ATTR_NOTIFY_MESSAGE_ZH:
                attr = "EX_ATTR_NOTIFY_MESSAGE_ZH";
                break;
            case EX_ATTR_NOTIFY_MESSAGE_EN:
                attr = "EX_ATTR_NOTIFY_MESSAGE_EN";
                break;
            case EX_ATTR_PORTAL_URL:
                attr = "EX_ATTR_PORTAL_URL";
                break;
            case EX_ATTR_USER_SELF_SERVICE_URL:
                attr = "EX_ATTR_USER_SELF_SERVICE_URL";
                break;
            case EX_ATTR_HEARTBEAT_TYPE:
                attr = "EX_ATTR_HEARTBEAT_TYPE";
                break;
            case EX_ATTR_PORTAL_SERVER_ADDR:
                attr = "EX_ATTR_PORTAL_SERVER_ADDR";
                break;
            case EX_ATTR_PORTAL_SERVER_PORT:
                attr = "EX_ATTR_PORTAL_SERVER_PORT";
                break;
            case EX_ATTR_DEVICE_IP2FLAG:
                attr = "EX_ATTR_DEVICE_IP2FLAG";
                break;
            case EX_ATTR_USER_ID:
                attr = "EX_ATTR_USER_ID";
                break;
            case EX_ATTR_USER_NAME:
                attr = "EX_ATTR_USER_NAME";
                break;
            case EX_ATTR_USER_PASSWORD:
                attr = "EX_ATTR_USER_PASSWORD";
                break;
            // Private IP Address
            case EX_ATTR_PRIVATE_IP_ADDRESS:
                attr = "EX_ATTR_PRIVATE_IP_ADDRESS";
                break;
            case EX_ATTR_PUBLIC_IP_ADDRESS:
                attr = "EX_ATTR_PUBLIC_IP_ADDRESS";
                break;
            case EX_ATTR_NAT_TYPE:
                attr = "EX_ATTR_NAT_TYPE";
                break;
            case EX_ATTR_PROTOCAL_TYPE:
                attr = "EX_ATTR_PROTOCAL_TYPE";
                break;

            case EX_ATTR_LOGIN_LANGUAGE:
                attr = "EX_ATTR_LOGIN_LANGUAGE";
                break;
            case EX_ATTR_NEED_NAME:
                attr = "EX_ATTR_NEED_NAME";
                break;
            case EX_ATTR_HANDSHAKE_DELAY:
                attr = "EX_ATTR_HANDSHAKE_DELAY";
                break;
            case EX_ATTR_LOGIN_FRONTPAGE:
                attr = "EX_ATTR_LOGIN_FRONTPAGE";
                break;
            case EX_ATTR_BEAT_STATUS:
                attr = "EX_ATTR_BEAT_STATUS";
                break;
            case EX_ATTR_PORTAL_VERSION:
                attr = "EX_ATTR_PORTAL_VERSION";
                break;
            case EX_ATTR_START_TIME:
                attr = "EX_ATTR_START_TIME";
                break;
            case EX_ATTR_USER_PORT_NO:
                attr = "EX_ATTR_USER_PORT_NO";
                break;
            case EX_ATTR_FAILURE_REASON:
                attr = "EX_ATTR_FAILURE_REASON";
                break;
            case EX_ATTR_LOGIN_TIMEOUT:
                attr = "EX_ATTR_LOGIN_TIMEOUT";
                break;
            case EX_ATTR_LOGOUT_TIMEOUT:
                attr = "EX_ATTR_LOGOUT_TIMEOUT";
                break;
            // 重联时是否刷新用户标记
            case EX_ATTR_FRESH_USER:
                attr = "EX_ATTR_FRESH_USER";
                break;
            case EX_ATTR_HANDSHAKE_OVERTIME:
                attr = "EX_ATTR_HANDSHAKE_OVERTIME";
                break;
            case EX_ATTR_IP_CONFIG:
                attr = "EX_ATTR_IP_CONFIG";
                break;
            case EX_ATTR_USER_MAC:
                attr = "EX_ATTR_USER_MAC";
                break;
            case EX_ATTR_TIME_STAMP:
                attr = "EX_ATTR_TIME_STAMP";
                break;
            case EX_ATTR_DHCP_DELAY:
                attr = "EX_ATTR_DHCP_DELAY";
                break;
            case EX_ATTR_DHCP_TIMES:
                attr = "EX_ATTR_DHCP_TIMES";
                break;
            case EX_ATTR_USER_STATUS:
                attr = "EX_ATTR_USER_STATUS";
                break;
            case EX_ATTR_OLD_PRIVATE_IP:
                attr = "EX_ATTR_OLD_PRIVATE_IP";
                break;
            case EX_ATTR_OLD_PUBLIC_IP:
                attr = "EX_ATTR_OLD_PUBLIC_IP";
                break;
        }
        return attr;
    }
}

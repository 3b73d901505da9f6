/*
 * Holds package-private constants for the VPN client: a client version string, URL path suffixes
 * for the V3 and V7 HTTP interfaces, default EMO TCP and UDP ports, and the numeric tags that mark
 * EMO entries in V7 query results.
 */
package com.dravaria.sslvpn;

class SslVpnConstant
{
    static final String SSL_VPN_CLIENT_VERSION = "iES for Android 7.0.31";

    /**
     * V3版本http接口
     */
    static final String SUFFIX_V3_LOGIN = "/svpn/vpnuser/mobile_login.cgi";

    static final String SUFFIX_V3_LOGOUT = "/svpn/mobile_logout.cgi";

    static final String SUFFIX_V3_APPINFO = "/svpn/vpnuser/mobile_get_appinfo.cgi";

    static final String SUFFIX_V3_HEARTBEAT = "/svpn/vpnuser/home.cgi";

    static final String SUFFIX_V3_DOMAIN = "/svpn/vpnuser/mobile_get_authinfo.cgi";

    static final String SUFFIX_V3_WEBINFO = "/svpn/vpnuser/mobile_get_webinfo.cgi";

    /**
     * V7版本http接口
     */
    static final String SUFFIX_V7_GET_DOMAIN = "/client_getdomainlist.cgi";

    static final String SUFFIX_V7_VLDIMG = "/_vld/validate.cgi";

    static final String SUFFIX_V7_CONNECT = "/client_getinfo.cgi";

    static final String SUFFIX_V7_LOGIN = "/_xml/login.cgi";

    static final String SUFFIX_V7_CHECK_ONLINE = "/_xml/checkonline.cgi";

    static final String SUFFIX_V7_LOGOUT = "/_xml/logout.cgi";

    /**
     * EMO 默认端口
     */
    static final int DEFAULT_EMO_TCP_PORT = 9058;

    static final int DEFAULT_EMO_UDP_PORT = 9059;

    /**
     * EMO列表策略V7查询后私有信息Tag
     */
    static final int EX_ATTR_EMO_AGENT_IP = 0x3E;

    static final int EX_ATTR_IF_DEPLOY_EMO = 0x5B;

    static final int EX_ATTR_EMO_UDP_PORT = 0x5C;

    static final int EX_ATTR_EMO_TCP_PORT = 0x5D;

}

/*
 * Defines the callback through which the VPN layer reports tunnel events, passing one of the
 * VPN_RESULT codes 0 through 9 to svpnCallback, alongside a separate request code constant.
 */
package com.dravaria.sslvpn;

public interface ISvpnDelegate
{
    int VPN_RESULT_ESTABLISH_SUCCESS = 0;

    int VPN_RESULT_ESTABLISH_FAILED = 1;

    int VPN_RESULT_USER_CANCELED_PREPARE = 2;

    int VPN_RESULT_TIME_OUT = 3;

    int VPN_RESULT_VPN_LOGOUT_SUCCESS = 4;

    int VPN_RESULT_USER_CONFIRM_PREPARE = 5;

    int VPN_RESULT_IS_RECONNECTING = 6;

    int VPN_RESULT_NETWORK_IS_BROKEN = 7;

    int VPN_RESULT_RECONNECTING_SUCCESS = 8;

    int VPN_RESULT_INVALID_USER = 9;

    int PREPARE_REQUEST_CODE = 8300;

    /**
     * 返回数据通道建立情况。
     *
     * @param oResult 回调类型，取值见 VPN_RESULT_* 常量
     */
    void svpnCallback(int oResult);

}

package com.dravaria.portal.listener;

/**
 * Callback through which the portal reports an abnormal logout together with its error code.
 */
public interface PortalAbnormalLogoutListener
{

    /**
     * 通知调用方发生的异常退出
     *
     * @param oError 错误码
     */
    void abnormalLogout(int oError);

}

/*
 * Fetches the list of mobile-office scenes and posts it to the constructor's handler as
 * MSG_MT_MOBILE_OFFICE_SERVICE_REQUEST_DONE, or posts MSG_EXCEPTION on failure. When SSLVPN is
 * Online, it asks over a MaintainTcpConnectionHandler at the online address, retries once after a
 * pause if the reply is null, and closes the connection in finally. Otherwise, given a non-empty
 * address and a positive port, it goes through sendUdpRequest into reSendRequest. On a timeout,
 * reSendRequest and reSendForUDP call each other, sharing the inherited reSendCount, until a
 * request succeeds or reSendEnd reports failure.
 */
package com.selvirix.maintain;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.ConnectState;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.SceneEntity;
import com.selvirix.mdm.process.CommonProcessThread;

import java.util.List;

/**
 *移动办公业务请求
 */
public class MobileOfficeServiceThread extends CommonProcessThread {
    /**
     * Shared between run and the UDP retry methods. It holds the latest result, and each success
     * message carries it.
     */
    private List<SceneEntity> sceneList = null;

    public MobileOfficeServiceThread(Handler handler) {
        super(handler);
    }

    @Override
    public void run() {
        if (FuncUtils.getState(AuthType.SSLVPN) == ConnectState.Online) {
            MaintainTcpConnectionHandler tcpConnectHandler = null;

            try {

                String strServerIp = GlobalSetting.getIspServerAddrOnline();
                int nServerPort = GlobalSetting.getIspServerPortOnline();
                tcpConnectHandler = new MaintainTcpConnectionHandler();
                sceneList = tcpConnectHandler.sendMobileOfficeServiceRequest(
                        strServerIp, nServerPort);
                // A null first reply triggers one more request on the same open connection after
                // 3000 ms. The second result is posted whether or not it is still null.
                if (sceneList == null) {// 第一次请求没有结果时，等待后重试一次
                    Logger.writeLog("state", 4,"mobile office service request send retry");
                    try {
                        // An interrupted sleep is ignored, and the retry still runs.
                        Thread.sleep(3000);
                    } catch (Exception e) {
                    } // 进入睡眠
                    sceneList = tcpConnectHandler
                            .sendMobileOfficeServiceRequest(strServerIp,nServerPort);
                }
                Message mssage = new Message();
                mssage.what = MaintainMsgConstant.MSG_MT_MOBILE_OFFICE_SERVICE_REQUEST_DONE;
                mssage.obj = sceneList;
                sendMessage(mssage);
                Logger.writeLog("state", 4,"mobile office service tcp request done");
            } catch (Exception exception) {
                Message mssage = new Message();
                mssage.what = MaintainMsgConstant.MSG_EXCEPTION;
                mssage.obj = exception;
                sendMessage(mssage);
                Logger.writeLog("state", 4,"mobile office service tcp request exception");
            } finally {
                // 关闭连接
                if (tcpConnectHandler != null) {
                    try {
                        tcpConnectHandler.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            Logger.writeLog("state", 4,"UDP : 0X701D Server ip "
                    + GlobalSetting.getIspServerAddr() + "  port "
                    + GlobalSetting.getIspServerPort());
            if (!TextUtils.isEmpty(GlobalSetting.getIspServerAddr())
                    && GlobalSetting.getIspServerPort() > 0) {
                MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler(
                        WiFiUtils.getStringIp(), (short) 0, false);
                sendUdpRequest(udpConnectionHandler);
            } else {
                Logger.writeLog("state", 4,"send false  ip is "
                        + GlobalSetting.getIspServerAddr() + " port is "
                        + GlobalSetting.getIspServerPort());
            }
        }
    }

    private void sendUdpRequest(MaintainUdpConnectionHandler udpConnectionHandler) {

        reSendRequest(udpConnectionHandler);

    }


    @Override
    protected void reSendForUDP(MaintainUdpConnectionHandler udpConnectionHandler) {
        reSendCount++;
        if (reSendCount < 3) {
            reSendRequest(udpConnectionHandler);
        } else {
            reSendEnd();
        }
    }


    @Override
    protected void reSendRequest(MaintainUdpConnectionHandler udpConnectionHandler) {

        try {
            sceneList = udpConnectionHandler
                    .sendMobileOfficeServiceRequest(
                            GlobalSetting.getIspServerAddr(),
                            GlobalSetting.getIspServerPort(), 10000);
            Message mssage = new Message();
            mssage.what = MaintainMsgConstant.MSG_MT_MOBILE_OFFICE_SERVICE_REQUEST_DONE;
            mssage.obj = sceneList;
            // 请求成功后，向Handler发送Message
            sendMessage(mssage);
            Logger.writeLog("state", 4,"mobile office service udp request done");
        } catch (InodeException ie) {
            // The count check here stops a timeout from re-entering reSendForUDP once the count
            // has reached 3. A non-timeout InodeException ends the request at once.
            if (ie.getErrorCode() == ErrorCode.CONNECT_TIMOUT && reSendCount < 3) {
                reSendForUDP(udpConnectionHandler);
            } else {
                // This path posts MSG_EXCEPTION with no obj, unlike the generic catch below, so
                // the handler cannot read the cause from it.
                Message mssage = new Message();
                mssage.what = MaintainMsgConstant.MSG_EXCEPTION;
                sendMessage(mssage);
            }
        } catch (Exception exception) {
            Message mssage = new Message();
            mssage.what = MaintainMsgConstant.MSG_EXCEPTION;
            mssage.obj = exception;
            sendMessage(mssage);
            Logger.writeLog("state", 4,"MSG_EXCEPTION");
        }
    }


    @Override
    protected void reSendEnd() {
        // Posted after the last timed-out retry, with a null obj, just like the other
        // InodeException failure in reSendRequest.
        Message mssage = new Message();
        mssage.what = MaintainMsgConstant.MSG_EXCEPTION;
        sendMessage(mssage);
    }

}

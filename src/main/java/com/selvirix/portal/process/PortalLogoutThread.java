/*
 * Sends one portal logout request from the current Wi-Fi address on a worker thread. Errors are
 * only logged or saved. The finally block posts MSG_LOGOUT_DONE in every case, so PortalProcess
 * reports logout success even when the request failed or threw.
 */
package com.selvirix.portal.process;

import android.os.Handler;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.portal.connect.PortalConnectHandler;

public class PortalLogoutThread extends PortalProcessThread{

    public PortalLogoutThread(Handler handler) {
        super(handler);
    }
    
    @Override
    public void run() {
        try {
            PortalConnectHandler udpConnect = new PortalConnectHandler(WiFiUtils.getStringIp(), (short)0);
            
            if (!udpConnect.sendLogoutReq(null, 0)) {
                Logger.writeLog("portal", 2, "sendLogoutRequest failed.");
            }
        } catch (InodeException e) {
            Logger.writeLog("portal", 2, "PortalLogout " + e.logMsg());
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile("portal", e);
        }finally{
            sendEmptyMessage(PortalProcess.MSG_LOGOUT_DONE);
        }
    }
}

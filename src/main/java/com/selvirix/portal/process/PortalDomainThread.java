package com.selvirix.portal.process;

import android.os.Handler;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.portal.connect.PortalConnectHandler;

/**
 * Sends a domain request and reports the outcome through the handler. MSG_DOMAIN_REQUEST_DONE means the request
 * was attempted, and MSG_SERVER_IP_INVALID means no portal server IP is stored.
 */
public class PortalDomainThread extends PortalProcessThread
{
    public PortalDomainThread(Handler handler)
    {
        super(handler);
    }
    
    public void run()
    {
        showDialog(getString(R.string.str_dialog_get_sysinfo));

        try
        {
            PortalConnectHandler udpConnect = new PortalConnectHandler(WiFiUtils.getStringIp(), (short)0);
            String portalServerIp = DBInodeParam.getPortalServerIp();
            // Checked before sending, so a missing IP leads to MSG_SERVER_IP_INVALID rather than a network
            // error.
            if(portalServerIp == null)
            {
                throw new InodeException(ErrorCode.PORTAL_SERVER_IP_INVALID);
            }
            // A failed send is only logged. The success line and MSG_DOMAIN_REQUEST_DONE still follow.
            if (!udpConnect.sendDomainRequest())
            {
               Logger.writeLog("portal", 2, "sendDomainRequest failed.");
            }
            Logger.writeLog("portal", 3, "sendDomainRequest success.");            
            sendEmptyMessage(PortalProcess.MSG_DOMAIN_REQUEST_DONE);
        }
        catch (InodeException err)
        {
            switch (err.getErrorCode())
            {
                case ErrorCode.NETWORK_ERROR:
                    showErrorDialog(getString(R.string.err_network));
                    break;
                case ErrorCode.CONNECT_TIMOUT:
                    showErrorDialog(getString(R.string.receive_data_error));
                    break;
                case ErrorCode.PKG_FORMAT_ERROR:
                    showErrorDialog(getString(R.string.parse_data_error));
                    break;
                case ErrorCode.PORTAL_SERVER_IP_INVALID:
                    // No transfer IP stored yet: ask for it to be fetched
                    sendEmptyMessage(PortalProcess.MSG_SERVER_IP_INVALID);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            CommonUtils.saveExceptionToFile("portal", e);
        }
        finally
        {
            hideDialog();
        }
    }
}

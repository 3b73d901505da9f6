package com.selvirix.portal.process;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.WiFiUtils;
import com.selvirix.portal.connect.PortalConnectHandler;

/**
 * Asks the portal connection for the transfer IP and reports it to the handler as MSG_AUTO_IP_DONE.
 */
public class PortalAutoRefreshThread extends PortalProcessThread
{
    public PortalAutoRefreshThread(Handler handler)
    {
        super(handler);
    }

    public void run()
    {
        showDialog(getString(R.string.str_dialog_body));
        
        String retIp = "";
        try
        {
            PortalConnectHandler udpConnect = new PortalConnectHandler(WiFiUtils.getStringIp(), (short)0);
            retIp = udpConnect.getTransferIp();
        }
        catch (Exception e)
        {
            CommonUtils.saveExceptionToFile("portal", e);
            showToast(getString(R.string.get_server_error));
            return;
        }
        finally
        {
            // MSG_AUTO_IP_DONE is always sent, even after an exception, with an empty IP in that case.
            // The dialog is always hidden.
            Message msg = new Message();
            msg.what = PortalProcess.MSG_AUTO_IP_DONE;

            Bundle data = new Bundle();
            data.putString("MSG_KEY_REFRESH_IP", retIp);
            msg.setData(data);
            sendMessage(msg);
            
            if (TextUtils.isEmpty(retIp))
            {
                showToast(getString(R.string.get_server_error));
            }

            hideDialog();
        }
    }
}

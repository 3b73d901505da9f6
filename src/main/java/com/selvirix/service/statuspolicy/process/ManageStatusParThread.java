/*
 * Background task that asks the policy server for the device-state control parameters of a user
 * and posts the resulting DeviceStateParam list to the handler given at construction. It uses the
 * outer server address when that is set and reachable within 3000 ms, otherwise the inner one, and
 * reports any request failure as MSG_EXCEPTION.
 */
package com.selvirix.service.statuspolicy.process;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.User;
import com.selvirix.mdm.process.CommonProcessThread;

import java.net.InetAddress;
import java.util.List;

/**
 * emo配置管控策略信息
 *
 */
public class ManageStatusParThread extends CommonProcessThread
{
	private User m_user;
	
	public ManageStatusParThread(User user, Handler handler)
	{
		super(handler);
		m_user = user;
	}

	@Override
	public void run()
	{
		String emoIp = DBInodeParam.getInnerAddress();
		int emoPort = DBInodeParam.getEmoServerPort();
		
		String emoOuterIP = DBInodeParam.getOuterAddress();
		try
        {
            // For example, an outer address that is set but gives no answer within 3 seconds makes
            // isReachable return false, so the request still goes to the inner address.
            if(!TextUtils.isEmpty(emoOuterIP)
                    && InetAddress.getByName(emoOuterIP).isReachable(3000))
            {
                emoIp = emoOuterIP;
            }
        }
        catch(Exception e)
        {
            // outer address not usable, keep the inner one
        }
		
        Logger.writeLog(
                "state", 
                Log.INFO, 
                "7003 Server ip " + emoIp + "  port " + emoPort);
        
        // A missing address, or a port of zero or less, ends the run silently with no message.
        if(!TextUtils.isEmpty(emoIp) && emoPort > 0)
        {
            StatusPolicyUdpConnectionHandler udpConnectionHandler = new StatusPolicyUdpConnectionHandler(WiFiUtils.getStringIp(), (short)0, false);
            try
            {
                List<DeviceStateParam> deviceStatusParamList = udpConnectionHandler.sendManageStatusParRequest(emoIp, emoPort, 10000, m_user);

                // MSG_SERVER_CONFIG carries the returned DeviceStateParam list in obj. MSG_EXCEPTION carries the
                // exception.
                Message msg = new Message();
                msg.what = StatusPolicyProcess.MSG_SERVER_CONFIG;
                msg.obj = deviceStatusParamList;
                sendMessage(msg);
            }
            catch(Exception e)
            {
                Message msg = new Message();
                msg.what = StatusPolicyProcess.MSG_EXCEPTION;
                msg.obj = e;
                sendMessage(msg);
            }
        }
	}
	
}

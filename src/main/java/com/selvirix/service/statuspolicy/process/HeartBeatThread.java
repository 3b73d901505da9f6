/*
 * Background task that sends a heartbeat for the user to the policy server and posts the returned
 * resource info, or the exception, to the handler given at construction. The server address is
 * chosen as in the other status-policy threads: the inner one by default, the outer one when set
 * and reachable.
 */
package com.selvirix.service.statuspolicy.process;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.InodeResouceInfo;
import com.selvirix.entity.User;
import com.selvirix.mdm.process.CommonProcessThread;

import java.net.InetAddress;

/**
 * HeartBeat
 *
 */
public class HeartBeatThread extends CommonProcessThread
{
	private User m_user;
	
	public HeartBeatThread(User user, Handler handler)
	{
		super(handler);
		m_user = user;
	}
	
	@Override
	public void run()
	{
		String emoIp = DBInodeParam.getInnerAddress();
		int emoPort = DBInodeParam.getEmoServerPort();
		
		// An empty outer address skips the reachability probe. Any exception from the lookup or
		// the probe is swallowed, which keeps the inner address.
		String emoOuterIP = DBInodeParam.getOuterAddress();
		try
        {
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
                "7001 Server ip " + emoIp + "  port " + emoPort);
        
        // If the address is empty or the port is not positive, the heartbeat is skipped and no
        // message reaches the handler.
        if(!TextUtils.isEmpty(emoIp) && emoPort > 0)
        {
            // A new UDP handler is built on each run with the device's current Wi-Fi IP string.
            StatusPolicyUdpConnectionHandler udpConnectionHandler = new StatusPolicyUdpConnectionHandler(WiFiUtils.getStringIp(), (short)0, false);
            try
            {
                InodeResouceInfo resInfo = udpConnectionHandler.sendHeartbeatRequest(emoIp, emoPort, 10000, m_user);

                // MSG_HEARTBEAT_RESPONSE carries the returned resource info in obj. MSG_EXCEPTION carries the exception
                // instead.
                Message msg = new Message();
                msg.what = StatusPolicyProcess.MSG_HEARTBEAT_RESPONSE;
                msg.obj = resInfo;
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

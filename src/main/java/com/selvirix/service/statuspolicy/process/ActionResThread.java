/*
 * Background task that reports a user's offline actions to the policy server. It uses the inner
 * server address, or the outer one when that is set and reachable, logs the choice, sends the
 * action list over UDP and posts MSG_ACTION_RESULT or MSG_EXCEPTION to the handler given at
 * construction.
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
 * 动作应答
 *
 */
public class ActionResThread extends CommonProcessThread
{
	private User m_user;
	/**
	 * The list is kept by reference and read when run() sends it, so changes made before then are
	 * included.
	 */
	private List<OfflineAction> m_actionList;
	
	public ActionResThread(User user, List<OfflineAction> acionlist, Handler handler)
	{
		super(handler);
		m_user = user;
		m_actionList = acionlist;
	}
	
	@Override
	public void run()
	{
		String emoIp = DBInodeParam.getInnerAddress();
		int emoPort = DBInodeParam.getEmoServerPort();
		
		String emoOuterIP = DBInodeParam.getOuterAddress();
		try
        {
            // The outer address wins only if it is non-empty and the host answers within 3000 ms;
            // an empty value, a lookup failure or a timeout keeps the inner address.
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
                "7005 Server ip " + emoIp + "  port " + emoPort);
        
        // With no address, or a port of zero or less, nothing is sent and no message is posted, so
        // the handler hears nothing from this run.
        if(!TextUtils.isEmpty(emoIp) && emoPort > 0)
        {
            StatusPolicyUdpConnectionHandler udpConnectionHandler = new StatusPolicyUdpConnectionHandler(WiFiUtils.getStringIp(), (short)0, false);
            try
            {
                udpConnectionHandler.sendActionResRequest(emoIp, emoPort, 10000, m_user, m_actionList);
                // MSG_ACTION_RESULT reports that the action results were sent. On failure, MSG_EXCEPTION carries
                // the exception in obj.
                Message msg = new Message();
                msg.what = StatusPolicyProcess.MSG_ACTION_RESULT;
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

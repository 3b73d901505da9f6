/*
 * Background task that reports the client's control-state string for a user to the policy server.
 * It posts MSG_CLIENT_STATE on success or MSG_EXCEPTION on failure to the handler given at
 * construction. The target address follows the same inner-or-reachable-outer choice as the other
 * status-policy threads.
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

/**
 * 管控状态
 *
 */
public class ManageStatusThread extends CommonProcessThread
{
	private User m_user;
	/**
	 * The state text is sent to the server unchanged; this thread does not check its value.
	 */
	private String m_state;
	
	public ManageStatusThread(User user, String state, Handler handler)
	{
		super(handler);
		m_user = user;
		m_state = state;
	}
	
	@Override
	public void run()
	{
		String emoIp = DBInodeParam.getInnerAddress();
		int emoPort = DBInodeParam.getEmoServerPort();
		
		String emoOuterIP = DBInodeParam.getOuterAddress();
		try
        {
            // The probe can wait up to 3000 ms before the inner address is kept, so a run may take
            // that long before it logs.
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
                "7007 Server ip " + emoIp + "  port " + emoPort);
        
        // When the address is empty or the port is not positive, the state is not sent and no
        // message is posted.
        if(!TextUtils.isEmpty(emoIp) && emoPort > 0)
        {
            StatusPolicyUdpConnectionHandler udpConnectionHandler = new StatusPolicyUdpConnectionHandler(WiFiUtils.getStringIp(), (short)0, false);
            try
            {
                udpConnectionHandler.sendManageStatusRequest(emoIp, emoPort, 10000, m_user, m_state);

                // MSG_CLIENT_STATE signals success with no payload. MSG_EXCEPTION carries the exception in obj.
                Message msg = new Message();
                msg.what = StatusPolicyProcess.MSG_CLIENT_STATE;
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

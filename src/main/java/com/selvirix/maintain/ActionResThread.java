/*
 * Reports the results of a user's offline actions to the maintenance server, choosing the
 * transport once per run from the SSL VPN state. When that state is Online, it uses a TCP handler
 * against the online server address and always closes it in finally. Otherwise it uses a UDP
 * handler bound to the Wi-Fi address, but only when the configured server address is non-empty and
 * its port is positive. The outcome goes back through sendMessage to the handler given to the
 * constructor.
 */
package com.selvirix.maintain;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.ConnectState;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.User;
import com.selvirix.mdm.process.CommonProcessThread;

import java.util.List;

public class ActionResThread extends CommonProcessThread
{
	
	/**
	 * The user and the action list are passed unchanged to whichever handler sends the request;
	 * this class neither copies nor filters the list.
	 */
	private User m_user;
	private List<OfflineAction> m_actionList;
	
	public ActionResThread(User user, List<OfflineAction> acionlist, Handler handler)
	{
		super(handler);
		this.m_user = user;
		this.m_actionList = acionlist;
	}
	
	@Override
	public void run()
	{
		// There is no fallback: a failed TCP send is not retried over UDP.
		if (FuncUtils.getState(AuthType.SSLVPN) == ConnectState.Online)
		{
			MaintainTcpConnectionHandler tcpConnectHandler = null;
			try
			{
				String serverIp = GlobalSetting.getIspServerAddrOnline();
				int serverPort = GlobalSetting.getIspServerPortOnline();
				
				tcpConnectHandler = new MaintainTcpConnectionHandler();
				tcpConnectHandler.sendActionResRequest(m_user, m_actionList, serverIp, serverPort);
				Message msg = new Message();
				// MSG_MT_ACTION_RESULT_DONE reports success; a failure on either path is sent as MSG_EXCEPTION with the
				// exception in obj.
				msg.what = MaintainMsgConstant.MSG_MT_ACTION_RESULT_DONE;
				sendMessage(msg);
			}
			catch (Exception e)
			{
				Message msg = new Message();
				msg.what = MaintainMsgConstant.MSG_EXCEPTION;
				msg.obj = e;
				sendMessage(msg);
			}
			finally
			{
				// Null when the handler's constructor threw, so close is only called on a handler
				// that was created.
				if (tcpConnectHandler != null)
				{
					tcpConnectHandler.close();
				}
			}
		}
		else
		{
			Logger.writeLog("state", Log.INFO, "7005 Server ip " + GlobalSetting.getIspServerAddr() + "  port " + GlobalSetting.getIspServerPort());
			if (!TextUtils.isEmpty(GlobalSetting.getIspServerAddr()) && GlobalSetting.getIspServerPort() > 0)
			{
				MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler(WiFiUtils.getStringIp(), (short) 0, false);
				try
				{
					// Unlike the retrying threads, any failure here, a connect timeout included,
					// is reported at once as MSG_EXCEPTION with the exception in obj.
					udpConnectionHandler.sendActionResRequest(GlobalSetting.getIspServerAddr(), GlobalSetting.getIspServerPort(), 10000, m_user, m_actionList);
					Message msg = new Message();
					msg.what = MaintainMsgConstant.MSG_MT_ACTION_RESULT_DONE;
					sendMessage(msg);
				}
				catch (Exception e)
				{
					Message msg = new Message();
					msg.what = MaintainMsgConstant.MSG_EXCEPTION;
					msg.obj = e;
					sendMessage(msg);
				}
			}
			else
			{
				// Nothing is posted to the handler in this case, so a caller waiting for a result
				// message receives none.
				Logger.writeLog("state", Log.INFO, "send false ip is " + GlobalSetting.getIspServerAddr() + " port is " + GlobalSetting.getIspServerPort());
			}
		}
	}
	
}

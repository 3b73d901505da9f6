/*
 * Follows the same transport split as the other maintenance threads and keeps no fields of its
 * own, reading the server address from GlobalSetting on each call. The UDP path handles connect
 * timeouts through the base class's reSendCount and reSendForUDP. The TCP path makes a single
 * attempt and reports any error as MSG_EXCEPTION.
 */
package com.selvirix.maintain;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.ConnectState;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.MailPolicy;
import com.selvirix.mdm.process.CommonProcessThread;

/**
 * Fetches the mail policy from the server, over TCP while SSLVPN is online and otherwise over UDP,
 * and posts it as MSG_MT_MAIL_REQUEST_DONE.
 */
public class MailPolicyThread extends CommonProcessThread
{
	public MailPolicyThread(Handler handler)
	{
		super(handler);
	}

	@Override
	public void run()
	{
		ConnectState ssl = FuncUtils.getState(AuthType.SSLVPN);
		if(ssl == ConnectState.Online)
		{
			sendTcpRequest();
		}
		else
		{
			Logger.writeLog(
					"state",
					Log.INFO,
					"7015 Server ip "
							+ GlobalSetting.getIspServerAddr()
							+ "  port "
							+ GlobalSetting.getIspServerPort());
			// When the address is empty or the port is zero or less, no message is posted at all;
			// only a log line is written.
			if (!TextUtils.isEmpty(GlobalSetting.getIspServerAddr())
					&& GlobalSetting.getIspServerPort() > 0)
			{
				MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler(
						WiFiUtils.getStringIp(),
						(short) 0, false);
				try
				{
					// The returned policy is forwarded as obj without a null check.
					MailPolicy mailPolicy = udpConnectionHandler.sendMailPolicyRequest(
							GlobalSetting.getIspServerAddr(), 
							GlobalSetting.getIspServerPort(),
							10000);

					Message msg = new Message();
					msg.what = MaintainMsgConstant.MSG_MT_MAIL_REQUEST_DONE;
					msg.obj = mailPolicy;
					sendMessage(msg);
				}
				catch (InodeException e)
				{
					// Error code 2 is retried while reSendCount is below 3; otherwise MSG_MT_MAIL_REQUEST_DONE is
					// posted with a null obj, so the handler must accept a missing policy.
					if (e.getErrorCode() == ErrorCode.CONNECT_TIMOUT && reSendCount < 3)
					{
						// For example, with reSendCount at 0, 1 or 2 a timeout goes to
						// reSendForUDP, and at 3 or more it falls to the else branch.
						reSendForUDP(udpConnectionHandler);
					}
					else
					{
						throwsInodeException(e);
						Message msg = new Message();
						msg.what = MaintainMsgConstant.MSG_MT_MAIL_REQUEST_DONE;
						sendMessage(msg);
					}
				}
				catch (Exception e)
				{
					// Other failures post MSG_EXCEPTION with the exception instead of MSG_MT_MAIL_REQUEST_DONE.
					Message msg = new Message();
					msg.what = MaintainMsgConstant.MSG_EXCEPTION;
					msg.obj = e;
					sendMessage(msg);
				}
			}
			else
			{
				Logger.writeLog(
						"state",
						Log.INFO,
						"send false "
								+ " ip is "
								+ GlobalSetting.getIspServerAddr()
								+ " port is "
								+ GlobalSetting.getIspServerPort());
			}
		}
	}

	private void sendTcpRequest()
	{
		// Kept null until it is constructed, so finally can tell whether there is anything to
		// close.
		MaintainTcpConnectionHandler tcpConnectHandler = null;
		try
		{
			String Ip = GlobalSetting.getIspServerAddrOnline();
			int port = GlobalSetting.getIspServerPortOnline();
			tcpConnectHandler = new MaintainTcpConnectionHandler();
			
			// TCP uses the online address and port from GlobalSetting, not the ISP pair checked on
			// the UDP path.
			MailPolicy mailPolicy = tcpConnectHandler.sendMailPolicyRequest(Ip, port);
			
			Message msg = new Message();
			msg.what = MaintainMsgConstant.MSG_MT_MAIL_REQUEST_DONE;
			msg.obj = mailPolicy;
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
			if (tcpConnectHandler != null)
			{
				// Close errors are swallowed so they cannot escape run after the result message
				// has been posted.
				try
				{
					tcpConnectHandler.close();
				}
				catch (Exception e)
				{

				}
			}
		}
	}
}

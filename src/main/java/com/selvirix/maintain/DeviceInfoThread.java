/*
 * Sends device information using TCP to the online server when the SSL VPN state is Online, and
 * otherwise UDP to the configured server if its address is non-empty and its port positive. The
 * type and security policy id captured at construction go unchanged into either request. Failures
 * are reported as MSG_EXCEPTION with the exception in obj. On UDP, a connect timeout is instead
 * handed to the inherited reSendForUDP while reSendCount is below 3.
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
import com.selvirix.mdm.process.CommonProcessThread;

/**
 * Sends device information of the given type, along with the security policy id, and reports
 * MSG_MT_CHANGABLE_INFO_DONE on success.
 */
public class DeviceInfoThread extends CommonProcessThread
{
	/**
	 * Passed as-is to both handlers; nothing validates it here.
	 */
	private int type;
	// security policyid
	private String securityPolicyId;
	
	public DeviceInfoThread(int type, Handler handler, String securityPolicyId)
	{
		super(handler);
		this.type = type;
		this.securityPolicyId = securityPolicyId;
	}
	
	@Override
	public void run()
	{
		if (FuncUtils.getState(AuthType.SSLVPN) == ConnectState.Online)
		{
			MaintainTcpConnectionHandler tcpConnectHandler = null;
			try
			{
				String serverIp = GlobalSetting.getIspServerAddrOnline();
				int serverPort = GlobalSetting.getIspServerPortOnline();
				tcpConnectHandler = new MaintainTcpConnectionHandler();
				tcpConnectHandler.sendDeviceInfoRequest(type, serverIp, serverPort, securityPolicyId);
				Message msg = new Message();
				msg.what = MaintainMsgConstant.MSG_MT_CHANGABLE_INFO_DONE;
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
				// Null when the handler's constructor threw, so only a created handler is closed.
				if (tcpConnectHandler != null)
				{
					tcpConnectHandler.close();
				}
			}
		}
		else
		{
			Logger.writeLog("state", Log.INFO, "700B Server ip " + GlobalSetting.getIspServerAddr() + "  port " + GlobalSetting.getIspServerPort());
			if (!TextUtils.isEmpty(GlobalSetting.getIspServerAddr()) && GlobalSetting.getIspServerPort() > 0)
			{
				MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler(WiFiUtils.getStringIp(), (short) 0, false);
				try
				{
					udpConnectionHandler.sendDeviceInfoRequest(GlobalSetting.getIspServerAddr(), GlobalSetting.getIspServerPort(), 10000, type, securityPolicyId);
					Message msg = new Message();
					msg.what = MaintainMsgConstant.MSG_MT_CHANGABLE_INFO_DONE;
					sendMessage(msg);
				}
				catch (InodeException e)
				{
					// timeout
					if (e.getErrorCode() == ErrorCode.CONNECT_TIMOUT)
					{
						if (reSendCount < 3)
						{
							// reSendForUDP is not overridden in this class, so the inherited
							// version decides what happens next; this branch itself posts no
							// message.
							reSendForUDP(udpConnectionHandler);
						}
						else
						{
							// Reached only when reSendCount is already 3 or more, and here the
							// timeout is reported with the exception in obj.
							Message msg = new Message();
							msg.what = MaintainMsgConstant.MSG_EXCEPTION;
							msg.obj = e;
							sendMessage(msg);
						}
					}
					else
					{
						// Other InodeException codes are reported at once without a retry.
						Message msg = new Message();
						msg.what = MaintainMsgConstant.MSG_EXCEPTION;
						msg.obj = e;
						sendMessage(msg);
					}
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
				// No message is posted, so the handler receives no result for this request.
				Logger.writeLog("state", Log.INFO, "send false ip is " + GlobalSetting.getIspServerAddr() + " port is " + GlobalSetting.getIspServerPort());
			}
		}
	}
}

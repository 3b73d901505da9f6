/*
 * Before a heartbeat, picks how to reach the server. When SSLVPN is Online it sends over TCP to
 * the online address. Otherwise it first rewrites the ISP address and port in GlobalSetting and
 * then sends over UDP. When no auth type is online, the values come from stored DBInodeParam
 * settings (the backup outer address when backup is on, else the outer address); otherwise they
 * come from the online pair. UDP timeouts are retried by recursion and counted in curCount, a
 * field that this class never resets.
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
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.InodeResouceInfo;
import com.selvirix.entity.User;
import com.selvirix.mdm.process.CommonProcessThread;

/**
 * Sends one heartbeat and posts MSG_MT_HEARTBEAT_DONE with the returned resource info, or MSG_HEARTBEAT_EXCEPTION with the exception on
 * failure.
 */
public class HeartBeatThread extends CommonProcessThread
{
	private User m_user;

	/**
	 * Caps the timeout retries. curCount values 1 to 4 trigger a resend and the fifth timeout
	 * reports the exception, so one run makes at most five UDP sends.
	 */
	public static final int MAINTAIN_HEARTBEAT_TIMEOUT_COUNT = 4; // 发送次数
	
	private int curCount=0;

	/**
	 * The user is passed to every heartbeat request on both transports.
	 */
	public HeartBeatThread(User user, Handler handler)
	{
		super(handler);

		m_user = user;
	}

	public void run()
	{
		ConnectState ssl = FuncUtils.getState(AuthType.SSLVPN);
		if (ssl == ConnectState.Online)
		{
			MaintainTcpConnectionHandler tcpConnectHandler = null;
			try
			{
				String Ip = GlobalSetting.getIspServerAddrOnline();
				int port = GlobalSetting.getIspServerPortOnline();
				tcpConnectHandler = new MaintainTcpConnectionHandler();
				
				InodeResouceInfo resInfo = tcpConnectHandler.sendHeartbeatRequest(m_user, Ip, port);
				
				Message msg = new Message();
				msg.what = MaintainMsgConstant.MSG_MT_HEARTBEAT_DONE;
				msg.obj = resInfo;
				sendMessage(msg);
				
			}
			catch (Exception e)
			{
				Message msg = new Message();
				msg.what = MaintainMsgConstant.MSG_HEARTBEAT_EXCEPTION;
				msg.obj = e;
				sendMessage(msg);
			}
			finally
			{
				if (tcpConnectHandler != null)
				{
					// Closed in finally whether the heartbeat returned or threw.
					tcpConnectHandler.close();
				}
			}
		}
		else
		{
			// emoInnerIp is read only for the failure log below.
			String emoInnerIp = DBInodeParam.getInnerAddress();
			int emoPort = DBInodeParam.getEmoServerPort();
			String emoOuterIP = DBInodeParam.getOuterAddress();
			// This writes GlobalSetting, so the other maintenance threads, which read the same
			// getters on their UDP path, use whatever address and port this heartbeat last set.
			if(FuncUtils.getOnlineAuthType() == AuthType.NONE)//表示VPN未连接
			{
				if(DBInodeParam.getIfBackUp())
				{
					GlobalSetting.setIspServerAddr(DBInodeParam.getBackUpOuterAddress());
				}else
				{
					GlobalSetting.setIspServerAddr(emoOuterIP);
				}
				GlobalSetting.setIspServerPort(emoPort);

			}else
			{
				GlobalSetting.setIspServerAddr(GlobalSetting.getIspServerAddrOnline());
				GlobalSetting.setIspServerPort(GlobalSetting.getIspServerPortOnline());
			}
			
			// Checked after the rewrite, so an empty stored or online address, or a port of zero
			// or less, ends the heartbeat here with an exception message.
			if (!TextUtils.isEmpty(GlobalSetting.getIspServerAddr())
					&& GlobalSetting.getIspServerPort() > 0)
			{
				sendHeartbeatRequest();
			}
			else
			{
				Logger.writeLog("state", Log.INFO,
						"[heartbeat]send false inner ip is " + emoInnerIp
								+ " outter ip is " + emoOuterIP + " port is "
								+ emoPort);
				Message msg = new Message();
				msg.what = MaintainMsgConstant.MSG_HEARTBEAT_EXCEPTION;
				// A missing address or port is reported as code 4 so the handler receives the same
				// MSG_HEARTBEAT_EXCEPTION failure shape as a send error.
				Exception newe = new InodeException(ErrorCode.EMO_SERVERIP_NULL,"ADDRESS ERROR");
				msg.obj = newe;
				sendMessage(msg);
			}
		}
	}

	private void sendHeartbeatRequest()
	{
		// A new UDP handler is created on each attempt, including each recursive retry.
		MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler(
				WiFiUtils.getStringIp(),
				(short) 0, false);
		try
		{
			Logger.writeLog("state", 
					Log.INFO, 
					"7001 Server ip " + GlobalSetting.getIspServerAddr() + "  port " + GlobalSetting.getIspServerPort());
			InodeResouceInfo resInfo =
					udpConnectionHandler.sendHeartbeatRequest(
							GlobalSetting.getIspServerAddr(),
							GlobalSetting.getIspServerPort(),
							10000, m_user);
			
			Message msg = new Message();
			msg.what = MaintainMsgConstant.MSG_MT_HEARTBEAT_DONE;
			msg.obj = resInfo;
			sendMessage(msg);
		}
		catch (Exception e)
		{
			// 超时则重发，超过次数后上报异常
			if(e instanceof InodeException && 
					((InodeException)e).getErrorCode() == ErrorCode.CONNECT_TIMOUT){
				
				// Each retry recurses into this method, so every timeout adds a stack frame;
				// MAINTAIN_HEARTBEAT_TIMEOUT_COUNT bounds the depth.
				curCount++;
				if(curCount <= MAINTAIN_HEARTBEAT_TIMEOUT_COUNT)
				{
					sendHeartbeatRequest();
				}else{
					Logger.writeLog("state", 
							  		Log.INFO,
							  		"heartbeat connect timeout");
					Message msg = new Message();
					msg.what = MaintainMsgConstant.MSG_HEARTBEAT_EXCEPTION;
					msg.obj = e;
					sendMessage(msg);
				}
			}else{
				// Errors other than a connect timeout are reported at once, with no retry.
				Message msg = new Message();
				msg.what = MaintainMsgConstant.MSG_HEARTBEAT_EXCEPTION;
				msg.obj = e;
				sendMessage(msg);
			}
		}
	}
	
}

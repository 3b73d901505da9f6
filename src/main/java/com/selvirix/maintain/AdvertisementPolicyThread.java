/*
 * Requests the advertisement policy list, using TCP to the online server when the SSL VPN state is
 * Online and UDP to the configured server otherwise. Only success reaches the handler. Ordinary
 * failures on both paths are just logged, and on UDP a connect timeout is also passed to
 * throwsInodeException. After either transport finishes, super.run() is called, except when the
 * UDP path returns early because the address or port is missing.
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
import com.selvirix.entity.AdvertisementPolicy;
import com.selvirix.entity.AuthType;
import com.selvirix.mdm.process.CommonProcessThread;

import java.util.List;

/**
 * Fetches the advertisement policy list and posts it to the handler as MSG_MT_ADVERTISEMENT_REQUEST_DONE with the list in
 * obj.
 */
public class AdvertisementPolicyThread extends CommonProcessThread
{
	
	public AdvertisementPolicyThread(Handler handler)
	{
		super(handler);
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
				List<AdvertisementPolicy> advertisementPolicyList = tcpConnectHandler.sendAdvertisementPolicyRequest(serverIp, serverPort);
				Message msg = new Message();
				msg.what = MaintainMsgConstant.MSG_MT_ADVERTISEMENT_REQUEST_DONE;
				msg.obj = advertisementPolicyList;
				sendMessage(msg);
				Logger.writeLog("state", Log.INFO, "MSG_MT_ADVERTISEMENT_REQUEST_DONE");
			}
			catch (Exception e)
			{
				// No message is posted on TCP failure, so the handler hears nothing about it.
				Logger.writeLog("state", Log.INFO, "MSG_MT_ADVERTISEMENT_EXCEPTION");
			}
			finally
			{
				if (tcpConnectHandler != null)
				{
					// Errors from close are swallowed so they cannot escape run and skip the
					// super.run() call below.
					try
					{
						tcpConnectHandler.close();
					}
					catch (Exception e)
					{}
				}
			}
		}
		// udp
		else
		{
			Logger.writeLog("state", Log.INFO, "7017 Server ip " + GlobalSetting.getIspServerAddr() + "  port " + GlobalSetting.getIspServerPort());
			if (TextUtils.isEmpty(GlobalSetting.getIspServerAddr()) || GlobalSetting.getIspServerPort() <= 0)
			{
				Logger.writeLog("state", Log.INFO, "send false  ip is " + GlobalSetting.getIspServerAddr() + " port is " + GlobalSetting.getIspServerPort());
				// This early return also skips super.run().
				return;
			}
			MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler(WiFiUtils.getStringIp(), (short) 0, false);
			try
			{
				List<AdvertisementPolicy> advertisementPolicyList = udpConnectionHandler.sendAdvertisementPolicyRequest(GlobalSetting.getIspServerAddr(), GlobalSetting.getIspServerPort(),
						10000);
				Message msg = new Message();
				msg.what = MaintainMsgConstant.MSG_MT_ADVERTISEMENT_REQUEST_DONE;
				msg.obj = advertisementPolicyList;
				sendMessage(msg);
				Logger.writeLog("state", Log.INFO, "MSG_MT_ADVERTISEMENT_REQUEST_DONE");
			}catch(InodeException exception){
				// connect timeout
				if(exception.getErrorCode() == ErrorCode.CONNECT_TIMOUT){
					// Only a connect timeout is forwarded, and there is no retry. InodeExceptions
					// with any other code are dropped without a log line or a message.
					Logger.writeLog("state", Log.INFO, "MSG_MT_ADVERTISEMENT_EXCEPTION CONNECT_TIMOUT");
					throwsInodeException(exception);
				}
			}catch (Exception e)
			{
				Logger.writeLog("state", Log.INFO, "MSG_MT_ADVERTISEMENT_EXCEPTION");
			}
		}
		
		// Runs after both the success and the failure outcomes of either transport.
		super.run();
	}
	
}

/*
 * Sends the current mobile office request, carrying the device type plus the application, config,
 * security, mail and secure-desktop policy ids of the scene at the current scene priority. When
 * the SSL VPN state is Online, one TCP request goes to the online server and the handler is closed
 * in finally. Otherwise the UDP path retries on connect timeout. reSendRequest sends, reSendForUDP
 * counts the attempt and resends, and reSendEnd posts the final MSG_EXCEPTION. The ids are read
 * from the database again on every attempt.
 */
package com.selvirix.maintain;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.ConnectState;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBDeviceType;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.SceneDbInfoEntity;
import com.selvirix.mdm.process.CommonProcessThread;

/**
 * 7025 current mobile office request
 */
public class CurrentMobileOfficeThread extends CommonProcessThread
{
	public CurrentMobileOfficeThread(Handler handler)
	{
		super(handler);
	}
	
	/**
	 * Both paths read the policy ids of the scene at the current priority; a missing scene entry
	 * makes getConfigPolicyId throw, which ends up as MSG_EXCEPTION.
	 */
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
				
				// The priority is turned into a string because both DBSceneInfo lookups take it in
				// that form.
				String currentPriority = String.valueOf(MdmPolicyUtils.getScenePriority(MainApplicationLogic.getApplicationInstance()));
				SceneDbInfoEntity sceneDbInfoEntity = DBSceneInfo.getSceneInfoEntityByScenePriority(currentPriority);
				// The application policy id comes from a separate lookup, not from the scene
				// entity.
				String appId = DBSceneInfo.getApplicationPolicyIdByScenePriority(currentPriority);
				String configId = sceneDbInfoEntity.getConfigPolicyId();
				String securityId = sceneDbInfoEntity.getSecurityPolicyId();
				String mailId = sceneDbInfoEntity.getMailPolicyId();
				String secureDeskId = sceneDbInfoEntity.getSecureDesktopPolicyId();
				String type = DBDeviceType.getSelectedTypeValue();
				tcpConnectHandler = new MaintainTcpConnectionHandler();
				tcpConnectHandler.sendCurrentMobileOfficeRequest(serverIp, serverPort, type, appId, configId, securityId, mailId, secureDeskId);
				// 7026
				Message msg = Message.obtain();
				// MSG_MT_CURRENT_MOBILE_OFFICE_DONE is the success message for this request.
				msg.what = MaintainMsgConstant.MSG_MT_CURRENT_MOBILE_OFFICE_DONE;
				sendMessage(msg);
			}
			catch (Exception e)
			{
				Message msg = Message.obtain();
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
			Logger.writeLog("state", Log.INFO, "7025 Server ip " + GlobalSetting.getIspServerAddr() + "  port " + GlobalSetting.getIspServerPort());
			// UDP
			if (TextUtils.isEmpty(GlobalSetting.getIspServerAddr()) || GlobalSetting.getIspServerPort() <= 0)
			{
				Logger.writeLog("state", Log.INFO, "send false ip is " + GlobalSetting.getIspServerAddr() + " port is " + GlobalSetting.getIspServerPort());
				// Returns without posting any message, so the handler receives no result.
				return;
			}
			MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler(WiFiUtils.getStringIp(), (short) 0, false);
			sendUdpRequest(udpConnectionHandler);
		}
	}
	
	/**
	 * Starts the first attempt. reSendCount is not reset here.
	 */
	private void sendUdpRequest(MaintainUdpConnectionHandler udpConnectionHandler)
	{
		reSendRequest(udpConnectionHandler);
	}
	
	@Override
	protected void reSendForUDP(MaintainUdpConnectionHandler udpConnectionHandler)
	{
		// Trace with the count starting at 0 and every send timing out: the count goes 0 to 1 and
		// a second send is made, then 1 to 2 and a third send, then 2 to 3 and reSendEnd runs.
		// That is three sends in all, and each retry nests one call deeper.
		reSendCount++;
		if (reSendCount < 3)
		{
			reSendRequest(udpConnectionHandler);
		}
		else
		{
			reSendEnd();
		}
	}
	
	@Override
	protected void reSendRequest(MaintainUdpConnectionHandler udpConnectionHandler)
	{
		try
		{
			String currentPriority = String.valueOf(MdmPolicyUtils.getScenePriority(MainApplicationLogic.getApplicationInstance()));
			SceneDbInfoEntity sceneDbInfoEntity = DBSceneInfo.getSceneInfoEntityByScenePriority(currentPriority);
			String appId = DBSceneInfo.getApplicationPolicyIdByScenePriority(currentPriority);
			String configId = sceneDbInfoEntity.getConfigPolicyId();
			String securityId = sceneDbInfoEntity.getSecurityPolicyId();
			String mailId = sceneDbInfoEntity.getMailPolicyId();
			String secureDeskId = sceneDbInfoEntity.getSecureDesktopPolicyId();
			String type = DBDeviceType.getSelectedTypeValue();
			udpConnectionHandler.sendCurrentMobileOfficeRequest(GlobalSetting.getIspServerAddr(), GlobalSetting.getIspServerPort(), 10000, type, appId,
					configId, securityId, mailId, secureDeskId);
			Message msg = Message.obtain();
			msg.what = MaintainMsgConstant.MSG_MT_CURRENT_MOBILE_OFFICE_DONE;
			sendMessage(msg);
		}
		catch (InodeException e)
		{
			// timeout
			if (e.getErrorCode() == ErrorCode.CONNECT_TIMOUT)
			{
				// Both this check and the one in reSendForUDP read the same count. This one sends
				// to the else branch only when the count was already 3 or more on entry.
				if (reSendCount < 3)
				{
					reSendForUDP(udpConnectionHandler);
				}
				else
				{
					// This MSG_EXCEPTION carries no obj, unlike the generic catch below, so
					// handlers must not expect the exception in it.
					throwsInodeException(e);
					Message msg = Message.obtain();
					msg.what = MaintainMsgConstant.MSG_EXCEPTION;
					sendMessage(msg);
				}
			}
			else
			{
				// InodeExceptions other than a connect timeout are not retried.
				throwsInodeException(e);
				Message msg = Message.obtain();
				msg.what = MaintainMsgConstant.MSG_EXCEPTION;
				sendMessage(msg);
			}
		}
		catch (Exception e)
		{
			// Database or other failures, such as a missing scene entry, are not retried and carry
			// the exception in obj.
			Message msg = Message.obtain();
			msg.what = MaintainMsgConstant.MSG_EXCEPTION;
			msg.obj = e;
			sendMessage(msg);
		}
	}
	
	@Override
	protected void reSendEnd()
	{
		// Reached after the last timed-out attempt. The message has no obj.
		Message msg = Message.obtain();
		msg.what = MaintainMsgConstant.MSG_EXCEPTION;
		sendMessage(msg);
	}
}

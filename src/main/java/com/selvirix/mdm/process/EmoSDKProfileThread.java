/*
 * Requests the SDK profile from the ISP server and, when one comes back, passes it to the handler
 * as MdmProcess.MSG_SDK_DONE with the EmoSdkMsg as obj. When the SSLVPN auth state is Online it
 * makes a TCP request to the online server address. Otherwise it makes a UDP request through
 * reSendRequest to GlobalSetting's non-online address. Failures are logged or saved to the mdm
 * exception file and send no message.
 */
package com.selvirix.mdm.process;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ConnectState;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.entity.AuthType;
import com.selvirix.mdm.policy.connect.PolicyTcpConnectionHandler;
import com.selvirix.mdm.policy.connect.PolicyUdpConnectionHandler;
import com.selvirix.mdm.policy.xml.EmoSDKProfileXmlHandler;

/**
 *  SDK Profile请求
 */
public class EmoSDKProfileThread extends CommonProcessThread {

	public EmoSDKProfileThread(Handler handler) {
		super(handler);
	}

	

	public void run() {
		EmoSetting.getEmoProtocol();
		
		if(FuncUtils.getState(AuthType.SSLVPN) == ConnectState.Online){

			String serverIp = GlobalSetting.getIspServerAddrOnline();
			int serverPort = GlobalSetting.getIspServerPortOnline();
			Logger.writeLog("mdm",3,"sdkprofile request ip " + serverIp +" port " + serverPort);
			// An empty IP or a port of zero or below stops the TCP path before any connection is
			// made.
			if (TextUtils.isEmpty(serverIp) || serverPort <= 0) {
				Logger.writeLog("mdm", 2,
						"Server ip or port is invaild." + "Server ip is "
								+ serverIp + " server port is " + serverPort);
				return;
			}

			PolicyTcpConnectionHandler connectHandler = null; 
			try {
				connectHandler = new PolicyTcpConnectionHandler();
				EmoSDKProfileXmlHandler.EmoSdkMsg sdkMsg = connectHandler.sendSDKProfileRequest(serverIp, serverPort);
				// The handler gets MSG_SDK_DONE only when a profile came back. A null result sends
				// nothing.
				if(sdkMsg != null) {
					Message msg = new Message();
					msg.what = MdmProcess.MSG_SDK_DONE;
					msg.obj = sdkMsg;
					sendMessage(msg);
				}
			}catch(Exception e) {
				CommonUtils.saveExceptionToFile("mdm", e);
			}finally {
				// close() runs whether the request succeeded or threw, and its own errors are
				// dropped so they cannot escape run.
				if(connectHandler != null)
					try {
						connectHandler.close();
					}catch(Exception ex) {
						
					}
			}
		}else{

			String serverIp = GlobalSetting.getIspServerAddr();
			int serverPort = GlobalSetting.getIspServerPort();
			
			Logger.writeLog("state", 4, "300B Server ip "
					+ GlobalSetting.getIspServerAddr()+"  port " + serverPort);
			if (TextUtils.isEmpty(GlobalSetting.getIspServerAddr())
					|| serverPort <= 0) {
				Logger.writeLog("state", 4, "send inner ip is " + serverIp
						+ " port is " + serverPort);
				return;
			}
			
			//UDP请求SDK Profile
			PolicyUdpConnectionHandler udpConnectionHandler = new PolicyUdpConnectionHandler(WiFiUtils
					.getStringIp(), (short) 0, false);
			reSendRequest(udpConnectionHandler);
			hideDialog();
		}
		
	}

	/**
	 * Re-reads the non-online address on every attempt, so each retry picks up the current
	 * GlobalSetting values.
	 */
	@Override
	protected void reSendRequest(PolicyUdpConnectionHandler udpConnectionHandler) {
		//UDP请求SDK Profile
		String serverIp = GlobalSetting.getIspServerAddr();
		int serverPort = GlobalSetting.getIspServerPort();
		
		try {
			EmoSDKProfileXmlHandler.EmoSdkMsg sdkMsg =  udpConnectionHandler.sendSDKProfileRequest(serverIp, serverPort,
					10000);
			
			if(sdkMsg != null){
				Message msg = new Message();
				msg.what = MdmProcess.MSG_SDK_DONE;
				msg.obj = sdkMsg;
				sendMessage(msg);
			}
			
		} catch (InodeException e) {
			// Only a CONNECT_TIMOUT with reSendCount below 3 retries, through the inherited
			// reSendForUDP, and this method does not change reSendCount itself. Any other
			// InodeException goes to throwsInodeException, and neither path sends MSG_SDK_DONE.
			if (e.getErrorCode() == ErrorCode.CONNECT_TIMOUT
					&& reSendCount < 3) {
				reSendForUDP(udpConnectionHandler);
			} else {
				throwsInodeException(e);
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("mdm",e);
		}
	}
	
}

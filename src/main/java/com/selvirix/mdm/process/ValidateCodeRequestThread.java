/*
 * Sends a validate-code request for the user name given by setUserName over UDP and reports the
 * reply to the handler with message what=27. A non-null reply is also posted on the EventBus. Only
 * protocol 0 sends anything, and other protocols just log. A reply that arrives without an
 * exception also records the server address as GlobalSetting's online ISP address and port.
 */
package com.selvirix.mdm.process;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.eventbus.EmoUsualResEvent;
import com.selvirix.mdm.auth.connect.MdmAuthUdpConnectionHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证码请求
 */
public class ValidateCodeRequestThread extends CommonProcessThread {

	public ValidateCodeRequestThread(Handler handler) {
		super(handler);
	}

	private String userName;
	
	public void setUserName(String userName){
		this.userName = userName;
	}

	public void run() {
		byte protocol = EmoSetting.getEmoProtocol();
		if(protocol == 0){
			showDialog(EmoPacketConstant.EMO_USUAL_REQ_302D);
			String serverIp = DBInodeParam.getEmoServerIp();
			int serverPort = DBInodeParam.getEmoServerPort();
			// With an empty IP or a port of zero or below, serverAddrNull is called with the IP
			// and 27, and no request is sent.
			if (TextUtils.isEmpty(serverIp) || serverPort <= 0) {
				Logger.writeLog("mdm", 2,
						"Server ip or port is invaild." + "Server ip is "
								+ serverIp + " server port is " + serverPort);
				serverAddrNull(serverIp, 27);
				return;
			}
			
			MdmAuthUdpConnectionHandler udpConnectionHandler = new MdmAuthUdpConnectionHandler(WiFiUtils
					.getStringIp(), (short) 0, false);
			reSendRequest(udpConnectionHandler);
		}else{
			// TCP中不需要发送
			Logger.writeLog("mdm", 2,"TCP not send validateCodeRequest.");
			
		}
		
	}
	
	@Override
	protected void reSendRequest(MdmAuthUdpConnectionHandler udpConnectionHandler) {
		int serverPort = DBInodeParam.getEmoServerPort();
		String serverIp = DBInodeParam.getEmoServerIp();
		Logger.writeLog("mdm", 3,"send validate emoIp="+serverIp);

		try {
			Message msg = new Message();
			EmoUsualResEvent usualResEntity = udpConnectionHandler.sendValidateCodeRequest(serverIp,
					serverPort, 10000, userName);
			// Only a reply that arrives without an exception stores the DBInodeParam address as
			// the online ISP address. The repeal request in this package later reads that address.
			GlobalSetting.setIspServerAddrOnline(serverIp);
			GlobalSetting.setIspServerPortOnline(serverPort);
			// what=27 is sent even when the reply is null; only the EventBus post is skipped for
			// null.
			msg.what = 27;
			msg.obj = usualResEntity;
			sendMessage(msg);
			if (usualResEntity != null) {
				EventBus.getDefault().post(usualResEntity);
			}
		} catch (InodeException e) {
			// Timeouts with reSendCount below 3 retry through the inherited two-argument
			// reSendForUDP. The log line below runs after either branch, including after a retry
			// returns.
			if (e.getErrorCode() == ErrorCode.CONNECT_TIMOUT
					&& reSendCount < 3) {
				reSendForUDP(udpConnectionHandler, e);
			} else {
				throwsInodeException(e);
				Message msg = new Message();
				msg.what = 27;
				msg.obj = e;
				sendMessage(msg);
			}
			Logger.writeLog("mdm", 3,"InodeException  e.getMessage()=="+e.getMessage());
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("mdm", e);
			// Other failures send MSG_EXCEPTION_HAPPEN with the exception, then what=27 with no object.
			Message errMsg = new Message();
			errMsg.what = MdmProcess.MSG_EXCEPTION_HAPPEN;
			errMsg.obj = e;
			sendMessage(errMsg);
			Message msg = new Message();
			msg.what = 27;
			sendMessage(msg);
			Logger.writeLog("mdm", 3,"Exception  e.getMessage()=="+e.getMessage());
		} finally {
			// The finally block runs for each call, so nested retries each call hideDialog once.
			hideDialog();
		}
	}

	@Override
	protected void reSendEnd() {
		Message msg = new Message();
		msg.what = 27;
		sendMessage(msg);
	}
	
}

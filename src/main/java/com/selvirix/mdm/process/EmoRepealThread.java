/*
 * Sends the repeal request to the management server and reports the outcome to the Handler given
 * to the constructor, mostly as MdmProcess.MSG_REPEAL_DONE. That message's obj is null on success
 * and holds the exception on failure. run picks the transport from EmoSetting.getEmoProtocol(): 0
 * goes through a UDP exchange in reSendRequest, 1 or 2 open a TCP connection, and any other value
 * does nothing. UDP timeouts retry through reSendForUDP, which calls back into reSendRequest, so
 * the inherited reSendCount is shared across attempts. Both transports send to GlobalSetting's
 * online ISP address and port.
 */
package com.selvirix.mdm.process;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvirix.R;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.mdm.auth.connect.MdmAuthTcpConnectionHandler;
import com.selvirix.mdm.auth.connect.MdmAuthUdpConnectionHandler;

/**
 * 用户注销
 */
public class EmoRepealThread extends CommonProcessThread {
	
	public EmoRepealThread(Handler handler) {
		super(handler);
	}

	public void run() {
		byte protocol = EmoSetting.getEmoProtocol();
		if(protocol == 0){
			int serverPort ;
			String serverIp;
			
			// The check below validates this stored address, but reSendRequest sends to
			// GlobalSetting's online ISP address and port, so passing the check does not confirm
			// the address actually used.
			serverIp = DBInodeParam.getEmoServerIp();
			// The port is kept as an int so ports above 32767 pass the port check below.
			serverPort = DBInodeParam.getEmoServerPort();
			
		    boolean isAuto = DBInodeParam.getIfBackUp();
		    // With the backup server in use the repeal is refused. The handler gets MSG_EXCEPTION_HAPPEN with
		    // the error, then MSG_REPEAL_DONE with the same error.
		    if (isAuto) {
				// 备服务器暂不支持此功能
				InodeException exception = new InodeException(ErrorCode.ERR_BACKUP_REPEAL,
						MainApplicationLogic.getApplicationInstance().getResources()
								.getString(R.string.err_backup_repeal),
						MainApplicationLogic.getApplicationInstance().getResources()
								.getString(R.string.err_backup_repeal));
				CommonUtils.saveExceptionToFile("mdm",exception);
				Message errMsg = new Message();
				errMsg.what = MdmProcess.MSG_EXCEPTION_HAPPEN;
				errMsg.arg1 = 1;
				errMsg.obj = exception;
				sendMessage(errMsg);
				Message msg = new Message();
				msg.what = MdmProcess.MSG_REPEAL_DONE;
				msg.obj = exception;
				sendMessage(msg);
				return;
			}
			// An empty IP or a port of zero or below ends the run with MSG_REPEAL_DONE carrying an
			// EMO_SERVERIP_NULL exception, and no MSG_EXCEPTION_HAPPEN is sent, unlike the backup
			// case.
			if (TextUtils.isEmpty(serverIp) || serverPort <= 0) {
				Logger.writeLog("mdm", 2,
						"[repeal]Server ip or port is invaild." + "Server ip is "
								+ serverIp + " server port is " + serverPort);
				Message msg = new Message();
				msg.what = MdmProcess.MSG_REPEAL_DONE;
				InodeException exception = new InodeException(ErrorCode.EMO_SERVERIP_NULL,
						"server address null.");
				msg.obj = exception;
				sendMessage(msg);
				return;
			}
			showDialog(EmoPacketConstant.EMO_REPEAL_REQ_301F);
			MdmAuthUdpConnectionHandler udpConnectionHandler = new MdmAuthUdpConnectionHandler(WiFiUtils
					.getStringIp(), (short) 0, false);
			reSendRequest(udpConnectionHandler);
			hideDialog();
		}else if(protocol == 2 || protocol == 1){
			String serverIp = GlobalSetting.getIspServerAddrOnline();
			int serverPort = GlobalSetting.getIspServerPortOnline();
			
			// In the TCP path an invalid address returns without any message, so the handler gets
			// no MSG_REPEAL_DONE.
			if (TextUtils.isEmpty(serverIp) || serverPort <= 0) {
				Logger.writeLog("mdm", 2,
						"Server ip or port is invaild." + "Server ip is "
								+ serverIp + " server port is " + serverPort);
				return;
			}

			MdmAuthTcpConnectionHandler connectHandler = null; 
			try {
				showDialog(EmoPacketConstant.EMO_REPEAL_REQ_301F);
				connectHandler = new MdmAuthTcpConnectionHandler();
				connectHandler.sendRepealRequest(serverIp, serverPort);
				Message msg = new Message();
				msg.what = MdmProcess.MSG_REPEAL_DONE;
				sendMessage(msg);
			}catch(Exception e) {
				Message errMsg = new Message();
				errMsg.what = MdmProcess.MSG_EXCEPTION_HAPPEN;
				errMsg.arg1 = 1;
				errMsg.obj = e;
				sendMessage(errMsg);
				Message msg = new Message();
				msg.obj = e;
				msg.what = MdmProcess.MSG_REPEAL_DONE;
				sendMessage(msg);
				CommonUtils.saveExceptionToFile("mdm", e);
			}finally {
				hideDialog();
				// Errors from close() are ignored, so MSG_REPEAL_DONE has already been sent whatever
				// happens here.
				if(connectHandler != null)
					try {
						connectHandler.close();
					}catch(Exception ex) {
						
					}
			}
		}
	}
	
	@Override
	protected void reSendRequest(MdmAuthUdpConnectionHandler udpConnectionHandler) {
		 String serverIp = GlobalSetting.getIspServerAddrOnline();
		 int serverPort = GlobalSetting.getIspServerPortOnline();
		try {
			udpConnectionHandler.sendRepealRequest(serverIp, serverPort,
					10000);
			Message msg = new Message();
			msg.what = MdmProcess.MSG_REPEAL_DONE;
			sendMessage(msg);
		} catch (InodeException e) {
			// reSendCount is incremented before the comparison. With it at 0 before the first
			// send, the first and second timeouts (count 1 and 2) retry, and the third (count 3)
			// falls to the else branch, which reports the exception in MSG_REPEAL_DONE.
			if (e.getErrorCode() == ErrorCode.CONNECT_TIMOUT
					&& ++reSendCount < 3) {
				reSendForUDP(udpConnectionHandler);
			} else {
				throwsInodeException(e);
				Message msg = new Message();
				msg.obj = e;
				msg.what = MdmProcess.MSG_REPEAL_DONE;
				sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = MdmProcess.MSG_REPEAL_DONE;
			msg.obj = e;
			sendMessage(msg);
			CommonUtils.saveExceptionToFile("mdm", e);
		}
	}

	/**
	 * Sends MSG_REPEAL_DONE with a null obj, the same shape as the success message.
	 */
	@Override
	protected void reSendEnd() {
		Message msg = new Message();
		msg.what = MdmProcess.MSG_REPEAL_DONE;
		sendMessage(msg);
	}

	/**
	 * Resends while reSendCount is at most 3. Beyond that, only MSG_REPEAL_DONE is sent.
	 */
	protected void reSendForUDP(MdmAuthUdpConnectionHandler udpConnectionHandler) {
		if (reSendCount <= 3) {
			reSendRequest(udpConnectionHandler);
		} else {
			reSendEnd();
		}
	}
	
}

/*
 * Worker thread that uploads a list of accessed apps as an access log and reports to a Handler
 * with MSG_ACCESS_LOG_DONE. When SSLVPN is Online it sends over TCP to the online server address
 * and port. Otherwise it sends over UDP to the regular server address and port, using
 * CommonProcessThread's resend loop, which calls back into reSendRequest and finally reSendEnd.
 * The done message's obj is true only for a send that completed without an exception. If the
 * chosen address is empty or its port is not positive, run logs and returns without any done
 * message or hideDialog call.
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
import com.selvirix.entity.AccessedApp;
import com.selvirix.entity.AuthType;
import com.selvirix.mdm.policy.connect.PolicyTcpConnectionHandler;
import com.selvirix.mdm.policy.connect.PolicyUdpConnectionHandler;

import java.io.IOException;
import java.util.List;

public class AccessLogThread extends CommonProcessThread{
	/**
	 * Caller's list, sent unchanged on every TCP or UDP attempt.
	 */
	private List<AccessedApp> accessLogList = null;

	public AccessLogThread(List<AccessedApp> list,Handler handler) {
		super(handler);
		accessLogList = list;
	}

	public void run() {
		EmoSetting.getEmoProtocol();

		// 带内
		if (FuncUtils.getState(AuthType.SSLVPN) == ConnectState.Online){
			PolicyTcpConnectionHandler tcpConnectionHandler = null;
			// The TCP path reads the online address and port, a different getter pair from the
			// getIspServerAddr and getIspServerPort used on the UDP path.
			String ip = GlobalSetting.getIspServerAddrOnline();
			int port = GlobalSetting.getIspServerPortOnline();
			Logger.writeLog("mdm", 3, "access log reqeust ip " + ip
					+ " port " + port);
			if (TextUtils.isEmpty(ip) || port <= 0) {
				Logger.writeLog("mdm", 2,
						"Server ip or port is invaild.Server ip is " + ip
								+ " server port is " + port);
				return;
			}
			boolean isSuccess = false;
			try {
				tcpConnectionHandler = new PolicyTcpConnectionHandler();
				tcpConnectionHandler.sendAccessLogRequest(accessLogList, ip,
						port);
				isSuccess = true;
			} catch (IOException e) {
				isSuccess = false;
				CommonUtils.saveExceptionToFile("mdm", e);
			} catch (InodeException e) {
				isSuccess = false;
				CommonUtils.saveExceptionToFile("mdm", e);
			} catch (Exception e) {
				isSuccess = false;
				CommonUtils.saveExceptionToFile("mdm", e);
			} finally {
				// Close failures are ignored so the done message below is still sent.
				if (tcpConnectionHandler != null) {
					try {
						tcpConnectionHandler.close();
					} catch (Exception e) {
					}
				}
				// MSG_ACCESS_LOG_DONE is always sent on this path; obj is true only when the request did
				// not throw.
				Message donemsg = new Message();
				donemsg.what = MdmProcess.MSG_ACCESS_LOG_DONE;
				if (isSuccess)
					donemsg.obj = true;
				sendMessage(donemsg);
			}
			// Runs after the done message has been queued.
			hideDialog();
		}else{
			Logger.writeLog("state", 4,
					"3027 Server ip " + GlobalSetting.getIspServerAddr()
							+ "  port " + GlobalSetting.getIspServerPort());
			if (TextUtils.isEmpty(GlobalSetting.getIspServerAddr())
					|| GlobalSetting.getIspServerPort() <= 0) {
				Logger.writeLog("state", 4, "access log 3027 send false ip is "
						+ GlobalSetting.getIspServerAddr() + " port is "
						+ GlobalSetting.getIspServerPort());
				return;
			}
			PolicyUdpConnectionHandler udpConnectionHandler = new PolicyUdpConnectionHandler(
					WiFiUtils.getStringIp(), (short) 0, false);
			// The whole UDP retry chain runs synchronously inside this call, so hideDialog below
			// runs only after every attempt has finished.
			reSendRequest(udpConnectionHandler);
			hideDialog();
		}
	}
	@Override
	protected void reSendRequest(PolicyUdpConnectionHandler udpConnectionHandler) {
		
		// On success MSG_ACCESS_LOG_DONE with obj true is sent; otherwise, unless a retry was started, the
		// finally block sends MSG_ACCESS_LOG_DONE with no obj.
		boolean isDone = false;
		try {			
			udpConnectionHandler.sendAccessLogRequest(GlobalSetting.getIspServerAddr(),
	                  GlobalSetting.getIspServerPort(),UDP_CONNECT_TIMEOUT,accessLogList);
			Message donemsg = new Message();
			donemsg.obj = true;
			donemsg.what = MdmProcess.MSG_ACCESS_LOG_DONE;
			sendMessage(donemsg);
			isDone = true;
		}catch (InodeException e) {
			int errorCode = e.getErrorCode();
			// error code 2 is a timeout
			if (errorCode == ErrorCode.CONNECT_TIMOUT) {
				// Trace with reSendCount starting at 0: timeouts at counts 0 and 1 each lead to
				// another send. A third timeout at count 2 enters reSendForUDP, which raises the
				// count to 3 and calls reSendEnd. isDone is set so finally adds no second done
				// message.
				if (reSendCount < UDP_RESEND_COUNT) {
					reSendForUDP(udpConnectionHandler);
					isDone = true;
				}
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("mdm", e);
		}finally{
		if (!isDone) {
		Message donemsg = new Message();
		donemsg.what = MdmProcess.MSG_ACCESS_LOG_DONE;
		sendMessage(donemsg);
		}
		}
	}
	@Override
	protected void reSendEnd() {
		Message donemsg = new Message();
		donemsg.what = MdmProcess.MSG_ACCESS_LOG_DONE;
		sendMessage(donemsg);
	}
	
}

/*
 * Asks the server once for an SDK token, over TCP while the SSL VPN is online and over UDP
 * otherwise. The handler given to the constructor receives no messages from run. Success is only
 * logged, and each failure is written with CommonUtils.saveExceptionToFile. There is no retry on
 * either path, and no reply is returned to the caller.
 */
package com.selvirix.maintain;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ConnectState;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.entity.AuthType;
import com.selvirix.mdm.process.CommonProcessThread;

public class SdkLoginTokenThread extends CommonProcessThread {
	public SdkLoginTokenThread(Handler handler) {
		super(handler);
	}
	
	@Override
	public void run() {
		if (FuncUtils.getState(AuthType.SSLVPN) == ConnectState.Online) {
			// Declared outside the try so the finally block can close it even if the request
			// throws.
			MaintainTcpConnectionHandler tcpConnectHandler = null;
			try {
				String serverIp = GlobalSetting.getIspServerAddrOnline();
				int serverPort = GlobalSetting.getIspServerPortOnline();
				tcpConnectHandler = new MaintainTcpConnectionHandler();
				tcpConnectHandler.sendSdkTokenRequest(serverIp, serverPort);
				Logger.writeLog("state", Log.WARN, "get sdk token tcp success.");
			} catch (Exception e) {
				// Also covers the handler constructor, so a failed setup is only recorded in the
				// file.
				CommonUtils.saveExceptionToFile("error",e);
			} finally {
				try {
					// Close errors are ignored so they don't replace the saved record.
					if (tcpConnectHandler != null) {
						tcpConnectHandler.close();
					}
				} catch (Exception e) {
				}
			}
		} else {
			Logger.writeLog("state",
					Log.INFO,
					"7025 Server ip "
							+ GlobalSetting.getIspServerAddr() + "  port "
							+ GlobalSetting.getIspServerPort());
			// With no address, or with a port of zero or less, the request is skipped and only
			// logged.
			if (TextUtils.isEmpty(GlobalSetting.getIspServerAddr())
					|| GlobalSetting.getIspServerPort() <= 0) {
				Logger.writeLog("state",
						Log.INFO,"send false  ip is "+ GlobalSetting.getIspServerAddr() + " port is "+ GlobalSetting.getIspServerPort());
			} else {
				MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler(
						WiFiUtils.getStringIp(),(short) 0, false);
				try {
					// The UDP handler's method is sendSdkLoginTokenRequest, while the TCP path
					// calls sendSdkTokenRequest.
					udpConnectionHandler.sendSdkLoginTokenRequest(
							GlobalSetting.getIspServerAddr(),
							GlobalSetting.getIspServerPort(),
							10000
							);
					Logger.writeLog("state", Log.WARN, "get sdk token udp success.");
				} catch (InodeException e) {
					CommonUtils.saveExceptionToFile("error",e);
				} catch (Exception e) {
					CommonUtils.saveExceptionToFile("error",e);
				}
			}
		}
	}
}

/*
 * Sends one SDK token extend request, over TCP while the SSL VPN is online and over UDP otherwise.
 * Nothing is posted to the handler passed to the constructor. A success is only logged, and each
 * failure is written with CommonUtils.saveExceptionToFile, so the outcome is known only from those
 * records. Neither transport retries.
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

public class SdkLoginExtendThread extends CommonProcessThread {
	public SdkLoginExtendThread(Handler handler) {
		super(handler);
	}
	
	@Override
	public void run() {
		if (FuncUtils.getState(AuthType.SSLVPN) == ConnectState.Online) {
			// Declared outside the try so the finally block can close it when the send fails.
			MaintainTcpConnectionHandler tcpConnectHandler = null;
			try {
				String serverIp = GlobalSetting.getIspServerAddrOnline();
				int serverPort = GlobalSetting.getIspServerPortOnline();
				tcpConnectHandler = new MaintainTcpConnectionHandler();
				tcpConnectHandler.sendSdkTokenExtendRequest(serverIp, serverPort);
				Logger.writeLog("state", Log.WARN, "send loginExtend  tcp success.");
			} catch (Exception e) {
				// Also covers the handler constructor, so a failed connection setup is only
				// written to the file.
				CommonUtils.saveExceptionToFile("error",e);
			} finally {
				try {
					// Close errors are dropped so they don't add a second record.
					if (tcpConnectHandler != null) {
						tcpConnectHandler.close();
					}
				} catch (Exception e) {
				}
			}
		} else {
			Logger.writeLog("state",
					Log.INFO,
					"702B Server ip "
							+ GlobalSetting.getIspServerAddr() + "  port "
							+ GlobalSetting.getIspServerPort());
			// With no address, or with a port of zero or less, no request is sent and only the log
			// line records it.
			if (TextUtils.isEmpty(GlobalSetting.getIspServerAddr())
					|| GlobalSetting.getIspServerPort() <= 0) {
				Logger.writeLog("state",
						Log.INFO,"send false  ip is "+ GlobalSetting.getIspServerAddr() + " port is "+ GlobalSetting.getIspServerPort());
			} else {
				MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler(
						WiFiUtils.getStringIp(),(short) 0, false);
				try {
					udpConnectionHandler.sendSdkTokenExtendRequest(
							GlobalSetting.getIspServerAddr(),
							GlobalSetting.getIspServerPort(),
							10000
							);
					Logger.writeLog("state", Log.WARN, "send loginExtend udp success.");
				} catch (InodeException e) {
					CommonUtils.saveExceptionToFile("error",e);
				} catch (Exception e) {
					CommonUtils.saveExceptionToFile("error",e);
				}
			}
		}
	}
}

/*
 * Fetches the device status parameters for one user and posts them to the handler given to the
 * constructor. When SSLVPN is Online, the request goes over a MaintainTcpConnectionHandler to the
 * online server address and port, and that connection is closed in finally. Otherwise it goes over
 * a new MaintainUdpConnectionHandler to the regular server address, passing 10000. Either path
 * posts MSG_MT_STATUS_CONFIG_DONE with the returned list in obj on success, or MSG_EXCEPTION with
 * the exception in obj on failure.
 */
package com.selvirix.maintain;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.ConnectState;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.User;
import com.selvirix.mdm.process.CommonProcessThread;

import java.util.List;

public class ManageStatusParThread extends CommonProcessThread {

	private User m_user;
	public ManageStatusParThread(User m_user, Handler handler) {
		super(handler);
		this.m_user = m_user;
	}

	@Override
	public void run() {
		if (FuncUtils.getState(AuthType.SSLVPN) == ConnectState.Online) {
			// Declared outside the try so that the finally block can close the connection, and
			// only when it was actually constructed.
			MaintainTcpConnectionHandler tcpConnectHandler = null;
			try {
				String strServerIp = GlobalSetting.getIspServerAddrOnline();
				int nServerPort = GlobalSetting.getIspServerPortOnline();
				tcpConnectHandler = new MaintainTcpConnectionHandler();
				List<DeviceStatusParam> deviceStatusParamList = tcpConnectHandler.sendManageStatusParRequest(m_user, strServerIp, nServerPort);
				
				Message mssage=new Message();
				mssage.what = MaintainMsgConstant.MSG_MT_STATUS_CONFIG_DONE;
				mssage.obj = deviceStatusParamList;
				sendMessage(mssage);
			} catch (Exception exception) {
				Message mssage=new Message();
				mssage.what = MaintainMsgConstant.MSG_EXCEPTION;
				mssage.obj = exception;
				sendMessage(mssage);
			} finally {
				//关闭连接
				if(tcpConnectHandler != null){
					try {
						// Errors from closing are dropped, so they cannot disturb the message that
						// has already been posted.
						tcpConnectHandler.close();
					} catch (Exception e) {}
				}
			}
		} else {
			Logger.writeLog("state",4,"7003 Server ip "+ GlobalSetting.getIspServerAddr()+ "  port "+ GlobalSetting.getIspServerPort());
			// An empty address or a port of 0 or less skips the request. In that case only a log
			// line is written, and the handler gets no message at all.
			if (!TextUtils.isEmpty(GlobalSetting.getIspServerAddr()) && GlobalSetting.getIspServerPort() > 0) {
				MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler( WiFiUtils.getStringIp(), (short) 0, false);
				try {
					List<DeviceStatusParam> deviceStatusParamList = udpConnectionHandler.sendManageStatusParRequest(GlobalSetting.getIspServerAddr(), GlobalSetting.getIspServerPort(), 10000, m_user);
					Message mssage=new Message();
					mssage.what = MaintainMsgConstant.MSG_MT_STATUS_CONFIG_DONE;
					mssage.obj = deviceStatusParamList;
					sendMessage(mssage);
				}catch (Exception exception) {
					Message mssage=new Message();
					mssage.what = MaintainMsgConstant.MSG_EXCEPTION;
					mssage.obj = exception;
					sendMessage(mssage);
				} 
			}
				 else {
				Logger.writeLog("state",4,
						 "send false ip is "+GlobalSetting.getIspServerAddr()+" port is "+
						 GlobalSetting.getIspServerPort());
			}
		}
	}
}

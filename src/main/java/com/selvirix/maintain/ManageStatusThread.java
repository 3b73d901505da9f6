/*
 * Reports a state string for one user to the server and tells the constructor's handler how it
 * went. It picks TCP or UDP the same way as the other request threads in this package: the online
 * address over MaintainTcpConnectionHandler when SSLVPN is Online, or else the regular address
 * over UDP if that address is non-empty and the port is positive. Success posts
 * MSG_MT_STATUS_REPORT_DONE, and failure posts MSG_EXCEPTION with the exception.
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

public class ManageStatusThread extends CommonProcessThread {
	private User m_user;
	/**
	 * The state string is passed unchanged to whichever send call runs.
	 */
	private String m_state;
	public ManageStatusThread(User user, String state, Handler handler) {
		super(handler);
		this.m_user = user;
		this.m_state = state;
	}

	@Override
	public void run() {
		// 判断是否有在线的tcp连接
		if (FuncUtils.getState(AuthType.SSLVPN) == ConnectState.Online) {
			MaintainTcpConnectionHandler tcpConnectHandler = null;
			try {
				String strServerIp = GlobalSetting.getIspServerAddrOnline();
				int nServerPort = GlobalSetting.getIspServerPortOnline();
				tcpConnectHandler = new MaintainTcpConnectionHandler();
				tcpConnectHandler.sendManageStatusRequest(m_user, m_state,
						strServerIp, nServerPort);
				// Any return value of the send call is ignored, so the success message carries no
				// obj.
				Message mssage=new Message();
				mssage.what = MaintainMsgConstant.MSG_MT_STATUS_REPORT_DONE;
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
						tcpConnectHandler.close();
					} catch (Exception e) {}
				}
			}
		}
		 else {
			 Logger.writeLog("state",4,
					 "7007"+" Server ip "+
					 GlobalSetting.getIspServerAddr()+
					 "  port "+ GlobalSetting.getIspServerPort());
				// With an empty address or a port of 0 or less, nothing is sent and no message
				// reaches the handler; only the log line below records it.
				if (!TextUtils.isEmpty(GlobalSetting.getIspServerAddr()) &&
						GlobalSetting.getIspServerPort() > 0) {
					// The UDP handler gets the local IP from WiFiUtils and a port of (short) 0,
					// and a new one is created on each run.
					MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler( WiFiUtils.getStringIp(), (short) 0, false);
					try {
						udpConnectionHandler.sendManageStatusRequest(GlobalSetting.getIspServerAddr(), GlobalSetting.getIspServerPort(), 10000, m_user, m_state);
						Message mssage=new Message();
						mssage.what = MaintainMsgConstant.MSG_MT_STATUS_REPORT_DONE;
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

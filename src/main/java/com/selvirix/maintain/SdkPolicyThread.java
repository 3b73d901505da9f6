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
import com.selvirix.entity.AuthType;
import com.selvirix.mdm.process.CommonProcessThread;

/**
 * 客户端策略获取(0x6003)：成功时发送what 0x6003，obj为SdkPolicy（可能为null），由调用方保存；
 * UDP超时最多重发3次，失败时发送what 0和异常。
 */
public class SdkPolicyThread extends CommonProcessThread {

	public SdkPolicyThread(Handler handler) {
		super(handler);
	}

	@Override
	public void run() {
		if (FuncUtils.getState(AuthType.SSLVPN) == ConnectState.Online) {
			MaintainTcpConnectionHandler tcpConnectHandler = null;
			try {
				String serverIp = GlobalSetting.getIspServerAddrOnline();
				int serverPort = GlobalSetting.getIspServerPortOnline();
				tcpConnectHandler = new MaintainTcpConnectionHandler();
				sendPolicy(request(tcpConnectHandler, serverIp, serverPort));
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = MaintainMsgConstant.MSG_EXCEPTION;
				msg.obj = e;
				sendMessage(msg);
			} finally {
				if (tcpConnectHandler != null) {
					tcpConnectHandler.close();
				}
			}
		} else {
			Logger.writeLog("state", Log.INFO, Integer.toHexString(doneWhat()) + " Server ip " + GlobalSetting.getIspServerAddr()
					+ "  port " + GlobalSetting.getIspServerPort());
			if (TextUtils.isEmpty(GlobalSetting.getIspServerAddr()) || GlobalSetting.getIspServerPort() <= 0) {
				Logger.writeLog("state", Log.INFO, "send false  ip is " + GlobalSetting.getIspServerAddr()
						+ " port is " + GlobalSetting.getIspServerPort());
			} else {
				reSendRequest(new MaintainUdpConnectionHandler(WiFiUtils.getStringIp(), (short) 0, false));
			}
		}
	}

	protected Object request(MaintainTcpConnectionHandler tcp, String ip, int port) throws InodeException {
		return tcp.sendSdkPolicyRequest(ip, port);
	}

	protected Object request(MaintainUdpConnectionHandler udp, String ip, int port, int timeout)
			throws InodeException {
		return udp.sendSdkPolicyRequest(ip, port, timeout);
	}

	protected int doneWhat() {
		return MaintainMsgConstant.MSG_MT_SDKPOLICY_REQUEST_DONE;
	}

	private void sendPolicy(Object policy) {
		Message msg = new Message();
		msg.what = doneWhat();
		msg.obj = policy;
		sendMessage(msg);
	}

	@Override
	protected void reSendRequest(MaintainUdpConnectionHandler udpConnectionHandler) {
		try {
			sendPolicy(request(udpConnectionHandler, GlobalSetting.getIspServerAddr(),
					GlobalSetting.getIspServerPort(), UDP_CONNECT_TIMEOUT));
		} catch (InodeException e) {
			if (e.getErrorCode() == ErrorCode.CONNECT_TIMOUT && reSendCount < UDP_RESEND_COUNT) {
				reSendForUDP(udpConnectionHandler);
			} else {
				throwsInodeException(e);
			}
		}
	}
}

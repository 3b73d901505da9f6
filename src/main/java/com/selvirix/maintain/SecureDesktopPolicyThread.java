package com.selvirix.maintain;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.ConnectState;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.SecureDesktopPolicy;
import com.selvirix.mdm.process.CommonProcessThread;

import java.util.List;

/**
 * 安全桌面策略请求(0x7023)：成功时发送what 0x7024，obj为SecureDesktopPolicy列表（可能为null），
 * 由调用方保存；UDP超时最多重发3次，失败时发送what 0和异常。
 */
public class SecureDesktopPolicyThread extends CommonProcessThread {

	private final List<String> secureDesktopPolicyIdList;

	public SecureDesktopPolicyThread(List<String> secureDesktopPolicyIdList, Handler handler) {
		super(handler);
		this.secureDesktopPolicyIdList = secureDesktopPolicyIdList;
	}

	@Override
	public void run() {
		if (FuncUtils.getState(AuthType.SSLVPN) == ConnectState.Online) {
			MaintainTcpConnectionHandler tcpConnectHandler = null;
			try {
				tcpConnectHandler = new MaintainTcpConnectionHandler();
				sendPolicy(tcpConnectHandler.sendSecureDesktopPolicyRequest(secureDesktopPolicyIdList,
						GlobalSetting.getIspServerAddrOnline(), GlobalSetting.getIspServerPortOnline()));
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = e;
				sendMessage(msg);
			} finally {
				if (tcpConnectHandler != null) {
					tcpConnectHandler.close();
				}
			}
		} else if (TextUtils.isEmpty(GlobalSetting.getIspServerAddr()) || GlobalSetting.getIspServerPort() <= 0) {
			Logger.writeLog("state", Log.INFO, "7023 send false  ip is " + GlobalSetting.getIspServerAddr()
					+ " port is " + GlobalSetting.getIspServerPort());
		} else {
			reSendRequest(new MaintainUdpConnectionHandler(WiFiUtils.getStringIp(), (short) 0, false));
		}
	}

	private void sendPolicy(List<SecureDesktopPolicy> secureDesktopPolicyList) {
		Message msg = new Message();
		msg.what = MaintainMsgConstant.MSG_MT_SECURE_DESKTOP_REQUEST_DONE;
		msg.obj = secureDesktopPolicyList;
		sendMessage(msg);
	}

	@Override
	protected void reSendRequest(MaintainUdpConnectionHandler udpConnectionHandler) {
		try {
			sendPolicy(udpConnectionHandler.sendSecureDesktopPolicyRequest(secureDesktopPolicyIdList,
					GlobalSetting.getIspServerAddr(), GlobalSetting.getIspServerPort(), UDP_CONNECT_TIMEOUT));
		} catch (InodeException e) {
			if (e.getErrorCode() == 2 && reSendCount < UDP_RESEND_COUNT) {
				reSendForUDP(udpConnectionHandler);
			} else {
				throwsInodeException(e);
			}
		}
	}
}

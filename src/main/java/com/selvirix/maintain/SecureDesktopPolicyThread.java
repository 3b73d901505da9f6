package com.selvirix.maintain;

import android.os.Handler;

import com.selvirix.common.InodeException;

import java.util.List;

/**
 * 安全桌面策略请求(0x7023)：与SdkPolicyThread同一流程，成功时发送what 0x7024，obj为SecureDesktopPolicy
 * 列表（可能为null），由调用方保存。
 */
public class SecureDesktopPolicyThread extends SdkPolicyThread {

	/**
	 * Held as passed in; the TCP and the UDP request both send this same list, so either transport
	 * asks for the same policies.
	 */
	private final List<String> secureDesktopPolicyIdList;

	public SecureDesktopPolicyThread(List<String> secureDesktopPolicyIdList, Handler handler) {
		super(handler);
		this.secureDesktopPolicyIdList = secureDesktopPolicyIdList;
	}

	@Override
	protected Object request(MaintainTcpConnectionHandler tcp, String ip, int port) throws InodeException {
		return tcp.sendSecureDesktopPolicyRequest(secureDesktopPolicyIdList, ip, port);
	}

	@Override
	protected Object request(MaintainUdpConnectionHandler udp, String ip, int port, int timeout)
			throws InodeException {
		return udp.sendSecureDesktopPolicyRequest(secureDesktopPolicyIdList, ip, port, timeout);
	}

	/**
	 * The reply to this request is reported to the handler under this what value.
	 */
	@Override
	protected int doneWhat() {
		return MaintainMsgConstant.MSG_MT_SECURE_DESKTOP_REQUEST_DONE;
	}
}

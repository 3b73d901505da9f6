package com.selvirix.maintain;

import android.os.Handler;

import com.selvirix.common.InodeException;

/**
 * 屏幕水印策略获取(0x7027)：与SdkPolicyThread同一流程，成功时发送what 0x7028，obj为WaterMarkPolicy
 * （可能为null），由调用方保存。
 */
public class WaterMarkPolicyThread extends SdkPolicyThread {

	/**
	 * This request carries no parameters of its own, so only the reply handler is kept.
	 */
	public WaterMarkPolicyThread(Handler handler) {
		super(handler);
	}

	@Override
	protected Object request(MaintainTcpConnectionHandler tcp, String ip, int port) throws InodeException {
		return tcp.sendWaterMarkPolicyRequest(ip, port);
	}

	@Override
	protected Object request(MaintainUdpConnectionHandler udp, String ip, int port, int timeout)
			throws InodeException {
		return udp.sendWaterMarkPolicyRequest(ip, port, timeout);
	}

	/**
	 * The reply is reported to the handler under this what value.
	 */
	@Override
	protected int doneWhat() {
		return MaintainMsgConstant.MSG_MT_WATERMARK_REQUEST_DONE;
	}
}

/*
 * Worker thread that sends one EMO policy request away from the caller's thread. Protocol 0 takes
 * the UDP path and retries on receive timeouts. Protocols 1 and 2 take the TCP path through
 * PolicyTcpConnectionHandler, which is closed afterwards. Any other value does nothing. The caller
 * learns the outcome only from messages the connection handlers post to the Handler.
 */
package com.dravaria.emo;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.dravaria.ErrorCode;
import com.dravaria.GlobalConfig;
import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.common.IESUtils;

/**
 * 多线程handler传输Emo消息
 */
class PolicyThread extends Thread {

	private static final int UDP_CONNECT_TIMEOUT = 10 * 1000;// UDP接收超时时间
	private static final int UDP_RESEND_COUNT = 3;			 // 连接超时后重连次数
	private Handler handler;								 // 使用Handler来传输消息
	private byte protocol = 0;
	String[] emoIpArray = GlobalConfig.getLicenseServer();

	private int reSendCount = 0; // UDP包重发次数
	PolicyThread(Handler handler, byte protocol) {
		this.protocol = protocol;
		this.handler = handler;
	}

	@Override
	public void run() {

		if (protocol == 0){ // udp连接
			String emoIp = PolicyConfig.getEmoIp();
			// The port is narrowed to short and later widened with & 0xFFFF, which restores values
			// up to 65535: 50000 becomes -15536 and then 50000 again. Larger values wrap, so 70000
			// ends up as 4464.
			short emoPort = (short) PolicyConfig.getUdpPort();
			reSendForUDP(emoIp.trim(), emoPort);
		}else if(protocol == 2 || protocol == 1){
			PolicyTcpConnectionHandler connectHandler = null;	// 底层连接
			try {
				connectHandler = new PolicyTcpConnectionHandler();
				connectHandler.sendEmoRequest(handler);	// 发送请求
			} catch (Exception e) {
				Logger.saveExceptionToFile(e);
			} finally {
				if (connectHandler != null) {
					try {
						connectHandler.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * udp服务地址发送组串包
	 * 失败UDP_RESEND_COUNT次直接退出
	 * @param ip  EMO的IP地址
	 * @param port 端口号
	 * @return 是否成功
	 */
	private boolean reSendForUDP(String ip, short port){
		boolean result = false;
		String emoServerIp = null;
		short emoServerPort = 0;
		emoServerIp = ip;
		emoServerPort = port;

		// 传入Emo服务地址不空且端口大于0才去连接
		if(!TextUtils.isEmpty(emoServerIp) && (emoServerPort & 0xFFFF) > 0){
			try {// 创建连接发送emo数据
				String clientIp = IESUtils.getStringIp();
				if ("google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)) {
					clientIp = "0.0.0.0";
				}
				PolicyUdpConnectionHandler udpConnectionHandler =
						new PolicyUdpConnectionHandler(clientIp, (short) 0, false);
				udpConnectionHandler.sendEmoRequest(
						emoServerIp, emoServerPort & 0xFFFF, UDP_CONNECT_TIMEOUT, handler);
				result = true;
			} catch (IESException e) { 
				// 错误码2为接收超时
				if (e.getErrorCode() == ErrorCode.CONNECT_TIMOUT && reSendCount < UDP_RESEND_COUNT) {
					++reSendCount;
					result = reSendForUDP(emoServerIp, emoServerPort);
				} else {
					Logger.saveExceptionToFile(e);
				}
			} catch (Exception e) {
				Logger.saveExceptionToFile(e);
			}
		}else{
			Logger.writeLog("[EMO] Server ip or port is invaild." +
					"Server ip is " + emoServerIp + " server port is " + emoServerPort);
		}
		return result;
	}
}

/*
 * Performs a single UDP exchange with the EMO server. It opens a UDPConnection on the given local
 * host and port, sends the policy request packet and waits up to the timeout for a reply. Once the
 * reply parses, it posts EMO_PACKET_RECEIVE_SUCCESS to the Handler. Each call makes a new
 * connection and closes it in finally, so each retry in PolicyThread starts fresh.
 */
package com.dravaria.emo;

import android.os.Handler;
import android.os.Message;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.common.IESUtils;
import com.dravaria.common.UDPConnection;

class PolicyUdpConnectionHandler {

	private UDPConnection udpConn = null;
	private boolean ifIpv6 = false;
	private String localHost;		// 本地IP地址
	private short localPort;		// 本地端口

	PolicyUdpConnectionHandler(String localHost, short localPort, boolean ifIpv6) {
		this.localHost = localHost;
		this.localPort = localPort;
		this.ifIpv6 = ifIpv6;
	}

	/** 创建连接：连接成功返回true，否则返回false **/
	private boolean createConnect() {
		this.udpConn = new UDPConnection();
		return udpConn.createConnect(localHost, localPort);
	}

	/** 关闭连接 **/
	private void closeConnect() {
		if (this.udpConn != null) {
			this.udpConn.closeConnect();
			this.udpConn = null;
		}
	}

	/** 向EMO服务器发送的请求 **/
	public void sendEmoRequest(String serverHost, int serverPort,
							   int timeout, Handler handler) throws IESException {

		boolean createResult = this.createConnect();
		// A failed connect returns without a message or exception, so reSendForUDP counts the
		// attempt as completed and does not retry.
		if (!createResult) {
			Logger.writeLog("[EMO] create connect failed. localHost="
					+ this.localHost + "localPort=" + this.localPort);
			return;
		}
		String clientIp = IESUtils.getStringIp();
		String content = PolicyXmlMaker.getPolicyReqContent();
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					(short) 24579, clientIp,
					(short) 0, (byte) 0,
					this.ifIpv6, content);
			Logger.writeLog(packet.toString());
			boolean sendResult = false;
			sendResult = udpConn.sendData(packet.getBytes(), serverHost, serverPort);
			if (!sendResult) {
				// The catch below receives this NETWORK_ERROR. Because it is not a timeout, it
				// ends the attempt with no retry.
				throw new IESException(ErrorCode.NETWORK_ERROR,
						"[EMO] sendData message udpconn failed. serverHost="
								+ serverHost + "serverPort=" + serverPort);
			}
			Logger.writeLog("[EMO] sendData message udpconn success. serverHost="
					+ serverHost + "serverPort=" + serverPort);
			byte[] receivedData = udpConn.receiveData(timeout);
			// 解析串包
			EmoPacket.parseEmoReceive(receivedData);
			Message msg = handler.obtainMessage();
			msg.what = PolicyOperate.EMO_PACKET_RECEIVE_SUCCESS;
			handler.sendMessage(msg);
		} catch (IESException e) {
			// 只有接收超时(错误码2)向上抛出，其余错误忽略
			if (e.getErrorCode() == ErrorCode.CONNECT_TIMOUT) {
				Logger.saveExceptionToFile(e);
				throw new IESException(ErrorCode.CONNECT_TIMOUT,
						"[EMO] udp receive timeout");
			}
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		} finally {
			this.closeConnect();
		}

	}

}

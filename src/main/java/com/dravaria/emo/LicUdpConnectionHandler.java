/*
 * Makes one license request over UDP. It opens a UDPConnection bound to the given local host and
 * port, sends a packet from EmoPacketHelper to the server, waits for the reply up to the given
 * timeout, then hands the reply to parseLicReceive. The connection is closed on every path. Only a
 * receive timeout (error code 2) reaches the caller, as the IESException LicThread uses to retry;
 * other failures are logged or dropped.
 */
package com.dravaria.emo;

import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.common.IESUtils;
import com.dravaria.common.UDPConnection;

class LicUdpConnectionHandler {
	private String localHost;
	private short localPort;	
	/**
	 * A new connection is made for each request and set back to null once it is closed.
	 */
	private UDPConnection udpConn = null;
	/**
	 * Passed to makeEmoPacket as its IPv6 flag.
	 */
	private boolean ifIpv6 = false;

	LicUdpConnectionHandler(String host, short port, boolean ipv6){
		localHost = host;
		localPort = port;
		ifIpv6 = ipv6;
	}
	
	private boolean createConnect(){
		udpConn = new UDPConnection();
		return udpConn.createConnect(localHost, localPort);
	}
	
	private void closeConnect() {
		if(udpConn != null){
			udpConn.closeConnect();
			udpConn = null;
		}
	}
	
	public void sendLicRequest(String emoServer,int emoPort,int recvOutTime) throws IESException {
		// Returns without throwing, so LicThread counts a failed socket creation as a completed
		// request.
		if(createConnect() == false){
			Logger.writeLog("create connect failed. localHost=" + localHost + "localPort=" +  localPort);
			return;
		}
		/* 1、获取当前机器的IP */
		String ip = IESUtils.getStringIp();
		String strData = "";
		/* 2、生成license请求内容 */
		strData = LicXmlMaker.getLicContent();
		try {
			// 24577: license请求类型, 0: UDP协议
			EmoPacket packet = EmoPacketHelper.makeEmoPacket((short) 24577, ip, (short)0, (byte) 0, ifIpv6, strData);
			Logger.writeLog(packet.toString());
			/* 6、发送用户的加密信息给服务端 */
			if(!udpConn.sendData(packet.getBytes(), emoServer, emoPort)){
				throw new IESException(1, "sendData message udpconn failed. serverHost=" + emoServer + "serverPort=" + emoPort);
			}
			Logger.writeLog("sendData message udpconn success. serverHost=" + emoServer + "serverPort=" + emoPort);
			/* 7、用户发送后接受服务端返回的消息*/
			byte[] receiveData = udpConn.receiveData(recvOutTime);
			/* 8、对服务端的消息进行验证 */
			EmoPacketHelper.parseLicReceive(receiveData);
		} catch (IESException ex) {
			// 2: 接收超时，抛出以便调用方重传
			if(ex.getErrorCode() == 2){
				// Rethrown as a fresh code-2 exception; any other IESException, such as the code-1
				// send failure above, is dropped without logging.
				throw new IESException(2,"udp receive timeout");
			}
		} catch (Exception ex) {
			Logger.saveExceptionToFile(ex);
		}finally{
			// Runs on every path, including the rethrown timeout, so each request releases its
			// socket.
			closeConnect();
		}
	}
}

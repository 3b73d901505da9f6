/*
 * Sends one license request over TCP through an EmoConnect and passes the server's reply to
 * EmoPacketHelper.parseLicReceive. The constructor opens the connection, sendLicRequest makes a
 * single send-then-receive exchange, and close releases it; LicThread calls them in that order.
 */
package com.dravaria.emo;

import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.common.IESUtils;

import java.io.IOException;

class LicTcpConnectionHandler {
	private EmoConnect emoConnect;

	LicTcpConnectionHandler() throws IOException {
		try {
			// An IESException from construction is only logged, which leaves emoConnect null.
			emoConnect = new EmoConnect();
		} catch (IESException e) {
			Logger.saveExceptionToFile(e);
		}
	}
	
	synchronized void close(){
		if(emoConnect != null){
			try {
				emoConnect.close();
			} catch (IOException e) {
				return;
			} finally {
				// The field is cleared even when close throws, so a second call to close does
				// nothing.
				emoConnect = null;
			}
		}
	}
	
	void sendLicRequest() throws IESException, IOException{
		/* 1、获取当前机器的IP */
		String ip = IESUtils.getStringIp();
		/* 2、生成license请求内容 */
		String strData = LicXmlMaker.getLicContent();
		try {
			// 24577: license请求类型, 2: TCP协议
			EmoPacket packet = EmoPacketHelper.makeEmoPacket((short) 24577, ip, (short)0, (byte) 2, false, strData);
			Logger.saveDetailInfo(packet.toString());
			emoConnect.sendData(packet.getBytes());
			Logger.saveDetailInfo("sendData Lic request tcpconn success. ");
			/* 7、用户发送后接受服务端返回的消息*/
			byte[] receiveData = emoConnect.receiveData();
			/* 8、对服务端的消息进行验证 */
			EmoPacketHelper.parseLicReceive(receiveData);
		} catch (Exception ex) {
			// Any failure during the exchange is logged here and not rethrown, so callers only see
			// exceptions from the IP lookup or from building the XML.
			Logger.saveExceptionToFile(ex);
		}
	}
}

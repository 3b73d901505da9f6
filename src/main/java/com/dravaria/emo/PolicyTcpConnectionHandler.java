/*
 * Sends one EMO policy request over TCP to the configured EMO IP and TCP port and waits for the
 * reply. Once the reply parses, it posts EMO_PACKET_RECEIVE_SUCCESS to the given Handler.
 * PolicyThread constructs this class, calls sendEmoRequest once, then calls close.
 */
package com.dravaria.emo;

import android.os.Handler;
import android.os.Message;

import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.common.IESUtils;

import java.io.IOException;

class PolicyTcpConnectionHandler {

	private IESEmoConnect emoConnect = null;
	
	/**
	 * A failed connect is only logged and leaves emoConnect null. sendData then throws inside
	 * sendEmoRequest's try, which also only logs, so no message is posted.
	 */
	PolicyTcpConnectionHandler() throws IOException {	
		try {
			emoConnect = new IESEmoConnect(PolicyConfig.getEmoIp(), PolicyConfig.getTcpPort());
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
		
	}
	
	/** 关闭底层网络通信 **/
	synchronized void close(){
		if(emoConnect != null){
			try {
				emoConnect.close();				
			} catch (IOException e) {
				
			} finally{
				emoConnect = null;
			}
		}
	}
	
	/** 向EMO服务器发送的请求 **/
	void sendEmoRequest(Handler handler) throws IESException, IOException {

		String clientIp = IESUtils.getStringIp();
		String content = PolicyXmlMaker.getPolicyReqContent();
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					(short) 24579, clientIp,
					(short) 0, (byte) 2, false, content);
			Logger.saveDetailInfo(packet.toString());
			emoConnect.sendData(packet.getBytes());
			Logger.saveDetailInfo("[EMO] sendData Lic request tcpconn success. ");

			byte[] receivedData = emoConnect.receiveData();
			EmoPacket.parseEmoReceive(receivedData);
			
			Message msg = handler.obtainMessage();
			msg.what = PolicyOperate.EMO_PACKET_RECEIVE_SUCCESS;
			handler.sendMessage(msg);
			
		} catch (Exception e) {
			Logger.saveDetailInfo("[EMO] send tcpconnect network error.");
			Logger.saveExceptionToFile(e);
		}
	}

}

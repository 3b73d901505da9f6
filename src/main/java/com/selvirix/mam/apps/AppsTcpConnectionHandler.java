/*
 * Sends one request to a server over a connection opened for that call and turns the reply into a
 * parsed message. Each public method builds an EmoPacket through AppsPacketHelper with the device
 * IP from WiFiUtils, logs it, opens a new IESConnect into the shared iesConnect field, and hands
 * the packet bytes to getServerData, which sends them and reads the reply. EmoPacket.fromData
 * decodes the reply bytes, and XmlUtil.parseXml parses them with the handler that matches the
 * request. The request methods leave the connection open, and close() releases the one opened
 * last.
 */
package com.selvirix.mam.apps;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.IESConnect;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.common.XmlUtil;
import com.selvirix.emopackage.EmoPacket;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.RemoteApp;
import com.selvirix.entity.User;

import java.io.IOException;

public class AppsTcpConnectionHandler {
	/**
	 * Every request method replaces this, and only close() resets it to null, so it holds the most
	 * recently opened connection until close() runs.
	 */
	private IESConnect iesConnect = null;
	/**
	 * Passed to every packet builder along with the fixed (short) 0 and (byte) 1 arguments; the
	 * UDP handler passes (byte) 0 in that position.
	 */
	private boolean m_ipv6 = false;

	public AppsTcpConnectionHandler(boolean ipv6) {
		m_ipv6 = ipv6;
	}

	/**
	 * The outgoing packet is logged after converLogXmlTagInfo processes the text between its
	 * adPassword tags, while the reply is logged unchanged; imageSize and applicationPolicyId go
	 * only into the request.
	 */
	public EmoApplistXmlHandler.EmoApplistMsg getApplistMsg(User user, int imageSize, String serverIp,
			int serverPort, String applicationPolicyId) throws InodeException {
		String clientIp = WiFiUtils.getStringIp();
		EmoPacket sendPacket = AppsPacketHelper.makeApplistReqPacket(user, imageSize, clientIp,
				(short) 0, (byte) 1, m_ipv6, applicationPolicyId);
		String logTmp = CommonUtils.converLogXmlTagInfo(sendPacket.toString(), "<adPassword>", "</adPassword>");
		Logger.writeLog("emo_pkg", 3, logTmp);
		try {
			iesConnect = new IESConnect(serverIp, serverPort, 1);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("emo", e);
			throw new InodeException(ErrorCode.NETWORK_ERROR);
		}

		byte[] data = getServerData(sendPacket.getBytes());
		EmoPacket serverPacket = EmoPacket.fromData(data);
		Logger.writeLog("emo_pkg", 3, serverPacket.toString());
		return XmlUtil.parseXml(serverPacket.getContentString(), new EmoApplistXmlHandler());
	}

	/**
	 * Unlike getApplistMsg, this passes the reply, not the request, through converLogXmlTagInfo on
	 * the text between accessToken tags before logging it.
	 */
	public EmoLappTicketXmlHandler.EmoLappTicketMsg getLappTicketMsg(User user, String appId, String serverIp,
			int serverPort) throws InodeException {
		Logger.writeLog("emo", 4, "getLappTicketMsg tcp.");
		String clientIp = WiFiUtils.getStringIp();
		EmoPacket sendPacket = AppsPacketHelper.makeLappTicketReqPacket(user, appId, clientIp,
				(short) 0, (byte) 1, m_ipv6);
		Logger.writeLog("emo_pkg", 3, sendPacket.toString());
		try {
			iesConnect = new IESConnect(serverIp, serverPort, 1);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("emo", e);
			throw new InodeException(ErrorCode.NETWORK_ERROR);
		}

		byte[] data = getServerData(sendPacket.getBytes());
		EmoPacket serverPacket = EmoPacket.fromData(data);
		String logTmp = CommonUtils.converLogXmlTagInfo(serverPacket.toString(), "<accessToken>", "</accessToken>");
		Logger.writeLog("emo_pkg", 3, logTmp);
		return XmlUtil.parseXml(serverPacket.getContentString(), new EmoLappTicketXmlHandler());
	}

	public EmoConfigXmlHandler.EmoConfigResultMsg getConfigResultMsg(User user, String serverIp, int serverPort)
			throws InodeException {
		String clientIp = WiFiUtils.getStringIp();
		EmoPacket sendPacket = AppsPacketHelper.makeConfigPacket(user, clientIp, (short) 0,
				(byte) 1, m_ipv6);
		Logger.writeLog("emo_pkg", 3, sendPacket.toString());
		try {
			iesConnect = new IESConnect(serverIp, serverPort, 1);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("emo", e);
			throw new InodeException(ErrorCode.NETWORK_ERROR);
		}

		byte[] data = getServerData(sendPacket.getBytes());
		EmoPacket serverPacket = EmoPacket.fromData(data);
		Logger.writeLog("emo_pkg", 3, serverPacket.toString());
		return XmlUtil.parseXml(serverPacket.getContentString(), new EmoConfigXmlHandler());
	}

	public EmoAppaddressXmlHandler.EmoAppaddressMsg getAppAddressMsg(User user, AppDispData appInfo, String serverIp,
			int serverPort) throws InodeException {
		String clientIp = WiFiUtils.getStringIp();
		EmoPacket sendPacket = AppsPacketHelper.makeAppaddressPacket(user, appInfo, clientIp,
				(short) 0, (byte) 1, m_ipv6);
		Logger.writeLog("emo_pkg", 3, sendPacket.toString());
		try {
			iesConnect = new IESConnect(serverIp, serverPort, 1);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("emo", e);
			throw new InodeException(ErrorCode.NETWORK_ERROR);
		}

		byte[] data = getServerData(sendPacket.getBytes());
		EmoPacket serverPacket = EmoPacket.fromData(data);
		Logger.writeLog("emo_pkg", 3, serverPacket.toString());
		return XmlUtil.parseXml(serverPacket.getContentString(), new EmoAppaddressXmlHandler());
	}

	public EmoResourceXmlHandler.EmoResourceMsg getUseResourceMsg(User user, String clientVersion, RemoteApp appData,
			String serverIp, int serverPort) throws InodeException {
		String clientIp = WiFiUtils.getStringIp();
		EmoPacket sendPacket = AppsPacketHelper.makeResourcePacket(user, appData, clientVersion, clientIp,
				(short) 0, (byte) 1, m_ipv6);
		Logger.writeLog("emo_pkg", 3, sendPacket.toString());
		try {
			iesConnect = new IESConnect(serverIp, serverPort, 1);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("emo", e);
			throw new InodeException(ErrorCode.NETWORK_ERROR);
		}

		byte[] data = getServerData(sendPacket.getBytes());
		EmoPacket serverPacket = EmoPacket.fromData(data);
		Logger.writeLog("emo_pkg", 3, serverPacket.toString());
		return XmlUtil.parseXml(serverPacket.getContentString(), new EmoResourceXmlHandler());
	}

	/**
	 * It is synchronized and resets the field to null, so a second call, or a call before any
	 * request, does nothing.
	 */
	public synchronized void close() throws IOException {
		if (iesConnect != null) {
			iesConnect.close();
			iesConnect = null;
		}
	}

	/**
	 * Returns null without sending anything when no connection is open; otherwise any send or
	 * receive exception becomes NETWORK_ERROR and, unlike a failed connect, is not saved to file.
	 */
	private byte[] getServerData(byte[] sendData) throws InodeException {
		byte[] receivedData = null;
		if (iesConnect != null) {
			try {
				iesConnect.sendData(sendData);
				receivedData = iesConnect.receiveData();
			} catch (Exception e) {
				throw new InodeException(ErrorCode.NETWORK_ERROR);
			}
		}
		return receivedData;
	}
}

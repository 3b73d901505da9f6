/*
 * Sends status-policy requests to a server over UDP, one request and one reply per call. Each
 * public method binds a new UDPConnection to the configured local host and port, then builds an
 * XML body for the user. It wraps that body in an EmoPacket with its own request code, sends it,
 * waits up to the timeout for one reply, and passes the bytes to the matching parser. The
 * connection sits in a shared field and is closed in each finally block, so calls on one instance
 * must not overlap. Only InodeException reaches the caller; other exceptions are saved to the log
 * file and the method returns its default.
 */
package com.selvirix.service.statuspolicy.process;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.UDPConnection;
import com.selvirix.common.WiFiUtils;
import com.selvirix.emopackage.EmoPacket;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.emopackage.EmoPacketHelper;
import com.selvirix.entity.InodeResouceInfo;
import com.selvirix.entity.User;
import com.selvirix.service.statuspolicy.xml.StatusPolicyParseReceive;
import com.selvirix.service.statuspolicy.xml.StatusPolicyXmlMaker;

import java.util.ArrayList;
import java.util.List;

public class StatusPolicyUdpConnectionHandler
{
	/**
	 * Holds the connection for the request in progress; closeConnect sets it back to null after
	 * each request.
	 */
	private UDPConnection udpConn = null;
	private String localHost;
	private short localPort;
	/**
	 * Passed unchanged to every makeEmoPacket call.
	 */
	private boolean ifIpv6 = false;

	public StatusPolicyUdpConnectionHandler(String localHost,
			short localPort, boolean ifIpv6) {
		this.localHost = localHost;
		this.localPort = localPort;
		this.ifIpv6 = ifIpv6;
	}

	/**
	 * Creates a new UDPConnection on every call, replacing whatever the field held; returns false
	 * when the connection to localHost and localPort cannot be created.
	 */
	private boolean createConnect() {
		udpConn = new UDPConnection();
		return udpConn.createConnect(localHost, localPort);
	}

	/**
	 * Setting the field to null makes a second call do nothing.
	 */
	private void closeConnect() {
		if (udpConn != null) {
			udpConn.closeConnect();
			udpConn = null;
		}
	}

	/**
	 * Returns the parsed heartbeat info, or null if a non-InodeException is thrown before parsing
	 * finishes.
	 */
	public InodeResouceInfo sendHeartbeatRequest(String serverHost,
			int serverPort, int timeout, User user) throws InodeException {
		
		if (!createConnect()) {
			throw new InodeException(ErrorCode.NETWORK_ERROR,
					"create connect failed. localHost="
							+ localHost + "localPort=" + localPort);
		}
		// The client IP is read at call time and written into the packet.
		String clientIp = WiFiUtils.getStringIp();

		String xmlbody = StatusPolicyXmlMaker.getHeartBeatContent(user);
		byte[] sendbyte;
		byte[] receivebyte;
		InodeResouceInfo info = null;

		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_HEARTBEAT_REQ_7001,
					clientIp, (short) 0, (byte) 0, ifIpv6,
					xmlbody);
			// The session ID is set before getBytes, so the sent bytes carry 0.
			packet.getHeader().setSessionID(0);
			Logger.writeLog("state_pkg", 4, packet.toString());
			sendbyte = packet.getBytes();
			if (!udpConn.sendData(sendbyte, serverHost, serverPort)) {
				throw new InodeException(ErrorCode.NETWORK_ERROR,
						"sendData message udpconn failed. serverHost="
								+ serverHost + "serverPort=" + serverPort);
			}
			receivebyte = udpConn.receiveData(timeout);
			info = StatusPolicyParseReceive.parseHeartbeatReceive(receivebyte);
		} catch (InodeException e) {
			// Rethrown here so that send failures, and any InodeException from the parser, reach
			// the caller instead of being swallowed by the generic catch below.
			throw e;
		} catch (Exception e) {
			// Any other exception is only saved to the log file, so info stays null and is
			// returned.
			CommonUtils.saveExceptionToFile("state_pkg", e);
		} finally {
			closeConnect();
		}
		return info;
	}
	
	/**
	 * Returns the parsed device state parameters, or an empty list if a non-InodeException occurs.
	 */
	public List<DeviceStateParam> sendManageStatusParRequest(
			String serverHost, int serverPort, int timeout, User user)
			throws InodeException
	{
		
		if (!createConnect()) {
			throw new InodeException(ErrorCode.NETWORK_ERROR,
					"create connect failed. localHost="
							+ localHost + "localPort=" + localPort);
		}
		String clientIp = WiFiUtils.getStringIp();

		String xmlbody = StatusPolicyXmlMaker.getManageStatusParContent(user);
		byte[] sendbyte;
		byte[] receivebyte;
		// Starting with an empty list means the fallback return is never null.
		List<DeviceStateParam> configlist = new ArrayList<DeviceStateParam>();
		
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_MANAGE_STATE_PAR_REQ_7003,
					clientIp, (short) 0, (byte) 0, ifIpv6,
					xmlbody);
			packet.getHeader().setSessionID(0);
			Logger.writeLog("state_pkg", 4, packet.toString());
			sendbyte = packet.getBytes();
			if (!udpConn.sendData(sendbyte, serverHost, serverPort)) {
				throw new InodeException(ErrorCode.NETWORK_ERROR,
						"sendData message udpconn failed. serverHost="
								+ serverHost + "serverPort=" + serverPort);
			}
			receivebyte = udpConn.receiveData(timeout);
			configlist = StatusPolicyParseReceive.parseManageStatusParReceive(receivebyte);
		} catch (InodeException e) {
			throw e;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("state_pkg", e);
		} finally {
			closeConnect();
		}
		return configlist;
	}
	
	/**
	 * Reports the results of the given offline actions; the reply is parsed but nothing is
	 * returned.
	 */
	public void sendActionResRequest(
			String serverHost, int serverPort, int timeout, User user, List<OfflineAction> actionList)
			throws InodeException
	{
		
		if (!createConnect()) {
			throw new InodeException(ErrorCode.NETWORK_ERROR,
					"create connect failed. localHost="
							+ localHost + "localPort=" + localPort);
		}
		String clientIp = WiFiUtils.getStringIp();

		String xmlbody = StatusPolicyXmlMaker.getActionResContent(user, actionList);
		byte[] sendbyte;
		byte[] receivebyte;
		
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_ACTION_RES_REQ_7005,
					clientIp, (short) 0, (byte) 0, ifIpv6,
					xmlbody);
			packet.getHeader().setSessionID(0);
			Logger.writeLog("state_pkg", 4, packet.toString());
			sendbyte = packet.getBytes();
			if (!udpConn.sendData(sendbyte, serverHost, serverPort)) {
				throw new InodeException(ErrorCode.NETWORK_ERROR,
						"sendData message udpconn failed. serverHost="
								+ serverHost + "serverPort=" + serverPort);
			}
			receivebyte = udpConn.receiveData(timeout);
			// The parser's result is discarded; only its exceptions matter to the caller.
			StatusPolicyParseReceive.parseActionResReceive(receivebyte);
		} catch (InodeException e) {
			throw e;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("state_pkg", e);
		} finally {
			closeConnect();
		}
		return;
	}
	
	/**
	 * Sends the given state string for the user; as with action results, the reply is parsed and
	 * nothing is returned.
	 */
	public void sendManageStatusRequest(
			String serverHost, int serverPort, int timeout, User user, String state)
			throws InodeException
	{
		
		if (!createConnect()) {
			throw new InodeException(ErrorCode.NETWORK_ERROR,
					"create connect failed. localHost="
							+ localHost + "localPort=" + localPort);
		}
		String clientIp = WiFiUtils.getStringIp();

		String xmlbody = StatusPolicyXmlMaker.getManageStatusContent(user, state);
		byte[] sendbyte;
		byte[] receivebyte;
		
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_MANAGE_STATE_REQ_7007,
					clientIp, (short) 0, (byte) 0, ifIpv6,
					xmlbody);
			Logger.writeLog("state_pkg", 4, packet.toString());
			// Here the session ID is set after logging, so the logged text shows the header as
			// makeEmoPacket built it.
			packet.getHeader().setSessionID(0);
			sendbyte = packet.getBytes();
			if (!udpConn.sendData(sendbyte, serverHost, serverPort)) {
				throw new InodeException(ErrorCode.NETWORK_ERROR,
						"sendData message udpconn failed. serverHost="
								+ serverHost + "serverPort=" + serverPort);
			}
			receivebyte = udpConn.receiveData(timeout);
			StatusPolicyParseReceive.parseManageStatusReceive(receivebyte);
		} catch (InodeException e) {
			throw e;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("state_pkg", e);
		} finally {
			closeConnect();
		}
		return;
	}
}

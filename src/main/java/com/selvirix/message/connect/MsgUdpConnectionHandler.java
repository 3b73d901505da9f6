/*
 * Sends the same three requests as the TCP handler over UDP, binding each time to the local host
 * and port given at construction and passing the stored IPv6 flag to the packet builders. Every
 * public method creates a fresh UDPConnection, sends one packet, reads a reply with the caller's
 * timeout, parses it and closes the socket in finally. If the socket cannot be created, they log
 * and return null or 0 without throwing. The message request tolerates send and receive failures
 * by returning null or handing a null reply to the parser. The update and password requests throw
 * MsgException on a send failure and pass receive failures on as InodeException.
 */
package com.selvirix.message.connect;

import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.UDPConnection;
import com.selvirix.common.WiFiUtils;
import com.selvirix.entity.MessageEntity;
import com.selvirix.entity.MessageUpgradeEntity;
import com.selvirix.message.MsgException;
import com.selvirix.message.MsgRecConstant;
import com.selvirix.message.pkg.MessagePacket;
import com.selvirix.message.pkg.MessagePacketHelper;

import java.util.List;

public class MsgUdpConnectionHandler {

    /**
     * Holds the socket for the request in progress; as a single field, it lets one handler serve
     * one request at a time.
     */
    private UDPConnection udpConn = null;
    private String localHost;
    private short localPort;
    private String logFilename = "message";
    private boolean ifIpv6 ;

    public MsgUdpConnectionHandler(String localHost, short localPort,
            boolean ipv6) {
        super();
        this.localHost = localHost;
        this.localPort = localPort;
        this.ifIpv6 = ipv6;
    }

    /**
     * Replaces udpConn with a new connection; the result is false when binding to localHost and
     * localPort fails, and callers then return their default.
     */
    private boolean createConnect() {
        udpConn = new UDPConnection();
        udpConn.setLogfile(logFilename);
        return udpConn.createConnect(localHost, localPort);
    }

    /**
     * The null check lets the finally blocks call this whatever state the request reached.
     */
    private void closeConnect() {
        if (udpConn != null) {
            udpConn.closeConnect();
            udpConn = null;
        }
    }

    public List<MessageEntity> sendRequestMessage(String uamUsername,
            String serverHost, int serverPort, int timeout) throws MsgException {
        List<MessageEntity> entities = null;

        if (!createConnect()) {
            Logger.writeLog(logFilename, 2,
                    "create connect failed. localHost=" + localHost + "localPort="
                            + localPort);
            return entities;
        }

        try {
            String clientIp = WiFiUtils.getStringIp();

            MessagePacket packet = MessagePacketHelper
                    .makeMsgRequestPacket(clientIp, (short) 0,
                            MsgRecConstant.PROTOCOL_UDP, ifIpv6, uamUsername);
            Logger.writeLog("message_pkg", 4,packet.toString());
            if (udpConn.sendData(packet.getBytes(), serverHost, serverPort)) {
                Logger.writeLog(logFilename, 5,
                        "sendData message udpconn success. serverHost="
                                + serverHost + "serverPort=" + serverPort);
                byte[] receivedData = null;
                // A receive failure is dropped here, leaving receivedData null, which is still
                // passed to parseMessageReceive.
                try {
                    receivedData = udpConn.receiveData(timeout);
                } catch (InodeException e) {
                }

                entities = MessagePacketHelper
                        .parseMessageReceive(receivedData);

            }
            else {
                Logger.writeLog(logFilename, 2,
                        "sendData message udpconn failed. serverHost="
                                + serverHost + "serverPort=" + serverPort);
            }
        } catch (MsgException e) {

            // MsgException from the parser is rethrown as-is; the finally block still closes the
            // socket.
            throw e;
        } finally {
            closeConnect();
        }
        return entities;
    }

    public MessageUpgradeEntity sendUpdateRequest(String uamUsername,
            String serverHost, int serverPort, boolean ifVpnAccess, int timeout)
                    throws MsgException, InodeException {
        MessageUpgradeEntity entity = null;
        if (!createConnect()) {
            Logger.writeLog(logFilename, 2,
                    "create connect failed. localHost=" + localHost + "localPort="
                            + localPort);
            return entity;
        }

        try {
            String clientIp = WiFiUtils.getStringIp();
            
            MessagePacket packet = MessagePacketHelper.makeClientUpdateRequestPacket(
            		clientIp, (short) 0, MsgRecConstant.PROTOCOL_UDP, ifIpv6, uamUsername, ifVpnAccess);
            Logger.writeLog("message_pkg", 4,packet.toString());
            if (udpConn.sendData(packet.getBytes(), serverHost, serverPort)) {
                Logger.writeLog(logFilename, 5,
                        "sendData update udpconn success. serverHost=" + serverHost
                                + "serverPort=" + serverPort);

                byte[] receivedData = null;
                // InodeException from the receive goes on to the caller after finally closes the
                // socket.
                try {
                	receivedData = udpConn.receiveData(timeout);
                } catch (InodeException e) {
                    throw e;
                }
                entity = MessagePacketHelper.parseUpdateReceive(receivedData);

            }
            else {
                Logger.writeLog(logFilename, 2,
                        "sendData update udpconn failed. serverHost=" + serverHost
                                + "serverPort=" + serverPort);
                // Unlike sendRequestMessage, a failed send is an error here: code -1, the same
                // value as MsgException.RECERIVE_NULL_ERRORCODE, with Chinese and English text for
                // getErrorMsg.
                throw new MsgException(-1,"网络连接失败",
                        "Network connection failed.");
            }
        } catch (MsgException e) {
            throw e;
        } finally {
            closeConnect();
        }
        return entity;
    }

    public int sendChangePasswordRequest(String uamUsername, String serverHost,
            int serverPort, String oldpwd, String newpwd, int timeout)
                    throws MsgException, InodeException {
    	// Holds parsePasswordReceive's result, or stays 0 when the socket cannot be created.
    	int   upgradeEntity = 0;
    	
        if (!createConnect()) {
            Logger.writeLog(logFilename, 2,
                    "create connect failed. localHost=" + localHost + "localPort="
                            + localPort);
            return upgradeEntity;
        }
        
        try {
            String clientIp = WiFiUtils.getStringIp();
            
            MessagePacket packet = MessagePacketHelper
                    .makeChangePasswordRequestPacket(clientIp, (short) 0,
                            MsgRecConstant.PROTOCOL_UDP, ifIpv6, uamUsername, oldpwd, newpwd);
            Logger.writeLog("message_pkg", 4,packet.toString());
            if (udpConn.sendData(packet.getBytes(), serverHost, serverPort)) {
                Logger.writeLog(logFilename, 5,
                        "sendData password udpconn success. serverHost=" + serverHost
                                + "serverPort=" + serverPort);

                byte[] receivedData = null;
                try {
                	receivedData = udpConn.receiveData(timeout);
                } catch (InodeException e) {
                    throw e;
                }
                upgradeEntity = MessagePacketHelper.parsePasswordReceive(receivedData);
            }
            else {
                Logger.writeLog(logFilename, 2,
                        "sendData password udpconn failed. serverHost=" + serverHost
                                + "serverPort=" + serverPort);
                throw new MsgException(-1, "网络连接失败",
                        "Network connection failed.");
            }

        } catch (MsgException e) {
            throw e;
        } finally {
            closeConnect();
        }
        return upgradeEntity;
    }
}

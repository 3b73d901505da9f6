/*
 * Sends message-list, client-update and password-change requests over TCP and parses the replies.
 * Each request builds a packet through MessagePacketHelper from the current Wi-Fi IP, a zero
 * short, the caller's protocol byte and a false IPv6 flag. It then opens a new IESConnect stored
 * in iesConnect, sends, reads one reply and hands it to the matching parse method. IOException and
 * MsgException reach the caller; any other exception is logged and the method returns its default,
 * null or 0. The request methods leave the connection open; close() is the only place that closes
 * it and clears the field.
 */
package com.selvirix.message.connect;

import com.selvirix.common.IESConnect;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.entity.MessageEntity;
import com.selvirix.entity.MessageUpgradeEntity;
import com.selvirix.message.MsgException;
import com.selvirix.message.pkg.MessagePacket;
import com.selvirix.message.pkg.MessagePacketHelper;

import java.io.IOException;
import java.util.List;

public class MsgTcpConnectionHandler {

    private IESConnect iesConnect = null;
    private String logFilename = "message";

    public MsgTcpConnectionHandler() {
        super();
    }

    /**
     * Synchronized and null-guarded, so a repeat call does nothing once the field has been
     * cleared.
     */
    public synchronized void close() throws IOException {
        if (iesConnect != null) {
            iesConnect.close();
            iesConnect = null;
        }
    }

    public List<MessageEntity> sendRequestMessage(String uamUsername,
            String serverHost, int serverPort, byte protocol)
                    throws MsgException, IOException {
        List<MessageEntity> entities = null;

        String clientIp = WiFiUtils.getStringIp();
        
        MessagePacket packet = MessagePacketHelper.makeMsgRequestPacket(
                clientIp, (short) 0, protocol, false, uamUsername);
        Logger.writeLog("message_pkg", 4,packet.toString());
        try {
            iesConnect = new IESConnect(serverHost, serverPort, 2);
            iesConnect.sendData(packet.getBytes());
            Logger.writeLog(logFilename, 5,
                    "sendData message tcpcon success. serverHost="
                            + serverHost + "serverPort=" + serverPort);
            byte[] receivedData = iesConnect.receiveData();
            entities = MessagePacketHelper.parseMessageReceive(receivedData);
        } catch (IOException e) {
            // Rethrown explicitly so the catch-all below does not swallow network and protocol
            // errors.
            throw e;
        } catch (MsgException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure, such as a runtime error while parsing, is only logged, and the
            // caller receives null.
            Logger.writeLog(logFilename, 2,
                    "Exception happen"+e.getMessage());
        }
        return entities;
    }

    public MessageUpgradeEntity sendUpdateRequest(String uamUsername,
            String serverHost, int serverPort, byte protocol)
                    throws MsgException, IOException {
    	MessageUpgradeEntity upgradeEntity = null;

        String clientIp = WiFiUtils.getStringIp();
        
        // The last argument is fixed at true here, where the UDP handler passes its ifVpnAccess
        // parameter.
        MessagePacket packet = MessagePacketHelper
                .makeClientUpdateRequestPacket(clientIp, (short) 0,
                        protocol, false, uamUsername, true);
        Logger.writeLog("message_pkg", 4,packet.toString());
        try {
            iesConnect = new IESConnect(serverHost, serverPort, 2);
            iesConnect.sendData(packet.getBytes());
            Logger.writeLog(logFilename, 5,
                    "sendData update tcpcon success. serverHost="
                            + serverHost + "serverPort=" + serverPort);
            byte[] receivedData = iesConnect.receiveData();
            upgradeEntity = MessagePacketHelper.parseUpdateReceive(receivedData);
        } catch (IOException e) {
            throw e;
        } catch (MsgException e) {
            throw e;
        } catch (Exception e) {
            Logger.writeLog(logFilename, 2,
                    "Exception happen"+e.getMessage());
        }
        return upgradeEntity;
    }

    public int sendPasswordRequest(String uamUsername,
            String serverHost, int serverPort,
            byte protocol, String oldpwd, String newpwd)
                    throws MsgException, IOException {
        // Holds parsePasswordReceive's result; it stays 0 when an exception other than IOException
        // or MsgException is caught below.
        int upgradeEntity = 0;

        String clientIp = WiFiUtils.getStringIp();

        MessagePacket packet = MessagePacketHelper
                .makeChangePasswordRequestPacket(clientIp, (short) 0, protocol,
                        false, uamUsername, oldpwd, newpwd);
        Logger.writeLog("message_pkg", 4,packet.toString());
        try {
            iesConnect = new IESConnect(serverHost, serverPort, 2);
            iesConnect.sendData(packet.getBytes());
            Logger.writeLog(logFilename, 5,
                    "sendData password tcpcon success. serverHost=" + serverHost
                            + "serverPort=" + serverPort);
            byte[] receivedData = iesConnect.receiveData();
            upgradeEntity = MessagePacketHelper
                    .parsePasswordReceive(receivedData);

        } catch (IOException e) {
            throw e;
        } catch (MsgException e) {
            throw e;
        } catch (Exception e) {
            Logger.writeLog(logFilename, 2,"[sendPasswordRequest]Exception happen"+e.getMessage());
        }
        return upgradeEntity;
    }

}

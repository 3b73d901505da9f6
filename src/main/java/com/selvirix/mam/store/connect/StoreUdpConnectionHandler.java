/*
 * Sends the same three store requests as the TCP handler, but over UDP, and returns the parsed
 * reply. The local host, port and IPv6 flag are fixed at construction. Each request creates a new
 * UDPConnection bound to them, sends one EmoPacket to the given server, reads one reply with the
 * given timeout, parses it with StoreParseReceive and closes the connection in a finally block. If
 * the connection cannot be created, InodeException with NETWORK_ERROR is thrown before any packet
 * is built. Other exceptions are saved to the store_pkg exception file and the method returns
 * null.
 */
package com.selvirix.mam.store.connect;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.UDPConnection;
import com.selvirix.common.WiFiUtils;
import com.selvirix.emopackage.EmoPacket;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.emopackage.EmoPacketHelper;
import com.selvirix.mam.store.AppClassReceiveEntity;
import com.selvirix.mam.store.AppStoreReceiveEntity;
import com.selvirix.mam.store.InodeUpgradeReceiveEntity;
import com.selvirix.mam.store.xml.InodeUpgradeXmlMaker;
import com.selvirix.mam.store.xml.StoreParseReceive;
import com.selvirix.mam.store.xml.StoreXmlMaker;

import java.util.List;

public class StoreUdpConnectionHandler
{
    /**
     * Set by createConnect and cleared by closeConnect. Calls on one handler must not overlap,
     * because they would share and close the same connection.
     */
    private UDPConnection udpConn = null;
    private String logFilename = "store";
    private String localHost;
    private short localPort;
    /**
     * Passed to every packet built here, whereas the TCP handler always passes false.
     */
    private boolean ifIpv6;
    
    public StoreUdpConnectionHandler(String localHost, short localPort,
            boolean ipv6)
    {
        this.localHost = localHost;
        this.localPort = localPort;
        this.ifIpv6 = ipv6;
    }
    
    /**
     * Returns the result of binding to the local host and port; false makes the calling request
     * throw NETWORK_ERROR.
     */
    private boolean createConnect()
    {
        udpConn = new UDPConnection();
        udpConn.setLogfile(logFilename);
        return udpConn.createConnect(localHost, localPort);
    }
    
    /**
     * After the first call the field is null, so a repeated call does nothing.
     */
    private void closeConnect()
    {
        if (udpConn != null)
        {
            udpConn.closeConnect();
            udpConn = null;
        }
    }
    
    /**
     * Returns null when sending fails, where only a log line is written, or when an exception
     * other than InodeException is caught. An InodeException from building, receiving or parsing
     * is rethrown after the finally block has closed the connection.
     */
    public AppClassReceiveEntity sendRequestAppClass(
            String serverHost,
            int serverPort,
            int timeOut,int policyId) throws InodeException
    {
    	AppClassReceiveEntity apkReceiveEntity = null;
        
        // This check runs before the try, so its throw skips the finally block and udpConn is left
        // set.
        if (!this.createConnect())
        {
            Logger.writeLog(logFilename,
                    2,
                    "create udp connect failed. localHost = " + localHost
                            + " localPort = " + localPort);
            throw new InodeException(ErrorCode.NETWORK_ERROR);
        }
        
        try
        {
            String ip = WiFiUtils.getStringIp();
            String xml = StoreXmlMaker.requestAppClassXml(policyId);
            // Protocol byte 0 and the handler's IPv6 flag are used; the same message type EMO_APP_CLASS_REQ_3019 as
            // the TCP app-class request is sent.
            EmoPacket packet = EmoPacketHelper.makeEmoPacket(EmoPacketConstant.EMO_APP_CLASS_REQ_3019,
                    ip, (short) 0, (byte) 0, this.ifIpv6, xml);
            Logger.writeLog("store_pkg",
                    4, packet.toString());
            // The reply is read and parsed only when sendData returns true.
            if (udpConn.sendData(packet.getBytes(), serverHost, serverPort))
            {
                Logger.writeLog(logFilename,
                        5,
                        "sendData appclass udpconn success.serverHost = "
                                + serverHost + "serverPort = " + serverPort);
                byte[] receivedData = udpConn.receiveData(timeOut);
                apkReceiveEntity = StoreParseReceive
                        .parseAppClassReceive(receivedData);
            }
            else
            {
                Logger.writeLog(logFilename,
                        2,
                        "sendData appclass udpconn failed.serverHost = "
                                + serverHost + "serverPort = " + serverPort);
            }
            
        }
        catch (InodeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Unexpected exceptions are saved to the store_pkg file rather than the store log, and
            // the result stays null.
            CommonUtils.saveExceptionToFile("store_pkg", e);
        }
        finally
        {
            this.closeConnect();
        }
        
        return apkReceiveEntity;
    }
    
    /**
     * Same steps as sendRequestAppClass, using the store-list XML; a failed send also ends with a
     * null result rather than an exception.
     */
    public AppStoreReceiveEntity sendRequestStoreApp(
            String serverHost,
            int serverPort,
            int timeOut,
            String appClassName,
            int lastAppPrority,
            String searchAppName,
            List<String> listAppName,String policyId) throws InodeException
    {
    	AppStoreReceiveEntity appStoreReceiveEntity = null;
        
        if (!this.createConnect())
        {
            Logger.writeLog(logFilename,
                    2,
                    "create udp connect failed. localHost = " + localHost
                            + "localPort = " + localPort);
            throw new InodeException(ErrorCode.NETWORK_ERROR);
        }
        
        try
        {
            String ip = WiFiUtils.getStringIp();
            String xml = StoreXmlMaker.requestAppStoreXml(appClassName,
                    lastAppPrority, searchAppName, listAppName,policyId);
            // Message type EMO_APPSTORE_REQ_301B again, matching the TCP store request.
            EmoPacket packet = EmoPacketHelper.makeEmoPacket(EmoPacketConstant.EMO_APPSTORE_REQ_301B,
                    ip, (short) 0, (byte) 0, this.ifIpv6, xml);
            Logger.writeLog("store_pkg",
                    4, packet.toString());
            if (udpConn.sendData(packet.getBytes(), serverHost, serverPort))
            {
                Logger.writeLog(logFilename,
                        5,
                        "sendData appstore udpconn success.serverHost = "
                                + serverHost + "serverPort = " + serverPort);
                byte[] receivedData = udpConn.receiveData(timeOut);
                appStoreReceiveEntity = StoreParseReceive
                        .parseAppStoreReceive(receivedData);
            }
            else
            {
                Logger.writeLog(logFilename,
                        2,
                        "sendData appstore udpconn failed.serverHost = "
                                + serverHost + "serverPort = " + serverPort);
            }
            
        }
        catch (InodeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // As above, any other exception makes the method return null once the connection is
            // closed.
            CommonUtils.saveExceptionToFile("store_pkg", e);
        }
        finally
        {
            this.closeConnect();
        }
        
        return appStoreReceiveEntity;
    }  
    
    /**
     * Differs from the other two requests in two ways: a connect failure is logged to the upgrade
     * log file, and a failed send throws NETWORK_ERROR instead of returning null. A null result
     * therefore comes only from a caught exception of another type or from the parser itself.
     */
    public InodeUpgradeReceiveEntity sendRequestInodeUpgrate(
            String serverHost,
            int serverPort,
            int timeOut,
            String applicationID) throws InodeException
    {
    	InodeUpgradeReceiveEntity apkReceiveEntity = null;
        
        if (!this.createConnect())
        {
            Logger.writeLog("upgrade",
                    2,
                    "create udp connect failed. localHost = " + localHost
                            + " localPort = " + localPort);
            throw new InodeException(ErrorCode.NETWORK_ERROR);
        }
        
        try
        {
            String ip = WiFiUtils.getStringIp();
            String xml = InodeUpgradeXmlMaker.requestInodeUpgradeXml(applicationID);
            // Message type EMO_UPGRATE_REQ_302B again, matching the TCP upgrade request.
            EmoPacket packet = EmoPacketHelper.makeEmoPacket(EmoPacketConstant.EMO_UPGRATE_REQ_302B,
                    ip, (short) 0, (byte) 0, this.ifIpv6, xml);
            Logger.writeLog("store_pkg",
                    4, packet.toString());
            if (udpConn.sendData(packet.getBytes(), serverHost, serverPort))
            {
                Logger.writeLog(logFilename,
                        5,
                        "sendData inodeUpgrade udpconn success.serverHost = "
                                + serverHost + "serverPort = " + serverPort);
                byte[] receivedData = udpConn.receiveData(timeOut);
                apkReceiveEntity = StoreParseReceive
                        .parseInodeUpgradeReceive(receivedData);
            }
            else
            {
                Logger.writeLog(logFilename,
                        2,
                        "sendData inodeUpgrade udpconn failed.serverHost = "
                                + serverHost + "serverPort = " + serverPort);
                // This throw is caught by the InodeException clause below and rethrown, so the
                // finally block still closes the connection first.
                throw new InodeException(ErrorCode.NETWORK_ERROR);
            }
            
        }
        catch (InodeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            CommonUtils.saveExceptionToFile("store_pkg", e);
        }
        finally
        {
            this.closeConnect();
        }
        
        return apkReceiveEntity;
    } 
}

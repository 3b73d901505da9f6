/*
 * Sends store requests to a server over TCP and returns the parsed reply: the app class list, a
 * page of store apps, or upgrade details. Each request method opens a new IESConnect into the
 * shared field and builds an XML body. It wraps the body in an EmoPacket with the IP string from
 * WiFiUtils, logs and sends the packet, reads one reply and hands the bytes to StoreParseReceive.
 * The request methods leave the connection open, so close() must be called afterwards to release
 * it. close() is synchronized while the request methods are not.
 */
package com.selvirix.mam.store.connect;

import com.selvirix.common.IESConnect;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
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

import java.io.IOException;
import java.util.List;

public class StoreTcpConnectionHandler
{
    /**
     * Each request assigns a new connection here, and close() acts only on the one assigned last.
     */
    private IESConnect iesConnect = null;
    private String logFilename = "store";
    
    public StoreTcpConnectionHandler()
    {
    }
    
    /**
     * Closes the current connection if there is one and clears the field, so a second call does
     * nothing.
     */
    public synchronized void close() throws IOException
    {
        if (iesConnect != null)
        {
            iesConnect.close();
            iesConnect = null;
        }
    }
    
    /**
     * Returns null when any failure other than IOException or InodeException occurs, because those
     * are only logged. The two checked types reach the caller unchanged.
     */
    public AppClassReceiveEntity sendRequestAppClass(String serverHost,
            int serverPort, byte protocol, int policyId)
            throws InodeException, IOException
    {
    	AppClassReceiveEntity apk = null;
        
        try
        {
            // The third constructor argument is fixed at 1 for every request in this class.
            iesConnect = new IESConnect(serverHost, serverPort,
                    1);
            
            String ip = WiFiUtils.getStringIp();
            String xml;
            xml = StoreXmlMaker.requestAppClassXml(policyId);
            
            // Message type EMO_APP_CLASS_REQ_3019 asks for app classes; the caller's protocol byte goes into the
            // packet.
            EmoPacket packet = EmoPacketHelper.makeEmoPacket(EmoPacketConstant.EMO_APP_CLASS_REQ_3019,
                    ip, (short) 0, protocol, false, xml);
            Logger.writeLog("store_pkg",
                    4, packet.toString());
            iesConnect.sendData(packet.getBytes());
            
            // Only one receive is made per request, and its bytes go straight to the parser.
            byte[] receiveData = iesConnect.receiveData();            
            //xmlParse
            apk = StoreParseReceive.parseAppClassReceive(receiveData);
        }
        catch (IOException e)
        {
            // Rethrown as they are so the caller sees them; only other exception types fall
            // through to the logging branch below.
            throw e;
        }
        catch (InodeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            Logger.writeLog(logFilename, 
                    2,
                    "Exception happen" + e.getMessage());
        }
        
        return apk;
    }
    
    /**
     * Same flow as sendRequestAppClass, but the XML carries the class name, last priority, search
     * name, id list and policy id, and a success line is logged after sending.
     */
    public AppStoreReceiveEntity sendRequestAppStore(
            String serverHost,
            int serverPort,
            byte protocol,
            String appClassName,
            int lastAppPrority,
            String searchAppName,
            List<String> listId,
            String policyId) throws InodeException, IOException
    {
    	AppStoreReceiveEntity appsReceiveEntity = null;
        
        try
        {
            iesConnect = new IESConnect(serverHost, serverPort,
                    1);
            
            String ip = WiFiUtils.getStringIp();
            String xml;
            xml = StoreXmlMaker
                    .requestAppStoreXml(appClassName, lastAppPrority,
                            searchAppName, listId,policyId);
            
            // Message type EMO_APPSTORE_REQ_301B asks for the store app list. The protocol argument is ignored
            // here and 1 is always sent.
            EmoPacket packet = EmoPacketHelper.makeEmoPacket(
                    EmoPacketConstant.EMO_APPSTORE_REQ_301B, ip, (short) 0, (byte) 1, false, xml);
            Logger.writeLog("store_pkg",
                    4, packet.toString());
            iesConnect.sendData(packet.getBytes());
            // Written only after sendData returns without throwing.
            Logger.writeLog(logFilename,
                    5,
                    "sendData appstore tcpconn success. serverHost = "
                            + serverHost + " serverPort = " + serverPort);
            
            byte[] receiveData = iesConnect.receiveData();
            
            //xmlParse
            appsReceiveEntity = StoreParseReceive
                    .parseAppStoreReceive(receiveData);
            
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (InodeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Any other exception, including one from building the XML or parsing the reply, is
            // logged and the method returns null.
            Logger.writeLog(logFilename, 
                    2,
                    "Exception happen" + e.getMessage());
        }
        
        return appsReceiveEntity;
    }
    
    /**
     * Same flow as sendRequestAppStore, with an XML body built from the application ID and the
     * reply parsed as an upgrade entity.
     */
    public InodeUpgradeReceiveEntity sendRequestInodeUpgrate(
	            String serverHost,
	            int serverPort,
	            byte protocol,
	            String applicationID) throws InodeException, IOException
    {
    	InodeUpgradeReceiveEntity appsReceiveEntity = null;
        
        try
        {
            iesConnect = new IESConnect(serverHost, serverPort,
                    1);
            
            String ip = WiFiUtils.getStringIp();
            String xml;
            xml = InodeUpgradeXmlMaker.requestInodeUpgradeXml(applicationID);
            
            // Message type EMO_UPGRATE_REQ_302B asks for the upgrade. As in the store request, the protocol byte
            // is always 1 whatever the caller passes.
            EmoPacket packet = EmoPacketHelper.makeEmoPacket(
                    EmoPacketConstant.EMO_UPGRATE_REQ_302B, ip, (short) 0, (byte) 1, false, xml);
            Logger.writeLog("store_pkg",
                    4, packet.toString());
            iesConnect.sendData(packet.getBytes());
            Logger.writeLog(logFilename,
                    5,
                    "sendData appstore tcpconn success. serverHost = "
                            + serverHost + " serverPort = " + serverPort);
            
            byte[] receiveData = iesConnect.receiveData();
            
            //xmlParse
            appsReceiveEntity = StoreParseReceive
                    .parseInodeUpgradeReceive(receiveData);
            
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (InodeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // As in the other requests, an unexpected exception leaves the result null, so callers
            // must treat null as a failure.
            Logger.writeLog(logFilename, 
                    2,
                    "Exception happen" + e.getMessage());
        }
        
        return appsReceiveEntity;
    }    
}

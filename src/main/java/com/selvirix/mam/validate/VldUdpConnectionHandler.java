/*
 * Requests a validation code and then a validation result over UDP, and parses the XML content of
 * each reply. Each public request binds a new UDPConnection to the local host and port given to
 * the constructor. It builds a packet with VldPacketHelper, exchanges it through getServerData,
 * and closes the socket. It then decodes the reply with EmoPacket.fromData and passes its content
 * string to a request-specific XML handler. udpConn is the only state shared between these steps.
 */
package com.selvirix.mam.validate;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.UDPConnection;
import com.selvirix.common.WiFiUtils;
import com.selvirix.common.XmlUtil;
import com.selvirix.emopackage.EmoPacket;
import com.selvirix.entity.User;

public class VldUdpConnectionHandler
{
    /**
     * Null until createConnect runs and again after closeConnect; getServerData skips sending when
     * it is null.
     */
    private UDPConnection udpConn = null;
    /**
     * Name used both for the UDPConnection's own log and for every Logger.writeLog call here.
     */
    private String logFilename = "emo_pkg";
    private String m_localHost;
    private short m_localPort;
    /**
     * Passed unchanged as the ipv6 argument of both VldPacketHelper builders.
     */
    private boolean m_ipv6 = false;
    
    public VldUdpConnectionHandler(String localHost,short localPort,boolean ipv6)
    {
        this.m_localHost = localHost;
        this.m_localPort = localPort;
        this.m_ipv6 = ipv6;
    }
    
    
    /**
     * A false result from binding to m_localHost/m_localPort becomes an InodeException with
     * NETWORK_ERROR.
     */
    public void createConnect() throws InodeException
    {
        udpConn = new UDPConnection();
        udpConn.setLogfile(logFilename);
        if(!udpConn.createConnect(m_localHost,m_localPort))
        {
            throw new InodeException(ErrorCode.NETWORK_ERROR);
        }
    }
    
    /**
     * Clearing the field makes a second call a no-op.
     */
    public synchronized void closeConnect()
    {
        if(udpConn != null)
        {
            udpConn.closeConnect();
            udpConn = null;
        }
    }
    
    /**
     * Returns whatever XmlUtil.parseXml yields for the reply content under
     * EmoVldRequestXmlHandler.
     */
    public boolean getVldCode(User user,String vldType,String serverIp,int serverPort,int timeout) throws InodeException
    {
        createConnect();
        String clientIp = WiFiUtils.getStringIp();
        EmoPacket sendPacket = VldPacketHelper.makeVldcodeRquestPacket(user, vldType, clientIp, (short) 0, (byte) 0,m_ipv6);
        Logger.writeLog(logFilename,3,sendPacket.toString());
        byte[] data = getServerData(sendPacket.getBytes(),serverIp,serverPort,timeout);
        // The socket is closed before the reply bytes are decoded and parsed.
        closeConnect();
        EmoPacket serverPacket = EmoPacket.fromData(data);
        Logger.writeLog(logFilename,3,serverPacket.toString());
        return XmlUtil.parseXml(serverPacket.getContentString(), new EmoVldRequestXmlHandler());
    }
    
    /**
     * Same flow as getVldCode, but it sends the validation code and parses the reply with
     * EmoVldResultXmlHandler.
     */
    public String getVldResult(User user,String vldcode,String serverIp,int serverPort,int timeout) throws InodeException
    {
        createConnect();
        String clientIp = WiFiUtils.getStringIp();
        EmoPacket sendPacket = VldPacketHelper.makeVldResultPacket(user, vldcode, clientIp, (short) 0, (byte) 0,m_ipv6);
        
        // The password and dkey tag contents are passed through converLogXmlTagInfo in two passes
        // before the packet text reaches the log.
        String logTmp1 = CommonUtils.converLogXmlTagInfo(sendPacket.toString(), "<password>", "</password>");
        logTmp1 = CommonUtils.converLogXmlTagInfo(logTmp1, "<dkey>", "</dkey>");
        Logger.writeLog(logFilename,3,logTmp1);
        byte[] data = getServerData(sendPacket.getBytes(),serverIp,serverPort,timeout);
        closeConnect();
        EmoPacket serverPacket = EmoPacket.fromData(data);
        Logger.writeLog(logFilename,3,serverPacket.toString());
        return XmlUtil.parseXml(serverPacket.getContentString(), new EmoVldResultXmlHandler());
    }
    
    /**
     * Repeats send-then-receive up to three times until a non-empty reply arrives. If the first
     * two receives give null and the third gives 40 bytes, three datagrams go out and 40 bytes are
     * returned. If all three come back empty, the last receive's result is returned. A failed send
     * throws at once, with no further tries.
     */
    private byte[] getServerData(byte[] sendData,String host,int port,int timeout) throws InodeException
    {
        byte[] receivedData = null;
        if (udpConn != null)
        {
            int UDP_SEND_RETRY = 3;
            for (int i = 0; i < UDP_SEND_RETRY; i++)
            {
                if (!udpConn.sendData(sendData, host, port))
                {
                    throw new InodeException(ErrorCode.NETWORK_ERROR);
                }
                receivedData = udpConn.receiveData(timeout);
                // An empty array counts as no reply, just like null.
                if (receivedData != null && receivedData.length != 0)
                {
                    break;
                }
            }
        }
        
        return receivedData;
    }
}

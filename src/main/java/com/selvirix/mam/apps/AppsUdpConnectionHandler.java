/*
 * Performs the same five requests as the TCP handler over UDP, binding a fresh UDPConnection for
 * each call and releasing it once the reply is in. Each request method runs createConnect, builds
 * an EmoPacket via AppsPacketHelper with the WiFiUtils IP, and logs it. It then calls
 * getServerData for up to three send and receive rounds, closes the connection, decodes the reply
 * with EmoPacket.fromData and parses it with the matching XML handler. The udpConn field is the
 * only state these steps share, and closeConnect sets it back to null.
 */
package com.selvirix.mam.apps;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.UDPConnection;
import com.selvirix.common.WiFiUtils;
import com.selvirix.common.XmlUtil;
import com.selvirix.emopackage.EmoPacket;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.RemoteApp;
import com.selvirix.entity.User;

public class AppsUdpConnectionHandler {
	
	/**
	 * Non-null only from createConnect until closeConnect; getServerData checks it before sending.
	 */
	private UDPConnection udpConn = null;
	private String m_localHost;
	private short m_localPort;
	private boolean m_ipv6 = false;
	
	/**
	 * Given to each UDPConnection through setLogfile; the request methods also write to the same
	 * log name, spelled out literally.
	 */
	private String logFilename = "emo_pkg";

	public AppsUdpConnectionHandler(String localHost, short localPort, boolean ipv6) {
		m_localHost = localHost;
		m_localPort = localPort;
		m_ipv6 = ipv6;
	}
	
    /**
     * Binds to the local host and port given to the constructor, and reports a false result from
     * UDPConnection.createConnect as NETWORK_ERROR.
     */
    public void createConnect() throws InodeException{
		udpConn = new UDPConnection();
		udpConn.setLogfile(logFilename);
		if(!udpConn.createConnect(m_localHost, m_localPort)){
			throw new InodeException(ErrorCode.NETWORK_ERROR);
		}
    }

    /**
     * Resets udpConn to null, so a second call does nothing.
     */
    public void closeConnect (){
		if(udpConn != null){
			udpConn.closeConnect();
			udpConn = null;
		}
    }
    
    /**
     * The timeout applies to each receive, so three empty replies can make the call wait roughly
     * three times the timeout before the retries end, e.g. 3 x 2000 = 6000 in whatever units
     * UDPConnection uses.
     */
    public EmoApplistXmlHandler.EmoApplistMsg getApplistMsg(User user, int imageSize, String serverIp, int serverPort, int timeout,
    		String applicationPolicyId) throws InodeException{
    	createConnect();
		String clientIp = WiFiUtils.getStringIp();
        EmoPacket sendPacket = AppsPacketHelper.makeApplistReqPacket(user, imageSize, clientIp, (short) 0,
                (byte) 0, m_ipv6, applicationPolicyId);
		// Only the outgoing packet's adPassword section goes through converLogXmlTagInfo; the
		// reply is logged as is.
		String logTmp = CommonUtils.converLogXmlTagInfo(sendPacket.toString(), "<adPassword>", "</adPassword>");
		Logger.writeLog("emo_pkg", 3, logTmp);
		Logger.writeLog("emo", 3, "send applist udp request,server ip "+serverIp);
        byte[] data = getServerData(sendPacket.getBytes(), serverIp, serverPort, timeout);
		// Runs only when getServerData returns normally. If a send fails, getServerData closes the
		// socket before the exception propagates.
		closeConnect();
		EmoPacket serverPacket = EmoPacket.fromData(data);
        Logger.writeLog("emo_pkg", 3, serverPacket.toString());
		return XmlUtil.parseXml(serverPacket.getContentString(),new EmoApplistXmlHandler());
    }
    
    public EmoLappTicketXmlHandler.EmoLappTicketMsg getLappTicketMsg(User user, String appId, String serverIp, int serverPort, int timeout) throws InodeException{
    	createConnect();
    	Logger.writeLog("emo", 4, "getLappTicketMsg udp.");
		String clientIp = WiFiUtils.getStringIp();
        EmoPacket sendPacket = AppsPacketHelper.makeLappTicketReqPacket(user, appId, clientIp, (short) 0,
                (byte) 0, m_ipv6);
		Logger.writeLog("emo_pkg", 3, sendPacket.toString());
        byte[] data = getServerData(sendPacket.getBytes(), serverIp, serverPort, timeout);
		closeConnect();
		EmoPacket serverPacket = EmoPacket.fromData(data);
		// Here the reply, not the request, has its accessToken section passed through
		// converLogXmlTagInfo before logging.
		String logTmp = CommonUtils.converLogXmlTagInfo(serverPacket.toString(), "<accessToken>", "</accessToken>");
		Logger.writeLog("emo_pkg", 3, logTmp);
		return XmlUtil.parseXml(serverPacket.getContentString(),new EmoLappTicketXmlHandler());
    }
    
    public EmoConfigXmlHandler.EmoConfigResultMsg getConfigResultMsg(User user, String serverIp, int serverPort, int timeout) throws InodeException{
    	createConnect();
		String clientIp = WiFiUtils.getStringIp();
        EmoPacket sendPacket = AppsPacketHelper.makeConfigPacket(user, clientIp, (short) 0,
                (byte) 0, m_ipv6);
		Logger.writeLog("emo_pkg", 3, sendPacket.toString());
		Logger.writeLog("emo", 3, "send configresult udp request,server ip "+serverIp);
        byte[] data = getServerData(sendPacket.getBytes(), serverIp, serverPort, timeout);
		closeConnect();
		EmoPacket serverPacket = EmoPacket.fromData(data);
        Logger.writeLog("emo_pkg", 3, serverPacket.toString());
		return XmlUtil.parseXml(serverPacket.getContentString(),new EmoConfigXmlHandler());
    }
    
    public EmoAppaddressXmlHandler.EmoAppaddressMsg getAppAddressMsg(User user, AppDispData appInfo, String serverIp, int serverPort, int timeout) throws InodeException{
    	createConnect();
		String clientIp =  WiFiUtils.getStringIp();
        EmoPacket sendPacket = AppsPacketHelper.makeAppaddressPacket(user, appInfo, clientIp, (short) 0,
                (byte) 0, m_ipv6);
		Logger.writeLog("emo_pkg", 3, sendPacket.toString());
		Logger.writeLog("emo", 3, "send appaddress udp request,server ip "+serverIp);
        byte[] data = getServerData(sendPacket.getBytes(), serverIp, serverPort, timeout);
		closeConnect();
		EmoPacket serverPacket = EmoPacket.fromData(data);
        Logger.writeLog("emo_pkg", 3, serverPacket.toString());
		return XmlUtil.parseXml(serverPacket.getContentString(),new EmoAppaddressXmlHandler());
    }

    public EmoResourceXmlHandler.EmoResourceMsg getUseResourceMsg(User user, String clientVersion, RemoteApp appData,String serverIp, int serverPort, int timeout) throws InodeException{
    	createConnect();
		String clientIp = WiFiUtils.getStringIp();
        EmoPacket sendPacket = AppsPacketHelper.makeResourcePacket(user, appData, clientVersion, clientIp, (short) 0,
                (byte) 0, m_ipv6);
		Logger.writeLog("emo_pkg", 3, sendPacket.toString());
		Logger.writeLog("emo", 3, "send resource udp request,server ip "+serverIp);
        byte[] data = getServerData(sendPacket.getBytes(), serverIp, serverPort, timeout);
		closeConnect();
		EmoPacket serverPacket = EmoPacket.fromData(data);
        Logger.writeLog("emo_pkg", 3, serverPacket.toString());
		return XmlUtil.parseXml(serverPacket.getContentString(),new EmoResourceXmlHandler());
    }
    
    // Sends the request up to three times until a non-empty reply arrives.
    private byte[] getServerData(byte[]sendData, String host, int port, int timeout) throws InodeException{
    	byte[] receivedData = null;
    	// Without an open connection nothing is sent and null is returned.
    	if(udpConn != null){
    		for(int i=0; i<3; i++){
	    		// A failed send is not retried: the socket is closed and NETWORK_ERROR is thrown
	    		// at once.
	    		if(!udpConn.sendData(sendData, host, port)){
	    			closeConnect();
	    			throw new InodeException(ErrorCode.NETWORK_ERROR);
	    		}
	    		receivedData = udpConn.receiveData(timeout);
	    		// A null or zero-length reply counts as no answer and triggers another send; after
	    		// the third attempt the last result, which may be null or empty, is returned as
	    		// is.
	    		if(receivedData != null && receivedData.length != 0){
	    			break;
	    		}
    		}
    	}
    	return receivedData;
    }
}

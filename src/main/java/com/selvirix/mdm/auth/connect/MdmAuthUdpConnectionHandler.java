/*
 * Carries MDM login, logout, enrolment, repeal and validation-code requests over UDP. Each public
 * method binds a new UDPConnection to the localHost and localPort given to the constructor, and
 * throws NETWORK_ERROR if binding fails. It then builds an EmoPacket carrying the ifIpv6 flag,
 * sends it once, and waits up to timeout for one reply, which MdmAuthParseReceive parses. Once
 * binding succeeds, a finally block closes the socket on every path. InodeException propagates.
 * Any other exception is written to the mdm_pkg exception file, and the method returns null or
 * simply returns.
 */
package com.selvirix.mdm.auth.connect;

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
import com.selvirix.eventbus.EmoUsualResEvent;
import com.selvirix.mdm.auth.xml.AuthXmlMaker;
import com.selvirix.mdm.auth.xml.EmoEnrolMsg;
import com.selvirix.mdm.auth.xml.MdmAuthParseReceive;

public class MdmAuthUdpConnectionHandler 
{
	/**
	 * Set by createConnect at the start of each request and cleared by closeConnect in that
	 * request's finally block.
	 */
	private UDPConnection udpConn = null;
	/**
	 * Passed as the ipv6 argument of every makeEmoPacket call in this class.
	 */
	private boolean ifIpv6 = false;
	private String logFilename = "mdm";
	private String localHost;
	private short localPort;
	
	public MdmAuthUdpConnectionHandler(String localHost,short localPort,boolean ipv6)
	{
	    this.localHost = localHost;
	    this.localPort = localPort;
	    this.ifIpv6 = ipv6;
	}
	
	/**
	 * Replaces udpConn with a new instance and reports whether it bound to localHost/localPort.
	 * The field is assigned even when binding fails.
	 */
	private boolean createConnect()
	{
		udpConn = new UDPConnection();
		return udpConn.createConnect(localHost,localPort);
	}

	/**
	 * The null check makes this a no-op when no socket is held.
	 */
	private void closeConnect() 
	{
		if (null != udpConn) 
		{
			udpConn.closeConnect();
			udpConn = null;
		}
	}
	
	/**
	 * Returns the parsed resource info. It is null when a non-Inode exception, such as a parsing
	 * failure, was caught and logged.
	 */
	public InodeResouceInfo sendLoginRequest(String serverHost,int serverPort,int timeout,String userName,String password,String adPassword,String domain,String authType,String vldCode,String errPwdCnt) throws InodeException
	{
	    if(!createConnect())
        {
            throw new InodeException(ErrorCode.NETWORK_ERROR,"create connect failed. localHost="+this.localHost+"localPort="+this.localPort);
        }
		String clientIp = WiFiUtils.getStringIp();
		// 组装xml
		String content = AuthXmlMaker.getLoginContent(userName, password, adPassword,domain, 
				authType,vldCode,errPwdCnt);
		
		InodeResouceInfo resInfo = null;
		try 
		{
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_LOGIN_REQ_3001, clientIp,
					(short) 0, (byte) 0, ifIpv6,
					content);
			// Masks the password and adPassword tag contents before the packet is logged at level
			// 4.
			String logTmp1 = CommonUtils.converLogXmlTagInfo(packet.toString(), "<password>", "</password>");
			logTmp1 = CommonUtils.converLogXmlTagInfo(logTmp1, "<adPassword>", "</adPassword>");
			Logger.writeLog("mdm_pkg",4,logTmp1);
			// A single send with no retry. A false result is turned into an InodeException
			// carrying the server host and port.
			boolean snedFlag = udpConn.sendData(packet.getBytes(), serverHost,serverPort);
			if (!snedFlag)
		    {
		        throw new InodeException(ErrorCode.NETWORK_ERROR,"sendData message udpconn failed. serverHost="+serverHost+"serverPort="+serverPort);
		    }
			Logger.writeLog(logFilename,5,"sendData login udpconn success. serverHost="+serverHost+"serverPort="+serverPort);
			
			// 接收数据
			byte[] receivedData = udpConn.receiveData(timeout);
			resInfo = MdmAuthParseReceive.parseLoginReceive(receivedData);
		}
		catch (InodeException e) 
		{
			throw e;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("mdm_pkg", e);
		}finally 
		{
			// Runs even when an InodeException is rethrown, so the socket is released on both
			// success and failure.
			closeConnect();
		}
		return resInfo;
	}
	
	/**
	 * 登出
	 * @param serverHost
	 * @param serverPort
	 * @param timeout
	 * @throws InodeException
	 */
	public void sendLogoutRequest(String serverHost,int serverPort,int timeout) throws InodeException
	{
	    // Same exchange as login, but the parsed logout reply is discarded. Only a thrown
	    // InodeException reports failure to the caller.
	    if(!createConnect())
        {
            throw new InodeException(ErrorCode.NETWORK_ERROR,"create connect failed. localHost="+this.localHost+"localPort="+this.localPort);
        }
	    
		String clientIp = WiFiUtils.getStringIp();
		String content = AuthXmlMaker.getLogoutContent();
		try 
		{
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_LOGOUT_REQ_301D, clientIp,
					(short) 0, (byte) 0, ifIpv6,
					content);
			Logger.writeLog("mdm_pkg",4,packet.toString());
			boolean snedFlag = udpConn.sendData(packet.getBytes(), serverHost,
					serverPort);
			if (!snedFlag) 
			{
				  throw new InodeException(ErrorCode.NETWORK_ERROR,"sendData Logout message udpconn failed. serverHost="+serverHost+"serverPort="+serverPort);
			}
			Logger.writeLog(logFilename,5,"sendData message udpconn success. serverHost="+serverHost+"serverPort="+serverPort);
			
			byte[] receivedData = udpConn.receiveData(timeout);
			MdmAuthParseReceive.parseLogoutReceive(receivedData);
		} catch (InodeException e) {
			throw e;
		} catch (Exception e) {
				CommonUtils.saveExceptionToFile("mdm_pkg", e);
		}
		finally 
		{
			closeConnect();
		}

	}
	
	/**
	 * Returns the parsed enrolment message, or null when a non-Inode exception was caught and
	 * saved to file.
	 */
	public EmoEnrolMsg sendEnrolRquest(String serverHost,int serverPort,int timeout) throws InodeException 
	{
	    if(!createConnect())
        {
            throw new InodeException(ErrorCode.NETWORK_ERROR,"create connect failed. localHost="+this.localHost+"localPort="+this.localPort);
        }
	    
		String clientIp = WiFiUtils.getStringIp();
		String content = AuthXmlMaker.getEnrolContent();
		
		EmoEnrolMsg emoEnrolMsg = null;
		try 
		{
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_ENROL_REQ_3003, clientIp,
					(short) 0, (byte) 0, ifIpv6,
					content);
			Logger.writeLog("mdm_pkg",4,packet.toString());
			boolean snedFlag = udpConn.sendData(packet.getBytes(), serverHost,
					serverPort);
			if (!snedFlag) 
			{
				throw new InodeException(ErrorCode.NETWORK_ERROR,"sendData message udpconn failed. serverHost="+serverHost+"serverPort="+serverPort);
			}
			Logger.writeLog(logFilename,5,"sendData message udpconn success. serverHost="+serverHost+"serverPort="+serverPort);
		
			byte[] receivedData = udpConn.receiveData(timeout);
			emoEnrolMsg = MdmAuthParseReceive.parseEnrolReceive(receivedData);
		} 
		catch (InodeException e) {
			throw e;
		}
		catch (Exception e) {
			CommonUtils.saveExceptionToFile("mdm_pkg", e);
		}finally 
		{
			closeConnect();
		}
		return emoEnrolMsg;
	}
	
	
	/**
	 * 应用下线
	 * @param serverHost
	 * @param serverPort
	 * @throws InodeException 
	 */
	public void sendRepealRequest(String serverHost, int serverPort,int timeout) throws InodeException
	{
	    // Unlike the TCP repeal, exceptions other than InodeException are saved to file and not
	    // rethrown, so the caller sees a normal return.
	    if(!createConnect())
        {
            throw new InodeException(ErrorCode.NETWORK_ERROR,"create connect failed. localHost="+this.localHost+"localPort="+this.localPort);
        }
	    
		String clientIp = WiFiUtils.getStringIp();
		String content = AuthXmlMaker.getRepealContent();
		
		try 
		{
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_REPEAL_REQ_301F, clientIp,
					(short) 0, (byte) 0, ifIpv6,
					content);
			Logger.writeLog("mdm_pkg",4,packet.toString());
	
			boolean snedFlag = udpConn.sendData(packet.getBytes(), serverHost,serverPort);
			if (!snedFlag) 
			{
				throw new InodeException(ErrorCode.NETWORK_ERROR,"sendData message udpconn failed. serverHost="+serverHost+"serverPort="+serverPort);
			}
			Logger.writeLog(logFilename,5,"sendData message udpconn success. serverHost="+serverHost+"serverPort="+serverPort);
			byte[] receivedData = udpConn.receiveData(timeout);
			MdmAuthParseReceive.parseRepealReceive(receivedData);
		}catch (InodeException e) {
			throw e;
		}catch (Exception e) {
			CommonUtils.saveExceptionToFile("mdm_pkg", e);
		}
		finally 
		{
			closeConnect();
		}
	}
	
	/**
	 * Sends a usual request of the validation-code type for the given user name. Returns the
	 * parsed EmoUsualResEvent, or null when a non-Inode exception was caught.
	 */
	public EmoUsualResEvent sendValidateCodeRequest(String serverHost,int serverPort,int timeout,String username) throws InodeException 
	{
	    if(!createConnect())
        {
            throw new InodeException(ErrorCode.NETWORK_ERROR,"create connect failed. localHost="+this.localHost+"localPort="+this.localPort);
        }
	    
		String clientIp = WiFiUtils.getStringIp();
		
		// The request type constant is embedded in the XML body, while the packet itself is marked
		// EMO_USUAL_REQ_302D.
		String content = AuthXmlMaker.getUsualReqCodeContent(username,EmoPacketConstant.USUALRQQUEST_TYPE_VALIDATECODE);
		EmoUsualResEvent usualResEntity = null;
		try 
		{
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_USUAL_REQ_302D, clientIp,
					(short) 0, (byte) 0, ifIpv6,
					content);
			Logger.writeLog("mdm_pkg",4,packet.toString());
			boolean snedFlag = udpConn.sendData(packet.getBytes(), serverHost,
					serverPort);
			if (!snedFlag) 
			{
				throw new InodeException(ErrorCode.NETWORK_ERROR,"sendData usualrequest udpconn failed. serverHost="+serverHost+"serverPort="+serverPort);
			}
			Logger.writeLog(logFilename,5,"sendData usualrequest udpconn success. serverHost="+serverHost+"serverPort="+serverPort);
		
			// The reply is parsed by parseUsualRequestReceive rather than by any of the
			// auth-specific parsers used above.
			byte[] receivedData = udpConn.receiveData(timeout);
			usualResEntity = MdmAuthParseReceive.parseUsualRequestReceive(receivedData);
		} 
		catch (InodeException e) {
			throw e;
		}
		catch (Exception e) {
			CommonUtils.saveExceptionToFile("mdm_pkg", e);
		}finally 
		{
			closeConnect();
		}
		return usualResEntity;
	}
}

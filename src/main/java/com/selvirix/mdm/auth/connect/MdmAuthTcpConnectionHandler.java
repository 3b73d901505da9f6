/*
 * Carries MDM login, enrolment, logout and repeal exchanges over TCP through IESConnect. Each
 * request builds its XML body with AuthXmlMaker and wraps it in an EmoPacket. It opens a new
 * IESConnect to the given host and port, stores it in iesConnect, sends once, and reads one reply
 * for the matching MdmAuthParseReceive parser. None of the request methods close the connection.
 * close() is the only place iesConnect is closed and cleared, so it must be called after a request
 * to release the connection.
 */
package com.selvirix.mdm.auth.connect;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.IESConnect;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.emopackage.EmoPacket;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.emopackage.EmoPacketHelper;
import com.selvirix.entity.InodeResouceInfo;
import com.selvirix.mdm.auth.xml.AuthXmlMaker;
import com.selvirix.mdm.auth.xml.EmoEnrolMsg;
import com.selvirix.mdm.auth.xml.MdmAuthParseReceive;

import java.io.IOException;

public class MdmAuthTcpConnectionHandler {
	/**
	 * Holds the connection opened by the most recent request; each request overwrites it.
	 */
	private IESConnect iesConnect;
	private String logFilename = "mdm";
	
	/**
	 * An IOException from closing is ignored, and the finally block clears the field either way,
	 * so repeated calls do nothing.
	 */
	public synchronized void close() 
	{
		if (null != iesConnect) 
		{
			try {
				iesConnect.close();
			} catch (IOException e) 
			{
			}finally{
				iesConnect = null;
			}
		}
	}
	
	/**
	 * IOException and InodeException propagate unchanged. Any other exception is saved to the
	 * mdm_pkg exception file and then rethrown.
	 */
	public InodeResouceInfo sendLoginRequest(String serverHost,int serverPort,String userName,String password,String adPassword,String domain,String authType,String vldcode,String errPwdCnt) throws 
	   InodeException ,IOException , Exception 
	{
		String clientIp = WiFiUtils.getStringIp();
		
		// The validation code and error-password count go into the login XML as plain strings.
		String content = AuthXmlMaker.getLoginContent(userName, password, adPassword,domain, 
				authType,vldcode,errPwdCnt);
		
		Logger.writeLog(logFilename,5,"send host is:"+ serverHost +",port is:"+serverPort);
		
		try {
				// 创建TCP连接
				iesConnect = new IESConnect(serverHost, serverPort,
						1);
				EmoPacket packet = EmoPacketHelper.makeEmoPacket(
						EmoPacketConstant.EMO_LOGIN_REQ_3001, clientIp,
						(short) 0, (byte) 2,
						false, content);
				// Replaces the password and adPassword tag contents before the packet text is
				// written to the mdm_pkg log.
				String logTmp1 = CommonUtils.converLogXmlTagInfo(packet.toString(), "<password>", "</password>");
				logTmp1 = CommonUtils.converLogXmlTagInfo(logTmp1, "<adPassword>", "</adPassword>");
				Logger.writeLog("mdm_pkg",4,logTmp1);
				
				// 发送数据
				iesConnect.sendData(packet.getBytes());
				Logger.writeLog(logFilename,5,"sendData loginrequest tcpconn success. ");
				
				// 接收数据
				byte[] receivedData = iesConnect.receiveData();
				// The parsed resource info is returned directly, with no null check.
				return MdmAuthParseReceive.parseLoginReceive(receivedData);
		} catch (IOException e) 
		{
			throw e;
		}catch (InodeException e) {
			throw e;
		}catch (Exception e) {
			CommonUtils.saveExceptionToFile("mdm_pkg", e);
			throw e;
		}
	}
	
	/**
	 * Unlike login, exceptions other than IOException and InodeException are saved to file and
	 * swallowed here, so null is returned in that case.
	 */
	public EmoEnrolMsg sendEnrolRquest(String serverHost,int serverPort) throws InodeException , IOException 
	{
		EmoEnrolMsg emoEnrolMsg = null;
		
		String clientIp = WiFiUtils.getStringIp();
		String content = AuthXmlMaker.getEnrolContent();
		
		try 
		{
			Logger.writeLog(logFilename,5,"sendData enrollrequest tcpconn server:"+ serverHost+"port"+serverPort);
			// 创建TCP连接
			iesConnect = new IESConnect(serverHost, serverPort,
					1);
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_ENROL_REQ_3003, clientIp,
					(short) 0, (byte) 2, false,
					content);
			Logger.writeLog("mdm_pkg",4,packet.toString());
			// 发送数据
			iesConnect.sendData(packet.getBytes());
			Logger.writeLog(logFilename,5,"sendData enrollrequest tcpconn success. ");
			// 接收数据
			byte[] receivedData = iesConnect.receiveData();
			emoEnrolMsg = MdmAuthParseReceive.parseEnrolReceive(receivedData);
		}catch (IOException e) {
			throw e;
		}catch (InodeException e) {
			throw e;
		}catch (Exception e) {
			CommonUtils.saveExceptionToFile("mdm_pkg", e);
		}
		return emoEnrolMsg;
	}
	
	/**
	 * The parser's result is discarded. The caller only learns of success, or of a thrown
	 * IOException or InodeException. Other exceptions are saved and dropped.
	 */
	public void sendLogoutRequest(String serverHost, int serverPort)
			throws InodeException, IOException 
	{
		String clientIp = WiFiUtils.getStringIp();
		// 组装xml
		String content = AuthXmlMaker.getLogoutContent();
		try 
		{
			// 创建TCP连接
			iesConnect = new IESConnect(serverHost, serverPort,
					1);
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_LOGOUT_REQ_301D, clientIp,
					(short) 0, (byte) 2, false,
					content);
			Logger.writeLog("mdm_pkg",4, packet.toString());
			// 发送数据
			iesConnect.sendData(packet.getBytes());
			Logger.writeLog(logFilename,5,"sendData logout request tcpconn success. ");
			// 接收数据
			byte[] receivedData = iesConnect.receiveData();
			MdmAuthParseReceive.parseLogoutReceive(receivedData);
		}catch (IOException e) {
			throw e;
		}catch (InodeException e) {
			throw e;
		}catch (Exception e) {
			CommonUtils.saveExceptionToFile("mdm_pkg", e);
		}
	}
	
	/**
	 * 应用下线
	 * @param emoIp
	 * @param emoPort
	 * @throws InodeException 
	 * @throws IOException 
	 */
	public void sendRepealRequest(String emoIp, int emoPort)
			throws InodeException, IOException
	{
		// Here the packet is built and logged before the connection is opened, so a
		// packet-building failure happens without any socket. Other exceptions are saved and then
		// rethrown, as in login.
		String clientIp = WiFiUtils.getStringIp();
		String content = AuthXmlMaker.getRepealContent();
		
		try 
		{
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_REPEAL_REQ_301F, clientIp,
					(short) 0, (byte) 2, false,
					content);
			Logger.writeLog("mdm_pkg",4,packet.toString());
			// 创建TCP连接
			iesConnect = new IESConnect(emoIp, emoPort,
					1);
			iesConnect.sendData(packet.getBytes());
			Logger.writeLog(logFilename,5,"sendData message tcpconn success. ");
			byte[] receivedData = iesConnect.receiveData();
			MdmAuthParseReceive.parseRepealReceive(receivedData);
		}catch (IOException e) {
			throw e;
		}catch (InodeException e) {
			throw e;
		}catch (Exception e) {
			CommonUtils.saveExceptionToFile("mdm_pkg", e);
			throw e;
		}
	}
}

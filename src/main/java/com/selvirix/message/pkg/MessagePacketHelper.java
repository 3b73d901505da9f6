/*
 * Builds outbound request packets and interprets the replies. Each make method creates a header
 * with a request-specific packetNumber, the caller's address and port, the protocol byte as
 * packetType and a zeroed sessionID, then wraps XML from MsgXmlMaker as the content. Each parse
 * method runs MessagePacket.fromData, which verifies and decodes the frame, and passes non-empty
 * content to a SAX handler. A separate pair of methods builds and checks a plain-text handshake
 * outside this binary framing.
 */
package com.selvirix.message.pkg;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.MessageEntity;
import com.selvirix.entity.MessageUpgradeEntity;
import com.selvirix.message.MsgException;
import com.selvirix.message.xml.ClientUpdateXmlHandler;
import com.selvirix.message.xml.MsgReceiveXmlHandler;
import com.selvirix.message.xml.PasswordChangeXmlHandler;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MessagePacketHelper {
	/**
	 * protocol becomes packetType, so any non-zero value makes MessagePacket.getBytes append the
	 * CR LF NUL trailer.
	 */
	private static MessagePacketHeader makeMsgPacketHeader(short packetNumber,String clientIp,short clientPort,byte protocol,boolean ipv6)
	{
		MessagePacketHeader header=new MessagePacketHeader(ipv6);
	    header.packetNumber=packetNumber;
	    header.packetType=protocol;
	    header.setClientIp(clientIp,ipv6);
	    header.clientPort=clientPort;
	    //SessionID 置零
	    for(int i=0;i<8;i++)
	    	header.sessionID[i]=0;
	    return header;
	}
	
	public static MessagePacket makeMsgRequestPacket(String clientIp,short clientPort,byte protocol,boolean ipv6,String uamUsername)
	{
		// The three request builders differ only in packetNumber and the XML body.
		MessagePacketHeader header=makeMsgPacketHeader((short)4097,clientIp, clientPort, protocol, ipv6);
		String packetContent=MsgXmlMaker.requestMessageXml(uamUsername);
		return new MessagePacket(header, packetContent);
	}
	
	public static MessagePacket makeClientUpdateRequestPacket(String clientIp,short clientPort,byte protocol,boolean ipv6,String uamUsername,boolean ifVpnAccess)
	{
		MessagePacketHeader header=makeMsgPacketHeader((short)4099,clientIp, clientPort, protocol, ipv6);
		String packetContent=MsgXmlMaker.requestUpdateXml(uamUsername,ifVpnAccess);
		return new MessagePacket(header, packetContent);
	}
	
	
	/**
	 * 构建握手认证包
	 * @param svpnuid
	 * @param resourceid
	 * @param resourceport
	 * @return
	 */
	public static byte[] makeHandshakeData(String svpnuid,String resourceid,int resourceport)
	{
		// Produces a text request made of a TCP_RELAY request line, a Cookie line carrying svpnuid
		// and an SSLVPN-SERVER line of resourceid/resourceport, ended by a blank line.
		StringBuilder packet = new StringBuilder();
    	packet.append("TCP_RELAY / HTTP/1.1\r\n");
    	packet.append("Cookie:" + svpnuid +"\r\n");
    	packet.append("SSLVPN-SERVER:").append(resourceid).append('/').append(resourceport).append("\r\n\r\n");
		// getBytes() without a charset uses the platform default encoding.
		return packet.toString().getBytes();
	}
	
	public static MessagePacket makeChangePasswordRequestPacket(String clientIp,short clientPort,byte protocol,boolean ipv6,String uamUsername,String oldpwd,String newpwd)
	{
		MessagePacketHeader header=makeMsgPacketHeader((short)4103,clientIp, clientPort, protocol, ipv6);
		String packetContent=MsgXmlMaker.requestChangepwdXml(uamUsername,oldpwd,newpwd);
		return new MessagePacket(header, packetContent);
	}
	
	/**
	 * 解析返回的握手包
	 * @param data
	 * @return
	 * @throws MsgException
	 */
	public static boolean parseHandshakeData(byte[] data) throws MsgException
	{		
		// data must be non-null, because this log call decodes it before the try block.
		Logger.writeLog("message_pkg", 4, new String(data));
		boolean result = false;
		try
		{
			// Checks the status code of a reply such as "HTTP/1.1 200 OK", where the 9-character
			// prefix "HTTP/1.1 " puts the code at offsets 9 to 11. A reply shorter than 12 bytes
			// makes the String constructor throw, which is caught and reported as false.
			if (new String(data, 9, 3).equals("200")) 
			{
				Logger.writeLog("message_pkg",4,"handshake success");
				return true;
			}
		}
		catch(Exception e)
		{
			return result;
		}
		Logger.writeLog("message_pkg",4,"handshake failed");
		return result;
	}
	
	/**
	 * 创建不解析外部实体的SAXParserFactory，解析器不支持时忽略
	 * @return
	 */
	private static SAXParserFactory newSafeParserFactory()
	{
		// Turns off external general and parameter entities. If the parser rejects the first
		// feature, the second is not attempted, and the swallowed exception leaves the factory
		// with its default settings.
		SAXParserFactory factory =  SAXParserFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 解析器不支持这些特性
		}
		return factory;
	}
	
	/**
	 *  解析返回的消息数据包
	 * @param data
	 * @return
	 * @throws MsgException
	 */
	public static List<MessageEntity> parseMessageReceive(byte[] data) throws MsgException
	{
		// fromData throws MsgException for null or empty input, and the exception propagates;
		// every other rejection arrives here as null.
		MessagePacket packet=MessagePacket.fromData(data);
		if(packet!=null)
		{
			Logger.writeLog("message_pkg",4,packet.toString());
			MessagePacketHeader header=packet.getHeader();
			// fromData recomputed contentLength from the decoded string, so 0 here also covers
			// content that failed to decode.
			if(header.contentLength>0)
			{//解析
				String content=packet.getContentString();
				MsgReceiveXmlHandler msgReceiveXmlHandler = new MsgReceiveXmlHandler();
				try {
					// Creating a new factory and parser on each call means no parser state is
					// shared between calls.
					SAXParserFactory factory =  newSafeParserFactory();
					InputSource is = new InputSource();
					StringReader sr = new StringReader(content);
					is.setCharacterStream(sr);
					SAXParser parser =  factory.newSAXParser();
					// The handler collects results while parsing, and they are read only after
					// parse returns without an exception.
					parser.parse(is, msgReceiveXmlHandler);
					return msgReceiveXmlHandler.getMsgList();						
				} catch (UnsupportedEncodingException e) {
					// Parse failures are saved through CommonUtils.saveExceptionToFile and fall
					// through to the final return null.
					CommonUtils.saveExceptionToFile("message", e);
				} catch (ParserConfigurationException e) {
					CommonUtils.saveExceptionToFile("message", e);
				} catch (SAXException e) {
					CommonUtils.saveExceptionToFile("message", e);
				} catch (IOException e) {
					CommonUtils.saveExceptionToFile("message", e);
				}
			}		
			else
			{
				Logger.writeLog("message",2,"message content is null.");
			}								
		}
		else
		{
			Logger.writeLog("message",2,"message receive packet is null or illegal.");
		}
		// null covers an invalid packet, empty content and content that could not be parsed.
		return null;		
	}
	
	/**
	 *  解析返回的消息数据包
	 * @param data
	 * @return
	 * @throws MsgException
	 */
	public static MessageUpgradeEntity parseUpdateReceive(byte[] data) throws MsgException
	{		
		// Follows the same flow as parseMessageReceive, with ClientUpdateXmlHandler producing a
		// single MessageUpgradeEntity.
		MessagePacket packet=MessagePacket.fromData(data);
		if(packet!=null)
		{
			Logger.writeLog("message_pkg",4,packet.toString());
			MessagePacketHeader header=packet.getHeader();
			if(header.contentLength>0)
			{
				String content=packet.getContentString();
				ClientUpdateXmlHandler updateXmlHandler = new ClientUpdateXmlHandler();
				try {
					SAXParserFactory factory =  newSafeParserFactory();
					InputSource is = new InputSource();
					StringReader sr = new StringReader(content);
					is.setCharacterStream(sr);
					SAXParser parser =  factory.newSAXParser();
					parser.parse(is, updateXmlHandler);
						
					return updateXmlHandler.getUpgradeEntity();
				} catch (UnsupportedEncodingException e) {
					CommonUtils.saveExceptionToFile("message", e);
				} catch (ParserConfigurationException e) {
					CommonUtils.saveExceptionToFile("message", e);
				} catch (SAXException e) {
					CommonUtils.saveExceptionToFile("message", e);
				} catch (IOException e) {
					CommonUtils.saveExceptionToFile("message", e);
				}
			}		
			else
			{
				Logger.writeLog("message",2,"update content is null.");
			}								
		}
		else
		{
			Logger.writeLog("message",2,"update receive packet is null or illegal.");
		}
		return null;		
	}
	
	/**
	 *  解析返回的消息数据包
	 * @param data
	 * @return
	 * @throws MsgException
	 */
	public static int parsePasswordReceive(byte[] data) throws MsgException
	{		
		// Follows the same flow again; the result is the int from
		// PasswordChangeXmlHandler.getChangeResult.
		MessagePacket packet=MessagePacket.fromData(data);
		if(packet!=null)
		{
			Logger.writeLog("message_pkg",4,packet.toString());
			MessagePacketHeader header=packet.getHeader();
			if(header.contentLength>0)
			{
				String content=packet.getContentString();
				PasswordChangeXmlHandler passcXmlHandler = new PasswordChangeXmlHandler();
				try {
					SAXParserFactory factory =  newSafeParserFactory();
					InputSource is = new InputSource();
					StringReader sr = new StringReader(content);
					is.setCharacterStream(sr);
					SAXParser parser =  factory.newSAXParser();
					parser.parse(is, passcXmlHandler);
						
					return passcXmlHandler.getChangeResult();
				} catch (UnsupportedEncodingException e) {
					CommonUtils.saveExceptionToFile("message", e);
				} catch (ParserConfigurationException e) {
					CommonUtils.saveExceptionToFile("message", e);
				} catch (SAXException e) {
					CommonUtils.saveExceptionToFile("message", e);
				} catch (IOException e) {
					CommonUtils.saveExceptionToFile("message", e);
				}
			}		
			else
			{
				Logger.writeLog("message",2,"update content is null.");
			}								
		}
		else
		{
			Logger.writeLog("message",2,"update receive packet is null or illegal.");
		}
		// 0 is the result for an invalid packet, empty content or a parse error.
		return 0;		
	}
}

/*
 * Runs one verification request/response over TCP per call. Each get method builds the packet
 * through VldPacketHelper, logs it, opens an IESConnect to the server, sends the bytes and reads
 * the reply. It then decodes the reply as an EmoPacket and parses its XML content with a
 * step-specific handler. The connection is kept in a field shared with close, so the caller must
 * call close after each exchange.
 */
package com.selvirix.mam.validate;

import com.selvirix.R;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.IESConnect;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.common.XmlUtil;
import com.selvirix.emopackage.EmoPacket;
import com.selvirix.entity.User;

import java.io.IOException;

/**
 * 验证码TCP操作类
 */
public class VldTcpConnectionHandler
{
	/**
	 * Set by each get method and cleared by close. A second get without close replaces the
	 * reference to the earlier connection.
	 */
	private IESConnect iesConnect = null;
	private boolean m_ipv6;

	public VldTcpConnectionHandler(boolean ipv6)
	{
		this.m_ipv6 = ipv6;
	}

	public synchronized void close() throws IOException
	{
		// Close does nothing once the connection has been cleared, so calling it twice is
		// harmless.
		if (iesConnect != null)
		{
			iesConnect.close();
			iesConnect = null;
		}
	}
	/**
	 * 获取验证码申请结果
	 */
	public boolean getVldCode(User user, String vldType,final String hostIp,
			int hostPort) throws InodeException
	{
		String clientIP = WiFiUtils.getStringIp();
		// The packet is built with client port 0 and app type 1.
		EmoPacket emoSendPacket =  VldPacketHelper.makeVldcodeRquestPacket(user, vldType,clientIP, (short)0,
				(byte) 1, m_ipv6);
		Logger.writeLog("emo_pkg", 3, emoSendPacket.toString());
		byte[] data = null;
		try
		{
			iesConnect = new IESConnect(hostIp, hostPort, 1);
		}
		catch (Exception e1)
		{
			CommonUtils.saveExceptionToFile( "error" , e1);
			// A connection failure is saved to file and reported only as NETWORK_ERROR.
			throw new InodeException(ErrorCode.NETWORK_ERROR);
		}
		data = getServerData(emoSendPacket.getBytes());
		EmoPacket emoReceivePacket = EmoPacket.fromData(data);
		Logger.writeLog("emo_pkg", 3, emoReceivePacket.toString());
		// EmoVldRequestXmlHandler turns the reply's XML into the boolean this method returns.
		return XmlUtil.parseXml( emoReceivePacket.getContentString() , new EmoVldRequestXmlHandler());
	}
	/**
	 * 获取验证码提交结果
	 */
	public String getVldResult(User user ,String vldcode ,final String hostIp,
			int hostPort) throws InodeException
	{
		String clientIp = WiFiUtils.getStringIp();
		EmoPacket emoSendPacket = VldPacketHelper.makeVldResultPacket(user, vldcode,clientIp, (short)0, 
				(byte) 1, m_ipv6);
		// The logged copy is passed through converLogXmlTagInfo for the password and dkey
		// elements, and only that copy is logged; the packet sent is unchanged.
		String logTmp = CommonUtils.converLogXmlTagInfo(emoSendPacket.toString(), "<password>", "</password>");
		logTmp = CommonUtils.converLogXmlTagInfo(logTmp, "<dkey>", "</dkey>");
		Logger.writeLog("emo_pkg", 3,logTmp);
		byte[] data = null;
		try
		{
			iesConnect = new IESConnect(hostIp, hostPort, 1);
		}
		catch (Exception e1)
		{
			CommonUtils.saveExceptionToFile( "error" , e1);
			// This path also attaches the localized err_network text to the exception.
			throw new InodeException(ErrorCode.NETWORK_ERROR,MainApplicationLogic.getApplicationInstance()
                    .getApplicationContext()
                    .getString(R.string.err_network));
		}
		data = getServerData(emoSendPacket.getBytes());

		EmoPacket emoReceivePacket = EmoPacket.fromData(data);
		Logger.writeLog("emo_pkg", 3, emoReceivePacket.toString());
		// EmoVldResultXmlHandler turns the reply's XML into the returned String.
		return XmlUtil.parseXml( emoReceivePacket.getContentString() , new EmoVldResultXmlHandler());
	}
	//发送TCP数据
	private byte[] getServerData(final byte[] data) throws InodeException
	{
		byte[] ret = null;
		// Without an open connection nothing is sent, and the method returns null.
		if (iesConnect != null)
		{

			try
			{

				iesConnect.sendData(data);
				ret = iesConnect.receiveData();

			}
			catch (Exception e)
			{
				// Any send or receive failure is reported as NETWORK_ERROR without the original
				// cause.
				throw new InodeException(ErrorCode.NETWORK_ERROR);
			}
		}
		return ret;
	}
}

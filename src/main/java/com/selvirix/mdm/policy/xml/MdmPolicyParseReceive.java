/*
 * Parses the server's reply to an access log request. The raw bytes are decoded into an EmoPacket
 * and logged, and its content length must be positive. The content string is then run through an
 * AccessLogXmlHandler by a SAX parser. An exception the handler collected from the reply is
 * rethrown. Encoding, parser setup, SAX and IO failures are saved to file and rethrown as
 * InodeException with PKG_PARSE_DATA_ERROR.
 */
package com.selvirix.mdm.policy.xml;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.emopackage.EmoPacket;
import com.selvirix.emopackage.EmoPacketHeader;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MdmPolicyParseReceive {

	public MdmPolicyParseReceive(){
		super();
	}
	
	/**
	 * Returns nothing; completing without an exception means the packet was well formed and the
	 * reply reported no error.
	 */
	public static void parseAccessLogReceive(byte[] data) throws InodeException{
		EmoPacket packet = EmoPacket.fromData(data);
		if (packet == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"login receive packet is null or illegal.");
		}
		Logger.writeLog("mdm_pkg", 4, packet.toString());
		
		EmoPacketHeader head = packet.getHeader();
		// Zero or negative length means an empty body, reported as PKG_FORMAT_ERROR before any
		// parsing.
		if (head.contentLength <= 0) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"login receive content is null.");
		}

		String retXml = packet.getContentString();
		AccessLogXmlHandler handler = new AccessLogXmlHandler();

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			InputSource inputSource = new InputSource();
			StringReader sr = new StringReader(retXml);
			inputSource.setCharacterStream(sr);
			SAXParser parser = factory.newSAXParser();
			parser.parse(inputSource, handler); // 数据解析操作

			// An error reported inside the reply surfaces as the handler's exception, not as a
			// return value.
			InodeException exception = handler.getException();
			if (exception != null) {
				throw exception;
			}
		} catch (UnsupportedEncodingException e) {
			CommonUtils.saveExceptionToFile("mdm", e);
			throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
					"UnsupportedEncodingException happen.");
		} catch (ParserConfigurationException e) {
			CommonUtils.saveExceptionToFile("mdm", e);
			throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
					"ParserConfigurationException happen.");
		} catch (SAXException e) {
			CommonUtils.saveExceptionToFile("mdm", e);
			throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
					"SAXException happen.");
		} catch (IOException e) {
			CommonUtils.saveExceptionToFile("mdm", e);
			throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
					"IOException happen.");
		}
	}
}

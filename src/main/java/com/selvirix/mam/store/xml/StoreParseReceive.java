/*
 * Decodes a received packet and parses its XML content into a result entity, with one method for
 * each response type. Each method checks the packet and its content length, runs a SAX parse with
 * the matching handler on a character stream, and turns the handler's state into the returned
 * entity. It returns null when the packet is missing, empty, or fails to parse with a caught
 * checked exception. It throws the handler's `InodeException` when the response carried an error
 * or a field failed to convert. External entity resolution is switched off before every parse.
 */
package com.selvirix.mam.store.xml;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.emopackage.EmoPacket;
import com.selvirix.emopackage.EmoPacketHeader;
import com.selvirix.entity.AppEntity;
import com.selvirix.maintain.xml.InodeUpgradeXmlHandler;
import com.selvirix.mam.store.AppClassReceiveEntity;
import com.selvirix.mam.store.AppStoreReceiveEntity;
import com.selvirix.mam.store.InodeUpgradeReceiveEntity;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class StoreParseReceive {

	public static AppClassReceiveEntity parseAppClassReceive(byte[] data) throws InodeException {

		EmoPacket packet = EmoPacket.fromData(data);
		// `fromData` returning null means the bytes did not form a packet, and the method ends
		// with null.
		if (packet != null) {
			Logger.writeLog("store_pkg", 4, packet.toString());
			EmoPacketHeader header = packet.getHeader();
			// A content length of 0 or less is logged and gives null, without a parse.
			if (header.contentLength > 0) {
				String xml = packet.getContentString();
				AppClassResXmlHandler appClassResXmlHandler = new AppClassResXmlHandler();
				AppClassReceiveEntity appClassReceiveEntity = new AppClassReceiveEntity();
				try {
					SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();

					InputSource is = new InputSource();
					StringReader stringReader = new StringReader(xml);
					// The parser reads from a character stream over the already decoded content
					// string, not from raw bytes.
					is.setCharacterStream(stringReader);

					SAXParser saxParser = saxParserFactory.newSAXParser();
					// This configures the same `XMLReader` that `parse` uses, so it has to run
					// before the parse.
					disableExternalEntities(saxParser);
					saxParser.parse(is, appClassResXmlHandler);

					// An error recorded by the handler wins over any lists it collected; those
					// lists are dropped and the exception is thrown to the caller.
					if (appClassResXmlHandler.getException() != null) {
						throw appClassResXmlHandler.getException();
					}
					
					List<String> appClassList = appClassResXmlHandler.getAppClassList();
					List<AppEntity> recommmentAppList = appClassResXmlHandler.getRecommmentAppList();
					appClassReceiveEntity.setAppClassList(appClassList);
					appClassReceiveEntity.setRecommmentAppList(recommmentAppList);
					
					return appClassReceiveEntity;
				} 
				catch (UnsupportedEncodingException e) {
					CommonUtils.saveExceptionToFile("store", e);
				} 
				catch (ParserConfigurationException e) {
					CommonUtils.saveExceptionToFile("store", e);
				} 
				catch (SAXException e) {
					CommonUtils.saveExceptionToFile("store", e);
				} 
				catch (IOException e) {
					CommonUtils.saveExceptionToFile("store", e);
				}
			}
			else{
				Logger.writeLog("store", 2, "appclass content is null");	
			}
		}
		else {
			Logger.writeLog("store", 2, "appclass receive packet is null or illegal");
		}
		
		// Null is the shared result for a bad packet, empty content, and a logged parse failure.
		return null;
	}
	
	public static AppStoreReceiveEntity parseAppStoreReceive(byte[] data) throws InodeException{
		
		EmoPacket packet = EmoPacket.fromData(data);
		if (packet != null) {
			Logger.writeLog("store_pkg", 4, packet.toString());
			EmoPacketHeader header = packet.getHeader();			
			
			if (header.contentLength > 0) {
				
				String xml = packet.getContentString();
				AppStoreResXmlHandler appStoreResXmlHandler = new AppStoreResXmlHandler();
				// This placeholder is replaced by the handler's entity, which is null when the XML
				// had no `content` element.
				AppStoreReceiveEntity appStoreReceiveEntity = new AppStoreReceiveEntity();
				try {
					SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
					
					InputSource is = new InputSource();
					StringReader stringReader = new StringReader(xml);
					is.setCharacterStream(stringReader);

					SAXParser parser = saxParserFactory.newSAXParser();
					disableExternalEntities(parser);

					parser.parse(is, appStoreResXmlHandler);
					// A handler-recorded error is thrown before the entity is read, so callers
					// never get a partly filled entity together with an error.
					if (appStoreResXmlHandler.getException() != null) {
						throw appStoreResXmlHandler.getException();
					}		
					appStoreReceiveEntity = appStoreResXmlHandler.getAppStoreReceiveEntity();
					
					return appStoreReceiveEntity;
				} 
				catch (UnsupportedEncodingException e) {
					CommonUtils.saveExceptionToFile("store", e);
				} 
				catch (ParserConfigurationException e) {
					CommonUtils.saveExceptionToFile("store", e);
				} 
				catch (SAXException e) {
					// A malformed document ends here, gets logged, and the method returns null.
					CommonUtils.saveExceptionToFile("store", e);
				} 
				catch (IOException e) {
					CommonUtils.saveExceptionToFile("store", e);
				}
			}
			else{
				Logger.writeLog("store", 2, "appstore content is null");
			}
		}
		else {
			Logger.writeLog("store", 2, "appstore receive packet is null or illegal");
		}
		
		return null;
	}
	
	public static InodeUpgradeReceiveEntity parseInodeUpgradeReceive(byte[] data) throws InodeException{
		
		EmoPacket packet = EmoPacket.fromData(data);
		if (packet != null) {
			Logger.writeLog("store_pkg", 4, packet.toString());
			EmoPacketHeader header = packet.getHeader();
			if (header.contentLength > 0) {				
				String xml = packet.getContentString();
				InodeUpgradeXmlHandler inodeUpgradeXmlHandler = new InodeUpgradeXmlHandler();
				InodeUpgradeReceiveEntity inodeUpgradeReceiveEntity = new InodeUpgradeReceiveEntity();
				try {
					SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
					InputSource is = new InputSource();
					StringReader stringReader = new StringReader(xml);
					is.setCharacterStream(stringReader);
					SAXParser saxParser = saxParserFactory.newSAXParser();
					disableExternalEntities(saxParser);
					saxParser.parse(is, inodeUpgradeXmlHandler);
					// This handler exposes its error through `getInodeException`, which is checked
					// the same way as in the other two parsers.
					if(inodeUpgradeXmlHandler.getInodeException() != null){
						throw inodeUpgradeXmlHandler.getInodeException();
					}
					// The returned entity comes straight from the handler; the object created
					// above is only a default.
					inodeUpgradeReceiveEntity = inodeUpgradeXmlHandler.getInodeUREntity();
					
					return inodeUpgradeReceiveEntity;
				} 
				catch (UnsupportedEncodingException e) {
					CommonUtils.saveExceptionToFile("store", e);
				} 
				catch (ParserConfigurationException e) {
					CommonUtils.saveExceptionToFile("store", e);
				} 
				catch (SAXException e) {
					CommonUtils.saveExceptionToFile("store", e);
				} 
				catch (IOException e) {
					CommonUtils.saveExceptionToFile("store", e);
				}
			}
			else{
				Logger.writeLog("store", 2, "inode upgrade packet is null");
			}
		}
		else {
			Logger.writeLog("store", 2, "inode upgrade packet is null or illegal");
		}
		
		return null;
	}

	/**
	 * Switches off external general and parameter entities on the parser's reader. If the first
	 * `setFeature` throws, the second is not attempted.
	 */
	private static void disableExternalEntities(SAXParser parser) {
		try {
			XMLReader reader = parser.getXMLReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e) {
			// the parser keeps its defaults when these features are not supported
		}
	}

}

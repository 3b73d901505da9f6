/*
 * Builds the XML request body for an upgrade query. It writes a `msg` root holding version "1.00"
 * and a `content` block with user id, user name, domain, the given application ID, device ID and
 * current IP address. It returns an empty string if serialization fails.
 */
package com.selvirix.mam.store.xml;

import android.util.Xml;

import com.selvirix.application.EmoSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class InodeUpgradeXmlMaker {
	
	public static String requestInodeUpgradeXml(String applicationID){		
		
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
		try{
			xmlSerializer.setOutput(stringWriter);
			// Writes an XML declaration with UTF-8 encoding and standalone set to yes.
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "msg");
			
				xmlSerializer.startTag("", "ver");
				xmlSerializer.text("1.00");
				xmlSerializer.endTag("", "ver");
				
				xmlSerializer.startTag("", "content");
					
					xmlSerializer.startTag("", "emoUserId");
						// `String.valueOf` turns the stored user id into text; for an object
						// value, null becomes the text "null".
						xmlSerializer.text(String.valueOf(DBInodeParam.getEmoUserId()));
					xmlSerializer.endTag("", "emoUserId");
					
					xmlSerializer.startTag("", "emoUserName");
						xmlSerializer.text(String.valueOf(DBInodeParam.getEMOuserName()));
					xmlSerializer.endTag("", "emoUserName");
					
					xmlSerializer.startTag("", "adDomain");
						xmlSerializer.text(EmoSetting.getAdDomain());
			        xmlSerializer.endTag("", "adDomain");
			        
			        xmlSerializer.startTag("", "applicationID");
			        	// Passing a null application ID writes the text "null", because
			        	// `String.valueOf` of a null object returns "null".
			        	xmlSerializer.text(String.valueOf(applicationID));			        
		        	xmlSerializer.endTag("", "applicationID");
		        	
					xmlSerializer.startTag("", "deviceID");
						xmlSerializer.text(FuncUtils.getDeviceId());
					xmlSerializer.endTag("", "deviceID");
					
					// The IP address is read once, just before it is written.
					String deviceIp = WiFiUtils.getStringIp();
					
					xmlSerializer.startTag("", "ipAddress");
						xmlSerializer.text(deviceIp);
					xmlSerializer.endTag("", "ipAddress");
					
				xmlSerializer.endTag("", "content");
				
			xmlSerializer.endTag("", "msg");
			xmlSerializer.endDocument();
		}
		catch(Exception e ){
			Logger.writeLog("store_pkg", 1, "Exception happened requestAppClassXml.");
			CommonUtils.saveExceptionToFile("store_pkg", e);
			// On any exception the result is an empty string, so callers must treat "" as failure
			// rather than as a valid request.
			return "";
		}
		
		return stringWriter.toString();
	}
}

/*
 * Builds the XML request bodies the message module sends: a message fetch, an update and a
 * password change. Each method drives an InodeXmlSerializer around a fresh platform XmlSerializer
 * that writes into its own StringWriter. The output is a msg root with a fixed ver of 1.00,
 * followed by a content element holding the request fields. The session id is shared through
 * GlobalSetting: requestUpdateXml replaces it with a new random UUID, while requestMessageXml only
 * reads it, so a fetch built after an update carries that update's id. Any exception is logged,
 * saved to file and turned into an empty-string return.
 */
package com.selvirix.message.pkg;

import android.util.Xml;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.InodeXmlSerializer;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;

import java.io.StringWriter;
import java.util.UUID;

import org.xmlpull.v1.XmlSerializer;

public class MsgXmlMaker {
	
	/**
	 * Builds the fetch request. The uId element is written with no text, and deviceType and osType
	 * are fixed strings. On failure it returns "", so callers must treat an empty result as no
	 * request.
	 */
	public static String requestMessageXml(String uamUsername){
		XmlSerializer serializer = Xml.newSerializer();
		InodeXmlSerializer inodeSerializer = new InodeXmlSerializer(serializer);
	    StringWriter writer = new StringWriter();
		try {
			inodeSerializer.setOutput(writer);
			inodeSerializer.startDocument("UTF-8", true);
			inodeSerializer.startTag("", "msg");
			inodeSerializer.startTag("", "ver");
			inodeSerializer.text("1.00");
			inodeSerializer.endTag("", "ver");
			
			inodeSerializer.startTag("", "content");
			
			inodeSerializer.startTag("", "uId");
			inodeSerializer.endTag("", "uId");
			
			inodeSerializer.startTag("", "sessionId");
			// Uses whatever session id GlobalSetting holds now; nothing in this method regenerates
			// it.
			inodeSerializer.text(GlobalSetting.getGuidForMessage());
			inodeSerializer.endTag("", "sessionId");
			
			inodeSerializer.startTag("", "deviceType");
			inodeSerializer.text("1");
			inodeSerializer.endTag("", "deviceType");
			
			inodeSerializer.startTag("", "osType");
			inodeSerializer.text("Android");
			inodeSerializer.endTag("", "osType");
			
			inodeSerializer.startTag("", "uamUserName");
			inodeSerializer.text(uamUsername);
			inodeSerializer.endTag("", "uamUserName");
			
			// The address is looked up once and reused for the mac lookup, so ipAddress and mac
			// always describe the same address.
			String ip = WiFiUtils.getStringIp();
			inodeSerializer.startTag("", "ipAddress");
			inodeSerializer.text(ip);
			inodeSerializer.endTag("", "ipAddress");
			
			inodeSerializer.startTag("", "mac");
			inodeSerializer.text(WiFiUtils.getMacByIp(ip));
			inodeSerializer.endTag("", "mac");
			
			inodeSerializer.endTag("", "content");
			
			inodeSerializer.endTag("", "msg");
			inodeSerializer.endDocument();
		} catch (Exception e) {
			Logger.writeLog("message", 1,"Exception happened requestMessageXml.");
			CommonUtils.saveExceptionToFile("message", e);
			return "";
		}
		
		return writer.toString();
	}

    /**
     * Builds the update request, which adds a client version string and the VPN access flag to the
     * fetch fields and has no uId element.
     */
    public static String requestUpdateXml(String uamUsername, boolean ifVpnAccess){
        XmlSerializer serializer = Xml.newSerializer();
        InodeXmlSerializer inodeSerializer = new InodeXmlSerializer(serializer);
        StringWriter writer = new StringWriter();
        try {
            inodeSerializer.setOutput(writer);
            inodeSerializer.startDocument("UTF-8", true);
            inodeSerializer.startTag("", "msg");
            inodeSerializer.startTag("", "ver");
            inodeSerializer.text("1.00");
            inodeSerializer.endTag("", "ver");

            inodeSerializer.startTag("", "content");

            // update SessionId
            GlobalSetting.setGuidForMessage(UUID.randomUUID().toString());

            // The value read back here is the fresh UUID stored just above. It stays in
            // GlobalSetting for later requestMessageXml calls, so that assignment must come before
            // this element.
            inodeSerializer.startTag("", "sessionId");
            inodeSerializer.text(GlobalSetting.getGuidForMessage());
            inodeSerializer.endTag("", "sessionId");

            inodeSerializer.startTag("", "deviceType");
            inodeSerializer.text("1");
            inodeSerializer.endTag("", "deviceType");

            inodeSerializer.startTag("", "osType");
            inodeSerializer.text("Android");
            inodeSerializer.endTag("", "osType");

            inodeSerializer.startTag("", "version");
            inodeSerializer.text("7.3.28");
            inodeSerializer.endTag("", "version");

            inodeSerializer.startTag("", "uamUserName");
            inodeSerializer.text(uamUsername);
            inodeSerializer.endTag("", "uamUserName");

            inodeSerializer.startTag("", "ifVPNAccess");
            // The boolean is written as "1" for true and "0" for false.
            inodeSerializer.text(ifVpnAccess ? "1" : "0");
            inodeSerializer.endTag("", "ifVPNAccess");

            String ip = WiFiUtils.getStringIp();
            inodeSerializer.startTag("", "ipAddress");
            inodeSerializer.text(ip);
            inodeSerializer.endTag("", "ipAddress");

            inodeSerializer.startTag("", "mac");
            inodeSerializer.text(WiFiUtils.getMacByIp(ip));
            inodeSerializer.endTag("", "mac");

            inodeSerializer.endTag("", "content");

            inodeSerializer.endTag("", "msg");
            inodeSerializer.endDocument();
        } catch (Exception e) {
            Logger.writeLog("message", 1,"Exception happened requestUpdateXml.");
            CommonUtils.saveExceptionToFile("message", e);
            return "";
        }

        return writer.toString();
    }

	/**
	 * Builds the password-change request: username, old password and new password written as
	 * element text in that order, with no session or device fields. Failures are logged under the
	 * name requestCpXml.
	 */
	public static String requestChangepwdXml(String uamUsername, String oldpassword, String newpassword){
		XmlSerializer serializer = Xml.newSerializer();
		InodeXmlSerializer inodeSerializer = new InodeXmlSerializer(serializer);
	    StringWriter writer = new StringWriter();
		try {
			inodeSerializer.setOutput(writer);
			inodeSerializer.startDocument("UTF-8", true);
			inodeSerializer.startTag("", "msg");
			inodeSerializer.startTag("", "ver");
			inodeSerializer.text("1.00");
			inodeSerializer.endTag("", "ver");
			
			inodeSerializer.startTag("", "content");
			
			inodeSerializer.startTag("", "uamUserName");
			inodeSerializer.text(uamUsername);
			inodeSerializer.endTag("", "uamUserName");
			
			inodeSerializer.startTag("", "oldPassword");
			inodeSerializer.text(oldpassword);
			inodeSerializer.endTag("", "oldPassword");
			
			inodeSerializer.startTag("", "password");
			inodeSerializer.text(newpassword);
			inodeSerializer.endTag("", "password");
			
			inodeSerializer.endTag("", "content");
			
			inodeSerializer.endTag("", "msg");
			inodeSerializer.endDocument();
		} catch (Exception e) {
			Logger.writeLog("message", 1,"Exception happened requestCpXml.");
			CommonUtils.saveExceptionToFile("message", e);
			return "";
		}
		
		return writer.toString();
	}

}

/*
 * Builds the XML bodies of the five request types as strings using Android's XmlSerializer. Every
 * method writes a UTF-8 standalone document with a msg root that holds ver 1.00 and a content
 * element. That element opens with emoUserId from DBInodeParam, emoUserName and adDomain, then
 * adds the fields for its request. A serialization exception is logged and saved, and the method
 * returns an empty string rather than partial XML. The methods are static and share no state, so
 * each call creates its own serializer and writer.
 */
package com.selvirix.mam.apps;

import android.util.Xml;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.RemoteApp;
import com.selvirix.entity.User;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class AppsXmlMaker {
	
	/**
	 * Request body for the application list, the only one that carries the AD password, which is
	 * written after EncryptUtils.encryptDataWithOld transforms it. For imageSize 96 and a policy
	 * id of p1 the content ends with
	 * <imageSize>96</imageSize><applicationPolicyId>p1</applicationPolicyId>; with a null policy
	 * id that element is left out entirely.
	 */
	public static String getApplistContent(User user, int imageSize, String deviceId, String clientIp, String mac, String applicationPolicyId) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // Writes the XML declaration with encoding UTF-8 and standalone set to yes; the
            // StringWriter holds characters, so the encoding appears only in the declaration.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "msg");
            serializer.startTag("", "ver");
            serializer.text("1.00");
            serializer.endTag("", "ver");
            serializer.startTag("", "content");
            serializer.startTag("", "emoUserId");
            // String.valueOf turns whatever getEmoUserId returns into its text form, read from
            // DBInodeParam on every call rather than from the user argument.
            serializer.text(String.valueOf(DBInodeParam.getEmoUserId()));
            serializer.endTag("", "emoUserId");
            serializer.startTag("", "emoUserName");
            serializer.text(user.getUserName());
            serializer.endTag("", "emoUserName");
            serializer.startTag("", "adDomain");
            String domain = user.getDomainDescription();
            // A missing domain still produces an adDomain element, just an empty one, so every
            // body keeps the same leading fields.
            if (domain == null) {
                domain = "";
            }
            serializer.text(domain);
            serializer.endTag("", "adDomain");
            serializer.startTag("", "adPassword");
            serializer.text(EncryptUtils.encryptDataWithOld(user.getAdPassword()));
            serializer.endTag("", "adPassword");
            serializer.startTag("", "ipAddress");
            serializer.text(clientIp);
            serializer.endTag("", "ipAddress");
            serializer.startTag("", "mac");
            // mac and deviceID are written as passed, with no null substitution like the one
            // applied to the domain.
            serializer.text(mac);
            serializer.endTag("", "mac");
            serializer.startTag("", "deviceID");
            serializer.text(deviceId);
            serializer.endTag("", "deviceID");
            serializer.startTag("", "imageSize");
            serializer.text(String.valueOf(imageSize));
            serializer.endTag("", "imageSize");
            if (applicationPolicyId != null){
                serializer.startTag("", "applicationPolicyId");
                // applicationPolicyId is already a String here, so String.valueOf returns it
                // unchanged.
                serializer.text(String.valueOf(applicationPolicyId));
                serializer.endTag("", "applicationPolicyId");
            }
            serializer.endTag("", "content");
            serializer.endTag("", "msg");
            serializer.endDocument();
        } catch (Exception e) {
            Logger.writeLog("error", 1, "Exception in EmoXmlMaker:" + e.getMessage());
            CommonUtils.saveExceptionToFile("error", e);
            return "";
        }
        // Reached only when serialization finished without an exception, so the returned text is a
        // complete document that ends after msg.
        return writer.toString();
    }
	
	/**
	 * Request body for the configuration result: it has no password or image size, and a count
	 * element fixed to 1 follows deviceID.
	 */
	public static String getConfigResultContent(User user, String deviceId, String clientIp, String mac) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "msg");
            serializer.startTag("", "ver");
            serializer.text("1.00");
            serializer.endTag("", "ver");
            serializer.startTag("", "content");
            serializer.startTag("", "emoUserId");
            serializer.text(String.valueOf(DBInodeParam.getEmoUserId()));
            serializer.endTag("", "emoUserId");
            serializer.startTag("", "emoUserName");
            serializer.text(user.getUserName());
            serializer.endTag("", "emoUserName");
            serializer.startTag("", "adDomain");
            String domain = user.getDomainDescription();
            if (domain == null) {
                domain = "";
            }
            serializer.text(domain);
            serializer.endTag("", "adDomain");
            serializer.startTag("", "ipAddress");
            serializer.text(clientIp);
            serializer.endTag("", "ipAddress");
            serializer.startTag("", "mac");
            serializer.text(mac);
            serializer.endTag("", "mac");
            serializer.startTag("", "deviceID");
            serializer.text(deviceId);
            serializer.endTag("", "deviceID");
            // count is a constant, so the body reports a single result regardless of the
            // arguments.
            serializer.startTag("", "count");
            serializer.text("1");
            serializer.endTag("", "count");
            serializer.endTag("", "content");
            serializer.endTag("", "msg");
            serializer.endDocument();
        } catch (Exception e) {
            // Same failure handling as the other builders: log, save to the error file, and return
            // an empty string.
            Logger.writeLog("error", 1, "Exception in EmoXmlMaker:" + e.getMessage());
            CommonUtils.saveExceptionToFile("error", e);
            return "";
        }
        return writer.toString();
    }
	
	/**
	 * Request body asking for an application's address: remoteType and appName follow deviceID as
	 * type and name, with a null remoteType written as an empty type element while appName is
	 * written as given.
	 */
	public static String getAppAddressContent(User user, String remoteType, String appName, String deviceId, String clientIp, String mac) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "msg");
            serializer.startTag("", "ver");
            serializer.text("1.00");
            serializer.endTag("", "ver");
            serializer.startTag("", "content");
            serializer.startTag("", "emoUserId");
            serializer.text(String.valueOf(DBInodeParam.getEmoUserId()));
            serializer.endTag("", "emoUserId");
            serializer.startTag("", "emoUserName");
            serializer.text(user.getUserName());
            serializer.endTag("", "emoUserName");
            serializer.startTag("", "adDomain");
            String domain = user.getDomainDescription();
            if (domain == null) {
                domain = "";
            }
            serializer.text(domain);
            serializer.endTag("", "adDomain");
            serializer.startTag("", "ipAddress");
            serializer.text(clientIp);
            serializer.endTag("", "ipAddress");
            serializer.startTag("", "mac");
            serializer.text(mac);
            serializer.endTag("", "mac");
            serializer.startTag("", "deviceID");
            serializer.text(deviceId);
            serializer.endTag("", "deviceID");
            serializer.startTag("", "type");
            serializer.text(remoteType == null ? "" : remoteType);
            serializer.endTag("", "type");
            serializer.startTag("", "name");
            serializer.text(appName);
            serializer.endTag("", "name");
            serializer.endTag("", "content");
            serializer.endTag("", "msg");
            serializer.endDocument();
        } catch (Exception e) {
            Logger.writeLog("error", 1, "Exception in EmoXmlMaker:" + e.getMessage());
            CommonUtils.saveExceptionToFile("error", e);
            return "";
        }
        return writer.toString();
    }
	
	/**
	 * Request body reporting use of a remote application. When appData is present, a useResource
	 * block follows deviceID with the app type, name, server name, server address, port and access
	 * time.
	 */
	public static String getAppReportContent(User user, RemoteApp appData, String deviceId, String clientIp, String mac) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "msg");
            serializer.startTag("", "ver");
            serializer.text("1.00");
            serializer.endTag("", "ver");
            serializer.startTag("", "content");
            serializer.startTag("", "emoUserId");
            serializer.text(String.valueOf(DBInodeParam.getEmoUserId()));
            serializer.endTag("", "emoUserId");
            serializer.startTag("", "emoUserName");
            serializer.text(user.getUserName());
            serializer.endTag("", "emoUserName");
            serializer.startTag("", "adDomain");
            String domain = user.getDomainDescription();
            if (domain == null) {
                domain = "";
            }
            serializer.text(domain);
            serializer.endTag("", "adDomain");
            serializer.startTag("", "ipAddress");
            serializer.text(clientIp);
            serializer.endTag("", "ipAddress");
            serializer.startTag("", "mac");
            serializer.text(mac);
            serializer.endTag("", "mac");
            serializer.startTag("", "deviceID");
            serializer.text(deviceId);
            serializer.endTag("", "deviceID");
            // With a null appData the content holds only the identity fields and no useResource
            // element.
            if(appData != null){
	            serializer.startTag("", "useResource");
	            serializer.startTag("", "type");
	            serializer.text(appData.getAppType());
	            serializer.endTag("", "type");
	            serializer.startTag("", "name");
	            serializer.text(appData.getAppName());
	            serializer.endTag("", "name");
	            serializer.startTag("", "serverName");
	            serializer.text(appData.getRemoteServerName());
	            serializer.endTag("", "serverName");
	            serializer.startTag("", "address");
	            serializer.text(appData.getRemoteServerIp());
	            serializer.endTag("", "address");
	            serializer.startTag("", "port");
	            // The port is written in decimal, e.g. 8080 becomes the text 8080.
	            serializer.text(String.valueOf(appData.getRemoteServerPort()));
	            serializer.endTag("", "port");
	            serializer.startTag("", "accessTime");
	            // accessTime is the moment this XML is built, as milliseconds since the epoch from
	            // System.currentTimeMillis, not a time taken from appData.
	            serializer.text(String.valueOf(System.currentTimeMillis()));
	            serializer.endTag("", "accessTime");
	            // useResource closes before content does, so it sits inside content alongside the
	            // identity fields.
	            serializer.endTag("", "useResource");
            }
            serializer.endTag("", "content");
            serializer.endTag("", "msg");
            serializer.endDocument();
        } catch (Exception e) {
            Logger.writeLog("error", 1, "Exception in EmoXmlMaker:" + e.getMessage());
            CommonUtils.saveExceptionToFile("error", e);
            return "";
        }
        return writer.toString();
    }
	
	/**
	 * Request body for a ticket tied to appId; unlike the other builders it has no mac element,
	 * and appId is the last field.
	 */
	public static String getLappTicketContent(User user, String appId, String deviceId, String clientIp) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "msg");
            serializer.startTag("", "ver");
            serializer.text("1.00");
            serializer.endTag("", "ver");
            serializer.startTag("", "content");
            serializer.startTag("", "emoUserId");
            serializer.text(String.valueOf(DBInodeParam.getEmoUserId()));
            serializer.endTag("", "emoUserId");
            serializer.startTag("", "emoUserName");
            serializer.text(user.getUserName());
            serializer.endTag("", "emoUserName");
            serializer.startTag("", "adDomain");
            String domain = user.getDomainDescription();
            if (domain == null) {
                domain = "";
            }
            serializer.text(domain);
            serializer.endTag("", "adDomain");
            serializer.startTag("", "ipAddress");
            serializer.text(clientIp);
            serializer.endTag("", "ipAddress");
            // random is written as an empty element with no text between its start and end tags,
            // placed between ipAddress and deviceID.
            serializer.startTag("", "random");
            serializer.endTag("", "random");
            serializer.startTag("", "deviceID");
            serializer.text(deviceId);
            serializer.endTag("", "deviceID");
            serializer.startTag("", "appId");
            serializer.text(appId);
            serializer.endTag("", "appId");
            serializer.endTag("", "content");
            serializer.endTag("", "msg");
            serializer.endDocument();
        } catch (Exception e) {
            Logger.writeLog("error", 1, "Exception in EmoXmlMaker:" + e.getMessage());
            CommonUtils.saveExceptionToFile("error", e);
            return "";
        }
        return writer.toString();
    }
}

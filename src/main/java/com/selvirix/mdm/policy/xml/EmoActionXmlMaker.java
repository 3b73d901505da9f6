/*
 * Builds a UTF-8 XML request string with a msg root. The root holds a ver element fixed at 1.00
 * and a content element. Content carries the EMO user name, AD domain, local IP address, the MAC
 * looked up for that IP, the device ID and an image size flag. If serialization throws, the error
 * is logged and saved, and an empty string is returned instead of partial XML.
 */
package com.selvirix.mdm.policy.xml;

import android.util.Xml;

import com.selvirix.application.EmoSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class EmoActionXmlMaker {

	public EmoActionXmlMaker() {
		super();
	}

	public static String TerminalOperateXml() {
		String ret = "";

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
			serializer.startTag("", "emoUserName");
			serializer.text(String.valueOf(DBInodeParam.getEMOuserName()));
			serializer.endTag("", "emoUserName");
			
			serializer.startTag("", "adDomain");				
			serializer.text(EmoSetting.getAdDomain());				
			serializer.endTag("", "adDomain");
			
			// The IP is read once and reused, so the ipAddress and mac elements describe the same
			// address.
			String ip = WiFiUtils.getStringIp();
			serializer.startTag("", "ipAddress");				
			serializer.text(ip);				
			serializer.endTag("", "ipAddress");

			serializer.startTag("", "mac");
			serializer.text(WiFiUtils.getMacByIp(ip));
			serializer.endTag("", "mac");
			
			serializer.startTag("", "deviceID");
			serializer.text(FuncUtils.getDeviceId());
			serializer.endTag("", "deviceID");
			
			serializer.startTag("", "imageSize");
			// 2 is sent when CommonUtils reports a pad device, otherwise 1.
			serializer.text(CommonUtils.isDevicePad() ? "2":"1");
			serializer.endTag("", "imageSize");
			
			serializer.endTag("", "content");

			serializer.endTag("", "msg");
			serializer.endDocument();
		} catch (Exception e) {
			Logger.writeLog("mdm_pkg", 1, "Exception happened TerminalOperateXml.");			
			CommonUtils.saveExceptionToFile("mdm_pkg", e);
			return "";
		}	

		// Only reached when serialization finished, so the writer holds the complete document.
		ret = writer.toString();

		return ret;
	}
}

/*
 * Builds the XML body of the EMO policy request. A msg root holds ver 1.00 and a content element
 * with the user name, device ID, package name, a fixed osType of 2, the SDK version, IP, MAC,
 * vendor, model and Android release. The UDP and TCP connection handlers both put this string into
 * the packet they send.
 */
package com.dravaria.emo;

import android.os.Build;
import android.util.Xml;

import com.dravaria.IESSDK;
import com.dravaria.Logger;
import com.dravaria.common.IESUtils;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 *         Emo请求服务器端报文构造
 */
class PolicyXmlMaker {

	/**
	 * Emo 登录上传XML构造
	 * 
	 * @return xml信息
	 */
	public static String getPolicyReqContent() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// The declaration names UTF-8 and standalone. The text collects in the StringWriter
			// and is returned only after endDocument has closed the root.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "msg");

			serializer.startTag("", "ver");
			serializer.text("1.00");
			serializer.endTag("", "ver");

			serializer.startTag("", "content");
			serializer.startTag("", "emoUserName");
			serializer.text(PolicyConfig.getUsername());
			serializer.endTag("", "emoUserName");

			serializer.startTag("", "tagId");
			// getDeviceId can throw IESException. Like any failure here, it lands in the catch
			// below, and the whole request body becomes an empty string.
			serializer.text(getValue(PolicyOperate.getDeviceId()));
			serializer.endTag("", "tagId");

			serializer.startTag("", "appId");
			String pgName = IESSDK.getContext().getPackageName();
			serializer.text(getValue(pgName));
			serializer.endTag("", "appId");

			serializer.startTag("", "osType");
			serializer.text("2");
			serializer.endTag("", "osType");

			serializer.startTag("", "sdkVersion");
			serializer.text(IESSDK.getSDKVersion());
			serializer.endTag("", "sdkVersion");

			serializer.startTag("", "ipAddress");
			String ipAddress = IESUtils.getStringIp();
			serializer.text(getValue(ipAddress));
			serializer.endTag("", "ipAddress");

			serializer.startTag("", "mac");
			serializer.text(getValue(IESUtils.getMac(IESUtils.getStringIp())));
			serializer.endTag("", "mac");

			serializer.startTag("", "vendor");
			serializer.text(getValue(Build.MANUFACTURER));
			serializer.endTag("", "vendor");

			serializer.startTag("", "model");
			serializer.text(getValue(Build.MODEL));
			serializer.endTag("", "model");

			serializer.startTag("", "osVersion");
			serializer.text(getValue(Build.VERSION.RELEASE));
			serializer.endTag("", "osVersion");

			serializer.endTag("", "content");
			serializer.endTag("", "msg");
			serializer.endDocument();

		} catch (Exception e) {
			Logger.saveDetailInfo("Exception happened PolicyXmlMaker.");
			Logger.saveExceptionToFile(e);
			return "";
		}

		return writer.toString();
	}

	/**
	 * Maps null to an empty string, so a missing system value is written as an empty element.
	 */
	private static String getValue(String input) {
		if (input == null) {
			return "";
		}
		return input;
	}
}

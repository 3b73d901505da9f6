/*
 * Builds the two XML bodies used in the verification-code exchange: one that asks the server to
 * issue a code of a given type, and one that submits the code together with the user's password.
 * Both write a msg root with ver 1.00 and a content element of user, domain, network and device
 * fields. They return an empty string if serialization throws.
 */
package com.selvirix.mam.validate;

import android.text.TextUtils;
import android.util.Xml;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.User;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class ValidateXmlMaker
{

	/**
	 * 构建申请EMO服务端验证码请求xml文本
	 */
	public static String getVldRequestContent(User user, String validType, String deviceId,
			String clientIp, String mac)
	{

		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter xmlTxtWriter = new StringWriter();

		try
		{
			xmlSerializer.setOutput(xmlTxtWriter);
			// The UTF-8 declaration is written with standalone="yes".
			xmlSerializer.startDocument("UTF-8", true);

			// msg 代表xml的根节点
			xmlSerializer.startTag("", "msg");
			// 获取emo 协议版本号
			xmlSerializer.startTag("", "ver");
			xmlSerializer.text("1.00");
			xmlSerializer.endTag("", "ver");

			// 代表的是传送的内容
			xmlSerializer.startTag("", "content");

			xmlSerializer.startTag("", "userName");
			// User name, IP, MAC and device ID are written exactly as the caller passed them.
			xmlSerializer.text(user.getUserName());
			xmlSerializer.endTag("", "userName");

			xmlSerializer.startTag("", "domain");
			String domainName = user.getDomainDescription();
			// A null or empty domain both become an empty domain element.
			xmlSerializer.text(TextUtils.isEmpty(domainName) ? "" : domainName);
			xmlSerializer.endTag("", "domain");

			xmlSerializer.startTag("", "ipAddress");
			xmlSerializer.text(clientIp);
			xmlSerializer.endTag("", "ipAddress");

			xmlSerializer.startTag("", "mac");
			xmlSerializer.text(mac);
			xmlSerializer.endTag("", "mac");

			xmlSerializer.startTag("", "deviceID");
			xmlSerializer.text(deviceId);
			xmlSerializer.endTag("", "deviceID");

			xmlSerializer.startTag("", "dkeyType");
			// The requested code type goes into dkeyType; it is the only field that sets this
			// request apart from the submit request.
			xmlSerializer.text(validType);
			xmlSerializer.endTag("", "dkeyType");

			xmlSerializer.endTag("", "content");
			xmlSerializer.endTag("", "msg");
			xmlSerializer.endDocument();

		}
		catch (Exception e)
		{
			// Errors are logged under the "error" tag with the exception message and saved to
			// file, and the caller receives "".
			Logger.writeLog("error", 1, "Exception in EmoXmlMaker:" + e.getMessage());
			CommonUtils.saveExceptionToFile("error", e);
			return "";
		}
		return xmlTxtWriter.toString();
	}

	/**
	 * 构建提交验证码请求xml文本
	 */
	public static String getVldResultContent(User user, String vldcode, String deviceId,
			String clientIp, String mac)
	{

		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter xmlTxtWriter = new StringWriter();

		try
		{
			xmlSerializer.setOutput(xmlTxtWriter);
			xmlSerializer.startDocument("UTF-8", true);

			// msg 代表xml的根节点
			xmlSerializer.startTag("", "msg");
			// 获取emo 协议版本号
			xmlSerializer.startTag("", "ver");
			xmlSerializer.text("1.00");
			xmlSerializer.endTag("", "ver");

			// 代表的是传送的内容
			xmlSerializer.startTag("", "content");

			xmlSerializer.startTag("", "userName");
			xmlSerializer.text(user.getUserName());
			xmlSerializer.endTag("", "userName");

			xmlSerializer.startTag("", "domain");
			String domainName = user.getDomainDescription();
			// Only null is replaced here. An empty domain is written as-is, which produces the
			// same empty element.
			xmlSerializer.text(domainName == null ? "" : domainName);
			xmlSerializer.endTag("", "domain");

			xmlSerializer.startTag("", "password");
			// The password is put through EncryptUtils.encryptDataWithOld, so the value written in
			// the XML is that function's output, not the raw password.
			xmlSerializer.text(EncryptUtils.encryptDataWithOld(user.getPassword()));
			xmlSerializer.endTag("", "password");

			xmlSerializer.startTag("", "ipAddress");
			xmlSerializer.text(clientIp);
			xmlSerializer.endTag("", "ipAddress");

			xmlSerializer.startTag("", "mac");
			xmlSerializer.text(mac);
			xmlSerializer.endTag("", "mac");

			xmlSerializer.startTag("", "deviceID");
			xmlSerializer.text(deviceId);
			xmlSerializer.endTag("", "deviceID");

			xmlSerializer.startTag("", "dkey");
			// A null code is sent as an empty dkey element instead of failing.
			xmlSerializer.text(vldcode == null ? "" : vldcode);
			xmlSerializer.endTag("", "dkey");

			xmlSerializer.endTag("", "content");
			xmlSerializer.endTag("", "msg");
			xmlSerializer.endDocument();

		}
		catch (Exception e)
		{
			Logger.writeLog("error", 1, "Exception in EmoXmlMaker:" + e.getMessage());
			CommonUtils.saveExceptionToFile("error", e);
			return "";
		}
		return xmlTxtWriter.toString();
	}
}

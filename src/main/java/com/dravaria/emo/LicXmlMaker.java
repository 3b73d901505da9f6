/*
 * Builds the body of the license request as an XML string: a msg root holding ver and content.
 * content carries the package name as appID, the current license from GlobalConfig, the SDK
 * version and the fixed os value "Android". If serialization throws, it returns "", and callers
 * then send a request with an empty body.
 */
package com.dravaria.emo;

import android.util.Xml;

import com.dravaria.GlobalConfig;
import com.dravaria.IESSDK;
import com.dravaria.Logger;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

class LicXmlMaker {
	public static String getLicContent(){
		//Xml文件的内容
		//用于将对象文件转换为xml文件的类
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
        String resultEnStr = "";
		try {
		    serializer.setOutput(stringWriter);
			// Writes an XML declaration with UTF-8 encoding and standalone="yes".
			serializer.startDocument("UTF-8", true);
			//<msg></msg>
			serializer.startTag("", "msg");
            //<ver>
            serializer.startTag("", "ver");
            serializer.text("1.00");
            serializer.endTag("", "ver");
            //<content>
			serializer.startTag("", "content");
			//<appID>
			serializer.startTag("", "appID");
			// getValue turns a null package name or license into an empty element instead of
			// passing null to the serializer.
			serializer.text(getValue(IESSDK.getContext().getPackageName()));
			serializer.endTag("", "appID");
            //<curLicense>
            serializer.startTag("", "curLicense");
            serializer.text(getValue(GlobalConfig.getLicenseInfo()));
            serializer.endTag("", "curLicense");
			//<iesVersion>
			serializer.startTag("", "iesVersion");
			serializer.text(IESSDK.getSDKVersion());
			serializer.endTag("", "iesVersion");
            //<os>
            serializer.startTag("", "os");
            serializer.text("Android");
            serializer.endTag("", "os");
			//</content>
			serializer.endTag("", "content");
			//</msg>
			serializer.endTag("", "msg");
			serializer.endDocument();
		} catch (Exception e) {
			Logger.saveDetailInfo("Exception happened LicXmlMaker.");
			Logger.saveExceptionToFile(e);
			return "";
		}
		// Read only after endDocument, which closes any open tags and flushes the serializer into
		// the writer.
		resultEnStr = stringWriter.toString();
		return resultEnStr;
	}

	/**
	 * license 中某项数据为空时，用空字符串填充
	 */
	private static String getValue(String value) {
		return value == null ? "" : value;
	}
}

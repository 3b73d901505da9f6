/*
 * Serializes the current PolicyConfig values into an XML string under a content root, one child
 * per setting plus a fixed type of 0. Any serializer exception is printed and logged, and the
 * method then returns an empty string. PolicyXmlHandlerForQuery recognises most of these tags, so
 * such a string can be parsed back into PolicyConfig, apart from emoIp, port, type and username.
 */
package com.dravaria.emo;

import android.util.Xml;

import com.dravaria.Logger;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

class PolicyXmlMakerForSave {

	/**
	 * 保存XML构造
	 * 
	 * @return xml
	 */
	public static String getPolicyContent() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter sw = new StringWriter();
		try {
			// 构造节点
			serializer.setOutput(sw);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "content");

			serializer.startTag("", "BoxKeyChain");
			serializer.text(PolicyConfig.getBoxKeyChain());
			serializer.endTag("", "BoxKeyChain");

			serializer.startTag("", "certKey");
			serializer.text(PolicyConfig.getCertKey());
			serializer.endTag("", "certKey");

			serializer.startTag("", "checkAppProof");
			// Integer flags are written as decimal text with String.valueOf, the form the query
			// handler reads back with Integer.parseInt.
			serializer.text(String.valueOf(PolicyConfig.getProofCheck()));
			serializer.endTag("", "checkAppProof");

			serializer.startTag("", "CurrentIndex");
			serializer.text(PolicyConfig.getCurrentIndex());
			serializer.endTag("", "CurrentIndex");

			serializer.startTag("", "emoIp");
			serializer.text(PolicyConfig.getEmoIp());
			serializer.endTag("", "emoIp");

			serializer.startTag("", "isUseRootConf");
			serializer.text(String.valueOf(PolicyConfig.getRootCheck()));
			serializer.endTag("", "isUseRootConf");

			serializer.startTag("", "OUName");
			serializer.text(PolicyConfig.getoUName());
			serializer.endTag("", "OUName");

			serializer.startTag("", "port");
			serializer.text(String.valueOf(PolicyConfig.getUdpPort()));
			serializer.endTag("", "port");

			serializer.startTag("", "screenShot");
			serializer.text(String.valueOf(PolicyConfig.getScreenShot()));
			serializer.endTag("", "screenShot");

			serializer.startTag("", "textCopy");
			serializer.text(String.valueOf(PolicyConfig.getContentCopy()));
			serializer.endTag("", "textCopy");

			serializer.startTag("", "type");
			// type is always written as 0; no PolicyConfig value feeds it.
			serializer.text(String.valueOf(0));
			serializer.endTag("", "type");

			serializer.startTag("", "username");
			serializer.text(PolicyConfig.getUsername());
			serializer.endTag("", "username");

			serializer.startTag("", "assembleEmo");
			serializer.text(String.valueOf(PolicyConfig.getAssembleEmo()));
			serializer.endTag("", "assembleEmo");

			serializer.endTag("", "content");
			serializer.endDocument();
		} catch (Exception e) {
			System.out.println("构造出异常" + e.getMessage());
			Logger.saveDetailInfo("Exception happened PolicyXmlMakerForSave.");
			Logger.saveExceptionToFile(e);
			return "";
		}
		// Read only after endDocument, which closes open tags and flushes the serializer into sw.
		return sw.toString();

	}

}

package com.selvirix.maintain.xml;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.provider.SslvpnProviderUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 多单点票据延期(0x702B)应答的解析类：sdkTokenExtend保存到在线用户表，
 * 与登录应答EmoLoginXmlHandler的保存方式相同。
 */
public class SdkTokenExtendXmlHandler extends MTBaseXmlHandler {

	private String sdkTokenExtend;
	private StringBuilder builder;

	public String getSdkTokenExtend() {
		return sdkTokenExtend;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		builder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if ("sdkTokenExtend".equalsIgnoreCase(localName)) {
			sdkTokenExtend = builder.toString().trim();
			SslvpnProviderUtils.saveLoginExtend(MainApplicationLogic.getApplicationInstance(), sdkTokenExtend);
		}
	}
}

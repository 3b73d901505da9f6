package com.selvirix.maintain.xml;

import com.selvirix.entity.SdkPolicy;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 客户端策略获取(0x6003)应答的解析类：screenShot、textCopy为0表示允许，其他值表示禁止，
 * 与SDK的PolicyConfig取值相同。
 */
public class SdkPolicyXmlHandler extends MTBaseXmlHandler {

	private SdkPolicy sdkPolicy;
	private StringBuilder builder;

	public SdkPolicy getSdkPolicy() {
		return sdkPolicy;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
		sdkPolicy = new SdkPolicy();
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
		String value = builder.toString().trim();
		if ("screenShot".equalsIgnoreCase(localName)) {
			sdkPolicy.setForbidScreenShot(!"0".equals(value));
		} else if ("textCopy".equalsIgnoreCase(localName)) {
			sdkPolicy.setForbidTextCopy(!"0".equals(value));
		}
	}
}

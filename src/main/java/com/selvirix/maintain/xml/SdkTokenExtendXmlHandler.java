package com.selvirix.maintain.xml;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.provider.SslvpnProviderUtils;

import org.xml.sax.SAXException;

/**
 * 多单点票据延期(0x702B)应答的解析类：sdkTokenExtend保存到在线用户表，
 * 与登录应答EmoLoginXmlHandler的保存方式相同。
 */
public class SdkTokenExtendXmlHandler extends MTBaseXmlHandler {

	private String sdkTokenExtend;

	public String getSdkTokenExtend() {
		return sdkTokenExtend;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Saved as soon as the element ends, so the value stays stored even if an exception
		// element follows later in the reply.
		if ("sdkTokenExtend".equalsIgnoreCase(localName)) {
			sdkTokenExtend = elementText();
			SslvpnProviderUtils.saveLoginExtend(MainApplicationLogic.getApplicationInstance(), sdkTokenExtend);
		}
	}
}

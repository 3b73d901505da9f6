package com.selvirix.maintain.xml;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.provider.SslvpnProviderUtils;

import org.xml.sax.SAXException;

/**
 * 单点登录票据刷新(0x7025)应答的解析类：sdkLoginToken与sdkLoginContent保存到在线用户表，
 * 与登录应答EmoLoginXmlHandler的保存方式相同。
 */
public class SdkLoginTokenXmlHandler extends MTBaseXmlHandler {

	private String sdkLoginToken;

	public String getSdkLoginToken() {
		return sdkLoginToken;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The token is saved as soon as its element ends, before the rest of the reply is parsed,
		// so a later exception element does not undo the save.
		super.endElement(uri, localName, qName);
		String value = elementText();
		if ("sdkLoginToken".equalsIgnoreCase(localName)) {
			sdkLoginToken = value;
			SslvpnProviderUtils.saveLoginToken(MainApplicationLogic.getApplicationInstance(), value);
		} else if ("sdkLoginContent".equalsIgnoreCase(localName)) {
			SslvpnProviderUtils.saveLoginContent(MainApplicationLogic.getApplicationInstance(), value);
		}
	}
}

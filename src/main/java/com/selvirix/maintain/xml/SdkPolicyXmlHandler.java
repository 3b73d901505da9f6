package com.selvirix.maintain.xml;

import com.selvirix.entity.SdkPolicy;

import org.xml.sax.SAXException;

/**
 * 客户端策略获取(0x6003)应答的解析类：screenShot、textCopy为0表示允许，其他值表示禁止，
 * 与SDK的PolicyConfig取值相同。
 */
public class SdkPolicyXmlHandler extends MTBaseXmlHandler {

	private SdkPolicy sdkPolicy;

	public SdkPolicy getSdkPolicy() {
		return sdkPolicy;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		sdkPolicy = new SdkPolicy();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = elementText();
		if ("screenShot".equalsIgnoreCase(localName)) {
			// Anything other than exactly "0", including empty text, forbids. When the element is
			// absent, the SdkPolicy default is kept.
			sdkPolicy.setForbidScreenShot(!"0".equals(value));
		} else if ("textCopy".equalsIgnoreCase(localName)) {
			sdkPolicy.setForbidTextCopy(!"0".equals(value));
		}
	}
}

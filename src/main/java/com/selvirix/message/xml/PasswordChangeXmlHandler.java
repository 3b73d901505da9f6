package com.selvirix.message.xml;

import com.selvirix.common.CommonUtils;
import com.selvirix.message.MsgException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 修改密码(0x1007)应答的解析类：result为1表示修改成功；
 * 与MsgReceiveXmlHandler相同，exception在文档结束时作为MsgException抛出。
 */
public class PasswordChangeXmlHandler extends DefaultHandler {

	private StringBuilder builder;
	private int changeResult = 0;
	private MsgException msgException;

	public int getChangeResult() {
		return changeResult;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
		changeResult = 0;
		msgException = null;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		if (msgException != null) {
			throw msgException;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("exception".equalsIgnoreCase(localName)) {
			msgException = new MsgException();
		}
		builder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		builder.append(ch, start, length);
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String value = builder.toString().trim();
		try {
			if ("result".equalsIgnoreCase(localName)) {
				changeResult = Integer.valueOf(value);
			} else if ("errorCode".equalsIgnoreCase(localName)) {
				msgException.setErrorCode(Integer.valueOf(value));
			} else if ("errorMsgEn".equalsIgnoreCase(localName)) {
				msgException.setErrorMsgEn(builder.toString());
			} else if ("errorMsgZh".equalsIgnoreCase(localName)) {
				msgException.setErrorMsgZh(builder.toString());
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("inode", e);
		}
	}
}

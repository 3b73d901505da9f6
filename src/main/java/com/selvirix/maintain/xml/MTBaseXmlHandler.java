package com.selvirix.maintain.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 维护类应答xml解析的基类：收集exception元素中的errorCode、errorMsgZh、errorMsgEn，
 * 在exception结束时抛出XmlRspException，由发送请求的一方处理。
 * Subclasses call the super callbacks first; elementText() gives them the text of the element
 * that is ending.
 */
public class MTBaseXmlHandler extends DefaultHandler {

	private final StringBuilder text = new StringBuilder();

	/**
	 * Non-null only between the start and the end of an exception element.
	 */
	private XmlRspException rspException;

	/**
	 * The trimmed text of the current element, for a subclass's endElement.
	 */
	protected String elementText() {
		return text.toString().trim();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("exception".equalsIgnoreCase(localName)) {
			// Created with code 0, so a missing or non-numeric errorCode leaves the code at 0.
			rspException = new XmlRspException(0);
		}
		// Reset at every start tag, so elementText() holds only the text that follows the most
		// recent start tag.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Outside an exception element, errorCode and the message names are not treated as error
		// fields.
		if (rspException == null) {
			return;
		}
		String value = text.toString().trim();
		if ("errorCode".equalsIgnoreCase(localName)) {
			try {
				rspException.setErrorCode(Integer.parseInt(value));
			} catch (NumberFormatException e) {
				rspException.setErrorCode(0);
			}
		} else if ("errorMsgZh".equalsIgnoreCase(localName)) {
			rspException.setErrorMsgZh(value);
		} else if ("errorMsgEn".equalsIgnoreCase(localName)) {
			rspException.setErrorMsgEn(value);
		} else if ("exception".equalsIgnoreCase(localName)) {
			// Cleared before the throw, so a handler reused for another document has no pending
			// exception. The throw ends parsing, so subclasses see no elements after the
			// exception.
			XmlRspException e = rspException;
			rspException = null;
			throw e;
		}
	}
}

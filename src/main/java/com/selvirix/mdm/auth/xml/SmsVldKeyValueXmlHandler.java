package com.selvirix.mdm.auth.xml;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 短信验证结果中键值串的解析类：每个key元素后跟一个value元素，组成一项；
 * AuthActivity把每项加密后保存。
 */
public class SmsVldKeyValueXmlHandler extends DefaultHandler {

	/**
	 * LinkedHashMap keeps the pairs in document order; a repeated key replaces its value but keeps
	 * its first position.
	 */
	private Map<String, String> map;
	private String key;
	private StringBuilder builder;

	public Map<String, String> getMap() {
		return map;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		map = new LinkedHashMap<String, String>();
		builder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Cleared at every start tag, so each leaf element yields only its own text.
		builder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		builder.append(ch, start, length);
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = builder.toString().trim();
		// A value with no key before it is dropped; two keys in a row keep only the later one.
		if ("key".equalsIgnoreCase(localName)) {
			key = value;
		} else if ("value".equalsIgnoreCase(localName) && key != null) {
			map.put(key, value);
			key = null;
		}
	}
}

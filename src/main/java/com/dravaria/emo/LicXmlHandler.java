package com.dravaria.emo;

import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Licence server answer: a &lt;license&gt; is registered through IESSDK.registLicense, which
 * keeps it only when it decrypts and its dates parse; error texts are logged.
 */
class LicXmlHandler extends DefaultHandler {

	private StringBuilder sb = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Cleared at each start tag and again at each end tag, so a value holds only the text
		// since the last tag.
		sb.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString().trim();
		if ("license".equalsIgnoreCase(qName)) {
			try {
				// A refused licence is logged with its code and parsing goes on.
				IESSDK.registLicense(IESSDK.getContext(), value);
			} catch (IESException e) {
				Logger.writeLog("[LIC] license refused, code " + e.getErrorCode());
			}
		} else if ("errorMsgZh".equalsIgnoreCase(qName) || "errorMsgEn".equalsIgnoreCase(qName)) {
			Logger.saveDetailInfo(value);
		}
		sb.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}
}

package com.selvirix.common;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns a server document into a message of type T. Subclasses call the super
 * methods for each event, and this base rebuilds the parsed document text so XmlUtil can log it
 * through getXml.
 */
public abstract class MessageHandler<T> extends DefaultHandler {

	private StringBuilder xml = new StringBuilder();

	/**
	 * The message built from the parsed document; an InodeException tells that the server
	 * answered with an error or the document lacks what the message needs.
	 */
	public abstract T getMessage() throws InodeException;

	/**
	 * The document as parsed so far, rebuilt from the SAX events.
	 */
	public String getXml() {
		return xml.toString();
	}

	@Override
	public void startDocument() throws SAXException {
		// A fresh buffer means a handler reused for another document logs only that document.
		xml = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// qName is the name as written in the document, while localName may be empty when the
		// parser is not namespace-aware.
		xml.append('<').append(qName);
		if (attributes != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				xml.append(' ').append(attributes.getQName(i)).append("=\"")
						.append(escape(attributes.getValue(i))).append('"');
			}
		}
		xml.append('>');
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text may arrive in several pieces, and each piece is appended as it comes.
		xml.append(escape(new String(ch, start, length)));
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		xml.append("</").append(qName).append('>');
	}

	private static String escape(String s) {
		// "&" is replaced first; replacing it later would turn the "&lt;" just written into
		// "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

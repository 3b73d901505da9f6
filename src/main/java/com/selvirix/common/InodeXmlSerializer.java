/*
 * Wraps an XmlPull XmlSerializer and passes each call straight to it. The only change in behaviour
 * is in text(String), where null becomes an empty string before writing. Callers must keep the
 * serializer's own order: setOutput first, then startDocument, then startTag with any attribute
 * calls before that element's content, matching endTag calls, endDocument, and flush. Features and
 * properties are read and written directly on the wrapped instance.
 */
package com.selvirix.common;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.xmlpull.v1.XmlSerializer;

public class InodeXmlSerializer {

	/**
	 * Every method delegates to this instance, so all output state and depth live here, not in the
	 * wrapper.
	 */
	private XmlSerializer xmlSerializer;

	/**
	 * No null check is made; a null argument fails on the first forwarded call.
	 */
	public InodeXmlSerializer(XmlSerializer xmlSeri) {
		xmlSerializer = xmlSeri;
	}

	public void setFeature(String name, boolean state)
			throws IllegalArgumentException, IllegalStateException {
		xmlSerializer.setFeature(name, state);
	}

	public boolean getFeature(String name) {
		return xmlSerializer.getFeature(name);
	}

	public void setProperty(String name, Object value)
			throws IllegalArgumentException, IllegalStateException {
		xmlSerializer.setProperty(name, value);
	}

	public Object getProperty(String name) {
		return xmlSerializer.getProperty(name);
	}

	/**
	 * Must be called before startDocument; the encoding given here is separate from the one
	 * startDocument declares.
	 */
	public void setOutput(OutputStream os, String encoding) throws IOException,
			IllegalArgumentException, IllegalStateException {
		xmlSerializer.setOutput(os, encoding);
	}

	public void setOutput(Writer writer) throws IOException,
			IllegalArgumentException, IllegalStateException {
		xmlSerializer.setOutput(writer);
	}
	
	public void startDocument(String encoding, Boolean standalone)
			throws IOException, IllegalArgumentException, IllegalStateException {
		xmlSerializer.startDocument(encoding, standalone);
	}

	public void endDocument() throws IOException, IllegalArgumentException,
			IllegalStateException {
		xmlSerializer.endDocument();
	}

	public void setPrefix(String prefix, String namespace) throws IOException,
			IllegalArgumentException, IllegalStateException {
		xmlSerializer.setPrefix(prefix, namespace);
	}

	public String getPrefix(String namespace, boolean generatePrefix)
			throws IllegalArgumentException {
		return xmlSerializer.getPrefix(namespace, generatePrefix);
	}

	public int getDepth() {
		return xmlSerializer.getDepth();
	}

	public String getNamespace() {
		return xmlSerializer.getNamespace();
	}

	public String getName() {
		return xmlSerializer.getName();
	}
	
	/**
	 * Returns the wrapped serializer, not this wrapper, so calls chained on the result skip the
	 * null handling in text(String).
	 */
	public XmlSerializer startTag(String namespace, String name)
			throws IOException, IllegalArgumentException, IllegalStateException {
		return xmlSerializer.startTag(namespace, name);
	}

	/**
	 * Valid only right after startTag and before any content of that element.
	 */
	public XmlSerializer attribute(String namespace, String name, String value)
			throws IOException, IllegalArgumentException, IllegalStateException {
		return xmlSerializer.attribute(namespace, name, value);
	}

	public XmlSerializer endTag(String namespace, String name)
			throws IOException, IllegalArgumentException, IllegalStateException {
		return xmlSerializer.endTag(namespace, name);
	}

	public XmlSerializer text(String text) throws IOException,
			IllegalArgumentException, IllegalStateException {
		// A null text writes an empty text node instead of reaching the wrapped serializer as
		// null.
		if( text == null){
			text = "";
		}
		return xmlSerializer.text(text);
	}

	/**
	 * The char array form gets no null handling and is forwarded as given.
	 */
	public XmlSerializer text(char[] buf, int start, int len) throws IOException,
			IllegalArgumentException, IllegalStateException {
		return xmlSerializer.text(buf, start, len);
	}
	
	/**
	 * These raw-output methods pass their argument unchanged, with no null conversion.
	 */
	public void cdsect(String text) throws IOException,
			IllegalArgumentException, IllegalStateException {
		xmlSerializer.cdsect(text);
	}

	public void entityRef(String text) throws IOException,
			IllegalArgumentException, IllegalStateException {
		xmlSerializer.entityRef(text);
	}

	public void processingInstruction(String text) throws IOException,
			IllegalArgumentException, IllegalStateException {
		xmlSerializer.processingInstruction(text);
	}

	public void comment(String text) throws IOException,
			IllegalArgumentException, IllegalStateException {
		xmlSerializer.comment(text);
	}

	public void docdecl(String text) throws IOException,
			IllegalArgumentException, IllegalStateException {
		xmlSerializer.docdecl(text);
	}

	public void ignorableWhitespace(String text) throws IOException,
			IllegalArgumentException, IllegalStateException {
		xmlSerializer.ignorableWhitespace(text);
	}

	/**
	 * Writes any buffered output to the target set by setOutput.
	 */
	public void flush() throws IOException {
		xmlSerializer.flush();
	}
}

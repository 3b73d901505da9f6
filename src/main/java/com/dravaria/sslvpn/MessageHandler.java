package com.dravaria.sslvpn;

import com.dravaria.IESException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of one gateway response; after parsing, getResult gives what the response said or
 * throws the gateway's error. It keeps the text of the element being read for text().
 */
abstract class MessageHandler<T> extends DefaultHandler
{
    private final StringBuilder text = new StringBuilder();

    /**
     * Called after parsing; throws the gateway's error instead of returning it.
     */
    abstract T getResult() throws IESException;

    /** The trimmed text of the element that has just ended. */
    String text()
    {
        return text.toString().trim();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        // Only start tags clear it, so at a parent's end text() also holds its last child's text
        // and any text after it.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        super.characters(ch, start, length);
        text.append(ch, start, length);
    }
}

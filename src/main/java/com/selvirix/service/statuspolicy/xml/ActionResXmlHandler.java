package com.selvirix.service.statuspolicy.xml;

import com.selvirix.common.InodeException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 动作执行结果上报(0x7005)应答的解析类：应答只带可能的exception，保存为InodeException由StatusPolicyParseReceive抛出。
 */
public class ActionResXmlHandler extends DefaultHandler {

    private StringBuilder builder;
    private InodeException exception = null;

    public InodeException getException() {
        return exception;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("exception".equalsIgnoreCase(localName)) {
            exception = new InodeException();
        }
        builder.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        this.builder.append(ch, start, length);
        super.characters(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        String value = builder.toString().trim();
        if (exception == null) {
            return;
        }
        if ("errorCode".equalsIgnoreCase(localName)) {
            try {
                exception.setErrorCode(Integer.valueOf(value));
            } catch (Exception e) {
                exception.setErrorCode(0);
            }
        } else if ("errorMsgEn".equalsIgnoreCase(localName)) {
            exception.setErrorMsgEn(value);
        } else if ("errorMsgZh".equalsIgnoreCase(localName)) {
            exception.setErrorMsgZh(value);
        }
    }
}

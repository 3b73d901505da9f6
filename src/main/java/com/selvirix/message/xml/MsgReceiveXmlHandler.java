/*
 * Turns a message response into a list of MessageEntity objects and an optional MsgException.
 * startElement opens a new entity on item, or a new exception on exception. characters gathers
 * text into one shared buffer, and endElement copies that text into whichever object is open,
 * matching names case-insensitively. After the parse, getMsgList holds the kept items, and
 * endDocument throws the exception if the response contained one.
 */
package com.selvirix.message.xml;

import com.selvirix.common.CommonUtils;
import com.selvirix.entity.MessageEntity;
import com.selvirix.message.MsgException;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MsgReceiveXmlHandler extends DefaultHandler {

	/**
	 * Returns the handler's live list. It is null until startDocument runs and is replaced on each
	 * parse.
	 */
	public List<MessageEntity> getMsgList() {
		return msgEntityList;
	}

	private StringBuilder builder;
	private MessageEntity msgEntity;
	private MsgException msgException;
	private List<MessageEntity> msgEntityList;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
		msgEntityList = new ArrayList<MessageEntity>();
		// Reset on each document, so a reused handler never rethrows an earlier parse's error.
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
		if ("item".equalsIgnoreCase(localName)) {
			msgEntity = new MessageEntity();
		} else if ("exception".equalsIgnoreCase(localName)) {
			msgException = new MsgException();
		}
		// Clearing on every start tag means that at a leaf's end tag the buffer holds exactly that
		// leaf's text, even when it arrives over several characters calls.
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
		try {
			if ("msgId".equalsIgnoreCase(localName)) {
				msgEntity.setMsgId(Long.valueOf(builder.toString()));
			} else if ("level".equalsIgnoreCase(localName)) {
				msgEntity.setLevel(Integer.valueOf(builder.toString()));
			} else if ("msgContent".equalsIgnoreCase(localName)) {
				msgEntity.setMsgContent(builder.toString());
			} else if ("item".equalsIgnoreCase(localName)) {
				// Items whose msgId reads as 0 are left out of the list.
				if(msgEntity.getMsgId() != 0){
					msgEntityList.add(msgEntity);
				}
			} else if ("errorCode".equalsIgnoreCase(localName)) {
				msgException.setErrorCode(Integer.valueOf(builder.toString()));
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

package com.selvirix.maintain.xml;

import com.selvirix.common.InodeException;
import com.selvirix.mam.store.InodeUpgradeReceiveEntity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 客户端升级(12331)应答的解析类：shortversion、upgradeType、downLoadUrl、installSize，
 * 服务器返回exception时保存为InodeException。
 */
public class InodeUpgradeXmlHandler extends DefaultHandler {

	/**
	 * Unlike MTBaseXmlHandler, this handler stores a server exception instead of throwing it.
	 * Parsing continues and the caller checks getInodeException.
	 */
	private InodeUpgradeReceiveEntity inodeUREntity;
	private InodeException inodeException = null;
	private StringBuilder builder;

	public InodeUpgradeReceiveEntity getInodeUREntity() {
		return inodeUREntity;
	}

	public InodeException getInodeException() {
		return inodeException;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
		inodeUREntity = new InodeUpgradeReceiveEntity();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("exception".equalsIgnoreCase(localName)) {
			inodeException = new InodeException();
		}
		// Reset at every start tag, so the text of one element does not run into the next.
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
		// Trimmed, so whitespace around a value is not saved.
		String value = builder.toString().trim();
		if ("shortversion".equalsIgnoreCase(localName)) {
			inodeUREntity.setShortVersion(value);
		} else if ("upgradeType".equalsIgnoreCase(localName)) {
			inodeUREntity.setUpgradeType(value);
		} else if ("downLoadUrl".equalsIgnoreCase(localName)) {
			inodeUREntity.setDownLoadUrl(value);
		} else if ("installSize".equalsIgnoreCase(localName)) {
			inodeUREntity.setInstallSize(value);
		} else if (inodeException != null) {
			if ("errorCode".equalsIgnoreCase(localName)) {
				try {
					inodeException.setErrorCode(Integer.valueOf(value));
				} catch (NumberFormatException e) {
					// A non-numeric errorCode becomes 0.
					inodeException.setErrorCode(0);
				}
			} else if ("errorMsgZh".equalsIgnoreCase(localName)) {
				inodeException.setErrorMsgZh(value);
			} else if ("errorMsgEn".equalsIgnoreCase(localName)) {
				inodeException.setErrorMsgEn(value);
			}
		}
	}
}

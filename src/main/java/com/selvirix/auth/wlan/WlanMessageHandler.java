/*
 * Parses a WLAN server XML reply through SAX callbacks into a WlanSuccessMessage or a
 * WlanFailMessage. characters() builds the message as soon as the msgType text is read.
 * endElement() then passes each leaf element's text to the message's setAttr, and endDocument()
 * attaches any certificates collected along the way. The callbacks share state: builder holds the
 * current element's text, tagName and startFlag mark the parser's position, and certTypeIsCa
 * decides which CertEntity the name, value and length elements fill. msgType must come before the
 * other fields, because those are routed to message; each callback catches its own exceptions and
 * writes them to a file instead of ending the parse.
 */
package com.selvirix.auth.wlan;

import android.util.Base64;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.MessageHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WlanMessageHandler extends MessageHandler<WlanServerMessage> {

	private WlanServerMessage message;

	private StringBuilder builder;

	private String tagName;

	private boolean startFlag;

	private CertEntity clientCert;

	private CertEntity caCert;

	private boolean certTypeIsCa = false;

	/**
	 * Null until a msgType element has been read.
	 */
	@Override
	public WlanServerMessage getMessage() throws InodeException {
		return message;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// The builder is created here, so the handler relies on startDocument running before any
		// element callback.
		this.builder = new StringBuilder();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		try {
			// Certificates are attached only to a success reply; the cast matches the
			// WlanSuccessMessage that characters() creates for type 2.
			if (message != null && (message.getMsgType() == 2)) {
				((WlanSuccessMessage) message).setClientCert(clientCert);
				((WlanSuccessMessage) message).setCaCert(caCert);
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("error", e);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
		super.startElement(uri, localName, qName, attr);
		try {
			this.startFlag = true;
			this.tagName = localName;
			if ("rootCertificate".equals(localName)) {
				Logger.writeLog("wlan", 5, "setAttr rootCertificate");
				// The flag stays set until the next certificate start tag, so every name, value
				// and length element after rootCertificate goes to caCert.
				this.certTypeIsCa = true;
			} else if ("clientCertificate".equals(localName)) {
				this.certTypeIsCa = false;
				Logger.writeLog("wlan", 5, "setAttr clientCertificate");
			}
			// Clearing here leaves only the text read since the latest start tag, which endElement
			// reads as that element's value.
			this.builder.setLength(0);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("error", e);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		try {
			// SAX may deliver one element's text across several calls, so the text is accumulated
			// and the check below parses the whole of it again each time.
			this.builder.append(ch, start, length);
			if (this.startFlag && "msgType".equals(this.tagName)) {
				// For the text "2" a new WlanSuccessMessage is created, and for "3" a
				// WlanFailMessage.
				if (Integer.parseInt(this.builder.toString()) == 2) {
					message = new WlanSuccessMessage();
					message.setMsgType(Integer.parseInt(this.builder.toString()));
					Logger.writeLog("wlan", 5, "setAttr msgType=" + this.builder.toString());
				} else if (Integer.parseInt(this.builder.toString()) == 3) {
					message = new WlanFailMessage();
					message.setMsgType(Integer.parseInt(this.builder.toString()));
					Logger.writeLog("wlan", 5, "setAttr msgType=" + this.builder.toString());
				} else {
					// Any other value keeps the current message object and only overwrites its
					// type.
					message.setMsgType(Integer.parseInt(this.builder.toString()));
					Logger.writeLog("wlan", 5, "unrecognized message type, msgType=" + this.builder.toString());
				}

			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("error", e);
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		try {
			// tagName still reads "msgType" after its end tag; clearing startFlag stops whitespace
			// between later elements from being parsed as a type again.
			this.startFlag = false;
			if (localName.equals("userName")) {
				message.setUserName(this.builder.toString());
				Logger.writeLog("wlan", 5, "setAttr userName=" + this.builder.toString());
			} else if (localName.equals("ssid")) {
				message.setAttr("ssid", this.builder.toString());
			} else if (localName.equals("acceptEapType")) {
				message.setAttr("acceptEapType", this.builder.toString());
			} else if (localName.equals("hiddenNetwork")) {
				message.setAttr("hiddenNetwork", this.builder.toString());
			} else if (localName.equals("encryptionType")) {
				message.setAttr("encryptionType", this.builder.toString());
			} else if (localName.equals("password")) {
				message.setAttr("password", this.builder.toString());
			} else if (localName.equals("acceptEapSubType")) {
				message.setAttr("acceptEapSubType", this.builder.toString());
			} else if (localName.equals("name")) {

				// The name element creates the entity if needed, while value and length below are
				// dropped if no name has created it yet.
				if (this.certTypeIsCa) {
					if (caCert == null) {
						caCert = new CertEntity();
					}
					caCert.setCertFileName(this.builder.toString());
				} else {
					if (clientCert == null) {
						clientCert = new CertEntity();
					}
					clientCert.setCertFileName(this.builder.toString());
				}
				Logger.writeLog("wlan", 5, "setAttr clientCertName=" + this.builder.toString());
			} else if (localName.equals("value")) {
				if (certTypeIsCa) {
					if (caCert != null) {
						// Flag 0 is Base64.DEFAULT, and the decoded bytes become the certificate
						// content.
						caCert.setContent(Base64.decode(this.builder.toString(), 0));
					}
				} else {
					if (clientCert != null) {
						clientCert.setContent(Base64.decode(this.builder.toString(), 0));
					}
				}
			} else if (localName.equals("length")) {
				if (certTypeIsCa) {
					if (caCert != null) {
						caCert.setCertLength(Long.parseLong(this.builder.toString()));
						Logger.writeLog("wlan", 5, "setAttr clientCertLength=" + this.builder.toString());
					}
				} else {
					if (clientCert != null) {
						clientCert.setCertLength(Long.parseLong(this.builder.toString()));
						Logger.writeLog("wlan", 5, "setAttr clientCertLength=" + this.builder.toString());
					}
				}
			} else if (localName.equals("errorCode")) {
				message.setAttr("errorCode", this.builder.toString());
			} else if (localName.equals("errorMsgZh")) {
				message.setAttr("errorMsgZh", this.builder.toString());
			} else if (localName.equals("errorMsgEn")) {
				message.setAttr("errorMsgEn", this.builder.toString());
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("error", e);
		}
	}
}

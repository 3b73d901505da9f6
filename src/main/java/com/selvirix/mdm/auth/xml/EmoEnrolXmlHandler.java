/*
 * Builds an enrol reply object from a SAX parse of the server's XML. startElement clears the text
 * buffer and creates the message, the password policy or the error holder when their elements
 * open. characters collects element text, and endElement trims it and routes it by element name
 * into the message, the policy, stored settings or the error. The content element has to open
 * before the elements that write into the message, and mdmPolicy before the policy fields.
 * getMessage is called after parsing: it either throws the server's error or returns the message
 * once its consistency checks pass.
 */
package com.selvirix.mdm.auth.xml;

import com.selvirix.application.EmoSetting;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.MessageHandler;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.PasswordPolicy;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EmoEnrolXmlHandler extends MessageHandler<EmoEnrolMsg> {
	/**
	 * Stays null until a content element opens, so every endElement branch that writes into it
	 * depends on that element coming first.
	 */
	private EmoEnrolMsg emoMessage;
	private StringBuilder sb;
	/**
	 * Set only when an exception element appears; getMessage throws it before running any of its
	 * own checks.
	 */
	private InodeException exception;  
	private PasswordPolicy pwdPolicy;
	@Override
	public EmoEnrolMsg getMessage() throws InodeException {
		if(exception != null){
			throw exception;
		}
		if(emoMessage.getVpnAliasAddresses().size() != emoMessage.getVpnIpAddresses().size()){
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR, "vpn alias number is " + emoMessage.getVpnAliasAddresses().size() + " but ip number is " + emoMessage.getVpnIpAddresses().size());
		}
		if((emoMessage.getClientModules().contains("all") || emoMessage.getClientModules().contains("vpn")) && emoMessage.getVpnAuthTypes().size() == 0){
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR, "VpnAuthTypes cannot be null.");
		}
		if(emoMessage.getClientModules().size() == 0){
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR, "support module is null.");
		}
		return emoMessage;
	}
	
	@Override
	public void startDocument() throws SAXException {
		sb = new StringBuilder();
		super.startDocument();
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)throws SAXException {
		// Resets the buffer at each opening tag so that a parent's indentation whitespace is not
		// read as part of the child's text.
		sb.setLength(0);
		if("content".equalsIgnoreCase(qName))
			emoMessage = new EmoEnrolMsg();
		else if("mdmPolicy".equalsIgnoreCase(localName)){
			pwdPolicy = new PasswordPolicy();
			emoMessage.setMdmPolicy(pwdPolicy);
		}else if("exception".equalsIgnoreCase(qName))
			exception = new InodeException();
		super.startElement(uri, localName, qName, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {
		// Text may arrive over several characters callbacks, so the whole buffer is read here and
		// trimmed of surrounding whitespace.
		String elementValue = sb.toString().trim();
		if("enrollState".equalsIgnoreCase(localName))
			EmoSetting.setDeviceEnrolState(elementValue);
		else if("module".equalsIgnoreCase(qName))
			emoMessage.addClientModule(elementValue);
		else if("authType".equalsIgnoreCase(qName))
			emoMessage.addVpnAuthType(elementValue);
		else if("showname".equalsIgnoreCase(qName))
			emoMessage.addVpnAliasAddresses(elementValue);
		else if("address".equalsIgnoreCase(qName))
			emoMessage.addVpnIpAddresses(elementValue);
		else if("emailAddress".equalsIgnoreCase(qName))
			emoMessage.setEmailAddress(elementValue);
		else if("forceClearDeviceScreenPassword".equalsIgnoreCase(qName)){
			// Kept on the policy and also persisted; only the value 1 counts as true.
			this.pwdPolicy.setForceClearPassword(getBoolean(elementValue));
			DBInodeParam.saveForceClearScreenPassword(this.getBoolean(elementValue));
		}else if("maxFailedPasswordsForWipe".equalsIgnoreCase(qName))
			pwdPolicy.setMaxFailedPasswordsForWipe(getInt(elementValue));
		else if("minPasswordLength".equalsIgnoreCase(qName))
			pwdPolicy.setMinPasswordLength(getInt(elementValue));
		else if("timeToLock".equalsIgnoreCase(qName))
			pwdPolicy.setTimeToLock(getInt(elementValue));
		else if("passwordQuality".equalsIgnoreCase(qName))
			pwdPolicy.setPasswordQuality(getInt(elementValue));
		else if("minPasswordLetter".equalsIgnoreCase(qName))
			pwdPolicy.setMinPasswordLetter(getInt(elementValue));
		else if("minPasswordLower".equalsIgnoreCase(qName))
			pwdPolicy.setMinPasswordLower(getInt(elementValue));
		else if("minPasswordUpper".equalsIgnoreCase(qName))
			pwdPolicy.setMinPasswordUpper(getInt(elementValue));
		else if("minPasswordSymbol".equalsIgnoreCase(qName))
			pwdPolicy.setMinPasswordNonLetter(getInt(elementValue));
		else if("minPasswordNumeric".equalsIgnoreCase(qName))
			pwdPolicy.setMinPasswordNumeric(getInt(elementValue));
		else if("minPasswordNonLetter".equalsIgnoreCase(qName))
			pwdPolicy.setMinPasswordSymbol(getInt(elementValue));
		else if("passwordExpirationTimeout".equalsIgnoreCase(qName))
			pwdPolicy.setPasswordExpirationTimeout(getInt(elementValue));
		else if("passwordHistoryLength".equalsIgnoreCase(qName))
			pwdPolicy.setPasswordHistoryLength(getInt(elementValue));
		else if("resetPassword".equalsIgnoreCase(qName) ||
				"wipeData".equalsIgnoreCase(qName) || 
				"lockNow".equalsIgnoreCase(qName)){
			// The action is keyed by the element name exactly as written in the document, so its
			// case is kept.
			emoMessage.addMdmAction(qName, elementValue);
		}else if("errorCode".equalsIgnoreCase(qName)){
			// A non-numeric error code becomes 0 instead of aborting the parse.
			try {
				exception.setErrorCode(Integer.valueOf(elementValue));
			}catch(Exception e){
				exception.setErrorCode(0);
			}
		}else if("errorMsgZh".equalsIgnoreCase(qName))
			exception.setErrorMsgZh(elementValue);
		else if("errorMsgEn".equalsIgnoreCase(qName))
			exception.setErrorMsgEn(elementValue);
		// Clearing after each close means a parent's closing tag sees only text written after its
		// last child.
		sb.setLength(0);
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		sb.append(ch, start, length);
		super.characters(ch, start, length);
	}
	
	/**
	 * Returns 0 for empty or non-numeric text, so "abc" and "" both become 0.
	 */
	private int getInt(String strValue){
		int i = 0;
		try{
			i = Integer.valueOf(strValue);
		}catch(NumberFormatException e){
		}
		return i;
	}
	
	/**
	 * Only an integer value of exactly 1 gives true; "2", "true" and "" all give false.
	 */
	private boolean getBoolean(String strValue){
		return this.getInt(strValue) == 1 ? true : false;
	}
}

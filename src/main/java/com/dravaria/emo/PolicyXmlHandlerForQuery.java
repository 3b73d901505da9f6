/*
 * SAX handler that gathers each element's text and, when the element ends, stores recognised
 * values in PolicyConfig. Tag names match without regard to case, and unknown tags are ignored.
 * Its tags match those PolicyXmlMakerForSave writes, except emoIp, port, type and username, which
 * it does not store.
 */
package com.dravaria.emo;

import com.dravaria.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class PolicyXmlHandlerForQuery extends DefaultHandler {

	private StringBuilder sb;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		sb = new StringBuilder();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// do nothing
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// The buffer is cleared when an element starts, not when it ends, so a parent's value is
		// the text that followed its last child's start. For example, <a><b>x</b></a> gives a the
		// trimmed value "x".
		sb.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString().trim();
		// A non-numeric flag makes Integer.parseInt throw. The catch logs it, that setting stays
		// unchanged, and parsing continues with the next element.
		try {
			if ("errorMsgZh".equalsIgnoreCase(qName)) {
				// 设置错误提示信息（中文）

				Logger.saveDetailInfo(value);
			} else if ("errorMsgEn".equalsIgnoreCase(qName)) {
				//   设置错误提示信息（英文）

				Logger.saveDetailInfo(value);
			} else if ("certKey".equalsIgnoreCase(qName)) {
				//   设置证书信息

				PolicyConfig.setCertKey(value);
			} else if ("checkAppProof".equalsIgnoreCase(qName)) {
				//   设置证书检测标记

				PolicyConfig.setProofCheck(Integer.parseInt(value));
			} else if ("assembleEmo".equalsIgnoreCase(qName)) {
				//   设置是否需要组EMO标记信息

				PolicyConfig.setAssembleEmo(Integer.parseInt(value));
			} else if ("isUseRootConf".equalsIgnoreCase(qName)) {
				// 设置是否检测root信息

				PolicyConfig.setRootCheck(Integer.parseInt(value));
			} else if ("screenShot".equalsIgnoreCase(qName)) {
				//   设置截屏标记

				PolicyConfig.setScreenShot(Integer.parseInt(value));
			} else if ("textCopy".equalsIgnoreCase(qName)) {
				//   设置复制文本的标记

				PolicyConfig.setContentCopy(Integer.parseInt(value));
			} else if ("BoxKeyChain".equalsIgnoreCase(qName)) {
				//   设置BoxKey链

				PolicyConfig.setBoxKeyChain(value);
			} else if ("CurrentIndex".equalsIgnoreCase(qName)) {
				//	保存当前BoxKey的序号

				PolicyConfig.setCurrentIndex(value);
			} else if ("OUName".equalsIgnoreCase(qName)) {
				//	保存OUName

				PolicyConfig.setoUName(value);
			} else if ("content".equalsIgnoreCase(qName)) {
				// do nothing
			}
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}

}

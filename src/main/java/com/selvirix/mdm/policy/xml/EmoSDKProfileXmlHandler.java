/*
 * SAX handler that turns an SDK profile response into an EmoSdkMsg holding the hash, sign and file
 * key strings and a map of app IDs to SDKProfile objects. Text is buffered in sb, which
 * startElement clears, and endElement reads it trimmed. Child values such as appId, sourceUrl and
 * dstUrl wait in fields until their enclosing urlMap, urlMapList or sdkAppConnect element closes.
 * When a content element closes with OU name, key chain and index all set, the key chain is
 * encrypted and stored through SslvpnProviderUtils. An exception element builds an InodeException,
 * which getMessage throws instead of returning the message.
 */
package com.selvirix.mdm.policy.xml;

import android.text.TextUtils;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.MessageHandler;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.SDKProfile;
import com.selvirix.provider.SslvpnProviderUtils;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 获取sdkprofile xml文件的处理类
 * 
 * 
 */
public class EmoSDKProfileXmlHandler extends
		MessageHandler<EmoSDKProfileXmlHandler.EmoSdkMsg> {
	/**
	 * Collects the sdkAppConnect profiles keyed by appId, so a later entry with the same appId
	 * replaces an earlier one. This same map object is handed to the message when
	 * sdkAppConnectList closes.
	 */
	private Map<String, SDKProfile> appProfileMap = new HashMap<String, SDKProfile>();
	private EmoSdkMsg emoMessage;
	private StringBuilder sb;
	private InodeException exception;
	
	/**
	 * Profile filled between a profile start tag and the sdkAppConnect end tag, then set to null
	 * once it is stored in appProfileMap.
	 */
	private SDKProfile appProfile;
	private Map<String, String> urlMap;
	/**
	 * OU key parts from OUName, BoxKeyChain and CurrentIndex. They start empty and are reset to
	 * empty after each stored key, so the next content element needs all three again.
	 */
	private String keyChain = "";
	private String ouName = "";
	private String currentIndex = "";
	private String sourceUrl;
	private String dstUrl;
	private String appId;
	private boolean bContentEmpty = false;
	
    
	@Override
	public EmoSdkMsg getMessage() throws InodeException {
		if (exception != null) {
			throw exception;
		}
		return emoMessage;
	}

	@Override
	public void startDocument() throws SAXException {
		emoMessage = new EmoSdkMsg();
		sb = new StringBuilder();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Because sb is cleared only here, at an end tag it holds all text since the most recent
		// start tag; for a leaf element that is exactly its own text.
		sb.setLength(0);
		if ("profile"
				.equalsIgnoreCase(qName))
			appProfile = new SDKProfile();
		if ("urlMapList"
				.equalsIgnoreCase(qName)) {
		
			urlMap = new HashMap<String, String>();
		} else if ("exception"
				.equalsIgnoreCase(qName)) {
			exception = new InodeException();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sb.append(ch, start, length);
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		String val = sb.toString().trim();

		if ("sdkAppConnectListHash"
				.equalsIgnoreCase(localName)) {
			emoMessage.setSdkAppListHash(val);
		}else if ("sign"
				.equalsIgnoreCase(localName)) {
			emoMessage.setSign(val);
		} else if ("appId"
				.equalsIgnoreCase(localName)) {
			appId = val;
		} else if ("expire"
				.equalsIgnoreCase(localName)) {
			appProfile.setExpire(val);
		} else if ("sourceUrl"
				.equalsIgnoreCase(localName)) {
			sourceUrl = val;
		} else if ("dstUrl"
				.equalsIgnoreCase(localName)) {
			dstUrl = val;
		} else if ("urlMap"
				.equalsIgnoreCase(localName)) {
		
			// Pairs the most recent sourceUrl and dstUrl values; a repeated sourceUrl within one
			// list overwrites the earlier target.
			urlMap.put(sourceUrl, dstUrl);
		} else if ("urlMapList"
				.equalsIgnoreCase(localName)) {
			// The profile gets a copy of this map, so clear() then empties only the working map.
			appProfile.setUrlMap(new HashMap<String, String>(urlMap));
			urlMap.clear();
		} else if ("sdkAppConnect"
				.equalsIgnoreCase(localName)) {
			// Keyed by the last appId value read before this end tag.
			appProfileMap.put(appId, appProfile);
			appProfile = null;
		} else if ("sdkAppConnectList"
				.equalsIgnoreCase(localName))
			emoMessage.setSdkApps(appProfileMap);
		else if ("fileSecureKey"
				.equalsIgnoreCase(localName))
			emoMessage.setFileSecureKey(val);
		else if ("OUName"
				.equalsIgnoreCase(localName))
			ouName = val;
		else if ("BoxKeyChain"
				.equalsIgnoreCase(localName))
			keyChain = val;
		else if ("CurrentIndex"
				.equalsIgnoreCase(localName))
			currentIndex = val;
		else if ("content"
				.equalsIgnoreCase(localName)) {
			if (!TextUtils.isEmpty(ouName) && !TextUtils.isEmpty(keyChain)
					&& !TextUtils.isEmpty(currentIndex)) {
				// Save the OU key once its name, key chain and index are all known
				byte[] encryptedChain = EncryptUtils.encryptDataWithKey(keyChain, EncryptUtils.decryptDataWithOld(
                        DBInodeParam.getFileKey()).getBytes());
				// The key chain is encrypted with the stored file key, which decryptDataWithOld
				// unwraps first. The encrypted bytes become a String in the platform default
				// charset and are stored under ouName with currentIndex.
				SslvpnProviderUtils.addKey(MainApplicationLogic.getApplicationInstance(), ouName, new String(encryptedChain), currentIndex);
				ouName = "";
				keyChain = "";
				currentIndex = "";
			}
		} else if ("errorCode"
				.equalsIgnoreCase(qName)) {
			try {
				// The errorCode text is not trimmed. Any text Integer.valueOf rejects, surrounding
				// whitespace included, gives code 0.
				exception.setErrorCode(Integer.valueOf(sb.toString()));
			} catch (NumberFormatException e) {
				exception.setErrorCode(0);
			}
		} else if ("errorMsgZh"
				.equalsIgnoreCase(qName)) {
			exception.setErrorMsgZh(sb.toString());
		} else if ("errorMsgEn"
				.equalsIgnoreCase(qName)) {
			exception.setErrorMsgEn(sb.toString());
		}
	}

	/**
	 * Parsed result returned by getMessage. sdkApps stays an empty map when no sdkAppConnectList
	 * element closes.
	 */
	public static class EmoSdkMsg {
		private String sdkAppListHash;
		private String fileSecureKey;
		private String sign;
		private Map<String, SDKProfile> sdkApps = new HashMap<String, SDKProfile>();


		public void setFileSecureKey(String fileSecureKey) {
			this.fileSecureKey = fileSecureKey;
		}

		public String getFileSecureKey() {
			return fileSecureKey;
		}

		public String getSdkAppListHash() {
			return sdkAppListHash;
		}

		public void setSdkAppListHash(String sdkAppListHash) {
			this.sdkAppListHash = sdkAppListHash;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public Map<String, SDKProfile> getSdkApps() {
			return sdkApps;
		}

		public void setSdkApps(Map<String, SDKProfile> sdkApps) {
			this.sdkApps = sdkApps;
		}
	}
}

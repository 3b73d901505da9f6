/*
 * Reads the login reply through SAX and spreads its values over a result object, a push-server
 * configuration, in-memory settings, the local parameter store and the VPN provider. startDocument
 * creates the result objects and resets the stored push ports. characters gathers text, and
 * endElement dispatches on the element's local name. When content closes, the APK URLs and the
 * push configuration are saved. A value that fails to parse becomes a parse-error InodeException
 * instead of stopping the parse. getResInfo is called afterwards: it turns two server error codes
 * into flags on the result and throws any other error.
 */
package com.selvirix.mdm.auth.xml;

import android.text.TextUtils;

import com.selvirix.activity.setting.AboutInfoActivity;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.InodeResouceInfo;
import com.selvirix.entity.Mqtt;
import com.selvirix.provider.SslvpnProviderUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EmoLoginXmlHandler extends DefaultHandler {

	private StringBuilder builder;
	private InodeResouceInfo resInfo;
	private List<String> allowedAppList;
	/**
	 * Created when an exception element opens, or replaced when a value fails to parse; the most
	 * recent one wins.
	 */
	private  InodeException exception = null;
	private Mqtt mqtt;
	/**
	 * Error 80066 sets the needEmoDomain flag and 80025 sets the needAdPwd flag, and in both cases
	 * resInfo is returned instead of throwing. For example, a reply carrying errorCode 80025
	 * returns a result with needAdPwd true, while any other code is thrown to the caller.
	 */
	public InodeResouceInfo getResInfo() throws InodeException {
		if (exception != null) {
			switch (exception.getErrorCode()) {
			case 80066:
				resInfo.setNeedEmoDomain(true);
				break;
			case 80025:
				resInfo.setNeedAdPwd(true);
				break;
			default:
				throw exception;
			}
		}
		return resInfo;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
		resInfo = new InodeResouceInfo();
		mqtt = new Mqtt();

		// 重置inode推送服务器端口
		DBInodeParam.saveResHttpPort(0);
		DBInodeParam.saveResHttpsPort(0);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Runs only after the whole document has been parsed.
		MainApplicationLogic.getInstance()
				.setIfSendInodeUpgradeMessageAfterLogin(false);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// These comparisons use localName, which SAX fills only when the parser is
		// namespace-aware. A state of 1 marks that a content element was seen.
		if ("content".equalsIgnoreCase(localName)) {
			resInfo.setResState(1);
		}else if ("exception".equalsIgnoreCase(localName)) {
			exception = new InodeException();
		}else if("allowedAppList".equalsIgnoreCase(localName)) {
			// appId values are appended to this list until allowedAppList closes, and the list is
			// then handed to EmoSetting.
			allowedAppList = new ArrayList<String>();
		}

		builder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		builder.append(ch, start, length);
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Most branches use this trimmed value. The error messages, illegalThreshold, the backup
		// addresses and ifBackUp read the raw buffer, surrounding whitespace included.
		String value = builder.toString().trim();
		// Any Integer.valueOf failure below is caught here and turned into a parse error, and
		// parsing then continues. For example, heartbeatInterval "abc" yields "number format
		// error.element=heartbeatInterval, value=abc".
		try {
			if ("enrollState"
					.equalsIgnoreCase(localName)) {
				EmoSetting.setDeviceEnrolState(value);
			} else if ("uninstallNoAuthApp".equalsIgnoreCase(localName)) {
				DBInodeParam.saveUninstallAuthApp(value);
			} else if ("ver".equalsIgnoreCase(localName)) {
				// The server-version decision is left to AboutInfoActivity.ifNewServer and stored
				// as the text "true" or "false".
				if (AboutInfoActivity.ifNewServer(value)) {
					DBInodeParam.saveIfNewServer("true");
				} else {
					DBInodeParam.saveIfNewServer("false");
				}
			} else if ("adDomain".equalsIgnoreCase(localName)) {
				// The domain is kept in memory, in the parameter store and in the VPN provider.
				EmoSetting.setAdDomain(value);
				DBInodeParam.saveADdomain(value);
				SslvpnProviderUtils.saveShortAdDomain(MainApplicationLogic.getApplicationInstance(), value);
			} else if ("showiMailUnreadCount".equalsIgnoreCase(localName)) {
				DBInodeParam.saveShowImailContent(value);
			} else if ("emoUserName".equalsIgnoreCase(localName)) {
				EmoSetting.setEmoUserName(value);
				mqtt.setEmoUsername(value);
				SslvpnProviderUtils.saveAdDomainUsername(MainApplicationLogic
						.getApplicationInstance(), value);
			} else if ("emoUserId".equalsIgnoreCase(localName)) {
				DBInodeParam.saveEmoUserId(value);
				Logger.writeLog("inode", 4, "save success is :" + DBInodeParam.saveEmoUserId(value) + "emoUserId value is :" +value);
			} else if ("userIconUploadUrls".equalsIgnoreCase(localName)) {
				DBInodeParam.saveUser_Icon_Upload_URL(value);
			} else if ("userIconUrl".equalsIgnoreCase(localName)) {
				DBInodeParam.saveUserIconURL(value);
			} else if ("illegalMessageEnable".equalsIgnoreCase(localName)) {
				// Only the exact text "1" enables this; anything else disables it.
				resInfo.setIllegalMessageEnable("1".equals(value));
			} else if ("heartbeatInterval".equalsIgnoreCase(localName)) {
				EmoSetting.setHeartbeatInterval(Integer.valueOf(value));
			} else if ("reHeartbeatCount".equalsIgnoreCase(localName)) {
				EmoSetting.setReHeartbeatCount(Integer.valueOf(value));
				DBInodeParam.setReHeartbeatOfflineCnt(Integer.valueOf(value));
			}else if("appId".equalsIgnoreCase(localName)){
				allowedAppList.add(value);
			}else if("allowedAppList".equalsIgnoreCase(localName)){
				EmoSetting.setAllowedAppList(allowedAppList);
			}else if ("resInnerAddress".equalsIgnoreCase(localName)) {
				resInfo.setResInnerAddress(value);
			} else if ("resOuterAddress".equalsIgnoreCase(localName)) {
				resInfo.setResOuterAddress(value);
			} else if ("httpPort".equalsIgnoreCase(localName)) {
				// Stored both on the result and in the store, replacing the 0 written in
				// startDocument.
				resInfo.setHttpPort(Integer.valueOf(value));
				DBInodeParam.saveResHttpPort(Integer.valueOf(value));
			} else if ("natHttpPort".equalsIgnoreCase(localName)) {
				// A missing or non-numeric NAT port becomes 0 without flagging an error. The outer
				// APK URL is then saved as resInfo reports it at this point, and it is saved again
				// when content closes.
				int natPort = 0;
				try {
					natPort = Integer.valueOf(value);
				} catch (Exception e) {
				}
				resInfo.setNatPort(natPort);
				DBInodeParam.saveApkOutterUrl(resInfo.getApkResOuterAddress());
			} else if ("iNodeResUrl"
					.equalsIgnoreCase(localName)) {
				resInfo.setInodeResUrl(value);
			} else if ("iNodeStartResuRL"
					.equalsIgnoreCase(localName)) {
				resInfo.setInodeStartResUrl(value);
			} else if ("resInvaildTime"
					.equalsIgnoreCase(localName)) {
				resInfo.setResInvalidTime(Long.valueOf(value));
			} else if ("iNodeKeyServerUrl"
					.equalsIgnoreCase(localName)) {
				resInfo.setiNodeKeyServerUrl(value);
			} else if ("needAdPassword"
					.equalsIgnoreCase(localName)) {
				resInfo.setNeedAdPwd("1".equals(value));
			} else if ("checkInterval"
					.equalsIgnoreCase(localName)) {
				resInfo.setCheckInterval(Integer.valueOf(value));
			} else if ("imsi".equalsIgnoreCase(localName)) {
				resInfo.setBindImsi(value == null ? "" : value);
			} else if ("sdcardID".equalsIgnoreCase(localName)) {
				resInfo.setBindSdcardID(value == null ? "" : value);
			} else if("terminalActionFinger".equalsIgnoreCase(localName)){
				resInfo.setTerminalActionFinger(value);
			} else if ("ispInnerAddress".equalsIgnoreCase(localName)){
				resInfo.setispInnerAddress(value);
			} else if ("ispOuterAddress".equalsIgnoreCase(localName)){
				resInfo.setispOuterAddress(value);
			} else if ("errorCode".equalsIgnoreCase(localName)) {
				try {
					// A non-numeric code becomes 0, which getResInfo treats like any other
					// unmatched code and throws.
					exception.setErrorCode(Integer.valueOf(value));
				} catch (NumberFormatException e) {
					exception.setErrorCode(0);
				}
			} else if ("errorMsgEn".equalsIgnoreCase(localName)) {
				exception.setErrorMsgEn(builder.toString());
			} else if ("errorMsgZh".equalsIgnoreCase(localName)) {
				exception.setErrorMsgZh(builder.toString());
			} else if("illegalThreshold".equalsIgnoreCase(localName)) {
			    try {
                    // Any failure, including surrounding whitespace in the raw text, sets the
                    // threshold to 0 rather than raising a parse error.
                    int threshold = Integer.valueOf(builder.toString());
			        Logger.writeLog("mdm", 3, "illegalThreshold is:" + threshold);
			        resInfo.setIllegalThreshold(threshold);
			    } catch (Exception e) {
			        resInfo.setIllegalThreshold(0);
			    }
			} else if ("platUserName".equals(localName)) {
			    EmoSetting.setPlatUserName(value);
			} else if ("backUpIspInnerAddress".equalsIgnoreCase(localName)){
				DBInodeParam.saveBackUpInnerAddress(builder.toString());
			} else if ("backUpIspOuterAddress".equalsIgnoreCase(localName)){
				DBInodeParam.saveBackUpOuterAddress(builder.toString());
			} else if ("ifBackUp".equalsIgnoreCase(localName)){
				// True only for 1; non-numeric text falls through to the outer number-format
				// handler.
				DBInodeParam.setIfBackUp(Integer.valueOf(builder.toString()) == 1 ? true : false);
			} else if ("httpsPort".equalsIgnoreCase(localName)){
				// An empty httpsPort is skipped, so the stored HTTPS port stays at the 0 written
				// in startDocument.
				if(!TextUtils.isEmpty(value)){
				resInfo.setHttpsPort(Integer.valueOf(value));
				DBInodeParam.saveResHttpsPort(Integer.valueOf(value));
				}
			} else if ("sdkLoginToken".equalsIgnoreCase(localName)) {
				SslvpnProviderUtils.saveLoginToken(MainApplicationLogic.getApplicationInstance(), value);
			} else if ("sdkLoginContent".equalsIgnoreCase(localName)) {
				SslvpnProviderUtils.saveLoginContent(MainApplicationLogic.getApplicationInstance(), value);
			} else if ("sdkTokenExtend".equalsIgnoreCase(localName)) {
				SslvpnProviderUtils.saveLoginExtend(MainApplicationLogic.getApplicationInstance(), value);
			} else if ("mqttServerInnerAddress".equalsIgnoreCase(localName)) {
				mqtt.setMqttServerInnerAddress(value);
			} else if ("mqttServerOuterAddress".equalsIgnoreCase(localName)) {
				mqtt.setMqttServerOuterAddress(value);
			} else if ("mqttServerTcpPort".equalsIgnoreCase(localName)) {
				mqtt.setMqttServerPort(value);
			} else if ("mqttServerInfo".equals(localName)) {
				mqtt.setMqttServerInfo(value);
			} else if ("userOrganizationPath".equalsIgnoreCase(localName)) {
				mqtt.setUserOrganizationPath(value);
			} else if ("offlineMessageRetainDays".equalsIgnoreCase(localName)) {
				mqtt.setMsgRetainDays(Integer.valueOf(value));
			} else if ("repealUninstallApp".equalsIgnoreCase(localName)) {
				DBInodeParam.saveRepealUninstallApp(Integer.valueOf(value) == 1 ? true : false);
			} else if ("ifReconnectWhileForceOffline".equals(localName)) {
				resInfo.setIfReconnectWhileForceOffline(Integer.parseInt(value) == 1 ? true : false);
			} else if ("needModifyPassword".equals(localName)) {
				resInfo.setIfNeedModifyPassword(Integer.parseInt(value));
			} else if ("content".equalsIgnoreCase(localName)) {
				DBInodeParam.saveApkInnserUrl(resInfo.getApkResInnerAddress());
				DBInodeParam.saveApkOutterUrl(resInfo.getApkResOuterAddress());

				SslvpnProviderUtils.saveMqttConfig(MainApplicationLogic.getApplicationInstance(), mqtt);
			} 
		} catch (NumberFormatException e) {
			// Replaces any server error read earlier, so getResInfo throws this one.
			exception = new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR, "number format error." + "element=" + localName + ", value=" + value);
		} catch (Exception e) {
			// Any other failure is written to the mdm log file and also reported as a parse error.
			CommonUtils.saveExceptionToFile("mdm", e);
			exception = new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR, "element=" + localName + ", value=" + value);
		}
	}
}

/*
 * Builds a TerminalAction from a response document with SAX: resource addresses and ports, an
 * action list whose items may carry app details, and a message list. Each callback first calls the
 * MTBaseXmlHandler version, then startElement opens containers and resets the text buffer, and
 * endElement sends the collected text to the matching field. HTTP and HTTPS ports are saved
 * through DBInodeParam as soon as they are read. Any exception in endElement is written to a file
 * and parsing continues, so a bad value just leaves that field unset. After parsing, callers read
 * getTerminalAction or getActionList.
 */
package com.selvirix.maintain.xml;

import android.text.TextUtils;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.InodeException;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.MessageEntity;
import com.selvirix.entity.TerminalAction;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EmoActionResXmlHandler extends MTBaseXmlHandler {
	private TerminalAction terminalAction;
	private List<TerminalAction.ActionItem> actionList;
	private TerminalAction.ActionItem action;
	private List<MessageEntity> msgEntityList;
	private MessageEntity msgEntity;
	/**
	 * Tell identityCode whether it belongs to the current action item or the current message item;
	 * the item start tags switch them.
	 */
	private boolean flag_action = false;
	private boolean flag_message = false;
	private StringBuilder builder;
	/**
	 * Document-level values held so that each appInfo close can build full addresses, so they must
	 * come before appInfo in the document; the ports default to 0.
	 */
	private String resInnerAddress;
	private String resOuterAddress;
	private int httpPort;
	private int httpsPort;
	private int natPort;
	private AppDispData appData;
	
	public List<TerminalAction.ActionItem> getActionList() {
		return actionList;
	}
	/**
	 * Returns null when the document had no content element.
	 */
	public TerminalAction getTerminalAction() throws InodeException {
		return terminalAction;
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if ("content".equalsIgnoreCase(localName)) {
			terminalAction = new TerminalAction();
		} else if ("actionList".equalsIgnoreCase(localName)) {
			actionList = new ArrayList<TerminalAction.ActionItem>();
		} else if ("actionItem".equalsIgnoreCase(localName)) {
			action = new TerminalAction.ActionItem();
			flag_action = true;
			flag_message = false;
		} else if ("msgList".equalsIgnoreCase(localName)) {
			msgEntityList = new ArrayList<MessageEntity>();
		} else if ("msgItem".equalsIgnoreCase(localName)) {
			msgEntity = new MessageEntity();
			flag_action = false;
			flag_message = true;
		} else if("appInfo".equalsIgnoreCase(localName)) {
			appData = new AppDispData();
		}
		
		// Reset after container handling, so the next leaf's text starts empty.
		builder.setLength(0);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		this.builder.append(ch, start, length);
		super.characters(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		
		try {
			if ("resInnerAddress".equalsIgnoreCase(localName)) {
				resInnerAddress = builder.toString();
				terminalAction.setResInnerAddress(resInnerAddress);
			} else if ("resOuterAddress".equalsIgnoreCase(localName)) {
				resOuterAddress = builder.toString();
				terminalAction.setResOuterAddress(resOuterAddress);
			} else if ("httpPort".equalsIgnoreCase(localName)) {
				// Empty or non-numeric text throws here and goes to the outer catch, so nothing is
				// saved and httpPort keeps its earlier value.
				httpPort = Integer.valueOf(builder.toString());
				DBInodeParam.saveResHttpPort(httpPort);
			} else if ("httpsPort".equalsIgnoreCase(localName)) {
				if (!TextUtils.isEmpty(builder.toString())) {
					httpsPort = Integer.valueOf(builder.toString());
					DBInodeParam.saveResHttpsPort(httpsPort);
				}
			}/* natHttpPort may be missing or invalid; fall back to 0 */
			else if("natHttpPort".equalsIgnoreCase(localName)) {
				// The inner catch gives 0 on bad text so the failure never reaches the outer
				// exception log.
				try {
					natPort = Integer.valueOf(builder.toString());
				} catch(Exception e) {
					natPort = 0;
				}
			} else if ("actionId".equalsIgnoreCase(localName)) {
				action.setActionId(builder.toString());
			}  else if ("appName".equals(localName)) {
				appData.setAppName(builder.toString());
			} else if ("appId".equals(localName)) {
				appData.setAppId(builder.toString());
			} else if ("appType".equals(localName)) {
				// Only "1" (local) and "2" (web) are mapped; any other value leaves the type
				// unset.
				if (builder.toString().trim().equalsIgnoreCase("1")) {
					appData.setAppType("local");
				} else if (builder.toString().trim().equalsIgnoreCase("2")) {
					appData.setAppType("web");
				}
			} else if ("appClass".equals(localName)) {
				appData.setCategory(builder.toString());
			} else if ("appUrl".equals(localName)) {
				appData.setWebUrl(builder.toString());
				// The URL also becomes the action content, which the later actionContent branch
				// then keeps.
				action.setActionContent(builder.toString());
			} else if ("appVersion".equals(localName)) {
				action.setAppVersion(builder.toString());
			} else if ("shortVersion".equals(localName)) {
				action.setShortVersion(Integer.valueOf(builder.toString()));
			} else if ("appIconUrl".equals(localName)) {
				appData.setIconUrl(builder.toString());
			} else if ("ifUniformLogin".equals(localName)) {
				try {
					int value = Integer.valueOf(builder.toString());
					appData.setIfUniformLogin(value == 1 ? true : false);
				} catch(Exception e) {
					appData.setIfUniformLogin(false);
				}
			} else if ("loginParameter".equals(localName)) {
				appData.setLoginParameter(builder.toString());
			} else if("parameterKey".equals(localName)){
				appData.setParameterKey(builder.toString());
			} else if ("appInfo".equalsIgnoreCase(localName)) {
				if (httpsPort > 0) {
					appData.setResInnerAddress(resInnerAddress + ":" + httpsPort);
				} else if (httpPort > 0) {
					appData.setResInnerAddress(resInnerAddress + ":" + httpPort);
				} else {
					appData.setResInnerAddress(resInnerAddress);
				}
				
				// Applies the same port choice to the outer address.
				int tempPort = httpsPort > 0 ? httpsPort : httpPort;
				if (tempPort > 0) {
					appData.setResOuterAddress(resOuterAddress + ":" + tempPort);					
				} else {
					appData.setResOuterAddress(resOuterAddress);
				}
			} else if ("actionContent".equalsIgnoreCase(localName)) {
				// Fills the content only when appUrl has not already set it.
				if (TextUtils.isEmpty(action.getActionContent())) {					
					action.setActionContent(builder.toString());
				}
			} else if ("identityCode".equalsIgnoreCase(localName)) {
				if (flag_action) {
					action.setIdentityCode(builder.toString());
				}
				if (flag_message) {
					msgEntity.setIdentityCode(builder.toString());
				}
			} else if ("actionItem".equalsIgnoreCase(localName)) {
				// Attaches the item's app data, which is null if it had no appInfo, then clears it
				// so the next item does not inherit it.
				if (action != null) {
					action.setAppData(appData);
					appData = null;
					actionList.add(action);
				}
			} else if ("actionList".equalsIgnoreCase(localName)) {
				terminalAction.setActionList(actionList);
			} else if ("content".equalsIgnoreCase(localName)) {
				// Ports are copied at content close, so port elements after this point do not
				// reach the TerminalAction.
				terminalAction.setHttpsPort(httpsPort);
				terminalAction.setHttpPort(httpPort);
				terminalAction.setNatHttpPort(natPort);
			} else if ("msgId".equalsIgnoreCase(localName)) {
				msgEntity.setMsgId(Long.valueOf(builder.toString()));
			} else if ("msgLevel".equalsIgnoreCase(localName)) {
				msgEntity.setLevel(Integer.valueOf(builder.toString()));
			} else if ("msgType".equalsIgnoreCase(localName)) {
				msgEntity.setMsgType(Integer.valueOf(builder.toString()));
			} else if ("msgContent".equalsIgnoreCase(localName)) {
				msgEntity.setMsgContent(builder.toString());
			} else if ("docUrl".equalsIgnoreCase(localName)) {
				msgEntity.setDocUrl(builder.toString());
			} else if ("docSize".equalsIgnoreCase(localName)) {
				msgEntity.setDocSize(Long.parseLong(builder.toString()));
			} else if ("docPassword".equalsIgnoreCase(localName)) {
				msgEntity.setDocPwd(builder.toString());
			} else if ("msgItem".equalsIgnoreCase(localName)) {
				msgEntityList.add(msgEntity);
			} else if ("msgList".equalsIgnoreCase(localName)) {
				terminalAction.setMsgList(msgEntityList);
			}
		} catch (Exception exp) {
			// Every parsing error in this method ends up here, so one malformed value never aborts
			// the document.
			CommonUtils.saveExceptionToFile("state", exp);
		}
	}
}

/*
 * Builds a list of SecureDesktopPolicy objects from XML through SAX callbacks. Start tags create
 * the policy, its workspace or non-workspace app list, and its rule list and rule objects, and two
 * flags record which app list is open. Closing tags fill fields from the trimmed element text and
 * attach finished objects to their parents. The last policy id and softwareRuleType seen are
 * remembered and copied onto each rule as it closes. Parse errors are stored in the exception
 * field instead of being thrown, so parsing carries on.
 */
package com.selvirix.maintain.xml;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.entity.NotWorkspaceAppListEntity;
import com.selvirix.entity.SecureDesktopPolicy;
import com.selvirix.entity.SecureDesktopRule;
import com.selvirix.entity.WorkspaceAppListEntity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SecureDesktopPolicyXmlHandler extends MTBaseXmlHandler {
	private List<SecureDesktopPolicy>secureDesktopPolicyList = null; //收集所有策略
	private List<SecureDesktopRule> secureDesktopRuleList = null;    //某一个软件列表
	private InodeException exception = null;
	private StringBuilder builder; //记录元素值
	private SecureDesktopPolicy secureDesktopPolicy;
	private WorkspaceAppListEntity workspaceAppListEntity;
	private NotWorkspaceAppListEntity notWorkspaceAppListEntity;
	private SecureDesktopRule secureDesktopRule;
	/**
	 * Exactly one of these two flags is true once an app list has opened. They decide which list
	 * softwareRuleType and softwareRuleList apply to, and both stay false before the first list.
	 */
	private boolean ifWorkspace = false;
	private boolean ifNotWorkspace = false;
	/**
	 * Last policy id seen. It is stamped onto every rule that closes after it.
	 */
	String policyId ="";
	/**
	 * Last softwareRuleType text. It stays empty until one is seen, and a rule that closes while
	 * it is empty fails parseInt and is recorded as a number format error.
	 */
	private String ifShow="";
	/**
	 * 返回安全桌面策略集合
	 */
	public List<SecureDesktopPolicy> getSecureDesktopPolicyList() {
		return secureDesktopPolicyList;
	}
	
	/**
	 * 当遇到文档的开头的时候调用
	 */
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

		if("content".equalsIgnoreCase(localName)) {
		} else if("secureDesktopPolicyList".equalsIgnoreCase(localName)){
			secureDesktopPolicyList = new ArrayList<SecureDesktopPolicy>();
		} else if("secureDesktopPolicy".equalsIgnoreCase(localName)){
			secureDesktopPolicy = new SecureDesktopPolicy();
		} else if("workSpaceAppList".equalsIgnoreCase(localName)){
			workspaceAppListEntity = new WorkspaceAppListEntity();
			ifWorkspace = true;
			ifNotWorkspace = false;
		} else if("notWorkSpaceAppList".equalsIgnoreCase(localName)){
			notWorkspaceAppListEntity = new NotWorkspaceAppListEntity();
			ifWorkspace = false;
			ifNotWorkspace = true;
		} else if("softwareRuleList".equalsIgnoreCase(localName)){
			secureDesktopRuleList = new ArrayList<SecureDesktopRule>();
		} else if("softwareRule".equalsIgnoreCase(localName)){
			secureDesktopRule = new SecureDesktopRule();
		} else if("exception".equalsIgnoreCase(localName)) {
			exception = new InodeException();
		} 
		// Clearing at every start tag keeps each leaf's text separate.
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
		String value = builder.toString().trim();
		try {
			if ("secureDesktopPolicy".equalsIgnoreCase(localName)) {
				secureDesktopPolicyList.add(secureDesktopPolicy);
			} else if ("secureDesktopPolicyId".equalsIgnoreCase(localName)) {
				policyId = value;
				secureDesktopPolicy.setSecureDesktopPolicyId(value);
			} else if ("ifForceUse".equalsIgnoreCase(localName)) {
				// With parseInt(value) == 1, the values 1 and 01 give true and 0 or 2 give false.
				// Non-numeric text goes to the number format handler.
				secureDesktopPolicy.setIfForceUse((Integer.parseInt(value) == 1));
			} else if ("ifLockLogin".equalsIgnoreCase(localName)) {
				secureDesktopPolicy.setIfLockLogin((Integer.parseInt(value) == 1));
			} else if ("ifForbidModifyApn".equalsIgnoreCase(localName)) {
				secureDesktopPolicy.setIfForbidModifyApn((Integer.parseInt(value) == 1));
			} else if("workSpaceAppList".equalsIgnoreCase(localName)){
				secureDesktopPolicy.setWorkspaceAppListEntity(workspaceAppListEntity);
			} else if("notWorkSpaceAppList".equalsIgnoreCase(localName)){
				secureDesktopPolicy.setNotWorkspaceAppList(notWorkspaceAppListEntity);
			} else if ("softwareRuleType".equalsIgnoreCase(localName)) {
				ifShow = value;
				if (ifWorkspace && !ifNotWorkspace) {
					workspaceAppListEntity.setIfShow(value);
				} else if (!ifWorkspace && ifNotWorkspace) {
					notWorkspaceAppListEntity.setIfShow(value);
				}
			} else if("softwareRuleList".equalsIgnoreCase(localName)) {
				if (ifWorkspace && !ifNotWorkspace) {
					workspaceAppListEntity.setSoftwareRuleList(secureDesktopRuleList);
				} else if (!ifWorkspace && ifNotWorkspace) {
					notWorkspaceAppListEntity.setSoftwareRuleList(secureDesktopRuleList);
				}
			} else if ("softwareRule".equalsIgnoreCase(localName)){
				secureDesktopRule.setSecureDesktopPolicyId(policyId);
				// Copies the enclosing list's type onto the rule, so softwareRuleType 1 gives
				// ifShow 1. This works only when softwareRuleType closes before the rules do.
				secureDesktopRule.setIfShow(Integer.parseInt(ifShow));
				// Marks the rule as workspace or not, using the flag set by the enclosing list's
				// start tag.
				secureDesktopRule.setIfWorkspace(ifWorkspace);
				secureDesktopRuleList.add(secureDesktopRule);
			} else if ("matchProperty".equalsIgnoreCase(localName)){
				secureDesktopRule.setMatchProperty(Integer.parseInt(value));
			} else if ("matchValue".equalsIgnoreCase(localName)) {
				secureDesktopRule.setMatchValue(value);
			} else if ("ifFuzzyMatch".equalsIgnoreCase(localName)) {
				secureDesktopRule.setIfFuzzyMatch((Integer.parseInt(value) == 1));
			} 

		} catch (NumberFormatException e) {
			exception = new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR, "number format error."
					+ "element=" + localName + ", value=" + value);
		} catch (Exception e) {
			// Other failures, such as a missing current object, are also written to file under
			// mdm.
			CommonUtils.saveExceptionToFile("mdm", e);
			exception = new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR, "element=" + localName + ", value="
					+ value);
		}
	}

}

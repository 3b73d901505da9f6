/*
 * Reads a custom client configuration XML with SAX and writes each recognised value into the
 * shared InodeConfig fetched at document start. startElement clears the text buffer and opens
 * containers: the VPN or EMO template list, one Template per item, the secure desktop entity and
 * the tab list. characters collects text, and endElement trims it and sends it to the setter for
 * the closing element's qualified name. Tab names also go into the static
 * CommonConstant.tabIndexHash. At document end a default four-tab list replaces a missing, empty
 * or, with EMO enabled, incomplete tab list.
 */
package com.selvirix.maintain.xml;

import android.text.TextUtils;
import android.util.Log;

import com.selvirix.common.CommonConstant;
import com.selvirix.common.Logger;
import com.selvirix.entity.InodeConfig;
import com.selvirix.entity.SecDesktopConfigEntity;
import com.selvirix.entity.Template;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CustomConfigXmlHandler extends DefaultHandler {
	/**
	 * Marks which template section is open; startElement sets exactly one of the pair, and
	 * endElement uses it to route template_ifuse and finished items. Nothing clears them when a
	 * section closes, so the last section opened stays in effect.
	 */
	private boolean vpnTemplateConfig = false;
	private boolean emoTemplateConfig = false;

	/**
	 * Trimmed text of the element just closed, shared by every branch of endElement.
	 */
	String character;
	private InodeConfig inodeConfig;
	/**
	 * Text gathered since the most recent startElement, so a closing parent sees only the text
	 * after its last child opened.
	 */
	private StringBuilder builder;

	private List<Template> listTemplate;
	private List<Template> listEmoTempalte;
	private Template templateEntity;
	/**
	 * Stays null until secDeskTopConfig opens, and the if_use_* branches write into it, so those
	 * elements have to sit inside that section.
	 */
	private SecDesktopConfigEntity secDesktopConfigEntity = null;

	/**
	 * Tab names in document order, created when tabConfig opens, which the tab_* branches need
	 * because they append to it.
	 */
	private ArrayList<String> listTabs;

	/**
	 * Returns the instance fetched in startDocument, so it is null until a parse has begun.
	 */
	public InodeConfig getInodeConfig() {
		return inodeConfig;
	}

	@Override
	public void startDocument() throws SAXException {
		builder = new StringBuilder("");
		inodeConfig = InodeConfig.getInodeConfig();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Cleared at every opening tag so each leaf element's text starts empty.
		builder.setLength(0);

		if ("vpnTemplateConfig".equals(localName)) {
			vpnTemplateConfig = true;
			emoTemplateConfig = false;
			// An existing list is cleared and reused rather than replaced, so a second VPN section
			// in one document drops the items gathered before it.
			if (listTemplate == null)
				listTemplate = new ArrayList<Template>();
			else
				listTemplate.clear();
		} else if ("item".equals(qName)) {
			// Matched by qualified name, unlike the containers; template_name and template_addr
			// fill this object until the item closes.
			templateEntity = new Template();
		} else if ("deviceTypeConfig".equals(localName)) {
			// 类型标记，下面的都不用管
		} else if ("emoTemplateConfig".equals(localName)) {
			vpnTemplateConfig = false;
			emoTemplateConfig = true;
			if (listEmoTempalte == null)
				listEmoTempalte = new ArrayList<Template>();
			else
				listEmoTempalte.clear();
		} else if ("secDeskTopConfig".equals(localName)) {
			secDesktopConfigEntity = new SecDesktopConfigEntity();
		} else if ("tabConfig".equals(localName)) {
			listTabs = new ArrayList<String>();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// Defaults apply when no tab was parsed, or when EMO is enabled and the count is not four.
		// For example, with emo_ifuse 1 and three tab entries, the list is rebuilt as application,
		// shop, message, setting. emo_ifuse is read from inodeConfig here, so it must already have
		// been parsed.
		if (null == listTabs || listTabs.isEmpty() || (inodeConfig.getEmoIfuse() && listTabs.size() != 4)){
			Logger.writeLog("emo", 5, "listTabs recreate ");
			listTabs = new ArrayList<String>();
			listTabs.add("application");
			// Adds entries to the static index map without clearing it, so names that the XML
			// mapped earlier stay in it.
			CommonConstant.tabIndexHash.put("application", CommonConstant.TAB_FIRST);
			listTabs.add("shop");
			CommonConstant.tabIndexHash.put("shop", CommonConstant.TAB_SECOND);
			listTabs.add("message");
			CommonConstant.tabIndexHash.put("message", CommonConstant.TAB_THIRD);
			listTabs.add("setting");
			CommonConstant.tabIndexHash.put("setting", CommonConstant.TAB_FOURTH);
			// Only this branch stores the default list; a list parsed from the XML was already
			// stored when tabConfig closed.
			inodeConfig.setTabList(listTabs);
		}
		super.endDocument();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// The parser may deliver one element's text in several chunks, so the chunks are appended
		// rather than assigned.
		this.builder.append(ch, start, length);
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		character = builder.toString().trim();
		if (qName.equals("app_name")) {
			inodeConfig.setAppName(character);
		} else if (qName.equals("app_version")) {
			inodeConfig.setAppVersion(character);
		} else if (qName.equals("app_icon")) {
			inodeConfig.setAppIcon(character);
			
		} else if(qName.equals("spc_ifuse")) {
			Logger.writeLog("dbase", 5, "spc if use:" + character.trim());
			// Only this flag compares ignoring case, so "TRUE" enables it, while the other "true"
			// flags need exact lowercase.
			inodeConfig.setSPCIfuse("true".equalsIgnoreCase(character.trim()));
		}else if(qName.equals("remote_setting_ifcustom")) {
			inodeConfig.setIfRemoteAppCustom("true".equals(character));
		} else if(qName.equals("show_platform_name")){
			inodeConfig.setShowPlatformName("true".equals(character));
		}else if (qName.equals("theme_setting")) {
			inodeConfig.setThemeSetting("true".equals(character));
		}

		// Three separate if chains, but no element name appears in more than one, so at most one
		// setter runs per closing tag.
		if (qName.equals("bg_login")) {
			inodeConfig.setBgLogin(character);
		} else if (qName.equals("icon_login")) {
			inodeConfig.setIconLogin(character);
		} else if (qName.equals("bg_mainpage")) {
			inodeConfig.setBgMainpage(character);
		} else if (qName.equals("login_text")) {
			inodeConfig.setLoginText(character);
		}

		if (qName.equals("color_logintxt")) {
			inodeConfig.setColorLogintxt(character);
		} else if (qName.equals("color_logintabletxt")) {
			inodeConfig.setColorLogintabletxt(character);
		} else if (qName.equals("color_loginbtntxt")) {
			inodeConfig.setColorLoginbtntxt(character);
		} else if (qName.equals("color_loginbtnbg")) {
			inodeConfig.setColorLoginbtnbg(character);
		} else if (qName.equals("color_mainpgbar")) {
			inodeConfig.setColorMainpgbar(character);
		} else if (qName.equals("color_mainpageapptxt")) {
			inodeConfig.setColorMainpageapptxt(character);
		} else if (qName.equals("mdm_ifuse")) {
			// These flags are true only for the text "1"; a value of "true" leaves them false.
			inodeConfig.setMdmIfuse(character.equals("1") ? true : false);
		} else if (qName.equals("emo_ifuse")) {
			inodeConfig.setEmoIfuse(character.equals("1") ? true : false);
		} else if (qName.equals("mam_ifuse")) {
			inodeConfig.setMamIfuse(character.equals("1") ? true : false);
		} else if (qName.equals("auto_login")) {
			inodeConfig.setAutoLogin(character.equals("1") ? true: false);
		} else if (qName.equals("repeal_custom")) {
			inodeConfig.setClientCanRepeal(character.equals("1") ? true: false);
		} else if (qName.equals("type_emo")) {
			inodeConfig.setTypeEmo(character.equals("true") ? true : false);
		}

		else if (qName.equals("type_vpn")) {
			inodeConfig.setTypeVpn(character.equals("true") ? true : false);
		} else if (qName.equals("type_portal")) {
			inodeConfig.setTypePortal(character.equals("true") ? true : false);
		}  else if (qName.equals("type_wlan")) {
			inodeConfig.setTypeWlan(character.equals("true") ? true : false);
		} else if (qName.equals("emo_addr")) {
			inodeConfig.setEmoAddr(character);
		} else if (qName.equals("emo_port")) {
			inodeConfig.setEmoPort(character);
		} else if (qName.equals("vpn_addr")) {
			inodeConfig.setVpnAddr(character);
		} else if (qName.equals("vpn_domain")) {
			inodeConfig.setVpnDomain(character);
		} else if (qName.equals("portal_addr")) {
			inodeConfig.setPortalAddr(character);
		} else if (qName.equals("portal_sertype")) {
			inodeConfig.setPortal_sertype_desc(character);
		} else if (qName.equals("wlan_addr")) {
			inodeConfig.setWlanAddr(character);
		} else if (qName.equals("wlan_port")) {
			inodeConfig.setWlanPort(character);
		} else if (qName.equals("template_ifuse")) {
			// Goes to whichever template section is flagged, and is dropped when neither has
			// opened yet.
			if(vpnTemplateConfig){
				inodeConfig.setVpnTemplateIfuse(character.equals("true") ? true : false);
			} else if(emoTemplateConfig){
				inodeConfig.setEmoTemplateIfuse(character.equals("true") ? true : false);
			}
		} else if (qName.equals("template_name")) {
			// Writes into the Template created by the latest item start, so these tags are
			// expected inside an item.
			templateEntity.setNickName(character);
		} else if (qName.equals("template_addr")) {
			templateEntity.setAddr(character);
		} else if (qName.equals("item")) {
			// The finished item joins the list of the flagged section; with neither flag set it is
			// not stored.
			if (vpnTemplateConfig){
				listTemplate.add(templateEntity);
			} else if(emoTemplateConfig){
				listEmoTempalte.add(templateEntity);
			}
		} else if (qName.equals("vpnTemplateConfig")) {
			// The list is handed over at section end, so later items outside the section do not
			// reach it.
			inodeConfig.setVpnTemplateList(listTemplate);
		} else if (qName.equals("emoTemplateConfig")) {
			inodeConfig.setEmoTemplateList(listEmoTempalte);
		} else if (qName.equals("private")) {
			inodeConfig.setPrivateType(character.equals("true") ? true : false);
		} else if (qName.equals("company")) {
			inodeConfig.setCompanyType(character.equals("true") ? true : false);
		} else if (qName.equals("other")) {
			inodeConfig.setOtherType(character.equals("true") ? true : false);
		} else if (qName.equals("sms_vertify")) {
			inodeConfig.setSmsVertify(character.equals("true") ? true : false);
		} else if (qName.equals("dynamic_pwd")) {
			inodeConfig.setDynamicPwd(character.equals("true") ? true : false);
		} else if (qName.equals("about_modify_pwd")) {
			inodeConfig.setAboutModifyPwd(character.equals("true") ? true: false);
		}else if (qName.equals("about_modify_addr")){
			inodeConfig.setAboutModifyPwdAddr(character);
		}else if (qName.equals("pwddis_switch")) {
			// Sets the switch on whatever the element's text, including "false" or empty.
			inodeConfig.setPwdSwitch(true);
		} else if (qName.equals("reset_pwd")) {
			inodeConfig.setResetPwd(character.equals("true") ? true: false);
		} else if (qName.equals("resetpwd_addr")){
			inodeConfig.setResetpwdAddr(character);
		} else if(qName.equals("deviceTypeConfig")){
			// 忽略类型标记
		} else if ("type_sxfvpn".equals(qName)) {
			inodeConfig.setIfUseSXFSDKFlag("true".equals(character));
		} else if ("modify_pwd".equals(qName)) {
			inodeConfig.setModifyPwd(character.equals("true") ? true: false);
		}else if ("modifypwd_addr".equals(qName)) {
			inodeConfig.setModifyPwdAddr(character);
		} else if ("resetpwd_usethird".equals(qName)){
			inodeConfig.setIfUseThirdServer(character.equals("true") ? true : false);
		} else if ("load_bills".equals(qName)){
			inodeConfig.setIsLoadBills(character.equals("true") ? true : false);
		} else if("logout_pageback".equals(qName)){
			inodeConfig.setBackPressLogout(character.equals("true") ? true : false);
		} else if("sms_vertify_imc".equals(qName)){
			inodeConfig.setIfSmsVertifyIMC(character.equals("true") ? true : false);
		}else if ("faq_custom".equals(qName)){
			inodeConfig.setFaqDis(character.equals("true") ? true : false);
		}else if ("faq_path".equals(qName)){
			inodeConfig.setFaqPath(character);
		}else if ("forget_password".equals(qName)){
			inodeConfig.setShowForgetPassword(character.equals("true") ? true : false);
		}else if ("forget_password_name".equals(qName)){
			inodeConfig.setForgetPasswordName(character);
		}else if ("forget_password_path".equals(qName)){
			inodeConfig.setForgetPasswordPath(character);
		}else if ("bottom_custom".equals(qName)){
			inodeConfig.setOtherExtend(character.equals("true") ? true : false);
		}else if ("bottom_path".equals(qName)){
			inodeConfig.setOtherExtendPath(character);
		}else if ("cert_from_tfcard".equals(qName)){
			inodeConfig.setTfCardCert(character.equals("true") ? true: false);
		}else if("useCertLoginLapp".equals(qName))	{
			inodeConfig.setUseCertLoginLapp(character.equals("true") ? true: false);
		}else if("smslog_report".equals(qName))  {
			inodeConfig.setSmsLogReport(character.equals("true") ? true: false);
		}else if("calllog_report".equals(qName))  {
			inodeConfig.setCallLogReport(character.equals("true") ? true: false);
		}else if("TextColorType".equals(qName)){
			// Integer.valueOf throws NumberFormatException on empty or non-numeric text, and
			// nothing here catches it, so it stops the parse.
			inodeConfig.setCustomThemeColorStyle(Integer.valueOf(character));
		}else if("if_use_sec_desktop".equals(qName)){
			secDesktopConfigEntity.setIfUseSecDeskTop("true".equals(character));
		}else if("if_use_default_policy".equals(qName)){
			secDesktopConfigEntity.setIfUseDefaultPolicy("true".equals(character));
		}else if("if_hide_switch_button".equals(qName)){
			secDesktopConfigEntity.setIfHideSwitchButton("true".equals(character));
		}else if("secDeskTopConfig".equals(qName)){
			// Stores the entity built since secDeskTopConfig opened, with whatever if_use_* values
			// came before this tag.
			inodeConfig.setDesktopConfigEntity(secDesktopConfigEntity);
		}else if ("cert_from_usim".equals(qName)){
			// 专门为 usim 定制 从usim卡中获取证书
			inodeConfig.setUsimCert(character.equals("true") ? true : false);
		}else if ("cert_from_usim_domain".equals(qName)){
			inodeConfig.setUsimCertDomain(character.equals("true") ? true : false);
		}else if("copyright_cn".equals(qName)){
			inodeConfig.setCopyrightCn(character);
		}else if("copyright_en".equals(qName)){
			inodeConfig.setCopyrightEn(character);
		}else if ("vpntunnel_baseonroute".equals(qName)){
			// Uses "1" as its true value, unlike the neighbouring backup flags, which use "true".
			inodeConfig.setIfVpnBaseOnRoute(character.equals("1"));
		}else if("gesture_password".equals(qName)){
			inodeConfig.setGesturePassword(character.equals("true") ? true : false);
		}else if("gesture_password_interval".equals(qName)){
			inodeConfig.setGesturePasswordInterval(character);
			Log.i("tag", "setGesturePassword=====setGesturePasswordInterval is " + character);
		}else if ("tab_first".equals(qName)){
			// Empty text is skipped. Otherwise the name is mapped to its slot index and appended
			// in document order. For example, an empty tab_first followed by tab_second "shop"
			// gives the list [shop], with shop mapped to TAB_SECOND.
			if(!TextUtils.isEmpty(character)){
				Logger.writeLog("emo", 5, "ITEM_TAB_FIRST.");
				CommonConstant.tabIndexHash.put(character, CommonConstant.TAB_FIRST);
				listTabs.add(character);
			}
		}else if ("tab_second".equals(qName)){
			if(!TextUtils.isEmpty(character)){
				Logger.writeLog("emo", 5, "ITEM_TAB_SECOND.");
				CommonConstant.tabIndexHash.put(character, CommonConstant.TAB_SECOND);
				listTabs.add(character);
			}
		}else if ("tab_third".equals(qName)){
			if(!TextUtils.isEmpty(character)){
				Logger.writeLog("emo", 5, "ITEM_TAB_THIRD.");
				CommonConstant.tabIndexHash.put(character, CommonConstant.TAB_THIRD);
				listTabs.add(character);
			}
		}else if ("tab_fourth".equals(qName)){
			if(!TextUtils.isEmpty(character)){
				Logger.writeLog("emo", 5, "ITEM_TAB_FOURTH.");
				CommonConstant.tabIndexHash.put(character, CommonConstant.TAB_FOURTH);
				listTabs.add(character);
			}
		}else if ("tabConfig".equals(qName)){
			// Stores the parsed list, which endDocument may still replace with defaults.
			inodeConfig.setTabList(listTabs);
		}else if("vpn_backup_custom".equals(qName)){
			inodeConfig.setIfVpnBackupCustom(character.equals("true"));
		}else if("vpn_addr_backup".equals(qName)){
			inodeConfig.setVpnBackupAddr(character);
		}else if("vpn_domain_backup".equals(qName)){
			inodeConfig.setVpnBackupDomain(character);
		}else if("vpn_backup_type".equals(qName)){
			inodeConfig.setVpnBackupType(character);
		}else if("modifypwd_afterlogin".equals(qName)){
			inodeConfig.setIfModifyPwdAfterLogin(character.equals("true"));
		}else if("portal_nosense".equals(qName)){
			inodeConfig.setIfPortalAuthNoSense(character.equals("true"));
		}
	}
}

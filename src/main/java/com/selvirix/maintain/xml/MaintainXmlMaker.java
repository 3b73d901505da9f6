package com.selvirix.maintain.xml;

import android.text.TextUtils;
import android.util.Xml;

import com.selvirix.application.EmoSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeXmlSerializer;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.ConfigPolicyItem;
import com.selvirix.entity.ExecuteAction;
import com.selvirix.entity.IllegalReportItem;
import com.selvirix.entity.SecurityPolicyItem;
import com.selvirix.entity.User;
import com.selvirix.maintain.OfflineAction;
import com.selvirix.mdm.policy.xml.EmoActionXmlMaker;
import com.selvirix.mdm.policy.xml.PolicyXmlMaker;
import com.selvirix.service.statuspolicy.xml.StatusPolicyXmlMaker;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 状态维护、违规检测、策略、心跳、状态上报、安全管理的请求报文构造类。
 * Requests that have the same body as the status policy or MDM policy requests use those
 * makers; the others share the msg/ver 1.00/content header below. Each builder returns "" when
 * serialization fails.
 */
public class MaintainXmlMaker {

	/**
	 * Writes the elements of one request inside content, after the common user and device fields.
	 */
	private interface ContentWriter {
		void write(InodeXmlSerializer serializer) throws IOException;
	}

	// 心跳(0x7001)
	public static String getHeartBeatContent(User user) {
		return StatusPolicyXmlMaker.getHeartBeatContent(user);
	}

	// 设备管理状态参数(0x7003)
	public static String getManageStatusParContent(User user) {
		return StatusPolicyXmlMaker.getManageStatusParContent(user);
	}

	// 状态上报(0x7007)
	public static String getManageStatusContent(User user, String state) {
		return StatusPolicyXmlMaker.getManageStatusContent(user, state);
	}

	// MDM策略(0x7009)
	public static String getMdmPolicyContent(List<String> policyTypeList) {
		return PolicyXmlMaker.getMdmPolicyContent(policyTypeList);
	}

	// 终端操作(0x700D)
	public static String TerminalOperateXml() {
		return EmoActionXmlMaker.TerminalOperateXml();
	}

	// 安装应用上报(0x700F)
	public static String getInstallAppReportContent(List<String> storeLocalAppId,
			List<AppEntity> remoteAppList, List<AppEntity> webAppList) {
		return PolicyXmlMaker.getInstallAppReportContent(storeLocalAppId, remoteAppList, webAppList);
	}

	// 设备信息上报(0x700B)：设备信息后加上报原因
	public static String getInfoReportContent(int srcReason) {
		return getInfoReportContent(srcReason, null);
	}

	// 设备信息上报(0x700B)：设备信息后加上报原因及当前安全策略ID（非空时）
	public static String getInfoReportContent(int srcReason, String securityPolicyId) {
		String xml = PolicyXmlMaker.getInfoReportContent();
		// The extra fields go before the last closing content tag, after the device fields. If the
		// base xml has no content tag, for example "" after a failure, it is returned unchanged.
		int idx = xml.lastIndexOf("</content>");
		if (idx < 0) {
			return xml;
		}
		StringBuilder extra = new StringBuilder();
		extra.append("<reportReason>").append(srcReason).append("</reportReason>");
		if (!TextUtils.isEmpty(securityPolicyId)) {
			// Escaped by hand because this text is appended as a string and does not pass through
			// the serializer. Example: srcReason 2 and ID "a&b" add
			// <reportReason>2</reportReason><securityPolicyId>a&amp;b</securityPolicyId>.
			extra.append("<securityPolicyId>").append(escape(securityPolicyId)).append("</securityPolicyId>");
		}
		return xml.substring(0, idx) + extra + xml.substring(idx);
	}

	// 执行结果回复(0x7005)
	public static String getActionResContent(final User user, final List<OfflineAction> actionList) {
		// The user is passed, so the name and domain come from it and not from the saved EMO
		// settings. A null action list still writes an empty actionList element.
		return make(user, new ContentWriter() {
			@Override
			public void write(InodeXmlSerializer s) throws IOException {
				s.startTag("", "actionList");
				if (actionList != null) {
					for (OfflineAction action : actionList) {
						s.startTag("", "actionItem");
						// identityCode is written only when present. The other fields always
						// appear, and a null value gives an empty element.
						if (action.getIdentityCode() != null) {
							tag(s, "identityCode", action.getIdentityCode());
						}
						tag(s, "operateSource", String.valueOf(action.getOperatorSource()));
						tag(s, "operateAction", String.valueOf(action.getActionCode()));
						tag(s, "operateParam", action.getOperateParam());
						tag(s, "operateResult", String.valueOf(action.getResult()));
						tag(s, "operateTime", String.valueOf(action.getExecTime()));
						tag(s, "failReason", action.getFailedReason());
						// appVersion and shortversion are written together, and only when
						// appVersion is set.
						if (action.getAppVersion() != null) {
							tag(s, "appVersion", action.getAppVersion());
							tag(s, "shortversion", String.valueOf(action.getShortVersion()));
						}
						s.endTag("", "actionItem");
					}
				}
				s.endTag("", "actionList");
			}
		});
	}

	// 违规日志上传(0x7013)：opreateType为检测次数或历史重传标记
	public static String IllegalItemAndOperateResultXml(final List<IllegalReportItem> illegalitemList,
			final int opreateType) {
		return make(null, new ContentWriter() {
			@Override
			public void write(InodeXmlSerializer s) throws IOException {
				// The opreateType argument is sent as illegalCheckCount.
				tag(s, "illegalCheckCount", String.valueOf(opreateType));
				s.startTag("", "illegalItemList");
				if (illegalitemList != null) {
					for (IllegalReportItem item : illegalitemList) {
						s.startTag("", "illegalItem");
						tag(s, "policyType", item.getPolicyType());
						tag(s, "illegalLevel", String.valueOf(item.getLevel()));
						tag(s, "illegalEvent", item.getIllegalEvent());
						tag(s, "illegalContent", item.getIllegalContent());
						tag(s, "illegalTime", String.valueOf(item.getIllegalTime()));
						// The boolean is sent as "1" or "0".
						tag(s, "ifAlarm", item.isIfAlarm() ? "1" : "0");
						s.startTag("", "actionList");
						if (item.getIllegalActionList() != null) {
							for (ExecuteAction action : item.getIllegalActionList()) {
								s.startTag("", "actionItem");
								tag(s, "operateAction", action.getOperateAction());
								tag(s, "operateParam", action.getOperateParam());
								tag(s, "operateResult", String.valueOf(action.getOperateResult()));
								tag(s, "operateTime", String.valueOf(action.getOperateTime()));
								tag(s, "failReason", action.getFailReason());
								s.endTag("", "actionItem");
							}
						}
						s.endTag("", "actionList");
						s.endTag("", "illegalItem");
					}
				}
				s.endTag("", "illegalItemList");
			}
		});
	}

	// 邮箱策略(0x7015)
	public static String getMailPolicyXml() {
		// No request-specific elements; the body is only the common header fields.
		return make(null, null);
	}

	// 广告策略(0x7017)
	public static String getAdvertisementPolicyXml() {
		return make(null, null);
	}

	// 移动办公服务规则(0x701D)
	public static String getMobileOfficeServiceXml() {
		return make(null, null);
	}

	// 新的MDM策略(0x701F)：每个配置策略及安全策略带上需要下发的策略类型
	public static String getNewMdmPolicyXml(final List<ConfigPolicyItem> configPolicyList,
			final List<SecurityPolicyItem> securityPolicyList) {
		// Each item's types go into its own mdmPolicyTypeList. A null list of items or of types
		// still writes the empty list element.
		return make(null, new ContentWriter() {
			@Override
			public void write(InodeXmlSerializer s) throws IOException {
				s.startTag("", "configPolicyList");
				if (configPolicyList != null) {
					for (ConfigPolicyItem item : configPolicyList) {
						s.startTag("", "configPolicyItem");
						tag(s, "configPolicyId", item.getConfigPolicyId());
						typeList(s, item.getMdmpolicyType());
						s.endTag("", "configPolicyItem");
					}
				}
				s.endTag("", "configPolicyList");
				s.startTag("", "securityPolicyList");
				if (securityPolicyList != null) {
					for (SecurityPolicyItem item : securityPolicyList) {
						s.startTag("", "securityPolicyItem");
						tag(s, "securityPolicyId", item.getSecurityPolicyId());
						typeList(s, item.getMdmPolicyType());
						s.endTag("", "securityPolicyItem");
					}
				}
				s.endTag("", "securityPolicyList");
			}
		});
	}

	// 新的邮箱策略(0x7021)
	public static String getNewMailPolicyXml(final List<String> mailPolicyIdList) {
		return make(null, new ContentWriter() {
			@Override
			public void write(InodeXmlSerializer s) throws IOException {
				s.startTag("", "mailPolicyIdList");
				if (mailPolicyIdList != null) {
					for (String id : mailPolicyIdList) {
						tag(s, "mailPolicyId", id);
					}
				}
				s.endTag("", "mailPolicyIdList");
			}
		});
	}

	// 安全桌面策略(0x7023)
	public static String getSecureDesktopPolicyXml(final List<String> secureDesktopPolicyIdList) {
		return make(null, new ContentWriter() {
			@Override
			public void write(InodeXmlSerializer s) throws IOException {
				s.startTag("", "secureDesktopPolicyIdList");
				for (String id : secureDesktopPolicyIdList) {
					tag(s, "secureDesktopPolicyId", id);
				}
				s.endTag("", "secureDesktopPolicyIdList");
			}
		});
	}

	// 单点登录票据刷新(0x7025)
	public static String getSdkLoginTokenXml() {
		return make(null, null);
	}

	// 屏幕水印策略(0x7027)
	public static String getWaterMarkPolicyXml() {
		return make(null, null);
	}

	// 当前时刻移动办公服务规则(0x7029)
	public static String getCurrentMobileOfficeXml(final String deviceType, final String applicationPolicyId,
			final String configPolicyId, final String securityPolicyId, final String mailPolicyId,
			final String secureDesktopPolicyId) {
		// All six IDs are always written, and a null ID gives an empty element, so the server
		// always receives every field.
		return make(null, new ContentWriter() {
			@Override
			public void write(InodeXmlSerializer s) throws IOException {
				s.startTag("", "currentPolicy");
				tag(s, "deviceType", deviceType);
				tag(s, "applicationPolicyId", applicationPolicyId);
				tag(s, "configPolicyId", configPolicyId);
				tag(s, "securityPolicyId", securityPolicyId);
				tag(s, "mailPolicyId", mailPolicyId);
				tag(s, "secureDesktopPolicyId", secureDesktopPolicyId);
				s.endTag("", "currentPolicy");
			}
		});
	}

	// 多单点票据延期(0x702B)
	public static String getSdkTokenExtendXml() {
		return make(null, null);
	}

	// 客户端策略获取(0x6003)
	public static String getSdkPolicyXml() {
		return make(null, null);
	}

	/**
	 * msg/ver/content with the EMO user, domain, address, MAC and device ID, then the request's own
	 * elements. The user's name and domain are used when a user is given, the saved EMO ones
	 * otherwise.
	 */
	private static String make(User user, ContentWriter writer) {
		// Any failure, including one thrown by the writer, is logged and gives "" instead of a
		// partial document.
		XmlSerializer xmlSerializer = Xml.newSerializer();
		InodeXmlSerializer s = new InodeXmlSerializer(xmlSerializer);
		StringWriter out = new StringWriter();
		try {
			s.setOutput(out);
			s.startDocument("UTF-8", true);
			s.startTag("", "msg");
			// Every request built here carries version 1.00.
			tag(s, "ver", "1.00");
			s.startTag("", "content");
			tag(s, "emoUserId", String.valueOf(DBInodeParam.getEmoUserId()));
			tag(s, "emoUserName", user != null ? user.getUserName() : DBInodeParam.getEMOuserName());
			tag(s, "adDomain", user != null ? user.getDomainDescription() : EmoSetting.getAdDomain());
			// The IP is read once and used for both ipAddress and the MAC lookup, so the MAC sent
			// belongs to the address sent.
			String ip = WiFiUtils.getStringIp();
			tag(s, "ipAddress", ip);
			tag(s, "mac", WiFiUtils.getMacByIp(ip));
			tag(s, "deviceID", FuncUtils.getDeviceId());
			if (writer != null) {
				writer.write(s);
			}
			s.endTag("", "content");
			s.endTag("", "msg");
			s.endDocument();
		} catch (Exception e) {
			Logger.writeLog("state_pkg", 1, "Exception in MaintainXmlMaker:" + e.getMessage());
			CommonUtils.saveExceptionToFile("state_pkg", e);
			return "";
		}
		return out.toString();
	}

	private static void typeList(InodeXmlSerializer s, List<String> types) throws IOException {
		s.startTag("", "mdmPolicyTypeList");
		if (types != null) {
			for (String type : types) {
				tag(s, "mdmPolicyType", type);
			}
		}
		s.endTag("", "mdmPolicyTypeList");
	}

	private static void tag(InodeXmlSerializer s, String name, String value) throws IOException {
		s.startTag("", name);
		// A null value still writes the element, empty, so the element is never left out.
		s.text(value == null ? "" : value);
		s.endTag("", name);
	}

	private static String escape(String value) {
		// & is replaced first. Replaced later, it would turn the & of an earlier &lt; into
		// &amp;lt;.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

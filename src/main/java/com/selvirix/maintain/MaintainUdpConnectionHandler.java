package com.selvirix.maintain;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.UDPConnection;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBLocationInfo;
import com.selvirix.emopackage.EmoPacket;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.emopackage.EmoPacketHelper;
import com.selvirix.entity.AdvertisementPolicy;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.ConfigPolicyItem;
import com.selvirix.entity.IllegalReportItem;
import com.selvirix.entity.InodeResouceInfo;
import com.selvirix.entity.MailPolicy;
import com.selvirix.entity.MdmPolicy;
import com.selvirix.entity.NewMailPolicy;
import com.selvirix.entity.NewMdmPolicyEntity;
import com.selvirix.entity.SceneEntity;
import com.selvirix.entity.SdkPolicy;
import com.selvirix.entity.WaterMarkPolicy;
import com.selvirix.entity.SecureDesktopPolicy;
import com.selvirix.entity.SecurityPolicyItem;
import com.selvirix.entity.TerminalAction;
import com.selvirix.entity.User;
import com.selvirix.maintain.xml.MaintainParseReceive;
import com.selvirix.maintain.xml.MaintainXmlMaker;
import com.selvirix.maintain.xml.XmlRspException;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态维护、违规检测、策略、心跳、状态上报、安全管理通用的UDP处理类。
 * Every request opens its own socket, sends one EmoPacket (UDP protocol 0, session ID 0) and
 * waits up to the given timeout for one reply, which MaintainParseReceive parses. InodeException
 * passes through (code 2 on timeout); an exception reported by the server becomes an
 * InodeException with its code; other failures are saved to a file and the default result is
 * returned.
 */
public class MaintainUdpConnectionHandler {

	private UDPConnection udpConn = null;
	private String localHost;
	private short localPort;
	private boolean ifIpv6 = false;
	/**
	 * The last illegal log body built here, kept so a failed report can be stored and resent.
	 */
	private String illegalInfo = "";

	public MaintainUdpConnectionHandler(String localHost, short localPort, boolean ifIpv6) {
		this.localHost = localHost;
		this.localPort = localPort;
		this.ifIpv6 = ifIpv6;
	}

	public String getIllegalInfo() {
		return illegalInfo;
	}

	private boolean createConnect() {
		udpConn = new UDPConnection();
		return udpConn.createConnect(localHost, localPort);
	}

	private void closeConnect() {
		if (udpConn != null) {
			udpConn.closeConnect();
			udpConn = null;
		}
	}

	/**
	 * Sends one request and returns the raw reply. The socket is closed before returning.
	 */
	private byte[] exchange(short packetNumber, String content, String serverHost,
			int serverPort, int timeout) throws InodeException {
		if (!createConnect()) {
			throw new InodeException(ErrorCode.NETWORK_ERROR, "create connect failed. localHost="
					+ localHost + "localPort=" + localPort);
		}
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(packetNumber,
					WiFiUtils.getStringIp(), (short) 0, (byte) 0, ifIpv6, content);
			packet.getHeader().setSessionID(0);
			Logger.writeLog("state_pkg", 4, packet.toString());
			if (!udpConn.sendData(packet.getBytes(), serverHost, serverPort)) {
				throw new InodeException(ErrorCode.NETWORK_ERROR, "sendData message udpconn failed. serverHost="
						+ serverHost + "serverPort=" + serverPort);
			}
			return udpConn.receiveData(timeout);
		} finally {
			closeConnect();
		}
	}

	private static InodeException toInodeException(XmlRspException e) {
		return new InodeException(e.getErrorCode(), e.getErrorMsgZh(), e.getErrorMsgEn());
	}

	/**
	 * Parses a reply with the MaintainParseReceive parser of the request's command number; replies
	 * that carry no result give Boolean.TRUE. Shared with MaintainTcpConnectionHandler.
	 */
	static Object parseReply(short packetNumber, byte[] data) throws InodeException {
		switch (packetNumber) {
		case EmoPacketConstant.EMO_HEARTBEAT_REQ_7001: return MaintainParseReceive.parseHeartbeatReceive(data);
		case EmoPacketConstant.EMO_MANAGE_STATE_PAR_REQ_7003: return MaintainParseReceive.parseManageStatusParReceive(data);
		case EmoPacketConstant.EMO_ACTION_RES_REQ_7005: MaintainParseReceive.parseActionResReceive(data); break;
		case EmoPacketConstant.EMO_MANAGE_STATE_REQ_7007: MaintainParseReceive.parseManageStatusReceive(data); break;
		case EmoPacketConstant.EMO_MDM_POLICY_REQ_7009: return MaintainParseReceive.parseMdmPolicyReceive(data);
		case EmoPacketConstant.EMO_INFO_REPORT_REQ_700B: MaintainParseReceive.parseDeviceInfoReceive(data); break;
		case EmoPacketConstant.EMO_ACTION_REQ_700D: return MaintainParseReceive.parseTerminalActionReceive(data);
		case EmoPacketConstant.EMO_APP_REPORT_REQ_700F: MaintainParseReceive.parseInstalledAppReceive(data); break;
		case EmoPacketConstant.EMO_ILLEGAL_LOG_REQ_7013: MaintainParseReceive.parseIllegalLogReceive(data); break;
		case EmoPacketConstant.EMO_MAIL_POLICY_REQ_7015: return MaintainParseReceive.parseMailPolicyReceive(data);
		case EmoPacketConstant.EMO_ADVERTISEMENT_POLICY_REQ_7017: return MaintainParseReceive.parseAdvertisementPolicyReceive(data);
		case EmoPacketConstant.EMO_MOBILE_OFFICE_SERVICE_REQ_701D: return MaintainParseReceive.parseMobileOfficeServiceReceive(data);
		case EmoPacketConstant.EMO_NEW_MDM_POLICY_REQ_701F: return MaintainParseReceive.parseNewMdmPolicyReceive(data);
		case EmoPacketConstant.EMO_NEW_MAIL_POLICY_REQ_7021: return MaintainParseReceive.parseNewMailPolicyReceive(data);
		case EmoPacketConstant.EMO_SECURE_DESKTOP_POLICY_REQ_7023: return MaintainParseReceive.parseSecureDesktopPolicyReceive(data);
		case EmoPacketConstant.EMO_SDK_LOGIN_TOKEN_REQ_7025: return MaintainParseReceive.parseSdkLoginTokenReceive(data);
		case EmoPacketConstant.EMO_WATERMARK_POLICY_REQ_7027: return MaintainParseReceive.parseWaterMarkPolicyReceive(data);
		case EmoPacketConstant.EMO_CURRENT_MOBILE_OFFICE_REQ_7029: MaintainParseReceive.parseCurrentMobileOfficeReceive(data); break;
		case EmoPacketConstant.EMO_SDK_TOKEN_EXTEND_REQ_702B: return MaintainParseReceive.parseSdkTokenExtendReceive(data);
		case EmoPacketConstant.EMO_SDK_POLICY_REQ_6003: return MaintainParseReceive.parseSdkPolicyReceive(data);
		default: return null;
		}
		return Boolean.TRUE;
	}

	/**
	 * Sends the request and parses the reply. Returns null when the exchange or the parse fails
	 * with anything but an InodeException.
	 */
	private Object request(short packetNumber, String content, String serverHost,
			int serverPort, int timeout) throws InodeException {
		try {
			return parseReply(packetNumber, exchange(packetNumber, content, serverHost, serverPort, timeout));
		} catch (InodeException e) {
			throw e;
		} catch (XmlRspException e) {
			throw toInodeException(e);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("state_pkg", e);
			return null;
		}
	}

	// 心跳(0x7001)
	public InodeResouceInfo sendHeartbeatRequest(String serverHost, int serverPort,
			int timeout, User user) throws InodeException {
		return (InodeResouceInfo) request(EmoPacketConstant.EMO_HEARTBEAT_REQ_7001, MaintainXmlMaker.getHeartBeatContent(user),
				serverHost, serverPort, timeout);
	}

	// 设备管理状态参数(0x7003)，失败时返回空列表
	@SuppressWarnings("unchecked")
	public List<DeviceStatusParam> sendManageStatusParRequest(String serverHost,
			int serverPort, int timeout, User user) throws InodeException {
		List<DeviceStatusParam> list = (List<DeviceStatusParam>) request(EmoPacketConstant.EMO_MANAGE_STATE_PAR_REQ_7003,
				MaintainXmlMaker.getManageStatusParContent(user), serverHost, serverPort, timeout);
		return list != null ? list : new ArrayList<DeviceStatusParam>();
	}

	// 执行结果回复(0x7005)
	public void sendActionResRequest(String serverHost, int serverPort, int timeout,
			User user, List<OfflineAction> actionList) throws InodeException {
		request(EmoPacketConstant.EMO_ACTION_RES_REQ_7005, MaintainXmlMaker.getActionResContent(user, actionList),
				serverHost, serverPort, timeout);
	}

	// 状态上报(0x7007)
	public void sendManageStatusRequest(String serverHost, int serverPort, int timeout,
			User user, String state) throws InodeException {
		request(EmoPacketConstant.EMO_MANAGE_STATE_REQ_7007, MaintainXmlMaker.getManageStatusContent(user, state),
				serverHost, serverPort, timeout);
	}

	// MDM策略(0x7009)
	public MdmPolicy sendMdmPolicyRequest(String serverHost, int serverPort, int timeout,
			List<String> policyTypeList) throws InodeException {
		return (MdmPolicy) request(EmoPacketConstant.EMO_MDM_POLICY_REQ_7009, MaintainXmlMaker.getMdmPolicyContent(policyTypeList),
				serverHost, serverPort, timeout);
	}

	// 设备信息上报(0x700B)：上报原因为3或1时清空已保存的位置信息
	public void sendDeviceInfoRequest(String serverHost, int serverPort, int timeout,
			int srcReason, String securityPolicyId) throws InodeException {
		Object done = request(EmoPacketConstant.EMO_INFO_REPORT_REQ_700B, MaintainXmlMaker.getInfoReportContent(srcReason, securityPolicyId),
				serverHost, serverPort, timeout);
		if (done != null && (srcReason == 3 || srcReason == 1)) {
			DBLocationInfo.clear();
		}
	}

	// 终端操作(0x700D)
	public TerminalAction sendTerminalActionRequest(String serverHost, int serverPort,
			int timeout) throws InodeException {
		return (TerminalAction) request(EmoPacketConstant.EMO_ACTION_REQ_700D, MaintainXmlMaker.TerminalOperateXml(),
				serverHost, serverPort, timeout);
	}

	// 安装应用上报(0x700F)
	public void sendInstalledAppRequest(String serverHost, int serverPort, int timeout,
			List<String> storeLocalAppId, List<AppEntity> remoteAppList,
			List<AppEntity> webAppList) throws InodeException {
		request(EmoPacketConstant.EMO_APP_REPORT_REQ_700F,
				MaintainXmlMaker.getInstallAppReportContent(storeLocalAppId, remoteAppList, webAppList),
				serverHost, serverPort, timeout);
	}

	// 违规日志上传(0x7013)：报文体保存在illegalInfo中，失败时由调用方存库重传
	public void sendIllegalLogRequest(String serverHost, int serverPort, int timeout,
			List<IllegalReportItem> illegalitemList, int checkNumber) throws InodeException {
		illegalInfo = MaintainXmlMaker.IllegalItemAndOperateResultXml(illegalitemList, checkNumber);
		request(EmoPacketConstant.EMO_ILLEGAL_LOG_REQ_7013, illegalInfo, serverHost, serverPort, timeout);
	}

	/**
	 * 重传历史违规日志：发往当前的EMO地址，成功返回true。
	 */
	public boolean sendHistoryIllegalLogRequest(String illegalContent, int timeout) {
		illegalInfo = illegalContent;
		try {
			byte[] data = exchange(EmoPacketConstant.EMO_ILLEGAL_LOG_REQ_7013, illegalContent, GlobalSetting.getIspServerAddr(),
					GlobalSetting.getIspServerPort(), timeout);
			return parseReply(EmoPacketConstant.EMO_ILLEGAL_LOG_REQ_7013, data) != null;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("state", e);
			return false;
		}
	}

	// 邮箱策略(0x7015)
	public MailPolicy sendMailPolicyRequest(String serverHost, int serverPort, int timeout)
			throws InodeException {
		return (MailPolicy) request(EmoPacketConstant.EMO_MAIL_POLICY_REQ_7015, MaintainXmlMaker.getMailPolicyXml(),
				serverHost, serverPort, timeout);
	}

	// 广告策略(0x7017)
	@SuppressWarnings("unchecked")
	public List<AdvertisementPolicy> sendAdvertisementPolicyRequest(String serverHost,
			int serverPort, int timeout) throws InodeException {
		return (List<AdvertisementPolicy>) request(EmoPacketConstant.EMO_ADVERTISEMENT_POLICY_REQ_7017,
				MaintainXmlMaker.getAdvertisementPolicyXml(), serverHost, serverPort, timeout);
	}

	// 移动办公服务规则(0x701D)
	@SuppressWarnings("unchecked")
	public List<SceneEntity> sendMobileOfficeServiceRequest(String serverHost, int serverPort,
			int timeout) throws InodeException {
		return (List<SceneEntity>) request(EmoPacketConstant.EMO_MOBILE_OFFICE_SERVICE_REQ_701D,
				MaintainXmlMaker.getMobileOfficeServiceXml(), serverHost, serverPort, timeout);
	}

	// 新的MDM策略(0x701F)
	public NewMdmPolicyEntity sendNewMdmPolicyRequest(String serverHost, int serverPort,
			int timeout, List<ConfigPolicyItem> configPolicyList,
			List<SecurityPolicyItem> securityPolicyList) throws InodeException {
		return (NewMdmPolicyEntity) request(EmoPacketConstant.EMO_NEW_MDM_POLICY_REQ_701F,
				MaintainXmlMaker.getNewMdmPolicyXml(configPolicyList, securityPolicyList),
				serverHost, serverPort, timeout);
	}

	// 新的邮箱策略(0x7021)
	@SuppressWarnings("unchecked")
	public List<NewMailPolicy> sendNewMailPolicyRequest(List<String> mailPolicyIdList,
			String serverHost, int serverPort, int timeout) throws InodeException {
		return (List<NewMailPolicy>) request(EmoPacketConstant.EMO_NEW_MAIL_POLICY_REQ_7021,
				MaintainXmlMaker.getNewMailPolicyXml(mailPolicyIdList), serverHost, serverPort, timeout);
	}

	// 安全桌面策略(0x7023)
	@SuppressWarnings("unchecked")
	public List<SecureDesktopPolicy> sendSecureDesktopPolicyRequest(List<String> secureDesktopPolicyIdList,
			String serverHost, int serverPort, int timeout) throws InodeException {
		return (List<SecureDesktopPolicy>) request(EmoPacketConstant.EMO_SECURE_DESKTOP_POLICY_REQ_7023,
				MaintainXmlMaker.getSecureDesktopPolicyXml(secureDesktopPolicyIdList), serverHost, serverPort, timeout);
	}

	// 单点登录票据刷新(0x7025)，票据由应答解析类保存
	public String sendSdkLoginTokenRequest(String serverHost, int serverPort, int timeout)
			throws InodeException {
		return (String) request(EmoPacketConstant.EMO_SDK_LOGIN_TOKEN_REQ_7025, MaintainXmlMaker.getSdkLoginTokenXml(),
				serverHost, serverPort, timeout);
	}

	// 屏幕水印策略(0x7027)
	public WaterMarkPolicy sendWaterMarkPolicyRequest(String serverHost, int serverPort, int timeout)
			throws InodeException {
		return (WaterMarkPolicy) request(EmoPacketConstant.EMO_WATERMARK_POLICY_REQ_7027, MaintainXmlMaker.getWaterMarkPolicyXml(),
				serverHost, serverPort, timeout);
	}

	// 当前时刻移动办公服务规则(0x7029)
	public void sendCurrentMobileOfficeRequest(String serverHost, int serverPort, int timeout,
			String deviceType, String applicationPolicyId, String configPolicyId,
			String securityPolicyId, String mailPolicyId, String secureDesktopPolicyId)
			throws InodeException {
		request(EmoPacketConstant.EMO_CURRENT_MOBILE_OFFICE_REQ_7029, MaintainXmlMaker.getCurrentMobileOfficeXml(deviceType,
				applicationPolicyId, configPolicyId, securityPolicyId, mailPolicyId,
				secureDesktopPolicyId), serverHost, serverPort, timeout);
	}

	// 多单点票据延期(0x702B)，延期结果由应答解析类保存
	public String sendSdkTokenExtendRequest(String serverHost, int serverPort, int timeout)
			throws InodeException {
		return (String) request(EmoPacketConstant.EMO_SDK_TOKEN_EXTEND_REQ_702B, MaintainXmlMaker.getSdkTokenExtendXml(),
				serverHost, serverPort, timeout);
	}

	// 客户端策略获取(0x6003)
	public SdkPolicy sendSdkPolicyRequest(String serverHost, int serverPort, int timeout)
			throws InodeException {
		return (SdkPolicy) request(EmoPacketConstant.EMO_SDK_POLICY_REQ_6003, MaintainXmlMaker.getSdkPolicyXml(),
				serverHost, serverPort, timeout);
	}
}

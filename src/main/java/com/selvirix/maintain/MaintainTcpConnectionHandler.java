/*
 * Sends device-management requests to a server over TCP, one request and one reply per connection.
 * Each send method builds an XML body with MaintainXmlMaker, wraps it in an EMO packet with a
 * command number, the client's Wi-Fi IP and session ID 0, opens a new IESConnect, writes the
 * packet, reads one reply and parses it with MaintainParseReceive or, through request, with
 * MaintainUdpConnectionHandler.parseReply. The connection sits in the shared iesConnect field,
 * overwritten by each call and released by close(). InodeException always reaches the caller;
 * other exceptions are saved to a file and most methods then return null, an empty result or
 * nothing, while the illegal-log send rethrows them as InodeException.
 */
package com.selvirix.maintain;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.IESConnect;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 状态维护、违规检测、策略、心跳、状态上报、安全管理通用的TCP处理类
 *
 */
public class MaintainTcpConnectionHandler {

	/**
	 * Connection of the latest request; replaced by every send method and set to null by close().
	 */
	private IESConnect iesConnect;
	/**
	 * Log file for the per-request success lines; packet dumps go to "state_pkg" instead.
	 */
	private String logFilename = "state";
	/**
	 * The last illegal log body sent, kept so a failed report can be stored and resent.
	 */
	private String illegalInfo = "";
	
	/**
	 * 关闭连接
	 * 
	 */
	synchronized public void close() {
		// The finally block clears the field even when close throws, so a second close() does
		// nothing; the IOException is swallowed.
		if (iesConnect != null) {
			try {
				iesConnect.close();
			} catch (IOException e) {
				// ignore
			} finally {
				iesConnect = null;
			}
		}
	}

	// 发送心跳BODY
	public InodeResouceInfo sendHeartbeatRequest(User user, 
			String serverIp, int serverPort) 
					throws InodeException {
		// The client IP goes into the packet together with the fixed arguments (short) 0, (byte) 2
		// and false that every request in this class passes.
		String clientIp = WiFiUtils.getStringIp();
		String content = MaintainXmlMaker.getHeartBeatContent(user);
		InodeResouceInfo resInfo = null;
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_HEARTBEAT_REQ_7001, // 命令号：心跳
					clientIp,
					(short) 0, 
					(byte) 2, false, // 设置加密
					content);
			// Every request here uses session ID 0; none carries a session from an earlier reply.
			packet.getHeader().setSessionID(0);
			Logger.writeLog("state_pkg", 4, packet.toString());
			iesConnect = new IESConnect(
					serverIp, 
					serverPort,
					1);

			iesConnect.sendData(packet.getBytes());
			Logger.writeLog(logFilename, 5, "sendData heartbeat request tcpconn success. ");
			// The reply is read on the same connection, which stays open afterwards until close()
			// is called.
			byte[] receivedData = iesConnect.receiveData();
			resInfo = MaintainParseReceive.parseHeartbeatReceive(receivedData);
		} catch (InodeException e) {
			throw e;
		} catch (Exception e) {
			// Any failure other than InodeException, such as I/O or parsing, is recorded in the
			// "state" file and resInfo stays null, so null means no parsed heartbeat reply.
			CommonUtils.saveExceptionToFile("state", e);
		}
		return resInfo;
	}
	
	// 发送设备管理状态参数请求
	public List<DeviceStatusParam> sendManageStatusParRequest(
			User user, 
			String serverIp, 
			int serverPort) 
					throws InodeException {
		String clientIp = WiFiUtils.getStringIp();
		String content = MaintainXmlMaker.getManageStatusParContent(user);
		// Starts empty so a failure other than InodeException returns an empty list rather than
		// null; on success it is replaced by whatever the parser returns.
		List<DeviceStatusParam> deviceStatusParamList = new ArrayList<DeviceStatusParam>();
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_MANAGE_STATE_PAR_REQ_7003,
					clientIp,
					(short) 0, 
					(byte) 2, false, // 设置加密
					content);
			packet.getHeader().setSessionID(0);
			Logger.writeLog("state_pkg", 4, packet.toString());
			
			iesConnect = new IESConnect(
					serverIp, 
					serverPort,
					1);

			iesConnect.sendData(packet.getBytes());
			Logger.writeLog(logFilename, 
					5, 
					"sendData devicemanage status param request tcpconn success. ");
			byte[] receivedData = iesConnect.receiveData();
			deviceStatusParamList = MaintainParseReceive.parseManageStatusParReceive(receivedData);
			
		} catch (InodeException e) {
			throw e;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("state", e);
		}
		return deviceStatusParamList;
	}
	
	// 发送执行结果回复
	public void sendActionResRequest(User user, 
			List<OfflineAction> actionList, 
			String serverIp, int serverPort) 
					throws InodeException {
		String clientIp = WiFiUtils.getStringIp();
		// The user and offline action list are encoded into one body; the parsed reply is
		// discarded, so failures surface only as InodeException or in the saved file.
		String content = MaintainXmlMaker.getActionResContent(user, actionList);
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_ACTION_RES_REQ_7005,
					clientIp, 
					(short) 0, 
					(byte) 2, false, // 设置加密
					content);
			packet.getHeader().setSessionID(0);
			Logger.writeLog("state_pkg", 4, packet.toString());
			
			iesConnect = new IESConnect(
					serverIp, 
					serverPort,
					1);
			iesConnect.sendData(packet.getBytes());
			Logger.writeLog(logFilename, 
					5, 
					"sendData excute action result request tcpconn success. ");
			byte[] receivedData = iesConnect.receiveData();
			MaintainParseReceive.parseActionResReceive(receivedData);
			
		} catch (InodeException e) {
			throw e;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("state", e);
		}
	}
	
	// 发送状态上报请求
	public void sendManageStatusRequest(User user, 
			String state, 
			String serverIp, 
			int serverPort) 
					throws InodeException {
		String clientIp = WiFiUtils.getStringIp();
		// The state string is placed into the body as given.
		String content = MaintainXmlMaker.getManageStatusContent(user, state);
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_MANAGE_STATE_REQ_7007, // 发送状态上报命令号
					clientIp, 
					(short) 0, 
					(byte) 2, false, // 设置加密
					content);
			Logger.writeLog("state_pkg", 4, packet.toString());
			packet.getHeader().setSessionID(0);
			iesConnect = new IESConnect(
					serverIp, 
					serverPort,
					1);
			iesConnect.sendData(packet.getBytes());
			Logger.writeLog(logFilename, 
					5, 
					"sendData manage status request tcpconn success. ");
			byte[] receivedData = iesConnect.receiveData();
			MaintainParseReceive.parseManageStatusReceive(receivedData);
		} catch (InodeException e) {
			throw e;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("state", e);
		}
	}
	
	//设备信息上报请求
	public void sendDeviceInfoRequest(int srcReason, 
			                          String serverIp, 
			                          int serverPort,
			                          String securityPolicyId) 
	                        		  throws InodeException{
		String clientIp = WiFiUtils.getStringIp();
		String content = MaintainXmlMaker.getInfoReportContent(srcReason, securityPolicyId);
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_INFO_REPORT_REQ_700B, // 设备信息上报命令号
					clientIp, 
					(short) 0, 
					(byte) 2, false, // 设置加密
					content);
			Logger.writeLog("state_pkg", 4, packet.toString());
			packet.getHeader().setSessionID(0);
			iesConnect = new IESConnect(
					serverIp, 
					serverPort,
					1);
			iesConnect.sendData(packet.getBytes());
			Logger.writeLog(logFilename, 
					5, 
					"sendData device info request tcpconn success. ");
			byte[] receivedData = iesConnect.receiveData();
			MaintainParseReceive.parseDeviceInfoReceive(receivedData);
			
			// 上报原因为3或1时清空已保存的位置信息
			if (srcReason == 3 || 
					srcReason == 1) {
				DBLocationInfo.clear();
			}
		} catch (InodeException e) {
			throw e;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("state", e);
		}
	}
	
	//策略请求
	public MdmPolicy sendMdmPolicyRequest(
			List<String> policyTypeList, 
			String serverIp, int serverPort) 
					throws InodeException{
		String clientIp = WiFiUtils.getStringIp();
		String content = MaintainXmlMaker.getMdmPolicyContent(policyTypeList);
		// Null is returned on a failure other than InodeException; this method records that
		// exception in "state_pkg" rather than "state".
		MdmPolicy mdmPolicy = null;
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_MDM_POLICY_REQ_7009, // Mdm策略请求命令号
					clientIp,
					(short) 0, 
					(byte) 2, false, // 设置加密
					content);
			Logger.writeLog("state_pkg", 4, packet.toString());
			packet.getHeader().setSessionID(0);
			iesConnect = new IESConnect(
					serverIp, 
					serverPort,
					1);
			iesConnect.sendData(packet.getBytes());
			Logger.writeLog(logFilename, 
					5, 
					"sendData mdmpolicy request tcpconn success. ");
			byte[] receivedData = iesConnect.receiveData();
			mdmPolicy = MaintainParseReceive.parseMdmPolicyReceive(receivedData);
		}catch (InodeException e) {
			throw e;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("state_pkg", e);
		}
		return mdmPolicy;
	}
	
	//终端操作请求
	public TerminalAction sendTerminalActionRequest(
			String serverIp, 
			int serverPort) 
					throws InodeException{
		String clientIp = WiFiUtils.getStringIp();
		String content = MaintainXmlMaker.TerminalOperateXml();
		// Stays null when the send or parse fails with anything but InodeException.
		TerminalAction terminalAction = null;
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_ACTION_REQ_700D, // 终端操作请求命令号
					clientIp,
					(short) 0, 
					(byte) 2, false, // 设置加密
					content);
			Logger.writeLog("state_pkg", 4, packet.toString());
			packet.getHeader().setSessionID(0);
			iesConnect = new IESConnect(
					serverIp, 
					serverPort,
					1);
			iesConnect.sendData(packet.getBytes());
			Logger.writeLog(logFilename, 
					5, 
					"sendData terminalaction request tcpconn success. ");
			byte[] receivedData = iesConnect.receiveData();
			terminalAction = MaintainParseReceive.parseTerminalActionReceive(receivedData);
		}catch (InodeException e) {
			throw e;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("state", e);
		}
		return terminalAction;
	}
	
	//安装应用上报请求
	public void sendInstalledAppRequest(
			List<String> storeLocalAppId, List<AppEntity> remoteAppList, List<AppEntity> webAppList,
			String serverIp, 
			int serverPort) 
					throws InodeException{
		String clientIp = WiFiUtils.getStringIp();
		// Local store app IDs, remote apps and web apps are encoded together into one report body.
		String content = MaintainXmlMaker.getInstallAppReportContent(storeLocalAppId, remoteAppList, webAppList);
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_APP_REPORT_REQ_700F, // 安装应用上报命令号
					clientIp,
					(short) 0, 
					(byte) 2, false, // 设置加密
					content);
			Logger.writeLog("state_pkg", 4, packet.toString());
			packet.getHeader().setSessionID(0);
			iesConnect = new IESConnect(
					serverIp, 
					serverPort,
					1);
			iesConnect.sendData(packet.getBytes());
			Logger.writeLog(logFilename, 
					5, 
					"sendData installapp request tcpconn success. ");
			byte[] receivedData = iesConnect.receiveData();
			MaintainParseReceive.parseInstalledAppReceive(receivedData);
		}catch (InodeException e) {
			throw e;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("state", e);
		}
	}
	
	//违规日志上传请求
	public void sendIllegalLogRequest(
			List<IllegalReportItem> illegalitemList, 
			int opreateType,
			String serverIp, 
			int serverPort) 
					throws InodeException{
		String clientIp = WiFiUtils.getStringIp();
		String content = MaintainXmlMaker.IllegalItemAndOperateResultXml(illegalitemList, opreateType);
		// Stored before sending, so getIllegalInfo returns this body even when the send fails and
		// the caller can keep it for sendHistoryIllegalLogRequest.
		illegalInfo = content;
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_ILLEGAL_LOG_REQ_7013, // 违规日志上传命令号
					clientIp,
					(short) 0, 
					(byte) 2, false, // 设置加密
					content);
			Logger.writeLog("state_pkg", 4, packet.toString());
			packet.getHeader().setSessionID(0);
			iesConnect = new IESConnect(
					serverIp, 
					serverPort,
					1);
			iesConnect.sendData(packet.getBytes());
			Logger.writeLog(logFilename, 
					5, 
					"sendData illegallog request tcpconn success. ");
			byte[] receivedData = iesConnect.receiveData();
			MaintainParseReceive.parseIllegalLogReceive(receivedData);
		}catch (InodeException e) {
			throw e;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("state", e);
			// Every failure here reaches the caller as an InodeException, so a normal return means
			// a reply was received and parsed.
			throw new InodeException();
		}
	}
	
	// 邮箱策略请求
	public MailPolicy sendMailPolicyRequest(
			String serverIp, 
			int serverPort) 
					throws InodeException {
		String clientIp = WiFiUtils.getStringIp();
		String content = MaintainXmlMaker.getMailPolicyXml();
		MailPolicy mailPolicy = null;
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					EmoPacketConstant.EMO_MAIL_POLICY_REQ_7015, // 邮箱策略请求命令号
					clientIp,
					(short) 0, 
					(byte) 2, false, // 设置加密
					content);
			Logger.writeLog("state_pkg", 4, packet.toString());
			packet.getHeader().setSessionID(0);
			iesConnect = new IESConnect(
					serverIp, 
					serverPort,
					1);
			iesConnect.sendData(packet.getBytes());
			Logger.writeLog(logFilename, 
					5, 
					"sendData mailpolicy request tcpconn success. ");
			byte[] receivedData = iesConnect.receiveData();
			mailPolicy = MaintainParseReceive.parseMailPolicyReceive(receivedData);
		}catch (InodeException e) {
			throw e;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("state", e);
		}
		return mailPolicy;
	}

	/**
	 * Returns the body most recently set by sendIllegalLogRequest or sendHistoryIllegalLogRequest,
	 * or the empty string before either runs.
	 */
	public String getIllegalInfo() {
		return illegalInfo;
	}

	/**
	 * Opens a new connection (kept until close()), sends one request with session ID 0 and parses
	 * the reply. InodeException passes through; any other failure is saved to a file and gives
	 * null.
	 */
	private Object request(short packetNumber, String content, String serverIp,
			int serverPort, String what) throws InodeException {
		// parseReply picks the parser by packetNumber, so each caller casts the Object to the type
		// that parser gives for its number; a mismatch throws ClassCastException in the caller,
		// outside this try.
		try {
			EmoPacket packet = EmoPacketHelper.makeEmoPacket(
					packetNumber,
					WiFiUtils.getStringIp(),
					(short) 0,
					(byte) 2, false, // 设置加密
					content);
			packet.getHeader().setSessionID(0);
			Logger.writeLog("state_pkg", 4, packet.toString());
			iesConnect = new IESConnect(serverIp, serverPort, 1);
			iesConnect.sendData(packet.getBytes());
			Logger.writeLog(logFilename, 5, "sendData " + what + " request tcpconn success. ");
			// A reply that parses to null looks the same as a failure, since both return null.
			return MaintainUdpConnectionHandler.parseReply(packetNumber, iesConnect.receiveData());
		} catch (InodeException e) {
			throw e;
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("state", e);
			return null;
		}
	}

	//违规日志重传：发往当前在线的EMO地址，成功返回true
	public boolean sendHistoryIllegalLogRequest(String illegalContent) {
		// Overwrites illegalInfo, so getIllegalInfo reflects the resent body afterwards.
		illegalInfo = illegalContent;
		try {
			// Sends to the online server address and port from GlobalSetting, not caller-supplied
			// ones; true only when request returned a non-null parse result.
			return request(EmoPacketConstant.EMO_ILLEGAL_LOG_REQ_7013, illegalContent, GlobalSetting.getIspServerAddrOnline(),
					GlobalSetting.getIspServerPortOnline(), "history illegallog") != null;
		} catch (InodeException e) {
			// InodeException is recorded and turned into false, so this method does not throw it.
			CommonUtils.saveExceptionToFile("state", e);
			return false;
		} finally {
			// Closes the connection whether the resend succeeded or not; the other send methods
			// leave it open.
			close();
		}
	}

	// 广告策略请求(0x7017)
	@SuppressWarnings("unchecked")
	public List<AdvertisementPolicy> sendAdvertisementPolicyRequest(
			String serverIp, int serverPort) throws InodeException {
		// Unchecked cast: the element type cannot be checked at runtime, so wrong elements would
		// fail only when read; a failed request passes through as null.
		return (List<AdvertisementPolicy>) request(EmoPacketConstant.EMO_ADVERTISEMENT_POLICY_REQ_7017,
				MaintainXmlMaker.getAdvertisementPolicyXml(), serverIp, serverPort, "advertisement");
	}

	// 移动办公服务规则请求(0x701D)
	@SuppressWarnings("unchecked")
	public List<SceneEntity> sendMobileOfficeServiceRequest(
			String serverIp, int serverPort) throws InodeException {
		return (List<SceneEntity>) request(EmoPacketConstant.EMO_MOBILE_OFFICE_SERVICE_REQ_701D,
				MaintainXmlMaker.getMobileOfficeServiceXml(), serverIp, serverPort, "mobile office service");
	}

	// 新的MDM策略请求(0x701F)
	public NewMdmPolicyEntity sendNewMdmPolicyRequest(
			List<ConfigPolicyItem> configPolicyList, List<SecurityPolicyItem> securityPolicyList,
			String serverIp, int serverPort) throws InodeException {
		// Both policy lists are encoded into one body; a failure other than InodeException returns
		// null.
		return (NewMdmPolicyEntity) request(EmoPacketConstant.EMO_NEW_MDM_POLICY_REQ_701F,
				MaintainXmlMaker.getNewMdmPolicyXml(configPolicyList, securityPolicyList),
				serverIp, serverPort, "new mdmpolicy");
	}

	// 新的邮箱策略请求(0x7021)
	@SuppressWarnings("unchecked")
	public List<NewMailPolicy> sendNewMailPolicyRequest(List<String> mailPolicyIdList,
			String serverIp, int serverPort) throws InodeException {
		return (List<NewMailPolicy>) request(EmoPacketConstant.EMO_NEW_MAIL_POLICY_REQ_7021,
				MaintainXmlMaker.getNewMailPolicyXml(mailPolicyIdList), serverIp, serverPort, "new mailpolicy");
	}

	// 安全桌面策略请求(0x7023)
	@SuppressWarnings("unchecked")
	public List<SecureDesktopPolicy> sendSecureDesktopPolicyRequest(List<String> secureDesktopPolicyIdList,
			String serverIp, int serverPort) throws InodeException {
		return (List<SecureDesktopPolicy>) request(EmoPacketConstant.EMO_SECURE_DESKTOP_POLICY_REQ_7023,
				MaintainXmlMaker.getSecureDesktopPolicyXml(secureDesktopPolicyIdList), serverIp, serverPort, "secure desktop policy");
	}

	// 单点登录票据刷新请求(0x7025)，票据由应答解析类保存
	public String sendSdkTokenRequest(String serverIp, int serverPort) throws InodeException {
		// A failed request casts to null, so a null result means no ticket was obtained.
		return (String) request(EmoPacketConstant.EMO_SDK_LOGIN_TOKEN_REQ_7025,
				MaintainXmlMaker.getSdkLoginTokenXml(), serverIp, serverPort, "sdk token");
	}

	// 屏幕水印策略请求(0x7027)
	public WaterMarkPolicy sendWaterMarkPolicyRequest(String serverIp, int serverPort) throws InodeException {
		return (WaterMarkPolicy) request(EmoPacketConstant.EMO_WATERMARK_POLICY_REQ_7027,
				MaintainXmlMaker.getWaterMarkPolicyXml(), serverIp, serverPort, "watermark policy");
	}

	// 当前时刻移动办公服务规则请求(0x7029)
	public void sendCurrentMobileOfficeRequest(String serverIp, int serverPort,
			String deviceType, String applicationPolicyId, String configPolicyId,
			String securityPolicyId, String mailPolicyId, String secureDesktopPolicyId)
			throws InodeException {
		// The parse result is discarded; a failure other than InodeException leaves only the saved
		// exception file.
		request(EmoPacketConstant.EMO_CURRENT_MOBILE_OFFICE_REQ_7029, MaintainXmlMaker.getCurrentMobileOfficeXml(deviceType,
				applicationPolicyId, configPolicyId, securityPolicyId, mailPolicyId,
				secureDesktopPolicyId), serverIp, serverPort, "current mobile office");
	}

	// 多单点票据延期请求(0x702B)，延期结果由应答解析类保存
	public String sendSdkTokenExtendRequest(String serverIp, int serverPort) throws InodeException {
		return (String) request(EmoPacketConstant.EMO_SDK_TOKEN_EXTEND_REQ_702B,
				MaintainXmlMaker.getSdkTokenExtendXml(), serverIp, serverPort, "sdk token extend");
	}

	// 客户端策略获取请求(0x6003)
	public SdkPolicy sendSdkPolicyRequest(String serverIp, int serverPort) throws InodeException {
		// Command 0x6003 follows the same request path as the 0x70xx commands above; a failure
		// other than InodeException returns null.
		return (SdkPolicy) request(EmoPacketConstant.EMO_SDK_POLICY_REQ_6003,
				MaintainXmlMaker.getSdkPolicyXml(), serverIp, serverPort, "sdk policy");
	}
}

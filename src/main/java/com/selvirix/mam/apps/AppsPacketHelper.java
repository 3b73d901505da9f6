/*
 * Builds the request packets for the app-management exchanges with the server. Each method reads
 * the device ID, asks AppsXmlMaker for the XML body and wraps it with a fixed command code through
 * EmoPacketHelper.makeEmoPacket. Four of the five builders also look up a MAC address from the
 * client IP; the ticket request does not. The methods keep no state, so each call stands on its
 * own and they can be called in any order.
 */
package com.selvirix.mam.apps;

import com.selvirix.common.FuncUtils;
import com.selvirix.common.WiFiUtils;
import com.selvirix.emopackage.EmoPacket;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.emopackage.EmoPacketHelper;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.RemoteApp;
import com.selvirix.entity.User;

/**
 * 包头生成工具类
 *
 */
public class AppsPacketHelper {
	/**
	 * 生成applist包头
	 *
	 * @param imageSize 图片类型 1：黑白 2：彩色
	 * @param clientIp
	 * @param clientPort
	 * @param protocol
	 * @param ipv6
	 * @param applicationPolicyId 应用列表策略ID
	 * @return
	 */
	public static EmoPacket makeApplistReqPacket(User user, int imageSize,
                                                 String clientIp, short clientPort, byte protocol, boolean ipv6, String applicationPolicyId) {
		// The device ID is read again on every call.
		String deviceId = FuncUtils.getDeviceId();
		// The MAC is looked up from clientIp, so the same clientIp shapes both the XML body and
		// the packet envelope.
		String macAddr = WiFiUtils.getMacByIp(clientIp);

		String content = AppsXmlMaker.getApplistContent(user, imageSize,
				deviceId, clientIp, macAddr, applicationPolicyId);
		// The command code tells the server which kind of body it is receiving; each builder here
		// pairs one body maker with one code.
		short command = EmoPacketConstant.EMO_APPLIST_QUA_REQ_3011;

		return EmoPacketHelper.makeEmoPacket(command, clientIp, clientPort,
				protocol, ipv6, content);
	}

	/**
	 * 生成LappTicket包头
	 *
	 * @param user
	 * @param appId 应用ID
	 * @param clientIp
	 * @param clientPort
	 * @param protocol
	 * @param ipv6
	 * @return
	 */
	public static EmoPacket makeLappTicketReqPacket(User user, String appId,
                                                    String clientIp, short clientPort, byte protocol, boolean ipv6) {
		String deviceId = FuncUtils.getDeviceId();

		// This body carries no MAC address, unlike the other four builders.
		String content = AppsXmlMaker.getLappTicketContent(user, appId,
				deviceId, clientIp);
		short command = EmoPacketConstant.EMO_LAPP_TICKET_REQ_3029;

		return EmoPacketHelper.makeEmoPacket(command, clientIp, clientPort,
				protocol, ipv6, content);
	}

	/**
	 * 生成config包头
	 *
	 * @param clientIP
	 * @param clientPort
	 * @param protocol
	 * @param ipv6
	 * @return
	 */
	public static EmoPacket makeConfigPacket(User user, String clientIP,
                                             short clientPort, byte protocol, boolean ipv6) {
		String deviceId = FuncUtils.getDeviceId();
		String macAddr = WiFiUtils.getMacByIp(clientIP);

		String content = AppsXmlMaker.getConfigResultContent(user, deviceId,
                clientIP, macAddr);
		short command = EmoPacketConstant.EMO_APPLIST_RESULT_REQ_3013;

		return EmoPacketHelper.makeEmoPacket(command, clientIP, clientPort,
				protocol, ipv6, content);
	}

	/**
	 * Only the remote type and app name are read from appInfo, so a null appInfo throws
	 * NullPointerException before any packet is built.
	 */
	public static EmoPacket makeAppaddressPacket(User user,
                                                 AppDispData appInfo, String clientIP, short clientPort,
                                                 byte protocol, boolean ipv6) {
		String deviceId = FuncUtils.getDeviceId();
		String macAddr = WiFiUtils.getMacByIp(clientIP);

		String content = AppsXmlMaker.getAppAddressContent(user,
				appInfo.getRemotetType(), appInfo.getAppName(), deviceId,
				clientIP, macAddr);
		short command = EmoPacketConstant.EMO_APP_ADDRESS_REQ_3015;

		return EmoPacketHelper.makeEmoPacket(command, clientIP, clientPort,
				protocol, ipv6, content);
	}

	/**
	 * appData is handed whole to the report body maker, with the same device ID and MAC lookup as
	 * the other builders.
	 */
	public static EmoPacket makeResourcePacket(User user, RemoteApp appData,
                                               String clientVersion, String clientIP, short clientPort,
                                               byte protocol, boolean ipv6) {
		String deviceId = FuncUtils.getDeviceId();
		String macAddr = WiFiUtils.getMacByIp(clientIP);

		String content = AppsXmlMaker.getAppReportContent(user, appData,
				deviceId, clientIP, macAddr);
		short command = EmoPacketConstant.EMO_APPRES_REPORT_REQ_3017;

		return EmoPacketHelper.makeEmoPacket(command, clientIP, clientPort,
				protocol, ipv6, content);
	}
}

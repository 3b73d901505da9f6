/*
 * Holds the client's settings for its server session: the session ID, reporting flags and
 * intervals, policy IDs, policy fingerprints, and resource package and server addresses with their
 * ports. Most members only get or set a field, and every String field starts as an empty string
 * rather than null. The derived getters join resInnerAddress or resOuterAddress with a port,
 * preferring a positive httpsPort over httpPort. They also build the start-resource URL from the
 * inner address, a port and inodeStartResUrl, and take a fingerprint from the zip file name in
 * that path.
 */
package com.selvirix.entity;

import android.text.TextUtils;

import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.maintain.DeviceStatusParam;

public class InodeResouceInfo {

	public static final int LOGIN_STATE = 1;

	public static final int HEARTBEAT_STATE = 2;

	private int illegalThreshold;// 非法阈值

	/** 用户设备状态参数 */
	private DeviceStatusParam deviceStatusParam;

	/** 是否需要Ad密码 */
	private boolean needAdPwd = false;

	/** 是否需要EMO域 */
	private boolean needEmoDomain = false;

	/**
	 * 客户端登录iNodeServer成功后服务端会下发一个SessionID,后续与该Server交互时，
	 * 均需在请求定制当中增加带上该SessionID，如PolicyRequest
	 * */
	private long sessionId = 0;

	/***
	 * 客户端维护的心跳间隔
	 */
	private int heartbeatInterval;

	/***
	 * SDK连接指纹
	 */
	private String sdkConnectFinger = "";

	/***
	 * 绑定的IMSI
	 */
	private String bindImsi = "";

	/***
	 * 绑定的SD卡ID
	 */
	private String bindSdcardID = "";

	/** 是否需要EMO密码 */
	private boolean needEmoPwd = false;

	/** 是否上报设备日志 */
	private boolean reportDevLog;

	/** 是否上报设备变更信息 */
	private boolean reportChangableDevInfo;

	/** 是否上报本地应用信息 */
	private boolean reportLocalAppInfo;

	/** 执行检查动作的时间间隔 */
	private int checkInterval = 0;

	/** 定位时间间隔 */
	private int locationInterval = 100;

	/** 是否已从服务器获取策略 */
	private boolean isGetPolicy = false;

	/** 上报手机位置的时间间隔 */
	private int locationReportInterval = 180;

	/** 电池信息时间间隔 */
	private int batteryInterval = 5;

	/**
	 * Like the fingerprint fields below, the policy IDs start as empty strings, not null.
	 */
	private String configPolicyId = "";
	private String securityPolicyId = "";
	private String mailPolicyId = "";

	/** 资源包状态 1为有效，0为无效 * */
	private int resState = 1;

	/** 资源包地址 */
	private String resInnerAddress = "";

	/**
	 * This is the outer counterpart of resInnerAddress, and getApkResOuterAddress adds a port to
	 * it.
	 */
	private String resOuterAddress = "";

	/**
	 * 端口号用于区分http和https
	 */
	private int httpPort;// http端口号

	/**
	 * In all three address getters, a positive httpsPort wins over httpPort.
	 */
	private int httpsPort;// https端口号

	private int natPort;// 穿墙端口号

	/** 口令策略指纹 */
	private String pwdPolicyFinger = "";

	/** 资源包地址 */
	private String inodeResUrl = "";

	/** 启动资源url * */
	private String inodeStartResUrl = "";

	/** INodeKeyServer地址 */
	private String iNodeKeyServerUrl = "";

	/** 强制下线时是否重新连接 **/
	private boolean ifReconnectWhileForceOffline = true;

	/** 用于通知客户端需要修改密码 **/
	private int ifNeedModifyPassword = 0;

	/** 客户端日志上传地址 **/
	private String clientUploadUrl = "";

	/** 设备状态 */
	private String deviceStatus = "";

	/** 日志上传地址 **/
	private String devLogUploadUrl = "";

	/** 管控策略指纹 */
	private String limitPolicyFinger = "";

	private String advertisementFinger = "";

	private String waterMarkFinger = "";

	/** 软件策略指纹 */
	private String softwarePolicyFinger = "";

	/** 检查策略指纹 */
	private String checkPolicyFinger = "";

	/** 电池策略指纹 */
	private String batteryPolicyFinger = "";

	/** 安全邮件指纹 */
	private String securityEmailFinger = "";

	/** 非法动作配置指纹 */
	private String illegalActionConfFinger = "";

	/** 移动办公指纹 **/
	private String mobileOfficeFinger = "";

	/** 终端动作指纹 */
	private String terminalActionFinger = "";

	/** 应用列表哈希 */
	private String emoAppListHash = "";

	/** WiFi策略指纹 */
	private String wifiPolicyFinger = "";

	/** 状态配置指纹 */
	private String statusConfigFinger = "";

	/** EMDM服务器内网地址 */
	private String ispInnerAddress = "";

	/** EMDM服务器外网地址 */
	private String ispOuterAddress = "";

	/**
	 * Returns true until the setter stores false.
	 */
	public boolean isIfReconnectWhileForceOffline() {
		return ifReconnectWhileForceOffline;
	}

	public void setIfReconnectWhileForceOffline(boolean ifReconnectWhileForceOffline) {
		this.ifReconnectWhileForceOffline = ifReconnectWhileForceOffline;
	}

	public String getMobileOfficeFinger() {
		return mobileOfficeFinger;
	}

	public void setMobileOfficeFinger(String mobileOfficeFinger) {
		this.mobileOfficeFinger = mobileOfficeFinger;
	}

	/**
	 * The field this sets is declared just below and starts as true.
	 */
	public void setIllegalMessageEnable(boolean illegalMessageEnable) {
		this.illegalMessageEnable = illegalMessageEnable;
	}

	public boolean getIllegalMessageEnable() {
		return illegalMessageEnable;
	}

	/*** 非法消息设置的开启和关闭 */
	private boolean illegalMessageEnable = true;

	public String getAdvertisementFinger() {
		return advertisementFinger;
	}

	public void setAdvertisementFinger(String advertisementFinger) {
		this.advertisementFinger = advertisementFinger;
	}

	/**
	 * The value is stored in emoAppListHash, and the parameter name differs from the field name.
	 */
	public void setEmoAppListHash(String applistHash) {
		this.emoAppListHash = applistHash;
	}

	public String getEmoAppListHash() {
		return emoAppListHash;
	}

	/**
	 * Logs the https port at level 4 on every call.
	 */
	public String getApkResInnerAddress() {
		Logger.writeLog("mdm", 4, "httpsPort is :" + httpsPort);

		// Appends the first positive port, https before http. With httpsPort 0 and httpPort 8080
		// the result is resInnerAddress + ":8080", and with both at 0 it is the bare address.
		return (httpsPort > 0) ? (resInnerAddress + ":" + httpsPort) : ((httpPort > 0) ? (resInnerAddress + ":" + httpPort) : resInnerAddress);

	}

	public void setResInnerAddress(String resInnerAddress) {
		this.resInnerAddress = resInnerAddress;
	}

	public String getApkResOuterAddress() {
		// Makes the same choice as the inner getter but in two steps: temp holds httpsPort if it
		// is positive and httpPort otherwise, and only a positive temp is appended. Nothing is
		// logged here.
		int temp = (httpsPort > 0) ? (httpsPort) : (httpPort);

		return (temp > 0) ? (resOuterAddress + ":" + temp) : resOuterAddress;
	}

	public void setResOuterAddress(String resOuterAddress) {
		this.resOuterAddress = resOuterAddress;
	}

	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public void setHttpsPort(int httpsport) {
		this.httpsPort = httpsport;
	}

	public void setNatPort(int natPort) {
		this.natPort = natPort;
	}

	public String getPwdPolicyFinger() {
		return pwdPolicyFinger;
	}

	public void setPwdPolicyFinger(String pwdPolicyFinger) {
		this.pwdPolicyFinger = pwdPolicyFinger;
	}

	public String getInodeResUrl() {
		return inodeResUrl;
	}

	public void setInodeResUrl(String inodeResUrl) {
		this.inodeResUrl = inodeResUrl;
	}

	public String getInodeStartResUrl() {
		// The scheme follows DBInodeParam.getResHttpsPort, which is read from outside this object,
		// while the port comes from this object's httpsPort or httpPort.
		StringBuffer sb = new StringBuffer();
		if (DBInodeParam.getResHttpsPort() > 0) {
			sb.append("https://");
		} else {
			sb.append("http://");
		}

		sb.append(resInnerAddress);
		if (httpsPort > 0) {
			sb.append(":").append(httpsPort);
		} else {
			// Unlike the address getters, this appends httpPort even when it is 0, which yields
			// ":0".
			sb.append(":").append(httpPort);
		}

		// inodeStartResUrl is appended as is and nothing adds a separator, so the path must begin
		// with one. For example, https port 443 and path /res/start.zip give the scheme, then
		// resInnerAddress, then ":443/res/start.zip".
		sb.append(inodeStartResUrl);

		return sb.toString();
	}

	/**
	 * Returns the zip file name of the start-resource path without its extension, or an empty
	 * string when the path is empty or does not end in .zip. The extension test ignores case but
	 * the name keeps its case, so "pkg/V2.ZIP" gives "V2".
	 */
	public String getInodeResFinger() {
		String fingerStr = "";
		if (!TextUtils.isEmpty(inodeStartResUrl)) {
			final String lowerStr = inodeStartResUrl.toLowerCase();
			if (lowerStr.endsWith(".zip")) {
				// /abc/def/ghi/jkl.zip
				int lastSplitPos = inodeStartResUrl.lastIndexOf("/");
				// lastIndexOf finds the final slash, so only the last segment survives, and
				// length() - 4 drops the four characters of the extension.
				if (lastSplitPos != -1) {
					// jkl
					fingerStr = inodeStartResUrl.substring(lastSplitPos + 1, inodeStartResUrl.length() - 4);
				} else {
					// A path with no slash yields the whole name, so "base.zip" gives "base".
					fingerStr = inodeStartResUrl.substring(0, inodeStartResUrl.length() - 4);
				}
			}
		}
		return fingerStr;
	}

	public void setInodeStartResUrl(String inodeStartResUrl) {
		this.inodeStartResUrl = inodeStartResUrl;
	}

	/** 资源包失效时间 */
	private long resInvalidTime;

	public long getResInvalidTime() {
		return resInvalidTime;
	}

	public void setResInvalidTime(long resInvalidTime) {
		this.resInvalidTime = resInvalidTime;
	}

	public String getiNodeKeyServerUrl() {
		return iNodeKeyServerUrl;
	}

	public void setiNodeKeyServerUrl(String iNodeKeyServerUrl) {
		this.iNodeKeyServerUrl = iNodeKeyServerUrl;
	}

	/**
	 * 资源包状态 1为有效，0为无效
	 */
	public int getResState() {
		return resState;
	}

	public void setResState(int resState) {
		this.resState = resState;
	}

	public boolean isReportDevLog() {
		return reportDevLog;
	}

	public void setReportDevLog(boolean reportDevLog) {
		this.reportDevLog = reportDevLog;
	}

	public String getDevLogUploadUrl() {
		return devLogUploadUrl;
	}

	public void setDevLogUploadUrl(String devLogUploadUrl) {
		this.devLogUploadUrl = devLogUploadUrl;
	}

	public boolean isReportChangableDevInfo() {
		return reportChangableDevInfo;
	}

	public void setReportChangableDevInfo(boolean reportChangableDevInfo) {
		this.reportChangableDevInfo = reportChangableDevInfo;
	}

	public boolean isReportLocalAppInfo() {
		return reportLocalAppInfo;
	}

	public void setReportLocalAppInfo(boolean reportLocalAppInfo) {
		this.reportLocalAppInfo = reportLocalAppInfo;
	}

	public int getHeartbeatInterval() {
		return heartbeatInterval;
	}

	public void setHeartbeatInterval(int heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	public String getSdkConnectFinger() {
		return sdkConnectFinger;
	}

	public void setSdkConnectFinger(String sdkConnectFinger) {
		this.sdkConnectFinger = sdkConnectFinger;
	}

	public boolean isNeedAdPwd() {
		return needAdPwd;
	}

	public void setNeedAdPwd(boolean needAdPwd) {
		this.needAdPwd = needAdPwd;
	}

	public boolean isNeedEmoDomain() {
		return needEmoDomain;
	}

	public void setNeedEmoDomain(boolean needEmoDomain) {
		this.needEmoDomain = needEmoDomain;
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Starts at 0, while the location, location-report and battery intervals start at 100, 180 and
	 * 5. The unit is not fixed here.
	 */
	public int getCheckInterval() {
		return checkInterval;
	}

	public void setCheckInterval(int checkInterval) {
		this.checkInterval = checkInterval;
	}

	public String getLimitPolicyFinger() {
		return limitPolicyFinger;
	}

	public void setLimitPolicyFinger(String limitPolicyFinger) {
		this.limitPolicyFinger = limitPolicyFinger;
	}

	public String getSoftwarePolicyFinger() {
		return softwarePolicyFinger;
	}

	public void setSoftwarePolicyFinger(String softwarePolicyFinger) {
		this.softwarePolicyFinger = softwarePolicyFinger;
	}

	public String getCheckPolicyFinger() {
		return checkPolicyFinger;
	}

	public void setCheckPolicyFinger(String checkPolicyFinger) {
		this.checkPolicyFinger = checkPolicyFinger;
	}

	public String getWifiPolicyFinger() {
		return wifiPolicyFinger;
	}

	public void setWifiPolicyFinger(String wifiPolicyFinger) {
		this.wifiPolicyFinger = wifiPolicyFinger;
	}

	public String getIllegalActionConfFinger() {
		return illegalActionConfFinger;
	}

	public void setIllegalActionConfFinger(String illegalActionConfFinger) {
		this.illegalActionConfFinger = illegalActionConfFinger;
	}

	public String getTerminalActionFinger() {
		return terminalActionFinger;
	}

	public void setTerminalActionFinger(String terminalActionFinger) {
		this.terminalActionFinger = terminalActionFinger;
	}

	public String getsecurityEmailFinger() {
		return securityEmailFinger;
	}

	public void setsecurityEmailFinger(String securityEmailFinger) {
		this.securityEmailFinger = securityEmailFinger;
	}

	public boolean isNeedEmoPwd() {
		return needEmoPwd;
	}

	public void setNeedEmoPwd(boolean needEmoPwd) {
		this.needEmoPwd = needEmoPwd;
	}

	public String getispInnerAddress() {
		return ispInnerAddress;
	}

	public void setispInnerAddress(String ispInnerAddress) {
		this.ispInnerAddress = ispInnerAddress;
	}

	public String getispOuterAddress() {
		return ispOuterAddress;
	}

	public void setispOuterAddress(String ispOuterAddress) {
		this.ispOuterAddress = ispOuterAddress;
	}

	public String getDeviceStatusFinger() {
		return deviceStatusFinger;
	}

	public void setDeviceStatusFinger(String deviceStatusFinger) {
		this.deviceStatusFinger = deviceStatusFinger;
	}

	public String getStatusConfigFinger() {
		return statusConfigFinger;
	}

	public void setWaterMarkFinger(String waterMarkFinger) {
		this.waterMarkFinger = waterMarkFinger;
	}

	public String getWaterMarkFinger() {
		return waterMarkFinger;
	}

	public void setStatusConfigFinger(String statusConfigFinger) {
		this.statusConfigFinger = statusConfigFinger;
	}

	public String getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(String deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public DeviceStatusParam getDeviceStatusParam() {
		return deviceStatusParam;
	}

	public void setDeviceStatusParam(DeviceStatusParam deviceStatusParam) {
		this.deviceStatusParam = deviceStatusParam;
	}

	/** 设备状态Finger */
	private String deviceStatusFinger = "";

	/**
	 * Starts at 0 until set.
	 */
	public int getIllegalThreshold() {
		return illegalThreshold;
	}

	public void setIllegalThreshold(int illegalThreshold) {
		this.illegalThreshold = illegalThreshold;
	}

	public String getBatteryPolicyFinger() {
		return batteryPolicyFinger;
	}

	public void setBatteryPolicyFinger(String batteryPolicyFinger) {
		this.batteryPolicyFinger = batteryPolicyFinger;
	}

	public int getBatteryInterval() {
		return batteryInterval;
	}

	public void setBatteryInterval(int batteryInterval) {
		this.batteryInterval = batteryInterval;
	}

	public int getLocationInterval() {
		return locationInterval;
	}

	public void setLocationInterval(int locationInterval) {
		this.locationInterval = locationInterval;
	}

	/** 返回true代表已从服务器获取了策略信息，false则代表没有 */
	public boolean isGetPolicy() {
		return isGetPolicy;
	}

	/** 把是否成功从服务器获取信息保存起来 */
	public void setIsGetPolicy(boolean isGetPolicy) {
		this.isGetPolicy = isGetPolicy;
	}

	/** 获取绑定的设备的IMSI */
	public String getBindImsi() {
		return bindImsi;
	}

	/** 设置绑定的设备的IMSI */
	public void setBindImsi(String bindImsi) {
		this.bindImsi = bindImsi;
	}

	/** 获取绑定的设备的SDCARDid */
	public String getBindSdcardID() {
		return bindSdcardID;
	}

	/** 设置绑定的设备的SDCARDid */
	public void setBindSdcardID(String bindSdcardID) {
		this.bindSdcardID = bindSdcardID;
	}

	/** 获取配置策略ID **/
	public String getConfigPolicyId() {
		return configPolicyId;
	}

	/** 设置配置策略ID **/
	public void setConfigPolicyId(String configPolicyId) {
		this.configPolicyId = configPolicyId;
	}

	public String getSecurityPolicyId() {
		return securityPolicyId;
	}

	public void setSecurityPolicyId(String securityPolicyId) {
		this.securityPolicyId = securityPolicyId;
	}

	public String getMailPolicyId() {
		return mailPolicyId;
	}

	public void setMailPolicyId(String mailPolicyId) {
		this.mailPolicyId = mailPolicyId;
	}

	public int getLocationReportInterval() {
		return locationReportInterval;
	}

	public void setLocationReportInterval(int locationReportInterval) {
		this.locationReportInterval = locationReportInterval;
	}

	/**
	 * Stores the value in clientUploadUrl, whose name differs from those of its getter and setter.
	 */
	public void setClientLogUploadUrl(String clientLogUploadUrl) {
		this.clientUploadUrl = clientLogUploadUrl;

	}

	public String getClientLogUploadUrl() {
		return clientUploadUrl;
	}

	/**
	 * Returns the int flag as stored, which starts at 0, even though the name reads like a
	 * boolean. No value is interpreted here.
	 */
	public int isNeedModifyPassword() {
		return ifNeedModifyPassword;
	}

	/** 是否需要更改密码 **/
	public void setIfNeedModifyPassword(int needModifyPassword) {
		this.ifNeedModifyPassword = needModifyPassword;
	}
}

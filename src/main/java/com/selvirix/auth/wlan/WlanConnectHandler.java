/*
 * Drives WLAN onboarding. A login thread builds an HTTPS request, parses the XML reply, validates
 * it, saves any certificates and posts the resulting settings to a Handler. configNewWifi and
 * connectWifi apply settings and report back through the same Handler. Progress travels as MSG_*
 * codes, with details in a Bundle under the KEY_* names. Logout runs on its own thread, removes
 * the saved network, calls a static listener and resets global WLAN state. CertUtil's static path
 * fields carry certificate locations from parseMessage into the config message.
 */
package com.selvirix.auth.wlan;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.ConnectState;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.HttpsUtil;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.common.XmlUtil;
import com.selvirix.entity.AuthType;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 处理无线连接逻辑
 * 
 *
 */
public class WlanConnectHandler {
	/**
	 * 连接开始，准备预连接到ssid
	 */
	public static final int MSG_AUTO_CONNECT = 1;
	/**
	 * 预连接成功，第一次访问服务器，准备接收服务器配置信息
	 */
	public static final int MSG_PRE_CONNECT_RESULT = 2;
	/**
	 * 收到服务器信息，准备连接上企业WLAN
	 */
	public static final int MSG_SERVER_CONFIG = 3;
	/**
	 * 连接配置，并上连接企业WLAN结果
	 */
	public static final int MSG_CONFIG_RESULT = 4;
	/**
	 * 当前退出WLAN
	 */
	public static final int MSG_LOG_OUT = 5;
	/**
	 * 抛出异常
	 */
	public static final int MSG_EXCEPTION = 9;
	/**
	 * 预连接结果
	 */
	public static final String KEY_PRECONNECT_RESULT = "key_preconnect_result";
	/**
	 * 配置并连接结果
	 */
	public static final String KEY_CONFIG_RESULT = "key_connect_result";
	/**
	 * EAP类型
	 */
	public static final String KEY_EAP_TYPE = "key_eap_type";
	/**
	 * SSID名字
	 */
	public static final String KEY_SSID = "key_ssid";
	/**
	 * 是否隐藏SSID
	 */
	public static final String KEY_HIDDEN_SSID = "key_hidden_ssid";
	/**
	 * 内部认证类型
	 */
	public static final String KEY_PHASE2_TYPE = "key_phase2_type";
	/**
	 * 用户名，登陆企业WLAN使用
	 */
	public static final String KEY_USER_NAME = "key_user_name";
	/**
	 * 密码，登陆企业WLAN使用
	 */
	public static final String KEY_PASSWORD = "key_password";
	/**
	 * 加密类型
	 */
	public static final String KEY_ENCRYPT_TYPE = "key_encrypt_type";
	/**
	 * ca证书文件
	 */
	public static final String KEY_CA_CERT_FILE = "key_ca_cert_file";
	/**
	 * client证书文件
	 */
	public static final String KEY_CLIENT_CERT_FILE = "key_client_cert_file";
	/**
	 * 加密密码
	 */
	public static final String KEY_ENCRYPTE_PWD = "key_encrypte_pwd";
	
	/**
	 * One static listener is shared by every logout. It is called only when WLAN was not Offline
	 * and a non-empty SSID was given.
	 */
	private static WlanLogoutListener wlanLogoutListener;	
	/**
	 * 有些应用，当断开网络的时候，需要做出动作
	 * @return
	 */
	public static WlanLogoutListener getWlanLogoutListener() {
		return wlanLogoutListener;
	}
	
	public static void setWlanLogoutListener(WlanLogoutListener wlanLogoutListener) {
		WlanConnectHandler.wlanLogoutListener = wlanLogoutListener;
	}
	
	/**
	 * WLAN 登录
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param serverIp
	 *            服务器ip
	 * @param serverPort
	 *            服务器端口
	 * @param handler
	 *            消息处理器
	 */
	public static void wlanLogin(String username, String password, String serverIp,
			int serverPort, Handler handler) {
		// Returns immediately. Results and errors arrive on handler from the worker thread, and
		// the error path uses handler without a null check.
		WlanLoginRunnable login = new WlanLoginRunnable(username,
				password, serverIp, serverPort, handler);
		new Thread(login).start();
	}
	
	/**
	 * WLAN 退出登录
	 * 
	 * @param context
	 *            上下文对象
	 * @param ssid
	 *            名称
	 * @param handler
	 *            消息处理器
	 */
	public static void wlanLogout(Context context, String ssid,
			Handler handler) {
		WlanLogoutRunnable logout = new WlanLogoutRunnable(context, ssid,
				handler);
		new Thread(logout).start();
	}

	/**
	 * Marks WLAN Offline and blanks the stored SSID. It does not remove any Wi-Fi configuration.
	 */
	public static void clearWlanData() {
		FuncUtils.setState(AuthType.WLAN, ConnectState.Offline);
		GlobalSetting.setWlanSsid("");
	}
	
	/**
	 * WLAN 退出登录线程
	 */
	public static class WlanLogoutRunnable implements Runnable {
		private Context context;
		private String ssid;
		private Handler handler;

		public WlanLogoutRunnable(Context context, String ssid,
				Handler handler) {
			this.context = context;
			this.ssid = ssid;
			this.handler = handler;
		}

		@Override
		public void run() {
			// When already Offline, network removal and the listener are skipped. The cleanup and
			// MSG_LOG_OUT below run either way.
			if (!(ConnectState.Offline == FuncUtils.getState(AuthType.WLAN))) {
				Logger.writeLog("wlan", 5, "logout");
				if (!TextUtils.isEmpty(ssid)) {
					boolean rt = WiFiUtils.deleteNetWork(ssid, context);
					Logger.writeLog("wlan", 4, "remove net work result: " + rt);
					if(wlanLogoutListener != null) {
						wlanLogoutListener.onWlanLogout();
					}
				}
			}
			// Runs even when deleteNetWork returned false, whose result is only logged, so local
			// state always ends Offline.
			clearWlanData();
			if (null != handler) {
				Message msg = handler.obtainMessage(MSG_LOG_OUT);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * WLAN 登录线程
	 */
	public static class WlanLoginRunnable implements Runnable {
		private String username;
		private String password;
		private String serverIp;
		private int serverPort;
		private Handler handler;

		public WlanLoginRunnable(String username,
				String password, String serverIp, int serverPort,
				Handler handler) {
			this.username = username;
			this.password = password;
			this.serverIp = serverIp;
			this.serverPort = serverPort;
			this.handler = handler;
		}

		@Override
		public void run() {
			WlanServerMessage serverMsg = null;
			try {
				// The URL is built once and reused for every attempt.
				URL url = makeUrlString(username, password, serverIp, serverPort);
				// 连接超时时最多尝试3次
				for (int i = 0; i < 3; i++) {
					try {
						// Only CONNECT_TIMOUT is retried; any other error code propagates at once.
						// If all three attempts time out, serverMsg stays null and parseMessage
						// reports PKG_PARSE_DATA_ERROR, not a timeout.
						serverMsg = getMessage(url, username, password);
						break;
					} catch (InodeException e) {
						if (e.getErrorCode() != ErrorCode.CONNECT_TIMOUT) {
							throw e;
						}
					}
				}
				parseMessage(serverMsg, handler);
			} catch (InodeException e) {
				// Every failure, from URL building, the network or validation, ends here as one
				// MSG_EXCEPTION.
				sendException(e, handler);
			}
		}
	}

	/**
	 * 发送异常消息
	 * 
	 * @param e
	 *            异常
	 * @param handler
	 *            消息处理器
	 */
	private static void sendException(InodeException e, Handler handler) {
		// The exception travels in msg.obj for the receiver to read.
		Message msg = handler.obtainMessage(MSG_EXCEPTION, e);
		handler.sendMessage(msg);
	}

	/**
	 * 预连接成功，向UI返回消息
	 * 
	 * 
	 * @param result
	 *            连接结果
	 */
	public static void sendPreConnectResult(boolean result, Handler handler) {
		// The result is carried in the Bundle, not in arg1 or obj.
		Message msg = handler.obtainMessage(MSG_PRE_CONNECT_RESULT);
		Bundle data = new Bundle();
		data.putBoolean(KEY_PRECONNECT_RESULT, result);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * 配置并连接wlan 结果发送
	 * 
	 * @param result
	 *            配置结果
	 * @param handler
	 */
	public static void sendConfigResult(int result, Handler handler) {
		Message msg = handler.obtainMessage(MSG_CONFIG_RESULT);
		Bundle data = new Bundle();
		data.putInt(KEY_CONFIG_RESULT, result);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * 连接没有密码，wep，wpa的SSID
	 * 
	 * @param confInfo
	 *            SSID配置实体
	 * @param handler
	 *            消息处理器
	 */
	public static void connectWifi(Context context, SsidConfigInfo confInfo,
			Handler handler) {
		boolean rt = false;
		// A type outside the three cases leaves rt false, so a failed pre-connect result is still
		// sent.
		switch (confInfo.getSsidType()) {
		case 0:
			rt = WiFiUtils.connectOpenSsid(context, confInfo.isHidden(),
					confInfo.getSsidName());
			break;
		case 1:
			rt = WiFiUtils.connectWEPSsid(context, confInfo.isHidden(),
					confInfo.getSsidName(), confInfo.getSsidPwd());
			break;
		case 2:
			rt = WiFiUtils.connectPSKSsid(context, confInfo.isHidden(),
					confInfo.getSsidName(), confInfo.getSsidPwd());
			break;
		default:
			break;
		}
		sendPreConnectResult(rt, handler);
	}
	
	/**
	 * 组装请求URL
	 * 
	 * @param userName
	 *            用户名
	 * @param psw
	 *            密码
	 * @param ip
	 *            WLAN 服务器ip
	 * @param port
	 *            WLAN 服务器端口
	 * @return
	 * @throws InodeException
	 */
	public static URL makeUrlString(String userName, String psw, String ip,
			int port) throws InodeException {
		// 传输空的mac值
		String macAddress = "";
		String osType = "Android";
		// 完整的Android操作系统版本信息（如Android 2.3）
		String osInfo = "Android " + android.os.Build.VERSION.RELEASE;
		// 固定为Android终端的手机厂商信息
		String vendor = android.os.Build.MANUFACTURER;
		// Android终端手机的具体型号信息
		String model = FuncUtils.getModel();

		try {
			// Each variable value except osType is URL-encoded. For example, userName "a b" is
			// sent as a+b. ip and port are inserted as given.
			String str = "https://" + ip + ":" + port + "/byod/byodAutoDeploy?"
					+ "msgType=1&userName=" + URLEncoder.encode(userName, "utf-8") + "&password="
					+ URLEncoder.encode(psw, "utf-8") + "&macAddress=" + URLEncoder.encode(macAddress, "utf-8")
					+ "&osType=" + osType + "&osInfo=" + URLEncoder.encode(osInfo, "utf-8")
					+ "&vendor=" + URLEncoder.encode(vendor, "utf-8") + "&model=" + URLEncoder.encode(model, "utf-8");

			// 打印字符串
			StringBuffer printStr = new StringBuffer();
			// This log copy uses the raw, unencoded values and masks the password with asterisks.
			printStr.append("https://").append(ip).append(":").append(port)
					.append("/byod/byodAutoDeploy?").append("msgType=1&userName=")
					.append(userName).append("&password=").append("******")
					.append("&macAddress=").append(macAddress).append("&osType=")
					.append(osType).append("&osInfo=").append(osInfo).append("&vendor=")
					.append(vendor).append("&model=").append(model);
			Logger.writeLog("wlan_pkg", 5, printStr.toString());

			return new URL(str);
		} catch (MalformedURLException e) {
			// Both checked failures are mapped to ErrorCode values that reach the Handler through
			// sendException.
			throw new InodeException(ErrorCode.ERR_INVALID_URL);
		} catch (UnsupportedEncodingException e) {
			throw new InodeException(ErrorCode.ERR_ENCODING);
		}
	}

	/**
	 * 向服务器发送请求，并获取服务器响应，解析后返回实体消息
	 * 
	 * @param url
	 *            服务器URL
	 * @param userName
	 *            用户名
	 * @param psw
	 *            密码
	 * @return 消息实体
	 * @throws InodeException
	 */
	public static WlanServerMessage getMessage(URL url, String userName,
			String psw) throws InodeException {
		InputStream in = null;
		WlanServerMessage msg = null;
		try {
			in = HttpsUtil.sendHttps(url);

			// A null stream is treated as a timeout, so the login loop retries it.
			if (in == null) {
				Logger.writeLog("wlan", 4, "can not get server info");
				// 当前算作连接超时
				throw new InodeException(ErrorCode.CONNECT_TIMOUT);
			}
			// parseMessage later casts the result according to its msgType.
			msg = XmlUtil.parseXml(in, null,
					new WlanMessageHandler());
			Logger.writeLog("wlan_pkg", 5, XmlUtil.getXmlString());
		} catch (IOException e) {
			// A socket timeout becomes CONNECT_TIMOUT, which the login loop retries. Any other
			// IOException becomes NETWORK_ERROR, which ends the login at once.
			if(e instanceof SocketTimeoutException) {
				throw new InodeException(ErrorCode.CONNECT_TIMOUT);
			} else {
				throw new InodeException(ErrorCode.NETWORK_ERROR);
			}
		} finally {
			if (in != null) {
				try {
					// A failure while closing is ignored so that it cannot replace the parsed
					// result or the error already thrown.
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return msg;
	}

	/**
	 * 检查 WLAN登陆结果，保存证书，并发送配置消息
	 * 
	 * @param serverMsg
	 *            服务器消息
	 * @param handler
	 *            消息处理器
	 * @throws InodeException
	 */
	public static void parseMessage(WlanServerMessage serverMsg, Handler handler)
			throws InodeException {
		// Null covers both an empty parse and three timed-out attempts.
		if (serverMsg == null) {
			throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR);
		}

		// 3：失败消息
		if (serverMsg.getMsgType() == 3) {
			// The server's own code and its two message texts become the InodeException shown to
			// the caller.
			WlanFailMessage failMsg = (WlanFailMessage) serverMsg;
			InodeException e = new InodeException(failMsg.getErrorCode(),
					failMsg.getErrorMsgZh(), failMsg.getErrorMsgEn());
			throw e;
		}

		// 2：成功消息
		if (!(serverMsg.getMsgType() == 2)) {
			throw new InodeException(ErrorCode.PKG_IDENTITY_ERROR);
		}

		WlanSuccessMessage successMsg = (WlanSuccessMessage) serverMsg;
		// Accepted EAP codes are 25, 13, 21 and 0. For example, 17 fails with ERR_AUTH_TYPE.
		if (successMsg.getAcceptEapType() != 25
				&& successMsg.getAcceptEapType() != 13
				&& successMsg.getAcceptEapType() != 21
				&& successMsg.getAcceptEapType() != 0) {
			throw new InodeException(ErrorCode.ERR_AUTH_TYPE);
		}

		// The sub-type is checked only for 25 and 21 and must be 6 or 26. For example, 25 with
		// sub-type 4 fails with ERR_PHASE_2, while 13 and 0 skip this test.
		if ((successMsg.getAcceptEapType() == 25 || successMsg
				.getAcceptEapType() == 21)
				&& (successMsg.getAcceptEapSubType() != 6 && successMsg
						.getAcceptEapSubType() != 26)) {
			throw new InodeException(ErrorCode.ERR_PHASE_2);
		}

		// The encryption type must be from 1 to 7 inclusive, so 0 or 8 fails.
		if (successMsg.getEncryptionType() <= 0
				|| successMsg.getEncryptionType() > 7) {
			throw new InodeException(ErrorCode.ERR_ENCRYPT_TYPE);
		}

		if (successMsg.getSsid() == null || "".equals(successMsg.getSsid())) {
			throw new InodeException(ErrorCode.ERR_NULL_SSID);
		}

		// The client certificate is written before the CA certificate. restoreCert failures are
		// only logged, so the config message still goes out. If the reply lacks a certificate, the
		// matching CertUtil path keeps whatever an earlier call left there, empty at first.
		if (successMsg.getClientCert() != null) {
			CertUtil.restoreCert(successMsg.getClientCert(), false);
		}
		if (successMsg.getCaCert() != null) {
			CertUtil.restoreCert(successMsg.getCaCert(), true);
		}

		// 发送得到服务器配置消息
		sendConfigMsg(successMsg, handler);

	}

	/**
	 * 发送配置消息
	 * 
	 * @param successMsg
	 *            成功消息实体
	 * @param handler
	 *            消息处理器
	 */
	private static void sendConfigMsg(WlanSuccessMessage successMsg,
			Handler handler) {
		if (null != handler) {
			Message msg = handler.obtainMessage(MSG_SERVER_CONFIG);
			msg.what = MSG_SERVER_CONFIG;
			Bundle data = new Bundle();
			// The EAP and phase-2 strings come from the success message's own formatting. The
			// certificate paths are read from CertUtil's static fields.
			data.putString(KEY_SSID, successMsg.getSsid());
			data.putBoolean(KEY_HIDDEN_SSID, successMsg.isHiddeSsid());
			data.putString(KEY_EAP_TYPE, successMsg.getEapTypeString());
			data.putString(KEY_PHASE2_TYPE, successMsg.getPhase2String());
			data.putInt(KEY_ENCRYPT_TYPE, successMsg.getEncryptionType());
			data.putString(KEY_ENCRYPTE_PWD, successMsg.getEncryptPwd());
			data.putString(KEY_CA_CERT_FILE, CertUtil.caCertPath);
			data.putString(KEY_CLIENT_CERT_FILE, CertUtil.clientCertPath);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 配置wlan
	 * 
	 * @param context
	 *            上下文对象
	 * @param conf
	 *            wlan 配置对象
	 * @param handler
	 *            消息处理器
	 */
	public static void configNewWifi(Context context, WlanConfig conf,
			Handler handler) {
		String userName = conf.getUserName();
		String passString = conf.getPassString();
		String ssid = conf.getSsid();
		boolean hidden = conf.isHideSsid();
		String bssid = conf.getBssid();
		String eapType = conf.getEap();
		String phase2 = conf.getPhase2();
		int encryptionType = conf.getEncryptionType();
		String encryptionPwd = conf.getEncryptPwd();
		String certInstallName = conf.getCertInstallName();
		// The int result from saveEapConfig is forwarded unchanged in MSG_CONFIG_RESULT.
		int rt = WiFiUtils.saveEapConfig(context, encryptionType,
				encryptionPwd, eapType, phase2, ssid, bssid, passString,
				userName, certInstallName, hidden);
		sendConfigResult(rt, handler);
	}
	
	/**
	 * Implementations run on the logout worker thread, not on the Handler's thread.
	 */
	public interface WlanLogoutListener {
		public void onWlanLogout();
	}
}

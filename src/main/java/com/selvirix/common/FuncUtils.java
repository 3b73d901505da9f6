/*
 * Static helpers for the client's device, session, network and app-management tasks, all kept in
 * one stateless class apart from two shared dialog fields. The connection state for each
 * authentication type is read and written through GlobalSetting, and several helpers
 * (getOnlineAuthType, isAuthTypeUserOnline, wifiConnectChanged) build on that same state.
 * getTransferIp probes fixed addresses over raw HTTP to find a redirect target, using getTransfer
 * and genHttpReq in that order. The progress and remote-desktop dialogs are held in static fields,
 * so a show call must be paired with its dismiss call before a new dialog can be created. Many
 * platform calls that are not in the public SDK are reached through reflection and fall back to a
 * logged failure.
 */
package com.selvirix.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dravaria.IESException;
import com.selvirix.R;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalApp;
import com.selvirix.application.GlobalSetting;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;
import com.selvirix.entity.AuthType;
import com.selvirix.maintain.MaintainService;
import com.selvirix.provider.SslvpnProviderMetaData;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.service.ReconnectService;
import com.selvirix.activity.rdp.RemoteAppAdrConDialog;
import com.selvirix.ui.CustomProgressDialog;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FuncUtils {
	/**
	 * Action string of the broadcast sendClearBroadcast sends; any receiver must register for this
	 * exact value, and since the field is not final a reassignment changes what later broadcasts
	 * carry.
	 */
	public static String BROADCAST_ACTION_CLEAR = "com.selvirix.clear.action.event";

	// 判断设备语言设置是否为中文
	public static boolean isChinese() {
		// 获取当前设置
		String systemLanguage = Locale.getDefault().getDisplayLanguage();
		if (null == systemLanguage) {
			return false;
		} else {
			// The display language alone cannot tell mainland Chinese from other Chinese locales,
			// so the country code must also be "cn"; a zh_TW default therefore returns false.
			if (systemLanguage.equalsIgnoreCase(Locale.PRC.getDisplayLanguage())) {
				if ("cn".equalsIgnoreCase(Locale.getDefault().getCountry())) {
					return true;
				}
			        
			}
		}
		return false;
	}

	/**
	 * Picks the first usable identifier in a fixed order: a fixed string on emulator builds, then
	 * the telephony device id, then the build serial, then the MAC address found for the current
	 * IP.
	 */
	public static String getDeviceId()
	{
		String id  = "";
		// Only the emulator product names "google_sdk" and "sdk" take this branch; every real
		// device goes on to the telephony lookup below.
		if ("google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)) {
			id = "2345445k5j5uiy5";
		}
		else
		{
			TelephonyManager telephonyManager = (TelephonyManager) GlobalApp.getInstance()
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			// A device id made only of whitespace counts as missing, so the serial is tried next;
			// the serial is skipped when it is empty or equals Build.UNKNOWN.
			if (null != telephonyManager.getDeviceId() &&
					!"".equals(telephonyManager.getDeviceId().trim()))
			{
				id = telephonyManager.getDeviceId();
			}else if(!"".equals(Build.SERIAL) && !Build.UNKNOWN.equalsIgnoreCase(Build.SERIAL))
			{
				id = Build.SERIAL;
			}else 
			{
				// Last fallback; whatever WiFiUtils returns here is returned unchecked, so the
				// result may be empty when no address can be resolved.
				id = WiFiUtils.getMacByIp(WiFiUtils.getStringIp());
			}
					
		}
		
		return id;
	}

	/**
	 * get phone model
	 *
	 * @return
	 */
	public static String getModel() {
		String model = "";
		if (Build.MODEL == null) {
			return model;
		}
		model = Build.MODEL.trim();
		String manufacturer = Build.MANUFACTURER == null ? ""
				: Build.MANUFACTURER;
		manufacturer = manufacturer.trim();
		// The manufacturer prefix is removed case-insensitively, e.g. MANUFACTURER "Acme" and
		// MODEL "ACME X1" give "X1"; an empty manufacturer matches every model but removes
		// nothing.
		if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
			model = model.substring(manufacturer.length()).trim();
		}
		return model;
	}

	/**
	 * The cleanup steps in the try block are best effort: the first one that throws is logged and
	 * the rest of that block is skipped, but services are still stopped and the process is still
	 * killed.
	 */
	public static void exitProgram(Context context) {
		try {
			GlobalApp.getInstance().getMessageProcess()
					.stopMessageRequest();
			SslvpnProviderUtils.clearOnlineUser(GlobalApp.getInstance());
			SslvpnProviderUtils.clearEmoCookie(GlobalApp.getInstance());
			GlobalSetting.clear(context);
			EmoSetting.clear(context);
			DBDownloadedApp.transferDownloadToPause();
			DBDownloadedApp.transferWaitToNormal();
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("error", e);
		}

		// Each service is stopped directly and its polling schedule is cancelled too, so a pending
		// poll cannot start the service again during shutdown.
		context.stopService(new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE"));
		CommonUtils.stopPollingService(context, MaintainService.class,
				"com.selvirix.maintain.action.MAINTAIN_SERVICE");
		context.stopService(new Intent("com.selvirix.service.action.RECONNECT_SERVICE"));
		CommonUtils.stopPollingService(context, ReconnectService.class,
				"com.selvirix.service.action.RECONNECT_SERVICE");
		// The MDM and portal logouts start here, after the services are stopped, and the services
		// are stopped once more afterwards in case they came back in the meantime.
		GlobalApp.getInstance().getMdmProcess()
				.startLogoutImmediateProcess();
		GlobalApp.getInstance().getPortalProcess().startLogoutProcess();
		context.stopService(new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE"));
		context.stopService(new Intent("com.selvirix.service.action.RECONNECT_SERVICE"));
		// The process is killed 500 ms later whether or not the sleep is interrupted, so any part
		// of the logout processes that takes longer than this is cut off.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}

		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * Only Portal, SSLVPN and WLAN have a stored state; any other auth type, such as DIRECT or
	 * NONE, is silently ignored.
	 */
	public static void setState(AuthType pAuthType, ConnectState pConnectState) {
		switch (pAuthType) {
		case Portal:
			GlobalSetting.setPortalState(pConnectState);
			break;
		case SSLVPN:
			GlobalSetting.setVpnState(pConnectState);
			break;
		case WLAN:
			GlobalSetting.setWlanState(pConnectState);
			break;
		default:
			break;
		}
	}

	/**
	 * Mirrors setState: auth types without a stored state read back as ConnectState.Unknow rather
	 * than null.
	 */
	public static ConnectState getState(AuthType pAuthType) {
		ConnectState connectState = ConnectState.Unknow;
		switch (pAuthType) {
		case Portal:
			connectState = GlobalSetting.getPortalState();
			break;
		case SSLVPN:
			connectState = GlobalSetting.getVpnState();
			break;
		case WLAN:
			connectState = GlobalSetting.getWlanState();
			break;
		default:
			break;
		}
		return connectState;
	}

	/**
	 * Host part of the gateway setting: the text before the first colon, e.g. "host:8443" gives
	 * "host"; with no colon the whole value is returned, and null when no gateway is stored.
	 */
	public static String sslVpnGetAddress() {
		String vpngate = GlobalSetting.getVpnGateway();
		if (vpngate == null) {
			return null;
		} else {
			int idx = vpngate.indexOf(':');
			if (-1 != idx) {
				return vpngate.substring(0, idx);
			} else {
				return vpngate;
			}
		}
	}

	/**
	 * The do-while(false) lets each missing case break out to the default 443: no gateway, no
	 * colon, or a port text that does not parse (e.g. "host:abc").
	 */
	public static int sslVpnGetPort() {
		String vpngate = GlobalSetting.getVpnGateway();
		int ret = 443;
		do {
			if (vpngate == null) {
				break;
			}
			int idx = vpngate.indexOf(':');
			if (-1 == idx) {
				break;
			}
			try {
				// Everything after the first colon is parsed, so "host:8443" gives 8443 while
				// "host:" or "host:8443/x" fall back to 443 through the catch.
				ret = Integer.valueOf(vpngate.substring(idx + 1));
			} catch (Exception e) {
				ret = 443;
			}
		} while (false);
		return ret;
	}

	public static String sslVpnGetUid() {
		return GlobalSetting.getVpnUid();
	}

	/**
	 * 用逗号过滤字符串
	 * 
	 * @param strTmp
	 * @return
	 */
	public static String[] filterComma(String strTmp) {
		// Null or empty input gives an empty array; any other input gives one more element than it
		// has commas.
		if (strTmp != null && !("".equals(strTmp))) {
			int nCommaCount = 0; // 逗号的个数
			int nLastCommaCurPoint = -1; // 当前遍历之前最后一个逗号的位置，初始为-1
			List<String> rtList = new ArrayList<String>();
			// Each comma closes the field that started just after the previous comma (or at index
			// 0 for the first comma). For "a,,b," the commas at 1, 2 and 4 add "a", "" and "b".
			for (int curPoint = 0; curPoint < strTmp.length(); curPoint++) {
				String item;
				if (',' == strTmp.charAt(curPoint)) {
					nCommaCount++;
				} else {
					continue;
				}
				if (nCommaCount == 1) {
					item = strTmp.substring(0, curPoint);
					rtList.add(item);
				} else {
					item = strTmp.substring(nLastCommaCurPoint + 1, curPoint);
					rtList.add(item);
				}
				nLastCommaCurPoint = curPoint;
			}
			if (nCommaCount == 0) {
				rtList.add(strTmp);
			} else {
				// The text after the last comma becomes the final field, even when it is empty:
				// "a,,b," ends with "", giving ["a","","b",""], whereas String.split would drop
				// trailing empty fields.
				if (nLastCommaCurPoint != -1
						&& nLastCommaCurPoint == strTmp.length() - 1) {
					rtList.add("");
				} else {
					rtList.add(strTmp.substring(nLastCommaCurPoint + 1));
				}
			}
			String[] rt = new String[rtList.size()];
			rtList.toArray(rt);
			return rt;
		} else {
			return new String[0];
		}
	}

	/**
	 * 比较版本号大小
	 * 
	 * @param newVersion
	 *            新版本号
	 * @param oldVersion
	 *            旧版本号
	 * @return 新版本号比旧版本号大 true;新版本号小或者相等 false;
	 */
	public static boolean needUpdate(String newVersion, String oldVersion) {
		boolean bResult = false;
		// A null or empty old version always gives false, so nothing is reported as newer than an
		// unknown version.
		if (oldVersion != null && !"".equals(oldVersion)) {
			try {
				String oldStrArray[] = oldVersion.split("\\.");
				String newStrArray[] = newVersion.split("\\.");

				for (int i = 0; i < 3; i++) {
					if (Integer.valueOf(oldStrArray[i])
							.intValue() == Integer.valueOf(newStrArray[i])
							.intValue()) {
						continue;
					} else {
						if (Integer.valueOf(oldStrArray[i]).intValue() < Integer
								.valueOf(newStrArray[i]).intValue()) {
							bResult = true;
						}
						break;
					}
				}
			} catch (Exception ex) {
				Logger.writeLog("message", 2,
						"compare version error occrred.oldVersion is "
								+ oldVersion + " new version is " + newVersion);
				CommonUtils.saveExceptionToFile("message", ex);
			}
		}
		return bResult;
	}

	/**
	 * @param fromDataBase
	 * @param fromScan
	 * @return
	 */
	public static ArrayList<String> getSortSsidList(List<String> fromDataBase,
			Collection<String> fromScan) {
		ArrayList<String> rtSsidList;
		if (fromScan == null) {
			rtSsidList = new ArrayList<String>();
		} else {
			rtSsidList = new ArrayList<String>();
			// With no stored SSIDs, the non-blank scanned SSIDs come back in the scan collection's
			// iteration order.
			if (fromDataBase == null || fromDataBase.size() == 0) {
				for (String fsSsid : fromScan) {// 数据库为空直接返回扫描到的列表
					if (fsSsid != null && !"".equals(fsSsid.trim())) {
						rtSsidList.add(fsSsid);
					}
				}
			} else {
				// Stored SSIDs that were also scanned come first, in stored order. Each one is
				// removed from the caller's fromScan, so that collection is changed by this call.
				for (String dbSsid : fromDataBase) {
					if (dbSsid != null && !"".equals(dbSsid.trim())
							&& fromScan.contains(dbSsid)) {// 数据库中的SSID扫描到了
						rtSsidList.add(dbSsid);
						fromScan.remove(dbSsid);
					}
				}

				// Scanned SSIDs left over are appended afterwards, e.g. stored [B, A] and scanned
				// {A, C, B} give [B, A, C].
				if (fromScan != null && fromScan.size() != 0) {
					for (String fsSsid : fromScan) {
						if (fsSsid != null && !"".equals(fsSsid.trim())) {
							rtSsidList.add(fsSsid);
						}
					}
				}
			}
		}
		return rtSsidList;
	}

	/**
	 * The dialog is only cancelled through its OK button, since touches outside the dialog are
	 * disabled.
	 */
	public static void showErrorDialog(Context context, String errorInfo) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		// show() comes before setContentView because AlertDialog installs its own layout when it
		// is first shown, and that would replace a layout set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_errorinfo);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		TextView info = (TextView) window.findViewById(R.id.err_info);
		info.setText(errorInfo);
		Button btn = (Button) window.findViewById(R.id.err_btnok);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 获取转向ip。ip = 1.0.0.1，ip = 169.169.169.100，ip = 176.179.179.100
	 * 
	 * @return 转发ip和port 成功list表元素为包含2个元素，1元素为ip 2元素为port；失败为空
	 */
	public static List<String> getTransferIp() {
		List<String> ipport = null;
		String[] destIps = new String[] { "1.0.0.1", "169.169.169.100",
				"176.179.179.100" };
		// The addresses are tried in the order listed, and the first one whose probe yields a host
		// and port wins.
		for (String destIp : destIps) {
			ipport = getTransfer(destIp);
			if (ipport != null && !ipport.isEmpty()) {
				break;
			}
		}

		if (ipport != null && !ipport.isEmpty()) {
			Logger.writeLog("wlan", 5,
					"getTransferIp success:" + ipport);
		} else {
			Logger.writeLog("wlan", 5,
					"getTransferIp failed");
			// An empty list is normalised to null, so callers only ever see null or the
			// two-element [host, port] list.
			ipport = null;
		}

		return ipport;
	}

	// 获取转发ip
	private static List<String> getTransfer(String addr) {
		Socket socket = null;
		StringBuilder sb = new StringBuilder();
		try {
			socket = new Socket();
			InetSocketAddress sockaddr = new InetSocketAddress(addr, 80);
			// Both the connect and each read wait at most 6 seconds, so one unreachable address
			// can take about 12 seconds before the next one is tried.
			socket.connect(sockaddr, 6 * 1000);
			socket.setSoTimeout(6 * 1000);
			Scanner in = new Scanner(socket.getInputStream());
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			// 发送http get请求
			String httpReq = genHttpReq(addr);
			Logger.writeLog("wlan_pkg", 4,
					"httpReq=" + httpReq);
			out.println(httpReq);
			boolean bLastLine = false;
			int nLineCount = 0;
			// Response lines are read one at a time until a Location header is found or the stream
			// ends; the whole text read is logged in the finally block.
			while (!bLastLine && in.hasNextLine()) {
				String line = in.nextLine();
				sb.append(line);
				nLineCount++;
				Logger.writeLog("wlan_pkg", 4,
						"httpResp line" + nLineCount + "=" + line);
				// A first line without "HTTP" and one of 301, 302, 307 or 200 ends the loop, and
				// the method returns null.
				if (nLineCount == 1) {
					if (-1 != line.indexOf("HTTP")
							&& (-1 != line.indexOf("302")
									|| -1 != line.indexOf("301")
									|| -1 != line.indexOf("307") 
									|| -1 != line.indexOf("200"))) {
						continue;
					} else {
						break;
					}
				}

				// Any line containing "location" in any case is taken as the redirect header. A
				// URL in it without a scheme throws an IOException, which the catch below turns
				// into null.
				if (line.toLowerCase().contains("location")) {
					int idx;
					boolean https = true;
					if (-1 != (idx = line.indexOf("http://"))) {
						https = false;
						// 跳过"http://"
						idx += 7;
					} else if (-1 != (idx = line.indexOf("https://"))) {
						https = true;
						idx += 8;
					} else {
						throw new IOException(
								"Get transfer ip from Location failed.");
					}

					// Host and optional port are the text between the scheme and the next "/". A
					// URL with no "/" after the host makes substring throw, which the last catch
					// turns into null.
					line = line.substring(idx);
					idx = line.indexOf("/");
					line = line.substring(0, idx);

					List<String> rtList = new ArrayList<String>();
					String strPort = null;
					if (https) {
						strPort = "443";
					} else {
						strPort = "80";
					}
					String strIp = line;
					if ((idx = line.indexOf(":")) > 0) {
						strIp = line.substring(0, idx);
						strPort = line.substring(idx + 1);
					}
					rtList.add(strIp);
					rtList.add(strPort);
					return rtList;
				}
			}
		} catch (BindException e) {
			Logger.writeLog("wlan", 1,
					"Local address and port can not be binded");
			return null;
		} catch (UnknownHostException e) {
			Logger.writeLog("wlan", 1,
					"Unknown Host");
			return null;
		} catch (ConnectException e) {
			Logger.writeLog("wlan", 1,
					"Connection refused");
			return null;
		} catch (SocketTimeoutException e) {
			Logger.writeLog("wlan", 1,
					"Timeout");
			return null;
		} catch (IOException e) {
			Logger.writeLog("wlan", 1,
					"IOException: " + e.getMessage());
			return null;
		} catch (Exception e) {
			Logger.writeLog("wlan", 1,
					"Exception: " + e.getMessage());
			return null;
		} finally {
			Logger.writeLog("wlan", 4,
					sb.toString());
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					Logger.writeLog("wlan", 1,
							"IOException: " + e.getMessage());
				}
			}
		}
		// Reached when the stream ends or the status line is rejected before any Location header
		// is found.
		return null;
	}

	private static String genHttpReq(String addr) {
		// A minimal HTTP/1.1 GET for "/" with Host set to the probed address, ended by the blank
		// line that closes the headers and then a NUL character.
		StringBuilder httpReqSb = new StringBuilder();
		httpReqSb.append("GET /");
		httpReqSb.append(" ");
		httpReqSb.append("HTTP/1.1");
		httpReqSb.append("\r\n");
		httpReqSb.append("Accept-Language: zh-cn");
		httpReqSb.append("\r\n");
		httpReqSb.append("Accept-Encoding: gzip, deflate");
		httpReqSb.append("\r\n");
		httpReqSb.append("Host: ");
		httpReqSb.append(addr);
		httpReqSb.append("\r\n");
		httpReqSb.append("Connection: Keep-alive");
		httpReqSb.append("\r\n");
		httpReqSb.append("\r\n");
		httpReqSb.append("\0");
		return httpReqSb.toString();
	}

	/**
	 * Only sets a flag on a match; a mismatch or a missing SSID on either side leaves
	 * WiFiUtils.bWifiConnected unchanged rather than clearing it.
	 */
	public static void wifiConnectChanged(Context context, String newSSID) {
		// 获取设置需要连接的SSID
		String wlanSSID = WiFiUtils.getSsid2Connect();
		Logger.writeLog("wlan", 4,
				"wifi changed newssid = " + newSSID + "wlanssid = " + wlanSSID
						+ ", wlan state = "
						+ getState(AuthType.WLAN).name());
		if (TextUtils.isEmpty(wlanSSID) || TextUtils.isEmpty(newSSID)) {
			return;
		}
		// 已连接到需要连接的SSID，标记wifi连接成功
		if (WiFiUtils.isSameSsid(wlanSSID, newSSID)) {
			Logger.writeLog("wlan", 4,
					"wifi change: connect to new ssid success");
			WiFiUtils.bWifiConnected = true;
		}
	}

	/**
	 * When several types are online, the first in the order WLAN, SSLVPN, Portal, DIRECT is
	 * returned; NONE means none of them is online.
	 */
	public static AuthType getOnlineAuthType() {
		// 若返回的是OnLine 则为最终上线类型
		return GlobalSetting.getWlanState() == ConnectState.Online ? AuthType.WLAN
				: GlobalSetting.getVpnState() == ConnectState.Online ? AuthType.SSLVPN
						: GlobalSetting.getPortalState() == ConnectState.Online ? AuthType.Portal
								: GlobalSetting.getDirectAuthState() == ConnectState.Online ? AuthType.DIRECT
										: AuthType.NONE;
	}

	// 判断指定认证类型的用户是否在线
	public static boolean isAuthTypeUserOnline(AuthType authType) {
		// Auth types other than Portal, SSLVPN, WLAN and DIRECT always give false.
		boolean bRt = false;
		if (authType == AuthType.Portal) {
			bRt = GlobalSetting.getPortalState() == ConnectState.Online ? true
					: false;
		} else if (authType == AuthType.SSLVPN) {
			bRt = GlobalSetting.getVpnState() == ConnectState.Online ? true
					: false;
		} else if (authType == AuthType.WLAN) {
			bRt = GlobalSetting.getWlanState() == ConnectState.Online ? true
					: false;
		} else if (authType == AuthType.DIRECT) {
			bRt = GlobalSetting.getDirectAuthState() == ConnectState.Online ? true
					: false;
		}

		return bRt;

	}

	/**
	 * 发送清空广播
	 */
	public static void sendClearBroadcast(Context context) {
		Intent clearIntent = new Intent(BROADCAST_ACTION_CLEAR);
		context.sendBroadcast(clearIntent);
	}

	/**
	 * The single progress dialog shared by both showDialog overloads; it stays bound to the
	 * activity that first created it until dismissDialog sets it back to null.
	 */
	private static CustomProgressDialog progress = null;

	// 旋转框

	public static void showDialog(Activity activity, String content) {
		// An existing dialog is reused, so the activity argument is ignored while a dialog is
		// already held; only the message is updated.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(activity);
		}
		progress.setMessage(content);
		progress.setCancelable(true);
		progress.setCanceledOnTouchOutside(true);
		progress.show();
	}

	/**
	 * Like the overload above, but also sets a timeout on the dialog, and holds the class lock so
	 * it does not interleave with dismissDialog.
	 */
	public static synchronized void showDialog(Activity activity,
			String content, int timeOut) {
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(activity);
		}
		progress.setMessage(content);
		progress.setTimeout(timeOut);
		progress.setCancelable(true);
		progress.setCanceledOnTouchOutside(true);
		progress.show();
	}

	/**
	 * Clearing the field after dismiss makes the next showDialog create a fresh dialog for the
	 * then-current activity.
	 */
	public static synchronized void dismissDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	/**
	 * 获取应用版本号
	 * 
	 * @param context
	 * @return 返回版本号，如2.1.1；如果出错，返回空字符串
	 */
	public static String getAppVersoinName(Context context) {
		String version = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			// Returns "" if the package cannot be found; otherwise the versionName as stored,
			// which may itself be null.
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 1);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public static String getSelfPackageName(Context context) {
		String packageName = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 1);
			packageName = packInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageName;
	}

	/**
	 * Picks the user-facing text by exception type. Every IOException maps to the one network
	 * error string, and other exceptions use their own message.
	 */
	public static String getExceptionMsg(Context context, Exception e) {
		String msg = null;
		String log = null;

		if (e instanceof IESException) {
			log = "IESException " + ((IESException) e).getErrorCode() + "  " + e.getMessage();
			msg = getIESExceptionMsg(context, (IESException) e);
		} else if (e instanceof IOException) {
			log = "IOException " + e.getMessage();
			msg = context.getResources().getString(R.string.err_network);
		} else if (e instanceof InodeException) {
			log = "InodeException " + ((InodeException) e).getErrorCode() + "  " + e.getMessage();
			msg = getInodeExceptionMsg(context, (InodeException) e);
		} else {
			msg = e.getMessage();
		}

		// Any empty or null message, from any branch, becomes the generic unknown-error string, so
		// callers never get an empty text.
		if (TextUtils.isEmpty(msg)) {
			msg = context.getString(R.string.err_unknown);
		}

		Logger.writeLog("inode", 1, log);
		return msg;
	}

	public static String getInodeExceptionMsg(Context context,
			InodeException e) {
		String msg;
		// Known codes map to fixed resource strings, and the two parse error codes share one text.
		switch (e.getErrorCode()) {
		case ErrorCode.PKG_IDENTITY_ERROR:
			msg = context.getResources().getString(R.string.err_pkg_identity);
			break;
		case ErrorCode.PKG_FORMAT_ERROR:
			msg = context.getResources().getString(R.string.err_pkg_content);
			break;
		case ErrorCode.ERR_ENCODING:
			msg = context.getResources().getString(R.string.err_encoding);
			break;
		case ErrorCode.NETWORK_ERROR:
			msg = context.getResources().getString(R.string.err_network);
			break;
		case ErrorCode.CONNECT_TIMOUT:
			msg = context.getResources().getString(R.string.err_timeout);
			break;
		case ErrorCode.ERR_INVALID_URL:
			msg = context.getResources().getString(R.string.err_invalid_url);
			break;
		case ErrorCode.PKG_PARSE_DATA_ERROR:
		case ErrorCode.ERR_PARSE_XML:
			msg = context.getResources().getString(R.string.err_parse_xml);
			break;
		case ErrorCode.ERR_AUTH_TYPE:
			msg = context.getResources().getString(R.string.err_auth_type);
			break;
		case ErrorCode.ERR_PHASE_2:
			msg = context.getResources().getString(R.string.err_phase2);
			break;
		case ErrorCode.ERR_ENCRYPT_TYPE:
			msg = context.getResources().getString(R.string.err_encrypt_type);
			break;
		case ErrorCode.ERR_NULL_SSID:
			msg = context.getResources().getString(R.string.err_null_ssid);
			break;
		case ErrorCode.ERR_RESOURCE_NOTFOUND:
			msg = context.getResources().getString(R.string.rdpserver_notfound);
			break;
		// Codes not listed fall back to the exception's own error message, which may be empty;
		// getExceptionMsg then replaces an empty one with the unknown-error text.
		default:
			msg = e.getErrorMsg();
			break;
		}
		return msg;
	}
	
	public static String getIESExceptionMsg(Context context,
			IESException e) {
		String msg;
		// NETWORK_ERROR and SOCKET_IS_NULL share one string; the server address missing case asks
		// the user to enter one.
		switch (e.getErrorCode()) {
		case com.dravaria.ErrorCode.NETWORK_ERROR:
		case com.dravaria.ErrorCode.SOCKET_IS_NULL:
			msg = context.getResources().getString(R.string.network_error);
			break;
		case com.dravaria.ErrorCode.CONNECT_TIMOUT:
			msg = context.getResources().getString(R.string.err_timeout);
			break;
		case com.dravaria.ErrorCode.PKG_PARSE_DATA_ERROR:
			msg = context.getResources().getString(R.string.err_parse_xml);
			break;
		// PKG_CONTENT_ERROR prefers the server's own message and uses the parse-XML text only when that
		// message is empty.
		case com.dravaria.ErrorCode.PKG_CONTENT_ERROR:
			msg = e.getMessage();
			if (TextUtils.isEmpty(msg))
			{
				msg = context.getResources().getString(R.string.err_parse_xml);
			}
			break;
		case com.dravaria.ErrorCode.ADDRESS_NOT_FOUND:
			msg = context.getResources().getString(R.string.err_resource);
			break;
		case com.dravaria.ErrorCode.AUTH_ADDR_IS_NULL:
			msg = context.getResources().getString(R.string.enter_server_address);
			break;
		// Unlisted codes pass the exception message through unchanged.
		default:
			msg = e.getMessage();
			break;
		}
		return msg;
	}

	/**
	 * 判断输入的字符串是否是合法的IPv4地址
	 * 
	 * @param ipStr
	 * @return true为合法，false为非法
	 */
	public static boolean isIpv4(String ipStr) {
		if (TextUtils.isEmpty(ipStr)) {
			return false;
		}
		boolean matchBoolean = false;
		String ip = "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])"
				+ "\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])"
				+ "\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])"
				+ "\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b";
		Pattern pat = Pattern.compile(ip);
		Matcher mat = pat.matcher(ipStr);
		matchBoolean = mat.matches();

		return matchBoolean;
	}

	/**
	 * Only InodeException carries a code to check; any other exception type, including null, is
	 * never treated as a session-offline error.
	 */
	public static boolean isSessionOffline(Exception e) {
		if (e instanceof InodeException) {
			InodeException ie = (InodeException) e;
			int errcode = ie.getErrorCode();
			return isSessionOffline(errcode);
		}
		return false;
	}

	/**
	 * Exactly six codes count as session-offline: 80041 and 80044 to 80048; 80042 and 80043 do
	 * not.
	 */
	public static boolean isSessionOffline(int errcode) {
		if (errcode == 80041
				|| errcode == 80044
				|| errcode == 80045
				|| errcode == 80046
				|| errcode == 80047
				|| errcode == 80048) {
			return true;
		}

		return false;

	}

	/**
	 * Returns null for a null context; otherwise one AppDispData for each stored appId whose
	 * package is still installed on the device.
	 */
	public static List<AppDispData> getLocalSdkApps(Context context) {
		Uri uri = SslvpnProviderMetaData.SdkAppTableMetaData.CONTENT_URI;
		ContentResolver contentResolver;
		Cursor cursor;
		List<AppDispData> list;
		if (context != null) {
			contentResolver = context.getContentResolver();
			cursor = contentResolver.query(uri, null, null, null, null);
			list = new ArrayList<AppDispData>();
			int iid = cursor.getColumnIndex("appId");
			// Rows whose package getAppdata cannot find are skipped, so the list can be shorter
			// than the table.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				String appId = cursor.getString(iid);
				AppDispData appData = getAppdata(context, appId);
				if (appData != null) {
					list.add(appData);
				}
			}
			cursor.close();
			return list;
		} else {
			return null;
		}
	}

	public static String getImsi(Context context) {
		String imsi = null;
		try {
			Class<?> sysClass = Class.forName("android.os.SystemProperties");
			Method getMeth = sysClass.getMethod("get", String.class);
			imsi = (String) getMeth
					.invoke(sysClass, "android.os.SystemProperties");
		} catch (Exception e) {
			Logger.writeLog("inode", 1,
					"get imsi error.");
			Logger.writeLog("inode", 1,
					e.getMessage());
		}

		// When the reflective lookup throws or returns an empty value, the subscriber id from
		// TelephonyManager is used instead.
		if (imsi == null || TextUtils.isEmpty(imsi)) {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = manager.getSubscriberId();
		}

		// Null is turned into "", so the result is never null.
		if (imsi == null) {
			imsi = "";
		}
		return imsi;
	}

	public static AppDispData getAppdata(Context context, String appPkgName) {
		PackageInfo pinfos;
		PackageManager pm = context.getPackageManager();
		AppDispData appData;
		try {
			// Returns null when the package is not installed; otherwise the entry is always typed
			// "local" and placed in the local-app category.
			pinfos = pm.getPackageInfo(appPkgName, 1);
			appData = new AppDispData();
			appData.setAppId(appPkgName);
			appData.setAppName(pinfos.applicationInfo.loadLabel(pm).toString());
			appData.setDrawable(pinfos.applicationInfo.loadIcon(pm));
			appData.setAppType("local");
			appData.setCategory(context.getString(R.string.local_app));
			return appData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 功能描述 : 通过URL重置账号密码 
	 * 参数 : @param resetUrl 重置密码的URL地址，@param userAcct
	 * 需要重置密码的用户名
	 * 返回值 : boolean
	 */
	public static boolean resetPasswordBySms(String resetUrl, String userAcct) {
		boolean result = true;
		try {
			// 用户名需转义后再放入XML
			String safeAcct = userAcct == null ? null : TextUtils.htmlEncode(userAcct);
			// The account goes into the XML already HTML-escaped, so characters such as < and &
			// cannot break the document; all the other elements are fixed.
			StringBuffer post = new StringBuffer();
			post.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>").
			append("<FOURASERVICE>").append("<MAINACCT>").append(safeAcct).append("</MAINACCT>").
			append("<RESKEY>10</RESKEY>").append("<SERVICEID>101</SERVICEID>").append("<OPERTYPE>1</OPERTYPE>").
			append("<OLDPWD></OLDPWD>").append("<NEWPWD></NEWPWD>").append("<CONFIRMPWD></CONFIRMPWD>").
			append("<MACINFO></MACINFO>").append("</FOURASERVICE>");
		    URL url = new URL(resetUrl);
		    HttpURLConnection con = (HttpURLConnection) url.openConnection();
		    con.setRequestMethod("POST");
		    con.setConnectTimeout(6000);
		    con.setDoOutput(true);
		    con.getOutputStream().write(post.toString().getBytes());
		    // Only status 200 counts as success; any other status, or any exception while
		    // building, sending or reading, gives false.
		    int httpRspCode = con.getResponseCode();
		    if (httpRspCode != 200) {
		    	result = false;
		    }
		} catch (Exception e) {
			Logger.writeLog("inode", 2, "resetPasswordBySms failed.");
			CommonUtils.saveExceptionToFile("inode", e);
			result = false;
		}
		
		return result;

	}

	/**
	 * Same as getSysInstalledApps(false): only packages without FLAG_SYSTEM are listed.
	 */
	public static List<AppEntity> getSysInstalledApps() {
		return getSysInstalledApps(false);
	}

	/**
	 * The installed apps; system packages are listed only when containSysApp is true.
	 */
	public static List<AppEntity> getSysInstalledApps(boolean containSysApp) {
		PackageManager pm = GlobalApp.getInstance().getPackageManager();
		List<PackageInfo> pakageinfos = pm.getInstalledPackages(0);
		List<AppEntity> listAppInfo = new ArrayList<AppEntity>();
		for (PackageInfo packageInfo : pakageinfos) {
			// Only non-system packages are listed, unless system ones are asked for.
			if (containSysApp || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				AppEntity appInfo = new AppEntity();
				String str_name = packageInfo.applicationInfo.loadLabel(pm)
						.toString();
				appInfo.setName(str_name);
				String version = packageInfo.versionName;
				appInfo.setVersion(version);
				// versionName is kept as text and versionCode as the short version, and every
				// entry is marked as installed and "local".
				appInfo.setShortVersion(packageInfo.versionCode);
				appInfo.setAppId(packageInfo.packageName);
				appInfo.setInstallState(AppState.STATE_INSTALLED);
				appInfo.setAppType("local");
				listAppInfo.add(appInfo);
			}
		}
		return listAppInfo;
	}

	/**
	 * 判断iNode是否是系统应用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isiNodeSystemApp(Context context, String packageName) {
		boolean isSystemApp = false;

		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pInfo = pm.getPackageInfo(packageName,
					16384);

			// Only the FLAG_SYSTEM bit is checked; a package that cannot be found is logged and
			// reported as not a system app.
			if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				isSystemApp = true;
				Logger.writeLog("inode", 4,
						"iNode is system app.");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.writeLog("inode", 1,
					"no this package name.");
			Logger.writeLog("inode", 1,
					e.getMessage());
		}
		return isSystemApp;
	}

	/**
	 * HTTPS is used whenever a positive HTTPS resource port is stored, even if an HTTP port is
	 * also set. Null is returned when neither port is positive or opening the connection throws.
	 */
	public static HttpURLConnection getUrlConnection(URL url) {
		HttpURLConnection connection = null;
		try {
			if (DBInodeParam.getResHttpsPort() > 0) {
				connection = HttpsUtil.getConnection(url);
			} else if (DBInodeParam.getResHttpPort() > 0) {
				connection = (HttpURLConnection) url.openConnection();
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("error", e);
		}
		Logger.writeLog("inode", 5,
				"url connection is:" + connection);

		return connection;
	}
	/**
	 * The single remote-desktop dialog shared by the RDP methods below, all of which hold the
	 * class lock.
	 */
	private static RemoteAppAdrConDialog rdpProgress = null;

	/**
	 * Shows the remote desktop connection dialog (RemoteAppAdrConDialog) for the given status:
	 * 1 initialising, 2 connecting with its time counter. The user cannot cancel it; the
	 * caller's own timer cancels a stuck connection.
	 */
	public static synchronized void showRdpDialog(Activity activity, String content, int status) {
		// status only takes effect when the dialog is created; while one is held, later calls
		// change just its message.
		if (rdpProgress == null) {
			rdpProgress = RemoteAppAdrConDialog.createDialog(activity, status);
		}
		rdpProgress.setMessage(content);
		rdpProgress.show();
	}

	/**
	 * Closes the remote desktop dialog and returns the time its counter ran in milliseconds, the
	 * time the connection took; 0 when it was not shown.
	 */
	public static synchronized int disRdpDialog() {
		int connectTime = 0;
		if (rdpProgress != null) {
			rdpProgress.dismiss();
			// The connect time is read after dismiss and before the field is cleared, so it still
			// comes from the dialog that was showing.
			connectTime = rdpProgress.getConnectTime();
			rdpProgress = null;
		}
		return connectTime;
	}

	/**
	 * False both when no dialog is held and when the held one has been hidden without
	 * disRdpDialog.
	 */
	public static synchronized boolean isRdpDialogShow() {
		return rdpProgress != null && rdpProgress.isShowing();
	}

	/**
	 * The device's name for users, when the Bluetooth name is not available: manufacturer and
	 * model, or "" when the build tells neither.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
		// getModel already removes a leading manufacturer name, so "Acme" with model "Acme X1"
		// gives "Acme X1" rather than "Acme Acme X1".
		String model = getModel();
		if (TextUtils.isEmpty(manufacturer)) {
			return model;
		}
		return TextUtils.isEmpty(model) ? manufacturer : manufacturer + " " + model;
	}

	/**
	 * Rounds value half up to scale decimal places.
	 */
	public static double formatDouble(double value, int scale) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675 with scale 2 gives 2.67,
		// because the stored double is slightly below 2.675.
		return new java.math.BigDecimal(value).setScale(scale, java.math.BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * True when an app with the id appId is in the list.
	 */
	public static boolean ifAppExist(String appId, List<AppEntity> appList) {
		if (appId == null || appList == null) {
			return false;
		}
		// Matching uses equals on the id, so a null id on an entry never matches and never throws.
		for (AppEntity app : appList) {
			if (appId.equals(app.getAppId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Strips a domain from a user name: "user@domain" and "DOMAIN\\user" both give "user".
	 */
	public static String getUsernameWithoutDomain(String username) {
		if (TextUtils.isEmpty(username)) {
			return username;
		}
		int at = username.indexOf('@');
		if (at >= 0) {
			username = username.substring(0, at);
		}
		int slash = username.lastIndexOf('\\');
		if (slash >= 0) {
			username = username.substring(slash + 1);
		}
		return username;
	}

	/**
	 * Today as yyyy-MM-dd.
	 */
	public static String getDateYMDay() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
	}

	/**
	 * True when curDate (yyyy-MM-dd) is a later day than lastDate, or when no last date was kept.
	 */
	public static boolean ifNextDay(String lastDate, String curDate) {
		if (TextUtils.isEmpty(lastDate)) {
			return true;
		}
		// A plain string comparison works because yyyy-MM-dd is zero-padded, e.g. "2020-01-10" >
		// "2020-01-09". A null curDate gives false, and an equal or earlier date also gives false.
		return curDate != null && curDate.compareTo(lastDate) > 0;
	}

	/**
	 * True for an IPv4 address or a host name (labels of letters, digits and '-', at least one
	 * letter), the forms a server address may take.
	 */
	public static boolean isIpValid(String address) {
		if (TextUtils.isEmpty(address)) {
			return false;
		}
		// Text made only of digits and dots must be a full IPv4 address, so "10.0.0" is rejected
		// instead of being accepted as a host name.
		if (address.matches("[0-9.]+")) {
			return isIpv4(address);
		}
		return address.matches("([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)*[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?");
	}

	/**
	 * Copies a file from the app's private storage into the public Downloads collection (Android
	 * Q and later) under displayName with the given MIME type. Returns whether it was copied.
	 */
	public static boolean copyPrivateToDownload(Context context, String path, String displayName, String mimeType) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return false;
		}
		ContentResolver resolver = context.getContentResolver();
		android.content.ContentValues values = new android.content.ContentValues();
		values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, displayName);
		values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, mimeType);
		// A null row from the insert means nothing can be written and the method stops with false.
		Uri uri = resolver.insert(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
		if (uri == null) {
			return false;
		}
		java.io.InputStream in = null;
		java.io.OutputStream out = null;
		try {
			in = new java.io.FileInputStream(path);
			out = resolver.openOutputStream(uri);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			CommonUtils.saveExceptionToFile("error", e);
			return false;
		} finally {
			// Both streams are closed whatever the outcome, and errors from closing are ignored.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Starts downloading a store app at once (a forced install or update): any partial apk is
	 * deleted, the app is marked as downloading for the signed-in user, and the download is
	 * queued.
	 */
	public static void forceTodownload(AppEntity appEntity) {
		String appId = appEntity.getAppId();
		java.io.File apkFile = new java.io.File(com.selvirix.activity.store.AppStoreConstant.INSTALL_PKG_DIR
				+ java.io.File.separator + appId + ".apk");
		// The partial apk is deleted first so the queued download starts from zero rather than
		// resuming old bytes.
		if (apkFile.exists()) {
			apkFile.delete();
		}
		int userId = com.selvirix.database.DBUserInfo.getUserIdByADUserName(DBInodeParam.getEMOuserName());
		appEntity.setInstallState(AppState.STATE_WAITING);
		com.selvirix.activity.store.AppStateUtils.setAppState(appId, AppState.STATE_WAITING);
		AppDownSizeUtils.deleteDownSize(appId);
		// State is set to waiting in the entity, in AppStateUtils and in the database before the
		// fetch is submitted, so the download task finds the app already recorded when it starts.
		DBDownloadedApp.saveDownloadedApp(appEntity, userId);
		com.selvirix.activity.store.breakpointtrans.SiteInfoBean bean = new com.selvirix.activity.store.breakpointtrans.SiteInfoBean(
				appEntity.getDownLoadUrl(), appId, appId, 1);
		com.selvirix.activity.store.ExecutorServiceSingleton.getInstance().submit(
				new com.selvirix.activity.store.breakpointtrans.SiteFileFetch(bean));
	}

	/**
	 * Asks the system to uninstall a local app.
	 */
	public static void unInstallApp(AppEntity appEntity, Context context) {
		PackageUtils.uninstall(context, appEntity.getAppId());
	}

	/**
	 * The name of the process in the foreground, or "" when none of this app's processes is;
	 * "com.selvirix" means the client itself is in front.
	 */
	public static String getRunningAppName() {
		android.app.ActivityManager am = (android.app.ActivityManager) GlobalApp.getInstance()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<android.app.ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
				// The first foreground process in the list wins; an empty or null process list
				// gives "".
				if (info.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return info.processName;
				}
			}
		}
		return "";
	}

	/**
	 * Turns mobile data on or off through the telephony service; needs the system permission to
	 * modify phone state, and is logged as failed without it.
	 */
	public static void setMobileDataStatus(boolean enable) {
		try {
			TelephonyManager tm = (TelephonyManager) GlobalApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			// setDataEnabled is looked up by name at run time; a missing method or a refused call
			// is only logged.
			Method setDataEnabled = tm.getClass().getMethod("setDataEnabled", boolean.class);
			setDataEnabled.invoke(tm, enable);
		} catch (Exception e) {
			Logger.writeLog("mdm", 2, "setMobileDataStatus " + enable + " failed: " + e);
		}
	}

	/**
	 * True when the mobile data network is connected.
	 */
	public static boolean isMobileNetConn(Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks the mobile network type specifically, so it can be true even while Wi-Fi is the
		// active network.
		android.net.NetworkInfo info = cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isConnected();
	}

	/**
	 * Taken from the application context so that no activity is held by the service.
	 */
	private static android.net.wifi.WifiManager getWifiManager(Context context) {
		return (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * True when the device's Wi-Fi hotspot is on; false when it is off or cannot be read.
	 */
	public static boolean isWifiApEnabled() {
		try {
			android.net.wifi.WifiManager wm = getWifiManager(GlobalApp.getInstance());
			Method method = wm.getClass().getMethod("isWifiApEnabled");
			// Any failure of the reflective call, such as the method not existing, is reported as
			// the hotspot being off.
			return (Boolean) method.invoke(wm);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Turns the Wi-Fi hotspot off.
	 */
	public static void closeWifi(Context context) {
		try {
			android.net.wifi.WifiManager wm = getWifiManager(context);
			Method method = wm.getClass().getMethod("setWifiApEnabled", android.net.wifi.WifiConfiguration.class,
					boolean.class);
			// A null configuration with false just asks for the hotspot to stop; a failure is only
			// logged.
			method.invoke(wm, null, false);
		} catch (Exception e) {
			Logger.writeLog("mdm", 2, "closeWifi failed: " + e);
		}
	}

	/**
	 * Turns the Wi-Fi hotspot on with the given network name and WPA2 password; Wi-Fi itself is
	 * switched off first. Returns whether the hotspot was started.
	 */
	public static boolean stratWifiAp(String ssid, String password) {
		try {
			android.net.wifi.WifiManager wm = getWifiManager(GlobalApp.getInstance());
			// Wi-Fi is turned off before the hotspot is requested and is not turned back on if the
			// hotspot fails to start.
			if (wm.isWifiEnabled()) {
				wm.setWifiEnabled(false);
			}
			android.net.wifi.WifiConfiguration config = new android.net.wifi.WifiConfiguration();
			config.SSID = ssid;
			config.preSharedKey = password;
			config.allowedKeyManagement.set(4); // WPA2_PSK
			Method method = wm.getClass().getMethod("setWifiApEnabled", android.net.wifi.WifiConfiguration.class,
					boolean.class);
			// Returns the platform method's own result, so false can also mean the system declined
			// the request.
			return (Boolean) method.invoke(wm, config, true);
		} catch (Exception e) {
			Logger.writeLog("mdm", 2, "stratWifiAp failed: " + e);
			return false;
		}
	}

	/**
	 * The kind of the active network: 1 Wi-Fi, 2 mobile, 0 none or other.
	 */
	public static int checkNetWorkType(Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == android.net.ConnectivityManager.TYPE_MOBILE) {
			return 2;
		}
		return 0;
	}

	/**
	 * Pixels to density-independent pixels, rounded.
	 */
	public static int px2dp(Context context, int px) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value, e.g. 25 px at density 2.0
		// gives 12.5 + 0.5, that is 13.
		return (int) (px / scale + 0.5f);
	}

	/**
	 * The current date and time as yyyy-MM-dd HH:mm, as the watermark shows it.
	 */
	public static String getDateString() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new java.util.Date());
	}

	/**
	 * The IMEI, or the telephony device id on older systems; when neither can be read (no
	 * permission, no phone) the Android id of the device.
	 */
	public static String getIMEIorDeviceID() {
		Context context = GlobalApp.getInstance();
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				id = tm.getImei();
			} else {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			Logger.writeLog("inode", 4, "get imei failed: " + e.getMessage());
		}
		// An empty or null id from either telephony call, or a thrown exception, leads to the
		// Android id, and "" is returned only if that is also null.
		if (TextUtils.isEmpty(id)) {
			id = android.provider.Settings.Secure.getString(context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * Names the SIM's operator. operator is the operator name the SIM reports or an IMSI: an IMSI
	 * of a Chinese network (MCC 460) is mapped to its operator, anything else is returned as
	 * given.
	 */
	public static String getSimOperator(Context context, String operator) {
		if (operator == null) {
			return "";
		}
		// Matching is by prefix, so a full IMSI works as well as a bare five-digit network code;
		// each listed prefix maps to one of three fixed names.
		if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46004")
				|| operator.startsWith("46007") || operator.startsWith("46008")) {
			return "China Mobile";
		}
		if (operator.startsWith("46001") || operator.startsWith("46006") || operator.startsWith("46009")) {
			return "China Unicom";
		}
		if (operator.startsWith("46003") || operator.startsWith("46005") || operator.startsWith("46011")) {
			return "China Telecom";
		}
		return operator;
	}
}

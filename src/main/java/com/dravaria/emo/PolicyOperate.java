/*
 * Runs the client side of the EMO policy flow. login decides from the package name, an emulator
 * test and PolicyConfig whether to query the EMO server, then starts a PolicyThread over UDP or
 * TCP depending on whether the SSL VPN service is alive. The thread posts
 * EMO_PACKET_RECEIVE_SUCCESS to a Handler built here, which runs startCheck to apply the stored
 * signature and root checks. Each verdict in this class goes through setCheckResult, which tells
 * the registered listener and closes the VPN tunnel when a failing code comes with action 1. A
 * listener set after a result arrives misses that result.
 */
package com.dravaria.emo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.Logger;
import com.dravaria.common.IESUtils;
import com.dravaria.sslvpn.SslVpnOperate;

/**
 * Emo功能操作
 */
public class PolicyOperate {

	static final int EMO_PACKET_RECEIVE_SUCCESS = 0;	//emo串包收发成功
	static final int EMO_PACKET_RECEIVE_FAILED = 1;	//emo串包收发失败
	
	private Handler mHandler;
	
	private PolicyCheckResult plyCheckResult = null;	//Emo消息回调监听器
	
	private static PolicyOperate currentOperate;
	
	/**
	 * @return
	 */
	public static PolicyOperate getCurrentOperate()
	{
		if(currentOperate == null){
			currentOperate = new PolicyOperate();
		}
		return currentOperate;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler policyMsgHandler(){
		// The no-argument Handler binds to the Looper of the thread that calls login, so
		// startCheck and the listener callback run on that thread, not on the PolicyThread.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch (msg.what) {
				case EMO_PACKET_RECEIVE_SUCCESS:
                    startCheck();
					break;
				case EMO_PACKET_RECEIVE_FAILED:
					// Reports code 3 (no response) with action 1, which makes setCheckResult
					// close the VPN tunnel.
					setCheckResult(3, 1);
					break;
				default:
					break;
				}
			}
		};
		return handler;
	}
	
	/**
	 * The signature check runs first and returns on failure, so the root check runs only after a
	 * pass or when proof checking is off. With root checking off, a passed signature check reports
	 * nothing to the listener.
	 */
	private void startCheck() {
		if (PolicyConfig.getProofCheck() == 1){
			// 进行证书判断
			Logger.writeLog("[EMO] start check app proof !");
			String certKey = PolicyConfig.getCertKey();
			String pubKey = GetpubKeyUtil.getSignInfo(IESSDK.getContext());
			// A missing value on either side counts as a mismatch and is reported as code 1 with
			// action 1, which closes the tunnel.
			if (TextUtils.isEmpty(certKey) || TextUtils.isEmpty(pubKey) || !certKey.equals(pubKey)) {
				Logger.writeLog("[EMO] check anticrack failed. because certKey is null or pubKey is null or certKey and pubKey is not equal! , " +
						"certKey =  " + certKey + " ,pubkey = " + pubKey);
				setCheckResult(EMO_PACKET_RECEIVE_FAILED, 1);
				return;
			}
		}
		if(PolicyConfig.getRootCheck() == 1){
			// 进行 antiRoot 判断
			if(RootCheckUtil.isRoot()){
				Logger.writeLog("[EMO] emo check antiroot failed !");
				setCheckResult(2, 1);
			}else{
				Logger.writeLog("[EMO] emo check antiroot success !");
				setCheckResult(0, 0);
			}
		}
	}
	
	/**
	 * The listener is notified first. Only a nonzero code with action 1 then closes the tunnel:
	 * (2, 1) from a rooted device notifies and goes offline, while (0, 0) only notifies.
	 */
	private void setCheckResult(int iResultCode, int iAction) {
		if (plyCheckResult != null) {
			plyCheckResult.emoCallback(iResultCode, iAction);
		}
		if (iResultCode != 0 && iAction == 1) {
			Logger.writeLog("emo check failure, offline vpn.");
			SslVpnOperate.getCurrentOperate().closeSvpnTunel(IESSDK.getContext());
		}
	}
	
	
	/**
	 * Emo操作
	 * @param context 上下文
	 */
	public void login(Context context){
		
		String pgName = context.getPackageName();
		Logger.writeLog("[EMOLogin] current apk name is " + pgName);
		// 其他的apk都进行Emo
		if ("com.selvirix".equals(pgName)) {
			String pubKey = GetpubKeyUtil.getSignInfo(context);
			Logger.writeLog("[EMOLogin] current apk md5 is " + pubKey);
			if ("6f2f1673006684a7bce35393c1c5d5b6".equalsIgnoreCase(pubKey)) {
				Logger.writeLog("[EMOLogin] current apk is iNode.");
			}
		} else {
			// Order matters here: a detected emulator skips everything, assembleEmo 2 reports an
			// EIA version failure with the offline action, and assembleEmo 0 or an empty EMO IP
			// skips. Every other case queries the server.
			if (isDeveloper(context)) {
				Logger.writeLog("[EMOLogin] current environment is virtual machine.");
			} else if (2 == PolicyConfig.getAssembleEmo()) {
				Logger.writeLog("[EMOLogin] EIA need update, so vpn offline.");
				setCheckResult(PolicyCheckResult.EMO_CHECK_EIAVERSION_FAILED, PolicyCheckResult.CHECK_ACTION_OFFLINE);
			} else if (0 == PolicyConfig.getAssembleEmo()
					|| TextUtils.isEmpty(PolicyConfig.getEmoIp())) {
				Logger.writeLog("[EMOLogin] no emo.");
			} else {
				mHandler = policyMsgHandler();
				try {
					if (!SslVpnOperate.getCurrentOperate().isSvpnServiceAlive(context)) {
						Logger.writeLog("[EMOLogin] emo login is udp.");
						PolicyThread pcyThread = new PolicyThread(mHandler, (byte) 0);
						pcyThread.start();
					} else {
						Logger.writeLog("[EMOLogin] emo login is tcp.");
						PolicyThread pcyThread = new PolicyThread(mHandler, (byte) 1);
						pcyThread.start();
					}
				} catch (Exception e) {
					Logger.saveExceptionToFile(e);
				}
			}
		}

	}
	
	/**
	 * 判断应用是否运行在模拟器中
	 * @param context 上下文
	 * @return 是否为模拟器
	 */
	private boolean isDeveloper(Context context) {
		// Returns true only when Build.PRODUCT matches and the IMEI has 15 characters whose first
		// 13 equal a fixed prefix and whose last two parse to 0..99. For example, a suffix of "07"
		// parses to 7 and passes, while "-5" parses to -5 and fails.
		boolean isdeveloper = false;
		// 判断是否为模拟器
		if (Build.PRODUCT.equals("vbox86p")) {// 模拟器程序
			Logger.writeLog("[Developer] Build.PRODUCT:" + Build.PRODUCT);
			TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
			String imei = tm.getDeviceId();
			Logger.writeLog("[Developer] IMEI is:" + imei);
			if (imei != null && imei.length() == 15 && imei.substring(0, 13).equals("f7e56423b2a1d")) {// 该imei为模拟器默认的imei
				String temp = imei.substring(13);
				int value = Integer.valueOf(temp);
				if (value >= 0 && value < 100) {// 根据该imei的前13位，及后两位的范围，认定当前运行环境为模拟器
					isdeveloper = true;
				}
			}

		}
		return isdeveloper;
	}
	

	/**
	 * @param addr EMO服务地址配置
	 */
	public void setEmoServerInfo(String addr, int port){
		// An empty address or a port of 0 or less keeps the stored value, but assembleEmo is still
		// set to 1. login treats that as "query the server" whenever an EMO IP is stored.
		if (!TextUtils.isEmpty(addr)) {
			// 设置服务器地址及端口
			PolicyConfig.setEmoIp(addr);
		}
		Logger.writeLog("[EMO] Set Emo Server is " + addr);
		if(port > 0){
			PolicyConfig.setUdpPort(port);
		}
		Logger.writeLog("[EMO] Set Emo port " + port);
		PolicyConfig.setAssembleEmo(1);
	}
	
	/**
	 * @param addr EMO服务地址配置
	 */
	public void setEmoServerInfo(String addr, int port, String name){
		if (!TextUtils.isEmpty(addr)) {
			PolicyConfig.setEmoIp(addr);
		}
		Logger.writeLog("[EMO] Set Emo Server is " + addr);
		if(port > 0){
			PolicyConfig.setUdpPort(port);
		}
		Logger.writeLog("[EMO] Set Emo port " + port);
		if (!TextUtils.isEmpty(name)) {
			PolicyConfig.setUsername(name);
		}
		Logger.writeLog("[EMO] Set Emo username " + name);
		PolicyConfig.setAssembleEmo(1);
	}
	
	/**
	 * 设置Emo监听器
	 * @param 参数为PolicyCheckResult接口实例
	 * @return 是否设置成功
	 */
	public boolean setPolicyCheckResultListener(PolicyCheckResult checkResult) {
		if (checkResult == null) {
			return false;
		}
		this.plyCheckResult = checkResult;
		return true;
	}

	public static String getDeviceId() throws IESException
	{
		String deviceId;
		// The ID is chosen in this order: a fixed string on SDK emulator products, then a
		// non-blank telephony device ID, then Build.SERIAL unless it is empty or "unknown", then
		// the MAC found for the current IP. PolicyXmlMaker sends the result as tagId.
		if ("google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)) {
			deviceId = "2345445k5j5uiy5";
		} else {
			
			TelephonyManager telephonyMgr = (TelephonyManager)IESSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyMgr.getDeviceId() != null && !"".equals(telephonyMgr.getDeviceId().trim())) {
				deviceId = telephonyMgr.getDeviceId();
			} else if (!"".equals(Build.SERIAL) && !"unknown".equalsIgnoreCase(Build.SERIAL)) {
				deviceId = Build.SERIAL;
			} else {
				deviceId = IESUtils.getMac(IESUtils.getStringIp());
			}
		}
		return deviceId;
	}
	
	static native String getEncrptContentByKey(String inputBuff);
	
	static native String getDecrptContentByKey(String inputBuff);
	
	static native String getEncrptContent(String inputBuff);
	
}

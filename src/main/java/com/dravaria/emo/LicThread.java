/*
 * A background thread that asks the servers listed by GlobalConfig.getLicenseServer for a license.
 * Protocol 0 tries each listed server over UDP in turn until one exchange returns normally,
 * retrying on receive timeouts; protocols 1 and 2 make one TCP exchange through
 * LicTcpConnectionHandler. When the first listed server is non-empty, the request time is stored
 * in GlobalConfig after the attempt, whatever the outcome.
 */
package com.dravaria.emo;

import android.os.Build;
import android.text.TextUtils;

import com.dravaria.GlobalConfig;
import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.common.IESUtils;

import java.util.Date;

public class LicThread extends Thread {

	private final static int UDP_RESEND_COUNT = 3;
	private final static int UDP_CONNECT_TIMEOUT = 10000;

	private byte protocol = 0;
	private String ip;
	/**
	 * The server list is read when the thread object is built, but run reads it again for the UDP
	 * loop.
	 */
	String[] emoIpArray = GlobalConfig.getLicenseServer();

	/**
	 * Counts the retries for the server held in this.ip and goes back to 0 when a different server
	 * times out.
	 */
	private int reSendCount = 0;

	public LicThread(byte protocol){
		// If the list is missing or its first entry is empty, run does nothing and records no
		// request time.
		ip =  (emoIpArray != null && emoIpArray.length > 0) ? emoIpArray[0] : "";
		this.protocol = protocol;
	}
	
	@Override
	public void run(){
		if (!TextUtils.isEmpty(ip)) {
			// 0: UDP, 1/2: TCP
			if(protocol == 0){
				String[] emoIpes = GlobalConfig.getLicenseServer();
				if(emoIpes != null && emoIpes.length != 0){
					for(String emoIp : emoIpes){
						// Stops at the first server whose request returned without an exception.
						if(reSendForUDP(emoIp.trim())){
							break;
						}
					}
				}
			}else if(protocol == 2 || protocol == 1){
				LicTcpConnectionHandler lTcpHandler = null;
				try {
					lTcpHandler = new LicTcpConnectionHandler();
					lTcpHandler.sendLicRequest();
				} catch (Exception e) {
					Logger.saveExceptionToFile(e);
				} finally{
					if(lTcpHandler != null){
						try{
							lTcpHandler.close();
						}catch(Exception e){
						}
					}
				}
			}
			// This is stored even when every attempt failed, and also for protocol values other
			// than 0, 1 and 2.
			GlobalConfig.setLastReqLicTime(new Date().getTime());
		}
	}
	
	/**
	 * 由于UDP连接有丢包的可能因素，建立重传机制，接收超时后最多重传3次
	 * @param ip 服务端地址
	 */
	private boolean reSendForUDP(String ip){
		boolean isSended = false;
		// UDP always targets the fixed port 9059, not PolicyConfig.getUdpPort.
		short port = (short)9059;
		if (!TextUtils.isEmpty(ip) && port > 0) {
			try {
	            String localIp = IESUtils.getStringIp();
	            if ("google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)) {
	                localIp = "0.0.0.0";
	            }
	            LicUdpConnectionHandler lobj = new LicUdpConnectionHandler(localIp,(short)0,false);
				lobj.sendLicRequest(ip,(int)port,UDP_CONNECT_TIMEOUT);
				// sendLicRequest also returns normally when the local UDP socket cannot be
				// created, and that case counts as sent too.
				isSended = true;
			} catch (IESException e) {
				// Example: server A times out once and three more times on retries (reSendCount
				// goes 1, 2, 3), and the fourth timeout is logged; then server B differs from
				// this.ip, so the count goes back to 0.
				if(!ip.equals(this.ip)){
					reSendCount = 0;
					this.ip = ip;
				}
				// Error code 2 is the receive timeout thrown by LicUdpConnectionHandler; any other
				// code is logged without a retry.
				if(e.getErrorCode() == 2 && reSendCount < UDP_RESEND_COUNT){
					reSendCount++;
					isSended = reSendForUDP(ip);
				}else{
					Logger.saveExceptionToFile(e);
				}
			} catch (Exception e) {
				Logger.saveExceptionToFile(e);
			}
		}else{
			Logger.writeLog("Server ip or port is invaild.Server ip is " + ip + " server port is " + port);
		}
		return isSended;
	}
}

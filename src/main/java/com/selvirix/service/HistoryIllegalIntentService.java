/*
 * Reports stored illegal-info records to the server in the background. startHisIlleInfoRepService
 * starts this service with an explicit intent carrying the report action. onHandleIntent accepts
 * only that action, resets the failure counter and runs the send loop on the service's worker
 * thread. Each record is removed from storage only after a successful send. The loop stops when
 * storage is empty, when a config flag turns off, or after three failures in a row.
 */
package com.selvirix.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.ConnectState;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBHistoryIllegalInfo;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.InodeConfig;
import com.selvirix.maintain.MaintainTcpConnectionHandler;
import com.selvirix.maintain.MaintainUdpConnectionHandler;

import java.util.Map;

public class HistoryIllegalIntentService extends IntentService{
	/**
	 * Counts consecutive failures only: a success resets it to 0. For example, fail, fail,
	 * success, fail gives 1, 2, 0, 1, so the loop keeps going.
	 */
	private int failTimes = 0;
	private final int MAX_FAIL_TIMES = 3;
	
	public static final String ACTION_ILLEGAL_INFO_REPORT = "com.selvirix.history.illegalinfo.report";
	/**
	 * Ten seconds, in milliseconds, passed to each UDP send.
	 */
	private static final int UDP_CONNECTION_TIMEOUT = 10*1000;  
	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent.getAction().equals(ACTION_ILLEGAL_INFO_REPORT)){
			// Reset for each report intent so failures from an earlier run do not shorten this
			// one.
			failTimes = 0;
			startHistoryIllegalInfoReport();
		}
	}

	public HistoryIllegalIntentService() {
        super("HistoryIllegalIntentService");
    }
	public HistoryIllegalIntentService(String name) {
		super(name);
	}

	// Sends stored illegal-info records one by one (TCP when SSL VPN is online, UDP otherwise)
	// until none are left, the feature is disabled, or too many consecutive sends fail.
	private void startHistoryIllegalInfoReport(){
		// All four conditions are rechecked before every record, so turning off either config flag
		// stops the loop after the record in progress.
		while(DBHistoryIllegalInfo.getInfoCount()!=0
				&&InodeConfig.getInodeConfig().getEmoIfuse()
				&&InodeConfig.getInodeConfig().getMdmIfuse()
				&&failTimes<MAX_FAIL_TIMES){
			Map<String,String> reportItem = DBHistoryIllegalInfo.getInfo();
    		// The transport is chosen again for each record, so a VPN drop mid-run switches the
    		// remaining sends to UDP.
    		if(FuncUtils.getState(AuthType.SSLVPN)==ConnectState.Online){
    			Logger.writeLog("state", 5,"[HistoryIllegalIntetnService]:TCP send history illegal info");
    			MaintainTcpConnectionHandler tcpConnectHandler = new MaintainTcpConnectionHandler();
    			boolean result = tcpConnectHandler.sendHistoryIllegalLogRequest(reportItem.get("reporting_info"));
    			if(result){
    				failTimes = 0;
    				Logger.writeLog("state", 5,"[HistoryIllegalIntetnService]:TCP send history illegal success");
    				// Only a successful send deletes the record by its id; a failed one stays
    				// stored for a later run.
    				DBHistoryIllegalInfo.deleteInfoById(reportItem.get("reporting_id"));
    			}else{
    				failTimes++;
    				Logger.writeLog("state", 5,"[HistoryIllegalIntetnService]:TCP send history illegal fail");
    			}
    		}else{
    			Logger.writeLog("state", 5,"[HistoryIllegalIntetnService]:UDP send history illegal info");
    			// A new handler is built for each record, using the device's current Wi-Fi IP
    			// string.
    			MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler(WiFiUtils.getStringIp(), (short) 0, false);
    			boolean result = udpConnectionHandler.sendHistoryIllegalLogRequest(reportItem.get("reporting_info"),UDP_CONNECTION_TIMEOUT);
    			if(result){
    				failTimes = 0;
    				Logger.writeLog("state", 5,"[HistoryIllegalIntetnService]:UDP send history illegal success");
    				DBHistoryIllegalInfo.deleteInfoById(reportItem.get("reporting_id"));
    			}else{
    				failTimes++;
    				Logger.writeLog("state", 5,"[HistoryIllegalIntetnService]:UDP send history illegal fail");
    			}
    		}
		}
	}
	
	/**
	 * The component is set explicitly, so only this service receives the intent. It can be called
	 * from anywhere because it uses the application instance as context.
	 */
	public static void  startHisIlleInfoRepService() {
        ComponentName comp = new ComponentName(MainApplicationLogic.getApplicationInstance(), HistoryIllegalIntentService.class);
        Intent intent = new Intent();
        intent.setAction(ACTION_ILLEGAL_INFO_REPORT);
        intent.setComponent(comp);
        MainApplicationLogic.getApplicationInstance().startService(intent);
    }
	
}

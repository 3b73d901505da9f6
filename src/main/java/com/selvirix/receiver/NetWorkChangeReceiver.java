/*
 * Handles Wi-Fi switch and Wi-Fi connection broadcasts only while the app is running, and enforces
 * the database's Wi-Fi permission by switching Wi-Fi back off when it is turned on against it. For
 * a Wi-Fi disable, a disconnected state or a connected state, it compares the current SSID with
 * the stored WLAN SSID. When they differ and the WLAN session is not offline, it calls the WLAN
 * logout, and the portal logout hook is called depending on session state. A connected state also
 * passes the new SSID on and starts the maintain service for a policy check.
 */
package com.selvirix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.application.GlobalApp;
import com.selvirix.application.GlobalSetting;
import com.selvirix.auth.wlan.WlanConnectHandler;
import com.selvirix.common.ConnectState;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AuthType;

public class NetWorkChangeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Broadcasts that arrive while the app is not running are logged and dropped before any
		// Wi-Fi state is read or changed.
		if (!GlobalSetting.isRunning())
		{
			Logger.writeLog("wlan", 5, "onReceive Fail." + "App is not running");
			return;
		}
		
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		//判断wifi开关是否被用户操作
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Defaulting to disabled means an intent without the extra never triggers the
            // switch-off below.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            if (WifiManager.WIFI_STATE_ENABLED == wifiState 
            		&& !DBInodeParam.isWifiAllow())
            {
            	// Returning right after switching Wi-Fi back off skips all logout handling for
            	// this enable event.
            	wifi.setWifiEnabled(false);
            	return ;
            }
        }
		// The SSID is read once and reused by every branch below; it stays null when the manager
		// returns no connection info.
		WifiInfo conInfo = wifi.getConnectionInfo();
		String curSsid = null;
		if (conInfo != null){
			curSsid = conInfo.getSSID();
		}
		
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()))
		{
			Logger.writeLog("wlan", 4, "WIFI_STATE_CHANGED_ACTION:" + String.valueOf(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)));
			if (WifiManager.WIFI_STATE_DISABLED == intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED))
			{
				// GlobalSetting is initialised here before its stored WLAN SSID is compared with
				// the current one.
				GlobalSetting.init(context);
				//wlan 不在线上，无需登出
				if (ConnectState.Offline != FuncUtils.getState(AuthType.WLAN)
						&& !WiFiUtils.isSameSsid(curSsid, GlobalSetting.getWlanSsid()))
				{
					sendWlanLogout(context);
				}
				//portal 不在线上，无需登出
				if (ConnectState.Offline != FuncUtils.getState(AuthType.Portal))
				{
					sendPortalLogout(context);
				}
			}
		}
		
		
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
		{
			Logger.writeLog("wlan", 4, "android.net.wifi.STATE_CHANGE");
			Parcelable parceLableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Without the network info extra, the state cannot be judged, so the event is only
			// logged.
			if (null != parceLableExtra)
			{
				NetworkInfo networkinfo = (NetworkInfo) parceLableExtra;
				Logger.writeLog("wlan", 5, "state = " + networkinfo.getState().name());
				if (NetworkInfo.State.DISCONNECTED == networkinfo.getState())
				{
					Logger.writeLog("wlan", 4, "state disconnected");
					ConnectState wlanState = FuncUtils.getState(AuthType.WLAN);
					if (ConnectState.Online == wlanState
							&& !WiFiUtils.isSameSsid(curSsid, GlobalSetting.getWlanSsid()))
					{
						sendWlanLogout(context);
					}
					if (ConnectState.Offline != FuncUtils.getState(AuthType.WLAN))
					{
						sendPortalLogout(context);
					}
				} else if (NetworkInfo.State.CONNECTED == networkinfo.getState())
				{
					Logger.writeLog("wlan", 4, "state connected");
					final WifiInfo wifiInfo = conInfo;
					// The SSID check, logout and SSID report need connection info, but the policy
					// check below runs even without it.
					if (null != wifiInfo)
					{
						ConnectState wlanState = FuncUtils.getState(AuthType.WLAN);
						if (ConnectState.Online == wlanState
								&& !WiFiUtils.isSameSsid(curSsid,GlobalSetting.getWlanSsid()))
						{
							sendWlanLogout(context);
						}
						if (ConnectState.Offline != FuncUtils.getState(AuthType.Portal))
						{
							sendPortalLogout(context);
						}
						FuncUtils.wifiConnectChanged(context, wifiInfo.getSSID());
					}
					//连接变化时进行状态策略检查
					Intent check_intent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");
					check_intent.setPackage("com.selvirix");
					check_intent.putExtra("startName", "startCheckPolicy");
					GlobalApp.getInstance().startService(check_intent);
				}
			} else
				Logger.writeLog("wlan", 4, "parceLableExtra is null");
		}
	}
	private void sendWlanLogout(Context context)
	{
		// Logs out against the stored WLAN SSID rather than the current one, passing null as the
		// third argument, then shows the Wi-Fi-disabled toast.
		WlanConnectHandler.wlanLogout(context, GlobalSetting.getWlanSsid(), null);
		
		Toast.makeText(context, context.getString(R.string.wifi_disable), Toast.LENGTH_SHORT).show();
	}

	private void sendPortalLogout(Context context)
	{
	}
}

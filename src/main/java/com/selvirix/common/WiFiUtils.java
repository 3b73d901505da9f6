/*
 * Static helpers that read and change the device's Wi-Fi state through WifiManager and
 * ConnectivityManager. They find the current network and its security type, match networks against
 * policy lists, build WifiConfiguration objects for open, WEP, PSK and 802.1X networks, and remove
 * saved networks. The connect helpers and saveEapConfig build a configuration and then call
 * connectNetwork, which adds the entry or reuses a saved one, starts the join and blocks while it
 * polls for up to about 60 seconds. That wait compares the SSID stored earlier through
 * setSsid2Connect with the connected SSID and records the outcome in the shared static
 * bWifiConnected, so the target SSID has to be set before connecting. Separate helpers find the
 * device MAC and IP addresses from WifiInfo, network interfaces or sysfs, and cache the MAC in
 * DBInodeParam.
 */
package com.selvirix.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.auth.wlan.CertUtil;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBNewWifiPolicy;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.database.DBSsidInfo;
import com.selvirix.entity.CacheWlanInfo;
import com.selvirix.entity.WifiListItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

@SuppressLint("NewApi")
public class WiFiUtils {

	/**
	 * Shared outcome of the latest connectNetwork wait. It is cleared when the wait starts and set
	 * when the polled SSID matches. The wait loop tests it on every pass, so any other code that
	 * sets it to true ends the wait early and makes connectNetwork report success.
	 */
	public static boolean bWifiConnected = false;
	/**
	 * Target SSID that connectNetwork's wait loop compares with the connected SSID. While it is
	 * null, isSameSsid never matches, so the loop runs all 60 passes.
	 */
	private static String ssid2Connect;
	private static final String CLIENT_CERT_PREFIX = "keystore://USRCERT_";
    private static final String PRIVATE_KEY_PREFIX = "keystore://USRPKEY_";
    private static final String KEY_ID_PREFIX = "USRPKEY_";
    /**
     * Written in front of the phase-2 method on the reflection path, so "MSCHAPV2" is stored as
     * "auth=MSCHAPV2".
     */
    private static final String PHASE2_PREFIX = "auth=";
	
	/**
	 * True only when there is an active network and it reports both connected and available. Any
	 * network type counts, and no active network gives false.
	 */
	public static boolean isNetWorkEnable(Context context){
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);        
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
        if(mNetworkInfo!=null && mNetworkInfo.isConnected() && mNetworkInfo.isAvailable()){
        	return true;
        }else{
        	return false;
        }        
	}

	/**
	 * Returns the ConnectivityManager type constant of the active network, or -1 when none is
	 * active. Callers must read -1 as offline, not as a network type.
	 */
	public static int getNetWorkType(Context context){
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);        
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
        if(mNetworkInfo!=null){
           return mNetworkInfo.getType();  
       }else{
    	   return -1;
       }
	}
	
	/*
	 * 获取当前联接的WiFi信息
	 */

	public static WifiListItem getCurrentWifi(Context context,List<ScanResult> list) {
		// Returns null unless ifWifiConnected reports Wi-Fi as connected.
		if(ifWifiConnected(context)){
			WifiManager wmgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wmgr.getConnectionInfo();
			List<ScanResult> scanResults = wmgr.getScanResults();
			// With no cached scan results, a scan is requested and the results are read again
			// straight away. The connection info is also read again.
			if(scanResults == null || scanResults.isEmpty()) {
				Logger.writeLog("wlan", 5,
						"[WIFIUtils],info scanResults is: empty11111111111111");
				 wmgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
				 info = wmgr.getConnectionInfo();
				 wmgr.startScan();
				 scanResults = wmgr.getScanResults();
			} 
			if(info == null) {
				Logger.writeLog("wlan", 5,
						"[WIFIUtils],info  is: info");
			}
			if(info != null) {
	    		Logger.writeLog("wlan", 5,
	    				"[WIFIUtils],info ssid is:"+info.getSSID());
	    		// If there are still no results, the item is built from WifiInfo alone.
	    		// getMoreSecurityType("") gives "Open", so on this path the encryption type is
	    		// always reported as Open.
	    		if(scanResults == null || scanResults.isEmpty() ) {
	    			Logger.writeLog("wlan", 5,
	    					"[WIFIUtils],info scanResults is: empty");
	    			WifiListItem wifiItem = new WifiListItem();
					String ssid = info.getSSID();
					// The quotes WifiInfo puts around the name are removed, so "\"Office\""
					// becomes "Office" and can be compared with the unquoted ScanResult.SSID.
					if (info.getSSID().startsWith("\"")&&info.getSSID().endsWith("\"")) {
						ssid = info.getSSID().substring(1,info.getSSID().length()-1);
					}					
					wifiItem.setSsid(ssid);
					wifiItem.setBssid(info.getBSSID());
					wifiItem.setEncryptionType(getMoreSecurityType(""));
					
					Logger.writeLog("wlan", 5,
		    				"[WIFIUtils]:Current wifi ssid is:"+wifiItem.getSsid());
					return wifiItem;
	    		}
	    		// 取最后一个匹配的扫描结果
	    		WifiListItem wifiItem = null;
	    		for(ScanResult scanResult:scanResults) {
	    			Logger.writeLog("wlan", 5,
		    				"[WIFIUtils]:scan Result is:"+scanResult.SSID);
					String ssid = info.getSSID();
					String capabilities = scanResult.capabilities;
					if (info.getSSID().startsWith("\"")&&info.getSSID().endsWith("\"")) {
						ssid = info.getSSID().substring(1,info.getSSID().length()-1);
					}
	    			// Results with an empty SSID or empty capabilities are skipped. A match needs
	    			// the same SSID, compared case-sensitively, and the same BSSID.
	    			if(!TextUtils.isEmpty(scanResult.SSID) && !TextUtils.isEmpty(capabilities)) {
	    				if(ssid.equals(scanResult.SSID) && info.getBSSID().equals(scanResult.BSSID)) {
	    					wifiItem = new WifiListItem();
	    					wifiItem.setSsid(ssid);
	    					wifiItem.setBssid(info.getBSSID());
	    					wifiItem.setEncryptionType(getMoreSecurityType(capabilities));
	    					Logger.writeLog("wlan", 5,
	    		    				"[WIFIUtils]:Current wifi ssid is:"+wifiItem.getSsid());
	    				}
	    			}
	    		}
	    		// Null here means Wi-Fi is connected but no scan result matched the associated
	    		// access point's SSID and BSSID.
	    		return wifiItem;
			}
		}
		return null; 
	}	
	
	/**
	 * Wi-Fi must be switched on. After that, either test is enough: the active network's type name
	 * is exactly "WIFI", or FuncUtils.checkNetWorkType returns 1.
	 */
	public static boolean ifWifiConnected(Context context) {
		boolean isConnect = false;
		WifiManager wmg = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if(wmg.isWifiEnabled()) {
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if((wifiNetworkInfo != null && "WIFI".equals(wifiNetworkInfo.getTypeName())) || FuncUtils.checkNetWorkType(context) == 1) {
				isConnect = true;
			}
		}
		return isConnect;
	}
	
	/**
	 * 判断结果是否在列表中
	 * @param isWhiteList
	 * @param item
	 * @param list
	 * @return
	 */
	public static boolean isWifiInList(boolean isWhiteList,WifiListItem item,List<WifiListItem> list) {
		// A null list counts as no match. Otherwise the first entry that isSameWifiItem accepts
		// ends the search, and isWhiteList is passed through, which changes how mixed PSK types
		// match.
		if(list != null ) {
			for(WifiListItem wifiListItem : list) {
				if(isSameWifiItem(isWhiteList,item,wifiListItem)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取当前连接到到wifi的SSID
	 * @return
	 */
	public static String getCurrentSsid(Context context) {
        // Returns the SSID exactly as WifiInfo gives it, quotes included, without checking for a
        // connection. The result is null only when there is no connection info.
        WifiManager mgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = mgr.getConnectionInfo();
		if(info != null) {
			return info.getSSID();
		}
		return null;
	}
	
	/**
	 * 获取当前连接到的SSID
	 * @param context
	 * @return
	 */
	public static String getConnectedSsid(Context context) {
		// Unlike getCurrentSsid, a name is returned only when Wi-Fi is on or turning on and a
		// non-zero IP address is assigned; otherwise the result is "". connectNetwork's wait loop
		// uses this, so a network counts as joined once it has an address.
		WifiManager wManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		String ssid = "";
		if(wManager.isWifiEnabled() || wManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
			WifiInfo wifiInfo = wManager.getConnectionInfo();
			if(wifiInfo != null && wifiInfo.getIpAddress() != 0) {
				ssid = wifiInfo.getSSID();
			}
		}
		
		return ssid;
	}
	
	/**
	 * 打开wifi
	 * @param context
	 * @return
	 */
	public static boolean openWifi(Context context) {
		// Asks the system to enable Wi-Fi and checks once after 500 ms. If the radio is still
		// turning on at that moment the result is false, even if it finishes soon after.
		WifiManager mgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		boolean rt = mgr.setWifiEnabled(true);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		if(rt && mgr.isWifiEnabled()) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取开放的SSID列表
	 * @param context
	 * @return
	 */
	public static Set<String> getOpenSsidList(Context context) {
		// A radio that is still turning on gets one 500 ms grace period before the enabled check.
		WifiManager wManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if(wManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
		Set<String> connectSsids;
		// Null means Wi-Fi is off. Callers must tell this apart from an empty set, which means no
		// suitable network was found.
		if(!wManager.isWifiEnabled()) {
			connectSsids =null;
		}else {
			connectSsids = new HashSet<String>();
			// startScan only requests a scan; getScanResults returns whatever results the system
			// holds at that moment.
			wManager.startScan();
			List<ScanResult> sRList = wManager.getScanResults();
			if(sRList == null) {
				Logger.writeLog("wlan", 3, "no open ssid found.");
			}else {
				StringBuilder sbAll = new StringBuilder();
				StringBuilder sbOpen = new StringBuilder();
				for(ScanResult s : sRList) {
					sbAll.append(s.SSID+" ");
					// Every network whose capabilities lack "EAP" is kept, so PSK and WEP networks
					// are included as well as open ones. The set also removes names seen from
					// several access points.
					if(!WiFiUtils.isEAPWifi(s.capabilities)){
						connectSsids.add(s.SSID);
						sbOpen.append(s.SSID);
					}
				}
			}
		}
		
		return connectSsids;
	}
	
	/**
	 * 获取当前可用的预设wifi
	 * @param context
	 * @return
	 */
	public static Queue<CacheWlanInfo> getSavedAvailableSsidList(Context context) {
		// Keeps the order of the list from DBSsidInfo.getWlanInfo(10), dropping entries whose SSID
		// is not exactly among the visible non-EAP names. The queue comes back empty when Wi-Fi is
		// off, nothing is saved or nothing matches.
		Queue<CacheWlanInfo> infoQueue = new LinkedList<CacheWlanInfo>();
		List<CacheWlanInfo> infoList = DBSsidInfo.getWlanInfo(10);
		Set<String> ssidList = getOpenSsidList(context);
		if(infoList != null && !infoList.isEmpty() && ssidList != null && !ssidList.isEmpty()) {
			for(CacheWlanInfo info : infoList) {
				if(ssidList.contains(info.getSsid())) {
					infoQueue.offer(info);
				}
			}
		}
		
		return infoQueue;
	}
	
	/**
	 * Returns null, not an empty list, when Wi-Fi is off or no networks are configured. SSIDs are
	 * returned as stored, so networks added by this class carry surrounding quotes.
	 */
	public static List<String> getConfiguredSsid(Context context) {
		WifiManager wManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		List<String> result = null;
		if(isWifiEnable(wManager)) {
			List<WifiConfiguration> configuredNetworkds = wManager.getConfiguredNetworks();
			if(configuredNetworkds != null && !configuredNetworkds.isEmpty()) {
				result =new ArrayList<String>();
				for(WifiConfiguration conf : configuredNetworkds) {
					result.add(conf.SSID);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 判断SSID是否在列表中
	 * @param ssid
	 * @param list
	 * @return
	 */
	public static boolean isSsidInList(String ssid,List<String> list) {
		// Matching goes through isSameSsid, so quotes and letter case are ignored and blank or
		// null names never match. A null list gives false.
		if(list != null ) {
			for(String s : list) {
				if(isSameSsid(ssid,s)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 比较两个wifi列表结果
	 * @param isWhiteList
	 * @param wItem
	 * @param wifiListItem
	 * @return
	 */
	public static boolean isSameWifiItem(boolean isWhiteList,WifiListItem wItem,WifiListItem wifiListItem) {
		// Names must match through isSameSsid. An empty BSSID or encryption type in the list entry
		// acts as a wildcard. Otherwise the BSSID is compared ignoring case and the encryption
		// types must be equal, with one exception for mixed PSK. A list entry of "WPA PSK" or
		// "WPA2 PSK" matches a current "WPA/WPA2 PSK" network only when isWhiteList is false. A
		// current "WPA2 PSK" network matches a list entry of "WPA/WPA2 PSK" in either mode.
		// wItem's BSSID and type are dereferenced whenever the entry's fields are non-empty.
		if(isSameSsid(wItem.getSsid(), wifiListItem.getSsid()) &&
				("".equals(wifiListItem.getBssid()) || wItem.getBssid().equalsIgnoreCase(wifiListItem.getBssid())) &&
				(("".equals(wifiListItem.getEncryptionType()) || wItem.getEncryptionType().equalsIgnoreCase(wifiListItem.getEncryptionType())) || 
						(("WPA PSK".equalsIgnoreCase(wifiListItem.getEncryptionType()) || "WPA2 PSK".equalsIgnoreCase(wifiListItem.getEncryptionType())) && "WPA/WPA2 PSK".equalsIgnoreCase(wItem.getEncryptionType()) && !isWhiteList) ||
						(("WPA PSK".equalsIgnoreCase(wItem.getEncryptionType()) || "WPA2 PSK".equalsIgnoreCase(wItem.getEncryptionType())) && "WPA/WPA2 PSK".equalsIgnoreCase(wifiListItem.getEncryptionType())) )) {
			return true;
		}
		return false;
	}
	
	/**
	 * 比较两个ssid
	 * @param ssid1
	 * @param ssid2
	 * @return
	 */
	public static boolean isSameSsid(String ssid1,String ssid2) {
		// Null or blank names never match. One pair of surrounding quotes is removed from each
		// side before a case-insensitive compare, so "\"Office\"" and "office" count as the same.
		Logger.writeLog("wlan", 4, "isSameSsid ssid1 = :"+ssid1+"--ssid2 ="+ssid2);
		if(ssid1 == null || "".equals(ssid1.trim()) || ssid2== null || "".equals(ssid2.trim())) {
			return false;
		}
		if(ssid1.startsWith("\"") && ssid1.endsWith("\"")) {
			ssid1 =ssid1.substring(1,ssid1.length()-1);
		}
		if(ssid2.startsWith("\"") && ssid2.endsWith("\"")) {
			ssid2 =ssid2.substring(1,ssid2.length()-1);
		}
		return ssid1.equalsIgnoreCase(ssid2);
	}
	
	/**
	 * @param ip
	 */
	@SuppressLint("NewApi")
	public static String getMacByIp(String ip) {
		// A MAC already stored by DBInodeParam is returned unchanged. The lookup chain below runs
		// only when nothing is stored, and its result is saved so later calls skip the chain.
		String strMac=DBInodeParam.getDeviceMac();
		if (TextUtils.isEmpty(strMac)) {
			// Wi-Fi/LAN
			WifiManager wifi = (WifiManager) MainApplicationLogic
					.getApplicationInstance().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			// getMacAddress on the connection info is tried first. Only when it gives nothing is
			// the interface bound to the given IP tried.
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				strMac = info.getMacAddress();
			}

			if (strMac == null || "".equals(strMac)) {
				try {
					// Any failure here, such as an unknown host or no interface for that address,
					// is swallowed and leaves strMac unchanged.
					NetworkInterface ni = NetworkInterface
							.getByInetAddress(InetAddress.getByName(ip));
					byte[] mac = ni.getHardwareAddress();
					strMac = CommonUtils.convertMac(mac);
					if (strMac != null) {
						Logger.writeLog("inode", 4, "[wifiUtils]--strMac null,get from ip is:"+strMac);
					}
				} catch (Exception e) {
				}
			}
			
			if (strMac!=null&&!strMac.isEmpty()) {
				// A value ending in "00:00", such as "02:00:00:00:00:00", is rejected and replaced
				// by the wlan0 value from macAddress(), which may be the empty string.
				if (strMac.endsWith("00:00")) {
					try {
						Logger.writeLog("inode", 4, "get MAC Address  endwith 00:00,Mac = " + strMac);
						strMac = macAddress();
					} catch (IOException ex) {
						Logger.writeLog("inode", 0, "IOException happened at getMacByIp");
					}
				}
			} else {
				// With no value at all, the wlan0 interface is read directly. A null result
				// becomes "" so the isEmpty check below is safe to call.
				try {
					NetworkInterface localNetworkInterface = NetworkInterface  
		                    .getByName("wlan0");  
		            byte[] mactwo = localNetworkInterface  
		                    .getHardwareAddress();
		            strMac = CommonUtils.convertMac(mactwo);
				} catch (Exception e) {
				}
				if(strMac==null){
					strMac="";
				}
				Logger.writeLog("inode", 4, "[wifiUtils]--strMac null,get from harware is:"+strMac);
			}
			// Last resort: the first line of the kernel's sysfs address file for wlan0, trimmed.
			// If this also gives nothing, "" is saved; the isEmpty check at the top treats that as
			// nothing stored, so the whole lookup runs again on the next call.
			if (strMac.isEmpty()) {
				Logger.writeLog("inode", 4, "[wifiUtils]--strMac still null,get from linux sys.");
				String line = "";
				try {  
						Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address "); 
				        InputStreamReader ir = new InputStreamReader(pp.getInputStream()); 
				        LineNumberReader input = new LineNumberReader(ir); 
				        while (line!= null){
				        	line=input.readLine();
				            if (line != null){
				                strMac=line.trim();
				                break;
				            }
				        } 
				} catch (IOException ex) {
						ex.printStackTrace();
				}
			}
			// The saved value and the returned value are both uppercased, so any hex letters come
			// back in capitals.
			DBInodeParam.saveDeviceMac(strMac.toUpperCase());
			strMac = strMac.toUpperCase();
		}
		return strMac;

	}
	
	/**
	 * Walks every network interface, logs each one that has a hardware address, and keeps the
	 * wlan0 address as upper-case hex pairs joined by colons. For example, bytes
	 * 0x0A,0x1B,0x2C,0x3D,0x4E,0x5F give "0A:1B:2C:3D:4E:5F". The result is "" when wlan0 has no
	 * address or does not exist.
	 */
	public static String macAddress() throws SocketException{
		String address = null;
		// 把当前机器上的访问网络接口的存入 Enumeration集合中  
		Enumeration<NetworkInterface> interfaces = NetworkInterface
				.getNetworkInterfaces();
		while (interfaces.hasMoreElements()) {
			NetworkInterface netWork = interfaces.nextElement();
			// 如果存在硬件地址并可以使用给定的当前权限访问，则返回该硬件地址（通常是 MAC）。
			byte[] by = netWork.getHardwareAddress();
			if (by == null || by.length == 0) {
				continue;
			}
			StringBuilder builder = new StringBuilder();
			for (byte b : by) {
				// %02X on a byte prints its unsigned value, so -1 becomes "FF" and not a negative
				// number. Each pair is followed by a colon, and the trailing colon is removed
				// below.
				builder.append(String.format("%02X:", b));
			}
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
			String mac = builder.toString();
			Logger.writeLog("inode", 4,
					"interfaceName=" + netWork.getName() + ", mac=" + mac);
			// 取 wlan0 接口的MAC
			if (netWork.getName().equals("wlan0")) {
				Log.d("mac", " interfaceName =" + netWork.getName() + ", mac="
						+ mac);
				address = mac;
			}
		}
		if (address == null) {
			address = "";
		}
		return address;
	}

	public static String getStringIp() {
		String ip = CommonUtils.convertWifiIp(getIpAddress());

		if (ip == null || "".equals(ip) || "0.0.0.0".equals(ip)) {
			ip = getLocalIpAddress();
		}

		if (ip == null) {
			ip = "0.0.0.0";
		}

		if (("google_sdk".equals(Build.PRODUCT))
				|| ("sdk".equals(Build.PRODUCT))) {
			// 模拟器上强制设置为0.0.0.0
			ip = "0.0.0.0";
		} else {
			Logger.writeLog("inode", 4, "[wifiUtils]--getip is:" + ip);
		}

		return ip;
	}
	 /**
     * Returns the Wi-Fi IP address in integer form.
     *
     * @return Wi-Fi IP address in integer form
     *         Returns 0 if no connection info is available
     */
    private static int getIpAddress() {
        // Check Wi-Fi
    	WifiManager wifiMgr = (WifiManager)MainApplicationLogic.getApplicationInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    	// A return of 0 also covers the case with no connection info, and getStringIp then falls
    	// back to the interface scan.
    	WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (wifiInfo != null) {
            return wifiInfo.getIpAddress();
        }
        return 0;
    }
    
    
    /**
     * 获取本机非回环的IPv6地址,没有则返回null.
     * 
     * @return
     */
    public static String getLocalIpV6() {
        // Returns the first non-loopback IPv6 address in interface and address enumeration order;
        // link-local addresses qualify too. The result is null when there is none or the
        // enumeration throws, and every address inspected is logged.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface  
                    .getNetworkInterfaces(); en.hasMoreElements();) {  
                NetworkInterface intf = en.nextElement();  
                for (Enumeration<java.net.InetAddress> enumIpAddr = intf  
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    java.net.InetAddress inetAddress = enumIpAddr.nextElement();
                    Logger.writeLog("wlan", 5,
    						"ip1:  " + inetAddress.getHostAddress());
                    if (!inetAddress.isLoopbackAddress()&& inetAddress instanceof Inet6Address) {
                        return inetAddress.getHostAddress();
                    }

                }

            }

        } catch (Exception ex) {

            Log.e("IP Address", ex.toString());

        }

        return null;
    }
    
    /**
     * 获取本机IP,如果ifconfig里获得的到是127.0.0.1,返回null.
     * 
     * @return
     */
    public static String getLocalIpAddress() {

        try {

            for (Enumeration<NetworkInterface> en = NetworkInterface  

                    .getNetworkInterfaces(); en.hasMoreElements();) {
            	NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf  
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    // Only non-loopback IPv4 addresses with a non-blank text form qualify, and the
                    // first in enumeration order wins. The result is null if none qualifies or the
                    // interface list cannot be read.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address
                    		&& !TextUtils.isEmpty(inetAddress.getHostAddress().toString().trim())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        	Logger.writeLog("inode", 0, "socketException happened at getLocalIpAddress");
        }
        return null;
    }
    
    /**
     * A plain substring test on the ScanResult capabilities text: anything that mentions "EAP"
     * counts as enterprise. The argument must not be null.
     */
    private static boolean isEAPWifi(String capabilities) {
    	return capabilities.contains("EAP");
    }
    
	public static boolean connectOpenSsid(Context context,boolean hiddenSsid,String ssid) {
		WifiManager wManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is only asked to turn on here, with no wait; the start-up time falls inside
		// connectNetwork's own polling wait.
		if(!isWifiEnable(wManager)) {
			wManager.setWifiEnabled(true);
		}
		WifiConfiguration config = new WifiConfiguration();
        // A plain-text SSID goes into WifiConfiguration wrapped in double quotes, so "Office" is
        // stored as "\"Office\"". connectNetwork's search for a saved entry compares against this
        // quoted form.
        config.SSID = "\"" + ssid + "\"";
        config.hiddenSSID = hiddenSsid;
        config.status=WifiConfiguration.Status.ENABLED;
        config.allowedKeyManagement.clear();
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int result = connectNetwork(context,config);
        // Returns true only when connectNetwork reports 1, so a timeout (0) and a rejected
        // configuration (-1) both give false.
        if(result!=1) {
        	return false;
        }
        return true;
	}
	
	public static boolean connectPSKSsid(Context context,boolean hiddenSsid,String ssid,String encryptPwd) {
		WifiManager wManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if(!isWifiEnable(wManager)) {
			wManager.setWifiEnabled(true);
		}
		WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.hiddenSSID= hiddenSsid;
        config.status=WifiConfiguration.Status.ENABLED;
        config.allowedKeyManagement.clear();
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		// The passphrase is quoted too, which marks it as an ASCII passphrase and not a raw hex
		// key. TKIP and CCMP ciphers and the WPA and RSN protocols are all allowed, so both WPA
		// and WPA2 access points are covered.
		config.preSharedKey = "\""+encryptPwd+"\"";
		int result = connectNetwork(context,config);
        if(result!=1) {
        	return false;
        }
        return true;
	}
	
	public static boolean connectWEPSsid(Context context,boolean hiddenSsid,String ssid,String encryptPwd) {
		WifiManager wManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if(!isWifiEnable(wManager)) {
			wManager.setWifiEnabled(true);
		}
		WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.hiddenSSID = hiddenSsid;
        config.status=WifiConfiguration.Status.ENABLED;
        config.allowedKeyManagement.clear();
        // Only a 104-bit WEP group cipher is declared. The key is quoted as ASCII in slot 0, which
        // is also the transmit key index.
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		config.wepTxKeyIndex = 0;
		config.wepKeys[0] = "\"" + encryptPwd + "\"";
		int result = connectNetwork(context,config);
        if(result!=1) {
        	return false;
        }
        return true;
	}
	
	/**
	 * 获取当前联接的非EAP WiFi的SSID
	 */

	public static String getCurrentNotEapSsid(Context context) {
		WifiManager mgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// Returns the current SSID without quotes only when it is among the visible non-EAP
		// networks and an IP address is assigned; otherwise the result is "".
		String currentSsid = getCurrentSsid(context);
		 Set<String> ssids = getOpenSsidList(context);
		if(ssids != null && currentSsid != null) {
			for(String s : ssids) {
				if(WiFiUtils.isSameSsid(currentSsid, s) && WiFiUtils.isWifiConnected(mgr)) {
					// isSameSsid has already rejected blank names, so currentSsid has at least one
					// character for charAt to read.
					char start = currentSsid.charAt(0);
					char end = currentSsid.charAt(currentSsid.length()-1);
					if(start == '\"' && end == '\"') {
						currentSsid = currentSsid.substring(1, currentSsid.length()-1);
					}
					return currentSsid;
				}
			}
		}
		return "";
	}
	
	/**
	 * 判断Wifi类型
	 * @param ssidName
	 * @return
	 */
	public static int getSsidType(Context context,String ssidName) {
		WifiManager wManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// Scans, then takes the first result whose SSID exactly equals the trimmed name. -1 is
		// returned both for an EAP network and for a name that is not visible, so callers cannot
		// tell these two cases apart.
		wManager.startScan();
		List<ScanResult> sRList = wManager.getScanResults();
		if(sRList != null) {
			for(ScanResult result : sRList) {
				if(result.SSID.equals(ssidName.trim())) {
					return WiFiUtils.getSecurityType(result);
				}
			}
		}
		return -1;
	}
	
	/**
	 * The order of the tests decides the type: WAPI first (2), then WEP (1), then any other "PSK"
	 * (2), then "EAP" (-1), and 0 for open. For example, "[WPA2-PSK-CCMP][ESS]" gives 2,
	 * "[WEP][ESS]" gives 1 and "[ESS]" gives 0.
	 */
	private static int getSecurityType(ScanResult result) {
		int type = 2;
		if(result.capabilities.contains("WAPI-PSK") || result.capabilities.contains("WAPI-CERT")) {
			type = 2;
		}
		else if(result.capabilities.contains("WEP")) {
			type = 1;
		}else if(result.capabilities.contains("PSK")) {
			type = 2;
		}else if(result.capabilities.contains("EAP")) {
			type =-1;
		}
		else {
			type = 0;
		}
		return type;
	}
	
	
	/**
	 * Unlike the private isWifiEnable, this counts only the fully enabled state, not a radio that
	 * is still turning on.
	 */
	public static boolean isWifiEnabled(Context context){

		WifiManager wifiMgr = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiMgr.isWifiEnabled();

	}
	
	/**
	 * Treats WIFI_STATE_ENABLING as on, so the connect helpers skip setWifiEnabled while a
	 * start-up is already under way.
	 */
	private static boolean isWifiEnable(WifiManager wManager) {
		return wManager.isWifiEnabled() || wManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING;
	}
	
	public static boolean isWifiConnected(Context context) {
		WifiManager wifiMgr = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return isWifiConnected(wifiMgr);
	}
	
	/**
	 * Connected here means Wi-Fi is on or turning on and the connection info has a non-zero IP
	 * address. An association that has not yet been given an address counts as not connected.
	 */
	public static boolean isWifiConnected(WifiManager wManager) {
		boolean result = false;
		if(wManager.isWifiEnabled() || wManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
			WifiInfo wifiInfo = wManager.getConnectionInfo();
			if(wifiInfo != null && wifiInfo.getIpAddress() != 0) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Uppercases the capabilities text and checks it in order. When both WPA-PSK and WPA2-PSK
	 * appear, the result is the mixed "WPA/WPA2 PSK" label that isSameWifiItem treats specially.
	 * For example, "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" gives "WPA/WPA2 PSK", "[WPA2-EAP-CCMP]"
	 * gives "802.1x EAP", and an empty string gives "Open".
	 */
	private static String getMoreSecurityType(String type)
	{
		String securityType;
		if((type.toUpperCase().contains("WPA2-PSK"))&&(type.toUpperCase().contains("WPA-PSK")))
		{
			Log.i("inodemdm", "WPA/WPA2 PSK");
			securityType = "WPA/WPA2 PSK";
		}
		else if(type.toUpperCase().contains("WPA-PSK"))
		{
			Log.i("inodemdm", "WPA PSK");
			securityType = "WPA PSK";
		}
		else if(type.toUpperCase().contains("WPA2-PSK"))
		{
			Log.i("inodemdm", "WPA2 PSK");
			securityType = "WPA2 PSK";
		}
		else if(type.toUpperCase().contains("WEP"))
		{
			Log.i("inodemdm", "WEP");
			securityType = "WEP";
		}
		else if(type.toUpperCase().contains("EAP"))
		{
			Log.i("inodemdm", "802.1x EAP");
			securityType = "802.1x EAP";
		}
		else if(type.toUpperCase().contains("WAPI-PSK"))
		{
			Log.i("inodemdm", "WAPI PSK");
			securityType = "WAPI PSK";
		}
		else if(type.toUpperCase().contains("WAPI-CERT"))
		{
			Log.i("inodemdm", "WAPI CERT");
			securityType = "WAPI CERT";
		}
		else
		{
			securityType = "Open";
		}
		return securityType;
	}
	
	/**
	 * Returns 1 when the target SSID shows as connected within the wait, and -1 when the system
	 * rejects the new configuration. It returns 0 on timeout, and below API 23 also when the
	 * second enableNetwork fails. The target must have been set with setSsid2Connect, and the call
	 * blocks the calling thread for up to about 60 seconds.
	 */
	public static int connectNetwork(Context context,WifiConfiguration wcg){
		Logger.writeLog("wlan", 4,
				"wlan connect wifi..." + wcg.SSID);
		// Reset first, so a success left over from an earlier call cannot end this wait at once.
		bWifiConnected = false;
		WifiManager mgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> list = mgr.getConfiguredNetworks();
		
		// From API 23 on, an already configured entry with the same SSID is joined rather than
		// removed and re-added; when there is none, the new configuration is added.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			Logger.writeLog("wlan", 5,
					"connectNetwork 6.0 ");
			boolean found = false;
			if (list != null) {
				for (WifiConfiguration con : list) {

					// The SSID comparison is exact, so a saved entry matches only with the same
					// quoted name and letter case. When one is found, its stored settings are used
					// and wcg's own settings are not applied.
					if (con.SSID.equals(wcg.SSID)
							|| con.SSID.equals("\"" + con.SSID + "\"")) {
						// 6.0连接网络方式
						found = true;
						// A null Method means the hidden connect call was unavailable or threw. In
						// that case the saved configuration is written and the system is asked to
						// reconnect.
						Method connect=connectWifiByReflectMethod(context,con.networkId);
				        if (connect == null) {
							mgr.saveConfiguration();
					        mgr.reconnect();
				        }
						break;
					}
				}
			} else {
				Logger.writeLog("wlan", 5,
						"list is null   ");
			}
			if (!found) {
				// With no saved entry, wcg is added and enabled with disableOthers set to true. A
				// return of -1 from addNetwork means the platform refused the configuration.
				int wcgID = mgr.addNetwork(wcg);
				if(wcgID==-1){
					return -1;
				}
				mgr.enableNetwork(wcgID, true);
			}
		} else {

			if(list != null) {
				for (WifiConfiguration con : list) {
					//移除已存在的相同的wifi
					if(con.SSID.equals(wcg.SSID)) {
						mgr.removeNetwork(con.networkId);
						mgr.saveConfiguration();
					}
				}
			}
			
			int wcgID = mgr.addNetwork(wcg);
			if(wcgID==-1){
				return -1;
			}
			// The network is enabled, the configuration is saved, and the network is enabled
			// again. Only the second enableNetwork result decides whether to stop with 0 before
			// the wait.
			mgr.enableNetwork(wcgID, true);
			mgr.saveConfiguration();
			boolean enableRt = mgr.enableNetwork(wcgID,true);
			if(!enableRt) {
				Logger.writeLog("wlan", 5,
						"enableNetwork failed when connect to "+wcg.SSID);
				return 0;
			}
		}

		int count = 0;
		Logger.writeLog("wlan", 4,
				"start connected..");
		// 等待连接
		while (!bWifiConnected) {
			Logger.writeLog("wlan", 4,"count = "+count);
			// 最多等待60秒
			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
			}
			count++;

			if (WiFiUtils.isSameSsid(WiFiUtils.getSsid2Connect(),
					WiFiUtils.getConnectedSsid(context))) {
				Logger.writeLog("wlan", 5,
						"get same ssid ,break.");
				bWifiConnected = true;
				break;
			}
			if (count == 60) {
				Logger.writeLog("wlan", 5,
						"count 60 connected true");
				break;
			}
		}
		
		Logger.writeLog("wlan", 4,"result = "+bWifiConnected);
		return bWifiConnected==true?1:0;
	}

	/**
	 * Finds the first saved entry whose SSID equals the given name in quotes, exactly and
	 * case-sensitively, then disconnects, removes it and saves. Returns the save result, or false
	 * when nothing matched; reconnect is requested either way.
	 */
	public static boolean deleteNetWork(String ssid,Context context){
		boolean rt = false;
		WifiManager mgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> list = mgr.getConfiguredNetworks();
		Logger.writeLog("wlan", 3, "is WifiConfiguration null "+(list == null));
		Logger.writeLog("wlan", 3, "ssid = "+ssid);
		if(list != null) {
			for (WifiConfiguration con : list) {	
				Logger.writeLog("wlan", 5, "con="+ con.SSID);
				if(con.SSID.equals("\"" + ssid + "\"")) {
					mgr.disconnect();
					mgr.removeNetwork(con.networkId);
					// 删除后保存配置
					rt = mgr.saveConfiguration();
					Logger.writeLog("wlan", 3, "remove network "+ssid);
					break;
				}
			}
		}
		mgr.reconnect();
		return rt;
	}
	
	/**
	 * Looks up the Wi-Fi policy linked to the security policy of the current scene priority and
	 * walks its entries whose encryption type is empty. The scene, the policy, the
	 * configured-network list and the connection info must all be non-null.
	 */
	public static boolean deleteWifi(Context context) {
		WifiManager mgr = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String securityId = DBSceneInfo.getSceneInfoEntityByScenePriority(String.valueOf(MdmPolicyUtils.getScenePriority(context))).getSecurityPolicyId();
		List<WifiConfiguration> listConf = mgr.getConfiguredNetworks();
		List<WifiListItem> listPolicy = DBNewWifiPolicy.getWifiPolicyBySecurityPolicyId(securityId).getSsidList();
		for(WifiListItem item : listPolicy) {
			if("".equals(item.getEncryptionType())) {
				for(WifiConfiguration con : listConf) {
					String ssid = con.SSID;
					if (ssid.startsWith("\"")&&ssid.endsWith("\"")) {
						ssid = ssid.substring(1,ssid.length()-1);
					}
					// In blacklist mode, a saved network is removed when its unquoted SSID equals
					// the entry's SSID and the entry's BSSID is empty or matches the saved one,
					// ignoring case.
					if(!MdmPolicyUtils.getWifiPolicy().isWhiteSsid()) {
						if(ssid.equals(item.getSsid()) && ("".equals(item.getBssid()) || (con.BSSID != null && con.BSSID.equalsIgnoreCase(item.getBssid())))) {
							mgr.removeNetwork(con.networkId);
							Logger.writeLog("wlan", 3, "remove network "+ssid+" "+con.BSSID);
						}
					}else{
						// In whitelist mode, a saved network survives only if some empty-type
						// entry whitelists it by SSID and BSSID. This first test removes names
						// that do not equal this entry and are not whitelisted by any entry.
						if(!ssid.equals(item.getSsid()) && !isWhitelisted(ssid, con, listPolicy)) { 
							mgr.removeNetwork(con.networkId);
							Logger.writeLog("wlan", 3, "remove network "+ssid+" "+con.BSSID);
						}else {
							// A name that equals this entry is still removed when the entry pins a
							// BSSID the saved network does not have and no entry whitelists it.
							// Example: entry Office/aa:bb:cc:dd:ee:ff with a saved Office whose
							// BSSID is null gets removed.
							if(!isWhitelisted(ssid, con, listPolicy) && !"".equals(item.getBssid()) && (con.BSSID == null || !con.BSSID.equalsIgnoreCase(item.getBssid()))) {
								mgr.removeNetwork(con.networkId);
								Logger.writeLog("wlan", 3, "remove network "+ssid+" "+con.BSSID);
							}
						}
					}
				}
			}
		}
		// After the policy pass, the current network is always disconnected and removed as well,
		// and only the final saveConfiguration result is returned.
		WifiInfo info = mgr.getConnectionInfo();
		mgr.disconnect();
		mgr.removeNetwork(info.getNetworkId());
		boolean rt = mgr.saveConfiguration();
		Logger.writeLog("wlan", 3, "remove network "+info.getSSID()+" "+info.getBSSID());
		mgr.reconnect();
		return rt;
	}
	
	/**
	 * Any entry with an empty encryption type whitelists the network when its SSID is equal,
	 * case-sensitively, and its BSSID is empty or matches the saved one ignoring case.
	 */
	private static boolean isWhitelisted(String ssid, WifiConfiguration con, List<WifiListItem> listPolicy) {
		for(WifiListItem item : listPolicy) {
			if("".equals(item.getEncryptionType()) && ssid.equals(item.getSsid())
					&& ("".equals(item.getBssid()) || (con.BSSID != null && con.BSSID.equalsIgnoreCase(item.getBssid())))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses reflection to find the first nested class of WifiConfiguration whose name contains
	 * "EnterpriseField" and that class's public method named value, then fetches the public fields
	 * of WifiConfiguration.
	 */
	public static void readEap(WifiConfiguration config) {
		Class[] wcClasses = WifiConfiguration.class.getClasses();//获取所有的类
		Class wcEnterpriseField = null;
		for (Class wcClass : wcClasses) {
			if (wcClass.getName().indexOf("EnterpriseField") != -1) {
				wcEnterpriseField = wcClass;
				break;
			}
		}

		if (wcEnterpriseField != null) {
			Method wcefSetValue = null;
			Method[] methods = wcEnterpriseField.getMethods();
			for (Method m : methods) {
				if (m.getName().equals("value")) {
					wcefSetValue = m;
					break;
				}
			}
		}

		Field[] wcefFields = WifiConfiguration.class.getFields();
		for (Field wcefField : wcefFields) {

		}
	}
	
	/**
	 * Builds a WifiConfiguration for the quoted ssid and returns connectNetwork's result (1, 0 or
	 * -1), or returns 0 early when TLS finds no client certificate file. An encryptionType from 1
	 * to 4 selects a non-enterprise setup: 1 open, 2 WEP, 3 WPA/WPA2 PSK using encryptPwd. Any
	 * other value builds an 802.1X configuration from eapType, phase2, userName, passString and
	 * certName.
	 */
	public static int saveEapConfig(Context context,int encryptionType,String encryptPwd,
			String eapType,String phase2,String ssid,String bssid,String passString,String userName,String certName,boolean hidden) {
		 WifiConfiguration selectedConfig = new WifiConfiguration();
		 selectedConfig.SSID = "\"" + ssid + "\"";
		 selectedConfig.hiddenSSID = hidden;
		 //PSK WPA WPA2 EAP WEP  
		 if (encryptionType > 0&&encryptionType<5) {
		        // All five cipher and protocol sets are cleared first, so only the bits of the
		        // chosen mode end up set.
		        selectedConfig.allowedAuthAlgorithms.clear();
		        selectedConfig.allowedGroupCiphers.clear();
		        selectedConfig.allowedKeyManagement.clear();
		        selectedConfig.allowedPairwiseCiphers.clear();
		        selectedConfig.allowedProtocols.clear();
		        //无密码模式
		        if (encryptionType == 1) {
		            selectedConfig.status = WifiConfiguration.Status.ENABLED;

		            selectedConfig.allowedKeyManagement.clear();

		            selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		            selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

		        }
		        //WEP加密模式
		        if (encryptionType == 2) {
		            selectedConfig.status = WifiConfiguration.Status.ENABLED;
		            // Same WEP layout as connectWEPSsid: a 104-bit group cipher and a quoted ASCII
		            // key in slot 0.
		            selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		            selectedConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		            selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		            selectedConfig.wepTxKeyIndex = 0;
		            selectedConfig.wepKeys[0] = "\"" + encryptPwd + "\"";//WEP 密码  
		        }

		        //WPA加密模式
		        if (encryptionType == 3) {
		            selectedConfig.status = WifiConfiguration.Status.ENABLED;

		            selectedConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		            selectedConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		            selectedConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

		            selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

		            selectedConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		            selectedConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

		            selectedConfig.preSharedKey = "\""+encryptPwd+"\"";//WPA 密码  
		        }
		 }else {
			 // Below API 18, enterprise settings are written through the EnterpriseField objects
			 // held by WifiConfiguration, found by reflection. From API 18 the public
			 // WifiEnterpriseConfig is used instead.
			 if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				 selectedConfig.allowedKeyManagement.clear();
					selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
					selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
					selectedConfig.allowedGroupCiphers.clear();
					selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
					selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
					selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
					selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
					
					selectedConfig.allowedPairwiseCiphers.clear();
					selectedConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
					selectedConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
					
					selectedConfig.allowedProtocols.clear();
					selectedConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
					selectedConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
					
					Class[] wcClasses = WifiConfiguration.class.getClasses();//获取所有的类
					Class wcEnterpriseField = null;
					for (Class wcClass : wcClasses) {
						if (wcClass.getName().indexOf("EnterpriseField") != -1) {
							wcEnterpriseField = wcClass;
							break;
						}
					}
					Field wcefEap = null;
					Field wcefIdentity = null;
					Field wcefPassword = null;
					Field wcefClientCert = null;
					Field wcefPrivateKey = null;
					Field wcefKeyIdKey = null;
					Field wcefEngineIdKey = null;
					Field wcefEngineKey = null;
					Field wcefPhase2 = null;

					// Public fields are picked by exact name. Each field found holds an
					// EnterpriseField instance whose setValue stores the string; names not present
					// on the running platform stay null and are skipped.
					Field[] wcefFields = WifiConfiguration.class.getFields();
					for (Field wcefField : wcefFields) {
						if (wcefField.getName().equals("eap")) {
							wcefEap = wcefField;
						} else if (wcefField.getName().equals("identity")) {
							wcefIdentity = wcefField;
						} else if (wcefField.getName().equals("password")) {
							wcefPassword = wcefField;
						} else if (wcefField.getName().equals("client_cert")) {
							wcefClientCert = wcefField;
						} else if (wcefField.getName().equals("private_key")) {
							wcefPrivateKey = wcefField;
						} else if (wcefField.getName().equals("key_id")) {
							wcefKeyIdKey = wcefField;
						} else if (wcefField.getName().equals("engine_id")) {
							wcefEngineIdKey = wcefField;
						} else if (wcefField.getName().equals("engine")) {
							wcefEngineKey = wcefField;
						} else if (wcefField.getName().equals("phase2")) {
							wcefPhase2 = wcefField;
						}
					}
					Method wcefSetValue = null;
					if (wcEnterpriseField != null) {
						Method[] methods = wcEnterpriseField.getMethods();
						for (Method m : methods) {
							if (m.getName().trim().equals("setValue")) {
								wcefSetValue = m;
								break;
							}
						}
					}
					// Any reflection failure is swallowed. The fields written so far are kept and
					// the method still goes on to connect.
					try {
						if (wcEnterpriseField != null) {
							if(wcefEap != null) {
								wcefSetValue.invoke(wcefEap.get(selectedConfig), eapType);
							}
							if (wcefIdentity != null) {
								wcefSetValue.invoke(wcefIdentity.get(selectedConfig), userName);
							}
							if(wcefPassword != null) { 
								wcefSetValue.invoke(wcefPassword.get(selectedConfig), passString);
							}
							if(wcefClientCert!= null && certName != null && !"".equals(certName)) { 
								wcefSetValue.invoke(wcefClientCert.get(selectedConfig), "keystore://USRCERT_" + certName);
							}
							if(wcefPrivateKey != null && certName != null && !"".equals(certName)) {
								wcefSetValue.invoke(wcefPrivateKey.get(selectedConfig), "keystore://USRPKEY_" + certName);
							}
							if(wcefKeyIdKey != null && certName != null && !"".equals(certName)) {
								wcefSetValue.invoke(wcefKeyIdKey.get(selectedConfig), "USRPKEY_" + certName);
							}
							if(wcefEngineIdKey != null && certName != null && !"".equals(certName)) {
								wcefSetValue.invoke(wcefEngineIdKey.get(selectedConfig), "keystore");
							}
							if(wcefEngineKey != null && certName != null && !"".equals(certName)) {
								wcefSetValue.invoke(wcefEngineKey.get(selectedConfig), "1");
							}
							if(wcefPhase2 != null && phase2 != null && !"".equals(phase2)) {
								wcefSetValue.invoke(wcefPhase2.get(selectedConfig), "auth=" + phase2);
							}
						}
					} catch (Exception e) {}
			 }else {
				 selectedConfig.status = WifiConfiguration.Status.ENABLED;
					selectedConfig.allowedKeyManagement.clear();
					selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
					selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
					
					 // An eapType other than PEAP, TLS or TTLS never attaches enterpriseConfig, so
					 // only the WPA_EAP and IEEE8021X key management bits are set.
					 WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();

					 // PEAP sends userName and passString with an empty anonymous identity. A
					 // phase2 of "GTC" or "MSCHAPV2" selects that inner method, and anything else
					 // gives NONE. A CA certificate is added only if the file at
					 // CertUtil.caCertPath exists and parses as X.509; on failure the error is
					 // logged to file and setup goes on without it.
					 if ("PEAP".equals(eapType)) {
						 enterpriseConfig.setAnonymousIdentity("");
					     enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
						 enterpriseConfig.setIdentity(userName);
						 enterpriseConfig.setPassword(passString);
						 if ("GTC".equals(phase2)) {
					    	 enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.GTC);
						     } else if ("MSCHAPV2".equals(phase2)) {
					    	 enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
					     } else {
					    	 enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.NONE);
					     }
						  try {
								File caCertFile = new File(CertUtil.caCertPath);
								if (caCertFile.exists()) {
									
									Logger.writeLog("wlan", 5, "ca cert is exist.");
									byte[] caCertData = CertUtil.readFile(caCertFile);
									CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
									X509Certificate cert = (X509Certificate)
											certFactory.generateCertificate(new ByteArrayInputStream(caCertData));
									enterpriseConfig.setCaCertificate(cert);
								}
							} catch (Exception e) {
								CommonUtils.saveExceptionToFile("inode", e);
							}
						 selectedConfig.enterpriseConfig = enterpriseConfig;
					    } else if ("TLS".equals(eapType)) {
					     enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.TLS);
					     enterpriseConfig.setIdentity(userName);
					     enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.NONE);
					     File tlsCertFile = new File(CertUtil.clientCertPath);
					     if (!tlsCertFile.exists()) {
					      Logger.writeLog("wlan", 1, "cert file not exist.");
					      return 0;
					     }
					     byte[] clientCertData = CertUtil.readFile(tlsCertFile);
					     // If loading the keystore or a certificate throws, the exception is
					     // logged to file and enterpriseConfig is never attached. The connection
					     // is then tried with only the 802.1X key management bits.
					     try {
							KeyStore keystore = KeyStore.getInstance("PKCS12");
							KeyStore.PasswordProtection passwordProtection = new KeyStore.PasswordProtection(passString.toCharArray());
							keystore.load(new ByteArrayInputStream(clientCertData), passwordProtection.getPassword());
							for(Enumeration<String> aliases = keystore.aliases();aliases.hasMoreElements();) {
								String alias = aliases.nextElement();
								KeyStore.Entry entry =keystore.getEntry(alias, passwordProtection);
								if(entry instanceof  KeyStore.PrivateKeyEntry) {
									X509Certificate x509Certificate = (X509Certificate)
											((KeyStore.PrivateKeyEntry) entry).getCertificate();
									enterpriseConfig.setClientKeyEntry(
				                    		   ((KeyStore.PrivateKeyEntry) entry).getPrivateKey(), x509Certificate);
									Logger.writeLog("wlan", 5, "set wlan client cert success.");
									break;
								}
							}
							File caCertFile = new File(CertUtil.caCertPath);
							if (caCertFile.exists()) {
								Logger.writeLog("wlan", 5, "ca cert is exist.");
								byte[] caCertData = CertUtil.readFile(caCertFile);
								CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
								X509Certificate cert = (X509Certificate)
										certFactory.generateCertificate(new ByteArrayInputStream(caCertData));
								enterpriseConfig.setCaCertificate(cert);
							}
							selectedConfig.enterpriseConfig = enterpriseConfig;
						} catch (Exception e) {
							CommonUtils.saveExceptionToFile("inode", e);
						}
					     
					    } else if ("TTLS".equals(eapType)) {
					     enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.TTLS);
					     enterpriseConfig.setIdentity(userName);
					     if ("GTC".equals(phase2)) {
					      enterpriseConfig
					        .setPhase2Method(WifiEnterpriseConfig.Phase2.GTC);
					     } else if ("MSCHAPV2".equals(phase2)) {
					      enterpriseConfig
					        .setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
					     } else {
					      enterpriseConfig
					        .setPhase2Method(WifiEnterpriseConfig.Phase2.NONE);
					     }
					     File certFile = new File(CertUtil.clientCertPath);
					     if ( ! certFile.exists()) {
					      Logger.writeLog("wlan", 1, "cert file not exist.");
					     }
					     byte[] data = CertUtil.readFile(certFile);
					     try{
					     KeyStore keystore = KeyStore.getInstance("PKCS12");
					     KeyStore.PasswordProtection passwordProtection = new KeyStore.PasswordProtection(passString.toCharArray());
					     keystore.load(new ByteArrayInputStream(data), passwordProtection.getPassword());
					     for(Enumeration<String> aliases = keystore.aliases();aliases.hasMoreElements();) {
					      String alias = aliases.nextElement();
					      KeyStore.Entry entry =keystore.getEntry(alias, passwordProtection);
					      if(entry instanceof  KeyStore.PrivateKeyEntry) {
					       X509Certificate x509Certificate = (X509Certificate)
					         ((KeyStore.PrivateKeyEntry) entry).getCertificate();
					       enterpriseConfig.setClientKeyEntry(
					          ((KeyStore.PrivateKeyEntry) entry).getPrivateKey(), x509Certificate);
					       Logger.writeLog("wlan", 5, "set wlan cert success.");
					      }
					     }
					     File caCertFile = new File(CertUtil.caCertPath);
					     if (caCertFile.exists()) {
					      Logger.writeLog("wlan", 5, "ca cert is exist.");
					      byte[] caCertData = CertUtil.readFile(caCertFile);
					      CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
					      X509Certificate cert = (X509Certificate)
					        certFactory.generateCertificate(new ByteArrayInputStream(caCertData));
					      enterpriseConfig.setCaCertificate(cert);
					     }
					     }catch (Exception e) {
					      CommonUtils.saveExceptionToFile("inode", e);
							}
					     selectedConfig.enterpriseConfig = enterpriseConfig;
					    } 
			 }
		 }
		 return connectNetwork(context, selectedConfig);
	}
	
	/**
	 * Stores the target SSID read by connectNetwork's wait loop. Quotes and letter case do not
	 * matter, because the comparison uses isSameSsid.
	 */
	public static void setSsid2Connect(String ssid) {
		ssid2Connect = ssid;
	}
	
	public static String getSsid2Connect() {
		return ssid2Connect;
	}
	
	/**
	 * Joins the saved network netId through a hidden WifiManager method found by reflection. From
	 * API 17 it takes the last declared method named connect, in any case, whose first parameter
	 * is int, and calls it with netId and a null second argument. On API 14 and 15 it takes
	 * connectNetwork(int). It returns the method after a successful call, and null when no method
	 * is found, the call throws, or the API level is another one such as 16. A null result makes
	 * connectNetwork fall back to saveConfiguration and reconnect.
	 */
	private static Method connectWifiByReflectMethod(Context context,int netId) {
	    Method connectMethod = null;
	        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        //反射方式连接Wifi，Android SDK版本不同，反射的方法不同
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//4.2
	            for (Method methodSub : mWifiManager.getClass().getDeclaredMethods()) {
	                if ("connect".equalsIgnoreCase(methodSub.getName())) {
	                    Class<?>[] types = methodSub.getParameterTypes();
	                    if (types != null && types.length > 0) {
	                        if ("int".equalsIgnoreCase(types[0].getName())) {
	                            connectMethod = methodSub;
	                        }
	                    }
	                }
	            }
	            if (connectMethod != null) {
	                try {
	                	Logger.writeLog("wlan", 5,"netId is."+ netId);
	                    // If the matched method takes a different number of arguments, invoke
	                    // throws and null is returned.
	                    connectMethod.invoke(mWifiManager, netId, null);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    return null;
	                }
	            } else {
	            	Logger.writeLog("wlan", 5,"获取 connect 方法失败.");
	                return null;
	            }
	        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
	                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {//4.0
	            for (Method methodSub : mWifiManager.getClass().getDeclaredMethods()) {
	                if ("connectNetwork".equalsIgnoreCase(methodSub.getName())) {
	                    Class<?>[] types = methodSub.getParameterTypes();
	                    if (types != null && types.length > 0) {
	                        if ("int".equalsIgnoreCase(types[0].getName())) {
	                            connectMethod = methodSub;
	                        }
	                    }
	                }
	            }
	            if (connectMethod != null) {
	                try {
	                    connectMethod.invoke(mWifiManager,netId);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    return null;
	                }
	            } else {
	                return null;
	            }
	        }
	    return connectMethod;
	}
}

/*
 * Builds the XML request bodies the client sends, each returned as a String. There are five
 * bodies: a login body carrying credentials and client details, two identical bodies naming the
 * stored user and the device (logout and repeal), a large device-inventory body for enrolment, and
 * a short body carrying a request code. Every public method makes its own serializer over a fresh
 * StringWriter, so calls share no state. Each writes a msg root holding a ver element and a
 * content element, then fills content from its arguments and from device, network and
 * stored-setting lookups made at call time. Most values pass through getValue, so a null becomes
 * an empty element, and an exception while writing yields an empty string instead of partial XML.
 */
package com.selvirix.mdm.auth.xml;

import android.os.Build;
import android.util.Xml;

import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.ClientVersion;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeXmlSerializer;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBDeviceType;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.DeviceBasics;
import com.selvirix.entity.DeviceVariables;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Only static builders; nothing is instantiated or kept between calls.
 */
public class AuthXmlMaker {
	/**
	 * Serializes the login arguments plus network, device and client details into a ver 3.00
	 * message. Null arguments are written as empty elements rather than left out, so a completed
	 * body carries every tag. domain gets its own null check before getValue, which gives the same
	 * result. Returns the XML text, or an empty string if writing fails.
	 */
	public static String getLoginContent(String userName, String password, String adPassword, String domain, String authType, String vldCode, String pwdErrcnt) {
		XmlSerializer serializer = Xml.newSerializer();
		InodeXmlSerializer xmlWriter = new InodeXmlSerializer(serializer);
		StringWriter sw = new StringWriter();

		try {
			// Output must be bound before startDocument. Every later call appends to sw, and sw is
			// returned only if endDocument is reached.
			xmlWriter.setOutput(sw);
			// The arguments ask for a UTF-8 encoding declaration with standalone set to true.
			xmlWriter.startDocument("UTF-8", true);
			// Every tag uses the empty namespace. Each startTag needs a matching endTag in strict
			// nesting order, and the brace blocks mirror that nesting.
			xmlWriter.startTag("", "msg");
			{
				xmlWriter.startTag("", "ver");
				xmlWriter.text(getValue(getValue("3.00")));
				xmlWriter.endTag("", "ver");
				
				//content
				xmlWriter.startTag("", "content");
				{
					xmlWriter.startTag("", "userName");
					xmlWriter.text(getValue(userName));
					xmlWriter.endTag("", "userName");
					
					xmlWriter.startTag("", "password");
					xmlWriter.text(getValue(password));
					xmlWriter.endTag("", "password");

					xmlWriter.startTag("", "domain");
					xmlWriter.text(getValue(domain == null ? "" : domain));
					xmlWriter.endTag("", "domain");

					xmlWriter.startTag("", "adPassword");
					xmlWriter.text(getValue(adPassword));
					xmlWriter.endTag("", "adPassword");
										
					xmlWriter.startTag("", "adDomain");
					xmlWriter.text(getValue(DBInodeParam.getEmoDomain()));
					xmlWriter.endTag("", "adDomain");
					
					xmlWriter.startTag("", "authType");
					xmlWriter.text(getValue(authType));
					xmlWriter.endTag("", "authType");					

					// The address is read once and reused for the mac lookup below, so the MAC is
					// looked up for exactly the address that was reported.
					String ip = WiFiUtils.getStringIp();
					xmlWriter.startTag("", "ipAddress");
					xmlWriter.text(getValue(ip));
					xmlWriter.endTag("", "ipAddress");

					xmlWriter.startTag("", "mac");
					xmlWriter.text(getValue(WiFiUtils.getMacByIp(ip)));
					xmlWriter.endTag("", "mac");

					xmlWriter.startTag("", "deviceID");
					xmlWriter.text(getValue(FuncUtils.getDeviceId()));
					xmlWriter.endTag("", "deviceID");

					xmlWriter.startTag("", "clientLanguage");
					// Only two codes are sent: zh when FuncUtils reports Chinese, and en for every
					// other case.
					xmlWriter.text(getValue(FuncUtils.isChinese() ? "zh" : "en"));
					xmlWriter.endTag("", "clientLanguage");

					xmlWriter.startTag("", "clientVersion");
					xmlWriter.text(getValue(ClientVersion.DISPLAY_VERSION));
					xmlWriter.endTag("", "clientVersion");

					// 1 = managed (device admin active), 2 = not managed
					xmlWriter.startTag("", "managed");
					// With device admin active this yields 1, otherwise 2. The empty-string
					// concatenation on the next line leaves the value unchanged.
					String strManaged = MdmPolicyUtils.isAdminActive() ? "1" : "2";
					xmlWriter.text(getValue("" + strManaged));
					xmlWriter.endTag("", "managed");

					xmlWriter.startTag("", "osType");
					xmlWriter.text(getValue("Android"));
					xmlWriter.endTag("", "osType");

					xmlWriter.startTag("", "osVersion");
					xmlWriter.text(getValue(Build.VERSION.RELEASE));
					xmlWriter.endTag("", "osVersion");

					xmlWriter.startTag("", "vendor");
					xmlWriter.text(getValue(Build.MANUFACTURER));
					xmlWriter.endTag("", "vendor");

					xmlWriter.startTag("", "model");
					xmlWriter.text(getValue(Build.MODEL));
					xmlWriter.endTag("", "model");

					// 1 = phone, 2 = pad
					xmlWriter.startTag("", "imageSize");
					// A phone (isDevicePad false) gives 1 and a pad gives 2, turned into text by
					// concatenation with an empty string.
					int imageSize =  !CommonUtils.isDevicePad() ? 1 : 2;
					xmlWriter.text(getValue(""+imageSize));
					xmlWriter.endTag("", "imageSize");
					
					xmlWriter.startTag("", "deviceType");
					xmlWriter.text(getValue(DBDeviceType.getSelectedTypeValue()));
					xmlWriter.endTag("", "deviceType");
					
					xmlWriter.startTag("", "vertifyCode");
					xmlWriter.text(getValue(vldCode));
					xmlWriter.endTag("", "vertifyCode");
					
					xmlWriter.startTag("", "pwdErrCnt");
					xmlWriter.text(getValue(pwdErrcnt));
					xmlWriter.endTag("", "pwdErrCnt");
					
					xmlWriter.startTag("", "locationItem");
					{
						xmlWriter.startTag("", "longitude");
						// Coordinates are converted with String.valueOf and written without
						// getValue, unlike the fields above.
						xmlWriter.text(String.valueOf(GlobalSetting.getLongitude()));
						xmlWriter.endTag("", "longitude");
						
						xmlWriter.startTag("", "latitude");
						xmlWriter.text(String.valueOf(GlobalSetting.getLatitude()));
						xmlWriter.endTag("", "latitude");
					}
					xmlWriter.endTag("", "locationItem");
				}
				xmlWriter.endTag("", "content");
			}
			xmlWriter.endTag("", "msg");
			xmlWriter.endDocument();
		} catch (Exception e) {
			// Any exception from the lookups or the writer ends up here. The partly filled buffer
			// is discarded, so callers must treat an empty string as failure.
			Logger.writeLog("mdm_pkg", 1,"Exception in EmoXmlMaker:"+e.getMessage());
			CommonUtils.saveExceptionToFile("mdm_pkg", e);
			return "";
		}
		return sw.toString();
	}
	
	/**
	 * Builds a ver 1.00 message that names the stored user, the domain from EmoSetting and the
	 * device's current address, MAC and id. It takes no arguments and reads everything at call
	 * time. Returns an empty string on any exception.
	 */
	public static String getLogoutContent() {
		XmlSerializer serializer = Xml.newSerializer();
		InodeXmlSerializer xmlWriter = new InodeXmlSerializer(serializer);
		StringWriter sw = new StringWriter();

		try {
			xmlWriter.setOutput(sw);
			xmlWriter.startDocument("UTF-8", true);
			xmlWriter.startTag("", "msg");
			{
				xmlWriter.startTag("", "ver");
				xmlWriter.text(getValue("1.00"));
				xmlWriter.endTag("", "ver");
				
				//content
				xmlWriter.startTag("", "content");
				{
					xmlWriter.startTag("", "emoUserId");
					xmlWriter.text(getValue(String.valueOf(DBInodeParam.getEmoUserId())));
					xmlWriter.endTag("", "emoUserId");
					
					xmlWriter.startTag("", "emoUserName");
					xmlWriter.text(getValue(String.valueOf(DBInodeParam.getEMOuserName())));
					xmlWriter.endTag("", "emoUserName");
					
					xmlWriter.startTag("", "adDomain");
					// The domain comes from EmoSetting here, whereas the login body reads adDomain
					// from DBInodeParam.
					xmlWriter.text(getValue(EmoSetting.getAdDomain()));
					xmlWriter.endTag("", "adDomain");

					// As in the login body, the address is read once so that the mac element
					// matches it.
					String ip = WiFiUtils.getStringIp();
					xmlWriter.startTag("", "ipAddress");
					xmlWriter.text(getValue(ip));
					xmlWriter.endTag("", "ipAddress");

					xmlWriter.startTag("", "mac");
					xmlWriter.text(getValue(WiFiUtils.getMacByIp(ip)));
					xmlWriter.endTag("", "mac");

					xmlWriter.startTag("", "deviceID");
					xmlWriter.text(getValue(FuncUtils.getDeviceId()));
					xmlWriter.endTag("", "deviceID");
				}
				xmlWriter.endTag("", "content");
			}
			xmlWriter.endTag("", "msg");
			xmlWriter.endDocument();
		} catch (Exception e) {
			Logger.writeLog("mdm_pkg", 1,"Exception in AuthXmlMaker:"+e.getMessage());
			CommonUtils.saveExceptionToFile("mdm_pkg", e);
			return "";
		}
		return sw.toString();
	}

	/**
	 * Writes the same elements, in the same order and from the same sources, as getLogoutContent,
	 * so both return identical XML for the same device state. A change to one body is not
	 * reflected in the other.
	 */
	public static String getRepealContent() {
		XmlSerializer serializer = Xml.newSerializer();
		InodeXmlSerializer xmlWriter = new InodeXmlSerializer(serializer);
		StringWriter sw = new StringWriter();

		try {
			xmlWriter.setOutput(sw);
			xmlWriter.startDocument("UTF-8", true);
			xmlWriter.startTag("", "msg");
			{
				xmlWriter.startTag("", "ver");
				xmlWriter.text(getValue("1.00"));
				xmlWriter.endTag("", "ver");
				
				//content
				xmlWriter.startTag("", "content");
				{
					xmlWriter.startTag("", "emoUserId");
					xmlWriter.text(getValue(String.valueOf(DBInodeParam.getEmoUserId())));
					xmlWriter.endTag("", "emoUserId");
					
					xmlWriter.startTag("", "emoUserName");
					xmlWriter.text(getValue(String.valueOf(DBInodeParam.getEMOuserName())));
					xmlWriter.endTag("", "emoUserName");
					
					xmlWriter.startTag("", "adDomain");
					xmlWriter.text(getValue(EmoSetting.getAdDomain()));
					xmlWriter.endTag("", "adDomain");

					String ip = WiFiUtils.getStringIp();
					xmlWriter.startTag("", "ipAddress");
					xmlWriter.text(getValue(ip));
					xmlWriter.endTag("", "ipAddress");

					xmlWriter.startTag("", "mac");
					xmlWriter.text(getValue(WiFiUtils.getMacByIp(ip)));
					xmlWriter.endTag("", "mac");

					xmlWriter.startTag("", "deviceID");
					xmlWriter.text(getValue(FuncUtils.getDeviceId()));
					xmlWriter.endTag("", "deviceID");
				}
				xmlWriter.endTag("", "content");
			}
			xmlWriter.endTag("", "msg");
			xmlWriter.endDocument();
		} catch (Exception e) {
			Logger.writeLog("mdm_pkg", 1,"Exception in AuthXmlMaker:"+e.getMessage());
			CommonUtils.saveExceptionToFile("mdm_pkg", e);
			return "";
		}
		return sw.toString();
	}
	
	/**
	 * Serializes a device inventory in a ver 3.00 message. It holds fixed hardware and identity
	 * data from the shared DeviceBasics, then a changableDevInfo group of current state flags and
	 * sizes, an optional saved-SSID list, and location and app details. Boolean states are sent as
	 * 1 or 0. Returns an empty string if writing fails.
	 */
	public static String getEnrolContent() {	
		// These lookups sit outside the try, so an exception from getInstance, getDeviceBasics or
		// the DeviceVariables constructor reaches the caller instead of producing an empty string.
		// A new DeviceVariables is made on every call rather than reused.
		DeviceBasics dBasics = MainApplicationLogic.getInstance().getDeviceBasics();
		DeviceVariables dVariables = new DeviceVariables(MainApplicationLogic.getApplicationInstance());
		XmlSerializer serializer = Xml.newSerializer();
		InodeXmlSerializer xmlWriter = new InodeXmlSerializer(serializer);
		StringWriter sw = new StringWriter();

		try {
			xmlWriter.setOutput(sw);
			xmlWriter.startDocument("UTF-8", true);
			xmlWriter.startTag("", "msg");
			{
				xmlWriter.startTag("", "ver");
				xmlWriter.text(getValue("3.00"));
				xmlWriter.endTag("", "ver");
				
				//content
				xmlWriter.startTag("", "content");
				{
					xmlWriter.startTag("", "emoUserId");
					xmlWriter.text(getValue(String.valueOf(DBInodeParam.getEmoUserId())));
					xmlWriter.endTag("", "emoUserId");
					
					xmlWriter.startTag("", "emoUserName");
					// The user name comes from EmoSetting here, while the logout and repeal bodies
					// read it from DBInodeParam.
					xmlWriter.text(getValue(EmoSetting.getEmoUserName()));
					xmlWriter.endTag("", "emoUserName");
					
					xmlWriter.startTag("", "adDomain");
					xmlWriter.text(getValue(EmoSetting.getAdDomain()));
					xmlWriter.endTag("", "adDomain");
					
					xmlWriter.startTag("", "ipAddress");
					String ip = WiFiUtils.getStringIp();
					xmlWriter.text(getValue(ip));
					xmlWriter.endTag("", "ipAddress");
					
					xmlWriter.startTag("", "mac");
					xmlWriter.text(getValue(WiFiUtils.getMacByIp(ip)));
					xmlWriter.endTag("", "mac");

					xmlWriter.startTag("", "deviceID");
					xmlWriter.text(getValue(FuncUtils.getDeviceId()));
					xmlWriter.endTag("", "deviceID");
					
					xmlWriter.startTag("", "osType");
					xmlWriter.text(getValue(dBasics.getOsName()));
					xmlWriter.endTag("", "osType");
					
					xmlWriter.startTag("", "vendor");
					xmlWriter.text(getValue(dBasics.getVendor()));
					xmlWriter.endTag("", "vendor");
					
					xmlWriter.startTag("", "model");
					xmlWriter.text(getValue(dBasics.getModel()));
					xmlWriter.endTag("", "model");
					
					xmlWriter.startTag("", "osVersion");
					xmlWriter.text(getValue(dBasics.getOsVersion()));
					xmlWriter.endTag("", "osVersion");
					
					xmlWriter.startTag("", "screenSize");
					xmlWriter.text(getValue(String.valueOf(dBasics.getScreenSize())));
					xmlWriter.endTag("", "screenSize");
					
					xmlWriter.startTag("", "screenResolution");
					// Height comes first: a display 1920 high and 1080 wide is written as
					// 1920*1080.
					xmlWriter.text(getValue(String.valueOf(dBasics.getDisplayHeight()+"*"+String.valueOf(dBasics.getDisplayWidth()))));
					xmlWriter.endTag("", "screenResolution");
					
					xmlWriter.startTag("", "netoperator");
					// netoperator and simOperator are both filled from getSimOperator, so the two
					// elements carry the same text.
					xmlWriter.text(getValue(dBasics.getSimOperator()));
					xmlWriter.endTag("", "netoperator");
					
					xmlWriter.startTag("", "simOperator");
					xmlWriter.text(getValue(dBasics.getSimOperator()));
					xmlWriter.endTag("", "simOperator");
					
					xmlWriter.startTag("", "cellularTechnology");
					xmlWriter.text(getValue(String.valueOf(dBasics.getPhoneType())));
					xmlWriter.endTag("", "cellularTechnology");
					
					xmlWriter.startTag("", "currentPhoneNumber");
					xmlWriter.text(getValue(dBasics.getPhoneNumber()));
					xmlWriter.endTag("", "currentPhoneNumber");
					
					xmlWriter.startTag("", "totalRamSize");
					xmlWriter.text(getValue(String.valueOf(dBasics.getRamTotleSize())));
					xmlWriter.endTag("", "totalRamSize");
					
					xmlWriter.startTag("", "totalStorageSize");
					xmlWriter.text(getValue(String.valueOf(dBasics.getStorageTotleSize())));
					xmlWriter.endTag("", "totalStorageSize");
					
					xmlWriter.startTag("", "serial");
					xmlWriter.text(getValue(dBasics.getSerial()));
					xmlWriter.endTag("", "serial");
					
					xmlWriter.startTag("", "imei");
					xmlWriter.text(getValue(dBasics.getImei()));
					xmlWriter.endTag("", "imei");
					
					xmlWriter.startTag("", "imsi");
					xmlWriter.text(getValue(dBasics.getImsi()));
					xmlWriter.endTag("", "imsi");
					
					xmlWriter.startTag("", "locale");
					xmlWriter.text(getValue(dBasics.getCountry()));
					xmlWriter.endTag("", "locale");
					
					xmlWriter.startTag("", "language");
					xmlWriter.text(getValue(dBasics.getLanguage()));
					xmlWriter.endTag("", "language");
					
					//changable device info
					xmlWriter.startTag("", "changableDevInfo");
					{
						xmlWriter.startTag("", "bluetoothMac");
						xmlWriter.text(getValue(dBasics.getBluetoothMac()));
						xmlWriter.endTag("", "bluetoothMac");
						
						xmlWriter.startTag("", "deviceName");
						xmlWriter.text(getValue(dVariables.getDeviceName()));
						xmlWriter.endTag("", "deviceName");
						
						xmlWriter.startTag("", "isRoot");
						// Every flag in this group follows the same pattern: true becomes 1 and
						// false becomes 0, written as text. For example, an unrooted device sends
						// isRoot 0.
						xmlWriter.text(getValue(String.valueOf(dVariables.isRoot() ? 1 : 0)));
						xmlWriter.endTag("", "isRoot");
						
						xmlWriter.startTag("", "passwordAvailable");
						xmlWriter.text(getValue(String.valueOf(dVariables.isPwdAvailable() ? 1 : 0)));
						xmlWriter.endTag("", "passwordAvailable");
						
						xmlWriter.startTag("", "passwordCompliant");
						xmlWriter.text(getValue(String.valueOf(dVariables.isPwdCompliant() ? 1 : 0)));
						xmlWriter.endTag("", "passwordCompliant");
						
						xmlWriter.startTag("", "passwordExpirationTime");
						// The expiration time is written as returned, with only a null mapped to
						// an empty element.
						xmlWriter.text(getValue(dVariables.getPwdExpirationTime()));
						xmlWriter.endTag("", "passwordExpirationTime");
						
						xmlWriter.startTag("", "mdmEnabled");
						xmlWriter.text(getValue(String.valueOf(dVariables.isMDMEnabled() ? 1 : 0)));
						xmlWriter.endTag("", "mdmEnabled");
						
						xmlWriter.startTag("", "freeRamSize");
						xmlWriter.text(getValue(String.valueOf(dVariables.getRamFreeSize())));
						xmlWriter.endTag("", "freeRamSize");
						
						xmlWriter.startTag("", "freeStorageSize");
						xmlWriter.text(getValue(String.valueOf(dVariables.getStorageFreeSize())));
						xmlWriter.endTag("", "freeStorageSize");
						
						xmlWriter.startTag("", "totalMediaCardSize");
						xmlWriter.text(getValue(String.valueOf(dVariables.getSdTotleSize())));
						xmlWriter.endTag("", "totalMediaCardSize");
						
						xmlWriter.startTag("", "freeMediaCardSize");
						xmlWriter.text(getValue(String.valueOf(dVariables.getSdFreeSize())));
						xmlWriter.endTag("", "freeMediaCardSize");
						
						xmlWriter.startTag("", "gpsEnabled ");
						xmlWriter.text(getValue(String.valueOf(dVariables.isGpsEnabled() ? 1 : 0)));
						xmlWriter.endTag("", "gpsEnabled ");
						
						xmlWriter.startTag("", "gpsUserEnabled");
						xmlWriter.text(getValue(String.valueOf(dVariables.isGpsUserEnabled() ? 1 : 0)));
						xmlWriter.endTag("", "gpsUserEnabled");
						
						xmlWriter.startTag("", "cameraEanbled");
						xmlWriter.text(getValue(String.valueOf(dVariables.isCameraDisabled() ? 1 : 0)));
						xmlWriter.endTag("", "cameraEanbled");
						
						xmlWriter.startTag("", "dataEncrypted");
						xmlWriter.text(getValue(String.valueOf(dVariables.isDataEncrypted() ? 1 : 0)));
						xmlWriter.endTag("", "dataEncrypted");
						
						xmlWriter.startTag("", "nfcEnabled");
						xmlWriter.text(getValue(String.valueOf(dVariables.isNFCEanbled() ? 1 : 0)));
						xmlWriter.endTag("", "nfcEnabled");
						
						xmlWriter.startTag("", "wifiEnabled");
						xmlWriter.text(getValue(String.valueOf(dVariables.isWifiEnabled() ? 1 : 0)));
						xmlWriter.endTag("", "wifiEnabled");
						
						xmlWriter.startTag("", "micEnabled");
						xmlWriter.text(getValue(String.valueOf(dVariables.isMicEnabled() ? 1 : 0)));
						xmlWriter.endTag("", "micEnabled");
						
						xmlWriter.startTag("", "usbDebugEnabled");
						xmlWriter.text(getValue(String.valueOf(dVariables.isUsbDebugEnabled() ? 1 : 0)));
						xmlWriter.endTag("", "usbDebugEnabled");
						
						xmlWriter.startTag("", "usbPalyEnabled");
						xmlWriter.text(getValue(String.valueOf(dVariables.isUsbPlayEnabled() ? 1 : 0)));
						xmlWriter.endTag("", "usbPalyEnabled");
						
						xmlWriter.startTag("", "usbStoreEnabled");
						xmlWriter.text(getValue(String.valueOf(dVariables.isUsbStorageEnabled() ? 1 : 0)));
						xmlWriter.endTag("", "usbStoreEnabled");
						
						xmlWriter.startTag("", "bluetoothEnabled");
						xmlWriter.text(getValue(String.valueOf(dVariables.isBluetoothEnabled() ? 1 : 0)));
						xmlWriter.endTag("", "bluetoothEnabled");
						
						xmlWriter.startTag("", "sdEnabled");
						xmlWriter.text(getValue(String.valueOf(dVariables.isSdEnabled() ? 1 : 0)));
						xmlWriter.endTag("", "sdEnabled");
						
						xmlWriter.startTag("", "sdEncrypted");
						xmlWriter.text(getValue(String.valueOf(dVariables.isSdEncrypted() ? 1 : 0)));
						xmlWriter.endTag("", "sdEncrypted");
						
						xmlWriter.startTag("", "clipboardEnabled");
						xmlWriter.text(getValue(String.valueOf(dVariables.isClipboardEnabled() ? 1 : 0)));
						xmlWriter.endTag("", "clipboardEnabled");
						
						xmlWriter.startTag("", "isMultiMdm");
						xmlWriter.text(getValue(String.valueOf(dVariables.isMultiMDM() ? 1 : 0)));
						xmlWriter.endTag("", "isMultiMdm");
						
						xmlWriter.startTag("", "phoneRoamingAvailable");
						xmlWriter.text(getValue(String.valueOf(dVariables.isPhoneRoaming() ? 1 : 0)));
						xmlWriter.endTag("", "phoneRoamingAvailable");
						
						xmlWriter.startTag("", "isScreenShotAvailable");
						xmlWriter.text(getValue(String.valueOf(dVariables.isScreenShotAvailable() ? 1 : 0)));
						xmlWriter.endTag("", "isScreenShotAvailable");
						
						xmlWriter.startTag("", "googlePlayAvailable");
						xmlWriter.text(getValue(String.valueOf(dVariables.isGooglePalyAvailable() ? 1 : 0)));
						xmlWriter.endTag("", "googlePlayAvailable");
						
						xmlWriter.startTag("", "settingChanged");
						// The negated test still maps true to 1 and false to 0, matching the other
						// flags.
						xmlWriter.text(getValue(String.valueOf(!dVariables.isSettingChanged() ? 0 : 1)));
						xmlWriter.endTag("", "settingChanged");
						
						//wlan ssid list
						List<String> wlanlist = dVariables.getSavedSsidList();
						// A null list leaves out the wlanSSidList element entirely, while an empty
						// list writes an empty wlanSSidList. Each entry, duplicates included,
						// becomes one wlanSsid child in list order.
						if(wlanlist != null){
							xmlWriter.startTag("", "wlanSSidList");
							{
								for(String item : wlanlist){
									xmlWriter.startTag("", "wlanSsid");
									// A null entry is written as an empty wlanSsid rather than
									// skipped.
									xmlWriter.text(getValue(item));
									xmlWriter.endTag("", "wlanSsid");
								}
							}
							xmlWriter.endTag("", "wlanSSidList");
						}
					}
					xmlWriter.endTag("", "changableDevInfo");
					
					//location item
					xmlWriter.startTag("", "locationItem");
					{
						xmlWriter.startTag("", "longitude");
						// Unlike the login body, coordinates here come from DeviceVariables and
						// pass through getValue.
						xmlWriter.text(getValue(String.valueOf(dVariables.getLongitude())));
						xmlWriter.endTag("", "longitude");
						
						xmlWriter.startTag("", "latitude");
						xmlWriter.text(getValue(String.valueOf(dVariables.getLatitude())));
						xmlWriter.endTag("", "latitude");
						
						xmlWriter.startTag("", "appId");
						xmlWriter.text(getValue(dVariables.getAppId()));
						xmlWriter.endTag("", "appId");
						
						xmlWriter.startTag("", "appName");
						xmlWriter.text(getValue(dVariables.getAppName()));
						xmlWriter.endTag("", "appName");
						
						xmlWriter.startTag("", "reportMode");
						xmlWriter.text(getValue(String.valueOf(dVariables.getReportMode())));
						xmlWriter.endTag("", "reportMode");
					}
					xmlWriter.endTag("", "locationItem");
				}
				xmlWriter.endTag("", "content");
			}
			xmlWriter.endTag("", "msg");
			xmlWriter.endDocument();
		} catch (Exception e) {
			// Failures here are logged and saved under emo_pkg, while the other builders use
			// mdm_pkg.
			Logger.writeLog("emo_pkg", 1,"Exception in EmoXmlMaker:"+e.getMessage());
			CommonUtils.saveExceptionToFile("emo_pkg", e);
			return "";
		}
		return sw.toString();
	}
	
	/**
	 * Builds a ver 3.00 message with the given user name, the current address, the device id and
	 * the request code as decimal text; for example, a code of -3 is written as -3. Returns an
	 * empty string on failure.
	 */
	public static String getUsualReqCodeContent(String username,int reqestCode) {
		XmlSerializer serializer = Xml.newSerializer();
		InodeXmlSerializer xmlWriter = new InodeXmlSerializer(serializer);
		StringWriter sw = new StringWriter();
		new DeviceVariables(MainApplicationLogic.getApplicationInstance());
		
		try {
			xmlWriter.setOutput(sw);
			xmlWriter.startDocument("UTF-8", true);
			xmlWriter.startTag("", "msg");
			{
				xmlWriter.startTag("", "ver");
				xmlWriter.text(getValue(getValue("3.00")));
				xmlWriter.endTag("", "ver");
				
				//content
				xmlWriter.startTag("", "content");
				{
					xmlWriter.startTag("", "userName");
					xmlWriter.text(getValue(username));
					xmlWriter.endTag("", "userName");
					
					String ip = WiFiUtils.getStringIp();
					xmlWriter.startTag("", "ipAddress");
					xmlWriter.text(getValue(ip));
					xmlWriter.endTag("", "ipAddress");

					xmlWriter.startTag("", "deviceID");
					xmlWriter.text(getValue(FuncUtils.getDeviceId()));
					xmlWriter.endTag("", "deviceID");
					
					xmlWriter.startTag("", "requestCode");
					xmlWriter.text(getValue(String.valueOf(reqestCode)));
					xmlWriter.endTag("", "requestCode");
				}
				xmlWriter.endTag("", "content");
			}
			xmlWriter.endTag("", "msg");
			xmlWriter.endDocument();
		} catch (Exception e) {
			Logger.writeLog("mdm_pkg", 1,"Exception in usualrequest EmoXmlMaker:"+e.getMessage());
			CommonUtils.saveExceptionToFile("mdm_pkg", e);
			return "";
		}
		return sw.toString();
	}
	
	/**
	 * Maps null to the empty string and returns any other value unchanged, including an existing
	 * empty string. This way text() always receives a string and an absent value becomes an empty
	 * element.
	 */
	private static String getValue(String value) {
		return value == null ? "" : value;
	}
}

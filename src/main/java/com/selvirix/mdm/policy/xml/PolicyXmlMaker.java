/*
 * Builds XML message bodies for the device-management client: a policy request, a profile query, a
 * heartbeat, an installed-app report, an action-result report, a device-information report and an
 * access-log report. Every public method takes the same path. It creates a fresh serializer over a
 * StringWriter and opens a msg root with ver 1.00. It then writes a content block that begins with
 * the same identity fields (user name, AD domain, IP address, the MAC looked up from that IP,
 * device ID), adds its own payload, closes the document and returns the text. No state is kept
 * between calls, and an exception inside a builder's try block is logged and returned as an empty
 * string. getValue is the shared helper that turns a null string into "".
 */
package com.selvirix.mdm.policy.xml;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Xml;

import com.selvirix.application.EmoSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeXmlSerializer;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AccessedApp;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.DeviceVariables;
import com.selvirix.entity.ExecuteAction;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Holds only static builders and caches nothing, so each call reads the current user, network and
 * device values at the moment it runs.
 */
public class PolicyXmlMaker {
	/**
	 * Builds the policy request. A null policyTypeList leaves out the mdmPolicyTypeList element
	 * entirely, while an empty list writes that element with no children. For ["a", "b"], two
	 * mdmPolicyType elements follow in list order.
	 */
	public static String getMdmPolicyContent(List<String> policyTypeList) {
		// A new serializer and writer are made per call, so concurrent callers never share an
		// output buffer; all writes in this method go through the InodeXmlSerializer wrapper.
		XmlSerializer serializer = Xml.newSerializer();
		InodeXmlSerializer inodeserializer = new InodeXmlSerializer(serializer);
		StringWriter writer = new StringWriter();
		try {
			inodeserializer.setOutput(writer);
			// The second argument adds standalone="yes" to the XML declaration; the declared
			// encoding is UTF-8 while the output stays a Java string inside the StringWriter.
			inodeserializer.startDocument("UTF-8", true);
			inodeserializer.startTag("", "msg");
			inodeserializer.startTag("", "ver");
			inodeserializer.text("1.00");
			inodeserializer.endTag("", "ver");
			
			// The content element holds the identity fields first and the method's own payload
			// after them; every builder in this class repeats that identity sequence in the same
			// order.
			inodeserializer.startTag("", "content");
			inodeserializer.startTag("", "emoUserName");
			inodeserializer.text(getValue(DBInodeParam.getEMOuserName()+""));
				inodeserializer.endTag("", "emoUserName");
				inodeserializer.startTag("", "adDomain");
				inodeserializer.text(EmoSetting.getAdDomain());
				inodeserializer.endTag("", "adDomain");
				
				// The IP is read once and the same value is passed to getMacByIp, so ipAddress and
				// mac describe one address even if the device's address changes during the call.
				String ip = WiFiUtils.getStringIp();
				inodeserializer.startTag("", "ipAddress");
				inodeserializer.text(ip);
				inodeserializer.endTag("", "ipAddress");

				inodeserializer.startTag("", "mac");
				inodeserializer.text(WiFiUtils.getMacByIp(ip));
				inodeserializer.endTag("", "mac");
				
				inodeserializer.startTag("", "deviceID");
				inodeserializer.text(FuncUtils.getDeviceId());
				inodeserializer.endTag("", "deviceID");
				
				if (null!=policyTypeList) {
					inodeserializer.startTag("", "mdmPolicyTypeList");

					// Each type is written exactly as given, with no filtering of duplicates or
					// empty strings.
					for (String type : policyTypeList) {
						inodeserializer.startTag("", "mdmPolicyType");
						inodeserializer.text(type);
						inodeserializer.endTag("", "mdmPolicyType");
					}

					inodeserializer.endTag("", "mdmPolicyTypeList");
				}
				
			inodeserializer.endTag("", "content");
			inodeserializer.endTag("", "msg");
			inodeserializer.endDocument();
		} catch (Exception e) {
			Logger.writeLog("mdm_pkg", 1,
					"Exception in AuthXmlMaker:" + e.getMessage());

			CommonUtils.saveExceptionToFile("mdm_pkg", e);
			return "";
		}
		// Reached only after endDocument, which closes all open tags and flushes the serializer,
		// so the string returned here is a complete document.
		return writer.toString();
	}

	/**
	 * Builds the profile query. Compared with the policy request it takes no arguments, adds
	 * emoUserId ahead of emoUserName, and ends with an imageSize element chosen by device type.
	 */
	public static String getSDKProfileQueryContent() {
		XmlSerializer serializer = Xml.newSerializer();
		InodeXmlSerializer inodeserializer = new InodeXmlSerializer(serializer);
		StringWriter writer = new StringWriter();
		try {
			inodeserializer.setOutput(writer);
			inodeserializer.startDocument("UTF-8", true);
			inodeserializer.startTag("", "msg");
			inodeserializer.startTag("", "ver");
			inodeserializer.text("1.00");
			inodeserializer.endTag("", "ver");
			inodeserializer.startTag("", "content");
			inodeserializer.startTag("", "emoUserId");
			inodeserializer.text(getValue(DBInodeParam.getEmoUserId()+""));
			inodeserializer.endTag("", "emoUserId");
			inodeserializer.startTag("", "emoUserName");
			inodeserializer.text(getValue(DBInodeParam.getEMOuserName()+""));
			inodeserializer.endTag("", "emoUserName");
			inodeserializer.startTag("", "adDomain");
			inodeserializer.text(EmoSetting.getAdDomain());
			inodeserializer.endTag("", "adDomain");
			// As in the other builders, the IP is read once so the mac element below is derived
			// from the same address that is written.
			String ip = WiFiUtils.getStringIp();
			inodeserializer.startTag("", "ipAddress");
			inodeserializer.text(ip);
			inodeserializer.endTag("", "ipAddress");

			inodeserializer.startTag("", "mac");
			inodeserializer.text(WiFiUtils.getMacByIp(ip));
			inodeserializer.endTag("", "mac");

			inodeserializer.startTag("", "deviceID");
			inodeserializer.text(FuncUtils.getDeviceId());
			inodeserializer.endTag("", "deviceID");

			// 2 for tablets, 1 for phones
			inodeserializer.startTag("", "imageSize");
			// isDevicePad alone picks the value, so only the two sizes named above can be written.
			if (CommonUtils.isDevicePad()) {
				inodeserializer.text("2");
			} else {
				inodeserializer.text("1");
			}
			inodeserializer.endTag("", "imageSize");
			
			inodeserializer.endTag("", "content");
			inodeserializer.endTag("", "msg");
			inodeserializer.endDocument();
		} catch (Exception e) {
			Logger.writeLog("mdm_pkg", 1,
					"Exception in AuthXmlMaker:" + e.getMessage());

			CommonUtils.saveExceptionToFile("mdm_pkg", e);
			return "";
		}
		return writer.toString();
	}

	/**
	 * Builds the heartbeat. After the identity fields it reports whether device admin is active
	 * and adds the same tablet/phone imageSize rule as the profile query, here as a conditional
	 * expression. For a phone with admin inactive, the payload ends with managed 2 and imageSize
	 * 1.
	 */
	public static String getHeartbeatContent() {
		XmlSerializer serializer = Xml.newSerializer();
		InodeXmlSerializer inodeserializer = new InodeXmlSerializer(serializer);
		StringWriter writer = new StringWriter();
		try {
			inodeserializer.setOutput(writer);
			inodeserializer.startDocument("UTF-8", true);
			inodeserializer.startTag("", "msg");
			inodeserializer.startTag("", "ver");
			inodeserializer.text("1.00");
			inodeserializer.endTag("", "ver");
			inodeserializer.startTag("", "content");
			inodeserializer.startTag("", "emoUserName");
			inodeserializer.text(getValue(DBInodeParam.getEMOuserName() + ""));
			inodeserializer.endTag("", "emoUserName");
			inodeserializer.startTag("", "adDomain");
			inodeserializer.text(EmoSetting.getAdDomain());
			inodeserializer.endTag("", "adDomain");

			String ip = WiFiUtils.getStringIp();
			inodeserializer.startTag("", "ipAddress");
			inodeserializer.text(ip);
			inodeserializer.endTag("", "ipAddress");

			inodeserializer.startTag("", "mac");
			inodeserializer.text(WiFiUtils.getMacByIp(ip));
			inodeserializer.endTag("", "mac");

			inodeserializer.startTag("", "deviceID");
			inodeserializer.text(FuncUtils.getDeviceId());
			inodeserializer.endTag("", "deviceID");
			
			// 1 when device admin is active, otherwise 2
			inodeserializer.startTag("", "managed");
			// The leading "" turns the int chosen by the conditional into text before it is
			// written.
			inodeserializer.text(""
					+ (MdmPolicyUtils.isAdminActive() ? 1 : 2));
			inodeserializer.endTag("", "managed");
			// Same rule as the profile query: 2 when isDevicePad is true, otherwise 1.
			inodeserializer.startTag("", "imageSize");
			inodeserializer.text(("" + (CommonUtils.isDevicePad() ? 2 : 1)));
			inodeserializer.endTag("", "imageSize");
			
			inodeserializer.endTag("", "content");
			inodeserializer.endTag("", "msg");
			inodeserializer.endDocument();
		} catch (Exception e) {
			Logger.writeLog("mdm_pkg", 1,
					"Exception in AuthXmlMaker:" + e.getMessage());

			CommonUtils.saveExceptionToFile("mdm_pkg", e);
			return "";
		}
		return writer.toString();
	}

	/**
	 * Builds the installed-app report from three sources: packages installed on the device, plus
	 * the remote and web app lists passed in. storeLocalAppId marks which local packages count as
	 * store apps; when it is null, no package is marked.
	 */
	public static String getInstallAppReportContent(List<String> storeLocalAppId, List<AppEntity> remoteAppList, List<AppEntity> webAppList) {
		XmlSerializer serializer = Xml.newSerializer();
		InodeXmlSerializer inodeserializer = new InodeXmlSerializer(serializer);
		StringWriter writer = new StringWriter();
		try {
			inodeserializer.setOutput(writer);
			inodeserializer.startDocument("UTF-8", true);
			inodeserializer.startTag("", "msg");
			inodeserializer.startTag("", "ver");
			inodeserializer.text("1.00");
			inodeserializer.endTag("", "ver");
			inodeserializer.startTag("", "content");
			inodeserializer.startTag("", "emoUserName");
				inodeserializer.text(getValue(DBInodeParam.getEMOuserName()+""));
				inodeserializer.endTag("", "emoUserName");
				inodeserializer.startTag("", "adDomain");
				inodeserializer.text(EmoSetting.getAdDomain());
				inodeserializer.endTag("", "adDomain");
				String ip = WiFiUtils.getStringIp();
				inodeserializer.startTag("", "ipAddress");
				inodeserializer.text(ip);
				inodeserializer.endTag("", "ipAddress");

				inodeserializer.startTag("", "mac");
				inodeserializer.text(WiFiUtils.getMacByIp(ip));
				inodeserializer.endTag("", "mac");

				inodeserializer.startTag("", "deviceID");
				inodeserializer.text(FuncUtils.getDeviceId());
				inodeserializer.endTag("", "deviceID");

				// localAppList is always written, even when every package is filtered out, while
				// remoteAppList and webAppList are left out when their argument is null.
				inodeserializer.startTag("", "localAppList");
				// Package enumeration and the writing of each localApp happen while holding
				// MdmPolicyUtils.lock, so this builder waits for, and blocks, other code
				// synchronized on that lock; the remote and web lists are written after it is
				// released.
				synchronized (MdmPolicyUtils.lock) {
					PackageManager packeMng = MainApplicationLogic.getApplicationInstance().getPackageManager();
					// Flag 0 asks PackageManager for basic package info only, which is enough here
					// for packageName, applicationInfo and versionName.
					List<PackageInfo> installPacketList = packeMng.getInstalledPackages(0);

					System.out.println("Policy Xml"+System.currentTimeMillis());
					for (PackageInfo pkgInfo : installPacketList) {
						// ignore system app
						if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
							continue;
						}
						// Only packages whose flags lack FLAG_SYSTEM reach this point, so packages
						// marked as system never appear in the report.
						inodeserializer.startTag("", "localApp");

						inodeserializer.startTag("", "appId");
						inodeserializer.text(pkgInfo.packageName);
						inodeserializer.endTag("", "appId");

						inodeserializer.startTag("", "appName");
						// getApplicationLabel gives the display label of the app, falling back to
						// the package name when the app defines none.
						inodeserializer.text(packeMng.getApplicationLabel(pkgInfo.applicationInfo).toString());
						inodeserializer.endTag("", "appName");

						inodeserializer.startTag("", "appVersion");
						inodeserializer.text(pkgInfo.versionName);
						inodeserializer.endTag("", "appVersion");

						inodeserializer.startTag("", "storeApp");
						String storeApp;
						// Example: with storeLocalAppId = ["pkg.a"], the package pkg.a gets "1"
						// and every other package gets "0". contains is a linear scan, so the cost
						// grows with installed packages times list size.
						if (null == storeLocalAppId) {
							storeApp = "0";
						} else {
							storeApp = storeLocalAppId.contains(pkgInfo.packageName) ? "1" : "0";
						}
						inodeserializer.text(storeApp);
						inodeserializer.endTag("", "storeApp");

						inodeserializer.endTag("", "localApp");
					}
				}

				inodeserializer.endTag("", "localAppList");

				if (null != remoteAppList) {
					inodeserializer.startTag("", "remoteAppList");

					// Each remote app writes its type and then its name; web apps below write only
					// a name.
					for (AppEntity app : remoteAppList) {
						inodeserializer.startTag("", "remoteApp");

						inodeserializer.startTag("", "type");
						inodeserializer.text(app.getType());
						inodeserializer.endTag("", "type");

						inodeserializer.startTag("", "name");
						inodeserializer.text(app.getName());
						inodeserializer.endTag("", "name");

						inodeserializer.endTag("", "remoteApp");
					}

					inodeserializer.endTag("", "remoteAppList");
				}
				if (null != webAppList) {
					inodeserializer.startTag("", "webAppList");

					// A null webAppList skips this block entirely, and an empty one writes an
					// empty webAppList.
					for (AppEntity app : webAppList) {
						inodeserializer.startTag("", "webApp");

						inodeserializer.startTag("", "name");
						inodeserializer.text(app.getName());
						inodeserializer.endTag("", "name");

						inodeserializer.endTag("", "webApp");
					}

					inodeserializer.endTag("", "webAppList");
				}
			inodeserializer.endTag("", "content");
			inodeserializer.endTag("", "msg");
			inodeserializer.endDocument();
		} catch (Exception e) {
			Logger.writeLog("mdm_pkg", 1,
					"Exception in AuthXmlMaker:" + e.getMessage());

			CommonUtils.saveExceptionToFile("mdm_pkg", e);
			return "";
		}
		return writer.toString();
	}

	/**
	 * Builds the action-result report. The actionList element is always present and stays empty
	 * when executeActionList is null. Each ExecuteAction becomes one actionItem with five children
	 * in fixed order.
	 */
	public static String getActionResultContent(List<ExecuteAction> executeActionList) {
		XmlSerializer serializer = Xml.newSerializer();
		InodeXmlSerializer inodeserializer = new InodeXmlSerializer(serializer);
		StringWriter writer = new StringWriter();
		try {
			inodeserializer.setOutput(writer);
			inodeserializer.startDocument("UTF-8", true);
			inodeserializer.startTag("", "msg");
			inodeserializer.startTag("", "ver");
			inodeserializer.text("1.00");
			inodeserializer.endTag("", "ver");
			inodeserializer.startTag("", "content");
			inodeserializer.startTag("", "emoUserName");
				inodeserializer.text(getValue(DBInodeParam.getEMOuserName()+""));
				inodeserializer.endTag("", "emoUserName");
				inodeserializer.startTag("", "adDomain");
				inodeserializer.text(EmoSetting.getAdDomain());
				inodeserializer.endTag("", "adDomain");
				String ip = WiFiUtils.getStringIp();
				inodeserializer.startTag("", "ipAddress");
				inodeserializer.text(ip);
				inodeserializer.endTag("", "ipAddress");

				inodeserializer.startTag("", "mac");
				inodeserializer.text(WiFiUtils.getMacByIp(ip));
				inodeserializer.endTag("", "mac");

				inodeserializer.startTag("", "deviceID");
				inodeserializer.text(FuncUtils.getDeviceId());
				inodeserializer.endTag("", "deviceID");

				inodeserializer.startTag("", "actionList");
				if (null != executeActionList) {
					for (ExecuteAction action : executeActionList) {
						inodeserializer.startTag("", "actionItem");

						inodeserializer.startTag("", "actionId");
						// The actionId element carries the value from getOperateAction.
						inodeserializer.text(action.getOperateAction());
						inodeserializer.endTag("", "actionId");

						inodeserializer.startTag("", "identityCode");
						inodeserializer.text(action.getIdentityCode());
						inodeserializer.endTag("", "identityCode");

						inodeserializer.startTag("", "actionResult");
						// The result and the time on the following field are converted to text
						// here because text() takes only strings.
						inodeserializer.text(String.valueOf(action.getOperateResult()));
						inodeserializer.endTag("", "actionResult");

						inodeserializer.startTag("", "operateTime");
						inodeserializer.text("" + (action.getOperateTime()));
						inodeserializer.endTag("", "operateTime");

						inodeserializer.startTag("", "failReason");
						inodeserializer.text(action.getFailReason());
						inodeserializer.endTag("", "failReason");

						inodeserializer.endTag("", "actionItem");
					}
				}
				inodeserializer.endTag("", "actionList");
			inodeserializer.endTag("", "content");
			inodeserializer.endTag("", "msg");
			inodeserializer.endDocument();
		} catch (Exception e) {
			Logger.writeLog("mdm_pkg", 1,
					"Exception in AuthXmlMaker:" + e.getMessage());

			CommonUtils.saveExceptionToFile("mdm_pkg", e);
			return "";
		}
		return writer.toString();
	}

	/**
	 * Builds the device-information report: the identity fields, then changableDevInfo with device
	 * state read through DeviceVariables, a single location item, and battery information. Unlike
	 * the other builders it has a side effect, saving the battery level through DBInodeParam.
	 */
	public static String getInfoReportContent() {
		// DeviceVariables is created before the try block, so an exception from its constructor
		// reaches the caller instead of being turned into "".
		DeviceVariables deviceVariables = new DeviceVariables(MainApplicationLogic.getApplicationInstance());
		XmlSerializer serializer = Xml.newSerializer();
		InodeXmlSerializer inodeserializer = new InodeXmlSerializer(serializer);
		StringWriter writer = new StringWriter();
		try {
			inodeserializer.setOutput(writer);
			inodeserializer.startDocument("UTF-8", true);
			inodeserializer.startTag("", "msg");
			inodeserializer.startTag("", "ver");
			inodeserializer.text("1.00");
			inodeserializer.endTag("", "ver");
			inodeserializer.startTag("", "content");
			inodeserializer.startTag("", "emoUserName");
				inodeserializer.text(getValue(DBInodeParam.getEMOuserName()+""));
				inodeserializer.endTag("", "emoUserName");
				inodeserializer.startTag("", "adDomain");
				inodeserializer.text(EmoSetting.getAdDomain());
				inodeserializer.endTag("", "adDomain");
				String ip = WiFiUtils.getStringIp();
				inodeserializer.startTag("", "ipAddress");
				inodeserializer.text(ip);
				inodeserializer.endTag("", "ipAddress");

				inodeserializer.startTag("", "mac");
				inodeserializer.text(WiFiUtils.getMacByIp(ip));
				inodeserializer.endTag("", "mac");

				inodeserializer.startTag("", "deviceID");
				inodeserializer.text(FuncUtils.getDeviceId());
				inodeserializer.endTag("", "deviceID");

				// The boolean states below are written as "1" for true and "0" for false; string
				// values wrapped in getValue become "" when null, and the others are written as
				// returned.
				inodeserializer.startTag("", "changableDevInfo");

				inodeserializer.startTag("", "bluetoothMac");
				inodeserializer.text(getValue(deviceVariables.getBluetoothMac()));
				inodeserializer.endTag("", "bluetoothMac");

				inodeserializer.startTag("", "netoperator");
				inodeserializer.text(getValue(deviceVariables.getNetworkOperator()));
				inodeserializer.endTag("", "netoperator");

				inodeserializer.startTag("", "simOperator");
				inodeserializer.text(getValue(deviceVariables.getSimOperator()));
				inodeserializer.endTag("", "simOperator");

				inodeserializer.startTag("", "cellularTechnology");
				inodeserializer.text(getValue(deviceVariables.getPhoneType()+""));
				inodeserializer.endTag("", "cellularTechnology");

				inodeserializer.startTag("", "currentPhoneNumber");
				inodeserializer.text(getValue(deviceVariables.getPhoneNumber()));
				inodeserializer.endTag("", "currentPhoneNumber");

				inodeserializer.startTag("", "imsi");
				inodeserializer.text(getValue(deviceVariables.getImsi()));
				inodeserializer.endTag("", "imsi");

				inodeserializer.startTag("", "locale");
				inodeserializer.text(getValue(deviceVariables.getCountry()));
				inodeserializer.endTag("", "locale");

				inodeserializer.startTag("", "language");
				inodeserializer.text(getValue(deviceVariables.getLanguage()));
				inodeserializer.endTag("", "language");

				inodeserializer.startTag("", "deviceName");
				inodeserializer.text(deviceVariables.getDeviceName());
				inodeserializer.endTag("", "deviceName");

				inodeserializer.startTag("", "isRoot");
				inodeserializer.text(deviceVariables.isRoot() ? "1" : "0");
				inodeserializer.endTag("", "isRoot");

				inodeserializer.startTag("", "passwordAvailable");
				inodeserializer.text(deviceVariables.isPwdAvailable() ? "1" : "0");
				inodeserializer.endTag("", "passwordAvailable");

				inodeserializer.startTag("", "passwordCompliant");
				inodeserializer.text(deviceVariables.isPwdCompliant() ? "1" : "0");
				inodeserializer.endTag("", "passwordCompliant");

				inodeserializer.startTag("", "passwordExpirationTime");
				inodeserializer.text(deviceVariables.getPwdExpirationTime());
				inodeserializer.endTag("", "passwordExpirationTime");

				inodeserializer.startTag("", "mdmEnabled");
				inodeserializer.text(deviceVariables.isMDMEnabled() ? "1" : "0");
				inodeserializer.endTag("", "mdmEnabled");

				// Appending "" writes each size in its default Java text form, with no unit
				// conversion.
				inodeserializer.startTag("", "freeRamSize");
				inodeserializer.text(deviceVariables.getRamFreeSize() + "");
				inodeserializer.endTag("", "freeRamSize");

				inodeserializer.startTag("", "freeStorageSize");
				inodeserializer.text(deviceVariables.getStorageFreeSize() + "");
				inodeserializer.endTag("", "freeStorageSize");

				inodeserializer.startTag("", "totalMediaCardSize");
				inodeserializer.text(deviceVariables.getSdTotleSize() + "");
				inodeserializer.endTag("", "totalMediaCardSize");

				inodeserializer.startTag("", "freeMediaCardSize");
				inodeserializer.text(deviceVariables.getSdFreeSize() + "");
				inodeserializer.endTag("", "freeMediaCardSize");

				inodeserializer.startTag("", "gpsEnabled ");
				inodeserializer.text(deviceVariables.isGpsEnabled() ? "1" : "0");
				inodeserializer.endTag("", "gpsEnabled ");

				inodeserializer.startTag("", "gpsUserEnabled");
				inodeserializer.text(deviceVariables.isGpsUserEnabled() ? "1" : "0");
				inodeserializer.endTag("", "gpsUserEnabled");

				inodeserializer.startTag("", "cameraEanbled");
				inodeserializer.text(deviceVariables.isCameraDisabled() ? "1" : "0");
				inodeserializer.endTag("", "cameraEanbled");

				inodeserializer.startTag("", "dataEncrypted");
				inodeserializer.text(deviceVariables.isDataEncrypted() ? "1" : "0");
				inodeserializer.endTag("", "dataEncrypted");

				inodeserializer.startTag("", "nfcEnabled");
				inodeserializer.text(deviceVariables.isNFCEanbled() ? "1" : "0");
				inodeserializer.endTag("", "nfcEnabled");

				inodeserializer.startTag("", "wifiEnabled");
				inodeserializer.text(deviceVariables.isWifiEnabled() ? "1" : "0");
				inodeserializer.endTag("", "wifiEnabled");

				inodeserializer.startTag("", "micEnabled");
				inodeserializer.text(deviceVariables.isMicEnabled() ? "1" : "0");
				inodeserializer.endTag("", "micEnabled");

				inodeserializer.startTag("", "usbDebugEnabled");
				inodeserializer.text(deviceVariables.isUsbDebugEnabled() ? "1" : "0");
				inodeserializer.endTag("", "usbDebugEnabled");

				inodeserializer.startTag("", "usbPalyEnabled");
				inodeserializer.text(deviceVariables.isUsbPlayEnabled() ? "1" : "0");
				inodeserializer.endTag("", "usbPalyEnabled");

				inodeserializer.startTag("", "usbStoreEnabled");
				inodeserializer.text(deviceVariables.isUsbStorageEnabled() ? "1" : "0");
				inodeserializer.endTag("", "usbStoreEnabled");

				inodeserializer.startTag("", "bluetoothEnabled");
				inodeserializer.text(deviceVariables.isBluetoothEnabled() ? "1" : "0");
				inodeserializer.endTag("", "bluetoothEnabled");

				inodeserializer.startTag("", "sdEnabled");
				inodeserializer.text(deviceVariables.isSdEnabled() ? "1" : "0");
				inodeserializer.endTag("", "sdEnabled");

				inodeserializer.startTag("", "sdEncrypted");
				inodeserializer.text(deviceVariables.isSdEncrypted() ? "1" : "0");
				inodeserializer.endTag("", "sdEncrypted");

				inodeserializer.startTag("", "clipboardEnabled");
				inodeserializer.text(deviceVariables.isClipboardEnabled() ? "1" : "0");
				inodeserializer.endTag("", "clipboardEnabled");

				inodeserializer.startTag("", "isMultiMdm");
				inodeserializer.text(deviceVariables.isMultiMDM() ? "1" : "0");
				inodeserializer.endTag("", "isMultiMdm");

				inodeserializer.startTag("", "phoneRoamingAvailable");
				inodeserializer.text(deviceVariables.isPhoneRoaming() ? "1" : "0");
				inodeserializer.endTag("", "phoneRoamingAvailable");

				inodeserializer.startTag("", "isScreenShotAvailable");
				inodeserializer.text(deviceVariables.isScreenShotAvailable() ? "1" : "0");
				inodeserializer.endTag("", "isScreenShotAvailable");

				inodeserializer.startTag("", "googlePlayAvailable");
				inodeserializer.text(deviceVariables.isGooglePalyAvailable() ? "1" : "0");
				inodeserializer.endTag("", "googlePlayAvailable");

				inodeserializer.startTag("", "settingChanged");
				inodeserializer.text(deviceVariables.isSettingChanged() ? "1" : "0");
				inodeserializer.endTag("", "settingChanged");

				// wlanSSidList is left out when getSavedSsidList returns null and written with no
				// children for an empty list.
				List<String> ssidList = deviceVariables.getSavedSsidList();
				if (null != ssidList) {
					inodeserializer.startTag("", "wlanSSidList");

					for (String ssid : ssidList) {
						inodeserializer.startTag("", "wlanSsid");
						inodeserializer.text(ssid);
						inodeserializer.endTag("", "wlanSsid");
					}

					inodeserializer.endTag("", "wlanSSidList");
				}
				inodeserializer.endTag("", "changableDevInfo");

				// Exactly one locationItem is written per report from the current DeviceVariables
				// values; the appId and appName here belong to that location item, not to an
				// installed-app list.
				inodeserializer.startTag("", "newLocationInfo");
				inodeserializer.startTag("", "locationItem");

				inodeserializer.startTag("", "longitude");
				inodeserializer.text(deviceVariables.getLongitude() + "");
				inodeserializer.endTag("", "longitude");

				inodeserializer.startTag("", "latitude");
				inodeserializer.text(deviceVariables.getLatitude() + "");
				inodeserializer.endTag("", "latitude");

				inodeserializer.startTag("", "appId");
				inodeserializer.text(deviceVariables.getAppId());
				inodeserializer.endTag("", "appId");

				inodeserializer.startTag("", "appName");
				inodeserializer.text(deviceVariables.getAppName());
				inodeserializer.endTag("", "appName");

				inodeserializer.startTag("", "reportMode");
				inodeserializer.text("" + deviceVariables.getReportMode());
				inodeserializer.endTag("", "reportMode");

				inodeserializer.endTag("", "locationItem");
				inodeserializer.endTag("", "newLocationInfo");

				inodeserializer.startTag("", "batteryInfo");
				inodeserializer.startTag("", "batteryLevel");
				inodeserializer.text(deviceVariables.getBatteryLevel() + "");
				inodeserializer.endTag("", "batteryLevel");
				// clientTime is captured in milliseconds since the epoch at this point in
				// building, not when the message is sent.
				long clientTime = System.currentTimeMillis();
				int batteryLevel = deviceVariables.getBatteryLevel();
				// The level is stored before the rest of batteryInfo is written, so it stays saved
				// even if a later step throws and the method returns "".
				DBInodeParam.saveBatteryLevel(batteryLevel);

				inodeserializer.startTag("", "clientTime");
				inodeserializer.text(clientTime + "");
				inodeserializer.endTag("", "clientTime");
				// raise an alarm when the battery level is below 40
				inodeserializer.startTag("", "ifAlarm");
				// Example: a level of 39 writes "1", and a level of 40 writes "0".
				inodeserializer.text(batteryLevel < 40 ? "1" : "0");
				inodeserializer.endTag("", "ifAlarm");

				inodeserializer.endTag("", "batteryInfo");
			inodeserializer.endTag("", "content");
			inodeserializer.endTag("", "msg");
			inodeserializer.endDocument();
		} catch (Exception ex) {
			// Logged under "mdm_pkg" like the other builders, then the method returns "".
			Logger.writeLog("mdm_pkg", 1,"Exception in PolicyXmlMaker:" + ex.getMessage());
			CommonUtils.saveExceptionToFile("mdm_pkg", ex);
			return "";
		}
		return writer.toString();
	}

	/**
	 * Builds the access-log report. It writes through the plain XmlSerializer rather than the
	 * InodeXmlSerializer wrapper used elsewhere, and it sends emoUserId as well as emoUserName.
	 * Each AccessedApp becomes an accessLog element that carries its own user name, user id and
	 * domain alongside the resource and timing fields.
	 */
	public static String getAccessLogContent(List<AccessedApp> accessLogList) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "msg");
			serializer.startTag("", "ver");
			serializer.text("1.00");
			serializer.endTag("", "ver");

			serializer.startTag("", "content");

			// getEmoUserId()+"" turns the id into text before getValue sees it.
			serializer.startTag("", "emoUserId");
				serializer.text(getValue(DBInodeParam.getEmoUserId()+""));
				serializer.endTag("", "emoUserId");

				serializer.startTag("", "emoUserName");
				serializer.text(getValue(DBInodeParam.getEMOuserName()+""));
				serializer.endTag("", "emoUserName");

				serializer.startTag("", "adDomain");
				serializer.text(EmoSetting.getAdDomain());
				serializer.endTag("", "adDomain");

				String ip = WiFiUtils.getStringIp();
				serializer.startTag("", "ipAddress");
				serializer.text(ip);
				serializer.endTag("", "ipAddress");

				serializer.startTag("", "mac");
				serializer.text(WiFiUtils.getMacByIp(ip));
				serializer.endTag("", "mac");

				serializer.startTag("", "deviceID");
				serializer.text(FuncUtils.getDeviceId());
				serializer.endTag("", "deviceID");

				// accessLogList is always written. For a null argument, text("") is written inside
				// it, and an empty list leaves it with no children.
				serializer.startTag("", "accessLogList");

				if (null != accessLogList) {
					for (AccessedApp accessedApp : accessLogList) {
						serializer.startTag("", "accessLog");
						serializer.startTag("", "emoUserName");
						serializer.text(accessedApp.getEmoUserName());
						serializer.endTag("", "emoUserName");
						serializer.startTag("", "emoUserId");
						serializer.text(accessedApp.getEmoUserId()+"");
						serializer.endTag("", "emoUserId");
						serializer.startTag("", "adDomain");
						serializer.text(accessedApp.getAdDomain());
						serializer.endTag("", "adDomain");
						serializer.startTag("", "appInfo");
						// The app id is written inside an element named appInfo.
						serializer.text(accessedApp.getAppId());
						serializer.endTag("", "appInfo");
						serializer.startTag("", "resourceName");
						serializer.text(accessedApp.getResourceName());
						serializer.endTag("", "resourceName");
						serializer.startTag("", "appVersion");
						serializer.text(accessedApp.getAppVersion());
						serializer.endTag("", "appVersion");
						serializer.startTag("", "resourceType");
						serializer.text(accessedApp.getResourceType());
						serializer.endTag("", "resourceType");
						serializer.startTag("", "serverName");
						serializer.text(accessedApp.getServerName());
						serializer.endTag("", "serverName");
						serializer.startTag("", "accessTime");
						// Times and the access result are converted with String.valueOf because
						// text() takes only strings.
						serializer.text(String.valueOf(accessedApp.getAccessTime()));
						serializer.endTag("", "accessTime");
						serializer.startTag("", "connectTime");
						serializer.text(String.valueOf(accessedApp.getConnectTime()));
						serializer.endTag("", "connectTime");
						serializer.startTag("", "accessResult");
						serializer.text(String.valueOf(accessedApp.getAccessResult()));
						serializer.endTag("", "accessResult");
						serializer.startTag("", "failReason");
						serializer.text(accessedApp.getFailReason());
						serializer.endTag("", "failReason");
						serializer.endTag("", "accessLog");
					}
				} else {
					serializer.text("");
				}
				serializer.endTag("", "accessLogList");

			serializer.endTag("", "content");
			serializer.endTag("", "msg");
			serializer.endDocument();
		} catch (Exception e) {
			// Failures in this builder are logged and saved under "error" rather than "mdm_pkg".
			Logger.writeLog("error", 1,
					"Exception in EmoXmlMaker:" + e.getMessage());
			CommonUtils.saveExceptionToFile("error", e);
			return "";
		}
		return writer.toString();
	}
	
	/**
	 * Returns param unchanged when it is not null and "" when it is, so an empty string stays
	 * empty. It is used so that null lookups are not passed to text().
	 */
	private static String getValue(String param) {
		return param != null ? param : "";
	}
}

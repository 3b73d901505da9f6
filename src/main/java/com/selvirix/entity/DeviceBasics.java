/*
 * Gathers mostly fixed identity, hardware and screen facts about the device once, in the
 * constructor, from Build constants, the TelephonyManager, the default Locale, FuncUtils,
 * DBInodeParam, DeviceUtil and GlobalSetting. The later steps depend on the earlier ones: deviceId
 * is picked from a fallback chain that reads imei, imsi and serial, so those fields must already
 * be set when it runs. Most string getters pass their field through getStringValue, so callers get
 * "" instead of null. The numeric getters and getScreenSize return their fields unchanged.
 */
package com.selvirix.entity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.DeviceUtil;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;

import java.util.Locale;

public class DeviceBasics {

	/**
	 * Fixed and final, so getOsName always yields "Android" even though it goes through the null
	 * guard.
	 */
	private final String osName = "Android";
	private String deviceId = "";
	private String serial = "";
	private String imei = "";
	private String imsi = "";
	private String vendor = "";
	private String model = "";
	private String osVersion = "";
	private String bluetoothMac = "";	
	private String networkOperator = "";
	private String simOperator = "";
	private int phoneType;
	private String phoneNumber= "";
	private String country= "";
	private String language= "";
	/**
	 * Filled from DeviceUtil in the constructor; the matching setter takes an int, which is
	 * widened into this long.
	 */
	private long ramTotleSize;
	private long storageTotleSize;
	/**
	 * Stays null unless GlobalSetting has a non-empty screen index when the constructor runs, and
	 * getScreenSize returns it without the null guard.
	 */
	private String screenIndex ;
	private int displayWidth ;
	private int displayHeight ;
	private float displayDensity ;
	private float densityDpi;
	private double screenSize ;

	public DeviceBasics(Context context) {
		setSerial(Build.SERIAL);
		setVendor(Build.MANUFACTURER);
		setModel(Build.MODEL);
		setOsVersion(android.os.Build.VERSION.RELEASE);

		// The same manager instance serves the phone number, phone type, network operator and SIM
		// operator reads below.
		TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The imei comes from the device ID helper and the imsi from FuncUtils.getImsi, so the imsi
		// branch of the deviceId chain below only runs when the imei is empty.
		setImei(FuncUtils.getIMEIorDeviceID());
		try {
			// If the IMSI read throws SecurityException, the message is logged and imsi keeps its
			// initial "", which lets the deviceId chain fall through to the serial.
			setImsi(FuncUtils.getImsi(context));
		} catch (SecurityException e) {
			Logger.writeLog("inode", 1, "get imsi error: " + e.getMessage());
		}
		// 读取手机号前先检查运行时权限
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // Any one of the three granted permissions is enough to try getLine1Number; with none
            // granted, phoneNumber stays "".
            setPhoneNumber(mTm.getLine1Number());
        }
        
		setPhoneType(mTm.getPhoneType());
		setNetworkOperator(mTm.getNetworkOperatorName());
		// When the SIM reports an operator code, the SIM operator name is converted by
		// FuncUtils.getSimOperator. Otherwise the IMSI is converted instead. If both are empty,
		// simOperator stays "".
		if(!TextUtils.isEmpty(mTm.getSimOperator())){
			setSimOperator(FuncUtils.getSimOperator(context,mTm.getSimOperatorName()));
		}else{
			if(!TextUtils.isEmpty(FuncUtils.getImsi(context))){
				setSimOperator(FuncUtils.getSimOperator(context,FuncUtils.getImsi(context)));
			}
		}
		
		setBluetoothMac(DBInodeParam.getBluetoothMac());

		// Language and country come from the process default Locale; a default of zh_CN, for
		// example, gives "zh" and "CN".
		Locale locale = Locale.getDefault();
		setLanguage(locale.getLanguage());
		setCountry(locale.getCountry());

        // Order of preference is imei, imsi, serial, then MAC address, so the first non-empty
        // source wins. For example, with an empty imei and a non-empty imsi, deviceId becomes the
        // imsi.
        if (!TextUtils.isEmpty(imei)) {
            deviceId = imei;
        } else if (!TextUtils.isEmpty(imsi)) {
            deviceId = imsi;
        } else if (!TextUtils.isEmpty(Build.SERIAL)
                && !"unknown".equalsIgnoreCase(Build.SERIAL)) {
            // A serial equal to "unknown" in any letter case is skipped, so with no imei or imsi
            // such a device gets its deviceId from the MAC lookup.
            deviceId = serial;
        } else {
            // fall back to the device MAC address
            deviceId = WiFiUtils.getMacByIp(WiFiUtils.getStringIp());
        }

		ramTotleSize = DeviceUtil.getTotalRamSize();
		storageTotleSize = DeviceUtil.getTotalInternalMemorySize();

		// Screen metrics are copied from GlobalSetting as they stand at construction and are not
		// refreshed afterwards.
		displayDensity= GlobalSetting.getScreenDestiny();
		densityDpi = GlobalSetting.getScreenDestinyDpi();
		displayHeight = GlobalSetting.getScreenHeight();
		displayWidth = GlobalSetting.getScreenWidth();

		if (!TextUtils.isEmpty(GlobalSetting.getScreenIndex())) {
			screenIndex = GlobalSetting.getScreenIndex();
		}
	}

	/**
	 * Null-to-empty guard used by the string getters, so they never hand null to their callers.
	 */
	private String getStringValue(String str) {
		return str == null ? "" : str;
	}

	public String getOsName() {
		return getStringValue(osName);
	}

	/**
	 * Each call asks FuncUtils.getDeviceId() afresh; the deviceId field chosen in the constructor
	 * is not what this returns.
	 */
	public String getDeviceId() {
		return FuncUtils.getDeviceId();
	}

	public String getSerial() {
		return getStringValue(serial);
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getImei() {
		return getStringValue(imei);
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return getStringValue(imsi);
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getVendor() {
		return getStringValue(vendor);
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getModel() {
		return getStringValue(model);
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOsVersion() {
		return getStringValue(osVersion);
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getBluetoothMac() {
		return getStringValue(bluetoothMac);
	}

	public void setBluetoothMac(String bluetoothMac) {
		this.bluetoothMac = bluetoothMac;
	}

	/**
	 * Logs and returns screenIndex, the same field that setScreenSize writes.
	 */
	public String getScreenSize() {
		Logger.writeLog("emo", 4,"getScreenSize "+screenIndex );
		return screenIndex;
	}

	public void setScreenSize(String screenSize) {
		this.screenIndex = screenSize;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	public void setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
	}

	public float getDisplayDensity() {
		return displayDensity;
	}

	public void setDisplayDensity(float displayDensity) {
		this.displayDensity = displayDensity;
	}

	public String getNetworkOperator() {
		return getStringValue(networkOperator);
	}

	public void setNetworkOperator(String networkOperator) {
		this.networkOperator = networkOperator;
	}

	public String getSimOperator() {
		return getStringValue(simOperator);
	}

	public void setSimOperator(String simOperator) {
		this.simOperator = simOperator;
	}

	public int getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}

	public String getPhoneNumber() {
		return getStringValue(phoneNumber);
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCountry() {
		return getStringValue(country);
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLanguage() {
		return getStringValue(language);
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public long getRamTotleSize() {
		return ramTotleSize;
	}

	/**
	 * The int argument is widened into the long field.
	 */
	public void setRamTotleSize(int ramTotleSize) {
		this.ramTotleSize = ramTotleSize;
	}

	public long getStorageTotleSize() {
		return storageTotleSize;
	}

	public void setStorageTotleSize(int storageTotleSize) {
		this.storageTotleSize = storageTotleSize;
	}

	public float getDensityDpi() {
		return densityDpi;
	}

	public void setDensityDpi(float densityDpi) {
		this.densityDpi = densityDpi;
	}
}

/*
 * Takes a snapshot of changeable device state when constructed: telephony and locale values, root
 * status, device-admin policy results, memory and SD sizes, GPS, battery, NFC, Wi-Fi, microphone,
 * Bluetooth, the location held in GlobalSetting, the app's own identity and the saved Wi-Fi SSIDs.
 * Policy values such as password compliance, expiration, encryption and camera are read only while
 * InodeDeviceAdminReceiver is an active device admin; otherwise they keep their defaults. Several
 * flags, such as the USB, clipboard, roaming, screenshot, settings and GPS-user ones, are never
 * set by the constructor and change only through their setters. Most string getters map null to
 * "".
 */
package com.selvirix.entity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.DeviceUtil;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.SDCardUtils;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.receiver.InodeDeviceAdminReceiver;

import java.util.List;
import java.util.Locale;

public class DeviceVariables {

    private String deviceName = "";
    private boolean isRoot;
    private boolean isPwdAvailable;
    private boolean isPwdCompliant;

    /**
     * Stays "" unless an active admin on API 11 or later fills it. A returned expiration of 0 is
     * still formatted, which gives the epoch instant in local time rather than an empty string.
     */
    private String pwdExpirationTime = "";
    private boolean isMdmEnabled;
    /**
     * True only when this app's admin is active and more than one admin is active in total.
     */
    private boolean isMultiMdm;
    /**
     * Free and total sizes below come straight from DeviceUtil, in whatever unit it reports;
     * setters for them take ints that are widened.
     */
    private long ramFreeSize;
    private long storageFreeSize;
    private boolean isSdEnabled;
    private boolean isSdEncrypted;
    private long sdTotleSize;
    private long sdFreeSize;
    private boolean isGpsEnabled;
    private boolean isGpsUserEnabled;
    private boolean isCameraDisabled;
    private boolean isDataEncrypted;
    private boolean isNFCEanbled;
    private boolean isWifiEnabled;//wifi状态
    private boolean isMicEnabled;//麦克风状态
    private boolean isUsbDebugEnabled;//usb调试模式状态
    private boolean isUsbPlayEnabled;//usb充电模式状态
    private boolean isUsbStorageEnabled;//usb大容量存储模式状态
    private boolean isBluetoothEnabled;//蓝牙状态
    private boolean isClipboardEnabled;//剪贴板状态
    private boolean isPhoneRoaming;//手机漫游状态
    private boolean isScreenShotAvailable;//是否允许截屏
    private boolean isGooglePalyAvailable;//是否允许使用google play
    private boolean isSettingChanged;//设置界面是否已被更改
    private double longitude;
    private double latitude;
    private String appId = "";
    private String appName = "";
    /**
     * Holds one of the REPORT_ constants below; it starts at REPORT_ON_HEARTBEAT and changes only
     * through setReportMode.
     */
    private int reportMode = REPORT_ON_HEARTBEAT;
    /**
     * The list reference comes from WiFiUtils.getConfiguredSsid, and the getter returns that same
     * reference, so callers share it.
     */
    private List<String> savedSsid;
    private int batteryLevel;
    private String bluetoothMac = "";
    private String networkOperator = "";
    private String simOperator = "";
    private int phoneType;
    private String phoneNumber = "";
    private String country = "";
    private String language = "";
    /**
     * Not set by the constructor, so it stays 0 until setClientTime is called.
     */
    private long clientTime;
    private String imsi = "";
    /**
     * Its getter returns this field without the null guard, so it may be null.
     */
    private String SdcardId;
    /**
     * Report-mode codes 1 to 3 stored in reportMode.
     */
    public static final int REPORT_ON_LOGIN = 1;
    public static final int REPORT_ON_HEARTBEAT = 2;
    public static final int REPORT_VIA_APP = 3;

    /**
     * The lint suppression covers API-level checks, so the newer DevicePolicyManager and NFC calls
     * are guarded by the SDK_INT tests below instead.
     */
    @SuppressLint("NewApi")
    public DeviceVariables(Context context) {
        deviceName = DeviceUtil.getDeviceName(context);

        // Root status is computed once here, and a later change is only seen by a new instance or
        // by setIsRoot.
        isRoot = DeviceUtil.isDeviceRooted(context);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        setNetworkOperator(tm.getNetworkOperatorName());
        // Same SIM operator fallback as DeviceBasics: the SIM operator name when an operator code
        // exists, else the IMSI, else simOperator stays "".
        if (!TextUtils.isEmpty(tm.getSimOperator())) {
            setSimOperator(FuncUtils.getSimOperator(context, tm.getSimOperatorName()));
        } else {
            if (!TextUtils.isEmpty(FuncUtils.getImsi(context))) {
                setSimOperator(FuncUtils.getSimOperator(context, FuncUtils.getImsi(context)));
            }
        }
        setPhoneType(tm.getPhoneType());
        Locale locale = Locale.getDefault();
        setLanguage(locale.getLanguage());
        // 读取手机号前先检查运行时权限
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // Any one of the three granted permissions is enough to try getLine1Number; otherwise
            // phoneNumber stays "".
            setPhoneNumber(tm.getLine1Number());
        }
        setCountry(locale.getCountry());
        try {
            // The IMSI comes from getSubscriberId directly, and a SecurityException is saved to a
            // file, leaving imsi as "".
            setImsi(tm.getSubscriberId());
        } catch (SecurityException e) {
            CommonUtils.saveExceptionToFile("error", e);
        }
        setSdcardId(SDCardUtils.getSdcardID(context));
        setBluetoothMac(DBInodeParam.getBluetoothMac());

        DevicePolicyManager mDpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Names this app's admin receiver, which is what isAdminActive and the per-admin policy
        // queries below are asked about.
        ComponentName mDeviceAdmin = new ComponentName(context, InodeDeviceAdminReceiver.class);

        boolean isActive = mDpm.isAdminActive(mDeviceAdmin);
        if (isActive) {
            isMdmEnabled = true;

            // A null list counts as a single admin; since this app's admin is already active, a
            // size above one means at least one other admin is active too.
            if (mDpm.getActiveAdmins() != null && mDpm.getActiveAdmins().size() > 1) {
                isMultiMdm = true;
            } else {
                isMultiMdm = false;
            }

            // Whether the current screen-lock password meets the policies set by active admins.
            isPwdCompliant = mDpm.isActivePasswordSufficient();

            // Password expiration and storage-encryption queries exist from API 11, so older
            // systems leave pwdExpirationTime "" and both encryption flags false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pwdExpirationTime = android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss",
                        mDpm.getPasswordExpiration(mDeviceAdmin)).toString();

                // A null admin asks for the overall encryption setting across all admins, and the
                // same value is copied into isDataEncrypted, so the two flags agree after
                // construction.
                isSdEncrypted = mDpm.getStorageEncryption(null);
                isDataEncrypted = isSdEncrypted;
            }

            // getCameraDisabled exists only from API 14. The reports send this "disabled" flag
            // itself, not its inverse, in their cameraEanbled element.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                isCameraDisabled = false;
            } else {
                isCameraDisabled = mDpm.getCameraDisabled(mDeviceAdmin);
            }
        } else {
            // Without an active admin, the password, expiration, encryption and camera fields keep
            // their Java defaults.
            isMdmEnabled = false;
            isMultiMdm = false;
        }

        // Free RAM and storage are read once here, so the object reflects the moment of
        // construction only.
        ramFreeSize = DeviceUtil.getFreeRamSize(context);
        storageFreeSize = DeviceUtil.getFreeInternalMemorySize();
        // Whether external storage is available, together with its total and free sizes, each
        // taken from DeviceUtil.
        isSdEnabled = DeviceUtil.isExternalMemoryAvailable();
        sdTotleSize = DeviceUtil.getTotalExternalMemorySize(context);
        sdFreeSize = DeviceUtil.getFreeExternalMemorySize(context);

        isGpsEnabled = DeviceUtil.isGpsEnabled(context);
        batteryLevel = DeviceUtil.getBatteryLevel(context);

        // NFC manager access starts at API 10, so earlier systems report NFC off without querying.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            isNFCEanbled = false;
        } else {
            // Any exception in the NFC lookup, such as a missing service, is saved to a file and
            // leaves isNFCEanbled false.
            try {
                NfcManager nm = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
                NfcAdapter adapter = nm.getDefaultAdapter();
                isNFCEanbled = false;
                if (adapter != null && adapter.isEnabled()) {
                    isNFCEanbled = true;
                }
            } catch (Exception e) {
                CommonUtils.saveExceptionToFile("error", e);
            }
        }

        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager counts as Wi-Fi off.
        isWifiEnabled = manager != null && manager.isWifiEnabled();
        try {
            // An exception from the audio service is saved to a file and leaves isMicEnabled at
            // false.
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            isMicEnabled = am != null && am.isMicrophoneMute();
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile("error", e);
        }
        // getDefaultAdapter returns null on hardware without Bluetooth, which is reported as
        // disabled.
        BluetoothAdapter mBa = BluetoothAdapter.getDefaultAdapter();
        isBluetoothEnabled = mBa != null && mBa.isEnabled();
        // Coordinates are the values last stored in GlobalSetting, not a fresh location fix; they
        // are also written to the debug log.
        latitude = GlobalSetting.getLatitude();
        longitude = GlobalSetting.getLongitude();
        Log.d("device",String.valueOf(latitude)+", "+String.valueOf(longitude));
        appId = context.getPackageName();
        // The app label is read from the package manager and cast to String.
        appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        savedSsid = WiFiUtils.getConfiguredSsid(context);
    }

    /**
     * Null-to-empty guard used by most string getters.
     */
    private String getStringValue(String str) {
        return str == null ? "" : str;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return getStringValue(deviceName);
    }

    public void setIsRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public void setIsPwdAvailable(boolean isPwdAvailable) {
        this.isPwdAvailable = isPwdAvailable;
    }

    public boolean isPwdAvailable() {
        return isPwdAvailable;
    }

    public void setIsPwdCompliant(boolean isPwdCompliant) {
        this.isPwdCompliant = isPwdCompliant;
    }

    public boolean isPwdCompliant() {
        return isPwdCompliant;
    }

    public void setPwdExpirationTime(String pwdExpirationTime) {
        this.pwdExpirationTime = pwdExpirationTime;
    }

    public String getPwdExpirationTime() {
        return getStringValue(pwdExpirationTime);
    }

    public void setIsMDMEnabled(boolean isMdmEnabled) {
        this.isMdmEnabled = isMdmEnabled;
    }

    public boolean isMDMEnabled() {
        return isMdmEnabled;
    }

    public void setIsMultiMDM(boolean isMultiMdm) {
        this.isMultiMdm = isMultiMdm;
    }

    public boolean isMultiMDM() {
        return isMultiMdm;
    }

    /**
     * The int argument is widened into the long field; the other size setters below work the same
     * way.
     */
    public void setRamFreeSize(int ramFreeSize) {
        this.ramFreeSize = ramFreeSize;
    }

    public long getRamFreeSize() {
        return ramFreeSize;
    }

    public void setStorageFreeSize(int storageFreeSize) {
        this.storageFreeSize = storageFreeSize;
    }

    public long getStorageFreeSize() {
        return storageFreeSize;
    }

    public void setIsSdEnabled(boolean isSdEnabled) {
        this.isSdEnabled = isSdEnabled;
    }

    public boolean isSdEnabled() {
        return isSdEnabled;
    }

    public void setIsSdEncrypted(boolean isSdEncrypted) {
        this.isSdEncrypted = isSdEncrypted;
    }

    public boolean isSdEncrypted() {
        return isSdEncrypted;
    }

    public void setSdTotleSize(int sdTotleSize) {
        this.sdTotleSize = sdTotleSize;
    }

    public long getSdTotleSize() {
        return sdTotleSize;
    }

    public void setSdFreeSize(int sdFreeSize) {
        this.sdFreeSize = sdFreeSize;
    }

    public long getSdFreeSize() {
        return sdFreeSize;
    }

    public void setIsGpsEnabled(boolean isGpsEnabled) {
        this.isGpsEnabled = isGpsEnabled;
    }

    public boolean isGpsEnabled() {
        return this.isGpsEnabled;
    }

    public void setIsGpsUserEnabled(boolean isGpsUserEnabled) {
        this.isGpsUserEnabled = isGpsUserEnabled;
    }

    public boolean isGpsUserEnabled() {
        return this.isGpsUserEnabled;
    }

    public void setIsCameraDisabled(boolean isCameraDisabled) {
        this.isCameraDisabled = isCameraDisabled;
    }

    public boolean isCameraDisabled() {
        return this.isCameraDisabled;
    }

    public void setIsDataEncrypted(boolean isDataEncrypted) {
        this.isDataEncrypted = isDataEncrypted;
    }

    public boolean isDataEncrypted() {
        return this.isDataEncrypted;
    }

    public void setIsNFCEanbled(boolean isNFCEanbled) {
        this.isNFCEanbled = isNFCEanbled;
    }

    public boolean isNFCEanbled() {
        return this.isNFCEanbled;
    }

    public void setIsWifiEnabled(boolean isWifiEnabled) {
        this.isWifiEnabled = isWifiEnabled;
    }

    public boolean isWifiEnabled() {
        return this.isWifiEnabled;
    }

    public void setIsMicEnabled(boolean isMicEnabled) {
        this.isMicEnabled = isMicEnabled;
    }

    public boolean isMicEnabled() {
        return this.isMicEnabled;
    }

    public void setIsUsbDebugEnabled(boolean isUsbDebugEnabled) {
        this.isUsbDebugEnabled = isUsbDebugEnabled;
    }

    public boolean isUsbDebugEnabled() {
        return this.isUsbDebugEnabled;
    }

    public void setIsUsbPlayEnabled(boolean isUsbPlayEnabled) {
        this.isUsbPlayEnabled = isUsbPlayEnabled;
    }

    public boolean isUsbPlayEnabled() {
        return this.isUsbPlayEnabled;
    }

    public void setIsUsbStorageEnabled(boolean isUsbStorageEnabled) {
        this.isUsbStorageEnabled = isUsbStorageEnabled;
    }

    public boolean isUsbStorageEnabled() {
        return this.isUsbStorageEnabled;
    }

    public void setIsBluetoothEnabled(boolean isBluetoothEnabled) {
        this.isBluetoothEnabled = isBluetoothEnabled;
    }

    public boolean isBluetoothEnabled() {
        return this.isBluetoothEnabled;
    }

    public void setIsClipboardEnabled(boolean isClipboardEnabled) {
        this.isClipboardEnabled = isClipboardEnabled;
    }

    public boolean isClipboardEnabled() {
        return this.isClipboardEnabled;
    }

    public void setIsPhoneRoaming(boolean isPhoneRoaming) {
        this.isPhoneRoaming = isPhoneRoaming;
    }

    public boolean isPhoneRoaming() {
        return this.isPhoneRoaming;
    }

    public void setIsScreenShotAvailable(boolean isScreenShotAvailable) {
        this.isScreenShotAvailable = isScreenShotAvailable;
    }

    public boolean isScreenShotAvailable() {
        return this.isScreenShotAvailable;
    }

    public void setIsGooglePalyAvailable(boolean isGooglePalyAvailable) {
        this.isGooglePalyAvailable = isGooglePalyAvailable;
    }

    public boolean isGooglePalyAvailable() {
        return this.isGooglePalyAvailable;
    }

    public void setIsSettingChanged(boolean isSettingChanged) {
        this.isSettingChanged = isSettingChanged;
    }

    public boolean isSettingChanged() {
        return this.isSettingChanged;
    }

    /**
     * The float argument is widened into the double field; setLatitude does the same.
     */
    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setReportMode(int mode) {
        this.reportMode = mode;
    }

    public int getReportMode() {
        return this.reportMode;
    }

    public void setSavedSsidList(List<String> ssidList) {
        this.savedSsid = ssidList;
    }

    /**
     * Returns the stored reference itself, so changes through it affect this object.
     */
    public List<String> getSavedSsidList() {
        return this.savedSsid;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    public long getClientTime() {
        return this.clientTime;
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

    public String getImsi() {
        return getStringValue(imsi);
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getBluetoothMac() {
        return getStringValue(bluetoothMac);
    }

    public void setBluetoothMac(String bluetoothMac) {
        this.bluetoothMac = bluetoothMac;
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

    /**
     * Unlike most string getters, this one returns the raw field, so it can be null.
     */
    public String getSdcardId() {
        return SdcardId;
    }

    public void setSdcardId(String sdcardId) {
        SdcardId = sdcardId;
    }

}

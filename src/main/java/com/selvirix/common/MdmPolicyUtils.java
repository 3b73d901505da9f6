package com.selvirix.common;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Log;
import com.selvirix.application.LauncherApplicationLogic;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.entity.PackageInfoEntity;
import com.selvirix.receiver.InodeDeviceAdminReceiver;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Device-admin checks and policy setters for USB, SD card, users, apps, debugging,
 * lock task, hotspot, password rules, encryption, camera and keyguard.
 */
@SuppressLint("NewApi")
public class MdmPolicyUtils {

    /**
     * These are cached on first use by isAdminActive, isAdminActiveForLauncher, removeActiveAdmin
     * or getDeviceAdmin, and are shared by every method in this class.
     */
    private static DevicePolicyManager dpm;
    private static ComponentName iNodeDeviceAdmin;
    public static Object lock = new Object();
    private static boolean streamClosed = false;

    /**
     * These codes are this class's own numbering, from 1 to 5. The trailing comments give the
     * DevicePolicyManager value that getPwdQuality maps each code to.
     */
    public static final int QUALITY_LETTER = 1;//0x40000 the pwd quality is letter
    public static final int QUALITY_LETTER_AND_NUM = 2;//0x50000 the pwd quality is letter and num
    public static final int QUALITY_NUM = 3;//0x20000 the pwd quality is num
    public static final int QUALITY_COMPLEX = 4;//0x60000 the pwd quality is complex
    public static final int QUALITY_DO_NOTHING = 5;

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    private static List<PackageInfoEntity> packageEntityListNormal = new ArrayList<PackageInfoEntity>();
    private static List<PackageInfoEntity> packageEntityListSystem = new ArrayList<PackageInfoEntity>();
    private static int in = 0;
    private static int inn = 0;
    private static final String SSID = "personalHotspot~";
    private static final String HOTSPOT_PWD = "<HOTSPOT_PASSWORD>";

    /**
     * Returns true only when this package is an active device admin and also the device owner.
     * Below API 21 it always returns false. The isAdminActive call comes first so that dpm is
     * initialised before it is used.
     */
    public static boolean isDeviceOwnerApp() {
        boolean isDeviceAdmin = false;
        if (isAdminActive()) {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                // Device-owner status is checked by package name, so it holds for the whole
                // application and not just for the admin receiver component.
                isDeviceAdmin = dpm.isDeviceOwnerApp(MainApplicationLogic.getApplicationInstance().getPackageName());
            }
        }
        return isDeviceAdmin;
    }

    public static boolean setScreenshotDisabled(boolean ifscreenshot) {
        boolean ifScreenshot;
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setScreenshotDisabled is disable " + ifscreenshot);
        // The value is read back after setting, so the return value reflects what the policy
        // manager actually holds.
        dpm.setScreenCaptureDisabled(iNodeDeviceAdmin, ifscreenshot);
        ifScreenshot = dpm.getScreenCaptureDisabled(iNodeDeviceAdmin);
        return ifScreenshot;
    }

    public static void setUsbStorageDisabled(boolean disable) {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setUsbStorageDisabled is disable " + disable);
        if (disable) {
            // Blocking USB takes both a user restriction and the mass-storage global setting. Both
            // are set or cleared together.
            dpm.addUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_USB_FILE_TRANSFER);
            dpm.setGlobalSetting(iNodeDeviceAdmin, Settings.Global.USB_MASS_STORAGE_ENABLED, "0");
        } else {
            dpm.clearUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_USB_FILE_TRANSFER);
            dpm.setGlobalSetting(iNodeDeviceAdmin, Settings.Global.USB_MASS_STORAGE_ENABLED, "1");
        }
    }

    public static void setSDcardDisabled(boolean disable) {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setSDcardDisabled is disable " + disable);
        if (disable) {
            dpm.addUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA);
        } else {
            dpm.clearUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA);
        }
    }

    public static void setAddUserDisabled(boolean disable) {
        if (disable) {
            dpm.addUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_ADD_USER);
        } else {
            dpm.clearUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_ADD_USER);
        }
    }

    /**
     * 屏蔽添加用户 及 删除多余用户
     */
    public static void setUserOnly() {
        // Adding users is blocked first, so that no new user can appear while the existing
        // profiles are being removed.
        setAddUserDisabled(true);
        UserManager um = (UserManager) MainApplicationLogic.getApplicationInstance().getSystemService(Context.USER_SERVICE);
        // getUserProfiles returns the profiles of the calling user, and every returned handle is
        // passed to removeUser.
        List<UserHandle> users = um.getUserProfiles();
        for (UserHandle user : users) {
            dpm.removeUser(iNodeDeviceAdmin, user);
        }
    }

    public static void setHideApplication(String packagename) {
        if (isDeviceOwnerApp()) {
            // The call is skipped silently when this package is not device owner. The returned
            // result is only logged.
            boolean result = dpm.setApplicationHidden(iNodeDeviceAdmin, packagename, true);
            Log.d("newdesktop", "save hide app is :" + packagename);
            Logger.writeLog("mdm", Log.WARN, "deviceowner ：setHideApplication " + packagename + " :result :" + result);
        }
    }

    public static void clearHideApplication(String packagename) {
        // Unhiding is attempted only when the package is currently reported as hidden. This also
        // means it does nothing unless this package is device owner.
        if (ifHideApplication(packagename)) {
            boolean result = dpm.setApplicationHidden(iNodeDeviceAdmin, packagename, false);
            Log.d("newdesktop", "save show app is :" + packagename);
            Logger.writeLog("mdm", Log.WARN, "deviceowner ：clearHideApplication " + packagename + "result :" + result);
        }
    }

    public static boolean ifHideApplication(String packagename) {
        boolean result = false;
        if (isDeviceOwnerApp()) {
            result = dpm.isApplicationHidden(iNodeDeviceAdmin, packagename);
        }
        return result;
    }

    /**
     * The device counts as MIUI if any one of the three properties is present. If reading the
     * properties throws an IOException, the method returns false.
     */
    public static boolean isMIUI() {
        boolean isMiui = false;
        try {
            BuildProperties prop = BuildProperties.newInstance();
            Logger.writeLog("mdm", Log.WARN, "Key_MIUI_VERSION_CODE:"
                    + prop.getProperty(KEY_MIUI_VERSION_CODE, null));
            Logger.writeLog("mdm", Log.WARN, "KEY_MIUI_VERSION_NAME:"
                    + prop.getProperty(KEY_MIUI_VERSION_NAME, null));
            Logger.writeLog("mdm", Log.WARN, "KEY_MIUI_INTERNAL_STORAGE:"
                    + prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null));
            if (prop.getProperty(KEY_MIUI_VERSION_CODE, null) == null
                    && prop.getProperty(KEY_MIUI_VERSION_NAME, null) == null
                    && prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) == null) {
                isMiui = false;
            } else {
                isMiui = true;
            }
        } catch (final IOException e) {
            CommonUtils.saveExceptionToFile("error", e);
        }
        return isMiui;
    }

    public static void setEnableDebugger(boolean enable) {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setEnableDebugger is enable " + enable);
        if (enable) {
            dpm.clearUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_DEBUGGING_FEATURES);
        } else {
            dpm.addUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_DEBUGGING_FEATURES);
        }
    }

    public static void setEnableUSBDebugger(boolean enable) {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setEnableUSBDebugger is enable " + enable);
        if (enable) {
            // ADB is switched through a global setting with 1 or 0, separately from the
            // debugging-features restriction in setEnableDebugger.
            dpm.setGlobalSetting(iNodeDeviceAdmin, Settings.Global.ADB_ENABLED, "1");

        } else {
            dpm.setGlobalSetting(iNodeDeviceAdmin, Settings.Global.ADB_ENABLED, "0");
        }
    }

    public static void setEnableUnknownSources(boolean enable) {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setEnableUnknownSources is enable " + enable);
        if (enable) {
            dpm.addUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
        } else {
            dpm.clearUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);

        }
    }

    /*=========================锁屏============================*/

    public static void setLockTaskPackages() {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setLockTaskPackages...");
        if (isDeviceOwnerApp()) {
            // Only this application's own package is allowed into lock task mode. The call
            // replaces any list that was set before.
            dpm.setLockTaskPackages(iNodeDeviceAdmin, new String[]{ MainApplicationLogic.getApplicationInstance().getPackageName() });
        }
    }

    public static boolean isLockTaskPermitted() {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：getLockTaskPackages...");
        boolean isLockTaskPermitted = false;
        if (isDeviceOwnerApp()) {
            // Reports whether the policy manager currently allows this package to run in lock task
            // mode.
            isLockTaskPermitted = dpm.isLockTaskPermitted(MainApplicationLogic.getApplicationInstance().getPackageName());
        }
        return isLockTaskPermitted;
    }

    /*================热点/拨号 控制===============*/

    /**
     * 设置热点开关
     *
     * @param disable true:屏蔽热点 false:开启热点
     */
    public static void setHotspotDisable(boolean disable) {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setHotspotDisable...");
        // Both the hotspot and dialing switches are silent no-ops when this package is not device
        // owner.
        if (isDeviceOwnerApp()) {
            if (disable) {
                dpm.addUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_CONFIG_TETHERING);
            } else {
                dpm.clearUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_CONFIG_TETHERING);
            }
        }
    }

    /**
     * 设置手机拨号
     *
     * @param allow true:允许手机拨号 false:不允许手机拨号
     */
    public static void setAllowDial(boolean allow) {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setAllowDial...");
        if (isDeviceOwnerApp()) {
            if (allow) {
                dpm.clearUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_OUTGOING_CALLS);
            } else {
                dpm.addUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_OUTGOING_CALLS);
            }
        }
    }

    /**
     * 清除device owner权限
     */
    public static void clearDeviceOwner() {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：clearDeviceOwner...");
        if (isDeviceOwnerApp()) {
            // Clearing device owner requires that this package is the owner, which is checked just
            // above.
            dpm.clearDeviceOwnerApp(MainApplicationLogic.getApplicationInstance().getPackageName());
        }
    }

    /**
     * 设置时间是否自动
     *
     * @param required
     */
    public static void setAutoTimeRequired(boolean required) {
        if (isDeviceOwnerApp()) {
            // The current value is read again before writing, so the policy call is made only when
            // the value actually changes.
            boolean currentRequired = getAutoTimeRequired();
            Logger.writeLog("mdm", Log.WARN, "deviceowner ：setAutoTimeRequired :required " + required + ",getAutoTimeRequired is" + currentRequired);
            if (required != getAutoTimeRequired()) {
                dpm.setAutoTimeRequired(iNodeDeviceAdmin, required);
                Logger.writeLog("mdm", Log.WARN, "deviceowner ：setAutoTimeRequired success，required is：" + required);
            }
        } else {
            Logger.writeLog("mdm", Log.WARN, "not deviceowner ：setAutoTimeRequired failed");
        }
    }

    public static boolean getAutoTimeRequired() {
        return dpm.getAutoTimeRequired();
    }

    /**
     * Writes the device-owner record file directly. If the file already mentions com.selvirix, it is
     * left untouched. If it holds anything else, it is replaced with a record that names com.selvirix
     * as owner. Any failure, including lack of permission on that path, is only logged.
     */
    public static void setDeviceOwner() {
        try {
            File file = new File("/data/system/device_owner.xml");
            if (!file.exists()) {
                file.createNewFile();
            } else {
                FileReader fr = new FileReader("/data/system/device_owner.xml");
                BufferedReader br = new BufferedReader(fr);
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                // This is a plain substring check on the joined lines, so any occurrence of
                // com.selvirix in the file counts as already set.
                if (sb.toString().contains("com.selvirix")) {
                    return;
                } else {
                    // The file is deleted and recreated rather than appended to, so the previous
                    // owner entry never survives.
                    file.delete();
                    file.createNewFile();
                }

            }
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(
                    file));
            String content = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?><device-owner package=\"com.selvirix\" />";
            out.write(content.getBytes());
            out.flush();
            out.close();
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile("error", e);
            Logger.writeLog("error", Log.INFO, "create file to set-device-owner false");
        }

    }

    public static void setFactoryResetDisabled(boolean disable) {
        if (disable) {
            dpm.addUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_FACTORY_RESET);
        } else {
            dpm.clearUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_FACTORY_RESET);
        }
    }

    /**
     * check device admin active
     *
     * @return boolean
     */
    public static boolean isAdminActive() {
        // Creates the policy manager and the admin component on first use and caches them in
        // static fields. The other setters here call dpm and iNodeDeviceAdmin directly, so they
        // rely on this method, or isAdminActiveForLauncher or removeActiveAdmin, having run at
        // least once before.
        if (dpm == null)
            dpm = (DevicePolicyManager) MainApplicationLogic.
                    getApplicationInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (iNodeDeviceAdmin == null)
            iNodeDeviceAdmin = new ComponentName(MainApplicationLogic.getApplicationInstance(),
                    InodeDeviceAdminReceiver.class);
        return dpm.isAdminActive(iNodeDeviceAdmin);
    }

    /**
     * Same lazy setup as isAdminActive, but built from the launcher application instance.
     * Whichever of the two runs first fills the shared static fields, and the other then reuses
     * them as they are.
     */
    public static boolean isAdminActiveForLauncher() {
        if (dpm == null)
            dpm = (DevicePolicyManager) LauncherApplicationLogic.
                    getApplicationInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (iNodeDeviceAdmin == null)
            iNodeDeviceAdmin = new ComponentName(LauncherApplicationLogic.getApplicationInstance(),
                    InodeDeviceAdminReceiver.class);
        return dpm.isAdminActive(iNodeDeviceAdmin);
    }

    public static ComponentName getDeviceAdmin() {
        if (iNodeDeviceAdmin == null)
            iNodeDeviceAdmin = new ComponentName(MainApplicationLogic.getApplicationInstance(),
                    InodeDeviceAdminReceiver.class);
        return iNodeDeviceAdmin;
    }


    /**
     * 设置密码最小长度
     *
     * @param minPwdLength
     * @return 是否设置成功
     */
    public static final boolean setMinPwdLength(int minPwdLength) {
        boolean done = false;
        if (isAdminActive()) {
            dpm.setPasswordMinimumLength(iNodeDeviceAdmin, minPwdLength);
            done = true;
        }
        return done;
    }

    /**
     * 锁屏无响应一定次数之后，重置为出厂设置
     *
     * @param count
     * @return
     */
    public static final boolean setMaximumFailedPasswordsForWipe(int count) {
        boolean done = false;
        // Applying this setting needs API 8. A count of 0 turns off wiping after failed password
        // attempts.
        if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dpm.setMaximumFailedPasswordsForWipe(iNodeDeviceAdmin, count);
            done = true;
        }
        return done;
    }

    /**
     * 解除 DeviceAdmin
     */
    public static void removeActiveAdmin() {
        // Initialises the shared fields in the same way as isAdminActive before removing the
        // admin. Removal happens only if the admin is still active.
        if (dpm == null)
            dpm = (DevicePolicyManager) MainApplicationLogic.
                    getApplicationInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (iNodeDeviceAdmin == null)
            iNodeDeviceAdmin = new ComponentName(MainApplicationLogic.getApplicationInstance(),
                    InodeDeviceAdminReceiver.class);
        if (isAdminActive())
            dpm.removeActiveAdmin(iNodeDeviceAdmin);
    }

    /**
     * 设置密码复杂程度
     *
     * @param quality
     * @return 是否设置成功
     */
    public static final boolean setPwdQuality(int quality) {
        boolean done = false;
        // The COMPLEX quality needs API 11. Every other quality value is passed through on any API
        // level once the admin is active. The value must be a DevicePolicyManager constant, such
        // as one returned by getPwdQuality, and not one of the QUALITY_ codes defined in this
        // class.
        if (isAdminActive() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB || quality != DevicePolicyManager.PASSWORD_QUALITY_COMPLEX)) {
            dpm.setPasswordQuality(iNodeDeviceAdmin, quality);
            done = true;
        }
        return done;
    }

    /**
     * 设置复杂密码中字母最少个数
     *
     * @param minPwdLetter
     * @return 是否设置成功
     */
    public static final boolean setMinPwdLetter(int minPwdLetter) {
        boolean done = false;
        // Setting the letter, case, digit, symbol, expiration and history limits needs API 11.
        // Each of these returns false when the admin is inactive.
        if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dpm.setPasswordMinimumLetters(iNodeDeviceAdmin, minPwdLetter);
            done = true;
        }
        return done;
    }

    /**
     * 设置复杂密码中小写个数
     *
     * @param minPwdLower
     * @return 是否设置成功
     */
    public static final boolean setMinPwdLower(int minPwdLower) {
        boolean done = false;
        if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dpm.setPasswordMinimumLowerCase(iNodeDeviceAdmin, minPwdLower);
            done = true;
        }
        return done;
    }

    /**
     * 设置复杂密码中大写个数
     *
     * @param minPwdUpper
     * @return 是否设置成功
     */
    public static final boolean setMinPwdUpper(int minPwdUpper) {
        boolean done = false;
        if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dpm.setPasswordMinimumUpperCase(iNodeDeviceAdmin, minPwdUpper);
            done = true;
        }
        return done;
    }

    /**
     * 设置复杂密码中数字个数
     *
     * @param minPwdNumeric
     * @return 是否设置成功
     */
    public static final boolean setMinPwdNumeric(int minPwdNumeric) {
        boolean done = false;
        if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dpm.setPasswordMinimumNumeric(iNodeDeviceAdmin, minPwdNumeric);
            done = true;
        }
        return done;
    }

    public static final boolean setMinPwdSymbol(int minPwdSymbol) {
        boolean done = false;
        if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dpm.setPasswordMinimumSymbols(iNodeDeviceAdmin, minPwdSymbol);
            done = true;
        }
        return done;
    }

    /**
     * This method always returns true and sets no policy.
     */
    public static final boolean setMinPwdNonLetter(int minPwdNonLetter) {
        return true;
    }

    /**
     * 设置密码过期时间,多少时间后过期
     *
     * @param PwdTimeout
     * @return 是否设置成功
     */
    public static final boolean setPwdExpirationTimeout(long PwdTimeout) {
        boolean done = false;
        if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dpm.setPasswordExpirationTimeout(iNodeDeviceAdmin, PwdTimeout);
            done = true;
        }
        return done;
    }

    /**
     * 设置密码历史记录长度
     *
     * @param historyLength
     * @return 是否设置成功
     */
    public static final boolean setPwdHistoryLength(int historyLength) {
        boolean done = false;
        if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dpm.setPasswordHistoryLength(iNodeDeviceAdmin, historyLength);
            done = true;
        }
        return done;
    }

    /**
     * 设置存储器/设备加密开|关
     *
     * @param encrypt 加密开/关
     * @return 设置是否成功
     */
    public static final boolean setStorageEncryption(boolean encrypt) {

        boolean done = false;
        Logger.writeLog("mdm", Log.WARN, "[setStorageEncryption] encrypt is " + encrypt);

        if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The returned status is the overall encryption state, not whether this particular
            // call succeeded. UNSUPPORTED is the only result that counts as failure here.
            int encryptionStatus = dpm.setStorageEncryption(iNodeDeviceAdmin, encrypt);
            if (encryptionStatus != DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED) {
                Logger.writeLog("mdm", Log.WARN, "[setStorageEncryption] isActive is " + encryptionStatus);
                // The system encryption screen is opened only when encryption was requested and
                // the status is already ACTIVE.
                if (encryptionStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE && encrypt) {
                    // Above API 23 the call targets an explicit activity in the settings package.
                    // If that activity is missing, the exception is caught and logged and the
                    // method still returns true.
                    if (Build.VERSION.SDK_INT > 23) {
                        Logger.writeLog("mdm", Log.WARN, "[com.android.settings.sdencryption.SdEncryptionSettingsActivity]");
                        ComponentName component = new ComponentName("com.android.settings",
                                "com.android.settings.sdencryption.SdEncryptionSettingsActivity");
                        try {
                            Intent intent = new Intent();
                            intent.setComponent(component);
                            // NEW_TASK is required because the activity is started from an
                            // application context rather than from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MainApplicationLogic.getApplicationInstance().startActivity(intent);
                        } catch (Exception e) {
                            CommonUtils.saveExceptionToFile("inode", e);
                        }
                    } else {
                        // 启动系统界面进行加密
                        Intent intent = new Intent(DevicePolicyManager.ACTION_START_ENCRYPTION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainApplicationLogic.getApplicationInstance().startActivity(intent);
                    }
                }
                done = true;
            }
        }

        return done;
    }

    /**
     * 设置屏幕最长锁屏时间 max_time ms
     *
     * @param timeMs 时间值
     * @return 是否设置成功
     */
    public static final boolean setMaximumTimeToLock(long timeMs) {
        boolean done = false;
        try {
            // The system screen-off timeout is written first. The admin lock limit is applied only
            // if that write succeeds. A SecurityException from a missing settings permission is
            // caught, and the method then returns false.
            boolean result = Settings.System.putInt(MainApplicationLogic.getApplicationInstance().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, (int) timeMs);
            if (result) {
                if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dpm.setMaximumTimeToLock(iNodeDeviceAdmin, timeMs);
                    done = true;
                }
            }
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile("inode", e);
        }

        return done;
    }

    /**
     * 获取镜头是否被屏蔽见iCameraDisabled
     *
     * @return boolean isCameraDisabled
     */
    public static final boolean isCameraDisabled() {
        // Initialises only dpm. iNodeDeviceAdmin is read as it is, so this method relies on
        // earlier setup having created the component.
        if (dpm == null)
            dpm = (DevicePolicyManager) MainApplicationLogic.
                    getApplicationInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
        boolean isCameraDisabled = dpm.getCameraDisabled(iNodeDeviceAdmin);
        return isCameraDisabled;
    }

    /**
     * 设置镜头开止
     *
     * @param iCameraDisabled 开止镜头 true/false
     * @return boolean 设置是否成功
     */
    public static final boolean setCameraDisabled(boolean iCameraDisabled) {
        boolean done = false;
        // Disabling the camera needs API 14. The return value only shows that the call was made.
        if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            dpm.setCameraDisabled(iNodeDeviceAdmin, iCameraDisabled);
            done = true;
        }
        return done;
    }

    /**
     * 禁用键盘锁
     *
     * @param iCameraDisabled 开|关禁用键盘锁 true/false
     * @return 设置是否成功
     */
    public static final boolean setKeyguardDisabledFeatures(boolean iCameraDisabled) {
        boolean done = false;
        // Keyguard features need API 17.
        if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The boolean is turned into the flag mask 1 or 0. Passing 0 clears every disabled
            // keyguard feature set by this admin.
            dpm.setKeyguardDisabledFeatures(iNodeDeviceAdmin, iCameraDisabled ? 1 : 0);
            done = true;
        }
        return done;
    }

    /**
     * 转换屏审因子
     *
     * @param inodeQuality 1,2,3,4
     * @return 密码屏审因子
     */
    public static final int getPwdQuality(int inodeQuality) {
        // Converts this class's QUALITY_ codes into DevicePolicyManager quality constants; for
        // example, 2 becomes PASSWORD_QUALITY_ALPHANUMERIC. QUALITY_DO_NOTHING (5) and any other
        // unknown code fall through to 0.
        int quality = 0;
        switch (inodeQuality) {
            case 1:
                quality = DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;//0x40000 the pwd quality is letter
                break;
            case 2:
                quality = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;//0x50000 the pwd quality is letter and num
                break;
            case 3:
                quality = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;//0x20000 the pwd quality is num
                break;
            case 4:
                quality = DevicePolicyManager.PASSWORD_QUALITY_COMPLEX;//0x60000 the pwd quality is complex
                break;
            default:
                break;
        }
        return quality;
    }
}

/*
 * Static helpers that drive Android's DevicePolicyManager and related system services for a
 * device-management client. They apply restriction and password policies, and run root, OS level,
 * geofence, SIM, SD card, mobile data, hotspot, Wi-Fi and app-list checks that produce
 * IllegalReportItem lists. The shared dpm and iNodeDeviceAdmin fields are filled lazily by
 * isAdminActive or its launcher variant, so the device-owner setters that use them directly expect
 * one of those checks to have run first. Check methods attach actions through getIllegalActions,
 * checkActionsBeforeReport prunes them, and executeIllegalActions runs them through executeAction.
 * Other methods persist policies, clear user data on user change or repeal, pick the current scene
 * by time, geofence and device type, and switch the launcher between workspace app lists.
 */
package com.selvirix.common;

import com.dravaria.gesturepassword.ActionCallBack;
import com.dravaria.gesturepassword.UnlockGesturePasswordActivity;
import com.selvirix.activity.DialogForAlert;
import com.selvirix.activity.DialogForgetGesturePasswordAsk2;
import com.selvirix.desktop.DesktopPolicyUtils;
import com.selvirix.entity.AppState;
import com.selvirix.entity.SecureDesktopPolicy;
import com.selvirix.entity.SecureDesktopRule;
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
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.net.wifi.WifiManager;
import android.os.Environment;
import com.selvirix.R;
import com.selvirix.activity.DialogForResetLockPwdAlert;
import com.selvirix.activity.DialogResetLockPwd;
import com.selvirix.database.DBFingerprint;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.IllegalReportItem;
import com.selvirix.entity.LimitPolicy;
import com.selvirix.entity.NewLimitPolicy;
import com.selvirix.entity.NewLimitPolicy.AllowState;
import com.selvirix.entity.PasswordPolicy;
import com.selvirix.entity.PasswordPolicyResult;
import com.selvirix.entity.SoftwarePolicy;
import com.selvirix.entity.SoftwareRule;
import com.selvirix.entity.SoftwareSub;
import com.selvirix.entity.WifiPolicy;
import com.selvirix.eventbus.ToastDisplayEvent;
import java.lang.reflect.Method;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import android.text.TextUtils;
import com.selvirix.application.GlobalSetting;
import com.selvirix.entity.CheckPolicy;
import com.selvirix.entity.NewCheckPolicy;
import com.selvirix.maintain.timer.MaintainTimerSetting;
import com.selvirix.database.DBBatteryPolicy;
import com.selvirix.database.DBCheckPolicy;
import com.selvirix.database.DBInodeState;
import com.selvirix.database.DBNewSoftRule;
import com.selvirix.database.DBNewSoftSub;
import com.selvirix.database.DBPolicyInfo;
import com.selvirix.database.DBSoftRule;
import com.selvirix.database.DBSoftSub;
import com.selvirix.database.DBWifiPolicy;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.BatteryPolicy;
import com.selvirix.entity.ExecuteAction;
import com.selvirix.entity.NewSoftwareRule;
import com.selvirix.entity.NewSoftwareSub;
import com.selvirix.entity.NewWifiPolicy;
import com.selvirix.entity.SoftwareIllegalInfo;
import com.selvirix.entity.WifiListItem;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import com.selvirix.activity.store.AppStoreConstant;
import com.selvirix.application.MdmPolicySetting;
import com.selvirix.database.DBActionContent;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.os.RemoteException;
import com.dravaria.GlobalConfig;
import com.dravaria.IESSDK;
import com.selvirix.activity.ActivityConstant;
import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.application.EmoSetting;
import com.selvirix.cordova.plugin.showImageUtil.CocoWorkDirUtils;
import com.selvirix.database.DBAccessApp;
import com.selvirix.database.DBAdvertisementPolicy;
import com.selvirix.database.DBCallLog;
import com.selvirix.database.DBConfigPolicyFingerInScene;
import com.selvirix.database.DBConfigPolicyFingerTemp;
import com.selvirix.database.DBDayCycle;
import com.selvirix.database.DBDeviceType;
import com.selvirix.database.DBEmoAppList;
import com.selvirix.database.DBEmoMessage;
import com.selvirix.database.DBEmoTicketList;
import com.selvirix.database.DBFixdPeriod;
import com.selvirix.database.DBHistoryIllegalInfo;
import com.selvirix.database.DBHomePageDisApp;
import com.selvirix.database.DBIllegalMessageContent;
import com.selvirix.database.DBLimitPolicy;
import com.selvirix.database.DBLocationInfo;
import com.selvirix.database.DBMailPolicyFingerInScene;
import com.selvirix.database.DBMailPolicyFingerTemp;
import com.selvirix.database.DBMessagePushlist;
import com.selvirix.database.DBModuleConfig;
import com.selvirix.database.DBMonthCycle;
import com.selvirix.database.DBNewBatteryPolicy;
import com.selvirix.database.DBNewCheckPolicy;
import com.selvirix.database.DBNewMailPolicy;
import com.selvirix.database.DBNewWifiPolicy;
import com.selvirix.database.DBPasswordPolicy;
import com.selvirix.database.DBRectangleAreaInScene;
import com.selvirix.database.DBRoundAreaInScene;
import com.selvirix.database.DBSMSLog;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.database.DBSecureDesktopPolicy;
import com.selvirix.database.DBSecureDesktopPolicyFingerInScene;
import com.selvirix.database.DBSecureDesktopPolicyFingerTemp;
import com.selvirix.database.DBSecurityPolicyFingerInScene;
import com.selvirix.database.DBSecurityPolicyFingerTemp;
import com.selvirix.database.DBSsidInfo;
import com.selvirix.database.DBStoreApp;
import com.selvirix.database.DBSubjectList;
import com.selvirix.database.DBVpnAppResource;
import com.selvirix.database.DBVpnCert;
import com.selvirix.database.DBVpnGate;
import com.selvirix.database.DBWeekCycle;
import com.selvirix.database.DBYearCycle;
import com.selvirix.entity.InodeConfig;
import com.selvirix.provider.LauncherProviderUtils;
import com.selvirix.provider.SslvpnProviderUtils;
import java.io.ByteArrayOutputStream;
import com.selvirix.entity.DayCycleEntity;
import com.selvirix.entity.FixdPeriodEntity;
import com.selvirix.entity.MonthCycleEntity;
import com.selvirix.entity.RectangleEntity;
import com.selvirix.entity.RoundEntity;
import com.selvirix.entity.SceneDbInfoEntity;
import com.selvirix.entity.WeeKCycleEntity;
import com.selvirix.entity.YearCycleEntity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import com.selvirix.launcher3.Launcher;


/**
 * Device-admin checks and policy setters for USB, SD card, users, apps, debugging,
 * lock task, hotspot, password rules, encryption, camera and keyguard.
 */
@SuppressLint("NewApi")
public class MdmPolicyUtils {

    /**
     * Created on the first call of isAdminActive, isAdminActiveForLauncher, removeActiveAdmin or
     * isCameraDisabled and then shared by every method here. Setters that call dpm without one of
     * those checks in front of them rely on it having been set by an earlier call.
     */
    private static DevicePolicyManager dpm;
    /**
     * Component of InodeDeviceAdminReceiver used as the admin identity in every
     * DevicePolicyManager call. It is filled lazily like dpm, and also by getDeviceAdmin, and once
     * set it keeps the context of whichever caller created it.
     */
    private static ComponentName iNodeDeviceAdmin;
    /**
     * Monitor held by getNonSysPackageList so that rebuilding the cached package list and reading
     * it cannot interleave across threads; it is public, so other classes can hold the same
     * monitor around their own use of that list.
     */
    public static Object lock = new Object();
    private static boolean streamClosed = false;

    /**
     * Values 1 to 4 are the policy's quality codes that getPwdQuality maps onto
     * DevicePolicyManager constants; 5 has no case there, so it maps to 0, the platform's
     * PASSWORD_QUALITY_UNSPECIFIED, which removes any quality requirement.
     */
    public static final int QUALITY_LETTER = 1;//0x40000 the pwd quality is letter
    public static final int QUALITY_LETTER_AND_NUM = 2;//0x50000 the pwd quality is letter and num
    public static final int QUALITY_NUM = 3;//0x20000 the pwd quality is num
    public static final int QUALITY_COMPLEX = 4;//0x60000 the pwd quality is complex
    public static final int QUALITY_DO_NOTHING = 5;

    /**
     * Build properties read by isMIUI; the ROM counts as that vendor's as soon as any one of the
     * three has a value.
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * Cache of user-installed and updated system packages that getNonSysPackageList fills when
     * system apps are not requested and returns on later calls until a rebuild is asked for or it
     * is empty.
     */
    private static List<PackageInfoEntity> packageEntityListNormal = new ArrayList<PackageInfoEntity>();
    private static List<PackageInfoEntity> packageEntityListSystem = new ArrayList<PackageInfoEntity>();
    private static int in = 0;
    private static int inn = 0;
    private static final String SSID = "personalHotspot~";
    private static final String HOTSPOT_PWD = "<HOTSPOT_PASSWORD>";

    /**
     * True only when the admin receiver is active, the platform is API 21 or newer, and the
     * platform names this package as device owner. Because isAdminActive runs first, calling this
     * also fills dpm and iNodeDeviceAdmin, which is why many setters guard with it.
     */
    public static boolean isDeviceOwnerApp() {
        boolean isDeviceAdmin = false;
        if (isAdminActive()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                isDeviceAdmin = dpm.isDeviceOwnerApp(MainApplicationLogic.getApplicationInstance().getPackageName());
            }
        }
        return isDeviceAdmin;
    }

    /**
     * Applies the screen-capture block through the device-owner API and returns the value read
     * back from the platform, so the caller sees the effective state rather than the requested
     * one. It uses dpm and the admin component as they stand, so one of the lazy initialisers must
     * have run before.
     */
    public static boolean setScreenshotDisabled(boolean ifscreenshot) {
        boolean ifScreenshot;
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setScreenshotDisabled is disable " + ifscreenshot);
        dpm.setScreenCaptureDisabled(iNodeDeviceAdmin, ifscreenshot);
        ifScreenshot = dpm.getScreenCaptureDisabled(iNodeDeviceAdmin);
        return ifScreenshot;
    }

    /**
     * Two mechanisms are switched together: the user restriction blocks USB file transfer and the
     * global setting controls USB mass storage, so disable true writes "0" and disable false
     * writes "1" next to clearing the restriction.
     */
    public static void setUsbStorageDisabled(boolean disable) {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setUsbStorageDisabled is disable " + disable);
        if (disable) {
            dpm.addUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_USB_FILE_TRANSFER);
            dpm.setGlobalSetting(iNodeDeviceAdmin, Settings.Global.USB_MASS_STORAGE_ENABLED, "0");
        } else {
            dpm.clearUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_USB_FILE_TRANSFER);
            dpm.setGlobalSetting(iNodeDeviceAdmin, Settings.Global.USB_MASS_STORAGE_ENABLED, "1");
        }
    }

    /**
     * Adds or clears the restriction on mounting physical media such as SD cards; the check-policy
     * code uses it to block a card in no-SD mode and to release it when binding mode or no SD rule
     * is in force.
     */
    public static void setSDcardDisabled(boolean disable) {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setSDcardDisabled is disable " + disable);
        if (disable) {
            dpm.addUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA);
        } else {
            dpm.clearUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA);
        }
    }

    /**
     * Adding DISALLOW_ADD_USER stops new users being created; clearing it allows that again. Both
     * paths need dpm already set.
     */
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
        // The add-user block goes on before the removal loop; the boolean result of each
        // removeUser call is not checked, so a user the platform refuses to remove simply stays.
        setAddUserDisabled(true);
        UserManager um = (UserManager) MainApplicationLogic.getApplicationInstance().getSystemService(Context.USER_SERVICE);
        // From API 28 getSecondaryUsers lists the other users on the device; older versions fall
        // back to the profiles of the calling user. Every returned handle except the calling user
        // is passed to removeUser.
        List<UserHandle> users = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? dpm.getSecondaryUsers(iNodeDeviceAdmin) : um.getUserProfiles();
        for (UserHandle user : users) {
            if (!user.equals(android.os.Process.myUserHandle())) {
                dpm.removeUser(iNodeDeviceAdmin, user);
            }
        }
    }

    /**
     * Hides the package for the current user through the device-owner API; nothing happens unless
     * this app is device owner, and the platform's boolean result is only written to the logs.
     */
    public static void setHideApplication(String packagename) {
        if (isDeviceOwnerApp()) {
            boolean result = dpm.setApplicationHidden(iNodeDeviceAdmin, packagename, true);
            Log.d("newdesktop", "save hide app is :" + packagename);
            Logger.writeLog("mdm", Log.WARN, "deviceowner ：setHideApplication " + packagename + " :result :" + result);
        }
    }

    /**
     * Unhides only packages that ifHideApplication reports as hidden, which itself requires device
     * owner; a visible package or a non-owner app leads to no platform call at all.
     */
    public static void clearHideApplication(String packagename) {
        if (ifHideApplication(packagename)) {
            boolean result = dpm.setApplicationHidden(iNodeDeviceAdmin, packagename, false);
            Log.d("newdesktop", "save show app is :" + packagename);
            Logger.writeLog("mdm", Log.WARN, "deviceowner ：clearHideApplication " + packagename + "result :" + result);
        }
    }

    /**
     * Returns false whenever the app is not device owner, so a caller cannot tell a visible
     * package from one it was not allowed to ask about.
     */
    public static boolean ifHideApplication(String packagename) {
        boolean result = false;
        if (isDeviceOwnerApp()) {
            result = dpm.isApplicationHidden(iNodeDeviceAdmin, packagename);
        }
        return result;
    }

    /**
     * All three properties are logged for diagnosis, then the ROM is treated as that vendor's when
     * at least one is non-null. An IOException while reading the properties is saved to the error
     * file and the method answers false.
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

    /**
     * The sense is inverted relative to a restriction: enable true clears
     * DISALLOW_DEBUGGING_FEATURES and enable false adds it. This blocks the user from turning
     * debugging on, while setEnableUSBDebugger switches ADB itself through a global setting.
     */
    public static void setEnableDebugger(boolean enable) {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setEnableDebugger is enable " + enable);
        if (enable) {
            dpm.clearUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_DEBUGGING_FEATURES);
        } else {
            dpm.addUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_DEBUGGING_FEATURES);
        }
    }

    /**
     * Writes Settings.Global.ADB_ENABLED as "1" or "0" through the device-owner API, so ADB is
     * switched immediately; setEnableDebugger instead controls whether the user may switch it.
     */
    public static void setEnableUSBDebugger(boolean enable) {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setEnableUSBDebugger is enable " + enable);
        if (enable) {
            dpm.setGlobalSetting(iNodeDeviceAdmin, Settings.Global.ADB_ENABLED, "1");

        } else {
            dpm.setGlobalSetting(iNodeDeviceAdmin, Settings.Global.ADB_ENABLED, "0");
        }
    }

    /**
     * enable true clears DISALLOW_INSTALL_UNKNOWN_SOURCES so packages from outside the store may
     * be installed; false adds the restriction and blocks that.
     */
    public static void setEnableUnknownSources(boolean enable) {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setEnableUnknownSources is enable " + enable);
        if (enable) {
            dpm.clearUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
        } else {
            dpm.addUserRestriction(iNodeDeviceAdmin, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);

        }
    }

    /*=========================锁屏============================*/

    public static void setLockTaskPackages() {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：setLockTaskPackages...");
        // Only this app's own package is put on the lock-task list, and the array replaces
        // whatever list was set before; without device owner the call is skipped and only the log
        // line remains.
        if (isDeviceOwnerApp()) {
            dpm.setLockTaskPackages(iNodeDeviceAdmin, new String[]{ MainApplicationLogic.getApplicationInstance().getPackageName() });
        }
    }

    public static boolean isLockTaskPermitted() {
        Logger.writeLog("mdm", Log.WARN, "deviceowner ：getLockTaskPackages...");
        // Asks the platform whether this package may enter lock task mode; without device owner
        // the answer is false without asking, so false can also mean "not owner".
        boolean isLockTaskPermitted = false;
        if (isDeviceOwnerApp()) {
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
        // Without device owner nothing changes. checkCheckPolicy calls this with false on API 21
        // and newer when no hotspot check is configured, so the user can configure tethering
        // again.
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
        // allow true clears DISALLOW_OUTGOING_CALLS and false adds it; without device owner
        // nothing changes, although setNewLimitPolicy still stores the requested value afterwards.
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
        // Gives up device-owner status for this package; clearUserDataForRepeal calls it right
        // before removeActiveAdmin as its last two steps.
        if (isDeviceOwnerApp()) {
            dpm.clearDeviceOwnerApp(MainApplicationLogic.getApplicationInstance().getPackageName());
        }
    }

    /**
     * 设置时间是否自动
     *
     * @param required
     */
    public static void setAutoTimeRequired(boolean required) {
        // The platform is written only when the requested value differs from the current one, so
        // repeated policy runs leave it alone. The current value is read once for the log and
        // again for the comparison. Callers pass the negation of allow-modify-time, so forbidding
        // manual time changes means requiring automatic time.
        if (isDeviceOwnerApp()) {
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
        // Reads the current requirement from the platform; dpm must already be set, which
        // isDeviceOwnerApp guarantees when setAutoTimeRequired calls this.
        return dpm.getAutoTimeRequired();
    }

    /**
     * Writes the device-owner record file directly. If the file already mentions com.selvirix, it is
     * left untouched. If it holds anything else, it is replaced with a record that names com.selvirix
     * as owner. Any failure, including lack of permission on that path, is only logged.
     */
    public static void setDeviceOwner() {
        try {
            // The path lies under /data/system, so creating or writing it only succeeds for a
            // process with system-level file access; otherwise the exception is saved and the
            // failure logged below.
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
                    // Deleting and recreating leaves an empty file, so the fixed one-element
                    // record written below becomes the whole content and anything else the old
                    // file held is gone.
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
        // disable true adds DISALLOW_FACTORY_RESET; setNewLimitPolicy and setLimitByBoot call this
        // only when the app is device owner, passing the negation of the stored allow value.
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
        // Both shared fields are created only while null, so the first caller's application
        // context is kept for all later calls. The result says whether the user has activated the
        // admin receiver; the other admin setters use it as their guard.
        if (dpm == null)
            dpm = (DevicePolicyManager) MainApplicationLogic.
                    getApplicationInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (iNodeDeviceAdmin == null)
            iNodeDeviceAdmin = new ComponentName(MainApplicationLogic.getApplicationInstance(),
                    InodeDeviceAdminReceiver.class);
        return dpm.isAdminActive(iNodeDeviceAdmin);
    }

    public static boolean isAdminActiveForLauncher() {
        // Same as isAdminActive but takes its context from LauncherApplicationLogic; whichever
        // variant runs first fills the shared fields for both.
        if (dpm == null)
            dpm = (DevicePolicyManager) LauncherApplicationLogic.
                    getApplicationInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (iNodeDeviceAdmin == null)
            iNodeDeviceAdmin = new ComponentName(LauncherApplicationLogic.getApplicationInstance(),
                    InodeDeviceAdminReceiver.class);
        return dpm.isAdminActive(iNodeDeviceAdmin);
    }

    public static ComponentName getDeviceAdmin() {
        // Returns the admin component without touching dpm, so it can be used before any admin
        // check has run.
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
        // done only means the value was handed to the platform while the admin was active; it says
        // nothing about whether the device's current password already meets the new minimum.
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
        // count is the number of failed unlock attempts before the platform wipes the device, and
        // 0 turns the wipe off; false comes back when the admin is inactive or the platform is
        // older than API 8.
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
        // The fields are filled here before isAdminActive, which would fill them too. Removal only
        // happens while the admin is active, so a second call finds it inactive and does nothing.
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
        // Expects a DevicePolicyManager quality constant, not the policy's 1 to 4 codes;
        // setPwdPolicy converts through getPwdQuality first. The condition only bars
        // PASSWORD_QUALITY_COMPLEX before API 11; every other quality passes on any version as
        // long as the admin is active.
        boolean done = false;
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
        // The letter, lower-case, upper-case, numeric and symbol minimums are only enforced by the
        // platform when the quality is PASSWORD_QUALITY_COMPLEX, so they take effect only together
        // with policy quality 4.
        boolean done = false;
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
        // Sets the minimum lower-case count; false when the admin is inactive or the platform is
        // older than API 11, and setPwdPolicy records that result as it stands.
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
        // Sets the minimum upper-case count under the same admin and API 11 guard as the other
        // minimums.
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
        // Sets the minimum digit count; like the other minimums it only applies under the complex
        // quality.
        boolean done = false;
        if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dpm.setPasswordMinimumNumeric(iNodeDeviceAdmin, minPwdNumeric);
            done = true;
        }
        return done;
    }

    public static final boolean setMinPwdSymbol(int minPwdSymbol) {
        // Sets the minimum symbol count under the same admin and API 11 guard.
        boolean done = false;
        if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dpm.setPasswordMinimumSymbols(iNodeDeviceAdmin, minPwdSymbol);
            done = true;
        }
        return done;
    }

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
        // The timeout is in milliseconds, and 0 removes password expiry; clearLockPwd passes 0 for
        // that reason.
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
        // historyLength is how many recent passwords may not be reused; 0 drops the rule, as
        // clearLockPwd does.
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

        // Any status other than UNSUPPORTED counts as done. Only when the platform reports ACTIVE
        // and encryption was asked for does a system screen open: above API 23 the Settings SD
        // encryption activity, otherwise the platform's start-encryption action.
        boolean done = false;
        Logger.writeLog("mdm", Log.WARN, "[setStorageEncryption] encrypt is " + encrypt);

        if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int encryptionStatus = dpm.setStorageEncryption(iNodeDeviceAdmin, encrypt);
            if (encryptionStatus != DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED) {
                Logger.writeLog("mdm", Log.WARN, "[setStorageEncryption] isActive is " + encryptionStatus);
                if (encryptionStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE && encrypt) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        Logger.writeLog("mdm", Log.WARN, "[com.android.settings.sdencryption.SdEncryptionSettingsActivity]");
                        ComponentName component = new ComponentName("com.android.settings",
                                "com.android.settings.sdencryption.SdEncryptionSettingsActivity");
                        // The explicit Settings component is started inside a try, so when that
                        // activity is absent the failure is only saved to the log file and done is
                        // still set.
                        try {
                            Intent intent = new Intent();
                            intent.setComponent(component);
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
            // The screen-off timeout is written to system settings first, narrowed from long to
            // int; only when that write succeeds is the admin maximum set as well. Example: 30000
            // gives a 30-second screen-off timeout and a 30-second admin cap. A SecurityException
            // from the settings write lands in the catch and leaves done false.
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
        // Only dpm is filled here; while iNodeDeviceAdmin is still null the platform answers for
        // all active admins together rather than for this one.
        if (dpm == null)
            dpm = (DevicePolicyManager) MainApplicationLogic.
                    getApplicationInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm.getCameraDisabled(iNodeDeviceAdmin);
    }

    /**
     * 设置镜头开止
     *
     * @param iCameraDisabled 开止镜头 true/false
     * @return boolean 设置是否成功
     */
    public static final boolean setCameraDisabled(boolean iCameraDisabled) {
        boolean done = false;
        // Needs an active admin and API 14 or newer; both clearing routines pass false to lift the
        // block.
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
        // The boolean becomes the flag value 1 or 0. The platform flag 1 is
        // KEYGUARD_DISABLE_WIDGETS_ALL, so true blocks lock-screen widgets and false clears every
        // disabled keyguard feature of this admin.
        if (isAdminActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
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
        // Maps the policy's 1 to 4 onto platform constants; any other value, including
        // QUALITY_DO_NOTHING, stays 0, which is PASSWORD_QUALITY_UNSPECIFIED, so setPwdQuality
        // then lifts the quality rule. Example: 2 gives PASSWORD_QUALITY_ALPHANUMERIC.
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

	/**
	 * Applies every restriction in the policy and then stores each allowed value in DBInodeParam
	 * so setLimitByBoot can apply them again. As device owner, factory reset, screenshot, USB
	 * storage and debugging go through user restrictions; otherwise screenshot and USB storage go
	 * through the system-app path, while factory reset and debugging are not touched.
	 */
	public static void setNewLimitPolicy(NewLimitPolicy lp) {
		if (lp == null)
			return;

		// The policy says what is allowed while these setters take "disabled", hence the
		// negations.
		setCameraDisabled(!lp.getAllowCamera());
		setKeyguardDisabledFeatures(!lp.getAllowLockScreenWidgets());
		setBluetoothDisabled(MainApplicationLogic.getApplicationInstance(), lp.getAllowBlueTooth()); // 蓝牙
		if (isDeviceOwnerApp()) {
			setFactoryResetDisabled(!lp.isAllowFactoryReset());
			setScreenshotDisabled(!lp.isAllowScreenshot());
			setUsbStorageDisabled(!lp.getAllowUsbMassStorage());
			setEnableDebugger(lp.getAllowUsbDebug());
		} else {
			setScreenshotDisabled(MainApplicationLogic.getApplicationInstance(), !lp.isAllowScreenshot());
			setUsbStorageDisabled(MainApplicationLogic.getApplicationInstance(), !lp.getAllowUsbMassStorage());

		}
		// Wi-Fi and Bluetooth take the AllowState unchanged: only mustEnable and mustDisable
		// switch the radio, any other state leaves it as the user set it.
		setWifiDisabled(MainApplicationLogic.getApplicationInstance(), lp.getAllowWifi());
		setStorageEncryption(lp.isEncryptedStorage());
		setAllowDial(lp.isAllowDial());
		// Not allowing manual time changes is expressed as requiring automatic time.
		setAutoTimeRequired(!lp.isAllowModifyTime());
		
		// The stored values are written whatever the setters above returned, so they describe the
		// policy, not necessarily what the device accepted.
		DBInodeParam.saveEncryptedStorage(lp.isEncryptedStorage());
		DBInodeParam.saveBlueToothAllow(lp.getAllowBlueTooth());
		DBInodeParam.saveUSBAllow(lp.getAllowUsbMassStorage());
		DBInodeParam.saveScreenshotAllow(lp.isAllowScreenshot());
		DBInodeParam.saveWifiAllow(lp.getAllowWifi());
		DBInodeParam.saveUSBDebugger(lp.getAllowUsbDebug());
		
		DBInodeParam.saveDialAllow(lp.isAllowDial());
		DBInodeParam.saveAllowModityTime(lp.isAllowModifyTime());
		
		DBInodeParam.saveAllowFactoryReset(lp.isAllowFactoryReset());
		
	}
    
	/**
	 * LimitPolicy counterpart of setNewLimitPolicy: it carries no factory reset, dial or time
	 * fields, so those are neither applied nor stored here and any values saved earlier for them
	 * stay.
	 */
	public static void setLimitPolicy(LimitPolicy lp) {
		if (lp == null)
			return;

		setCameraDisabled(!lp.getAllowCamera());
		setKeyguardDisabledFeatures(!lp.getAllowLockScreenWidgets());
		setBluetoothDisabled(MainApplicationLogic.getApplicationInstance(), lp.getAllowBlueTooth()); // 蓝牙
		if (isDeviceOwnerApp()) {
			setScreenshotDisabled(!lp.isAllowScreenshot());
			setUsbStorageDisabled(!lp.getAllowUsbMassStorage());
			setEnableDebugger(lp.getAllowUsbDebug());
		} else {
			setScreenshotDisabled(MainApplicationLogic.getApplicationInstance(), !lp.isAllowScreenshot());
			setUsbStorageDisabled(MainApplicationLogic.getApplicationInstance(), !lp.getAllowUsbMassStorage());

		}
		setWifiDisabled(MainApplicationLogic.getApplicationInstance(), lp.getAllowWifi());
		setStorageEncryption(lp.isEncryptedStorage());
		
		DBInodeParam.saveEncryptedStorage(lp.isEncryptedStorage());
		DBInodeParam.saveBlueToothAllow(lp.getAllowBlueTooth());
		
		DBInodeParam.saveUSBAllow(lp.getAllowUsbMassStorage());
		DBInodeParam.saveScreenshotAllow(lp.isAllowScreenshot());
		DBInodeParam.saveWifiAllow(lp.getAllowWifi());
		DBInodeParam.saveUSBDebugger(lp.getAllowUsbDebug());
		
	}
	
	public static void setWifiDisabled(Context context, AllowState wifiAllowState) {
		// Despite the name this can switch Wi-Fi on as well: mustEnable turns it on when off,
		// mustDisable turns it off when on, and any other state leaves the radio alone. The state
		// is only enforced when this runs, so the user can change it between runs.
		WifiManager wifiManger = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiAllowState == AllowState.mustEnable) {
		    if (!wifiManger.isWifiEnabled()) {
				wifiManger.setWifiEnabled(true);
			}
		} else if (wifiAllowState == AllowState.mustDisable) {
			if (wifiManger.isWifiEnabled()) {
				wifiManger.setWifiEnabled(false);
			}
		}
		
	}
	
	public static void setBluetoothDisabled(Context context, AllowState allowState) {
		// A device without an adapter (null) skips everything. A successful switch posts a toast
		// through EventBus; a SecurityException is saved, and when its message names
		// BLUETOOTH_ADMIN a no-permission toast is posted as well. Any other state than mustEnable
		// or mustDisable does nothing.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (allowState == AllowState.mustDisable) {
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
				try {
					mBluetoothAdapter.disable();
					EventBus.getDefault().post(new ToastDisplayEvent(MainApplicationLogic.getApplicationInstance().getString(R.string.set_bluetooth_disable)));
				} catch (SecurityException e) {
					String errorInfo =  e.getMessage();
					if (errorInfo != null && errorInfo.contains("android.permission.BLUETOOTH_ADMIN")) {
						EventBus.getDefault().post(new ToastDisplayEvent(MainApplicationLogic.getApplicationInstance().getString(R.string.nopermission_bluetooth)));
					}
					CommonUtils.saveExceptionToFile("error", e);	
				}

			}
		} else if (allowState == AllowState.mustEnable) {
			if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
				try {
					mBluetoothAdapter.enable();
					EventBus.getDefault().post(new ToastDisplayEvent(MainApplicationLogic.getApplicationInstance().getString(R.string.set_bluetooth_enable)));
				} catch (SecurityException e) {
					String errorInfo =  e.getMessage();
					if (errorInfo != null && errorInfo.contains("android.permission.BLUETOOTH_ADMIN")) {
						EventBus.getDefault().post(new ToastDisplayEvent(MainApplicationLogic.getApplicationInstance().getString(R.string.nopermission_bluetooth)));
					}
					CommonUtils.saveExceptionToFile("error", e);	
				}

			}
		}
	}
	

	public static void setLimitByBoot() {
		// Applies again the values stored by setNewLimitPolicy and setLimitPolicy, reading them
		// from DBInodeParam instead of a policy object. Camera, lock-screen widgets, encryption
		// and dialing are not applied here.
		setWifiDisabled(MainApplicationLogic.getApplicationInstance(), DBInodeParam.getWifiAllowState());
		setBluetoothDisabled(MainApplicationLogic.getApplicationInstance(), DBInodeParam.getBlueToothAllowState());
		setAutoTimeRequired(!DBInodeParam.isAllowModityTime());
		if (isDeviceOwnerApp()) {
			setFactoryResetDisabled(!DBInodeParam.isAllowFactoryReset());
			setScreenshotDisabled(!DBInodeParam.isScreenshotAllow());
			setUsbStorageDisabled(!DBInodeParam.isUSBAllow());
			setEnableDebugger(DBInodeParam.isUSBDebugger());
		} else {
			setScreenshotDisabled(MainApplicationLogic.getApplicationInstance(), !DBInodeParam.isScreenshotAllow());
			setUsbStorageDisabled(MainApplicationLogic.getApplicationInstance(), !DBInodeParam.isUSBAllow());

		}
	}
	
	/**
	 * Path for an app that is not device owner: when this package counts as a system app it
	 * disables or enables the system UI package through hideBar and returns true; otherwise
	 * nothing happens and false comes back.
	 */
	@SuppressLint({ "NewApi", "SdCardPath" })
	public static final boolean setScreenshotDisabled(Context context, boolean disable) {
		Logger.writeLog("mdm", 5,
				"setScreenshotDisabled is disable" + disable);
		if (FuncUtils.isiNodeSystemApp(context, context.getPackageName())) {
			hideBar(disable);
		} else {
			return false;
		}

		return true;

	}

	// 是否允许USB存储(USB OTG功能)
	@SuppressLint("NewApi")
	public static final boolean setUsbStorageDisabled(Context context, boolean disable) {
		// Writing a global setting directly needs system-level permission, so the write is only
		// tried when this package is a system app; disable true writes 0 and false writes 1.
		Logger.writeLog("mdm", 5,
				"setUsbStorageDisabled is disable" + disable);

		if (FuncUtils.isiNodeSystemApp(context, context.getPackageName())) 
		{
           Settings.Global.putInt(MainApplicationLogic.getApplicationInstance().getContentResolver(), Settings.Global.USB_MASS_STORAGE_ENABLED, disable ? 0 : 1);        // 允许

		} else {
			return false;
		}

		return true;
	}

	/**
	 * Differs from setWifiDisabled by its capital F and its boolean argument; it only ever turns
	 * Wi-Fi off, and false leaves the radio as it is rather than switching it on.
	 */
	@SuppressWarnings("deprecation")
	public static void setWiFiDisabled(Context context, boolean disabled) {
		WifiManager wifiManger = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (disabled) {
			if (wifiManger.isWifiEnabled()) {
				wifiManger.setWifiEnabled(false);

			}
		}

	}
	
	// 处理密码策略
	public static PasswordPolicyResult setPwdPolicy(PasswordPolicy pp) {
		// Applies each password rule and records per field whether the call went through. A false
		// entry means the admin was inactive or the platform too old for that call; it does not
		// mean the device's password fails the rule.
		PasswordPolicyResult pp_result = new PasswordPolicyResult();

		// 最大密码尝试次数
		pp_result.setMaxFailedPasswordsForWipe(MdmPolicyUtils
				.setMaximumFailedPasswordsForWipe(pp
						.getMaxFailedPasswordsForWipe()));
		// 最小密码长度
		pp_result.setMinPasswordLength(MdmPolicyUtils.setMinPwdLength(pp
				.getMinPasswordLength()));
		// 最小字母个数
		pp_result.setMinPasswordLetter(MdmPolicyUtils.setMinPwdLetter(pp
				.getMinPasswordLetter()));
		// 最小小写字母个数
		pp_result.setMinPasswordLower(MdmPolicyUtils.setMinPwdLower(pp
				.getMinPasswordLower()));
		// 最小非字母个数
		pp_result.setMinPasswordNonLetter(MdmPolicyUtils
				.setMinPwdNonLetter(pp.getMinPasswordNonLetter()));
		// 最小数字个数
		pp_result.setMinPasswordNumeric(MdmPolicyUtils.setMinPwdNumeric(pp
				.getMinPasswordNumeric()));
		// 最小符号个数
		pp_result.setMinPasswordSymbol(MdmPolicyUtils.setMinPwdSymbol(pp
				.getMinPasswordSymbol()));
		// 最小大写字母个数
		pp_result.setMinPasswordUpper(MdmPolicyUtils.setMinPwdUpper(pp
				.getMinPasswordUpper()));
		// 密码有效时间
		pp_result.setPasswordExpirationTimeout(MdmPolicyUtils
				.setPwdExpirationTimeout(pp.getPasswordExpirationTimeout()));
		// 密码记录数
		pp_result.setPasswordHistoryLength(MdmPolicyUtils
				.setPwdHistoryLength(pp.getPasswordHistoryLength()));
		// 密码复杂度
		pp_result.setPasswordQuality(MdmPolicyUtils.setPwdQuality(MdmPolicyUtils.getPwdQuality(pp.getPasswordQuality())));
		// 锁屏时间，如果为0，则不设置
		if (pp.getTimeToLock() != 0) {
			// A time-to-lock of 0 skips the call entirely, so the screen-off timeout stays as it
			// is and the result field for it is never set.
			pp_result.setTimeToLock(MdmPolicyUtils.setMaximumTimeToLock(pp.getTimeToLock()));
		
		}

		return pp_result;
	}
	
 	// 销毁数据(同时清除外部存储)
	public static boolean wipeData() {
		// Returns false without an active admin or before API 8; true means the wipe request has
		// been handed to the platform.
		if (!isAdminActive()) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// The value 1 is the platform's WIPE_EXTERNAL_STORAGE bit.
			dpm.wipeData(1);
			return true;
		} else {
			return false;
		}

	}

 	// 递归删除文件或目录
	@SuppressLint("SdCardPath")
	public static void wipeData(File dir) {
		// Depth-first: children go before their directory because File.delete fails on a non-empty
		// directory. A null listFiles result, for an unreadable directory, skips the children and
		// the directory delete may then fail quietly; a path that does not exist is neither
		// directory nor file, so nothing happens.
		if (dir.isDirectory()) {
			File[] list = dir.listFiles();
			if (list != null && list.length > 0) {
				for (File f : list) {
					wipeData(f);
				}
			}
			dir.delete();
		}
		if (dir.isFile()) {
			dir.delete();
		}
	}

	// 删除SD卡上iES/file目录的数据
	public static void wipeSDKData() {
		// 删除目录下所有的文件
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// A separator is added only when missing, so a storage root with or without a trailing
		// slash leads to the same iES/file folder.
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		path += "iES" + File.separator + "file";
		File dir = new File(path);
		wipeData(dir);
	}

	// 锁定手机
	@SuppressLint("NewApi")
	public static boolean lockNow() {
		// Locks the screen through the admin API; false without an active admin or before API 8.
		if (!isAdminActive()) {
			Logger.writeLog("wlan", 4, "isAdminActive  ,false...");
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			dpm.lockNow();
			Logger.writeLog("wlan", 4,"dpm.lockNow()  ,success...");
			return true;
		} else {
			return false;
		}

	}

	@SuppressLint("NewApi")
	public static boolean resetPassword(String pwd) {
		// Flag 0 sets the password with no extra options; an empty string removes the password,
		// which clearLockPwd relies on.
		if (!isAdminActive()) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			return dpm.resetPassword(pwd, 0);
		} else {
			return false;
		}

	}

	
	// 清除锁屏密码
	@SuppressLint("NewApi")
	public static boolean clearLockPwd() 
	{
		// Order matters: quality, length, expiry and history are relaxed first so the empty
		// password passed to resetPassword satisfies the admin policy; with the rules still in
		// force the platform rejects it.
		boolean bRet = false;
		if (!isAdminActive()) 
		{
			bRet = false;
		}
		else
		{
			dpm.setPasswordQuality(iNodeDeviceAdmin,DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);			
			MdmPolicyUtils.setMinPwdLength(0);
			setPwdExpirationTimeout(0);
			setPwdHistoryLength(0);
			// The stored password-policy fingerprint is only blanked when this is not a forced
			// clear, so a forced clear keeps it.
			if (!DBInodeParam.isForceClearScreenPassword()) {
				DBFingerprint.setPwdPolicyFp("");
			}
			bRet = resetPassword("");
		}

		return bRet;
	}
	
   
    @SuppressWarnings("deprecation")
	public static boolean isPhoneHasLock(Context context) {
        boolean isPhoneLocked = false;
        // From API 16 the keyguard service reports whether a PIN, pattern or password is set;
        // older platforms fall back to reflection in isSecured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
	        isPhoneLocked = km.isKeyguardSecure();
        } else {
        	isPhoneLocked = isSecured(context);
        }
        return isPhoneLocked;
    }
    
    @SuppressWarnings("rawtypes")
    private static boolean isSecured(Context context){
        //使用反射来得到LockPatternUtils的实例
        boolean isSecured = false;
        // Calls the hidden LockPatternUtils.isSecure through reflection; any failure, such as the
        // class or method being absent on that build, counts as not secured and is logged.
        Class lockPatternClass;
        String strClass = "com.android.internal.widget.LockPatternUtils";
        try {
            lockPatternClass = Class.forName(strClass);
            Object lockPatternObject = lockPatternClass.getConstructor(Context.class).newInstance(context);
            //得到isSecure方法并执行
            Method method = lockPatternClass.getMethod("isSecure");
            isSecured = (Boolean) method.invoke(lockPatternObject);
        } catch (Exception e) {
        	isSecured = false;
        	Logger.writeLog("error", 4, "MdmPolicyUtils isPhoneHasLock Exception " + e.toString());
        }

        return isSecured;
    }
    
	/**
	 * Returns null when the admin is inactive, so callers get no item at all. Otherwise the item
	 * has policy type 1 and event 301, level 0 when the current password meets the policy and 5
	 * when not; the failing case also opens a dialog, an alert from API 24 and the reset screen
	 * before. The local dpm is built from ctx, so this works even before the shared field is set.
	 */
	public static IllegalReportItem checkPwdPolicy(Context ctx) {
		IllegalReportItem illegalitem = null;
		DevicePolicyManager dpm = (DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName cmp = new ComponentName(ctx, InodeDeviceAdminReceiver.class);
		if (dpm.isAdminActive(cmp)) {
			illegalitem = new  IllegalReportItem();
			illegalitem.setPolicyType(String.valueOf(1));
			illegalitem.setIllegalTime(System.currentTimeMillis());
			illegalitem.setIllegalEvent(String.valueOf(301));
			if (dpm.isActivePasswordSufficient()) {
				illegalitem.setLevel(0);
			} else {
				illegalitem.setLevel(5);
				Logger.writeLog("inode", 4, "Password is not Sufficient,dialog to modify password");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					Intent intent = new Intent(ctx, DialogForResetLockPwdAlert.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("dialog_info", ctx.getString(R.string.pwd_reset_fail));
					ctx.startActivity(intent);
				} else {
					Intent resetLockPwdIntent = new Intent(ctx, DialogResetLockPwd.class);
					resetLockPwdIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(resetLockPwdIntent);
				}
				
			}
		}
		return illegalitem;
	}

	public static List<IllegalReportItem> checkSoftwarePolicy(
			final Context context, final SoftwarePolicy softpolicy) {	
		// Gathers installed apps with getAllApps, which leaves out this app itself, and passes
		// them to the full check.
		Map<String, String> map = getAllApps(context);
		return checkSoftwarePolicy(context, softpolicy, map);
	}

	public static List<IllegalReportItem> checkSoftwarePolicy(Context context,
			SoftwarePolicy softpolicy, Map<String, String> map) {
		// Sub-policies are routed by type, 1 black list, 2 white list and 3 required apps; other
		// types add nothing. Each routed sub adds at least one item, a level-0 one when compliant,
		// so the result shows every checked type. getSoftwareSubList must not return null here.
		List<IllegalReportItem> illegalList = new ArrayList<IllegalReportItem>();
		if (softpolicy != null) {
			// 应用策略列表
			List<SoftwareSub> swpflist = softpolicy.getSoftwareSubList();
			for (int i = 0; i < swpflist.size(); i++) {
				// 应用规则列表
				if (swpflist.get(i) != null) {
					List<SoftwareRule> softRules = swpflist.get(i).getSoftwareRuleList();
					if (swpflist.get(i).getType() == 1) // 黑名单
					{
						illegalList.addAll(MdmPolicyUtils.checkBlackSoft(softRules,map, swpflist.get(i).getIllegalAction(),swpflist.get(i).isIfAlarm()));
					}
					if (swpflist.get(i).getType() == 2) // 白名单
					{
						illegalList.addAll(MdmPolicyUtils.checkWhiteSoft(softRules,map, swpflist.get(i).getIllegalAction(),swpflist.get(i).isIfAlarm()));
					}
					if (swpflist.get(i).getType() == 3) // 应用必备
					{
						illegalList.addAll(MdmPolicyUtils.checkRequiredSoft(context,softRules, map, swpflist.get(i).getIllegalAction(),swpflist.get(i).isIfAlarm()));
					}
				}
			}

		}
		return illegalList;
	}

	/**
	 * 用于探测wifi是否违规，违规返回IllegalReportItem
	 */
	public static IllegalReportItem checkWifiPolicy(Context context, WifiPolicy wifipolicy) {
		// Looks at every saved Wi-Fi configuration, not only the connected one. A white-list
		// policy flags each saved SSID missing from the list, a black-list policy each saved SSID
		// on it; one item covers all hits. No hit, a null policy or a null SSID list gives null
		// rather than a level-0 item.
		IllegalReportItem illegalitem = null;
		if (wifipolicy != null) {
			if (wifipolicy.getSsidList() == null) {
				return illegalitem;
			}
			
			List<String> wifidlist = WiFiUtils.getConfiguredSsid(context);
			List<String> illegallist = null;
			if (wifipolicy.isWhiteSsid()) {
				illegallist = MdmPolicyUtils.getWhiteIllegalSsid(wifidlist,wifipolicy.getSsidList());
			} else {
				illegallist = MdmPolicyUtils.getBlackIllegalSsid(wifidlist,wifipolicy.getSsidList());
			}
			if (illegallist != null && !illegallist.isEmpty()) {
				Logger.writeLog("mdm", 4, "WIFI违规");
				illegalitem = new IllegalReportItem();
				illegalitem.setPolicyType(String.valueOf(5)); 
				illegalitem.setIllegalTime(System.currentTimeMillis());
				illegalitem.setIfAlarm(wifipolicy.isIfAlarm());
				illegalitem.setIllegalEvent(
						wifipolicy.isWhiteSsid() ? String.valueOf(401)
								: String.valueOf(402));
				illegalitem.setLevel(5);
				StringBuilder sb = new StringBuilder();
				// Example: hits A and B give "A,B", used both as content and as the action
				// parameter, which removeIllegalSsids later splits again on commas.
				for (int i = 0; i < illegallist.size(); i++) {
					if (i != 0) {
						sb.append(',');
					}
					sb.append(illegallist.get(i));
				}
				illegalitem.setIllegalContent(sb.toString());

				illegalitem
						.setIllegalActionList(getIllegalActions(wifipolicy.getIllegalActions(), sb.toString()));
				Logger.writeLog("mdm", 4,"wp.getIllegalActions()" + wifipolicy.getIllegalActions());
			}
		}
		return illegalitem;
	}
  
	// 存在并且不在白名单内方案
	public static List<String> getWhiteIllegalSsid(List<String> wifidlist,List<String> ssidlist) 
	{
		// null saved networks give null, no saved networks give an empty list; what counts as
		// listed is decided by WiFiUtils.isSsidInList.
		List<String> illegallist = null;
		if (wifidlist == null) {
			return illegallist;
		}
		illegallist = new ArrayList<String>();

		for (String wifis : wifidlist) {
			if (!WiFiUtils.isSsidInList(wifis, ssidlist)) {
				illegallist.add(wifis);
			}
		}
		return illegallist;
	}

	// 存在并且在黑名单内方案
	public static List<String> getBlackIllegalSsid(List<String> wifidlist,List<String> ssidlist) {
		// Same shape as the white-list check with the test reversed: a saved SSID is illegal when
		// it is on the list.
		List<String> illegallist = null;
		if (wifidlist == null) {
			return illegallist;
		}
		illegallist = new ArrayList<String>();
		for (String wifis : wifidlist) {
			if (WiFiUtils.isSsidInList(wifis, ssidlist)) {
				illegallist.add(wifis);
			}
		}
		return illegallist;
	}



    public static List<IllegalReportItem> checkCheckPolicy(Context context, NewCheckPolicy cp) {
        // Runs each enabled check and returns one item per enabled check, all of policy type 4,
        // level 5 with the configured actions on a violation and level 0 otherwise. The checks
        // also change device state: GPS is switched, SD cards blocked or released, mobile data
        // switched, the hotspot closed or opened, and 30-second recheck timers for SIM, SD card
        // and network started or stopped. A null policy returns an empty list without touching any
        // timer.
        List<IllegalReportItem> list = new ArrayList<IllegalReportItem>();
        if (cp == null) {
            return list;
        }
        IllegalReportItem item = null;
        //root探测
        if (cp.getIfUseRootConf()) {
            item = new IllegalReportItem();
            item.setPolicyType(String.valueOf(4));
            item.setIllegalTime(System.currentTimeMillis());
            item.setIllegalEvent(String.valueOf(101));
            item.setIfAlarm(cp.isRootIfAlarm());    //报警
            if (DeviceUtil.isDeviceRooted(context)) {
                //root探测为真,立即执行动作
                item.setLevel(5);
                item.setIllegalActionList(getIllegalActions(cp.getRootIllegalActions(), null));
            } else {
                //未超标,则为0
                item.setLevel(0);
            }
            list.add(item);
        }

        //系统版本
        if (cp.getIfUseSysVersionConf()) {
            item = new IllegalReportItem();
            item.setPolicyType(String.valueOf(4));
            item.setIllegalTime(System.currentTimeMillis());
            item.setIllegalEvent(String.valueOf(102));
            item.setIfAlarm(cp.isSysVersionIfAlarm());
            //版本不合法
            if (Build.VERSION.SDK_INT < cp.getAndroidLowVersionValue()) {
                item.setLevel(5);
                //如果是版本不合法,执行动作
                item.setIllegalActionList(getIllegalActions(cp.getSysVersionIllegalActions(), null));
                item.setIllegalContent(String.valueOf(Build.VERSION.SDK_INT));
            } else {
                item.setLevel(0);
            }
            list.add(item);
        }

        //电子围栏
        if (cp.getIsUseMapConf()) {
            item = new IllegalReportItem();
            item.setPolicyType(String.valueOf(4));
            item.setIllegalTime(System.currentTimeMillis());
            item.setIllegalEvent(String.valueOf(103));
            item.setIfAlarm(cp.isMapIfAlarm());
            //当前经纬度
            double currentLongitude = GlobalSetting.getLongitude();
            double currentLatitude = GlobalSetting.getLatitude();
            //距离
            double r = getDistance(currentLongitude, currentLatitude, cp.getMapLongitude(), cp.getMapLatitude());
            Logger.writeLog("gps", Log.INFO, "new server checkMap currentLongitude and currentLatitude and distance ");
            //经纬度都接近0表示尚未定位
            if ((Math.abs(currentLongitude) >= 0.001 || Math.abs(currentLatitude) >= 0.001) && r >= cp.getMapRadius()) {
                item.setLevel(5);
                item.setIllegalActionList(getIllegalActions(cp.getMapIllegalActions(), null));
                //经度在前,然后是纬度
                item.setIllegalContent(String.format("%.6f", currentLongitude) + ","
                        + String.format("%.6f", currentLatitude));
            } else {
                item.setLevel(0);
            }
            list.add(item);
        }

        //gps
        if (cp.getIfGpsCheck()) {
            // Two opposite modes: abort-GPS switches GPS off and reports event 111 if it is still
            // on, while the other mode switches it on and reports event 112 if it is still off. In
            // both, the state is read right after the switch.
            if (cp.getIfAbortGPS()) {
                //禁止gps
                GpsCheckUtil.gpsOperation(context, true);
                item = new IllegalReportItem();
                item.setPolicyType(String.valueOf(4));
                item.setIllegalTime(System.currentTimeMillis());
                item.setIllegalEvent(String.valueOf(111));
                item.setIfAlarm(cp.isGpsIfAlarm());

                if (DeviceUtil.isGpsEnabled(context)) {
                    item.setLevel(5);
                    item.setIllegalActionList(getIllegalActions(cp.getGpsIllegalActions(), null));
                } else {
                    item.setLevel(0);
                }
            } else {
                //开启gps
                GpsCheckUtil.gpsOperation(context, false);
                item = new IllegalReportItem();
                item.setPolicyType(String.valueOf(4));
                item.setIllegalTime(System.currentTimeMillis());
                item.setIllegalEvent(String.valueOf(112));
                item.setIfAlarm(cp.isGpsIfAlarm());
                //未开启gps
                if (DeviceUtil.isGpsEnabled(context)) {
                    item.setLevel(0);
                } else {
                    item.setLevel(5);
                    item.setIllegalActionList(getIllegalActions(cp.getGpsIllegalActions(), null));
                }
            }
            list.add(item);
        }

        //SIM绑定检测
        if (cp.getIsSimBind()) {
            item = new IllegalReportItem();
            item.setPolicyType(String.valueOf(4));
            item.setIllegalTime(System.currentTimeMillis());
            item.setIllegalEvent(String.valueOf(104));
            item.setIfAlarm(cp.isSimBindIfAlarm());

            String curSim = FuncUtils.getImsi(context);
            String bindSim = DBInodeParam.getImsi();
            // Only a real mismatch counts: when either the current or the bound IMSI is empty, for
            // instance no SIM or nothing bound yet, the level is 0.
            if (!TextUtils.isEmpty(curSim) && !TextUtils.isEmpty(bindSim) && !curSim.equals(bindSim)) {
                item.setLevel(5);
                item.setIllegalActionList(getIllegalActions(cp.getSimBindIllegalActions(), null));
                Logger.writeLog("inode", Log.INFO, "new server sim card illeage");
            } else {
                item.setLevel(0);
            }
            list.add(item);
            //启动监听服务
            MaintainTimerSetting.setTimerMethodInterval("checkSimCard", 30 * 1000L);
        } else {
            // The code treats an interval of -1 as no timer registered, so stopping only happens
            // for a running timer.
            if (MaintainTimerSetting.getTimerMethodInterval("checkSimCard") != -1) {
                //停止监听服务
                MaintainTimerSetting.stopTimerMethod("checkSimCard");
            }
        }

        //SD卡绑定检测
        if (cp.getIsBindSdCard()) {
            item = new IllegalReportItem();
            item.setPolicyType(String.valueOf(4));
            item.setIllegalTime(System.currentTimeMillis());
            item.setIllegalEvent(String.valueOf(105));
            item.setIfAlarm(cp.isSdCardIfAlarm());

            String curSdCard = SDCardUtils.getSdcardID(context);
            String bindSdCard = DBInodeParam.getSdcardId();

            //启用sd卡
            if (isDeviceOwnerApp()) {
                // Binding mode first lifts any mount block left by no-SD mode, so the card can
                // mount and its ID be compared.
                setSDcardDisabled(false);
            }

            // As with the SIM, an empty current or bound card ID counts as compliant; only two
            // different non-empty IDs are a violation.
            if (!TextUtils.isEmpty(curSdCard) && !TextUtils.isEmpty(bindSdCard) && !curSdCard.equals(bindSdCard)) {
                item.setLevel(5);
                //SD卡插入,检测策略
                item.setIllegalActionList(getIllegalActions(cp.getSdCardIllegalActions(), null));
            } else {
                item.setLevel(0);
            }
            list.add(item);
            //每30秒检测一次
            MaintainTimerSetting.setTimerMethodInterval("checkSDCard", 30 * 1000L);
        } else if (cp.getIsCheckSdCard()) {
            item = new IllegalReportItem();
            item.setPolicyType(String.valueOf(4));
            item.setIllegalTime(System.currentTimeMillis());
            item.setIllegalEvent(String.valueOf(107));
            item.setIfAlarm(cp.isSdCardIfAlarm());
            String curSdCard = SDCardUtils.getSdcardID(context);
            // No-SD mode: any present card is a violation, and as device owner the card is blocked
            // from mounting; with no card the level is 0 and an earlier block stays in place.
            if (TextUtils.isEmpty(curSdCard)) {
                item.setLevel(0);
            } else {
                //不能使用插入
                //禁用sd卡
                if (isDeviceOwnerApp()) {
                    setSDcardDisabled(true);
                }
                item.setLevel(5);
                //SD卡插入
                item.setIllegalActionList(getIllegalActions(cp.getSdCardIllegalActions(), null));
            }
            list.add(item);
            //启动SD卡检测定时器
            MaintainTimerSetting.setTimerMethodInterval("checkSDCard", 30 * 1000L);
        } else {
            if (!cp.getIsBindSdCard() && !cp.getIsCheckSdCard()) {
                //关闭全部与SDCard相关的监听
                if (isDeviceOwnerApp()) {
                    setSDcardDisabled(false);
                }
                if (MaintainTimerSetting.getTimerMethodInterval("checkSDCard") != -1) {
                    MaintainTimerSetting.stopTimerMethod("checkSDCard");
                }
            }
        }

        //数据网络,三种状态
        if (cp.getIfNetForbidden()) {
            // Three states for mobile data. When the data switch is usable, forbidden mode just
            // turns data off and adds no item; only when it is not usable is the connection
            // checked, reported and rechecked every 30 seconds.
            if (DBInodeParam.isNetBtnUseful()) {
                FuncUtils.setMobileDataStatus(false);
            }
            if (!DBInodeParam.isNetBtnUseful()) {
                //关闭数据网络
                item = new IllegalReportItem();
                item.setPolicyType(String.valueOf(4));
                item.setIllegalTime(System.currentTimeMillis());
                item.setIllegalEvent(String.valueOf(106));
                item.setIfAlarm(cp.getIfNetForbiddenAlarm());
                if (FuncUtils.isMobileNetConn(MainApplicationLogic.getApplicationInstance())) {
                    item.setLevel(5);
                    item.setIllegalActionList(getIllegalActions(cp.getNetForbiddenAction(), null));
                } else {
                    item.setLevel(0);
                }
                list.add(item);
                MaintainTimerSetting.setTimerMethodInterval("checkNetState", 30 * 1000L);
            }
        } else if (cp.getIfNetMustEnable()) {
            // Must-enable mode switches data on where possible but, unlike forbidden mode, always
            // reports and always starts the recheck timer; level 5 means mobile data is not
            // connected.
            if (DBInodeParam.isNetBtnUseful()) {
                FuncUtils.setMobileDataStatus(true);
            }
            //开启数据网络
            item = new IllegalReportItem();
            item.setPolicyType(String.valueOf(4));
            item.setIllegalTime(System.currentTimeMillis());
            item.setIllegalEvent(String.valueOf(108));
            item.setIfAlarm(cp.getIfNetForbiddenAlarm());
            if (!FuncUtils.isMobileNetConn(context)) {
                item.setLevel(5);
                item.setIllegalActionList(getIllegalActions(cp.getNetForbiddenAction(), null));
            } else {
                item.setLevel(0);
            }
            list.add(item);
            MaintainTimerSetting.setTimerMethodInterval("checkNetState", 30 * 1000L);
        } else if (!cp.getIfNetForbidden() && !cp.getIfNetMustEnable()) {
            if (MaintainTimerSetting.getTimerMethodInterval("checkNetState") != -1) {
                MaintainTimerSetting.stopTimerMethod("checkNetState");
            }
        }

        if (cp.isIfHotspotCheck()) {
            item = new IllegalReportItem();
            item.setPolicyType(String.valueOf(4));
            item.setIllegalTime(System.currentTimeMillis());
            item.setIfAlarm(cp.isHotspotIfAlarm());
            // The allowed-hotspot value is stored as true first and turned false only in abort
            // mode, so the database always matches the policy in force.
            DBInodeParam.saveAllowHotSpot(true);
            if (cp.isAbortHotspot()) {
                DBInodeParam.saveAllowHotSpot(false);
                item.setIllegalEvent(String.valueOf(115));
                // In abort mode a running hotspot is closed directly, except on API 23 and newer
                // without permission to write system settings, where only the app's allow-hotspot
                // broadcast is sent for another component to handle.
                if (FuncUtils.isWifiApEnabled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(context)) {
                            Intent msgIntent = new Intent();
                            msgIntent.setAction("com.selvirix.allowhotspot.receive.action");
                            context.sendBroadcast(msgIntent);
                        } else {
                            FuncUtils.closeWifi(context);
                        }
                    } else {
                        FuncUtils.closeWifi(context);
                    }

                } else {
                    item.setLevel(0);
                }
            } else {
                item.setIllegalEvent(String.valueOf(116));
                if (!FuncUtils.isWifiApEnabled()) {
                    // In must-open mode the hotspot is started directly only below API 21; a false
                    // result from stratWifiAp is a violation. From API 21 an off hotspot is just
                    // reported with its actions.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        //开启热点
                        boolean isStop = FuncUtils.stratWifiAp("personalHotspot~", "<HOTSPOT_PASSWORD>");
                        if (!isStop) {
                            item.setLevel(5);
                            item.setIllegalActionList(getIllegalActions(cp.getHotspotIllegalActions(), null));
                        } else {
                            //开启成功
                            item.setLevel(0);
                        }
                    } else {
                        item.setLevel(5);
                        item.setIllegalActionList(getIllegalActions(cp.getHotspotIllegalActions(), null));
                    }
                } else {
                    item.setLevel(0);
                }
            }
            list.add(item);
        } else {
            // With no hotspot check, API 21 and newer clear the tethering restriction so the user
            // may configure a hotspot again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setHotspotDisable(false);
            }
        }
        return list;
    }

    public static List<IllegalReportItem> checkCheckPolicy(Context context, CheckPolicy cp) {
        // CheckPolicy counterpart of the NewCheckPolicy overload with root, version, fence, SIM,
        // SD card and mobile data checks only, and no null guard, so cp must not be null. It
        // records the SD mode with setCheckSDBind, never blocks the card in no-SD mode, and in
        // forbidden-data mode with a usable switch stops the network timer instead of starting
        // one.
        List<IllegalReportItem> list = new ArrayList<IllegalReportItem>();
        IllegalReportItem item = null;
        //root探测
        if (cp.getIfUseRootConf()) {
            item = new IllegalReportItem();
            item.setPolicyType(String.valueOf(4));
            item.setIllegalTime(System.currentTimeMillis());
            item.setIllegalEvent(String.valueOf(101));
            item.setIfAlarm(cp.isRootIfAlarm());    //报警
            if (DeviceUtil.isDeviceRooted(context)) {
                //root探测为真,立即执行动作
                item.setLevel(5);
                item.setIllegalActionList(getIllegalActions(cp.getRootIllegalActions(), null));
            } else {
                //未超标,则为0
                item.setLevel(0);
            }
            list.add(item);
        }

        //系统版本
        if (cp.getIfUseSysVersionConf()) {
            item = new IllegalReportItem();
            item.setPolicyType(String.valueOf(4));
            item.setIllegalTime(System.currentTimeMillis());
            item.setIllegalEvent(String.valueOf(102));
            item.setIfAlarm(cp.isSysVersionIfAlarm());
            //版本不合法
            if (Build.VERSION.SDK_INT < cp.getAndroidLowVersionValue()) {
                item.setLevel(5);
                item.setIllegalActionList(getIllegalActions(cp.getSysVersionIllegalActions(), null));
                item.setIllegalContent(String.valueOf(Build.VERSION.SDK_INT));
            } else {
                item.setLevel(0);
            }
            list.add(item);
        }

        //电子围栏
        if (cp.getIsUseMapConf()) {
            item = new IllegalReportItem();
            item.setPolicyType(String.valueOf(4));
            item.setIllegalTime(System.currentTimeMillis());
            item.setIllegalEvent(String.valueOf(103));
            item.setIfAlarm(cp.isMapIfAlarm());
            //当前经纬度
            double currentLongitude = GlobalSetting.getLongitude();
            double currentLatitude = GlobalSetting.getLatitude();
            //距离
            double r = getDistance(currentLongitude, currentLatitude, cp.getMapLongitude(), cp.getMapLatitude());
            Logger.writeLog("gps", Log.INFO, "checkMap currentLongitude and currentLatitude and distance ");
            //经纬度都接近0表示尚未定位
            if ((Math.abs(currentLongitude) >= 0.001 || Math.abs(currentLatitude) >= 0.001) && r >= cp.getMapRadius()) {
                item.setLevel(5);
                item.setIllegalActionList(getIllegalActions(cp.getMapIllegalActions(), null));
                //经度在前,然后是纬度
                item.setIllegalContent(String.format("%.6f", currentLongitude) + ","
                        + String.format("%.6f", currentLatitude));
            } else {
                item.setLevel(0);
            }
            list.add(item);
        }

        //SIM绑定检测
        if (cp.getIsSimBind()) {
            item = new IllegalReportItem();
            item.setPolicyType(String.valueOf(4));
            item.setIllegalTime(System.currentTimeMillis());
            item.setIllegalEvent(String.valueOf(104));
            item.setIfAlarm(cp.isSimBindIfAlarm());

            String curSim = FuncUtils.getImsi(context);
            String bindSim = DBInodeParam.getImsi();
            // Empty current or bound IMSI counts as compliant, as in the other overload.
            if (!TextUtils.isEmpty(curSim) && !TextUtils.isEmpty(bindSim) && !curSim.equals(bindSim)) {
                item.setLevel(5);
                item.setIllegalActionList(getIllegalActions(cp.getSimBindIllegalActions(), null));
                Logger.writeLog("inode", Log.INFO, "sim card illeage");
            } else {
                item.setLevel(0);
            }
            list.add(item);
            //启动监听服务
            MaintainTimerSetting.setTimerMethodInterval("checkSimCard", 30 * 1000L);
        } else {
            if (MaintainTimerSetting.getTimerMethodInterval("checkSimCard") != -1) {
                //停止监听服务
                MaintainTimerSetting.stopTimerMethod("checkSimCard");
            }
        }

        //SD卡绑定检测
        if (cp.getIsBindSdCard()) {
            // The SD mode is saved as true only for binding; the other two branches save false.
            DBInodeParam.setCheckSDBind(true);
            item = new IllegalReportItem();
            item.setPolicyType(String.valueOf(4));
            item.setIllegalTime(System.currentTimeMillis());
            item.setIllegalEvent(String.valueOf(105));
            item.setIfAlarm(cp.isSdCardIfAlarm());

            String curSdCard = SDCardUtils.getSdcardID(context);
            String bindSdCard = DBInodeParam.getSdcardId();
            // Two different non-empty card IDs are the only violation in binding mode.
            if (!TextUtils.isEmpty(curSdCard) && !TextUtils.isEmpty(bindSdCard) && !curSdCard.equals(bindSdCard)) {
                item.setLevel(5);
                item.setIllegalActionList(getIllegalActions(cp.getSdCardIllegalActions(), null));
            } else {
                item.setLevel(0);
            }
            list.add(item);
            //每30秒检测一次
            MaintainTimerSetting.setTimerMethodInterval("checkSDCard", 30 * 1000L);
        } else if (cp.getIsCheckSdCard()) {
            DBInodeParam.setCheckSDBind(false);
            item = new IllegalReportItem();
            item.setPolicyType(String.valueOf(4));
            item.setIllegalTime(System.currentTimeMillis());
            item.setIllegalEvent(String.valueOf(107));
            item.setIfAlarm(cp.isSdCardIfAlarm());
            String curSdCard = SDCardUtils.getSdcardID(context);
            // No-SD mode here only reports a present card; it does not block mounting.
            if (TextUtils.isEmpty(curSdCard)) {
                item.setLevel(0);
            } else {
                //SD卡插入
                item.setLevel(5);
                item.setIllegalActionList(getIllegalActions(cp.getSdCardIllegalActions(), null));
            }
            list.add(item);
            //启动SD卡检测定时器
            MaintainTimerSetting.setTimerMethodInterval("checkSDCard", 30 * 1000L);
        } else {
            if (!cp.getIsBindSdCard() && !cp.getIsCheckSdCard()) {
                DBInodeParam.setCheckSDBind(false);
                //关闭全部与SDCard相关的监听
                if (isDeviceOwnerApp()) {
                    setSDcardDisabled(false);
                }
                if (MaintainTimerSetting.getTimerMethodInterval("checkSDCard") != -1) {
                    MaintainTimerSetting.stopTimerMethod("checkSDCard");
                }
            }
        }

        //数据网络
        if (cp.getIfNetForbidden()) {
            // A usable data switch turns data off silently and stops any running network timer; an
            // unusable one is checked and reported with a 30-second recheck.
            if (DBInodeParam.isNetBtnUseful()) {
                FuncUtils.setMobileDataStatus(false);
            }
            if (!DBInodeParam.isNetBtnUseful()) {
                //关闭数据网络
                item = new IllegalReportItem();
                item.setPolicyType(String.valueOf(4));
                item.setIllegalTime(System.currentTimeMillis());
                item.setIllegalEvent(String.valueOf(106));
                item.setIfAlarm(cp.getIfNetForbiddenAlarm());
                if (FuncUtils.isMobileNetConn(MainApplicationLogic.getApplicationInstance())) {
                    item.setLevel(5);
                    item.setIllegalActionList(getIllegalActions(cp.getNetForbiddenAction(), null));
                } else {
                    item.setLevel(0);
                }
                list.add(item);
                MaintainTimerSetting.setTimerMethodInterval("checkNetState", 30 * 1000L);
            } else if (MaintainTimerSetting.getTimerMethodInterval("checkNetState") != -1) {
                MaintainTimerSetting.stopTimerMethod("checkNetState");
            }
        } else if (MaintainTimerSetting.getTimerMethodInterval("checkNetState") != -1) {
            MaintainTimerSetting.stopTimerMethod("checkNetState");
        }
        return list;
    }


	
	
	
	
	/* 根据策略id获取软件策略
	 */
	public static SoftwarePolicy getSoftwarePolicyBySecurityPolicyId(String securityPolicyId) {
		// Reads the sub-policies saved for one security policy, attaches to each the rules of its
		// type under that policy, and copies everything into SoftwareSub and SoftwareRule objects
		// so checkSoftwarePolicy can run on them. Only a null result from the database gives null;
		// an empty list gives a policy with no subs.
		SoftwarePolicy sp;
		
		/*根据SecurityPolicyId,依次从数据库中取出新的软件策略，新软件分支，新的软件黑白名单*/
		List<NewSoftwareSub> newSoftsubList = DBNewSoftSub.getSoftPolicySubBySecurityPolicyId(securityPolicyId);
		//判断是否为空
		List<NewSoftwareSub> newSoftSubListnew = new ArrayList<NewSoftwareSub>();
		if(null == newSoftsubList) {
			sp = null;
		} else {
			//组装新的新软件黑白名单，并且加入到新分支中
			for(int i=0; i<newSoftsubList.size(); i++) {
				//取出新软件分支
				NewSoftwareSub softSub = newSoftsubList.get(i);
				int type = softSub.getType();
				// Rules are found by type and policy ID only, so two subs of the same type under
				// one policy would each receive every rule of that type.
				List<NewSoftwareRule> newSoftruleList = DBNewSoftRule
										.getSoftRuleByTypeAndSecurityPolicyId(type ,securityPolicyId);
				//往对象变量中设置新的软件黑白名单列表
				softSub.setSoftwareRuleList(newSoftruleList);
				newSoftSubListnew.add(softSub);
			}
			//将新软件分支列表转成旧的，为了重用后续代码
			List<SoftwareSub> softwareSublist = new ArrayList<SoftwareSub>();
			SoftwareSub ss;
			SoftwareRule sr;
			for(NewSoftwareSub newSoftwareSub : newSoftSubListnew){
				ss = new SoftwareSub();
				ss.setIfAlarm(newSoftwareSub.isIfAlarm());
				ss.setIllegalAction(newSoftwareSub.getIllegalAction());
				ss.setIllegalTip(newSoftwareSub.getIllegalTip());
				ss.setType(newSoftwareSub.getType());
				
				List<SoftwareRule> softwareRuleList = new ArrayList<SoftwareRule>();
				for(NewSoftwareRule newSoftwareRule : newSoftwareSub.getSoftwareRuleList()){
					sr = new SoftwareRule();
					sr.setDownLoadUrl(newSoftwareRule.getDownLoadUrl());
					sr.setIfFuzzyMatch(newSoftwareRule.getIfFuzzyMatch());
					sr.setMatchProperty(newSoftwareRule.getMatchProperty());
					sr.setMatchValue(newSoftwareRule.getMatchValue());
					sr.setOutDownLoadUrl(newSoftwareRule.getOutDownLoadUrl());
					sr.setType(newSoftwareRule.getType());
					softwareRuleList.add(sr);
				}
				ss.setSoftwareRuleList(softwareRuleList);
				softwareSublist.add(ss);
			}
			
			sp = new SoftwarePolicy();
			sp.setSoftwareSubList(softwareSublist);
		}
		return sp;
	}
	
	/**
	 * 检查当前连接的WiFi是否违反WiFi策略。
	 * 如果当前连接WiFi为空时，则该策略检查不产生非法事件。
	 */
	public static IllegalReportItem checkWifiPolicy(Context context, NewWifiPolicy oldWifiPolicy, WifiListItem localWifi) {
		/*检查wifi策略*/
		IllegalReportItem irItem = null;
		// Judges only the connected network and, unlike the SSID-list overload, returns a level-0
		// item when nothing is wrong. Null comes back only for a null policy or null list; a null
		// current network gives a level-0 item since nothing can be illegal.
		if ((oldWifiPolicy != null) && (oldWifiPolicy.getSsidList() != null)) {
			//对比wifi列表，获取非法Wifi
			WifiListItem wifiItem = null;
			
			if(localWifi != null){
				if (oldWifiPolicy.isWhiteSsid()) {
					Logger.writeLog("state", 5,"------WHITE SSID IS IN....");
					wifiItem = getWhiteIllegalWifi(localWifi, oldWifiPolicy.getSsidList());
				} else {
					wifiItem = getBlackIllegalWifi(localWifi, oldWifiPolicy.getSsidList());
				}
				//wifi获取状态为false时
				if(!DBInodeParam.getIfGetCurrentWifi()){
					DBInodeParam.saveCurrenWifiGettingState(true);
				}
			} else{
				Logger.writeLog("wlan", 5,"[wifiutils]: "+ "current wifi is null..............");
			}
			
			
			if (wifiItem != null) {
				Logger.writeLog("mdm",4, "new server Illegal WIFI exists");
				irItem = new IllegalReportItem();
				irItem.setPolicyType(String.valueOf(5));
				irItem.setIllegalTime(System.currentTimeMillis());
				irItem.setIfAlarm(oldWifiPolicy.isIfAlarm());
				irItem.setIllegalEvent(String.valueOf
						(oldWifiPolicy.isWhiteSsid() ? 401 : 402));
				irItem.setLevel(5);
				
				StringBuilder sb = new StringBuilder();
				// Content and action parameter hold three comma-separated fields in the order
				// SSID, BSSID, encryption type.
				sb.append(wifiItem.getSsid() + "," + wifiItem.getBssid() + "," + wifiItem.getEncryptionType());
				irItem.setIllegalContent(sb.toString());
				
				irItem.setIllegalActionList(getIllegalActions(
						oldWifiPolicy.getIllegalActions(), sb.toString()));
				Logger.writeLog("mdm",4, "new server wp.getIllegalActions()"+oldWifiPolicy.getIllegalActions());
			} else {//未发现非法wifi
				Logger.writeLog("mdm", 4,"new server Illegal WIFI not exists");
				irItem = new IllegalReportItem();
				irItem.setPolicyType(String.valueOf(5));
				irItem.setIllegalTime(System.currentTimeMillis());
				irItem.setIfAlarm(oldWifiPolicy.isIfAlarm());
				irItem.setIllegalEvent(String.valueOf
						(oldWifiPolicy.isWhiteSsid() ? 401 : 402));
				irItem.setLevel(0);
			}
		}
		return irItem;
	}
	
	/**
	 * 当前WiFi不在白名单中时返回该WiFi，否则返回null
	 */
	public static WifiListItem getWhiteIllegalWifi(WifiListItem localWifi, List<WifiListItem> wifiPolicyList){
		if(localWifi == null){
			return null;
		}else{
			// Passes true to WiFiUtils.isWifiInList, the black-list variant passes false; how that
			// flag changes the comparison is decided in WiFiUtils.
			if(WiFiUtils.isWifiInList(true, localWifi, wifiPolicyList)){
				return null;
			}else{
				return localWifi;
			}
		}
	}
	
	/**
	 * 当前WiFi在黑名单中时返回该WiFi，否则返回null
	 */
	public static WifiListItem getBlackIllegalWifi(WifiListItem localWifi, List<WifiListItem> wifiPolicyList){
		if(localWifi == null){
			return null;
		}else{
			// Returns the network itself when it is on the black list, so the caller can report
			// its SSID, BSSID and encryption.
			if(WiFiUtils.isWifiInList(false, localWifi, wifiPolicyList)){
				return localWifi;
			}else{
				return null;
			}
		}
	}
	

	
	/**
	 * 执行非法事件的非法行为
	 */	
	public static void executeIllegalActions(Context context, List<IllegalReportItem> illegalItemList) {
		Logger.writeLog("state", 4, "execute IllegalActions in....");
		// All actions of all items go into one TreeSet, so actions that ExecuteAction's ordering
		// treats as equal run only once even when several items list them, and the run order
		// follows that ordering. Each run writes its result code and time back onto the same
		// objects the items still hold.
		Set<ExecuteAction> illegalActions = new TreeSet<ExecuteAction>();
		if(illegalItemList!=null){
			for(IllegalReportItem illegalItem : illegalItemList) {
				Logger.writeLog("state", 4, "execute illegalaction, illegal item event is:"+illegalItem.getIllegalEvent());
				List<ExecuteAction> actionList = illegalItem.getIllegalActionList();
				if (actionList != null && !actionList.isEmpty()) {
					illegalActions.addAll(actionList);
				}
			}
		}

		for(ExecuteAction illegalAction : illegalActions) {
			if (illegalAction != null) {
				int result = executeAction(context, illegalAction);
				illegalAction.setOperateResult(result);
				illegalAction.setOperateTime(System.currentTimeMillis());
			}
		}
	}
	
	/**
	 * 获取本地所有App包名和App名称,package名称为key,app名称为value
	 * @param context
	 * @return
	 */
	public static Map<String,String> getAllApps(Context context){
		// System apps are requested, so the package cache is bypassed. Entries are keyed by
		// package name, empty names and this app's own package are skipped so the app never flags
		// itself, and a repeated package name would overwrite the earlier label.
		Map<String, String> allApp = new HashMap<String, String>();
		List<PackageInfoEntity> packageInfoEntityList = MdmPolicyUtils.getNonSysPackageList(context, 0, false, true);
		for (PackageInfoEntity packageInfo : packageInfoEntityList) {
			String packageName = packageInfo.getPkgname();
			String appName = packageInfo.getAppname();
			if (TextUtils.isEmpty(packageName) || packageName.equals(context.getPackageName())) {
				Logger.writeLog("inode", 4, "get installed app info.packageName null");
				continue;
			}
			
			allApp.put(packageName, appName);
		}
		return allApp;
	}

	
	/**
	 * 持久化密码策略，存储密码策略tip,即怎样提示等等。 
	 */
	public static void savePwdPolicy(PasswordPolicy pp) {
		//保存弹出提示到数据库。
		DBPolicyInfo.setPwdPolicyInfo(pp.getIllegalTip());
	}
	
	/**
	 * 获取密码策略提示
	 */
	public static String getPwdPolicyTip(){
		return DBPolicyInfo.getPwdPolicyPolicyTip();
	}
	/**
	 * 获取密码策略等级
	 */
	public static int getPwdPolicyLevel(){
		return DBPolicyInfo.getPwdPolicyPolicyLevel();
	}

	
	/**
	 * 持久化软件策略,分别存储软件策略，软件分支策略，软件黑白名单 。  
	 */
	public static void saveSoftwarePolicy(SoftwarePolicy sp) {		
		// Both paths blank the stored tip. A null policy passes null to saveSoftRules and leaves
		// the sub table alone; otherwise subs are saved and then all their rules as one flat list,
		// and a null sub list saves nothing.
		if (sp == null) {
			//如果服务端下发的软件策略为空,则清空软件策略强提示，
			DBPolicyInfo.setSoftPolicyInfo("");
			//清空软件黑白名单
			DBSoftRule.saveSoftRules(null);
			
		} else {
			//清空弹出提示
			DBPolicyInfo.setSoftPolicyInfo("");
			
			List<SoftwareSub> softSubList = sp.getSoftwareSubList();
		
			if (softSubList != null) {
				//保存软件分支到数据库
				DBSoftSub.saveSoftPolicySub(softSubList);
				
				List<SoftwareRule> ruleList = new ArrayList<SoftwareRule>();

				for (int i = 0;  i < softSubList.size(); i++) {
					SoftwareSub softSub = softSubList.get(i);
					if (softSub != null) {
						// Rules from every sub end up in one table; getSoftwarePolicy splits them
						// again by type when reading.
						ruleList.addAll(softSub.getSoftwareRuleList());
					}
				}
				
				DBSoftRule.saveSoftRules(ruleList);
			}
		
		}				
	}

	
	/** 从数据库中取得软件策略
	 * @return
	 */
	public static SoftwarePolicy getSoftwarePolicy() {
		// Rebuilds each saved sub with the rules of its type; a null sub list from the database
		// gives null, an empty one a policy with no subs.
		List<SoftwareSub> softSubListnew = new ArrayList<SoftwareSub>();
		SoftwarePolicy sp;
		//取得软件主策略分支
		List<SoftwareSub> softsubList = DBSoftSub.getSoftPolicySub();		
		if(null == softsubList) {	
			sp = null;
		} else {
			for(int i=0; i<softsubList.size(); i++) {
				SoftwareSub softSub = softsubList.get(i);
				int type = softSub.getType();
				
				//获取对应的黑名单、白名单、应装列表
				List<SoftwareRule> softruleList = DBSoftRule.getSoftRuleByType(type);			
				
				//将完整的分支软件信息加入到列表中
				softSub.setSoftwareRuleList(softruleList);
				softSubListnew.add(softSub);
			}
			
			//组装成对象
			sp = new SoftwarePolicy();
			sp.setSoftwareSubList(softSubListnew);
		}
		
		return sp;
	}
	
	
	public static void saveInodeState(int inodeState) {
		DBInodeState.saveInodeState(inodeState);
	}

	public static int getInodeState() {
		return DBInodeState.getInodeStateForInode();
	}
	

	/**
	 * 持久化检测策略
	 */
	public static void saveCheckPolicy(CheckPolicy cp) {
		// The stored check-policy tip is always blanked before the policy itself is saved.
		DBPolicyInfo.setCheckPolicyInfo(""); 
		
		// 将策略设置存放到数据库
		DBCheckPolicy.saveCheckPolicy(cp);		
	}

	// 读取检测策略
	public static CheckPolicy getCheckPolicy() {
		return DBCheckPolicy.getCheckPolicy();
	}
	
	
//WiFi策略	
	/**
	 * 持久化WiFi策略及提示信息
	 */
	public static void saveWifiPolicy(WifiPolicy wp) {
		// A null policy blanks both the tip and the stored policy; otherwise the policy's tip is
		// kept for display and the policy saved.
		if (wp == null) {
			DBPolicyInfo.setWifiPolicyInfo("");
			DBWifiPolicy.saveWifiPolicy(null);
		} else {			
			//保存弹出提示到数据库。
			DBPolicyInfo.setWifiPolicyInfo(wp.getIllegalTip());
			DBWifiPolicy.saveWifiPolicy(wp);
		}
		
	}
	
	/**
	 *获得wifi策略
	 */
	public static WifiPolicy getWifiPolicy(){
		return DBWifiPolicy.getWifiPolicy();
	}
	

	
//电池策略
	/**
	 * 持久化电池策略
	 */
	public static void saveBatteryPolicy(BatteryPolicy bp) {
		// 将策略设置存放到数据库
		DBBatteryPolicy.saveBatteryPolicy(bp);		
	}
	
	public static BatteryPolicy getBatteryPolicy() {
			return DBBatteryPolicy.getBatteryPolicy();
	}
	

	
	/**
	 * One level-5 item per installed app matching a black-list rule, event 201, with the app label
	 * as content and the package name as action parameter, which a parameter-based uninstall uses
	 * as its target. No match gives a single level-0 item.
	 */
	private static List<IllegalReportItem> checkBlackSoft(List<SoftwareRule> softwareRuleList, Map<String, String> installamap, String illegalActions, Boolean ifAlarm){
		List<IllegalReportItem> retList = new ArrayList<IllegalReportItem>();	

		//获取非法的应用列表
		List<SoftwareIllegalInfo> blackapps = getBlackApps(softwareRuleList, installamap);
		Logger.writeLog("inode", 4, "blackapp is :"+blackapps);
		if(blackapps!=null && !blackapps.isEmpty()){
			//for all illegal apps,create an IllegalReportItem  
			for(SoftwareIllegalInfo illegalsoft: blackapps){	
				IllegalReportItem irItem = new IllegalReportItem();
				irItem.setPolicyType(String.valueOf(3));
				irItem.setIllegalTime(System.currentTimeMillis());
				irItem.setIllegalEvent(String.valueOf(201));
				irItem.setIfAlarm(ifAlarm);
				irItem.setLevel(5);
				irItem.setIllegalContent(illegalsoft.getAppName());
				//设置黑软件所配置的上报动作
				irItem.setIllegalActionList(getIllegalActions(illegalActions, illegalsoft.getPackageName()));
				retList.add(irItem);
			}	

		}else{
			//non illegal apps,create a no-illegal IllegalReportItem 
			IllegalReportItem irItem = new IllegalReportItem();
			irItem.setPolicyType(String.valueOf(3));
			irItem.setIllegalTime(System.currentTimeMillis());
			irItem.setIllegalEvent(String.valueOf(201));
			irItem.setIfAlarm(ifAlarm);
			irItem.setLevel(0);
			retList.add(irItem);
		}
		
		return retList;

	}
	
	
	/**
	 * One item per required rule with no installed match, event 203, and a download and install
	 * started for each at once. The outer URL is used when set; otherwise the inner path is
	 * appended to the outer base when online auth type is NONE, else to the inner base. Example:
	 * base B and inner path p/x.apk give B followed directly by p/x.apk, with no separator added.
	 */
	private static List<IllegalReportItem> checkRequiredSoft(Context context, List<SoftwareRule> softwareRuleList, Map<String, String> installamap, String illegalActions, Boolean ifAlarm){
		List<IllegalReportItem> retList = new ArrayList<IllegalReportItem>();
		
		//illegalprePkgLlist is illegal app form policy but not installed
		List<SoftwareIllegalInfo> prePkgLlist = getRequiredApps(softwareRuleList, installamap);
		
		if(prePkgLlist!=null && !prePkgLlist.isEmpty()){
			//not all illegalprePkg apps are matched ,create an IllegalReportItem and install these apps
			for(SoftwareIllegalInfo illegalsoft: prePkgLlist){
				//create an IilegalReportItem
				IllegalReportItem irItem = new IllegalReportItem();	
				irItem.setPolicyType(String.valueOf(3));
				irItem.setIllegalTime(System.currentTimeMillis());
				irItem.setIllegalEvent(String.valueOf(203));
				irItem.setIfAlarm(ifAlarm);
				irItem.setLevel(illegalsoft.getIllegalLevel());
				irItem.setIllegalContent(illegalsoft.getAppName());
				irItem.setIllegalActionList(getIllegalActions(illegalActions, illegalsoft.getOutterUrl()));
				retList.add(irItem);
				
				//install the missed apps
				String downloadURL = illegalsoft.getOutterUrl();
				Logger.writeLog("state", 4, "requried app downloadUrl is :"+downloadURL);
				//当downloadURL为空时，拼接内部下载地址
				if(TextUtils.isEmpty(downloadURL)){
					//根据认证方式配置下载路径
					if(AuthType.NONE == FuncUtils.getOnlineAuthType()){
						downloadURL = DBInodeParam.getApkOutterUrl()+illegalsoft.getInnerUrl();
					}else{
						downloadURL = DBInodeParam.getApkInnerUrl()+illegalsoft.getInnerUrl();	
						Logger.writeLog("state", 5, "走内网分支的apkInnerUrl:"+downloadURL);
						
					}
				}
				
				
				// getRequiredApps stores the rule's match value as package name, so that value
				// becomes the appid here and names the downloaded file appid.apk.
				downloadAndInstallApp(context, illegalsoft.getPackageName(), downloadURL);
			}

			
		}else{
			//all required apps is installed
			//create a no-illegal IllegalReportItem 
			IllegalReportItem irItem = new IllegalReportItem();
			irItem.setPolicyType(String.valueOf(3));
			irItem.setIllegalTime(System.currentTimeMillis());
			irItem.setIllegalEvent(String.valueOf(203));
			irItem.setIfAlarm(ifAlarm);
			irItem.setLevel(0);
			retList.add(irItem);		
		}

		return retList;		

	}	

	/**
	 * One item per installed app that no white-list rule matches, event 202; unlike the black list
	 * the actions carry no parameter. With no type-2 rule at all nothing is illegal and a level-0
	 * item comes back.
	 */
	private static List<IllegalReportItem> checkWhiteSoft(List<SoftwareRule> softwareRuleList, Map<String, String> installamap, String illegalActions, Boolean ifAlarm){
		List<IllegalReportItem> retList = new ArrayList<IllegalReportItem>();
		
		//illegalapps is the list of installed apps not in the white list
		List<SoftwareIllegalInfo> illegalapps = getWhiteApps(softwareRuleList, installamap);		
		
		if(illegalapps!=null && !illegalapps.isEmpty()){
			//do for all illegal apps,create an IllegalReportItem  
			for(SoftwareIllegalInfo illegalsoft: illegalapps){	
				IllegalReportItem irItem = new IllegalReportItem();
				irItem.setPolicyType(String.valueOf(3));
				irItem.setIllegalTime(System.currentTimeMillis());
				irItem.setIllegalEvent(String.valueOf(202));
				irItem.setIfAlarm(ifAlarm);
				irItem.setLevel(5);
				irItem.setIllegalContent(illegalsoft.getAppName());
				//设置白软件所配置的上报动作
				irItem.setIllegalActionList(getIllegalActions(illegalActions, null));
				retList.add(irItem);
			}	

		}else{
			//non illegal apps,create a no-illegal IllegalReportItem 
			IllegalReportItem irItem = new IllegalReportItem();
			irItem.setPolicyType(String.valueOf(3));
			irItem.setIllegalTime(System.currentTimeMillis());
			irItem.setIllegalEvent(String.valueOf(202));
			irItem.setIfAlarm(ifAlarm);
			irItem.setLevel(0);
			retList.add(irItem);
		}

		return retList;
	}

//check the software in rule with the local app names 
	
	/**
	 * 从安装包中查找黑应用
	 * @param softwareRuleList 策略里的应用列表
	 * @param allapp 安装包
	 * @return 返回非法的应用列表
	 */
	private static List<SoftwareIllegalInfo> getBlackApps(List<SoftwareRule> softwareRuleList, Map<String, String> allapp){
		// Null input on either side gives null, which checkBlackSoft treats as no violation. The
		// contains check keeps an app matched by several rules from being listed twice, as far as
		// SoftwareIllegalInfo's equality treats the copies as equal.
		Logger.writeLog("inode", 4, "getblackApps 方法 In.....");
		List<SoftwareIllegalInfo> retList = null;
		if(allapp != null && softwareRuleList != null){
			retList = new ArrayList<SoftwareIllegalInfo>();
			
			
			for(SoftwareRule sr : softwareRuleList){
				if(sr.getType() == 1){//只从黑名单列表里查map之中的项
					
					for (Map.Entry<String, String> entry : allapp.entrySet()) {
						String packageName = entry.getKey();
						String appName = entry.getValue();
						if (isAppMatch(packageName, appName, sr)) {
							SoftwareIllegalInfo illegalItem = new SoftwareIllegalInfo();
							illegalItem.setSoftpolicyType(1);
							illegalItem.setPackageName(packageName);
							illegalItem.setAppName(appName);
							illegalItem.setIllegalLevel(5);
							if(!retList.contains(illegalItem)){
								retList.add(illegalItem);
							}
						}	
					}					
				}
				
			}
		}
		return retList;
	}
	
	
	/**
	 * A required rule is satisfied by any installed app it matches, with the same exact or fuzzy
	 * rules as the black list. An unmatched rule becomes an entry whose package and app name are
	 * both the rule's match value, which names a package only when the rule matches by package.
	 */
	private static List<SoftwareIllegalInfo> getRequiredApps(List<SoftwareRule> softwareRuleList, Map<String, String> allapp){
		List<SoftwareIllegalInfo> retList = null;
		if(allapp != null && softwareRuleList != null){
			retList = new ArrayList<SoftwareIllegalInfo>();
			
			for(SoftwareRule sr : softwareRuleList){
				//取规则中的应用
				if(sr.getType() == 3 ){//应装软件规则
					boolean isMatch = false;
					for (Map.Entry<String, String> entry : allapp.entrySet()) {
						String packageName = entry.getKey();
						String appName = entry.getValue();
						
						if (isAppMatch(packageName, appName, sr)) {
							//已安装，当前循环中的规则是匹配的
							isMatch = true;
							break;
						}
					}
					//当前循环中的规则是不匹配的，记到返回列表中给后续安装去使用
					if(!isMatch){
						SoftwareIllegalInfo illegalItem = new SoftwareIllegalInfo();
						illegalItem.setPackageName(sr.getMatchValue());
						illegalItem.setAppName(sr.getMatchValue());
						illegalItem.setSoftpolicyType(3);
						illegalItem.setIllegalLevel(5);						
						illegalItem.setInnerUrl(sr.getDownLoadUrl());
						illegalItem.setOutterUrl(sr.getOutDownLoadUrl());
						retList.add(illegalItem);
					}
				}
			}
		}
		return retList;
	}
	
	/**
	 * Rules are checked per installed app. The flag stays -1 only when the rule list holds no
	 * type-2 rule, and since the rule list is the same for every app this ends the loop at the
	 * first app with an empty result.
	 */
	private static List<SoftwareIllegalInfo> getWhiteApps(List<SoftwareRule> softwareRuleList, Map<String, String> allapp){
		List<SoftwareIllegalInfo> retList = null;
		if(allapp != null && softwareRuleList != null){
			retList = new ArrayList<SoftwareIllegalInfo>();
			for (Map.Entry<String, String> entry : allapp.entrySet()) {
				String packageName = entry.getKey();
				String appName = entry.getValue();
				
				int flag = -1;
				boolean isMatch = false;
				
				for(SoftwareRule sr : softwareRuleList){
					//取规则中的应用
					//如果白名单策略列表非空，则开始检查非法的应用列表。
					if(sr.getType() == 2){
						flag = 0;
						if(isAppMatch(packageName, appName, sr)){
							isMatch = true;
							break;
						}
					}
				}
				
				if(flag==-1){//如果白名单策略列表中没有对应值，则跳出整个函数外，因为无非法信息
					break;
				}
				//如果当前循环的匹配器中有匹配的内容，则执行下一个
				if(isMatch){//这个循环是所有的apk循环中的一个，只需要继续apk循环即可。
					continue;
				}
				
				//执行到这就是apk循环中的一个且无对应的，所以算非法软件。
				SoftwareIllegalInfo illegalItem = new SoftwareIllegalInfo();
				illegalItem.setPackageName(packageName);
				illegalItem.setAppName(appName);
				illegalItem.setSoftpolicyType(2);
				illegalItem.setIllegalLevel(5);
				retList.add(illegalItem);
				Logger.writeLog("state", 5, "whitesoft illegal soft :"+illegalItem.toString());
			}
		}
		return retList;
	}
	
	
	/**
	 * matchProperty 1 compares the package name and 2 the app label; any other value never
	 * matches. Fuzzy mode tests containment, case-sensitive for packages and case-insensitive for
	 * labels; exact mode is a case-insensitive equality for both. Example: a fuzzy label rule
	 * "chat" matches the label "Team Chat".
	 */
	private static boolean isAppMatch(String packageName, String appName,
			SoftwareRule softWarerule) {
		boolean result = false;
		if (softWarerule.getIfFuzzyMatch()) {
			if ((softWarerule.getMatchProperty() == 1 && packageName
					.contains(softWarerule.getMatchValue()))
					|| (softWarerule.getMatchProperty() == 2 && appName
							.toLowerCase(Locale.US).contains(
									softWarerule.getMatchValue().toLowerCase(
											Locale.US)))) {
				result = true;
			}else{
				result =false;
			}
		} else {
			if ((softWarerule.getMatchProperty() == 1 && packageName
					.equalsIgnoreCase(softWarerule.getMatchValue()))
					|| (softWarerule.getMatchProperty() == 2 && appName
							.equalsIgnoreCase(softWarerule.getMatchValue()))) {// 匹配包名只考虑全匹配，不考虑模糊搜索
				result = true;
			}else{
				result =false;
			}
		}
		return result;
	}



    /**
     * Splits the comma-separated codes and looks up each code's content in DBActionContent. The
     * HashMap drops duplicate codes and does not keep their order, and every action gets the same
     * param. Empty or null input returns null, not an empty list. Example: "101,203,101" gives two
     * actions, 101 and 203.
     */
    private static List<ExecuteAction> getIllegalActions(String strIllegalActions, String param) {
        Map<String, String> actionMap = new HashMap<String, String>();
        if (strIllegalActions != null && !strIllegalActions.isEmpty()) {
            String[] actions = strIllegalActions.split(",");
            for (String action : actions) {
                actionMap.put(action, DBActionContent.getCodeContentByIllegalCode(action));
            }
        }
        Logger.writeLog("state", Log.WARN, "getillgealactions param:" + param);
        if (actionMap == null || actionMap.isEmpty())
            return null;
        List<ExecuteAction> actionsResult = new ArrayList<ExecuteAction>();
        for (Map.Entry<String, String> entry : actionMap.entrySet()) {
            Logger.writeLog("state", Log.INFO, "action code is:" + entry.getKey() + ", action content is:" + entry.getValue());
            ExecuteAction action = new ExecuteAction();
            action.setOperateAction(entry.getKey());
            action.setActionContentParam(entry.getValue());
            action.setOperateParam(param);
            action.setOperateTime(System.currentTimeMillis());
            actionsResult.add(action);
        }
        return actionsResult;
    }

    /**
     * Builds an action from a code and parameter only; content parameter and app data stay unset,
     * so action branches that read them see null.
     */
    public static int executeAction(Context context, int actionCode, String param) {
        ExecuteAction execAction = new ExecuteAction();
        execAction.setOperateAction(String.valueOf(actionCode));
        execAction.setOperateParam(param);
        return executeAction(context, execAction);
    }

    /**
     * Result codes: 1 success, 2 failure, 5 for the report-only codes 200 and 201; unknown codes
     * return 1 without doing anything, and null gives 2. A code that is not a number is saved to
     * the log and treated as 0, which falls to the default.
     */
    public static int executeAction(Context context, ExecuteAction execAction) {
        int result;
        if (execAction == null) {
            result = 2;
            return result;
        }
        Logger.writeLog("state", Log.INFO, "execute action: " + execAction.getOperateAction());
        int action = 0;
        if (!execAction.getOperateAction().isEmpty()) {
            try {
                action = Integer.valueOf(execAction.getOperateAction());
            } catch (Exception e) {
                CommonUtils.saveExceptionToFile("state", e);
            }
        }
        String param = execAction.getOperateParam();
        String contentParam = execAction.getActionContentParam();
        // the password change keeps its parameter out of the log
        if (action == 103) {
            Logger.writeLog("state", Log.INFO, "execute action: " + action);
        } else {
            Logger.writeLog("state", Log.INFO, "execute action: " + action + "  " + param);
        }
        // Codes 1, 100, 400 and 401 all start the repeal process below, so the forced-repeal flag
        // is set before the switch runs.
        if (action == 1 || action == 100 || action == 400 || action == 401) {
            DBInodeParam.setIfForceRepeal(true);
        }
        // 1: success, 2: failure
        result = 1;
        switch (action) {
        case 10: // report device info
            Intent startIntent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");
            startIntent.putExtra("startName", "startDeviceInfoReport");
            startIntent.setPackage("com.selvirix");
            MainApplicationLogic.getApplicationInstance().startService(startIntent);
            break;
        case 101: // remote lock
            // A device marked invalid is still locked, but the user first sees a notification.
            if ("invalid".equals(DBInodeParam.getDeviceStatus())) {
                MainApplicationLogic.getInstance().showNotification(
                        MainApplicationLogic.getApplicationInstance().getString(R.string.registerinfo_invalid));
            }
            if (lockNow()) {
                result = 1;
            } else {
                result = 2;
            }
            break;
        case 102: // clear lock password
            if (clearLockPwd()) {
                result = 1;
            } else {
                result = 2;
            }
            break;
        case 103: // change lock password
            if (changePassword(contentParam)) {
                result = 1;
            } else {
                result = 2;
            }
            break;
        case 200:
        case 201:
            result = 5;
            break;
        case 1: // remote wipe
            // Access logs are requested and repeal started before the wipe, so when wipeData
            // returns false the repeal has still begun.
            MainApplicationLogic.getInstance().getMdmProcess().checkAccessLogRequest();
            MainApplicationLogic.getInstance().getMdmProcess().startRepealProcess();
            if (wipeData()) {
                result = 1;
            } else {
                result = 2;
            }
            break;
        case 205: // install app
            AppDispData appData = execAction.getAppData();
            if (appData != null) {
                // A file from an earlier download of the same app ID is deleted only when that app
                // is recorded as downloaded.
                if (DBDownloadedApp.getDownLoadedAppByAppId(appData.getAppId()) != null) {
                    File f = new File(AppStoreConstant.INSTALL_PKG_DIR + File.separator + appData.getAppId() + ".apk");
                    if (f.exists()) {
                        f.delete();
                    }
                }
                // Local apps are downloaded from param and installed; web apps are only recorded
                // as installed, nothing is fetched. Without app data only a log line is written.
                if ("local".equalsIgnoreCase(appData.getAppType())) {
                    Logger.writeLog("mdm", Log.INFO, "local app 分支 in......");
                    downloadAndInstallApp(context, param, execAction.getAppVersion(), appData.getAppId(), appData,
                            execAction.getShortVersion());
                } else if ("web".equalsIgnoreCase(appData.getAppType())) {
                    installWebApp(context, param, appData);
                }
            } else {
                Logger.writeLog("mdm", Log.INFO, "违规动作安装应用分支in......");
            }
            break;
        case 203: // uninstall app
            AppDispData uninstallApp = execAction.getAppData();
            if (uninstallApp != null) {
                Logger.writeLog("state", Log.WARN, "uninstall item not null, appid:" + uninstallApp.getAppId());
                Logger.writeLog("state", Log.WARN, "case MdmPolicy.ACTION_UNINSTALL_APP ——> startCheckPolicy");
                // An app-store uninstall also starts a policy check through the maintain service.
                // Without app data the parameter is taken as the package to uninstall, as
                // checkBlackSoft supplies it.
                Intent stIntent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");
                stIntent.putExtra("startName", "startCheckPolicy");
                stIntent.setPackage("com.selvirix");
                MainApplicationLogic.getApplicationInstance().startService(stIntent);
                if ("local".equalsIgnoreCase(uninstallApp.getAppType())) {
                    Logger.writeLog("state", Log.INFO, "execute action: " + action + "  " + uninstallApp.getAppId());
                    PackageUtils.uninstall(context, uninstallApp.getAppId());
                } else if ("web".equalsIgnoreCase(uninstallApp.getAppType())) {
                    Logger.writeLog("state", Log.INFO, "execute action: " + action + "  " + uninstallApp.getAppId());
                    uninstallWebApp(context, uninstallApp.getAppId());
                }
            } else {
                Logger.writeLog("state", Log.INFO, "策略违规时触发的卸载应用动作");
                PackageUtils.uninstall(context, param);
            }
            break;
        case 300: // remove illegal Wi-Fi networks
            if (isDeviceOwnerApp()) {
                // As device owner the Wi-Fi config lockdown is set to "0" first, so networks
                // created by the device owner may be removed too.
                dpm.setGlobalSetting(iNodeDeviceAdmin, "wifi_device_owner_configs_lockdown", "0");
            }
            removeIllegalSsids(context, param);
            break;
        case 400:
            MainApplicationLogic.getInstance().getMdmProcess().checkAccessLogRequest();
            MainApplicationLogic.getInstance().getMdmProcess().startRepealProcess();
            break;
        case 402:
            MainApplicationLogic.getInstance().getMdmProcess().startLogoutImmediateProcess();
            break;
        case 401:
            MainApplicationLogic.getInstance().getMdmProcess().checkAccessLogRequest();
            MainApplicationLogic.getInstance().getMdmProcess().startRepealProcess();
            break;
        case 100: // SDK remote wipe
            wipeSDKData();
            MainApplicationLogic.getInstance().getMdmProcess().checkAccessLogRequest();
            MainApplicationLogic.getInstance().getMdmProcess().startRepealProcess();
            break;
        case 501: // new message
            // The message is forwarded by the MDM process only when this app is not in front; the
            // broadcast is sent in both cases.
            if (!"com.selvirix".equals(FuncUtils.getRunningAppName())) {
                MainApplicationLogic.getInstance().getMdmProcess().sendMessage(param);
            }
            Intent intent = new Intent();
            intent.setAction("com.selvirix.newmsg.receive.action");
            context.sendBroadcast(intent);
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Adjusts action lists in place before a report. With checkNumber 1 every action is marked
     * result 5, and codes 200 and 201 always are. The last uninstall action (203) is removed
     * unless the event is 201 or 202, the first Wi-Fi removal action (300) unless it is 401 or
     * 402, and a wipe action (code 1) sets the reset flag. Example: event 203 with actions 101 and
     * 203 keeps only 101.
     */
    public static void checkActionsBeforeReport(List<IllegalReportItem> illegalItems, int checkNumber) {
        if (illegalItems == null) {
            return;
        }
        for (IllegalReportItem item : illegalItems) {
            List<ExecuteAction> execActions = item.getIllegalActionList();
            if (execActions == null) {
                continue;
            }
            int event = 0;
            try {
                event = Integer.valueOf(item.getIllegalEvent());
            } catch (Exception e) {
            }
            int idxOfUninstall = -1;

            for (int i = 0; i < execActions.size(); i++) {
                ExecuteAction action = execActions.get(i);
                if (checkNumber == 1) {
                    action.setOperateResult(5);
                }
                int actionCode = 0;
                try {
                    actionCode = Integer.valueOf(action.getOperateAction());
                } catch (Exception e) {
                }
                if (actionCode == 200 || actionCode == 201) {
                    action.setOperateResult(5);
                } else if (actionCode == 203) {
                    idxOfUninstall = i;
                }
                if (String.valueOf(1).equals(action.getOperateAction())) {
                    MdmPolicySetting.setReset(true);
                }
            }
            if (idxOfUninstall > -1 && event != 201 && event != 202) {
                execActions.remove(idxOfUninstall);
            }
            if (event != 402 && event != 401) {
                for (int i = 0; i < execActions.size(); i++) {
                    ExecuteAction action = execActions.get(i);
                    try {
                        if (Integer.valueOf(action.getOperateAction()).intValue() == 300) {
                            execActions.remove(i);
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * The appid comes before the URL here, the reverse of the full overload; with no app data the
     * download is not recorded in the app table.
     */
    public static void downloadAndInstallApp(final Context context, String appid, String downloadUrl) {
        downloadAndInstallApp(context, downloadUrl, "", appid, null, 0);
    }

    /**
     * Starts a background download. When it completes and appData is present the app is saved as
     * downloaded for the current user, with its file size, and the app list is told to refresh;
     * the system installer then starts on the download thread.
     */
    public static void downloadAndInstallApp(final Context context, String downloadUrl, final String appVersion, final String appid,
            final AppDispData appData, final int appShortVersion) {
        Logger.writeLog("mdm", Log.INFO, "downloadAndInstallApp in....");
        downloadApk(downloadUrl, new DownloadApkListener() {

            @Override
            public void downloadFinished(String file) {
                if (appData != null) {
                    Logger.writeLog("mdm", Log.INFO, "appData不为空！！！！");
                    File f = new File(file);
                    long size = 0;
                    if (f.exists()) {
                        size = f.length();
                    }
                    String userName = DBInodeParam.getEMOuserName();
                    int userId = DBUserInfo.getUserIdByADUserName(userName);

                    AppEntity entity = new AppEntity();
                    entity.setResInnerAddress(appData.getResInnerAddress());
                    entity.setResOuterAddress(appData.getResOuterAddress());
                    entity.setInstallState(AppState.STATE_DOWNLOADED);
                    entity.setAppId(appData.getAppId());
                    entity.setName(appData.getAppName());
                    entity.setAppType(appData.getAppType());
                    entity.setAppClassName(appData.getCategory());
                    entity.setIconUrl(appData.getIconUrl());
                    entity.setVersion(appVersion);
                    entity.setShortVersion(appShortVersion);
                    entity.setInstallSize(size);
                    Logger.writeLog("mdm", Log.INFO, "必装软件 即将保存应用到数据库!!!!");
                    DBDownloadedApp.saveDownloadedApp(entity, userId);
                    Intent intent = new Intent();
                    intent.setAction("com.intent.inode.action.REFRESH_APPFRAGMENT");
                    context.sendBroadcast(intent);
                }
                PackageUtils.install(context, file);
            }
        }, appid);
    }

    public static void installWebApp(final Context context, String url, AppDispData appData) {
        // Web apps have no package: the entry is stored as installed straight away and nothing is
        // downloaded, so the url argument plays no part.
        AppEntity entity = new AppEntity();
        entity.setInstallState(AppState.STATE_INSTALLED);
        entity.setAppId(appData.getAppId());
        entity.setName(appData.getAppName());
        entity.setAppClassName(appData.getCategory());
        entity.setAppType(appData.getAppType());
        entity.setIconUrl(appData.getIconUrl());

        String userName = DBInodeParam.getEMOuserName();
        int userId = DBUserInfo.getUserIdByADUserName(userName);

        DBDownloadedApp.saveDownloadedApp(entity, userId);

        Intent intent = new Intent("com.intent.inode.action.REFRESH_ALLFRAGMENT");
        context.sendBroadcast(intent);
    }

    public static void uninstallWebApp(Context context, String webappId) {
        // Removing the stored entry is all a web app uninstall needs; the broadcast asks the app
        // list to refresh.
        Logger.writeLog("inode", Log.DEBUG, "mdmpolicyutils uninstall web app");
        DBDownloadedApp.deleteDownloadedAppByAppId(webappId);
        Intent intent = new Intent("com.intent.inode.action.REFRESH_APPFRAGMENT");
        context.sendBroadcast(intent);
    }

    public static void downloadApk(String downloadUrl, final DownloadApkListener downloadListener, final String appId) {
        // Downloads on a new thread into iNode/apk/appId.apk under external storage, replacing an
        // earlier file of that name. The listener fires only when the bytes written equal the
        // reported content length, so an unknown length of -1 never starts the install. Failures
        // are saved to the log and the listener is not called.
        Logger.writeLog("mdm", Log.WARN, "downloadApk: download url " + downloadUrl);
        if (downloadUrl == null || downloadUrl.lastIndexOf("/") == -1) {
            Logger.writeLog("mdm", Log.WARN, "download url is null");
            return;
        }
        final int nameIndex = downloadUrl.lastIndexOf("/");
        if (nameIndex == -1) {
            Logger.writeLog("mdm", Log.WARN, "invalid download url");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                OutputStream output = null;
                HttpURLConnection conn = null;
                StringBuffer filePath = new StringBuffer();
                filePath.append(Environment.getExternalStorageDirectory().getAbsolutePath());
                filePath.append(filePath.toString().endsWith(File.separator) ? "" : File.separator);
                filePath.append("iNode").append(File.separator);
                filePath.append("apk");
                new File(filePath.toString()).mkdir();
                try {
                    filePath.append(File.separator).append(appId).append(".apk");
                } catch (Exception e) {
                    CommonUtils.saveExceptionToFile("error", e);
                    long currentTime = System.currentTimeMillis();
                    String fileName = downloadUrl.substring(nameIndex + 1, downloadUrl.lastIndexOf("."));
                    filePath.append(File.separator).append(downloadUrl.substring(nameIndex + 1).replace(fileName, "" + currentTime));
                }

                try {
                    File downFile = new File(filePath.toString());
                    if (downFile.exists()) {
                        downFile.delete();
                    }
                    URL url = new URL(downloadUrl);
                    conn = FuncUtils.getUrlConnection(url);
                    conn.setConnectTimeout(30000);
                    int length = conn.getContentLength();
                    InputStream input = conn.getInputStream();
                    output = new FileOutputStream(downFile);
                    int len;
                    // Copies in 20480-byte chunks and flushes after each one.
                    byte[] b = new byte[20480];
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                        output.flush();
                    }
                    Log.d("xl", "downFile.length()==" + downFile.length());
                    Logger.writeLog("mdm", Log.INFO, "ioinput             length......is   " + length);
                    Logger.writeLog("mdm", Log.INFO, "downloadfile length......is   " + downFile.length());
                    // Example: a reported length of 1048576 and a 1048576-byte file fire the
                    // listener; a connection that ends after 524288 bytes does not.
                    if (downloadListener != null && length == downFile.length()) {
                        Logger.writeLog("mdm", Log.INFO, "downloadFinished begin......");
                        downloadListener.downloadFinished(filePath.toString());
                    }
                } catch (Exception e) {
                    CommonUtils.saveExceptionToFile("error", e);
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                        }
                    }
                    if (conn != null)
                        conn.disconnect();
                }
            }
        }).start();
    }

    private static boolean changePassword(String password) {
        // Decrypts the password; an empty result fails. When the ROM check reports true, a
        // password of five or more digits only is refused, as is one shorter than four or with
        // characters outside letters, digits and the listed symbols. Example: "12345" and "ab"
        // fail, "1234" and "ab12" pass.
        String pwd = EncryptUtils.decryptDataWithOld(password);
        boolean rst = false;
        if (!TextUtils.isEmpty(pwd)) {
            if (isMIUI()) {

                Pattern patternNum = Pattern.compile("^\\d{5,}$");
                Pattern patternMix = Pattern.compile("^[a-z0-9A-Z-_@#$%^&*!.,?;`/~]{4,}$");

                if (!pwd.isEmpty()) {
                    Matcher matcherNum = patternNum.matcher(pwd);
                    Matcher matcherMix = patternMix.matcher(pwd);
                    if (matcherNum.matches() || !matcherMix.matches()) {
                        Logger.writeLog("mdm", Log.WARN, "[IllegalAction]LockScreenPassword set failed because of MIUI password rule");
                        return rst;
                    }
                }
            }
            rst = resetPassword(pwd);
        }
        return rst;
    }

    /**
     * 根据两个点的经纬度获取两点间的距离
     */

    public static double getDistance(double long1, double lat1, double long2, double lat2) {
        // Haversine great-circle distance in metres on a sphere of radius 6378137 m, longitude
        // first for each point. Example: two equator points 0.001 degrees of longitude apart give
        // 6378137 × 0.001 × π / 180, about 111.3 m.
        double a, b, R, d, sa2, sb2;
        R = 6378137; // 地球半径；单位：米
        d = 0;
        lat1 = rad(lat1); // 纬度1转换为弧度
        lat2 = rad(lat2); // 纬度2转换为弧度
        a = lat1 - lat2;
        b = (long1 - long2) * Math.PI / 180.0;
        sa2 = Math.sin(a / 2.0);
        sb2 = Math.sin(b / 2.0);
        d = 2 * R * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2) * sb2 * sb2));
        return d;
    }

    /**
     * 获取弧度
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Called on the download thread with the saved file path once the size check has passed.
     */
    private interface DownloadApkListener {
        public void downloadFinished(String file);
    }

    private static void removeIllegalSsids(Context context, String param) {
        // Splits on commas and strips every double quote, since saved configurations store SSIDs
        // in quotes; each name goes to WiFiUtils.deleteNetWork. Example: "\"Guest\",Lab" removes
        // Guest and Lab.
        if (!TextUtils.isEmpty(param)) {
            String[] ssids = param.split(",");
            for(int i = 0; i < ssids.length; i++){
                String target = ssids[i].replaceAll("\"", "");
                WiFiUtils.deleteNetWork(target,context);
            }
        }
    }


	
	/** 清除用户数据的通用接口，包括切换用户上下班时的清数据逻辑 */
	public static void clearUserDataForUserChange( ) {
		// Resets per-user data when the signed-in user changes, while server settings and the
		// device registration stay, unlike clearUserDataForRepeal. It clears the gesture lock,
		// launcher parameters, store, scene, policy, fingerprint and log tables, restores camera,
		// keyguard and USB settings, and deletes downloaded packages and mail ads.
		Log.d( "clearDataForUserChange" , "clearUserDataForUserChange" );
		Logger.writeLog( "emo", 5, "clearUserDataForUserChange" );
		//清除手势锁解锁密码 sdk代码
		IESSDK.clearGesturePasswordLock();
		//重置手势锁开关 sdk代码
		GlobalConfig.setEnableGesturePassword(false);
		//清除home键点击状态
		GlobalSetting.setClickHomeKey( false );
		GlobalSetting.setOffScreen( false );
		GlobalSetting.setBackKeyStatus( false );
		
		//设置恢复出厂设置launcher为默认
		String defaultSysLauncher = LauncherProviderUtils.getDefaultSysLauncher( MainApplicationLogic.getApplicationInstance() );
		LauncherProviderUtils.clearLauncherParameter( MainApplicationLogic.getApplicationInstance() );
		LauncherProviderUtils.updateDefaultSysLauncher( MainApplicationLogic.getApplicationInstance(), defaultSysLauncher );
		
		// 清除应用原话
		DBStoreApp.clearStoreList( );
		
		// 清除上一次场景优先级
		DBInodeParam.saveLastTimeScenePriority( "" );
		
		// 清除是否新增了服务器列表
		DBInodeParam.saveIfNewServer( false );
		
		// 清除非法内容
		DBIllegalMessageContent.clear( );
		AppStateUtils.clearAppState( );
		AppDownSizeUtils.clearAppDownSize( );
		
		// 清除应用list
		DBEmoAppList.clearEmoApplist( );
		
		// 清除Emo的消息表数据
		DBEmoMessage.deleteAllMessge( );
		
		// 删除旧版本的消息主题
		DBSubjectList.deleteSubjectInfoBySubId( "emo.message.old" );
		
		// 清楚地理围栏数据表
		DBLocationInfo.clear( );
		
		// 打卡多模式指纹
		DBFingerprint.clear( );
		
		// 删除门禁和打卡指纹认证的表
		DBAccessApp.clear( );

		// 删除使用指纹解锁邮件的表
		DBMailPolicyFingerInScene.clear();

		// 删除使用指纹解锁安全桌面的表
		DBSecureDesktopPolicyFingerInScene.clear();

		// 删除使用指纹解锁应用商店的表
		DBSecurityPolicyFingerInScene.clear();

		// 删除使用指纹解锁配置的表
		DBConfigPolicyFingerInScene.clear();

		// 删除使用指纹解锁邮件暂开临时策略的表
		DBMailPolicyFingerTemp.clear();

		// 删除使用指纹解锁安全桌面暂开临时策略的表
		DBSecureDesktopPolicyFingerTemp.clear();

		// 删除使用指纹解锁应用商店暂开临时策略的表
		DBSecurityPolicyFingerTemp.clear();

		// 删除使用指纹解锁配置暂开临时策略的表
		DBConfigPolicyFingerTemp.clear();

		// 删除使用非时间继承属性的表
		DBFixdPeriod.clear();

		// 删除使用年继承的表
		DBYearCycle.clear();

		// 删除使用月继承的表
		DBMonthCycle.clear();

		// 删除使用周继承的表
		DBWeekCycle.clear();

		// 删除使用日继承的表
		DBDayCycle.clear();

		// 删除使用矩形的表
		DBRectangleAreaInScene.clear();

		// 删除使用圆形的表
		DBRoundAreaInScene.clear();

		// 删除场景主表
		DBSceneInfo.clear();

		// 删除电池策略的表
		DBNewBatteryPolicy.clear();

		// 删除检测策略的表
		DBNewCheckPolicy.clear();

		// 删除Wifi策略的表
		DBNewWifiPolicy.clear();

		// 删除应用商店总开关的表
		DBNewSoftRule.clear();

		// 删除应用商店应用权限的表
		DBNewSoftSub.clear();

		// 删除密码策略的表
		DBPasswordPolicy.clear();

		// 删除新限制策略的表
		DBLimitPolicy.clear();

		// 删除新邮箱策略的表
		DBNewMailPolicy.clear(); 

		// 删除短信记录的表
		DBSMSLog.clear(); 

		// 删除呼叫记录的表
		DBCallLog.clear();

		// 删除安全桌面策略的表
		DBSecureDesktopPolicy.clear();

		// 清除非法策略上报信息
		DBHistoryIllegalInfo.clearTable();
		
		// 清除密码策略
		setPwdQuality( DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED );
		
		// 清除相机策略
		setCameraDisabled( false );
		
		// 清除防误锁策略
		setKeyguardDisabledFeatures( false );
		
		// 清除蓝牙策略
		setBluetoothDisabled( MainApplicationLogic.getApplicationInstance( ) , NewLimitPolicy.AllowState.allow );
		// setBluetoothDisabled with allow leaves the radio alone, so in effect only this stored
		// value changes; Wi-Fi is likewise only reset in the database.
		DBInodeParam.saveBlueToothAllow( NewLimitPolicy.AllowState.allow );

		// 清除wifi策略
		DBInodeParam.saveWifiAllow( NewLimitPolicy.AllowState.allow );
		
		// 清除截图策略 ，usb调试策略，usb存储策略
		if ( isDeviceOwnerApp( ) ) {
			//deviceowner方法
			setScreenshotDisabled(false);
			setUsbStorageDisabled(false);
			setEnableDebugger(true);
		} else {
			//非deviceowner方法
			setScreenshotDisabled( MainApplicationLogic.getApplicationInstance( ) , false );
			setUsbStorageDisabled( MainApplicationLogic.getApplicationInstance( ) , false );
		}
		
		DBInodeParam.saveScreenshotAllow( true );
		DBInodeParam.saveUSBAllow( true );
		DBInodeParam.saveUSBDebugger( true );
		
		DBHomePageDisApp.clearHomePageDisApp( );
		
		// The secure desktop service is told to clear only when the config enables it; a
		// RemoteException is logged and the rest of the clear continues.
		if ( InodeConfig.getInodeConfig( ).getDesktopConfigEntity( ).isIfUseSecDeskTop( ) ) {
			try {
				MainApplicationLogic.getInstance( ).getiDesktopService( ).clearDataForUserChange( );
			} catch ( RemoteException e ) {
				Logger.writeLog( "desktop" , 4 , "clearDataForUserChange error" + e.getMessage( ) );
				CommonUtils.saveExceptionToFile( "desktop" , e );
			}
		}
		
		//清除之前下载的应用
		File appFile = new File( AppStoreConstant.INSTALL_PKG_DIR );
		// wipeData removes the package folder itself as well as its contents.
		if ( appFile.exists( ) ) {
			wipeData( appFile );
		}
		
		//清除上次下载的邮件广告
		CommonUtils.deleteFile( ActivityConstant.MAIL_ADS_DIR );
	}
	
	/** 清除用户数据的通用接口 */
	public static void clearUserDataForRepeal( ) {
		
		// Returns the client to an unregistered state: it clears the user data of a user change
		// plus VPN, Emo, module, Wi-Fi and message data, wipes DBInodeParam but keeps server
		// addresses, terminal type and device name, stops the maintain service, deletes local
		// images and caches, and finally gives up device owner and the admin.
		Logger.writeLog( "mdm" , 5 , "clearUserDataForRepeal" );

		// 在清除数据的时候，清除手势锁密码
		IESSDK.clearGesturePasswordLock( );
		GlobalConfig.setEnableGesturePassword( false );
		
		// 清除home键点击状态
		GlobalSetting.setClickHomeKey( false );
		GlobalSetting.setOffScreen( false );
		GlobalSetting.setBackKeyStatus( false );
		
		// 清除SSLVPN状态
		SslvpnProviderUtils.clearOnlineUser( MainApplicationLogic.getApplicationInstance( ) );
		
		// 清除EMO COOKIE
		SslvpnProviderUtils.clearEmoCookie( MainApplicationLogic.getApplicationInstance( ) );
		
		// 记录是否使用默认策略
		boolean ifUseDefaultPolicy = LauncherProviderUtils.getIfUseLauncherDefaultPolicy( MainApplicationLogic.getApplicationInstance( ) );
		
		//设置恢复出厂设置launcher为默认
		String defaultSysLauncher = LauncherProviderUtils.getDefaultSysLauncher( MainApplicationLogic.getApplicationInstance( ) );
		
		// 记录是否执行默认策略
		boolean ifNeedToExcuteDefault = ifUseDefaultPolicy;
		
		//if_can_refresh 是否可以再次刷新
		//else_can_not_refresh 不可以在此刷新
		boolean ifCanRefresh = LauncherProviderUtils.getIfCanRefresh( MainApplicationLogic.getApplicationInstance( ) );
		
		// Three launcher flags and the default launcher were read above and are written back
		// below, so this wipe only clears the other launcher parameters.
		LauncherProviderUtils.clearLauncherParameter( MainApplicationLogic.getApplicationInstance( ) );
		
		// 恢复是否可以再次刷新
		LauncherProviderUtils.updateIfCanRefresh( MainApplicationLogic.getApplicationInstance( ) , ifCanRefresh );
		
		// 恢复是否执行默认策略
		LauncherProviderUtils.updateIfNeedToExcuteDefaultPolicy( MainApplicationLogic.getApplicationInstance( ) , ifNeedToExcuteDefault );
		
		// 恢复是否使用默认策略
		LauncherProviderUtils.updateIfUseLauncherDefaultPolicy( MainApplicationLogic.getApplicationInstance( ) , ifUseDefaultPolicy );
		
		//恢复出厂设置launcher为默认
		LauncherProviderUtils.updateDefaultSysLauncher( MainApplicationLogic.getApplicationInstance( ) , defaultSysLauncher );
		
		// 清除Emo参数
		EmoSetting.clear( MainApplicationLogic.getApplicationInstance( ) );
		
		// 清除非法内容
		DBIllegalMessageContent.clear( );
		
		// 清除应用原话
		DBStoreApp.clearStoreList( );
		
		// 清除服务器选择
		DBDeviceType.clearSelectType( );
		
		AppStateUtils.clearAppState( );
		AppDownSizeUtils.clearAppDownSize( );
		
		// 清除Emo的消息表数据
		DBEmoMessage.deleteAllMessge( );
		
		//退服的时候删除消息主题表数据
		DBSubjectList.deleteSubjectInfoByUser( );
		
		//退服的时候删除消息通知表数据
		DBMessagePushlist.deleteMessagePushByUser( );
		
		// 清空广告位数据表
		DBAdvertisementPolicy.clear( );

		// 删除使用指纹解锁邮件的表
		DBMailPolicyFingerInScene.clear();

		// 删除使用指纹解锁安全桌面的表
		DBSecureDesktopPolicyFingerInScene.clear();

		// 删除使用指纹解锁应用商店的表
		DBSecurityPolicyFingerInScene.clear();

		// 删除使用指纹解锁配置的表
		DBConfigPolicyFingerInScene.clear();

		// 删除使用指纹解锁邮件暂开临时策略的表
		DBMailPolicyFingerTemp.clear();

		// 删除使用指纹解锁安全桌面暂开临时策略的表
		DBSecureDesktopPolicyFingerTemp.clear();

		// 删除使用指纹解锁应用商店暂开临时策略的表
		DBSecurityPolicyFingerTemp.clear();

		// 删除使用指纹解锁配置暂开临时策略的表
		DBConfigPolicyFingerTemp.clear();

		// 删除使用非时间继承属性的表
		DBFixdPeriod.clear();

		// 删除使用年继承的表
		DBYearCycle.clear();

		// 删除使用月继承的表
		DBMonthCycle.clear();

		// 删除使用周继承的表
		DBWeekCycle.clear();

		// 删除使用日继承的表
		DBDayCycle.clear();

		// 删除使用矩形的表
		DBRectangleAreaInScene.clear();

		// 删除使用圆形的表
		DBRoundAreaInScene.clear();

		// 删除场景主表
		DBSceneInfo.clear();

		// 删除电池策略的表
		DBNewBatteryPolicy.clear();

		// 删除检测策略的表
		DBNewCheckPolicy.clear();

		// 删除Wifi策略的表
		DBNewWifiPolicy.clear();

		// 删除应用商店总开关的表
		DBNewSoftRule.clear();

		// 删除应用商店应用权限的表
		DBNewSoftSub.clear();

		// 删除密码策略的表
		DBPasswordPolicy.clear();

		// 删除新限制策略的表
		DBLimitPolicy.clear();

		// 删除新邮箱策略的表
		DBNewMailPolicy.clear(); 

		// 删除短信记录的表
		DBSMSLog.clear(); 

		// 删除呼叫记录的表
		DBCallLog.clear();

		// 删除安全桌面策略的表
		DBSecureDesktopPolicy.clear();

		// 清除非法策略上报信息
		DBHistoryIllegalInfo.clearTable();
		
		// 清除用户应用
		DBDownloadedApp.clearAllDownedApps( );
		
		DBHomePageDisApp.clearHomePageDisApp( );
		
		// 清除应用list
		DBEmoAppList.clearEmoApplist( );
		
		DBUserInfo.clearUserInfo( );
		
		// 先保存ip地址
		String innerIP = DBInodeParam.getInnerAddress( );
		// Addresses, terminal type and device name are taken before clearInodeParam and restored
		// after it; the other restored values come from InodeConfig.
		String outerIP = DBInodeParam.getOuterAddress( );
		
		// 读取配置
		InodeConfig config = InodeConfig.getInodeConfig( );
		
		// 获取终端类型
		int terminalType = DBInodeParam.getTerminalType( );
		String deviceName = DBInodeParam.getDeviceName( );
		DBInodeParam.clearInodeParam( );
		DBInodeParam.saveInnerAddress( innerIP );
		DBInodeParam.saveOuterAddress( outerIP );
		DBInodeParam.saveEmoServerPort( config.getEmoPort( ) );
		DBInodeParam.saveEmoServerIp( config.getEmoAddr( ) );
		
		// With a VPN template in use, the first template address becomes the SSL VPN address and
		// an empty template saves none; without a template the configured VPN address is used.
		if ( config.isVpnTemplateIfuse( ) ) {
			if ( config.getVpnTemplate( ) == null || config.getVpnTemplate( ).isEmpty( ) ) {
				
			} else {
				DBInodeParam.saveSslvpnAddr( config.getVpnTemplateAddrList( ).get( 0 ) );
			}
		} else {
			DBInodeParam.saveSslvpnAddr( config.getVpnAddr( ) );
		}
		
		DBInodeParam.saveSslvpnDomain( config.getVpnDomain( ) );
		DBInodeParam.savePortalServerIp( config.getPortalAddr( ) );
		DBInodeParam.savePortalDomainDescription( config.getPortalSertype( ) );
		DBInodeParam.savePortalDomainId( config.getPortalSertype( ) );
		// The WLAN port is parsed from the config text; a non-numeric value throws
		// NumberFormatException and ends the clear at this point.
		DBInodeParam.saveWlanServer( config.getWlanAddr( ) , Integer.valueOf( config.getWlanPort( ) ) );
		
		DBInodeParam.saveTerminalType( terminalType );
		DBInodeParam.isSPCUse( config.getSPCIfuse( ) );
		
		// 保存死服状态
		DBInodeParam.saveDeviceStatus( "repeal" );
		// The device is marked repealed before the service and the admin are torn down.
		DBInodeParam.saveDeviceName( deviceName );
		
		// 清除模块配置
		DBModuleConfig.clearModuleConfig( );
		
		// 清除地理围栏数据表
		DBLocationInfo.clear( );
		
		// 清除Wifi信息数据表
		DBSsidInfo.clearSsidInfo( );
		
		// 清除VPN资源
		DBVpnAppResource.clearVpnApplist( );
		DBVpnGate.clearVpnGate( );
		
		// 清除Emo参数
		EmoSetting.clear( MainApplicationLogic.getApplicationInstance( ) );
		
		// 清除Mdm参数
		MdmPolicySetting.clear( MainApplicationLogic.getApplicationInstance( ) );
		
		// 清除指纹策略
		DBFingerprint.clear( );
		
		// 清除cert
		DBVpnCert.clear( );
		
		// 清除门禁和考勤app
		DBAccessApp.clear( );
		
		// 清除密码策略
		setPwdQuality( DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED );
		
		// 清除相机策略
		setCameraDisabled( false );
		
		// 清除防误锁策略
		setKeyguardDisabledFeatures( false );
		
		// 清除蓝牙策略
		setBluetoothDisabled( MainApplicationLogic.getApplicationInstance( ) , NewLimitPolicy.AllowState.allow );
		DBInodeParam.saveBlueToothAllow( NewLimitPolicy.AllowState.allow );
		
		// 清除wifi策略
		DBInodeParam.saveWifiAllow( NewLimitPolicy.AllowState.allow );
		
		// Only the stored screenshot and USB values are reset here; unlike the user-change clear,
		// the device settings themselves are not restored.
		DBInodeParam.saveScreenshotAllow( true );
		DBInodeParam.saveUSBAllow( true );
		DBInodeParam.saveUSBDebugger( true );
		
		// 清除云办公组件扫码接受表
		DBEmoTicketList.clearLappTicketlist( );
		
		// 告诉桌面清除数据
		if ( InodeConfig.getInodeConfig( ).getDesktopConfigEntity( ).isIfUseSecDeskTop( ) ) {
			try {
				MainApplicationLogic.getInstance( ).getiDesktopService( ).clearDataForRepeal( );
			} catch ( RemoteException e ) {
				Logger.writeLog( "desktop" , 4 , "clearDataForRepeal error" + e.getMessage( ) );
				CommonUtils.saveExceptionToFile( "desktop" , e );
			}
		}
		
		// 停止维护服务
		Intent intent = new Intent( "com.selvirix.maintain.action.MAINTAIN_SERVICE" );
		// Restricting the intent to the com.selvirix package makes stopService target this app's
		// maintain service only.
		intent.setPackage( "com.selvirix" );
		intent.putExtra( "MAINTAIN_SERVICE_STOPFLAG" , "stop" );
		MainApplicationLogic.getApplicationInstance( ).stopService( intent );
		
		//删除本地锁屏图片
		File imageFile = new File( ActivityConstant.USER_IMAGE_DIR , "user_image.png" );
		File imageModifyFile = new File( ActivityConstant.USER_IMAGE_DIR , "user_image_modify.png" );
		if ( imageFile.exists( ) ) {
			imageFile.delete( );
		}
		if ( imageModifyFile.exists( ) ) {
			imageModifyFile.delete( );
		}
		
		//删除水印图片
		File waterMarkFile = new File( ActivityConstant.USER_IMAGE_DIR , "watermark.png" );
		if ( waterMarkFile.exists( ) ) {
			waterMarkFile.delete( );
		}
		
		//清除邮件广告
		CommonUtils.deleteFile( ActivityConstant.MAIL_ADS_DIR );
		
		//清除主题图片
		CommonUtils.deleteFile( ActivityConstant.THEME_BACKGROUND_DIR );
		
		//清除下载消息推送
		CommonUtils.deleteFile( MessageConstant.DOWNLOAD_MSG_DIR );
		
		//清除下载的下载包
		CommonUtils.deleteFile( AppStoreConstant.LAPP_FILE_PATH );
		
		CommonUtils.deleteFile( CocoWorkDirUtils.IMGAE_SAVE_DIR );
		
		//清除log日志
		CommonUtils.deleteFile( Logger.VERSION_DIR );
		
		//清除启动服队缓存
		CommonUtils.deleteFile( HttpUtil.START_RES );
		
		//清除deviceowner
		clearDeviceOwner( );
		
		// Runs last so the admin calls above, such as setPwdQuality and setCameraDisabled, still
		// had an active admin.
		removeActiveAdmin( );
		
	}
	
	/** 
	 * 隐藏或者显示系统栏
	 */
	public static void hideBar( boolean isHide ) {
		// Runs "pm disable" or "pm enable" on the system UI package as a child process;
		// setScreenshotDisabled only calls it for a system app. Error output is read to the end
		// before standard output, and all output and failures are discarded.
		Logger.writeLog( "mdm" , 5 , "hidebar is disable" + isHide );
		String[] params = new String[3];
		params[0] = "pm";
		params[1] = isHide ? "disable" : "enable";
		params[2] = "com.android.systemui";
		
		ProcessBuilder prb = new ProcessBuilder( params );
		
		ByteArrayOutputStream baos = null;
		InputStream inIs = null;
		Process process = null;
		InputStream errIs = null;
		try {
			baos = new ByteArrayOutputStream( );
			process = prb.start( );
			int i;
			errIs = process.getErrorStream( );
			// Reading both streams to their end waits for the command to finish before the process
			// is destroyed in finally.
			while ( ( i = errIs.read( ) ) != -1 ) {
				baos.write( i );
			}
			baos.write( '\n' );
			
			inIs = process.getInputStream( );
			while ( ( i = inIs.read( ) ) != -1 ) {
				baos.write( i );
			}
			byte[] ret = baos.toByteArray( );
			@SuppressWarnings( "unused" )
			String str = new String( ret );
		} catch ( Exception e ) {
			// 执行失败时忽略
		} finally {
			try {
				if ( errIs != null ) {
					errIs.close( );
				}
				if ( inIs != null ) {
					inIs.close( );
				}
			} catch ( Exception e2 ) {
				// 关闭流失败时忽略
			}
			if ( process != null ) {
				process.destroy( );
			}
		}
	}
	
	private static Class<?>[] getParamTypes( Class<?> cls , String mName ) {
		// Returns the parameter types of the last public method named mName, logging each
		// non-matching name on the way; null when no method has that name.
		Class<?>[] cs = null;
		Method[] mtd = cls.getMethods( );
		for ( int i = 0; i < mtd.length; i++ ) {
			if ( !mtd[i].getName( ).equals( mName ) ) {
				Logger.writeLog( "emo" , 5 , "mtd[i].getName() is " + mtd[i].getName( ) );
				continue;
			}
			cs = mtd[i].getParameterTypes( );
		}
		return cs;
	}

    /**
	 * 获取设备上所有已安装的package，对于需要隐藏的package特殊处理，一并写入设备列表中
	 * @param context  调用方的context
	 * @return 包名到应用名的映射
	 */
	public static Map<String, String> getDeviceAllApps( Context context ){
		// Collects packages hidden for this user plus launchable apps other than this app, the
		// system UI and a fixed list of home-screen packages. Hidden packages are added whether or
		// not they have a launch intent. The flag passed here differs from the 0 that getAllApps
		// uses.
		Map<String, String> allApp = new HashMap<>();
		List<PackageInfoEntity> packageInfoEntityList = MdmPolicyUtils.getNonSysPackageList(MainApplicationLogic.getApplicationInstance(),
				8192, false, true);
		for(PackageInfoEntity packageInfoEntity : packageInfoEntityList){
			String pkgname = packageInfoEntity.getPkgname();
			String appname = packageInfoEntity.getAppname();
			Intent intent = packageInfoEntity.getIntent();
			if (MdmPolicyUtils.ifHideApplication(pkgname)) {
				allApp.put(pkgname, appname);
			}
			// 排除桌面分类为桌面的应用
			if (null != intent) {
				Set<String> catrgory = intent.getCategories();
				if (null != catrgory
						&& (catrgory.contains(Intent.CATEGORY_LAUNCHER)
						|| catrgory.contains(Intent.CATEGORY_INFO))) {

					if (!TextUtils.isEmpty(pkgname)) {
						// Names are compared case-insensitively against this app, the system UI
						// and known home-screen packages, so launchers never appear among managed
						// apps.
						if (
								!pkgname.equalsIgnoreCase("com.selvirix")
								&& !pkgname
										.equalsIgnoreCase("com.meizu.flyme.launcher")
								&& !pkgname
										.equalsIgnoreCase("com.android.systemui")
								&& !pkgname
										.equalsIgnoreCase("com.huawei.android.launcher")
								&& !pkgname
										.equalsIgnoreCase("com.huawei.systemmanager")//「华为手机桌面默认为Systemmanger」
								&& !pkgname
										.equalsIgnoreCase("com.miui.home")//「小米手机桌面默认为miui.home」
								&& !pkgname//为了兼容htc桌面
										.equalsIgnoreCase("com.htc.launcher")
								&& !pkgname//为了兼容三星系列桌面
										.equalsIgnoreCase("com.sec.android.app.launcher")
								&& !pkgname//「OPPO系列手机桌面」
										.equalsIgnoreCase("com.oppo.launcher")
								&& !pkgname
										.equalsIgnoreCase("com.bbk.launcher2")//「步步高vivo系列手机桌面为leunchar2」
								&& !pkgname
										.equalsIgnoreCase("com.lenove.launcher")//「联想系列」
								&& !pkgname
										.equalsIgnoreCase("com.motorola.motolauncher")//「摩托罗拉系列」
								&& !pkgname
										.equalsIgnoreCase("com.oneplus.hydrogen.launcher")//「一加手机的系列」
								&& !pkgname
										.equalsIgnoreCase("com.android.launcher1")
								&& !pkgname
										.equalsIgnoreCase("com.android.launcher2")
								&& !pkgname
										.equalsIgnoreCase("com.android.launcher3")
								&& !pkgname
										.equalsIgnoreCase("com.smartisanos.launcher")
								&& !pkgname
										.equalsIgnoreCase("com.yulong.android.launcher3")
								) {
							allApp.put(pkgname, appname);
						}
					}
				}
			}
		}
		return allApp;
	}
	

	
	/**
	 * Picks the priority of the scene in force now. One stored scene gives 1 and none gives 0
	 * without any checks; with several, each scene's time, geofence and device-type conditions are
	 * judged and the highest matching priority wins, with 1 when none match. switchWorkspace
	 * treats 0 as no scene.
	 */
	@SuppressLint("SimpleDateFormat")
	public static int getScenePriority(Context context){
		//得到当前时间
		Calendar c=Calendar.getInstance();
		int year=c.get(Calendar.YEAR);
		int month=c.get(Calendar.MONTH)+1;
		// month is shifted to 1 to 12 and weekDay to 0 for Sunday through 6 for Saturday before
		// comparison with the stored cycle values.
		int weekDay=c.get(Calendar.DAY_OF_WEEK)-1;
		int day=c.get(Calendar.DAY_OF_MONTH);
		int hour=c.get(Calendar.HOUR_OF_DAY);
		int minute=c.get(Calendar.MINUTE);
		int second=c.get(Calendar.SECOND);
		Long currentTime=System.currentTimeMillis();
		double currentLongitude=GlobalSetting.getLongitude();
		double currentLatitude=GlobalSetting.getLatitude();
		
		Logger.writeLog("inode", Log.INFO, "year:"+year+" month："+month+" weekDay："+weekDay+" day："+day+" hour:"+hour+" minute:"+minute+" second:"+second);
		//取得场景优先级
		List<Integer> scenePriorityList=new ArrayList<Integer>();
		int scenePriorityResult;
		List<SceneDbInfoEntity> sceneInfoEntityList = DBSceneInfo.getSceneInfoEntityList();
		if(sceneInfoEntityList!=null&&sceneInfoEntityList.size()==1){
			scenePriorityList.add(1);
		}else if(sceneInfoEntityList==null||sceneInfoEntityList.size()==0){
			scenePriorityList.add(0);
		}else{
			for(SceneDbInfoEntity sceneInfoEntity:sceneInfoEntityList){
				
				long effectiveTime=sceneInfoEntity.getEffectiveTime();
				long expiredTime=sceneInfoEntity.getExpiredTime();
				
				boolean flag_FixdPeriod=false;
				boolean flag_YearCycle=false;
				boolean flag_MonthCycle=false;
				boolean flag_WeeKCycle=false;
				boolean flag_DayCycle=false;
				boolean flag_Round=false;
				boolean flag_Rectangle=false;
				boolean flag_deviceType=false;
				
				boolean ifUseTimeFence=true;
				boolean ifUseGeoFence=true;
				boolean ifUseDeviceType=true;
				
				boolean rectangleEntityListExsit=true;
				boolean roundEntityListExsit=true;
				boolean fixdPeriodExsit=true;
				boolean yearCycleExsit=true;
				boolean monthCycleExsit=true;
				boolean weeKCycleExsit=true;
				boolean dayCycleExsit=true;
				
				int startTimeYear;
				int startTimeMonth;
				int startTimeWeekDay;
				int startTimeDay;
				int startTimeHour;
				int startTimeMinute;
				int startTimeSecond;
				int endTimeYear;
				int endTimeMonth;
				int endTimeWeekDay;
				int endTimeDay;
				int endTimeHour;
				int endTimeMinute;
				int endTimeSecond;
				
				Long startTimeLong;
				Long endTimeLong;
				
				double longitude;
				double latitude;
				double radius;
				
				String scenePriority=sceneInfoEntity.getScenePriority();
				//判断设备类型是否为空
				String deviceTypeFromServer=sceneInfoEntity.getDeviceType();
				// An empty device type from the server turns the device-type condition off for
				// this scene.
				if(TextUtils.isEmpty(deviceTypeFromServer)){
					ifUseDeviceType=false;
				}
				//通过字符串比较是否与服务器返回值相同
				String deviceType=DBDeviceType.getSelectedTypeValue();
				if(deviceType.equals(deviceTypeFromServer)){
					flag_deviceType=true;
				}
				List<FixdPeriodEntity> fixdPeriodEntityList=DBFixdPeriod.getFixdPeriodEntityListByScenePriority(scenePriority);
				// An empty list marks that time kind absent; only when all five kinds are absent
				// does the scene use no time fence.
				if(fixdPeriodEntityList!=null&&fixdPeriodEntityList.size()!=0){
					//添加时间条件
					if(effectiveTime<=currentTime&&expiredTime>currentTime){
						for(FixdPeriodEntity fixdPeriodEntity:fixdPeriodEntityList){
							
							startTimeYear=Integer.parseInt(fixdPeriodEntity.getStartTimeYear());
							endTimeYear=Integer.parseInt(fixdPeriodEntity.getEndTimeYear());
							startTimeMonth=Integer.parseInt(fixdPeriodEntity.getStartTimeMonth());
							endTimeMonth=Integer.parseInt(fixdPeriodEntity.getEndTimeMonth());
							startTimeDay=Integer.parseInt(fixdPeriodEntity.getStartTimeDay());
							endTimeDay=Integer.parseInt(fixdPeriodEntity.getEndTimeDay());
							startTimeHour=Integer.parseInt(fixdPeriodEntity.getStartTimeHour());
							endTimeHour=Integer.parseInt(fixdPeriodEntity.getEndTimeHour());
							startTimeMinute=Integer.parseInt(fixdPeriodEntity.getStartTimeMinute());
							endTimeMinute=Integer.parseInt(fixdPeriodEntity.getEndTimeMinute());
							startTimeSecond=Integer.parseInt(fixdPeriodEntity.getStartTimeSecond());
							endTimeSecond=Integer.parseInt(fixdPeriodEntity.getEndTimeSecond());
							// Parts are joined without zero padding, for example month 3 and
							// minute 0 as "3" and "0", which SimpleDateFormat parses leniently. A
							// parse failure leaves both bounds 0, so that window cannot match.
							String startTime=startTimeYear+"-"+startTimeMonth+"-"+startTimeDay+" "+startTimeHour+":"+startTimeMinute+":"+startTimeSecond;
							String endTime=endTimeYear+"-"+endTimeMonth+"-"+endTimeDay+" "+endTimeHour+":"+endTimeMinute+":"+endTimeSecond;
							
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							startTimeLong=0l;
							endTimeLong=0l;
							try {
								startTimeLong = sdf.parse(startTime).getTime();
								endTimeLong = sdf.parse(endTime).getTime();
							} catch (ParseException e) {
								Logger.writeLog("mdm", 1,"getScenePriority ,parse time Exception"+e.getMessage());
							}
							if(startTimeLong<=currentTime && currentTime<=endTimeLong){
								flag_FixdPeriod=true;
								break;
							}
						}
					}  //        年
				}else{
					fixdPeriodExsit=false;
				}
				List<YearCycleEntity> yearCycleEntityList=DBYearCycle.getYearCycleEntityListByScenePriority(scenePriority);
				if(yearCycleEntityList!=null&&yearCycleEntityList.size()!=0){
					if(effectiveTime<=currentTime&&expiredTime>currentTime){  
						for(YearCycleEntity yearCycleEntity:yearCycleEntityList){
							
							startTimeMonth=Integer.parseInt(yearCycleEntity.getStartTimeMonth());
							endTimeMonth=Integer.parseInt(yearCycleEntity.getEndTimeMonth());
							
							// Year cycles compare month, then day, hour, minute and second field
							// by field: a month strictly inside the range matches at once, a
							// boundary month falls through to finer fields, and both bounds are
							// inclusive at the second. The start month must not exceed the end
							// month for any case to match. Example: month 3 day 10 to month 5 day
							// 20, at month 3 day 12, matches in the start-month branch.
							if(startTimeMonth<month&&month<endTimeMonth){
								flag_YearCycle=true;
								break;
							}
							
							if(startTimeMonth==month&&month<endTimeMonth){
								startTimeDay=Integer.parseInt(yearCycleEntity.getStartTimeDay());
								if(day>startTimeDay){
									flag_YearCycle=true;
									break;
								}else if(day==startTimeDay){
									startTimeHour=Integer.parseInt(yearCycleEntity.getStartTimeHour());
									if(hour>startTimeHour){
										flag_YearCycle=true;
										break;
									}else if(hour==startTimeHour){
										startTimeMinute=Integer.parseInt(yearCycleEntity.getStartTimeMinute());
										if(minute>startTimeMinute){
											flag_YearCycle=true;
											break;
											
										}else if(minute==startTimeMinute){
											startTimeSecond=Integer.parseInt(yearCycleEntity.getStartTimeSecond());
											if(second>=startTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}
									}
									
									
									
								}
								
								
							}else if(startTimeMonth<month&&month==endTimeMonth){
								endTimeDay=Integer.parseInt(yearCycleEntity.getEndTimeDay());
								if(day<endTimeDay){
									flag_YearCycle=true;
									break;
								}else if(day==endTimeDay){
									endTimeHour=Integer.parseInt(yearCycleEntity.getEndTimeHour());
									if(hour<endTimeHour){
										flag_YearCycle=true;
										break;
									}else if(hour==endTimeHour){
										endTimeMinute=Integer.parseInt(yearCycleEntity.getEndTimeMinute());
										if(minute<endTimeMinute){
											flag_YearCycle=true;
											break;
											
										}else if(minute==endTimeMinute){
											endTimeSecond=Integer.parseInt(yearCycleEntity.getEndTimeSecond());
											if(second<=endTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}
										
									}
									
								}						
								
								
							}else if(startTimeMonth==month&&month==endTimeMonth){
								
								startTimeDay=Integer.parseInt(yearCycleEntity.getStartTimeDay());
								endTimeDay=Integer.parseInt(yearCycleEntity.getEndTimeDay());
								if(startTimeDay<day&&day<endTimeDay){
									flag_YearCycle=true;
									break;
								}else if(startTimeDay==day&&day<endTimeDay){
									startTimeHour=Integer.parseInt(yearCycleEntity.getStartTimeHour());
									if(hour>startTimeHour){
										flag_YearCycle=true;
										break;
									}else if(hour==startTimeHour){
										startTimeMinute=Integer.parseInt(yearCycleEntity.getStartTimeMinute());
										if(minute>startTimeMinute){
											flag_YearCycle=true;
											break;
											
										}else if(minute==startTimeMinute){
											startTimeSecond=Integer.parseInt(yearCycleEntity.getStartTimeSecond());
											if(second>=startTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}
									}
								}else if(startTimeDay<day&&day==endTimeDay){
									endTimeHour=Integer.parseInt(yearCycleEntity.getEndTimeHour());
									if(hour<endTimeHour){
										flag_YearCycle=true;
										break;
									}else if(hour==endTimeHour){
										endTimeMinute=Integer.parseInt(yearCycleEntity.getEndTimeMinute());
										if(minute<endTimeMinute){
											flag_YearCycle=true;
											break;
											
										}else if(minute==endTimeMinute){
											endTimeSecond=Integer.parseInt(yearCycleEntity.getEndTimeSecond());
											if(second<=endTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}
									}						
									
								}else if(startTimeDay==day&&day==endTimeDay){
									
									startTimeHour=Integer.parseInt(yearCycleEntity.getStartTimeHour());
									endTimeHour=Integer.parseInt(yearCycleEntity.getEndTimeHour());
									if(startTimeHour<hour&&hour<endTimeHour){
										flag_YearCycle=true;
										break;
									}else if(startTimeHour==hour&&hour<endTimeHour){
										startTimeMinute=Integer.parseInt(yearCycleEntity.getStartTimeMinute());
										if(minute>startTimeMinute){
											flag_YearCycle=true;
											break;
											
										}else if(minute==startTimeMinute){
											startTimeSecond=Integer.parseInt(yearCycleEntity.getStartTimeSecond());
											if(second>=startTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}
									}else if(startTimeHour<hour&&hour==endTimeHour){
										endTimeMinute=Integer.parseInt(yearCycleEntity.getEndTimeMinute());
										if(minute<endTimeMinute){
											flag_YearCycle=true;
											break;
											
										}else if(minute==endTimeMinute){
											endTimeSecond=Integer.parseInt(yearCycleEntity.getEndTimeSecond());
											if(second<=endTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}						
										
									}else if(startTimeHour==hour&&hour==endTimeHour){
										startTimeMinute=Integer.parseInt(yearCycleEntity.getStartTimeMinute());
										endTimeMinute=Integer.parseInt(yearCycleEntity.getEndTimeMinute());
										if(minute>startTimeMinute&&minute<endTimeMinute){
											flag_YearCycle=true;
											break;
											
										}else if(minute==startTimeMinute&&minute<endTimeMinute){
											startTimeSecond=Integer.parseInt(yearCycleEntity.getStartTimeSecond());
											if(second>=startTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}else if(minute>startTimeMinute&&minute==endTimeMinute){
											endTimeSecond=Integer.parseInt(yearCycleEntity.getEndTimeSecond());
											if(second<=endTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}else if(minute==startTimeMinute&&minute==endTimeMinute){
											startTimeSecond=Integer.parseInt(yearCycleEntity.getStartTimeSecond());
											endTimeSecond=Integer.parseInt(yearCycleEntity.getEndTimeSecond());
											if(second<=endTimeSecond&&second>=startTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}
										
									}
									
								}						
								
								
							}
						}
					}    //月
					
				}else{
					yearCycleExsit=false;
				}
				List<MonthCycleEntity> monthCycleEntityList=DBMonthCycle.getMonthCycleEntityListByScenePriority(scenePriority);
				if(monthCycleEntityList!=null&&monthCycleEntityList.size()!=0){
					
					if(effectiveTime<=currentTime&&expiredTime>currentTime){  
						for(MonthCycleEntity monthCycleEntity:monthCycleEntityList){
							
							startTimeDay=Integer.parseInt(monthCycleEntity.getStartTimeDay());
							endTimeDay=Integer.parseInt(monthCycleEntity.getEndTimeDay());
							// Same cascade by day of month. Example: days 1 to 15 at day 15 goes
							// on to compare the end hour, minute and second.
							if(day>startTimeDay&&day<endTimeDay){
								flag_MonthCycle=true;
								break;
								
							}else if(day==startTimeDay&&day<endTimeDay){
								startTimeHour=Integer.parseInt(monthCycleEntity.getStartTimeHour());
								if(hour>startTimeHour){
									flag_MonthCycle=true;
									break;
								}else if(hour==startTimeHour){
									startTimeMinute=Integer.parseInt(monthCycleEntity.getStartTimeMinute());
									if(minute>startTimeMinute){
										flag_MonthCycle=true;
										break;
										
									}else if(minute==startTimeMinute){
										startTimeSecond=Integer.parseInt(monthCycleEntity.getStartTimeSecond());
										if(second>=startTimeSecond){
											flag_MonthCycle=true;
											break;
											
										}
									}
								}
							}else if(day>startTimeDay&&day==endTimeDay){
								endTimeHour=Integer.parseInt(monthCycleEntity.getEndTimeHour());
								if(hour<endTimeHour){
									flag_MonthCycle=true;
									break;
								}else if(hour==endTimeHour){
									endTimeMinute=Integer.parseInt(monthCycleEntity.getEndTimeMinute());
									if(minute<endTimeMinute){
										flag_MonthCycle=true;
										break;
										
									}else if(minute==endTimeMinute){
										endTimeSecond=Integer.parseInt(monthCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond){
											flag_MonthCycle=true;
											break;
											
										}
									}								
								}						
								
							}else if(day==startTimeDay&&day==endTimeDay){
								startTimeHour=Integer.parseInt(monthCycleEntity.getStartTimeHour());
								endTimeHour=Integer.parseInt(monthCycleEntity.getEndTimeHour());
								if(hour<endTimeHour&&hour>startTimeHour){
									flag_MonthCycle=true;
									break;
								}else if(hour<endTimeHour&&hour==startTimeHour){
									startTimeMinute=Integer.parseInt(monthCycleEntity.getStartTimeMinute());
									if(startTimeMinute<minute){
										flag_MonthCycle=true;
										break;
										
									}else if(startTimeMinute==minute){
										startTimeSecond=Integer.parseInt(monthCycleEntity.getStartTimeSecond());
										if(second>=startTimeSecond){
											flag_MonthCycle=true;
											break;
											
										}	
									}
									
								}else if(hour==endTimeHour&&hour>startTimeHour){
									endTimeMinute=Integer.parseInt(monthCycleEntity.getEndTimeMinute());
									if(minute<endTimeMinute){
										flag_MonthCycle=true;
										break;
										
									}else if(minute==endTimeMinute){
										endTimeSecond=Integer.parseInt(monthCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond){
											flag_MonthCycle=true;
											break;
											
										}
									}							
									
								}else if(hour==endTimeHour&&hour==startTimeHour){
									startTimeMinute=Integer.parseInt(monthCycleEntity.getStartTimeMinute());
									endTimeMinute=Integer.parseInt(monthCycleEntity.getEndTimeMinute());
									if(minute>startTimeMinute&&minute<endTimeMinute){
										flag_MonthCycle=true;
										break;
										
									}else if(minute==startTimeMinute&&minute<endTimeMinute){
										startTimeSecond=Integer.parseInt(monthCycleEntity.getStartTimeSecond());
										if(second>=startTimeSecond){
											flag_MonthCycle=true;
											break;
											
										}
									}else if(minute>startTimeMinute&&minute==endTimeMinute){
										endTimeSecond=Integer.parseInt(monthCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond){
											flag_MonthCycle=true;
											break;
											
										}
									}else if(minute==startTimeMinute&&minute==endTimeMinute){
										startTimeSecond=Integer.parseInt(monthCycleEntity.getStartTimeSecond());
										endTimeSecond=Integer.parseInt(monthCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond&&second>=startTimeSecond){
											flag_MonthCycle=true;
											break;
											
										}
									}								
								}
							}
						}
					}       //周
				}else{
					monthCycleExsit=false;
				}
				
				List<WeeKCycleEntity> weeKCycleEntityList=DBWeekCycle.getWeeKCycleEntityListByScenePriority(scenePriority);
				if(weeKCycleEntityList!=null&&weeKCycleEntityList.size()!=0){
					
					if(effectiveTime<=currentTime&&expiredTime>currentTime){  
						for(WeeKCycleEntity weeKCycleEntity:weeKCycleEntityList){
							startTimeWeekDay=Integer.parseInt(weeKCycleEntity.getStartTimeWeekDay());
							endTimeWeekDay=Integer.parseInt(weeKCycleEntity.getEndTimeWeekDay());
							
							// Same cascade on weekDay, so a range such as 1 to 5 covers Monday to
							// Friday with the boundary days refined by time.
							if(weekDay>startTimeWeekDay&&weekDay<endTimeWeekDay){
								flag_WeeKCycle=true;
								break;
								
							}else if(weekDay==startTimeWeekDay&&weekDay<endTimeWeekDay){
								startTimeHour=Integer.parseInt(weeKCycleEntity.getStartTimeHour());
								if(hour>startTimeHour){
									flag_WeeKCycle=true;
									break;
								}else if(hour==startTimeHour){
									startTimeMinute=Integer.parseInt(weeKCycleEntity.getStartTimeMinute());
									if(minute>startTimeMinute){
										flag_WeeKCycle=true;
										break;
										
									}else if(minute==startTimeMinute){
										startTimeSecond=Integer.parseInt(weeKCycleEntity.getStartTimeSecond());
										if(second>=startTimeSecond){
											flag_WeeKCycle=true;
											break;
											
										}
									}
									
									
									
								}
							}else if(weekDay>startTimeWeekDay&&weekDay==endTimeWeekDay){
								endTimeHour=Integer.parseInt(weeKCycleEntity.getEndTimeHour());
								if(hour<endTimeHour){
									flag_WeeKCycle=true;
									break;
								}else if(hour==endTimeHour){
									endTimeMinute=Integer.parseInt(weeKCycleEntity.getEndTimeMinute());
									if(minute<endTimeMinute){
										flag_WeeKCycle=true;
										break;
										
									}else if(minute==endTimeMinute){
										endTimeSecond=Integer.parseInt(weeKCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond){
											flag_WeeKCycle=true;
											break;
											
										}
									}								
								}						
								
							}else if(weekDay==startTimeWeekDay&&weekDay==endTimeWeekDay){
								startTimeHour=Integer.parseInt(weeKCycleEntity.getStartTimeHour());
								endTimeHour=Integer.parseInt(weeKCycleEntity.getEndTimeHour());
								if(hour>startTimeHour&&hour<endTimeHour){
									flag_WeeKCycle=true;
									break;
									
								}else if(hour==startTimeHour&&hour<endTimeHour){
									startTimeMinute=Integer.parseInt(weeKCycleEntity.getStartTimeMinute());
									if(minute>startTimeMinute){
										flag_WeeKCycle=true;
										break;
									}else if(minute==startTimeMinute){
										startTimeSecond=Integer.parseInt(weeKCycleEntity.getStartTimeSecond());
										if(second>=startTimeSecond){
											flag_WeeKCycle=true;
											break;
											
										}
									}
								}else if(hour>startTimeHour&&hour==endTimeHour){
									endTimeMinute=Integer.parseInt(weeKCycleEntity.getEndTimeMinute());
									if(minute<endTimeMinute){
										flag_WeeKCycle=true;
										break;
										
									}else if(minute==endTimeMinute){
										endTimeSecond=Integer.parseInt(weeKCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond){
											flag_WeeKCycle=true;
											break;
											
										}
									}						
									
								}else if(hour==startTimeHour&&hour==endTimeHour){
									startTimeMinute=Integer.parseInt(weeKCycleEntity.getStartTimeMinute());
									endTimeMinute=Integer.parseInt(weeKCycleEntity.getEndTimeMinute());
									if(minute>startTimeMinute&&minute<endTimeMinute){
										flag_WeeKCycle=true;
										break;
									}else if(minute==startTimeMinute&&minute<endTimeMinute){
										startTimeSecond=Integer.parseInt(weeKCycleEntity.getStartTimeSecond());
										if(second>=startTimeSecond){
											flag_WeeKCycle=true;
											break;
											
										}
									}else if(minute>startTimeMinute&&minute==endTimeMinute){
										endTimeSecond=Integer.parseInt(weeKCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond){
											flag_WeeKCycle=true;
											break;
											
										}
									}else if(minute==startTimeMinute&&minute==endTimeMinute){
										startTimeSecond=Integer.parseInt(weeKCycleEntity.getStartTimeSecond());
										endTimeSecond=Integer.parseInt(weeKCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond&&second>=startTimeSecond){
											flag_WeeKCycle=true;
											break;
											
										}
									}								
								}
							}
						}
					}        //天
				}else{
					weeKCycleExsit=false;
				}
				
				List<DayCycleEntity> dayCycleEntityList=DBDayCycle.getDayCycleEntityListByScenePriority(scenePriority);
				if(dayCycleEntityList!=null&&dayCycleEntityList.size()!=0){
					
					if(effectiveTime<=currentTime&&expiredTime>currentTime){  
						for(DayCycleEntity dayCycleEntity:dayCycleEntityList){
							
							startTimeHour=Integer.parseInt(dayCycleEntity.getStartTimeHour());
							endTimeHour=Integer.parseInt(dayCycleEntity.getEndTimeHour());
							// Daily window by hour, minute and second; the start hour must not
							// exceed the end hour, so a window across midnight has no branch that
							// matches.
							if(hour>startTimeHour&&hour<endTimeHour){
								flag_DayCycle=true;
								break;
								
							}else if(hour==startTimeHour&&hour<endTimeHour){
								startTimeMinute=Integer.parseInt(dayCycleEntity.getStartTimeMinute());
								if(minute>startTimeMinute){
									flag_DayCycle=true;
									break;
									
								}else if(minute==startTimeMinute){
									startTimeSecond=Integer.parseInt(dayCycleEntity.getStartTimeSecond());
									if(second>=startTimeSecond){
										flag_DayCycle=true;
										break;
										
									}
								}						
							}else if(hour>startTimeHour&&hour==endTimeHour){
								endTimeMinute=Integer.parseInt(dayCycleEntity.getEndTimeMinute());
								if(minute<endTimeMinute){
									flag_DayCycle=true;
									break;
									
								}else if(minute==endTimeMinute){
									endTimeSecond=Integer.parseInt(dayCycleEntity.getEndTimeSecond());
									if(second<=endTimeSecond){
										flag_DayCycle=true;
										break;
										
									}
								}						
								
							}else if(hour==startTimeHour&&hour==endTimeHour){
								startTimeMinute=Integer.parseInt(dayCycleEntity.getStartTimeMinute());
								endTimeMinute=Integer.parseInt(dayCycleEntity.getEndTimeMinute());
								if(minute>startTimeMinute&&minute<endTimeMinute){
									flag_DayCycle=true;
									break;
								}else if(minute==startTimeMinute&&minute<endTimeMinute){
									startTimeSecond=Integer.parseInt(dayCycleEntity.getStartTimeSecond());
									if(second>=startTimeSecond){
										flag_DayCycle=true;
										break;
										
									}
								}else if(minute>startTimeMinute&&minute==endTimeMinute){
									endTimeSecond=Integer.parseInt(dayCycleEntity.getEndTimeSecond());
									if(second<=endTimeSecond){
										flag_DayCycle=true;
										break;
										
									}
								}else if(minute==startTimeMinute&&minute==endTimeMinute){
									startTimeSecond=Integer.parseInt(dayCycleEntity.getStartTimeSecond());
									endTimeSecond=Integer.parseInt(dayCycleEntity.getEndTimeSecond());
									if(second>=startTimeSecond&&second<=endTimeSecond){
										flag_DayCycle=true;
										break;
										
									}
								}								
							}
						}
					}			//添加圆形围栏
				}else{
					dayCycleExsit=false;
				}
				
				List<RoundEntity> roundEntityList=DBRoundAreaInScene.getRoundAreaEntityListByScenePriority(scenePriority);
				if(roundEntityList!=null&&roundEntityList.size()!=0){
					for(RoundEntity EntityRound:roundEntityList){
						longitude=EntityRound.getLongitude();
						latitude=EntityRound.getLatitude();
						radius=EntityRound.getRadius();
						// Inside a round fence means a distance to the centre of at most the
						// radius, in metres from getDistance.
						if(getDistance(currentLongitude, currentLatitude, longitude, latitude)<=radius){
							flag_Round=true;
							break;
						}
					}
				}else{
					roundEntityListExsit=false;
				}
				
				//添加矩形围栏
				List<RectangleEntity> rectangleEntityList=DBRectangleAreaInScene.getRectangleAreaEntityListByScenePriority(scenePriority);
				if(rectangleEntityList!=null&&rectangleEntityList.size()!=0){
					for(RectangleEntity rectangleEntity:rectangleEntityList){
						double maxLongitude;
						double minLongitude;
						double maxLatitude;
						double minLatitude;
						double longitude1=rectangleEntity.getLongitudeOne();
						double latitude1=rectangleEntity.getLatitudeOne();
						double longitude2=rectangleEntity.getLongitudeTwo();
						double latitude2=rectangleEntity.getLatitudeTwo();
						// The two corners may come in any order; they are sorted into minimum and
						// maximum so the box test works either way, and the edges count as inside.
						if(longitude1>longitude2){
							maxLongitude=longitude1;
							minLongitude=longitude2;
						}else{
							maxLongitude=longitude2;
							minLongitude=longitude1;
						}
						if(latitude1>latitude2){
							maxLatitude=latitude1;
							minLatitude=latitude2;
						}else{
							maxLatitude=latitude2;
							minLatitude=latitude1;
						}
						if(currentLongitude>=minLongitude&&currentLongitude<=maxLongitude&&currentLatitude>=minLatitude&&currentLatitude<=maxLatitude){
							flag_Rectangle=true;
						}
					}
				}else{
					rectangleEntityListExsit=false;
				}
				//判断是否使用时间围栏
				if(!fixdPeriodExsit&&!yearCycleExsit&&!monthCycleExsit&&!weeKCycleExsit&&!dayCycleExsit){
					ifUseTimeFence=false;
				}
				//判断是否使用地理围栏
				if(!roundEntityListExsit&&!rectangleEntityListExsit){
					ifUseGeoFence=false;
				}
				
				
				/**
				 * 判断时间使用情况
				 * 
				 */
				if(!ifUseTimeFence&&!ifUseGeoFence&&ifUseDeviceType){//设备类型
					// The branches below cover every mix of time, geofence and device type except
					// none at all, so a scene with no conditions adds nothing.
					if(flag_deviceType){
						scenePriorityList.add(Integer.parseInt(scenePriority));
					}
					
				}else if(!ifUseTimeFence&&ifUseGeoFence&&!ifUseDeviceType){//地理围栏
					// Geofence cases need a location: at exactly (0,0) the scene is not judged and
					// the default 1 is added instead, which loses to any higher match.
					if((currentLongitude!=0.0||currentLatitude!=0.0)&&(flag_Round||flag_Rectangle)){
						scenePriorityList.add(Integer.parseInt(scenePriority));
					}else if(currentLongitude==0.0&&currentLatitude==0.0){
						scenePriorityList.add(1);
					}
					
				}else if(ifUseTimeFence&&!ifUseGeoFence&&!ifUseDeviceType){//时间围栏
					if(flag_FixdPeriod||flag_YearCycle||flag_MonthCycle||flag_WeeKCycle||flag_DayCycle){
						scenePriorityList.add(Integer.parseInt(scenePriority));
					}
					
				}else if(!ifUseTimeFence&&ifUseGeoFence&&ifUseDeviceType){//地理围栏、设备类型
					if((currentLongitude!=0.0||currentLatitude!=0.0)&&(flag_Round||flag_Rectangle)&&flag_deviceType){
						scenePriorityList.add(Integer.parseInt(scenePriority));
					}else if(currentLongitude==0.0&&currentLatitude==0.0){
						scenePriorityList.add(1);
					}
					
				}else if(ifUseTimeFence&&!ifUseGeoFence&&ifUseDeviceType){//时间围栏、设备类型
					if((flag_FixdPeriod||flag_YearCycle||flag_MonthCycle||flag_WeeKCycle||flag_DayCycle)&&flag_deviceType){
						scenePriorityList.add(Integer.parseInt(scenePriority));
					}
					
				}else if(ifUseTimeFence&&ifUseGeoFence&&!ifUseDeviceType){//时间围栏、地理围栏
					if((currentLongitude!=0.0||currentLatitude!=0.0)&&(flag_FixdPeriod||flag_YearCycle||flag_MonthCycle||flag_WeeKCycle||flag_DayCycle)&&(flag_Round||flag_Rectangle)){
						scenePriorityList.add(Integer.parseInt(scenePriority));
					}else if(currentLongitude==0.0&&currentLatitude==0.0){
						scenePriorityList.add(1);
					}
					
				}else if(ifUseTimeFence&&ifUseGeoFence&&ifUseDeviceType){//时间、地理、设备
					if((currentLongitude!=0.0||currentLatitude!=0.0)&&(flag_FixdPeriod||flag_YearCycle||flag_MonthCycle||flag_WeeKCycle||flag_DayCycle)&&(flag_Round||flag_Rectangle)&&flag_deviceType){
						scenePriorityList.add(Integer.parseInt(scenePriority));
					}else if(currentLongitude==0.0&&currentLatitude==0.0){
						scenePriorityList.add(1);
					}
				}

			}
		}
		if(scenePriorityList!=null&&scenePriorityList.size()!=0){
			//取得最大优先级
			scenePriorityResult=Collections.max(scenePriorityList);
		}else{
			scenePriorityResult=1;
		}
		Logger.writeLog("inode", Log.INFO, "get scene priority is :"+scenePriorityResult);
		Log.d("priority", ""+scenePriorityResult);
		return scenePriorityResult;
	}


	
	
	public static String getHomeLauncher(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Resolves the activity that answers HOME; when the user has chosen no default, the
        // platform answers with its chooser and that package is returned.
        ResolveInfo resolveInfos = ctx.getPackageManager().resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY);
        // The Huawei resolver package stands for the Huawei launcher
        if ("com.huawei.android.internal.app".equals(resolveInfos.activityInfo.packageName)){ 
            return "com.huawei.android.launcher";
        }else{
            return resolveInfos.activityInfo.packageName;
        }
    }
    
    /**
	 * 获取安装应用列表
	 * 
	 * @param flag
	 *            查询已安装应用时使用的标志
	 * @param bRegain
	 *            是否重新获取
	 * @param containSysApp
	 *            是否包含系统程序
	 */
	public static List<PackageInfoEntity> getNonSysPackageList(
			Context context, int flag, boolean bRegain,
			boolean containSysApp) {
		/** 添加一个object锁 */
		synchronized (MdmPolicyUtils.lock) {
			// With system apps requested it queries the package manager and returns every package,
			// marking system ones. Otherwise it returns user-installed and updated system apps
			// from the cache, rebuilt when bRegain is true or the cache is empty. The returned
			// list is new, but its entries are the cached objects, so changing one changes the
			// cache. The package query runs on every call, even when the cache is used.
			List<PackageInfoEntity> packageInfoEntityList = new ArrayList<PackageInfoEntity>();

			PackageManager pm = context.getPackageManager();
			List<PackageInfo> pkgs = pm.getInstalledPackages(flag);

			if (containSysApp) {
				for (PackageInfo info : pkgs) {
					PackageInfoEntity packageInfoEntity = new PackageInfoEntity();
					String pkgname = info.packageName;
					String appname = info.applicationInfo.loadLabel(pm)
							.toString();
					String version = info.versionName;
					int shortVersion = info.versionCode;
					Intent intent = pm.getLaunchIntentForPackage(pkgname);
					packageInfoEntity.setPkgname(pkgname);
					packageInfoEntity.setAppname(appname);
					packageInfoEntity.setIntent(intent);
					packageInfoEntity.setVersionCode(shortVersion);
					packageInfoEntity.setVersionName(version);
					if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						packageInfoEntity.setSystemFlag(false);
					} else {
						packageInfoEntity.setSystemFlag(true);
					}
					
					packageInfoEntityList.add(packageInfoEntity);
				}
			} else {
				if (bRegain || (packageEntityListNormal != null && packageEntityListNormal.isEmpty())
						|| packageEntityListNormal == null) {
					Logger.writeLog("mdm", Log.WARN, "packageEntityList be Regain, bRegain is " + bRegain);
					if (packageEntityListNormal == null) {
						Logger.writeLog("mdm", Log.WARN, "packageEntityList is null");
						packageEntityListNormal = new ArrayList<PackageInfoEntity>();
					}
					
					packageEntityListNormal.clear();
					
					Logger.writeLog("mdm", Log.WARN, "getPackageInfoList test time.");
					for (PackageInfo info : pkgs) {
						// Pure system apps are skipped, while system apps that received an update
						// count as user apps here.
						if(((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) &&
                                ((info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)){
                            continue;
                        }
						PackageInfoEntity packageInfoEntity = new PackageInfoEntity();
						String pkgname = info.packageName;
						String appname = info.applicationInfo.loadLabel(pm)
								.toString();
						String version = info.versionName;
						int shortVersion = info.versionCode;
						Intent intent = pm.getLaunchIntentForPackage(pkgname);
						packageInfoEntity.setPkgname(pkgname);
						packageInfoEntity.setAppname(appname);
						packageInfoEntity.setIntent(intent);
						packageInfoEntity.setVersionCode(shortVersion);
						packageInfoEntity.setVersionName(version);
						packageInfoEntity.setSystemFlag(false);
						
						packageInfoEntityList.add(packageInfoEntity);
						packageEntityListNormal.add(packageInfoEntity);
					}
				} else {
					Logger.writeLog("mdm", Log.WARN, "packageEntityList not Regain");
					for (PackageInfoEntity packageInfoEntity : packageEntityListNormal) {
						packageInfoEntityList.add(packageInfoEntity);
					}
				}
			}

			return packageInfoEntityList;
		}
	}
	
	public static void setiNodeLauncherActivityEnabled(Context context, boolean ifenabled){
		Logger.writeLog("desktop", Log.INFO, " setiNodeLauncherActivityEnabled : " + ifenabled);
		PackageManager pm = context.getPackageManager();
        // The state is read from the Launcher class component and the same component is written by
        // name; DONT_KILL_APP keeps this process running through the change.
        ComponentName componentName = new ComponentName(context, Launcher.class);
        int res = pm.getComponentEnabledSetting(componentName);
        if(ifenabled){
            // Enabling is only written when the state is not enabled yet; the manifest declares
            // the Launcher disabled, so its default state needs enabling too.
            if(res!=PackageManager.COMPONENT_ENABLED_STATE_ENABLED){
                ComponentName launcher = new ComponentName(context,"com.selvirix.launcher3.Launcher");
                pm.setComponentEnabledSetting(launcher, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        }else{
            // The default state is disabled by the manifest; writing it again does no harm.
            if((res==PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) || (res==PackageManager.COMPONENT_ENABLED_STATE_ENABLED)){
                ComponentName launcher = new ComponentName(context,"com.selvirix.launcher3.Launcher");
                pm.setComponentEnabledSetting(launcher, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
	}
	
	@SuppressLint("NewApi")
	public static String getLauncherTopApp(Context context) {
	    // Below API 21 the running task list gives the top activity. From 21 the usage events of
	    // the last 10 seconds are scanned and the last package moved to the foreground is kept,
	    // which needs usage access. An empty string means nothing was found, for example no app
	    // change in those 10 seconds.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(1);
            if (null != appTasks && !appTasks.isEmpty()) {
                return appTasks.get(0).topActivity.getPackageName();
            }
	    }else{
	        UsageStatsManager sUsageStatsManager;
	        long end = System.currentTimeMillis();
	        long begin = end - 10000;
	        sUsageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
	        if (sUsageStatsManager == null) {
	            sUsageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
	        }
	        String topPackageName = "";
	        UsageEvents.Event event = new UsageEvents.Event();
	        UsageEvents usageEvents = sUsageStatsManager.queryEvents(begin,end);
	        while (usageEvents.hasNextEvent()) {
	            usageEvents.getNextEvent(event);
	            if(event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND){
	                topPackageName = event.getPackageName();
	            }
	        }
	        if (!TextUtils.isEmpty(topPackageName)) {
	            return topPackageName;
	        }
	    }
	    
	    return "";
    }
	
	/**
     * 获取没有桌面图标的应用列表
     */
    public static List<String> getDeviceAppsNoIcon(Context context) {
    	// Lists packages whose launch intent is missing or lacks both LAUNCHER and INFO
    	// categories, that is apps without a home-screen entry, system apps included.
    	List<String> noIconAppList = new ArrayList<String>();
        List<PackageInfoEntity> packageInfoEntityList = MdmPolicyUtils.getNonSysPackageList(MainApplicationLogic.getApplicationInstance(),
        		PackageManager.GET_UNINSTALLED_PACKAGES, false, true);
        for (PackageInfoEntity packageInfoEntity : packageInfoEntityList) {
        	String pkgname = packageInfoEntity.getPkgname();
        	Intent intent = packageInfoEntity.getIntent();
        	if (null != intent) {
        		Set<String> catrgory = intent.getCategories();
        		if ((null == catrgory || !(catrgory.contains(Intent.CATEGORY_LAUNCHER) || catrgory.contains(Intent.CATEGORY_INFO)))
        				&& !TextUtils.isEmpty(pkgname)) {
					noIconAppList.add(pkgname);
				}
			} else {
				if (!TextUtils.isEmpty(pkgname)) {
					noIconAppList.add(pkgname);
				}
			}
        }
        return noIconAppList;
    }

	/**
	 * Result of the gesture check that the "enter workspace" alias starts (mode 1): the right
	 * pattern takes the user into the workspace, a missing pattern asks to set one first.
	 */
	public static ActionCallBack actionCallBack = new ActionCallBack() {

		@Override
		public void patternSuccess(int code) {
			// Each path finishes the unlock screen. On success switchWorkspace runs on the thread
			// pool, away from the calling thread, since it reads the database and calls the
			// desktop service.
			Logger.writeLog("desktop", 4, "alias gestureCode: is" + code);
			Context app = MainApplicationLogic.getApplicationInstance();
			switch (code) {
			case 0:// 手势密码不存在
				Intent intent = new Intent(app, DialogForAlert.class);
				intent.putExtra("dialog_info", app.getString(R.string.no_pattern_password));
				// NEW_TASK with CLEAR_TASK starts the alert in a fresh task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				app.startActivity(intent);
				UnlockGesturePasswordActivity.getInstance().finish();
				break;
			case 1:
				UnlockGesturePasswordActivity.getInstance().finish();
				ThreadPool.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						switchWorkspace(true);
					}
				});
				break;
			default:
				UnlockGesturePasswordActivity.getInstance().finish();
				break;
			}
		}

		@Override
		public void patternFailed() {
			Logger.writeLog("desktop", 4, "alias pattern 验证失败");
		}

		@Override
		public void forgetGesturePassword() {
			// The flag records that forget was pressed before the confirmation dialog opens over
			// the unlock screen.
			MainApplicationLogic.getInstance().setClickForgetGesturePassword(true);
			Context app = MainApplicationLogic.getApplicationInstance();
			Intent intent = new Intent(app, DialogForgetGesturePasswordAsk2.class);
			intent.putExtra("dialog_info", app.getString(R.string.log_out_and_clear_gesture));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			UnlockGesturePasswordActivity.getInstance().startActivity(intent);
		}

		@Override
		public void closeGesture() {
			Logger.writeLog("desktop", 4, "alias pattern 关闭");
		}
	};

	/**
	 * Leaves the workspace: the launcher shows the apps of the current scene's not-workspace
	 * list and the bar title tells the user.
	 */
	public static void enterNotWorkspace() {
		// Runs switchWorkspace on the caller's thread, unlike the gesture path, which moves it to
		// the thread pool.
		switchWorkspace(false);
	}

	/**
	 * Hands the launcher process the workspace (or not-workspace) app list of the secure desktop
	 * policy of the current scene and records the launcher state (1 in, 2 out of the
	 * workspace). Nothing changes when no scene or policy applies.
	 */
	private static void switchWorkspace(boolean toWorkspace) {
		final Context app = MainApplicationLogic.getApplicationInstance();
		// The in-progress flag is cleared in finally, so every early return and any exception
		// still reset it.
		MdmPolicySetting.setIfDesktopInProgress(true);
		try {
			app.sendBroadcast(new Intent(CommonConstant.LAUNCHER_BAR_TEXT_CHANGE_ACTION).putExtra("title",
					app.getString(toWorkspace ? R.string.enter_workspace_inprogress : R.string.exit_workspace_inprogress)));
			String scenePriority = String.valueOf(getScenePriority(app));
			// 0 from getScenePriority means no scenes are stored, so there is no policy to apply.
			if ("0".equals(scenePriority)) {
				return;
			}
			SceneDbInfoEntity scene = DBSceneInfo.getSceneInfoEntityByScenePriority(scenePriority);
			SecureDesktopPolicy policy = scene == null ? null
					: DBSecureDesktopPolicy.getSecureDesktopPolicyByPolicyId(scene.getSecureDesktopPolicyId());
			if (policy == null) {
				return;
			}
			String type;
			List<SecureDesktopRule> rules;
			if (toWorkspace) {
				if (policy.getWorkspaceAppListEntity() == null) {
					return;
				}
				type = policy.getWorkspaceAppListEntity().getIfShow();
				rules = policy.getWorkspaceAppListEntity().getSoftwareRuleList();
			} else {
				if (policy.getNotWorkspaceAppListEntity() == null) {
					return;
				}
				type = policy.getNotWorkspaceAppListEntity().getIfShow();
				rules = policy.getNotWorkspaceAppListEntity().getSoftwareRuleList();
			}
			// type "1" is turned into a boolean for both the ID list builder and the desktop
			// service; each of them decides what it means.
			List<String> appIdList = DesktopPolicyUtils.getPolicyAppIdList(rules, app, "1".equals(type));
			// The launcher state is recorded before the policy is sent, so it changes even if the
			// send fails; the bar title only switches to the final text when the desktop service
			// confirms receipt.
			LauncherProviderUtils.updateCurrentLauncherStateType(app, toWorkspace ? 1 : 2);
			boolean isReceived = false;
			try {
				isReceived = MainApplicationLogic.getInstance().getiDesktopService().sendDesktopPolicy(appIdList,
						"1".equals(type));
			} catch (RemoteException e) {
				Logger.writeLog("desktop", 4, "switchWorkspace sendDesktopPolicy error :" + e.getMessage());
			}
			if (isReceived) {
				app.sendBroadcast(new Intent(CommonConstant.LAUNCHER_BAR_TEXT_CHANGE_ACTION).putExtra("title",
						app.getString(toWorkspace ? R.string.current_in_worksapce : R.string.current_out_worksapce)));
			}
		} finally {
			MdmPolicySetting.setIfDesktopInProgress(false);
		}
	}
}

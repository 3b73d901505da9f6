/*
 * Runs the app-wide startup for the main application. It loads the bundled config.xml, seeds unset
 * database settings from it, and starts the SDKs, services and per-feature process objects, then
 * settles the first-run state. After that it acts as a static singleton through which screens
 * reach the MDM, portal and message processors, the desktop policy service and the device basics.
 * Notifications come in through uiHandler messages or direct calls; they share one id counter and
 * are followed by a sound or vibration that matches the ringer mode. Registered lifecycle
 * callbacks enforce the gesture-password lock: leaving by home, back or screen-off sets
 * GlobalSetting flags, and the next resumed screen then shows the gesture check or, within the
 * allowed idle span, verifies the secure-desktop settings.
 */
package com.selvirix.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.fingerprint.FingerprintActivity;
import com.dravaria.gesturepassword.ActionCallBack;
import com.dravaria.gesturepassword.CreateGesturePasswordActivity;
import com.dravaria.gesturepassword.UnlockGesturePasswordActivity;
import com.selvirix.R;
import com.selvirix.activity.AccessIntentActivity;
import com.selvirix.activity.BillsBeforeAuthActivity;
import com.selvirix.activity.DialogForExitWorkSpaceAlert;
import com.selvirix.activity.DialogForgetGesturePasswordAsk;
import com.selvirix.activity.DialogForgetGesturePasswordAsk2;
import com.selvirix.activity.IllegalMessageActivity;
import com.selvirix.activity.MainActivity;
import com.selvirix.activity.SettingActivityBeforeUse;
import com.selvirix.activity.UnlockForSecurityDesktopActivity;
import com.selvirix.activity.home.MessageActivity;
import com.selvirix.activity.mdm.DeviceAdminActivity;
import com.selvirix.activity.setting.SecuritySettingActivity;
import me.leolin.shortcutbadger.ShortcutBadger;
import com.selvirix.common.CTpassUtils;
import com.selvirix.common.ClientVersion;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.MamUtil;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.common.ThreadPool;
import com.selvirix.common.TimeFenceUtil;
import com.selvirix.crash.CrashHandler;
import com.selvirix.database.DBDeviceType;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBInodeState;
import com.selvirix.database.DBManager;
import com.selvirix.database.DBVpnGate;
import com.selvirix.desktop.aidl.IDesktopService;
import com.selvirix.desktop.aidl.LauncherPolicyAidlService;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.DeviceBasics;
import com.selvirix.entity.DeviceTypeEntity;
import com.selvirix.entity.InodeConfig;
import com.selvirix.entity.NewLimitPolicy;
import com.selvirix.launcher3.Badge;
import com.selvirix.maintain.MaintainService;
import com.selvirix.maintain.xml.CustomConfigXmlHandler;
import com.selvirix.mdm.process.MdmProcess;
import com.selvirix.message.process.MessageProcess;
import com.selvirix.portal.PortalSetting;
import com.selvirix.portal.process.PortalProcess;
import com.selvirix.provider.LauncherProviderUtils;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.rdp.RdpConfig;
import com.selvirix.service.MyAccessibility;
import com.selvirix.usim.UsimUtils;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 全局 App
 */
public class MainApplicationLogic extends BaseApplicationLogic {

    /**
     * Ten minutes in milliseconds (600 × 1000 = 600000); startGetUnreadMsgThread waits at least
     * this long between the starts of two unread-message fetches.
     */
    private static final int GET_UNREAD_MSG_INTERVAL = 600 * 1000;

    /**
     * Set at the start of onCreate; getInstance returns null until then, so static callers such as
     * the gesture callback depend on onCreate having run.
     */
    private static MainApplicationLogic instance;
    /**
     * The Application object from BaseApplicationLogic, kept statically so callbacks and helpers
     * without a context can still send broadcasts and start activities.
     */
    private static BaseApplication applicationInstance;
    public static final String iNodeAppID = "com.selvirix";


    /**
     * Created in onCreate only when the config asks for USIM certificates; otherwise it stays
     * null, so code using it must check first.
     */
    public static UsimUtils usimUtils;

    /**
     * Process-wide flag that starts as true and is only read and written through getOpenStatus and
     * setOpenStatus.
     */
    private static boolean openStatus = true;
    private DeviceBasics devBasics;
    /**
     * Proxy to the launcher policy service, set by conn when the bind succeeds and cleared on
     * disconnect; a null value is what makes getiDesktopService rebind.
     */
    private IDesktopService iDesktopService;

    private String lastNotice = " ";
    /**
     * Shared id counter for all four notification methods, which pre-increment it, so the first
     * notification gets id 1; ids are reused only by showUpdateNotification for a repeated text.
     */
    private int notificationId;
    private final int MSG_GPS_CHANGED = 1;


    private RdpConfig rdpConfig = null;
    private MessageProcess messageProcess = null;
    private MdmProcess mdmProcess = null;
    private PortalProcess portalProcess = null;

    /**
     * 记录所有已经通知栏提示消息序号.eg:{"source": 1, "source": 2 ,"source": 3, ...}
     */
    private Map<String, Integer> notifyMap = new HashMap<String, Integer>();

    /**
     * A single shared LayoutParams instance handed out by getMywmParams, so callers change this
     * same object.
     */
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    /**
     * Class.toString values (form "class a.b.C") of every resumed activity, in order; created at
     * the end of onCreate and read by isRepetition.
     */
    private ArrayList<String> resumedActivityList = null;

    private String applicationID = "";
    private boolean ifSendInodeUpgradeMessageAfterLogin = false;

    // 是否查看了是否有 Inode 升级的消息
    private boolean ifCheckInodeUpgrade = false;

    // 是否点击了忘记手势密码
    private boolean isClickForgetGesturePassword = false;

    public boolean isIfCheckInodeUpgrade() {
        return ifCheckInodeUpgrade;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }

    public void setIfCheckInodeUpgrade(boolean ifCheckInodeUpgrade) {
        this.ifCheckInodeUpgrade = ifCheckInodeUpgrade;
    }

    public boolean isIfSendInodeUpgradeMessageAfterLogin() {
        return ifSendInodeUpgradeMessageAfterLogin;
    }

    public void setIfSendInodeUpgradeMessageAfterLogin(
            boolean ifSendInodeUpgradeMessageAfterLogin) {
        this.ifSendInodeUpgradeMessageAfterLogin = ifSendInodeUpgradeMessageAfterLogin;
    }

    /**
     * Null until onCreate has run.
     */
    public static BaseApplication getApplicationInstance() {
        return applicationInstance;
    }

    public static MainApplicationLogic getInstance() {
        return instance;
    }

    /**
     * The order of steps matters here. The statics are set first because helpers further down call
     * getApplicationInstance. The database is opened before the first stored value is read, and
     * the config is parsed before anything checks InodeConfig.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        instance = this;
        applicationInstance = mApplication;
        Logger.writeLog("desktop", 4, "inode process application");
        // Loads the bundled inode_uninstall library at startup, before GlobalApp.uninstall_init is
        // called further down.
        System.loadLibrary("inode_uninstall");

        GlobalSetting.init(mApplication);
        GlobalSetting.setRunning(true);
        EmoSetting.init(mApplication);
        EmoSetting.initValues();

        MdmPolicySetting.init(mApplication);
        MaintainSetting.init(mApplication);
        PortalSetting.init(mApplication);

        // Opened here, before the first database-backed read that follows.
        DBManager.open(mApplication);
        new Thread(new Runnable() {
            @Override
            public void run() {
                FuncUtils.getSysInstalledApps();
            }
        }).run();
        // A stored device status of "repeal" does not survive a restart; it is reset to an empty
        // string on every start.
        if ("repeal".equals(DBInodeParam.getDeviceStatus())) {
            DBInodeParam.saveDeviceStatus("");
        }
        String verReal = mApplication.getResources().getString(R.string.edition2_string);
        // Built once per start by putting "iNode " in front of the edition2_string resource.
        ClientVersion.DISPLAY_VERSION = "iNode " + verReal;

        // 获得CrashHandler 实例, 注册未捕获的异常事件
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(mApplication);
        // uiHandler is a field initialised when the object is constructed, so it is already
        // non-null when it is handed to MdmProcess here.
        mdmProcess = new MdmProcess(mApplication, uiHandler);
        portalProcess = new PortalProcess();
        messageProcess = new MessageProcess();
        rdpConfig = new RdpConfig(mApplication);
        // 设置日志等级
        try {

            // Wrapped in try so that a failure to read or apply the stored log level goes to the
            // error file and startup continues.
            Logger.setLevel(DBInodeParam.getLogLevel());
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile("error", e);
        }

        //在程序刚启动的时候读取  inode 包中的 config.xml,  并保存到 InodeConfig 单例中.
        readInodeConfigXml();

        // Works on the config just parsed. Most values are copied only into database entries that
        // are still empty, so values already stored take precedence.
        handleInodeConfig(InodeConfig.getInodeConfig());

        if (InodeConfig.getInodeConfig().isUsimCert() || InodeConfig.getInodeConfig().isUsimCertDomain()) {
            Logger.writeLog("usiminfo", 4, "begin init!");
            usimUtils = new UsimUtils(mApplication);
        }

        if (InodeConfig.getInodeConfig().isUseCertLoginLapp()) {
            // The number is created once. A negative stored value means none exists yet, and
            // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, which is never negative, so later
            // starts keep reusing the saved value.
            int random = DBInodeParam.getCtpassLappRandom();
            if (random < 0) {
                random = new Random().nextInt(Integer.MAX_VALUE);
                DBInodeParam.saveCtpassLappRandom(random);
            }
            CTpassUtils.getInstance().bindRemoteService();
        }

        Intent maintainServiceIntent = new Intent(mApplication, MaintainService.class);
        maintainServiceIntent.setPackage("com.selvirix");
        mApplication.startService(maintainServiceIntent);


        // 开启桌面的服务
        if (InodeConfig.getInodeConfig().getDesktopConfigEntity().isIfUseSecDeskTop()) {
            Intent PolicyServiceAidl = new Intent(mApplication, LauncherPolicyAidlService.class);
            // Binds only when the secure desktop is configured; the result arrives asynchronously
            // in conn, which fills iDesktopService.
            mApplication.bindService(PolicyServiceAidl, conn, 1 /*BindAutoCreate*/);
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                String deviceName = DBInodeParam.getDeviceName();
                // When no device name is stored, Bluetooth is set to the mustEnable state through
                // MdmPolicyUtils.
                if (TextUtils.isEmpty(deviceName)) {
                    MdmPolicyUtils.setBluetoothDisabled(getApplicationInstance().getApplicationContext(), NewLimitPolicy.AllowState.mustEnable);
                }
            }
        }).run();


        devBasics = new DeviceBasics(mApplication);
        try {
            // Starts the SDK with the app's log directory and the stored log level. An
            // IESException is saved to the error file and its user-facing text is shown as a long
            // toast; startup then continues.
            IESSDK.init(mApplication, Logger.getLogDir(), DBInodeParam.getLogLevel(), false);
        } catch (IESException ex) {
            CommonUtils.saveExceptionToFile("error", ex);
            String tip = FuncUtils.getExceptionMsg(getApplicationInstance().getApplicationContext(), ex);
            Toast.makeText(getApplicationInstance().getApplicationContext(), tip, Toast.LENGTH_LONG).show();
        }

        // Below API 17 (JELLY_BEAN_MR1) no user serial is passed. From 17 on, getUserSerial
        // supplies it, or null if its reflection fails.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            GlobalApp.uninstall_init(null, "/mnt/sdcard/iES/file");
        } else {
            GlobalApp.uninstall_init(getUserSerial(), "/mnt/sdcard/iES/file");
        }

        // Runs only while the stored state is 0. It then saves state 1 when the online auth type
        // is NONE and state 2 otherwise.
        if (DBInodeState.getInodeStateForInode() == 0) {

            if (FuncUtils.getOnlineAuthType().equals(AuthType.NONE)) {
                // Records the current system home launcher as the default in the launcher
                // provider.
                LauncherProviderUtils.updateDefaultSysLauncher(mApplication, MdmPolicyUtils.getHomeLauncher(mApplication));
                MdmPolicyUtils.saveInodeState(1);

                // 如果是使用了 SecDeskTop 并且这里没有登录以及认证过的
                //那么就必须进行alter 的一次配置, 显示 MessageFragment 的角标
                if (InodeConfig.getInodeConfig().getDesktopConfigEntity().isIfUseSecDeskTop()) {
                    // 还原到最初状态
                    Badge badge = new Badge("com.selvirix",
                            "com.selvirix.activity.SettingActivityBeforeUse", "0");
                    // Resets the SettingActivityBeforeUse badge to "0" in the launcher provider
                    // and clears the app icon's shortcut badge count, so the secure desktop starts
                    // with no unread marks.
                    LauncherProviderUtils.call(mApplication, badge);
                    ShortcutBadger.applyCount(mApplication, 0);

                    // 如果默认使用 SecDeskTop
                    if (InodeConfig.getInodeConfig().getDesktopConfigEntity().isIfUseSecDeskTop()) {
                        Logger.writeLog("desktop", 4, "Globalapp UseSecDeskTop");
                        if (InodeConfig.getInodeConfig().getDesktopConfigEntity().isIfUseDefaultPolicy()) {
                            Logger.writeLog("desktop", 4, "Globalapp UseDefaultPolicy");
                            // The default launcher policy is applied on the shared thread pool,
                            // off the startup path.
                            ThreadPool.getThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    LauncherProviderUtils.updateIfNeedToExcuteDefaultPolicy(mApplication, true);
                                }
                            });
                        }
                    }
                }
            } else {
                MdmPolicyUtils.saveInodeState(2);
            }
        }

        new Thread() {
            @Override
            public void run() {

                //如果消息中的升级版本与当前应该的安装的一致则不再提醒
                if (!DBInodeParam.getMessageUpgradeVersion().isEmpty()) {
                    if (ClientVersion.getSelfVersion().equalsIgnoreCase(DBInodeParam.getMessageUpgradeVersion())) {
                        DBInodeParam.saveMessageUpgradeVersion("");
                        DBInodeParam.saveMessageUpgradeUrl("");
                        DBInodeParam.saveMessageUpgradeDescription("");
                        DBInodeParam.saveSelfUpdateState(CommonConstant.STATE_SELFUPGRADE_NONE);
                        DBInodeParam.saveIfForceUpgrade(false);
                    }
                }
            }
        }.start();

        // 获取当前进程id 获取当前进程名
        int pid = android.os.Process.myPid();
        // Stays empty if no running process matches this pid; the time-fence alarm is then skipped
        // and only the name is logged.
        String processNameString = "";
        ActivityManager mActivityManager = (ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE);
        // The loop finds this process's name so that the time-fence alarm is set only in the main
        // "com.selvirix" process and not in other processes of the app.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processNameString = appProcess.processName;
            }
        }
        // 根据进程名判断
        if ("com.selvirix".equals(processNameString)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.writeLog("mdm", 4, "GlobalApp reSetTimeFenceAlarm ");
                        // Set on its own thread; a ParseException from the stored time values is
                        // logged and the alarm is left unset.
                        TimeFenceUtil.setTimeFenceAlarm(mApplication);
                    } catch (ParseException e) {
                        Logger.writeLog("mdm", 1, "setTimeFenceAlarm ,parse time Exception" + e.getMessage());
                    }
                }
            }).start();
        } else {
            Logger.writeLog("mdm", 5, "Current process name:" + processNameString);
        }

        // Registered last, and resumedActivityList is assigned right after. Application.onCreate
        // completes before any activity is created, so the callbacks never see the list as null.
        mApplication.registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
        resumedActivityList = new ArrayList<String>();
    }

    /**
     * 处理读取到的 InodeConfig 对象
     *
     * @param inodeConfig
     */
    private void handleInodeConfig(InodeConfig inodeConfig) {

        // Config values act as defaults. Addresses, ports, domains and auto-login are written only
        // when the database holds null, an empty value or 0. The SPC flag, dynamic password, bills
        // flag, SDK flag and launcher default policy follow the config on every start.
        Logger.writeLog("dbase", 5, " -------------in handle inode config.");

        DBInodeParam.isSPCUse(inodeConfig.getSPCIfuse());
        if (inodeConfig.getSPCIfuse()) {
            SslvpnProviderUtils.updateCurrentTheme(getApplicationInstance(), 5);
        }

        if (DBInodeParam.getIfAutoLoginIsEmpty().isEmpty()) {
            DBInodeParam.saveAutoLoginSign(inodeConfig.getAutoLogin());
        }

        if (DBInodeParam.getEmoServerIp() == null || DBInodeParam.getEmoServerIp().isEmpty()) {
            DBInodeParam.saveEmoServerIp(inodeConfig.getEmoAddr());
        }

        //如果没有设置过Emo 端口,那么将从配置文件中进行读取
        if (DBInodeParam.getEmoServerPort() == 0) {
            DBInodeParam.saveEmoServerPort(inodeConfig.getEmoPort());
        }

        //如果数据库中没有 SSLVPN 的配置信息, 那么将使用内置的.
        if (DBInodeParam.getSslvpnAddr().isEmpty()) {
            // With no SSLVPN address stored, the first gate from DBVpnGate.getVpnGateAddress(1) is
            // used. Only when that list is empty does the config address apply, and it is then
            // also saved as a gate. In both cases GlobalSetting gets the same gateway.
            if (DBVpnGate.getVpnGateAddress(1).size() <= 0) {
                DBInodeParam.saveSslvpnAddr(inodeConfig.getVpnAddr());
                GlobalSetting.setVpnGateway(inodeConfig.getVpnAddr());
                DBVpnGate.saveVpnGateAddr(inodeConfig.getVpnAddr());
            } else {

                String vpnAddrExsit = DBVpnGate.getVpnGateAddress(1).get(0);
                GlobalSetting.setVpnGateway(vpnAddrExsit);
                DBInodeParam.saveSslvpnAddr(vpnAddrExsit);
            }
        }
        if (DBInodeParam.getSslvpnDomain().isEmpty()) {
            DBInodeParam.saveSslvpnDomain(inodeConfig.getVpnDomain());
        }

        //如果数据库中没有 Portal 的配置信息, 那么将使用内置的 Portal 地址进行配置..
        if (DBInodeParam.getPortalServerIp() == null || DBInodeParam.getPortalServerIp().isEmpty()) {
            DBInodeParam.savePortalServerIp(inodeConfig.getPortalAddr());
        }

        if (DBInodeParam.getPortalDomainDecription().isEmpty()) {
            DBInodeParam.savePortalDomainDescription(inodeConfig.getPortal_sertype_desc());
        }

        //如果数据库中没有找到 wlan 地址的配置信息,那么使用编译进去的.
        if (DBInodeParam.getWlanServerIp() == null || DBInodeParam.getWlanServerIp().isEmpty()) {
            DBInodeParam.saveWlanServerIp(inodeConfig.getWlanAddr());
        }

        //如果数据库中没有找到 wlan端口的配置信息,那么使用配置文件中的
        //getWlanServerPort 为 0 , 表示没有配置.
        if (DBInodeParam.getWlanServerPort() == 0) {
            DBInodeParam.saveWlanServerPort(inodeConfig.getWlanPort());
        }

        // 将 Inodeconfig 中的 多个SSLVPN 地址存储到数据库中
        if (inodeConfig.isVpnTemplateIfuse()) {
            List<String> vpnAddrList = inodeConfig.getVpnTemplateAddrList();
            if (vpnAddrList.isEmpty()) {
                DBInodeParam.saveSslvpnAddr("");
            } else {
                if (DBInodeParam.getSslvpnAddr().isEmpty()) {
                    DBInodeParam.saveSslvpnAddr(vpnAddrList.get(0));
                }
            }
        }

        // 将 Inodeconfig 中的 多个Emo 地址存储到数据库中
        if (inodeConfig.isEmoTemplateIfuse()) {
            List<String> emoAddrList = inodeConfig.getEmoTemplateAddrList();
            if (emoAddrList.isEmpty()) {
                DBInodeParam.saveEmoServerIp("");

            } else {

                if (DBInodeParam.getEmoServerIp().isEmpty()) {
                    DBInodeParam.saveEmoServerIp(emoAddrList.get(0));
                }
            }
        }

        // Each enabled device type is saved with selected set to false; the three blocks differ
        // only in their labels and value.
        if (inodeConfig.isPrivateType()) {
            DeviceTypeEntity entity = new DeviceTypeEntity();
            entity.setSelected(false);
            entity.setTypeDisCh("个人");
            entity.setTypeDisEn("private");
            entity.setValue("private");
            DBDeviceType.saveDeviceType(entity);
        }
        if (inodeConfig.isCompanyType()) {
            DeviceTypeEntity entity = new DeviceTypeEntity();
            entity.setSelected(false);
            entity.setTypeDisCh("公司");
            entity.setTypeDisEn("company");
            entity.setValue("company");
            DBDeviceType.saveDeviceType(entity);
        }
        if (inodeConfig.isOtherType()) {
            DeviceTypeEntity entity = new DeviceTypeEntity();
            entity.setSelected(false);
            entity.setTypeDisCh("其它");
            entity.setTypeDisEn("other");
            entity.setValue("other");
            DBDeviceType.saveDeviceType(entity);
        }

        // Restores the earlier selection. The selected entity is read and, if a type with its
        // value is still stored, that value is marked selected again.
        DeviceTypeEntity selectDeviceType = DBDeviceType.getSelectedTypeEntity();
        if (selectDeviceType != null && DBDeviceType.getDeviceTypeByValue(selectDeviceType.getValue()) != null) {
            //设置选择中的设备类型为前面的类型
            DBDeviceType.setDeviceTypeSelected(selectDeviceType.getValue());
        }

        DBInodeParam.saveUseDynamicPwd(inodeConfig.isDynamicPwd());

        if (DBInodeParam.getResetPwdServer().isEmpty()) {
            DBInodeParam.saveResetPwdServer(inodeConfig.getResetpwdAddr());
        }
        // 是否加载清单文件
        DBInodeParam.isLoadBills(inodeConfig.isLoadBills());

        //是否使用深信服SDK
        DBInodeParam.setIfUseSXFSDKFlag(inodeConfig.isIfUseSXFSDKFlag());

        //设置是否使用期望的默认策略
        LauncherProviderUtils.updateIfUseLauncherDefaultPolicy(getApplicationInstance(), inodeConfig.getDesktopConfigEntity().isIfUseDefaultPolicy());

    }


    /**
     * Returns this user's serial number as a string, found by reflection. Process.myUserHandle()
     * gives the UserHandle, then UserManager.getSerialNumberForUser turns it into a long, so for
     * example 0 becomes "0". A missing user service or any caught reflection exception yields
     * null, and each is logged.
     */
    private String getUserSerial() {

        Object userManager = mApplication.getSystemService(Context.USER_SERVICE);
        if (null == userManager) {
            Logger.writeLog("inode", 3, "userManager not exsit !!!");
            return null;
        }

        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
            // myUserHandle is static, so invoke ignores the target object passed here.
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);

            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            return String.valueOf(userSerial);
        } catch (NoSuchMethodException e) {
            CommonUtils.saveExceptionToFile("inode", e);
        } catch (IllegalArgumentException e) {
            CommonUtils.saveExceptionToFile("inode", e);
        } catch (IllegalAccessException e) {
            CommonUtils.saveExceptionToFile("inode", e);
        } catch (InvocationTargetException e) {
            CommonUtils.saveExceptionToFile("inode", e);
        }
        return null;
    }


    @Override
    public void onTerminate() {

        super.onTerminate();

    }

    public DeviceBasics getDeviceBasics() {

        return devBasics;
    }

    public void setDeviceBasics(DeviceBasics deviceBasics) {

        this.devBasics = deviceBasics;
    }


    /**
     * Returns the instance built in onCreate. If it is still null, one is created here and every
     * later call returns that same object.
     */
    public MessageProcess getMessageProcess() {

        if (messageProcess == null) {

            messageProcess = new MessageProcess();
        }
        return messageProcess;
    }


    /**
     * Same lazy rule; a late-created MdmProcess gets the same uiHandler as the one built in
     * onCreate.
     */
    public MdmProcess getMdmProcess() {

        if (mdmProcess == null) {

            mdmProcess = new MdmProcess(mApplication, uiHandler);
        }
        return mdmProcess;
    }


    public PortalProcess getPortalProcess() {

        if (portalProcess == null) {

            portalProcess = new PortalProcess();
        }
        return portalProcess;
    }


    /**
     * No lazy creation here, so this is null until onCreate has built it.
     */
    public RdpConfig getRdpConfig() {

        return rdpConfig;
    }


    /**
     * Message what values 23, 25 and 26 carry the notice text in obj and go to showNotification,
     * showMessage and showUpdateNotification; other unlisted values are ignored. For those three
     * obj must be non-null, since its toString is called.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // MdmProcess hands its toasts and progress dialogs here with the screen's listener
                case MdmProcess.MSG_SHOW_TOAST:
                    ((MdmProcess.MDMProcessListener) msg.obj).showToast(msg.getData().getString(MdmProcess.MSG_KEY_TOAST));
                    break;
                // The dialog argument is read with getShort, so the sender must store a short
                // under MSG_KEY_PROGRESS_DIALOG; a value of another type reads as 0.
                case MdmProcess.MSG_SHOW_DIALOG:
                    ((MdmProcess.MDMProcessListener) msg.obj).showProgressDialog(msg.getData().getShort(MdmProcess.MSG_KEY_PROGRESS_DIALOG));
                    break;
                case MdmProcess.MSG_HIDE_DIALOG:
                    ((MdmProcess.MDMProcessListener) msg.obj).hideProgressDialog();
                    break;
                case 23:

                    showNotification(msg.obj.toString());

                    break;
                case 25:
                    showMessage(msg.obj.toString());
                    break;
                case 26:
                    showUpdateNotification(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Removes duplicates by text: a notice already in notifyMap reuses its id, so the system
     * replaces the old entry instead of adding a second. Example: with notificationId at 3, "A"
     * gets 4, "B" gets 5, and a second "A" is posted again under 4. Tapping it opens MainActivity
     * on the "shop" fragment.
     */
    private void showUpdateNotification(String notice) {

        NotificationManager notifyMng = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(mApplication, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fragmentPosition", "shop");
        // Request code 0 targets MainActivity, as showMessageToMessageFragment does with request
        // code 1, so the two PendingIntents stay apart and their fragmentPosition extras do not
        // mix.
        PendingIntent pendingIntent = PendingIntent.getActivity(mApplication, 0, intent, 0);
        Bitmap bitmap = BitmapFactory.decodeResource(mApplication.getResources(), R.drawable.icon_inode_logo);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(mApplication)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.icon_inode_logo)
                .setContentTitle(mApplication.getString(R.string.app_name))
                .setContentText(notice)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        int notifyId = notificationId;
        if (notifyMap != null) {
            boolean isNoticeSame = false;
            // An empty map and a miss in the loop lead to the same result: the counter is
            // pre-incremented and the new id is stored under the notice text.
            if (notifyMap.size() == 0) {
                //map无值时,给新消息通知赋新的值
                notifyMap.put(notice, ++notificationId);
                notifyId = notificationId;
            } else {
                for (String key : notifyMap.keySet()) {
                    //遍历所有key来寻找当前消息是否已提示过，找到相同的则取出其通知栏序号
                    if (notice.equals(key)) {
                        notifyId = notifyMap.get(key);
                        isNoticeSame = true;
                    }
                }
                if (!isNoticeSame) {
                    //key中未找到相同消息提示,则给新消息通知赋新的值并记录下该值
                    notifyMap.put(notice, ++notificationId);
                    notifyId = notificationId;
                }
            }
            notifyMng.notify(notifyId, notifyBuilder.build());
            startAlarm(mApplication);
        } else {
            Logger.writeLog("error", 5, "NotifyMap is null.");
        }
        lastNotice = notice;
    }

    /**
     * Plays the default notification sound in normal ringer mode, vibrates in vibrate mode and
     * does nothing in silent mode. With no default notification sound set, it returns without any
     * signal.
     */
    private void startAlarm(Context context) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {

            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (notification == null) {
                return;
            }
            Ringtone ringtone = RingtoneManager.getRingtone(context, notification);
            ringtone.play();
        }
        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            startVibrator(context);
        }
    }

    private void startVibrator(Context context) {

        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern alternates off and on in ms, starting with off: wait 100, buzz 300, wait
        // 100, buzz 300, about 0.8 s in all. A repeat index of -1 plays it once.
        long[] pattern = {100, 300, 100, 300};
        vib.vibrate(pattern, -1);

    }


    /**
     * Each call takes a fresh id, so identical texts pile up as separate notifications; tapping
     * opens IllegalMessageActivity.
     */
    public void showNotification(String notice) {

        NotificationManager notifyMng = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(mApplication, IllegalMessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mApplication, 0, intent, 0);
        Bitmap bitmap = BitmapFactory.decodeResource(mApplication.getResources(), R.drawable.icon_inode_logo);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(mApplication)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.icon_inode_logo)
                .setContentTitle(mApplication.getString(R.string.app_name))
                .setContentText(notice)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        notifyMng.notify(++notificationId, notifyBuilder.build());
        startAlarm(mApplication);
    }

    /**
     * Same as showNotification, except that tapping opens MessageActivity.
     */
    private void showMessage(String notice) {

        NotificationManager notifyMng = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(mApplication, MessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mApplication, 0, intent, 0);
        Bitmap bitmap = BitmapFactory.decodeResource(mApplication.getResources(), R.drawable.icon_inode_logo);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(mApplication)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.icon_inode_logo)
                .setContentTitle(mApplication.getString(R.string.app_name))
                .setContentText(notice)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notifyMng.notify(++notificationId, notifyBuilder.build());
        startAlarm(mApplication);
    }


    /**
     * Opens MainActivity on its message fragment. Request code 1 with FLAG_UPDATE_CURRENT makes
     * the shared PendingIntent carry the extras of the latest call, and lastNotice is updated as
     * in showUpdateNotification.
     */
    public void showMessageToMessageFragment(String notice) {

        NotificationManager notifyMng = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(mApplication, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fragmentPosition", "message");
        PendingIntent pendingIntent = PendingIntent.getActivity(mApplication, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap bitmap = BitmapFactory.decodeResource(mApplication.getResources(), R.drawable.icon_inode_logo);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(mApplication)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.icon_inode_logo)
                .setContentTitle(mApplication.getString(R.string.app_name))
                .setContentText(notice)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        notifyMng.notify(++notificationId, notifyBuilder.build());
        lastNotice = notice;
        startAlarm(mApplication);
    }


    // 桌面策略服务的连接
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // Wraps the binder in the AIDL proxy; the accessibility service is started only once
            // this connection exists.
            iDesktopService = IDesktopService.Stub.asInterface(service);
            Logger.writeLog("desktop", 4, "launcherPolicyAidlService connected");
            Intent serviceAccessible = new Intent(mApplication, MyAccessibility.class);
            mApplication.startService(serviceAccessible);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.writeLog("desktop", 4, "launcherPolicyAidlService disconnected");
            // Cleared so that getiDesktopService notices the loss and starts a rebind on its next
            // call.
            iDesktopService = null;
        }

    };


    /**
     * Parses assets/config.xml, found through the class loader as a resource in the APK, with
     * CustomConfigXmlHandler. Any failure, including a missing resource, goes to the error file,
     * and the handler's config is returned as it stands. onCreate ignores this return value and
     * reads InodeConfig.getInodeConfig() afterwards.
     */
    private InodeConfig readInodeConfigXml() {

        InputStream is = mApplication.getClass().getClassLoader().getResourceAsStream("assets/config.xml");

        CustomConfigXmlHandler contentHandler = new CustomConfigXmlHandler();
        try {

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            parser.parse(is, contentHandler);
            is.close();
        } catch (Exception e) {

            CommonUtils.saveExceptionToFile("error", e);
        }
        return contentHandler.getInodeConfig();
    }


    //获取未读消息的线程
    private void startGetUnreadMsgThread() {
        // Starts a thread that does not end. It fetches unread messages, then checks the clock
        // once a second until GET_UNREAD_MSG_INTERVAL has passed, and repeats.
        Logger.writeLog("emo", 5, "GlobalApp.startGetUnreadMsgThread start.");
        new Thread(new Runnable() {
            // Kept as fields of the Runnable, not locals, because the loops update them; both
            // start at the creation time.
            long lastTime = System.currentTimeMillis();
            long curTime = System.currentTimeMillis();

            @Override
            public void run() {
                while (true) {
                    MamUtil.getUnreadMsgByHttp(mApplication);//根据interval 发送未读消息通知
                    Logger.writeLog("emo", 5, "Send update msg count broadcast in GlobalApp.");
                    while (true) {
                        // lastTime is reset just before the next fetch, so fetch starts are at
                        // least 600000 ms apart, and the time a fetch takes counts toward the
                        // wait.
                        if (curTime - lastTime >= GET_UNREAD_MSG_INTERVAL) {

                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        curTime = System.currentTimeMillis();
                    }
                    lastTime = System.currentTimeMillis();
                    curTime = System.currentTimeMillis();
                }
            }
        }).start();
    }

    /**
     * When true at the pause of a gesture screen, onActivityPaused keeps that screen open. The
     * handler resets it to false after each such pause, so it has to be set again before every
     * use.
     */
    private boolean isStartFingerprint = false;

    public void setStartFingerprint(boolean isStartFingerprint) {
        this.isStartFingerprint = isStartFingerprint;
    }

    public boolean isStartFingerprint() {
        return isStartFingerprint;
    }

    /**
     * Passed to IESSDK.checkGestureActivity with which = 2 from onActivityResumed, so case 2 is
     * the unlock path taken from there.
     */
    private ActionCallBack actionCallBack = new ActionCallBack() {

        @Override
        public void patternSuccess(int which) {
            switch (which) {
                case 2:
                    // Success on path 2 broadcasts gesture-finish and marks the app unlocked. It
                    // also clears the home, back and screen-off flags so onActivityResumed does
                    // not ask again, and closes the unlock screen.
                    Intent intent = new Intent(CommonConstant.RECEIVER_ACTION_GESTURE_FINISH);
                    applicationInstance.sendBroadcast(intent);

                    DBInodeParam.saveIfUnlockInode("true");
                    GlobalSetting.setClickHomeKey(false);
                    GlobalSetting.setBackKeyStatus(false);
                    GlobalSetting.setOffScreen(false);
                    Logger.writeLog("desktop", 4, "pattern 验证成功,进入应用");
                    UnlockGesturePasswordActivity.getInstance().finish();

                    // Stores 0 as the last open time. With the flags now clear, the next resumed
                    // screen other than the unlock screen takes the else branch in
                    // onActivityResumed and saves the current time.
                    DBInodeParam.saveLasttimeOpenInode(0);

                    Log.i("HAND", "sethandPasswordResult(true)");
                    break;
                // Any other which value only closes the unlock screen and leaves the unlock state
                // and flags as they are.
                default:
                    Logger.writeLog("desktop", 4, "pattern default,进入应用");
                    UnlockGesturePasswordActivity.getInstance().finish();
                    break;
            }

        }

        @Override
        public void patternFailed() {

            Logger.writeLog("desktop", 5, "pattern 验证失败");

        }

        @Override
        public void forgetGesturePassword() {

            Logger.writeLog("inode", 5, "[MainapplicationLogic]: in forgetgesture pwd..");

            // Set before the dialog starts, because starting it pauses the gesture screen and
            // onActivityPaused reads this flag to keep that screen open.
            MainApplicationLogic.getInstance().setClickForgetGesturePassword(true);

            Intent intent = new Intent(MainApplicationLogic.getApplicationInstance(), DialogForgetGesturePasswordAsk.class);
            String tips = MainApplicationLogic.getApplicationInstance().getString(R.string.log_out_and_clear_gesture);
            intent.putExtra("dialog_info", tips);
            // Required because the activity is started from the application context rather than
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplicationLogic.getApplicationInstance().startActivity(intent);

        }

        @Override
        public void closeGesture() {

        }
    };

    /**
     * With the secure desktop on, four settings must hold: this app's accessibility service, this
     * app as home launcher, usage access (unless the device has no such menu) and
     * notification-listener access. If they all hold, gesture-finish is broadcast; otherwise the
     * activity is closed and SettingActivityBeforeUse opens. Without the secure desktop, only the
     * broadcast is sent, and not for the unlock screen.
     */
    private void settingsAvailable(Activity activity) {


        if (InodeConfig.getInodeConfig().getDesktopConfigEntity().isIfUseSecDeskTop()) {

            boolean ifAccessibilityOn = isAccessibilitySettingsOn(mApplication);
            boolean ifDefaultLauncherIsInode = "com.selvirix".equals(MdmPolicyUtils.getHomeLauncher(mApplication));
            boolean notificaitonListenerEnable = notificationListenerEnable();
            boolean appUseageEnable;


            // The condition reduces to "menu present and usage access off", since A && (!A || !B)
            // equals A && !B. Example: menu present with access off gives false; no menu gives
            // true whatever the access state.
            if (ifHasAppUsageOption() && ((!ifHasAppUsageOption()) || (!isAppUsageOn()))) {
                // 设备具有应用使用情况这个菜单, 但没有打开
                appUseageEnable = false;
            } else {
                appUseageEnable = true;
            }

            if (ifAccessibilityOn && ifDefaultLauncherIsInode && appUseageEnable && notificaitonListenerEnable) {
                Intent intent = new Intent(CommonConstant.RECEIVER_ACTION_GESTURE_FINISH);
                applicationInstance.sendBroadcast(intent);
            } else {
                activity.finish();
                // 没有打开相关辅助功能的情况...
                Intent i = new Intent();
                i.setClass(mApplication, SettingActivityBeforeUse.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mApplication.startActivity(i);
            }
        } else {
            if (activity.getClass() != UnlockGesturePasswordActivity.class) {
                Intent i = new Intent(CommonConstant.RECEIVER_ACTION_GESTURE_FINISH);
                applicationInstance.sendBroadcast(i);
            }
        }
    }


    // To check if service is enabled
    private boolean isAccessibilitySettingsOn(Context mContext) {
        // Starts at 0, so a missing ACCESSIBILITY_ENABLED setting counts as off and the method
        // returns false.
        int accessibilityEnabled = 0;
        // Entries in ENABLED_ACCESSIBILITY_SERVICES take the form package/fully.qualified.Class,
        // so the service is built in that same form for matching.
        final String service = mApplication.getPackageName() + "/" + MyAccessibility.class.getCanonicalName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException ignored) {
        }

        // Entries are separated by colons; for example "a/a.S1:b/b.S2" yields "a/a.S1" and then
        // "b/b.S2", and each is compared ignoring case.
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 判断当前设备是否具有应用使用情况这个菜单
    private boolean ifHasAppUsageOption() {

        PackageManager packageManager = mApplication.getApplicationContext().getPackageManager();
        // Counts the activities that handle the usage-access settings action; at least one means
        // the device shows that menu.
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    // 如果该方法返回true,意味着使用情况统计功能是打开的,否则是关闭的
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isAppUsageOn() {
        final long ts = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) mApplication.getApplicationContext().getSystemService("usagestats");
        // Queries all stats from time 0 to now. Without usage access the system returns an empty
        // list, so a null or empty result is read as off.
        List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, ts);
        return queryUsageStats != null && !queryUsageStats.isEmpty();
    }


    private boolean notificationListenerEnable() {
        boolean enable = false;
        String packageName = mApplication.getPackageName();
        // The setting holds the enabled listener components as one string. A substring test on the
        // package name decides the result, and a missing setting gives false.
        String flat = Settings.Secure.getString(mApplication.getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            enable = flat.contains(packageName);
        }
        return enable;
    }


    /**
     * Called after onActivityResumed has appended the current activity, so the last entry is the
     * screen now resuming. It returns false only when there are at least two entries and that
     * screen is CreateGesturePasswordActivity, which keeps the gesture check from firing on it. A
     * single entry always gives true.
     */
    private boolean isRepetition(ArrayList<String> resumedActivityList) {

        int size = resumedActivityList.size();

        if (size <= 1 || !resumedActivityList.get(size - 1).equals("class com.dravaria.gesturepassword.CreateGesturePasswordActivity")) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * These callbacks run on the main thread for every activity of the process. The resume and
     * pause events drive the gesture lock together with the GlobalSetting flags and the stored
     * unlock state.
     */
    private class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {

            // When MainActivity starts while the config requires a gesture password that the SDK
            // has not enabled yet, the security settings screen is opened on top.
            if (activity.getClass() == MainActivity.class) {

                if (InodeConfig.getInodeConfig().isGesturePassword() && !IESSDK.getGesturePasswordLockEnable()) {
                    Intent intent = new Intent(activity, SecuritySettingActivity.class);
                    activity.startActivity(intent);
                }
            }
        }

        /**
         * Called when the Activity is resumed.
         *
         * @param activity The current activity being resumed.
         */
        @Override
        public void onActivityResumed(final Activity activity) {

            Log.d("taskidshow", "activity.getClass() " + activity.getClass() + "getTaskId is " + activity.getTaskId());

            // Added before isRepetition is consulted below, since that check depends on the
            // current screen being the last entry.
            resumedActivityList.add(activity.getClass().toString());

            // The activity is finished as soon as it resumes, but the rest of this method still
            // runs for it.
            if (activity.getClass() == AccessIntentActivity.class) {
                activity.finish();
            }

            // 如果屏幕锁屏过,现在到达的是非手势密码的直接设置为屏幕锁屏
            if (GlobalSetting.ifOffScreen() && activity.getClass() != UnlockGesturePasswordActivity.class && activity.getClass() != FingerprintActivity.class) {
                GlobalSetting.setOffScreen(true);
            }

            // A gesture check is considered only when the user left through home, back or
            // screen-off, the SDK lock is enabled, and isRepetition allows it.
            if ((GlobalSetting.ifClickHomeKey() || GlobalSetting.getBackKeyStatus() || GlobalSetting.ifOffScreen()) && IESSDK.getGesturePasswordLockEnable() && isRepetition(resumedActivityList)) {

                // 以下界面不触发手势密码验证
                if (activity.getClass() != UnlockGesturePasswordActivity.class &&
                        activity.getClass() != DeviceAdminActivity.class &&
                        activity.getClass() != FingerprintActivity.class &&
                        activity.getClass() != DialogForExitWorkSpaceAlert.class &&
                        activity.getClass() != UnlockForSecurityDesktopActivity.class &&
                        activity.getClass() != SettingActivityBeforeUse.class &&
                        activity.getClass() != BillsBeforeAuthActivity.class &&
                        activity.getClass() != DialogForgetGesturePasswordAsk.class &&
                        activity.getClass() != DialogForgetGesturePasswordAsk2.class) {

                    // The flags are cleared first, so one departure triggers at most one check.
                    GlobalSetting.setBackKeyStatus(false);
                    GlobalSetting.setOffScreen(false);
                    GlobalSetting.setClickHomeKey(false);

                    Long lasttime = DBInodeParam.getLasttimeOpenInode();
                    Long nowtime = System.currentTimeMillis();
                    int timespan = DBInodeParam.getGestureSpan();
                    // The check runs again when the app is marked locked or the idle time exceeds
                    // the span in minutes. Example: a span of 5 gives 300000 ms, so a last open 6
                    // minutes ago (360000 ms) triggers the check, while 4 minutes leads to
                    // settingsAvailable instead.
                    if ((DBInodeParam.getIfUnlockInode().equals("false")) || (nowtime - lasttime) > timespan * 60 * 1000) {
                        Log.d("taskidshow", "6");
                        DBInodeParam.saveIfUnlockInode("false");

                        String path = CommonUtils.getThemeImgPath();
                        // which = 2 selects the unlock branch of actionCallBack.patternSuccess;
                        // the path from CommonUtils.getThemeImgPath is passed along with it.
                        IESSDK.checkGestureActivity(activity, 2, actionCallBack, path, null, 0);
                    } else {
                        settingsAvailable(activity);
                    }
                }

            } else {

                Logger.writeLog("inode", 5, "[MainapplicationLogic]: in gesture  pwd activity.");
                // Every screen except the unlock screen refreshes the last open time, which the
                // idle test above compares against.
                if (activity.getClass() != UnlockGesturePasswordActivity.class) {
                    DBInodeParam.saveLasttimeOpenInode(System.currentTimeMillis());
                }
                // Skipped for SettingActivityBeforeUse itself, because settingsAvailable would
                // close it and start it again while settings are still missing.
                if (SettingActivityBeforeUse.class != activity.getClass()) {
                    settingsAvailable(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {


            Logger.writeLog("inode", 5, "[MainapplicationLogic]: on activity paused...");

            if (activity.getClass() == UnlockGesturePasswordActivity.class || activity.getClass() == CreateGesturePasswordActivity.class) {
                //手势密码失去焦点

                if (activity.getClass() == CreateGesturePasswordActivity.class) {
                    // Leaving the create screen for somewhere outside the app sets the home flag,
                    // so the next resumed screen goes through the gesture check.
                    if (!isAppOnForeground()) {
                        GlobalSetting.setClickHomeKey(true);
                    }
                }

                // The gesture screen is closed on pause unless the fingerprint screen or the
                // forget-password dialog has just taken over from it.
                if (!isStartFingerprint() && !isClickForgetGesturePassword) {
                    activity.finish();
                }

                // While the app is still locked, the home flag is set so that returning to any
                // screen shows the gesture check again.
                if (DBInodeParam.getIfUnlockInode().equals("false")) {
                    GlobalSetting.setClickHomeKey(true);
                }
                // Both one-shot flags are reset after every pause of a gesture screen.
                setStartFingerprint(false);
                isClickForgetGesturePassword = false;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Records when the user last left a normal screen. The unlock screen and the
            // forget-password dialogs are left out so they do not move the idle start time.
            if ((UnlockGesturePasswordActivity.class != activity.getClass()) &&
                    (DialogForgetGesturePasswordAsk.class != activity.getClass()) &&
                    (DialogForgetGesturePasswordAsk2.class != activity.getClass())
                    ) {
                DBInodeParam.saveLasttimeOpenInode(System.currentTimeMillis());
            }


        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    }

    /**
     * True only when a running process named exactly like the package has foreground importance; a
     * null process list gives false.
     */
    public boolean isAppOnForeground() {

        ActivityManager activityManager = (ActivityManager) mApplication.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = mApplication.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    public boolean isClickForgetGesturePassword() {
        return isClickForgetGesturePassword;
    }

    /**
     * Set by forgetGesturePassword in actionCallBack, then read and reset by onActivityPaused.
     */
    public void setClickForgetGesturePassword(boolean isClickForgetGesturePassword) {
        this.isClickForgetGesturePassword = isClickForgetGesturePassword;
    }
    public static boolean getOpenStatus()
    {
        return openStatus;
    }
    public static void setOpenStatus(boolean status)
    {
        openStatus = status;
    }

    /**
     * Never waits for the service. When the proxy is missing, it starts an asynchronous bind by
     * action within this package and throws RemoteException at once, so callers must handle the
     * exception and retry after conn has received the connection.
     */
    public IDesktopService getiDesktopService() throws RemoteException {
        if (iDesktopService == null) {
            Logger.writeLog("desktop", 4, "iDesktopService is null and now to rebind it");
            Intent service = new Intent("com.selvirix.DeskTopAidlService.action");
            service.setPackage("com.selvirix");
            mApplication.bindService(service, conn, 1);
            throw new RemoteException("iDesktopService is null");
        }
        return iDesktopService;
    }
}

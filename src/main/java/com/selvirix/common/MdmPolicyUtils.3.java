package com.selvirix.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.CheckPolicy;
import com.selvirix.entity.IllegalReportItem;
import com.selvirix.entity.NewCheckPolicy;
import com.selvirix.maintain.timer.MaintainTimerSetting;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MdmPolicyUtils {

    /**
     * This builds one report item for each enabled check on a NewCheckPolicy. Level 5 marks a
     * violation that carries the policy's illegal actions, and level 0 marks compliance. Disabled
     * checks add no item, and they may stop their 30-second timer. A null policy gives an empty
     * list.
     */
    public static List<IllegalReportItem> checkCheckPolicy(Context context, NewCheckPolicy cp) {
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
            // The GPS policy has two modes, each with its own event code. With abort set, GPS
            // enabled is the violation (111). Otherwise GPS disabled is the violation (112).
            // gpsOperation is called before the state is read, so the item reflects the state
            // after that call.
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
            // A mismatch needs both IMSIs to be non-empty. With no SIM read, or no IMSI stored
            // yet, the level is 0 rather than a violation.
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
            // An interval of -1 means the "checkSimCard" timer is not running, so stop is only
            // called on an active timer.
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
                setSDcardDisabled(false);
            }

            // As with the SIM, an empty current or bound SD card ID never counts as a mismatch, so
            // a removed card reports level 0 here.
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
            // In check mode any readable card ID is a violation. An empty ID means no card and
            // reports level 0.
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
            // This condition always holds in this branch, since both flags were already tested
            // false. The SD card is re-enabled only when the app is device owner, and the timer is
            // stopped only when it reports an interval other than -1.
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
            // The switch is only driven when isNetBtnUseful reports it usable.
            if (DBInodeParam.isNetBtnUseful()) {
                FuncUtils.setMobileDataStatus(false);
            }
            // This rechecks the flag after the attempt to turn mobile data off, so the report and
            // the 30-second timer are only set up when the switch cannot be used. When the switch
            // is usable, no item is added and the timer is left as it was.
            if (!DBInodeParam.isNetBtnUseful()) {
                //关闭数据网络
                item = new IllegalReportItem();
                item.setPolicyType(String.valueOf(4));
                item.setIllegalTime(System.currentTimeMillis());
                item.setIllegalEvent(String.valueOf(106));
                item.setIfAlarm(cp.getIfNetForbiddenAlarm());
                // The forbidden case checks the mobile connection with the application instance,
                // while the must-enable case below uses the passed context.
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
            // Allow-hotspot is first saved as true and then overwritten with false only in abort
            // mode. This way, every check leaves the stored flag matching the current policy.
            DBInodeParam.saveAllowHotSpot(true);
            if (cp.isAbortHotspot()) {
                DBInodeParam.saveAllowHotSpot(false);
                item.setIllegalEvent(String.valueOf(115));
                if (FuncUtils.isWifiApEnabled()) {
                    // From Android M, closing the hotspot needs the write-settings permission.
                    // Without it, a broadcast is sent instead of calling closeWifi directly.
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
                    // Only below Lollipop does the code try to start the hotspot itself. Its
                    // result decides the level: if it fails, the item is level 5 with actions.
                    // From Lollipop on, a disabled hotspot is reported straight away as level 5.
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
            // When the hotspot check is off, setHotspotDisable(false) is called only on Lollipop
            // and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setHotspotDisable(false);
            }
        }
        return list;
    }

    /**
     * This is the CheckPolicy variant. It has no null guard, no GPS or hotspot checks, and no
     * device-owner SD card control in bind or check mode. It also records the SD bind mode via
     * setCheckSDBind.
     */
    public static List<IllegalReportItem> checkCheckPolicy(Context context, CheckPolicy cp) {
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
            // The stored bind flag tracks the active SD mode. It is true only for bind mode and
            // false for check mode or when neither is set.
            DBInodeParam.setCheckSDBind(true);
            item = new IllegalReportItem();
            item.setPolicyType(String.valueOf(4));
            item.setIllegalTime(System.currentTimeMillis());
            item.setIllegalEvent(String.valueOf(105));
            item.setIfAlarm(cp.isSdCardIfAlarm());

            String curSdCard = SDCardUtils.getSdcardID(context);
            String bindSdCard = DBInodeParam.getSdcardId();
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
            if (DBInodeParam.isNetBtnUseful()) {
                FuncUtils.setMobileDataStatus(false);
            }
            // Here, unlike the NewCheckPolicy version, a usable data switch also stops any running
            // "checkNetState" timer. Only an unusable switch produces a report.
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

}

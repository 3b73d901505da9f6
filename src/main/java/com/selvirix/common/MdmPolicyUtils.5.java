package com.selvirix.common;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import com.selvirix.R;
import com.selvirix.activity.store.AppStoreConstant;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.application.MdmPolicySetting;
import com.selvirix.database.DBActionContent;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.ExecuteAction;
import com.selvirix.entity.IllegalReportItem;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class MdmPolicyUtils {
    private static DevicePolicyManager dpm;
    private static ComponentName iNodeDeviceAdmin;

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

    public static int executeAction(Context context, int actionCode, String param) {
        ExecuteAction execAction = new ExecuteAction();
        execAction.setOperateAction(String.valueOf(actionCode));
        execAction.setOperateParam(param);
        return executeAction(context, execAction);
    }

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
                if (DBDownloadedApp.getDownLoadedAppByAppId(appData.getAppId()) != null) {
                    File f = new File(AppStoreConstant.INSTALL_PKG_DIR + File.separator + appData.getAppId() + ".apk");
                    if (f.exists()) {
                        f.delete();
                    }
                }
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

    public static void downloadAndInstallApp(final Context context, String appid, String downloadUrl) {
        downloadAndInstallApp(context, downloadUrl, "", appid, null, 0);
    }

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
                    entity.setInstallState(4);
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
        AppEntity entity = new AppEntity();
        entity.setInstallState(5);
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
        Logger.writeLog("inode", Log.DEBUG, "mdmpolicyutils uninstall web app");
        DBDownloadedApp.deleteDownloadedAppByAppId(webappId);
        Intent intent = new Intent("com.intent.inode.action.REFRESH_APPFRAGMENT");
        context.sendBroadcast(intent);
    }

    public static void downloadApk(String downloadUrl, final DownloadApkListener downloadListener, final String appId) {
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
                    byte[] b = new byte[20480];
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                        output.flush();
                    }
                    Log.d("xl", "downFile.length()==" + downFile.length());
                    Logger.writeLog("mdm", Log.INFO, "ioinput             length......is   " + length);
                    Logger.writeLog("mdm", Log.INFO, "downloadfile length......is   " + downFile.length());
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

    private interface DownloadApkListener {
        public void downloadFinished(String file);
    }

    private static void removeIllegalSsids(Context context, String param) {
        if (!TextUtils.isEmpty(param)) {
            String[] ssids = param.split(",");
            for(int i = 0; i < ssids.length; i++){
                String target = ssids[i].replaceAll("\"", "");
                WiFiUtils.deleteNetWork(target,context);
            }
        }
    }

}

/*
 * Keeps a portal login alive when the phone's Wi-Fi address changes, using a background timer that
 * fires once a minute. onStartCommand records the current Wi-Fi IP in PortalSetting, registers the
 * service as the PortalProcess reconnect listener and starts the timer. On each tick the live IP
 * is compared with the stored one; when they differ, the service logs out, waits until the portal
 * server answers a reachability probe and then starts a background login with stored credentials.
 * The static ipAddr, isRunning and isInAuth fields are shared between the timer thread, the
 * listener callback and other code. When auto-refresh is enabled, the server IP is first learned
 * from the Location header of an HTTP redirect.
 */
package com.selvirix.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.selvirix.R;
import com.selvirix.activity.UpgradeActivity;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonThread;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ConnectState;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.User;
import com.selvirix.portal.PortalSetting;
import com.selvirix.portal.process.PortalProcess;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

public class ReconnectService extends Service implements PortalProcess.ReconnectListener {
    public static final String RECONNECT_ACTION = "com.selvirix.service.action.RECONNECT_SERVICE";
    public static final String AUTH_RESULT_ACTION = "com.selvirix.AUTH_RESULT_ACTION";
    public static final String SHOW_TOAST = "com.selvirix.SHOW_TOAST";
    /**
     * Set true in onStartCommand and false in onDestroy; being static, other components can check
     * whether the service is alive without binding to it.
     */
    public static boolean isRunning = false;
    
    /**
     * Used as both the initial delay and the period, so the first check runs one minute after
     * start and then every 60,000 ms.
     */
    private static final long PERIOD_TIME = 60 * 1000L;
    /**
     * PeriodTask compares AUTH_COUNT with this before each background login; once the count
     * reaches 3 it logs a failure instead of trying again.
     */
    private static final int AUTH_MAX = 3;
    
    /**
     * Counts background login attempts; reset to 0 whenever an IP change is detected or the portal
     * state reads Online.
     */
    private int AUTH_COUNT = 0;
    /**
     * Mirrors the portal user IP stored in PortalSetting; it is set to "" when Wi-Fi is off or the
     * portal is offline, so the next tick with a real IP sees a mismatch.
     */
    private static String ipAddr;
    /**
     * Created as a daemon timer, so its thread does not keep the process alive; it is cancelled in
     * onDestroy.
     */
    private Timer timer = new Timer(true);
    
    // 是否正在重认证过程中
    public static boolean isInAuth = false;
    /**
     * Applied both as the connect timeout and as the read timeout of the redirect probe, so one
     * probe can take up to 6 s at each stage.
     */
    private static final int HTTP_REQUEST_TIMEOUT = 6000;
    /**
     * Pause between failed reachability probes while waiting for the portal server.
     */
    private static final long PING_INTERVAL = 30*1000L;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
    
    @Override
    public void onCreate() {
        Logger.writeLog("reconnect", 4, "create reconnect service.");
        super.onCreate();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        // Takes a baseline IP so the first tick has something to compare with; if Wi-Fi is
        // disabled, ipAddr keeps whatever it held before, which is null on the first start.
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiMgr && wifiMgr.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            ipAddr = CommonUtils.convertWifiIp(wifiInfo.getIpAddress());
            PortalSetting.setPortalUserIp(ipAddr);
        }
        Logger.writeLog("reconnect", 5, "onStartCommand ip = " + ipAddr);
        PortalProcess portalProcess = MainApplicationLogic.getInstance().getPortalProcess();
        // Registering here lets PortalProcess call reconnectSuccess after a login, which updates
        // the stored IP.
        portalProcess.setReconnectListener(this);
        isRunning = true;
        Logger.writeLog("reconnect", 3, "start reconnect service.");
        timer.scheduleAtFixedRate(new PeriodTask(), PERIOD_TIME, PERIOD_TIME);
        // START_STICKY asks the system to recreate the service after killing it; onStartCommand
        // then runs again, possibly with a null intent, which this method never reads.
        return Service.START_STICKY;
    }
    
    @Override
    public void onDestroy() {
        // Stops future ticks; a run that is already executing is allowed to finish.
        timer.cancel();
        isRunning = false;
        super.onDestroy();
        Logger.writeLog("reconnect", 4, "stop reconnect service.");
    }
    
    /**
     * Runs on the single Timer thread rather than the main thread, so the blocking probes and
     * sleeps below are allowed here; a long run delays later ticks, and fixed-rate scheduling then
     * runs the missed ones in quick succession.
     */
    class PeriodTask extends TimerTask {
        @Override
        public void run() {
            Logger.writeLog("reconnect", 4, "PeriodTask start ");
            boolean wifiState = WiFiUtils.isWifiEnabled(getBaseContext());
            // Clearing the stored IP makes the next tick with Wi-Fi up see a mismatch: stored ""
            // against current address A makes the equals test fail, so logout and login run.
            if (!wifiState || GlobalSetting.getPortalState() == ConnectState.Offline) {
                ipAddr = "";
                PortalSetting.setPortalUserIp(ipAddr);
            }
            WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null != wifiMgr && wifiState) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                String curIp = CommonUtils.convertWifiIp(wifiInfo.getIpAddress());
                Logger.writeLog("reconnect", 5, "in timer task ip = " + PortalSetting.getPortalUserIp());
                Logger.writeLog("reconnect", 5, "in timer task curip = " + curIp);
                // The comparison is made against PortalSetting rather than the field, so an IP
                // written by reconnectSuccess counts as already handled.
                if (curIp != null && !curIp.equals(PortalSetting.getPortalUserIp())) {
                    PortalProcess portalProcess = MainApplicationLogic.getInstance().getPortalProcess();
                    // The old session is ended before the new IP is recorded and before any new
                    // login starts.
                    portalProcess.startLogoutProcess();
                    AUTH_COUNT = 0;
                    ipAddr = curIp;
                    PortalSetting.setPortalUserIp(ipAddr);
                    Logger.writeLog("reconnect", 3, "ip changed to " + ipAddr);
                    // If the portal state reads Online here, no login is attempted and only the
                    // counter is reset.
                    if (GlobalSetting.getPortalState() == ConnectState.Online) {
                        AUTH_COUNT = 0;
                        Logger.writeLog("reconnect", 3, "Auth. Success.");
                    } else {
                        // isInAuth is static and is set just before autoReconnectAuth, so a tick
                        // that arrives while a login is under way skips the attempt.
                        if (!isInAuth) {
                            // while循环发ping命令, 如果失败就继续,成功就往下
                            while (!isServerReachable()) {
                                try {
                                    Logger.writeLog("reconnect", 4, "ping server error, retry...");
                                    CommonThread.sleep(PING_INTERVAL);
                                } catch (InterruptedException e) {
                                }
                            }
                            Logger.writeLog("reconnect", 4, "ping server success.");
                            
                            if (AUTH_COUNT < AUTH_MAX) {
                                AUTH_COUNT ++;
                                Logger.writeLog("reconnect", 4, "start authInBack. reconnect times: " + AUTH_COUNT);
                                // Set before the call so overlapping ticks skip; autoReconnectAuth
                                // clears it on every return path, including the normal one through
                                // its finally block.
                                isInAuth = true;
                                autoReconnectAuth();
                            } else {
                                isInAuth = false;
                                Logger.writeLog("reconnect", 3, "Auth. Failed.");
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Reads the server IP fresh from DBInodeParam on every call and probes it with
     * InetAddress.isReachable within 3000 ms; any exception, such as an unresolvable or null
     * address, counts as unreachable.
     */
    private boolean isServerReachable() {
        // 开启自动刷新时, 先从重定向地址解析portal服务器ip
        boolean autoRefresh = DBInodeParam.getRefreshPortalServer();
        if (autoRefresh) {
            // Must run before the read below, because getTransferIp may overwrite the stored
            // server IP with the address it finds.
            getTransferIp();
        }
        
        String serverip = DBInodeParam.getPortalServerIp();
        Logger.writeLog("reconnect", 4, "server ip: " + serverip);
        try {
            return InetAddress.getByName(serverip).isReachable(3000);
        } catch (Exception e) {
            Logger.writeLog("reconnect", 4, "ping error.");
            return false;
        }
    }

    /**     
     *  自动无痛认证
     */
    private void autoReconnectAuth() {
        // Another path may already have restored the session; the counter is reset and no logout
        // happens.
        if (GlobalSetting.getPortalState() == ConnectState.Online) {
            AUTH_COUNT = 0;
            isInAuth = false;
            return;
        }
        String username = DBInodeParam.getEMOuserName();
        User user = DBUserInfo.getUserByADUserName(username);
        if (null == user) {
            Logger.writeLog("reconnect", 3, "auth user is null.");
            isInAuth = false;
            return;
        }
        try {
            boolean useDynamic = DBInodeParam.getUseDynamicPwd();
            if (useDynamic) {
                // This return still passes through the finally block, so isInAuth is cleared
                // without any logout or login.
                return;
            }
            PortalProcess portalProcess = MainApplicationLogic.getInstance().getPortalProcess();
            // Logout comes first so the login below starts from a fresh session.
            portalProcess.startLogoutProcess();
            portalProcess.startLoginProcess(user.getUserName(), user.getPassword(), 
            		"", user.getDomainId());
        } catch (Exception e) {
            Logger.writeLog("reconnect", 3, "reconnect failed. --" + getExceptionDetail(e));
        } finally {
            isInAuth = false;
        }
    }
    
    private void showNotification(String msg) {
        // With no target class the notification opens an empty Intent.
        showNotification(null, msg);
    }
    
    private void showNotification(Class<?> activityClass, String msg) {
        // The time, cut to its low 32 bits, serves as the notification id, so each call posts a
        // separate notification instead of replacing the last one.
        int requestCode = (int) System.currentTimeMillis();
        NotificationManager notifyMng = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        new Intent(MainApplicationLogic.getApplicationInstance(), UpgradeActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        PendingIntent pendingIntent = null;
        if (null == activityClass) {
            // Request code 0 and flags 0 mean that equal intents share one PendingIntent.
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        } else {
            Intent intent = new Intent(this, activityClass);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        }
        
        AudioManager systemService = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_inode_logo);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this).setLargeIcon(bitmap).setSmallIcon(
                R.drawable.icon_inode_logo).setContentTitle(
                MainApplicationLogic.getApplicationInstance().getString(R.string.app_name)).setContentText(msg)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(pendingIntent);
        // The sound or vibration is started before the notification is posted.
        startAlarm(getApplication());

        notifyMng.notify(requestCode, notifyBuilder.build());
    }
    
    /**
     * 提示音和振动
     */
    private void startAlarm(Context context) {
        // Normal ringer mode plays the default notification sound, vibrate mode vibrates and
        // silent mode does nothing; when no default notification sound exists, the method returns
        // without sound.
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {// 声音
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (notification == null) {
                return;
            }
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        }

        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            startVibrator(context);
        }
    }
    
    /** 
     * 震动 
     */
    private void startVibrator(Context context) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Durations are in milliseconds, starting with a wait, so the phone waits 100, vibrates
        // 300, waits 100 and vibrates 300, 800 ms in all.
        long pattern[] = { 100, //停止 开启
                300, 100, //停止 开启  
                300//停止 开启  
        };
        // A repeat index of -1 plays the pattern once.
        vib.vibrate(pattern, -1);
    }
    
    /**
     * 获取重定向ip
     */
    private void getTransferIp() {
        // The addresses are tried in order and the loop stops at the first one whose response
        // yields a Location; each failure can cost several seconds of timeouts.
        String[] destIps = { "1.0.0.1", "169.169.169.100", "176.179.179.100" };
        for (String destIp : destIps) {
            if (getTransfer(destIp)) {
                Logger.writeLog("reconnect", 4, "get transferIp success");
                return;
            }
        }
        
        Logger.writeLog("reconnect", 1, "getTransferIp:Retransfer address failed");
    }
    
    /**
     * 尝试从HTTP响应的Location中获取Transfer ip
     */
    private boolean getTransfer(String addr) {
        Socket socket = null;
        
        try {
            socket = new Socket();
            int port = 80;
            InetSocketAddress inetSocketAddress = new InetSocketAddress(addr, port);
            socket.connect(inetSocketAddress, HTTP_REQUEST_TIMEOUT);
            socket.setSoTimeout(HTTP_REQUEST_TIMEOUT);

            Scanner in = new Scanner(socket.getInputStream());
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);

            boolean done = false;
            int rowcount = 0;
            String httpReq = genHttpReq(addr);
            out.println(httpReq);
            Logger.writeLog("portal", 4, "httpReq=" + httpReq);
            while (!done && in.hasNextLine()) {
                String line = in.nextLine();
                rowcount++;
                Logger.writeLog("portal", 4, "httpResp line" + rowcount + "=" + line);
                // Only the status line gets this check; any other first line ends the read, and
                // the method returns false.
                if (rowcount == 1) {
                    // 判断是否是http响应报文,并且是否是跳转
                    if (-1 != line.indexOf("HTTP")
                            && (-1 != line.indexOf("302") || -1 != line.indexOf("301") || -1 != line.indexOf("307") || -1 != line
                                    .indexOf("200"))) {
                        continue;
                    } else {
                        break;
                    }
                }

                if (line.toLowerCase().contains("location")) {
                    int start = line.indexOf("http://");
                    if (start == -1) {
                        throw new IOException("Get transfer ip from Location failed.");
                    }
                    line = line.substring(start + 7);
                    int end = line.indexOf("/");
                    line = line.substring(0, end);

                    end = line.indexOf(":");
                    String transferIp = line;
                    if (end > 0) {
                        transferIp = line.substring(0, end);

                    }

                    // Persisted so that isServerReachable reads this address next.
                    DBInodeParam.savePortalServerIp(transferIp);
                    return true;
                }
            }
        } catch (BindException ex) {
            // The catch blocks are ordered from the specific IOException subclasses down to
            // Exception, as Java requires; every failure is logged and gives false.
            Logger.writeLog("reconnect", 1, "Local address and port can not be binded");
            return false;
        } catch (UnknownHostException ex) {
            Logger.writeLog("reconnect", 1, "Unknown Host");
            return false;
        } catch (ConnectException ex) {
            Logger.writeLog("reconnect", 1, "Connection refused");
            return false;
        } catch (SocketTimeoutException ex) {
            Logger.writeLog("reconnect", 1, "Timeout");
            return false;
        } catch (IOException ex) {
            Logger.writeLog("reconnect", 1, "IOException: " + ex.getMessage());
            return false;
        } catch (Exception ex) {
            Logger.writeLog("reconnect", 1, "Exception: " + ex.getMessage());
            return false;
        } finally {
            // Closing the socket here also covers the successful return inside the loop.
            if (socket != null)
                try {
                    socket.close();
                } catch (IOException ex) {
                    Logger.writeLog("reconnect", 1, "IOException: " + ex.getMessage());
                }
        }
        
        // Reached when the stream ends or no Location header was found.
        return false;
    }
    
    /**
     * Builds a minimal HTTP/1.1 request whose Host header is the probe address, ending with a
     * blank line followed by a NUL character.
     */
    private String genHttpReq(String addr) {
        StringBuilder sb = new StringBuilder();
        sb.append("GET / HTTP/1.1\r\n");
        sb.append("Accept-Language: zh-cn\r\n");
        sb.append("Accept-Encoding: gzip, deflate\r\n");
        sb.append("Host: " + addr + "\r\n");
        sb.append("Connection: Keep-alive\r\n\r\n" + "\0");

        return sb.toString();
    }
    
    /**
     * Returns "" for a null exception or stack; otherwise the message, "null" if it is absent,
     * followed straight away by each stack frame on its own line.
     */
    public static String getExceptionDetail(Exception e) {
        if (null == e) {
            return "";
        }
        StackTraceElement[] stack = e.getStackTrace();
        if (null == stack) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(e.getMessage());
        for (StackTraceElement stackTraceElement : stack) {
            if (null != stackTraceElement && null != stackTraceElement.toString()) {
                sb.append(stackTraceElement.toString()).append("\n");
            }
        }
        return sb.toString();
    }
    
    private boolean isTopActivity() {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) MainApplicationLogic.getApplicationInstance().getSystemService(ACTIVITY_SERVICE);
        // Asks for just one task, the one in the foreground, and compares its top activity's
        // package name with the app package.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            if ("com.selvirix".equals(tasksInfo.get(0).topActivity.getPackageName())) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public void startReconnect() {

    }

    @Override
    public void reconnectSuccess() {
        // Called by PortalProcess after a successful login; storing the current Wi-Fi IP makes the
        // next tick see no change, so it does not log out again.
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        String curIp = CommonUtils.convertWifiIp(wifiInfo.getIpAddress());
        ipAddr = curIp;
        PortalSetting.setPortalUserIp(ipAddr);
    }
    
}

/*
 * Runs an Android VPN that carries the device's IP traffic over one SSL socket to a gateway.
 * onStartCommand reads the gateway host and port from VPNConfig and runs vpnBusiness on a new
 * thread. vpnBusiness opens and protects the socket, sends an HTTP-style request with the session
 * cookie and turns the reply's "KEY: value" lines into the virtual interface's addresses, DNS
 * servers, routes and app list. It then starts three workers that share sslSocket and mInterface:
 * a keepalive sender, VirtualToRealThread (interface to socket) and RealToVirtualThread (socket to
 * interface), each frame on the socket being a 4-byte header of type, ext byte and 16-bit length,
 * then the raw IP packet. Broadcast receivers keep Wi-Fi and mobile state in iNetState and trigger
 * a stop, a rebuild from saved values (breakVpnForAWhile) or a relogin through ReloginVpnThread,
 * while result codes go to mCallbackHandler, which stores them in SslVpnOperate.
 */
package com.dravaria.sslvpn;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.Logger;
import com.dravaria.common.IESUtils;
import com.dravaria.emo.PolicyOperate;
import com.dravaria.net.IESSSLSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLSocket;

/**
 * VPN服务
 */
@SuppressLint("NewApi")
public class S extends VpnService implements Runnable {
    /**
     * Read timeout of 15 000 ms set with setSoTimeout in vpnBusiness. A socket read that waits
     * longer throws SocketTimeoutException, which the handshake treats as a failure and the reader
     * worker treats as a chance to check its stop flag.
     */
    private final static int         SSL_SOCKET_TIME_OUT                     = 15 * 1000;
    /**
     * Key of the handshake line that lists the IPv4 routes. configure accepts the line only when
     * the text before its single colon is exactly this key, and tests "IPV6ROUTES" first because
     * that key also contains this text.
     */
    private static final String      HANDSHAKE_RES_ROUTE = "ROUTES";
    /**
     * Size of the frame header: byte 0 is the type, byte 1 the ext byte and bytes 2 and 3 the
     * payload length. OnlineCheckThread and VirtualToRealThread build headers this way and
     * RealToVirtualThread reads them back.
     */
    private static final int         IP_PKT_HEAD_LENGTH                      = 4;
    /**
     * Ext byte value 0, which data frames carry because VirtualToRealThread copies a freshly
     * zeroed one-byte array into position 1.
     */
    private static final int         IP_PKT_EXT_ZERO                         = 0;
    /**
     * Ext byte value 1, which OnlineCheckThread puts into every keepalive frame.
     */
    private static final int         IP_PKT_EXT_NONE_ZERO                    = 1;
    /**
     * Type byte of a frame that carries an IP packet. RealToVirtualThread writes the payload of
     * every frame whose type is not IP_PKT_CHECK_ALIVE_TYPE.
     */
    private static final int         IP_PKT_NORMAL_TYPE                      = 1;
    /**
     * Type byte of the 4-byte keepalive frame. Received frames of this type are consumed and
     * dropped rather than written to the interface.
     */
    private static final int         IP_PKT_CHECK_ALIVE_TYPE                 = 2;
    /**
     * Largest payload a 16-bit length field can describe. VirtualToRealThread reads at most this
     * many bytes per packet, and RealToVirtualThread drops any frame whose total length, header
     * included, exceeds it.
     */
    private static final int         IP_PKT_READ_BUFFER_LENGTH               = 65535;
    /**
     * Thread that runs this service's run(), i.e. the first connect with vpnBusiness(false). A new
     * one is made on each onStartCommand that finds a host.
     */
    private Thread                   mThread                                 = null;
    /**
     * Descriptor of the established virtual interface, null when no tunnel exists. configure and
     * breakVpnForAWhile close it and replace it with builder.establish(). The two packet workers
     * open their streams on whatever descriptor it holds when they start, so they must be started
     * after it is set.
     */
    private ParcelFileDescriptor     mInterface;
    /**
     * True when the gateway host is an IPv6 address, set in onStartCommand. It picks the IPv6
     * branches in configure and breakVpnForAWhile, where an IPv6 address and IPv6 routes are
     * required and IPv4 ones are optional.
     */
    private boolean                  ifIPV6                                  = false;
    /**
     * Keepalive worker; it is stopped and replaced on every connect and every config rebuild.
     */
    private OnlineCheckThread        mThreadSendCheck                        = null;
    /**
     * Socket to the gateway, used by the handshake, all three workers and stopSvpnConnection.
     * vpnBusiness closes and replaces it, while breakVpnForAWhile keeps it.
     */
    private SSLSocket                sslSocket;
    private String                   mHostName                               = null;
    private int                      mHostPort                               = 0;
    /**
     * Bit set filled by the workers once they run: SSL_SOCKET_STATE_VTOR (1) by
     * VirtualToRealThread and SSL_SOCKET_STATE_RTOV (2) by RealToVirtualThread. vpnBusiness zeroes
     * it and then waits for the value 3.
     */
    private int                      iSslTunnelState                         = 0;
    private VirtualToRealThread      mThreadVtoR                             = null;
    private RealToVirtualThread      mThreadRtoV                             = null;
    /**
     * Keepalive interval in seconds from the KEEPALIVETIME line. 0, the value before any such line
     * is parsed, makes OnlineCheckThread send once a second.
     */
    private int                      iAliveInternal                          = 0;

    /**
     * The five receivers are created with the service, registered in onCreate and all unregistered
     * in onDestroy.
     */
    private VpnBroadcastReceiver     stopVpnReceiver                         = new VpnBroadcastReceiver();
    private NetWorkChangeBroadcastReceiver     wifiReceiver                         = new NetWorkChangeBroadcastReceiver();
    private MobileNetChangeBroadcastReceiver     mobileReceiver                         = new MobileNetChangeBroadcastReceiver();
    private ScreenStateChangeBroadcastReceiver    screenReceiver                         = new ScreenStateChangeBroadcastReceiver();
    /**
     * Action that makes VpnBroadcastReceiver tear the connection down. It is accepted only when
     * the intent names this app's package.
     */
    static final String              STOP_SERVICE_ACTION                     = "com.selvirix.ies.vpnservice.action.STOP_SERVER";
    // 重置vpn配置的广播
    static final String              RESET_CONFIG_ACTION                     = "com.selvirix.ies.vpnservice.action.RESET_CONFIG";
    // Below API 33: the signature permission (declared in the manifest) a sender of the two actions must hold
    static final String              SENDER_PERMISSION_SUFFIX                = ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    /**
     * Receiver for RESET_CONFIG_ACTION. It rebuilds the interface and workers from the saved
     * configuration while keeping the socket, running on the main thread that delivers the
     * broadcast.
     */
    private VpnBroadcastReceiver     resetConfigVpnReceiver                  = new VpnBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reset that arrives while one is being applied, or while SslVpnOperate reports a
            // reconnect, is dropped. bIsBreaking is also the flag ReloginVpnThread waits on.
            if (bIsBreaking || SslVpnOperate.getCurrentOperate().getIfReconnecting())
            {
                return;
            }

            // An intent sent without this app's package set on it is ignored, even if it passed
            // the restriction chosen at registration.
            if (RESET_CONFIG_ACTION.equals(intent.getAction()) && getPackageName().equals(intent.getPackage())) {
                boolean isOnfailedList = intent.getBooleanExtra("isOnfailedList",
                    false);
                // bIsBreaking is true only while the synchronous rebuild runs. A ReloginVpnThread
                // that starts meanwhile waits up to 5 s for it to clear before rehandshaking.
                bIsBreaking = true;
                breakVpnForAWhile(context, isOnfailedList);
                bIsBreaking = false;
            }

        }
    };

    // 自动重连继续时使用的线程
    private ReloginVpnThread         mThreadRelogin                          = null;
    /**
     * Bits of iSslTunnelState. The full value 3 means both packet workers have started.
     */
    private static final int         SSL_SOCKET_STATE_RTOV                   = 0x00000002;
    private static final int         SSL_SOCKET_STATE_VTOR                   = 0x00000001;
    // 用于标志当前网络连接情况
    private int                      iNetState                               = 0;
    /**
     * Set when a tunnel break starts a relogin and cleared when a connect succeeds.
     * reloginWhenNetConnected does nothing while it is false, so network and screen events do not
     * start a relogin for a tunnel that never broke.
     */
    private boolean                  bHasRelogin                             = false;                 // 当握手失败后，无需重新登录，直接退出svpn
    /**
     * Shared by both network receivers, so the 30-second spacing of the no-network notice counts
     * across Wi-Fi and mobile events together.
     */
    private long                     lastNoticeTime                           = 0;                   //上一次弹登录提示时间
    // 关闭/开启线程时，防止有其他网络操作
    private boolean                  bIsBreaking                             = false;

    /**
     * new Handler() binds to the Looper of the thread that creates the service, the main thread.
     * handleMessage therefore runs there, although messages are posted from the connect, worker
     * and relogin threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler mCallbackHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every result code is stored first; only VPN_RESULT_ESTABLISH_SUCCESS, a first successful connect, triggers
            // the policy login.
            SslVpnOperate.getCurrentOperate().setAuthResult(msg.what);
            switch (msg.what) {
                case ISvpnDelegate.VPN_RESULT_ESTABLISH_SUCCESS:
                    PolicyOperate.getCurrentOperate().login(
                        IESSDK.getContext());
                    break;
                case ISvpnDelegate.VPN_RESULT_ESTABLISH_FAILED:
                    break;
                case ISvpnDelegate.VPN_RESULT_USER_CANCELED_PREPARE:
                    break;
                case ISvpnDelegate.VPN_RESULT_TIME_OUT:
                    break;
                case ISvpnDelegate.VPN_RESULT_VPN_LOGOUT_SUCCESS:
                    break;
                case ISvpnDelegate.VPN_RESULT_USER_CONFIRM_PREPARE:
                    break;
                case ISvpnDelegate.VPN_RESULT_IS_RECONNECTING:
                    break;
                case ISvpnDelegate.VPN_RESULT_NETWORK_IS_BROKEN:
                    break;
                case ISvpnDelegate.VPN_RESULT_RECONNECTING_SUCCESS:
                    break;
                case ISvpnDelegate.VPN_RESULT_INVALID_USER:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 在start SVPNService后执行
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.writeLog("S.onStartCommand");
        // 此处调用stopService时会使用
        if (intent != null) {
            // An intent whose MAINTAIN_SERVICE_STOPFLAG extra is "stop" makes the service stop
            // itself instead of connecting. onDestroy then unregisters the receivers and tears
            // down any running tunnel.
            String flag = intent.getStringExtra("MAINTAIN_SERVICE_STOPFLAG");
            if (flag != null && flag.equals("stop")) {
                System.gc();
                Logger.writeLog("---------------- stop service self...");
                stopSelf();
                // 1 is START_STICKY, so a service killed by the system may be recreated and this
                // method called with a null intent. That intent skips the stop check and connects
                // again with the saved host.
                return 1;
            }
        }
        // Host and port come from VPNConfig. A null or empty host starts nothing, leaving the
        // service running without a tunnel.
        mHostName = VPNConfig.getVpnHostName();
        ifIPV6 = IESUtils.isIpV6(mHostName);
        if (mHostName != null && !mHostName.isEmpty()) {
            mHostPort = VPNConfig.getVpnPort();
            // Every start command with a host starts a new connect thread. vpnBusiness first stops
            // the workers and closes the socket and interface of any earlier run.
            mThread = new Thread(this);
            mThread.start();
        }
        return 1;
    }

    @Override
    public void run() {
        // The first connect: failures are reported to mCallbackHandler and followed by
        // stopSvpnConnection(false). The boolean result, false here even on success, is not used.
        vpnBusiness(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.writeLog("S service ondestroy");

        // The five unregister calls match the five registrations in onCreate. Unregistering a
        // receiver that was never registered throws IllegalArgumentException, so both methods must
        // stay in step.
        unregisterReceiver(stopVpnReceiver);
        unregisterReceiver(resetConfigVpnReceiver);
        unregisterReceiver(wifiReceiver);
        unregisterReceiver(mobileReceiver);
        unregisterReceiver(screenReceiver);
        // a tunnel still running goes down as on a revoke (after a revoke or stop, mInterface is null)
        if (mInterface != null) {
            stopSvpnConnection(false);
        }
    }

    @Override
    public void onRevoke() {
        super.onRevoke();
        Logger.writeLog("S service onrevoke.");
        // Called when the system withdraws VPN permission, e.g. when another VPN takes over. The
        // tunnel is torn down and, since reCon is false, VPN_RESULT_VPN_LOGOUT_SUCCESS is posted
        // once logout finishes.
        stopSvpnConnection(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.writeLog("S.onCreate()");
        // The stop and reset actions come only from this app (SslVpnOperate), so other apps may
        // not send them: not exported, or below API 33 a signature permission of this app.
        IntentFilter filter = new IntentFilter();
        filter.addAction(STOP_SERVICE_ACTION);
        registerAppOnlyReceiver(stopVpnReceiver, filter);

        IntentFilter resetConfigfilter = new IntentFilter();
        resetConfigfilter.addAction(RESET_CONFIG_ACTION);
        registerAppOnlyReceiver(resetConfigVpnReceiver, resetConfigfilter);

        // Wi-Fi state changes feed NetWorkChangeBroadcastReceiver. These are system broadcasts, so
        // no sender restriction is set.
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, wifiFilter);

        IntentFilter mobileFilter = new IntentFilter();
        // CONNECTIVITY_ACTION is used only as a cue to re-read the mobile network state in
        // MobileNetChangeBroadcastReceiver.
        mobileFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mobileReceiver, mobileFilter);

        // Screen-on events make ScreenStateChangeBroadcastReceiver retry a pending relogin.
        IntentFilter mScreenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver,mScreenOnFilter);
    }

    // 向VPN网关发送数据
    private boolean sendData(byte[] sendData, int iLen) throws IOException {
        // Writes the first iLen bytes of sendData to the socket and flushes. It returns false
        // without writing when there is no socket, no output stream or iLen is 0, and lets an
        // IOException from the write reach the caller. The handshake and both sending workers call
        // it from their own threads on the same stream.
        boolean bRet = false;

        if (sslSocket != null) {
            OutputStream writer = sslSocket.getOutputStream();
            if (writer == null || iLen == 0) {
                bRet = false;
            } else {
                writer.write(sendData, 0, iLen);
                writer.flush();
                bRet = true;
            }

        }

        return bRet;
    }

    // 拼HTTP报文，将用户Cookie发向网关
    private String handshake() throws Exception {
        // The request is a single HTTP-style message ending in a blank line. Its Cookie header
        // holds VPNConfig.getVpnUid() right after the colon, with no space.
        StringBuilder handshakeSend = new StringBuilder();
        handshakeSend.append("NET_EXTEND / HTTP/1.1\r\n");
        handshakeSend.append("Host: " + mHostName + "\r\n");
        handshakeSend.append("User-Agent: SSLVPN-Client/7.0\r\n");
        handshakeSend.append("Cookie:" + VPNConfig.getVpnUid() + "\r\n\r\n");
        Logger.saveDetailInfo("NET_EXTEND / HTTP/1.1 Host: " + mHostName);
        // getBytes() uses the platform default charset. The length passed is that of the same byte
        // array, so the whole request is written.
        sendData(handshakeSend.toString().getBytes(),
            handshakeSend.toString().getBytes().length);
        byte[] data = null;
        InputStream reader = sslSocket.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (reader == null) {
            Logger.writeLog("handshake sslsocket reader is null");
            throw new IESException(ErrorCode.NETWORK_ERROR);
        } else {
            try {
                // Reads 1500 bytes at a time and searches all the text received so far for the
                // blank line "\r\n\r\n", so a terminator split across two reads is still found.
                // Bytes received after it in the same read stay in data and reach configure.
                byte[] buf = new byte[1500];
                int len = 0;
                String receivedText;
                // The loop ends at the blank line or at end of stream. An exception here, such as
                // the 15-second read timeout, is only logged and leaves data null, so the check
                // below throws NETWORK_ERROR.
                while (( len = reader.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    receivedText = new String(out.toByteArray());
                    Logger.writeLog("handshake sslsocket while start");
                    if (receivedText.contains("\r\n\r\n"))
                    {
                        break;
                    }
                }
                data = out.toByteArray();
                out.flush();
                Logger.writeLog("handshake sslsocket while end");
            } catch(Exception e){
                Logger.saveExceptionToFile(e);
            } finally{
                try {
                    Logger.writeLog("handshake sslsocket go final");
                    out.close();
                } catch (Exception e) {
                    Logger.saveExceptionToFile(e);
                }
            }
        }

        // On a first connect, vpnBusiness reports NETWORK_ERROR as VPN_RESULT_TIME_OUT.
        if (data == null) {
            Logger.saveDetailInfo("handshake response is null.");
            throw new IESException(ErrorCode.NETWORK_ERROR);
        }
        return parseHandshakeData(data);
    }

    // 解析HTTP报文
    private String parseHandshakeData(byte[] data) throws IESException {
        // Checks only the status line and returns the whole reply as text for configure. A reply
        // that is too short gives VPN_HANDSHAKE_ERR, code 536 gives VPN_HANDSHAKE_INVALIDUSER and
        // any other code but 200 gives NETWORK_ERROR.
        if (null == data) {
            throw new IESException(ErrorCode.VPN_HANDSHAKE_ERR);
        }

        Logger.saveDetailInfo(new String(data));

        // The status code sits at bytes 9 to 11 of a line like "HTTP/1.1 200 OK", after the 9
        // characters "HTTP/1.1 ", so fewer than 12 bytes cannot hold it.
        if (data.length < 12) {
            throw new IESException(ErrorCode.VPN_HANDSHAKE_ERR);
        }

        String code = new String(data, 9, 3);
        if (!"200".equals(code)) {
            Logger.saveDetailInfo("handshake failed.code = " + code);
            // vpnBusiness turns 536 into VPN_RESULT_INVALID_USER. Every other non-200 code is
            // reported as NETWORK_ERROR, which vpnBusiness shows as a time-out.
            if ("536".equals(code)) {
                throw new IESException(ErrorCode.VPN_HANDSHAKE_INVALIDUSER);
            } else {
                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
        }

        Logger.saveDetailInfo("handshake success");
        return new String(data);
    }

    /** Registers a receiver that takes broadcasts from this app only: not exported, or below API 33 behind its signature permission. */
    private void registerAppOnlyReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33, the permission name is this package's name followed by
            // SENDER_PERMISSION_SUFFIX. The null scheduler makes onReceive run on the main thread.
            registerReceiver(receiver, filter, getPackageName() + SENDER_PERMISSION_SUFFIX, null);
        }
    }

    // 配置VPN
    private void configure(String handshakeResult) throws Exception {
        // Builds the interface from the text returned by parseHandshakeData. Each "KEY: value"
        // line is matched by substring and its value stored in VPNConfig as it is parsed. The
        // builder then gets addresses, DNS servers, routes and the app list, and after establish()
        // the values breakVpnForAWhile needs are saved. A missing required address or route list
        // throws VPN_HANDSHAKE_ERR before establish().
        if (TextUtils.isEmpty(handshakeResult)) {
            throw new IESException(ErrorCode.VPN_HANDSHAKE_ERR);
        }

        String strIpAddr = null;
        Integer iMask = 0;
        String strRoutes = null;
        String strDnses = null;
        boolean bIsForceInner = false;

        try {

            // The old interface is closed first. A failure to close is only logged, and mInterface
            // keeps its old value in that case.
            if (mInterface != null) {
                mInterface.close();
                mInterface = null;
            }
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        }

        String strIpV6Addr = null;
        Integer prefixLength = 0;
        String IPV6strRoutes = null;
        String IPV6strDnses = null;
        boolean ipv6bIsForceInner = false;
        Logger.writeLog("handshakeResult is " + handshakeResult);
        // Splits on "\n" and trims each line, so "\r\n" endings leave no trailing "\r". Lines
        // matching no key, like the status line, fall through every branch.
        String[] vpnProperty = handshakeResult.split("\n");

        if (vpnProperty == null) {
            throw new IESException(ErrorCode.VPN_HANDSHAKE_ERR);
        }
        for (int i = 0; i < vpnProperty.length; i++) {
            String strItem = vpnProperty[i].trim();
            if (strItem == null) {
                continue;
            }


            if (strItem.contains("IPADDRESS")) {
                int iCharIndex = strItem.indexOf(":");
                if (strItem.length() >= iCharIndex + 2) {
                    strIpAddr = strItem.substring(iCharIndex + 2);

                    Logger.writeLog("Virtual card  strIpAddr address  in is "
                        + strIpAddr);
                    VPNConfig.setVpnVirtualIp(strIpAddr);

                }
            } else if (strItem.contains("IPV6ROUTES")) {
                // The route list is taken from after the colon and trimmed, so a space after the
                // colon is optional here, unlike the keys that use the two-character offset.
                int index = strItem.indexOf(":");
                Logger.writeLog("index:"+index);
                if (index >= 0) {
                     IPV6strRoutes = strItem.substring(index + 1).trim();
                     Logger.writeLog("ipv6routes:"+IPV6strRoutes);
                }
            } else if (strItem.contains("IPV6DNS")) {
                int iCharIndex = strItem.indexOf(":");
                if (strItem.length() >= iCharIndex + 2) {
                    IPV6strDnses = strItem.substring(iCharIndex + 2);
                    VPNConfig.setIPV6DNS(IPV6strDnses);
                }
            } else if (strItem.contains("IPV6GATEWAY")) {
                    int iCharIndex = strItem.indexOf(":");
                    if (strItem.length() >= iCharIndex + 2) {
                        String IPV6strGateway = strItem.substring(iCharIndex + 2);
                        VPNConfig.setIPV6Gateway(IPV6strGateway);
                        Logger.writeLog("sslvpn configure IPV6GATEWAY: " + IPV6strGateway);
                    }
            } else if (strItem.contains("IPV6RESTRICT")) {
                int iCharIndex = strItem.indexOf(":");
                if (strItem.length() >= iCharIndex + 2) {
                    if ("0".equals(strItem.substring(iCharIndex + 2))) {
                        ipv6bIsForceInner = false;
                    } else {
                        ipv6bIsForceInner = true;
                    }
                }
            }  else if (strItem.contains("SUBNETMASK")) {
                int iCharIndex = strItem.indexOf(":");
                if (strItem.length() >= iCharIndex + 2) {
                    int valueStart = iCharIndex + 2;
                    try {
                        iMask = Integer.valueOf(strItem.substring(valueStart));

                        String ipMask = mask2ipMask(iMask);

                        VPNConfig.setVpnVirtualMask(ipMask);
                    } catch (NumberFormatException e) {
                        Logger.saveExceptionToFile(e);
                    }
                }
            } else if (strItem.contains(HANDSHAKE_RES_ROUTE)) {
                String[] strArrayTmp = strItem.split(":");
                if (strArrayTmp != null) {
                    if (strArrayTmp.length == 2) {
                        if (strArrayTmp[0].trim().equals(HANDSHAKE_RES_ROUTE)) {
                            strRoutes = strArrayTmp[1].trim();

                        }
                    }
                }

            } else if (strItem.contains("DNS")) {
                int iCharIndex = strItem.indexOf(":");
                if (strItem.length() >= iCharIndex + 2) {
                    // Several servers are separated by ";" and are split apart when added to the
                    // builder.
                    strDnses = strItem.substring(iCharIndex + 2);
                    VPNConfig.setVpnVirtualDns(strDnses);
                }
            } else if (strItem.contains("RESTRICT")) {
                int iCharIndex = strItem.indexOf(":");
                if (strItem.length() >= iCharIndex + 2) {
                    if ("0".equals(strItem.substring(iCharIndex + 2))) {
                        bIsForceInner = false;
                    } else {
                        bIsForceInner = true;
                    }
                }
            } else if (strItem.contains("KEEPALIVETIME")) {
                int iCharIndex = strItem.indexOf(":");
                if (strItem.length() >= iCharIndex + 2) {
                    int value2Start = iCharIndex + 2;
                    try {
                        // Seconds between keepalive frames, read by OnlineCheckThread. An
                        // unparsable value keeps the previous interval.
                        iAliveInternal = Integer.valueOf(strItem
                            .substring(value2Start));
                    } catch (NumberFormatException e) {
                        Logger.saveExceptionToFile(e);
                    }

                }
            } else if (strItem.contains("GATEWAY")) {
                int iCharIndex = strItem.indexOf(":");
                if (strItem.length() >= iCharIndex + 2) {
                    String strGateway = strItem.substring(iCharIndex + 2);
                    // The gateway is stored in VPNConfig only; the builder does not use it.
                    VPNConfig.setVpnVirtualGateway(strGateway);
                    Logger.writeLog("sslvpn configure gateway: " + strGateway);
                }
            } else if (strItem.contains("IPV6ADDRESS")) {
                Logger.writeLog("sslvpn configure client ipV6 address:" + strItem);
                int iCharIndex = strItem.indexOf(":");
                strIpV6Addr = strItem.substring(iCharIndex + 2);
                Logger.writeLog("sslvpn configure client strIpV6Addr:" + strIpV6Addr);
                VPNConfig.setVpnVirtualIpV6(strIpV6Addr);


            } else if (strItem.contains("PREFIXLENGTH")) {

                int iCharIndex = strItem.indexOf(":");
                if (strItem.length() >= iCharIndex + 2) {
                    int value2Start = iCharIndex + 2;
                    try {
                         // prefixLength stays 0 when the line is missing or unparsable, and that 0
                         // is passed to addAddress with the IPv6 address.
                         prefixLength = Integer.valueOf(strItem
                            .substring(value2Start));
                        Logger.writeLog("sslvpn configure client ipv6 prefixlen:"
                            + prefixLength);
                    } catch (NumberFormatException e) {
                        Logger.saveExceptionToFile(e);
                    }

                }
            }


        }



        // A fresh builder with session name "SSL VPN" and an MTU of 1400, far below the 65535-byte
        // read buffer of VirtualToRealThread.
        VpnService.Builder builder = new VpnService.Builder();
        builder.setSession("SSL VPN");
        builder.setMtu(1400);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Blocking mode, available from API 21, makes a read on the interface wait for a
            // packet, so VirtualToRealThread waits in read() rather than looping.
            builder.setBlocking(true);
        }

        // With an IPv6 gateway the IPv6 address is required and an IPv4 one is added when present;
        // with an IPv4 gateway the IPv4 address is required. A missing required address throws
        // VPN_HANDSHAKE_ERR, which vpnBusiness reports as VPN_RESULT_ESTABLISH_FAILED.
        if(ifIPV6)
        {
            if (TextUtils.isEmpty(strIpV6Addr)) {
                throw new IESException(ErrorCode.VPN_HANDSHAKE_ERR);
            }
            Logger.writeLog("sslvpn configure client ipV6:" + strIpV6Addr);
            builder.addAddress(strIpV6Addr, prefixLength);

           if(!TextUtils.isEmpty(strIpAddr))
           {
               Logger.writeLog("sslvpn configure client ipv4 in v6:" + strIpAddr);
               builder.addAddress(strIpAddr, iMask);
           }

        }else {
            if (TextUtils.isEmpty(strIpAddr)) {
                throw new IESException(ErrorCode.VPN_HANDSHAKE_ERR);
            }
            Logger.writeLog("sslvpn configure client ip:" + strIpAddr);
            builder.addAddress(strIpAddr, iMask);
        }


        if (!TextUtils.isEmpty(strDnses)) {
            String[] dnsTmp = strDnses.split(";");
            if (dnsTmp != null) {
                for (int i = 0; i < dnsTmp.length; i++) {
                    Logger.writeLog("sslvpn configure dns: " + dnsTmp[i]);
                    builder.addDnsServer(dnsTmp[i]);
                }

            }
        }

        if (!TextUtils.isEmpty(IPV6strDnses)) {
            String[] dnsTmp = IPV6strDnses.split(";");
            if (dnsTmp != null) {
                for (int i = 0; i < dnsTmp.length; i++) {
                    Logger.writeLog("sslvpn configure ipV6dns: " + dnsTmp[i]);
                    builder.addDnsServer(dnsTmp[i]);
                }

            }
        }

        // Routes are collected in a map keyed by address, so each address reaches the builder
        // once. The prefix after "/" is parsed with Integer.valueOf, and a NumberFormatException
        // from it leaves configure and fails the connect.
        Map<String, Integer> routes = new HashMap<String, Integer>();
        if(ifIPV6)
        {
            if(ipv6bIsForceInner)
            {
                routes.put("0.0.0.0", 0);
                routes.put("::", 0);
                Logger.writeLog("sslvpn v6 route all ip");
            }else {
                if(TextUtils.isEmpty(IPV6strRoutes))
                {
                    Logger.writeLog("v6 Virtual card route information is empty");
                    throw new IESException(ErrorCode.VPN_HANDSHAKE_ERR);
                }
                String[] routeTmp = IPV6strRoutes.split(";");
                if (routeTmp != null) {
                    for (int i = 0; i < routeTmp.length; i++) {
                        if (!TextUtils.isEmpty(routeTmp[i])) {
                            String[] routeItem = routeTmp[i].split("/");
                            if (routeItem != null) {
                                if (routeItem.length == 2
                                    && !TextUtils.isEmpty(routeItem[0])) {
                                    Logger.writeLog("sslvpn v6 configure routes: "
                                        + routeItem[0] + " " + routeItem[1]);
                                    // 防止路由出现重复,导致隧道无法建立
                                    Integer num = routes.get(routeItem[0].trim());
                                    // For a repeated IPv6 address the smaller prefix wins:
                                    // "fd00::/64;fd00::/48" stores 48. The IPv4 lists below just
                                    // overwrite, so the last entry for an address wins there.
                                    if (num == null) {
                                        routes.put(routeItem[0].trim(),
                                            Integer.valueOf(routeItem[1].trim()));
                                    } else {
                                        // 取最小掩码，防止有遗漏的地址
                                        routes.put(
                                            routeItem[0].trim(),
                                            num.intValue() >= Integer.valueOf(
                                                routeItem[1].trim()).intValue() ? Integer
                                                .valueOf(routeItem[1].trim()) : num);
                                    }

                                }
                            }


                        }
                    }
                }

                if (strRoutes != null && !strRoutes.isEmpty()) {
                    routeTmp = strRoutes.split(";");
                    if (routeTmp != null) {
                        for (int i = 0; i < routeTmp.length; i++) {
                            if (!TextUtils.isEmpty(routeTmp[i])) {
                                String[] routeItem = routeTmp[i].split("/");
                                if (routeItem != null) {
                                    if (routeItem.length == 2
                                        && !TextUtils.isEmpty(routeItem[0])) {
                                        Logger.writeLog("sslvpn v4 in v6 configure routes: "
                                            + routeItem[0] + " " + routeItem[1]);
                                        // 防止路由出现重复,导致隧道无法建立
                                        routes.put(routeItem[0],
                                            Integer.valueOf((routeItem[1])));
                                    }
                                }


                            }
                        }
                    }

                }

            }

        } else {
            if (bIsForceInner) {
                routes.put("0.0.0.0", 0);

                Logger.writeLog("sslvpn v4 route all ip");
            } else {
                if(TextUtils.isEmpty(strRoutes))
                {
                    Logger.writeLog("V4 Virtual card route information is empty");
                    throw new IESException(ErrorCode.VPN_HANDSHAKE_ERR);
                }
                String[] routeTmp = strRoutes.split(";");
                if (routeTmp != null) {
                    for (int i = 0; i < routeTmp.length; i++) {
                        if (!TextUtils.isEmpty(routeTmp[i])) {
                            String[] routeItem = routeTmp[i].split("/");
                            if (routeItem != null) {
                                if (routeItem.length == 2
                                    && !TextUtils.isEmpty(routeItem[0])) {
                                    Logger.writeLog("sslvpn v4 configure routes: "
                                        + routeItem[0] + " " + routeItem[1]);
                                    // 防止路由出现重复,导致隧道无法建立
                                    routes.put(routeItem[0],
                                        Integer.valueOf((routeItem[1])));
                                }
                            }

                        }
                    }
                }
            }

        }


        // Every non-empty key is added with its prefix. RoutIpOne ends as the last key visited,
        // which depends on HashMap order, and is saved as the single route address only for an
        // IPv4 gateway; the IPv6 branch saves RoutIpV6One, which stays empty.
        String RoutIpOne = "";
        for (String key : routes.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                Logger.writeLog("key:" + key);
                builder.addRoute(key, routes.get(key));
                RoutIpOne = key;
            }
        }
        String RoutIpV6One = "";


        // For 5.x
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, the per-app list from SslVpnOperate is applied: as allowed apps
            // when VPNConfig.vpnAllowType() is true, as disallowed apps otherwise. A null or empty
            // set leaves every app using the tunnel. The set, including this package when it was
            // added, is saved to VPNConfig.
            Set<String> appSet =
                SslVpnOperate.getCurrentOperate().getAllowOrDisallowApps();
            if (appSet != null && !appSet.isEmpty()) {
                boolean allowType = VPNConfig.vpnAllowType();

                // 加上包名防止自己不能通信
                if (allowType && (!appSet.contains(getPackageName()))) {
                    appSet.add(getPackageName());
                }
                try {
                    for (String appStr : appSet) {

                        // An app that isn't installed is skipped, so the rest still apply.
                        try {
                            if (allowType) {
                                builder.addAllowedApplication(appStr);
                            } else {
                                builder.addDisallowedApplication(appStr);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            Logger.saveExceptionToFile(e);
                        }
                    }

                    // 设置白名单
                    if (allowType) {
                        VPNConfig.setVPNAllowApps(appSet);
                    } else // 设置黑名单
                    {
                        VPNConfig.setVPNDisllowApps(appSet);
                    }
                } catch (Exception e) {
                    // Any other exception ends the loop and skips saving the list. The interface
                    // is still established with the apps added so far.
                    Logger.saveExceptionToFile(e);
                }

            }

        }

        // establish() returns null when the app lacks VPN permission, e.g. after it was revoked.
        // The workers started after this method use mInterface as set here.
        mInterface = builder.establish();

        // 将解析得到的内容作为推送属性持有
        if (ifIPV6) {
            // Saves what breakVpnForAWhile needs to rebuild without a handshake, storing null
            // strings as "". An IPv6 gateway saves its IPv6 values plus the IPv4 address, mask,
            // routes and DNS. An IPv4 gateway saves the force flag, the IPv4 values and RoutIpOne.
            VPNConfig.setIPV6Restrict(ipv6bIsForceInner);
            if (strIpV6Addr == null) {
                strIpV6Addr = "";
            }
            VPNConfig.setVpnVirtualIpV6(strIpV6Addr);

            VPNConfig.setVpnVirtualIpv6Prefixlength(prefixLength);

            if (IPV6strRoutes == null) {
                IPV6strRoutes = "";
            }
            VPNConfig.setIPV6ROUTES(IPV6strRoutes);

            if (IPV6strDnses == null) {
                IPV6strDnses = "";
            }

            VPNConfig.setIPV6DNS(IPV6strDnses);
            VPNConfig.setOneRouteIp(RoutIpV6One);
            VPNConfig.setConfigIPAddr(strIpAddr == null ? "" : strIpAddr);
            VPNConfig.setConfigIPMask(iMask);
            VPNConfig.setConfigRoutes(strRoutes == null ? "" : strRoutes);
            VPNConfig.setConfigDnsServer(strDnses == null ? "" : strDnses);


        } else
        {
            VPNConfig.setVpnRouteFouce(bIsForceInner);
            if (strIpAddr == null) {
                strIpAddr = "";
            }
            VPNConfig.setConfigIPAddr(strIpAddr);
            VPNConfig.setConfigIPMask(iMask);
            if (strRoutes == null) {
                strRoutes = "";
            }
            VPNConfig.setConfigRoutes(strRoutes);
            if (strDnses == null) {
                strDnses = "";
            }
            VPNConfig.setConfigDnsServer(strDnses);
            VPNConfig.setOneRouteIp(RoutIpOne);
        }

    }

    private String mask2ipMask(int mask) {
        String ipMask = null;
        int i = mask / 8;
        int j = mask % 8;
        int sum = 0;
        for (int h = 8; h > 8 - j; h--) {
            sum += (int) Math.pow(2, h - 1);
        }
        if (i == 0) {
            ipMask = sum + ".0.0.0";
        } else if (i == 1) {
            ipMask = "255." + sum + ".0.0";
        } else if (i == 2) {
            ipMask = "255.255." + sum + ".0";
        } else if (i == 3) {
            ipMask = "255.255.255." + sum;
        } else if (i == 4) {
            ipMask = "255.255.255.255";
        }
        Logger.writeLog("sslvpn configure ipMask: " + ipMask);
        return ipMask;
    }

    /**
     * Full teardown. It flags all four worker threads to stop, closes the interface on the calling
     * thread, and starts three threads that run concurrently with no order among them. One sends
     * the empty frame through SslVpnOperate.sendEmptyConn, one closes the socket, and one logs
     * out. After logout, VPNConfig is cleared and, unless reCon is true,
     * VPN_RESULT_VPN_LOGOUT_SUCCESS is posted.
     */
    private void stopSvpnConnection(final boolean reCon) {
        Logger.writeLog("S.stopSvpnConnection start");
        try {
            // The relogin thread is flagged first, so its retry loop ends at its next check
            // instead of starting another connect.
            if (mThreadRelogin != null) {
                mThreadRelogin.stopThread();
            }

            if (mThreadSendCheck != null) {
                mThreadSendCheck.stopThread();
            }

            // stopThread only sets a flag, and VirtualToRealThread also interrupts itself. Each
            // worker leaves its loop when its current read or wait returns.
            if (mThreadVtoR != null) {
                mThreadVtoR.stopThread();
            }

            if (mThreadRtoV != null) {
                mThreadRtoV.stopThread();
            }

            // 发送空报文断开网关连接
            Thread threadSTC = new Thread(new Runnable() {

                @Override
                public void run() {
                    SslVpnOperate.getCurrentOperate().sendEmptyConn();
                };
            });
            threadSTC.start();


            Thread threadCS = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (sslSocket != null) {
                            Logger.writeLog("Close ssl socket");
                            sslSocket.close();
                            sslSocket = null;
                        }
                    } catch (Exception e) {
                        Logger.saveExceptionToFile(e);
                    }
                }
            });
            threadCS.start();

            try {
                if (null != mInterface) {
                    Logger.writeLog("Close mInterface");
                    mInterface.close();
                    mInterface = null;
                }
            } catch (Exception e) {
                Logger.saveExceptionToFile(e);
            }

            Thread threadLg = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        SslVpnOperate.getCurrentOperate().logout();
                    } catch (Exception e) {
                        Logger.saveExceptionToFile(e);
                    } finally {
                        // 清除VPN配置
                        VPNConfig.clear(IESSDK.getContext());
                        // reCon is true only when ReloginVpnThread gives up after a failed
                        // rehandshake, which suppresses the logout notice.
                        if (!reCon) {
                            Message msg = mCallbackHandler.obtainMessage();
                            msg.what = ISvpnDelegate.VPN_RESULT_VPN_LOGOUT_SUCCESS;
                            mCallbackHandler.sendMessage(msg);
                        }
                    }
                }
            });
            threadLg.start();
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        }
    }

    // 隧道阻断后重新登录
    private void reloginWhenTunnelBroken() {
        // Called by a worker whose socket read or write failed. Nothing happens until
        // SslVpnOperate allows relogin, which vpnBusiness grants after a successful connect. Then
        // bHasRelogin is set and a ReloginVpnThread starts, unless one is still alive.
        if (SslVpnOperate.getCurrentOperate().ifCanReLogin()) {
            Logger.writeLog("Begin relogin when tunnel broken.");

            bHasRelogin = true;
            // The inner check repeats the outer one and only logs. A live relogin thread is left
            // to finish its work.
            if (mThreadRelogin != null && mThreadRelogin.isAlive()) {
                if (mThreadRelogin != null && mThreadRelogin.isAlive()) {
                    Logger.writeLog("reloginWhenTunnelBroken(): There is a relogin thread(id="
                                    + mThreadRelogin.getId() + ") now.");
                }
            } else {
                // 检测重连需求时，如果没有重连则直接开启重连线程
                mThreadRelogin = new ReloginVpnThread();
                mThreadRelogin.start();
                Logger.writeLog("reloginWhenTunnelBroken(): relogin thread started.");
                Logger.writeLog("reloginWhenTunnelBroken():New relogin thread(id="
                    + mThreadRelogin.getId() + ") will start.");
            }
        }

    }

    // 网络重连后请求重登录
    private void reloginWhenNetConnected() {
        // Called on Wi-Fi or mobile connect and on screen-on, and acts only after a break has set
        // bHasRelogin. A live relogin thread that is still retrying has its wait cut short. A
        // dying one is joined on a helper thread before a new one starts. With none alive, a new
        // one starts at once.
        Logger.writeLog("[reloginWhenNetConnected]get ifcanRelogin: "
            + SslVpnOperate.getCurrentOperate().ifCanReLogin()
            + ", and bHasRelogin: " + bHasRelogin);
        if (SslVpnOperate.getCurrentOperate().ifCanReLogin() && bHasRelogin) {
            Logger.writeLog("Begin relogin when receive network connected broadcast.");
            if (mThreadRelogin != null && mThreadRelogin.isAlive()) {
                if (!mThreadRelogin.isDying()) {
                    mThreadRelogin.reloginImmediately();
                    Logger.writeLog("Relogin will be started immediately in thread(id="
                        + mThreadRelogin.getId() + ").");
                } else {
                    // Joining on a helper thread keeps the broadcast's main thread free while the
                    // old relogin thread finishes. The new thread then starts with a fresh retry
                    // count.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Logger.writeLog("Last thread(" + mThreadRelogin.getId()
                                            + ") is stopping. Wait till it exit.");


                            try {
                                mThreadRelogin.join();
                            } catch (InterruptedException e) {

                            }



                            if (mThreadRelogin.isAlive()) {
                                Logger.writeLog("Thread is not stopped.");
                            } else {
                                Logger.writeLog("Thread is stopped indeed");
                            }
                            Logger.writeLog("Last thread("
                                + mThreadRelogin.getId() + ") is stopped.");

                            mThreadRelogin = new ReloginVpnThread();
                            mThreadRelogin.start();
                            Logger.writeLog("New relogin thread(id="
                                + mThreadRelogin.getId() + ") will start.");
                        }
                    }).start();
                }
            } else {
                mThreadRelogin = new ReloginVpnThread();
                mThreadRelogin.start();
                Logger.writeLog("reloginWhenNetConnected(): new relogin thread(id="
                    + mThreadRelogin.getId() + ") will start.");
            }
        }

    }

    /**
     * Connects or reconnects. It tears down any previous workers, socket and interface, opens an
     * SSL socket with the saved client certificate, protects it from the tunnel, handshakes,
     * configures the interface and starts the three workers. With bReconnecting true (from
     * ReloginVpnThread), failures only return false, and success returns true and posts
     * VPN_RESULT_RECONNECTING_SUCCESS. On a first connect, each failure posts a result code and
     * calls stopSvpnConnection(false), and the method returns false even on success.
     */
    private boolean vpnBusiness(boolean bReconnecting) {
        boolean bRet = false;
        try {
            // Cleared before the new workers start, so the wait below sees only bits they set.
            iSslTunnelState = 0;
            // Old workers are only flagged to stop; the socket and interface they use are closed
            // right after.
            if (mThreadSendCheck != null) {
                mThreadSendCheck.stopThread();
            }

            if (mThreadVtoR != null) {
                mThreadVtoR.stopThread();
            }
            if (mThreadRtoV != null) {
                mThreadRtoV.stopThread();
            }
            try {
                if (sslSocket != null) {
                    sslSocket.close();
                    sslSocket = null;
                }
            } catch (Exception e) {
                Logger.saveExceptionToFile(e);
            }

            try {
                if (mInterface != null) {
                    mInterface.close();
                    mInterface = null;
                }
            } catch (Exception e) {
                Logger.saveExceptionToFile(e);
            }
            // The client certificate path and password from the last login are handed to
            // IESSSLSocketFactory, and createSocket connects to the gateway host and port.
            String certFile = VPNConfig.getLastCertPath();
            String certPwd = VPNConfig.getLastCertPwd();
            sslSocket =
                (SSLSocket)(IESSSLSocketFactory.getDefaultFactory(certFile,
                    certPwd).createSocket(mHostName, mHostPort));
            if (null == sslSocket) {
                Logger.writeLog("Create ssl socket failed in inode vpn service");

                bRet = false;
                if (!bReconnecting) {
                    Message msg = mCallbackHandler.obtainMessage();
                    msg.what = ISvpnDelegate.VPN_RESULT_ESTABLISH_FAILED;
                    mCallbackHandler.sendMessage(msg);
                    stopSvpnConnection(false);
                }

            } else {
                // The 15-second timeout covers the handshake reads and every read by
                // RealToVirtualThread.
                sslSocket.setSoTimeout(SSL_SOCKET_TIME_OUT);
                // 禁止合并小Socket请求
                sslSocket.setTcpNoDelay(true);
                // 保护scoket，防止该Socket被VPN隧道循环包围
                boolean bProtect = protect(sslSocket);
                // protect() returns false when the socket cannot be excluded from the tunnel. This
                // is reported the same way as a failed socket.
                if (false == bProtect) {
                    Logger.writeLog("Cannot protect the tunnel in inode vpn service");

                    bRet = false;
                    if (!bReconnecting) {
                        Message msg = mCallbackHandler.obtainMessage();
                        msg.what = ISvpnDelegate.VPN_RESULT_ESTABLISH_FAILED;
                        mCallbackHandler.sendMessage(msg);
                        stopSvpnConnection(false);
                    }
                } else {
                    // handshake() and configure() throw IESException for a rejected or malformed
                    // reply, which the catch below maps to a result code.
                    String strHandshake = handshake();
                    configure(strHandshake);

                    // Started after configure(), so mInterface is set. RealToVirtualThread takes
                    // the socket's input stream when it starts.
                    mThreadSendCheck = new OnlineCheckThread();
                    mThreadSendCheck.start();

                    mThreadVtoR = new VirtualToRealThread();
                    mThreadVtoR.start();

                    mThreadRtoV = new RealToVirtualThread();
                    mThreadRtoV.start();

                    // Cleared so later network and screen events do not start a relogin for a
                    // working tunnel.
                    bHasRelogin = false;

                    // 等待SSL隧道连接成功
                    long curTime = System.currentTimeMillis();
                    long lastTime = System.currentTimeMillis();
                    // Polls every 200 ms until both bits (1 | 2 = 3) are set or 5 s pass. The
                    // success message is posted after the wait in either case.
                    while (((iSslTunnelState & 3) != 3)
                        && (curTime - lastTime < 5000)) {
                        Thread.sleep(200);
                        curTime = System.currentTimeMillis();
                    }

                    // On a first connect, the success message makes mCallbackHandler start the
                    // policy login.
                    if (!bReconnecting) {
                        Message msg = mCallbackHandler.obtainMessage();
                        msg.what = ISvpnDelegate.VPN_RESULT_ESTABLISH_SUCCESS;
                        mCallbackHandler.sendMessage(msg);
                    } else {
                        Message msg = mCallbackHandler.obtainMessage();
                        msg.what = ISvpnDelegate.VPN_RESULT_RECONNECTING_SUCCESS;
                        mCallbackHandler.sendMessage(msg);
                        bRet = true;
                    }
                    // Enables reloginWhenTunnelBroken for later breaks of this tunnel.
                    SslVpnOperate.getCurrentOperate().setCanReLogin(true);
                }

            }
        } catch (IESException e) {
            // On a first connect, handshake errors are mapped as follows: NETWORK_ERROR (time-out,
            // no reply or a non-200 code) to VPN_RESULT_TIME_OUT, VPN_HANDSHAKE_INVALIDUSER (code
            // 536) to VPN_RESULT_INVALID_USER, and anything else to VPN_RESULT_ESTABLISH_FAILED.
            // The connection is then torn down.
            Logger.saveExceptionToFile(e);
            if (!bReconnecting) {
                // 网关返回536时错误码为12
                if (e.getErrorCode() == ErrorCode.NETWORK_ERROR) {
                    Message msg = mCallbackHandler.obtainMessage();
                    msg.what = ISvpnDelegate.VPN_RESULT_TIME_OUT;
                    mCallbackHandler.sendMessage(msg);
                } else if (e.getErrorCode() == ErrorCode.VPN_HANDSHAKE_INVALIDUSER) {
                    Message msg = mCallbackHandler.obtainMessage();
                    msg.what = ISvpnDelegate.VPN_RESULT_INVALID_USER;
                    mCallbackHandler.sendMessage(msg);
                } else {
                    Message msg = mCallbackHandler.obtainMessage();
                    msg.what = ISvpnDelegate.VPN_RESULT_ESTABLISH_FAILED;
                    mCallbackHandler.sendMessage(msg);
                }

                stopSvpnConnection(false);
            }

            bRet = false;
        } catch (Exception e) {
            // Any other exception, such as a failed connect in createSocket or a bad route prefix,
            // is reported as VPN_RESULT_ESTABLISH_FAILED on a first connect.
            Logger.saveExceptionToFile(e);
            if (!bReconnecting) {
                Message msg = mCallbackHandler.obtainMessage();
                msg.what = ISvpnDelegate.VPN_RESULT_ESTABLISH_FAILED;
                mCallbackHandler.sendMessage(msg);
                stopSvpnConnection(false);
            }

            bRet = false;
        }

        return bRet;
    }

    /**
     * Handles STOP_SERVICE_ACTION on the main thread by tearing the connection down.
     * resetConfigVpnReceiver reuses this type but overrides onReceive for the reset action.
     */
    private class VpnBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other apps' intents, and intents without this app's package set, are ignored.
            if (STOP_SERVICE_ACTION.equals(intent.getAction()) && getPackageName().equals(intent.getPackage())) {
                stopSvpnConnection(false);
            }

        }
    }

    /**
     * Rebuilds only the virtual interface and the workers from the saved configuration while
     * keeping the SSL socket; the stopped RtoV worker leaves the socket open for its successor.
     */
    private void breakVpnForAWhile(Context context, boolean isOnfailedList) {
        // Repeats configure's builder steps with the values configure saved to VPNConfig instead
        // of a new handshake, then starts new workers on the kept socket. Any exception is only
        // logged. If the exception comes after the old interface was closed, no interface and no
        // workers remain until the next connect or relogin.
        try {
            if (mThreadSendCheck != null) {
                mThreadSendCheck.stopThread();
            }

            if (mThreadVtoR != null) {
                mThreadVtoR.stopThread();
            }
            if (mThreadRtoV != null) {
                mThreadRtoV.stopThread();
            }
            // 可不用关闭socket
            if (mInterface != null) {
                try {
                    mInterface.close();
                    mInterface = null;
                } catch (Exception e) {
                    Logger.saveExceptionToFile(e);
                }
            }
            VpnService.Builder builder = new VpnService.Builder();

            builder.setSession("SSL VPN");
            builder.setMtu(1400);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder.setBlocking(true);
            }

            Logger.writeLog("sslvpn configure client ip:"+VPNConfig.getConfigIPAddr());

            Logger.writeLog("sslvpn breakforwile,ipv6"+ifIPV6);
            if(ifIPV6)
            {
                builder.addAddress(VPNConfig.getVpnVirtualIpV6(),
                    VPNConfig.getVpnVirtualIpv6Prefixlength());
                // configure saved "" when the handshake gave no IPv4 address, so an IPv4 address
                // is added only when one was pushed.
                if(!VPNConfig.getConfigIPAddr().isEmpty()) {
                    builder.addAddress(VPNConfig.getConfigIPAddr(), VPNConfig.getConfigIPMask());
                }
            }else {
                // For an IPv4 gateway, the saved address and prefix are used as they are.
                builder.addAddress(VPNConfig.getConfigIPAddr(), VPNConfig.getConfigIPMask());
            }


            // IPv6 DNS servers are added first here, the reverse of configure's order.
            String strIpV6Dns = VPNConfig.getIPV6DNS();
            if (!TextUtils.isEmpty(strIpV6Dns)) {
                String[] dnsTmp = strIpV6Dns.split(";");
                if (dnsTmp != null) {
                    for (int i = 0; i < dnsTmp.length; i++) {
                        Logger.writeLog("sslvpn configure ipV6dns: " + dnsTmp[i]);
                        builder.addDnsServer(dnsTmp[i]);
                    }

                }
            }


            String strDnses = VPNConfig.getConfigDnsServer();
            if (!TextUtils.isEmpty(strDnses)) {
                String[] dnsTmp = strDnses.split(";");
                if (dnsTmp != null) {
                    for (int i = 0; i < dnsTmp.length; i++) {
                        Logger.writeLog("sslvpn configure dns: " + dnsTmp[i]);
                        builder.addDnsServer(dnsTmp[i]);
                    }

                }
            }
            //设置路由
            Map<String, Integer> routes = new HashMap<String, Integer>();
            if (ifIPV6) {
                if (VPNConfig.getIPV6Restrict()) {
                    routes.put("0.0.0.0", 0);
                    routes.put("::", 0);
                    Logger.writeLog("sslvpn v6 route all ip");
                } else {

                    // An empty saved IPv6 list throws. The catch below only logs it, so the
                    // rebuild stops with the old interface already closed.
                    String IPV6strRoutes = VPNConfig.getIPV6ROUTES();
                    if (TextUtils.isEmpty(IPV6strRoutes)) {
                        throw new IESException(ErrorCode.VPN_HANDSHAKE_ERR);
                    }
                    String[] routeTmp = IPV6strRoutes.split(";");
                    if (routeTmp != null) {
                        for (int i = 0; i < routeTmp.length; i++) {
                            if (!TextUtils.isEmpty(routeTmp[i])) {
                                String[] routeItem = routeTmp[i].split("/");
                                if (routeItem != null) {
                                    if (routeItem.length == 2
                                        && !TextUtils.isEmpty(routeItem[0])) {
                                        // 防止路由出现重复,导致隧道无法建立
                                        Integer num = routes.get(routeItem[0].trim());
                                        // Same merge as in configure: a repeated IPv6 address
                                        // keeps the smaller prefix.
                                        if (num == null) {
                                            routes.put(routeItem[0].trim(),
                                                Integer.valueOf(routeItem[1].trim()));
                                        } else {
                                            // 取最小掩码，防止有遗漏的地址
                                            routes.put(
                                                routeItem[0].trim(),
                                                num.intValue() >= Integer.valueOf(
                                                    routeItem[1].trim()).intValue() ? Integer
                                                    .valueOf(routeItem[1].trim()) : num);
                                        }

                                    }
                                }


                            }
                        }
                    }

                    String strRoutes = VPNConfig.getConfigRoutes();
                    if (strRoutes != null && !strRoutes.isEmpty()) {
                        routeTmp = strRoutes.split(";");
                        if (routeTmp != null) {
                            for (int i = 0; i < routeTmp.length; i++) {
                                if (!TextUtils.isEmpty(routeTmp[i])) {
                                    String[] routeItem = routeTmp[i].split("/");
                                    if (routeItem != null) {
                                        if (routeItem.length == 2
                                            && !TextUtils.isEmpty(routeItem[0])) {
                                            // 防止路由出现重复,导致隧道无法建立
                                            routes.put(routeItem[0],
                                                Integer.valueOf((routeItem[1])));
                                        }
                                    }


                                }
                            }
                        }

                    }

                }


            } else {
                if (VPNConfig.vpnRouteFouce()) {
                    routes.put("0.0.0.0", 0);
                    Logger.writeLog("sslvpn route all ip");
                } else {
                    String strRoutes = VPNConfig.getConfigRoutes();
                    String[] routeTmp = strRoutes.split(";");
                    if (routeTmp != null) {
                        for (int i = 0; i < routeTmp.length; i++) {
                            if (!TextUtils.isEmpty(routeTmp[i])) {
                                String[] routeItem = routeTmp[i].split("/");
                                if (routeItem != null) {
                                    if (routeItem.length == 2
                                        && !TextUtils.isEmpty(routeItem[0])) {
                                        Logger.writeLog("sslvpn configure routes: "
                                            + routeItem[0] + " " + routeItem[1]);
                                        // 防止路由出现重复,导致隧道无法建立
                                        routes.put(routeItem[0],
                                            Integer.valueOf((routeItem[1])));
                                    }
                                }

                            }
                        }
                    }
                }
            }

            for (String key : routes.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    builder.addRoute(key, routes.get(key));
                }
            }


            // For 5.x
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Set<String> appSet =
                    SslVpnOperate.getCurrentOperate().getAllowOrDisallowApps();
                // Same app filtering as configure, except that this package is not added here.
                if (appSet != null && !appSet.isEmpty()) {
                    boolean allowType = VPNConfig.vpnAllowType();


                    try {
                        for (String appStr : appSet) {

                            // An app that isn't installed is skipped, so the rest still apply.
                            try {
                                if (allowType) {
                                    builder.addAllowedApplication(appStr);
                                } else {
                                    builder.addDisallowedApplication(appStr);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                Logger.saveExceptionToFile(e);
                            }


                        }

                        //设置白名单
                        if (allowType) {
                            VPNConfig.setVPNAllowApps(appSet);
                        } else
                        // 设置黑名单
                        {
                            VPNConfig.setVPNDisllowApps(appSet);
                        }
                    } catch (Exception e) {
                        Logger.saveExceptionToFile(e);
                    }

                }

            }

            // The new descriptor must be in mInterface before the workers start, since each opens
            // its stream on it in run().
            mInterface = builder.establish();

            mThreadSendCheck = new OnlineCheckThread();
            mThreadSendCheck.start();

            mThreadVtoR = new VirtualToRealThread();
            mThreadVtoR.start();

            mThreadRtoV = new RealToVirtualThread();
            mThreadRtoV.start();

        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        }
    }

    /**
     * Keepalive sender. It builds the 4-byte frame {2, 1, 0, 0} once and sends it, then waits
     * iAliveInternal seconds in one-second sleeps, checking bStopped each second, so a stop takes
     * effect within about a second. A failed send is only logged, and the thread runs until
     * stopThread is called.
     */
    private class OnlineCheckThread extends Thread {
        private boolean bStopped;

        public void stopThread() {
            bStopped = true;
        }

        @Override
        public void run() {
            bStopped = false;
            Logger.writeLog("OnlineCheckThread is started");
            byte[] pktArray = new byte[IP_PKT_HEAD_LENGTH];
            byte[] typeArray = { IP_PKT_CHECK_ALIVE_TYPE };
            byte[] extArray = { IP_PKT_EXT_NONE_ZERO };
            byte[] lengthArray = IESUtils.shortToBytes((short) 0);

            System.arraycopy(typeArray, 0, pktArray, 0,
                typeArray.length);
            System.arraycopy(extArray, 0, pktArray, typeArray.length,
                extArray.length);
            System.arraycopy(lengthArray, 0, pktArray, typeArray.length
                                             + extArray.length, lengthArray.length);

            long curTime;

            long lastTime = System.currentTimeMillis();
            curTime = System.currentTimeMillis();
            do {

                try {
                    Logger.writeLog("OnlineCheckThread sendData");
                    sendData(pktArray, pktArray.length);
                } catch (Exception e) {
                    Logger.saveExceptionToFile(e);
                }

                // 0 means no KEEPALIVETIME was parsed; a frame is then sent every second.
                if (iAliveInternal == 0) {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                    }
                } else {
                    // For example, with KEEPALIVETIME 30 this sleeps up to 30 one-second steps,
                    // leaving early once bStopped is set, and then the timer restarts from now.
                    while ((!bStopped)
                           && (curTime - lastTime < iAliveInternal * 1000)) {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        curTime = System.currentTimeMillis();
                    }
                    lastTime = System.currentTimeMillis();
                    curTime = System.currentTimeMillis();
                }
            } while (!bStopped);
            Logger.writeLog("OnlineCheckThread is stopped");
        }

    }

    /**
     * Interface-to-gateway worker. Each read from the interface yields one IP packet, which gets a
     * type-1 header holding the packet length and is written to the socket. It sets the VTOR bit
     * on start. An IOException while running starts a relogin and ends the thread. stopThread sets
     * the flag and interrupts, and the loop checks the flag after each read returns.
     */
    private class VirtualToRealThread extends Thread {
        private boolean bStopped;

        FileInputStream streamFromVirt = null;

        public void stopThread() {
            bStopped = true;
            Logger.writeLog("VirtualToRealThread interupt start");
            this.interrupt();
            Logger.writeLog("VirtualToRealThread  interupt end");
        }

        @Override
        public void run() {
            bStopped = false;
            Logger.writeLog("VirtualToRealThread is started");
            // The stream wraps the descriptor mInterface holds at start, so this thread keeps
            // using that interface even after mInterface is replaced.
            streamFromVirt = new FileInputStream(mInterface.getFileDescriptor());
            byte[] inbyte = new byte[IP_PKT_READ_BUFFER_LENGTH];
            byte[] pktArray = new byte[IP_PKT_READ_BUFFER_LENGTH + IP_PKT_HEAD_LENGTH];
            byte[] typeArray = { IP_PKT_NORMAL_TYPE };
            byte[] extArray = new byte[1];
            int length;

            iSslTunnelState |= SSL_SOCKET_STATE_VTOR;
            while (!bStopped) {
                try {
                    length = streamFromVirt.read(inbyte);
                    if (bStopped)
                    {
                        Logger.writeLog("after read.===");
                    }

                    if (length > 0) {
                        if (length <= IP_PKT_READ_BUFFER_LENGTH) {
                            System.arraycopy(typeArray, 0, pktArray, 0,
                                typeArray.length);
                            System.arraycopy(extArray, 0, pktArray, typeArray.length,
                                extArray.length);

                            // For example, a 60-byte packet gets a header of {1, 0, then 60 as two
                            // bytes}, and 64 bytes are sent. RealToVirtualThread decodes the
                            // length with IESUtils.bytesToShort at offset 2.
                            byte[] lengthArray = IESUtils.shortToBytes((short) length);

                            System.arraycopy(lengthArray, 0, pktArray, typeArray.length
                                                                       + extArray.length, lengthArray.length);

                            System.arraycopy(inbyte, 0, pktArray, IP_PKT_HEAD_LENGTH, length);

                            // When the socket is null, sendData returns false and the packet is
                            // dropped without an error.
                            sendData(pktArray, length + IP_PKT_HEAD_LENGTH);

                        } else {
                            Logger.writeLog("S.VirtualToRealThread: Read buffer over flow. Length="
                                            + length);
                        }


                    }
                }  catch (SocketTimeoutException e) {
                    Logger.saveExceptionToFile(e);
                }
                catch (IOException e) {
                    // An IOException while not stopped, such as a write to a dropped connection,
                    // starts a relogin and ends this worker. After stopThread, the flag ends the
                    // loop instead.
                    Logger.saveExceptionToFile(e);
                    if (!bStopped) {
                        reloginWhenTunnelBroken();
                        break;
                    }
                } catch (Exception e) {
                    Logger.saveExceptionToFile(e);
                    break;
                }
            }

            Logger.writeLog("VirtualToRealThread is stopped");
        }

    }

    // 隧道阻断，需重登录
    private class ReloginVpnThread extends Thread {
        private boolean bStopped;
        private boolean bReloginImmediately;
        /**
         * Set once the thread is past its retries. reloginWhenNetConnected then starts a new
         * thread after this one ends, instead of calling reloginImmediately on it.
         */
        private boolean bIsDying;

        public void stopThread() {
            bStopped = true;
        }

        public void reloginImmediately() {
            bReloginImmediately = true;
        }

        public boolean isDying() {
            return bIsDying;
        }

        @Override
        public void run() {
            bStopped = false;
            bReloginImmediately = false;

            // 等待VPN软关结束
            long curTime = System.currentTimeMillis();
            long lastTime = System.currentTimeMillis();
            // Waits while a reset-config rebuild holds bIsBreaking, polling every 200 ms for at
            // most 5 s.
            while ((bIsBreaking) && (curTime - lastTime < 5000)) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {

                }
                curTime = System.currentTimeMillis();
            }
            bIsDying = false;
            int iTime = 0;
            SslVpnOperate.getCurrentOperate().setVpnReconnecting(true);

            Logger.writeLog("Begin rehandshake.");
            // vpnBusiness(true) reopens the socket and handshakes with the stored cookie; when it
            // succeeds, no login is needed.
            if (!vpnBusiness(true)) {
                Logger.writeLog("Begin relogin.");
                try {
                    // 先登出
                    Logger.writeLog("logout first.");
                    SslVpnOperate.getCurrentOperate().logoutWithoutRes();
                } catch (Exception e) {
                    Logger.saveExceptionToFile(e);
                }

                boolean bLoginRet = false;

                // iNetState 0 ends the loop and can stop it before the first attempt. iTime counts
                // failed attempts.
                while (SslVpnOperate.getCurrentOperate().ifCanReLogin() && !bStopped
                    && iNetState != 0 && iTime < 20) {
                    Logger.writeLog("Relogin try time=" + iTime);
                    // After every fourth failed attempt (4, 8, 12, 16) VPN_RESULT_IS_RECONNECTING is posted to the
                    // callback handler.
                    if (iTime > 0 && iTime % 4 == 0) {
                        Message msg = mCallbackHandler.obtainMessage();
                        msg.what = ISvpnDelegate.VPN_RESULT_IS_RECONNECTING;
                        mCallbackHandler.sendMessage(msg);
                    }

                    try {
                        // Reconnects to the saved address and domain, then logs in again with the
                        // saved username, password and certificate. The attempt counts as a
                        // success when neither call throws.
                        SslVpnOperate.getCurrentOperate().vpnConnect(
                            VPNConfig.getVpnAddr(), VPNConfig.getV7Domain());
                        SslVpnOperate
                            .getCurrentOperate()
                            .loginForV7(
                                VPNConfig.getLastUsername(),
                                VPNConfig.getLastPassword(),
                                null,
                                null,
                                VPNConfig.getLastCertPath(), VPNConfig.getLastCertPwd()
                            );
                        bLoginRet = true;
                        Logger.writeLog("Relogin success and ReloginVpnThread will exit");
                        break;
                    } catch (Exception e) {
                        Logger.saveExceptionToFile(e);
                        // PKG_CONTENT_ERROR ends the retries at once, without waiting.
                        if (e instanceof IESException
                            && ((IESException) e).getErrorCode() == ErrorCode.PKG_CONTENT_ERROR) {
                            Logger.saveExceptionToFile(e);
                            break;
                        }

                        Logger.writeLog("Exception caught when relogin."
                            + e.getMessage());
                        // Wait before the next try: after the first two failures up to 2 × 500 ms
                        // = 1 s, after later ones up to 30 × 500 ms = 15 s. A wait is cut short by
                        // network loss, stopThread or reloginImmediately. Twenty failures
                        // therefore wait about 2 + 18 × 15 = 272 s in all.
                        if (iTime < 2 && iNetState != 0) {
                            int iSleepTime = 0;
                            while (iSleepTime < 2
                                   && iNetState != 0
                                   && !bStopped
                                   && !bReloginImmediately) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e1) {
                                }
                                iSleepTime++;
                            }
                        } else if (iTime >= 2 && iNetState != 0) {
                            int iSleepTime = 0;
                            while (iSleepTime < 30
                                   && iNetState != 0
                                   && !bStopped
                                   && !bReloginImmediately) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e1) {
                                }
                                iSleepTime++;
                            }
                        }

                        // A reloginImmediately request resets iTime to 0, so the short waits and
                        // all 20 tries start again. Network loss or a stop instead marks the
                        // thread dying and leaves the loop.
                        if (iNetState != 0 && !bStopped) {
                            if (bReloginImmediately) {
                                bReloginImmediately = false;
                                iTime = 0;
                            } else {
                                iTime++;
                            }
                        } else {
                            bIsDying = true;
                            break;
                        }
                    }
                }

                // After login, the tunnel is rebuilt with vpnBusiness(true). If that fails, the
                // connection is torn down with reCon true, so no logout notice is posted.
                if (bLoginRet) {
                    // 登录成功后，重新握手
                    if (!vpnBusiness(true)) {
                        bIsDying = true;
                        stopSvpnConnection(true);
                    }

                    SslVpnOperate.getCurrentOperate().setVpnReconnecting(false);
                } else {
                    bIsDying = true;
                    // Only after 20 failures is the connection torn down with a logout notice.
                    // Other exits (no network, stopped, PKG_CONTENT_ERROR) leave bHasRelogin true,
                    // so a later network event can retry.
                    if (iTime >= 20) {
                        Logger.writeLog("Relogin time exceed 20 times");
                        stopSvpnConnection(false);

                        SslVpnOperate.getCurrentOperate().setVpnReconnecting(false);
                    } else {
                        Logger.writeLog("Relogin thread exit. bStopped="
                            + bStopped + ", iTime=" + iTime + ", iNetState="
                            + iNetState);

                        SslVpnOperate.getCurrentOperate().setVpnReconnecting(false);
                    }

                }

            } else {
                Logger.writeLog("Rehandshake succeed, no need to relogin.");
                bIsDying = true;
                bHasRelogin = false;

                SslVpnOperate.getCurrentOperate().setVpnReconnecting(false);
            }
        }
    }

    /**
     * Tracks Wi-Fi in bit 0 of iNetState from NETWORK_STATE_CHANGED_ACTION. CONNECTED sets the bit
     * and retries a pending relogin; any other state clears it. When no network remains, Wi-Fi
     * reports DISCONNECTED and the service is alive, VPN_RESULT_NETWORK_IS_BROKEN is posted.
     */
    private class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
                                                                    .getAction())) {
                Parcelable parceLableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);// 获取网络状态改变类型
                if (null != parceLableExtra) {
                    NetworkInfo networkinfo = (NetworkInfo) parceLableExtra;
                    if (NetworkInfo.State.CONNECTED == networkinfo.getState()) {// 随时监听网络变化，进行特殊处理
                        iNetState |= 0x00000001;
                        Logger.writeLog("Wifi is connected. iNetState="
                            + iNetState);
                        reloginWhenNetConnected();
                    } else {
                        iNetState &= (~0x00000001);
                        Logger.writeLog("Wifi is unconnected. iNetState="
                            + iNetState);
                        Logger.writeLog("networkinfo.getState()="
                            + networkinfo.getState());
                        // Transitional states such as CONNECTING or DISCONNECTING clear the bit
                        // but post nothing. With mobile still up, iNetState stays at 2 and no
                        // notice goes out either.
                        if (iNetState == 0
                            && (NetworkInfo.State.DISCONNECTED == networkinfo.getState())
                            && (SslVpnOperate.getCurrentOperate().isSvpnServiceAlive(context))) {
                            long tmpNow = System.currentTimeMillis();
                            // The no-network notice (VPN_RESULT_NETWORK_IS_BROKEN) is shown at most once every 30 s.
                            if ((tmpNow - lastNoticeTime) > 30000) {
                                lastNoticeTime = tmpNow;

                                Message msg = mCallbackHandler.obtainMessage();
                                msg.what = ISvpnDelegate.VPN_RESULT_NETWORK_IS_BROKEN;
                                mCallbackHandler.sendMessage(msg);
                            }
                        }

                    }
                } else {
                    Logger.writeLog("NetWorkChangeBroadcastReceiver.onReceive() parceLableExtra is null");
                }
            }
        }
    }

    /**
     * Tracks mobile data in bit 1 of iNetState. On each CONNECTIVITY_ACTION it reads the current
     * TYPE_MOBILE state from ConnectivityManager rather than from the intent, then applies the
     * same set, clear and notice rules as the Wi-Fi receiver. A null NetworkInfo leaves iNetState
     * unchanged.
     */
    private class MobileNetChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

            String strAction = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION
                .equalsIgnoreCase(strAction)) {
                NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobNetInfo != null) {
                    if (NetworkInfo.State.CONNECTED == mobNetInfo.getState()) {
                        iNetState |= 0x00000002;
                        Logger.writeLog("Mobile network is connected. iNetState="
                            + iNetState);

                        reloginWhenNetConnected();

                    } else {
                        iNetState &= (~0x00000002);
                        Logger.writeLog("Mobile network is unconnected. iNetState="
                            + iNetState);
                        Logger.writeLog("mobNetInfo.getState()="
                            + mobNetInfo.getState());
                        if (iNetState == 0
                            && (NetworkInfo.State.DISCONNECTED == mobNetInfo.getState())
                            && (SslVpnOperate.getCurrentOperate().isSvpnServiceAlive(context))) {
                            long tmpNow = System.currentTimeMillis();
                            // Shares lastNoticeTime with the Wi-Fi receiver, so the two receivers
                            // together post at most one notice per 30 s.
                            if ((tmpNow - lastNoticeTime) > 30000) {
                                lastNoticeTime = tmpNow;

                                Message msg = mCallbackHandler.obtainMessage();
                                msg.what = ISvpnDelegate.VPN_RESULT_NETWORK_IS_BROKEN;
                                mCallbackHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            }
        }

    }
    /**
     * Gateway-to-interface worker. It reads one whole frame at a time from the socket, writes the
     * payload of every non-keepalive frame to the interface, and sets the RTOV bit once it has the
     * socket's stream. At end of stream, a helper thread asks SslVpnOperate whether the session is
     * still online. Once told it is not, the worker either closes the tunnel or starts a relogin,
     * as the policy says. An IOException while running starts a relogin.
     */
    private class RealToVirtualThread extends Thread {
        private boolean bStopped;
        /**
         * Written by the helper thread and read by this loop. It stays false until an online check
         * reports the session offline or fails.
         */
        private boolean bVpnNotOnline;
        private Thread tmpThread;

        /**
         * Reads exactly n more bytes into b starting at off; for example, a header read that
         * returned 1 byte continues with off 1 and n 3. End of stream throws IOException, and a
         * read timeout retries unless bStopped is set.
         */
        private void readFully(InputStream in, byte[] b, int off, int n) throws IOException {
            while (n > 0) {
                try {
                    int r = in.read(b, off, n);
                    if (r < 0) {
                        throw new IOException("end of stream");
                    }
                    off += r;
                    n -= r;
                } catch (SocketTimeoutException e) {
                    // A stopped worker still ends the frame it began, so that a kept socket stays
                    // in step for the next worker; it gives up only when the rest does not come.
                    if (bStopped) {
                        throw new IOException("read stopped");
                    }
                }
            }
        }

        public void stopThread() {
            bStopped = true;
        }

        @Override
        public void run() {
            bStopped = false;
            bVpnNotOnline = false;
            Logger.writeLog("RealToVirtualThread is started");
            byte[] inbyte = new byte[IP_PKT_READ_BUFFER_LENGTH + IP_PKT_HEAD_LENGTH];
            FileOutputStream streamWriteToVirt = new FileOutputStream(
                mInterface.getFileDescriptor());
            InputStream reader = null;

            try {
                reader = sslSocket.getInputStream();
            } catch (Exception e) {
                Logger.saveExceptionToFile(e);
            }

            if (reader != null) {
                iSslTunnelState |= SSL_SOCKET_STATE_RTOV;
                int length = 0;

                // The loop re-checks bStopped after each frame and after each 15-second read
                // timeout, which is caught and ignored, so a stop is noticed even while the
                // gateway is silent.
                while (!bStopped) {

                    try {
                        // A whole frame is read under the stream's lock: after a config reset the
                        // stopped worker and its successor read the same socket.
                        synchronized (reader) {
                            // The first read takes up to 4 bytes. -1 means end of stream; 1 to 3
                            // bytes are a partial header that readFully completes.
                            length = reader.read(inbyte, 0, IP_PKT_HEAD_LENGTH);
                            if (length > 0) {
                                // complete the header, then read exactly the length it gives
                                readFully(reader, inbyte, length, IP_PKT_HEAD_LENGTH - length);
                                // Bytes 2 and 3 give the payload size, masked to 0–65535; a
                                // payload of 1500 gives a total of 1504, and readFully then reads
                                // the 1500 bytes after the header. The buffer holds 65539 bytes,
                                // so even the largest declared payload is read whole and the
                                // stream stays aligned on frames.
                                length = IP_PKT_HEAD_LENGTH + (IESUtils.bytesToShort(inbyte, 2) & 0xffff);
                                readFully(reader, inbyte, IP_PKT_HEAD_LENGTH, length - IP_PKT_HEAD_LENGTH);
                            }
                        }

                        // Frames whose total exceeds 65535, i.e. payloads over 65531 bytes, are
                        // logged and dropped after being read; a payload of 65532 gives a total of
                        // 65536.
                        if (length > 0) {
                            // One frame is read at a time: bytes 0 to 3 are the header, whose
                            // length field gives the size of the raw IP packet that follows.
                            if ((length > IP_PKT_READ_BUFFER_LENGTH) || (length < IP_PKT_HEAD_LENGTH)) {
                                if (length < IP_PKT_HEAD_LENGTH) {
                                    Logger.writeLog("S.RealToVirtualThread: Read buffer length is less than four. Length="
                                        + length);
                                } else {
                                    Logger.writeLog("S.RealToVirtualThread: Read buffer over flow. Length="
                                        + length);
                                }
                            } else {

                                // Keepalive replies (type 2) are dropped. For every other type,
                                // bytes 4 to length-1 are written to the interface as one packet.
                                if (inbyte[0] != IP_PKT_CHECK_ALIVE_TYPE) {
                                    streamWriteToVirt.write(inbyte,
                                        IP_PKT_HEAD_LENGTH, length - IP_PKT_HEAD_LENGTH);
                                }
                            }
                        } else if (-1 == length) {
                            //目的是新开一个线程进行异步操作
                            if (tmpThread == null ||
                                (tmpThread != null && (!tmpThread.isAlive()))) {
                                // The online check runs on a helper thread so this loop is not
                                // blocked by it, and no new helper starts while one is alive.
                                // Until the helper finishes, bVpnNotOnline keeps its previous
                                // value, so the decision below is made on a later pass.
                                tmpThread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Logger.writeLog("S.RealToVirtualThread: Read length is -1.");
                                            bVpnNotOnline = !SslVpnOperate.getCurrentOperate().isOnline();
                                            Logger.writeLog("bVpnNotOnline = " + bVpnNotOnline);
                                        } catch (Exception e) {
                                            bVpnNotOnline = true;
                                            Logger.saveExceptionToFile(e);
                                        }
                                    }
                                });
                                tmpThread.start();
                            }

                            // SslVpnOperate.ifReconnectWhileForceOffline() decides between closing
                            // the tunnel and a relogin; either way this worker ends.
                            if (bVpnNotOnline && !bStopped) {
                                Logger.writeLog("S.RealToVirtualThread: Read length is -1 and VPN is not online.");
                                if (!SslVpnOperate.getCurrentOperate().ifReconnectWhileForceOffline()) {
                                    // 主动断开vpn；
                                    SslVpnOperate.getCurrentOperate().closeSvpnTunel(IESSDK.getContext());
                                    Logger.writeLog("policy disallow Relogin");
                                    break;
                                } else {
                                    Logger.writeLog("policy allow Relogin");
                                    reloginWhenTunnelBroken();
                                    break;
                                }
                            }
                        }
                    } catch (SocketTimeoutException e) {
                    } catch (IOException e) {
                            Logger.saveExceptionToFile(e);
                        // After stopThread the error ends the loop through the flag rather than
                        // starting a relogin. This includes the IOException readFully throws for a
                        // read stopped mid-frame.
                        if (!bStopped) {
                            reloginWhenTunnelBroken();
                            break;
                        }
                    } catch (Exception e) {
                            Logger.saveExceptionToFile(e);
                        break;
                    }

                }
            } else {
                Logger.writeLog("RealToVirtualThread sslsocket reader == null");
            }

            // The interface output stream is closed after the loop, whichever way the loop ended.
            if (streamWriteToVirt != null) {
                try {
                    streamWriteToVirt.close();
                } catch (Exception e) {
                    Logger.saveExceptionToFile(e);
                }
            }

            // Closing the reader closes the socket: a stopped worker leaves that to whoever
            // stopped it, as breakVpnForAWhile keeps the socket for the new workers.
            if (reader != null && !bStopped) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Logger.saveExceptionToFile(e);
                }
            }

            Logger.writeLog("RealToVirtualThread is stopped");
        }
    }

    /**
     * On screen-on with some network up, takes the same path as a network connect event.
     * reloginWhenNetConnected acts only when a relogin is pending.
     */
    private class ScreenStateChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //监听屏幕亮屏状态，重连
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

                if (iNetState != 0) {
                    Logger.writeLog("Screen is set on.begin to reconnect.");
                    reloginWhenNetConnected();
                }
            }
        }
    }


}

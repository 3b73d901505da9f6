/*
 * Wraps the portal client's operations (refresh IP, service query, login, no-sense login, logout,
 * online check) on top of PortalConnectHandler, PortalConfig and a single PortalHeartbeatProcess.
 * One lazily created instance owns the heartbeat and a Handler. The heartbeat reports its end to
 * that Handler, which stops the heartbeat thread, tells the abnormal-logout listener, and for
 * three logout codes starts a PortalLogoutThread. A successful login stores its times in
 * PortalConfig and restarts the heartbeat when a handshake interval is set. checkOnline stops the
 * heartbeat and probes with handshakes instead.
 */
package com.dravaria.portal;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.Logger;
import com.dravaria.portal.listener.PortalAbnormalLogoutListener;

import java.util.regex.Pattern;

public class PortalOperate {
    /**
     * Message code handled by portalHandler; msg.obj is expected to be an IESException or null.
     */
    final static int MSG_HEARTBEAT_DONE = 1;

    /**
     * Single shared instance, created on first getCurrentOperate call.
     */
    private static PortalOperate currentOperate;
    private PortalAbnormalLogoutListener abnormalLogoutListener = null;

    @SuppressLint("HandlerLeak")
    private Handler portalHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HEARTBEAT_DONE: {
                    // Stop the heartbeat thread first, so a failed or finished heartbeat is not
                    // left running while the error is handled.
                    if (heartbeatProcess != null) {
                        heartbeatProcess.stopHeartbeatThread();
                    }

                    IESException e = (IESException) msg.obj;

                    // A null obj means the heartbeat ended without an error, so there is nothing
                    // more to do.
                    if (e != null) {
                        handleHeartbeatProcess(e);
                    }

                    break;
                }
            }
        }
    };
    /**
     * Must stay declared after portalHandler: field initializers run in textual order, so
     * declaring it earlier would pass a null Handler.
     */
    private PortalHeartbeatProcess heartbeatProcess = new PortalHeartbeatProcess(
            portalHandler);

    private PortalOperate() {
        try {

            // Resumes the heartbeat for a session kept in PortalConfig (non-zero user id and
            // handshake interval); any exception is dropped so that construction never fails.
            if (PortalConfig.getUserId() != 0
                    && PortalConfig.getHandshakeInterval() != 0) {
                startHeartbeatProcess();
            }
        } catch (Exception e1) {
        }
    }

    /**
     * The first call creates the instance and may start the heartbeat; later calls return the same
     * object.
     */
    public static PortalOperate getCurrentOperate() {
        if (currentOperate == null) {
            currentOperate = new PortalOperate();
        }

        return currentOperate;
    }

    /**
     * Opens a connection handler on the local host IP with port 0 and returns the IP that it
     * reports.
     */
    public String getRefreshIp() throws IESException {
        sdkCheck();
        String ip = "";
        String hostIp = PortalConnectHandler.conHostIp();
        PortalConnectHandler udpConnect = new PortalConnectHandler(hostIp, (short) 0);
        ip = udpConnect.getTransferIp();
        return ip;
    }

    public PortalServiceInfo getServiceInfo(String portalServerIp) throws IESException {
        sdkCheck();
        if (TextUtils.isEmpty(portalServerIp)) {
            throw new IESException(ErrorCode.AUTH_ADDR_IS_NULL);
        }
        String hostIp = PortalConnectHandler.conHostIp();
        PortalConnectHandler udpConnect = new PortalConnectHandler(hostIp, (short) 0);
        PortalServiceInfo portalServiceInfo = null;
        Pattern p = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|[01]?\\d?\\d)\\.){3}(?:25[0-5]|2[0-4]\\d|[01]?\\d?\\d))");
        if (p.matches(p.pattern(), portalServerIp)) {
            Logger.writeLog("Ip is valid");
        } else {

            throw new IESException(ErrorCode.PORTAL_SERVER_IP_INVALID);
        }
        Logger.writeLog("start to parceling portalServiceInfo");
        portalServiceInfo = udpConnect.sendDomainRequest(portalServerIp);
        return portalServiceInfo;
    }

    /**
     * Order: SDK check, username and password rules, non-empty server IP, store IP, build final
     * password, IPv4 check, send login, then record times and start heartbeat.
     */
    public void portalLogin(String portalServerIp,
                            String userName, String password, String dynPwd,
                            String domain, boolean uploadVersion) throws IESException {
        sdkCheck();
        validateUserName(userName);

        validatePassWord(password);

        Logger.writeLog("username and password is valid");

        if (TextUtils.isEmpty(portalServerIp)) {
            throw new IESException(ErrorCode.AUTH_ADDR_IS_NULL);
        }


        // The IP is stored before the IPv4 check and before the request, so it stays changed even
        // when a later step throws.
        PortalConfig.setPortalIp(portalServerIp);
        Logger.writeLog("potal ip set up");

        boolean useDynPwd = TextUtils.isEmpty(dynPwd) ? false : true;

        String lastPwd = "";
        // The dynamic password goes first, behind one length char: dynPwd "123456" and password
        // "abc" give 10 chars, char 6, then "123456abc".
        if (useDynPwd) {
            int len1 = password.length();
            int len2 = dynPwd.length();
            int len = len1 + len2 + 1;
            char PwdAll[] = new char[len];
            PwdAll[0] = (char) len2;
            System.arraycopy(dynPwd.toCharArray(), 0, PwdAll, 1, len2);
            System.arraycopy(password.toCharArray(), 0, PwdAll, len2 + 1, len1);
            lastPwd = new String(PwdAll);
        } else {
            lastPwd = password;
        }
        PortalConnectHandler udpConnect = null;
        try {
            String hostIp = PortalConnectHandler.conHostIp();
            udpConnect = new PortalConnectHandler(hostIp, (short) 0);

            Pattern p = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|[01]?\\d?\\d)\\.){3}(?:25[0-5]|2[0-4]\\d|[01]?\\d?\\d))");
            if (p.matches(p.pattern(), portalServerIp)) {

            } else {
                throw new IESException(ErrorCode.PORTAL_SERVER_IP_INVALID);
            }
            udpConnect.sendLoginRequest(userName, lastPwd, domain, uploadVersion, useDynPwd);
            Logger.writeLog("portal login request OK");

            // Login times are recorded only after sendLoginRequest returned without throwing.
            PortalConfig.setPortalLoginRealTime();
            PortalConfig.setPortalLoginTime();

            if (PortalConfig.getHandshakeInterval() != 0) {
                startHeartbeatProcess();
            }

            Logger.writeLog("starting portal heartbeat");
        } catch (IESException e) {

            // When the server reports an existing connection, log that session out, wait 2 s, then
            // send the login again; any other error propagates.
            if (e.getErrorCode() == ErrorCode.PORTAL_PKG_CONN_ALR_EXIST) {
                udpConnect.sendLogoutReq(null, 0, true);
                try {
                    Thread.sleep(2000);
                } catch (Exception ex) {
                }
                udpConnect.reLoginRequest(userName, lastPwd, domain, uploadVersion, useDynPwd);
            } else {
                throw e;
            }
        }
    }

    /**
     * Same steps as portalLogin, but the connection handler gets an extra true flag, and an
     * existing-connection error is ignored, so the call returns normally with no logout or retry.
     */
    public void portalNosenseLogin(String portalServerIp,
                                   String userName, String password, String dynPwd,
                                   String domain, boolean uploadVersion) throws IESException {
        sdkCheck();
        validateUserName(userName);

        validatePassWord(password);

        Logger.writeLog("username and password is valid");

        if (TextUtils.isEmpty(portalServerIp)) {
            throw new IESException(ErrorCode.AUTH_ADDR_IS_NULL);
        }


        PortalConfig.setPortalIp(portalServerIp);
        Logger.writeLog("potal ip set up");

        boolean useDynPwd = TextUtils.isEmpty(dynPwd) ? false : true;

        String lastPwd = "";
        if (useDynPwd) {
            int len1 = password.length();
            int len2 = dynPwd.length();
            int len = len1 + len2 + 1;
            char PwdAll[] = new char[len];
            PwdAll[0] = (char) len2;
            System.arraycopy(dynPwd.toCharArray(), 0, PwdAll, 1, len2);
            System.arraycopy(password.toCharArray(), 0, PwdAll, len2 + 1, len1);
            lastPwd = new String(PwdAll);
        } else {
            lastPwd = password;
        }
        try {
            String hostIp = PortalConnectHandler.conHostIp();
            PortalConnectHandler udpConnect = new PortalConnectHandler(hostIp, (short) 0, true);

            Pattern p = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|[01]?\\d?\\d)\\.){3}(?:25[0-5]|2[0-4]\\d|[01]?\\d?\\d))");
            if (p.matches(p.pattern(), portalServerIp)) {

            } else {
                throw new IESException(ErrorCode.PORTAL_SERVER_IP_INVALID);
            }
            udpConnect.sendLoginRequest(userName, lastPwd, domain, uploadVersion, useDynPwd);
            Logger.writeLog("portal login request OK");

            PortalConfig.setPortalLoginRealTime();
            PortalConfig.setPortalLoginTime();

            if (PortalConfig.getHandshakeInterval() != 0) {
                startHeartbeatProcess();
            }

            Logger.writeLog("starting portal heartbeat");
        } catch (IESException e) {

            if (e.getErrorCode() == ErrorCode.PORTAL_PKG_CONN_ALR_EXIST) {
            } else {
                throw e;
            }
        }
    }

    /**
     * Logout over a new handler on the local host IP; errors from sendLogoutReq propagate to the
     * caller.
     */
    public void portalLogout() throws IESException {
        sdkCheck();
        String hostIp = PortalConnectHandler.conHostIp();
        PortalConnectHandler udpConnect = new PortalConnectHandler(hostIp, (short) 0);
        udpConnect.sendLogoutReq(null, 0, false);
        Logger.writeLog("portal logout successfully");
    }

    private void startHeartbeatProcess() {
        // Stopping before starting keeps only one heartbeat thread running when a login repeats.
        if (heartbeatProcess != null) {
            heartbeatProcess.stopHeartbeatThread();
            heartbeatProcess.startHeartbeat();
        }
    }

    private void startLogoutProcess(IESException e) {
        PortalLogoutThread logoutThread = new PortalLogoutThread();
        logoutThread.start();
    }


    /**
     * Rules: trimmed name non-empty; at most one '@', not at the start; the part before '@' must
     * be non-empty, use none of a fixed set of excluded characters and hold no double space; the
     * part after '@', if any, allows only word characters, '-', '_' and '.'.
     */
    private void validateUserName(String userName) throws IESException {
        if (userName == null) {
            userName = "";
        } else {
            userName = userName.trim();
        }

        String userNameLeft = userName;
        String userNameRight = "";

        if ("".equals(userName)) {
            throw new IESException(ErrorCode.USER_NAME_IS_NULL);
        }

        if (userName.indexOf('@') != -1) {
            // For example, "a@b@c" and "@dept" are rejected here, while "user@" passes because an
            // empty domain part is allowed below.
            if (userName.indexOf('@') != userName.lastIndexOf('@')
                    || userName.startsWith("@")) {
                throw new IESException(ErrorCode.PORTAL_USER_NAME_INVALID);
            }
        }

        if (userName.indexOf('@') != -1) {
            userNameLeft = userName.substring(0, userName.indexOf('@')).trim();
            userNameRight = userName.substring(userName.indexOf('@') + 1,
                    userName.length()).trim();
        }

        // Character class of excluded bytes; the '+' also rejects an empty local part such as "@"
        // after trimming.
        String reg = "[^\\x23\\x2B\\x2F\\x3F\\x25\\x26\\x3D\\x2A\\x27\\x40\\x5C\\x22\\x5B\\x5D\\x28\\x29\\x3C\\x3E\\x60\\x09]+";
        Pattern pattern = Pattern.compile(reg);

        if (!pattern.matcher(userNameLeft).matches()
                || userNameLeft.indexOf("  ") != -1) {
            throw new IESException(ErrorCode.PORTAL_USER_NAME_INVALID);
        }

        if (userNameRight != null
                && userNameRight.length() > 0
                && !Pattern.matches("[\\w\\-\\_\\.]+", userNameRight)) {
            throw new IESException(ErrorCode.PORTAL_USER_NAME_INVALID);
        }
    }

    private void validatePassWord(String password) throws IESException {
        // Rejects an empty or all-whitespace password with PASSWORD_IS_NULL; other content is not
        // checked.
        Pattern p1 = Pattern.compile("[\\s]*");
        if (p1.matches(p1.pattern(), password)) {
            throw new IESException(ErrorCode.PASSWORD_IS_NULL);
        }
    }

    private void handleHeartbeatProcess(IESException e) {

        // The listener is told every heartbeat error code, including codes that do not trigger a
        // logout.
        if (abnormalLogoutListener != null) {
            abnormalLogoutListener.abnormalLogout(e.getErrorCode());
        }

        switch (e.getErrorCode()) {
            // Only these three codes start the logout thread; the exception itself is not passed
            // on to it.
            case ErrorCode.PORTAL_LOGOUT_NTF:
            case ErrorCode.PORTAL_LOGOUT_HEARTBEAT_ABNORMAL:
            case ErrorCode.PORTAL_LOGOUT_HEARTBEAT_TIMEOUT:

                startLogoutProcess(e);
                break;
            default:
        }
    }

    public void setAbnormalLogoutListener(
            PortalAbnormalLogoutListener abnormalLogoutListener) {
        this.abnormalLogoutListener = abnormalLogoutListener;
    }

    private void sdkCheck() throws IESException {
        // Guards every public operation except checkOnline and setAbnormalLogoutListener.
        if (!IESSDK.isIesInit()) {
            throw new IESException(51);
        }
    }

    public boolean checkOnline() throws IESException {
        boolean isOnline = false;
        // Needs a stored portal IP and a positive port; otherwise it returns false without any
        // network traffic.
        if (!TextUtils.isEmpty(PortalConfig.getPortalIp()) && PortalConfig.getPortalPort() > 0) {
            PortalConnectHandler udpConnect = new PortalConnectHandler("0.0.0.0", (short)0);
            // The heartbeat is stopped so its traffic does not mix with the handshake replies read
            // here.
            if (heartbeatProcess != null) {
                heartbeatProcess.stopHeartbeatThread();
            }
            if (!udpConnect.createConnect()) {
                Logger.saveDetailInfo("create connect failed. localHost=0.0.0.0 localPort=0");
            } else {
                isOnline = false;
                boolean reSendHandShake = false;
                if (udpConnect.sendHandShake()) {
                    try {
                        isOnline = udpConnect.receiveHandshakeData();
                    } catch (IESException e) {
                        Logger.saveDetailInfo("e.getErrorCode " + e.getErrorCode());
                        // A serial-number mismatch schedules a single resend; a wrong head type
                        // means the reply is read once more; any other error propagates.
                        if (ErrorCode.PORTAL_SERIONO_NOTSAME == e.getErrorCode()) {
                            reSendHandShake = true;
                        } else if (ErrorCode.PORTAL_HEADTYPE_WRONG == e.getErrorCode()) {
                            isOnline = udpConnect.receiveHandshakeData();
                        } else {
                            throw e;
                        }
                    }
                }
                Logger.saveDetailInfo("reSendHandShake " + reSendHandShake);
                // The second handshake runs at most once, and its result replaces isOnline.
                if (reSendHandShake) {
                    try {
                        if (udpConnect.sendHandShake()) {
                            isOnline = udpConnect.receiveHandshakeData();
                        }
                    } catch (IESException e) {
                        if (ErrorCode.PORTAL_HEADTYPE_WRONG == e.getErrorCode()) {
                            isOnline = udpConnect.receiveHandshakeData();;
                        } else {
                            throw e;
                        }
                    }
                }
            }
        }
        return isOnline;
    }
}

/*
 * Coordinates portal authentication for the UI. Its start methods spawn worker threads for domain
 * request, IP refresh, login and logout, and every thread reports back through portalHandler.
 * handleMessage turns those messages into calls on whichever listeners are registered. A finished
 * login records the auth type and login times and starts the heartbeat when the handshake interval
 * is nonzero, and heartbeat errors end in a logout. checkOnline, by contrast, runs synchronously
 * and does its network I/O on the caller's thread.
 */
package com.selvirix.portal.process;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvirix.R;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ConnectState;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AuthType;
import com.selvirix.portal.PortalSetting;
import com.selvirix.portal.connect.PortalConnectHandler;

import java.util.regex.Pattern;

public class PortalProcess {
	/**
	 * All six listeners are optional. Each use checks for null, so an unset listener only means
	 * its event is skipped.
	 */
	private PortalProcessListener processListener = null;
	private DomainRequestListener domainRequestListener = null;
	private AutoRefreshIpListener autoRefreshIpListener = null;
	private PortalLogoutListener logoutListener = null;
	private PortalLoginListener loginListener = null;
	private ReconnectListener reconnectListener = null;
	
	/**
	 * Bundle keys; each pairs with one message ID below, and sender and handleMessage must use the
	 * same key or the value arrives as null.
	 */
	public static final String MSG_KEY_TOAST = "MSG_KEY_TOAST";
	public static final String MSG_KEY_PROGRESS_DIALOG = "MSG_KEY_PROGRESS_DIALOG";
	public static final String MSG_KEY_ERROR_DIALOG = "MSG_KEY_ERROR_DIALOG";
	public static final String MSG_KEY_REFRESH_IP = "MSG_KEY_REFRESH_IP";
	
	// message
	public static final int MSG_SHOW_TOAST = 1;
	/**
	 * IDs must stay distinct: they are switch cases in handleMessage and are also posted by the
	 * PortalProcessThread subclasses.
	 */
	public static final int MSG_SHOW_DIALOG = 2;
	public static final int MSG_HIDE_DIALOG = 3;
	public static final int MSG_AUTO_IP_DONE = 4;
	public static final int MSG_DOMAIN_REQUEST_DONE = 5;
	public static final int MSG_HEARTBEAT_DONE = 6;
	public static final int MSG_LOGIN_DONE = 7;
	public static final int MSG_LOGOUT_DONE = 8;
	public static final int MSG_SERVER_IP_INVALID = 9;
	public static final int MSG_SHOW_ERROR_DIALOG = 10;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs PortalProcess.
	 * That thread must have a Looper, and every listener callback below runs on it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler portalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String str;
            switch (msg.what) {
                case MSG_SHOW_TOAST:
                    str = msg.getData().getString(MSG_KEY_TOAST);
                    // Null or empty toast text is dropped without showing anything.
                    if (processListener != null && str != null && !"".equals(str)) {
                        processListener.showToast(str);
                    }
                    break;
                    
                case MSG_SHOW_DIALOG:
                    str = msg.getData().getString(MSG_KEY_PROGRESS_DIALOG);
                    if (processListener != null) {
                        processListener.showProgressDialog(str);
                    }
                    break;
                    
                case MSG_HIDE_DIALOG:
                    if (processListener != null) {
                        processListener.hideProgressDialog();
                    }
                    break;
                    
                case MSG_AUTO_IP_DONE:
                    str = msg.getData().getString(MSG_KEY_REFRESH_IP);
                    handleAutoIpProcess(str);
                    break;

                case MSG_HEARTBEAT_DONE:
                    // msg.obj must hold an InodeException; a null object is ignored, and any other
                    // type fails the cast.
                    InodeException e = (InodeException)msg.obj;
                    if (e != null) {
                        handleHeartbeatProcess(e);
                    }
                    break;
                    
                case MSG_DOMAIN_REQUEST_DONE:
                    handleDomainRequestProcess();
                    break;
                    
                case MSG_LOGIN_DONE:
                    handleLoginProcess();
                    break;
                    
                case MSG_LOGOUT_DONE:
                    handleLogoutProcess();
                    break;
                    
                case MSG_SERVER_IP_INVALID:
                    if (processListener != null) {
                        processListener.serverIpInvalid();
                    }
                    break;
                    
                case MSG_SHOW_ERROR_DIALOG:
                    String dialogContent = msg.getData().getString(MSG_KEY_ERROR_DIALOG);
                    if (processListener != null) {
                        processListener.showErrorDialog(dialogContent);
                    }
                    break;
            }
        }
    };
	
    /**
     * Field initializers run top to bottom, so portalHandler is already built when it is passed
     * here; moving this line above it would pass null.
     */
    private PortalHeartbeatProcess heartbeatProcess = new PortalHeartbeatProcess(portalHandler);
    
    public PortalProcess() {
        // Resumes the heartbeat when the portal is already online at construction; a zero
        // handshake interval means no heartbeat.
        if (GlobalSetting.getPortalState() == ConnectState.Online) {
            if (PortalSetting.getHandshakeInterval() != 0) {
                startHeartbeatProcess();
            }
        }
    }
    
    /**
     * Returns false without any network traffic when the portal IP or port is not set. Handshake
     * error PORTAL_SERIONO_NOTSAME resends the handshake once. PORTAL_HEADTYPE_WRONG reads the reply once more. Any other error
     * is rethrown to the caller.
     */
    public boolean checkOnline() throws InodeException {
        if (TextUtils.isEmpty(PortalSetting.getPortalIp()) || PortalSetting.getPortalPort() <= 0) {
            return false;
        }
        boolean flag = false;
        boolean reSendHandShake = false;
        
        PortalConnectHandler udpConnect = new PortalConnectHandler(WiFiUtils.getStringIp(), (short)0);
        if (!udpConnect.createConnect()) {
            Logger.writeLog("portal", 5
                    , "check online create connect failed. localHost=" + WiFiUtils.getStringIp() + " localPort=0");
            // flag is still false here, so this reports offline.
            return flag;
        }

        // If the handshake cannot be sent, flag stays false and no resend is tried, so the method
        // reports offline.
        if (udpConnect.sendHandShake()) {
            try {
                flag = udpConnect.receiveHandshakeData();
            } catch (InodeException e) {
                Logger.writeLog("portal", 5, "e.getErrorCode " + e.getErrorCode());
                if(ErrorCode.PORTAL_SERIONO_NOTSAME == e.getErrorCode()) {
                    reSendHandShake = true;
                } else if(ErrorCode.PORTAL_HEADTYPE_WRONG == e.getErrorCode()) {
                    try {
                        flag = udpConnect.receiveHandshakeData();
                    } catch(InodeException ex) {
                        // A second PORTAL_HEADTYPE_WRONG here is only saved to file, so flag stays false and the
                        // method reports offline.
                        CommonUtils.saveExceptionToFile("error", ex);
                    }
                } else {
                    throw e;
                }
            }
        }

        Logger.writeLog("portal", 5, "reSendHandShake " + reSendHandShake);
        // On the resend path a PORTAL_HEADTYPE_WRONG gets one more read, but an exception from
        // that read is not caught and reaches the caller.
        if(reSendHandShake) {
            try {
                if(udpConnect.sendHandShake()) {
                    flag = udpConnect.receiveHandshakeData();
                }
            } catch(InodeException e) {
                if(ErrorCode.PORTAL_HEADTYPE_WRONG == e.getErrorCode()) {
                    flag = udpConnect.receiveHandshakeData();
                } else {
                    throw e;
                }
            }
        }
        return flag;
    }
    
    public void setProcessListener(PortalProcessListener processListener) {
        this.processListener = processListener;
    }
    
    private String getString(int resID) {
        return MainApplicationLogic.getApplicationInstance().getString(resID);
    }
    
	//domain登录过程
    public void startDomainRequestProcess() {
        // With no network, the error dialog is shown at once on the caller's thread and no thread
        // starts.
        if (!WiFiUtils.isNetWorkEnable(MainApplicationLogic.getApplicationInstance())) {
            if (processListener != null) {
                processListener.showErrorDialog(MainApplicationLogic.getApplicationInstance().getResources().getString(
                        R.string.net_isDisconnect));
            }
            return;
        }

    	if(reconnectListener != null) {
    	    // startReconnect fires before the domain thread starts, so the reconnect listener sees
    	    // the start even if the request later fails.
    	    reconnectListener.startReconnect();
    	}
        PortalDomainThread domainThread = new PortalDomainThread(portalHandler);
        domainThread.start();
    }
	
	public void startRefreshPortalIp() {
	    // handleMessage reads the IP for this flow from MSG_KEY_REFRESH_IP when MSG_AUTO_IP_DONE
	    // arrives.
	    PortalAutoRefreshThread autoRefreshThread = new PortalAutoRefreshThread(portalHandler);
	    autoRefreshThread.start();
	}
	
	//登录过程
	public void startLoginProcess(String userName, String password, String dynPwd, String domain) 
	{
	    //验证动态密码
        if (DBInodeParam.getUseDynamicPwd() && TextUtils.isEmpty(dynPwd)) {
            // When dynamic passwords are on, an empty token stops here with a toast and no thread.
            // PortalLoginThread depends on this check because it reads the token's length.
            showToast(getString(R.string.dynamicpwd_notnull));
            return;
        }
	    
        // All four setters run before start, so the worker thread sees the values when run begins;
        // user name and password are not validated here.
        PortalLoginThread loginThread = new PortalLoginThread(portalHandler);
        loginThread.setDomain(domain);
        loginThread.setDynPwd(dynPwd);
        loginThread.setPassword(password);
        loginThread.setUserName(userName);
        
        loginThread.start();
    }
	
	//开启心跳线程
	private void startHeartbeatProcess() {
	    // Called on construction and after each login, so the current heartbeat is stopped before
	    // a new one starts.
	    if (heartbeatProcess != null) {
	        heartbeatProcess.stopHeartbeatThread();
	        heartbeatProcess.startHeartbeat();
	    }
	}
	
	public void startLogoutProcess() {
	    startLogoutProcess(null);
	}
	
	//登出过程
	private void startLogoutProcess(InodeException e) {
	    // The logout thread always starts; the code check below only decides whether the reconnect
	    // service is stopped.
	    PortalLogoutThread logoutThread = new PortalLogoutThread(portalHandler);
	    logoutThread.start();
	    
        // A heartbeat timeout or abnormal heartbeat returns early and leaves the reconnect service
        // running. A manual logout (null e) and the other heartbeat codes fall through and stop
        // it.
        if (e != null
                && (e.getErrorCode() == ErrorCode.PORTAL_LOGOUT_HEARTBEAT_TIMEOUT || e.getErrorCode() == ErrorCode.PORTAL_LOGOUT_HEARTBEAT_ABNORMAL)) {
            return ;
        }

        Intent intent_reconnect = new Intent("com.selvirix.service.action.RECONNECT_SERVICE");
        // setPackage makes the intent explicit, which Android requires for service intents.
        intent_reconnect.setPackage(MainApplicationLogic.getApplicationInstance().getPackageName());
        MainApplicationLogic.getApplicationInstance().stopService(intent_reconnect);
    }
	
	private void showToast(String str) {
        // Posts to portalHandler instead of calling the listener, so the toast is shown on the
        // handler's thread.
        Message msg = new Message();
        msg.what = MSG_SHOW_TOAST;
        Bundle data = new Bundle();
        data.putString(MSG_KEY_TOAST, str);
        msg.setData(data);
        portalHandler.sendMessage(msg);
    }
	
	/**
     * 判断用户名是否合法 合法的判断为（@）后面匹配[\w\-\_\.]+ 并且@前面不能为空且不匹配
     * [\x23+/?%&=*\'@\\\"\[\]()<>`\x09]+
     */
    private boolean validateUserName(String user) {
        //去掉两边的空格后，再处理
        String userName = user == null ? "" : user.trim();
        String username = userName;
        String rightUsername = "";

        if ("".equals(userName)) {
            showToast(getString(R.string.user_notnull));
            return false;
        }

        if (userName.indexOf('@') != -1 && (userName.indexOf('@') != userName.lastIndexOf('@') || userName.startsWith("@"))) {
            showToast(getString(R.string.username_format_error1)
                    + "#+/?%&=*'@\\\"[]()<>`"
                    + getString(R.string.username_format_error2));
            return false;
        }

        if (userName.indexOf('@') != -1) {
            username = userName.substring(0, userName.indexOf('@')).trim();
            rightUsername = userName.substring(userName.indexOf('@') + 1, userName.length()).trim();
        }

        // 用户名不能有特殊字符#+/?%&=*'@\"[]()<>`
        if (!Pattern.matches("[^\\x23\\x2B\\x2F\\x3F\\x25\\x26\\x3D\\x2A\\x27\\x40\\x5C\\x22\\x5B\\x5D\\x28\\x29\\x3C\\x3E\\x60\\x09]+", username)
                || username.indexOf("  ") != -1) {
            // The part before @ fails if it holds any character from the excluded class or a run
            // of two spaces.
            showToast(getString(R.string.username_format_error1)
                    + "#+/?%&=*'@\\\"[]()<>`"
                    + getString(R.string.username_format_error2));
            return false;
        }
        //域支持数字子母下划线等
        if (rightUsername != null && rightUsername.length() > 0 && !Pattern.matches("[\\w\\-\\_\\.]+", rightUsername)) {
            // The part after @ may use only word characters, hyphen and dot. An empty part, as in
            // "alice@", skips this check and passes.
            showToast(getString(R.string.username_format_error1)
                    + "#+/?%&=*'@\\\"[]()<>`"
                    + getString(R.string.username_format_error2));
            return false;
        }

        return true;
    }
    
    /**
     * 密码规则：密码不能为全是空格
     */
    private boolean validatePassWord(String str) {
        // The pattern also matches the empty string, so both "" and "   " are rejected.
        if (Pattern.matches("[\\s]*", str)) {
            showToast(getString(R.string.pwd_notnull));
            return false;
        }
        return true;
    }
    
    private void handleAutoIpProcess(String str) {
        if (autoRefreshIpListener != null) {
            autoRefreshIpListener.autoRefresh(str);
        }
    }
    
    private void handleDomainRequestProcess() {
        // The domain IDs, descriptions and default type are read from PortalSetting when the
        // message arrives, not carried in the message.
        if (domainRequestListener != null) {
            domainRequestListener.showServiceType(PortalSetting.getAttrSrvIdArray(),
                    PortalSetting.getAttrSrvDescArray(),
                    PortalSetting.getDefaultSrvType());
        }
    }
    
    private void handleLoginProcess() {
        // Runs after MSG_LOGIN_DONE from any path, including the no-sense and relogin paths.
        // Listeners are told first, then the auth type and both login times are stored, and the
        // heartbeat starts only for a nonzero handshake interval.
        if(loginListener != null) {
            loginListener.portalLoginSuccess();		
        }
        
        if(reconnectListener != null) {
            reconnectListener.reconnectSuccess();
        }
        
        DBInodeParam.saveLastAuthType(AuthType.Portal);
        PortalSetting.setPortalLoginRealTime();
        PortalSetting.setPortalLoginTime();
        
        if (PortalSetting.getHandshakeInterval() != 0) {
            startHeartbeatProcess();
        }
    }
    
    private void handleLogoutProcess() {
        if (logoutListener != null) {
            logoutListener.portalLogoutSuccess();
        }
    }
    
    /**
     * The four codes act the same here. They differ only in startLogoutProcess, where
     * PORTAL_LOGOUT_HEARTBEAT_ABNORMAL and PORTAL_LOGOUT_HEARTBEAT_TIMEOUT keep the reconnect service running.
     */
    private void handleHeartbeatProcess(InodeException e) {
        // Codes not listed here are ignored, so the session stays up.
        switch (e.getErrorCode()) {
            case ErrorCode.PORTAL_LOGOUT_NTF:
                startLogoutProcess(e);
                break;
            case ErrorCode.PORTAL_LOGOUT_HEARTBEAT_ABNORMAL:
                startLogoutProcess(e);
                break;
            case ErrorCode.PORTAL_LOGOUT_HEARTBEAT_TIMEOUT:
                startLogoutProcess(e);
                break;
            case ErrorCode.PORTAL_LOGOUT_HEARTBEAT_INTERVAL_0:
                startLogoutProcess(e);
                break;
        }
    }
    
	/**
	 * All callbacks run on the handler's thread.
	 */
	public interface PortalProcessListener {
		public void showProgressDialog(String str);
		public void hideProgressDialog();
		public void showToast(String str);
		public void serverIpInvalid();
        public void showErrorDialog(String str);
	}
	
	public void setDomainRequestListener(
            DomainRequestListener domainRequestListener) {
        this.domainRequestListener = domainRequestListener;
    }
	
	public interface DomainRequestListener {
		public void showServiceType(String[] serviceId, String[] serviceDesc, String defaultSrvType);
	}
	
	public interface AutoRefreshIpListener {
		public void autoRefresh(String ip);
	}
	
	public void setAutoRefreshIpListener(AutoRefreshIpListener autoRefreshIpListener) {
        this.autoRefreshIpListener = autoRefreshIpListener;
    }
	
	public interface PortalLogoutListener {
	    void portalLogoutSuccess();
	}
	public interface PortalLoginListener {
	    void portalLoginSuccess();
	}
	/**
	 * startReconnect is called when a domain request starts, and reconnectSuccess when a login
	 * completes.
	 */
	public interface ReconnectListener {
	    void reconnectSuccess();
	    void startReconnect();
	}
	
	/**
	 * Passing null unregisters the listener; handleMessage then skips its event.
	 */
	public void setLogoutListener(PortalLogoutListener l) {
        logoutListener = l;
    }
	
	public void setLoginListener(PortalLoginListener l) {
        loginListener = l;
    }
	
	public void setReconnectListener(ReconnectListener l) {
	    this.reconnectListener = l;
	}
}

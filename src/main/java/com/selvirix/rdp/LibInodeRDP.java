/*
 * Bridges Java and the native RDP library. Static methods wrap native calls keyed by an int
 * instance handle, and private static callbacks receive events back from the native side.
 * Connection events go to one static EventListener, while settings, graphics, authentication and
 * certificate events look up the instance's SessionState through RdpConfig and call its
 * UIEventListener. Remote app window callbacks keep SessionActivity.windowList in step with the
 * windows the server reports, and clipboard callbacks hand decoded text to the session's
 * RemoteClipBoardListener. A handle comes from newInstance, gets connection info before connect,
 * and is released with freeInstance.
 */
package com.selvirix.rdp;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.activity.rdp.SessionActivity;
import com.selvirix.common.Logger;
import com.selvirix.entity.RemoteApp;

import java.io.UnsupportedEncodingException;
import java.util.ListIterator;

public class LibInodeRDP {
	/**
	 * Status codes fall into two groups: exit and failure codes up to 0xff, and disconnect reasons
	 * from 0xa1 to 0xa4. The callbacks below forward int statuses unchanged, so listeners compare
	 * them against these values.
	 */
	public static final int MF_EXIT_SUCCESS = 0;
	public static final int MF_EXIT_CON_CLOSE = 0x8;	/* Connection close */
	public static final int MF_EXIT_DISCONNECTED_BY_OTHER_CONNECTION = 5;	/* Disconnected by other */
	public static final int MF_EXIT_INITIATED_LOGOFF = 2;	/* Initiated logoff */
	public static final int MF_EXIT_CONN_FAILED = 0x80;	/* Connection failed */
	public static final int MF_EXIT_CONN_CANCELED = 0x81;	/* Cancel login */
	public static final int MF_EXIT_LOGON_TIMEOUT = 0x82;	/* Logon connection timeout */
	public static final int MF_EXIT_SVPN_INVALID_USERID = 0x85; /* svpn 认证失败，用户名无效 */
	public static final int MF_EXIT_AUTHENTICATE_ERROR = 0x83;	/* 认证失败 */
	public static final int MF_EXIT_PROTOCAL_SEC_NEG_ERROR = 0x84;	/* Protocol security negotiation failure */
	public static final int MF_EXIT_REMOTEAPP_ERR = 0x96;		/* 获取远程应用错误 */	
	public static final int MF_EXIT_UNKNOWN = 0xff;	/* Unknown error */

	public static final int MF_DISCONNECT_ACTIVE = 0xa2;	//主动断开
	public static final int MF_DISCONNECT_SERVER = 0xa1;	//服务端断开
	public static final int MF_DISCONNECT_NETWORK = 0xa3;	//网络断开
	public static final int MF_DISCONNECT_SVPN_INVALID_USER = 0xa4;	//服务端svpn断开
	
	/**
	 * There is one receiver for the whole process, and a later setEventListener call replaces it.
	 * While it is null, the connection callbacks drop their events.
	 */
	private static EventListener listener;
	
	public static void setEventListener(EventListener l) {
		listener = l;
	}

	/**
	 * The native handle is a plain int. Every other call takes it back as its first argument, and
	 * RdpConfig uses it as the key of its session map.
	 */
	private static native int inoderdp_new();
	private static native void inoderdp_free(int instance);
	private static native boolean inoderdp_connect(int instance);
	private static native boolean inoderdp_disconnect(int instance);
	private static native boolean inoderdp_disconnect_re(int instance);
	private static native void inoderdp_set_performance_flags(int instance,
		boolean disableBitmapCaching, boolean disableWallpaper,
		boolean disableFullWindowDrag, boolean disableMenuAndWindowAnim, boolean disableThemes,
		boolean enableFontSmoothing, boolean disableDesktopComposition);
	private static native void inoderdp_set_connection_info(int instance,
		String address, String username, String password, String domain,
		int width, int height, int bpp, int port, boolean autoLogin,
	    int audioOutputMode, String alternateShell,
	    String svpnUid, String resourceId, boolean isCustomerApp,int resourcePort, String appRemoteName, boolean deskMode
	    , String appRemotePath);
	private static native void inoderdp_set_data_directory(int instance, String dir);
	private static native void inoderdp_set_advanced_settings(int instance, String name, String value);
	private static native boolean inoderdp_update_graphics(int instance, Bitmap bitmap, int x, int y, int width, int height);
	private static native void inoderdp_send_cursor_event(int instance, int x, int y, int flags);
	private static native void inoderdp_send_key_event(int instance, int keycode, boolean isPress);
	private static native void inoderdp_send_unicodekey_event(int instance, int keycode);//发送unicode码的键盘
	private static native String inoderdp_get_version();
	private static native void inoderdp_send_clipboard_data(int instance, String data);
	private static native void inoderdp_cancel_connection(int instance);	
	private static native void inoderdp_closewindow(int instance, int windowId);//关闭窗口
	private static native void inoderdp_minisizewindow(int instance, int windowId);//最小化窗口
	private static native void inoderdp_maxsizewindow(int instance, int windowId);//最大化窗口
	private static native void inoderdp_restorewindow(int instance, int windowId);//恢复窗口
	private static native void inoderdp_activewindow(int instance, int windowId, boolean benable);//激活窗口
	private static native void inoderdp_setwindowIcon(int instance, Bitmap wbitmap, int windowId, int width, int height);
	
	/**
	 * Only returns the handle. RdpConfig.createSession wraps it in a SessionState and registers
	 * it.
	 */
	public static int newInstance() 
	{
		Logger.writeLog("rdp", 5, "create new rdp instance");
		
		return inoderdp_new();
	}
	
	/**
	 * The handle must not be passed to any other call afterwards. RdpConfig.freeSession calls this
	 * only while the handle is still in its map.
	 */
	public static void freeInstance(int instance)
	{
		Logger.writeLog("rdp", 5, "free rdp instance");		
		inoderdp_free(instance);
	}
	
	public static boolean connect(int instance)
	{
		Logger.writeLog("rdp", 5, "connect instance");
		
		return inoderdp_connect(instance);
	}

	public static boolean disconnect(int instance) 
	{
		Logger.writeLog("rdp", 5, "disconnect instance");
		return inoderdp_disconnect(instance);
	}
	
	public static boolean disconnect_re(int instance){
		Logger.writeLog("rdp", 5, "disconnect_re instance");
		return inoderdp_disconnect_re(instance);
	}
	
	public static void cancelConnection(int instance) 
	{
		Logger.writeLog("rdp", 5, "cancel instance");
		inoderdp_cancel_connection(instance);
	}
	
	/**
	 * Sends the performance flags and then the connection parameters to the handle, so it must run
	 * before connect, as SessionState.connect does. Most flags are negations of the RemoteApp
	 * options: a desktop background that is on gives disableWallpaper false. isBitmap,
	 * isCharSmooth and, for desktop composition, isDeskBackground pass through unnegated. The
	 * result is always true.
	 */
	public static boolean setConnectionInfo(int instance, RemoteApp remoteApp, String svpnuid)
	{
		inoderdp_set_performance_flags(instance, remoteApp.isBitmap(), !remoteApp.isDeskBackground(),
				!remoteApp.isDeskWrite(), !remoteApp.isMenuWindowsFlash(),
				!remoteApp.isSubject(), remoteApp.isCharSmooth(), remoteApp.isDeskBackground());
		// Auto login is fixed to false, the audio output mode to 1 and the alternate shell to an
		// empty string. All other values come from the RemoteApp, except the svpn user id
		// argument.
		inoderdp_set_connection_info(instance, remoteApp.getRemoteServerIp(), 
				remoteApp.getServerUserName(), remoteApp.getServerPassword(), 
				remoteApp.getServerDomain(), remoteApp.getDisWidth(), remoteApp.getDisHeight(),
				 remoteApp.getDisColor(),remoteApp.getRemoteServerPort(), false, 1, 
				 "", svpnuid,
				 remoteApp.getResourceId(), remoteApp.isCustomerApp(), remoteApp.getResourcePort(), remoteApp.getAppRemoteName(), remoteApp.isDeskMode(), remoteApp.getAppRemotePath());
		// The password is not part of this log line.
		Logger.writeLog("rdp", 5, "app params  username=" + remoteApp.getServerUserName()
				 + " domain=" + remoteApp.getServerDomain() + " serverip=" + remoteApp.getRemoteServerIp()
				 + " serverport="+ remoteApp.getRemoteServerPort() + " resourceid=" + remoteApp.getResourceId()
				 + " resourceport=" + remoteApp.getResourcePort() + " appname=" + remoteApp.getAppRemoteName()
				 + " appparam=" + remoteApp.getAppRemotePath() + " isdeskmode=" + remoteApp.isDeskMode()
				 + " appRemotePath=" + remoteApp.getAppRemotePath());
		return true;
	}
	
	public static void setDataDirectory(int instance,String dir)
	{
		Logger.writeLog("rdp", 5, "set directory=" + dir);
		inoderdp_set_data_directory(instance, dir);
	}
	
	/**
	 * Passes the bitmap and the region to the native side and returns its boolean result. Unlike
	 * connect or cursor events, it writes no log.
	 */
	public static boolean updateGraphics(int instance,Bitmap bitmap, int x, int y, int width, int height)
	{
		return inoderdp_update_graphics(instance, bitmap, x, y, width, height);
	}
	
	public static void sendCursorEvent(int instance,int x, int y, int flags)
	{
		Logger.writeLog("rdp", 5, "send cursor event. x=" + x + " y=" + y + " flags=" + flags);
		inoderdp_send_cursor_event(instance, x, y, flags);
	}
	
	public static void sendKeyEvent(int instance,int keycode, boolean isPress) 
	{
		inoderdp_send_key_event(instance, keycode, isPress);
	}
	
	public static void sendUnicodeKeyEvent(int instance, int keycode)
	{
		inoderdp_send_unicodekey_event(instance, keycode);
	}
	public static void closeWindowEvent(int instance, int windowId)
	{
		inoderdp_closewindow(instance, windowId);
	}
	public static void minisizeWindowEvent(int instance, int windowId)
	{
		inoderdp_minisizewindow(instance, windowId);
	}
	public static void maxsizeWindowEvent(int instance, int windowId)
	{
		inoderdp_maxsizewindow(instance, windowId);
	}
	public static void restoreWindowEvent(int instance, int windowId)
	{
		inoderdp_restorewindow(instance, windowId);
	}
	public static void activeWindowEvent(int instance, int windowId, boolean benable)
	{
		inoderdp_activewindow(instance, windowId, benable);
	}
	public static void setWindowIconEvent(int instance, Bitmap wbitmap, int windowId, int width, int height)
	{
		inoderdp_setwindowIcon(instance, wbitmap, windowId, width, height);
	}
	
	//以下回调函数只被C库调用
    public static interface UIEventListener
    {
    	boolean OnVerifiyCertificate(String subject, String issuer, String fingerprint);
    	/**
    	 * The StringBuilders come from the native side and are passed through as they are, so a
    	 * listener can fill in the credentials in place. The boolean goes back to the native side
    	 * as the result.
    	 */
    	boolean OnAuthenticate(StringBuilder username, StringBuilder domain, StringBuilder password);
    	void OnSettingsChanged(int width, int height, int bpp);
    	void OnGraphicsUpdate(int x, int y, int width, int height) ;
    	void OnGraphicsResize(int width, int height);
    }
    
    /**
     * RdpConfig implements this and registers itself. Success carries only the handle, failure and
     * disconnecting carry a status, and the disconnected notice comes last.
     */
    public static interface EventListener
    {
    	void OnConnectionSuccess(int instance);
    	void OnConnectionFailure(int instance, int connectionStatus);
    	void OnDisconnecting(int instance, int disconnectStatus);
    	void OnDisconnected(int instance);
    }
            
    public static void sendClipBoardData(int instance, String data)
    {
    	inoderdp_send_clipboard_data(instance, data);
    }
    
    /**
     * format is the clipboard format number from the native side. When the byte form was decoded,
     * it is 1 or 13.
     */
    public static interface RemoteClipBoardListener
    {
    	public void onClipBoardDataChange(int format, String str);
    }
    
	/**
	 * Nothing in Java calls these private callbacks, so their names and signatures are what the
	 * native library looks up. Renaming one breaks that link.
	 */
	private static void OnConnectionSuccess(int instance) 
	{
		if (listener != null) {
			listener.OnConnectionSuccess(instance);
		}
	}
	
	private static void OnConnectionFailure(int instance, int connectionStatus) 
	{
		if (listener != null) {
			listener.OnConnectionFailure(instance, connectionStatus);
		}
	}
	
	private static void OnDisconnecting(int instance, int disconnectStatus) 
	{
		if (listener != null) {
			listener.OnDisconnecting(instance, disconnectStatus);
		}
	}
	
	private static void OnDisconnected(int instance) 
	{
		if (listener != null) {
			listener.OnDisconnected(instance);
		}
	}
	
	/**
	 * Each session-level callback looks the handle up in RdpConfig's map. An unknown handle, such
	 * as one already freed, or a session with no UIEventListener turns the event into a no-op.
	 */
	private static void OnSettingsChanged(int instance, int width, int height, int bpp)
	{
		SessionState session = RdpConfig.getSession(instance);
		if (session != null) {
			UIEventListener observer = session.getUIEventListener();
			if (observer != null) {
				observer.OnSettingsChanged(width, height, bpp);
			}
		}
	}
	
	/**
	 * Returns false when there is no session or no listener, and the native side receives that
	 * false.
	 */
	private static boolean OnAuthenticate(int instance,StringBuilder username, StringBuilder domain, StringBuilder password) 
	{
		SessionState session = RdpConfig.getSession(instance);
		if (session != null) {
			UIEventListener observer = session.getUIEventListener();
			if (observer != null) {
				return observer.OnAuthenticate(username, domain, password);
			}
		}
		
		return false;
	}
	
	/**
	 * This bridge is spelled OnVerifyCertificate, but the listener method it calls is
	 * OnVerifiyCertificate. Its result has the same false default as OnAuthenticate.
	 */
	private static boolean OnVerifyCertificate(int instance,String subject, String issuer, String fingerprint) 
	{
		SessionState session = RdpConfig.getSession(instance);
		if (session != null) {
			UIEventListener observer = session.getUIEventListener();
			if (observer != null) {
				return observer.OnVerifiyCertificate(subject, issuer, fingerprint);
			}
		}
		
		return false;
	}

	private static void OnGraphicsUpdate(int instance, int x, int y, int width, int height)
	{
		SessionState session = RdpConfig.getSession(instance);
		if (session != null) {
			UIEventListener observer = session.getUIEventListener();
			if (observer != null) {
				observer.OnGraphicsUpdate(x, y, width, height);
			}
		}
	}
	
	private static void OnGraphicsResize(int instance, int width, int height)
	{
		SessionState session = RdpConfig.getSession(instance);
		if (session != null) {
			UIEventListener observer = session.getUIEventListener();
			if (observer != null) {
				observer.OnGraphicsResize(width, height);
			}
		}
	}
	
	public static String getVersion() {
		return inoderdp_get_version();
	}
	
	
	//创建远程应用程序窗口
	public static void RDPCreateWindow(int instance, int windowId, int ownerWindowId, String windowTitle, int windowState)
	{
		//处理远程程序
		if (windowState != 0x0000)
		{
			// Only a non-zero state creates an entry; a window first reported with state 0 is not
			// tracked. The broadcast is sent after the add, so receivers already see the new
			// entry.
			RDPWindows rwin = new RDPWindows(instance, windowId, ownerWindowId, windowTitle, windowState);
			Logger.writeLog("rdp", Log.INFO, "create window,title "+windowTitle);
			SessionActivity.windowList.add(rwin);
			SessionActivity.sendWindowCreateBroad();
			return ;
		}
	}
	
	//销毁远程应用程序窗口
	public static void RDPDestroyWindow(int instance, int windowId)
	{
		//处理远程程序 windowlist保持和实际窗口数量一致
		int size = SessionActivity.windowList.size();
		Log.i("destroysize", "size"+size);
		Log.i("destroysize", "windowId"+windowId);
		Logger.writeLog("rdp", Log.INFO, "destroy window,title "+windowId);
		// Removes only the first entry with a matching id. The loop bound is read before removal,
		// so the break right after remove keeps get(i) inside the shrunken list.
		for (int i = 0; i < size; i++)
		{
			RDPWindows rw = SessionActivity.windowList.get(i);
			if (rw.getWindowId() == windowId)
			{
				Log.i("destroysize", "remove: windowId"+windowId);
				SessionActivity.windowList.remove(rw);
				break;
			}			
		}	
		
		//没有剩余窗口时关闭连接
		if(SessionActivity.windowList.size() <= 0)
		{
			// Reached whenever the list ends up empty, even if no id matched. With two windows,
			// destroying one keeps the connection, and destroying the other empties the list and
			// closes it.
			if (SessionActivity.instance != null)
				SessionActivity.instance.closeConnect();
		}		
		
	}
	
	//显示或者隐藏远程应用窗口
	public static void RDPShowWindow(int instance, int windowId, int windowState)
	{
		//处理远程程序
		ListIterator<?> it = SessionActivity.windowList.listIterator();
		int size = SessionActivity.windowList.size();
		for (int i = 0; i < size; i++)
		{
			// A null entry ends the scan, so entries after it are never checked. The scan also
			// stops at the first match.
			RDPWindows rw = SessionActivity.windowList.get(i);
            if (rw == null) {
                break;
            }
			if (rw.getWindowId() == windowId)
			{
				//状态为0表示隐藏，移出窗口列表
				if (windowState == 0)
				{
					SessionActivity.windowList.remove(rw);
				}
				else
				{
					rw.setWindowState(windowState);
				}
				break;
			}
		}		
	}
	
	//远程应用程序窗口标题
	public static void RDPSetWindowText(int instance, int windowId, String windowTitle)
	{
		// Unlike the other window callbacks, this walks the whole list without stopping, so every
		// entry with the id gets the new title. The RDPWindows built before the loop is
		// overwritten by the iterator and never stored.
		ListIterator<RDPWindows> it = SessionActivity.windowList.listIterator();
		RDPWindows rw = new RDPWindows();
		while (it.hasNext()){
			rw = it.next();
			if (rw.getWindowId() == windowId)
			{
				rw.setWindowTitel(windowTitle);
			}
		}
	}

	//记录远程应用窗口图标的尺寸和色深
	public static void RDPSetWindowIcon(int instance, int windowId, int width, int height, int bpp)
	{
		//遍历窗口链表，找到窗口
		int index = SessionActivity.windowList.size();
		// Only the icon's size and colour depth are recorded, on the first match. The icon bitmap
		// itself is not touched here.
		for (int i=0; i<index; i++)
		{
			RDPWindows rw = SessionActivity.windowList.get(i);
			if (rw.getWindowId() == windowId)
			{
				Log.i("xxx", "windowid"+ windowId);
				Log.i("xxx", "width"+ width);
				Log.i("xxx", "height"+ height);
				rw.setWindowIconHeight(height);
				rw.setWindowIconWidth(width);
				rw.setWindowIconBpp(bpp);
				break;
			}
		}

    }
	
	/**
	 * String form of the clipboard callback. The format and text go straight to the session's
	 * RemoteClipBoardListener without any decoding.
	 */
	public static void OnRemoteClipboardChanged(int instance, int format, String data){
		Log.d("OnRemoteClipboardChanged", data);
		SessionState session = RdpConfig.getSession(instance);
		if (session != null) {
			RemoteClipBoardListener observer = session.getRemoteClipBoardListener();
			if (observer != null) {
				observer.onClipBoardDataChange(format, data);
			}
		}
		return ;
	}
	
	//1 GBK 13 unicode
	public static void OnRemoteClipboardChanged(int instance, int format, byte[] data)
	{
		// Format 1 decodes as GBK and 13 as UTF-16LE; bytes 0x41 0x00 with format 13 give "A". Any
		// other format leaves codetype null, so the data never reaches the listener. If decoding
		// throws, str stays empty and the listener still receives an empty string.
		String codetype = null;
		switch(format){
		case 1:
			codetype = "GBK";
			break;
		case 13:
			codetype = "UTF-16LE";
			break;
		default:
			break;
		}
		if(!TextUtils.isEmpty(codetype)){
			String str = "";
			try {
				str = new String(data, codetype);
			} catch (UnsupportedEncodingException e) {}
			SessionState session = RdpConfig.getSession(instance);
			if (session != null) {
				RemoteClipBoardListener observer = session.getRemoteClipBoardListener();
				if (observer != null) {
					observer.onClipBoardDataChange(format, str);
				}
			}
		}
	}
}

/*
 * Loads the native library, owns the map from native handles to SessionState objects, and turns
 * connection events from LibInodeRDP into ACTION_EVENT_RDP broadcasts. createSession adds a
 * session and freeSession removes it and frees its handle; failure and final-disconnect callbacks
 * free it on their own. An optional one-shot timer disconnects every session after a set number of
 * minutes. The constructor must run before any session call, because it creates the map and
 * registers itself as the listener.
 */
package com.selvirix.rdp;

import android.content.Context;
import android.content.Intent;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RdpConfig implements LibInodeRDP.EventListener
{
	public static final String REMOTEAPP_INTENT_KEY = "REMOTEAPP_INTENT_KEY";
	public static final String ACTION_EVENT_RDP = "com.selvirix.rdp.action.event";
	public static final String EVENT_TYPE = "EVENT_TYPE";
	public static final String EVENT_PARAM = "EVENT_PARAM";
	public static final String EVENT_STATUS = "EVENT_STATUS";
	public static final String EVENT_ERROR = "EVENT_ERROR";
	public static final String EVENT_ERROR_CODE = "EVENT_ERROR_CODE";

	public static final int RDP_EVENT_CONNECTION_SUCCESS = 1;
	public static final int RDP_EVENT_CONNECTION_FAILURE = 2;
	public static final int RDP_EVENT_DISCONNECTED = 3;

	private static Timer disconnectTimer = null;
	private Context context;
	/**
	 * The field is static but assigned in the constructor. It stays null until an RdpConfig
	 * exists, and each new RdpConfig replaces it with an empty map.
	 */
	private static Map<Integer, SessionState> sessionMap;

	private static void load()
	{
		String LD_PATH = System.getProperty("java.library.path");
		Logger.writeLog("rdp", 4, "Trying to load library inode-android from LD_PATH: " + LD_PATH);
		try {
			// A load failure is only logged. Any native call made later then throws
			// UnsatisfiedLinkError.
			System.loadLibrary("inode-android");
		}
		catch (UnsatisfiedLinkError e) {
			Logger.writeLog("rdp", 1, e.toString());
		}
	}

	public RdpConfig(Context con)
	{
		load();
		context = con;
		sessionMap = Collections.synchronizedMap(new HashMap<Integer, SessionState>());
		LibInodeRDP.setEventListener(this);
	}

    private static class DisconnectTask extends TimerTask
    {
		@Override
		public void run()
		{
			Logger.writeLog("rdp", 3, "DisconnectTask start");

			Collection<SessionState> sessions = getSessions();
			if (sessions != null) {
				for (SessionState session : sessions) {
					LibInodeRDP.disconnect(session.getInstance());
				}
			}
		}
    }
    
    @Override
	public void OnConnectionSuccess(int instance)
	{
		Logger.writeLog("rdp", 3, "OnConnectionSuccess");
		sendRDPNotification(RDP_EVENT_CONNECTION_SUCCESS, instance,0);
	}
    
    @Override
	public void OnConnectionFailure(int instance, int connectionStatus)
	{
		Logger.writeLog("rdp", 2, "OnConnectionFailure errorCode=" + connectionStatus);
		// Frees the session before broadcasting, so receivers no longer find it. The containsKey
		// check in freeSession keeps a later OnDisconnected for the same handle from freeing it a
		// second time.
		freeSession(instance);
		sendRDPNotification(RDP_EVENT_CONNECTION_FAILURE, instance, connectionStatus);
	}

    @Override
	public void OnDisconnecting(int instance, int disconnectStatus)
	{
		Logger.writeLog("rdp", 2, "OnDisconnecting errorCode=" + disconnectStatus);
		sendRDPNotification(RDP_EVENT_DISCONNECTED, instance, disconnectStatus);
	}

    @Override
	public void OnDisconnected(int instance)
	{
		Logger.writeLog("rdp", 3, "OnDisconnected");
		freeSession(instance);
	}

    private void sendRDPNotification(int eventType, int param, int errorCode)
    {
    	Intent intent = new Intent(ACTION_EVENT_RDP);
		intent.putExtra(EVENT_TYPE, eventType);
		// EVENT_PARAM carries the native handle and EVENT_ERROR_CODE the status, which is 0 for
		// success.
		intent.putExtra(EVENT_PARAM, param);
		intent.putExtra(EVENT_ERROR_CODE, errorCode);
		context.sendBroadcast(intent);
    }

	public static SessionState createSession()
	{
		SessionState session = new SessionState(LibInodeRDP.newInstance());
		sessionMap.put(session.getInstance(), session);
		return session;
	}

	public static void freeSession(int instance)
	{
		if (sessionMap.containsKey(instance)) {
			sessionMap.remove(instance);
			LibInodeRDP.freeInstance(instance);
		}
	}

	public static SessionState getSession(int instance)
	{
		return sessionMap.get(instance);
	}

	public static Collection<SessionState> getSessions()
	{
		// Returns a copy, so DisconnectTask can loop over it while callbacks remove sessions from
		// the map.
		return new ArrayList<SessionState>(sessionMap.values());
	}

    public static void startDisconnectTimer()
    {
        int interval = GlobalSetting.getDisconnectTimeout();
		if (interval > 0) {
			disconnectTimer = new Timer();
			// The interval is in minutes: a timeout of 5 gives 5*60*1000 = 300000 ms. Zero or a
			// negative value schedules nothing.
			long delay = interval * 60 * 1000;
			disconnectTimer.schedule(new DisconnectTask(), delay);
		}
    }

    public static void cancelDisconnectTimer()
    {
		if (disconnectTimer != null) {
			disconnectTimer.cancel();
			// Nulling the field lets startDisconnectTimer create a new Timer, because a cancelled
			// Timer cannot schedule again.
			disconnectTimer.purge();
			disconnectTimer = null;
		}
    }
}

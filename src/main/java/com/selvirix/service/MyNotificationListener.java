/*
 * Suppresses notifications from apps that the launcher policy does not allow. Each newly posted
 * notification is checked as it arrives. Each start command queues a sweep of all active
 * notifications onto a single background thread. The sweep runs only after onListenerConnected has
 * set the connected flag; before that it just logs.
 */
package com.selvirix.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.launcher3.LauncherPolicyMatchUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class MyNotificationListener extends NotificationListenerService {

    // Cancels notifications from apps that the launcher policy does not allow to be shown.
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

    	String pkg = sbn.getPackageName();
    	
    	if (!TextUtils.isEmpty(pkg)) {
    		if (!LauncherPolicyMatchUtils.ifAppShowInPolicy(pkg)) {
    			// On Lollipop and later a notification is cancelled by its key; older versions use
    			// package, tag and id.
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        			cancelNotification(sbn.getKey());
        		} else {
        			cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        		}
    		}
    	}
    	
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    	sbn.getPackageName();
    	
    }
    
    @Override
    public void onCreate() {
    	Logger.writeLog("desktop", 4, "NotificationListenerService onCreate()");
    	// onStartCommand depends on this executor, and its single thread runs queued sweeps one at
    	// a time in order.
    	singleThreadExecutor = Executors.newSingleThreadExecutor();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Logger.writeLog("desktop", 4, "NotificationListenerService onStartCommand()");
    	singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// A start command that arrives before the listener connects cancels nothing; a
				// later start command is needed to sweep.
				if (isConnected) {
					// Starts as an empty array, so if fetching the active notifications throws,
					// the loop below sees zero items.
					StatusBarNotification[] notifications = new StatusBarNotification[0];
					
			    	try {
			    		notifications = getActiveNotifications();
			    	} catch (Exception e) {
			    		CommonUtils.saveExceptionToFile("dbase_error", e);
					}
			    	
			    	// Cancel already posted notifications of apps not allowed by the launcher policy
			    	if (notifications != null) {
						int count = notifications.length;
						for (int i = 0; i < count; ++i) {
							StatusBarNotification sbn = notifications[i];
							String pkg = sbn.getPackageName();
							if (!TextUtils.isEmpty(pkg)) {
								if (!LauncherPolicyMatchUtils.ifAppShowInPolicy(pkg)) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
										cancelNotification(sbn.getKey());
									} else {
										cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
									}
									
								}
							}
						}
			        }
				} else {
					Logger.writeLog("desktop", 4, "NotificationListenerService is not connected");
				}
			}
    	});
    	
        // START_STICKY asks the system to restart the service after it is killed, which triggers
        // another sweep.
        return START_STICKY;
    }
    
    @Override
    public void onListenerConnected() {
    	super.onListenerConnected();
    	Logger.writeLog("desktop", 4, "NotificationListenerService is connected");
    	isConnected = true;
    }
    
    ExecutorService singleThreadExecutor;
    /**
     * Written by onListenerConnected and read on the executor thread; it is never reset to false.
     */
    private boolean isConnected = false;
}

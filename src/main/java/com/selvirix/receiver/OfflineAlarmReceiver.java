/*
 * Broadcast receiver that starts the status-policy process whenever it receives the custom
 * offline-alarm action.
 */
package com.selvirix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvirix.service.statuspolicy.process.StatusPolicyProcess;

public class OfflineAlarmReceiver extends BroadcastReceiver
{
    public static final String ACTION = "com.selvirix.action.OfflineAlarm";
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The check runs on the constant, so an intent with a null or different action is ignored.
        if(ACTION.equals(intent.getAction()))
        {
            StatusPolicyProcess.instance().start();
        }
    }
}

/*
 * Drives a repeating timer for the maintain service. Each broadcast starts that service with the
 * intent's methodName. If the intent holds an interval, it schedules itself again that many
 * milliseconds later with an exact wake-up alarm. A broadcast whose STOP_HEARTBEAT_ACTION extra is
 * true cancels the pending alarm instead.
 */
package com.selvirix.receiver;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.Logger;

public class TimerReceiver extends BroadcastReceiver{

	public static String STOP_HEARTBEAT_ACTION = "STOP_HEARTBEAT_ACTION";
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.writeLog("inode",5, "[TimerReceiver],receive timer in....");
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		if(intent.hasExtra(STOP_HEARTBEAT_ACTION) && intent.getBooleanExtra(STOP_HEARTBEAT_ACTION, false)){
			Logger.writeLog("inode",5, "[TimerReceiver],receive timer in stop....");
			// Request code 0 and an equal intent identify the scheduled alarm, since extras are
			// ignored in PendingIntent matching.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			am.cancel(sender);
		}else{
			Logger.writeLog("inode",5, "[TimerReceiver],receive timer start....");
			Intent heartBeatService = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");
			String methodName=intent.getStringExtra("methodName");
			heartBeatService.putExtra("methodName",methodName);
			heartBeatService.setPackage(MainApplicationLogic.getApplicationInstance().getPackageName());
			context.startService(heartBeatService);

			if(intent.hasExtra("interval")){
				long interval = intent.getExtras().getLong("interval");
				// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent, so only one chain
				// remains. For example, an interval of 60000 fires again one minute from now.
				PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				am.setExact(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + interval), sender);
			}
		}
	}

}

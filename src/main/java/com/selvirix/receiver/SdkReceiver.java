/*
 * Restarts the SDK process through the application's MDM process object on every broadcast
 * delivered to this receiver, then writes a debug log line.
 */
package com.selvirix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvirix.application.MainApplicationLogic;

/**
 * 接收到广播后重新启动SDK进程
 */
public class SdkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MainApplicationLogic.getInstance().getMdmProcess().startSDKProcess();
		Log.d("receiver success","receiversuccess");
	}
}

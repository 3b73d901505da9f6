/*
 * A broadcast receiver whose onReceive does nothing with any intent it receives.
 */
package com.selvirix.launcher3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserInitializeReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
	}
}

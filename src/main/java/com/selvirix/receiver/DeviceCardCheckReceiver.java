/*
 * Receives the custom check-card broadcast, reads the IMSI of the SIM in the device and the IMSI
 * stored in the parameter database, and compares the two only when both are non-empty.
 */
package com.selvirix.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvirix.common.FuncUtils;
import com.selvirix.database.DBInodeParam;

public class DeviceCardCheckReceiver extends BroadcastReceiver
{

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("com.selvirix.receiver.checkcard"))
		{
			String curSim = FuncUtils.getImsi(context);
			final String bindSim = DBInodeParam.getImsi();
			if (!curSim.isEmpty() && !bindSim.isEmpty())
			{
				curSim.equals(bindSim);
			}
		}
	}

}

package com.selvirix.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dravaria.sslvpn.ISvpnDelegate;
import com.dravaria.sslvpn.SslVpnOperate;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.watermark.InodeBaseActivity;

/**
 * Transparent activity that starts SSL VPN tunnel preparation and relays the result back to the
 * delegate registered through setInstance.
 */
public class ActivityForIntentService extends InodeBaseActivity implements
		ISvpnDelegate {
	private static ISvpnDelegate invokeInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SslVpnOperate.getCurrentOperate().prepareBuildSvpnTunnel(this, this);
	}

	public static void setInstance(ISvpnDelegate dele) {
		invokeInstance = dele;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands later VPN callbacks back to the delegate stored by setInstance, because this
		// activity finishes below.
		SslVpnOperate.getCurrentOperate().setSvpnDelegate(invokeInstance);

		// 8300: request code used when preparing the VPN tunnel
		if (requestCode == 8300) {
			SslVpnOperate.getCurrentOperate().onSdkActivityResult(requestCode, resultCode,
				data);
		}

		finish();
	}

	@Override
	public void svpnCallback(int iResultCode) {
		switch (iResultCode) {
		case 1: {
			DBInodeParam.saveAuthInBack(false);
			break;
		}

		case 2: {
			DBInodeParam.saveAuthInBack(false);
			break;
		}

		case 3: {
			DBInodeParam.saveAuthInBack(false);
			break;
		}
		// Result 5 restores the stored delegate and closes the activity. Results 1 to 3 only clear
		// the auth-in-back flag.
		case 5: {
			SslVpnOperate.getCurrentOperate().setSvpnDelegate(invokeInstance);
			finish();
			break;
		}

		}
		Logger.writeLog("invoke", 5,
				"ActivityForIntentService.svpnCallback");
	}
}

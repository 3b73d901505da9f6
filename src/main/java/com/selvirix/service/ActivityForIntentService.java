/*
 * Asks the SSL VPN SDK to prepare a tunnel with this activity as its delegate, then hands the SDK
 * back to a delegate stored earlier and closes. Callers must store that delegate with setInstance
 * before starting the activity, because it is restored both when the activity result arrives and
 * when the user confirms preparation.
 */
package com.selvirix.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dravaria.sslvpn.ISvpnDelegate;
import com.dravaria.sslvpn.SslVpnOperate;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.watermark.InodeBaseActivity;

public class ActivityForIntentService extends InodeBaseActivity implements
		ISvpnDelegate {
	/**
	 * Static, so the delegate outlives the activity instance; it stays null until setInstance is
	 * called.
	 */
	private static ISvpnDelegate invokeInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This activity is passed twice, so preparation results reach this class's svpnCallback
		// instead of the stored delegate.
		SslVpnOperate.getCurrentOperate().prepareBuildSvpnTunnel(this, this);
	}

	public static void setInstance(ISvpnDelegate dele) {
		invokeInstance = dele;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The stored delegate is restored before the result is forwarded, so the SDK reports to it
		// rather than to this finishing activity.
		SslVpnOperate.getCurrentOperate().setSvpnDelegate(invokeInstance);

		if (requestCode == PREPARE_REQUEST_CODE) {
			SslVpnOperate.getCurrentOperate().onSdkActivityResult(requestCode, resultCode,
				data);
		}

		// The activity finishes for every request code, not only the preparation request.
		finish();
	}

	@Override
	public void svpnCallback(int iResultCode) {
		switch (iResultCode) {
		case VPN_RESULT_ESTABLISH_FAILED: {
			DBInodeParam.saveAuthInBack(false);
			break;
		}

		case VPN_RESULT_USER_CANCELED_PREPARE: {
			DBInodeParam.saveAuthInBack(false);
			break;
		}

		case VPN_RESULT_TIME_OUT: {
			DBInodeParam.saveAuthInBack(false);
			break;
		}
		// VPN_RESULT_USER_CONFIRM_PREPARE restores the stored delegate and closes the activity. The results above only clear
		// the auth-in-back flag.
		case VPN_RESULT_USER_CONFIRM_PREPARE: {
			SslVpnOperate.getCurrentOperate().setSvpnDelegate(invokeInstance);
			finish();
			break;
		}

		}
		// Logged for every result code, including ones no case matches.
		Logger.writeLog("invoke", 5,
				"ActivityForIntentService.svpnCallback");
	}
}

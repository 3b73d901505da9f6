package com.selvirix.activity.rdp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.watermark.InodeBaseActivity;

/**
 * Explains the remote desktop gestures. SessionActivity shows it when the gesture button is
 * switched on, and by itself the first time a session connects while "show next time" stays
 * checked. It closes with the session (SessionActivity.ACTION_EVENT_GESTURE).
 */
public class ActivityGestureDescription extends InodeBaseActivity {

	private CheckBox showNext;

	private final BroadcastReceiver sessionClosedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The session has ended, so the explanation closes with it.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CommonUtils.isDevicePad() ? R.layout.pad_gesture : R.layout.gesture);
		showNext = (CheckBox) findViewById(R.id.gesture_show_next);
		// The checkbox starts from the stored sign and is saved back in onDestroy, however the
		// screen is closed.
		showNext.setChecked(DBInodeParam.getGestureDescriptionSign());
		findViewById(R.id.gesture_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Unregistered in onDestroy. The two calls must stay paired, or unregisterReceiver throws.
		registerReceiver(sessionClosedReceiver, new IntentFilter(SessionActivity.ACTION_EVENT_GESTURE));
	}

	@Override
	protected void onDestroy() {
		DBInodeParam.saveGestureDescriptionSign(showNext.isChecked());
		unregisterReceiver(sessionClosedReceiver);
		super.onDestroy();
	}
}

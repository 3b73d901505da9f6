/*
 * Transparent, undismissable screen showing self-upgrade progress. The stored upgrade state
 * decides whether a progress bar for downloading or an install indicator is shown, and any other
 * state closes the screen. Progress arrives by broadcast. A value of 100 ends with RESULT_OK, and
 * -1 shows a toast and ends with RESULT_CANCELED. Touches outside the window and the back key are
 * swallowed, so only those broadcasts close it.
 */
package com.selvirix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.ui.animation.AVLoadingIndicatorView;
import com.selvirix.ui.animation.HorizontalProgressBarWithNum;
import com.selvirix.watermark.InodeBaseActivity;

public class MessageUpdateDisActivity extends InodeBaseActivity {
	private HorizontalProgressBarWithNum progress;
	private AVLoadingIndicatorView installView;

	@Override
	public void onCreate(Bundle data) {
		super.onCreate(data);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_updateself);
		// The transparent background lets the screen underneath show around the dialog-style
		// layout.
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		progress = (HorizontalProgressBarWithNum) this.findViewById(R.id.progressUpdate);
		installView = (AVLoadingIndicatorView) this.findViewById(R.id.installView);

		// 2: download finished, installing; 1: downloading
		if (DBInodeParam.getSelfUpdateState() == CommonConstant.STATE_SELFUPGRADE_DOWNED) {
			progress.setVisibility(View.GONE);
			installView.setVisibility(View.VISIBLE);
		} else if (DBInodeParam.getSelfUpdateState() == CommonConstant.STATE_SELFUPGRADE_UNDOWNED) {
			progress.setVisibility(View.VISIBLE);
			installView.setVisibility(View.GONE);
		} else {
			// Even after finish, the receiver below is still registered, so the unregister in
			// onDestroy always has a matching registration.
			this.finish();
		}
		IntentFilter intentSuccessFilter = new IntentFilter("com.intent.inode.action.UPDATE_PROGRESS_ING");
		registerReceiver(updateUnreadMsgReceiver, intentSuccessFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true before super keeps an outside touch from reaching Activity's default
		// handling, which can close the activity.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Empty on purpose, so the back key cannot leave mid-upgrade.
	 */
	@Override
	public void onBackPressed() {
		
	}

	/**
	 * Event coordinates are relative to the window. For example, x = -5 or y greater than the
	 * decor height counts as outside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final View decorView = context.getWindow().getDecorView();
		return (x < 0) || (y < 0) || (x > decorView.getWidth())
				|| (y > decorView.getHeight());
	}

	public BroadcastReceiver updateUnreadMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, which only moves the bar.
			int pro = intent.getIntExtra("PACKAGE_UPDATE_DOWNSIZE", 0);
			updateProgress(pro);
			// 100 is the completion signal and closes the screen with RESULT_OK for the caller.
			if (pro == 100) {
				progress.setVisibility(View.GONE);
				Logger.writeLog("upgrade", Log.INFO, "?????pro 100.");
				MessageUpdateDisActivity.this.setResult(RESULT_OK);
				MessageUpdateDisActivity.this.finish();
			}
			// -1 is handled as failure. It is still passed to updateProgress above before the
			// screen closes.
			if (pro == -1) {
				Toast.makeText(
						MessageUpdateDisActivity.this,
						MessageUpdateDisActivity.this.getString(R.string.inode_downloaded_notfound),
						Toast.LENGTH_SHORT).show();
				progress.setVisibility(View.GONE);
				MessageUpdateDisActivity.this.setResult(RESULT_CANCELED);
				MessageUpdateDisActivity.this.finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateUnreadMsgReceiver);
		super.onDestroy();
	}

	private void updateProgress(int downsize) {

		progress.setProgress(downsize);
	}

}

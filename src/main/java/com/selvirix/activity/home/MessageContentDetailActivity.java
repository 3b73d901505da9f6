/*
 * Shows a single message on its own screen. The sender, body and time come from the launching
 * Intent under MessageActivity's keys and are put into three text views. The title bar takes the
 * configured main-page bar color, and the back area closes the screen.
 */
package com.selvirix.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.application.GlobalApp;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.entity.InodeConfig;

public class MessageContentDetailActivity extends Activity {
	private RelativeLayout relativeLayoutBack;
	private RelativeLayout msgTitleBar;
	Intent msg_intent = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView; Android throws if it is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msgcontentdetails);
		// Tablets are locked to landscape and all other devices to portrait.
		if (CommonUtils.isDevicePad()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		/**
		 * 处理msgdetails页面的title
		 */
		InodeConfig config= GlobalApp.getInstance().getInodeConfig();
		this.msgTitleBar = (RelativeLayout)findViewById(R.id.msg_title);
		// COLOR_INVALID means no bar color is configured, and the layout's own background is kept.
		if (config.getColorMainpgbar()!=CommonConstant.COLOR_INVALID) {
			msgTitleBar.setBackgroundColor(GlobalApp.getInstance().getInodeConfig().getColorMainpgbar());
		}

		msg_intent = this.getIntent();
		// getStringExtra returns null for an absent key, and TextView.setText treats null as empty
		// text, so a missing extra shows a blank field.
		String str_user = msg_intent
				.getStringExtra(MessageActivity.KEY_MSG_USER);
		String str_content = msg_intent
				.getStringExtra(MessageActivity.KEY_MSG_CONTENT);
		String str_time = msg_intent
				.getStringExtra(MessageActivity.KEY_MSG_TIME);

		relativeLayoutBack = (RelativeLayout)findViewById(R.id.main_back);
		relativeLayoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only finishes this activity, which returns to the screen that launched it.
				finish();
			}
		});

		TextView tx_user = (TextView) findViewById(R.id.msgdetails_user);
		TextView tx_content = (TextView) findViewById(R.id.msgdetails_content);
		TextView tx_time = (TextView) findViewById(R.id.msgdetails_time);
		tx_user.setText(str_user);
		tx_content.setText(str_content);
		tx_time.setText(str_time);
	}
}

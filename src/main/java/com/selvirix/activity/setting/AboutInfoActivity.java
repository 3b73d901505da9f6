/*
 * Shows the about screen and gives access to the upgrade page. The title bar takes the configured
 * color, and the back control finishes the activity. The underlined upgrade control opens
 * UpgradeActivity. It is hidden in onCreate when no upgrade version is stored, and shown again in
 * onResume once one is. ifNewServer is a separate static check on a protocol version string.
 */
package com.selvirix.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.UpgradeActivity;
import com.selvirix.application.GlobalApp;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.InodeConfig;

public class AboutInfoActivity extends Activity {
	private RelativeLayout aboutTitleBar;
	private TextView versionUpgradeBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		// Pads are fixed to landscape and every other device to portrait; the orientation is
		// requested on each create.
		if (CommonUtils.isDevicePad()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		InodeConfig config = GlobalApp.getInstance().getInodeConfig();
		// 本地应用的标题栏设置
		aboutTitleBar = (RelativeLayout) findViewById(R.id.applicationsetting_title);
		// When the configured color is the invalid marker, the layout's own title bar background
		// is kept.
		if (config.getColorMainpgbar() != CommonConstant.COLOR_INVALID) {
			aboutTitleBar.setBackgroundColor(GlobalApp.getInstance().getInodeConfig().getColorMainpgbar());
		}

		// 返回键功能
		backmain = (RelativeLayout) findViewById(R.id.main_back);
		backmain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AboutInfoActivity.this.finish();
			}
		});
		versionUpgradeBtn = (TextView) findViewById(R.id.version_upgrade_btn);
		// setFlags replaces the paint's whole flag set, so underline is the only flag left set.
		versionUpgradeBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 获取paint下划线
		// An empty stored version means no upgrade is known, so the control is removed from layout
		// with GONE rather than just made invisible.
		if(DBInodeParam.getMessageUpgradeVersion().equals("")) {
			versionUpgradeBtn.setVisibility(View.GONE);
		}
		versionUpgradeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AboutInfoActivity.this, UpgradeActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on return from UpgradeActivity. It only ever shows the control, so
		// once shown it stays visible for the life of this activity.
		if(!DBInodeParam.getMessageUpgradeVersion().equals("")) {
			versionUpgradeBtn.setVisibility(View.VISIBLE);
			versionUpgradeBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		}
	}

	private RelativeLayout backmain;

	/**
	 * Whether the EMO server's protocol version (the login reply's ver) is one of the newer ones,
	 * "2.00" or "3.00"; versions are compared as text, as EmoPacketConstant describes.
	 */
	public static boolean ifNewServer(String ver) {
		return EmoPacketConstant.PKG_VERSION_200.equals(ver) || EmoPacketConstant.PKG_VERSION_300.equals(ver);
	}
}

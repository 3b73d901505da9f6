/*
 * Builds the security settings page: a gesture-password lock switch, gesture pattern and
 * access-time entries, a fingerprint switch, and two password-change entries. onCreate applies the
 * theme, shows the password rows the config allows, and wires the rows to onClick. onResume
 * re-reads the lock state from IESSDK each time the page returns and shows or hides the dependent
 * rows. Turning the lock or fingerprint on hands control to IESSDK, which reports back through
 * actionCallBack to keep the fingerprint toggle and GlobalConfig in step. The field path holds the
 * custom background image path passed to the gesture calls.
 */
package com.selvirix.activity.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dravaria.GlobalConfig;
import com.dravaria.IESSDK;
import com.dravaria.gesturepassword.ActionCallBack;
import com.dravaria.gesturepassword.UnlockGesturePasswordActivity;
import com.selvirix.R;
import com.selvirix.activity.GestureAccessTimeActivity;
import com.selvirix.activity.LappWebViewActivity;
import com.selvirix.application.GlobalSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.InodeConfig;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.watermark.InodeBaseActivity;

import java.io.File;

public class SecuritySettingActivity extends InodeBaseActivity implements
		OnClickListener {
	private RelativeLayout back;
	private ToggleButton switchBtn;
	private RelativeLayout setGesturePassword;
	private RelativeLayout setGesturePasswordAccesstime;
	private RelativeLayout modifyPwd;
	private RelativeLayout layoutAllModifyPwdALogin;
	private RelativeLayout layoutModifyPwdALogin;
	private TextView tvModifyPwdALogin;
	private ImageView ivModifyPwdRightArrow;
	private View line3;
	LinearLayout rootView;
	/**
	 * Current theme code, read in onCreate and reused there to pick the background.
	 */
	int theme = 0;
	/**
	 * Set to the theme image path only when a custom background image is applied; otherwise it
	 * keeps its initial value.
	 */
	private String path = "";
	private InodeConfig config = null;
	private ToggleButton tgbtn_set_fingerprint;
	private RelativeLayout rl_set_fingerprint;
	private FingerprintManagerCompat managerCompat;
	private View line2;
	private View line;
	private View line1;
	private RelativeLayout switchGetsturePassword;
	/**
	 * Receives results from the IESSDK gesture and fingerprint screens, and keeps
	 * tgbtn_set_fingerprint and the SDK's fingerprint flag in step.
	 */
	private ActionCallBack actionCallBack = new ActionCallBack() {

		@Override
		public void patternSuccess(final int gestureCode) {
			Logger.writeLog("desktop", 4,
					"gestureCode: is" + gestureCode);
			// Code 3 is the one switchFingerPrintOnOrOff requests; it checks the toggle and
			// enables fingerprint. Every other success code unchecks the toggle and disables
			// fingerprint.
			switch (gestureCode) {

			// 指纹模式
			case 3:
				Logger.writeLog("desktop", 4,
						"fingerPrint set success");
				tgbtn_set_fingerprint.setChecked(true);
				com.dravaria.GlobalConfig.setEnableFingerprint(true);
				break;
			default:
				tgbtn_set_fingerprint.setChecked(false);
				com.dravaria.GlobalConfig.setEnableFingerprint(false);
				break;
			}
		}

		@Override
		public void patternFailed() {
		}

		@Override
		public void forgetGesturePassword() {
			Logger.writeLog("inode", 5, "[SecuritySettingActivity] forgetGesturePassword");
		}

		@Override
		public void closeGesture() {
			Logger.writeLog("desktop", 4, "pattern 关闭");
			// Closing the gesture resets the stored span to 5, the same value onResume writes when
			// the lock is off. It then finishes the unlock screen and turns fingerprint off along
			// with the gesture.
			DBInodeParam.saveGestureSpan(5);
			UnlockGesturePasswordActivity.getInstance().finish();
			if (tgbtn_set_fingerprint.isChecked()) {
				tgbtn_set_fingerprint.setChecked(false);
				com.dravaria.GlobalConfig.setEnableFingerprint(false);
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only codes 0 to 5 map to a style, and any other code applies no style here. The theme
		// must be set before super.onCreate inflates anything.
		theme = SslvpnProviderUtils
				.getCurrentTheme(this);
		if (1 == theme) {
			this.setTheme(R.style.NightSkyTheme);
		} else if (theme == 0) {
			this.setTheme(R.style.DefaultNoTheme);
		} else if (2 == theme) {
			this.setTheme(R.style.BlackGlodenTheme);
		} else if (3 == theme) {
			this.setTheme(R.style.DeepNightSkyTheme);
		} else if (5 == theme) {
			this.setTheme(R.style.SpcSelectTheme);
		} else if (4 == theme) {
			if (0 == DBInodeParam
					.getCustomThemeColorStyle()) {
				this.setTheme(R.style.DefaultNoTheme);
			} else {
				this.setTheme(R.style.DeepNightSkyTheme);
			}
		}
		super.onCreate(savedInstanceState);
		// Must precede setContentView, since Android throws once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_securitysetting);
		if (CommonUtils.isDevicePad()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		config = InodeConfig.getInodeConfig();

		managerCompat = FingerprintManagerCompat.from(this);
		back = (RelativeLayout) findViewById(R.id.security_back);
		switchGetsturePassword = (RelativeLayout) findViewById(R.id.switch_gesture_password);
		switchBtn = (ToggleButton) findViewById(R.id.switch_btn);
		setGesturePassword = (RelativeLayout) findViewById(R.id.set_gesture_password);
		setGesturePasswordAccesstime = (RelativeLayout) findViewById(R.id.set_gesture_accesstime);
		modifyPwd = (RelativeLayout) findViewById(R.id.modify_pwd);
		line3 = findViewById(R.id.line3);

		layoutAllModifyPwdALogin = (RelativeLayout) findViewById(R.id.layout_modifypwd_afterlogin);
		layoutModifyPwdALogin = (RelativeLayout) findViewById(R.id.modifypwd_afterlogin);
		tvModifyPwdALogin = (TextView) findViewById(R.id.modifypwd_afterlogin_hint);
		ivModifyPwdRightArrow = (ImageView) findViewById(R.id.modifypwd_rightarrow);
		// The after-login row shows only when ifModifyPwdAfterLogin is true, and the web-page row
		// with its divider only when isAboutModifyPwd is true.
		if (config.ifModifyPwdAfterLogin()) {
			layoutAllModifyPwdALogin.setVisibility(View.VISIBLE);
		} else {
			layoutAllModifyPwdALogin.setVisibility(View.GONE);
		}
		layoutModifyPwdALogin.setOnClickListener(this);

		if (config.isAboutModifyPwd()) {
			modifyPwd.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
		} else {
			modifyPwd.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
		}

		tgbtn_set_fingerprint = (ToggleButton) findViewById(R.id.tgbtn_set_fingerprint);
		rl_set_fingerprint = (RelativeLayout) findViewById(R.id.rl_set_fingerprint);
		line2 = findViewById(R.id.line2);
		line = findViewById(R.id.line);
		line1 = findViewById(R.id.line1);
		this.rootView =  (LinearLayout) this.findViewById(R.id.rootView);
		if (theme == 3) {

			rootView.setBackgroundResource(R.drawable.theme_deepxingkong);

		} else if (theme == 2) {

			rootView.setBackgroundResource(R.drawable.heijin);
		} else if (theme == 0) {
			rootView.setBackgroundResource(R.drawable.bg_gray);
		} else if (5 == theme) {
			rootView.setBackgroundResource(R.drawable.home_bg);
		} else if (theme == 4) {
			File photoFile = CommonUtils.getThemeImgFile("bg_mainpage");

			// Theme 4 uses the stored image only with custom colour style 3 and an existing file,
			// and records its path for the IESSDK gesture calls; otherwise the background is gray.
			if (3 == DBInodeParam
					.getCustomThemeColorStyle() && null != photoFile) {
				path = CommonUtils.getThemeImgPath();
				Uri backgroundUri = Uri.fromFile(photoFile);

				rootView.setBackgroundDrawable(Drawable.createFromPath(backgroundUri
						.getPath()));
			}
			else {
				rootView.setBackgroundResource(R.drawable.bg_gray);
			}
			
		}

		back.setOnClickListener(this);
		switchGetsturePassword.setOnClickListener(this);
		setGesturePassword.setOnClickListener(this);
		setGesturePasswordAccesstime.setOnClickListener(this);
		modifyPwd.setOnClickListener(this);
		rl_set_fingerprint.setOnClickListener(this);

		// The toggle starts from the SDK's stored fingerprint flag.
		if (com.dravaria.GlobalConfig.getEnableFingerprint()) {
			tgbtn_set_fingerprint.setChecked(true);
		} else {
			tgbtn_set_fingerprint.setChecked(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so changes made in IESSDK screens show when the user returns. The
		// switch follows the SDK lock state rather than the toggle's own clicks.
		if (IESSDK.getGesturePasswordLockEnable()) {
			switchBtn.setChecked(true);
			setGesturePassword.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);

			// 内嵌了手势密码的情况下，不显示时间设置条目
			if(config.isGesturePassword() && !config.getGesturePasswordInterval().isEmpty()){
				setGesturePasswordAccesstime.setVisibility(View.GONE);
			}else{
				setGesturePasswordAccesstime.setVisibility(View.VISIBLE);
			}
			line1.setVisibility(View.VISIBLE);

			// The fingerprint row needs API 23 (M) or later and detected hardware;
			// Build.VERSION.SDK holds the SDK level as a string, which is parsed here.
			if(Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.M) {
				if (managerCompat.isHardwareDetected()) {
					line2.setVisibility(View.VISIBLE);
					rl_set_fingerprint.setVisibility(View.VISIBLE);
				} else {
					line2.setVisibility(View.GONE);
					rl_set_fingerprint.setVisibility(View.GONE);
				}
			}else {
				line2.setVisibility(View.GONE);
				rl_set_fingerprint.setVisibility(View.GONE);
			}
		} else {
			switchBtn.setChecked(false);
			setGesturePassword.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			setGesturePasswordAccesstime.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			// With the lock off, every dependent row is hidden and the stored span is reset to 5.
			DBInodeParam.saveGestureSpan(5);
			line2.setVisibility(View.GONE);
			rl_set_fingerprint.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.security_back:
			finish();
			break;
		case R.id.switch_gesture_password:
			switchOnorOff();
			break;
		case R.id.set_gesture_password:
			// Opens the IESSDK gesture setup screen with the background path.
			IESSDK.setGestureActivity(this,path, 0);
			break;
		case R.id.set_gesture_accesstime: {
			Intent intent = new Intent();
			intent.setClass(this, GestureAccessTimeActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.rl_set_fingerprint:
			switchFingerPrintOnOrOff();
			break;

		case R.id.modify_pwd:{
			Intent intentModifyPwd = new Intent(Intent.ACTION_VIEW);
			String username = DBInodeParam.getEMOuserName();
			// The page URL is the configured address plus "?username=" and the stored name. It
			// opens in LappWebViewActivity with its top bar flag set to 0.
			String addStr = "?username=" + username;
			intentModifyPwd.putExtra("urlValue", config.getAboutModifyPwdAddr() + addStr);
			Logger.writeLog("inode", 5,
					"[SecuritySettingActivity] modifyPwdaddr is " + config.getAboutModifyPwdAddr()+addStr);
			intentModifyPwd.putExtra("lappTitle", getResources().getString(R.string.about_modify_password));
			intentModifyPwd.putExtra("isShowTopBar", 0);
			intentModifyPwd.setClass(this, LappWebViewActivity.class);
			startActivity(intentModifyPwd);
			break;
		}
		case R.id.modifypwd_afterlogin:
		case  R.id.modifypwd_afterlogin_hint:
		// Any of the three after-login ids opens DialogModifyPwd with the stored user name and
		// both boolean extras set to true.
		case R.id.modifypwd_rightarrow:{
			String userName = DBInodeParam.getEMOuserName();
			Intent modifyDialog = new Intent(this, DialogModifyPwd.class);
			modifyDialog.putExtra("isForceShow", true);
			modifyDialog.putExtra("USERNAME",userName);
			modifyDialog.putExtra("MODIFYPWD_FROMSECURITYPAGE",true);
			startActivity(modifyDialog);
			break;
		}
		default:
			break;
		}
	}


	private void switchOnorOff() {
		// Reads the toggle's current state, since the row rather than the toggle is clicked, so
		// unchecked means turn the lock on. The toggle is not changed here; onResume sets it from
		// the SDK.
		if (!switchBtn.isChecked()) {
			//手势密码未打开
			if (!IESSDK.getGesturePasswordLockEnable()) {
				IESSDK.setGesturePasswordLockEnable(this,true, actionCallBack,path, 0);
				// 内嵌了手势密码的情况下，使用配置的手势密码间隔
				if (config.isGesturePassword() && !config.getGesturePasswordInterval().isEmpty()) {
					try {
						// A forced interval such as "10" is saved as span 10. A non-numeric value
						// throws, is logged to file, and leaves the stored span unchanged.
						int GPInterval = Integer.valueOf(config.getGesturePasswordInterval());
						Logger.writeLog("inode", 5,
								"[SecuritySettingActivity] force set interval is " + GPInterval);
						DBInodeParam.saveGestureSpan(GPInterval);
					}catch (Exception e){
						CommonUtils.saveExceptionToFile("error",e);
					}
 				}
			}
		} else {
			if (IESSDK.getGesturePasswordLockEnable())
			{
				IESSDK.setGesturePasswordLockEnable(this,false, actionCallBack,path, 0);
				// Turning the lock off also resets the home-key and screen-off flags in
				// GlobalSetting.
				GlobalSetting.setClickHomeKey(false);
				GlobalSetting.setOffScreen(false);
			}
		}
	}

	/**
	 * 切换指纹验证开关：未开启时弹出指纹验证，已开启时直接关闭
	 */
	private void switchFingerPrintOnOrOff() {
		// Enabling requests the check with code 3, and the toggle is checked only when
		// actionCallBack.patternSuccess reports that code back.
		if (!tgbtn_set_fingerprint.isChecked()) {
			// 打开指纹验证
			IESSDK.checkFingerActivity(this,3,actionCallBack,null,0);
		} else {
			tgbtn_set_fingerprint.setChecked(false);
			com.dravaria.GlobalConfig.setEnableFingerprint(false);
		}
	}

}

/*
 * Settings screen for choosing a gesture span of 0, 1, 5, 10, 20 or 30 minutes, where 0 is shown
 * as "immediately". onCreate picks a window style from the current theme code and inflates the
 * layout. It then calls initData to bind the six rows, their check images and the back button, and
 * to restore the stored span before it paints the background. Tapping a row routes through onClick
 * to setClickImage, which hides every check image, shows the matching one and persists the span
 * through DBInodeParam.
 */
package com.selvirix.activity;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.watermark.InodeBaseActivity;

import java.io.File;

public class GestureAccessTimeActivity extends InodeBaseActivity implements OnClickListener {
	private RelativeLayout back;
	private ImageView gestureSpanImmediaIV, gestureSpanOneIV, gestureSpanFiveIV, gestureSpanTenIV, gestureSpanTwentyIV, gestureSpanThirtyIV;
	private RelativeLayout gestureSpanImmediaRL, gestureSpanOneRL, gestureSpanFiveRL, gestureSpanTenRL, gestureSpanTwentyRL, gestureSpanThirtyRL;
	private LinearLayout rootLinearLayout;
	/**
	 * Theme code read from the provider. onCreate maps 0 to 5 to styles, and any other value
	 * leaves the manifest theme in place.
	 */
	int theme = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The style is set before super.onCreate and setContentView so views inflated afterwards
		// pick it up.
		theme = SslvpnProviderUtils.getCurrentTheme(GestureAccessTimeActivity.this);
		if (1 == theme) {
			setTheme(R.style.NightSkyTheme);
		} else if (theme == 0) {
			setTheme(R.style.DefaultNoTheme);
		} else if (2 == theme) {
			setTheme(R.style.BlackGlodenTheme);
		} else if (5 == theme) {
			setTheme(R.style.SpcSelectTheme);
		} else if (3 == theme) {
			setTheme(R.style.DeepNightSkyTheme);
		} else if (4 == theme) {
			// Theme 4 is the custom theme, and its color style decides between the light and the
			// dark base style.
			if (DBInodeParam.getCustomThemeColorStyle() == 0) {
				setTheme(R.style.DefaultNoTheme);
			} else {
				setTheme(R.style.DeepNightSkyTheme);
			}
		}

		super.onCreate(savedInstanceState);
		// Requesting the no-title feature has to happen before setContentView, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gesture_time);
		if (CommonUtils.isDevicePad()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Must run before the background block below, because rootLinearLayout is only assigned
		// inside initData.
		initData();

		// Theme 1 has no branch here, so the layout's own background is kept for it.
		if (theme == 3) {
			rootLinearLayout.setBackgroundResource(R.drawable.theme_deepxingkong);
		} else if (theme == 2) {
			rootLinearLayout.setBackgroundResource(R.drawable.heijin);
		} else if(theme==5){
			rootLinearLayout.setBackgroundResource(R.drawable.home_bg);
		} else if (theme == 0) {
			rootLinearLayout.setBackgroundResource(R.drawable.bg_gray);
		} else if (theme == 4) {
			// The custom background image is used only when the color style is non-zero and the
			// file exists; a null file falls back to the deep-sky drawable.
			File photoFile = CommonUtils.getThemeImgFile("bg_mainpage");
			if (DBInodeParam.getCustomThemeColorStyle() == 0) {
				rootLinearLayout.setBackgroundResource(R.drawable.bg_gray);
			} else {
				if (photoFile == null) {
					rootLinearLayout.setBackgroundResource(R.drawable.theme_deepxingkong);
				} else {
					Uri uri2 = Uri.fromFile(photoFile);
					rootLinearLayout.setBackgroundDrawable((Drawable.createFromPath(uri2.getPath())));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// the span value is in minutes, 0 means immediately
		switch (v.getId()) {
			// Back closes the screen without touching the stored span.
			case R.id.security_back:
				finish();
				break;
			// Each row shows its check mark and saves its minute value. setClickImage also saves
			// the same value, so the span is written twice per tap.
			case R.id.gesture_accesstime_immediately:
				setClickImage(0);
				DBInodeParam.saveGestureSpan(0);
				break;
			case R.id.gesture_accesstime_1min:
				setClickImage(1);
				DBInodeParam.saveGestureSpan(1);
				break;
			case R.id.gesture_accesstime_5min:
				setClickImage(5);
				DBInodeParam.saveGestureSpan(5);
				break;
			case R.id.gesture_accesstime_10min:
				setClickImage(10);
				DBInodeParam.saveGestureSpan(10);
				break;
			case R.id.gesture_accesstime_20min:
				setClickImage(20);
				DBInodeParam.saveGestureSpan(20);
				break;
			case R.id.gesture_accesstime_30min:
				setClickImage(30);
				DBInodeParam.saveGestureSpan(30);
				break;
		}
	}

	/**
	 * Shows exactly one check image for a known span value and saves that value. Callers rely on
	 * the reset-then-show order so that only one row looks selected.
	 */
	private void setClickImage(int gestureSpan) {
		gestureSpanImmediaIV.setVisibility(View.INVISIBLE);
		gestureSpanOneIV.setVisibility(View.INVISIBLE);
		gestureSpanFiveIV.setVisibility(View.INVISIBLE);
		gestureSpanTenIV.setVisibility(View.INVISIBLE);
		gestureSpanTwentyIV.setVisibility(View.INVISIBLE);
		gestureSpanThirtyIV.setVisibility(View.INVISIBLE);
		// For example, a span of 10 makes only the 10-minute check visible. A value outside the
		// six cases, such as 15, leaves all checks hidden and saves nothing.
		switch (gestureSpan) {
			case 0:
				DBInodeParam.saveGestureSpan(0);
				gestureSpanImmediaIV.setVisibility(View.VISIBLE);
				break;
			case 1:
				DBInodeParam.saveGestureSpan(1);
				gestureSpanOneIV.setVisibility(View.VISIBLE);
				break;
			case 5:
				DBInodeParam.saveGestureSpan(5);
				gestureSpanFiveIV.setVisibility(View.VISIBLE);
				break;
			case 10:
				DBInodeParam.saveGestureSpan(10);
				gestureSpanTenIV.setVisibility(View.VISIBLE);
				break;
			case 20:
				DBInodeParam.saveGestureSpan(20);
				gestureSpanTwentyIV.setVisibility(View.VISIBLE);
				break;
			case 30:
				DBInodeParam.saveGestureSpan(30);
				gestureSpanThirtyIV.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Binds views and registers this activity as the click listener for the back button and all
	 * six rows.
	 */
	private void initData() {
		back = (RelativeLayout) this.findViewById(R.id.security_back);
		rootLinearLayout = (LinearLayout) this.findViewById(R.id.rootView);
		gestureSpanImmediaRL = ((RelativeLayout) this.findViewById(R.id.gesture_accesstime_immediately));
		gestureSpanOneRL = ((RelativeLayout) this.findViewById(R.id.gesture_accesstime_1min));
		gestureSpanFiveRL = ((RelativeLayout) this.findViewById(R.id.gesture_accesstime_5min));
		gestureSpanTenRL = ((RelativeLayout) this.findViewById(R.id.gesture_accesstime_10min));
		gestureSpanTwentyRL = ((RelativeLayout) this.findViewById(R.id.gesture_accesstime_20min));
		gestureSpanThirtyRL = ((RelativeLayout) this.findViewById(R.id.gesture_accesstime_30min));
		gestureSpanImmediaIV = ((ImageView) this.findViewById(R.id.check_image_immediately));
		gestureSpanOneIV = ((ImageView) this.findViewById(R.id.check_image_1min));
		gestureSpanFiveIV = ((ImageView) this.findViewById(R.id.check_image_5min));
		gestureSpanTenIV = ((ImageView) this.findViewById(R.id.check_image_10min));
		gestureSpanTwentyIV = ((ImageView) this.findViewById(R.id.check_image_20min));
		gestureSpanThirtyIV = ((ImageView) this.findViewById(R.id.check_image_30min));

		gestureSpanImmediaRL.setOnClickListener(this);
		gestureSpanOneRL.setOnClickListener(this);
		gestureSpanFiveRL.setOnClickListener(this);
		gestureSpanTenRL.setOnClickListener(this);
		gestureSpanTwentyRL.setOnClickListener(this);
		gestureSpanThirtyRL.setOnClickListener(this);

		back.setOnClickListener(this);

		// Restoring the selection goes through setClickImage, so the stored span is written back
		// unchanged on every open.
		int gestureSpan = DBInodeParam.getGestureSpan();
		setClickImage(gestureSpan);
	}
}

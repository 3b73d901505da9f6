/*
 * Shows the same code-built fingerprint screen as FingerprintActivity and reports more outcomes to
 * IESSDK's ActionCallBack. onCreate reads gestureCode, builds the views with initView, and then
 * starts the check through FingerprintUtil.callFingerPrint. Progress and errors change the
 * on-screen text through update. Setup failures show a toast, turn the global fingerprint flag off
 * and close the screen. An unsupported device also calls patternFailed, a match calls
 * patternSuccess with gestureCode, and the cancel button calls closeGesture. The back key only
 * stops the scan.
 */
package com.dravaria.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravaria.GlobalConfig;
import com.dravaria.IESSDK;
import com.dravaria.Logger;
import com.dravaria.app.IESBaseActivity;
import com.dravaria.common.SDKStrings;
import com.dravaria.gesturepassword.ActionCallBack;

public class FingerprintForLappActivity extends IESBaseActivity implements View.OnClickListener {

	private TextView tv_fingerprint;
	private Button btn_cancel;
	private LinearLayout rootLayoutView;
	/**
	 * Read from the "gestureCode" intent extra, defaulting to -1, and passed back unchanged on
	 * success.
	 */
	private int gestureCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because Android rejects feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
		gestureCode = intent.getIntExtra("gestureCode", -1);
		
		// Builds tv_fingerprint and mShakeAnim before any callback can call update on them.
		initView();
		setContentView(rootLayoutView);
		
		startFingerprintLogin();
	}

	/**
	 * Only the unsupported-device failure notifies ActionCallBack. The insecure and not-enrolled
	 * failures close the screen after turning off GlobalConfig's fingerprint flag, without calling
	 * patternFailed.
	 */
	private void startFingerprintLogin() {
		FingerprintUtil.callFingerPrint(this, new FingerprintUtil.OnCallBackListenr() {

			@Override
			public void onSupportFailed() {
				showToast(SDKStrings.getInstance().getSDKFingerPrintText1());
				GlobalConfig.setEnableFingerprint(false);
				finish();

				// Runs after finish has only been requested, so patternFailed still fires; it is
				// skipped when no callback is registered.
				ActionCallBack actionCallBack = IESSDK.getActionCallBack();
				if (actionCallBack != null) {
					actionCallBack.patternFailed();
				}
			}

			@Override
			public void onInsecurity() {
				showToast(SDKStrings.getInstance().getSDKFingerPrintText2());
				GlobalConfig.setEnableFingerprint(false);
				finish();
			}

			@Override
			public void onEnrollFailed() {
				showToast(SDKStrings.getInstance().getSDKFingerPrintText3());
				GlobalConfig.setEnableFingerprint(false);
				finish();
			}

			@Override
			public void onAuthenticationStart() {
				// Resets the text to the starting prompt, in black.
				update(SDKStrings.getInstance().getSDKFingerPrintText4(), true);
			}

			@Override
			public void onAuthenticationError(int errMsgId, CharSequence errString) {
				// Shows the platform's error text in red with the shake; the screen stays open.
				update(errString.toString(), false);
			}

			@Override
			public void onAuthenticationFailed() {
				update(SDKStrings.getInstance().getSDKFingerPrintText5(), false);
			}

			@Override
			public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
				// Help text is shown in black with no shake.
				update(helpString.toString(), true);
			}

			@Override
			public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
				update(SDKStrings.getInstance().getSDKFingerPrintText6(), true);
				// Closes first and then hands gestureCode to patternSuccess, which is -1 if the
				// intent carried no extra.
				finish();
				
				ActionCallBack actionCallBack = IESSDK.getActionCallBack();
				// Fixed trace markers are written before and after the null check, so the log
				// shows whether a callback was found.
				Logger.writeLog("44444");
				if (actionCallBack != null) {
					Logger.writeLog("55555");
					actionCallBack.patternSuccess(gestureCode);
				}
			}
			
		});
	}

	//指纹信息提示
    private Toast mToast;
    /**
     * A single Toast is kept and its text swapped, so repeated hints replace each other instead of
     * stacking.
     */
    private void showToast(String hint) {
        if (mToast == null) {
            mToast = Toast.makeText(this, hint, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(hint);
        }
        mToast.show();
    }
    
	private Animation mShakeAnim;//震动动画
	private void initView() {
		//主界面
		rootLayoutView = new LinearLayout(this);
		// Fixed 200 by 200 dp vertical column, with children added top to bottom in the order
		// below.
		LinearLayout.LayoutParams rootViewParams = new LinearLayout.LayoutParams(
				dip2px(this, 200), dip2px(this, 200));
		rootLayoutView.setLayoutParams(rootViewParams);
		rootLayoutView.setOrientation(LinearLayout.VERTICAL);
		rootLayoutView.setBackgroundColor(Color.WHITE);
		
		//头部横线
		View line = new View(this);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				dip2px(this, 200), dip2px(this, 0.5f));
		line.setPadding(dip2px(this, 40), dip2px(this, 10), dip2px(this, 40), dip2px(this, 1));
		line.setBackgroundColor(Color.GRAY);
		rootLayoutView.addView(line, lineParams);
		
		//中部指纹logo
		ImageView img = new ImageView(this);
		// getIdentifier yields 0 when the package has no drawable called "fingerprint1", and then
		// the icon is never added.
		int drawableId = getDrawableId(this,"fingerprint1");
		LinearLayout.LayoutParams imgLpm = new LinearLayout.LayoutParams(
				dip2px(this, 50), dip2px(this, 50));
		imgLpm.gravity = Gravity.CENTER_HORIZONTAL;
		imgLpm.setMargins(0, dip2px(this, 10), 0, 0);
		if (drawableId > 0) {
			img.setImageResource(drawableId);
			rootLayoutView.addView(img, imgLpm);
		}
		
		//指纹提示信息
		tv_fingerprint = new TextView(this);
		LinearLayout.LayoutParams txViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txViewParams.setMargins(dip2px(this, 30), dip2px(this, 10), dip2px(this, 30), dip2px(this, 10));
		txViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		tv_fingerprint.setTextSize(13);
		tv_fingerprint.setTextColor(Color.BLACK);
		// Same prompt as onAuthenticationStart, so the text does not change when the scan begins.
		tv_fingerprint.setText(SDKStrings.getInstance().getSDKFingerPrintText4());
		rootLayoutView.addView(tv_fingerprint, txViewParams);
		
		//按钮上方分隔线
		View line2 = new View(this);
		LinearLayout.LayoutParams line2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(this, 0.5f));
		line2.setPadding(dip2px(this, 50), dip2px(this, 10), dip2px(this, 50), dip2px(this, 1));
		line2.setBackgroundColor(Color.GRAY);
		rootLayoutView.addView(line2, line2Params);
		
		//取消按钮
		btn_cancel = new Button(this);
		LinearLayout.LayoutParams txViewParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txViewParams2.setMargins(0, 0, 0, 0);
		txViewParams2.gravity = Gravity.CENTER_HORIZONTAL;
		btn_cancel.setTextSize(15);
		btn_cancel.setTextColor(Color.parseColor("#ff1a98ff"));
		btn_cancel.setText(SDKStrings.getInstance().getSDKButtonCancel());
		btn_cancel.setBackgroundColor(Color.TRANSPARENT);
		rootLayoutView.addView(btn_cancel, txViewParams2);
		// This activity handles the click and checks the view id in onClick.
		btn_cancel.setOnClickListener(this);
		
		//震动动画
        mShakeAnim = getShakeAnimation();
	}
	
    /**
     * Adds 0.5 before truncating to round. At density 1.5, 50 dp gives 75.5, which becomes 75. At
     * density 1.5, 0.5 dp gives 1.25, which becomes 1.
     */
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }
    
 /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static  int px2dip(Context context, float pxValue) {  
        // Divides by density and rounds the same way. At density 1.5, 90 px gives 60.5, which
        // becomes 60.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    }
    
	/**
	 * Resolves a drawable name against this app's package, returning 0 when none matches.
	 */
	public static int getDrawableId(Context context ,String name){
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	@Override
	public void onClick(View v) {
		// Cancelling sets RESULT_CANCELED, stops the scan, closes the screen and then calls
		// closeGesture when a callback is registered.
		if (v.getId() == btn_cancel.getId()) {

			setResult(Activity.RESULT_CANCELED);
			FingerprintUtil.cancel();
			finish();
			
			ActionCallBack actionCallBack = IESSDK.getActionCallBack();
			Logger.writeLog("666");
			if (actionCallBack != null) {
				Logger.writeLog("777");
				actionCallBack.closeGesture();
			}
		}
	}
	
    /**
     * Writes the text and then picks the colour: red plus shake on failure, black otherwise.
     */
    public void update(String text, Boolean success) {
        tv_fingerprint.setText(text);

        if (!success) {
            tv_fingerprint.setTextColor(Color.RED);
            tv_fingerprint.startAnimation(mShakeAnim);
        }else{
        	tv_fingerprint.setTextColor(Color.BLACK);
        }
    }

    /**
     * 左右抖动动画
     */
    public Animation getShakeAnimation() {
        // The offset runs 0 to 10 px in 50 ms and repeats 5 times with each run reversed. That
        // makes 6 runs, or 300 ms, finishing back at 0, with the overshoot interpolator going
        // slightly past each end point.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        Interpolator interpolator = new OvershootInterpolator();
        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setDuration(50);
        translateAnimation.setRepeatCount(5);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        return translateAnimation;
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下按键时的监听事件
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FingerprintUtil.cancel();
		}
		return super.onKeyDown(keyCode, event);
	}


}

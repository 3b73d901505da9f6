/*
 * Runs a fingerprint check on a screen built entirely in code and reports only a successful match
 * back to the SDK. onCreate reads gestureCode from the intent, builds the views with initView, and
 * then starts the check through FingerprintUtil.callFingerPrint. The anonymous listener sends
 * messages down one of two paths. showToast handles setups that cannot use fingerprints, turning
 * the global fingerprint flag off and closing the screen. update handles progress, errors and
 * success in the on-screen text. On success the screen closes and gestureCode goes to IESSDK's
 * ActionCallBack. The cancel button and the back key both stop the check with
 * FingerprintUtil.cancel.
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
import com.dravaria.app.IESBaseActivity;
import com.dravaria.common.SDKStrings;
import com.dravaria.gesturepassword.ActionCallBack;

public class FingerprintActivity extends IESBaseActivity implements View.OnClickListener {

	private TextView tv_fingerprint;
	private Button btn_cancel;
	private LinearLayout rootLayoutView;
	/**
	 * Comes from the "gestureCode" intent extra and is -1 when the extra is absent; its only use
	 * is being handed to patternSuccess.
	 */
	private int gestureCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
		gestureCode = intent.getIntExtra("gestureCode", -1);
		
		// initView must run before startFingerprintLogin, because the callbacks call update, which
		// uses tv_fingerprint and mShakeAnim.
		initView();
		setContentView(rootLayoutView);
		
		startFingerprintLogin();
	}

	/**
	 * The three setup failures (unsupported, insecure, not enrolled) each show a toast, set
	 * GlobalConfig's fingerprint flag to false and close the screen without calling
	 * ActionCallBack.
	 */
	private void startFingerprintLogin() {
		FingerprintUtil.callFingerPrint(this, new FingerprintUtil.OnCallBackListenr() {

			@Override
			public void onSupportFailed() {
				showToast(SDKStrings.getInstance().getSDKFingerPrintText1());
				GlobalConfig.setEnableFingerprint(false);
				finish();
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
				// Puts back the same prompt initView shows, in black.
				update(SDKStrings.getInstance().getSDKFingerPrintText4(), true);
			}

			@Override
			public void onAuthenticationError(int errMsgId, CharSequence errString) {
				// Errors turn the text red and shake it, but the screen stays open.
				update(errString.toString(), false);
			}

			@Override
			public void onAuthenticationFailed() {
				update(SDKStrings.getInstance().getSDKFingerPrintText5(), false);
			}

			@Override
			public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
				// Help hints are shown in black with no shake.
				update(helpString.toString(), true);
			}

			@Override
			public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
				update(SDKStrings.getInstance().getSDKFingerPrintText6(), true);
				// finish only schedules the close, so the ActionCallBack lookup below still runs;
				// nothing is sent when no callback is registered.
				finish();
				
				ActionCallBack actionCallBack = IESSDK.getActionCallBack();
				if (actionCallBack != null) {
					actionCallBack.patternSuccess(gestureCode);
				}
			}
			
		});
	}

	//指纹信息提示
    private Toast mToast;
    /**
     * Reuses one Toast, so a new hint replaces the text of the one already showing rather than
     * queuing another toast.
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
		// Root column, 200 by 200 dp, holding a rule, an optional icon, the message text, a second
		// rule and the cancel button, in that order.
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
		// getIdentifier returns 0 when the package has no drawable named "fingerprint1", and then
		// the icon is left out of the layout.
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
		// Starts with the same prompt that onAuthenticationStart sets.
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
		// onClick tells this button apart by comparing view ids.
		btn_cancel.setOnClickListener(this);
		
		//震动动画
        mShakeAnim = getShakeAnimation();
	}
	
    /**
     * Rounds to the nearest pixel. At density 2.0, 200 dp gives 200 * 2.0 + 0.5 = 400.5, which
     * truncates to 400. At density 0.75, 0.5 dp gives 0.875, which truncates to 0.
     */
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }
    
 /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static  int px2dip(Context context, float pxValue) {  
        // The inverse of dip2px. At density 2.0, 300 px gives 300 / 2.0 + 0.5 = 150.5, which
        // truncates to 150.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    }
    
	/**
	 * Looks up a drawable by name in this app's package; the result is 0 when nothing matches.
	 */
	public static int getDrawableId(Context context ,String name){
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	@Override
	public void onClick(View v) {
		// Marks the result as cancelled and stops the scan before closing; ActionCallBack is not
		// told.
		if (v.getId() == btn_cancel.getId()) {
			
			setResult(Activity.RESULT_CANCELED);
			FingerprintUtil.cancel();
			finish();
		}
	}
	
    /**
     * A false success turns the text red and plays mShakeAnim; a true success turns it back to
     * black.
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
        // Moves 10 px to the right over 50 ms, then repeats 5 more times with the direction
        // reversing each run, for 300 ms in all, ending back at 0. OvershootInterpolator pushes
        // each run past its end before settling.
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

/*
 * Shows a full-screen gesture-pattern lock, built in code, that either unlocks (reports
 * patternSuccess with the caller's gestureCode) or, when started with the "close" extra, deletes
 * the saved pattern (reports closeGesture). A drawn pattern goes to LockPatternUtils.checkPattern.
 * Each miss raises a failure count, and the fifth starts a countdown lockout run by
 * attemptLockout. In close mode the count and remaining seconds live in this activity's private
 * preferences; otherwise they live in GlobalConfig, so onResume can pick up an interrupted
 * lockout. When GlobalConfig enables fingerprints, FingerprintUtil runs alongside the pattern and
 * must be cancelled whenever a lockout starts or the screen goes away.
 */
package com.dravaria.gesturepassword;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dravaria.GlobalConfig;
import com.dravaria.IESSDK;
import com.dravaria.common.SDKStrings;
import com.dravaria.fingerprint.FingerprintUtil;

import java.util.List;

public class UnlockGesturePasswordActivity extends Activity {
	/**
	 * Preference keys, read and written only on this activity's getPreferences store. The
	 * countdown flag and remaining seconds are written there only in close mode.
	 */
	private static final String IFCOUNTDOWN = "ifCountDown";
	private static final String FAILEDCOUNT = "retryCount";
	private static final String REMAINSECOND = "remianSecond";
	/**
	 * Holds the time onDestroy recorded while a close-mode countdown was running; attemptLockout
	 * subtracts the time elapsed since then.
	 */
	private static final String FINSHTIME = "finishTime";
	private static UnlockGesturePasswordActivity instance;
	/**
	 * Working copy of the failure count. Each wrong pattern reloads it from the mode's store
	 * before incrementing, so the stored value is authoritative.
	 */
	private int mFailedPatternAttemptsSinceLastTimeout = 0;
	/**
	 * Stays null until the first lockout runs; onResume tests it so that it does not start a
	 * second countdown over a running one.
	 */
	private CountDownTimer mCountdownTimer = null;
	private Handler mHandler = new Handler();
	private LinearLayout rootLayoutView;
	private TextView mHeadTextView;
	private TextView mForgetPasswordTextView;
	private Animation mShakeAnim;
	private LockPatternView mLockPatternView;
	private boolean ifCloseGesture;
	/**
	 * Overwritten in onCreate from the "gestureCode" extra (default 0) and passed back unchanged
	 * on a successful unlock.
	 */
	private int gestureCode = -1;
	/**
	 * Path of an optional background image file; whether it is empty also picks the prompt colour
	 * (black versus the cyan theme colour).
	 */
	private String path="";
	private Bitmap bitmap=null;
	private int xingkongThemeTextColor=0xff1be7ee;//其它theme下的字体颜色
	private int redTextColor=0xfffe525c;
	private Toast mToast;
    /**
     * 提示
     * @param msg
     */
    private void showToast(CharSequence msg) {
        // Reuses one Toast so that rapid messages replace each other instead of queueing.
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }
	public UnlockGesturePasswordActivity() {
		// Each construction overwrites the static reference, so getInstance returns the most
		// recently constructed activity.
		instance = this;
	}

	public static UnlockGesturePasswordActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it comes ahead of initView and the content
        // being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = this.getIntent();
		ifCloseGesture = intent.getBooleanExtra("close", false);
		gestureCode=intent.getIntExtra("gestureCode", 0);
		path=intent.getStringExtra("path");
		// initView creates mLockPatternView, mHeadTextView and the forget link, so it has to
		// precede the listener wiring and any onResume text updates.
		initView(path);       
		setContentView(rootLayoutView);      
		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);	
		// When the saved pattern is cleared elsewhere, clearListener wipes every failure and
		// countdown record.
		LockPatternUtils.setClearListener(clearListener);
		if (GlobalConfig.getEnableFingerprint()) {// 启用指纹
			startFingerprintLogin();
		}
	}
	@Override
	protected void onResume() {
		// With no saved pattern there is nothing to check, so the screen closes and reports
		// success with code 0 rather than gestureCode.
		if (!LockPatternUtils.savedPatternExists()) {// 如果当前没有手势密码
			if (GlobalConfig.getEnableFingerprint()) {
				FingerprintUtil.cancel();
			}
			finish();
			if(IESSDK.getActionCallBack()!=null){
				IESSDK.getActionCallBack().patternSuccess(0);
			}
		} else {			
			if (ifCloseGesture) {
			   boolean ifRemin = this.getPreferences(MODE_PRIVATE).getBoolean(IFCOUNTDOWN, false);
			   int failedCount=this.getPreferences(MODE_PRIVATE).getInt(FAILEDCOUNT, 0);
			   if(ifRemin){
				   if (GlobalConfig.getEnableFingerprint()) {
						FingerprintUtil.cancel();
					}
				   int remainSecond = this.getPreferences(MODE_PRIVATE).getInt(REMAINSECOND, 0);
				   // Resumes a close-mode lockout that was cut short. The short delay runs
				   // attemptLockout after onResume has finished.
				   if (remainSecond > 0&&mCountdownTimer==null) {
						mHeadTextView.setText("");
						mHandler.postDelayed(attemptLockout, 10);
					}
			    }else{
			    	// A count above five shows nothing. One to five shows the remaining tries; for
			    	// example, 2 failures gives 5-2 = 3.
			    	if(failedCount>5){	
	                }else if(failedCount>0){
	                	int retry=5-failedCount;
	                	mHeadTextView
								.setText(SDKStrings
										.getInstance().getSDKShowTextErrorNumber()
										+ retry+SDKStrings.getInstance().getSDKShowTextNumber());
						mHeadTextView.setTextColor(redTextColor);
	                }
			    }
			} else {
				int second = GlobalConfig.getCountdownSecond();
				int count=GlobalConfig.getCheckedCount();
				// In unlock mode a nonzero GlobalConfig countdown means a lockout is still
				// pending. The forget-password link is made visible to match the locked state.
				if (second > 0&&mCountdownTimer==null) {
					if (GlobalConfig.getEnableFingerprint()) {
						FingerprintUtil.cancel();
					}
					mHeadTextView.setText("");
					mForgetPasswordTextView.setVisibility(View.VISIBLE);
					mHandler.postDelayed(attemptLockout, 10);
				}else{
					if(count>=5){						
					}else if(count>0){
						int retry=5-count;
						mHeadTextView
								.setText(SDKStrings
										.getInstance().getSDKShowTextErrorNumber()
										+ retry+SDKStrings.getInstance().getSDKShowTextNumber());
						mHeadTextView.setTextColor(redTextColor);
					}
				}
			}
		}
		super.onResume();
	}

	@SuppressLint({ "NewApi", "RtlHardcoded" }) 
	private void initView(String path) {
		// Only a non-empty path is decoded. If decoding yields null, the grey background below is
		// used instead.
		if(!TextUtils.isEmpty(path)){
			bitmap=BitmapFactory.decodeFile(path);
		}
		rootLayoutView = new LinearLayout(this);
		LinearLayout.LayoutParams rootViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayoutView.setLayoutParams(rootViewParams);
		rootLayoutView.setOrientation(LinearLayout.VERTICAL);
		int whitColor=0xffefefef;
		if(bitmap!=null){
			// Passing null resources means the drawable uses its default density for the bitmap.
			rootLayoutView.setBackground(new BitmapDrawable(null,bitmap));
		}else{
			rootLayoutView.setBackgroundColor(whitColor);
		}
		
		mHeadTextView = new TextView(this);
		LinearLayout.LayoutParams txViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		txViewParams.leftMargin = dip2px(this, 40);
		txViewParams.rightMargin= dip2px(this, 40);
		txViewParams.topMargin = dip2px(this, 100);
		txViewParams.bottomMargin = dip2px(this, 10);
		txViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		mHeadTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mHeadTextView.setTextSize(18.0f);		
		if(TextUtils.isEmpty(path)){
			mHeadTextView.setTextColor(Color.BLACK);
		}else{
			mHeadTextView.setTextColor(xingkongThemeTextColor);
		}
		if(GlobalConfig.getEnableFingerprint()){
			mHeadTextView.setText(SDKStrings
					.getInstance().getPatternOrFingerprintToUnlock());
		}else{
			mHeadTextView.setText(SDKStrings
					.getInstance().getSDKShowTextIntrduction());
		}			
		rootLayoutView.addView(mHeadTextView, txViewParams);
		mLockPatternView = new LockPatternView(this);
		LinearLayout.LayoutParams mLockViewParams = new LayoutParams(
				dip2px(this, 300), dip2px(this, 300));
		mLockViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		mLockViewParams.topMargin = dip2px(this, 60);
		mLockViewParams.leftMargin = dip2px(this, 20);
		mLockViewParams.rightMargin = dip2px(this, 20);
		rootLayoutView.addView(mLockPatternView, mLockViewParams);
		/**
		 * 晃动动画
		 */
		mShakeAnim=getShakeAnimation();
		mForgetPasswordTextView = new TextView(this);
		LinearLayout.LayoutParams tvForgetParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvForgetParams.leftMargin = dip2px(this, 10);
		tvForgetParams.topMargin = dip2px(this, 0);
		tvForgetParams.bottomMargin = dip2px(this, 20);
		tvForgetParams.gravity = Gravity.LEFT;
		mForgetPasswordTextView.setTextSize(16.0f);
		mForgetPasswordTextView.setTextColor(Color.parseColor("#ff1a98ff"));
		mForgetPasswordTextView.setText(SDKStrings
				.getInstance().getSDKForgetPassword());
		rootLayoutView.addView(mForgetPasswordTextView, tvForgetParams);
		mForgetPasswordTextView.setClickable(true);		
		mForgetPasswordTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (IESSDK.getActionCallBack() != null) {
					IESSDK.getActionCallBack().forgetGesturePassword();
				}

			}
		});
		// Hidden until a lockout begins; the wrong-pattern and onResume lockout paths make it
		// visible.
		mForgetPasswordTextView.setVisibility(View.GONE);
	}

	/**
	 * dp 转 px
	 * @param dpValue
	 * @return
	 */
   public static int dip2px(Context context, float dpValue) {
	final float scale = context.getResources().getDisplayMetrics().density;		
   // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dp at density 1.33
   // gives 13.3 + 0.5 = 13.8, which becomes 13.
   return (int) (dpValue * scale + 0.5f);
   }
   
   public static int px2dip(Context context, float pxValue) {
	   final float scale = context.getResources().getDisplayMetrics().density;
	   return (int)(pxValue / scale + 0.5f);
	}
   
	public Animation getShakeAnimation() {
		// Moves 10 px right in 50 ms and reverses on each of 5 repeats, giving six passes (about
		// 300 ms) that end back at the start position.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new OvershootInterpolator());
		translateAnimation.setDuration(50);
		translateAnimation.setRepeatCount(5);
		translateAnimation.setRepeatMode(Animation.REVERSE);
		return translateAnimation;
	}

	/**
	 * 清除倒计时和失败次数的记录
	 */
	private void clearPreferences() {
		// Each value is committed synchronously and separately. After this the pending lockout and
		// the running timer are stopped, and both GlobalConfig counters are zeroed, so neither
		// mode keeps a lockout.
		this.getPreferences(MODE_PRIVATE).edit()
				.putBoolean(IFCOUNTDOWN, false).commit();
		this.getPreferences(MODE_PRIVATE).edit()
				.putInt(FAILEDCOUNT, 0).commit();
		this.getPreferences(MODE_PRIVATE).edit()
				.putInt(REMAINSECOND, 0).commit();
		this.getPreferences(MODE_PRIVATE).edit()
				.putLong(FINSHTIME, 0).commit();
		if (mHandler != null) {
			mHandler.removeCallbacks(attemptLockout);
		}
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
		}
		GlobalConfig.setCheckedCount(0);
		GlobalConfig.setCountdownSecond(0);

	}

	/**
	 * 处理返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 当点击返回键时
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Fingerprint listening is stopped on both paths, because the activity is either
			// finishing or being covered.
			if (GlobalConfig.getEnableFingerprint()) {
				FingerprintUtil.cancel();
			}
			// In close mode Back behaves normally and leaves the screen.
			if (ifCloseGesture) {
				return super.onKeyDown(keyCode, event);
			}
			// In unlock mode Back goes to the home screen instead of finishing. The lock stays
			// under the app, and returning true consumes the key.
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// IFCOUNTDOWN is only set in close mode, so only a close-mode countdown records its stop
		// time here for attemptLockout to deduct later.
		boolean ifRemin = this.getPreferences(MODE_PRIVATE).getBoolean(
				IFCOUNTDOWN, false);
		if (ifRemin) {// 正在倒计时时
			long destroyTime = System.currentTimeMillis();
			this.getPreferences(MODE_PRIVATE).edit()
					.putLong(FINSHTIME, destroyTime).commit();
		}
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
		}
		if (GlobalConfig.getEnableFingerprint()) {
			FingerprintUtil.cancel();
		}
	}
	
	/**
	 * 手势密码被清除时重置记录
	 */
	private LockPatternUtils.clearLockPasswordListener clearListener = new LockPatternUtils.clearLockPasswordListener() {
		@Override
		public void clearPassword() {
			// Runs clearPreferences, which resets both the preference and GlobalConfig records
			// together with any live countdown.
			UnlockGesturePasswordActivity.this.clearPreferences();
		}
	};
	
	/**
	 * 处理手势密码绘制错误时在布局控件上显示的状态
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			// Posted after a wrong pattern so that the red pattern is shown briefly and then
			// erased.
			mLockPatternView.clearPattern();
		}
	};
	
	/**
	 * 进入Activity时用于绘制手势密码界面以及界面消失后布局控件上的逻辑相应
	 */
	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {
		public void onPatternStart() {
			// Cancels any pending clear so that a pattern the user has just begun drawing is not
			// erased halfway.
			mLockPatternView
					.removeCallbacks(mClearPatternRunnable);
			patternInProgress();
		}

		public void onPatternCleared() {
			mLockPatternView
					.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {				
			if (pattern == null)
				return;
			if (LockPatternUtils.checkPattern(UnlockGesturePasswordActivity.this, pattern)) {
				mLockPatternView
						.setDisplayMode(LockPatternView.DisplayMode.Correct);
				// Closing the gesture deletes the saved pattern and resets only the preferences
				// failure count. IESSDK.getActionCallBack() is checked for null before use, as
				// elsewhere.
				if (ifCloseGesture) {// 如果是关闭手势密码					
					// Close mode deletes the saved pattern and resets only the preference failure
					// count; the GlobalConfig count is left as it was.
					LockPatternUtils.clearLock(UnlockGesturePasswordActivity.this);
					UnlockGesturePasswordActivity.this
							.getPreferences(MODE_PRIVATE).edit()
							.putInt(FAILEDCOUNT, 0).commit();
					GlobalConfig.setEnableGesturePassword(false);
					if (IESSDK.getActionCallBack() != null) {
						IESSDK.getActionCallBack().closeGesture();
					}
				} else {				    
					if (GlobalConfig.getEnableFingerprint()) {
						FingerprintUtil.cancel();
					}
					// A correct unlock resets the GlobalConfig failure count so that the next
					// session starts with five tries.
					GlobalConfig.setCheckedCount(0);
					if (IESSDK.getActionCallBack() != null) {
						IESSDK.getActionCallBack().patternSuccess(gestureCode);
					}
				}
			} else {
				mLockPatternView
						.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				// The non-lockout path below also posts this runnable at 500 ms, so the clear
				// normally happens at the earlier time.
				mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
				if (ifCloseGesture) {
					// Loads the failure count from the store that belongs to the current mode.
					mFailedPatternAttemptsSinceLastTimeout = UnlockGesturePasswordActivity.this
							.getPreferences(MODE_PRIVATE).getInt(
									FAILEDCOUNT, 0);
				} else {
					mFailedPatternAttemptsSinceLastTimeout = GlobalConfig.getCheckedCount();
				}
				mFailedPatternAttemptsSinceLastTimeout++;
				// For example, a stored 3 becomes 4, leaving 1 try. At 5 the retry value is 0,
				// which adds the toast. Counts above 5 make it negative and leave the text
				// unchanged.
				int retry = 5
						- mFailedPatternAttemptsSinceLastTimeout;
				if (retry >= 0) {	
					if (retry == 0)
						showToast(SDKStrings
								.getInstance().getSDKShowToastErrorMore());
					mHeadTextView
							.setText(SDKStrings
									.getInstance().getSDKShowTextErrorNumber()
									+ retry+SDKStrings.getInstance().getSDKShowTextNumber());
					mHeadTextView.setTextColor(redTextColor);
					mHeadTextView.startAnimation(mShakeAnim);	
				}

				// Five or more failures disable drawing, stop fingerprint listening, reveal the
				// forget link and start the countdown after half a second.
				if (mFailedPatternAttemptsSinceLastTimeout >= 5) {	
					mLockPatternView.setEnabled(false);
					if (GlobalConfig.getEnableFingerprint()) {
						FingerprintUtil.cancel();
					}
					mForgetPasswordTextView.setVisibility(View.VISIBLE);
					mHandler.postDelayed(attemptLockout,500);
				} else {
					mLockPatternView.postDelayed(
							mClearPatternRunnable, 500);
					
				}
				// Writes the incremented count back so that it survives into onResume and later
				// attempts.
				if (ifCloseGesture) {
					UnlockGesturePasswordActivity.this
							.getPreferences(MODE_PRIVATE).edit()
							.putInt(FAILEDCOUNT,
									mFailedPatternAttemptsSinceLastTimeout)
							.commit();				
				} else {
					GlobalConfig.setCheckedCount(mFailedPatternAttemptsSinceLastTimeout);
				}
			}
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		private void patternInProgress() {
		}
	};

	Runnable attemptLockout = new Runnable() {
		@Override
		public void run() {
			// Clears and disables the pattern view, since this also runs from onResume, where the
			// view may still accept input.
			mLockPatternView
					.clearPattern();
			mLockPatternView.setEnabled(false);
			long outTime;
			if (UnlockGesturePasswordActivity.this
					.getPreferences(MODE_PRIVATE).getInt(REMAINSECOND, 0) > 0) {
				// Close mode: the stored seconds, plus the 1001 ms margin, less the time elapsed
				// since onDestroy stored FINSHTIME. For example, 20 s stored and 8 s elapsed gives
				// 21001 - 8000 = 13001 ms.
				long secondTime = UnlockGesturePasswordActivity.this
						.getPreferences(MODE_PRIVATE).getInt(
								REMAINSECOND, 0) * 1000L +1001L;
				long currentTime = System.currentTimeMillis();
				long finishTime = UnlockGesturePasswordActivity.this
						.getPreferences(MODE_PRIVATE).getLong(
								FINSHTIME, 0);
				outTime = secondTime - (currentTime - finishTime);
			} else if (GlobalConfig.getCountdownSecond() > 0) {
				// The extra 1001 ms makes the first tick show the stored value: 20 s gives 21001
				// ms, and 21001/1000 - 1 = 20.
				outTime = GlobalConfig.getCountdownSecond() * 1000L +1001L;
			} else {
				// Default for a fresh lockout. The first tick shows about 31, counting down to 0.
				outTime = 32001L;
			}

			mCountdownTimer = new CountDownTimer(outTime,
					1000L) {
				@Override
				public void onTick(long millisUntilFinished) {
						// Subtracting 1 pairs with the 1001 ms margin. Ticks below 1000 ms would
						// give -1 and are skipped.
						int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
						if (secondsRemaining >= 0) {						
							// Each tick saves the seconds left in the mode's store, so that
							// leaving and reopening the screen resumes the lockout instead of
							// restarting it.
							if (ifCloseGesture) {
								UnlockGesturePasswordActivity.this
										.getPreferences(MODE_PRIVATE).edit()
										.putBoolean(IFCOUNTDOWN, true)
										.commit();
								UnlockGesturePasswordActivity.this
										.getPreferences(MODE_PRIVATE).edit()
										.putInt(REMAINSECOND, secondsRemaining)
										.commit();												
							} else {
								GlobalConfig.setCountdownSecond(secondsRemaining);														
							}				
              mHeadTextView.setText(secondsRemaining+SDKStrings.getInstance().getSDKShowTextLaterRetry());
							mHeadTextView.setTextColor(redTextColor);	
						}
				}
				@Override
				public void onFinish() {						
					mLockPatternView.setEnabled(true);
					// The lockout grants a fresh set of five tries, so the count is reset and
					// saved to the mode's store along with the cleared countdown state.
					mFailedPatternAttemptsSinceLastTimeout = 0;
					if (ifCloseGesture) {
						UnlockGesturePasswordActivity.this
								.getPreferences(MODE_PRIVATE).edit()
								.putBoolean(IFCOUNTDOWN, false).commit();
						UnlockGesturePasswordActivity.this
								.getPreferences(MODE_PRIVATE).edit()
								.putInt(REMAINSECOND, 0).commit();
						UnlockGesturePasswordActivity.this
								.getPreferences(MODE_PRIVATE).edit()
								.putInt(FAILEDCOUNT,
										mFailedPatternAttemptsSinceLastTimeout)
								.commit();

					} else {					
						GlobalConfig.setCheckedCount(mFailedPatternAttemptsSinceLastTimeout);
						GlobalConfig.setCountdownSecond(0);
					}	
					if (GlobalConfig.getEnableFingerprint()) {//启用指纹
						// Fingerprint listening was cancelled when the lockout began, so it is
						// restarted here.
						startFingerprintLogin();
						mHeadTextView.setText(SDKStrings.getInstance().getPatternOrFingerprintToUnlock());							 
					}else{
						mHeadTextView.setText(SDKStrings
								.getInstance().getSDKShowTextIntrduction());
					}	
					if(TextUtils.isEmpty(path)){
						mHeadTextView.setTextColor(Color.BLACK);
					}else{
						mHeadTextView.setTextColor(xingkongThemeTextColor);
					}
				}
			};
			mCountdownTimer.start();
		}
	};
	
	/**
	 * 开启指纹登录
	 */
	private void startFingerprintLogin() {
		// Fingerprint checking runs alongside the pattern view. The three setup failures disable
		// fingerprints in GlobalConfig and finish this screen.
		FingerprintUtil.callFingerPrint(this,
				new FingerprintUtil.OnCallBackListenr() {

					@Override
					public void onSupportFailed() {
						showToast(SDKStrings
								.getInstance().getSDKFingerPrintText1()); // 当前设备不支持指纹
						GlobalConfig.setEnableFingerprint(false);
						finish();
					}

					@Override
					public void onInsecurity() {
						showToast(SDKStrings
								.getInstance().getSDKFingerPrintText2()); // 当前设备未处于安全保护中
						GlobalConfig.setEnableFingerprint(false);
						finish();
					}

					@Override
					public void onEnrollFailed() {
						showToast(SDKStrings
								.getInstance().getSDKFingerPrintText3()); // 请到设置中设置指纹
						GlobalConfig.setEnableFingerprint(false);
						finish();
					}

					@Override
					public void onAuthenticationStart() {
					}

					@Override
					public void onAuthenticationError(int errMsgId,
							CharSequence errString) {
						// Errors and help text from the fingerprint system are shown as the
						// platform supplies them.
						showToast(errString.toString()); // 错误信息
					}

					@Override
					public void onAuthenticationFailed() {
						showToast(SDKStrings
								.getInstance().getSDKFingerPrintText5()); // 验证失败
					}

					@Override
					public void onAuthenticationHelp(int helpMsgId,
							CharSequence helpString) {
						showToast(helpString.toString()); // 帮助信息
					}		

					@Override
					public void onAuthenticationSucceeded(
							FingerprintManagerCompat.AuthenticationResult result) {
						mLockPatternView
								.setDisplayMode(LockPatternView.DisplayMode.Correct);
						showToast(SDKStrings
								.getInstance().getSDKFingerPrintText6());
						ActionCallBack actionCallBack = IESSDK
								.getActionCallBack();
						// With no callback registered, a matched fingerprint only changes the
						// display and nothing is cleared or reported.
						if (actionCallBack != null) {
							if (ifCloseGesture) {// 关闭手势密码
								LockPatternUtils.clearLock(UnlockGesturePasswordActivity.this);
								GlobalConfig.setEnableGesturePassword(false);
								actionCallBack.closeGesture();
							} else {
								// Unlock by fingerprint resets both failure counts, the preference
								// one and the GlobalConfig one, before reporting success with
								// gestureCode.
								UnlockGesturePasswordActivity.this
										.getPreferences(MODE_PRIVATE).edit()
										.putInt(FAILEDCOUNT, 0).commit();
								GlobalConfig.setCheckedCount(0);
								actionCallBack.patternSuccess(gestureCode);
							}

						}
					}
				});
	}

}

/*
 * Lets the user set a gesture pattern by drawing it twice, and first requires the saved pattern to
 * be redrawn when LockPatternUtils reports one. initView builds the screen in code. The pattern
 * listener and the two footer buttons move a stage number forward, and updateStage sets the header
 * text, button labels and input state for each stage. A first drawing of at least four cells is
 * kept, must be matched on the second drawing, and is saved through LockPatternUtils before the
 * screen closes. Failed redraws of the old pattern are counted in this activity's preferences; the
 * fifth starts a timed lockout that a later instance resumes.
 */
package com.dravaria.gesturepassword;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravaria.GlobalConfig;
import com.dravaria.Logger;
import com.dravaria.common.SDKStrings;
import com.dravaria.gesturepassword.LockPatternView.Cell;
import com.dravaria.gesturepassword.LockPatternView.DisplayMode;

import java.util.ArrayList;
import java.util.List;

/**
 * CreateGesturePasswordActivity for that create gesturepassword.
 *
 */

public class CreateGesturePasswordActivity extends Activity {

    /**
     * The chosen pattern for the first time gesture password setting.
     */
    protected List<Cell> mChosenPattern = null;

    /**
     * The TextView on top of the screen to show message.
     */
    protected TextView mHeaderText;
    /** Defines intrduction message in UI stage. */
    private final int Introduction = 1;
    /** Defines choice too short message in UI stage. */
    private final int ChoiceTooShort = 2;
    /** Defines first choice valid message in UI stage. */
    private final int FirstChoiceValid = 3;
    /** Defines need to confirm message in UI stage. */
    private final int NeedToConfirm = 4;
    /** Defines confirm wrong message in UI stage. */
    private final int ConfirmWrong = 5;
    /** Defines choice confirmed message in UI stage. */
    private final int ChoiceConfirmed = 6;
    /** Defines need to Change Password message in UI stage. */
    private final int ChangePassword = 7;
    /** Current UI stage. */
    private int mUiStage = Introduction;
    /**
     * Bundle keys: the stage and the first pattern, as a string, survive recreation through
     * onSaveInstanceState and the restore branch of onCreate.
     */
    private static final String KEY_UI_STAGE = "uiStage";
    private static final String KEY_PATTERN_CHOICE = "chosenPattern";
    /**
     * Keys in this activity's getPreferences store, which outlives the instance: the
     * lockout-running flag, the time an instance was destroyed mid-lockout, the failure count and
     * the seconds last shown.
     */
    private static final String IFCOUNTDOWN = "ifCountDown";
    private static final String FINSHTIME = "finishTime";
    private static final String FAILEDCOUNT = "retryCount";
    private static final String REMAINSECOND = "remianSecond";
    /** The left button. */
    private Button mFooterLeftButton;
    /** The right button. */
    private Button mFooterRightButton;
    /** The view of lock pattern. */
    private LockPatternView mLockPatternView;
    /** The number of incorrect attempts since the last lockout. */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;    

    /**
     * Built during activity construction on the main thread, so runnables posted here, such as
     * attemptLockout, run on the UI thread.
     */
    private Handler mHandler = new Handler();
    private Toast mToast;
    /**
     * Set only when attemptLockout starts a countdown; onResume reads non-null as a lockout
     * already running in this instance, and onDestroy cancels it.
     */
    private CountDownTimer mCountdownTimer = null;
    private RelativeLayout rootLayoutView;
    /**
     * Image path from the intent extra "path"; null or empty selects the plain look, while any
     * other value selects the themed colors.
     */
    private String path = "";
    private Bitmap bitmap = null;
    /**
     * Header color for the themed look; the red below is used for failure and lockout messages in
     * both looks.
     */
    private int xingkongThemeTextColor = 0xff1be7ee;
    private int redTextColor = 0xfffe525c;

    /**
     * Registered with LockPatternUtils at the end of onCreate; when invoked, it resets the stored
     * lockout and retry state.
     */
    private LockPatternUtils.closeLockPasswordListener myListener = new LockPatternUtils.closeLockPasswordListener() {
        @Override
        public void closePassword() {
            clearPreferences();
        }
    };

    /**
     * Keeps a single Toast and swaps its text, so a new message replaces the one on screen rather
     * than queuing another toast.
     */
    private void showToast(CharSequence message) {
	    if (mToast == null) {
	        mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
	    } else {
	        mToast.setText(message);
	    }
	    mToast.show();
	}

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView; requestWindowFeature throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent mysIntent = getIntent();
        if(mysIntent!=null) {
        	// getStringExtra gives null when the extra is absent; the TextUtils.isEmpty checks
        	// below treat null like an empty path.
        	path = mysIntent.getStringExtra("path");
        }

        // Creates every view the listeners below use, so it has to run before they are attached.
        initView(path);

        setContentView(rootLayoutView);
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);


        // Continue moves FirstChoiceValid to confirmation and OK saves from ChoiceConfirmed; in
        // any other stage a click does nothing.
        mFooterRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
                public void onClick(View v) {
                // check for continue
            	if (mUiStage == FirstChoiceValid) {
                    updateStage(NeedToConfirm);
                } else if (mUiStage == ChoiceConfirmed) {
                	saveChosenPatternAndFinish();
                }
            }
        });
        mFooterLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                // Retry, offered only in FirstChoiceValid, drops the first pattern; in every other
                // stage this button cancels without saving.
                if (mUiStage == FirstChoiceValid) {
                    // retry
                    mChosenPattern = null;
                    mLockPatternView.clearPattern();
                    updateStage(Introduction);
                } else {
                    // cancel
                    finish();
                }
            }
        });

        // With a saved pattern, the old one must be confirmed first;
		// otherwise start creating a new one
        if (savedInstanceState == null) {
            if(LockPatternUtils.savedPatternExists()) {
            	updateStage(ChangePassword);
            }else {
            	updateStage(Introduction);
            }
        } else {
            // The first pattern is rebuilt from its saved string and shown before the stage is
            // reapplied; FirstChoiceValid and ChoiceConfirmed keep it on the view, Introduction
            // and NeedToConfirm clear it.
            final String patternString = 
                savedInstanceState.getString(KEY_PATTERN_CHOICE);
            if (patternString != null) {
                mChosenPattern = LockPatternUtils.stringToPattern(patternString);
                mLockPatternView.setPattern(
			        DisplayMode.Correct, mChosenPattern);
            }
            updateStage(savedInstanceState.getInt(KEY_UI_STAGE));
        }
        
        LockPatternUtils.setCloseListener(myListener);
    }

    /**
     * View.setBackground needs API level 16; the annotation silences lint's NewApi check for that
     * call.
     */
    @SuppressLint("NewApi")
	private void initView(String path) {
        if(!TextUtils.isEmpty(path)) {
        	// A file that fails to decode leaves bitmap null, so the gray background is used
        	// below.
        	bitmap = BitmapFactory.decodeFile(path);
        }

        rootLayoutView = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayoutView.setLayoutParams(rootLayoutParams);

        int whitColor = 0xffefefef;
        if(bitmap!=null) {
                rootLayoutView.setBackground(new BitmapDrawable(null,bitmap));
        } else {
        	rootLayoutView.setBackgroundColor(whitColor);
        }

        mHeaderText = new TextView(this);
        RelativeLayout.LayoutParams txViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txViewParams.leftMargin = dip2px(this, 40);
        txViewParams.rightMargin = dip2px(this, 40);
        txViewParams.topMargin = dip2px(this, 100);
        txViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mHeaderText.setGravity(Gravity.CENTER_HORIZONTAL);
        mHeaderText.setText(SDKStrings.getInstance().getSDKShowTextIntrduction());
        mHeaderText.setTextSize(18);
        // Colors follow path, not bitmap: a path that fails to decode still gets the themed colors
        // over the gray background.
        if(TextUtils.isEmpty(path)) {
        	mHeaderText.setTextColor(0xff000000);
        } else {
        	mHeaderText.setTextColor(xingkongThemeTextColor);
        }

        rootLayoutView.addView(mHeaderText,txViewParams);


        mLockPatternView = new LockPatternView(this);
        // Fixed 300 by 300 dp square centered in the root; at density 2.0 that is 600 by 600
        // pixels.
        RelativeLayout.LayoutParams mLockPatternViewParams = new RelativeLayout.LayoutParams(dip2px(this, 300),
                dip2px(this, 300));
        mLockPatternViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLockPatternViewParams.topMargin = dip2px(this, 10);
        mLockPatternViewParams.leftMargin = dip2px(this, 20);
        mLockPatternViewParams.rightMargin = dip2px(this, 20);
        rootLayoutView.addView(mLockPatternView,mLockPatternViewParams);


        LinearLayout mLinearLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams mLinearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // -1 is RelativeLayout.TRUE, the value used for boolean rules.
        mLinearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        mFooterLeftButton = new Button(this);
        LinearLayout.LayoutParams leftButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        leftButtonParams.gravity = Gravity.START;
        leftButtonParams.leftMargin = dip2px(this, 15);
        leftButtonParams.rightMargin = dip2px(this, 15);
        leftButtonParams.topMargin = dip2px(this, 15);
        leftButtonParams.bottomMargin = dip2px(this, 15);
        // Equal weights split the row's spare width evenly between the two buttons.
        leftButtonParams.weight = 1;
        int blueColor = 0xff4a88ff;
        // With a path, both buttons get this alternate fill instead of the blue.
        if(!TextUtils.isEmpty(path)) {
            blueColor = 0x33ffffff;
        }
        mFooterLeftButton.setLayoutParams(leftButtonParams);
        mFooterLeftButton.setBackgroundColor(blueColor);
        mFooterLeftButton.setTextSize(18);
        mFooterLeftButton.setTextColor(0xffffffff);
        mLinearLayout.addView(mFooterLeftButton,leftButtonParams);


        mFooterRightButton = new Button(this);
        LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightButtonParams.gravity = Gravity.END;
        rightButtonParams.leftMargin = dip2px(this, 15);
        rightButtonParams.rightMargin = dip2px(this, 15);
        rightButtonParams.topMargin = dip2px(this, 15);
        rightButtonParams.bottomMargin = dip2px(this, 15);
        rightButtonParams.weight = 1;
        mFooterRightButton.setLayoutParams(rightButtonParams);
        mFooterRightButton.setBackgroundColor(blueColor);
        mFooterRightButton.setTextSize(18);
        mFooterRightButton.setTextColor(0xffffffff);
		mLinearLayout.addView(mFooterRightButton,rightButtonParams);


        rootLayoutView.addView(mLinearLayout,mLinearLayoutParams);
	}

    /**
     * Converts dp to pixels, rounding half up: at density 1.5, 15 dp gives 22.5 + 0.5 = 23 px; at
     * 2.0, 40 dp gives 80 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: at density 1.5, 45 px gives 30 + 0.5, truncated to
     * 30 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    @Override
        protected void onSaveInstanceState(Bundle outState) {
        // Only the stage and the chosen pattern go in the bundle; failure counts and lockout
        // timing live in preferences instead.
        outState.putInt(KEY_UI_STAGE, mUiStage);
        if (mChosenPattern != null) {
            outState.putString(KEY_PATTERN_CHOICE,
			    LockPatternUtils.patternToString(mChosenPattern));
        }
        super.onSaveInstanceState(outState);
    }
        
    /**
     * Verifies a redraw of the saved pattern in the ChangePassword stage: a match moves to
     * Introduction to draw a new pattern, while a miss updates the stored failure count and may
     * start the lockout.
     */
    private void check(final Context context, List<Cell> pattern){
    	if (LockPatternUtils.checkPattern(context, pattern)) {
    		mLockPatternView.setDisplayMode(DisplayMode.Correct);
            mLockPatternView.clearPattern();
            updateStage(Introduction);
            // A match resets the stored count, so earlier misses do not carry over.
            getPreferences(Context.MODE_PRIVATE).edit().putInt(FAILEDCOUNT, 0).commit();

        } else {
            mLockPatternView.setDisplayMode(DisplayMode.Wrong);
            postClearPatternRunnable();
            // The count is reloaded from preferences each time, so misses add up across instances:
            // a stored 2 becomes 3, and the header shows 5 - 3 = 2 tries left.
            mFailedPatternAttemptsSinceLastTimeout = getPreferences(Context.MODE_PRIVATE).getInt(FAILEDCOUNT, 0);
            mFailedPatternAttemptsSinceLastTimeout++;
            int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
            if (retry >= 0) {
                // On the fifth miss retry is 0, so the toast is shown as well; a negative retry
                // leaves the header unchanged.
                if (retry == 0)
                    showToast(SDKStrings.getInstance().getSDKShowToastErrorMore());
                mHeaderText.setText(SDKStrings.getInstance().getSDKShowTextErrorNumber() +retry +SDKStrings.getInstance().getSDKShowTextNumber());
                mHeaderText.setTextColor(redTextColor);
            }
        	// This branch does not write the count, so the stored value stays at 4 until the
        	// lockout's onFinish resets it to 0; the view is disabled at once, before
        	// attemptLockout runs 200 ms later.
        	if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
            	mLockPatternView.setEnabled(false);
            	mHandler.postDelayed(attemptLockout, 200);
            
        	} else {
        		// This 200 ms clear comes before the 1500 ms one posted by
        		// postClearPatternRunnable above, which stays queued.
        		mLockPatternView.postDelayed(mClearPatternRunnable, 200);
                getPreferences(Context.MODE_PRIVATE).edit().putInt(FAILEDCOUNT, mFailedPatternAttemptsSinceLastTimeout).commit();
        	}
        }    	
    }

    /**
     * Every call first re-enables and shows both buttons and sets the Correct display mode, then
     * the case for the stage adjusts labels, input and buttons; a value matching no case keeps
     * only those defaults.
     */
    private void updateStage(int stage) {
    	Logger.saveDetailInfo(" [CreateGesturePasswordActivity] updateStage stage = " + stage);
        mUiStage = stage;
        mFooterRightButton.setEnabled(true);
        mFooterLeftButton.setEnabled(true);
        mLockPatternView.setDisplayMode(DisplayMode.Correct);
        
        mFooterLeftButton.setVisibility(View.VISIBLE);
        mFooterRightButton.setVisibility(View.VISIBLE);

        switch (mUiStage) {
        case Introduction:
        	mHeaderText.setText(SDKStrings.getInstance().getSDKShowTextIntrduction());
            mFooterLeftButton.setText(SDKStrings.getInstance().getSDKButtonCancel());
            mFooterRightButton.setText(SDKStrings.getInstance().getSDKButtonContiue());
            mLockPatternView.enableInput();
            // Continue stays disabled until a valid first pattern is drawn.
            mFooterRightButton.setEnabled(false);
            mLockPatternView.clearPattern();            
            break;
        case ChoiceTooShort:
            mHeaderText.setText( SDKStrings.getInstance().getSDKShowTextChoiceTooShort());
            mFooterLeftButton.setText(SDKStrings.getInstance().getSDKButtonCancel());
            mFooterRightButton.setText(SDKStrings.getInstance().getSDKButtonContiue());
            mLockPatternView.enableInput();
            mFooterRightButton.setEnabled(false);
            // ChoiceTooShort and ConfirmWrong show the drawing as wrong and schedule its removal
            // after 1500 ms, keeping input enabled for another try.
            mLockPatternView. setDisplayMode(DisplayMode.Wrong);
            postClearPatternRunnable();
            break;
        case FirstChoiceValid:
        	 mHeaderText.setText(SDKStrings.getInstance().getSDKShowTextFirstChoiceValid());
             mFooterLeftButton.setText(SDKStrings.getInstance().getSDKButtonRetry());
             mFooterRightButton.setText(SDKStrings.getInstance().getSDKButtonContiue());
             // Input is disabled so the accepted pattern stays on screen until Retry or Continue
             // is pressed.
             mLockPatternView.disableInput();
             break;
        case NeedToConfirm:
        	mHeaderText.setText( SDKStrings.getInstance().getSDKShowTextNeedToConfirm());
            mFooterLeftButton.setText(SDKStrings.getInstance().getSDKButtonCancel());
            mFooterRightButton.setText(SDKStrings.getInstance().getSDKButtonOk());
            mLockPatternView.enableInput();
            mFooterRightButton.setEnabled(false);
            mLockPatternView.clearPattern();
            break;
        case ConfirmWrong:
        	mHeaderText.setText( SDKStrings.getInstance().getSDKShowTextConfirmWrong());
            mFooterLeftButton.setText(SDKStrings.getInstance().getSDKButtonCancel());
            mFooterRightButton.setText(SDKStrings.getInstance().getSDKButtonContiue());
            mLockPatternView.enableInput();
            mFooterRightButton.setEnabled(false);
            mLockPatternView. setDisplayMode(DisplayMode.Wrong);
            postClearPatternRunnable();
            break;
        case ChoiceConfirmed:
        	mHeaderText.setText( SDKStrings.getInstance().getSDKShowTextChoiceConfirmed());
            mFooterLeftButton.setText(SDKStrings.getInstance().getSDKButtonCancel());
            mFooterRightButton.setText(SDKStrings.getInstance().getSDKButtonOk());
            // Likewise the confirmed pattern stays until OK saves it or the left button cancels.
            mLockPatternView.disableInput();
            break;
        case ChangePassword:
        	mHeaderText.setText(SDKStrings.getInstance().getSDKShowTextChangePassword());
            mFooterLeftButton.setText(SDKStrings.getInstance().getSDKButtonCancel());
            mFooterRightButton.setText(SDKStrings.getInstance().getSDKButtonOk());
            mLockPatternView.enableInput();
            // Both buttons are hidden, so the only way on is redrawing the saved pattern, which
            // onPatternDetected hands to check.
            mFooterLeftButton.setVisibility(View.INVISIBLE);
            mFooterRightButton.setVisibility(View.INVISIBLE);
            break;
        }
    }


    /**
     * Drives the stages from the drawing: each finished pattern is routed by the current stage,
     * and starting or clearing a drawing cancels any pending delayed clear.
     */
    protected LockPatternView.OnPatternListener
	mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

           @Override
		public void onPatternCellAdded(List<Cell> pattern) {
		
			}

		public void onPatternStart() {
        	// Cancels a pending delayed clear so it cannot wipe a drawing that has just begun.
        	mLockPatternView.removeCallbacks(mClearPatternRunnable);
        	// Buttons stay disabled while drawing; updateStage enables them again when a detected
        	// pattern changes the stage.
        	patternInProgress();
        }

		public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		    // A null pattern is ignored and leaves the stage unchanged.
		    if (pattern == null) {
		        return;
		    }
		    
            if (mUiStage == NeedToConfirm || mUiStage == ConfirmWrong) {
                if (mChosenPattern == null) {
					Logger.saveDetailInfo("CreateGesturePasswordActivity : null chosen pattern in stage 'need to confirm");
                }
                // Lists are compared with List.equals, element by element and in order, so the
                // same cells drawn in another order do not match.
                if (mChosenPattern.equals(pattern)) {
                    updateStage(ChoiceConfirmed);
                } else {
                    updateStage(ConfirmWrong);
                }
            } else if (mUiStage == Introduction || mUiStage == ChoiceTooShort) {
            	// Fewer than four cells is rejected: three cells go to ChoiceTooShort, four or
            	// more are kept.
            	if (pattern.size() < 4) {
                    updateStage(ChoiceTooShort);
                } else {
                	// Copied so later changes to the list passed in cannot alter the stored
                	// choice.
                	mChosenPattern = new ArrayList<Cell>(pattern);
                    updateStage(FirstChoiceValid);
                }
            }else if (mUiStage == ChangePassword) {
            	check(CreateGesturePasswordActivity.this, pattern);
            } else {
				    // FirstChoiceValid, ChoiceConfirmed and unknown stages only log here.
				    Logger.saveDetailInfo("CreateGesturePasswordActivity : Unexpected stage " 
                            + mUiStage + " when entering the pattern.");
            }
        }

        private void patternInProgress() {
        	 // Restores the normal header color, since a prior failure or lockout message may have
        	 // set it red.
        	 mHeaderText.setText(SDKStrings.getInstance().getSDKShowTextDrawPattern());
        	 if(TextUtils.isEmpty(path)) {
         		mHeaderText.setTextColor(0xff000000);
             } else {
             	mHeaderText.setTextColor(xingkongThemeTextColor);
             }
             mFooterLeftButton.setEnabled(false);
             mFooterRightButton.setEnabled(false);
        }
    };

   
    
    /**
     * Starts the lockout countdown, posted from check after the fifth miss and from onResume to
     * resume one; it clears and disables the view, picks a duration, and runs a one-second
     * CountDownTimer that shows and stores the remaining seconds.
     */
    Runnable attemptLockout = new Runnable() {
        @Override
		public void run() {
        	mLockPatternView.clearPattern();
        	mLockPatternView.setEnabled(false);
        	 
           	long outTime;
           	// A stored remainder above 1 means an interrupted lockout: with 20 s stored and the
           	// last instance destroyed 5000 ms ago, outTime is 20 * 1000 + 1001 - 5000 = 16001 ms.
           	if(getPreferences(Context.MODE_PRIVATE).getInt(REMAINSECOND,0) > 1){
           		// resume a lockout that was interrupted, minus the time spent away
           		long secondTime = getPreferences(Context.MODE_PRIVATE).getInt(REMAINSECOND,0) * 1000L +1001;
           		
           		long currentTime = System.currentTimeMillis();
           		long finishTime = getPreferences(Context.MODE_PRIVATE).getLong(FINSHTIME,0);
           		
           		// If the time away exceeds the remainder, outTime is at or below zero and
           		// CountDownTimer.start calls onFinish at once, ending the lockout.
           		outTime = secondTime - (currentTime - finishTime);
           	}else {
           		// A fresh lockout lasts 32001 ms, so the first tick shows 31 seconds.
           		outTime = 31*1000 +1001;
           	}
        	mCountdownTimer = new CountDownTimer(outTime, 1000) {
        		@Override
        		public void onTick(long millisUntilFinished) {
        			
                    // Whole seconds minus one: 32001 ms gives 32 - 1 = 31, and a tick under 2000
                    // ms gives 0 or less and takes the else branch.
                    int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
                    if (secondsRemaining > 0) {
                    	// Written every second so onDestroy and a later onResume can tell a
                    	// lockout is running and how much remains.
                    	getPreferences(Context.MODE_PRIVATE).edit().putBoolean(IFCOUNTDOWN, true).commit();
                    	getPreferences(Context.MODE_PRIVATE).edit().putInt(REMAINSECOND, secondsRemaining).commit();
                    	
                    	mHeaderText.setText(secondsRemaining +SDKStrings.getInstance().getSDKShowTextLaterRetry());
                    	mHeaderText.setTextColor(redTextColor);
                    	
                    }else {
                    	// At zero the stored lockout state is cleared and the ChangePassword
                    	// prompt comes back, before onFinish re-enables input.
                    	getPreferences(Context.MODE_PRIVATE).edit().putInt(REMAINSECOND, 0).commit();
                    	getPreferences(Context.MODE_PRIVATE).edit().putBoolean(IFCOUNTDOWN, false).commit();
                    	mHeaderText.setText(SDKStrings.getInstance().getSDKShowTextChangePassword());
                    	if(TextUtils.isEmpty(path)) {
                    		mHeaderText.setTextColor(0xff000000);
                        } else {
                        	mHeaderText.setTextColor(xingkongThemeTextColor);
                        }
                    }                    
        		}
        		@Override
        		public void onFinish() {
        			getPreferences(Context.MODE_PRIVATE).edit().putBoolean(IFCOUNTDOWN, false).commit();
        			getPreferences(Context.MODE_PRIVATE).edit().putInt(REMAINSECOND, 0).commit();
        			
        			
        			// Only here is the view re-enabled and the failure count reset, so after the
        			// lockout the user gets five fresh tries.
        			mLockPatternView.setEnabled(true);
        			mFailedPatternAttemptsSinceLastTimeout = 0;
        			getPreferences(Context.MODE_PRIVATE).edit().putInt(FAILEDCOUNT, mFailedPatternAttemptsSinceLastTimeout).commit();
        		}
            }.start();
        }              
    };


    /**
     * Clears the drawing when posted with a delay; queued on the view so removeCallbacks on the
     * same view can cancel it.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
            public void run() {
                mLockPatternView.clearPattern();
            }
        };
        
        private void postClearPatternRunnable() {
            // Any queued copy is removed first, so each call restarts the 1500 ms delay.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            mLockPatternView.postDelayed(mClearPatternRunnable, 1500);
            
        }

    
			/**
			 * Saves the confirmed pattern, marks gesture passwords enabled in GlobalConfig, shows
			 * a toast and closes the screen.
			 */
			private void saveChosenPatternAndFinish() {
			    Context context = this;
			    LockPatternUtils.saveLockPattern(context, mChosenPattern);
			    GlobalConfig.setEnableGesturePassword(true);
			    showToast(SDKStrings.getInstance().getSDKShowToastSetOk());
			    finish();
			}

			@Override
			protected void onDestroy() {
				// If a countdown is running, the destroy time is stored so attemptLockout in a
				// later instance can subtract the time spent away.
				boolean ifRemin = getPreferences(Context.MODE_PRIVATE).getBoolean(IFCOUNTDOWN, false);

				if(ifRemin){
					long destroyTime = System.currentTimeMillis();
	
					getPreferences(Context.MODE_PRIVATE).edit().putLong(FINSHTIME, destroyTime).commit();
				}
				if (mCountdownTimer != null) {
					// Cancels the timer so its ticks stop once this instance is gone; the stored
					// remainder lets a later instance resume.
					mCountdownTimer.cancel();
				}
				super.onDestroy();
			}

    @Override
		protected void onResume() {
    		// Runs after onCreate and on each return to the screen, so its header text replaces
    		// what updateStage set.
    		boolean ifRemin = getPreferences(Context.MODE_PRIVATE).getBoolean(IFCOUNTDOWN, false);
    		int failedCount = getPreferences(Context.MODE_PRIVATE).getInt(FAILEDCOUNT, 0);

			if(ifRemin){
				int remainSecond = getPreferences(Context.MODE_PRIVATE).getInt(REMAINSECOND, 0);
				if(remainSecond > 0){

					// A null timer means this instance has no countdown yet, so the stored lockout
					// is resumed after 10 ms; otherwise the existing timer keeps running.
					if (mCountdownTimer == null) {
						mHeaderText.setText("");
						mHandler.postDelayed(attemptLockout, 10);
					}
				}
			}else {
				// Without a lockout, 1 to 5 stored misses show the tries left: 3 misses show 5 - 3
				// = 2.
				if(failedCount <= 5 && failedCount > 0){
					int retry = 5 - failedCount;					
					mHeaderText.setText(SDKStrings.getInstance().getSDKShowTextErrorNumber() +retry +SDKStrings.getInstance().getSDKShowTextNumber());
                    mHeaderText.setTextColor(redTextColor);
				}
			}
			super.onResume();
		}


		/**
		 * Reset the stored lockout and retry state.
		 */

		private void clearPreferences() {
			// Each key is reset to its default, flag false and numbers 0, so a later onResume
			// finds no lockout or misses to show.
			getPreferences(Context.MODE_PRIVATE).edit().putBoolean(IFCOUNTDOWN, false).commit();
			getPreferences(Context.MODE_PRIVATE).edit().putInt(FAILEDCOUNT, 0).commit();
			getPreferences(Context.MODE_PRIVATE).edit().putInt(REMAINSECOND, 0).commit();
			getPreferences(Context.MODE_PRIVATE).edit().putLong(FINSHTIME, 0).commit();
		}
	
}

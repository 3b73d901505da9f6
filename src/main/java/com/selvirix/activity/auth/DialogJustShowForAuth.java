/*
 * Shows a connecting message with a looping animation and finishes itself after a timeout read
 * from the dialog_distime extra in milliseconds, 120000 by default. When the timer fires, the
 * result is RESULT_OK only if the named service is running and IESUtils reports a virtual card;
 * otherwise the default result is left. Touches outside the window do not close it.
 */
package com.selvirix.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravaria.common.IESUtils;
import com.selvirix.R;
import com.selvirix.application.MainApplicationLogic;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义 进度条 界面
 *
 */
public class DialogJustShowForAuth extends Activity{
	public static final int DEFAULT_TIMEOUT = 120 * 1000;
	private int timeout = DEFAULT_TIMEOUT; //超时时间

	private Timer tr = new Timer();
	
	Intent inten = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.customprogressdialog);
        setFinishOnTouchOutside(false);
        
        inten = getIntent();
        timeout = inten.getIntExtra("dialog_distime", DEFAULT_TIMEOUT);
        TextView tvMsg = (TextView)findViewById(R.id.id_tv_loadingmsg);
        tvMsg.setText(getResources().getString(R.string.connecting));
        Log.w("dialog", "time out:"+ timeout);
        ImageView imageView = ( ImageView )findViewById(R.id.loadingImageView );
        // The image view's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = ( AnimationDrawable )imageView.getBackground();
        animationDrawable.start();
        try
        {
            startTimer();
        }
        catch (Exception e)
        {
        }
	}
    
	private void startTimer()
    {
        // A cancelled Timer cannot schedule again, so the old one is cancelled and replaced; this
        // also drops any task pending from an earlier call.
        if(tr != null)
        {
            tr.cancel();
        }
        tr = new Timer();
        // A timeout of zero or less schedules nothing, so the screen stays until closed some other
        // way.
        if(timeout > 0)
        {
            TimerTask cancelProgressTimerTask = new TimerTask()
            {
                @Override
                public void run() 
                {
                	Log.w("dialog", "finish");
                	// Runs on the Timer's own thread, not the main thread.
                	if (IESUtils.isServiceRunning(MainApplicationLogic.getApplicationInstance(),
    						"com.dravaria.sslvpn.S") && IESUtils.isVirtualCardExist()) {
                		DialogJustShowForAuth.this.setResult(Activity.RESULT_OK);
                	}
                	DialogJustShowForAuth.this.finish();
                }
            };
            Log.w("dialog", "time out set.is:"+ timeout);
            tr.schedule(cancelProgressTimerTask, timeout);
        }
    }
}

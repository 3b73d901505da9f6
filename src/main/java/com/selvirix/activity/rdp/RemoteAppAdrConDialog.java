/*
 * Full-screen, non-cancelable dialog shown while a remote application connects, with a
 * pulsing-circle animation and an optional elapsed-time counter. createDialog stores the new
 * instance and its progress view in static fields, so setMessage, the timeout task and focus
 * handling act on the most recently created dialog. Status 1 pulses the first circle and hides the
 * counter. Status 2 marks both circles connected, pulses the second and starts counting; dismiss
 * stops the counter and keeps its value for getConnectTime.
 */
package com.selvirix.activity.rdp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.rdp.CircleCntProgressView;

import java.util.Timer;
import java.util.TimerTask;

public class RemoteAppAdrConDialog extends Dialog {

	/**
	 * The most recently created dialog, shared by every instance of this class.
	 */
	private static RemoteAppAdrConDialog getRemoteAdrDialog;
	private Timer tr = new Timer();
	private int statusCode = 1;
	/**
	 * Delay in milliseconds before the dialog dismisses itself; 0 or below schedules no automatic
	 * dismiss.
	 */
	int timeout;
	private int conTime = 0;
	
	
	static CircleCntProgressView cntProgressView;
	
	TextView tvInit;
	View vInit;
	Intent inData;
	public RemoteAppAdrConDialog(Activity context) {
	    super(context);
    }
	
	public RemoteAppAdrConDialog(Activity context,int theme, int status) {
		super(context, theme);
		statusCode = status;
	}
	
	public static RemoteAppAdrConDialog createDialog(Activity activity, int status){
		getRemoteAdrDialog = new RemoteAppAdrConDialog(activity,R.style.CustomProgressDialog,status);
		getRemoteAdrDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getRemoteAdrDialog.setContentView(R.layout.dialog_rdpinitial);
		getRemoteAdrDialog.setCancelable(Boolean.FALSE);
		getRemoteAdrDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		getRemoteAdrDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		cntProgressView = (CircleCntProgressView)getRemoteAdrDialog.findViewById(R.id.cntProView);
		if (status == 1) {
		    cntProgressView.setVisibility(View.GONE);
        } else {
            cntProgressView.setVisibility(View.VISIBLE);
        }
        return getRemoteAdrDialog;
	}
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	/**
	 * Each focus change builds a new one-second alpha animation from 0.1 to 1.0 that repeats
	 * forever in reverse.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (getRemoteAdrDialog == null) {
			return;
		}
		View vInit =getRemoteAdrDialog.findViewById(R.id.connect);
		View vConnect =getRemoteAdrDialog.findViewById(R.id.connect2);
		AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation1.setDuration(1000);
		alphaAnimation1.setRepeatCount(RotateAnimation.INFINITE);   
		alphaAnimation1.setRepeatMode(RotateAnimation.REVERSE);
		if (statusCode == 1) {
			vInit.setAnimation(alphaAnimation1);
			alphaAnimation1.start();
		} else if (statusCode == 2) {
			vInit.clearAnimation();
			vInit.setBackgroundResource(R.drawable.shape_circle_connected);
			vConnect.setBackgroundResource(R.drawable.shape_circle_connected);
			vConnect.setAnimation(alphaAnimation1);
			alphaAnimation1.start();
			
			cntProgressView.startTimeCount();
		}
	}
	
	
	/**
	 * A cancelled java.util.Timer cannot schedule again, so the old timer is cancelled and a new
	 * one is created each time the dialog is shown.
	 */
	private void startTimer() {
		if (tr != null) {
			tr.cancel();
		}
		 
		tr = new Timer();
		if(timeout > 0){
			TimerTask cancelProgressTimerTask = new TimerTask() {
				public void run() {
					getRemoteAdrDialog.dismiss();
				}
			};

			// 如果没有完成初始化，则超时后关闭
			tr.schedule(cancelProgressTimerTask, timeout);
		}
	}
	
	public RemoteAppAdrConDialog setMessage(String strMessage){
		TextView tvMsg = (TextView) getRemoteAdrDialog.findViewById(R.id.txtinitalizing);
		if (tvMsg != null){
			tvMsg.setText(strMessage);
		}
		
		return getRemoteAdrDialog;
	}
	
	/**
	 * The timeout timer starts before the dialog appears. Any exception from showing is swallowed.
	 */
	public void show(){
		try {
			startTimer();
			super.show();
		} catch (Exception e) {
			return;
		}
	}
	
	@Override
	public void dismiss(){
		try {
			super.dismiss();			
    		if (tr != null && this.isShowing()) {
    			tr.cancel();
    		}
    		// For status 2, stops the counter, records its count in conTime and clears the static
    		// view, so a second dismiss does not read it again.
    		if (statusCode == 2) {
    			if (cntProgressView!= null) {
					cntProgressView.stopTimeCount();
					conTime = cntProgressView.getCountTime();
					cntProgressView = null;
				}
			}
    		
		} catch (Exception e) {
			return;
		}
	}	
	
	/**
	 * Stays 0 until a status-2 dialog has been dismissed.
	 */
	public int getConnectTime() {
	    return conTime;
	}
}

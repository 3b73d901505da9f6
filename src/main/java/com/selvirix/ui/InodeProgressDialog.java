/*
 * Non-cancelable progress dialog that dismisses itself once timeout milliseconds pass after show;
 * a timeout of zero or less turns that off. Each show discards the previous Timer and schedules a
 * fresh one, and exceptions from showing or dismissing are swallowed.
 */
package com.selvirix.ui;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class InodeProgressDialog extends ProgressDialog {
	/**
	 * 默认超时时间
	 */
	public static final int DEFAULT_TIMEOUT = 60 * 1000;
	/**
	 * 定时器，用于超时后自动取消
	 */
	private Timer tr = new Timer();
	/**
	 * 超时时间，为0则不取消
	 */
	private int timeout = DEFAULT_TIMEOUT;

	public InodeProgressDialog(Context context) {
		super(context);
		
		setCancelable(false);
	}

	public InodeProgressDialog(Context context, int theme) {
		super(context, theme);
		
		setCancelable(false);
	}

	public InodeProgressDialog(Context context, int theme, int timeout) {
		super(context, theme);
		this.timeout = timeout;

		setCancelable(false);
	}

	/**
	 * Takes effect at the next show.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}


	/**
	 * 启动定时器
	 */
	private void startTimer() {
		if (tr != null) {
			tr.cancel();
		}

		// A cancelled Timer can't schedule new tasks, so a new one is made each time.
		tr = new Timer();

		if (timeout > 0) {
			TimerTask cancelProgressTimerTask = new TimerTask() {
				@Override
				public void run() {
					dismiss();
				}
			};
			
			// 超时后自动隐藏进度框
			tr.schedule(cancelProgressTimerTask, timeout);
		}
	}

	@Override
	public void show() {
		try {
			startTimer();
			super.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
			if (tr != null && this.isShowing()) {
				tr.cancel();
			}
		} catch (Exception e) {
		}
	}
}

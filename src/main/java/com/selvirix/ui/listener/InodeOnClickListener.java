/*
 * Stops repeated clicks. The first click sets disableClick, starts a Timer, and calls
 * onClickForInode. Clicks that arrive while disableClick is set are dropped. A TimerTask clears
 * disableClick after timeout milliseconds.
 */
package com.selvirix.ui.listener;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能:Button点击基类。
 * 功能描述：Button点击基类。 继承此类后，不重复点击事件。<br/>
 */

public abstract class InodeOnClickListener implements View.OnClickListener {

    private int timeout = 800;
    //定义一个点击开关，防止快速点击，默认是打开的，可以点击
    private boolean disableClick = false;
    private Timer tr;


    @Override
    public void onClick(View v) {
        if (!disableClick) {
            //如果现在是打开的，就可以点击，调用执行方法
            startTimer();
            onClickForInode(v);
        }
    }

    /**
     * Any earlier Timer is cancelled before a new one starts. If timeout were zero or below, no
     * task would be scheduled and disableClick would stay set, so later clicks would never run.
     */
    private void startTimer() {
        if (tr != null)
            tr.cancel();
        tr = new Timer();
        disableClick = true;
        if (timeout > 0) {
            TimerTask cancelClickTimerTask = new TimerTask() {
                public void run() {
                    // 在timeout毫秒后打开，设置为可以点击
                    disableClick = false;
                }
            };
            tr.schedule(cancelClickTimerTask, timeout);
        }
    }

    public abstract void onClickForInode(View view);

}

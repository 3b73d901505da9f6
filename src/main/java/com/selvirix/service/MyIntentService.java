package com.selvirix.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * Like IntentService: each start intent is handled in turn on a worker thread. The service stops
 * itself after an intent unless onHandleIntent cleared stopSelf; it must then call stopSelf()
 * when the pending work (a callback it waits for) is done.
 */
public abstract class MyIntentService extends Service {

    private final String mName;

    private Looper mServiceLooper;

    private Handler mServiceHandler;

    /** Set before each intent; cleared by onHandleIntent to keep the service running. */
    protected boolean stopSelf = true;

    public MyIntentService(String name) {
        super();
        mName = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("IntentService[" + mName + "]");
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new Handler(mServiceLooper) {
            @Override
            public void handleMessage(Message msg) {
                stopSelf = true;
                onHandleIntent((Intent) msg.obj);
                if (stopSelf) {
                    stopSelf(msg.arg1);
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mServiceLooper.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void onHandleIntent(Intent intent);
}

package com.selvirix.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;

public class HomeService extends Service {

    public static final String ACTION = "com.selvirix.service.action.HOME_SERVICE";

    private MonitoHomeReceiver mHomeBroadcastReceiver;


    public HomeService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        mHomeBroadcastReceiver = new MonitoHomeReceiver();

        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeBroadcastReceiver, homeFilter);
    }

    @Override
    public void onDestroy() {

        unregisterReceiver(mHomeBroadcastReceiver);
        mHomeBroadcastReceiver = null;

        super.onDestroy();
    }

    public class MonitoHomeReceiver extends BroadcastReceiver {

        final String HOME_DIALOG_REASON = "reason";
        final String HOME_DIALOG_REASON_HOME = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(HOME_DIALOG_REASON);

                if (reason != null) {
                    if (reason.equals(HOME_DIALOG_REASON_HOME)) {

                        PackageManager packeMng = getPackageManager();
                        Intent intent2 = new Intent();
                        intent2 = packeMng.getLaunchIntentForPackage("com.selvirix");
                        startActivity(intent2);
                    }
                }
            }

        }

    }

}

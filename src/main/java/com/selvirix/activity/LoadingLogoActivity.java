/*
 * Splash screen that shows the logo layout, locks orientation by device type and, after 2000 ms,
 * moves on and finishes itself. On the first launch it opens BillsBeforeAuthActivity and clears
 * the first-launch flag; on later launches it goes straight to DeviceAdminActivity.
 */
package com.selvirix.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.selvirix.R;
import com.selvirix.activity.mdm.DeviceAdminActivity;
import com.selvirix.common.CommonUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.watermark.InodeBaseActivity;

public class LoadingLogoActivity extends InodeBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_loading_logo);

        if (CommonUtils.isDevicePad()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared right after the first start, so later launches skip the
                // bills screen.
                if (DBInodeParam.getFirstTimeStartiNodeSign()) {
                    LoadingLogoActivity.this.startActivity(new Intent(LoadingLogoActivity.this, BillsBeforeAuthActivity.class));
                    DBInodeParam.saveFirstTimeStartiNode(false);
                } else {
                    LoadingLogoActivity.this.startActivity(new Intent(LoadingLogoActivity.this,DeviceAdminActivity.class));
                }
                // Finishing keeps the splash screen out of the back stack.
                finish();
            }
        }, 2000);
    }
}

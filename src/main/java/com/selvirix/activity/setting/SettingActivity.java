/*
 * Presents the settings menu: it fixes the orientation by device type, then makes each settings
 * row open its sub-screen, with the registration-info screen started for a result under request
 * code 1. On every resume it registers itself with the shared MDM process as the repeal listener,
 * and a successful repeal closes the screen. A RESULT_OK for request code 17 runs the access-log
 * check and then starts the repeal process, whose outcome comes back through the two listener
 * callbacks.
 */
package com.selvirix.activity.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.selvirix.R;
import com.selvirix.activity.IllegalMessageActivity;
import com.selvirix.application.GlobalApp;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.mdm.process.MdmProcess;
import com.selvirix.watermark.InodeBaseActivity;

public class SettingActivity extends InodeBaseActivity implements MdmProcess.EmoRepealListener {
    private RelativeLayout settingTitleBar = null;
    private RelativeLayout backmain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView on the next line; Android
        // rejects window features requested after content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        Logger.writeLog("inode", 4, "SettingActivity is create");
        // Tablets are held in landscape and phones in portrait, so the layout only ever appears in
        // one orientation per device type.
        if (CommonUtils.isDevicePad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        GlobalApp app = GlobalApp.getInstance();
        app.getInodeConfig();

        settingTitleBar = (RelativeLayout) findViewById(R.id.applicationsetting_title);
        backmain = (RelativeLayout) findViewById(R.id.main_back);
        // The back row just finishes this activity and returns to whatever started it.
        backmain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FuncUtils.getOnlineAuthType();
        ((GlobalApp) getApplication()).getInodeConfig().getEmoIfuse();

        RelativeLayout remoteAppSetting = (RelativeLayout) findViewById(R.id.remoteapp_layout);
        RelativeLayout logSetting = (RelativeLayout) findViewById(R.id.log_layout);
        RelativeLayout registerinfoSetting = (RelativeLayout) findViewById(R.id.registerinfo_layout);
        RelativeLayout aboutSetting = (RelativeLayout) findViewById(R.id.about_layout);
        RelativeLayout illegalMessage = (RelativeLayout) findViewById(R.id.illegalmessage_layout);

        remoteAppSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, RemoteAppSettingActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });

        logSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, LogSettingActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });

        registerinfoSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, RegisterInfoActivity.class);
                // Unlike the other rows, this screen is started for a result with request code 1,
                // so its outcome comes back through onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        illegalMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, IllegalMessageActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });

        aboutSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutInfoActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the screen is hosted inside a parent activity, the parent's status bar is made
        // visible again each time this screen comes to the front.
        if (getParent() != null) {
            RelativeLayout view = (RelativeLayout) getParent().findViewById(R.id.status_bar);
            view.setVisibility(View.VISIBLE);
        }
        GlobalApp app = GlobalApp.getInstance();
        // Registration is repeated on every resume, so this instance is handed to the MDM process
        // again each time it returns to the foreground.
        app.getMdmProcess().setRepealListener(this);
    }

    @Override
    protected void onActivityResult(int req, int result, Intent data) {
        // Only request code 17 with RESULT_OK does anything; the access-log request is checked
        // before the repeal process starts, and any other result is ignored.
        if (req == 17 && result == RESULT_OK) {
            GlobalApp.getInstance().getMdmProcess().checkAccessLogRequest();
            GlobalApp.getInstance().getMdmProcess().startRepealProcess();
        }
    }

    @Override
    public void emoRepealSuccess() {
        // A successful repeal closes the settings screen.
        finish();
    }

    /**
     * A failed repeal is ignored and the screen stays open.
     */
    @Override
    public void emoReqealFailed() {

    }

}

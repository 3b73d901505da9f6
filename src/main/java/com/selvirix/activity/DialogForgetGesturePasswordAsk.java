/*
 * Confirmation dialog that shows the text passed in the "dialog_info" extra and, on OK, turns off
 * the gesture password. It clears the gesture lock, resets related flags in the database and
 * global settings, and closes the gesture unlock screen. It then notifies one callback that the
 * caller registered through a static setter. Cancel just closes the dialog and changes nothing.
 */
package com.selvirix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dravaria.GlobalConfig;
import com.dravaria.IESSDK;
import com.dravaria.gesturepassword.UnlockGesturePasswordActivity;
import com.selvirix.R;
import com.selvirix.application.GlobalSetting;
import com.selvirix.database.DBInodeParam;

public class DialogForgetGesturePasswordAsk extends Activity {

    public static final String INTENT_KEY_FORGET_GES_PASS = "FORGET_GES_PAS";

    Intent intent;

    /**
     * The callback is shared statically, so it must be registered before OK is pressed. OK fires
     * it at most once and then clears it. Cancel leaves it registered.
     */
    public static ForgetGesturePassword forgetGesturePassword = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_askforsure);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button btn_ok = (Button) findViewById(R.id.ask_ok);
        Button btn_cancel = (Button) findViewById(R.id.ask_cancel);
        TextView txt_content = (TextView) findViewById(R.id.ask_content);

        intent = this.getIntent();

        String txt_receive = intent.getStringExtra("dialog_info");

        txt_content.setText(txt_receive);

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK first disables the gesture lock and password saving and resets the home,
                // screen-off and back-key flags. It then marks the device unlocked before closing
                // the unlock screen.
                IESSDK.clearGesturePasswordLock();
                DBInodeParam.saveIfSavePwd(false);
                GlobalConfig.setEnableGesturePassword(false);
                GlobalSetting.setClickHomeKey(false);
                GlobalSetting.setOffScreen(false);
                GlobalSetting.setBackKeyStatus(false);

                DBInodeParam.saveIfUnlockInode("true");
                // Closes the activity instance that getInstance returns.
                UnlockGesturePasswordActivity.getInstance().finish();
                // The "forgotten" flag is set before the callback runs, so the callback can read
                // it.
                GlobalSetting.setHasForgottenGesturePassword(true);
                if (null != forgetGesturePassword) {
                    forgetGesturePassword.forgetGesturePassword();
                }
                forgetGesturePassword = null;

                finish();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel changes no settings and keeps any registered callback.
                finish();
            }
        });

    }

    public static ForgetGesturePassword getForgetGesturePassword() {
        return forgetGesturePassword;
    }

    public static void setForgetGesturePassword(ForgetGesturePassword forgetGesturePassword) {
        DialogForgetGesturePasswordAsk.forgetGesturePassword = forgetGesturePassword;
    }

    public interface ForgetGesturePassword {
        public void forgetGesturePassword();
    }

}

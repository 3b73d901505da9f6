/*
 * Asks for the password of a Wi-Fi network and hands it back to the caller. OK with a non-empty
 * field returns RESULT_OK, cancel returns RESULT_CANCELED, and the back key returns a third code,
 * so the caller can tell the three outcomes apart.
 */
package com.selvirix.activity.auth;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.watermark.InodeBaseActivity;

public class SsidPwdActivity extends InodeBaseActivity {

    private EditText otherssidPwdText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_ssidpwd);

        if (CommonUtils.isDevicePad()) {
            Log.d("横竖屏切换", "pad in....");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        otherssidPwdText = (EditText) this.findViewById(R.id.otherssidpwd_edit);

        Button dialog_ok = (Button) this.findViewById(R.id.dialogssidpwd_ok);
        dialog_ok.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {//点击确定按钮
                // Only a completely empty field is refused, with an error dialog that keeps this
                // screen open. The text is not trimmed, so a password made only of spaces is
                // accepted.
                if (TextUtils.isEmpty(otherssidPwdText.getText().toString())) {
                    FuncUtils.showErrorDialog(SsidPwdActivity.this, getString(R.string.ssid_pwd_notnull));
                } else {
                    // The launching intent is reused as the result, so the caller gets back every
                    // extra it sent, plus ssidPwd.
                    Intent intent = getIntent();
                    intent.putExtra("ssidPwd", otherssidPwdText.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // 点击取消按钮
        Button dialog_cancel = (Button) this.findViewById(R.id.dialogssidpwd_cancel);
        dialog_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {//点击取消按钮，直接退出
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * 按返回键，直接退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            // RESULT_CANCELED + 1 is 1, which differs from RESULT_OK (-1) and RESULT_CANCELED (0).
            // The launching intent is returned with it.
            setResult(RESULT_CANCELED + 1, intent);
            finish();
        } else {
            // Other keys keep the default handling and return its result.
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}

/*
 * Shows a password dialog titled from the launching intent and returns what the user typed through
 * the activity result. The OK button returns RESULT_OK with the trimmed password under the
 * password extra. The cancel button returns RESULT_CANCELED.
 */
package com.selvirix.activity.auth;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;
import com.selvirix.watermark.InodeBaseActivity;

public class PasswordActivity extends InodeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_password);
        Intent intent = getIntent();
        this.setTitle(intent.getStringExtra("com.selvirix.activity.auth.passwordactivity.title"));

        // Pads get a fixed landscape orientation and every other device a fixed portrait one.
        if (CommonUtils.isDevicePad()) {
            Log.d("横竖屏切换", "pad in....");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final EditText editPwd = (EditText) this.findViewById(R.id.edit_pwd);

        Button btnOk = (Button) this.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) this.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty. That input gets a toast and
                // the dialog stays open, because finish is never reached on that branch.
                String pwd = editPwd.getText().toString().trim();
                if ("".equals(pwd))
                    Toast.makeText(PasswordActivity.this, getString(R.string.please_input_password),
                            Toast.LENGTH_LONG).show();
                else {
                    // The result intent carries only the password, which the caller reads under
                    // this same extra key after RESULT_OK.
                    Intent data = new Intent();
                    data.putExtra("com.selvirix.activity.auth.passwordactivity.password", pwd);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}

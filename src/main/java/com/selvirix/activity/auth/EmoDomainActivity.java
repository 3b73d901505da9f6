package com.selvirix.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.database.DBInodeParam;
import com.selvirix.watermark.InodeBaseActivity;

/**
 * Asks for the EMO domain when the management server wants one: RESULT_OK carries it in
 * com.selvirix.activity.auth.emodomainactivity.domain.
 */
public class EmoDomainActivity extends InodeBaseActivity {

    public static final String EXTRA_DOMAIN = "com.selvirix.activity.auth.emodomainactivity.domain";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_domain);
        final EditText input = (EditText) findViewById(R.id.domain_input);
        // The field starts with the saved domain.
        input.setText(DBInodeParam.getEmoDomain());
        ((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped; blank input is refused with a toast and the
                // dialog stays open.
                String domain = input.getText().toString().trim();
                if (TextUtils.isEmpty(domain)) {
                    Toast.makeText(EmoDomainActivity.this, R.string.emo_domain_notnull, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The domain is only returned here, not saved; the caller decides what to do with
                // it.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_DOMAIN, domain));
                finish();
            }
        });
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns no domain.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}

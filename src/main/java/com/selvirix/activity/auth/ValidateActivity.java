/*
 * Collects a dynamic password and/or an image verification code for SSL VPN login and hands them
 * back to the calling activity. Boolean intent extras decide which inputs are shown. The
 * verification image is fetched from the current SslVpnOperate on a background thread and posted
 * to the ImageView, with a default drawable when the fetch fails. The OK button checks each
 * requested field, then returns the flags' keys with the entered strings under RESULT_OK and
 * closes.
 */
package com.selvirix.activity.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dravaria.IESException;
import com.dravaria.sslvpn.SslVpnOperate;
import com.selvirix.R;
import com.selvirix.common.Logger;
import com.selvirix.watermark.InodeBaseActivity;

import java.io.IOException;
import java.util.Locale;

public class ValidateActivity extends InodeBaseActivity {
    /**
     * 加载被调用起始页面布局内容，从intent里面取出各个标志位的值，例如是否需要显示动态口令等
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, otherwise Android throws
        // when the window is already built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_validate);

        // Each flag defaults to false when the extra is absent, so a caller that sets none gets
        // both inputs hidden and OK returns empty strings at once.
        final boolean isV7 =
                getIntent().getBooleanExtra("com.selvirix.activity.auth.sslvpn.v7", false);
        final boolean isDynamicPwd =
                getIntent().getBooleanExtra("com.selvirix.activity.auth.sslvpn.dynamicpwd", false);
        final boolean isVldcode =
                getIntent().getBooleanExtra("com.selvirix.activity.auth.sslvpn.vldcode", false);

        final LinearLayout vldLayout = (LinearLayout) findViewById(R.id.layout_vld);
        final EditText pwdEdt = (EditText) findViewById(R.id.edt_pwd);
        final EditText vldEdt = (EditText) findViewById(R.id.edt_image);
        final ImageView vldImg = (ImageView) findViewById(R.id.vld_img);
        Button okBtn = (Button) findViewById(R.id.ok);


        // Limits the dynamic password to 32 characters; setFilters replaces any filters defined in
        // the layout.
        pwdEdt.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(32)
        });

        if (!isDynamicPwd) {
            pwdEdt.setVisibility(View.GONE);
        }

        vldEdt.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(32)
        });

        // Hiding the whole layout hides both the code input and its image, so the image cannot be
        // tapped when no code is requested.
        if (!isVldcode) {
            vldLayout.setVisibility(View.GONE);
        }

        // The image is only fetched when a code is requested, so no server request is made
        // otherwise.
        if (isVldcode) {
            setVldImage(vldImg);
        }

        // Each tap fetches a new image from the server.
        vldImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVldImage(vldImg);
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dpwd = pwdEdt.getText().toString().trim();
                // Upper-casing with Locale.US keeps the result the same on any device locale, so
                // the code the user typed in lower case is sent in upper case.
                String vld = vldEdt.getText().toString().trim().toUpperCase(Locale.US);

                // The password is checked before the code, so one tap shows at most one toast; a
                // field that was not requested may stay empty.
                if (isDynamicPwd && TextUtils.isEmpty(dpwd)) {
                    Toast.makeText(ValidateActivity.this,
                            ValidateActivity.this.getString(R.string.dynamic_code),
                            Toast.LENGTH_SHORT).show();
                } else if (isVldcode && TextUtils.isEmpty(vld)) {
                    Toast.makeText(ValidateActivity.this,
                            ValidateActivity.this.getString(R.string.verify_image),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent data = new Intent();
                    // The result reuses the request keys, but dynamicpwd and vldcode now carry
                    // strings instead of booleans; a hidden field returns an empty string.
                    data.putExtra("com.selvirix.activity.auth.sslvpn.v7", isV7);
                    data.putExtra("com.selvirix.activity.auth.sslvpn.dynamicpwd", dpwd);
                    data.putExtra("com.selvirix.activity.auth.sslvpn.vldcode", vld);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }
    /**
     * 设置认证码图片
     */
    private void setVldImage(final ImageView view) {
        // The network fetch cannot run on the UI thread, so each call starts its own thread and
        // hands the bitmap back through view.post, which runs on the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();

                final Bitmap bitmap = getVldImage();

                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap means getVldImage failed, so the default drawable is shown
                        // instead.
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else {
                            view.setImageResource(R.drawable.webview_default_2);
                        }
                    }
                });
            }
        }.start();
    }
    /**
     * 获取服务器端的认证位图
     */
    private Bitmap getVldImage() {
        try {
            // Both checked failures are logged at level 5 and turned into null, which the caller
            // maps to the default image.
            return SslVpnOperate.getCurrentOperate().getValidateImage();
        } catch (IESException e) {
            Logger.writeLog("sslvpn", 5, "failed to get vld image");
            Logger.writeLog("sslvpn", 5, "IESException code = " + e.getErrorCode());

            return null;
        } catch (IOException e) {
            Logger.writeLog("sslvpn", 5, "failed to get vld image");
            Logger.writeLog("sslvpn", 5, "IESException code = " + e.getMessage());

            return null;
        }
    }

}

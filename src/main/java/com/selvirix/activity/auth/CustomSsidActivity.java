/*
 * Collects a network name, a security type and a password, checks them, and returns them in the
 * intent that started this activity. The radio group hides the password field for the open type
 * and shows it for the other two; OK validates and returns RESULT_OK, Cancel returns
 * RESULT_CANCELED, and the back key returns code 2.
 */
package com.selvirix.activity.auth;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;
import com.selvirix.watermark.InodeBaseActivity;

public class CustomSsidActivity extends InodeBaseActivity {
    private RadioGroup ssidTypeRadioGroup;
    private RadioButton openssidRadioButton; 
    private RadioButton wepssidRadioButton;
    private RadioButton pskssidRadioButton;
    private EditText otherssidText ;
    private EditText otherssidpwdText;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 输入法弹出时调整布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.dialog_otherssid);
        
        //平板横竖屏问题
		if (CommonUtils.isDevicePad()) {
			Log.d("横竖屏切换", "pad in....");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		otherssidText = (EditText)findViewById(R.id.otherssid_edit);
        ssidTypeRadioGroup = (RadioGroup)findViewById(R.id.ssidTypeRadioGroup);
        openssidRadioButton = (RadioButton)findViewById(R.id.openssidRadioButton); 
        wepssidRadioButton = (RadioButton)findViewById(R.id.wepssidRadioButton);
        pskssidRadioButton = (RadioButton)findViewById(R.id.pskssidRadioButton);
        otherssidpwdText = (EditText)findViewById(R.id.otherssid_pwd);
        
        Button dialog_ok = (Button) findViewById(R.id.dialogssid_ok);
        dialog_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	
            	// An empty name stops here with an error dialog, and the activity stays open for
            	// correction.
            	if(TextUtils.isEmpty(otherssidText.getText().toString())){
                    showErrorDialog(getResources().getString(R.string.ssid_notnull));
                    return;
            	}
            	
                // A password is required unless the open button is checked, including when no type
                // button is checked at all.
                if(!openssidRadioButton.isChecked() && 
                		TextUtils.isEmpty(otherssidpwdText.getText().toString())){
                    showErrorDialog(getResources().getString(R.string.ssid_pwd_notnull));
                    return;
                }
            	
            	Intent intent = getIntent();
                intent.putExtra("ssidText", otherssidText.getText().toString());
                intent.putExtra("ssidType", getSsidType());
                // The field's text is sent for every type, including open, where the hidden field
                // may still hold earlier input.
                intent.putExtra("ssidPwd", otherssidpwdText.getText().toString());
                
                // The result reuses the starting intent, so its original extras are returned too.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        
        Button dialog_cancel = (Button) findViewById(R.id.dialogssid_cancel);
        dialog_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                
                // Cancel hands back the starting intent with no new extras added.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    	
        ssidTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {    
        	@Override
        	public void onCheckedChanged(RadioGroup group, int checkedId) {
        		// Only visibility changes; text typed before switching to open stays in the field.
        		if(checkedId == openssidRadioButton.getId()) {
        			otherssidpwdText.setVisibility(View.GONE);
        		} else if (checkedId == wepssidRadioButton.getId() ||
        				checkedId == pskssidRadioButton.getId()) {
        			otherssidpwdText.setVisibility(View.VISIBLE);
        		}
        	}                
        });
    }
    
	private int getSsidType() {
    	// Open or no checked button gives 0, wepssidRadioButton gives 1, pskssidRadioButton gives
    	// 2.
    	int ssidType = 0;
    	if(wepssidRadioButton.isChecked()) {
    		ssidType = 1;
    	} else if(pskssidRadioButton.isChecked()) {
    		ssidType = 2;
    	}
    	return ssidType;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for back consumes the key, so the default back handling does not also
		// run.
		boolean result = true;
		// Back finishes with result code 2, which callers can tell apart from Cancel (RESULT_CANCELED).
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			setResult(2, intent);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
    
    private void showErrorDialog(final String errMsg) {
        // The button has no listener, so it only dismisses; touching outside does not close the
        // dialog.
        final AlertDialog dlg = new AlertDialog.Builder(this)
                .setPositiveButton(getResources().getString(R.string.ok), null).setMessage(errMsg)
                .create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }
}

/*
 * Single-button alert showing the "dialog_info" text; OK closes it, first opening
 * SecuritySettingActivity when the text equals the no_pattern_password string.
 */
package com.selvirix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.setting.SecuritySettingActivity;

public class DialogForAlert extends Activity {
	 Intent intent;
	 
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.dialog_alert);
	        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        
	        Button btn_ok = (Button) findViewById(R.id.ask_ok);
	        TextView txt_content = (TextView) findViewById(R.id.ask_content);
	        
	        intent = getIntent();
	        final String txt_receive = intent.getStringExtra("dialog_info");
	        
	        txt_content.setText(txt_receive);
	        btn_ok.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The action is chosen by comparing the shown text, so a caller must pass
					// exactly that localized string to get the redirect.
					if(getString(R.string.no_pattern_password).equals(txt_receive)) {
						Intent intent = new Intent(DialogForAlert.this, SecuritySettingActivity.class);
						// These flags start the settings screen in a fresh task, clearing the
						// existing one instead of stacking on the current screens.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						DialogForAlert.this.startActivity(intent);
					}
					finish();
				}
	        });
		 
	 }
}

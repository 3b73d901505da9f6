/*
 * Alert shown after a lock password reset attempt with the "dialog_info" text; only OK closes it,
 * since touches outside and the back key are ignored. When the text equals the pwd_reset_fail
 * string, OK first opens the system settings screen.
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

public class DialogForResetLockPwdAlert extends Activity {
	 Intent intent;
	 
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.dialog_alert);
	        setFinishOnTouchOutside(false);
	        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        
	        Button btn_ok = (Button) findViewById(R.id.ask_ok);
	        TextView txt_content = (TextView) findViewById(R.id.ask_content);
	        
	        intent = getIntent();
	        final String txt_receive = intent.getStringExtra("dialog_info");
	        
	        txt_content.setText(txt_receive);
	        btn_ok.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
					if(getResources().getString(R.string.pwd_reset_fail).equals(txt_receive)) {
						//启动系统设置
						Intent intent = new Intent("android.settings.SETTINGS");  
						DialogForResetLockPwdAlert.this.startActivity(intent);  
					}
					finish();
				}
	        });
	    
	 }
	 @Override 
	 public void onBackPressed() {
		 return;
	 }
}

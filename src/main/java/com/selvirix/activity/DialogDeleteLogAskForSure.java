/*
 * Asks for confirmation before deleting the log files, reusing the generic confirmation layout
 * with text from the "dialog_info" extra. OK starts the deletion on a new thread and closes at
 * once without waiting; cancel closes without deleting. No result is set for the caller.
 */
package com.selvirix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.common.Logger;

public class DialogDeleteLogAskForSure extends Activity {
	 Intent intent;
	 ProgressDialog myDialog;
	 
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.dialog_askforsure);
	        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        
	        Button btn_ok = (Button) findViewById(R.id.ask_ok);
	        Button btn_cancel = (Button) findViewById(R.id.ask_cancel);
	        TextView txt_content = (TextView) findViewById(R.id.ask_content);
	        
	        intent = getIntent();
	        String txt_receive = intent.getStringExtra("dialog_info");
	        
	        txt_content.setText(txt_receive);
	        btn_ok.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					new Thread() {
						public void run() {
							// Any error from the deletion is swallowed, and the dialog is already
							// closed, so failures never reach the user.
							try {
								Logger.delLogFile();
							}catch(Exception e) {
								
							}
						}
					}.start();
					finish();               
				}
	        });
	        btn_cancel.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
	        });
		 
	 }
}

/*
 * Confirmation dialog that shows the "dialog_info" text from its launch intent. Both buttons
 * return that launching intent as result data, with RESULT_OK or RESULT_CANCELED, so the caller
 * gets back whatever extras it sent.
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

public class DialogAskForSure extends Activity {
	 Intent intent;
	 
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.dialog_askforsure);
	        // The transparent window background means only the layout's own content is drawn over
	        // the screen behind.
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
					// 将写进去的数据返回
					DialogAskForSure.this.setResult(RESULT_OK, intent);
					finish();
				}
	        });
	        btn_cancel.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// 将写进去的数据返回
					DialogAskForSure.this.setResult(RESULT_CANCELED, intent);
					finish();
				}
	        });
		 
	 }
}

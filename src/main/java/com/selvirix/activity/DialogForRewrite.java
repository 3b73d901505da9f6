/*
 * Dialog-style activity that collects a non-empty string and returns it to the caller as the
 * "rewrite" extra with RESULT_OK, while Cancel returns RESULT_CANCELED with no data.
 */
package com.selvirix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.selvirix.R;

/**
 * 重命名对话框
 */
public class DialogForRewrite extends Activity{
	
	EditText rewrite_input;
	Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_rewrite);
		
		rewrite_input = (EditText)findViewById(R.id.rewrite_input);
		Button rewrite_ok = (Button)findViewById(R.id.rewrite_ok);
		Button rewrite_cancel = (Button)findViewById(R.id.rewrite_cancel);
		// The caller's intent is kept so the OK handler can add the result to it.
		intent = this.getIntent();
		rewrite_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pwd = rewrite_input.getText().toString();
				// An empty entry does nothing: the dialog stays open and no result is set.
				if (!TextUtils.isEmpty(pwd)) {
					intent.putExtra("rewrite", pwd);
					// The caller's own intent is sent back with the text added.
					setResult(RESULT_OK, intent);
					finish();
				} 
			}
		});
		
		rewrite_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

}

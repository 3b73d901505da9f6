/*
 * Shows a title-less dialog with a text field and two buttons; only the pick button gets a click
 * handler, which writes fixed text into the field and then calls the protected pickCertFromSDCard,
 * which subclasses may override.
 */
package com.selvirix.activity.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.selvirix.R;

public class DialogPickCert extends Activity {
	private Button pickCert,saveCert;
	private EditText certDis;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pickcert);
		
		certDis = (EditText)findViewById(R.id.certDis);
		pickCert = (Button)findViewById(R.id.pick);
		saveCert = (Button)findViewById(R.id.btnSaveCert);
		
		pickCert.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				certDis.setText("进来吧cert");
				pickCertFromSDCard();
			}
		});
	}

	protected void pickCertFromSDCard() {
	}
}

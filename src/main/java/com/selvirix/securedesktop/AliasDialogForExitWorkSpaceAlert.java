/*
 * Confirmation dialog for leaving the workspace. It shows the text passed in the "dialog_info"
 * extra. On OK it either switches the device out of the workspace on a background thread or shows
 * a toast saying why it cannot. Both buttons close the activity.
 */
package com.selvirix.securedesktop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.application.MdmPolicySetting;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.entity.AuthType;

public class AliasDialogForExitWorkSpaceAlert extends Activity{

	private Intent intent=null;
	private Button btnOk = null;
	private Button btnCancel = null ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_askforsure);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		btnOk = (Button) findViewById(R.id.ask_ok);
		btnCancel= (Button)findViewById(R.id.ask_cancel);
		TextView txt_content = (TextView)findViewById(R.id.ask_content);
		intent=getIntent();
		// The message text comes from the launching intent, which AliasForExitWorkspace fills with
		// its confirmation string.
		String txt_receive = intent.getStringExtra("dialog_info");
		txt_content.setText(txt_receive);
		btnOk.setOnClickListener(new Button.OnClickListener() {
			public void  onClick(View v) {
				// There are three cases: an online user in the workspace starts the switch, an
				// online user already outside gets a toast, and auth type NONE gets the not-online
				// toast whatever the workspace state.
				if(FuncUtils.getOnlineAuthType()!= AuthType.NONE && MdmPolicySetting.ifWorkspace()){
				    new Thread(new Runnable() {
				        
                        @Override
                        public void run()
                        {
                            // The switch is tried only when this app is the device owner;
                            // otherwise the thread ends with no change and no message.
                            if(MdmPolicyUtils.isDeviceOwnerApp())
                            {
                                MdmPolicyUtils.enterNotWorkspace();
                            }
                        }
                    }).start();
				}
				else if(FuncUtils.getOnlineAuthType()!= AuthType.NONE && !MdmPolicySetting.ifWorkspace())
				{
					Toast.makeText(AliasDialogForExitWorkSpaceAlert.this, getString(R.string.already_exit_workspace), Toast.LENGTH_LONG).show();
				}else
				{
					Toast.makeText(AliasDialogForExitWorkSpaceAlert.this, getString(R.string.err_user_not_online), Toast.LENGTH_LONG).show();
				}
			
				// finish() runs right after the thread starts, so the dialog closes without
				// waiting for the switch to complete.
				finish();
			}	
		});
		btnCancel.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();

			}

		});
	}
}

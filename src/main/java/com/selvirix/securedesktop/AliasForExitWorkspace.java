/*
 * Launcher alias for leaving the workspace. If a desktop switch is already in progress it only
 * shows a toast; otherwise it opens the confirmation dialog with its prompt. Either way it
 * finishes at once, so it shows no screen of its own.
 */
package com.selvirix.securedesktop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.application.MdmPolicySetting;

public class AliasForExitWorkspace extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alias_layout);
		if(MdmPolicySetting.getIfDesktopInProgress())
		{
			showToast(getString(R.string.exit_workspace_inprogress));
		}else
		{
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), AliasDialogForExitWorkSpaceAlert.class);
			// The key "dialog_info" must match the one AliasDialogForExitWorkSpaceAlert reads for
			// its content text.
			intent.putExtra("dialog_info", getString(R.string.sure_to_exit_workspace));
			startActivity(intent);
		}

		finish();
	}

	private void showToast(String content)
	{
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}
	
}

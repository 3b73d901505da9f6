/*
 * Launcher alias for entering the workspace. While a desktop switch is in progress it only shows a
 * toast. Otherwise it asks the SDK to run the gesture check, passing the theme image path,
 * MdmPolicyUtils.actionCallBack and AliasUnlockForSecurityDesktopActivity as the screen to launch,
 * then finishes itself.
 */
package com.selvirix.securedesktop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.dravaria.IESSDK;
import com.selvirix.R;
import com.selvirix.application.MdmPolicySetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.MdmPolicyUtils;

public class AliasForUnlockWorkspace extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alias_layout);
		if(MdmPolicySetting.getIfDesktopInProgress())
		{
			showToast(getString(R.string.enter_workspace_inprogress));
		}else
		{
			String path = CommonUtils.getThemeImgPath();
			// The two flags are combined with bitwise OR; they start the target in a new task and
			// keep it out of the recents list.
			IESSDK.checkGestureActivity(this, 1, MdmPolicyUtils.actionCallBack, path,
					AliasUnlockForSecurityDesktopActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		}

		finish();

	}

	private void showToast(String content)
	{
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

}

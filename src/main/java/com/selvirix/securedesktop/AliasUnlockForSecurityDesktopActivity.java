/*
 * Gesture unlock screen for entering the workspace. After the parent class sets up, it closes
 * itself with a toast when the user is not online or the workspace is already active. Only an
 * online user outside the workspace stays on the gesture screen.
 */
package com.selvirix.securedesktop;

import android.os.Bundle;
import android.widget.Toast;

import com.dravaria.gesturepassword.UnlockGesturePasswordActivity;
import com.selvirix.R;
import com.selvirix.application.MdmPolicySetting;
import com.selvirix.common.FuncUtils;
import com.selvirix.entity.AuthType;

public class AliasUnlockForSecurityDesktopActivity extends UnlockGesturePasswordActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if(FuncUtils.getOnlineAuthType() == AuthType.NONE || MdmPolicySetting.ifWorkspace())
		{
			// Reaching this branch with a non-NONE auth type means the workspace is already
			// active; otherwise the auth type is NONE.
			if(FuncUtils.getOnlineAuthType() != AuthType.NONE && MdmPolicySetting.ifWorkspace())
			{
				Toast.makeText(AliasUnlockForSecurityDesktopActivity.this, getString(R.string.already_enter_workspace),
						Toast.LENGTH_LONG).show();
				finish();
			}else
			{
				Toast.makeText(AliasUnlockForSecurityDesktopActivity.this, getResources().getString(R.string.err_user_not_online),
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

}

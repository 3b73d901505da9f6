/*
 * Stores the launcher policy mode as an int in a private SharedPreferences file, kept in a static
 * field. init must run before setPolicyShowType or getPolicyShowType, because only clear opens the
 * preferences when the field is still unset. Reads fall back to POLICY_NONE when no mode has been
 * stored.
 */
package com.selvirix.launcher3;

import android.content.Context;
import android.content.SharedPreferences;

public class LauncherPolicySetting {
	public static final int POLICY_NONE = 0;// 不设置策略
	public static final int POLICY_SHOW = 1;// 只显示指定应用
	public static final int POLICY_HIDE = 2;// 隐藏指定应用

	private static final String POLICY_SHOW_TYPE = "POLICY_SHOW_TYPE";
	private static SharedPreferences launcherPolicySettings;
	private static final String LAUNCHERPOLICY_SHAREDPERFERENCE_NAME = "launcherPolicy_setting";

	public static void init(Context context) {
		launcherPolicySettings = context.getSharedPreferences(LAUNCHERPOLICY_SHAREDPERFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void clear(Context context) {
		if (launcherPolicySettings == null) {
			launcherPolicySettings = context.getSharedPreferences(LAUNCHERPOLICY_SHAREDPERFERENCE_NAME, Context.MODE_PRIVATE);
		}
		// commit writes synchronously, so the cleared state is already saved when this method
		// returns.
		launcherPolicySettings.edit().clear().commit();

	}

	public static void setPolicyShowType(int policyIfShow) {
		launcherPolicySettings.edit().putInt(POLICY_SHOW_TYPE, policyIfShow).commit();

	}
	
	public static int getPolicyShowType() {
		return launcherPolicySettings.getInt(POLICY_SHOW_TYPE, POLICY_NONE);

	}

}

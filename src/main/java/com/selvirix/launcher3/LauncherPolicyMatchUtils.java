/*
 * Decides whether a package appears on the launcher by combining the stored show-or-hide mode from
 * LauncherPolicySetting with the package list from LauncherProvider. Empty names and the few
 * listed system packages always pass, and so does every package when no policy is recorded.
 */
package com.selvirix.launcher3;

import android.text.TextUtils;
import android.util.Log;

import com.selvirix.application.LauncherApplicationLogic;
import com.selvirix.provider.LauncherProviderUtils;

import java.util.List;

public class LauncherPolicyMatchUtils {

	/**
	 * 过滤方法
	 * 若返回false,则不显示
	 */
	public static boolean ifAppShowInPolicy(String packageName) {
		if(TextUtils.isEmpty(packageName)||"com.selvirix".equals(packageName)||"com.android.systemui".equals(packageName)||"android".equals(packageName))
			return true;
		boolean ifHasLauncherPolicy = LauncherProviderUtils.getLauncherIfHasPolicy(LauncherApplicationLogic.getApplicationInstance());
		if (!ifHasLauncherPolicy)
			return true;
		LauncherProvider launcherProvider = LauncherAppState.getLauncherProvider();
		// With a policy recorded but no provider available, the package is hidden rather than
		// shown.
		if(launcherProvider==null)
			return false;
		List<String> policyList = launcherProvider.getSecDeskTopPolicy();
		int ifShow = LauncherPolicySetting.getPolicyShowType();
		if (null != policyList && policyList.size() > 0) {
			// POLICY_HIDE hides only the listed packages, POLICY_SHOW shows only the listed ones,
			// and any other mode shows everything. For example, with mode SHOW and the list [a,
			// b], package c returns false.
			if (ifShow == LauncherPolicySetting.POLICY_HIDE) {
				
				for (String packagNames : policyList) {
					if (packageName.equals(packagNames)) {
						Log.d("PolicyMatchUtils", "packageName ifshow is 1");
						return false;
					}
				}
				return true;
			} else if (ifShow == LauncherPolicySetting.POLICY_SHOW) {
				for (String packagNames : policyList) {
					if (packageName.equals(packagNames)) {
						return true;
					}
				}
				Log.d("PolicyMatchUtils", "packageName ifshow is 2");
				return false;
			} else {
				return true;
			}
		} else if (ifShow == LauncherPolicySetting.POLICY_HIDE) {
			// With a null or empty list, hide mode hides nothing, while show mode below hides
			// every package.
			return true;
		} else if (ifShow == LauncherPolicySetting.POLICY_SHOW) {
			Log.d("PolicyMatchUtils", "packageName ifshow is 3");
			return false;
		} else {
			return true;
		}
	}

}

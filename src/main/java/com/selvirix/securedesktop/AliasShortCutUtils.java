/*
 * Switches which workspace launcher alias is visible by enabling or disabling the two alias
 * components through the package manager. Each show method enables one alias and disables the
 * other, so at most one of the enter and exit icons appears; hideAllAliasShortCut disables both.
 */
package com.selvirix.securedesktop;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.selvirix.application.GlobalApp;

public class AliasShortCutUtils
{

	/**
	 * 显示进入企业空间的图标
	 */
	public static void showEnterWorkspace()
	{
	    PackageManager pm = GlobalApp.getInstance().getPackageManager();
		// DONT_KILL_APP asks the package manager to keep the app process running while the
		// component state changes.
		pm.setComponentEnabledSetting(new ComponentName(GlobalApp.getInstance(),
				"activity.enterworkspace.AliasForUnlock"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

		pm.setComponentEnabledSetting(new ComponentName(GlobalApp.getInstance(),
				"activity.exitworkspace.AliasForExit"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

	}

	/**
	 * 显示退出企业空间的图标
	 */
	public static void showExitWorkspace()
	{
	    PackageManager pm = GlobalApp.getInstance().getPackageManager();
		// The class names are passed as given and resolved against the package of the GlobalApp
		// context.
		pm.setComponentEnabledSetting(new ComponentName(GlobalApp.getInstance(),
				"activity.exitworkspace.AliasForExit"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

		pm.setComponentEnabledSetting(new ComponentName(GlobalApp.getInstance(),
				"activity.enterworkspace.AliasForUnlock"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * 隐藏所有屏幕快捷方式的图标
	 */
	public static void hideAllAliasShortCut()
	{
	    PackageManager pm = GlobalApp.getInstance().getPackageManager();
		// Both aliases end up disabled whatever their earlier state; disabling an already disabled
		// component leaves it disabled.
		pm.setComponentEnabledSetting(new ComponentName(GlobalApp.getInstance(),
				"activity.enterworkspace.AliasForUnlock"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		pm.setComponentEnabledSetting(new ComponentName(GlobalApp.getInstance(),
				"activity.exitworkspace.AliasForExit"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}
}

/*
 * Keeps the MDM policy content string, a reset flag, four just-login flags and a desktop-switch
 * flag in the private preferences file "mdmpolicy_setting". That file is separate from the default
 * file MaintainSetting uses, so each class's clear leaves the other's keys alone. init must run
 * before the other accessors, except clear and ifWorkspace, because they use the static field
 * directly. ifWorkspace reads launcher state through LauncherProviderUtils instead of this file.
 */
package com.selvirix.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvirix.provider.LauncherProviderUtils;

public class MdmPolicySetting {
	private static final String RESET_ACTION = "RESET_ACTION";
	private static final String MDMPOLICY_SHAREDPERFERENCE_NAME = "mdmpolicy_setting";
	private static final String isJustLoginForCheckPolicy = "isJustLoginForCheckPolicy";
	private static final String isJustLoginForLimitePolicy = "isJustLoginForLimitePolicy";
	private static final String isJustLoginForOpenGpsService = "isJustLoginForOpenGpsService";
	private static final String isJustLoginForLauncherPolicy = "isJustLoginForLauncherPolicy";
	private static final String IF_DESKTOP_IN_PROGRESS = "IF_DESKTOP_IN_PROGRESS";

	/**
	 * Null until init or clear assigns it.
	 */
	private static SharedPreferences mdmPolicySettings;
	/**
	 * Key for the policy content string; getMdmPolicyContent returns "" when it is absent.
	 */
	private static String MDM_POLICY = "MDM_POLICY";

	public static void init(Context context) {
		mdmPolicySettings = context.getSharedPreferences(MDMPOLICY_SHAREDPERFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Assigns the field if it is still null, then removes every key in "mdmpolicy_setting" only.
	 */
	public static void clear(Context context) {
		if (null == mdmPolicySettings) {
			mdmPolicySettings = context.getSharedPreferences(MDMPOLICY_SHAREDPERFERENCE_NAME, Context.MODE_PRIVATE);
		}
		mdmPolicySettings.edit().clear().commit();
	}

	public static void setMdmPolicyContent(String mdmPolicyContent) {
		mdmPolicySettings.edit().putString(MDM_POLICY, mdmPolicyContent).commit();
	}

	public static String getMdmPolicyContent() {
		return mdmPolicySettings.getString(MDM_POLICY, "");
	}

	/**
	 * False until setReset(true) has been committed.
	 */
	public static boolean isReset() {
		return mdmPolicySettings.getBoolean(RESET_ACTION, false);
	}

	public static void setReset(boolean reset) {
		mdmPolicySettings.edit().putBoolean(RESET_ACTION, reset).commit();
	}
	/**
	 * Each just-login flag uses its own key and reads false until set true; clear resets all four
	 * to that default.
	 */
	public static void setJustLoginForCheckPolicy(boolean ifJustLogin){
		mdmPolicySettings.edit().putBoolean(isJustLoginForCheckPolicy, ifJustLogin).commit();
	}
	public static boolean isJustLoginForCheckPolicy(){
		return mdmPolicySettings.getBoolean(isJustLoginForCheckPolicy, false);
	}
	public static void setJustLoginForLimitePolicy(boolean ifJustLogin){
		mdmPolicySettings.edit().putBoolean(isJustLoginForLimitePolicy, ifJustLogin).commit();
	}
	public static boolean isJustLoginForLimitePolicy(){
		return mdmPolicySettings.getBoolean(isJustLoginForLimitePolicy, false);
	}
	public static void setJustLoginForOpenGpsService(boolean ifJustLogin){
		mdmPolicySettings.edit().putBoolean(isJustLoginForOpenGpsService, ifJustLogin).commit();
	}
	public static boolean isJustLoginForOpenGpsService(){
		return mdmPolicySettings.getBoolean(isJustLoginForOpenGpsService, false);
	}
	public static void setJustLoginForLauncherPolicy(boolean ifJustLogin){
		mdmPolicySettings.edit().putBoolean(isJustLoginForLauncherPolicy, ifJustLogin).commit();
	}
	public static boolean isJustLoginForLauncherPolicy(){
		return mdmPolicySettings.getBoolean(isJustLoginForLauncherPolicy, false);
	}

	/**
	 * In the workspace when the launcher state shared with the launcher process is 1.
	 */
	public static boolean ifWorkspace() {
		// Does not read mdmPolicySettings, so it works whether or not init has run.
		return LauncherProviderUtils.getLauncherStateType(MainApplicationLogic.getApplicationInstance()) == 1;
	}

	/**
	 * True while a switch into or out of the workspace is running.
	 */
	public static boolean getIfDesktopInProgress() {
		return mdmPolicySettings.getBoolean(IF_DESKTOP_IN_PROGRESS, false);
	}

	/**
	 * The flag is committed to disk, so it survives a process restart and stays true until set
	 * false or cleared.
	 */
	public static void setIfDesktopInProgress(boolean inProgress) {
		mdmPolicySettings.edit().putBoolean(IF_DESKTOP_IN_PROGRESS, inProgress).commit();
	}
}

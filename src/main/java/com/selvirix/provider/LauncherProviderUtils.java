package com.selvirix.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.selvirix.common.CommonConstant;
import com.selvirix.launcher3.Badge;
import com.selvirix.provider.SslvpnProviderMetaData.BadgeInfoTableMetaData;
import com.selvirix.provider.SslvpnProviderMetaData.LauncherParametersMetaData;

/**
 * Launcher settings shared by the main and the launcher process: name/value rows in SslvpnProvider's
 * launcher_parameters table (as badger.util.LauncherUtils reads them), and badges handed to the
 * launcher provider.
 */
public class LauncherProviderUtils {

	/** Method name LauncherProvider.call answers by storing the badge. */
	public static final String METHOD_BADGE = "badge";

	private LauncherProviderUtils() {
	}

	/**
	 * 将角标交给Launcher的ContentProvider保存
	 */
	public static void call(Context context, Badge badge) {
		Bundle extras = new Bundle();
		extras.putString(BadgeInfoTableMetaData.PACKAGENAME, badge.getPackagename());
		extras.putString(BadgeInfoTableMetaData.COMPONENTNAME, badge.getComponentname());
		extras.putString(BadgeInfoTableMetaData.BADGENUMBER, badge.getBadgenumber());
		try {
			// Any failure, including no provider answering, is only logged; the badge is then lost
			// and the caller is not told.
			context.getContentResolver().call(BadgeInfoTableMetaData.CONTENT_URI, METHOD_BADGE, null, extras);
		} catch (Exception e) {
			Log.e("LauncherProviderUtils", "call badge error", e);
		}
	}

	public static String getDefaultSysLauncher(Context context) {
		// Reads "" when no value is stored.
		return getParameter(context, CommonConstant.LAUNCHER_PARAMETER_DEFAULTSYSLAUNCHER, "");
	}

	public static void updateDefaultSysLauncher(Context context, String defaultSysLauncher) {
		updateParameter(context, CommonConstant.LAUNCHER_PARAMETER_DEFAULTSYSLAUNCHER, defaultSysLauncher);
	}

	/** Until something forbids it, the launcher may refresh. */
	public static boolean getIfCanRefresh(Context context) {
		// Boolean.parseBoolean gives false for any stored text other than "true" in any case, so a
		// bad value turns this default-true flag off.
		return Boolean.parseBoolean(getParameter(context, CommonConstant.LAUNCHER_PARAMETER_IFCANREFRESH, "true"));
	}

	public static void updateIfCanRefresh(Context context, boolean ifCanRefresh) {
		updateParameter(context, CommonConstant.LAUNCHER_PARAMETER_IFCANREFRESH, String.valueOf(ifCanRefresh));
	}

	/** True until the Launcher has been shown once. */
	public static boolean getIfFirstUseLauncher(Context context) {
		return Boolean.parseBoolean(getParameter(context, CommonConstant.LAUNCHER_PARAMETER_IFFIRSTUSELAUNCHER, "true"));
	}

	public static void updateIfFirstUseLauncher(Context context, boolean ifFirstUse) {
		updateParameter(context, CommonConstant.LAUNCHER_PARAMETER_IFFIRSTUSELAUNCHER, String.valueOf(ifFirstUse));
	}

	public static boolean getLauncherIfHasPolicy(Context context) {
		return Boolean.parseBoolean(getParameter(context, CommonConstant.LAUNCHER_PARAMETER_LAUNCHERIFHASPOLICY, "false"));
	}

	public static void updateLauncherIfHasPolicy(Context context, boolean ifHasPolicy) {
		updateParameter(context, CommonConstant.LAUNCHER_PARAMETER_LAUNCHERIFHASPOLICY, String.valueOf(ifHasPolicy));
	}

	/**
	 * 0: no desktop policy, 1: in workspace, 2: out of workspace.
	 */
	public static int getLauncherStateType(Context context) {
		try {
			// A stored value that is not a number reads as 0, the same as no desktop policy.
			return Integer.parseInt(getParameter(context, CommonConstant.LAUNCHER_PARAMETER_WORKSPACETYPE, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void updateCurrentLauncherStateType(Context context, int stateType) {
		updateParameter(context, CommonConstant.LAUNCHER_PARAMETER_WORKSPACETYPE, String.valueOf(stateType));
	}

	public static void updateIfForceUse(Context context, boolean ifForceUse) {
		updateParameter(context, CommonConstant.LAUNCHER_PARAMETER_IF_FORCE_USE, String.valueOf(ifForceUse));
	}

	public static boolean getIfLockLogin(Context context) {
		return Boolean.parseBoolean(getParameter(context, CommonConstant.LAUNCHER_PARAMETER_IFLOCKLOGIN, "false"));
	}

	public static void updateIfLockLogin(Context context, boolean ifLockLogin) {
		updateParameter(context, CommonConstant.LAUNCHER_PARAMETER_IFLOCKLOGIN, String.valueOf(ifLockLogin));
	}

	public static void updateIfForbidModifyApn(Context context, boolean ifForbidModifyApn) {
		updateParameter(context, CommonConstant.LAUNCHER_PARAMETER_IF_FORBID_MODIFY_APN, String.valueOf(ifForbidModifyApn));
	}

	public static boolean getIfUseLauncherDefaultPolicy(Context context) {
		return Boolean.parseBoolean(getParameter(context, CommonConstant.LAUNCHER_PARAMETER_IFUSELAUNCHERDEFAULTPOLICY, "false"));
	}

	public static void updateIfUseLauncherDefaultPolicy(Context context, boolean ifUseDefaultPolicy) {
		updateParameter(context, CommonConstant.LAUNCHER_PARAMETER_IFUSELAUNCHERDEFAULTPOLICY, String.valueOf(ifUseDefaultPolicy));
	}

	public static void updateIfNeedToExcuteDefaultPolicy(Context context, boolean ifNeedToExcute) {
		updateParameter(context, CommonConstant.LAUNCHER_PARAMETER_IFNEEDTOEXCUTEDEFAULTPOLICY, String.valueOf(ifNeedToExcute));
	}

	/**
	 * 清空Launcher参数表
	 */
	public static void clearLauncherParameter(Context context) {
		// With no rows every getter falls back to its default, so afterwards getIfFirstUseLauncher
		// and getIfCanRefresh read true again.
		context.getContentResolver().delete(LauncherParametersMetaData.CONTENT_URI, null, null);
	}

	/**
	 * Value of the first row named so, or defaultValue when there is none or the query fails.
	 */
	private static String getParameter(Context context, String name, String defaultValue) {
		ContentResolver resolver = context.getContentResolver();
		String where = LauncherParametersMetaData.PARAMETER_NAME + " = ? ";
		Cursor c = null;
		String result = defaultValue;
		try {
			// The name is a bound argument, so its characters are matched literally.
			c = resolver.query(LauncherParametersMetaData.CONTENT_URI, null, where, new String[] { name }, null);
			if (c != null && c.moveToFirst()) {
				String value = c.getString(c.getColumnIndex(LauncherParametersMetaData.CONTENT_VALUE));
				// A null stored value also yields defaultValue.
				if (value != null) {
					result = value;
				}
			}
		} catch (Exception e) {
			Log.e("LauncherProviderUtils", "get " + name + " error", e);
		} finally {
			if (c != null)
				c.close();
		}
		return result;
	}

	/**
	 * Keyed upsert: each parameter name keeps a single row.
	 */
	private static void updateParameter(Context context, String name, String value) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put(LauncherParametersMetaData.PARAMETER_NAME, name);
		cv.put(LauncherParametersMetaData.CONTENT_VALUE, value);
		String where = LauncherParametersMetaData.PARAMETER_NAME + " = ? ";
		String[] whereArgs = { name };
		// Update first and insert only when no row matched, so repeated writes keep one row per
		// name.
		if (resolver.update(LauncherParametersMetaData.CONTENT_URI, cv, where, whereArgs) == 0) {
			resolver.insert(LauncherParametersMetaData.CONTENT_URI, cv);
		}
	}
}

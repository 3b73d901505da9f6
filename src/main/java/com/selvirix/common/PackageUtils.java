package com.selvirix.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Installs and uninstalls packages through the system installer, and tells whether this client
 * runs as a system app or holds the install permission.
 */
public class PackageUtils {

	/**
	 * Opens the system installer for the apk at path. The caller may be a receiver or service,
	 * so the activity starts in a new task.
	 */
	public static void install(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package archive MIME type is what makes the system open its installer for this file.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Asks the system to uninstall the package named pkg.
	 */
	public static void uninstall(Context context, String pkg) {
		// The "package:" scheme names the app to remove, e.g. "package:" followed by its package
		// name.
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * True when this client is installed as a system (or updated system) application.
	 */
	public static boolean isSystemApplication(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		// Either flag counts; the second marks a system app that has had an update installed over
		// it.
		return info != null
				&& (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
	}

	/**
	 * True when this client holds the system permission to install packages.
	 */
	public static boolean isSystemPermission(Context context) {
		// With no IPC call in progress, this checks this app's own permissions. Android grants
		// this permission only to system or privileged apps.
		return context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES")
				== PackageManager.PERMISSION_GRANTED;
	}
}

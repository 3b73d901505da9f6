package com.selvirix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.selvirix.application.GlobalApp;

/**
 * The app (GlobalApp) as started on a device, which always has a home screen: the app looks it
 * up while starting.
 */
public class AppWithHome extends GlobalApp {
	@Override
	public void onCreate() {
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.android.launcher";
		home.activityInfo.name = "com.android.launcher.Home";
		shadowOf(getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		super.onCreate();
	}
}

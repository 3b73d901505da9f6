package com.selvirix.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.entity.PackageInfoEntity;
import com.selvirix.launcher3.Launcher;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class MdmPolicyUtils {
	
	/**
	 * Shared lock that serializes building and reading the cached package list.
	 */
	public static Object lock = new Object();
    /**
     * Cache of non-system and updated-system apps, filled and read only under the lock.
     */
    private static List<PackageInfoEntity> packageEntityListNormal = new ArrayList<PackageInfoEntity>();

	private interface DownloadApkListener {
        public void downloadFinished(String apkPath);
    }
	
	public static String getHomeLauncher(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfos = ctx.getPackageManager().resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY);
        // The Huawei resolver package stands for the Huawei launcher
        if ("com.huawei.android.internal.app".equals(resolveInfos.activityInfo.packageName)){ 
            return "com.huawei.android.launcher";
        }else{
            return resolveInfos.activityInfo.packageName;
        }
    }
    
    /**
	 * 获取安装应用列表
	 * 
	 * @param flag
	 *            查询已安装应用时使用的标志
	 * @param bRegain
	 *            是否重新获取
	 * @param containSysApp
	 *            是否包含系统程序
	 */
	public static List<PackageInfoEntity> getNonSysPackageList(
			Context context, int flag, boolean bRegain,
			boolean containSysApp) {
		/** 添加一个object锁 */
		synchronized (MdmPolicyUtils.lock) {
			List<PackageInfoEntity> packageInfoEntityList = new ArrayList<PackageInfoEntity>();

			PackageManager pm = context.getPackageManager();
			List<PackageInfo> pkgs = pm.getInstalledPackages(flag);

			// This branch always builds a fresh list and never reads or writes the cached
			// normal-app list, so the cache keeps only the filtered result.
			if (containSysApp) {
				for (PackageInfo info : pkgs) {
					PackageInfoEntity packageInfoEntity = new PackageInfoEntity();
					String pkgname = info.packageName;
					String appname = info.applicationInfo.loadLabel(pm)
							.toString();
					String version = info.versionName;
					int shortVersion = info.versionCode;
					Intent intent = pm.getLaunchIntentForPackage(pkgname);
					packageInfoEntity.setPkgname(pkgname);
					packageInfoEntity.setAppname(appname);
					packageInfoEntity.setIntent(intent);
					packageInfoEntity.setVersionCode(shortVersion);
					packageInfoEntity.setVersionName(version);
					if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						packageInfoEntity.setSystemFlag(false);
					} else {
						packageInfoEntity.setSystemFlag(true);
					}
					
					packageInfoEntityList.add(packageInfoEntity);
				}
			} else {
				// The normal-app cache is rebuilt when a refresh is requested or the cache is
				// empty or null; otherwise the cached entries are copied out without querying
				// per-package labels or launch intents again.
				if (bRegain || (packageEntityListNormal != null && packageEntityListNormal.isEmpty())
						|| packageEntityListNormal == null) {
					Logger.writeLog("mdm", Log.WARN, "packageEntityList be Regain, bRegain is " + bRegain);
					if (packageEntityListNormal == null) {
						Logger.writeLog("mdm", Log.WARN, "packageEntityList is null");
						packageEntityListNormal = new ArrayList<PackageInfoEntity>();
					}
					
					packageEntityListNormal.clear();
					
					Logger.writeLog("mdm", Log.WARN, "getPackageInfoList test time.");
					for (PackageInfo info : pkgs) {
						// A system app is skipped unless it has been updated, so updated system
						// apps appear in this list marked as non-system.
						if(((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) &&
                                ((info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)){
                            continue;
                        }
						PackageInfoEntity packageInfoEntity = new PackageInfoEntity();
						String pkgname = info.packageName;
						String appname = info.applicationInfo.loadLabel(pm)
								.toString();
						String version = info.versionName;
						int shortVersion = info.versionCode;
						Intent intent = pm.getLaunchIntentForPackage(pkgname);
						packageInfoEntity.setPkgname(pkgname);
						packageInfoEntity.setAppname(appname);
						packageInfoEntity.setIntent(intent);
						packageInfoEntity.setVersionCode(shortVersion);
						packageInfoEntity.setVersionName(version);
						packageInfoEntity.setSystemFlag(false);
						
						packageInfoEntityList.add(packageInfoEntity);
						packageEntityListNormal.add(packageInfoEntity);
					}
				} else {
					Logger.writeLog("mdm", Log.WARN, "packageEntityList not Regain");
					// Callers get a new list holding the same entity objects as the cache, so
					// changing an entity changes the cached copy too.
					for (PackageInfoEntity packageInfoEntity : packageEntityListNormal) {
						packageInfoEntityList.add(packageInfoEntity);
					}
				}
			}

			return packageInfoEntityList;
		}
	}
	
	public static void setiNodeLauncherActivityEnabled(Context context, boolean ifenabled){
		Logger.writeLog("desktop", Log.INFO, " setiNodeLauncherActivityEnabled : " + ifenabled);
		PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, Launcher.class);
        int res = pm.getComponentEnabledSetting(componentName);
        if(ifenabled){
            // Enabling is only written when the state is neither default nor enabled, to avoid a
            // needless package manager call.
            if((res!=PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) && (res!=PackageManager.COMPONENT_ENABLED_STATE_ENABLED)){
                ComponentName launcher = new ComponentName(context,"com.selvirix.launcher3.Launcher");
                pm.setComponentEnabledSetting(launcher, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        }else{
            // A component in its default state is treated as enabled, so it is explicitly disabled
            // here as well.
            if((res==PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) || (res==PackageManager.COMPONENT_ENABLED_STATE_ENABLED)){
                ComponentName launcher = new ComponentName(context,"com.selvirix.launcher3.Launcher");
                pm.setComponentEnabledSetting(launcher, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
	}
	
	@SuppressLint("NewApi")
	public static String getLauncherTopApp(Context context) {
	    if (Build.VERSION.SDK_INT < 21) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // On API levels below 21 the newest running task's top activity gives the foreground
            // package.
            List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(1);
            if (null != appTasks && !appTasks.isEmpty()) {
                return appTasks.get(0).topActivity.getPackageName();
            }
	    }else{
	        UsageStatsManager sUsageStatsManager;
	        long end = System.currentTimeMillis();
	        // Only events from the last 10 seconds (10000 ms) are scanned, so an app that came to
	        // the foreground earlier gives an empty result.
	        long begin = end - 10000;
	        sUsageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
	        if (sUsageStatsManager == null) {
	            sUsageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
	        }
	        String topPackageName = "";
	        UsageEvents.Event event = new UsageEvents.Event();
	        UsageEvents usageEvents = sUsageStatsManager.queryEvents(begin,end);
	        // Events are read oldest first, so the last foreground move seen wins and names the
	        // current top app.
	        while (usageEvents.hasNextEvent()) {
	            usageEvents.getNextEvent(event);
	            if(event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND){
	                topPackageName = event.getPackageName();
	            }
	        }
	        if (!TextUtils.isEmpty(topPackageName)) {
	            return topPackageName;
	        }
	    }
	    
	    // An empty string, never null, means no top app could be found.
	    return "";
    }
	
	/**
     * 获取没有桌面图标的应用列表
     */
    public static List<String> getDeviceAppsNoIcon(Context context) {
    	List<String> noIconAppList = new ArrayList<String>();
        // The complete list, system apps included, is taken with a fresh query, since the shared
        // cache holds only non-system apps.
        List<PackageInfoEntity> packageInfoEntityList = MdmPolicyUtils.getNonSysPackageList(MainApplicationLogic.getApplicationInstance(),
        		PackageManager.GET_UNINSTALLED_PACKAGES, false, true);
        for (PackageInfoEntity packageInfoEntity : packageInfoEntityList) {
        	String pkgname = packageInfoEntity.getPkgname();
        	Intent intent = packageInfoEntity.getIntent();
        	if (null != intent) {
        		Set<String> catrgory = intent.getCategories();
        		// An app counts as having no icon when it has no launch intent, or its launch
        		// intent has neither the launcher nor the info category.
        		if ((null == catrgory || !(catrgory.contains(Intent.CATEGORY_LAUNCHER) || catrgory.contains(Intent.CATEGORY_INFO)))
        				&& !TextUtils.isEmpty(pkgname)) {
					noIconAppList.add(pkgname);
				}
			} else {
				if (!TextUtils.isEmpty(pkgname)) {
					noIconAppList.add(pkgname);
				}
			}
        }
        return noIconAppList;
    }

}

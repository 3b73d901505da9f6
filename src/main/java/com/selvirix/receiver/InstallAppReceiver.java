/*
 * Keeps the downloaded-app database and the store's app-state map in line with package install and
 * uninstall broadcasts. On install, the installed version is copied into the downloaded-app
 * record, the app is marked installed in both stores, and the maintain service is started for a
 * policy check. On an uninstall that is not part of a replace, the same policy check runs, the
 * record is deleted, the state is reset, and an empty message goes to the UI handler. That handler
 * is kept in a static field, so one set through any instance is seen by all.
 */
package com.selvirix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalApp;
import com.selvirix.common.FuncUtils;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;

import java.util.List;

public class InstallAppReceiver extends BroadcastReceiver
{
	private static Handler uiHandler;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		EmoSetting.init(context);
		// The data string has the form package:<name>, and dropping its first eight characters
		// (the length of "package:") leaves the bare name; for example, package:com.example.app
		// gives com.example.app.
		String packageName = intent.getDataString().substring(8);
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED"))
		{
			List<AppEntity> listAppInfo = FuncUtils.getSysInstalledApps();
			if (!listAppInfo.isEmpty())
			{
				for (AppEntity entity : listAppInfo)
				{
					if (entity.getAppId().equals(packageName))
					{
						String version = entity.getVersion();
						int shortVersion = entity.getShortVersion();
						List<AppEntity> listDowned = DBDownloadedApp.getDownLoadedAppByAppId(packageName);
						if (listDowned != null)
						{
							// Only the first record returned for the package takes the installed
							// version, and its update state is cleared so the store shows no
							// pending update.
							AppEntity downedApp = listDowned.get(0);
							downedApp.setVersion(version);
							downedApp.setShortVersion(shortVersion);
							downedApp.setUpdateState(AppState.STATE_NOT_UPDATE);
							DBDownloadedApp.saveDownloadedApp(downedApp, downedApp.getUserId());
						}
					}
				}
			}
			// 通知app程序界面已安装
			AppStateUtils.setAppState(packageName, AppState.STATE_INSTALLED);
			DBDownloadedApp.setAppState(packageName, AppState.STATE_INSTALLED);
			Intent check_intent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");
			check_intent.setPackage("com.selvirix");
			check_intent.putExtra("startName", "startCheckPolicy");
			GlobalApp.getInstance().startService(check_intent);
		} else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))
		{
			// A removal with REPLACING set is the first half of an update, so the record and app
			// state are left untouched here.
			if (intent.getBooleanExtra("android.intent.extra.REPLACING", false))
			{
				// appupdate
			} else
			{
				Intent check_intent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");
				check_intent.setPackage("com.selvirix");
				check_intent.putExtra("startName", "startCheckPolicy");
				GlobalApp.getInstance().startService(check_intent);
				if (DBDownloadedApp.getDownLoadedAppByAppId(packageName) != null)
				{
					DBDownloadedApp.deleteDownloadedAppByAppId(packageName);
				}
				// 通知app程序界面此程序已卸载
				AppStateUtils.setAppState(packageName, AppState.STATE_NONE);
				if (uiHandler != null)
				{
					Message msg = uiHandler.obtainMessage();
					uiHandler.sendMessage(msg);
				}
			}
		}
	}

	public void setUiHandler(Handler uiHandler)
	{
		InstallAppReceiver.uiHandler = uiHandler;
	}

}

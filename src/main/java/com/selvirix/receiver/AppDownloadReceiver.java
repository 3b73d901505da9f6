/*
 * Handles download-result broadcasts for store apps. On failure it records how far the download
 * got, marks the app paused and asks the download screen to refresh. On success it checks the
 * downloaded APK's MD5 against the one stored for the app, then either deletes the APK or hands it
 * to the installer. Only app IDs whose APK path resolves inside the install package directory are
 * processed, and the app must have a downloaded-app record. Installation runs on a background
 * thread that first checks, on Android O and later, whether this app may install packages.
 */
package com.selvirix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.activity.store.AppStoreConstant;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.AppDownSizeUtils;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.PackageUtils;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBStoreApp;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;

import java.io.File;
import java.io.IOException;

/**
 * 接受应用下载广播的状态
 */
public class AppDownloadReceiver extends BroadcastReceiver {
	private String DBstoreMD5;
	private String DefaultMD5;
	private String dialogMessage;
	/**
	 * Written from the install thread. On Android O and later each run reloads it from
	 * GlobalSetting before deciding whether to install.
	 */
	private boolean hasInstallPermission = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String appId = intent.getStringExtra("APP_ID");
		// Rejects IDs, such as ones containing "..", whose APK path would resolve outside
		// INSTALL_PKG_DIR, because the ID is used below to build paths that are hashed, installed
		// and deleted. A null ID skips this check.
		if (appId != null && !isInPkgDir(appId)) {
			return;
		}
		AppEntity app = null;
		// Only the first record returned for the ID is used. With no record the broadcast is
		// ignored and no refresh is sent.
		if(DBDownloadedApp.getDownLoadedAppByAppId(appId)!=null){
			app = DBDownloadedApp.getDownLoadedAppByAppId(appId).get(0);
		}
		
		if(app != null){
			// download
			if(action.equals("com.selvirix.store.appdownload.action.failed")){
				if(app != null){
					// 获取当前APP已下载部分
					if (AppDownSizeUtils.getDownSize(appId) > DBDownloadedApp.getAppStartPos(appId)) {
						DBDownloadedApp.setStartPos(appId, AppDownSizeUtils.getDownSize(appId));
					}
					// 更新APP状态
					AppStateUtils.setAppState(appId, AppState.STATE_DOWNLOAD_PAUSE);
					// 提示框
					Toast.makeText(context, app.getName()+MainApplicationLogic.getApplicationInstance().getString(R.string.download_app_fail), Toast.LENGTH_SHORT).show();
					// 暂停 appstate 2
					DBDownloadedApp.setAppState(appId, AppState.STATE_DOWNLOAD_PAUSE);
					//在“我的应用下载管理”界面将该应用上的下载进度图标同步更新 
					Intent stopDownloadIntent = new Intent();
					// Lets the download-management screen update the progress icon for the paused
					// app.
					stopDownloadIntent.setAction("com.intent.inode.action.REFRESH_STOREFRAGMENT");
					context.sendBroadcast(stopDownloadIntent);
				}
			} else if(action.equals("com.selvirix.store.appdownloaded.action.success")){
				if(app != null){
					String path = AppStoreConstant.INSTALL_PKG_DIR + File.separator + appId + ".apk";
					File file = new File(path);
					String deleteApk = context.getResources().getString(R.string.deleteApk);
					dialogMessage = deleteApk;
					// A missing store record is treated like an empty MD5, which skips
					// verification.
					if(DBStoreApp.getStoreAppByAppId(appId)== null)
						DBstoreMD5 = "";
					else
						DBstoreMD5 = DBStoreApp.getStoreAppByAppId(appId).getMd5();
					DefaultMD5 = context.getResources().getString(R.string.defaultMD5);
					// 此处判断MD5的大小，若不符合，不进行安装 
					if(DBstoreMD5 != null && !DBstoreMD5.isEmpty() && !DefaultMD5.equals(DBstoreMD5)){
						// On a mismatch the error dialog is shown and the APK and its download
						// record are removed. Returning here skips the REFRESH_APPFRAGMENT
						// broadcast, because unstillApp sends REFRESH_ALLFRAGMENT instead.
						if(!EncryptUtils.getFileMD5String(file).equals(DBstoreMD5)){
							FuncUtils.showErrorDialog(context,dialogMessage);
							unstillApp(appId,context);
							return;
						}else{
							Toast.makeText(context, app.getName()+context.getResources().getString(R.string.download_app_success), Toast.LENGTH_SHORT).show();
							installApp(context, appId,app.getName());
						}
					}else {
						Toast.makeText(context, app.getName()+context.getResources().getString(R.string.download_app_success), Toast.LENGTH_SHORT).show();
						installApp(context, appId,app.getName());
					}
				}
			}
			
			// Sent for any action, including ones other than failed and success, whenever a
			// downloaded record exists.
			Intent intent2 = new Intent();
			intent2.setAction("com.intent.inode.action.REFRESH_APPFRAGMENT");
			context.sendBroadcast(intent2);
		}
	}
	/**
	 * 判断安装包路径是否位于安装包目录内
	 */
	private boolean isInPkgDir(String appId) {
		try {
			// Canonical paths resolve "..", links and redundant separators, so the prefix test
			// compares real locations. The trailing separator stops a sibling such as
			// "/pkg2/x.apk" from passing against a base of "/pkg".
			String base = new File(AppStoreConstant.INSTALL_PKG_DIR).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(AppStoreConstant.INSTALL_PKG_DIR + File.separator + appId + ".apk").getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			// If either path cannot be resolved, the ID is rejected.
			return false;
		}
	}
	/**
	 * 删除未通过校验的APP
	 */
	private void unstillApp(String appId, Context context) {
		// 删除下载失败的APK
		String path = AppStoreConstant.INSTALL_PKG_DIR + File.separator + appId + ".apk";
		File file = new File(path);
		if(file.exists())
			file.delete();
		// Dropping the record and resetting the state to STATE_NONE makes the app show as
		// downloadable again.
		DBDownloadedApp.deleteDownloadedAppByAppId(appId);
		// 在“应用管理”点击该应用进入“我的应用下载管理”后从该界面点“安装”之后“安装”按钮显示变为“下载”
		AppStateUtils.setAppState(appId, AppState.STATE_NONE);
		Intent intent2 = new Intent();
		intent2.setAction("com.intent.inode.action.REFRESH_ALLFRAGMENT");
		context.sendBroadcast(intent2);
		
	}
	/**
	 * 安装APP
	 * 
	 * @param context
	 * @param appId
	 * @param name 
	 */
	private void installApp(final Context context, final String appId, final String name) {

		// 验证安装包是否存在
		final String path = AppStoreConstant.INSTALL_PKG_DIR + File.separator + appId + ".apk";
		File file = new File(path);
		// A missing APK is handled like a failed download: the state is reset, the record is
		// dropped and the user is asked to download again.
		if (!file.exists()) {
			AppStateUtils.setAppState(appId, AppState.STATE_NONE);
			DBDownloadedApp.deleteDownloadedAppByAppId(appId);
			Toast.makeText(context, R.string.retry_download, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.install_app_now)+name , Toast.LENGTH_SHORT).show();

			// 将整个PKG下载完成后，进行安装
			final Context mContext = context;
			// 开启线程，判断是否有安装权限后再安装
			Thread perssionThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Below Android O there is no per-app grant for installing packages, so
					// installation starts directly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						hasInstallPermission = GlobalSetting.gethaveInstallPermission();
						if (!hasInstallPermission) {
							// A grant cached in GlobalSetting skips the system query. Otherwise
							// PackageManager.canRequestPackageInstalls decides.
							hasInstallPermission = context.getApplicationContext().getPackageManager().canRequestPackageInstalls();
						}
						if (!hasInstallPermission) {
							// 进入设置系统应用权限界面
							Uri packageURI = Uri.parse("package:" + context.getApplicationContext().getPackageName());
							Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							// Without the grant the user is sent to this package's settings screen
							// and nothing is installed on this pass. The cached flag is still set
							// to true, so a later attempt goes straight to install. NEW_TASK is
							// needed because the activity is started from the application context.
							context.getApplicationContext().startActivity(intent);
							GlobalSetting.sethaveInstallPermission(true);
						} else {
							GlobalSetting.sethaveInstallPermission(true);
							PackageUtils.install(mContext, path);
						}
					} else {
						PackageUtils.install(mContext, path);
					}
				}
			});
			perssionThread.start();
		}
	}
}

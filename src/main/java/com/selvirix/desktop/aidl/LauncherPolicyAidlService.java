/*
 * Bound service that implements IDesktopService inside the launcher and applies desktop policy
 * changes to it. sendDesktopPolicy stores the show or hide mode and the package list, deletes
 * folders that would keep at most one visible app, refreshes the launcher and starts
 * MyNotificationListener. clearDesktopPolicy clears the policy on the calling binder thread. The
 * two data-clearing calls reset the policy, the launcher database and the launcher
 * SharedPreferences later on the shared thread pool. A single stub is built in an instance
 * initializer and returned from onBind.
 */
package com.selvirix.desktop.aidl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.selvirix.application.LauncherApplicationLogic;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.common.ThreadPool;
import com.selvirix.launcher3.LauncherAppState;
import com.selvirix.launcher3.LauncherPolicySetting;
import com.selvirix.provider.LauncherProviderUtils;
import com.selvirix.service.MyNotificationListener;

import java.util.List;

public class LauncherPolicyAidlService extends Service {
    public static final String AIDL_LAUNCHER_ACTION = "com.selvirix.DeskTopAidlService.action";

    /**
     * One stub per service instance. It is built in the initializer so it exists before onBind is
     * called.
     */
    IDesktopService.Stub stub;
    {
        stub = new IDesktopService.Stub() {

            @Override
            public boolean clearDesktopPolicy() throws RemoteException {
                Logger.writeLog("desktop", 4,"aidl + clearDesktopPolicy in");
                LauncherAppState.getLauncherProvider().clearDesktopPolicy();
                LauncherPolicySetting.clear(LauncherApplicationLogic
                        .getApplicationInstance());
                
                LauncherProviderUtils.updateLauncherIfHasPolicy(
                        LauncherApplicationLogic.getApplicationInstance(), false);
                
                return true;
            }

            @Override
            public void refreshLauncher() throws RemoteException {
				Logger.writeLog("desktop", 4,"aidl: refreshLauncher");	        
            	// The app reload runs only when the provider allows a refresh; otherwise the call
            	// only logs.
            	if(LauncherProviderUtils.getIfCanRefresh(LauncherApplicationLogic.getApplicationInstance())){
            		Logger.writeLog("desktop", 4,"CanRefresh()");
            		LauncherAppState.getInstance().getModel().startAllAppsLoaded();
            	}
            }

            /**
             * 设置工作区数据下发接口
             * @return true:成功
             */
            public boolean sendDesktopPolicy(List<String> appPackageNameList, boolean ifShow) throws RemoteException {
                Logger.writeLog("desktop", 4,"aidl + sendDesktopPolicy in");
                //Store whether the policy apps are shown in the workspace (1) or hidden (2).
                LauncherPolicySetting.setPolicyShowType(ifShow ? 1 : 2);
                // The package list is saved as given, null included, before the folders are
                // checked against it.
                LauncherAppState.getLauncherProvider().saveSecDeskTopPolicy(
                        appPackageNameList);
                
                //Delete folders that would keep at most one app under the desktop policy.
                List<Integer> folderIdList = LauncherAppState.getLauncherProvider().getFoldList();
                // A folder is deleted when at most one of its apps stays visible. For example,
                // with ifShow true and a folder of a, b, c where only a is in the list, count is 1
                // and the folder is deleted. With ifShow false, count is the number of apps not in
                // the list. Folders are left untouched when appPackageNameList is null.
                if(appPackageNameList != null && folderIdList != null && folderIdList.size() != 0){
                	for(Integer id : folderIdList) {
                    	List<String> packageList = LauncherAppState.getLauncherProvider().getAppPackageNameListInFolder(id);
                    	// A folder whose package list is null or empty is skipped, not deleted.
                    	if(packageList != null && packageList.size() !=0) {
                    		int count = 0;
                    		if(ifShow) {
                    			for(String packageName : packageList) {
                    				if(appPackageNameList.contains(packageName)) {
                    					count ++ ;
                    					Log.d("ifThisFolderDelete", "1count is" +count);
                    				}
                    			}
                    			if(count <= 1) {
                    				LauncherAppState.getLauncherProvider().deleteFavoritesItemById(id);
                    			}
                    		} else {
                    			for(String packageName : packageList) {
                    				if(!appPackageNameList.contains(packageName)) {
                    					count ++ ;
                    					Log.d("ifThisFolderDelete", "2count is" +count);
                    				}
                    			}
                    			// In hide mode the listed apps disappear, so only the unlisted
                    			// ones are counted. Example: with folder a, b and list a, b, the
                    			// count is 0 and the folder is deleted.
                    			if(count <= 1) {
                    				LauncherAppState.getLauncherProvider().deleteFavoritesItemById(id);
                    			}
                    		}
                    	}
                    }
                }

                //发送命令更新Launcher
                if (appPackageNameList != null) {
                	Logger.writeLog("desktop", 4,"aidl + sendDesktopPolicy refreshLauncher in");
                    // Calls the stub's own refreshLauncher, so the same can-refresh check applies.
                    // A null list skips the refresh.
                    refreshLauncher();
                }
                

    			// MyNotificationListener is started on every call, even when the list is null, and
    			// the method then returns true.
    			Intent intent = new Intent(LauncherApplicationLogic
    					.getApplicationInstance(),
    					MyNotificationListener.class);
    			LauncherApplicationLogic.getApplicationInstance().startService(
    					intent);
    			
                return true;
            }

            /**
             * 重新应用下发时清空数据
             */
            public void clearDataForRepeal() throws RemoteException {
            	Logger.writeLog("desktop", 4,"aidl + clearDataForRepeal in");
                // The call returns to the caller at once, before any clearing runs, so the caller
                // cannot tell when the reset finishes.
                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 清空桌面策略
                        LauncherPolicySetting.clear(LauncherPolicyAidlService.this);
                        LauncherAppState.getLauncherProvider().clearDesktopPolicy();
                        LauncherAppState.getLauncherProvider().clearLauncherDB();
                        
                        // 清空少量数据的SharedPreferences
                        String spKey = LauncherAppState.getSharedPreferencesKey();
                        SharedPreferences sp = LauncherPolicyAidlService.this.getSharedPreferences(spKey,Context.MODE_PRIVATE);
                        // commit writes synchronously, which is acceptable here because this code
                        // runs on a pool thread.
                        sp.edit().clear().commit();
                        
                        // The empty-database flag is set only after the launcher database has been
                        // cleared.
                        LauncherAppState.getLauncherProvider().setFlagEmptyDbCreated();
                        // Unlike the user-change path, this one clears the settings a second time,
                        // through the application context, and then disables the launcher
                        // activity.
                        LauncherPolicySetting.clear(LauncherApplicationLogic.getApplicationInstance());
                        // 禁用Launcher Activity
                        MdmPolicyUtils.setiNodeLauncherActivityEnabled(LauncherApplicationLogic
                                .getApplicationInstance(), false);
                    }
                });
        }

            /**
             * 用户切换时清空数据
             */
            public void clearDataForUserChange() throws RemoteException {
            	// Performs the same reset as clearDataForRepeal on the pool, except that the
            	// settings are cleared once and the launcher activity stays enabled.
            	ThreadPool.getThreadPool().execute(new Runnable() {
                		@Override
                		public void run() {
                            // 清空桌面策略
                            LauncherPolicySetting.clear(LauncherPolicyAidlService.this);
                            LauncherAppState.getLauncherProvider().clearDesktopPolicy();
                            LauncherAppState.getLauncherProvider().clearLauncherDB();
                  
                            // 清空少量数据的SharedPreferences
                            String spKey = LauncherAppState.getSharedPreferencesKey();
                            SharedPreferences sp = LauncherPolicyAidlService.this.getSharedPreferences(spKey, Context.MODE_PRIVATE);
                            sp.edit().clear().commit();
                            
                            LauncherAppState.getLauncherProvider().setFlagEmptyDbCreated();
                		}
               	});
            }

        };
    }
    
    public IBinder onBind(Intent intent) {
        // Every bind receives the same stub instance.
        return stub;
    }

    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again after all have
        // unbound. The inherited onRebind does nothing.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

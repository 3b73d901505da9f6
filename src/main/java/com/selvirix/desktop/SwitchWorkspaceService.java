/*
 * Lets the user switch the secure workspace on or off. onStartCommand checks the launcher's
 * first-use state, the online login and the current scene's secure desktop policy, then either
 * asks the user to confirm leaving the workspace or starts a gesture check to enter it. The policy
 * found there is kept in the Policy field so that enterWorkspaceCallBack, which the gesture SDK
 * calls later, can pass it to enterWorkSpace on the shared thread pool. enterWorkSpace marks the
 * launcher as in the workspace and pushes the app list to the desktop service over
 * IDesktopService. Status text reaches the launcher bar as LAUNCHER_BAR_TEXT_CHANGE_ACTION
 * broadcasts with a title extra.
 */
package com.selvirix.desktop;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.dravaria.IESSDK;
import com.dravaria.common.IESUtils;
import com.dravaria.gesturepassword.ActionCallBack;
import com.selvirix.R;
import com.selvirix.activity.DialogForAlert;
import com.selvirix.activity.DialogForExitWorkSpaceAlert;
import com.selvirix.activity.DialogForgetGesturePasswordAsk2;
import com.selvirix.activity.UnlockForSecurityDesktopActivity;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.application.MdmPolicySetting;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.common.ThreadPool;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.database.DBSecureDesktopPolicy;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.SceneDbInfoEntity;
import com.selvirix.entity.SecureDesktopPolicy;
import com.selvirix.entity.WorkspaceAppListEntity;
import com.selvirix.provider.LauncherProviderUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SwitchWorkspaceService extends Service {

	/**
	 * Holds the policy chosen by the latest onStartCommand that reached the out-of-workspace
	 * branch. The gesture success callback reads it back through getPolicy on another thread, so
	 * it must be set before checkGestureActivity is called.
	 */
	private SecureDesktopPolicy Policy;
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so this service is only ever started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every path returns START_STICKY, so the system restarts the service if it is killed;
		// each early return only skips the toggle for this request.
		Logger.writeLog("desktop", 4, "widget startCommand");
		
		// Nothing is toggled while the launcher is still in its first-use state.
		if(LauncherProviderUtils.getIfFirstUseLauncher(MainApplicationLogic.getApplicationInstance()))
		{
			return START_STICKY;
		
		}
		else
		{
				 // A login is required: auth type NONE is refused, and an SSLVPN login also needs
				 // the virtual card. In either case a centered toast asks the user to log in
				 // first.
				 if(FuncUtils.getOnlineAuthType() == AuthType.NONE || (FuncUtils.getOnlineAuthType() == AuthType.SSLVPN 
						 && !IESUtils.isVirtualCardExist()))
				 {	
					 Logger.writeLog("desktop", 4, "widget onStartCommand OnlineAuthType is NONE");
					 showToast(getString(R.string.please_login_first));
				     return START_STICKY;
				 }
			     
				 
				 // The scene is looked up by the MDM scene priority turned into a string. If there
				 // is no scene, or the scene has no secure desktop policy, the request is dropped
				 // without any message.
				 SceneDbInfoEntity sceneInfoEntity = DBSceneInfo.getSceneInfoEntityByScenePriority(String.valueOf(MdmPolicyUtils.getScenePriority(MainApplicationLogic.getApplicationInstance())));
				 
					if (sceneInfoEntity == null)
					{				
							return START_STICKY;
					}
					
					Logger.writeLog("desktop", 4,"sceneInfoEntity != null");
					              
					
					String secureDesktopPolicyId = sceneInfoEntity.getSecureDesktopPolicyId();
					
					  SecureDesktopPolicy secureDesktopPolicy = DBSecureDesktopPolicy
						.getSecureDesktopPolicyByPolicyId(secureDesktopPolicyId);

					  if (secureDesktopPolicy == null)
					{				
							return START_STICKY;
					}
					
					Logger.writeLog("desktop", 4,"secureDesktopPolicy != null");
					  
					  // A forced-use policy cannot be switched off, so only the launcher bar text
					  // changes and no dialog or gesture check runs.
					  if(secureDesktopPolicy.isIfForceUse())
					  {
						  Logger.writeLog("desktop", 4, "widget onStartCommand force use ");
						   sendBroadcast(new Intent(CommonConstant.LAUNCHER_BAR_TEXT_CHANGE_ACTION).putExtra("title", getString(R.string.force_to_use_desktop)));
				        	    return START_STICKY;
						 
					  }
					  
					  
					  // Only state types 1 and 2 act; any other value falls through to the final
					  // return and does nothing.
					  int workspaceType =  LauncherProviderUtils.getLauncherStateType(MainApplicationLogic.getApplicationInstance());
					  
					  Logger.writeLog("desktop", 4, "widget onStartCommand not force use ，workspaceType"+ workspaceType);
					  
			        // 1: in workspace
			        if(workspaceType == 1)
					{
			        	Logger.writeLog("desktop", 4,"workspaceType ==WORKSPACE_TYPE_IN_WORKSPACE");
			        	//退出工作区
					   Intent  intentExit = new Intent();
					   // Leaving needs the user to confirm in DialogForExitWorkSpaceAlert.
					   // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
					   // service context.
					   intentExit.setClass(getApplicationContext(),DialogForExitWorkSpaceAlert.class);
					   intentExit.putExtra("dialog_info", getString(R.string.sure_to_exit_workspace));
					   intentExit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					   startActivity(intentExit);
					}else if(workspaceType == 2) // 2: out of workspace
					{
						Log.d("onClickSearchButton", "onStartCommand");
						Logger.writeLog("desktop", 4, "workspaceType == WORKSPACE_TYPE_OUT_WORKSPACE");  
			        	// The policy is stored first because the success callback reads it back to
			        	// decide what to show.
			        	setPolicy( secureDesktopPolicy);
			    	   	String path = CommonUtils.getThemeImgPath();
			    	   	 // Hands the unlock to the SDK, which uses
			    	   	 // UnlockForSecurityDesktopActivity with the theme image path and reports
			    	   	 // the result to enterWorkspaceCallBack.
			    	   	 IESSDK.checkGestureActivity(this, 1, enterWorkspaceCallBack, path, UnlockForSecurityDesktopActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					}
						    	  
			       
			
		}
	
		return START_STICKY;
	}
	/**
	 * Receives the result of the gesture check. Code 0 opens a no-pattern alert in a cleared task.
	 * Code 1 enters the workspace on the thread pool. Any other code only closes the unlock
	 * screen. Each branch finishes the unlock activity through its static instance.
	 */
	private ActionCallBack enterWorkspaceCallBack = new ActionCallBack() {

		@Override
		public void patternSuccess(int code) {
			Logger.writeLog("desktop", 4,"gestureCode: is" + code);
			switch (code) {
			case 0:// 手势密码不存在
				Log.d("onClickSearchButton", "PATTERN_NOT_EXIST");
				Logger.writeLog("desktop", 4,"onStartCommand pattern 手势密码不存在");
				Intent intent = new Intent(MainApplicationLogic.getApplicationInstance(),DialogForAlert.class);
				intent.putExtra("dialog_info", MainApplicationLogic.getApplicationInstance().getString(R.string.no_pattern_password));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				MainApplicationLogic.getApplicationInstance().startActivity(intent);
				UnlockForSecurityDesktopActivity.getInstance().finish();
				break;
			case 1:
				Logger.writeLog("desktop", 4,"onStartCommand pattern 验证成功,进入工作区");
				UnlockForSecurityDesktopActivity.getInstance().finish();
				// enterWorkSpace makes a binder call to the desktop service, so it runs on the
				// shared pool rather than on the callback's thread.
				ThreadPool.getThreadPool().execute(new Runnable() {
					
					@Override
					public void run() {
						enterWorkSpace(getPolicy());	
					}
				});
				
				break;
			default:
				Logger.writeLog("desktop", 4,"onStartCommand pattern default,进入应用");
				UnlockForSecurityDesktopActivity.getInstance().finish();
				break;
			}
			
			
		}

		@Override
		public void patternFailed() {
			//到达此处说明验证失败
			Logger.writeLog("desktop", 4,"onStartCommand pattern 验证失败");
		}

		@Override
		public void forgetGesturePassword() {
			
			Logger.writeLog("inode", 5, "[SwitchWorkspaceService]: in forgetgesture pwd..");
			// The application-wide forget-gesture flag is set before the dialog opens. The dialog
			// is then started through the unlock activity instance, with NEW_TASK added.
			MainApplicationLogic.getInstance().setClickForgetGesturePassword(true);
			Intent intent = new Intent(MainApplicationLogic.getApplicationInstance(),DialogForgetGesturePasswordAsk2.class);
			intent.putExtra("dialog_info", MainApplicationLogic.getApplicationInstance().getString(R.string.log_out_and_clear_gesture));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			UnlockForSecurityDesktopActivity.getInstance().startActivity(intent);
			
		}

		@Override
		public void closeGesture() {
			Logger.writeLog("desktop", 4,"onStartCommand pattern 关闭");
			
		}
	};


	/**
	 * Runs on a pool thread. It sets the in-progress flag and bar text first and clears the flag
	 * at the end on every normal return. A null policy or a null app list entity skips the work
	 * but still clears the flag.
	 */
	private void enterWorkSpace(SecureDesktopPolicy secureDesktopPolicy) {
		Logger.writeLog("desktop", 4,"enterWorkSpace start");
		MdmPolicySetting.setIfDesktopInProgress(true);
		sendBroadcast(new Intent(CommonConstant.LAUNCHER_BAR_TEXT_CHANGE_ACTION).putExtra("title", getString(R.string.enter_workspace_inprogress)));	
	    	 if(secureDesktopPolicy != null)
			  {
	    		    Logger.writeLog("desktop", 4,"secureDesktopPolicy != null");   
					  WorkspaceAppListEntity workspaceAppListEntity = secureDesktopPolicy.getWorkspaceAppListEntity();
					  if(workspaceAppListEntity!=null)
					  {
					
						  Logger.writeLog("desktop", 4,"workspaceAppListEntity != null");   
						  String type = workspaceAppListEntity.getIfShow();
						  
						 // Show mode applies only when getIfShow equals "1"; any other value, null
						 // included, means hide mode. The same boolean goes to sendDesktopPolicy,
						 // so the launcher counts folder contents the same way.
						 List<String>  appIdList = DesktopPolicyUtils.getPolicyAppIdList(workspaceAppListEntity.getSoftwareRuleList(),this,"1".equals(type));   
						 
						// 1: in workspace
						LauncherProviderUtils.updateCurrentLauncherStateType(MainApplicationLogic.getApplicationInstance(), 1);
						 
					    // The launcher state is set to in-workspace before the policy is sent, so
					    // it stays at 1 even when the remote call throws or returns false.
					    boolean	isReceived = false;
	                        try{
	                        	
	                        	isReceived = MainApplicationLogic.getInstance().getiDesktopService().sendDesktopPolicy(appIdList,"1".equals(type));
                           }catch(RemoteException e){
                        	   // A RemoteException is only logged and leaves isReceived false, so
                        	   // no confirmation text follows.
                        	   Logger.writeLog("desktop", 4,"enterWorkSpace error:" + e.getMessage());
                           }
                         
	                        if(isReceived)
	                        {
	                        	Logger.writeLog("desktop", 4,"isReceived == true");   
	                        	// The in-workspace text goes out 1500 ms later through a one-shot
	                        	// Timer, so it arrives after the in-progress text already sent.
	                        	// Each successful entry creates its own Timer.
	                        	RemindTask tast=new RemindTask();		
	                        	tast.setContent(getString(R.string.current_in_worksapce));
	    						Timer timer=new Timer();								
	    						timer.schedule(tast, 1500);     						   				  
	                        }
							 
					 
			  }   
	   	   }
	    	 MdmPolicySetting.setIfDesktopInProgress(false);
	    	 Logger.writeLog("desktop", 4,"enterWorkSpace end");

	}
	
	  /**
	   * One-shot task that broadcasts a launcher bar title. setContent must be called before
	   * scheduling, or the title extra is null.
	   */
	  class RemindTask extends TimerTask {
		private String content;

		public void setContent(String content) {
			this.content = content;
			
		}
	    @Override
	    public void run() {					    	
	    	sendBroadcast(new Intent(CommonConstant.LAUNCHER_BAR_TEXT_CHANGE_ACTION).putExtra("title", content));
	    }
	}
	public SecureDesktopPolicy getPolicy() {
		return Policy;
	}

	public void setPolicy(SecureDesktopPolicy policy) {
		Policy = policy;
	}
	
	/**
	 * The last toast shown. It is kept so that a new message cancels the previous one instead of
	 * queuing behind it.
	 */
	private Toast toast;
	private void showToast(String text) {
		if(toast != null)
			toast.cancel();
		toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
    
}

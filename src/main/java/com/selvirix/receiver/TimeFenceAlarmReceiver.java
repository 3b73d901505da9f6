/*
 * Reacts to time-fence alarm broadcasts. An EXPIREDTIME broadcast cancels each alarm whose request
 * code it lists and then sets up the fence alarms again through TimeFenceUtil. An ACCESSTIME
 * broadcast may set the alarms up again, then checks whether the current time maps to a scene
 * priority other than the one saved in DBInodeParam. On a change it applies that scene's password,
 * limit and secure-desktop policies and saves the new priority. It also refreshes mail ads when
 * the mail policy differs, starts maintain-service tasks, and signals changed application or
 * security policy ids. applyConfigPolicies is static and needs no receiver instance.
 */
package com.selvirix.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.selvirix.R;
import com.selvirix.activity.ActivityConstant;
import com.selvirix.activity.store.ExecutorServiceSingleton;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.common.TimeFenceUtil;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBLimitPolicy;
import com.selvirix.database.DBPasswordPolicy;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.database.DBSecureDesktopPolicy;
import com.selvirix.database.DBSecureDesktopPolicyWorkSpace;
import com.selvirix.desktop.DesktopPolicyUtils;
import com.selvirix.entity.InodeConfig;
import com.selvirix.entity.MailAd;
import com.selvirix.entity.NewLimitPolicy;
import com.selvirix.entity.NewPasswordPolicy;
import com.selvirix.entity.NotWorkspaceAppListEntity;
import com.selvirix.entity.PasswordPolicy;
import com.selvirix.entity.SceneDbInfoEntity;
import com.selvirix.entity.SecureDesktopPolicy;
import com.selvirix.entity.WorkspaceAppListEntity;
import com.selvirix.maintain.MailAdRequestThread;
import com.selvirix.provider.LauncherProviderUtils;
import com.selvirix.provider.SslvpnProviderUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * A>当接收到com.inode.action.EXPIREDTIME广播，说明当前时间已经超过了最后一条时间围栏的临界时间
 * B>接收到com.inode.action.ACCESSTIME广播，检查场景变化并应用策略
 */
public class TimeFenceAlarmReceiver extends BroadcastReceiver {
    /**
     * Request codes read from the last EXPIREDTIME intent. The list is used without a null check,
     * so such an intent must carry a requestCodeList extra. The list is emptied once its alarms
     * are cancelled.
     */
    private  ArrayList<Integer> integerArrayListExtra;
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onReceive(Context context, Intent intent) {
		//action=com.selvirix.action.EXPIREDTIME/ACCESSTIME,用于区分是时间围栏时间全部过期，还是普通的临界时间
		String action = intent.getAction();
		if("com.selvirix.action.EXPIREDTIME".equals(action)) {
			integerArrayListExtra = intent.getIntegerArrayListExtra("requestCodeList");
			//取消之前注册的所有闹铃
			Logger.writeLog("mdm", 4, "TimeFenceAlarmReceiver : \u3010TimeFencePolicy is expired\u3011, all alarm will cancel"+integerArrayListExtra.toString());
			for (int i = 0; i < integerArrayListExtra.size(); i++) {
				// cacelAlarm rewrites the received intent's action to ACCESSTIME, so every pass of
				// this loop reuses that same changed intent to match the registered alarm.
				cacelAlarm(context, integerArrayListExtra.get(i), intent);
			}
			integerArrayListExtra.clear();
			try {
				// Cancelling comes first so the fences are set up again from a clean state. If a
				// fence time fails to parse, the error is only logged and the cancelled alarms are
				// not restored here.
				TimeFenceUtil.setTimeFenceAlarm(context);
			} catch (ParseException e) {
				Logger.writeLog("mdm", 1, "setTimeFenceAlarm ,parse time Exception"+e.getMessage());
			}
		} else if ("com.selvirix.action.ACCESSTIME".equals(action)) {
			// -1 stands for a missing request code; every ACCESSTIME alarm triggers the same scene
			// check.
			int requestCode = intent.getIntExtra("requestCode", -1);
			Logger.writeLog("mdm", 4, "TimeFenceAlarmReceiver the alarm \u3010"+requestCode+"\u3011is clock");
			// Year and month fence alarms (3000 ~ 7000) go off once: setting the fences again moves
			// each of them on to its next date.
			if (requestCode >= 3000 && requestCode < 7000) {
				try {
					TimeFenceUtil.setTimeFenceAlarm(context);
				} catch (ParseException e) {
					Logger.writeLog("mdm", 1, "setTimeFenceAlarm ,parse time Exception"+e.getMessage());
				}
			}
			// This runs on every ACCESSTIME alarm, after any rescheduling, so the scene is judged
			// against the current time.
			checkSceneChange(context);
		}
	}
	
	/**
	 * Applies the password and limit policies of a scene's config policy: on a scene change, and
	 * in MaintainProcess, for the scene in force, once the scenes or their policies are saved.
	 */
	public static void applyConfigPolicies(SceneDbInfoEntity sceneDbInfoEntity) {
		// A null scene leaves both policies untouched.
		if (sceneDbInfoEntity != null) {
			// 密码策略
			NewPasswordPolicy newPasswordPolicy = DBPasswordPolicy.getPasswordPolicy(sceneDbInfoEntity.getConfigPolicyId());
			//限制策略
			NewLimitPolicy newLimitPolicy = DBLimitPolicy.getLimitPolicy(sceneDbInfoEntity.getConfigPolicyId());
			// Each password field of the scene's policy is copied into a PasswordPolicy, the type
			// that MdmPolicyUtils.setPwdPolicy takes.
			if (newPasswordPolicy != null) {
				PasswordPolicy pp = new PasswordPolicy();
				pp.setMaxFailedPasswordsForWipe(newPasswordPolicy.getMaxFailedPasswordsForWipe());
				pp.setMinPasswordLength(newPasswordPolicy.getMinPasswordLength());
				pp.setMinPasswordLetter(newPasswordPolicy.getMinPasswordLetter());
				pp.setMinPasswordLower(newPasswordPolicy.getMinPasswordLower());
				pp.setMinPasswordNonLetter(newPasswordPolicy.getMinPasswordNonLetter());
				pp.setMinPasswordNumeric(newPasswordPolicy.getMinPasswordNumeric());
				pp.setMinPasswordSymbol(newPasswordPolicy.getMinPasswordSymbol());
				pp.setMinPasswordUpper(newPasswordPolicy.getMinPasswordUpper());
				pp.setPasswordExpirationTimeout(newPasswordPolicy.getPasswordExpirationTimeout());
				pp.setPasswordHistoryLength(newPasswordPolicy.getPasswordHistoryLength());
				pp.setPasswordQuality(newPasswordPolicy.getPasswordQuality());
				pp.setTimeToLock(newPasswordPolicy.getTimeToLock());
				MdmPolicyUtils.setPwdPolicy(pp);
			} else {//如果没有密码策略
				// With no password policy for the scene, only the password quality is reset, to 0.
				MdmPolicyUtils.setPwdQuality(0);
			}
			if (newLimitPolicy != null) {
				MdmPolicyUtils.setNewLimitPolicy(newLimitPolicy);
			} else {
				// With no limit policy, a freshly constructed NewLimitPolicy is applied, so the
				// previous scene's limits are replaced by that object's defaults.
				NewLimitPolicy lp = new NewLimitPolicy();
				MdmPolicyUtils.setNewLimitPolicy(lp);
			}
		}
	}
	
	/**
	 * Does nothing unless the priority for the current time differs from the saved one. On a
	 * change, the order is: apply the config policies, update the secure desktop, save the new
	 * priority, compare mail policies, start the maintain tasks, then compare application and
	 * security policy ids.
	 */
	private void checkSceneChange(Context context) {
		SceneDbInfoEntity sceneDbInfoEntity;
		//获取当前时间戳对应的场景优先级
		String currentScenePriority = String.valueOf(MdmPolicyUtils.getScenePriority(context));
		//获取上一次时间戳的场景优先级
		String lastTimeScenePriority = DBInodeParam.getLastTimeScenePriority();
		// Both priorities are compared as strings. For example, a computed priority of 3 becomes
		// "3"; against a saved "2" this counts as a change, while a saved "3" makes the method
		// return without doing anything.
		if (!currentScenePriority.equals(lastTimeScenePriority)) {
			Logger.writeLog("inode", 4, "[TimeChanged] Scene Change from "
					+ lastTimeScenePriority + " to "+ currentScenePriority);
			
			// The scene row for the new priority is dereferenced without a null check, so a
			// priority with no row throws below.
			sceneDbInfoEntity = DBSceneInfo.getSceneInfoEntityByScenePriority(currentScenePriority);
			applyConfigPolicies(sceneDbInfoEntity);
			// 在切换策略之前检查是否使用安全桌面，
			if (InodeConfig.getInodeConfig().getDesktopConfigEntity().isIfUseSecDeskTop()) {
				SecureDesktopPolicy secureDesktopPolicy = DBSecureDesktopPolicy.getSecureDesktopPolicyByPolicyId(sceneDbInfoEntity.getSecureDesktopPolicyId());
				if (secureDesktopPolicy != null) {
					LauncherProviderUtils.updateIfForbidModifyApn(MainApplicationLogic.getApplicationInstance(), secureDesktopPolicy.isIfLockLogin());
					LauncherProviderUtils.updateIfLockLogin(MainApplicationLogic.getApplicationInstance(), secureDesktopPolicy.isIfLockLogin());
					// Marks the launcher as having a policy before the desktop service is called,
					// whether or not that call later succeeds.
					LauncherProviderUtils.updateLauncherIfHasPolicy(MainApplicationLogic.getApplicationInstance(), true);
					// 强制使用和可选使用
					if (secureDesktopPolicy.isIfForceUse()) {
						// 强制使用有工作区域
						WorkspaceAppListEntity workspaceAppListEntity = secureDesktopPolicy.getWorkspaceAppListEntity();
						if (workspaceAppListEntity != null) {
							// The forced branch reads the workspace show flag with "1" and the
							// optional branch with "0". A stored value of "1" makes the app id
							// list and the service call use show mode.
							String showType = String.valueOf(DBSecureDesktopPolicyWorkSpace.getIfShow(sceneDbInfoEntity.getSecureDesktopPolicyId(),"1"));
							List<String> appIdList = DesktopPolicyUtils.getPolicyAppIdList(workspaceAppListEntity.getSoftwareRuleList(), context, "1".equals(showType));
							Logger.writeLog("desktop", 4, "excuteDesktopPolicy:IfForceUse is true");

							boolean isReceived = false;
							try {
								// A RemoteException is swallowed and leaves isReceived false. The
								// launcher state and bar text then stay unchanged.
								isReceived = MainApplicationLogic.getInstance().getiDesktopService().sendDesktopPolicy(appIdList, "1".equals(showType));
							} catch (RemoteException e) {
							}
							if (isReceived) {
								// State type 1 is written for forced use, 2 for optional use and 0
								// when the policy is cleared.
								LauncherProviderUtils.updateCurrentLauncherStateType(MainApplicationLogic.getApplicationInstance(), 1);
								// 发送改变底部操作条广播
								MainApplicationLogic.getApplicationInstance().sendBroadcast(
										new Intent(CommonConstant.LAUNCHER_BAR_TEXT_CHANGE_ACTION)
												.putExtra("title",context.getString(R.string.force_to_use_desktop)));
							}
						}
					} else {
						// 可选使用
						NotWorkspaceAppListEntity notWorkspaceAppListEntity = secureDesktopPolicy.getNotWorkspaceAppListEntity();
						if (notWorkspaceAppListEntity != null) {

							String showType = String.valueOf(DBSecureDesktopPolicyWorkSpace.getIfShow(sceneDbInfoEntity.getSecureDesktopPolicyId(),"0"));
							List<String> appIdList = DesktopPolicyUtils.getPolicyAppIdList(notWorkspaceAppListEntity.getSoftwareRuleList(), context, "1".equals(showType));
							boolean isReceived = false;
							try {
								isReceived = MainApplicationLogic.getInstance()
										.getiDesktopService().sendDesktopPolicy(appIdList, "1".equals(showType));
							} catch (RemoteException e) {
							}
							if (isReceived) {
								LauncherProviderUtils.updateCurrentLauncherStateType(MainApplicationLogic.getApplicationInstance(), 2);
								// 发送改变底部操作条广播
								MainApplicationLogic.getApplicationInstance().sendBroadcast(
										new Intent(CommonConstant.LAUNCHER_BAR_TEXT_CHANGE_ACTION)
												.putExtra("title",context.getString(R.string.current_out_worksapce)));
							}
						}
					}
				} else {
					// The scene has no secure-desktop policy, so the desktop policy is cleared.
					// The provider flags are reset only if the desktop service confirms the clear.
					boolean isReceived = false;
					try {
						isReceived = MainApplicationLogic.getInstance().getiDesktopService().clearDesktopPolicy();
					} catch (RemoteException e) {
					}
					if (isReceived) {
						LauncherProviderUtils.updateIfForbidModifyApn(MainApplicationLogic.getApplicationInstance(), false);
						LauncherProviderUtils.updateIfLockLogin(MainApplicationLogic.getApplicationInstance(), false);
						LauncherProviderUtils.updateLauncherIfHasPolicy(MainApplicationLogic.getApplicationInstance(), false);
						LauncherProviderUtils.updateCurrentLauncherStateType(MainApplicationLogic.getApplicationInstance(), 0);
						// 发送改变底部操作条广播
						MainApplicationLogic.getApplicationInstance().sendBroadcast(
								new Intent(CommonConstant.LAUNCHER_BAR_TEXT_CHANGE_ACTION)
										.putExtra("title",context.getString(R.string.welcome_to_use_desktop)));
					}
				}
			}
			
			// The last priority is saved where the scenes are taken and on each change, so its
			// row exists; the mail ads are deleted and downloaded again only when the mail policy
			// id differs.
			DBInodeParam.saveLastTimeScenePriority(currentScenePriority);
			SceneDbInfoEntity sceneLastDbInfoEntity = DBSceneInfo.getSceneInfoEntityByScenePriority(lastTimeScenePriority);
			if (!sceneDbInfoEntity.getMailPolicyId().equals(sceneLastDbInfoEntity.getMailPolicyId())) {
				//删除广告图片
				CommonUtils.deleteFile(ActivityConstant.MAIL_ADS_DIR);
				//下载广告
				List<MailAd> listads = SslvpnProviderUtils.getAllMailAds(context);
				if (listads != null && !listads.isEmpty()) {
					for (MailAd ad : listads) {
						// 启动线程下载图片
						MailAdRequestThread adThread = new MailAdRequestThread(ad);
						// Each image downloads on the shared executor, so this receiver does not
						// wait for the downloads.
						ExecutorServiceSingleton.getInstance().submit(adThread);
					}
				} 
			}
			// The check-policy and send-current-policy tasks start on every scene change,
			// whichever policy ids differ.
			Intent check_intent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");
			check_intent.putExtra("startName", "startCheckPolicy");
			check_intent.setPackage("com.selvirix");
			MainApplicationLogic.getApplicationInstance().startService(check_intent);
			Logger.writeLog("mdm", 4, " startCheckPolicy...");

			Intent sendCurrentPolicysIntent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");
			sendCurrentPolicysIntent.putExtra("startName", "sendCurrentMobileOfficePolicy");
			sendCurrentPolicysIntent.setPackage("com.selvirix");
			MainApplicationLogic.getApplicationInstance().startService(sendCurrentPolicysIntent);
			Logger.writeLog("mdm", 4, " sendCurrentPolicysIntent...");

			//应用策略变化时，通知向服务器获取新应用列表
			String lastApplicationPolicyId = DBSceneInfo.getApplicationPolicyIdByScenePriority(String.valueOf(lastTimeScenePriority));
			String currentApplicationPolicyId = DBSceneInfo.getApplicationPolicyIdByScenePriority(String.valueOf(currentScenePriority));
			// The new application policy id is broadcast only when it differs from the previous
			// scene's id.
			if (!currentApplicationPolicyId.equals(lastApplicationPolicyId)) {
				Intent getServerAppListIntent = new Intent();
				getServerAppListIntent.setAction("com.intent.inode.action.GET_SERVER_APPLIST");
				getServerAppListIntent.putExtra("applicationPolicyId", currentApplicationPolicyId);
				context.sendBroadcast(getServerAppListIntent);
			}
			// This line is logged on every change, even when no app-list broadcast was sent.
			Logger.writeLog("mdm", 4, " get server applist and refresh store applist...");
			String lastSecurityPolicyId = DBSceneInfo.getSecurityPolicyIdByScenePriority(String.valueOf(lastTimeScenePriority));
			String currentSecurityPolicyId = DBSceneInfo.getSecurityPolicyIdByScenePriority(String.valueOf(currentScenePriority) );
			// A device info report with the new security policy id is started only when that id
			// changes.
			if (!currentSecurityPolicyId.equals(lastSecurityPolicyId)) {
				Intent changeInfo_intent = new Intent("com.selvirix.maintain.action.MAINTAIN_SERVICE");
				changeInfo_intent.putExtra("startName","startDeviceInfoReport");
				changeInfo_intent.putExtra("securityPolicyId",currentSecurityPolicyId);
				changeInfo_intent.setPackage("com.selvirix");
				MainApplicationLogic.getApplicationInstance().startService(changeInfo_intent);
			}
			Logger.writeLog("mdm", 4, " startDeviceInfoReport...");
		}
	}
	
	/**
	 * 取消指定requestCode的alarm闹钟
	 * @param context
	 * @param requestCode 闹钟闹铃ID
	 * @param intent 原始接收到的对象
	 */
	private void cacelAlarm(Context context, int requestCode, Intent intent) {
		// The PendingIntent must match the registered one in request code and intent, that is
		// action, data, type, component and categories, but not extras, or AlarmManager has
		// nothing to cancel.
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		//保证和闹钟注册时的intent 一致,否则无法取消
		intent.setAction("com.selvirix.action.ACCESSTIME");
		PendingIntent pengdingIntent = PendingIntent.getBroadcast(context,requestCode,intent, 0);
		// A null PendingIntent leaves nothing to cancel, so the cancel call is skipped.
		if (pengdingIntent != null) {
			//取消闹钟
			am.cancel(pengdingIntent);
		}
	}
	
}

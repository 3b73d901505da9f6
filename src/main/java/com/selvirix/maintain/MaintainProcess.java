package com.selvirix.maintain;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selvirix.application.EmoSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.application.MaintainSetting;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.common.TimeFenceUtil;
import com.selvirix.database.DBAdvertisementPolicy;
import com.selvirix.database.DBConfigPolicyFingerInScene;
import com.selvirix.database.DBDayCycle;
import com.selvirix.database.DBDeviceStatusParam;
import com.selvirix.database.DBFixdPeriod;
import com.selvirix.database.DBIllegalMessageContent;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBLimitPolicy;
import com.selvirix.database.DBMailPolicyFingerInScene;
import com.selvirix.database.DBMonthCycle;
import com.selvirix.database.DBNewBatteryPolicy;
import com.selvirix.database.DBNewCheckPolicy;
import com.selvirix.database.DBNewMailPolicy;
import com.selvirix.database.DBNewSoftRule;
import com.selvirix.database.DBNewSoftSub;
import com.selvirix.database.DBNewWifiPolicy;
import com.selvirix.database.DBPasswordPolicy;
import com.selvirix.database.DBRectangleAreaInScene;
import com.selvirix.database.DBRoundAreaInScene;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.database.DBSdkPolicy;
import com.selvirix.entity.AdvertisementPolicy;
import com.selvirix.database.DBSecureDesktopPolicy;
import com.selvirix.database.DBSecureDesktopPolicyFingerInScene;
import com.selvirix.database.DBSecurityPolicyFingerInScene;
import com.selvirix.database.DBWeekCycle;
import com.selvirix.database.DBYearCycle;
import com.selvirix.desktop.DesktopPolicyUtils;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.CheckPolicy;
import com.selvirix.entity.ConfigPolicyInSceneEntity;
import com.selvirix.entity.ConfigPolicyItem;
import com.selvirix.entity.ExecuteAction;
import com.selvirix.entity.IllegalMessageContentEntity;
import com.selvirix.entity.IllegalReportItem;
import com.selvirix.entity.InodeResouceInfo;
import com.selvirix.entity.MailPolicy;
import com.selvirix.entity.MdmPolicy;
import com.selvirix.entity.NewBatteryPolicy;
import com.selvirix.entity.NewCheckPolicy;
import com.selvirix.entity.NewLimitPolicy;
import com.selvirix.entity.NewMailPolicy;
import com.selvirix.entity.NewMdmPolicyEntity;
import com.selvirix.entity.NewPasswordPolicy;
import com.selvirix.entity.NewSoftwarePolicy;
import com.selvirix.entity.NewSoftwareSub;
import com.selvirix.entity.NewWifiPolicy;
import com.selvirix.entity.SceneDbInfoEntity;
import com.selvirix.entity.SceneEntity;
import com.selvirix.entity.SdkPolicy;
import com.selvirix.entity.WaterMarkPolicy;
import com.selvirix.entity.SecureDesktopPolicy;
import com.selvirix.entity.SecureDesktopPolicyInSceneEntity;
import com.selvirix.entity.SecurityPolicyInSceneEntity;
import com.selvirix.entity.SecurityPolicyItem;
import com.selvirix.entity.SoftwarePolicy;
import com.selvirix.entity.TerminalAction;
import com.selvirix.entity.TimeFenceListEntity;
import com.selvirix.entity.User;
import com.selvirix.entity.WifiPolicy;
import com.selvirix.maintain.timer.MaintainTimerSetting;
import com.selvirix.message.MsgRecConstant;
import com.selvirix.maintain.timer.TimerExecute;
import com.selvirix.maintain.timer.TimerListener;
import com.selvirix.maintain.timer.TimerStart;
import com.selvirix.maintain.timer.TimerType;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.receiver.AccessLogAlarmReceiver;
import com.selvirix.receiver.OfflineAlarmReceiver;
import com.selvirix.receiver.TimeFenceAlarmReceiver;
import com.selvirix.receiver.TimerReceiver;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 维护流程：心跳、状态参数、策略、终端操作、信息上报、违规检测，由MaintainService创建。
 * The maintain threads post their MaintainMsgConstant results to a handler on this object's own
 * thread. The methods marked with TimerExecute run by name (invokeMethod) from the service, from
 * an alarm (through TimerReceiver) or from an in-process timer; their intervals are kept in
 * MaintainTimerSetting, which calls back through TimerListener.
 */
public class MaintainProcess implements TimerListener {

	/**
	 * Default heartbeat period until the server gives one: 60 s.
	 */
	private static final long DEFAULT_HEARTBEAT_INTERVAL = 60 * 1000L;
	private static final String TIMER_ACTION_PREFIX = "com.selvirix.maintain.timer.";

	private final Service service;
	private final Handler uiHandler;
	private final HandlerThread handlerThread = new HandlerThread("MaintainProcess");
	private final Handler handler;
	private final User user = new User();
	private final Map<String, Timer> timerTasks = new HashMap<String, Timer>();
	private String securityPolicyId = "";

	public MaintainProcess(Service service, Handler uiHandler) {
		this.service = service;
		this.uiHandler = uiHandler;
		handlerThread.start();
		handler = createHandler(handlerThread.getLooper());
		MaintainTimerSetting.init(service, this);
	}

	/**
	 * 检查定时方法：保存各方法的定时方式，已有间隔的重新启动定时，立即启动且有默认间隔的开始定时。
	 */
	public void checkAndInvoke() {
		Set<String> names = new HashSet<String>();
		for (Method method : getClass().getDeclaredMethods()) {
			TimerExecute timerExecute = method.getAnnotation(TimerExecute.class);
			if (timerExecute == null || timerExecute.timerType() == TimerType.NONE) {
				continue;
			}
			String name = method.getName();
			names.add(name);
			MaintainTimerSetting.setTimerMethodType(name, timerExecute.timerType());
			long interval = MaintainTimerSetting.getTimerMethodInterval(name);
			if (interval > 0) {
				methodTimerStart(name, interval);
			} else if (timerExecute.timerStart() == TimerStart.NOW && timerExecute.interval() > 0) {
				MaintainTimerSetting.setTimerMethodInterval(name, timerExecute.interval());
			}
		}
		MaintainTimerSetting.setTimerMethods(names);
	}

	/**
	 * 按名字调用本类无参数的方法，在维护线程上执行。
	 */
	public void invokeMethod(final String methodName) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Method method = MaintainProcess.class.getDeclaredMethod(methodName);
					method.setAccessible(true);
					method.invoke(MaintainProcess.this);
				} catch (Exception e) {
					Logger.writeLog("state", 4, "invoke method " + methodName + " failed: " + e);
				}
			}
		});
	}

	public void startHeartbeat() {
		if (MaintainTimerSetting.getTimerMethodInterval("sendHeartbeat") <= 0) {
			MaintainTimerSetting.setTimerMethodInterval("sendHeartbeat", DEFAULT_HEARTBEAT_INTERVAL);
		}
		invokeMethod("sendHeartbeat");
	}

	public void startDeviceInfoReport(int type) {
		new DeviceInfoThread(type, handler, securityPolicyId).start();
	}

	public void startInstallAppReport(List<String> storeLocalAppId, List<AppEntity> remoteAppList,
			List<AppEntity> webAppList) {
		EmoInstalledAppThread thread = new EmoInstalledAppThread(handler);
		thread.setStoreLocalAppId(storeLocalAppId);
		thread.setRemoteAppList(remoteAppList);
		thread.setWebAppList(webAppList);
		thread.start();
	}

	public void startCheckPolicy() {
		invokeMethod("checkPolicy");
	}

	/**
	 * Tells the server the policies of the scene now in force (0x7029), when the scene changes.
	 */
	public void sendCurrentMobileOfficePolicy() {
		new CurrentMobileOfficeThread(handler).start();
	}

	public void stop() {
		for (String name : MaintainTimerSetting.getTimerMethods()) {
			methodTimerStop(name);
		}
		handlerThread.quit();
	}

	// ---- timed methods ----

	@TimerExecute(timerType = TimerType.ALARM, interval = DEFAULT_HEARTBEAT_INTERVAL, timerStart = TimerStart.MANUAL)
	void sendHeartbeat() {
		user.setUserName(DBInodeParam.getEMOuserName());
		user.setDomainDescription(EmoSetting.getAdDomain());
		new HeartBeatThread(user, handler).start();
	}

	@TimerExecute(timerType = TimerType.ALARM, timerStart = TimerStart.MANUAL)
	void checkPolicy() {
		Context context = service;
		List<IllegalReportItem> items = new ArrayList<IllegalReportItem>();
		IllegalReportItem pwdItem = MdmPolicyUtils.checkPwdPolicy(context);
		if (pwdItem != null) {
			items.add(pwdItem);
		}
		SoftwarePolicy softwarePolicy = MdmPolicyUtils.getSoftwarePolicy();
		if (softwarePolicy != null) {
			items.addAll(MdmPolicyUtils.checkSoftwarePolicy(context, softwarePolicy));
		}
		WifiPolicy wifiPolicy = MdmPolicyUtils.getWifiPolicy();
		if (wifiPolicy != null) {
			IllegalReportItem wifiItem = MdmPolicyUtils.checkWifiPolicy(context, wifiPolicy);
			if (wifiItem != null) {
				items.add(wifiItem);
			}
		}
		CheckPolicy checkPolicy = MdmPolicyUtils.getCheckPolicy();
		if (checkPolicy != null) {
			items.addAll(MdmPolicyUtils.checkCheckPolicy(context, checkPolicy));
		}
		SceneDbInfoEntity scene = sceneInForce();
		if (scene != null) {
			items.addAll(MdmPolicyUtils.checkCheckPolicy(context,
					DBNewCheckPolicy.getNewCheckPolicyBySecurityPolicyId(scene.getSecurityPolicyId())));
		}
		EmoSetting.setLastCheckTime(System.currentTimeMillis());

		List<IllegalReportItem> illegalItems = new ArrayList<IllegalReportItem>();
		for (IllegalReportItem item : items) {
			if (item.getLevel() > 0) {
				illegalItems.add(item);
			}
		}
		if (!illegalItems.isEmpty()) {
			int checkNumber = DBInodeParam.getIllegalNumber();
			MdmPolicyUtils.executeIllegalActions(context, illegalItems);
			MdmPolicyUtils.checkActionsBeforeReport(illegalItems, checkNumber);
			new EmoIllegalLogThread(illegalItems, checkNumber, handler).start();
		}
		saveIllegalMessages(illegalItems);
	}

	/**
	 * Keeps the time and content of the violations found for the violation notices
	 * (IllegalMessageActivity, the "emo.illegal" subject of the recent list) and tells them.
	 */
	private void saveIllegalMessages(List<IllegalReportItem> illegalItems) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		List<IllegalMessageContentEntity> messages = new ArrayList<IllegalMessageContentEntity>();
		for (IllegalReportItem item : illegalItems) {
			IllegalMessageContentEntity message = new IllegalMessageContentEntity();
			message.setTime(format.format(new Date(item.getIllegalTime())));
			message.setIllegalContent(item.getIllegalContent());
			messages.add(message);
		}
		DBIllegalMessageContent.saveIllegalMessageContent(messages);
		if (!messages.isEmpty()) {
			MsgRecConstant.notifyChatPageUpdatePage(service, messages);
		}
		service.sendBroadcast(new Intent(CommonConstant.REFRESH_ILLEGALMESSAGE_ACTIVITY));
	}

	@TimerExecute(timerType = TimerType.TIMERTASK, timerStart = TimerStart.MANUAL)
	void checkSimCard() {
		MainApplicationLogic.getInstance().getMdmProcess().CheckSimCard();
	}

	@TimerExecute(timerType = TimerType.TIMERTASK, timerStart = TimerStart.MANUAL)
	void checkSDCard() {
		checkPolicy();
	}

	@TimerExecute(timerType = TimerType.TIMERTASK, timerStart = TimerStart.MANUAL)
	void checkNetState() {
		checkPolicy();
	}

	// ---- TimerListener ----

	@Override
	public void methodTimerStart(String timerMethod, long interval) {
		if (interval <= 0) {
			return;
		}
		TimerType type = MaintainTimerSetting.getTimerMethodType(timerMethod);
		if (type == TimerType.ALARM) {
			AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
			Intent intent = timerIntent(timerMethod);
			intent.putExtra("interval", interval);
			// Request code 0 and FLAG_CANCEL_CURRENT as TimerReceiver uses when it sets the next
			// alarm, so both refer to the same PendingIntent.
			PendingIntent sender = PendingIntent.getBroadcast(service, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, sender);
		} else if (type == TimerType.TIMERTASK) {
			stopTimerTask(timerMethod);
			final String name = timerMethod;
			Timer timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					invokeMethod(name);
				}
			}, interval, interval);
			timerTasks.put(timerMethod, timer);
		}
	}

	@Override
	public void methodTimerUpdate(String timerMethod, long interval) {
		methodTimerStop(timerMethod);
		methodTimerStart(timerMethod, interval);
	}

	@Override
	public void methodTimerStop(String timerMethod) {
		stopTimerTask(timerMethod);
		Intent intent = timerIntent(timerMethod);
		PendingIntent sender = PendingIntent.getBroadcast(service, 0, intent,
				PendingIntent.FLAG_NO_CREATE);
		if (sender != null) {
			AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
			am.cancel(sender);
			sender.cancel();
		}
	}

	/**
	 * The action names the method, so the alarms of different methods are different
	 * PendingIntents.
	 */
	private Intent timerIntent(String timerMethod) {
		Intent intent = new Intent(service, TimerReceiver.class);
		intent.setAction(TIMER_ACTION_PREFIX + timerMethod);
		intent.putExtra("methodName", timerMethod);
		return intent;
	}

	private void stopTimerTask(String timerMethod) {
		Timer timer = timerTasks.remove(timerMethod);
		if (timer != null) {
			timer.cancel();
		}
	}

	// ---- results of the maintain threads ----

	private Handler createHandler(Looper looper) {
		return new Handler(looper) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MaintainMsgConstant.MSG_MT_HEARTBEAT_DONE:
					handleHeartbeat((InodeResouceInfo) msg.obj);
					break;
				case MaintainMsgConstant.MSG_MT_STATUS_CONFIG_DONE:
					DBDeviceStatusParam.saveServerConfig((List<DeviceStatusParam>) msg.obj);
					setOfflineAlarms();
					break;
				case MaintainMsgConstant.MSG_MT_MDM_POLICY_DONE:
					handleMdmPolicy((MdmPolicy) msg.obj);
					break;
				case MaintainMsgConstant.MSG_MT_ACTION_REQUEST_DONE:
					handleTerminalAction((TerminalAction) msg.obj);
					break;
				case MaintainMsgConstant.MSG_MT_MAIL_REQUEST_DONE:
					if (msg.obj != null) {
						SslvpnProviderUtils.saveMailPolicy(service, (MailPolicy) msg.obj);
					}
					break;
				case MaintainMsgConstant.MSG_MT_NEWMAIL_REQUEST_DONE:
					if (msg.obj != null) {
						DBNewMailPolicy.saveNewMailPolicy(service, (List<NewMailPolicy>) msg.obj);
					}
					break;
				case MaintainMsgConstant.MSG_MT_ADVERTISEMENT_REQUEST_DONE:
					if (msg.obj != null) {
						DBAdvertisementPolicy.saveAdvertisementPolicy((List<AdvertisementPolicy>) msg.obj);
					}
					break;
				case MaintainMsgConstant.MSG_MT_NEW_MDM_POLICY_DONE:
					handleNewMdmPolicy((NewMdmPolicyEntity) msg.obj);
					break;
				case MaintainMsgConstant.MSG_MT_MOBILE_OFFICE_SERVICE_REQUEST_DONE:
					if (msg.obj != null) {
						requestScenePolicies((List<SceneEntity>) msg.obj);
						saveScenes((List<SceneEntity>) msg.obj);
						requestSecureDesktopPolicies((List<SceneEntity>) msg.obj);
					}
					break;
				case MaintainMsgConstant.MSG_MT_SECURE_DESKTOP_REQUEST_DONE:
					if (msg.obj != null) {
						DBSecureDesktopPolicy.saveSecureDesktopPolicyList((List<SecureDesktopPolicy>) msg.obj);
						DesktopPolicyUtils.excuteDesktopPolicy();
					}
					break;
				case MaintainMsgConstant.MSG_MT_SDKPOLICY_REQUEST_DONE:
					if (msg.obj != null) {
						DBSdkPolicy.saveSdkPolicy((SdkPolicy) msg.obj);
					}
					break;
				case MaintainMsgConstant.MSG_MT_WATERMARK_REQUEST_DONE:
					if (msg.obj != null) {
						SslvpnProviderUtils.saveWaterMarkPolicy(service, (WaterMarkPolicy) msg.obj);
					}
					break;
				case MaintainMsgConstant.MSG_EXCEPTION:
				case MaintainMsgConstant.MSG_HEARTBEAT_EXCEPTION:
					handleException(msg.obj);
					break;
				default:
					Logger.writeLog("state", 4, "maintain request done: " + msg.what);
					break;
				}
			}
		};
	}

	/**
	 * Saves the heartbeat results, then starts the requests whose fingerprint differs from the
	 * one saved in MaintainSetting; each new fingerprint is saved once its request is started.
	 */
	private void handleHeartbeat(InodeResouceInfo resInfo) {
		if (resInfo == null) {
			return;
		}
		MaintainSetting.setLastHeartBeatTime(System.currentTimeMillis());
		DBInodeParam.saveOnlineTime(System.currentTimeMillis());
		setOfflineAlarms();
		if (resInfo.getHeartbeatInterval() > 0) {
			MaintainTimerSetting.setTimerMethodInterval("sendHeartbeat", resInfo.getHeartbeatInterval() * 1000L);
		}
		if (!TextUtils.isEmpty(resInfo.getSecurityPolicyId())) {
			securityPolicyId = resInfo.getSecurityPolicyId();
		}

		if (changed(resInfo.getDeviceStatusFinger(), MaintainSetting.getDeviceStatusFinger())
				|| changed(resInfo.getStatusConfigFinger(), MaintainSetting.getStatusConfigFinger())) {
			MaintainSetting.saveDeviceStatusFinger(resInfo.getDeviceStatusFinger());
			MaintainSetting.saveStatusConfigFinger(resInfo.getStatusConfigFinger());
			new ManageStatusParThread(user, handler).start();
		}

		List<String> policyTypes = new ArrayList<String>();
		if (changed(resInfo.getPwdPolicyFinger(), MaintainSetting.getPasswordPolicyFinger())) {
			policyTypes.add(String.valueOf(MdmPolicy.TYPE_PWD_POLICY));
		}
		if (changed(resInfo.getLimitPolicyFinger(), MaintainSetting.getLimitPolicyFinger())) {
			policyTypes.add(String.valueOf(MdmPolicy.TYPE_LIMIT_POLICY));
		}
		if (changed(resInfo.getSoftwarePolicyFinger(), MaintainSetting.getSoftwarePolicyFinger())) {
			policyTypes.add(String.valueOf(MdmPolicy.TYPE_SOFTWARE_POLICY));
		}
		if (changed(resInfo.getCheckPolicyFinger(), MaintainSetting.getCheckPolicyFinger())) {
			policyTypes.add(String.valueOf(MdmPolicy.TYPE_CHECK_POLICY));
		}
		if (changed(resInfo.getWifiPolicyFinger(), MaintainSetting.getWifiPolicyFinger())) {
			policyTypes.add(String.valueOf(MdmPolicy.TYPE_WIFI_POLICY));
		}
		if (changed(resInfo.getBatteryPolicyFinger(), MaintainSetting.getBatteryPolicyFinger())) {
			policyTypes.add(String.valueOf(MdmPolicy.TYPE_BATTERY_POLICY));
		}
		if (!policyTypes.isEmpty()) {
			MaintainSetting.setPasswordPolicyFinger(resInfo.getPwdPolicyFinger());
			MaintainSetting.setLimitPolicyFinger(resInfo.getLimitPolicyFinger());
			MaintainSetting.setSoftwarePolicyFinger(resInfo.getSoftwarePolicyFinger());
			MaintainSetting.setCheckPolicyFinger(resInfo.getCheckPolicyFinger());
			MaintainSetting.setWifiPolicyFinger(resInfo.getWifiPolicyFinger());
			MaintainSetting.setBatteryPolicyFinger(resInfo.getBatteryPolicyFinger());
			new MdmPolicyThread(policyTypes, handler).start();
		}

		if (changed(resInfo.getTerminalActionFinger(), MaintainSetting.getTerminalActionFinger())) {
			MaintainSetting.setTerminalActionFinger(resInfo.getTerminalActionFinger());
			EmoActionThread actionThread = new EmoActionThread(handler);
			actionThread.setRequestType(TerminalAction.HEARTBEAT_TYPE);
			actionThread.start();
		}
		if (changed(resInfo.getsecurityEmailFinger(), MaintainSetting.getSecurityEmailFinger())) {
			MaintainSetting.setSecurityEmailFinger(resInfo.getsecurityEmailFinger());
			new MailPolicyThread(handler).start();
		}
		if (changed(resInfo.getAdvertisementFinger(), MaintainSetting.getAdertisementFinger())) {
			MaintainSetting.setAdertisementFinger(resInfo.getAdvertisementFinger());
			new AdvertisementPolicyThread(handler).start();
		}
		if (changed(resInfo.getWaterMarkFinger(), MaintainSetting.getWaterMarkFinger())) {
			MaintainSetting.setWaterMarkFinger(resInfo.getWaterMarkFinger());
			new WaterMarkPolicyThread(handler).start();
		}
		if (changed(resInfo.getMobileOfficeFinger(), MaintainSetting.getmobileOfficeFinger())) {
			MaintainSetting.setMobileOfficeFinger(resInfo.getMobileOfficeFinger());
			startNewPolicyRequests(resInfo);
		}
		if (changed(resInfo.getSdkConnectFinger(), MaintainSetting.getSdkConnectFinger())) {
			MaintainSetting.setSdkConnectFinger(resInfo.getSdkConnectFinger());
			new SdkLoginTokenThread(handler).start();
		}
		if (resInfo.isReportChangableDevInfo()) {
			startDeviceInfoReport(2);
		}
		if (resInfo.isGetPolicy()) {
			new SdkPolicyThread(handler).start();
		}
	}

	/**
	 * The mobile office rules changed: ask for the scenes (0x701D), whose config and security
	 * policies are asked for when they come, and for the policies of the mail policy ID.
	 */
	private void startNewPolicyRequests(InodeResouceInfo resInfo) {
		new MobileOfficeServiceThread(handler).start();
		if (!TextUtils.isEmpty(resInfo.getMailPolicyId())) {
			NewMailPolicyThread mailThread = new NewMailPolicyThread(handler);
			List<String> mailIds = new ArrayList<String>();
			mailIds.add(resInfo.getMailPolicyId());
			mailThread.setMailPolicyIdList(mailIds);
			mailThread.start();
		}
	}

	/**
	 * Saves the scenes (0x701E) where the scene readers look: one row a scene, its time and area
	 * fences under its priority, and its config, security and mail policy fingerprints, then the
	 * priority of the scene in force, which a scene change is told from; applies that scene's
	 * config policies and sets the time-fence alarms that find the next change. The server gives
	 * the times in seconds (0 or less: no limit); the readers compare milliseconds.
	 */
	private void saveScenes(List<SceneEntity> scenes) {
		List<SceneDbInfoEntity> rows = new ArrayList<SceneDbInfoEntity>();
		List<ConfigPolicyInSceneEntity> configs = new ArrayList<ConfigPolicyInSceneEntity>();
		List<SecurityPolicyInSceneEntity> securities = new ArrayList<SecurityPolicyInSceneEntity>();
		DBFixdPeriod.clear();
		DBYearCycle.clear();
		DBMonthCycle.clear();
		DBWeekCycle.clear();
		DBDayCycle.clear();
		DBRoundAreaInScene.clear();
		DBRectangleAreaInScene.clear();
		DBMailPolicyFingerInScene.clear();
		for (SceneEntity scene : scenes) {
			SceneDbInfoEntity row = new SceneDbInfoEntity();
			row.setScenePriority(scene.getPriority());
			row.setDeviceType(scene.getDeviceType());
			row.setEffectiveTime(scene.getEffectiveTime() * 1000);
			row.setExpiredTime(scene.getExpiredTime() > 0 ? scene.getExpiredTime() * 1000 : Long.MAX_VALUE);
			row.setApplicationPolicyId(scene.getApplicationPolicyId());
			row.setConfigPolicyId(scene.getConfigPolicyInSceneEntity().getConfigPolicyId());
			row.setSecurityPolicyId(scene.getSecurityPolicyInScene().getSecurityPolicyId());
			row.setMailPolicyId(scene.getMailPolicyInScene().getMailPolicyId());
			row.setSecureDesktopPolicyId(scene.getSecureDesktopPolicyInSceneEntity().getSecureDesktopPolicyId());
			rows.add(row);
			TimeFenceListEntity time = scene.getTimeFenceListEntity();
			DBFixdPeriod.saveFixdPeriodEntityList(time.getFixdPeriodList());
			DBYearCycle.saveYearCycleEntityList(time.getYearCycleList());
			DBMonthCycle.saveMonthCycleEntityList(time.getMonthCycleList());
			DBWeekCycle.saveWeeKCycleEntityList(time.getWeeKCycleList());
			DBDayCycle.saveDayCycleEntityList(time.getDayCycleList());
			DBRoundAreaInScene.saveRoundAreaEntityList(scene.getAreaFenceEntity().getRoundEntityList());
			DBRectangleAreaInScene.saveRectangleAreaEntityList(scene.getAreaFenceEntity().getRectangleEntityList());
			configs.add(scene.getConfigPolicyInSceneEntity());
			securities.add(scene.getSecurityPolicyInScene());
			DBMailPolicyFingerInScene.saveMailPolicyInScene(scene.getMailPolicyInScene().getMailPolicyId(),
					scene.getMailPolicyInScene().getSecurityEmailFinger());
		}
		DBSceneInfo.saveSceneInfoEntityList(rows);
		DBConfigPolicyFingerInScene.saveConfigPolicyInSceneList(configs);
		DBSecurityPolicyFingerInScene.saveSecurityPolicyInSceneList(securities);
		DBInodeParam.saveLastTimeScenePriority(String.valueOf(MdmPolicyUtils.getScenePriority(service)));
		TimeFenceAlarmReceiver.applyConfigPolicies(sceneInForce());
		try {
			TimeFenceUtil.setTimeFenceAlarm(service);
		} catch (ParseException e) {
			Logger.writeLog("mdm", 1, "setTimeFenceAlarm ,parse time Exception" + e.getMessage());
		}
	}

	/**
	 * The saved row of the scene in force; null while no scene is saved.
	 */
	private SceneDbInfoEntity sceneInForce() {
		return DBSceneInfo.getSceneInfoEntityByScenePriority(String.valueOf(MdmPolicyUtils.getScenePriority(service)));
	}

	/**
	 * Sets the offline alarms from the status config and the last online time, so each heartbeat,
	 * which saves that time, puts them off: the EMO offline alarm (AccessLogAlarmReceiver runs the
	 * offline param's actions) the offline param's time after it, the offline alarm
	 * (StatusPolicyProcess weighs the days offline against the lost param) the lost param's days
	 * after it. The offline time is counted in days too, as the lost param's is.
	 */
	private void setOfflineAlarms() {
		setOfflineAlarm(DBDeviceStatusParam.getStateParamByType(4), CommonConstant.REQUEST_CODE_EMOOFFLINE,
				new Intent(service, AccessLogAlarmReceiver.class).setAction(CommonConstant.RECEIVER_ACTION_EMOOFFLINE_TIME));
		setOfflineAlarm(DBDeviceStatusParam.getStateParamByType(2), 0,
				new Intent(service, OfflineAlarmReceiver.class).setAction(OfflineAlarmReceiver.ACTION));
	}

	private void setOfflineAlarm(DeviceStatusParam param, int requestCode, Intent intent) {
		if (param == null || param.getDate() <= 0) {
			return;
		}
		AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(service, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, DBInodeParam.getOnlineTime() + param.getDate() * 24 * 60 * 60 * 1000L, sender);
	}

	/**
	 * Asks for the policies (0x701F) of the scenes' config and security policy IDs, each with the
	 * policy types whose fingerprint differs from the one saved for that ID, before saveScenes
	 * saves the scenes' fingerprints.
	 */
	private void requestScenePolicies(List<SceneEntity> scenes) {
		List<ConfigPolicyItem> configList = new ArrayList<ConfigPolicyItem>();
		List<SecurityPolicyItem> securityList = new ArrayList<SecurityPolicyItem>();
		for (SceneEntity scene : scenes) {
			ConfigPolicyInSceneEntity config = scene.getConfigPolicyInSceneEntity();
			ConfigPolicyInSceneEntity savedConfig = DBConfigPolicyFingerInScene.getConfigPolicyInSceneEntity(config.getConfigPolicyId());
			List<String> configTypes = new ArrayList<String>();
			addIfChanged(configTypes, MdmPolicy.TYPE_PWD_POLICY, config.getPasswordPolicyFinger(), savedConfig.getPasswordPolicyFinger());
			addIfChanged(configTypes, MdmPolicy.TYPE_LIMIT_POLICY, config.getLimitPolicyFinger(), savedConfig.getLimitPolicyFinger());
			if (!configTypes.isEmpty()) {
				ConfigPolicyItem item = new ConfigPolicyItem();
				item.setConfigPolicyId(config.getConfigPolicyId());
				item.setMdmpolicyType(configTypes);
				configList.add(item);
			}
			SecurityPolicyInSceneEntity security = scene.getSecurityPolicyInScene();
			SecurityPolicyInSceneEntity savedSecurity = DBSecurityPolicyFingerInScene.getSecurityPolicyInSceneEntityByid(security.getSecurityPolicyId());
			List<String> securityTypes = new ArrayList<String>();
			addIfChanged(securityTypes, MdmPolicy.TYPE_SOFTWARE_POLICY, security.getSoftwarePolicyFinger(), savedSecurity.getSoftwarePolicyFinger());
			addIfChanged(securityTypes, MdmPolicy.TYPE_CHECK_POLICY, security.getCheckPolicyFinger(), savedSecurity.getCheckPolicyFinger());
			addIfChanged(securityTypes, MdmPolicy.TYPE_WIFI_POLICY, security.getWifiPolicyFinger(), savedSecurity.getWifiPolicyFinger());
			addIfChanged(securityTypes, MdmPolicy.TYPE_BATTERY_POLICY, security.getBatteryPolicyFinger(), savedSecurity.getBatteryPolicyFinger());
			if (!securityTypes.isEmpty()) {
				SecurityPolicyItem item = new SecurityPolicyItem();
				item.setSecurityPolicyId(security.getSecurityPolicyId());
				item.setMdmPolicyType(securityTypes);
				securityList.add(item);
			}
		}
		if (!configList.isEmpty() || !securityList.isEmpty()) {
			NewMdmPolicyThread mdmThread = new NewMdmPolicyThread(handler);
			mdmThread.setCongifPolicyList(configList);
			mdmThread.setSecurityPolicyList(securityList);
			mdmThread.start();
		}
	}

	private static void addIfChanged(List<String> types, int type, String newFinger, String oldFinger) {
		if (changed(newFinger, oldFinger)) {
			types.add(String.valueOf(type));
		}
	}

	/**
	 * Asks for the secure desktop policies (0x7023) of the scenes whose desktop policy
	 * fingerprint differs from the saved one; the scenes' fingerprints are saved at once.
	 */
	private void requestSecureDesktopPolicies(List<SceneEntity> scenes) {
		List<String> ids = new ArrayList<String>();
		List<SecureDesktopPolicyInSceneEntity> fingers = new ArrayList<SecureDesktopPolicyInSceneEntity>();
		for (SceneEntity scene : scenes) {
			SecureDesktopPolicyInSceneEntity desktop = scene.getSecureDesktopPolicyInSceneEntity();
			String id = desktop.getSecureDesktopPolicyId();
			if (!TextUtils.isEmpty(id)) {
				fingers.add(desktop);
				if (changed(desktop.getSecureDesktopPolicyFinger(), DBSecureDesktopPolicyFingerInScene
						.getSecureDesktopPolicyInSceneEntityById(id).getSecureDesktopPolicyFinger())) {
					ids.add(id);
				}
			}
		}
		DBSecureDesktopPolicyFingerInScene.saveSecureDesktopPolicyInSceneFingerList(fingers);
		if (!ids.isEmpty()) {
			new SecureDesktopPolicyThread(ids, handler).start();
		}
	}

	private static boolean changed(String newFinger, String oldFinger) {
		return !TextUtils.isEmpty(newFinger) && !newFinger.equals(oldFinger);
	}

	/**
	 * Saves and applies each policy the server sent, then checks the device against them.
	 */
	private void handleMdmPolicy(MdmPolicy mdmPolicy) {
		if (mdmPolicy == null) {
			return;
		}
		if (mdmPolicy.getPwdPolicy() != null) {
			MdmPolicyUtils.savePwdPolicy(mdmPolicy.getPwdPolicy());
			MdmPolicyUtils.setPwdPolicy(mdmPolicy.getPwdPolicy());
		}
		if (mdmPolicy.getLimitPolicy() != null) {
			MdmPolicyUtils.setLimitPolicy(mdmPolicy.getLimitPolicy());
		}
		if (mdmPolicy.getSoftwarePolicy() != null) {
			MdmPolicyUtils.saveSoftwarePolicy(mdmPolicy.getSoftwarePolicy());
		}
		if (mdmPolicy.getCheckPolicy() != null) {
			MdmPolicyUtils.saveCheckPolicy(mdmPolicy.getCheckPolicy());
		}
		if (mdmPolicy.getWifiPolicy() != null) {
			MdmPolicyUtils.saveWifiPolicy(mdmPolicy.getWifiPolicy());
		}
		if (mdmPolicy.getBatteryPolicy() != null) {
			MdmPolicyUtils.saveBatteryPolicy(mdmPolicy.getBatteryPolicy());
		}
		checkPolicy();
	}

	/**
	 * Saves the policies of the scene's config and security policy IDs (0x7020) in the tables
	 * MdmPolicyUtils reads them from, each replacing what its policy ID had, then applies the config
	 * policies of the scene in force: the scenes (0x701E) come apart, and whichever of the two
	 * comes last applies them.
	 */
	private void handleNewMdmPolicy(NewMdmPolicyEntity policy) {
		if (policy == null) {
			return;
		}
		for (NewPasswordPolicy p : policy.getPasswordPolicyList()) {
			DBPasswordPolicy.savePasswordPolicy(p);
		}
		for (NewLimitPolicy p : policy.getLimitPolicyList()) {
			DBLimitPolicy.saveLimitPolicy(p);
		}
		for (NewSoftwarePolicy p : policy.getSoftwarePolicyList()) {
			DBNewSoftSub.deleteNewSoftPolicySubBySecurityPolicyId(p.getSecurityPolicyId());
			DBNewSoftRule.deleteNewSoftRuleBySecurityPolicyId(p.getSecurityPolicyId());
			DBNewSoftSub.saveSoftPolicySub(p.getSoftwareSubList(), p.getSecurityPolicyId());
			for (NewSoftwareSub sub : p.getSoftwareSubList()) {
				DBNewSoftRule.saveSoftRules(sub.getSoftwareRuleList(), p.getSecurityPolicyId());
			}
		}
		for (NewCheckPolicy p : policy.getCheckPolicyList()) {
			DBNewCheckPolicy.deleteCheckPrivateBySecurityPolicyId(p.getSecurityPolicyId());
			DBNewCheckPolicy.saveNewCheckPolicy(p);
		}
		for (NewWifiPolicy p : policy.getWifiPolicyList()) {
			DBNewWifiPolicy.saveWifiPolicy(p);
		}
		for (NewBatteryPolicy p : policy.getBatteryPolicyList()) {
			DBNewBatteryPolicy.deleteNewBatteryPolicyBySecurityPolicyId(p.getSecurityPolicyId());
			DBNewBatteryPolicy.saveBatteryPolicy(p);
		}
		TimeFenceAlarmReceiver.applyConfigPolicies(sceneInForce());
	}

	/**
	 * Keeps the reply's messages as the polled ones are kept (MessageProcess) and tells the message
	 * screens, then runs each action the server asked for and reports the results (0x7005).
	 */
	private void handleTerminalAction(TerminalAction action) {
		if (action != null && action.getMsgList() != null && !action.getMsgList().isEmpty()) {
			MainApplicationLogic.getInstance().getMessageProcess().saveMessages(action.getMsgList());
			service.sendBroadcast(new Intent(MsgRecConstant.NEW_MSG_REC_ACTION));
		}
		if (action == null || action.getActionList() == null || action.getActionList().isEmpty()) {
			return;
		}
		List<OfflineAction> results = new ArrayList<OfflineAction>();
		for (TerminalAction.ActionItem item : action.getActionList()) {
			ExecuteAction execAction = new ExecuteAction();
			execAction.setOperateAction(item.getActionId());
			execAction.setActionContentParam(item.getActionContent());
			execAction.setIdentityCode(item.getIdentityCode());
			execAction.setAppData(item.getAppData());
			execAction.setAppVersion(item.getAppVersion());
			execAction.setShortVersion(item.getshortVersion());
			int result = MdmPolicyUtils.executeAction(service, execAction);
			int code = 0;
			try {
				code = Integer.parseInt(item.getActionId());
			} catch (NumberFormatException e) {
				Logger.writeLog("state", 4, "bad action id " + item.getActionId());
			}
			OfflineAction offlineAction = new OfflineAction(action.getRequestType(), item.getIdentityCode(),
					code, result, System.currentTimeMillis());
			offlineAction.setResult(result);
			offlineAction.setAppVersion(item.getAppVersion());
			offlineAction.setShortVersion(item.getshortVersion());
			results.add(offlineAction);
		}
		new ActionResThread(user, results, handler).start();
	}

	private void handleException(Object obj) {
		if (obj instanceof InodeException) {
			InodeException e = (InodeException) obj;
			Logger.writeLog("state", 4, "InodeException " + e.getErrorCode() + "  " + e.getErrorMsg());
			if (!TextUtils.isEmpty(e.getErrorMsgZh()) || !TextUtils.isEmpty(e.getErrorMsgEn())) {
				Message msg = uiHandler.obtainMessage(MaintainMsgConstant.MSG_SHOW_NOTIFICATION, e.getErrorMsg());
				uiHandler.sendMessage(msg);
			}
		} else if (obj != null) {
			Logger.writeLog("state", 4, obj.toString());
		}
	}
}

/*
 * Runs as a started, unbound Android service that owns one MaintainProcess and drives it from
 * start intents. onCreate builds the process with a handler for notification requests, registers a
 * receiver for the clear broadcast, makes this service the MessageProcess listener and arms a
 * repeating access-log alarm; onDestroy undoes these steps. Each onStartCommand maps the
 * "methodName" and "startName" extras to MaintainProcess calls. As listener it turns
 * MessageProcess callbacks into toasts, dialogs, broadcasts and notifications whose taps open the
 * launcher activity, MessageActivity or UpgradeActivity. A clear broadcast, once connectCount has
 * reached 3, schedules a kill of this package's background processes five seconds later.
 */
package com.selvirix.maintain;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.activity.UpgradeActivity;
import com.selvirix.activity.home.MessageActivity;
import com.selvirix.application.GlobalApp;
import com.selvirix.application.GlobalSetting;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.message.process.MessageProcess;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 维护服务
 *
 */
public class MaintainService extends Service implements MessageProcess.MessageProcessListener {
	public static final String ACTION = "com.selvirix.maintain.action.MAINTAIN_SERVICE";

	private ClearBroadcastReceiver clearBroadcastReceiver;
	/**
	 * Reason code passed to startDeviceInfoReport when a "startDeviceInfoReport" start request
	 * arrives.
	 */
	private final int CHANGEINFO_LOC_REQ = 1;
	private MaintainProcess maintainProcess;
	/**
	 * 5 * 60 * 1000 = 300000 ms, the repeat period of the access-log alarm.
	 */
	private final int ACCESS_LOG_PERIOD = 5*60*1000;   //5分钟 访问日志
	/**
	 * 30 * 1000 = 30000 ms; used as the delay before the first access-log alarm and as both delay
	 * and period of the check-card alarm.
	 */
	private final int CHECK_CARD_INTERVAL = 30*1000;   //30秒 检测卡信息
	/**
	 * Holds the pending clear timer so a later clear broadcast can cancel it; at most one kill is
	 * pending at a time.
	 */
	private Timer clearTime;
	/**
	 * Static counter read by clearProcess and not changed in this class; the clear proceeds only
	 * when it is 3 or more.
	 */
	public static int connectCount = 0;
	/**
	 * Handler handed over through setHandler and returned by getHandler; null until setHandler
	 * runs.
	 */
	public Handler messageHandler;
	@Override
	public IBinder onBind(Intent intent) {
		// Binding clients get no IBinder, so the service is driven only by start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The process gets uiMaintainHandler so its MSG_SHOW_NOTIFICATION messages are handled on
		// the thread that created this service; checkAndInvoke runs right away on creation.
		maintainProcess = new MaintainProcess(this, uiMaintainHandler);
		maintainProcess.checkAndInvoke();
		startForeground(0, null);
		
		// Kept in a field because onDestroy must unregister this same instance.
		clearBroadcastReceiver = new ClearBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FuncUtils.BROADCAST_ACTION_CLEAR);
		registerReceiver(clearBroadcastReceiver, filter);
		
		// The listener is set before startMessageProcess so callbacks from the first messages
		// already reach this service.
		MessageProcess messageProcess = ((GlobalApp)getApplication()).getMessageProcess();
		messageProcess.setListener(this);
		
		// A send type of 0 leaves message processing stopped; any other value starts it with the
		// stored protocol and that type.
		if(GlobalSetting.getSendMsgType() != 0){
        	messageProcess.startMessageProcess(GlobalSetting.getMessageProtocol(),GlobalSetting.getSendMsgType(),false);
        }
		
		// The alarm first fires 30 s after creation and then every 5 minutes until onDestroy
		// cancels it.
		setAccessLogAlarm();
	}

	/**
	 * 	参数	：methodName	 String		要调用的接口方法
				startName 	 String		要启动的任务（心跳、设备信息上报等）
	 * 
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts the service; then nothing is invoked.
		if (intent != null) {
			String methodName = intent.getStringExtra("methodName");
			// methodName and startName are independent: one intent may carry both, and the method
			// call runs first. A startName matching none of the checks below is ignored.
			if (!TextUtils.isEmpty(methodName)) {
				maintainProcess.invokeMethod(methodName);
			}
			
			String startName = intent.getStringExtra("startName");
			if (!TextUtils.isEmpty(startName)) {
				if ("heartbeat".equals(startName)) {
					maintainProcess.startHeartbeat();
				}
				
				if ("startDeviceInfoReport".equals(startName)) {
					maintainProcess.startDeviceInfoReport(CHANGEINFO_LOC_REQ);
				}
				
				if ("startInstallAppReport".equals(startName)) {
					// The three lists are read from DBDownloadedApp when the request arrives, so
					// the report reflects the database at that moment.
					maintainProcess.startInstallAppReport(DBDownloadedApp.getInstalledLocalAppId(), DBDownloadedApp.getInstallRemoteApps(), DBDownloadedApp.getInstallWebApps());
				}
				
				if ("startCheckPolicy".equals(startName)) {
					//启动策略检测
					maintainProcess.startCheckPolicy();
				}

				if ("sendCurrentMobileOfficePolicy".equals(startName)) {
					maintainProcess.sendCurrentMobileOfficePolicy();
				}
			}
		}
		 
		// Returns the base class value, keeping the platform's default restart behavior.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Teardown mirrors onCreate: the process stops, the alarm is cancelled and the receiver
		// registered in onCreate is unregistered before leaving foreground.
		maintainProcess.stop();
		cancelAccessLogAlarm();
		unregisterReceiver(clearBroadcastReceiver);
		stopForeground(true);
		super.onDestroy();
	}
	
	/**
	 * Built without a Looper argument, so it uses the looper of the thread constructing the
	 * service; msg.obj must be non-null because its toString() becomes the notification text.
	 */
	private final Handler uiMaintainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MaintainMsgConstant.MSG_SHOW_NOTIFICATION:
				String message = msg.obj.toString();
				showNotification(message);
			default:
				break;
			}
		}
	};
	
	@Override
	public void setHandler(Handler handler){
		this.messageHandler  = handler;
	}
	@Override
	public Handler getHandler(){
		return messageHandler;
	}
	@Override
	public void showErrorDialog(String content){
		FuncUtils.showErrorDialog(this, content);
	}
	@Override
	public void showErrorToast(String content){
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void showMutiMessageNotification(int num){
		// The count is formatted into receive_muti_msg_nty, e.g. num 4 fills its placeholder with
		// 4.
		String ntyString = String.format(getString(R.string.receive_muti_msg_nty), num);
		showMsgNotification(this, R.drawable.icon_inode_logo, ntyString);
	};
	@Override
	public void showSingleMessageNotification(int level, String text){
		String ntyString = text;
		int icon = R.drawable.message_inform_32;
		// Level 1 selects the remind icon, 3 the warning icon, and 2 or any other value keeps the
		// inform icon; e.g. level 5 gives message_inform_32.
		if(level == 2){
			icon = R.drawable.message_inform_32;
		}else if(level == 1){
			icon = R.drawable.message_remind_32;
		}else if(level == 3){
			icon = R.drawable.message_warning_32;
		}
		showMsgNotification(this, icon, ntyString);
	};
	@Override
	public void sendMessageBroadcast(){
		Intent intent = new Intent("com.selvirix.newmsg.receive.action");
		sendBroadcast(intent);
	};
	@Override
	public void sendUpdateNotification(){
		showUpdateNotification(this, getString(R.string.new_update_nty));
	};
	
	@Override
	public void showNotification(String msgInfo) {
		// The id is the millisecond clock truncated to int, so successive calls usually get new
		// ids and notifications stack; two calls in the same millisecond share an id and the later
		// replaces the earlier.
		int notificationId = (int) System.currentTimeMillis();
		NotificationManager notifyMng = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// A tap opens the app's launcher activity in a new task, clearing activities above it if
		// it is already running.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_inode_logo);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setLargeIcon(logo)
				.setSmallIcon(R.drawable.icon_inode_logo)
				.setContentTitle(GlobalApp.getInstance().getString(R.string.app_name))
				.setContentText(msgInfo)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(pi);
		notifyMng.notify(notificationId, notificationBuilder.build());
		
	}
	
	/**
	 * Static so it needs only a Context, not this service; ids and builder settings match
	 * showNotification.
	 */
	public static void showMsgNotification(Context context, int smallIcon, String msgInfo){
		//点击通知打开消息页面
		int notificationId = (int) System.currentTimeMillis();
		NotificationManager notifyMng = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, MessageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_inode_logo);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
				.setLargeIcon(logo)
				.setSmallIcon(R.drawable.icon_inode_logo)
				.setContentTitle(GlobalApp.getInstance().getString(R.string.app_name))
				.setContentText(msgInfo)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(pi);
		notifyMng.notify(notificationId, notificationBuilder.build());
		
	}
	
	/**
	 * Built like showMsgNotification; only the tap target differs.
	 */
	public static void showUpdateNotification(Context context, String msgInfo){
		//点击通知打开升级页面
		int notificationId = (int) System.currentTimeMillis();
		NotificationManager notifyMng = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, UpgradeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_inode_logo);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
				.setLargeIcon(logo)
				.setSmallIcon(R.drawable.icon_inode_logo)
				.setContentTitle(GlobalApp.getInstance().getString(R.string.app_name))
				.setContentText(msgInfo)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(pi);
		notifyMng.notify(notificationId, notificationBuilder.build());
		
	}
	
	private class ClearBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			clearProcess();
		}
	}
	private void clearProcess(){
		// Below 3 the broadcast is ignored; at 3 or more any pending clear is cancelled and a
		// fresh one scheduled, so a burst of broadcasts yields one kill 5 s after the last.
		if(connectCount>=3 ){ 
			if(clearTime != null){
				clearTime.cancel();
			}
			// Daemon timer, so its thread alone does not keep the process alive.
			clearTime = new Timer(true);
			TimerTask clearTask = new TimerTask() {
	            public void run() {
	            	ActivityManager activityManger =  (ActivityManager)getSystemService(ACTIVITY_SERVICE);
	                activityManger.killBackgroundProcesses(getPackageName()); 
	                Logger.writeLog("inode", 4, "complete clear");
	            }  
			};
			clearTime.schedule(clearTask, 5000);
		}
	}
	
	/**
	 * Repeating wake-up alarm broadcasting the check-card action 30 s from now and every 30 s
	 * after; FLAG_CANCEL_CURRENT replaces an earlier PendingIntent for the same action.
	 */
	private void setCheckCardAlarm(){
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		Intent intent = new Intent("com.selvirix.receiver.checkcard");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.setRepeating(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis()+CHECK_CARD_INTERVAL), CHECK_CARD_INTERVAL, sender);
	}
	
	private void setAccessLogAlarm(){
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		Intent intent = new Intent("com.selvirix.action.AccessLogAlarm");
		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this action, so a repeated
		// onCreate leaves a single alarm chain.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.setRepeating(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis()+CHECK_CARD_INTERVAL), ACCESS_LOG_PERIOD, sender);
	}
	
	private void cancelAccessLogAlarm(){
		Intent intent = new Intent("com.selvirix.action.AccessLogAlarm");
		// Same action and request code as in setAccessLogAlarm, which is what AlarmManager.cancel
		// matches on.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}
}

/*
 * Polls a message server for pushed messages and stores them for display. It also runs client
 * upgrade checks and password changes. Each request runs on its own CommonThread over UDP
 * (protocol byte 0) or TCP (1 or 2), and its result is posted as a Message to the handler returned
 * by getHandler. The internal MessageHandler reacts to each result, chiefly by scheduling the next
 * poll through the shared Timer, which gives a repeating poll loop. The first message request
 * stores the protocol, access type and user name in GlobalSetting, and later polls, refreshMessage
 * and the timer task all read them back from there. The outTime counter and the timer are state
 * shared between the worker threads and the handler.
 */
package com.selvirix.message.process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dravaria.sslvpn.VPNConfig;
import com.selvirix.R;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.ClientVersion;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonThread;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBEmoMessage;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBSubjectList;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.InodeConfig;
import com.selvirix.entity.MessageEntity;
import com.selvirix.entity.MessageUpgradeEntity;
import com.selvirix.entity.User;
import com.selvirix.mam.store.InodeUpgradeReceiveEntity;
import com.selvirix.mam.store.connect.StoreTcpConnectionHandler;
import com.selvirix.mam.store.connect.StoreUdpConnectionHandler;
import com.selvirix.message.MsgException;
import com.selvirix.message.connect.MsgTcpConnectionHandler;
import com.selvirix.message.connect.MsgUdpConnectionHandler;
import com.selvirix.mqtt.push.MsgReceive;
import com.selvirix.mqtt.push.SubjectInfo;
import com.selvirix.portal.PortalSetting;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.ui.CustomProgressDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class MessageProcess {

	/**
	 * Values for Message.what. The worker threads post one of these, and MessageHandler switches
	 * on it to decide what to do next.
	 */
	private static final int SERVER_SHOW_ERROR_MESSAGE = 1;// 显示信息内容
	private static final int NEW_MESSAGE_RECEIVE = 2;// 新消息接收
	private static final int NEW_UPDATE_RECEIVE = 3;// 新更新接收
	/**
	 * Bundle keys for the failure details. A missing ERROR_CODE reads as 0 in the handler, and 0
	 * never triggers a retry.
	 */
	private static final String ERROR_CODE = "ERROR_CODE";
	private static final String ERROR_MESSAGE = "ERROR_MESSAGE";
	/**
	 * Optional UI callback. Every use checks it for null, so the class works without one and falls
	 * back to its own handler.
	 */
	private MessageProcessListener listener = null;
	/**
	 * Bundle flag for a reply that carries content. The handler reads a missing key as true, so a
	 * reply counts as having content only when a worker explicitly stores false.
	 */
	private static final String MESSAGE_NONE_CONTENT = "MESSAGE_NONE_CONTENT";
	/**
	 * Reply timeout in milliseconds, passed to every UDP request made here.
	 */
	private static final int UDP_CONNECT_TIMEOUT = 5000;
	/**
	 * A delay of 0 makes startMessageRequestDelay start the request at once, with no timer.
	 */
	private static final int SEND_FAILED_INTERVAL_TIME=0;//定时器重刷间隔-发送失败
	/**
	 * 20000 ms, the gap between polls after a successful reply or after the immediate retries are
	 * used up.
	 */
	public static final int SEND_MESSAGE_INTERVAL_TIME=20000;//定时器重刷间隔-接收消息
	/**
	 * Number of immediate UDP resends. The no-reply failures counted as 1, 2 and 3 retry at once,
	 * and from the fourth on each retry waits SEND_MESSAGE_INTERVAL_TIME.
	 */
	private static final int SENG_FAILED_TIME=3;//发送连接失败次数

	/**
	 * Created lazily by showProgressDialog and set back to null by hideProgressDialog, so the next
	 * show builds a new one.
	 */
	private CustomProgressDialog dialog;
	/**
	 * Holds the one pending delayed poll. A cancelled java.util.Timer cannot schedule again, so
	 * startMessageRequestDelay replaces it each time.
	 */
	private Timer timer = new Timer();
	/**
	 * Count of consecutive UDP no-reply failures (error code -1). Only a NEW_MESSAGE_RECEIVE
	 * result resets it to 0.
	 */
	private int outTime = 0;

	/**
	 * Stops polling. It cancels any pending timer and zeroes the stored protocol and send type, so
	 * the next refreshMessage goes down the first-request path. It also clears the name set
	 * through setUamUserName.
	 */
	private void init() {
		if (timer != null) {
			timer.cancel();
		}
		GlobalSetting.setMessageProtocol((byte) 0);
		GlobalSetting.setSendMsgType(0);
		GlobalSetting.setUamUserName("");
	}

	/**
	 * Chooses the notification by list size: above 1 it shows a count, exactly 1 shows that
	 * message's level and text, and an empty list shows nothing.
	 */
	private void showNewMessageReceive(List<MessageEntity> entities) {
		if (entities.size() > 1) {
			if (listener != null) {
				listener.showMutiMessageNotification(entities.size());
			}
		} else if (entities.size() == 1) {
			if (listener != null) {
				listener.showSingleMessageNotification(entities.get(0).getLevel(), entities.get(0)
						.getMsgContent());
			}
		}
	}

	/**
	 * Cancels the pending timer first, so that a scheduled poll cannot fire alongside this
	 * request. It then starts a new thread for one request. The cancelled timer is only replaced
	 * by the next startMessageRequestDelay.
	 */
	public void startMessageProcess(byte protocol, int authType, boolean first) {
		if (timer != null) {
			timer.cancel();
		}
		RequestMessageThread requestMessageThread = new RequestMessageThread();
		requestMessageThread.setMsgAuthType(authType);
		requestMessageThread.setMsgProtocol(protocol);
		requestMessageThread.setFirst(first);
		requestMessageThread.start();
	}

	/**
	 * Returns false when no request could be started. If the stored send type maps to an online
	 * access type, it sends a follow-up request. Otherwise it starts a first UDP request, but only
	 * if four things hold: the last access type saved in the database is online, no send type is
	 * stored yet, a server IP is configured and the message port is positive.
	 */
	public boolean refreshMessage() {
		boolean isCanReq = true;
		if (FuncUtils.isAuthTypeUserOnline(changeIntToAuthType(GlobalSetting.getSendMsgType()))) {
			// 非第一次发起消息接收请求
			startMessageProcess(GlobalSetting.getMessageProtocol(),
					GlobalSetting.getSendMsgType(), false);
		} else {
			AuthType authType = DBInodeParam.getLastAuthType();
			if (authType != AuthType.NONE && FuncUtils.isAuthTypeUserOnline(authType)
					&& GlobalSetting.getSendMsgType() == 0
					&& !TextUtils.isEmpty(DBInodeParam.getEmoServerIp())
					&& DBInodeParam.getMessageServerPort() > 0) {
				// Each first request gets a fresh GUID, which later requests in the same session
				// reuse.
				GlobalSetting.setGuidForMessage(UUID.randomUUID().toString());
				// The protocol is fixed to 0 (UDP) here. The stored protocol was already cleared
				// to 0 by init or never set.
				startMessageProcess((byte) 0, changeAuthTypeToInt(authType),
						true);
			} else {
				isCanReq = false;
			}
		}
		return isCanReq;
	}

	public void stopMessageRequest() {
		init();
	}

	/**
	 * Starts an upgrade check over the message channel. The thread also stores the protocol, send
	 * type and user name in GlobalSetting the same way a first message request does.
	 */
	public void startUpdateProcess(byte protocol, AuthType authType) {
		RequestEIAUpdateThread requestEIAUpdateThread = new RequestEIAUpdateThread();
		requestEIAUpdateThread.setMsgProtocol(protocol);
		requestEIAUpdateThread.setAuthType(authType);
		requestEIAUpdateThread.start();
	}

	/**
	 * Starts an upgrade query to the store server for the given application ID. The thread posts
	 * its result to getHandler.
	 */
	public void startUpdateProcessEMO(byte protocol, String applicationID) {
		RequestEMOUpgradeThread requestEMOUpgradeThread = new RequestEMOUpgradeThread(protocol,
				applicationID);
		requestEMOUpgradeThread.start();
	}

	/**
	 * Runs the password change on its own thread. Its result codes go to mhandler, not to the
	 * internal MessageHandler.
	 */
	public void startChangePwdProcess(String oldPassword, String newPassword, Handler mhandler) {
		ChangePwdThread changePwdThread = new ChangePwdThread();
		changePwdThread.setHandler(mhandler);
		changePwdThread.setPassword(oldPassword, newPassword);
		changePwdThread.start();
	}

	/**
	 * Prefers the listener's handler and falls back to messageHandler when there is no listener or
	 * it returns null. When the listener's handler is used, MessageHandler's retry and reschedule
	 * logic does not run.
	 */
	public Handler getHandler() {
		return listener == null ? messageHandler : (listener.getHandler() == null ? messageHandler
				: listener.getHandler());
	}

	/**
	 * With delay 0 the request starts on the caller's thread. A positive delay replaces the timer
	 * and schedules the request once. A negative delay cancels and replaces the timer but
	 * schedules nothing, which stops polling.
	 */
	public void startMessageRequestDelay(final boolean first, int delay) {
		if (delay == 0) {
			startMessageProcess(GlobalSetting.getMessageProtocol(), GlobalSetting.getSendMsgType(),
					first);
		} else {
			if (timer != null) {
				timer.cancel();
			}
			// Needed because the Timer was just cancelled, and a cancelled Timer refuses new
			// tasks.
			timer = new Timer();
			if (delay > 0) {
				TimerTask startMsgReqTimerTask = new TimerTask() {
					@Override
					public void run() {
						// Reads the protocol and send type when the task fires, not when it is
						// scheduled, so changes made in between take effect.
						startMessageProcess(GlobalSetting.getMessageProtocol(),
								GlobalSetting.getSendMsgType(), first);
					}
				};
				timer.schedule(startMsgReqTimerTask, delay);
			}
		}
	}

	/**
	 * Maps the stored send type to an access type: 1 SSLVPN, 2 Portal, 3 WLAN, 4 DIRECT. Any other
	 * value, including 0, gives NONE.
	 */
	private AuthType changeIntToAuthType(int type) {
		AuthType authType;
		switch (type) {
		case 1:
			authType = AuthType.SSLVPN;
			break;
		case 2:
			authType = AuthType.Portal;
			break;
		case 3:
			authType = AuthType.WLAN;
			break;
		case 4:
			authType = AuthType.DIRECT;
			break;
		default:
			authType = AuthType.NONE;
			break;
		}

		return authType;

	}

	/**
	 * 转换AuthType到int类型
	 */
	public int changeAuthTypeToInt(AuthType authType) {
		// Inverse of changeIntToAuthType. NONE and any unlisted type give 0, which
		// RequestMessageThread treats as having no access type and stops.
		return authType == AuthType.Portal ? 2
				: authType == AuthType.SSLVPN ? 1 : (authType == AuthType.WLAN ? 3
						: (authType == AuthType.DIRECT ? 4 : 0));
	}

	/**
	 * Callbacks the UI supplies to show errors and notifications and to supply a handler that
	 * replaces messageHandler.
	 */
	public interface MessageProcessListener {

		void showErrorDialog(String errorMsg);

		void showErrorToast(String errorMsg);

		void showSingleMessageNotification(int level, String msgContent);

		void showMutiMessageNotification(int size);

		void showNotification(String updateVer);

		@SuppressWarnings("unused")
		void setHandler(Handler handler);

		Handler getHandler();

		void sendMessageBroadcast();

		void sendUpdateNotification();
	}

	public void setListener(MessageProcessListener listener) {
		this.listener = listener;
	}

	/**
	 * Reuses an existing dialog, so the activity argument only matters when no dialog exists yet.
	 * The dialog cannot be cancelled by the user.
	 */
	public void showProgressDialog(String content, Activity activity) {
		if (this.dialog == null) {
			this.dialog = CustomProgressDialog.createDialog(activity);
			this.dialog.setCancelable(false);
		}
		this.dialog.setMessage(content);
		this.dialog.show();
	}

	/**
	 * Called both from the handler and from worker-thread finally blocks. Calling it when no
	 * dialog exists does nothing.
	 */
	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Saves received messages: each entity with the current UAM user name, then saveMSG with the
	 * content of the last entity as the summary.
	 */
	public void saveMessages(List<MessageEntity> messageEntities) {
		// Stays empty if the list is empty. In that case saveMSG still runs, with a count of 0 and
		// an empty summary.
		String msgContent = "";
		for (MessageEntity entity : messageEntities) {
			// Uses the user name stored by the first message request, so all saved rows are
			// attributed to that account.
			entity.setUserName(GlobalSetting.getMsgUamUserName());
			DBEmoMessage.saveMessageEntity(entity);
			msgContent = entity.getMsgContent();
		}
		saveMSG(MainApplicationLogic.getApplicationInstance(),
				messageEntities.size(), msgContent);
	}

	/**
	 * Keeps one fixed subject entry for these messages in the subject list. It creates the entry
	 * or updates its unread count, summary and time, and moves it to the first position not taken
	 * by a pinned subject. It then broadcasts a refresh and recomputes the total unread count.
	 */
	public void saveMSG(Context context, int msgCount, String msgContent) {
		// 保存消息

		String now = String.valueOf(System.currentTimeMillis());
		// The summary time is formatted as text, so every entry shares the same layout.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String showTime = sdf.format(System.currentTimeMillis());
		// Looks the entry up by its fixed subject ID. All messages saved here accumulate under
		// this one entry.
		SubjectInfo subjInfo = DBSubjectList.getSubjectInfoById("emo.message.old");
		List<SubjectInfo> subjList = DBSubjectList.getSubjectList();
		// New entry: it takes the position of the first unpinned subject, and every unpinned
		// subject shifts down by one. Example: pinned at 0, unpinned at 1 and 2 gives the new
		// entry 1 and moves the others to 2 and 3.
		if (subjInfo == null) {
			subjInfo = new SubjectInfo();
			Logger.writeLog("mqtt", Log.VERBOSE,
					"[MessageProcess] add old system subject.");
			subjInfo.setSubjectId("emo.message.old");
			subjInfo.setAppType(0);
			subjInfo.setIsSetTop(0);
			subjInfo.setUserName(DBInodeParam.getEMOuserName());
			subjInfo.setTitle(context.getString(R.string.system_notice));

			subjInfo.setUnreadCount(msgCount);
			subjInfo.setLastTime(showTime);
			subjInfo.setSummary(msgContent);

			// Empty list: the entry simply takes position 0.
			if (subjList.isEmpty()) {
				Logger.writeLog("mqtt", Log.VERBOSE,
						"[MessageProcess] subject list is empty.");
				subjInfo.setPosition(0);
			} else {
				boolean bFind = false;
				int newpos = 0;
				for (SubjectInfo item : subjList) {
					if (item.getIsSetTop() <= 0) {
						if (!bFind) {
							subjInfo.setPosition(item.getPosition());
							bFind = true;
						}
						item.setPosition(item.getPosition() + 1);
					}
					newpos = item.getPosition();
				}
				// Every subject is pinned. newpos then holds the position of the last item in list
				// order, so the entry goes one past it. Example: pinned at 0 and 1 gives position
				// 2.
				if (!bFind) {
					subjInfo.setPosition(newpos + 1); // 插到结束位置就可以了
				}
			}
			// The whole list is saved because positions of other subjects may have changed above.
			subjList.add(subjInfo);
			DBSubjectList.saveSubjectList(subjList);
		} else {
			Logger.writeLog("state", Log.DEBUG,
					"old system subject is exist, count Old Emo unread message num");
			subjInfo.setLastTime(showTime);
			subjInfo.setSummary(msgContent);
			// Counts accumulate. Example: 3 unread plus 2 new gives 5.
			subjInfo.setUnreadCount((subjInfo.getUnreadCount() + msgCount));
			int nodePos = subjInfo.getPosition();
			// An unpinned entry not already at 0 moves up. The list is walked in the order
			// getSubjectList returns it. With ascending positions, say pinned 0, unpinned 1 and 2,
			// and this entry at 3, the items at 1 and 2 move to 2 and 3. The list's own copy,
			// matched by position 3, then takes position 1 with the new count, time and summary.
			if ((subjInfo.getIsSetTop() <= 0) && (nodePos != 0)) {
				boolean bFind = false;
				for (SubjectInfo item : subjList) {
					if (item.getIsSetTop() <= 0 && item.getPosition() < nodePos) {
						if (!bFind) {
							subjInfo.setPosition(item.getPosition());
							bFind = true;
						}
						item.setPosition(item.getPosition() + 1);
					} else if (item.getPosition() == nodePos) {
						item.setPosition(subjInfo.getPosition());
						item.setUnreadCount(subjInfo.getUnreadCount());
						item.setLastTime(showTime);
						item.setSummary(msgContent);
					}
				}
				DBSubjectList.saveSubjectList(subjList);
			} else {
				// The entry is pinned or already at 0, so no other positions change and only this
				// entry is saved.
				DBSubjectList.saveSubjectInfoData(subjInfo);
			}
		}

		// Broadcast with type 0 so that listeners for this action reload the subject list.
		Intent intent = new Intent();
		intent.putExtra("type", 0);
		intent.setAction("com.selvirix.mqttmsg.receive.action");
		context.sendBroadcast(intent);

		// Recomputes the total unread count. The return value is not used here.
		MsgReceive.getToalUnreadCount();
	}

	/**
	 * Handler() with no Looper binds to the Looper of the thread that builds this object, so
	 * MessageProcess must be constructed on a thread that has one.
	 */
	private MessageHandler messageHandler = new MessageHandler(this);
	private static class MessageHandler extends Handler {
		
		/**
		 * A weak reference, so queued messages do not keep the MessageProcess alive.
		 */
		private final WeakReference<MessageProcess> mMessageProcess;
		public MessageHandler(MessageProcess messageProcess) {
			mMessageProcess = new WeakReference<MessageProcess>(messageProcess);
		}
		@Override
		public void handleMessage(Message msg) {
			MessageProcess messageProcess = mMessageProcess.get();
			// true unless a worker stored false, meaning the reply had messages or a newer
			// upgrade.
			boolean isContentNone = msg.getData().getBoolean(MESSAGE_NONE_CONTENT,
					true);
			switch (msg.what) {
			// Shared failure path for all request threads. It hides the dialog, shows a non-blank
			// error text, and then decides from the error code whether polling continues.
			case SERVER_SHOW_ERROR_MESSAGE:
				// 显示错误信息
				String errorMsg = msg.getData().getString(ERROR_MESSAGE);
				messageProcess.hideProgressDialog();
				if (messageProcess.listener != null && errorMsg != null
						&& !"".equals(errorMsg.trim())) {
					messageProcess.listener.showErrorToast(errorMsg);
				}
				// Only -1 (no reply) reschedules a poll. Any other code, or the default 0, ends
				// polling until refreshMessage or another start call.
				int errorCode = msg.getData().getInt(ERROR_CODE, 0);
				Logger.writeLog("message", Log.WARN, "errorCode=" + errorCode);
				// -1 表示没有回包：UDP前3次立即重发，之后按普通间隔重发
				if (-1 == errorCode) {
					// UDP path. outTime is incremented before the test, so failures 1 to 3 resend
					// at once and the fourth waits 20000 ms. Example: outTime at 3 becomes 4,
					// which is above 3, so the next try is delayed.
					if (GlobalSetting.getMessageProtocol() == 0) {
						// 说明UDP没有回包,定时刷新
						messageProcess.outTime++;
						if(messageProcess.outTime<=SENG_FAILED_TIME){
							//首次发送或是发送没在指定时间内回包
							messageProcess.startMessageRequestDelay(false, SEND_FAILED_INTERVAL_TIME);
						}else{						
							//已经发送过了三次都没有回包即普通发送机制
							messageProcess.startMessageRequestDelay(false, SEND_MESSAGE_INTERVAL_TIME);
						}
					} else if (2 == GlobalSetting.getMessageProtocol()
							|| 1 == GlobalSetting.getMessageProtocol()) {
						// 说明TCP没有回包
						messageProcess.startMessageRequestDelay(false,
								SEND_MESSAGE_INTERVAL_TIME);
					}
				} else {
					Logger.writeLog("message", Log.INFO, "NEW_UPDATE_RECEIVE finished.");
				}
				break;
			// A successful poll resets the failure count and schedules the next poll in 20000 ms
			// whether or not messages arrived. This is what keeps the poll loop running. The
			// messages were already saved by the worker.
			case NEW_MESSAGE_RECEIVE:
				messageProcess.outTime=0;
				messageProcess.startMessageRequestDelay(false,
						SEND_MESSAGE_INTERVAL_TIME);
				if (!isContentNone) {
					try {
						if (messageProcess.listener != null) {
							Logger.writeLog("message", Log.INFO,
									"Message content is not null.");
							messageProcess.listener.sendMessageBroadcast();
						}
						// 当前界面不是客户端界面
						if (!"com.selvirix".equals(FuncUtils.getRunningAppName())) {
							// msg.obj is only set when messages arrived, which is exactly when
							// isContentNone is false, so the cast sees a non-empty list.
							messageProcess.showNewMessageReceive((List<MessageEntity>) msg.obj);
						}
					} catch (Exception e) {
						// A failure while notifying is logged, and the dialog is still hidden
						// below.
						CommonUtils.saveExceptionToFile("message", e);
					}
				}
				messageProcess.hideProgressDialog();
				Logger.writeLog("message", Log.INFO,
						"NEW_MESSAGE_RECEIVE finished.");
				break;
			// Restarts message polling at once as a first request, using the protocol and send
			// type from GlobalSetting. If nothing stored a send type, the new thread sees access
			// type 0 and calls init.
			case NEW_UPDATE_RECEIVE:
				Logger.writeLog("upgrade", Log.INFO,
						"Access iNode new update message.");
				messageProcess.startMessageRequestDelay(true, 0);
				// A server flag of "true" always offers the upgrade. A flag of "false" offers it
				// only when the reply carried a newer version. RequestEMOUpgradeThread posts no
				// bundle, so its result is offered only under "true".
				if (DBInodeParam.getIfNewServer().equals("true")
						|| (!isContentNone && DBInodeParam.getIfNewServer().equals("false"))) {
					Logger.writeLog("upgrade", Log.INFO,
							"Try to deal with the upgrade process.");
					GlobalSetting.setShowUpdate(true);
					Intent intent2 = new Intent("com.intent.inode.action.UPDATE_NOTIFICATION");
					MainApplicationLogic.getApplicationInstance().sendBroadcast(intent2);
					// Marks the upgrade as offered but not yet downloaded.
					DBInodeParam.saveSelfUpdateState(CommonConstant.STATE_SELFUPGRADE_UNDOWNED);
					// Non-forced upgrades notify through the listener and are skipped without one.
					// Forced upgrades below always send UPDATE_NOTIFY.
					if (DBInodeParam.ifForceUpgrade() != true) {
						if (messageProcess.listener != null) {
							Logger.writeLog("upgrade", Log.INFO,
									"Not force upgrades.");
							{
								messageProcess.listener.sendUpdateNotification();
								Intent intent = new Intent("com.intent.inode.action.UPDATE_NOTIFY");
								MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);
							}
						}
					}
					if (DBInodeParam.ifForceUpgrade() == true) {
						Logger.writeLog("upgrade", Log.INFO,
								"Force upgrades.");
						{
							Intent intent = new Intent("com.intent.inode.action.UPDATE_NOTIFY");
							MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);
						}
					}
				} else {
					Logger.writeLog("upgrade", Log.INFO,
							"No Try to deal with the upgrade process.");
					GlobalSetting.setShowUpdate(false);
					Intent intent = new Intent("com.intent.inode.action.UPDATE_NOTIFICATION");
					intent.putExtra("UPDATENOTIFICATION", true);
					MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);
					Intent intent2 = new Intent("com.intent.inode.action.NO_UPDATE_NOTIFY");
					MainApplicationLogic.getApplicationInstance().sendBroadcast(intent2);
				}
				messageProcess.hideProgressDialog();
				Logger.writeLog("message", Log.INFO, "NEW_UPDATE_RECEIVE finished.");
				break;
			default:
				messageProcess.hideProgressDialog();
				break;
			}
		}
	}

	/**
	 * Runs one message poll. The caller must set the protocol, access type and first flag before
	 * start. Every path ends either by stopping through init or by posting exactly one result
	 * message.
	 */
	private class RequestMessageThread extends CommonThread {

		private byte msgProtocol;
		private int authType;
		private boolean first = false;

		public void setMsgProtocol(byte msgProtocol) {
			this.msgProtocol = msgProtocol;
		}

		public void setMsgAuthType(int msgAuthType) {
			this.authType = msgAuthType;
		}

		public void setFirst(boolean first) {
			this.first = first;
		}

		@Override
		public void run() {

			// 0 means no access type is known, so polling stops.
			if (authType == 0) {
				// 未获取到接入类型
				Logger.writeLog("message", Log.VERBOSE, "AuthType is "
						+ changeIntToAuthType(authType).toString());
				init();
				return;
			}
			// 用户未连接
			if (!FuncUtils.isAuthTypeUserOnline(changeIntToAuthType(authType))) {
				Logger.writeLog("message", Log.VERBOSE, "User is not online.AuthType is "
						+ changeIntToAuthType(authType).toString());
				init();
				return;
			}
			// The first request stores the protocol, type and user name that follow-up polls read
			// from GlobalSetting. A first request with no matching user stops before storing
			// anything.
			if (first) {
				// 第一次发起消息接收请求
				String username = DBInodeParam.getEMOuserName();
				User user = DBUserInfo.getUserByADUserName(username);

				if (user == null) {
					Logger.writeLog("message", Log.VERBOSE,
							"There is no user to request message.AuthType is "
									+ changeIntToAuthType(authType).toString());
					init();
					return;
				}
				GlobalSetting.setMessageProtocol(msgProtocol);
				GlobalSetting.setSendMsgType(authType);
				String uamUsername = user.getUserName();
				// 强制添加域的情况下，需要添加域名
				if (AuthType.Portal == user.getAuthType() && uamUsername.indexOf('@') < 0) {
					String domain = user.getDomainId();
					if (!TextUtils.isEmpty(domain))
						uamUsername = uamUsername + '@' + user.getDomainId();
				}
				GlobalSetting.setMsgUamUserName(uamUsername);
			}

			List<MessageEntity> messageEntities = null;
			// 0 sends over UDP, and 1 or 2 over TCP. Any other value makes no request and posts an
			// empty result, which still schedules the next poll.
			if (msgProtocol == 0) {
				// 获取当前连接的引擎IP
				String sourceServerAddress = GlobalSetting.getIspServerAddrOnline();

				// Portal access sends to the agent address instead of the online server address.
				if (AuthType.Portal == FuncUtils.getOnlineAuthType()) {
					sourceServerAddress = PortalSetting.getEadAgentIp();
				}
				int sourceServerPort = DBInodeParam.getMessageServerPort();
				// 未获取到地址或者端口返回
				if (TextUtils.isEmpty(sourceServerAddress) || sourceServerPort <= 0) {
					Logger.writeLog("message", Log.VERBOSE,
							"Server ip or port is invaild.Server ip is "
									+ DBInodeParam.getEmoServerIp() + "server port is "
									+ DBInodeParam.getMessageServerPort());
					init();
					return;
				}
				try {
					// Binds to the local IP with port 0.
					MsgUdpConnectionHandler udpConHandler = new MsgUdpConnectionHandler(
							WiFiUtils.getStringIp(), (short) 0, false);
					messageEntities = udpConHandler.sendRequestMessage(
							GlobalSetting.getMsgUamUserName(), sourceServerAddress,
							DBInodeParam.getMessageServerPort(), UDP_CONNECT_TIMEOUT);
				} catch (MsgException e) {
					Message msg = new Message();
					msg.what = SERVER_SHOW_ERROR_MESSAGE;
					Bundle b = new Bundle();
					b.putInt(ERROR_CODE, e.getErrorCode());
					b.putString(ERROR_MESSAGE, e.getErrorMsg());
					msg.setData(b);
					getHandler().sendMessage(msg);
					return;
				} catch (Exception e) {
					CommonUtils.saveExceptionToFile("message", e);
				}

			} else if (msgProtocol == 2 || msgProtocol == 1) {
				// TCP发包
				MsgTcpConnectionHandler connectHandler = null;
				try {
					connectHandler = new MsgTcpConnectionHandler();
					messageEntities = connectHandler.sendRequestMessage(
							GlobalSetting.getMsgUamUserName(), FuncUtils.sslVpnGetAddress(),
							FuncUtils.sslVpnGetPort(), msgProtocol);
				} catch (MsgException e) {
					CommonUtils.saveExceptionToFile("message", e);
					Message msg = new Message();
					msg.what = SERVER_SHOW_ERROR_MESSAGE;
					Bundle b = new Bundle();
					b.putInt(ERROR_CODE, e.getErrorCode());
					b.putString(ERROR_MESSAGE, e.getErrorMsg());
					msg.setData(b);
					getHandler().sendMessage(msg);
				} catch (Exception e) {
					CommonUtils.saveExceptionToFile("message", e);
				} finally {
					try {
						if (connectHandler != null) {
							connectHandler.close();
						}
					} catch (IOException e) {
					}
				}
			}
			// With no bundle attached, the handler treats this as a reply without content.
			Message msg = new Message();
			msg.what = NEW_MESSAGE_RECEIVE;
			if (messageEntities != null && messageEntities.size() != 0) {
				// Messages are stored on this worker thread before the handler is told about them.
				saveMessages(messageEntities);

				Logger.writeLog("mqtt", Log.VERBOSE, "messageEntities.size()=="
						+ messageEntities.size());

				msg.obj = messageEntities;
				Bundle b = new Bundle();
				b.putBoolean(MESSAGE_NONE_CONTENT, false);
				msg.setData(b);
			}
			getHandler().sendMessage(msg);

		}
	};

	/**
	 * Changes the password of the stored user and replies to the caller's handler with what codes
	 * 0, 5, 7, 8 or 10. run overwrites msgProtocol and authType from EmoSetting and the user
	 * record.
	 */
	private class ChangePwdThread extends CommonThread {

		private byte msgProtocol;
		private AuthType authType;

		private Handler m_replyTo;

		String oldPassword = "";
		String newPassword = "";

		/**
		 * Reply codes for m_replyTo: done, error, no user, precondition failed, and server
		 * refusal, which carries the text under ERROR_MESSAGE.
		 */
		private final int MODIFY_PWD_DONE = 0;
		private final int MODIFY_PWD_ERROR = 5;
		private final int USER_NOT_EXIST = 7;
		private final int EXCEPTION_HAPPEN = 8;
		private final int MODIFY_PWD_FAIL = 10;

		public void setPassword(String oldPwd, String newPwd) {
			oldPassword = oldPwd;
			newPassword = newPwd;
		}

		public void setMsgProtocol(byte msgProtocol) {
			this.msgProtocol = msgProtocol;
		}

		public void setAuthType(AuthType authType) {
			this.authType = authType;
		}

		public void setHandler(Handler handler) {
			m_replyTo = handler;
		}

		@Override
		public void run() {
			// With no handler there is nobody to reply to, so the change is not attempted.
			if (m_replyTo == null) {
				Logger.writeLog("message", Log.VERBOSE, "[cpw]m_replyTo is null.");
				return;
			}

			String username = DBInodeParam.getEMOuserName();
			User user = DBUserInfo.getUserByADUserName(username);

			if (user == null) {
				Logger.writeLog("message", Log.VERBOSE,
						"[cpw]There is no user to change password.");

				Message msg = Message.obtain();
				msg.what = USER_NOT_EXIST;
				m_replyTo.sendMessage(msg);
				return;
			}

			authType = user.getAuthType();
			if (!FuncUtils.isAuthTypeUserOnline(authType)) {
				Logger.writeLog("message", Log.VERBOSE,
						"[cpw]User is not online.AuthType is " + authType.toString());

				Message msg = Message.obtain();
				msg.what = EXCEPTION_HAPPEN;
				m_replyTo.sendMessage(msg);
				return;
			}

			String uamUsername = user.getUserName();

			int changeResult = 0;
			boolean ifException = false;
			// The protocol comes from EmoSetting, not from the message poll's stored protocol.
			msgProtocol = EmoSetting.getEmoProtocol();
			if (msgProtocol == 0) {
				// 获取当前连接的引擎IP
				String sourceServerAddress = GlobalSetting.getIspServerAddrOnline();

				if (AuthType.Portal == user.getAuthType()) {
					sourceServerAddress = PortalSetting.getEadAgentIp();
				}
				short sourceServerPort = (short) DBInodeParam.getMessageServerPort();
				// 未获取到地址或者端口返回
				if (TextUtils.isEmpty(sourceServerAddress) || sourceServerPort <= 0) {
					Logger.writeLog("message", Log.VERBOSE,
							"[cpw]Server ip or port is invaild.Server ip is "
									+ DBInodeParam.getEmoServerIp() + "server port is "
									+ DBInodeParam.getMessageServerPort());

					Message msg = Message.obtain();
					msg.what = EXCEPTION_HAPPEN;
					m_replyTo.sendMessage(msg);
					return;
				}

				MsgUdpConnectionHandler udpConHandler = new MsgUdpConnectionHandler(
						WiFiUtils.getStringIp(), (short) 0, false);
				try {

					// A result of 1 means success, and any other value is reported as
					// MODIFY_PWD_ERROR below.
					changeResult = udpConHandler.sendChangePasswordRequest(uamUsername,
							sourceServerAddress, DBInodeParam.getMessageServerPort(), oldPassword,
							newPassword, UDP_CONNECT_TIMEOUT);

				} catch (MsgException e) {
					Message msg = Message.obtain();
					msg.what = MODIFY_PWD_FAIL;
					Bundle b = new Bundle();
					b.putString(ERROR_MESSAGE, e.getErrorMsg());
					msg.setData(b);
					m_replyTo.sendMessage(msg);
					CommonUtils.saveExceptionToFile("error", e);
					return;
				} catch (Exception e) {
					ifException = true;
					CommonUtils.saveExceptionToFile("error", e);
				}

			} else if (msgProtocol == 2 || msgProtocol == 1) {
				// msgServer and msgPort only decide whether to continue. The request itself goes
				// to FuncUtils.sslVpnGetAddress() and sslVpnGetPort().
				int msgPort = DBInodeParam.getMessageServerPort();
				String msgServer = GlobalSetting.getIspServerAddrOnline();
				if (FuncUtils.getOnlineAuthType() == AuthType.SSLVPN) {
					// For SSLVPN access, the VPN configuration supplies the values in two cases:
					// when not on a backup connection and the SDK flag is off, or when on a backup
					// of the listed backup type.
					if ((!DBInodeParam.getIfCurrentVpnBackup() && !DBInodeParam.getIfUseSXFSDKFlag())
							|| (DBInodeParam.getIfCurrentVpnBackup() && InodeConfig.getInodeConfig()
									.getVpnBackupType().equals(CommonConstant.BACKUP_VPNSERVER_TYPE_H3C))) {
						msgServer = VPNConfig.getMsgServerIp();
						msgPort = Integer.valueOf(VPNConfig.getMsgPort());
					}
				}
				if ("".equals(msgServer) || msgServer == null || msgPort == 0) {
					Logger.writeLog("message", Log.VERBOSE,
							"[cpw]Server ip or port is invaild.");

					Message msg = Message.obtain();
					msg.what = EXCEPTION_HAPPEN;
					m_replyTo.sendMessage(msg);
					return;
				}
				// TCP发包
				MsgTcpConnectionHandler connectHandler = null;
				try {
					connectHandler = new MsgTcpConnectionHandler();

					changeResult = connectHandler.sendPasswordRequest(uamUsername,
							FuncUtils.sslVpnGetAddress(), FuncUtils.sslVpnGetPort(), msgProtocol,
							oldPassword, newPassword);

				} catch (MsgException e) {
					Message msg = Message.obtain();
					msg.what = MODIFY_PWD_FAIL;
					Bundle b = new Bundle();
					b.putString(ERROR_MESSAGE, e.getErrorMsg());
					msg.setData(b);
					m_replyTo.sendMessage(msg);
					CommonUtils.saveExceptionToFile("error", e);
					return;
				} catch (Exception e) {
					ifException = true;
					CommonUtils.saveExceptionToFile("error", e);
				} finally {
					try {
						if (connectHandler != null) {
							connectHandler.close();
						}
					} catch (IOException e) {
					}
				}
			}

			// A protocol other than 0, 1 or 2 leaves changeResult at 0, which is reported as
			// MODIFY_PWD_ERROR.
			if (!ifException) {
				Logger.writeLog("message", Log.VERBOSE, "[cpw]changeResult is "
						+ changeResult);

				if (changeResult == 1) {// 密码修改成功
					// On success the new password is stored locally and passed to the SSL VPN
					// provider, so later logins use it.
					DBUserInfo.updateCurrentUserPwd(newPassword);
					SslvpnProviderUtils.saveAdDomainPassword(
							MainApplicationLogic.getApplicationInstance(), newPassword);
					SslvpnProviderUtils.changeUserPassword(
							MainApplicationLogic.getApplicationInstance(), newPassword);

					Message msg = Message.obtain();
					msg.what = MODIFY_PWD_DONE;
					m_replyTo.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = MODIFY_PWD_ERROR;
					m_replyTo.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = MODIFY_PWD_ERROR;
				m_replyTo.sendMessage(msg);
			}
		}
	};

	/**
	 * Queries the store server for an upgrade of the given application ID, stores any newer
	 * version, and posts NEW_UPDATE_RECEIVE. Otherwise it broadcasts that no update is available.
	 */
	private class RequestEMOUpgradeThread extends CommonThread {

		private byte protocol;// 通信方式
		private String applicationID = "";// 软件的编号，表明是iNode的升级还是某一个特定软件的升级

		public RequestEMOUpgradeThread(byte protocol, String applicationID) {
			this.protocol = protocol;
			this.applicationID = applicationID;

		}

		@Override
		public void run() {

			InodeUpgradeReceiveEntity inodeUpgradeReceiveEntity = null;

			if (protocol == 0) {
				Logger.writeLog("upgrade", Log.INFO,
						"[MessageProcess]Send iNode Upgrade UDP Package.");
				// 获取当前连接的引擎IP
				String serverHost = GlobalSetting.getIspServerAddrOnline();
				// Uses the online server address and port, not the message server port.
				int serverPort = GlobalSetting.getIspServerPortOnline();
				StoreUdpConnectionHandler udpConHandler = new StoreUdpConnectionHandler(
						WiFiUtils.getStringIp(), (short) 0, false);
				try {
					inodeUpgradeReceiveEntity = udpConHandler.sendRequestInodeUpgrate(serverHost,
							serverPort, UDP_CONNECT_TIMEOUT, applicationID);
				} catch (InodeException e) {
					Logger.writeLog("upgrade_error", Log.INFO,
							"[MessageProcess]Send iNode Upgrade UDP Package error :"
									+ e.getErrorMsg());
					Message msg = new Message();
					msg.what = SERVER_SHOW_ERROR_MESSAGE;
					Bundle b = new Bundle();
					b.putInt(ERROR_CODE, e.getErrorCode());
					b.putString(ERROR_MESSAGE,
							FuncUtils.getExceptionMsg(
									MainApplicationLogic.getApplicationInstance(), e));
					msg.setData(b);
					getHandler().sendMessage(msg);
					return;
				} catch (Exception e) {
					CommonUtils.saveExceptionToFile("upgrade_error", e);
				} finally {
					hideProgressDialog();
				}
			} else if (protocol == 2 || protocol == 1) {
				Logger.writeLog("upgrade", Log.INFO,
						"[MessageProcess]为TCP连接，发送相应报文");
				StoreTcpConnectionHandler connectHandler = null;
				try {
					connectHandler = new StoreTcpConnectionHandler();

					inodeUpgradeReceiveEntity = connectHandler.sendRequestInodeUpgrate(
							GlobalSetting.getIspServerAddrOnline(),
							GlobalSetting.getIspServerPortOnline(), protocol, applicationID);

				} catch (InodeException e) {
					Logger.writeLog("upgrade_error", Log.INFO,
							"[MessageProcess]Send iNode Upgrade TCP Package error :"
									+ e.getErrorMsg());
					Message msg = new Message();
					msg.what = SERVER_SHOW_ERROR_MESSAGE;
					Bundle b = new Bundle();
					b.putInt(ERROR_CODE, e.getErrorCode());
					b.putString(ERROR_MESSAGE,
							FuncUtils.getExceptionMsg(
									MainApplicationLogic.getApplicationInstance(), e));
					msg.setData(b);
					getHandler().sendMessage(msg);
					return;
				} catch (Exception e) {
					CommonUtils.saveExceptionToFile("upgrade_error", e);
				} finally {
					// Hides the dialog before closing the TCP connection, on every path.
					hideProgressDialog();
					try {
						if (connectHandler != null) {
							connectHandler.close();
						}
					} catch (IOException e) {
					}
				}
			}

			// Example: "abc 1.2.3 x" gives "1.2.3". A version with no space, or one that starts
			// with a space, is used unchanged.
			if (inodeUpgradeReceiveEntity != null
					&& !TextUtils.isEmpty(inodeUpgradeReceiveEntity.getShortVersion())) {
				// 取短版本号中第一个空格之后的部分作为版本号
				String version = inodeUpgradeReceiveEntity.getShortVersion();
				int spaceIndex = version.indexOf(" ");
				if (spaceIndex > 0) {
					version = version.substring(spaceIndex + 1);
					int nextSpaceIndex = version.indexOf(" ");
					if (nextSpaceIndex >= 0) {
						version = version.substring(0, nextSpaceIndex);
					}
				}
				Logger.writeLog("upgrade", Log.INFO,
						"[MessageProcess] GetInode upgrade version is:" + version);
				// Only a newer version is stored. The upgrade type must equal "force" exactly to
				// be stored as forced.
				if (ClientVersion.needUpdate(version)) {
					DBInodeParam.saveMessageUpgradeVersion(version);
					DBInodeParam.saveMessageUpgradeUrl(inodeUpgradeReceiveEntity.getDownLoadUrl());
					DBInodeParam.saveInstallSize(inodeUpgradeReceiveEntity.getInstallSize());
					String upgradeType = inodeUpgradeReceiveEntity.getUpgradeType();
					if (upgradeType.equals("force")) {
						DBInodeParam.saveIfForceUpgrade(true);
					} else {
						DBInodeParam.saveIfForceUpgrade(false);
					}

					// No bundle is attached, so the handler sees no content and offers the upgrade
					// only if the server flag is "true".
					Message msg = new Message();
					msg.what = NEW_UPDATE_RECEIVE;
					getHandler().sendMessage(msg);
				} else {
					// Not newer: clears the update flag and broadcasts that there is no update.
					GlobalSetting.setShowUpdate(false);
					Intent intent2 = new Intent("com.intent.inode.action.UPDATE_NOTIFICATION");
					MainApplicationLogic.getApplicationInstance().sendBroadcast(intent2);
					Intent intent = new Intent("com.intent.inode.action.NO_UPDATE_NOTIFY");
					MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);

					return;
				}

			} else {
				// An empty reply or an empty version gives the same no-update broadcasts.
				Logger.writeLog("upgrade", Log.INFO,
						"[MessageProcess]0x302C response null," + "stop inode upgrade action.");
				GlobalSetting.setShowUpdate(false);
				Intent intent2 = new Intent("com.intent.inode.action.UPDATE_NOTIFICATION");
				MainApplicationLogic.getApplicationInstance().sendBroadcast(intent2);
				Intent intent = new Intent("com.intent.inode.action.NO_UPDATE_NOTIFY");
				MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);
			}

		}
	}

	/**
	 * Checks for an upgrade over the message channel. Like a first message request, it stores the
	 * protocol, send type and user name in GlobalSetting. Every early exit stops polling where it
	 * calls init, hides the dialog and broadcasts the "network error" action.
	 */
	private class RequestEIAUpdateThread extends CommonThread {
		private byte msgProtocol;
		private AuthType authType;

		@Override
		public void run() {
			if (!FuncUtils.isAuthTypeUserOnline(authType)) {
				Logger.writeLog("message", Log.VERBOSE, "User is not online.AuthType is "
						+ authType.toString());
				init();
				hideProgressDialog();

				Intent intent = new Intent("network error");
				MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);

				return;
			}
			String username = DBInodeParam.getEMOuserName();
			User user = DBUserInfo.getUserByADUserName(username);

			if (user == null) {
				Logger.writeLog("message", Log.VERBOSE,
						"There is no user to request message.AuthType is " + authType.toString());
				init();
				hideProgressDialog();

				Intent intent = new Intent("network error");
				MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);

				return;
			}
			// Stored before the request, so the polling restarted by NEW_UPDATE_RECEIVE uses this
			// protocol and access type.
			GlobalSetting.setMessageProtocol(msgProtocol);
			GlobalSetting.setSendMsgType(changeAuthTypeToInt(authType));
			String uamUsername = user.getUserName();
			// 强制添加域的情况下，需要添加域名
			if (AuthType.Portal == user.getAuthType() && uamUsername.indexOf('@') < 0) {
				String domain = user.getDomainId();
				if (!TextUtils.isEmpty(domain)) {
					uamUsername = uamUsername + '@' + user.getDomainId();
				}
			}
			GlobalSetting.setMsgUamUserName(uamUsername);

			MessageUpgradeEntity upgradeEntity = null;
			boolean ifException = false;
			if (msgProtocol == 0) {
				// 获取当前连接的引擎IP
				String sourceServerAddress = GlobalSetting.getIspServerAddrOnline();
				if (AuthType.Portal == user.getAuthType()) {
					sourceServerAddress = PortalSetting.getEadAgentIp();
				}
				short sourceServerPort = (short) DBInodeParam.getMessageServerPort();
				// 未获取到地址或者端口返回
				if (TextUtils.isEmpty(sourceServerAddress) || sourceServerPort <= 0) {
					Logger.writeLog("message", Log.VERBOSE,
							"Server ip or port is invaild.Server ip is "
									+ DBInodeParam.getEmoServerIp() + "server port is "
									+ DBInodeParam.getMessageServerPort());
					init();
					hideProgressDialog();

					Intent intent = new Intent("network error");
					MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);

					return;
				}

				MsgUdpConnectionHandler udpConHandler = new MsgUdpConnectionHandler(
						WiFiUtils.getStringIp(), (short) 0, false);
				try {

					// The boolean argument is true only for SSLVPN access.
					upgradeEntity = udpConHandler.sendUpdateRequest(
							GlobalSetting.getMsgUamUserName(), sourceServerAddress,
							DBInodeParam.getMessageServerPort(),
							(authType == AuthType.SSLVPN ? true : false), UDP_CONNECT_TIMEOUT);

				} catch (MsgException e) {
					ifException = true;
					Message msg = new Message();
					msg.what = SERVER_SHOW_ERROR_MESSAGE;
					Bundle b = new Bundle();
					b.putString(ERROR_MESSAGE, e.getErrorMsg());
					msg.setData(b);
					getHandler().sendMessage(msg);

				} catch (InodeException e) {
					ifException = true;
					Message msg = new Message();
					msg.what = SERVER_SHOW_ERROR_MESSAGE;
					Bundle b = new Bundle();
					// Uses the translated message when the exception has text, and the error
					// message field otherwise.
					if (!TextUtils.isEmpty(e.getMessage())) {
						b.putString(ERROR_MESSAGE, FuncUtils.getExceptionMsg(
								MainApplicationLogic.getApplicationInstance(), e));
					} else {
						b.putString(ERROR_MESSAGE, e.getErrorMsg());
					}
					msg.setData(b);
					getHandler().sendMessage(msg);
					CommonUtils.saveExceptionToFile("message", e);
				}

			} else if (msgProtocol == 2 || msgProtocol == 1) {
				int msgPort = DBInodeParam.getMessageServerPort();
				String msgServer = GlobalSetting.getIspServerAddrOnline();
				if (FuncUtils.getOnlineAuthType() == AuthType.SSLVPN) {
					if ((!DBInodeParam.getIfCurrentVpnBackup() && !DBInodeParam.getIfUseSXFSDKFlag())
							|| (DBInodeParam.getIfCurrentVpnBackup() && InodeConfig.getInodeConfig()
									.getVpnBackupType().equals(CommonConstant.BACKUP_VPNSERVER_TYPE_H3C))) {
						msgServer = VPNConfig.getMsgServerIp();
						msgPort = Integer.valueOf(VPNConfig.getMsgPort());
					}
				}
				if ("".equals(msgServer) || msgServer == null || msgPort == 0) {
					hideProgressDialog();

					Intent intent = new Intent("network error");
					MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);

					return;
				}
				// TCP发包
				MsgTcpConnectionHandler connectHandler = null;
				try {
					connectHandler = new MsgTcpConnectionHandler();
					upgradeEntity = connectHandler.sendUpdateRequest(
							GlobalSetting.getMsgUamUserName(), FuncUtils.sslVpnGetAddress(),
							FuncUtils.sslVpnGetPort(), msgProtocol);

				} catch (MsgException e) {
					ifException = true;
					Message msg = new Message();
					msg.what = SERVER_SHOW_ERROR_MESSAGE;
					Bundle b = new Bundle();
					b.putString(ERROR_MESSAGE, e.getErrorMsg());
					msg.setData(b);
					getHandler().sendMessage(msg);
				} catch (Exception e) {
					ifException = true;
					Message msg = new Message();
					msg.what = SERVER_SHOW_ERROR_MESSAGE;
					Bundle b = new Bundle();
					CommonUtils.saveExceptionToFile("message", e);
					if (!TextUtils.isEmpty(e.getMessage())) {
						b.putString(ERROR_MESSAGE, FuncUtils.getExceptionMsg(
								MainApplicationLogic.getApplicationInstance(), e));
						msg.setData(b);
						getHandler().sendMessage(msg);
					}
				} finally {
					try {
						if (connectHandler != null) {
							connectHandler.close();
						}
					} catch (IOException e) {
					}
				}

			}

			// Posts NEW_UPDATE_RECEIVE whether or not an update exists. The content flag is set to
			// false only when the reply has a URL and a newer version.
			if (!ifException) {
				Message msg = new Message();
				msg.what = NEW_UPDATE_RECEIVE;
				if (upgradeEntity != null && !TextUtils.isEmpty(upgradeEntity.getUrl())) {
					if (ClientVersion.needUpdate(upgradeEntity.getVersion())) {
						DBInodeParam.saveMessageUpgradeVersion(upgradeEntity.getVersion());
						DBInodeParam.saveMessageUpgradeUrl(upgradeEntity.getUrl());
						DBInodeParam.saveMessageUpgradeDescription(upgradeEntity.getDescription());
						Bundle b = new Bundle();
						b.putBoolean(MESSAGE_NONE_CONTENT, false);
						msg.setData(b);
					} else {
						// 服务器版本<=客户端版本，需要将保存的消息给清空
						DBInodeParam.saveMessageUpgradeVersion("");
						DBInodeParam.saveMessageUpgradeUrl("");
						DBInodeParam.saveMessageUpgradeDescription("");
					}
					DBInodeParam.saveIfForceUpgrade(upgradeEntity.ifForceUpdate());
					DBInodeParam.saveSelfUpdateState(CommonConstant.STATE_SELFUPGRADE_NONE);
				} else {
					DBInodeParam.saveMessageUpgradeVersion("");
					DBInodeParam.saveMessageUpgradeUrl("");
					DBInodeParam.saveMessageUpgradeDescription("");
					DBInodeParam.saveIfForceUpgrade(false);
					DBInodeParam.saveSelfUpdateState(CommonConstant.STATE_SELFUPGRADE_NONE);
				}
				getHandler().sendMessage(msg);
			} else {
				hideProgressDialog();
			}
		}

		public void setMsgProtocol(byte msgProtocol) {
			this.msgProtocol = msgProtocol;
		}

		public void setAuthType(AuthType authType) {
			this.authType = authType;
		}
	};

}

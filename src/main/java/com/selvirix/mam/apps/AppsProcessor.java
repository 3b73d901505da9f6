/*
 * Runs app-management requests against one server on background threads and turns the replies into
 * events for the rest of the app. Each request method starts a new Thread that runs one
 * AppsRunnable, which posts its reply or an exception to m_handler under a MSG_* code.
 * handleMessage then dispatches on that code: it shows toasts supplied by the server, saves
 * light-app tickets, and republishes results as EmoApplistReceiveEvent on the default EventBus. An
 * app-list reply with a positive wait time starts a delayed config-result query, and each config
 * reply with a positive wait repeats that query, so polling goes on until a reply carries no wait.
 * m_handler is created by new Handler(), which binds to the Looper of the constructing thread, so
 * objects must be built on a thread that has one.
 */
package com.selvirix.mam.apps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBEmoTicketList;
import com.selvirix.database.DBRemoteApp;
import com.selvirix.entity.AppAddressInfo;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.LappTicketData;
import com.selvirix.entity.RemoteApp;
import com.selvirix.entity.User;
import com.selvirix.eventbus.EmoApplistReceiveEvent;
import com.selvirix.mam.apps.AppsRunnable.EmoAppAddressRunnable;
import com.selvirix.mam.apps.AppsRunnable.EmoAppConfigResultRunnable;
import com.selvirix.mam.apps.AppsRunnable.EmoAppResourceRunnable;
import com.selvirix.mam.apps.AppsRunnable.EmoApplistRunnable;
import com.selvirix.mam.apps.AppsRunnable.EmoLappTicketRunnable;
import com.selvirix.mam.apps.EmoAppaddressXmlHandler.EmoAppaddressMsg;
import com.selvirix.mam.apps.EmoApplistXmlHandler.EmoApplistMsg;
import com.selvirix.mam.apps.EmoConfigXmlHandler.EmoConfigResultMsg;
import com.selvirix.mam.apps.EmoLappTicketXmlHandler.EmoLappTicketMsg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppsProcessor {
	/**
	 * These codes are used both as Message.what on m_handler and as the event type inside
	 * EmoApplistReceiveEvent.
	 */
	public static final int MSG_NONE = 0;

	public static final int MSG_APP_LIST = 1;
	public static final int MSG_CONFIG_RESULT = 2;
	public static final int MSG_APP_ADDRESS = 3;
	public static final int MSG_USE_RESOURCE = 4;
	public static final int MSG_LAPP_TICKET = 5;

	public static final int REFRESH_UNREAD_MSG_COUNT = 6;

	public static final int MSG_EXCEPTION = 99;
	/**
	 * Replaced by each config-result reply; only the list from the last reply in a polling chain
	 * is sent upward.
	 */
	private List<AppDispData> m_failedAppList;

	/**
	 * Extra receiver for app-list replies; only the three-argument getApplist sets it, and it
	 * stays set for later calls on this object.
	 */
	private Handler m_replyTo;
	private User m_user;
	private byte m_protocol;
	private String m_serverIp;
	private int m_serverPort;
	private int m_timeout;
	private Handler m_handler;

	/**
	 * Must run on a Looper thread, because createHandler binds the reply handler to the current
	 * thread.
	 */
	public AppsProcessor(User user, byte protocol, String serverIp,
                         int serverPort) {
		m_user = user;
		m_protocol = protocol;
		m_serverIp = serverIp;
		m_serverPort = serverPort;

		m_handler = createHandler();
	}

	/**
	 * When false, handleAppList drops the reply, so no toast, event or config polling follows.
	 * Each getApplist call overwrites it before its thread starts, so with overlapping calls the
	 * last caller's flag applies to all replies.
	 */
	private boolean requstAll=true;

	/**
	 * The runnable executes directly on the new thread, and its reply comes back on m_handler's
	 * thread. super.run() adds nothing, because the Thread was built without a target Runnable.
	 */
	public void getApplist(final int imageSize, final int timeout, String applicationPolicyId, boolean requestall) {
		requstAll = requestall;
		Thread runableThread = new Thread() {
			public void run() {
				Runnable runnable = new EmoApplistRunnable(m_user, imageSize,
						m_protocol, m_serverIp, m_serverPort, timeout, m_handler, applicationPolicyId);
				runnable.run();
				super.run();
			}
		};
		runableThread.start();
	}

	/**
	 * Requests the whole app list for every policy; the list reply is also sent to replyTo as
	 * MSG_APP_LIST.
	 */
	public void getApplist(int imageSize, int timeout, Handler replyTo) {
		m_replyTo = replyTo;
		// No policy ID is sent and requestall is true, so the reply is always handled and polling
		// can follow.
		getApplist(imageSize, timeout, null, true);
	}

	public void getTicket(final String appId, final int timeout) {
		Thread runableThread = new Thread() {
			public void run() {
				try {
					// A one-second pause comes before the request; an interrupted sleep is ignored
					// and the request is still sent.
					sleep(1000);
				} catch (Exception ex) {

				}
				Runnable runnable = new EmoLappTicketRunnable(m_user, appId,
						m_protocol, m_serverIp, m_serverPort, timeout, m_handler);
				runnable.run();
				super.run();
			}

		};
		runableThread.start();
	}

	/**
	 * Starts from the stored default app data and copies only the resource ID and port from the
	 * server's data. If either object is null, the server object is used as it is, and the result
	 * may then be null. When the display size is 0, the current screen width and height are filled
	 * in.
	 */
	private static RemoteApp getSystemAppData(RemoteApp serverAppData) {
		RemoteApp clientAppData = DBRemoteApp.getDefaultAppData();
		if (clientAppData != null && serverAppData != null) {
			clientAppData.setResourceId(serverAppData.getResourceId());
			clientAppData.setResourcePort(serverAppData.getResourcePort());
		} else {
			clientAppData = serverAppData;
		}

		if (clientAppData != null && clientAppData.getDisSize() == 0) {
			clientAppData.setDisWidth(GlobalSetting.getScreenWidth());
			clientAppData.setDisHeight(GlobalSetting.getScreenHeight());
		}

		return clientAppData;
	}


	/**
	 * Returns null when addressInfo is null or when no default app record exists. Otherwise the
	 * default record gets the server address, the path and the stored credentials. The alias is
	 * decrypted only when it is non-empty, so an empty alias leaves the default remote name in
	 * place.
	 */
	public static RemoteApp getStartAppData(AppAddressInfo addressInfo) {
		if (addressInfo == null)
			return null;

		RemoteApp retApp = DBRemoteApp.getDefaultAppData();
		if (retApp != null) {
			retApp.setRemoteServerIp(addressInfo.getServerIp());
			retApp.setRemoteServerPort(addressInfo.getServerPort());
			retApp.setAppRemotePath(addressInfo.getAppParam());

			retApp.setServerUserName(EmoSetting.getEmoUserName());
			retApp.setServerPassword(EmoSetting.getAdPassword());
			retApp.setServerDomain(EmoSetting.getAdDomain());

			if (!TextUtils.isEmpty(addressInfo.getAlias()))
				retApp.setAppRemoteName(EncryptUtils
						.decryptDataWithOld(addressInfo.getAlias()));
			retApp.setDeskMode(addressInfo.isCloseSession());
		}

		return retApp;

	}

	/**
	 * Same pattern as getTicket: a one-second delay on a new thread, then one address request
	 * whose reply arrives as MSG_APP_ADDRESS.
	 */
	public void getAppAddress(final AppDispData appInfo, final int timeout) {
		Thread runableThread = new Thread() {
			public void run() {
				try {
					sleep(1000);
				} catch (Exception ex) {

				}
				Runnable runnable = new EmoAppAddressRunnable(m_user, appInfo,
						m_protocol, m_serverIp, m_serverPort, timeout, m_handler);
				runnable.run();
				super.run();
			}

		};
		runableThread.start();

	}

	/**
	 * The reply to this request is only logged by the handler and is never sent upward.
	 */
	public void sendUseResource(final String clientVersion, final RemoteApp appData,
                                final int timeout) {
		Thread runableThread = new Thread() {
			public void run() {
				try {
					sleep(1000);
				} catch (Exception ex) {

				}
				Runnable runnable = new EmoAppResourceRunnable(m_user, clientVersion,
						appData, m_protocol, m_serverIp, m_serverPort, timeout,
						m_handler);
				runnable.run();
				super.run();
			}

		};
		runableThread.start();

	}

	/**
	 * All upward results go through the default EventBus. The payload may be null (a config result
	 * with no wait) or an exception.
	 */
	private void sendReply(int messageType, Object msg) {

		EmoApplistReceiveEvent sendEvent = new EmoApplistReceiveEvent(
				messageType, msg);
		EventBus.getDefault().post(sendEvent);
	}

	@SuppressLint("HandlerLeak")
	private Handler createHandler() {
		Handler result = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_EXCEPTION: {
						// Before the exception is forwarded, an Intent with the action "network
						// error" is broadcast through the application context.
						Intent intent = new Intent("network error");
						MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);
						// The base runnable puts the caught InodeException in obj for this code,
						// so the cast holds for messages it sends.
						Exception excepion = (Exception) msg.obj;
						sendReply(MSG_EXCEPTION, excepion);
						break;
					}
					case MSG_APP_LIST: {
						handleAppList((EmoApplistMsg) msg.obj);
						break;
					}
					case MSG_CONFIG_RESULT: {
						handleConfigResult((EmoConfigResultMsg) msg.obj);
						break;
					}
					case MSG_APP_ADDRESS: {
						handleAppAdress((EmoAppaddressMsg) msg.obj);
						break;
					}
					case MSG_USE_RESOURCE: {
						Logger.writeLog("emo", 4,
								"register resource success");
						break;
					}
					case MSG_LAPP_TICKET: {
						EmoLappTicketMsg resultMsg = (EmoLappTicketMsg) msg.obj;
						// A null ticket reply is dropped without any event. Otherwise the ticket
						// is saved before the event is posted, so it is already stored when
						// subscribers hear of it.
						if (resultMsg != null) {
							saveLappTicket(resultMsg);
							sendReply(MSG_LAPP_TICKET, resultMsg);
						}
						break;
					}
				}
			}
		};
		return result;
	}

	private void handleAppList(EmoApplistMsg applistMsg) {
		Logger.writeLog("emo", 4, "MSG_APP_LIST received");

		if (applistMsg == null|| !requstAll) {
			// TODO: show error
			return;
		}

		// 弹出服务器等待时的提示
		String msgStr;
		// The toast uses the Chinese text when the device language is Chinese, and the English
		// text otherwise.
		if (FuncUtils.isChinese()) {
			msgStr = applistMsg.getWaitMsgZh();
		} else {
			msgStr = applistMsg.getWaitMsgEn();
		}

		if (!TextUtils.isEmpty(msgStr)) {
			Toast toast = Toast.makeText(
					MainApplicationLogic.getApplicationInstance(), msgStr,
					Toast.LENGTH_LONG);
			toast.show();
		}

		// 发送结果到上层
		sendReply(MSG_APP_LIST, applistMsg);
		// m_replyTo gets the same reply object after the EventBus event has been posted.
		if (m_replyTo != null) {
			m_replyTo.obtainMessage(MSG_APP_LIST, applistMsg).sendToTarget();
		}

		// 等待一段时间后再次提交
		final int waitTime = applistMsg.getWaitTime();
		if (waitTime > 0) {
			Thread runableThread = new Thread() {
				public void run() {
					try {
						sleep(waitTime * 1000);
					} catch (Exception ex) {

					}
					EmoAppConfigResultRunnable runnable = new EmoAppConfigResultRunnable(
							m_user, m_protocol, m_serverIp, m_serverPort,
							m_timeout, m_handler);
					runnable.run();
					super.run();
				}
			};

			runableThread.start();
		} else {
			// With no wait, a MSG_CONFIG_RESULT event with a null payload is posted at once and no
			// config query is sent.
			sendReply(MSG_CONFIG_RESULT, null);
		}
	}

	private void handleConfigResult(EmoConfigResultMsg configMsg) {
		Logger.writeLog("emo", 4,
				"MSG_CONFIG_RESULT received");

		// Kept in a field so the list from the last reply in a polling chain is the one reported.
		m_failedAppList = configMsg.getFailedList();

		// 弹出服务器返回的提示
		String msgStr;
		if (FuncUtils.isChinese()) {
			msgStr = configMsg.getMsgZh();
		} else {
			msgStr = configMsg.getMsgEn();
		}

		if (!TextUtils.isEmpty(msgStr)) {
			Toast toast = Toast.makeText(
					MainApplicationLogic.getApplicationInstance(), msgStr,
					Toast.LENGTH_LONG);
			toast.show();
		}

		// 等待一段时间后再次提交
		final int configTime = configMsg.getWaitTime();
		// Each reply with a positive wait schedules another query, and that reply comes back here
		// again. The chain ends at the first reply whose wait is 0 or less, and that reply's
		// failed list is then posted.
		if (configTime > 0) {
			Thread runableThread = new Thread() {
				public void run() {
					try {
						sleep(configTime * 1000);
					} catch (Exception ex) {

					}
					EmoAppConfigResultRunnable runnable = new EmoAppConfigResultRunnable(
							m_user, m_protocol, m_serverIp, m_serverPort,
							m_timeout, m_handler);
					runnable.run();
					super.run();
				}
			};
			runableThread.start();
		} else {
			// 发送结果到上层，包含了失败的应用列表
			sendReply(MSG_CONFIG_RESULT, m_failedAppList);
		}
	}

	/** Keeps the light app's ticket and access token, which AuthPlugin hands to its pages. */
	private void saveLappTicket(EmoLappTicketMsg ticketMsg) {
		// All seven ticket and token fields are copied into a new record and stored through
		// DBEmoTicketList.
		LappTicketData ticketData = new LappTicketData();
		ticketData.setAppId(ticketMsg.getAppId());
		ticketData.setTicket(ticketMsg.getTicket());
		ticketData.setIssuedTime(ticketMsg.getIssuedTime());
		ticketData.setExpireTime(ticketMsg.getExpireTime());
		ticketData.setAccessToken(ticketMsg.getAccessToken());
		ticketData.setAccessTokenIssuedTime(ticketMsg.getAccessTokenIssuedTime());
		ticketData.setAccessTokenExpireTime(ticketMsg.getAccessTokenExpireTime());
		DBEmoTicketList.saveLappTicket(ticketData);
	}

	private void handleAppAdress(EmoAppaddressMsg addressMsg) {
		Logger.writeLog("emo", 4,
				"MSG_APP_ADDRESS received");

		// Only the address info is forwarded upward, not the wrapper message.
		AppAddressInfo appAddressInfo = addressMsg.getAppAdressInfo();

		sendReply(MSG_APP_ADDRESS, appAddressInfo);
	}

}

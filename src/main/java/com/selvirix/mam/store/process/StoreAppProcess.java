package com.selvirix.mam.store.process;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.activity.store.AppStoreConstant;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonThread;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AuthType;
import com.selvirix.eventbus.StoreAppReceiveEvent;
import com.selvirix.mam.store.AppStoreReceiveEntity;
import com.selvirix.mam.store.connect.StoreTcpConnectionHandler;
import com.selvirix.mam.store.connect.StoreUdpConnectionHandler;
import com.selvirix.mdm.process.MdmProcess;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * The request only runs on a background thread, so this timer is cancelled before each new request
 * and replaced when a delayed retry is scheduled.
 */
public class StoreAppProcess {
	private static final String ERROR_CODE = "ERROR_CODE";
	private static final String ERROR_MESSAGE = "ERROR_MESSAGE";
	private static final int SEND_FAILED_INTERVAL_TIME = 0;// millisecond

	private static final int UDP_CONNECT_TIMEOUT = 5 * 1000;// 5 seconds
	private static final int SEND_FAILED_TIME = 3;

	private int scenePriority;
	private String policyId;
	private Timer timer = new Timer();
	/**
	 * Counts consecutive 105 or 2 errors under protocol 0 so that retries stop after
	 * SEND_FAILED_TIME attempts; it is reset to zero once the limit is passed.
	 */
	private int outTime = 0; 
	/**
	 * Counts how many times the policy id lookup has been repeated, compared against
	 * GET_POLICYID_MAX.
	 */
	private int reGetConut = 0;
	private AppStoreReceiveEntity appStoreReceiveEntity = null;
	private StoreAppProcessListener listener = null;
	private boolean isAppSearch = false;
	private static final int GET_POLICYID_MAX = 3;

	public void setAppSearch(boolean isAppSearch) {
		this.isAppSearch = isAppSearch;
	}

	/**
	 * Callbacks used by the store app request process to obtain request
	 * parameters and the handler that receives error messages.
	 */
	public interface StoreAppProcessListener {

		/**
		 * Show error toast.
		 * 
		 * @param error the error
		 */
		void showErrorToast(String error);

		/**
		 * Sets the handler.
		 * 
		 * @param h the new handler
		 */
		void setHandler(Handler h);

		/**
		 * Gets the handler.
		 * 
		 * @return the handler
		 */
		Handler getHandler();

		/**
		 * Gets the next app prority.
		 * 
		 * @return the next app prority
		 */
		int getNextAppPrority();

		/**
		 * Gets the tab name.
		 * 
		 * @return the tab name
		 */
		String getTabName();

		/**
		 * Gets the update id list.
		 * 
		 * @return the update id list
		 */
		List<String> getUpdateIdList();

		/**
		 * Gets the search name.
		 * 
		 * @return the search name
		 */
		String getSearchName();
	}

	/**
	 * Receives error reports from RequestStoreAppThread when the listener supplies no handler of
	 * its own. It decides between the repeal process, logout and a retry.
	 */
	private Handler storeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// error reported by the request thread
			case AppStoreConstant.SERVER_SHOW_ERROR_MESSAGE:
				int errorCode = msg.getData().getInt(ERROR_CODE, 0);
				Logger.writeLog("store", 5,
						"errorCode = " + errorCode);
				Logger.writeLog("store", 4,
						"SERVER_SHOW_ERROR_MESSAGE finished.");
				String msgError = msg.getData().getString(ERROR_MESSAGE);
				// The error message is shown as a toast only for searches; other requests just
				// dismiss the dialog.
				if (isAppSearch) {
					Toast.makeText(
							MainApplicationLogic.getApplicationInstance(),
							msgError, Toast.LENGTH_SHORT).show();
				}

				FuncUtils.dismissDialog();
				// Error 80040 hands control to the MDM repeal process, and no retry follows.
				if (ErrorCode.MDM_REPEAL_ERROR == errorCode) {
					MainApplicationLogic.getInstance().getMdmProcess()
							.handleRepealProcess(null);
					break;
				}
				// For an offline session the logout callback replaces any retry. Without a logout
				// listener, handling falls through to the retry checks below.
				if (FuncUtils.isSessionOffline(errorCode)) {
					MdmProcess.EmoLogoutListener listener = MainApplicationLogic
							.getInstance().getMdmProcess().getLogoutListener();
					if (listener != null) {
						listener.emoLogoutSuccess();
						break;
					}
				}
				if (errorCode == ErrorCode.PKG_FORMAT_ERROR
						|| ErrorCode.CONNECT_TIMOUT == errorCode) {

					// Retries for 105 and 2 happen only when the EMO protocol is 0. With
					// SEND_FAILED_TIME 3, the fourth consecutive failure resets outTime instead of
					// retrying.
					if (EmoSetting.getEmoProtocol() == 0) {
						outTime++;
						if (outTime <= SEND_FAILED_TIME) {
							startStoreRequestDelay(SEND_FAILED_INTERVAL_TIME,
									-1);
						} else {
							outTime = 0;
						}
					}

				} else if (ErrorCode.NETWORK_ERROR == errorCode) {
					// The retry count travels in the message bundle. Only a first network failure
					// (count 0) is retried, after 2000 ms, with count 1, so a request started with
					// -1 or with 1 is not retried here.
					int cnt = msg.getData().getInt("RETRYCNT_STORE", -1);
					if (cnt == 0) {
						startStoreRequestDelay(2000, ++cnt);
					}
				}

				break;
			}
		}
	};

	private RequestStoreAppThread requestStoreAppThread;

	/**
	 * Start request store app.
	 * 
	 * @param appClassName the app class name
	 * @param lastAppPrority the last app prority
	 * @param searchAppName the search app name
	 * @param listId the list id
	 * @param cnt the cnt
	 */
	public void startRequestStoreApp(String appClassName, int lastAppPrority,
			String searchAppName, List<String> listId, int cnt) {
		// Cancelling the timer drops any pending delayed retry so it cannot start a second request
		// alongside this one. A cancelled Timer cannot schedule again; only startStoreRequestDelay
		// creates a new one.
		if (timer != null) {
			timer.cancel();
		}
		// Points the listener at this handler so that getHandler() on the request thread routes
		// errors here.
		if (null != listener) {
			listener.setHandler(storeHandler);
		}
		// Protocol 0 selects UDP. An SSL VPN login switches to 2, which the thread sends over TCP.
		byte protocol = 0;

		AuthType authType = FuncUtils.getOnlineAuthType();
		if (authType == AuthType.SSLVPN) {
			protocol = 2;
		}

		requestStoreAppThread = new RequestStoreAppThread(protocol,
				appClassName, lastAppPrority, searchAppName, listId, cnt);
		// Older servers take the request without a policy id. Newer servers need the application
		// policy id of the current scene priority.
		if (!DBInodeParam.ifNewServer()) {
			requestStoreAppThread.start();
		} else {
			scenePriority = MdmPolicyUtils
					.getScenePriority(MainApplicationLogic
							.getApplicationInstance());
			policyId = DBSceneInfo.getApplicationPolicyIdByScenePriority(String
					.valueOf(scenePriority));
			// A null, empty or "-1" policy id means no policy was found, so the lookup is repeated
			// before the thread is started.
			if (policyId == null || policyId.isEmpty()
					|| String.valueOf(-1).equals(policyId)) {
				reGetPolicyId();
			} else {
				requestStoreAppThread.setPolicyId(policyId);
				requestStoreAppThread.start();
			}
		}

	}

	/**
	 * Each call reads the policy id again on a new thread after a 2 second pause, so the request
	 * can go out once the scene data has appeared. After GET_POLICYID_MAX calls without an id, no
	 * request is sent.
	 */
	protected void reGetPolicyId() {
		reGetConut++;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
				}
				scenePriority = MdmPolicyUtils
						.getScenePriority(MainApplicationLogic
								.getApplicationInstance());
				policyId = DBSceneInfo
						.getApplicationPolicyIdByScenePriority(String
								.valueOf(scenePriority));
				// policyId is checked here on the lookup thread once the lookup has finished.
				boolean found = policyId != null && !policyId.isEmpty()
						&& !String.valueOf(-1).equals(policyId);
				if (!found && reGetConut < GET_POLICYID_MAX) {
					reGetPolicyId();
				} else if (found || reGetConut >= GET_POLICYID_MAX) {
					if (found) {
						requestStoreAppThread.setPolicyId(policyId);
						requestStoreAppThread.start();
					}
				}
			}
		}).start();

	}

	/**
	 * The Class RequestStoreAppThread. Thread used to get applications info
	 * from store server by tcp connection or udp connection.
	 */
	private class RequestStoreAppThread extends CommonThread {

		/** protocol. */
		private byte protocol;

		/** search key word. */
		private String searchAppName;

		/** last Application priority. */
		private int lastAppPrority;

		/** application current classification Id. */
		private String appClassName;

		/** application Id list. */
		private List<String> listUpdateId;
		/**
		 * Starts empty, so older servers, which never call setPolicyId, are sent an empty policy
		 * id.
		 */
		private String policyId = "";
		/**
		 * Retry counter passed through to the error bundle, where the handler uses it to allow one
		 * retry after a network failure.
		 */
		private int tryCnt = -1;

		/**
		 * Instantiates a new request store app thread.
		 * 
		 * @param protocol the protocol
		 * @param appClassName the app class name
		 * @param lastAppPrority the last app prority
		 * @param searchAppName the search app name
		 * @param listId the list id
		 * @param Cnt the cnt
		 */
		public RequestStoreAppThread(byte protocol, String appClassName,
				int lastAppPrority, String searchAppName, List<String> listId,
				int Cnt) {

			this.protocol = protocol;
			this.appClassName = appClassName;
			this.lastAppPrority = lastAppPrority;
			this.searchAppName = searchAppName;
			listUpdateId = listId;
			tryCnt = Cnt;
		}

		public void setPolicyId(String policyId) {
			this.policyId = policyId;
		}

		@Override
		public void run() {

			appStoreReceiveEntity = null;
			// Protocols 1 and 2 go over TCP; 0 goes over UDP. Any other value sends nothing and
			// posts no event.
			if (protocol == 2
					|| protocol == 1) {

				StoreTcpConnectionHandler connectHandler = null;
				try {
					connectHandler = new StoreTcpConnectionHandler();

					appStoreReceiveEntity = connectHandler.sendRequestAppStore(
							GlobalSetting.getIspServerAddrOnline(),
							GlobalSetting.getIspServerPortOnline(), protocol,
							appClassName, lastAppPrority, searchAppName,
							listUpdateId, policyId);

				} catch (IOException e) {
					// An IOException is reported as error code 1 with the generic network error
					// text, together with the try count for the retry decision.
					Message msg = new Message();
					msg.what = AppStoreConstant.SERVER_SHOW_ERROR_MESSAGE;
					Bundle bundle = new Bundle();
					bundle.putInt(ERROR_CODE, ErrorCode.NETWORK_ERROR);
					bundle.putString(
							ERROR_MESSAGE,
							MainApplicationLogic.getApplicationInstance()
									.getString(R.string.network_error));
					bundle.putInt("RETRYCNT_STORE", tryCnt);
					msg.setData(bundle);
					getHandler().sendMessage(msg);
				} catch (InodeException e) {
					Message msg = new Message();
					msg.what = AppStoreConstant.SERVER_SHOW_ERROR_MESSAGE;
					Bundle bundle = new Bundle();
					bundle.putInt(ERROR_CODE, e.getErrorCode());
					bundle.putString(ERROR_MESSAGE, FuncUtils
							.getExceptionMsg(MainApplicationLogic
									.getApplicationInstance(), e));
					msg.setData(bundle);
					getHandler().sendMessage(msg);
				} catch (Exception e) {
					// Unexpected exceptions are only written to the "store" log file, so no error
					// message reaches the handler.
					CommonUtils.saveExceptionToFile("store", e);
				} finally {
					// The TCP connection is closed on every path; a failure while closing is
					// ignored.
					if (connectHandler != null) {
						try {
							connectHandler.close();
						} catch (IOException e) {
						}
					}
				}
			} else if (protocol == 0) {

				// Binds to the device Wi-Fi IP with port 0. The server port is narrowed to short
				// to match the UDP handler signature.
				StoreUdpConnectionHandler udpConHandler = new StoreUdpConnectionHandler(
						WiFiUtils.getStringIp(), (short) 0, false);
				try {

					appStoreReceiveEntity = udpConHandler.sendRequestStoreApp(
							GlobalSetting.getIspServerAddrOnline(),
							GlobalSetting.getIspServerPortOnline(),
							UDP_CONNECT_TIMEOUT, appClassName, lastAppPrority,
							searchAppName, listUpdateId, policyId);

				} catch (InodeException e) {
					Message msg = new Message();
					msg.what = AppStoreConstant.SERVER_SHOW_ERROR_MESSAGE;
					Bundle bundle = new Bundle();
					bundle.putInt(ERROR_CODE, e.getErrorCode());
					bundle.putString(ERROR_MESSAGE, FuncUtils
							.getExceptionMsg(MainApplicationLogic
									.getApplicationInstance(), e));
					msg.setData(bundle);
					getHandler().sendMessage(msg);
					// Returning here keeps the null result from reaching the event post below.
					return;
				} catch (Exception e) {
					CommonUtils.saveExceptionToFile("store", e);
					return;
				}
			}

			// Results reach the UI through EventBus, not the handler. The search name travels with
			// the event so receivers can match it to the request.
			if (null != appStoreReceiveEntity) {

				EventBus.getDefault().post(
						new StoreAppReceiveEvent(searchAppName,
								appStoreReceiveEntity));
			}
		}
	}

	/**
	 * Start store request delay.
	 * 
	 * @param delay the delay
	 * @param cnt the cnt
	 */
	private void startStoreRequestDelay(int delay, final int cnt) {
		// The previous timer is cancelled first; a delay of 0 (SEND_FAILED_INTERVAL_TIME)
		// re-requests at once. The request uses the listener's current tab, priority, search
		// name and id list.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		if (delay >= 0) {
			TimerTask startStoreTimerTask = new TimerTask() {

				@Override
				public void run() {
					startRequestStoreApp(listener.getTabName(),
							listener.getNextAppPrority(),
							listener.getSearchName(),
							listener.getUpdateIdList(), cnt);
				}
			};
			timer.schedule(startStoreTimerTask, delay);
		}
	}

	/**
	 * Sets the listener.
	 * 
	 * @param listener the new listener
	 */
	public void setListener(StoreAppProcessListener listener) {
		this.listener = listener;
	}

	/**
	 * Gets the handler.
	 * 
	 * @return the handler
	 */
	private Handler getHandler() {
		// Falls back to this class's handler when there is no listener or the listener has no
		// handler.
		return listener == null ? storeHandler
				: (listener.getHandler() == null ? storeHandler : listener
						.getHandler());
	}

	/**
	 * Gets the app store receive entity.
	 * 
	 * @return the app store receive entity
	 */
	public AppStoreReceiveEntity getAppStoreReceiveEntity() {
		return appStoreReceiveEntity;
	}

	/**
	 * Gets the store app list.
	 * 
	 * @return the store app list
	 */
	public List<AppEntity> getStoreAppList() {

		// Returns null until a result has been stored in appStoreReceiveEntity.
		return appStoreReceiveEntity != null ? appStoreReceiveEntity
				.getStoreAppList() : null;
	}

}

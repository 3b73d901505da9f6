/*
 * Fetches the app store's classification list and recommended apps from the online server on a
 * background thread. It uses TCP when the online auth type is SSLVPN (protocol 2) and UDP
 * otherwise (protocol 0). startRequestAppClass picks the protocol and, on a new server, the policy
 * id for the current scene priority, then starts RequestAppClassThread. The thread posts either an
 * error message or an APP_CLASS_RECEIVE message to the listener's handler, falling back to
 * storeHandler. That handler stores the result for the getters and calls refreshAppClass, or
 * schedules a retry through the Timer on a package format error.
 */
package com.selvirix.mam.store.process;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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
import com.selvirix.mam.store.AppClassReceiveEntity;
import com.selvirix.mam.store.connect.StoreTcpConnectionHandler;
import com.selvirix.mam.store.connect.StoreUdpConnectionHandler;
import com.selvirix.mdm.process.MdmProcess;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fields here that share names with StoreAppProcess's are separate fields of this class, so
 * inherited methods such as startRequestStoreApp keep using the parent's own timer, policyId and
 * listener.
 */
public class StoreClassProcess extends StoreAppProcess {
	private static final String ERROR_CODE = "ERROR_CODE";
	private static final String ERROR_MESSAGE = "ERROR_MESSAGE";
	private static final int SEND_FAILED_INTERVAL_TIME = 0;// millisecond
	/**
	 * 20000 ms, so a UDP request may wait up to 20 seconds before failing.
	 */
	private static final int UDP_CONNECT_TIMEOUT = 20000;
	private static final int SEND_FAILED_TIME = 3;
	private int scenePriority;
	private String policyId;
	private Timer timer = new Timer();
	/**
	 * Counts package format failures under EMO protocol 0; only a received classification result
	 * resets it to 0.
	 */
	private int outTime = 0;

	/**
	 * The last classification result, written on the handler's thread and read by getAppClassList
	 * and getRecommentAppList.
	 */
	private AppClassReceiveEntity appClassReceiveEntity = null;
	private StoreClassProcessListener listener = null;

	/**
	 * Callbacks used by the app classification request process to refresh
	 * the classification view and to provide the handler that receives the
	 * results.
	 */
	public interface StoreClassProcessListener {

		/**
		 * Show error toast.
		 * 
		 * @param error the error
		 */
		void showErrorToast(String error);

		/**
		 * Refresh app class.
		 */
		void refreshAppClass();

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
	}

	/**
	 * Handles both outcomes of RequestAppClassThread: SERVER_SHOW_ERROR_MESSAGE reports an error and APP_CLASS_RECEIVE
	 * carries the classification result.
	 */
	private Handler storeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// error reported by the request thread
			case AppStoreConstant.SERVER_SHOW_ERROR_MESSAGE:
				// A message without ERROR_CODE yields 0.
				int errorCode = msg.getData().getInt(ERROR_CODE, 0);
				Logger.writeLog("store", 5, "errorCode = "
						+ errorCode);
				Logger.writeLog("store", 4,
						"SERVER_SHOW_ERROR_MESSAGE finished.");
				// When the session is offline and a logout listener exists, logout is signalled
				// and no retry follows; without one, handling continues to the retry checks.
				if (FuncUtils.isSessionOffline(errorCode)) {
					MdmProcess.EmoLogoutListener listener = MainApplicationLogic
							.getInstance().getMdmProcess().getLogoutListener();
					if (listener != null) {
						listener.emoLogoutSuccess();
						break;
					}
				}
				// Only PKG_FORMAT_ERROR retries here; NETWORK_ERROR and other codes end at the log
				// lines. Under protocol 0, outTime goes 1, 2, 3 with a retry each time, and a
				// fourth failure leaves it at 4 with no retry until a result arrives. Under
				// protocol 1 or 2 each failure retries with no limit.
				if (errorCode == ErrorCode.PKG_FORMAT_ERROR) {
					if (EmoSetting.getEmoProtocol() == 0) {

						outTime++;
						if (outTime <= SEND_FAILED_TIME) {
							startStoreRequestDelay(SEND_FAILED_INTERVAL_TIME);
						}

					} else if (EmoSetting.getEmoProtocol() == 2
							|| EmoSetting.getEmoProtocol() == 1) {
						startStoreRequestDelay(SEND_FAILED_INTERVAL_TIME);
					}
				}
				break;
			// classification result received
			case AppStoreConstant.APP_CLASS_RECEIVE:
				// Resetting here gives later format errors a fresh budget of three retries.
				outTime = 0;
				// msg.obj is set by RequestAppClassThread just before sending this message.
				appClassReceiveEntity = (AppClassReceiveEntity) msg.obj;
				if (listener != null) {
					listener.refreshAppClass();
				}
				break;
			}
		}
	};

	/**
	 * startRequestAppClass gives storeHandler to the listener, so messages reach storeHandler
	 * unless the listener returns some other handler.
	 */
	private Handler getHandler() {
		return listener == null ? storeHandler
				: (listener.getHandler() == null ? storeHandler : listener
						.getHandler());
	}

	public void startRequestAppClass() {
		// Cancelling drops any scheduled retry so it does not run alongside this request; a
		// cancelled Timer cannot schedule again, which is why startStoreRequestDelay builds a new
		// one.
		if (timer != null) {
			timer.cancel();
		}
		if (null != listener) {
			listener.setHandler(storeHandler);
		}
		byte protocol = 0;

		// protocol is 2 for SSLVPN and 0 otherwise, so the thread's protocol 1 case is never
		// chosen by this method.
		AuthType authType = FuncUtils.getOnlineAuthType();
		if (authType == AuthType.SSLVPN) {
			protocol = 2;
		}
		RequestAppClassThread requestAppClassThread = new RequestAppClassThread(
				protocol);
		// On an old server setPolicyId is not called and the thread sends its int default, 0.
		if (!DBInodeParam.ifNewServer()) {
			requestAppClassThread.start();
		} else {
			scenePriority = MdmPolicyUtils
					.getScenePriority(MainApplicationLogic
							.getApplicationInstance());
			policyId = DBSceneInfo.getApplicationPolicyIdByScenePriority(String
					.valueOf(scenePriority));
			// Integer.valueOf throws NumberFormatException on the calling thread if the stored id
			// is null or not numeric, and the thread is then never started.
			requestAppClassThread.setPolicyId(Integer.valueOf(policyId));
			requestAppClassThread.start();
		}
	}

	/**
	 * The Class RequestAppClassThread. Thread used to get Application
	 * classification from store server by tcp connection or udp connection.
	 */
	private class RequestAppClassThread extends CommonThread {
		private byte protocol;
		private int policyId;

		/**
		 * Instantiates a new request app class thread.
		 * 
		 * @param protocol the protocol
		 */
		public RequestAppClassThread(byte protocol) {
			this.protocol = protocol;
		}

		public void setPolicyId(int policyId) {
			this.policyId = policyId;
		}

		/*
		 * (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			// This local holds the result only for this run; the handler's message is what updates
			// the field of the same name.
			AppClassReceiveEntity appClassReceiveEntity = null;
			// In the TCP branch an IOException becomes NETWORK_ERROR, while any other non-Inode
			// exception is only written to the log file, so the handler gets no message and no
			// retry happens. The finally block closes the connection on every path.
			if (protocol == 2
					|| protocol == 1) {
				StoreTcpConnectionHandler connectHandler = null;
				try {
					connectHandler = new StoreTcpConnectionHandler();
					appClassReceiveEntity = connectHandler
							.sendRequestAppClass(GlobalSetting
									.getIspServerAddrOnline(), GlobalSetting
									.getIspServerPortOnline(), protocol,
									policyId);
				} catch (IOException e) {
					Message msg = new Message();
					msg.what = AppStoreConstant.SERVER_SHOW_ERROR_MESSAGE;
					Bundle bundle = new Bundle();
					bundle.putInt(ERROR_CODE, ErrorCode.NETWORK_ERROR);
					bundle.putString(
							ERROR_MESSAGE,
							MainApplicationLogic.getApplicationInstance()
									.getString(R.string.network_error));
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
					CommonUtils.saveExceptionToFile("store", e);
				} finally {
					if (connectHandler != null) {
						try {
							connectHandler.close();
						} catch (IOException e) {
						}
					}
				}
			} else if (protocol == 0) {
				// The UDP handler is bound to the device's Wi-Fi IP with port 0.
				StoreUdpConnectionHandler udpConHandler = new StoreUdpConnectionHandler(
						WiFiUtils.getStringIp(), (short) 0, false);
				try {
					appClassReceiveEntity = udpConHandler.sendRequestAppClass(
							GlobalSetting.getIspServerAddrOnline(),
							GlobalSetting.getIspServerPortOnline(),
							UDP_CONNECT_TIMEOUT, policyId);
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
					// Both UDP failure paths return here; TCP failures fall through with a null
					// result instead.
					return;
				} catch (Exception e) {
					CommonUtils.saveExceptionToFile("store", e);
					return;
				}
			}
			// A null result, as after any failure, sends nothing, so the listener is not
			// refreshed.
			if (null != appClassReceiveEntity) {
				Message msg = new Message();
				msg.what = AppStoreConstant.APP_CLASS_RECEIVE;
				msg.obj = appClassReceiveEntity;
				getHandler().sendMessage(msg);
			}
		}
	}

	/**
	 * Start store request delay.
	 * 
	 * @param delay the delay
	 */
	private void startStoreRequestDelay(int delay) {
		// The pending timer is cancelled first; a delay of 0 schedules the request at once.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// A negative delay schedules nothing, yet the earlier timer is still cancelled.
		if (delay >= 0) {
			TimerTask startStoreTimerTask = new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer thread, so the database lookups in startRequestAppClass
					// happen off the handler's thread for retries.
					startRequestAppClass();
				}
			};
			timer.schedule(startStoreTimerTask, delay);
		}
	}

	/**
	 * Gets the app class list.
	 * 
	 * @return the app class list
	 */
	public List<String> getAppClassList() {
		// Both getters return null until an APP_CLASS_RECEIVE message has been handled.
		return appClassReceiveEntity != null ? appClassReceiveEntity
				.getAppClassList() : null;
	}

	/**
	 * Gets the recomment app list.
	 * 
	 * @return the recomment app list
	 */
	public List<AppEntity> getRecommentAppList() {
		// Reads appClassReceiveEntity as the handler last stored it, so a later result replaces
		// this list.
		return appClassReceiveEntity != null ? appClassReceiveEntity
				.getRecommmentAppList() : null;
	}

	/**
	 * Sets the listener.
	 * 
	 * @param listener the new listener
	 */
	public void setListener(StoreClassProcessListener listener) {
		// The new listener's handler is replaced with storeHandler on the next
		// startRequestAppClass call.
		this.listener = listener;
	}
}

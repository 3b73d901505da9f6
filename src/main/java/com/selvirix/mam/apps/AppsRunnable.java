/*
 * Runnables that each perform one request and reply with the server and report the outcome to a
 * Handler. EmoAppRunnableBase.run uses UDP when the protocol byte is 0 and TCP otherwise, calls
 * the subclass's getMessageUdp or getMessageTCP, and posts the returned object under the message
 * type fixed at construction. An InodeException is posted as MSG_EXCEPTION instead. The five
 * subclasses only store request arguments and forward them to the matching connection-handler
 * method, passing a timeout on the UDP path only. run() works synchronously on the calling thread;
 * AppsProcessor calls it from new threads.
 */
package com.selvirix.mam.apps;

import android.os.Handler;
import android.os.Message;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.RemoteApp;
import com.selvirix.entity.User;

public class AppsRunnable {

	/**
	 * Replies are posted as MSG_APP_LIST; the policy ID may be null when the whole list is
	 * requested.
	 */
	public static class EmoApplistRunnable extends EmoAppRunnableBase {
		private User r_user;
		private int r_imageSize;
		private String r_serverIp;
		private int r_serverPort;
		private int r_timeout;
		private String r_applicationPolicyId; // 应用列表策略Id

		public EmoApplistRunnable(User user, int mImageSize, byte protocol,
				String serverIp, int serverPort, int timeout,
				Handler msgHandler, String applicationPolicyId) {
			// Every subclass constructor here passes false for ipv6, so the UDP handler is never
			// created in IPv6 mode for these requests.
			super(protocol, serverIp, serverPort, false, msgHandler,
					AppsProcessor.MSG_APP_LIST);
			r_user = user;
			r_imageSize = mImageSize;
			r_serverIp = serverIp;
			r_serverPort = serverPort;
			r_timeout = timeout;

			r_applicationPolicyId = applicationPolicyId;
		}

		@Override
		public Object getMessageUdp(AppsUdpConnectionHandler socketHandler)
				throws InodeException {
			// Over UDP the handler is given r_timeout; the TCP variant below takes no timeout.
			return socketHandler.getApplistMsg(r_user, r_imageSize,
					r_serverIp, r_serverPort, r_timeout, r_applicationPolicyId);
		}

		@Override
		public Object getMessageTCP(AppsTcpConnectionHandler socketHandler)
				throws InodeException {
			return socketHandler.getApplistMsg(r_user, r_imageSize,
					r_serverIp, r_serverPort, r_applicationPolicyId);
		}

	}

	/**
	 * AppsProcessor uses this repeatedly while the server keeps returning a positive wait time;
	 * each reply is posted as MSG_CONFIG_RESULT.
	 */
	public static class EmoAppConfigResultRunnable extends EmoAppRunnableBase {
		private User r_user;
		private String r_serverIp;
		private int r_serverPort;
		private int r_timeout;

		public EmoAppConfigResultRunnable(User user, byte protocol,
				String serverIp, int serverPort, int timeout, Handler msgHandler) {
			super(protocol, serverIp, serverPort, false, msgHandler,
					AppsProcessor.MSG_CONFIG_RESULT);
			r_user = user;
			r_serverIp = serverIp;
			r_serverPort = serverPort;
			r_timeout = timeout;
		}

		@Override
		public Object getMessageUdp(AppsUdpConnectionHandler socketHandler)
				throws InodeException {
			return socketHandler.getConfigResultMsg(r_user, r_serverIp, r_serverPort, r_timeout);
		}

		@Override
		public Object getMessageTCP(AppsTcpConnectionHandler socketHandler)
				throws InodeException {
			return socketHandler.getConfigResultMsg(r_user, r_serverIp, r_serverPort);
		}

	}

	/**
	 * The whole AppDispData is passed to the handler; the reply is posted as MSG_APP_ADDRESS.
	 */
	public static class EmoAppAddressRunnable extends EmoAppRunnableBase {
		private User r_user;
		private String r_serverIp;
		private int r_serverPort;
		private int r_timeout;
		private AppDispData r_appInfo;

		public EmoAppAddressRunnable(User user, AppDispData appInfo,
				byte protocol, String serverIp, int serverPort, int timeout,
				Handler msgHandler) {
			super(protocol, serverIp, serverPort, false, msgHandler,
					AppsProcessor.MSG_APP_ADDRESS);
			r_user = user;
			r_serverIp = serverIp;
			r_serverPort = serverPort;
			r_timeout = timeout;
			r_appInfo = appInfo;
		}

		@Override
		public Object getMessageUdp(AppsUdpConnectionHandler socketHandler)
				throws InodeException {
			return socketHandler.getAppAddressMsg(r_user, r_appInfo,
					r_serverIp, r_serverPort, r_timeout);
		}

		@Override
		public Object getMessageTCP(AppsTcpConnectionHandler socketHandler)
				throws InodeException {
			return socketHandler.getAppAddressMsg(r_user, r_appInfo,
					r_serverIp, r_serverPort);
		}

	}

	/**
	 * Reports which app and resource the client uses; the reply is posted as MSG_USE_RESOURCE.
	 */
	public static class EmoAppResourceRunnable extends EmoAppRunnableBase {
		private User r_user;
		private String r_serverIp;
		private int r_serverPort;
		private int r_timeout;
		private RemoteApp r_appData;
		private String r_clientVersion;

		public EmoAppResourceRunnable(User user, String clientVersion,
				RemoteApp appData, byte protocol, String serverIp,
				int serverPort, int timeout, Handler msgHandler) {
			super(protocol, serverIp, serverPort, false, msgHandler,
					AppsProcessor.MSG_USE_RESOURCE);
			r_user = user;
			r_serverIp = serverIp;
			r_serverPort = serverPort;
			r_timeout = timeout;
			r_appData = appData;
			r_clientVersion = clientVersion;
		}

		@Override
		public Object getMessageUdp(AppsUdpConnectionHandler socketHandler)
				throws InodeException {
			return socketHandler.getUseResourceMsg(r_user,
					r_clientVersion, r_appData, r_serverIp, r_serverPort,
					r_timeout);
		}

		@Override
		public Object getMessageTCP(AppsTcpConnectionHandler socketHandler)
				throws InodeException {
			return socketHandler.getUseResourceMsg(r_user,
					r_clientVersion, r_appData, r_serverIp, r_serverPort);
		}

	}

	public static class EmoLappTicketRunnable extends EmoAppRunnableBase {
		private User r_user;
		private String r_serverIp;
		private int r_serverPort;
		private int r_timeout;
		private String r_appId;

		public EmoLappTicketRunnable(User user, String appId, byte protocol,
				String serverIp, int serverPort, int timeout, Handler msgHander) {
			super(protocol, serverIp, serverPort, false, msgHander,
					AppsProcessor.MSG_LAPP_TICKET);
			// The log line is written when the runnable is built, before any packet is sent.
			Logger.writeLog("emo", 4,
					"Start get the ticket runable.");
			r_user = user;
			r_serverIp = serverIp;
			r_serverPort = serverPort;
			r_timeout = timeout;
			r_appId = appId;
		}

		@Override
		public Object getMessageUdp(AppsUdpConnectionHandler socketHandler)
				throws InodeException {
			return socketHandler.getLappTicketMsg(r_user, r_appId, r_serverIp,
					r_serverPort, r_timeout);
		}

		@Override
		public Object getMessageTCP(AppsTcpConnectionHandler socketHandler)
				throws InodeException {
			return socketHandler.getLappTicketMsg(r_user, r_appId, r_serverIp,
					r_serverPort);
		}

	}

	public static abstract class EmoAppRunnableBase implements Runnable {
		private byte r_protocol;
		private boolean r_ipv6;
		protected Handler r_msgHandler;

		/**
		 * The what code for a successful reply; failures are always posted as MSG_EXCEPTION,
		 * whatever this value is.
		 */
		protected int r_msgType;

		public EmoAppRunnableBase(byte protocol, String serverIp,
				int serverPort, boolean ipv6, Handler msgHandler, int msgType) {

			r_protocol = protocol;
			r_ipv6 = ipv6;
			r_msgHandler = msgHandler;
			r_msgType = msgType;
		}

		@Override
		public void run() {
			// protocol 0: UDP, otherwise TCP
			if (r_protocol == 0) {

				try {
					// The UDP handler is created with the Wi-Fi IP as its local address and a
					// local port of 0.
					String localIpStr = WiFiUtils.getStringIp();
					AppsUdpConnectionHandler udphandler = new AppsUdpConnectionHandler(
							localIpStr, (short) 0, r_ipv6);

					// The returned object is posted even when it is null, so receivers must accept
					// a null obj.
					Object serverMsg = getMessageUdp(udphandler);
					// With no handler, the reply and any InodeException are dropped without
					// notice.
					if (r_msgHandler != null) {
						Message msg = r_msgHandler.obtainMessage(r_msgType,
								serverMsg);
						r_msgHandler.sendMessage(msg);
					}

				} catch (InodeException ex) {
					// Only InodeException is caught on the UDP path; any unchecked exception
					// leaves run() and ends the calling thread.
					if (r_msgHandler != null) {
						Message msg = r_msgHandler.obtainMessage(
								AppsProcessor.MSG_EXCEPTION, ex);
						r_msgHandler.sendMessage(msg);
					}
				}
			} else {
				// Declared outside the try so that finally can close it whether the exchange
				// succeeds or fails.
				AppsTcpConnectionHandler tcphandler = null;
				try {
					tcphandler = new AppsTcpConnectionHandler(false);
					Object serverMsg = getMessageTCP(tcphandler);

					if (r_msgHandler != null) {
						Message msg = r_msgHandler.obtainMessage(r_msgType,
								serverMsg);
						r_msgHandler.sendMessage(msg);
					}

				} catch (InodeException ex) {
					if (r_msgHandler != null) {
						Message msg = r_msgHandler.obtainMessage(
								AppsProcessor.MSG_EXCEPTION, ex);
						r_msgHandler.sendMessage(msg);
					}
				} catch (Exception ex) {
					// Any other exception on the TCP path is only written to a file. No message is
					// posted, so the processor receives neither a reply nor MSG_EXCEPTION.
					CommonUtils.saveExceptionToFile("emo", ex);
				} finally {
					// If the handler constructor threw, the reference is still null and nothing is
					// closed. Errors from close() are ignored so they cannot replace the outcome
					// already reported.
					if (tcphandler != null)
						try {
							tcphandler.close();
						} catch (Exception ex) {
						}
				}
			}
		}

		/**
		 * Must return the parsed reply, which becomes msg.obj, or throw InodeException, which is
		 * reported as MSG_EXCEPTION.
		 */
		public abstract Object getMessageUdp(
				AppsUdpConnectionHandler socketHandler) throws InodeException;

		/**
		 * The TCP counterpart uses the same contract: the returned object becomes msg.obj, and an
		 * InodeException becomes MSG_EXCEPTION.
		 */
		public abstract Object getMessageTCP(
				AppsTcpConnectionHandler socketHandler) throws InodeException;

	}

}

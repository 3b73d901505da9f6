package com.dravaria.sslvpn;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.common.IESUtils;
import com.dravaria.net.IESSSLSocketFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocket;

/**
 * Android VPN service.
 */
public class S extends VpnService implements Runnable {

	private static final String HANDSHAKE_RES_ROUTE = "ROUTES";
	private static final int IP_PKT_CHECK_ALIVE_TYPE = 0x2;
	private static final int IP_PKT_EXT_ZERO = 0x0;// ext zero
	private static final int IP_PKT_EXT_NONE_ZERO = 0x1;// ext none zero
	private static final int IP_PKT_HEAD_LENGTH = 4;// 4 bytes,one byte is type,one byte is ext ,two bytes is length
	private static final int IP_PKT_NORMAL_TYPE = 0x1;
	private static final int IP_PKT_READ_BUFFER_LENGTH = 65535;
	private static final int SSL_SOCKET_TIME_OUT = 15000;
	static final String STOP_SERVICE_ACTION = "com.selvirix.ies.vpnservice.action.STOP_SERVER";
	static final String SENDER_PERMISSION_SUFFIX = ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";// below API 33, signature permission of the sender
	private ParcelFileDescriptor mInterface;// FileDescriptor of tun device
	private Thread mThread = null;// Main thread
	private OnlineCheckThread mThreadSendCheck = null;// send online check thread
	private String mHostName = null;
	private int mHostPort = 0;
	private VirtualToRealThread mThreadVtoR = null;
	private RealToVirtualThread mThreadRtoV = null;
	private SSLSocket sslSocket;
	private int iAliveInternal = 0;
	private VpnBroadcastReceiver stopVpnReceiver = new VpnBroadcastReceiver();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Start a new tunnel when a VPN host is configured
		mHostName = VPNConfig.getVpnHostName();
		// With no host configured, no tunnel is started, but the service still stays sticky.
		if (mHostName != null && !mHostName.isEmpty()) {
			mHostPort = VPNConfig.getVpnPort();
			mThread = new Thread(this);
			mThread.start();
		}
		// Sticky: if the system restarts the service, the host is read from VPNConfig again.
		return START_STICKY;
	}

	@Override
	public void run() {
		try {
			// stopThread only sets a flag. Old workers leave their loop once their current read or
			// wait returns.
			if (mThreadSendCheck != null) {
				mThreadSendCheck.stopThread();
			}
			if (mThreadVtoR != null) {
				mThreadVtoR.stopThread();
			}
			if (mThreadRtoV != null) {
				mThreadRtoV.stopThread();
			}
			try {
				if (sslSocket != null) {
					sslSocket.close();
					sslSocket = null;
				}
			} catch (Exception e) {
				Logger.saveExceptionToFile(e);
			}

			try {
				if (mInterface != null) {
					mInterface.close();
					mInterface = null;
				}
			} catch (Exception e) {
				Logger.saveExceptionToFile(e);
			}

			sslSocket = (SSLSocket)IESSSLSocketFactory.getDefaultFactory().createSocket(mHostName, mHostPort);
			if (sslSocket == null) {
				Message msg = mCallbackHandler.obtainMessage();
				// The message what values go to setAuthResult: 0 connected, 1 failed, 3 handshake
				// rejected, 4 logged out.
				msg.what = 1;
				mCallbackHandler.sendMessage(msg);
				Logger.writeLog("Create ssl socket failed in inode vpn service");
				stopSvpnConnection();
			} else {
				// The 15-second timeout makes blocked reads in RealToVirtualThread return, so the
				// loop can check bStopped again.
				sslSocket.setSoTimeout(SSL_SOCKET_TIME_OUT);
				// keep the tunnel socket itself out of the VPN
				if (!protect(sslSocket)) {
					Message msg = mCallbackHandler.obtainMessage();
					msg.what = 1;
					mCallbackHandler.sendMessage(msg);
					Logger.writeLog("Cannot protect the tunnel in inode vpn service");
					stopSvpnConnection();
				} else {
					// The interface must be established before the workers start, because each
					// worker opens a stream on its file descriptor in run().
					configure(handshake());
					mThreadSendCheck = new OnlineCheckThread();
					mThreadSendCheck.start();
					mThreadVtoR = new VirtualToRealThread();
					mThreadVtoR.start();
					mThreadRtoV = new RealToVirtualThread();
					mThreadRtoV.start();

					Message msg = mCallbackHandler.obtainMessage();
					msg.what = 0;
					mCallbackHandler.sendMessage(msg);
				}
			}
		} catch (IESException e) {
			// Error code 1 comes from handshake failures and is reported to the operate as 3.
			// Every other failure is reported as 1.
			if (e.getErrorCode() == 1) {
				Message msg = mCallbackHandler.obtainMessage();
				msg.what = 3;
				mCallbackHandler.sendMessage(msg);
			} else {
				Message msg = mCallbackHandler.obtainMessage();
				msg.what = 1;
				mCallbackHandler.sendMessage(msg);
			}
			Logger.saveExceptionToFile(e);
			stopSvpnConnection();
		} catch (Exception e) {
			Message msg = mCallbackHandler.obtainMessage();
			msg.what = 1;
			mCallbackHandler.sendMessage(msg);
			Logger.saveExceptionToFile(e);
			stopSvpnConnection();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(stopVpnReceiver);
		// a tunnel still running goes down as on a revoke (after a revoke or stop, mInterface is null)
		if (mInterface != null) {
			stopSvpnConnection();
		}
	}

	@Override
	public void onRevoke() {
		super.onRevoke();
		stopSvpnConnection();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(STOP_SERVICE_ACTION);
		// Only this app sends the stop action: not exported, or below API 33 a signature permission
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(stopVpnReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(stopVpnReceiver, intentFilter, getPackageName() + SENDER_PERMISSION_SUFFIX, null);
		}
	}

	/**
	 * 
	 * @Title：sendData
	 * @Description: send data to ssl sslSocket
	 * @param sendData
	 *            : data buffer
	 * @param iLen
	 *            : data length
	 * @return true:ssend success; false:send failed
	 * @throws IOException
	 */
	private boolean sendData(final byte[] sendData, int iLen) throws IOException {
		boolean bRet = false;
		if (sslSocket != null) {
			OutputStream writer = sslSocket.getOutputStream();
			// A zero length sends nothing and reports false.
			if (writer != null && iLen != 0) {
				try {
					writer.write(sendData, 0, iLen);
					writer.flush();
					bRet = true;
				} catch (IOException e) {
					Logger.saveExceptionToFile(e);
				}
			}
		}
		return bRet;
	}

	/**
	 * 
	 * @Title：handshake
	 * @Description: send handshake pdu and get the handshake result
	 * @throws Exception
	 */
	private String handshake() throws Exception {
		StringBuilder handshakeSend = new StringBuilder();
		handshakeSend.append("NET_EXTEND / HTTP/1.1\r\n");
		handshakeSend.append("Host: " + mHostName + "\r\n");
		handshakeSend.append("User-Agent: SSLVPN-Client/7.0\r\n");
		// logged before the session cookie is added
		Logger.saveDetailInfo(handshakeSend.toString());
		handshakeSend.append("Cookie:" + VPNConfig.getVpnUid() + "\r\n\r\n");

		sendData(handshakeSend.toString().getBytes(), handshakeSend.toString().getBytes().length);

		byte[] buf = new byte[1500];
		int len = 0;
		InputStream reader = sslSocket.getInputStream();
		if (reader == null) {
			Logger.writeLog("handshake sslsocket reader is null");
			throw new IESException(1);
		}
		try {
			len = reader.read(buf);
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
		// Only what one read returns, at most 1500 bytes, is parsed as the response.
		if (len <= 0) {
			Logger.saveDetailInfo("handshake response is null.");
			throw new IESException(1);
		} else {
			byte[] data = new byte[len];
			System.arraycopy(buf, 0, data, 0, len);
			return parseHandshakeData(data);
		}
	}

	/**
	 * @throws IESException
	 *             Alert the user that the sslvpn connection failed
	 * @Title：parseHandshakeData
	 * @Description: check the handshake
	 * @param data
	 *            : the data need to check
	 * @throws IESException
	 */
	private String parseHandshakeData(byte[] data) throws IESException {
		if (data == null) {
			throw new IESException(4012);
		}

		Logger.saveDetailInfo(new String(data));

		if (data.length < 12) {
			throw new IESException(4012);
		}
		// status code of the HTTP response line
		String code = new String(data, 9, 3);
		// 握手失败
		if (!"200".equals(code)) {
			Logger.saveDetailInfo("handshake failed.code = " + code);
			throw new IESException(1);
		} else {
			Logger.saveDetailInfo("handshake success");
		}
		return new String(data);
	}

	/**
	 * @throws IESException
	 *             Alert the user that the sslvpn connection failed
	 * @Title：configure
	 * @Description: parse the handshake result and establish the tun interface
	 * @param handshakeResult
	 * @throws Exception
	 */
	private void configure(String handshakeResult) throws Exception {
		if (TextUtils.isEmpty(handshakeResult)) {
			throw new IESException(4012);
		}
		try {
			if (mInterface != null) {
				mInterface.close();
				mInterface = null;
			}
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}

		// <IP><SUBNETMASK><ROUTES><RESTRICT>
		String strIpAddr = null;
		// If no SUBNETMASK line parses, the address is added with prefix length 0.
		Integer iMask = 0;
		String strDnses = null;
		String strRoutes = null;
		boolean bIsForceInner = false;// Whether to mount all
		int iCharIndex;
		// Lines are split on "\n" only. The trim below removes the "\r" left by CRLF line ends.
		String[] vpnProperty = handshakeResult.split("\n");
		if (vpnProperty == null) {
			throw new IESException(4012);
		}

		for (int i = 0; i < vpnProperty.length; i++) {
			String strItem = vpnProperty[i].trim();
			if (strItem == null) {
				continue;
			}
			// The branches are tried in this order. A line whose key contains several of these
			// words is handled only by the first match.
			if (strItem.contains("IPADDRESS")) {
				// acquire assigned ip address
				iCharIndex = strItem.indexOf(":");
				// The value is taken from two characters after the colon, so "KEY: value" with one
				// space is expected. If no colon is present, indexOf gives -1 and the value starts
				// at index 1.
				if (strItem.length() >= iCharIndex + 2) {
					strIpAddr = strItem.substring(iCharIndex + 2);
				}
			} else if (strItem.contains("SUBNETMASK")) {
				// acquire sub net address
				iCharIndex = strItem.indexOf(":");
				if (strItem.length() >= iCharIndex + 2) {
					try {
						iMask = Integer.valueOf(strItem.substring(iCharIndex + 2));
					} catch (NumberFormatException e) {
						Logger.saveExceptionToFile(e);
					}
				}
			} else if (strItem.contains(HANDSHAKE_RES_ROUTE)) {
				// acquire related routes
				String[] strArrayTmp = strItem.split(":");
				// The line must split into exactly two parts, and the key must be exactly ROUTES.
				// Other lines that merely contain the word are ignored.
				if (strArrayTmp != null && strArrayTmp.length == 2 && strArrayTmp[0].trim().equals(HANDSHAKE_RES_ROUTE)) {
					strRoutes = strArrayTmp[1].trim();
				}
			} else if (strItem.contains("DNS")) {
				// acquire related DNSes
				iCharIndex = strItem.indexOf(":");
				if (strItem.length() >= iCharIndex + 2) {
					strDnses = strItem.substring(iCharIndex + 2);
				}
			} else if (strItem.contains("RESTRICT")) {
				// acquire access flag
				iCharIndex = strItem.indexOf(":");
				if (strItem.length() >= iCharIndex + 2) {
					// Any value other than "0" sends all traffic through the tunnel.
					if ("0".equals(strItem.substring(iCharIndex + 2))) {
						bIsForceInner = false;
					} else {
						bIsForceInner = true;
					}
				}
			} else if (strItem.contains("KEEPALIVETIME")) {
				// acquire the time internal for sending heartbeat
				iCharIndex = strItem.indexOf(":");
				if (strItem.length() >= iCharIndex + 2) {
					try {
						iAliveInternal = Integer.valueOf(strItem.substring(iCharIndex + 2));
					} catch (NumberFormatException e) {
						Logger.saveExceptionToFile(e);
					}
				}
			}
		}

		Builder builder = new Builder();
		builder.setSession("SSL VPN");
		builder.setMtu(1400);// 这里需要考虑增加密码算法及HMAC算法带来的数据包头
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Blocking mode makes the tunnel read in VirtualToRealThread wait for a packet. Older
			// releases keep the descriptor's default mode.
			builder.setBlocking(true);
		}

		// An assigned address is required. Routes are required only when not all traffic is
		// routed.
		if (TextUtils.isEmpty(strIpAddr)) {
			Logger.writeLog("Virtual card address is empty");
			throw new IESException(4012);
		} else {
			Logger.writeLog("sslvpn configure client ip:" + strIpAddr);
			builder.addAddress(strIpAddr, iMask);
		}

		// 增加DNS
		if (strDnses != null) {
			String[] dnsTmp = strDnses.split(";");
			if (dnsTmp != null) {
				for (int i = 0; i < dnsTmp.length; i++) {
					Logger.writeLog("sslvpn configure dns: " + dnsTmp[i]);
					builder.addDnsServer(dnsTmp[i]);
				}
			}
		}

		// 增加路由
		Map<String, Integer> routes = new HashMap<String, Integer>();
		if (bIsForceInner) {
			routes.put("0.0.0.0", 0);
			Logger.writeLog("sslvpn route all ip");
		} else {
			// only the routes given by the server are routed via vpn
			if (TextUtils.isEmpty(strRoutes)) {
				Logger.writeLog("Virtual card route information is empty");
				throw new IESException(4012);
			}

			String[] routeTmp = strRoutes.split(";");
			if (routeTmp != null) {
				for (int i = 0; i < routeTmp.length; i++) {
					if (TextUtils.isEmpty(routeTmp[i])) {
						continue;
					}
					String[] routeItem = routeTmp[i].split("/");
					if (routeItem != null && routeItem.length == 2 && !TextUtils.isEmpty(routeItem[0])) {
						Logger.writeLog("sslvpn configure routes: " + routeItem[0] + " " + routeItem[1]);
						// A prefix that is not a number throws NumberFormatException out of
						// configure. The connection is then reported as failed.
						routes.put(routeItem[0], Integer.valueOf(routeItem[1]));
					}
				}
			}
		}
		// add the routes to the builder
		for (String key : routes.keySet()) {
			if (!TextUtils.isEmpty(key)) {
				builder.addRoute(key, routes.get(key));
			}
		}
		// add allow or disallow apps
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Map<String, Boolean> appMap = SslVpnOperate.getCurrentOperate().getAllowOrDisallowApp();
			if (appMap != null) {
				// when apps are allowed, the current app is added to the allowed list as well
				boolean bCurAppAdded = false;
				for (Map.Entry<String, Boolean> entry : appMap.entrySet()) {
					try {
						if (entry.getValue()) {
							if (!bCurAppAdded) {
								Logger.writeLog("Current app package name " + getPackageName() + " is added in allowed app list.");
								builder.addAllowedApplication(getPackageName());
								bCurAppAdded = true;
							}
							builder.addAllowedApplication(entry.getKey());
						} else {
							builder.addDisallowedApplication(entry.getKey());
						}
					} catch (UnsupportedOperationException e) {
						Logger.writeLog("UnsupportedOperationException: Adding application name:" + entry.getKey() + ", bIsAllow="
								+ entry.getValue());
					} catch (PackageManager.NameNotFoundException e) {
						Logger.writeLog("NameNotFoundException: Adding application name:" + entry.getKey());
					} catch (Exception e) {
						Logger.saveExceptionToFile(e);
					}
				}
			}
		}
		// Create a new interface using the builder and save the parameters.
		mInterface = builder.establish();
	}

	/**
	 * 
	 * @Title：stopSvpnConnection
	 * @Description: stop the worker threads, close the socket and the interface and log out
	 */
	private void stopSvpnConnection() {
		Logger.writeLog("S.stopSvpnConnection start");
		try {
			if (mThreadSendCheck != null) {
				mThreadSendCheck.stopThread();
			}
			if (mThreadVtoR != null) {
				mThreadVtoR.stopThread();
			}
			if (mThreadRtoV != null) {
				mThreadRtoV.stopThread();
			}

			// Closing the TLS socket can write to the network, so it runs off the caller's thread.
			// The caller may be the main thread, through onRevoke or the broadcast receiver.
			// Logout is moved off that thread for the same reason.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (sslSocket != null) {
							Logger.writeLog("Close ssl socket");
							sslSocket.close();
							sslSocket = null;
						}
					} catch (Exception e) {
						Logger.saveExceptionToFile(e);
					}
				}
			}).start();

			try {
				if (mInterface != null) {
					Logger.writeLog("Close mInterface");
					mInterface.close();
					mInterface = null;
				}
			} catch (Exception e) {
				Logger.saveExceptionToFile(e);
			}

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						SslVpnOperate.getCurrentOperate().logout();
					} catch (Exception e) {
						Logger.saveExceptionToFile(e);
					}

					Message msg = mCallbackHandler.obtainMessage();
					msg.what = 4;
					mCallbackHandler.sendMessage(msg);
				}
			}).start();

		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
	}

	/**
	 * 
	 * @Title：rehandshake
	 * @Description: re login
	 * @return
	 */
	private boolean rehandshake() {
		// The broken socket cannot be reused. run() stops the current workers, opens a new
		// socket, handshakes, rebuilds the interface, starts new workers and reports the result.
		mThread = new Thread(S.this);
		mThread.start();
		return false;
	}

	private static int packetLength(byte[] head) {
		// decoded in the same byte order that IESUtils.shortToBytes writes
		byte[] one = IESUtils.shortToBytes((short)1);
		int lo = one[1] == 1 ? 3 : 2;
		int hi = lo == 3 ? 2 : 3;
		return ((head[hi] & 0xff) << 8) | (head[lo] & 0xff);
	}

	/**
	 * Passes connection results on to the current operate
	 */
	@SuppressLint("HandlerLeak")
	private Handler mCallbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SslVpnOperate.getCurrentOperate().setAuthResult(msg.what);
		};
	};

	/**
	 * Send heartbeats on a regular basis
	 */
	private class OnlineCheckThread extends Thread {
		private boolean bStopped;

		public void stopThread() {
			bStopped = true;
		}

		@Override
		public void run() {
			bStopped = false;
			Logger.writeLog("OnlineCheckThread is started");

			// A heartbeat is the 4-byte header alone: type 0x2, ext 0x1, length 0.
			byte[] pktArray = new byte[IP_PKT_HEAD_LENGTH];
			byte[] typeArray = new byte[] {IP_PKT_CHECK_ALIVE_TYPE};// type
			byte[] extArray = new byte[] {IP_PKT_EXT_NONE_ZERO};// ext
			byte[] lengthArray = IESUtils.shortToBytes((short)0);// length

			System.arraycopy(typeArray, 0, pktArray, 0, typeArray.length);
			System.arraycopy(extArray, 0, pktArray, typeArray.length, extArray.length);
			System.arraycopy(lengthArray, 0, pktArray, typeArray.length + extArray.length, lengthArray.length);
			long lastTime = System.currentTimeMillis();
			long curTime = System.currentTimeMillis();
			do {
				try {
					sendData(pktArray, pktArray.length);
				} catch (Exception e) {
					Logger.saveExceptionToFile(e);
				}
				// Without a KEEPALIVETIME value from the server, a heartbeat is sent every second.
				if (iAliveInternal == 0) {
					try {
						Thread.sleep(1000);// 保证一秒钟判断一次，以免等待时间过长
					} catch (InterruptedException e) {
					}
				} else {
					// The interval is waited out in one-second steps so a stop is noticed within
					// about a second. Example: KEEPALIVETIME 30 gives a heartbeat about every 30
					// seconds.
					while (!bStopped && ((curTime - lastTime) < (iAliveInternal * 1000))) {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
						}
						curTime = System.currentTimeMillis();
					}
					lastTime = System.currentTimeMillis();
					curTime = System.currentTimeMillis();
				}
			} while (!bStopped);

			Logger.writeLog("OnlineCheckThread is stopped");
		}
	}

	/**
	 * Read data from ssl sslSocket
	 */
	private class RealToVirtualThread extends Thread {
		private boolean bStopped;

		private void readFully(InputStream in, byte[] b, int off, int n) throws IOException {
			while (n > 0) {
				if (bStopped) {
					throw new IOException("read stopped");
				}
				try {
					int r = in.read(b, off, n);
					if (r < 0) {
						throw new IOException("end of stream");
					}
					off += r;
					n -= r;
				} catch (SocketTimeoutException e) {
				}
			}
		}

		public void stopThread() {
			bStopped = true;
		}

		@Override
		public void run() {
			bStopped = false;
			Logger.writeLog("RealToVirtualThread is started");

			FileOutputStream streamWriteToVirt = new FileOutputStream(mInterface.getFileDescriptor());

			byte buf[] = new byte[IP_PKT_READ_BUFFER_LENGTH + IP_PKT_HEAD_LENGTH];
			InputStream reader = null;
			try {
				reader = sslSocket.getInputStream();
			} catch (Exception e) {
				Logger.saveExceptionToFile(e);
			}

			if (reader != null) {
				while (!bStopped) {
					try {
						// try to get the data from socket
						int len = -1;
						try {
							len = reader.read(buf, 0, IP_PKT_HEAD_LENGTH);
						} catch (SocketTimeoutException e) {
						}
						if (len > 0) {
							// complete the header, then read exactly the length it gives
							readFully(reader, buf, len, IP_PKT_HEAD_LENGTH - len);
							len = IP_PKT_HEAD_LENGTH + packetLength(buf);
							readFully(reader, buf, IP_PKT_HEAD_LENGTH, len - IP_PKT_HEAD_LENGTH);
						}

						if (len > 0) {
							if (len > IP_PKT_READ_BUFFER_LENGTH || len < 4) {
								if (len < 4) {
									Logger.writeLog("S.RealToVirtualThread: Read buffer length is less than four. Length=" + len);
								} else {
									Logger.writeLog("S.RealToVirtualThread: Read buffer over flow. Length=" + len);
								}
							} else {
								// send the data into the tunnel, heartbeat packets are dropped
								if (buf[0] != 2) {
									byte[] inputBuf = new byte[len - IP_PKT_HEAD_LENGTH];
									System.arraycopy(buf, IP_PKT_HEAD_LENGTH, inputBuf, 0, len - IP_PKT_HEAD_LENGTH);
									streamWriteToVirt.write(inputBuf);
								}
							}
						}
					} catch (IOException e) {
						// On a socket error rehandshake starts a new connection through run(),
						// which replaces this worker, so the loop ends.
						Logger.saveExceptionToFile(e);
						if (!bStopped) {
							if (!rehandshake()) {
								break;
							}
						}
					} catch (Exception e) {
						Logger.saveExceptionToFile(e);
						break;
					}
				}
			} else {
				Logger.writeLog("RealToVirtualThread sslsocket reader == null");
			}

			// close resource
			if (streamWriteToVirt != null) {
				try {
					streamWriteToVirt.close();
				} catch (Exception e) {
					Logger.saveExceptionToFile(e);
				}
			}

			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					Logger.saveExceptionToFile(e);
				}
			}

			Logger.writeLog("RealToVirtualThread is stopped");
		}
	}

	/**
	 * Read data from tunnel
	 */
	private class VirtualToRealThread extends Thread {
		private boolean bStopped;

		public void stopThread() {
			bStopped = true;
		}

		@Override
		public void run() {
			bStopped = false;
			Logger.writeLog("VirtualToRealThread is started");

			FileInputStream streamFromVirt = new FileInputStream(mInterface.getFileDescriptor());

			byte inbyte[] = new byte[IP_PKT_READ_BUFFER_LENGTH];// one packet read from the tunnel
			// Sized for the largest tunnel read plus the 4-byte header.
			byte outbyte[] = new byte[IP_PKT_READ_BUFFER_LENGTH + IP_PKT_HEAD_LENGTH];// the packet plus the 4 byte header

			byte[] typeArray = new byte[] {IP_PKT_NORMAL_TYPE};// type
			byte[] extArray = new byte[] {IP_PKT_EXT_ZERO};// ext
			byte[] lengthArray;// length
			int length;

			while (!bStopped) {
				try {
					// try to get the data form the tunnel
					length = -1;
					try {
						length = streamFromVirt.read(inbyte);
					} catch (SocketTimeoutException e) {
					}

					if (length > 0) {
						if (length > IP_PKT_READ_BUFFER_LENGTH) {
							Logger.writeLog("S.VirtualToRealThread: Read buffer over flow. Length=" + length);
						} else {
							// add the header
							System.arraycopy(typeArray, 0, outbyte, 0, typeArray.length);
							System.arraycopy(extArray, 0, outbyte, typeArray.length, extArray.length);
							// The int is cast to short, which keeps the low 16 bits. The largest
							// read, 65535 bytes, still fits in two bytes. Example: a 60-byte
							// packet goes out as type 1, ext 0, length 60, 64 bytes in all.
							lengthArray = IESUtils.shortToBytes((short)length);
							System.arraycopy(lengthArray, 0, outbyte, typeArray.length + extArray.length, lengthArray.length);
							System.arraycopy(inbyte, 0, outbyte, IP_PKT_HEAD_LENGTH, length);

							// send the data into the socket
							sendData(outbyte, length + IP_PKT_HEAD_LENGTH);
						}
					}
				} catch (IOException e) {
					Logger.saveExceptionToFile(e);
					if (!bStopped) {
						if (!rehandshake()) {
							break;
						}
					}
				} catch (Exception e) {
					Logger.saveExceptionToFile(e);
					break;
				}
			}

			// close the file descriptors
			if (streamFromVirt != null) {
				try {
					streamFromVirt.close();
				} catch (Exception e) {
					Logger.saveExceptionToFile(e);
				}
			}

			Logger.writeLog("VirtualToRealThread is stopped");
		}
	}

	private class VpnBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only stop intents addressed to this package are acted on. Other apps cannot send it,
			// since the receiver is registered not exported (see onCreate).
			if (STOP_SERVICE_ACTION.equals(intent.getAction()) && getPackageName().equals(intent.getPackage())) {
				stopSvpnConnection();
			}
		}
	}
}

/*
 * Builds one shared TLS socket factory whose trust checks come from IESX509TrustManager and whose
 * client keys come from an optional BKS key store. Every createSocket overload gets an unconnected
 * socket from the wrapped factory, optionally binds it, and then connects it with a 10-second
 * timeout. For string hosts that are IPv4 literals, the resolved address first gets the host
 * string written into its hostName field. The two static helpers check the VPN version in
 * VPNConfig and open an IESTcpSocket to either the EMO server or the message server.
 */
package com.dravaria.net;

import android.text.TextUtils;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.common.IESUtils;
import com.dravaria.common.IESX509TrustManager;
import com.dravaria.sslvpn.VPNConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class IESSSLSocketFactory extends SSLSocketFactory {
	/**
	 * Lazily created by the first getDefaultFactory call and reused by every later call.
	 */
	private static IESSSLSocketFactory instance = null;
	/**
	 * Connect timeout in milliseconds, passed to every connect in this class.
	 */
	private static int SO_CONNECT_TIMEOUT = 10000; // 10s
	/**
	 * Every socket creation and cipher-suite query is forwarded to this factory from the TLS
	 * context built in the constructor.
	 */
	private final SSLSocketFactory mDefaultFactory;

	private IESSSLSocketFactory(String bksCertFile, String pwd) {
		 SSLContext context = null;
		try {
			context = SSLContext.getInstance("TLS");
			KeyManager[] trustManagers = null;
			try {
				// With a null or empty path, no client keys are offered; IESTcpSocket always takes
				// this branch because it passes null for both arguments.
				if (!TextUtils.isEmpty(bksCertFile)) {
					KeyManagerFactory keyManager = KeyManagerFactory
							.getInstance("X509");
					InputStream bksCert = new FileInputStream(bksCertFile);
					KeyStore truestStore = KeyStore.getInstance("BKS");
					// pwd must be non-null whenever a file is given. Any failure in this block is
					// logged by the catch below, which leaves trustManagers null, and context.init
					// still runs with that null array.
					truestStore.load(bksCert, pwd.toCharArray());
					keyManager.init(truestStore, pwd.toCharArray());
					trustManagers = keyManager.getKeyManagers();
				} else {
					trustManagers = new KeyManager[0];
				}
			} catch (Exception e) {
				Logger.writeLog("extract certificate error \n" + e.toString());
			}
			// The null SecureRandom makes the context use its default source of randomness.
			context.init(trustManagers, new TrustManager[] { new IESX509TrustManager() }, null);
		} catch (NoSuchAlgorithmException e) {
		    Logger.saveExceptionToFile(e);
		} catch (KeyManagementException e) {
		    Logger.saveExceptionToFile(e);
		} catch (KeyStoreException e) {
            Logger.saveExceptionToFile(e);
		} catch (Exception e) {
            Logger.saveExceptionToFile(e);
		}
		
		mDefaultFactory = context.getSocketFactory();
	}

	/**
	 * The arguments matter only on the first call; later calls return the first instance even if
	 * they pass a different certificate file or password.
	 */
	public static IESSSLSocketFactory getDefaultFactory(String bksCertFile, String pwd) {
	    if(instance == null) {
	        instance = new IESSSLSocketFactory(bksCertFile, pwd);
	    }
	    return instance;
	}
	
	@Override
	public Socket createSocket() throws IOException {
		return mDefaultFactory.createSocket();
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException,
			UnknownHostException {
		InetAddress addr = InetAddress.getByName(host);
		Logger.writeLog("inethostaddress:" + addr.getHostAddress() + ","
				+ "inetaddress:" + addr.getAddress());
		if (IESUtils.isIpV4(host)) { // is ipv4
			injectHostname(addr, host);
		}

		if (IESUtils.isIpV6(host)) { // is ipv6
			// The IPv6 branch resolves the literal a second time and logs the result; hostName
			// injection is done only for IPv4 literals.
			addr = Inet6Address.getByName(host);
			Logger.writeLog("inet6hostaddress:" + addr.getHostAddress() + ","
					+ "inet6address:" + addr.getAddress());
		}

		// The socket is created unconnected so that connect can apply SO_CONNECT_TIMEOUT instead
		// of a default unbounded connect.
		Socket so = mDefaultFactory.createSocket();
		so.connect(new InetSocketAddress(addr, port), SO_CONNECT_TIMEOUT);
		return so;
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		Socket so = mDefaultFactory.createSocket();
		so.connect(new InetSocketAddress(host, port), SO_CONNECT_TIMEOUT);
		return so;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort) throws IOException, UnknownHostException {
		InetAddress addr = InetAddress.getByName(host);
		if (IESUtils.isIpV4(host)) {
			injectHostname(addr, host);
		}
		Socket so = mDefaultFactory.createSocket();
		// The bind must happen before connect, because a connected socket can no longer be bound.
		so.bind(new InetSocketAddress(localHost, localPort));
		so.connect(new InetSocketAddress(addr, port), SO_CONNECT_TIMEOUT);
		return so;
	}

	@Override
	public Socket createSocket(InetAddress address, int port,
			InetAddress localAddress, int localPort) throws IOException {
		Socket so = mDefaultFactory.createSocket();
		so.bind(new InetSocketAddress(localAddress, localPort));
		so.connect(new InetSocketAddress(address, port), SO_CONNECT_TIMEOUT);
		return so;
	}

	/**
	 * Writes host into the private hostName field of address by reflection. Any failure, such as a
	 * missing field, is swallowed and leaves the address unchanged.
	 */
	private void injectHostname(InetAddress address, String host) {
		try {
			Field field = InetAddress.class.getDeclaredField("hostName");
			field.setAccessible(true);
			field.set(address, host);
		} catch (Exception ignored) {
		}
	}

	@Override
	public Socket createSocket(Socket s, String host, int port,
			boolean autoClose) throws IOException {
		// The host is injected into the remote address of the existing socket s before the TLS
		// layer is wrapped over it.
		injectHostname(s.getInetAddress(), host);
		return mDefaultFactory.createSocket(s, host, port, autoClose);
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return mDefaultFactory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return mDefaultFactory.getSupportedCipherSuites();
	}
	
	/**
	 * Only VPN versions 3 and 7 are accepted. Version 3 goes through the resource-name
	 * constructor, which looks up "EMOserver9058" in the resource map. Version 7 connects to the
	 * configured IP and port directly. A port of "70000", or "abc" (which fails to parse), ends in
	 * ADDRESS_NOT_FOUND.
	 */
	public static IESTcpSocket createEmoSocket() throws IOException,
    IESException {
        IESTcpSocket tcpSocket = null;
        if (VPNConfig.getVpnVersion() != 3 && VPNConfig.getVpnVersion() != 7) {
            throw new IESException(ErrorCode.VPN_NOT_CONNECT);
        }
        if (VPNConfig.getVpnVersion() == 3) {
            tcpSocket = new IESTcpSocket("EMOserver9058",
                    VPNConfig.getEmoPort());
        } else {
            String emoHostName = VPNConfig.getEmoServerIp();
            int emoPort;
            try {
                emoPort = Integer.valueOf(VPNConfig.getEmoPort());
            } catch (NumberFormatException e) {
                throw new IESException(ErrorCode.ADDRESS_NOT_FOUND);
            }
            if (TextUtils.isEmpty(emoHostName) || (emoPort < 1 || emoPort > 65535)) {
                throw new IESException(ErrorCode.ADDRESS_NOT_FOUND);
            } else {
                tcpSocket = new IESTcpSocket(emoHostName, emoPort);
            }
        }
        return tcpSocket;
    }

    /**
     * Mirrors createEmoSocket but uses the message-server resource name, IP and port, with the
     * same version check and port-range check.
     */
    public static IESTcpSocket createMsgSocket() throws IOException,
            IESException {
        IESTcpSocket tcpSocket = null;
        if (VPNConfig.getVpnVersion() != 3 && VPNConfig.getVpnVersion() != 7) {
            throw new IESException(ErrorCode.VPN_NOT_CONNECT);
        }
        if (VPNConfig.getVpnVersion() == 3) {
            tcpSocket = new IESTcpSocket("MSGserver9018", VPNConfig.getMsgPort());
        } else {
            String msgHostName = VPNConfig.getMsgServerIp();
            int msgPort;
            try {
                msgPort = Integer.valueOf(VPNConfig.getMsgPort());
            } catch (NumberFormatException e) {
                throw new IESException(ErrorCode.ADDRESS_NOT_FOUND);
            }
            if (TextUtils.isEmpty(msgHostName) || (msgPort < 1 || msgPort > 65535)) {
                throw new IESException(ErrorCode.ADDRESS_NOT_FOUND);
            } else {
                tcpSocket = new IESTcpSocket(msgHostName, msgPort);
            }
        }
        return tcpSocket;
    }
}

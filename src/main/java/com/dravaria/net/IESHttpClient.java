/*
 * Wraps an Apache HttpClient so that requests sent through it are rewritten to go through a VPN
 * gateway whenever VPNConfig holds both an address and a uid. The constructor first checks SDK
 * initialization and login state. In the VPN case it then loads the prefix map for version 3 and
 * registers a custom https socket factory. Every execute overload passes the request to
 * changeRequest, which rewrites its URI with changeInnerToOutter and adds the uid as a Cookie
 * header before delegating. getHost and getport split a URL's authority for the version 7 proxy
 * path format.
 */
package com.dravaria.net;

import android.text.TextUtils;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.Logger;
import com.dravaria.common.IESX509TrustManager;
import com.dravaria.portal.PortalConfig;
import com.dravaria.sslvpn.VPNConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class IESHttpClient {
	private HttpClient httpClient = null;

	/**
	 * Maps URL prefixes to gateway paths; it is loaded only for VPN version 3 and stays null
	 * otherwise, in which case changeInnerToOutter finds no match and throws URL_NOT_FOUND.
	 */
	private Map<String, String> webResMap = null;
	
	public IESHttpClient() throws IESException {

		// Runs before any client is built, so an uninitialized SDK, or the absence of both a
		// portal user and a VPN session, fails construction outright.
		sdkCheck();
		httpClient = new DefaultHttpClient();
		// The gateway setup applies only when both address and uid are non-empty; otherwise the
		// plain DefaultHttpClient is used unchanged.
		if (!(TextUtils.isEmpty(VPNConfig.getVpnAddr()) || TextUtils.isEmpty(VPNConfig.getVpnUid()))) {
			if (VPNConfig.getVpnVersion() == 3) {
				webResMap = VPNConfig.getWebResInfo();

			}

			ClientConnectionManager ccm = httpClient.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			// 因为Scheme http 是默认存在的。 这里只需要添加https://、这个scheme。
			sr.register(new Scheme("https", new IESSSLSocketFactory(), 443));
			sr.register(new Scheme("https", new IESSSLSocketFactory(), 8443));
		}
	}

	public HttpParams getParams() {
		return httpClient.getParams();
	}

	public ClientConnectionManager getConnectionManager() {
		return httpClient.getConnectionManager();
	}

	/**
	 * Each overload rewrites the caller's request object in place before sending, so after the
	 * call it holds the gateway URI and the added Cookie header.
	 */
	public HttpResponse execute(HttpRequestBase request) throws IOException,ClientProtocolException,IESException {
		changeRequest(request);
		return httpClient.execute(request);
	}

	public HttpResponse execute(HttpRequestBase request, HttpContext context)
			throws IOException, ClientProtocolException,IESException {
		changeRequest(request);
		return httpClient.execute(request, context);
	}

	public <T> T execute(HttpRequestBase request,
			ResponseHandler<? extends T> responseHandler) throws IOException,
			ClientProtocolException,IESException {
		changeRequest(request);
		return httpClient.execute(request, responseHandler);
	}

	public <T> T execute(HttpRequestBase request,
			ResponseHandler<? extends T> responseHandler, HttpContext context)
			throws IOException, ClientProtocolException,IESException {
		changeRequest(request);
		return httpClient.execute(request, responseHandler, context);
	}

	// 内部私有函数，主要方便对用户输入的地址进行转换。
	private void changeRequest(HttpRequestBase request) throws IESException{
		
		// Without a VPN session the request passes through untouched.
		if (!(TextUtils.isEmpty(VPNConfig.getVpnAddr()) || TextUtils
				.isEmpty(VPNConfig.getVpnUid()))) {
			URI uri = request.getURI();
			String strUri = uri.toString();

			try {
				// An IESException from the rewrite propagates to the execute caller; if the
				// rewritten string is not a valid URI, the original URI is kept and no Cookie is
				// added.
				String outterUrl = changeInnerToOutter(strUri);
				request.setURI(new URI(outterUrl));
				String uid = VPNConfig.getVpnUid();
				if (uid.endsWith(";Path=/")) {
					uid.substring(0,uid.length()-7);
				}
				request.addHeader("Cookie", VPNConfig.getVpnUid());
				Logger.writeLog("change request ok");
			} catch (URISyntaxException e) {

			}
		}	
	}

	private String changeInnerToOutter(String innerUrl) throws IESException {
		// An empty URL is rejected before the version is checked; any version other than 3 or 7
		// throws VPN_NOT_CONNECT.
		if (TextUtils.isEmpty(innerUrl))
			throw new IESException(ErrorCode.URL_IS_INVALID);
		if (VPNConfig.getVpnVersion() == 3) {
			if (!innerUrl.toLowerCase(Locale.getDefault()).startsWith("http://")) {
				StringBuffer sb = new StringBuffer();
				sb.append("https://");
				sb.append(VPNConfig.getVpnAddr());
				if (innerUrl.toLowerCase(Locale.getDefault()).startsWith(sb.toString()))
					return innerUrl;
				else
					throw new IESException(ErrorCode.URL_IS_INVALID);
			}

			String endTail = "";

			String matchKey = null;

			if (webResMap != null) {
				for (String kUrl : webResMap.keySet()) {
					// 找到以。。。 开头的关键字

					if ((innerUrl + "/").startsWith(kUrl)) {

						matchKey = kUrl;
						break;
					}
				}
			}

			// 拼回去
			if (matchKey != null) {
				if (innerUrl.length() > matchKey.length()) {
					endTail = innerUrl.substring(matchKey.length());
				}

				StringBuffer sb = new StringBuffer();
				sb.append("https://");
				sb.append(VPNConfig.getVpnAddr());
				sb.append(webResMap.get(matchKey));
				sb.append(endTail);
				innerUrl = sb.toString();
			} else {
				throw new IESException(ErrorCode.URL_NOT_FOUND);
			}

		} else if (VPNConfig.getVpnVersion() == 7) {
			// 形成如下类型
			// https://localhost/_proxy/http/0/www.163.com/index.html
			// https://localhost/_proxy/https/8/www.163.com/index.html
			StringBuffer sb = new StringBuffer();
			sb.append("https://");
			sb.append(VPNConfig.getVpnAddr());
			sb.append("/_proxy/");		
			
			if (innerUrl.toLowerCase(Locale.getDefault()).startsWith("http://")) {
				sb.append("http/");				
				sb.append(getport(innerUrl));
				sb.append("/");
				sb.append(getHost(innerUrl));
				sb.append("/");
				// Dropping the 7-character scheme makes the first slash the one that ends the
				// authority; with no slash, the result ends at the slash already appended after
				// the host.
				String s = innerUrl.substring(7);
				int idx = s.indexOf('/');
				if (idx != -1) {
					sb.append(s.substring(idx + 1));
				}
			
			} else if (innerUrl.toLowerCase(Locale.getDefault()).startsWith("https://")) {
				sb.append("https/");
				sb.append(getport(innerUrl));
				sb.append("/");
				sb.append(getHost(innerUrl));
				sb.append("/");
				String s = innerUrl.substring(8);
				int idx = s.indexOf('/');
				if (idx != -1) {
					sb.append(s.substring(idx + 1));
				}
				
				}
				else {
				throw new IESException(ErrorCode.URL_IS_INVALID);
			}
			innerUrl = sb.toString();
		} else {
			throw new IESException(ErrorCode.VPN_NOT_CONNECT);
		}
		return innerUrl;
	}

	private String getHost(String url) {

		if (url.toLowerCase(Locale.getDefault()).startsWith("http://")) {
			url = url.substring(7);
		} else if (url.toLowerCase(Locale.getDefault()).startsWith("https://")) {
			url = url.substring(8);
		}
		// A colon before the first slash marks the end of the host; without one, the host runs to
		// the first slash or to the end of the string.
		int idx = url.indexOf(':');
		int slash = url.indexOf('/');
		// A colon after the first slash belongs to the path, e.g. h/a:b, so it is ignored and the
		// host is h.
		if (slash != -1 && idx > slash) {
			idx = -1;
		}

		if (idx != -1) {
			url = url.substring(0, idx);
		} else {

			int i = url.indexOf('/');

			if (i != -1) {
				url = url.substring(0, i);
			}
		}

		return url;

	}

	private String getport(String url) {

		if (url.toLowerCase(Locale.getDefault()).startsWith("http://")) {
			url = url.substring(7);
		} else if (url.toLowerCase(Locale.getDefault()).startsWith("https://")) {
			url =url.substring(8);
		}
		// Returns the text between a colon before the first slash and that slash, e.g. "h:81/x"
		// gives "81". Returns "0" when there is no such colon.
		int idx = url.indexOf(':');
		int slash = url.indexOf('/');
		if (slash != -1 && idx > slash) {
			idx = -1;
		}
		// The port text is returned as written, so h:/x yields an empty string.
		if (idx == -1) {

			return "0";
		} else {
			int i = url.indexOf('/');
			if (i != -1) {

				return url.substring(idx + 1, i);
			} else {
				return url.substring(idx + 1);
			}

		}

	}

	/**
	 * 为 https scheme 提供 SSL 套接字的工厂，同时实现 SocketFactory 与 LayeredSocketFactory。
	 */
	private class IESSSLSocketFactory implements SocketFactory,LayeredSocketFactory{
		
		/**
		 * Created on the first socket request by getSSLContext and reused for later sockets from
		 * this factory instance.
		 */
		private SSLContext sslcontext=null;

		private final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		/**
		 * On a name mismatch the socket is closed, ignoring close errors, and the original
		 * IOException is rethrown so the socket is never returned.
		 */
		private void verifyHost(SSLSocket sslsock, String host) throws IOException {
			try {
				hostnameVerifier.verify(host, sslsock);
			} catch (IOException e) {
				try {
					sslsock.close();
				} catch (Exception x) {
				}
				throw e;
			}
		}
		

		 private SSLContext createIESSSLContext() throws IOException
		 {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				// With null key managers and null random, the installed providers' defaults are
				// used; trust decisions come from IESX509TrustManager, and any setup failure
				// becomes an IOException carrying only the message.
				context.init(null, new TrustManager[] {new IESX509TrustManager()}, null);
				return context;
			} catch (Exception e) {
				throw new IOException(e.getMessage());
			}
			
		}
		 private SSLContext getSSLContext() throws IOException
		 {
			 if (sslcontext == null)
			 {
				 sslcontext = createIESSSLContext();
			 }
			 
			 return sslcontext;
		 }

		@Override
		public Socket connectSocket(Socket sock, String host, int port,
				InetAddress localAddress, int localPort, HttpParams params)
				throws IOException, UnknownHostException,
				ConnectTimeoutException {

			// Both timeouts come from the client's HttpParams: the connect timeout bounds connect,
			// and soTimeout is applied to reads afterwards.
			int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
			int soTimeout = HttpConnectionParams.getSoTimeout(params);

			InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
			// Uses the socket the connection manager passed in if any, else a new unconnected one
			// from createSocket; either way the cast expects an SSLSocket.
			SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock
					: createSocket());

			// Binds only when a local address or a positive port was requested; a negative port
			// becomes 0.
			if ((localAddress != null) || (localPort > 0)) {
				// we need to bind explicitly
				if (localPort < 0) 
					localPort = 0; // indicates "any"

				InetSocketAddress isa = new InetSocketAddress(localAddress,
						localPort);
				sslsock.bind(isa);
			}
			sslsock.connect(remoteAddress, connTimeout);
			sslsock.setSoTimeout(soTimeout);
			// The host check runs only after connect, so the peer certificate is available to
			// verify.
			verifyHost(sslsock, host);
			return sslsock;
		}

		@Override
		public Socket createSocket() throws IOException {
			return getSSLContext().getSocketFactory().createSocket();
		}

		@Override
		public boolean isSecure(Socket socket) throws IllegalArgumentException {
			return true;
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			// Layers TLS over an existing connected socket and applies the same host check before
			// returning it.
			SSLSocket sslsock = (SSLSocket) getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
			verifyHost(sslsock, host);
			return sslsock;
		}

		@Override
		public boolean equals(Object obj){
			// Equality and hash depend only on the class, so all instances of this factory compare
			// equal.
			return (obj != null) && obj.getClass().equals(IESSSLSocketFactory.class);
		}

		@Override
		public int hashCode(){
			return IESSSLSocketFactory.class.hashCode();
		}

	}
	/**
	 * Error 51 is raised when the SDK is not initialized; otherwise a nonzero portal user id or a
	 * full VPN address-and-uid pair is required.
	 */
	private void sdkCheck() throws IESException {
		if(IESSDK.isIesInit()==false)
		{
			throw new IESException(51);
		}
		
		if (PortalConfig.getUserId() == 0
				&& (TextUtils.isEmpty(VPNConfig.getVpnAddr()) || TextUtils
						.isEmpty(VPNConfig.getVpnUid()))) {
			throw new IESException(ErrorCode.NO_AUTH_TYPE_ONLINE);
		}
	}
}

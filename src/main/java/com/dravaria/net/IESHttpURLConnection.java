/*
 * Wraps a java.net HttpURLConnection chosen at construction. With a nonzero portal user id it
 * opens the given URL directly; otherwise it rewrites the URL into a gateway URL by the version 3
 * prefix map or the version 7 proxy path rules and opens that over HTTPS. HTTPS connections get a
 * TLS context built on IESX509TrustManager and the browser-compatible host name verifier. connect
 * adds the VPN uid as a Cookie when a VPN session exists, and the other methods forward to the
 * wrapped connection.
 */
package com.dravaria.net;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.Logger;
import com.dravaria.common.IESX509TrustManager;
import com.dravaria.portal.PortalConfig;
import com.dravaria.sslvpn.VPNConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class IESHttpURLConnection {

	/**
	 * Set on every constructor path that returns normally, so the forwarding methods can use it
	 * without a null check.
	 */
	private HttpURLConnection urlConnection;

	/**
	 * Filled only for version 3 and read only inside the constructor.
	 */
	private Map<String, String> webResMap = null;

	private static X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
	/**
	 * Shared by all instances; if building the trust manager fails, the error is only logged and
	 * this stays null, which SSLContext.init treats as a request for the provider default.
	 */
	private static TrustManager[] TRUST_MANAGER;
	static {
		try {
			IESX509TrustManager mtm = new IESX509TrustManager();

			TRUST_MANAGER = new TrustManager[] { mtm };
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
	}

	@SuppressLint("TrulyRandom")
	public IESHttpURLConnection(String url) throws IESException, IOException{

		// The checks run before the URL is examined, so an uninitialized SDK is reported even for
		// an empty URL.
		sdkCheck();
		if (TextUtils.isEmpty(url)) {
			throw new IESException(ErrorCode.URL_IS_INVALID);
		}

		// A portal user takes precedence: even when a VPN session is present, the URL is opened as
		// given.
		if (PortalConfig.getUserId() != 0) {
			URL conUrl = new URL(url);
			urlConnection = (HttpURLConnection) conUrl.openConnection();
			// The prefix check is case-sensitive, so only a URL starting with lowercase https gets
			// the custom TLS setup; a setup failure is logged and leaves the platform defaults in
			// place.
			if (url.startsWith("https")) {
				try {
					SSLContext context = SSLContext.getInstance("TLS");
					context.init(new KeyManager[0], TRUST_MANAGER,
							new SecureRandom());
					((HttpsURLConnection) urlConnection)
							.setHostnameVerifier(hostnameVerifier);
					((HttpsURLConnection) urlConnection)
							.setSSLSocketFactory(context.getSocketFactory());
				} catch (KeyManagementException e) {
					Logger.saveExceptionToFile(e);
				} catch (NoSuchAlgorithmException e) {
					Logger.saveExceptionToFile(e);
				}
			}
		} else {
			StringBuffer sb = new StringBuffer();
			if (VPNConfig.getVpnVersion() == 3) {
				webResMap = VPNConfig.getWebResInfo();
				if (!url.toLowerCase(Locale.getDefault()).startsWith("http://")) {
					throw new IESException(ErrorCode.URL_IS_INVALID);
				}

				String endTail = "";

				String matchKey = null;

				if (webResMap != null) {
					for (String kUrl : webResMap.keySet()) {
						// 找到以。。。 开头的关键字

						if ((url + "/").startsWith(kUrl)) {

							matchKey = kUrl;
							break;
						}
					}
				}

				// 拼回去
				if (matchKey != null) {
					// Keeps substring in range when only the appended slash made the match,
					// leaving the tail empty.
					if (url.length() > matchKey.length()) {
						endTail = url.substring(matchKey.length());
					}
					sb.append("https://");
					sb.append(VPNConfig.getVpnAddr());
					sb.append(webResMap.get(matchKey));
					sb.append(endTail);
				} else {
					throw new IESException(ErrorCode.URL_NOT_FOUND);
				}

			} else if (VPNConfig.getVpnVersion() == 7) {
				// 形成如下类型
				// https://localhost/_proxy/http/0/www.163.com/index.html
				// https://localhost/_proxy/https/8/www.163.com/index.html

				sb.append("https://");
				sb.append(VPNConfig.getVpnAddr());
				sb.append("/_proxy/");

				if (url.toLowerCase(Locale.getDefault()).startsWith("http://")) {
					sb.append("http/");
					sb.append(getport(url));
					sb.append("/");
					sb.append(getHost(url));
					sb.append("/");
					String s = url.substring(7);
					int idx = s.indexOf('/');
					if (idx != -1) {
						sb.append(s.substring(idx + 1));
					}

				} else if (url.toLowerCase(Locale.getDefault()).startsWith("https://")) {
					sb.append("https/");
					sb.append(getport(url));
					sb.append("/");
					sb.append(getHost(url));
					sb.append("/");
					String s = url.substring(8);
					int idx = s.indexOf('/');
					if (idx != -1) {
						sb.append(s.substring(idx + 1));
					}
				} else {
					throw new IESException(ErrorCode.URL_IS_INVALID);
				}
			} else {
				throw new IESException(ErrorCode.VPN_NOT_CONNECT);
			}

			try {
				URL conUrl = new URL(sb.toString());
				urlConnection = (HttpsURLConnection) conUrl.openConnection();
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(new KeyManager[0], TRUST_MANAGER,
						new SecureRandom());
				((HttpsURLConnection) urlConnection)
						.setHostnameVerifier(hostnameVerifier);
				((HttpsURLConnection) urlConnection)
						.setSSLSocketFactory(context.getSocketFactory());
			} catch (KeyManagementException e) {
				Logger.saveExceptionToFile(e);
			} catch (NoSuchAlgorithmException e) {
				Logger.saveExceptionToFile(e);
			}

		}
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

		if (idx != -1 && !(url.indexOf('/') != -1 && url.indexOf('/') < idx)) {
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
			url = url.substring(8);
		}
		int idx = url.indexOf(':');
		// A colon after the first slash counts as no port, so h/a:b yields 0, while h:8080 with no
		// path yields 8080.
		if (idx == -1 || (url.indexOf('/') != -1 && url.indexOf('/') < idx)) {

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

	public void disconnect() {
		urlConnection.disconnect();
	}

	/**
	 * Call this before getInputStream or getOutputStream, which connect the wrapped connection
	 * themselves and would send the request without the Cookie; once connected, adding the Cookie
	 * again throws IllegalStateException.
	 */
	public void connect() throws IOException {
		if (!(TextUtils.isEmpty(VPNConfig.getVpnAddr()) || TextUtils
				.isEmpty(VPNConfig.getVpnUid()))) {
			urlConnection.addRequestProperty("Cookie", VPNConfig.getVpnUid());
		}
		urlConnection.connect();
	}

	public boolean getDoInput() {
		return urlConnection.getDoInput();
	}

	public boolean getDoOutput() {
		return urlConnection.getDoOutput();
	}

	public InputStream getInputStream() throws IOException {
		return urlConnection.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return urlConnection.getOutputStream();
	}

	public URL getURL() {
		return urlConnection.getURL();
	}

	public void setDoInput(boolean newValue) {
		urlConnection.setDoInput(newValue);

	}

	public void setDoOutput(boolean newValue) {
		urlConnection.setDoOutput(newValue);
	}

	public void setConnectTimeout(int timeout) {
		urlConnection.setConnectTimeout(timeout);
	}

	public int getConnectTimeout() {
		return urlConnection.getConnectTimeout();
	}

	public void setReadTimeout(int timeout) {
		urlConnection.setReadTimeout(timeout);
	}

	public int getReadTimeout() {
		return urlConnection.getReadTimeout();
	}

	public String getHeaderField(int pos) {
		return urlConnection.getHeaderField(pos);
	}

	public Map<String, List<String>> getHeaderFields() {
		return urlConnection.getHeaderFields();
	}

	public Map<String, List<String>> getRequestProperties() {
		return urlConnection.getRequestProperties();
	}

	/**
	 * Request properties must be set before the connection is made; HttpURLConnection rejects them
	 * afterwards with IllegalStateException.
	 */
	public void addRequestProperty(String field, String newValue) {
		urlConnection.addRequestProperty(field, newValue);
	}

	public String getHeaderField(String key) {
		return urlConnection.getHeaderField(key);
	}

	public int getContentLength() {
		return urlConnection.getContentLength();
	}

	public int getHeaderFieldInt(String field, int defaultValue) {
		return urlConnection.getHeaderFieldInt(field, defaultValue);
	}

	public String getHeaderFieldKey(int posn) {
		return urlConnection.getHeaderFieldKey(posn);
	}

	public String getRequestProperty(String field) {
		return urlConnection.getRequestProperty(field);
	}

	public boolean getUseCaches() {
		return urlConnection.getUseCaches();
	}

	public void setRequestProperty(String field, String newValue) {
		urlConnection.setRequestProperty(field, newValue);
	}

	public void setUseCaches(boolean newValue) {
		urlConnection.setUseCaches(newValue);
	}
	
	/**
	 * The same gate as in IESHttpClient: error 51 when the SDK is uninitialized,
	 * NO_AUTH_TYPE_ONLINE when there is neither a portal user nor a full VPN session.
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

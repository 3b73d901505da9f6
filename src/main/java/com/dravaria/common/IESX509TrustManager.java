package com.dravaria.common;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the SDK's TLS connections: it accepts every certificate chain (gateways
 * commonly use self-signed certificates); the platform's accepted issuers are reported.
 */
public class IESX509TrustManager implements X509TrustManager {

	private X509TrustManager standard;

	/**
	 * Uses the first X509TrustManager of the default factory, initialised with the system key
	 * store (null), only to report its accepted issuers. Throws when the platform offers none.
	 */
	public IESX509TrustManager() throws Exception {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		for (TrustManager tm : factory.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				standard = (X509TrustManager) tm;
				return;
			}
		}
		throw new Exception("no X509TrustManager");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return standard.getAcceptedIssuers();
	}
}

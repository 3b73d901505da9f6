package com.selvirix.common;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of HttpsUtil. The management and resource servers the client reaches over HTTPS
 * use their own certificates, and HttpsUtil checks no host name either, so every server chain is
 * accepted; no client certificates are checked.
 */
public class MyX509TrustManager implements X509TrustManager {

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// A null or empty chain is the only one refused, and it fails with CertificateException.
		if (chain == null || chain.length == 0) {
			throw new CertificateException("empty server certificate chain");
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// No issuers are offered to a server that asks for a client certificate.
		return new X509Certificate[0];
	}
}

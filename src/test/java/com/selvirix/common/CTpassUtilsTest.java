package com.selvirix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrerix.android.ctpasscertmgr.aidl.impl.CTPassCertMgrService;
import com.selvirix.database.DBInodeParam;

import com.selvirix.start.StartApp;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The light-app certificate: the certificate manager app signs the stored random number. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CTpassUtilsTest {

	// a throwaway RSA key and its self-signed certificate (CN=ctpass test, valid for 100 years)
	private static final String KEY = "MIICeQIBADANBgkqhkiG9w0BAQEFAASCAmMwggJfAgEAAoGBAOkjR9Dx1lhcROa06xNk6HucMzzd7L0JSwKeok9gQxa5QyNgfIjqWiYWPiUJoWo2tFNS1PrU03kEMJma6wB9tS2Zn9yqC5+z97loLvOsQCHZKVhE/4btoSOjcXDuIOY5xSc5jQ55eZDa/BExjfFNhNzwrW68sUusJURzei4wSMz/AgMBAAECgYEA6RWezWWbuQe20zl59Q/j5wGJsIboEy7hUaMr/1PsfyGF4C6tE23J515Bj2ILgVdj/hJIYOa67rijpk7eOMV1hlLklX2N9BrJaT2YeSPFzFbELKpekaDws8sI+unHciSpzu16E9ivb7BvOLAN88JLmwkLS9UkG84GIMMEtshvMqECQQD7pRa7+IdvFN7vFi57bVQQv95Yxa2PRcnFDWDp7y3NIUXi9LOjPkiu/rhQ2orbMWrCLXHOzNMsYCvZ+4NC8XX3AkEA7SwyP9wfmowFsnQxdH+RHoesJG2wNJi8fgwFQNitofDX9MwAVoUD1GGlPZnXPD8fvVd31i07iE2hR9K5uQB/OQJBAOX4NRKLSZnmROXSK6B4hT7ZWWVfIgGxEXeXhl3DSuQP6EJExnYE0X+7IM4jKoquWpYh2cPXw5TmPqzzAT4IVHkCQQDkj0P5oLNgJ3JSEIGcaFc8mbi9/mrhtRNpUUI6xNVHi6dCRNpKhrMzF8q7O6ddauO2fzWAVGTbrRww8BWFAMKZAkEA1Q7qge5Gm/5TWkiEj0sztfc/82IRGyNZy7n8iS/DM2peM0kCu/ykaboVq7TIx7OJp58RIpIHEqYSmMOkIbEbZA==";
	private static final String CERT = "MIICCjCCAXOgAwIBAgIUNKrwbJSVvR/22wAOC0o7Zg2Jz58wDQYJKoZIhvcNAQELBQAwFjEUMBIGA1UEAwwLY3RwYXNzIHRlc3QwIBcNMjYxMjE0MDk0NzIxWhgPMjEyNjExMjAwOTQ3MjFaMBYxFDASBgNVBAMMC2N0cGFzcyB0ZXN0MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpI0fQ8dZYXETmtOsTZOh7nDM83ey9CUsCnqJPYEMWuUMjYHyI6lomFj4lCaFqNrRTUtT61NN5BDCZmusAfbUtmZ/cqgufs/e5aC7zrEAh2SlYRP+G7aEjo3Fw7iDmOcUnOY0OeXmQ2vwRMY3xTYTc8K1uvLFLrCVEc3ouMEjM/wIDAQABo1MwUTAdBgNVHQ4EFgQUzUKraKR3hCN9fBTbRBgnI3O6AlIwHwYDVR0jBBgwFoAUzUKraKR3hCN9fBTbRBgnI3O6AlIwDwYDVR0TAQH/BAUwAwEB/zANBgkqhkiG9w0BAQsFAAOBgQDhONtUY3lh90AWAf0i2TJ1oudBCXH42d5RTO8aCVJnXQhrvmjZPgDZXBLdC98AXRDU+ey0xMbFGVHB9XL29Mn2aSvkJXX1TJuFiQw3o3M7dcnqQh1lwDNQeg8mTSHpOwNNpjDQqGw6QAXUn/GsI85pb3hrlbe6ITydp3a6KXTYww==";

	@Test
	public void signedRandomIsStoredAndReported() throws Exception {
		byte[] cert = Base64.getDecoder().decode(CERT);
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEY)));
		StartApp.installDeviceLauncher();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(CTpassUtils.CTPASSCERTMGR_PKG, CTpassUtils.CTPASSCERTMGR_CLS),
				new CTPassCertMgrService("kp1", cert, key).onBind(null));
		DBInodeParam.saveCtpassLappRandom(4242);
		DBInodeParam.saveCtpassLappSignedData("");

		CTpassUtils ctpass = CTpassUtils.getInstance();
		ctpass.bindRemoteService();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ctpass.isRemoteServiceConnected());

		final List<Integer> reported = new ArrayList<Integer>();
		ctpass.regetSignedData(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reported.add(msg.what);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[" + CTpassUtils.CMSSIGN_OK + "]", reported.toString());

		PublicKey pub = CertificateFactory.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(cert)).getPublicKey();
		Signature verify = Signature.getInstance("SHA256withRSA");
		verify.initVerify(pub);
		verify.update("4242".getBytes("utf-8"));
		assertTrue(verify.verify(Base64.getDecoder().decode(DBInodeParam.getCtpassLappSignedData())));
	}
}

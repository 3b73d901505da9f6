package com.selvirix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.EditText;

import com.belrerix.android.ctpasscertmgr.aidl.impl.CTPassCertMgrService;
import com.selvirix.R;
import com.selvirix.activity.auth.AuthActivity;
import com.selvirix.database.DBDeviceType;
import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.InodeConfig;
import com.selvirix.start.StartApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;
import java.util.Base64;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import standin.EmoServerStandIn;

/**
 * The light-app certificate (config useCertLoginLapp): the app binds the certificate manager app
 * as it starts (an expired certificate resets the random number and signature), and after an EMO
 * sign-in has it sign the stored random number, which it keeps.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CTpassUtilsTest {

	// a throwaway RSA key and its self-signed certificate (CN=ctpass test, valid for 100 years)
	private static final String KEY = "MIICeQIBADANBgkqhkiG9w0BAQEFAASCAmMwggJfAgQDQbFJIAhlG4Yb9kstXDq86sMk6TvkDnle6D2TXjMrcq5zZka1KfCfwSyoDwFYFyNMaDb2bXXY8JxO14vVBGgg7eC9iL9Jo9byP2+h88jvCdBnSLVGRTkZ/0dxbLZnrKIwAOL8dTl3fQ72pUWm/TRwrzQNxRsfwY24sMyvZNNbxr4lJTo/ZpGLADPTeMWV0YJbvNQtqZc72cg71O/j9lLHaHksUc5jNnEc/9HgccRP9H2vQ00K859Na3JGsWzv/iZJUVo09zkxva7hFWN1jrQlwO6D2QvIbN4UyFTClZuISOlbwcCky5sY+vkIbfEcmk83G0ofi5WsDOSV39CKphpCR8UaR72XAAPQvtdiWdOXUCL3vXw9+CcvMT6wBl91tMMOk30Uir7LPrvCCKEf2b6PLRWc8STyFxdr/cqD7tnuAOxYEFRPhMSyCMnI+4GC7EA6JsBA1WwoU2kwvzkLudElnR+BLwisLM2pOJj7vylZWKohvgKJ7VsVOqMX6GVpIDoFPM1xrSn21i89pZ6sE3A8xYP/OBGTHCJ1ISRCIIhvIUGYH1R8gS7BWIYdBxPfEEoGep4NBsPN9YPGneBU5P+6WU0mPimzFwIu2mFIc7OhGbqyHI4XXToWOYVrb0R2hHUxQ3XXUXWvvVk9hiy6/wmhgLIcHSE4qYSMz2lQLPbVwrFuN4r5G0iynhV0okFYXOGpyLum7QYBHJIJMlKZ5G4dbt7Xa/3SAikKx8chbmw/25FOOtVFi7u7iS/LH3ruB2zVe/cxchsVv4MHd9AHk05MEvIFPwKWgQKaZrKqZU==";
	private static final String CERT = "MIICCjCCAXOgAwIBAgIUNKrwbJSVvR/22wAOC0o7Zg2Jz58wDQYJKoZIhvcNAQELBQAwFjEUMBIGA1UEAwwLY3RwYXNzIHRlc3QwIBcNMjYxMjE0MDk0NzIxWhgPMjEyNjExMjAwOTQ3MjFaMBYxFDASBgNVBAMMC2N0cGFzcyB0ZXN0MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpI0fQ8dZYXETmtOsTZOh7nDM83ey9CUsCnqJPYEMWuUMjYHyI6lomFj4lCaFqNrRTUtT61NN5BDCZmusAfbUtmZ/cqgufs/e5aC7zrEAh2SlYRP+G7aEjo3Fw7iDmOcUnOY0OeXmQ2vwRMY3xTYTc8K1uvLFLrCVEc3ouMEjM/wIDAQABo1MwUTAdBgNVHQ4EFgQUzUKraKR3hCN9fBTbRBgnI3O6AlIwHwYDVR0jBBgwFoAUzUKraKR3hCN9fBTbRBgnI3O6AlIwDwYDVR0TAQH/BAUwAwEB/zANBgkqhkiG9w0BAQsFAAOBgQDhONtUY3lh90AWAf0i2TJ1oudBCXH42d5RTO8aCVJnXQhrvmjZPgDZXBLdC98AXRDU+ey0xMbFGVHB9XL29Mn2aSvkJXX1TJuFiQw3o3M7dcnqQh1lwDNQeg8mTSHpOwNNpjDQqGw6QAXUn/GsI85pb3hrlbe6ITydp3a6KXTYww==";

	// the same key's certificate as it was in 2020 (expired)
	private static final String EXPIRED_CERT = "MIIBmzCCAQQCAQEwDQYJKoZIhvcNAQELBQAwFjEUMBIGA1UEAwwLY3RwYXNzIHRlc3QwHhcNMjAwMTAxMDAwMDAwWhcNMjEwMTAxMDAwMDAwWjAWMRQwEgYDVQQDDAtjdHBhc3MgdGVzdDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEA6SNH0PHWWFxE5rTrE2Toe5wzPN3svQlLAp6iT2BDFrlDI2B8iOpaJhY+JQmhaja0U1LU+tTTeQQwmZrrAH21LZmf3KoLn7P3uWgu86xAIdkpWET/hu2hI6NxcO4g5jnFJzmNDnl5kNr8ETGN8U2E3PCtbryxS6wlRHN6LjBIzP8CAwEAATANBgkqhkiG9w0BAQsFAAOBgQBropVP77c8a+YSMeO9ll6FxRBCkn7ezyylithbI4KwWrKJTH4ZLgd41OV5IWRx1xggVrMC0FO99VJh/sMrl857w9YgyDp07u1nHJJpFE2MX5rUfuLYQVTdx2e4nZdL1F6jR9TGNxRuNPRwNypGSvEswej5oJe0nugsxMSmPxTl8g==";

	/**
	 * Created for each test and closed in reset(), so its port is only good for the current test.
	 */
	private EmoServerStandIn emo;

	@Before
	public void useCertLoginLapp() throws Exception {
		// With LazyApplication on, the app is created only when start() first asks for it, so the
		// flag set here is already in place as it starts and binds.
		StartApp.installDeviceLauncher();
		InodeConfig.getInodeConfig().setUseCertLoginLapp(true);
		emo = new EmoServerStandIn(EmoPacketConstant.EMOPACKET_INDENTITY_IPV4, EmoPacketConstant.EMO_MD5_KEY,
				EmoPacketConstant.EMO_ENCRYPTE_KEY);
	}

	@After
	public void reset() {
		// Unbinding and clearing the flag mean the next test's start() makes its own bind.
		CTpassUtils.getInstance().unbindRemoteService();
		InodeConfig.getInodeConfig().setUseCertLoginLapp(false);
		emo.close();
	}

	/** Starts the app with the certificate manager holding the key and this certificate. */
	private static void start(String cert) throws Exception {
		// the certificate manager app is there before the app starts (Robolectric hands a bind the
		// service registered for its component when the bind is made; the method is not public)
		Method install = ShadowInstrumentation.class.getDeclaredMethod("setComponentNameAndServiceForBindService",
				ComponentName.class, IBinder.class);
		install.setAccessible(true);
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEY)));
		// The service must be registered before the first bind, and the app binds as it is created
		// on the next line.
		install.invoke(Shadow.extract(InstrumentationRegistry.getInstrumentation()),
				new ComponentName(CTpassUtils.CTPASSCERTMGR_PKG, CTpassUtils.CTPASSCERTMGR_CLS),
				new CTPassCertMgrService("kp1", Base64.getDecoder().decode(cert), key).onBind(null));
		RuntimeEnvironment.getApplication(); // binds the certificate manager
		// Idling the main looper lets the connection callback run, so isRemoteServiceConnected()
		// can report it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CTpassUtils.getInstance().isRemoteServiceConnected());
	}

	/** An EMO sign-in; returns when the signed random is stored (bounded). */
	private void signIn() throws Exception {
		// Points the client at the local server and zeroes the password error count, so no earlier
		// failures carry in.
		DBInodeParam.saveEmoServerIp("127.0.0.1");
		DBInodeParam.saveEmoServerIpLast("127.0.0.1");
		DBInodeParam.saveEmoServerPort(String.valueOf(emo.port()));
		DBInodeParam.setPwdErrCnt(0);
		DBDeviceType.setDeviceTypeSelected("company");
		// Scripted before the click, so the reply is ready when the login request arrives.
		emo.answer(EmoPacketConstant.EMO_LOGIN_REQ_3001, EmoServerStandIn.xml("<enrollState>enrolled</enrollState>"));
		AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
		((AdapterView<?>) auth.findViewById(R.id.gridLogType)).performItemClick(null, 1, 1); // EMO
		((EditText) auth.findViewById(R.id.username)).setText("alice");
		((EditText) auth.findViewById(R.id.pwd)).setText("secret");
		// each test stands for a fresh process, where the double-tap guard is unset
		Field lastClick = AuthActivity.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
		auth.findViewById(R.id.login_btn).performClick();
		// Waits until a signature is stored. Each round, idleFor moves the main looper's clock on
		// 100 ms and the sleep gives other threads 10 ms of real time. At most 300 rounds, about 3
		// s real and 30 s of looper time; if nothing arrives, assertSigned fails instead of the
		// test hanging.
		for (int i = 0; i < 300 && TextUtils.isEmpty(DBInodeParam.getCtpassLappSignedData()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** The stored signature is the key's signature of the stored random number, random. */
	private static void assertSigned(int random) throws Exception {
		assertEquals(random, (int) DBInodeParam.getCtpassLappRandom());
		// CERT's public key checks both tests, since EXPIRED_CERT carries the same key.
		PublicKey pub = CertificateFactory.getInstance("X.509").generateCertificate(
				new java.io.ByteArrayInputStream(Base64.getDecoder().decode(CERT))).getPublicKey();
		Signature verify = Signature.getInstance("SHA256withRSA");
		verify.initVerify(pub);
		// The signed bytes are the random's decimal text in UTF-8, e.g. 42 is signed as the two
		// bytes "42".
		verify.update(Integer.toString(random).getBytes("utf-8"));
		assertTrue(verify.verify(Base64.getDecoder().decode(DBInodeParam.getCtpassLappSignedData())));
	}

	@Test
	public void signInGetsTheStoredRandomSigned() throws Exception {
		start(CERT);
		int random = DBInodeParam.getCtpassLappRandom(); // made as the app started
		// A made random is >= 0, which sets it apart from -1, the reset value.
		assertTrue(random >= 0);
		// Cleared first, so signIn() waits for a new signature rather than returning on one left
		// from start.
		DBInodeParam.saveCtpassLappSignedData("");
		signIn();
		assertSigned(random);
	}

	@Test
	public void anExpiredCertificateGetsANewRandomSigned() throws Exception {
		start(EXPIRED_CERT);
		assertEquals(-1, (int) DBInodeParam.getCtpassLappRandom()); // reset as it connected
		assertEquals("", DBInodeParam.getCtpassLappSignedData());
		signIn();
		int random = DBInodeParam.getCtpassLappRandom(); // made at the sign-in
		assertTrue(random >= 0);
		assertSigned(random);
	}
}

package com.selvirix.usim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.selvirix.R;
import com.selvirix.activity.auth.AuthActivity;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.InodeConfig;
import com.selvirix.start.StartApp;

import java.lang.reflect.Field;
import java.util.Base64;

import gsta.com.manager.SwpSimCardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * USIM certificate sign-in (config cert_from_usim, cert_from_usim_domain): the app reads the SIM
 * card's certificate as it starts, and the sign-in screen takes the user name and the VPN domain
 * from it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UsimPrefillTest {

	// a throwaway self-signed certificate, subject CN=alice, OU=corp.test, O=Test (100 years)
	private static final String CERT = "MIIBvDCCAWOgAwIBAgIUfikc/A4rexVBnVvfp1X5sYaYGBUwCgYIKoZIzj0EAwIwMzENMAsGA1UECgwEVGVzdDESMBAGA1UECwwJY29ycC50ZXN0MQ4wDAYDVQQDDAVhbGljZTAgFw0yNjEyMTQxMTUxMzFaGA8yMTI2MTEyMDExNTEzMVowMzENMAsGA1UECgwEVGVzdDESMBAGA1UECwwJY29ycC50ZXN0MQ4wDAYDVQQDDAVhbGljZTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABEc4Aq2ECMsNEA5zade/+SqJzfnDxtitf3u1HM42KiPbXnc3P7/MBn7XRwXjWNBi9LreZKkWp0EKyXjRKxtrE5qjUzBRMB0GA1UdDgQWBBQNx0n1CSerTQIX2Ujbv65zyTFD5DAfBgNVHSMEGDAWgBQNx0n1CSerTQIX2Ujbv65zyTFD5DAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0cAMEQCID15TmODp+YNcHQ2AiG8OGkIOFv4t0lJdh5ocs+j2R7oAiAX5MDoLRJC44PeEMUMZZw6NWQNOSs9IIFB+JpEJMxgpQ==";

	@Before
	public void usimConfig() {
		StartApp.installDeviceLauncher();
		// The config has to be set here, before the application exists. With LazyApplication ON,
		// the app is created only at the first getApplication(), and it reads the card then.
		InodeConfig.getInodeConfig().setUsimCert(true);
		InodeConfig.getInodeConfig().setUsimCertDomain(true);
	}

	@After
	public void reset() {
		InodeConfig.getInodeConfig().setUsimCert(false);
		InodeConfig.getInodeConfig().setUsimCertDomain(false);
		// usimUtils is static and survives the test. Clearing it and the card lets the next test's
		// start read again.
		MainApplicationLogic.usimUtils = null;
		SwpSimCardManager.removeCard();
	}

	/** The applet, with the container and PIN UsimUtils opens by default. */
	private static void insertCard() {
		// The hex strings are passed exactly as UsimUtils expects them; a change to any of them
		// means the card no longer opens.
		SwpSimCardManager.insertCard("D1560000401000135900020200000000", "3F01", "123456", "4b4f414c5f454343",
				Base64.getDecoder().decode(CERT));
	}

	@Test
	public void signInTakesNameAndDomainFromTheSimCard() {
		insertCard();
		RuntimeEnvironment.getApplication(); // the app starts and reads the card
		assertTrue(MainApplicationLogic.usimUtils.getCallBack().isResultOk());
		DBInodeParam.saveSslvpnDomain(""); // earlier tests in this JVM may have left one

		AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
		EditText name = (EditText) auth.findViewById(R.id.username);
		assertEquals("alice", name.getText().toString());
		assertFalse(name.isFocusable()); // only the card gives the name
		assertEquals(View.GONE, auth.findViewById(R.id.pwdInputLayout).getVisibility());
		assertEquals("corp.test", DBInodeParam.getSslvpnDomain());
	}

	@Test
	public void signInReadsACardPutInAfterTheStart() throws Exception {
		RuntimeEnvironment.getApplication(); // no card: the SIM service is not ready
		assertFalse(MainApplicationLogic.usimUtils.getCallBack().isResultOk());
		DBUserInfo.clearUserInfo(); // earlier sign-ins in this JVM may have left their user
		AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
		EditText name = (EditText) auth.findViewById(R.id.username);
		assertEquals("", name.getText().toString());

		insertCard();
		// The first press after insertion only reopens the card: it shows the get_usim_failed
		// toast but leaves the callback OK.
		signIn(auth); // the card is opened again
		assertEquals(auth.getString(R.string.get_usim_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(MainApplicationLogic.usimUtils.getCallBack().isResultOk());
		signIn(auth); // and now read
		assertEquals("alice", name.getText().toString());
	}

	/** A press of the sign-in button, long after any other (the double-tap guard is unset). */
	private static void signIn(AuthActivity auth) throws Exception {
		// getDeclaredField reaches the private field. Renaming it breaks this with
		// NoSuchFieldException.
		Field lastClick = AuthActivity.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		// A null target works only because lastClickTime is static. Zero puts the last click far
		// in the past.
		lastClick.setLong(null, 0);
		auth.findViewById(R.id.login_btn).performClick();
	}
}

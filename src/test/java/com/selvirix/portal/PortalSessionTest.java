package com.selvirix.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.ConnectState;
import com.selvirix.entity.User;
import com.selvirix.portal.connect.PortalConnectHandler;
import com.selvirix.portal.process.PortalProcess;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DeviceApp;
import standin.PortalServerStandIn;

/**
 * After a portal login, the PortalProcess the app builds while online keeps the session with
 * handshakes (104/105, taking the new interval from the reply) and logs out (102).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApp.class)
public class PortalSessionTest {

	private PortalServerStandIn portal;

	@After
	public void tearDown() {
		// The portal state goes back to offline so the next test starts offline.
		GlobalSetting.setPortalState(ConnectState.Offline);
		portal.close();
	}

	/**
	 * Millisecond attributes as 8-byte big-endian longs.
	 */
	private static byte[] millis(long ms) {
		return ByteBuffer.allocate(8).putLong(ms).array();
	}

	@Test
	public void heartbeatTakesIntervalFromReplyThenLogsOut() throws Exception {
		portal = new PortalServerStandIn(null);
		PortalSetting.setPortalIp("127.0.0.1");
		PortalSetting.setPortalPort(portal.port());
		PortalSetting.setShareKey(null);
		Map<Integer, byte[]> login = new LinkedHashMap<Integer, byte[]>();
		login.put(109, millis(30000L));
		login.put(119, millis(90000L));
		portal.answer(100, new PortalServerStandIn.Packet(101, 0, login));
		Map<Integer, byte[]> beat = new LinkedHashMap<Integer, byte[]>();
		beat.put(111, new byte[] {0});
		// 45000 ms in the handshake reply must replace the login's interval of 30 with 45.
		beat.put(109, millis(45000L));
		portal.answer(104, new PortalServerStandIn.Packet(105, 0, beat));
		// All three answers are in place before the session starts.
		portal.answer(102, new PortalServerStandIn.Packet(103, 0, Collections.<Integer, byte[]>emptyMap()));

		User user = new User();
		user.setUserName("alice");
		user.setPassword("secret");
		user.setDomainDescription("");
		assertTrue(new PortalConnectHandler("127.0.0.1", (short) 0).sendLoginRequest(user));
		// The state is set online only after the login succeeds; a PortalProcess built while
		// online starts the handshakes.
		GlobalSetting.setPortalState(ConnectState.Online);

		PortalProcess process = new PortalProcess();
		// Waits up to 6 s for the first handshake request.
		assertNotNull(portal.take(104, 6000));
		// The new interval is taken after the reply arrives, so this polls for up to 5 s (50 × 100
		// ms).
		for (int i = 0; i < 50 && PortalSetting.getHandshakeInterval() != 45; i++) {
			Thread.sleep(100);
		}
		assertEquals(45, PortalSetting.getHandshakeInterval());

		// One-element array so the anonymous listener can report back.
		final boolean[] loggedOut = new boolean[1];
		process.setLogoutListener(new PortalProcess.PortalLogoutListener() {
			public void portalLogoutSuccess() {
				loggedOut[0] = true;
			}
		});
		process.startLogoutProcess();
		assertNotNull(portal.take(102, 3000));
		// The logout callback is reached by idling the main looper; the loop gives up after 2.5 s.
		for (int i = 0; i < 50 && !loggedOut[0]; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(loggedOut[0]);
	}

	/** A notice the server pushes unasked (118) while the heartbeat runs ends the session with a logout (102). */
	@Test
	public void pushedOfflineNoticeLogsOut() throws Exception {
		portal = new PortalServerStandIn(null);
		PortalSetting.setPortalIp("127.0.0.1");
		PortalSetting.setPortalPort(portal.port());
		PortalSetting.setShareKey(null);
		// An interval of 1 with no login first; only the handshakes and the logout are exercised
		// here.
		PortalSetting.setHandshakeInterval(1);
		Map<Integer, byte[]> beat = new LinkedHashMap<Integer, byte[]>();
		beat.put(111, new byte[] {0});
		portal.answer(104, new PortalServerStandIn.Packet(105, 0, beat));
		portal.answer(102, new PortalServerStandIn.Packet(103, 0, Collections.<Integer, byte[]>emptyMap()));
		GlobalSetting.setPortalState(ConnectState.Online);

		// The instance is not kept; the heartbeat it starts keeps running without it.
		new PortalProcess();
		assertNotNull(portal.take(104, 6000));
		// 118 is sent without a request from the app.
		portal.push(new PortalServerStandIn.Packet(118, 0, Collections.<Integer, byte[]>emptyMap()));

		PortalServerStandIn.Packet logout = null;
		// Each round idles the main looper and then waits 10 ms for the logout request, up to 300
		// rounds.
		for (int i = 0; i < 300 && logout == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			logout = portal.take(102, 10);
		}
		assertNotNull(logout);
	}
}

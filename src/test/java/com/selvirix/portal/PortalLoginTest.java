package com.selvirix.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvirix.common.InodeException;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.User;
import com.selvirix.portal.connect.PortalConnectHandler;
import com.selvirix.portal.process.PortalProcess;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DeviceApp;
import standin.PortalServerStandIn;

/**
 * Portal login (protocol v2, request 100, response 101) through the app's connect handler
 * against the portal server stand-in on 127.0.0.1, whose port is written into the portal settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApp.class)
public class PortalLoginTest {

	private PortalServerStandIn portal;

	@Before
	public void setUp() throws Exception {
		// The app finds this server through PortalSetting, not through the handler's constructor
		// arguments.
		portal = new PortalServerStandIn(null);
		PortalSetting.setPortalIp("127.0.0.1");
		PortalSetting.setPortalPort(portal.port());
		// The share key is cleared so no earlier test's key applies.
		PortalSetting.setShareKey(null);
	}

	@After
	public void tearDown() {
		portal.close();
	}

	private static User alice() {
		User user = new User();
		user.setUserName("alice");
		user.setPassword("secret");
		user.setDomainDescription("");
		return user;
	}

	@Test
	public void loginTakesTheHandshakeTimesFromTheReply() throws Exception {
		Map<Integer, byte[]> attrs = new LinkedHashMap<Integer, byte[]>();
		attrs.put(109, ByteBuffer.allocate(8).putLong(30000L).array());
		attrs.put(119, ByteBuffer.allocate(8).putLong(90000L).array());
		// A reply with 0 in the second field logs in; the refusal test below uses 4.
		portal.answer(100, new PortalServerStandIn.Packet(101, 0, attrs));

		assertTrue(new PortalConnectHandler("127.0.0.1", (short) 0).sendLoginRequest(alice()));

		// Attribute 101 of the login request carries the user name.
		assertEquals("alice", portal.take(100, 1000).attrString(101));
		assertEquals(30, PortalSetting.getHandshakeInterval());
		assertEquals(90, PortalSetting.getHandshakeTimeOut());
	}

	@Test
	public void refusedLoginReportsTheServersText() throws Exception {
		Map<Integer, byte[]> attrs = new LinkedHashMap<Integer, byte[]>();
		// The server's text in attribute 115 must appear in the exception message.
		attrs.put(115, "bad password".getBytes());
		portal.answer(100, new PortalServerStandIn.Packet(101, 4, attrs));
		try {
			new PortalConnectHandler("127.0.0.1", (short) 0).sendLoginRequest(alice());
			fail("a refused login must fail");
		} catch (InodeException e) {
			assertEquals(2004, e.getErrorCode());
			assertTrue(e.getMessage(), e.getMessage().contains("bad password"));
		}
	}

	/** The domain query (110/111) to the transfer port gives the service types and the portal's own address. */
	@Test
	public void domainQueryGivesServiceTypesAndPortalAddress() throws Exception {
		// The domain query goes to the saved portal server address and the transfer port, not to
		// the login port.
		DBInodeParam.savePortalServerIp("127.0.0.1");
		PortalSetting.setPortalTransferPort(portal.port());
		Map<Integer, byte[]> attrs = new LinkedHashMap<Integer, byte[]>();
		// 20000 ms becomes a login timeout of 20.
		attrs.put(116, ByteBuffer.allocate(8).putLong(20000L).array());
		attrs.put(60, "svc1".getBytes());
		attrs.put(61, "Office".getBytes());
		attrs.put(97, "127.0.0.1".getBytes());
		// The port is a 4-byte int; 4242 replaces the portal port that setUp wrote.
		attrs.put(98, ByteBuffer.allocate(4).putInt(4242).array());
		portal.answer(110, new PortalServerStandIn.Packet(111, 0, attrs));
		// A one-element array lets the anonymous listener hand its result back to the test.
		final String[] shown = new String[1];
		PortalProcess process = new PortalProcess();
		process.setDomainRequestListener(new PortalProcess.DomainRequestListener() {
			public void showServiceType(String[] ids, String[] descs, String defaultType) {
				shown[0] = ids[0] + "/" + descs[0];
			}
		});

		process.startDomainRequestProcess();

		// Each round idles the main looper so queued work, the listener included, can run; the
		// loop gives up after about 3 s (300 × 10 ms).
		for (int i = 0; i < 300 && shown[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("svc1/Office", shown[0]);
		assertEquals(20, PortalSetting.getLoginTimeout());
		assertEquals(4242, PortalSetting.getPortalPort());
	}
}

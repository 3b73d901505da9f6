package com.selvirix.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selvirix.entity.MessageEntity;
import com.selvirix.entity.MessageUpgradeEntity;
import com.selvirix.message.connect.MsgUdpConnectionHandler;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DeviceApp;
import standin.EmoServerStandIn;

/**
 * Message server jobs through the app's UDP handler against the message server stand-in on
 * 127.0.0.1: message poll (0x1001), client update (0x1003), password change (0x1007), and the
 * reply checks (authenticator with the shared key, server exception).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApp.class)
public class MessageJobsTest {

	private EmoServerStandIn server;
	/**
	 * The handler is built with port 0, and each request below passes the server's actual port
	 * instead.
	 */
	private final MsgUdpConnectionHandler udp = new MsgUdpConnectionHandler("127.0.0.1", (short) 0, false);

	@Before
	public void setUp() throws Exception {
		// The server checks and signs with the app's own identity and shared key, so the replies'
		// authenticators verify unless a test breaks them.
		server = new EmoServerStandIn(MsgRecConstant.INDENTITY_IPV4, MsgRecConstant.SHAREKEY, null);
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void pollReturnsTheServersMessages() throws Exception {
		// Each answer is registered before the request goes out, so the reply is ready when the
		// request of that type arrives.
		server.answer(0x1001, EmoServerStandIn.xml("<item><msgId>5</msgId><level>1</level>"
				+ "<msgContent>Meeting at ten</msgContent></item>"));

		List<MessageEntity> messages = udp.sendRequestMessage("alice", "127.0.0.1", server.port(), 2000);

		// take waits up to 1000 ms for the request the server received, which must carry the user
		// name.
		assertTrue(server.take(0x1001, 1000).xml.contains("<uamUserName>alice</uamUserName>"));
		assertEquals(1, messages.size());
		// The msgId text "5" comes back as the long 5.
		assertEquals(5L, messages.get(0).getMsgId());
		assertEquals("Meeting at ten", messages.get(0).getMsgContent());
	}

	@Test
	public void replyWithBadAuthenticatorIsDropped() throws Exception {
		// The server now sends a wrong authenticator with its otherwise valid reply.
		server.badAuthenticator(true);
		server.answer(0x1001, EmoServerStandIn.xml("<item><msgId>5</msgId><msgContent>x</msgContent></item>"));

		// Such a reply gives null, not an empty list and not an exception.
		assertNull(udp.sendRequestMessage("alice", "127.0.0.1", server.port(), 2000));
	}

	@Test
	public void serverExceptionIsThrown() throws Exception {
		// The reply's errorCode 5 must come back as the MsgException's code 5.
		server.answer(0x1001, EmoServerStandIn.xml("<exception><errorCode>5</errorCode>"
				+ "<errorMsgZh>z</errorMsgZh><errorMsgEn>no user</errorMsgEn></exception>"));
		try {
			udp.sendRequestMessage("alice", "127.0.0.1", server.port(), 2000);
			// fail throws an AssertionError, which is not a MsgException, so the catch below
			// cannot hide a missing exception.
			fail("the server exception must reach the caller");
		} catch (MsgException e) {
			assertEquals(5, e.getErrorCode());
		}
	}

	@Test
	public void clientUpdateAndPasswordChange() throws Exception {
		server.answer(0x1003, EmoServerStandIn.xml("<version>9.9.9</version><url>http://127.0.0.1/c.apk</url>"
				+ "<description>fixes</description><ifForceUpdate>1</ifForceUpdate>"));
		// Both answers are registered up front, each keyed by its own request type.
		server.answer(0x1007, EmoServerStandIn.xml("<result>1</result>"));

		MessageUpgradeEntity update = udp.sendUpdateRequest("alice", "127.0.0.1", server.port(), false, 2000);
		assertEquals("9.9.9", update.getVersion());
		assertEquals("http://127.0.0.1/c.apk", update.getUrl());
		// ifForceUpdate "1" reads as true.
		assertTrue(update.ifForceUpdate());

		// The reply's result 1 comes back as the int 1.
		assertEquals(1, udp.sendChangePasswordRequest("alice", "127.0.0.1", server.port(), "old", "new", 2000));
		assertTrue(server.take(0x1007, 1000).xml.contains("alice"));
	}
}

package com.selvirix.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.InodeException;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBAccessApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.AccessedApp;
import com.selvirix.entity.AuthType;
import com.selvirix.mdm.auth.connect.MdmAuthUdpConnectionHandler;
import com.selvirix.mdm.auth.xml.EmoEnrolMsg;
import com.selvirix.mdm.process.MdmProcess;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DeviceApp;
import standin.EmoServerStandIn;

/**
 * EMO sign-in jobs through the app's MdmProcess against the EMO server stand-in on 127.0.0.1,
 * whose port is written into the app's EMO settings: login (0x3001), enrol (0x3003), logout
 * (0x301D), repeal (0x301F), access log (0x3027).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApp.class)
public class MdmJobsTest {

	private EmoServerStandIn emo;
	private MdmProcess mdm;
	private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();


	@Before
	public void setUp() throws Exception {
		emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY);
		DBInodeParam.saveEmoServerIp("127.0.0.1");
		DBInodeParam.saveEmoServerPort(String.valueOf(emo.port()));
		EmoSetting.setEmoProtocol(0);
		// the sign-in screen keeps the user name it signs in with
		EmoSetting.setEmoUserName("alice");
		mdm = MainApplicationLogic.getInstance().getMdmProcess();
		mdm.setLoginListener(new MdmProcess.EmoLoginListener() {
			public void emoDomainRequired() {
				events.add("domain");
			}

			public void emoRegisterRequired() {
				events.add("register");
			}

			public void emoLoginSuccess(long sessionId) {
				events.add(sessionId);
			}

			public void emoLoginFail(Object reason) {
				events.add(reason == null ? "fail" : reason);
			}
		});
		mdm.setLogoutListener(new MdmProcess.EmoLogoutListener() {
			public void emoLogoutSuccess() {
				events.add("logout");
			}
		});
	}

	@After
	public void tearDown() {
		mdm.setLoginListener(null);
		mdm.setLogoutListener(null);
		mdm.setRepealListener(null);
		emo.close();
	}

	@Test
	public void loginTakesSessionFromReplyHeaderThenLogsOut() throws Exception {
		emo.sessionId(0x1122334455L);
		emo.answer(0x3001, EmoServerStandIn.xml("<enrollState>enrolled</enrollState>"));
		emo.answer(0x301D, EmoServerStandIn.xml(""));

		mdm.startLoginProcess("alice", "secret", "", "", AuthType.DIRECT, "", 0);

		EmoServerStandIn.Request login = emo.take(0x3001, 5000);
		assertTrue(login.xml, login.xml.contains("alice"));
		assertEquals(0x1122334455L, events.poll(5, TimeUnit.SECONDS));
		assertEquals(0x1122334455L, EmoSetting.getEmoSessionId());
		assertEquals("enrolled", DBInodeParam.getDeviceStatus());
		assertEquals("127.0.0.1", GlobalSetting.getIspServerAddrOnline());

		mdm.startLogoutImmediateProcess();
		assertNotNull(emo.take(0x301D, 5000));
		assertEquals("logout", events.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void unenrolledDeviceEnrolsAfterLogin() throws Exception {
		emo.answer(0x3001, EmoServerStandIn.xml("<enrollState>unenrol</enrollState>"));
		emo.answer(0x3003, EmoServerStandIn.xml("<enrollState>enrolled</enrollState><moduleList><module>mdm</module></moduleList>"));

		mdm.startLoginProcess("alice", "secret", "", "", AuthType.DIRECT, "", 0);
		assertEquals("register", events.poll(5, TimeUnit.SECONDS));

		mdm.startEnrolProcess();
		assertNotNull(emo.take(0x3003, 5000));
		assertTrue(events.poll(5, TimeUnit.SECONDS) instanceof Long);
		assertEquals("enrolled", DBInodeParam.getDeviceStatus());
	}

	/** The enrol request (0x3003) hands back the password policy of the server's reply. */
	@Test
	public void enrolReplyCarriesItsPasswordPolicy() throws Exception {
		emo.answer(0x3003, EmoServerStandIn.xml("<enrollState>enrolled</enrollState><moduleList><module>mdm</module></moduleList>"
				+ "<mdmPolicy><minPasswordLength>6</minPasswordLength></mdmPolicy>"));

		EmoEnrolMsg msg = new MdmAuthUdpConnectionHandler(WiFiUtils.getStringIp(), (short) 0, false)
				.sendEnrolRquest("127.0.0.1", emo.port(), 5000);

		assertNotNull("policy", msg.getMdmPolicy());
		assertEquals(6, msg.getMdmPolicy().getMinPasswordLength());
	}

	@Test
	public void loginRejectedByServerReportsItsCode() throws Exception {
		emo.answer(0x3001, EmoServerStandIn.xml("<exception><errorCode>80500</errorCode><errorMsgZh>z</errorMsgZh>"
				+ "<errorMsgEn>rejected</errorMsgEn></exception>"));

		mdm.startLoginProcess("alice", "secret", "", "", AuthType.DIRECT, "", 0);

		Object reason = events.poll(5, TimeUnit.SECONDS);
		assertTrue(String.valueOf(reason), reason instanceof InodeException);
		assertEquals(80500, ((InodeException) reason).getErrorCode());
	}

	@Test
	public void repealAfterLoginClearsTheSession() throws Exception {
		emo.answer(0x3001, EmoServerStandIn.xml("<enrollState>enrolled</enrollState>"));
		emo.answer(0x301F, EmoServerStandIn.xml(""));
		mdm.startLoginProcess("alice", "secret", "", "", AuthType.DIRECT, "", 0);
		assertTrue(events.poll(5, TimeUnit.SECONDS) instanceof Long);
		mdm.setRepealListener(new MdmProcess.EmoRepealListener() {
			public void emoRepealSuccess() {
				events.add("repeal");
			}

			public void emoReqealFailed() {
				events.add("repeal failed");
			}
		});

		mdm.startRepealProcess();

		assertNotNull(emo.take(0x301F, 5000));
		assertEquals("logout", events.poll(5, TimeUnit.SECONDS));
		assertEquals("repeal", events.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void accessLogIsSentThenCleared() throws Exception {
		AccessedApp app = new AccessedApp();
		// filled as the remote session screen fills it
		app.setAppId("");
		app.setResourceName("mailbox");
		app.setAppVersion("");
		app.setResourceType("1");
		app.setServerName("rdp1");
		app.setAccessTime(1000L);
		app.setAccessResult(1);
		app.setFailReason("");
		assertTrue(DBAccessApp.saveAccessApp(app));
		GlobalSetting.setIspServerAddr("127.0.0.1");
		GlobalSetting.setIspServerPort(emo.port());
		emo.answer(0x3027, EmoServerStandIn.xml(""));

		mdm.checkAccessLogRequest();

		EmoServerStandIn.Request log = emo.take(0x3027, 5000);
		assertTrue(log.xml, log.xml.contains("mailbox"));
		for (int i = 0; i < 50 && DBAccessApp.getAccessApps() != null; i++) {
			Thread.sleep(100);
		}
		assertNull(DBAccessApp.getAccessApps());
	}
}

package com.selvirix.maintain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MaintainSetting;
import com.selvirix.common.InodeException;
import com.selvirix.database.DBHistoryIllegalInfo;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBPolicyInfo;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.IllegalReportItem;
import com.selvirix.entity.InodeResouceInfo;
import com.selvirix.entity.User;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DeviceApp;
import standin.EmoServerStandIn;

/**
 * The maintain jobs through the app's threads, UDP handler and MaintainProcess against the EMO
 * server stand-in on 127.0.0.1, whose port is written into the app's EMO settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApp.class)
public class MaintainJobsTest {

	private EmoServerStandIn emo;
	private HandlerThread thread;
	private Handler handler;
	private final BlockingQueue<Message> results = new LinkedBlockingQueue<Message>();


	@Before
	public void setUp() throws Exception {
		emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY);
		DBInodeParam.saveOuterAddress("127.0.0.1");
		DBInodeParam.saveEmoServerPort(String.valueOf(emo.port()));
		DBInodeParam.saveEMOuserName("alice");
		thread = new HandlerThread("results");
		thread.start();
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				results.add(Message.obtain(msg));
			}
		};
	}

	@After
	public void tearDown() {
		emo.close();
		thread.quit();
	}

	private static User alice() {
		User user = new User();
		user.setUserName("alice");
		user.setDomainDescription("");
		return user;
	}

	@Test
	public void heartbeatSendsUserAndReturnsFingerprints() throws Exception {
		emo.answer(0x7001, EmoServerStandIn.xml("<deviceStatus>enrolled</deviceStatus><heartBeatInterval>120</heartBeatInterval>"
				+ "<passwordPolicyFinger>p2</passwordPolicyFinger>"));

		new HeartBeatThread(alice(), handler).run();

		EmoServerStandIn.Request request = emo.take(0x7001, 2000);
		assertTrue(request.xml, request.xml.contains("<emoUserName>alice</emoUserName>"));
		Message msg = results.poll(5, TimeUnit.SECONDS);
		assertEquals(28674, msg.what);
		InodeResouceInfo info = (InodeResouceInfo) msg.obj;
		assertEquals("p2", info.getPwdPolicyFinger());
		assertEquals(120, info.getHeartbeatInterval());
		assertEquals("enrolled", info.getDeviceStatus());
	}

	@Test
	public void serverExceptionReachesTheThreadsHandler() throws Exception {
		emo.answer(0x7001, EmoServerStandIn.xml("<exception><errorCode>80072</errorCode><errorMsgZh>z</errorMsgZh>"
				+ "<errorMsgEn>offline</errorMsgEn></exception>"));

		new HeartBeatThread(alice(), handler).run();

		Message msg = results.poll(5, TimeUnit.SECONDS);
		assertEquals(MaintainMsgConstant.MSG_HEARTBEAT_EXCEPTION, msg.what);
		assertEquals(80072, ((InodeException) msg.obj).getErrorCode());
	}

	@Test
	public void unansweredRequestTimesOut() {
		MaintainUdpConnectionHandler udp = new MaintainUdpConnectionHandler("127.0.0.1", (short) 0, false);
		try {
			udp.sendMailPolicyRequest("127.0.0.1", emo.port(), 300);
			fail("no reply must time out");
		} catch (InodeException e) {
			assertEquals(2, e.getErrorCode());
		}
	}

	/**
	 * A heartbeat whose Wi-Fi policy fingerprint differs from the saved one makes the process ask
	 * for that policy type (0x7009) and save the policy that comes back.
	 */
	@Test
	public void changedFingerprintFetchesAndSavesPolicy() throws Exception {
		MaintainSetting.setWifiPolicyFinger("w1");
		emo.answer(0x7001, EmoServerStandIn.xml("<wifiPolicyFinger>w2</wifiPolicyFinger>"));
		emo.answer(0x7009, EmoServerStandIn.xml("<wifiPolicy><illegalTip>Use the office Wi-Fi</illegalTip></wifiPolicy>"));
		MaintainService service = Robolectric.buildService(MaintainService.class).get();
		MaintainProcess process = new MaintainProcess(service, new Handler(Looper.getMainLooper()));

		process.startHeartbeat();

		EmoServerStandIn.Request policyRequest = emo.take(0x7009, 5000);
		assertNotNull("policy request", policyRequest);
		assertTrue(policyRequest.xml, policyRequest.xml.contains("<mdmPolicyType>5</mdmPolicyType>"));
		assertEquals("w2", MaintainSetting.getWifiPolicyFinger());
		for (int i = 0; i < 50 && !"Use the office Wi-Fi".equals(DBPolicyInfo.getWifiPolicyTip()); i++) {
			Thread.sleep(100);
		}
		assertEquals("Use the office Wi-Fi", DBPolicyInfo.getWifiPolicyTip());
		process.stop();
	}

	/**
	 * An unchanged fingerprint asks for nothing.
	 */
	@Test
	public void sameFingerprintAsksForNothing() throws Exception {
		MaintainSetting.setWifiPolicyFinger("w2");
		emo.answer(0x7001, EmoServerStandIn.xml("<wifiPolicyFinger>w2</wifiPolicyFinger>"));
		MaintainService service = Robolectric.buildService(MaintainService.class).get();
		MaintainProcess process = new MaintainProcess(service, new Handler(Looper.getMainLooper()));

		process.startHeartbeat();

		assertNotNull(emo.take(0x7001, 5000));
		assertNull(emo.take(0x7009, 1000));
		process.stop();
	}

	/**
	 * An illegal log the server refuses is stored for a later resend, and the resend reports it.
	 */
	@Test
	public void refusedIllegalLogIsStoredAndResent() throws Exception {
		GlobalSetting.setIspServerAddr("127.0.0.1");
		GlobalSetting.setIspServerPort(emo.port());
		emo.answer(0x7013, EmoServerStandIn.xml("<exception><errorCode>5</errorCode><errorMsgZh>z</errorMsgZh>"
				+ "<errorMsgEn>busy</errorMsgEn></exception>"));
		IllegalReportItem item = new IllegalReportItem();
		item.setPolicyType("4");
		item.setIllegalEvent("104");
		item.setLevel(5);
		item.setIllegalTime(1700000000000L);
		int before = DBHistoryIllegalInfo.getInfoCount();

		new EmoIllegalLogThread(Collections.singletonList(item), 1, handler).run();

		assertTrue(emo.take(0x7013, 2000).xml.contains("<illegalEvent>104</illegalEvent>"));
		assertEquals(before + 1, DBHistoryIllegalInfo.getInfoCount());
		String stored = DBHistoryIllegalInfo.getInfo().get(DBHistoryIllegalInfo.REPORTING_INFO);
		assertTrue(stored, stored.contains("<illegalEvent>104</illegalEvent>"));

		emo.answer(0x7013, EmoServerStandIn.xml(""));
		assertTrue(new MaintainUdpConnectionHandler("127.0.0.1", (short) 0, false)
				.sendHistoryIllegalLogRequest(stored, 2000));
		assertTrue(emo.take(0x7013, 2000).xml.contains("<illegalEvent>104</illegalEvent>"));
	}

	/**
	 * A changed terminal action fingerprint fetches the actions (0x700D), runs them and reports
	 * their results (0x7005).
	 */
	@Test
	public void terminalActionsRunAndAreReported() throws Exception {
		MaintainSetting.setTerminalActionFinger("t1");
		emo.answer(0x7001, EmoServerStandIn.xml("<terminalActionFinger>t2</terminalActionFinger>"));
		emo.answer(0x700D, EmoServerStandIn.xml("<actionList><actionItem><actionId>10</actionId>"
				+ "<identityCode>a-1</identityCode></actionItem></actionList>"));
		emo.answer(0x7005, EmoServerStandIn.xml(""));
		MaintainService service = Robolectric.buildService(MaintainService.class).get();
		MaintainProcess process = new MaintainProcess(service, new Handler(Looper.getMainLooper()));

		process.startHeartbeat();

		assertNotNull(emo.take(0x700D, 5000));
		EmoServerStandIn.Request report = emo.take(0x7005, 5000);
		assertNotNull("action report", report);
		assertTrue(report.xml, report.xml.contains("<identityCode>a-1</identityCode>"));
		assertTrue(report.xml, report.xml.contains("<operateAction>10</operateAction>"));
		assertTrue(report.xml, report.xml.contains("<operateResult>1</operateResult>"));
		process.stop();
	}
}

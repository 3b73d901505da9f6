package com.selvirix.maintain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.MyListview;
import com.selvirix.activity.home.MessageActivity;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MaintainSetting;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.ConnectState;
import com.selvirix.common.InodeException;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.common.TimeFenceUtil;
import com.selvirix.database.DBConfigPolicyFingerInScene;
import com.selvirix.database.DBDeviceStatusParam;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBEmoMessage;
import com.selvirix.database.DBHistoryIllegalInfo;
import com.selvirix.database.DBIllegalMessageContent;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBManager;
import com.selvirix.database.DBNewCheckPolicy;
import com.selvirix.database.DBNewWifiPolicy;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.database.DBSecurityPolicyFingerInScene;
import com.selvirix.database.DBPolicyInfo;
import com.selvirix.database.DBSubjectList;
import com.selvirix.database.DBUserInfo;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.IllegalReportItem;
import com.selvirix.entity.InodeResouceInfo;
import com.selvirix.entity.NewLimitPolicy;
import com.selvirix.entity.User;
import com.selvirix.provider.SslvpnProviderMetaData;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.receiver.InodeDeviceAdminReceiver;
import com.selvirix.receiver.OfflineAlarmReceiver;
import com.selvirix.receiver.TimeFenceAlarmReceiver;
import com.selvirix.service.VpnCheckService;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import aidl.IvpnOnLine;
import standin.DeviceApp;
import standin.EmoServerStandIn;
import standin.StartedServices;

/**
 * The maintain jobs through the app's threads and UDP handler, or started through MaintainService
 * with the app's own intents, against the EMO server stand-in on 127.0.0.1, whose port is written
 * into the app's EMO settings.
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
		// The database stays open across tests in this JVM: start each from no scene.
		DBSceneInfo.clear();
		DBConfigPolicyFingerInScene.clear();
		DBSecurityPolicyFingerInScene.clear();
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

	/** Starts MaintainService's jobs with the intents the app sends for them; the caller destroys the services. */
	public static StartedServices startMaintain(Application app, String... startNames) throws Exception {
		StartedServices services = new StartedServices(app);
		for (String startName : startNames) {
			app.startService(new Intent(MaintainService.ACTION).setPackage(app.getPackageName()).putExtra("startName", startName));
		}
		services.run();
		return services;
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

	/** The heartbeat's header carries the device's Wi-Fi address: its four bytes after twelve zeros. */
	@Test
	public void heartbeatHeaderCarriesTheDeviceAddress() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(info);
		emo.answer(0x7001, EmoServerStandIn.xml("<heartBeatInterval>120</heartBeatInterval>"));

		new HeartBeatThread(alice(), handler).run();

		byte[] header = emo.take(0x7001, 2000).header;
		assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 127, 0, 0, 1},
				Arrays.copyOfRange(header, 28, 44));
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
		StartedServices services = startMaintain(RuntimeEnvironment.getApplication(), "heartbeat");

		EmoServerStandIn.Request policyRequest = emo.take(0x7009, 5000);
		assertNotNull("policy request", policyRequest);
		assertTrue(policyRequest.xml, policyRequest.xml.contains("<mdmPolicyType>5</mdmPolicyType>"));
		assertEquals("w2", MaintainSetting.getWifiPolicyFinger());
		for (int i = 0; i < 50 && !"Use the office Wi-Fi".equals(DBPolicyInfo.getWifiPolicyTip()); i++) {
			Thread.sleep(100);
		}
		assertEquals("Use the office Wi-Fi", DBPolicyInfo.getWifiPolicyTip());
		services.destroy();
	}

	/**
	 * An unchanged fingerprint asks for nothing.
	 */
	@Test
	public void sameFingerprintAsksForNothing() throws Exception {
		MaintainSetting.setWifiPolicyFinger("w2");
		emo.answer(0x7001, EmoServerStandIn.xml("<wifiPolicyFinger>w2</wifiPolicyFinger>"));
		StartedServices services = startMaintain(RuntimeEnvironment.getApplication(), "heartbeat");

		assertNotNull(emo.take(0x7001, 5000));
		assertNull(emo.take(0x7009, 1000));
		services.destroy();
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
		IllegalReportItem item = illegalItem();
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

	private static IllegalReportItem illegalItem() {
		IllegalReportItem item = new IllegalReportItem();
		item.setPolicyType("4");
		item.setIllegalEvent("104");
		item.setLevel(5);
		item.setIllegalTime(1700000000000L);
		return item;
	}

	/**
	 * While the SSL VPN is up an illegal log that cannot reach the server (gone) is stored for a
	 * later resend, and the thread's handler hears of no success.
	 */
	@Test
	public void unsentIllegalLogOverTcpIsStored() throws Exception {
		GlobalSetting.setIspServerAddrOnline("127.0.0.1");
		GlobalSetting.setIspServerPortOnline(emo.port());
		emo.close();
		IllegalReportItem item = illegalItem();
		int before = DBHistoryIllegalInfo.getInfoCount();
		GlobalSetting.setVpnState(ConnectState.Online);
		try {
			new EmoIllegalLogThread(Collections.singletonList(item), 1, handler).run();
		} finally {
			GlobalSetting.setVpnState(ConnectState.Offline);
		}

		assertNull(results.poll(5, TimeUnit.SECONDS).obj);
		assertEquals(before + 1, DBHistoryIllegalInfo.getInfoCount());
		String stored = DBHistoryIllegalInfo.getInfo().get(DBHistoryIllegalInfo.REPORTING_INFO);
		assertTrue(stored, stored.contains("<illegalEvent>104</illegalEvent>"));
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
		StartedServices services = startMaintain(RuntimeEnvironment.getApplication(), "heartbeat");

		assertNotNull(emo.take(0x700D, 5000));
		EmoServerStandIn.Request report = emo.take(0x7005, 5000);
		assertNotNull("action report", report);
		assertTrue(report.xml, report.xml.contains("<identityCode>a-1</identityCode>"));
		assertTrue(report.xml, report.xml.contains("<operateAction>10</operateAction>"));
		assertTrue(report.xml, report.xml.contains("<operateResult>1</operateResult>"));
		services.destroy();
	}

	/** A document message in the action reply (0x700D) shows as a document row in the open message centre. */
	@Test
	public void documentMessageInTheActionReplyShowsInTheMessageCentre() throws Exception {
		DBEmoMessage.deleteAllMessge();
		ActivityController<MessageActivity> centre = Robolectric.buildActivity(MessageActivity.class).setup();
		MyListview list = (MyListview) centre.get().findViewById(R.id.ExpandlistView);
		MaintainSetting.setTerminalActionFinger("t1");
		emo.answer(0x7001, EmoServerStandIn.xml("<terminalActionFinger>t3</terminalActionFinger>"));
		emo.answer(0x700D, EmoServerStandIn.xml("<msgList><msgItem><msgId>61</msgId><msgType>3</msgType>"
				+ "<msgContent>Travel policy</msgContent><docUrl>http://127.0.0.1/docs/travel.pdf</docUrl>"
				+ "<docSize>2048</docSize><docPassword>s3cret</docPassword></msgItem></msgList>"));
		StartedServices services = startMaintain(RuntimeEnvironment.getApplication(), "heartbeat");

		assertNotNull(emo.take(0x700D, 5000));
		for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View row = list.getChildAt(1);
		assertNotNull("the message row", row);
		assertEquals("Travel policy", ((TextView) row.findViewById(R.id.message_content)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.doc_layout).getVisibility());
		services.destroy();
		centre.pause().stop().destroy();
	}

	/**
	 * A changed advertisement fingerprint fetches the adverts (0x7017) and stores them in the
	 * advertisement table.
	 */
	@Test
	public void changedAdvertFingerprintFetchesAndStoresAdverts() throws Exception {
		MaintainSetting.setAdertisementFinger("a1");
		emo.answer(0x7001, EmoServerStandIn.xml("<advertisementPolicyFinger>a2</advertisementPolicyFinger>"));
		emo.answer(0x7017, EmoServerStandIn.xml("<Advertisement><type>1</type><priority>3</priority>"
				+ "<name>Spring</name><imageUrl>http://127.0.0.1/s.png</imageUrl></Advertisement>"));
		StartedServices services = startMaintain(RuntimeEnvironment.getApplication(), "heartbeat");

		assertNotNull(emo.take(0x7017, 5000));
		String stored = null;
		for (int i = 0; i < 50 && stored == null; i++) {
			Thread.sleep(100);
			Cursor c = DBManager.rawQuery("SELECT NAME FROM tbl_advertisement_policy WHERE PRIORITY = ?", new String[] {"3"});
			stored = c.moveToFirst() ? c.getString(0) : null;
			c.close();
		}
		assertEquals("Spring", stored);
		services.destroy();
	}

	/**
	 * A changed mobile office fingerprint saves the scene list (0x701D), whose area fence picks
	 * the scene in force, asks for the Wi-Fi policy of its security policy ID (0x701F) and saves it
	 * under that ID. A scene change found by the time-fence alarm then checks the policy, reports
	 * the policies of the scene in force (0x7029) and the device info.
	 */
	@Test
	public void changedMobileOfficeFingerprintSavesScenePolicies() throws Exception {
		MaintainSetting.setMobileOfficeFinger("m1");
		GlobalSetting.setLongitude(116.3f);
		GlobalSetting.setLatitude(39.9f);
		emo.answer(0x7001, EmoServerStandIn.xml("<mobileOfficeFinger>m2</mobileOfficeFinger><configPolicyId>c7</configPolicyId>"));
		emo.answer(0x701D, EmoServerStandIn.xml("<mobileOfficeService><scene><priority>1</priority>"
				+ "<securityPolicy><securityPolicyId>s1</securityPolicyId></securityPolicy></scene>"
				+ "<scene><priority>2</priority><area><rectangleList><rectangle><longitudeOne>116</longitudeOne>"
				+ "<latitudeOne>39</latitudeOne><longitudeTwo>117</longitudeTwo><latitudeTwo>40</latitudeTwo>"
				+ "</rectangle></rectangleList></area><securityPolicy><securityPolicyId>s7</securityPolicyId>"
				+ "<wifiPolicyFinger>w7</wifiPolicyFinger></securityPolicy></scene></mobileOfficeService>"));
		emo.policies("<wifiPolicy><securityPolicyId>s7</securityPolicyId>"
				+ "<ssidList><ssidItem><ssidName>office</ssidName></ssidItem></ssidList></wifiPolicy>");
		StartedServices services = startMaintain(RuntimeEnvironment.getApplication(), "heartbeat");

		EmoServerStandIn.Request request = emo.take(0x701F, 5000);
		assertTrue(request.xml, request.xml.contains("<securityPolicyId>s7</securityPolicyId>"));
		for (int i = 0; i < 50 && DBNewWifiPolicy.getWifiPolicyBySecurityPolicyId("s7") == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("office", DBNewWifiPolicy.getWifiPolicyBySecurityPolicyId("s7").getSsidList().get(0).getSsid());
		// the scenes are taken once they are saved with the scene then in force
		for (int i = 0; i < 50 && DBInodeParam.getLastTimeScenePriority().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(2, DBSceneInfo.getSceneInfoEntityList().size());
		int inForce = MdmPolicyUtils.getScenePriority(RuntimeEnvironment.getApplication());
		assertEquals(2, inForce);
		assertEquals("s7", DBSceneInfo.getSecurityPolicyIdByScenePriority(String.valueOf(inForce)));

		// the device leaves the area; the time-fence alarm finds the scene changed
		emo.answer(0x7029, EmoServerStandIn.xml(""));
		emo.answer(0x700B, EmoServerStandIn.xml(""));
		GlobalSetting.setLongitude(100f);
		Application app = RuntimeEnvironment.getApplication();
		Intent alarm = new Intent(app, TimeFenceAlarmReceiver.class).setAction(TimeFenceUtil.ACTION_ACCESSTIME);
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> jobs = new ArrayList<String>();
		for (Intent job : services.run()) {
			jobs.add(job.getStringExtra("startName"));
		}
		assertEquals("[startCheckPolicy, sendCurrentMobileOfficePolicy, startDeviceInfoReport]", jobs.toString());
		EmoServerStandIn.Request report = emo.take(0x7029, 5000);
		assertTrue(String.valueOf(report), report != null && report.xml.contains("<securityPolicyId>s1</securityPolicyId>"));
		assertNotNull(emo.take(0x700B, 5000));
		// the next alarm finds the same scene and starts nothing
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(services.run().isEmpty());
		services.destroy();
	}

	/**
	 * The default scene (priority 1) and a scene (priority 2) of config policy c7 (limit policy
	 * fingerprint l7) and security policy s7 (check policy fingerprint k7) in force every day from
	 * the given hour to 23:59:59.
	 */
	private static String scenes(int fromHour) {
		return scenes("<dayCycleList><dayCycle>"
				+ "<startTime><hour>" + fromHour + "</hour><minute>0</minute><second>0</second></startTime>"
				+ "<endTime><hour>23</hour><minute>59</minute><second>59</second></endTime></dayCycle></dayCycleList>");
	}

	/** The same two scenes, the second in force in the given time list's fences. */
	private static String scenes(String timeList) {
		return "<mobileOfficeService><scene><priority>1</priority></scene>"
				+ "<scene><priority>2</priority><timeList>" + timeList + "</timeList>"
				+ "<configPolicy><configPolicyId>c7</configPolicyId><limitPolicyFinger>l7</limitPolicyFinger></configPolicy>"
				+ "<securityPolicy><securityPolicyId>s7</securityPolicyId><checkPolicyFinger>k7</checkPolicyFinger>"
				+ "</securityPolicy></scene></mobileOfficeService>";
	}

	/**
	 * A heartbeat with a new mobile office fingerprint and policy IDs of its own brings the scenes
	 * (0x701E); the app asks for the policies of the scene's IDs, of the types whose fingerprints
	 * are new (0x701F), which the server holds (0x7020); waits until the scenes are saved.
	 */
	private StartedServices receiveScenes(String scenes, String... policies) throws Exception {
		MaintainSetting.setMobileOfficeFinger("m1");
		emo.answer(0x7001, EmoServerStandIn.xml("<mobileOfficeFinger>m2</mobileOfficeFinger><configPolicyId>c1</configPolicyId>"
				+ "<securityPolicyId>s1</securityPolicyId>"));
		emo.answer(0x701D, EmoServerStandIn.xml(scenes));
		emo.policies(policies);
		StartedServices services = startMaintain(RuntimeEnvironment.getApplication(), "heartbeat");
		assertNotNull(emo.take(0x701D, 5000));
		EmoServerStandIn.Request request = emo.take(0x701F, 5000);
		assertTrue(request == null ? "no policy request" : request.xml, request != null && request.xml.contains("<configPolicyItem><configPolicyId>c7</configPolicyId>"
				+ "<mdmPolicyTypeList><mdmPolicyType>2</mdmPolicyType></mdmPolicyTypeList></configPolicyItem>")
				&& request.xml.contains("<securityPolicyItem><securityPolicyId>s7</securityPolicyId>"
				+ "<mdmPolicyTypeList><mdmPolicyType>4</mdmPolicyType></mdmPolicyTypeList></securityPolicyItem>"));
		for (int i = 0; i < 50 && DBSceneInfo.getSceneInfoEntityList().size() < 2; i++) {
			Thread.sleep(100);
		}
		return services;
	}

	/** The all-day scene's config policy (Wi-Fi must be off) is applied once it arrives. */
	@Test
	public void sceneInForceIsAppliedWhenItArrives() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		StartedServices services = receiveScenes(scenes(0), "<limitPolicy><configPolicyId>c7</configPolicyId>"
				+ "<allowWifi>0</allowWifi></limitPolicy>");

		for (int i = 0; i < 50 && wifi.isWifiEnabled(); i++) {
			Thread.sleep(100);
		}
		assertFalse(wifi.isWifiEnabled());
		DBInodeParam.saveWifiAllow(NewLimitPolicy.AllowState.allow);
		services.destroy();
	}

	/** The scene's check policy wants GPS on: with GPS off the location change's check reports it (0x7013). */
	@Test
	public void scenesGpsCheckIsReported() throws Exception {
		GlobalSetting.setIspServerAddr("127.0.0.1");
		GlobalSetting.setIspServerPort(emo.port());
		emo.answer(0x7013, EmoServerStandIn.xml(""));
		StartedServices services = receiveScenes(scenes(0), "<checkPolicy><securityPolicyId>s7</securityPolicyId>"
				+ "<ifGPSCheck>1</ifGPSCheck><ifAbortGPS>0</ifAbortGPS></checkPolicy>");
		for (int i = 0; i < 50 && DBNewCheckPolicy.getNewCheckPolicyBySecurityPolicyId("s7") == null; i++) {
			Thread.sleep(100);
		}

		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		services.run();

		EmoServerStandIn.Request report = emo.take(0x7013, 5000);
		assertTrue(String.valueOf(report), report != null && report.xml.contains("<illegalEvent>112</illegalEvent>"));
		services.destroy();
	}

	/** Once the scenes are saved the time-fence alarm goes off when the 08:00 scene starts. */
	@Test
	public void fenceAlarmIsSetWhenTheScenesArrive() throws Exception {
		StartedServices services = receiveScenes(scenes(8));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		Intent fence = null;
		Calendar at = Calendar.getInstance();
		for (int i = 0; i < 50 && fence == null; i++) {
			Thread.sleep(100);
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
				Intent intent = shadowOf(alarm.operation).getSavedIntent();
				at.setTimeInMillis(alarm.triggerAtTime);
				if (TimeFenceUtil.ACTION_ACCESSTIME.equals(intent.getAction())
						&& at.get(Calendar.HOUR_OF_DAY) == 8 && at.get(Calendar.MINUTE) == 0 && at.get(Calendar.SECOND) == 0) {
					fence = intent;
				}
			}
		}
		assertNotNull("fence alarm", fence);
		assertEquals(TimeFenceAlarmReceiver.class.getName(), fence.getComponent().getClassName());
		services.destroy();
	}

	/**
	 * A yearly scene that starts a few seconds from now, for one second: when its fence alarm goes
	 * off, the next one is set for the same date and time a year on.
	 */
	@Test
	public void yearFenceAlarmComesBackAYearOn() throws Exception {
		Calendar start = Calendar.getInstance();
		start.add(Calendar.SECOND, 5);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.SECOND, 1);
		StartedServices services = receiveScenes(scenes("<yearCycleList><yearCycle>" + yearTime("startTime", start)
				+ yearTime("endTime", end) + "</yearCycle></yearCycleList>"));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm fence = awaitFenceAlarm(am, start);
		assertNotNull("fence alarm", fence);

		// the clock passes the scene's last second and the fence alarm goes off
		while (System.currentTimeMillis() / 1000 <= end.getTimeInMillis() / 1000) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(am).fireAlarm(fence);
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull("next fence alarm", fenceAlarmAt(am, start, 1));
		services.destroy();
	}

	/**
	 * A weekly scene on today's weekday, whose second has just passed when it arrives: its fence
	 * alarm is set for the same weekday and time a week on.
	 */
	@Test
	public void passedWeekFenceAlarmIsSetAWeekOn() throws Exception {
		Calendar start = Calendar.getInstance();
		start.add(Calendar.SECOND, -2);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.SECOND, 1);
		StartedServices services = receiveScenes(scenes("<weekCycleList><weekCycle>" + weekTime("startTime", start)
				+ weekTime("endTime", end) + "</weekCycle></weekCycleList>"));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		start.add(Calendar.DAY_OF_YEAR, 7);
		ShadowAlarmManager.ScheduledAlarm fence = awaitFenceAlarm(am, start);
		assertNotNull("fence alarm a week on", fence);
		services.destroy();
	}

	/**
	 * A weekly scene comes again with an earlier end: the end fence alarm, set again, carries the
	 * new end time to the alarm receiver.
	 */
	@Test
	public void changedWeekFenceAlarmCarriesTheNewTime() throws Exception {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		Calendar start = Calendar.getInstance();
		start.add(Calendar.HOUR_OF_DAY, 1);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.HOUR_OF_DAY, 2);
		StartedServices services = receiveScenes(scenes("<weekCycleList><weekCycle>" + weekTime("startTime", start)
				+ weekTime("endTime", end) + "</weekCycle></weekCycleList>"));
		assertNotNull("first end fence alarm", awaitFenceAlarm(am, end));
		services.destroy();

		// the next heartbeat brings the scenes again, with the same policies
		end.add(Calendar.HOUR_OF_DAY, -1);
		MaintainSetting.setMobileOfficeFinger("m1");
		emo.answer(0x701D, EmoServerStandIn.xml(scenes("<weekCycleList><weekCycle>" + weekTime("startTime", start)
				+ weekTime("endTime", end) + "</weekCycle></weekCycleList>")));
		services = startMaintain(RuntimeEnvironment.getApplication(), "heartbeat");
		ShadowAlarmManager.ScheduledAlarm fence = awaitFenceAlarm(am, end);
		assertNotNull("new end fence alarm", fence);
		Calendar carried = Calendar.getInstance();
		carried.setTimeInMillis(shadowOf(fence.operation).getSavedIntent().getLongExtra("startTime", 0));
		assertEquals(end.get(Calendar.HOUR_OF_DAY) + ":" + end.get(Calendar.MINUTE) + ":" + end.get(Calendar.SECOND),
				carried.get(Calendar.HOUR_OF_DAY) + ":" + carried.get(Calendar.MINUTE) + ":" + carried.get(Calendar.SECOND));
		services.destroy();
	}

	/** A week cycle's start or end element at the calendar's weekday (0 for Sunday) and time. */
	private static String weekTime(String element, Calendar at) {
		return "<" + element + "><weekday>" + (at.get(Calendar.DAY_OF_WEEK) - 1) + "</weekday><hour>" + at.get(Calendar.HOUR_OF_DAY)
				+ "</hour><minute>" + at.get(Calendar.MINUTE) + "</minute><second>" + at.get(Calendar.SECOND) + "</second></" + element + ">";
	}

	/** A year cycle's start or end element at the calendar's month, day and time. */
	private static String yearTime(String element, Calendar at) {
		return "<" + element + "><month>" + (at.get(Calendar.MONTH) + 1) + "</month><day>" + at.get(Calendar.DAY_OF_MONTH)
				+ "</day><hour>" + at.get(Calendar.HOUR_OF_DAY) + "</hour><minute>" + at.get(Calendar.MINUTE)
				+ "</minute><second>" + at.get(Calendar.SECOND) + "</second></" + element + ">";
	}

	/** The time-fence alarm set for the calendar's second, once set within about five seconds, or null. */
	private static ShadowAlarmManager.ScheduledAlarm awaitFenceAlarm(AlarmManager am, Calendar when) throws InterruptedException {
		ShadowAlarmManager.ScheduledAlarm fence = null;
		for (int i = 0; i < 50 && fence == null; i++) {
			Thread.sleep(100);
			fence = fenceAlarmAt(am, when, 0);
		}
		return fence;
	}

	/** The time-fence alarm set for the calendar's second, the given number of years on, or null. */
	private static ShadowAlarmManager.ScheduledAlarm fenceAlarmAt(AlarmManager am, Calendar when, int years) {
		Calendar want = (Calendar) when.clone();
		want.add(Calendar.YEAR, years);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (TimeFenceUtil.ACTION_ACCESSTIME.equals(shadowOf(alarm.operation).getSavedIntent().getAction())
					&& alarm.triggerAtTime / 1000 == want.getTimeInMillis() / 1000) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * The status config (0x7003) sets the EMO offline alarm its offline param's day after the last
	 * heartbeat, and the offline alarm its lost param's two; when the first goes off its action (10,
	 * the device info report) runs; when the second goes off two days on, the status config is
	 * asked again, the lost param's action (101, lock) runs and is reported (0x7005), and the offline
	 * param stays stored.
	 */
	@Test
	public void offlineAlarmsRunTheOfflineAndLostActions() throws Exception {
		GlobalSetting.setIspServerAddr("127.0.0.1");
		GlobalSetting.setIspServerPort(emo.port());
		MaintainSetting.saveStatusConfigFinger("c1");
		emo.answer(0x7001, EmoServerStandIn.xml("<statusConfigFinger>c2</statusConfigFinger>"));
		emo.answer(0x7003, EmoServerStandIn.xml("<offlineParam><offlineTime>1</offlineTime>"
				+ "<actionList><actionId>10</actionId></actionList></offlineParam><loseParam><days>2</days>"
				+ "<actionList><actionId>101</actionId></actionList></loseParam>"));
		emo.answer(0x700B, EmoServerStandIn.xml(""));
		emo.answer(0x7007, EmoServerStandIn.xml(""));
		emo.answer(0x7005, EmoServerStandIn.xml(""));
		emo.answer(0x3027, EmoServerStandIn.xml(""));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, InodeDeviceAdminReceiver.class));
		// MdmPolicyUtils keeps the first policy manager it is given: as in a fresh process, this app's
		ReflectionHelpers.setStaticField(MdmPolicyUtils.class, "dpm", null);
		String status = DBInodeParam.getDeviceStatus();
		StartedServices services = startMaintain(app, "heartbeat");
		assertNotNull(emo.take(0x7003, 5000));

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Map<String, ShadowAlarmManager.ScheduledAlarm> alarms = new HashMap<String, ShadowAlarmManager.ScheduledAlarm>();
		for (int i = 0; i < 50 && alarms.size() < 2; i++) {
			Thread.sleep(100);
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
				String action = shadowOf(alarm.operation).getSavedIntent().getAction();
				if (CommonConstant.RECEIVER_ACTION_EMOOFFLINE_TIME.equals(action) || OfflineAlarmReceiver.ACTION.equals(action)) {
					alarms.put(action, alarm);
				}
			}
		}
		long day = 24 * 60 * 60 * 1000L;
		ShadowAlarmManager.ScheduledAlarm offline = alarms.get(CommonConstant.RECEIVER_ACTION_EMOOFFLINE_TIME);
		assertEquals(alarms.toString(), 2, alarms.size());
		assertEquals(DBInodeParam.getOnlineTime() + day, offline.triggerAtTime);
		assertEquals(DBInodeParam.getOnlineTime() + 2 * day, alarms.get(OfflineAlarmReceiver.ACTION).triggerAtTime);
		offline.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		services.run();
		EmoServerStandIn.Request report = emo.take(0x700B, 5000);
		assertNotNull("device info report", report);

		// The lost alarm goes off two days after the last heartbeat; the lost actions wipe the SDK's files too.
		DBInodeParam.saveOnlineTime(DBInodeParam.getOnlineTime() - 2 * day);
		File sdkFile = new File(Environment.getExternalStorageDirectory(), "iES/file/doc.txt");
		sdkFile.getParentFile().mkdirs();
		sdkFile.createNewFile();
		alarms.get(OfflineAlarmReceiver.ACTION).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(emo.take(0x7003, 5000));
		EmoServerStandIn.Request lost = emo.take(0x7005, 5000);
		assertTrue(String.valueOf(lost), lost != null && lost.xml.contains("<operateAction>101</operateAction>"));
		for (int i = 0; i < 50 && sdkFile.exists(); i++) {
			Thread.sleep(100);
		}
		assertFalse("SDK files wiped", sdkFile.exists());
		assertTrue("locked", ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
		assertEquals("[10]", String.valueOf(DBDeviceStatusParam.getStateParamByType(4).getActionList()));
		DBInodeParam.saveDeviceStatus(status);
		DBInodeParam.setIfForceRepeal(false);
		services.destroy();
	}

	/**
	 * Changed mail and SDK fingerprints fetch the mail policy (0x7015), saved in the app's
	 * provider, and the SDK login token (0x7025), saved for the SDK apps.
	 */
	@Test
	public void changedMailAndSdkFingerprintsSaveMailPolicyAndToken() throws Exception {
		MaintainSetting.setSecurityEmailFinger("e1");
		MaintainSetting.setSdkConnectFinger("k1");
		emo.answer(0x7001, EmoServerStandIn.xml("<securityEmailFinger>e2</securityEmailFinger><sdkConnectFinger>k2</sdkConnectFinger>"));
		emo.answer(0x7015, EmoServerStandIn.xml("<defaultServerAddr>mail.corp</defaultServerAddr><mail><mailSend>1</mailSend></mail>"
				+ "<attachment><editPermission><editSave>1</editSave></editPermission></attachment>"));
		emo.answer(0x7025, EmoServerStandIn.xml("<sdkLoginToken>tok-9</sdkLoginToken>"));
		StartedServices services = startMaintain(RuntimeEnvironment.getApplication(), "heartbeat");

		assertNotNull(emo.take(0x7015, 5000));
		assertNotNull(emo.take(0x7025, 5000));
		String addr = null;
		for (int i = 0; i < 50 && addr == null; i++) {
			Thread.sleep(100);
			Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
					.query(SslvpnProviderMetaData.MailPolicyMetaData.CONTENT_URI, null, null, null, null);
			addr = c.moveToFirst() ? c.getString(c.getColumnIndex("defaultServerAddr")) : null;
			c.close();
		}
		assertEquals("mail.corp", addr);
		assertEquals("tok-9", SslvpnProviderUtils.getLoginToken(RuntimeEnvironment.getApplication()));
		services.destroy();
	}

	/**
	 * A device password short of the policy: the policy check reports it (0x7013) and keeps it as a
	 * violation notice, which the recent list's "emo.illegal" subject counts.
	 */
	@Test
	public void policyCheckReportsAPasswordShortOfThePolicy() throws Exception {
		GlobalSetting.setIspServerAddr("127.0.0.1");
		GlobalSetting.setIspServerPort(emo.port());
		emo.answer(0x7013, EmoServerStandIn.xml(""));
		Application app = RuntimeEnvironment.getApplication();
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(new ComponentName(app, InodeDeviceAdminReceiver.class));
		shadowOf(dpm).setActivePasswordSufficient(false);

		StartedServices services = startMaintain(app, "startCheckPolicy");

		EmoServerStandIn.Request report = emo.take(0x7013, 5000);
		assertTrue(String.valueOf(report), report != null && report.xml.contains("<illegalEvent>301</illegalEvent>"));
		for (int i = 0; i < 100 && DBSubjectList.getSubjectInfoById("emo.illegal") == null; i++) {
			Thread.sleep(20);
		}
		assertEquals(1, DBIllegalMessageContent.getIllegalMessageContentEntityList().size());
		assertEquals(1, DBSubjectList.getSubjectInfoById("emo.illegal").getUnreadCount());
		services.destroy();
	}

	/** The device info (0x700B) and installed apps (0x700F) reports carry the reason and the apps. */
	@Test
	public void deviceInfoAndInstalledAppsAreReported() throws Exception {
		emo.answer(0x700B, EmoServerStandIn.xml(""));
		emo.answer(0x700F, EmoServerStandIn.xml(""));
		GlobalSetting.setIspServerAddr("127.0.0.1");
		GlobalSetting.setIspServerPort(emo.port());
		AppEntity desktop = new AppEntity();
		desktop.setAppId("fin");
		desktop.setAppType("remote");
		desktop.setInstallState(5);
		desktop.setType("desktop");
		desktop.setName("Finance desktop");
		DBDownloadedApp.saveDownloadedApp(desktop, DBUserInfo.getUserIdByADUserName("alice"));
		Application app = RuntimeEnvironment.getApplication();

		StartedServices services = startMaintain(app, "startDeviceInfoReport", "startInstallAppReport");

		EmoServerStandIn.Request info = emo.take(0x700B, 5000);
		assertTrue(info.xml, info.xml.contains("<reportReason>1</reportReason>"));
		EmoServerStandIn.Request apps = emo.take(0x700F, 5000);
		assertTrue(apps.xml, apps.xml.contains("<name>Finance desktop</name>"));
		services.destroy();
	}

	/** While the SSL VPN is up the heartbeat goes over TCP to the online server address. */
	@Test
	public void heartbeatGoesOverTcpWhileVpnIsUp() throws Exception {
		emo.answer(0x7001, EmoServerStandIn.xml("<heartBeatInterval>90</heartBeatInterval>"));
		GlobalSetting.setIspServerAddrOnline("127.0.0.1");
		GlobalSetting.setIspServerPortOnline(emo.port());
		GlobalSetting.setVpnState(ConnectState.Online);
		try {
			new HeartBeatThread(alice(), handler).run();
		} finally {
			GlobalSetting.setVpnState(ConnectState.Offline);
		}

		EmoServerStandIn.Request request = emo.take(0x7001, 2000);
		assertEquals("packet type of the TCP path", 2, request.header[22]);
		assertTrue(request.xml, request.xml.contains("<emoUserName>alice</emoUserName>"));
		Message msg = results.poll(5, TimeUnit.SECONDS);
		assertEquals(28674, msg.what);
		assertEquals(90, ((InodeResouceInfo) msg.obj).getHeartbeatInterval());
	}

	/** An SDK app asking the VPN check service for a fresh token extension gets the 0x702B reply. */
	@Test
	public void sdkAppGetsFreshTokenExtension() throws Exception {
		emo.answer(0x702B, EmoServerStandIn.xml("<sdkTokenExtend>ext-3</sdkTokenExtend>"));
		GlobalSetting.setIspServerAddr("127.0.0.1");
		GlobalSetting.setIspServerPort(emo.port());
		IvpnOnLine vpn = IvpnOnLine.Stub.asInterface(
				Robolectric.buildService(VpnCheckService.class).create().get().onBind(new Intent()));

		assertEquals("ext-3", vpn.getSdkLoginExtend(true));
		assertNotNull(emo.take(0x702B, 1000));
	}
}

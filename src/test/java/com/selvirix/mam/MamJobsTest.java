package com.selvirix.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.InodeException;
import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.User;
import com.selvirix.mam.apps.AppsProcessor;
import com.selvirix.mam.apps.EmoApplistXmlHandler;
import com.selvirix.eventbus.StoreAppReceiveEvent;
import com.selvirix.mam.store.process.StoreAppProcess;
import com.selvirix.mam.store.process.StoreClassProcess;
import com.selvirix.mam.validate.VldProcessor;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.DeviceApp;
import standin.EmoServerStandIn;

/**
 * App list (12305) with the client upgrade it names (12331), store classes (12313) and apps (12315), and SMS code (0x5001/0x5003) through the app's
 * processors against the EMO server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApp.class)
public class MamJobsTest {

	private EmoServerStandIn emo;
	private final BlockingQueue<Message> results = new LinkedBlockingQueue<Message>();
	/**
	 * The looper recycles a message once handleMessage returns, so a copy is queued. Keeping msg
	 * itself would leave what and obj cleared or reused.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			results.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY);
	}

	@After
	public void tearDown() {
		emo.close();
	}

	private static User alice() {
		User user = new User();
		user.setUserName("alice");
		user.setDomainDescription("");
		user.setPassword("secret");
		user.setAdPassword("secret");
		return user;
	}

	/** Runs the main looper until a result comes in (at most 5 s). */
	private Message next() throws InterruptedException {
		// Up to 500 steps of about 10 ms each, so about 5 s at most. On a timeout poll returns
		// null, and the caller's first field access fails.
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		return results.poll();
	}

	@Test
	public void appListReachesTheCaller() throws Exception {
		emo.answer(12305, EmoServerStandIn.xml("<appList><webApp><appId>w1</appId><name>Wiki</name>"
				+ "<webUrl>http://127.0.0.1/wiki</webUrl></webApp></appList>"));

		// The server address and port are given to the constructor. The store processes below read
		// them from GlobalSetting instead.
		new AppsProcessor(alice(), (byte) 0, "127.0.0.1", emo.port()).getApplist(1, 3000, handler);

		// take waits up to 5000 ms for a request with this code. Finding the user name shows the
		// request carries the signed-in user.
		assertTrue(emo.take(12305, 5000).xml.contains("alice"));
		Message msg = next();
		assertEquals(AppsProcessor.MSG_APP_LIST, msg.what);
		EmoApplistXmlHandler.EmoApplistMsg list = (EmoApplistXmlHandler.EmoApplistMsg) msg.obj;
		assertEquals("w1", list.getAppInfo().get(0).getAppId());
		assertEquals("Wiki", list.getAppInfo().get(0).getAppName());
	}

	@Test
	public void storeClassesRefreshTheListener() throws Exception {
		emo.answer(12313, EmoServerStandIn.xml("<appClassList><appClassName>Office</appClassName></appClassList>"));
		// StoreClassProcess takes no address, so the online ISP address and port must point at the
		// server before the request starts.
		GlobalSetting.setIspServerAddrOnline("127.0.0.1");
		GlobalSetting.setIspServerPortOnline(emo.port());
		StoreClassProcess store = new StoreClassProcess();
		store.setListener(new StoreClassProcess.StoreClassProcessListener() {
			public void showErrorToast(String error) {
			}

			public void refreshAppClass() {
				// The refresh is sent as what 2 through the shared handler, so next() can wait for
				// it like any other result.
				handler.sendEmptyMessage(2);
			}

			public void setHandler(Handler h) {
			}

			public Handler getHandler() {
				return null;
			}
		});

		store.startRequestAppClass();

		assertNotNull(emo.take(12313, 5000));
		assertEquals(2, next().what);
		assertEquals("Office", store.getAppClassList().get(0));
	}

	@Test
	public void smsCodeIsRequestedThenVerified() throws Exception {
		emo.answer(0x5001, EmoServerStandIn.xml(""));
		emo.answer(0x5003, EmoServerStandIn.xml("<result>0</result>"));
		VldProcessor vld = new VldProcessor(alice(), (byte) 0, "127.0.0.1", emo.port());

		vld.getVldCode("SMS", 3000, handler);
		assertTrue(emo.take(0x5001, 5000).xml.contains("SMS"));
		Message request = next();
		assertEquals(VldProcessor.VLD_REQUEST, request.what);
		// An empty reply still counts as a sent code. obj is Boolean.TRUE, not the reply text.
		assertEquals(Boolean.TRUE, request.obj);

		vld.VerifyVldCode("123456", 3000, handler);
		assertTrue(emo.take(0x5003, 5000).xml.contains("123456"));
		Message result = next();
		assertEquals(VldProcessor.VLD_RESULT, result.what);
		assertEquals("0", result.obj);

		// Replacing the answer for 0x5003 changes only later replies. The server's exception
		// arrives as VLD_EXCEPTION, with an InodeException carrying its code.
		emo.answer(0x5003, EmoServerStandIn.xml("<exception><errorCode>60010</errorCode><errorMsgZh>z</errorMsgZh>"
				+ "<errorMsgEn>wrong code</errorMsgEn></exception>"));
		vld.VerifyVldCode("000000", 3000, handler);
		Message refused = next();
		assertEquals(VldProcessor.VLD_EXCEPTION, refused.what);
		assertEquals(60010, ((InodeException) refused.obj).getErrorCode());
	}

	private final BlockingQueue<StoreAppReceiveEvent> storeApps = new LinkedBlockingQueue<StoreAppReceiveEvent>();

	/**
	 * Store apps are posted on the default EventBus, not through a handler. This method queues
	 * them so the test can wait on them.
	 */
	@Subscribe
	public void onStoreApps(StoreAppReceiveEvent event) {
		storeApps.add(event);
	}

	@Test
	public void storeAppsOfAClassArePosted() throws Exception {
		emo.answer(12315, EmoServerStandIn.xml("<storeAppList><storeApp><appId>notes</appId>"
				+ "<appClassName>Office</appClassName></storeApp></storeAppList>"));
		GlobalSetting.setIspServerAddrOnline("127.0.0.1");
		GlobalSetting.setIspServerPortOnline(emo.port());
		// Registration lasts only for this test. The finally block removes it, so a failure does
		// not leave this instance on the shared default bus.
		EventBus.getDefault().register(this);
		try {
			new StoreAppProcess().startRequestStoreApp("Office", 0, "", Collections.<String>emptyList(), 0);

			assertTrue(emo.take(12315, 5000).xml.contains("Office"));
			// Returns null after 5 s. The next line then fails on getReceiveEntity.
			StoreAppReceiveEvent event = storeApps.poll(5, java.util.concurrent.TimeUnit.SECONDS);
			assertEquals("notes", event.getReceiveEntity().getStoreAppList().get(0).getAppId());
		} finally {
			EventBus.getDefault().unregister(this);
		}
	}

	@Test
	public void appListNamingTheClientAsksForItsUpgrade() throws Exception {
		// Because the app list names an applicationID, the processor follows up with an upgrade
		// request (12331) that carries that id.
		emo.answer(12305, EmoServerStandIn.xml("<applicationID>client-7</applicationID><appList></appList>"));
		emo.answer(12331, EmoServerStandIn.xml("<shortVersion>Client 999.1 build</shortVersion><upgradeType>force</upgradeType>"
				+ "<downLoadUrl>/client.apk</downLoadUrl><installSize>10</installSize>"));
		// Set before the request and reset to "false" in finally, so later tests do not run with
		// it set.
		DBInodeParam.saveIfNewServer("true");
		// ClientVersion reads the number between "<name> " and " for" of the app's version name
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.versionName = "Client 7.3.28 for Android";
		GlobalSetting.setIspServerAddrOnline("127.0.0.1");
		GlobalSetting.setIspServerPortOnline(emo.port());

		try {
			new AppsProcessor(alice(), (byte) 0, "127.0.0.1", emo.port()).getApplist(1, 3000, handler);

			assertTrue(emo.take(12331, 5000).xml.contains("client-7"));
			// The upgrade is stored after 12331 has been answered, off the test thread. This waits
			// up to 50 × 100 ms = 5 s for it.
			for (int i = 0; i < 50 && !"999.1".equals(DBInodeParam.getMessageUpgradeVersion()); i++) {
				Thread.sleep(100);
			}
			assertEquals("999.1", DBInodeParam.getMessageUpgradeVersion());
			// The reply gives a relative path, and it is stored with getApkInnerUrl() in front of
			// it.
			assertEquals(DBInodeParam.getApkInnerUrl() + "/client.apk", DBInodeParam.getMessageUpgradeUrl());
		} finally {
			DBInodeParam.saveIfNewServer("false");
		}
	}
}

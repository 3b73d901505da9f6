package com.selvirix.auth.wlan;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.selvirix.common.InodeException;

import java.util.Map;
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
import standin.WlanByodServerStandIn;

/**
 * WLAN BYOD configuration through the app's login runnable against the BYOD server stand-in
 * (HTTPS on 127.0.0.1): the network to configure, and a refusal with the server's code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApp.class)
public class WlanByodTest {

	private WlanByodServerStandIn byod;
	private HandlerThread thread;
	private Handler handler;
	private final BlockingQueue<Message> results = new LinkedBlockingQueue<Message>();

	@Before
	public void setUp() throws Exception {
		byod = new WlanByodServerStandIn();
		// The handler gets its own thread, so replies arrive without idling the main looper and
		// are collected in results.
		thread = new HandlerThread("wlan");
		thread.start();
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy, because the looper recycles msg once handleMessage returns.
				results.add(Message.obtain(msg));
			}
		};
	}

	@After
	public void tearDown() {
		byod.close();
		thread.quit();
	}

	@Test
	public void serverConfigIsHandedToTheApp() throws Exception {
		byod.answer("<msg><msgType>2</msgType><userName>alice</userName><ssid>office</ssid>"
				+ "<acceptEapType>0</acceptEapType><hiddenNetwork>0</hiddenNetwork>"
				+ "<encryptionType>2</encryptionType><password>wpa-secret</password></msg>");

		// run() executes on the test thread, so the server exchange is over when it returns; the
		// reply still arrives on the handler thread.
		new WlanConnectHandler.WlanLoginRunnable("alice", "pw", "127.0.0.1", byod.port(), handler).run();

		Map<String, String> query = byod.take(1000);
		assertEquals("alice", query.get("userName"));
		assertEquals("1", query.get("msgType"));
		// poll returns null after 5 s, and msg.what then throws.
		Message msg = results.poll(5, TimeUnit.SECONDS);
		assertEquals(WlanConnectHandler.MSG_SERVER_CONFIG, msg.what);
		assertEquals("office", msg.getData().getString(WlanConnectHandler.KEY_SSID));
		assertEquals(2, msg.getData().getInt(WlanConnectHandler.KEY_ENCRYPT_TYPE));
		assertEquals("wpa-secret", msg.getData().getString(WlanConnectHandler.KEY_ENCRYPTE_PWD));
	}

	@Test
	public void refusalCarriesTheServersCode() throws Exception {
		byod.answer("<msg><msgType>3</msgType><errorCode>3001</errorCode><errorMsgZh>z</errorMsgZh>"
				+ "<errorMsgEn>user not allowed</errorMsgEn></msg>");

		new WlanConnectHandler.WlanLoginRunnable("alice", "pw", "127.0.0.1", byod.port(), handler).run();

		Message msg = results.poll(5, TimeUnit.SECONDS);
		assertEquals(WlanConnectHandler.MSG_EXCEPTION, msg.what);
		// The server's errorCode is carried in the InodeException.
		assertEquals(3001, ((InodeException) msg.obj).getErrorCode());
	}
}

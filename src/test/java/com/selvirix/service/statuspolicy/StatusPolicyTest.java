package com.selvirix.service.statuspolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.service.statuspolicy.process.StatusPolicyProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DeviceApp;
import standin.EmoServerStandIn;

/**
 * The offline status policy through StatusPolicyProcess against the EMO server stand-in: a
 * heartbeat with new fingerprints fetches the state parameters (0x7003); a server state that
 * differs from the device's moves the device to it and reports the configured actions (0x7005).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApp.class)
public class StatusPolicyTest {

	private EmoServerStandIn emo;

	@Before
	public void setUp() throws Exception {
		// The server checks and signs with the app's EMO MD5 and encryption keys, so both sides
		// read each other's packets.
		emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY);
		DBInodeParam.saveInnerAddress("127.0.0.1");
		DBInodeParam.saveOuterAddress("");
		// The port is stored as a string.
		DBInodeParam.saveEmoServerPort(String.valueOf(emo.port()));
		DBInodeParam.saveEMOuserName("alice");
		// The device starts "enrolled", so the server's "invalid" differs and triggers the move.
		DBInodeParam.saveDeviceStatus("enrolled");
	}

	@After
	public void tearDown() {
		emo.close();
	}

	@Test
	public void serverStateMovesDeviceAndReportsActions() throws Exception {
		// The heartbeat reply carries fingerprints d2 and c2, which differ from the stored ones,
		// so the app fetches the state parameters with 0x7003.
		emo.answer(0x7001, EmoServerStandIn.xml("<deviceStatus>invalid</deviceStatus>"
				+ "<deviceStatusFinger>d2</deviceStatusFinger><statusConfigFinger>c2</statusConfigFinger>"));
		emo.answer(0x7003, EmoServerStandIn.xml("<invaildParam><date>0</date>"
				+ "<actionList><actionId>10</actionId></actionList></invaildParam>"));
		// The report needs only an empty reply.
		emo.answer(0x7005, EmoServerStandIn.xml(""));

		// The process runs on its own, so each take waits up to 5 s.
		StatusPolicyProcess.instance().start();

		assertNotNull(emo.take(0x7003, 5000));
		EmoServerStandIn.Request report = emo.take(0x7005, 5000);
		assertNotNull(report);
		// Action id 10 from the 0x7003 reply must be reported as operateAction 10.
		assertTrue(report.xml, report.xml.contains("<operateAction>10</operateAction>"));
		assertEquals("invalid", DBInodeParam.getDeviceStatus());
		// The server's new device status fingerprint is stored.
		assertEquals("d2", DBInodeParam.getDeviceStatusFinger());
	}
}

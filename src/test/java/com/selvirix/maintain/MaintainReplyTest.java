package com.selvirix.maintain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.selvirix.entity.SdkPolicy;
import com.selvirix.maintain.timer.MaintainTimerSetting;
import com.selvirix.maintain.timer.TimerListener;
import com.selvirix.maintain.xml.SdkPolicyXmlHandler;
import com.selvirix.maintain.xml.XmlRspException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaintainReplyTest {

	/**
	 * Runs the handler through the platform's SAX parser and returns whatever policy the handler
	 * built. Errors the handler throws reach the test.
	 */
	private static SdkPolicy parse(String xml) throws Exception {
		SdkPolicyXmlHandler handler = new SdkPolicyXmlHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		return handler.getSdkPolicy();
	}

	@Test
	public void sdkPolicyReplyAndServerException() throws Exception {
		// The flags are read as 0 = allowed and 1 = forbidden. So screenShot 0 reads as not
		// forbidden, and textCopy 1 reads as forbidden.
		SdkPolicy policy = parse("<msg><ver>1.00</ver><content><screenShot>0</screenShot>"
				+ "<textCopy>1</textCopy></content></msg>");
		assertFalse(policy.isForbidScreenShot());
		assertTrue(policy.isForbidTextCopy());

		try {
			parse("<msg><ver>1.00</ver><content><exception><errorCode>80072</errorCode>"
					+ "<errorMsgZh>z</errorMsgZh><errorMsgEn>session offline</errorMsgEn>"
					+ "</exception></content></msg>");
			// Reaching this line means parse returned normally. That would mean the exception
			// element was turned into an empty policy instead of being thrown.
			fail("the server exception must reach the caller");
		} catch (XmlRspException e) {
			assertEquals(80072, e.getErrorCode());
			assertEquals("session offline", e.getErrorMsgEn());
		}
	}

	@Test
	public void stoppedTimerIsReportedAndReadsNotRunning() {
		final List<String> calls = new ArrayList<String>();
		MaintainTimerSetting.init(RuntimeEnvironment.getApplication(), new TimerListener() {
			public void methodTimerStart(String m, long i) {
				calls.add("start " + m);
			}

			public void methodTimerUpdate(String m, long i) {
				calls.add("update " + m + " " + i);
			}

			public void methodTimerStop(String m) {
				calls.add("stop " + m);
			}
		});
		// Setting an interval is reported as an update, not a start, and it carries the new
		// interval.
		MaintainTimerSetting.setTimerMethodInterval("checkSimCard", 30000L);
		assertEquals(30000L, MaintainTimerSetting.getTimerMethodInterval("checkSimCard"));
		MaintainTimerSetting.stopTimerMethod("checkSimCard");
		// A stopped method reads -1 as its interval, not its last value.
		assertEquals(-1L, MaintainTimerSetting.getTimerMethodInterval("checkSimCard"));
		assertEquals("[update checkSimCard 30000, stop checkSimCard]", calls.toString());
	}
}

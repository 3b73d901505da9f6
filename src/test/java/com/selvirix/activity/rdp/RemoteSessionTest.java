package com.selvirix.activity.rdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.home.HomeTestApp;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.EmoSetting;
import com.selvirix.common.FuncUtils;
import com.selvirix.database.DBAccessApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.AccessedApp;
import com.selvirix.entity.AppAddressInfo;
import com.selvirix.entity.RemoteApp;
import com.selvirix.ui.TouchPointerView;

import com.selvirix.start.StartApp;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.EmoServerStandIn;
import standin.RdpServerStandIn;

/**
 * A remote app session through the native stand-in (libinode-android) and its server stand-in:
 * certificate and credentials dialogs, login, desktop drawing, a remote window, a tap, the
 * clipboard both ways and the disconnect.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RemoteSessionTest {

	private static final long WAIT_MS = 5000;

	private interface Check {
		boolean ok();
	}

	/** Runs the main looper until check holds (bounded). */
	private static void until(Check check) throws InterruptedException {
		long end = SystemClock.uptimeMillis() + WAIT_MS;
		for (int i = 0; i < 500 && !check.ok(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue(check.ok());
	}

	private static AlertDialog shownDialog() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	@Before
	public void startApp() {
		StartApp.installDeviceLauncher();
		RuntimeEnvironment.getApplication();
	}

	@After
	public void reset() {
		GlobalSetting.setAcceptAllCertificates(false);
	}

	/** Opens a session to the server stand-in, as the remote app with this user and password. */
	private static SessionActivity open(RdpServerStandIn server, String user, String password, boolean acceptAll) {
		remoteApp(server.getPort(), user, password);
		GlobalSetting.setAcceptAllCertificates(acceptAll);
		return Robolectric.buildActivity(SessionActivity.class).setup().visible().get();
	}

	/** The remote app Notepad at the server stand-in, with the stored user name and password. */
	private static void remoteApp(int port, String user, String password) {
		RemoteApp app = new RemoteApp();
		app.setAppName("Notepad");
		app.setAppRemoteName("notepad");
		app.setAppRemotePath("");
		app.setRemoteServerIp("127.0.0.1");
		app.setRemoteServerPort(port);
		app.setServerUserName(user);
		app.setServerPassword(password);
		app.setServerDomain("");
		app.setDeskMode(false);
		GlobalSetting.saveRdpAppdata(app);
		AppAddressInfo address = new AppAddressInfo();
		address.setServerIp("127.0.0.1");
		address.setServerPort(port);
		address.setServerName("apps");
		GlobalSetting.setAppAddress(address);
	}

	@Test
	public void sessionRunsThroughTheNativeEngine() throws Exception {
		SessionActivity.windowList.clear();
		try (RdpServerStandIn server = new RdpServerStandIn("CN=apps.test", "CN=test ca", "12:34", "OK");
				EmoServerStandIn emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, new int[4])) {
			emo.answer(12311, "<msg><ver>1.00</ver><content></content></msg>");
			DBInodeParam.saveEmoServer("127.0.0.1", emo.port());
			EmoSetting.setEmoUserName("alice");
			SessionActivity activity = open(server, "", "", false);

			// the server's certificate is shown to the user, who accepts it
			until(() -> shownDialog() != null);
			Thread.sleep(200); // the engine thread waits on the dialog
			shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// no user name stored: the credentials dialog asks for it
			until(() -> shownDialog() != null && shownDialog().findViewById(R.id.editTextUsername) != null);
			AlertDialog cred = shownDialog();
			((EditText) cred.findViewById(R.id.editTextUsername)).setText("alice");
			((EditText) cred.findViewById(R.id.editTextPassword)).setText("secret");
			Thread.sleep(200);
			cred.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			String login = server.next("LOGIN ", WAIT_MS);
			assertNotNull(login);
			assertTrue(login, login.startsWith("LOGIN alice\t\tsecret\t"));
			SessionView view = (SessionView) activity.findViewById(R.id.sessionView);
			until(() -> view.getVisibility() == View.VISIBLE);
			// the resource use is reported to the management server and recorded
			EmoServerStandIn.Request report = emo.take(12311, WAIT_MS);
			assertNotNull(report);
			assertTrue(report.xml, report.xml.contains("<name>Notepad</name>"));
			List<AccessedApp> accessed = DBAccessApp.getAccessApps();
			assertEquals("Notepad", accessed.get(accessed.size() - 1).getResourceName());
			assertEquals(1, accessed.get(accessed.size() - 1).getAccessResult());

			server.send("FILL 0 0 4 4 00FF00");
			server.send("WINDOW 7 5 notepad");
			until(() -> SessionActivity.windowList.size() == 1);
			assertEquals("WINMAX 7", server.next("WINMAX", WAIT_MS));

			long t = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
			int desktopX = (int) (10 / view.getZoom()); // the tap in desktop pixels
			assertEquals("CURSOR " + desktopX + " " + desktopX + " 36864", server.next("CURSOR", WAIT_MS)); // left down
			assertEquals("CURSOR " + desktopX + " " + desktopX + " 4096", server.next("CURSOR", WAIT_MS)); // and up

			// zoom in with the zoom controls
			float zoom = view.getZoom();
			((ViewGroup) activity.findViewById(R.id.zoomControls)).getChildAt(1).performClick();
			assertTrue(view.getZoom() > zoom);

			// touch pointer: a tap on its centre clicks where it points
			activity.findViewById(R.id.toolbar_touchpointer_button).performClick();
			TouchPointerView pointer = (TouchPointerView) activity.findViewById(R.id.touchPointerView);
			assertEquals(View.VISIBLE, pointer.getVisibility());
			RectF area = pointer.getCurrentPointerArea();
			View cover = activity.findViewById(R.id.pointCoverView);
			t = SystemClock.uptimeMillis();
			cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, area.centerX(), area.centerY(), 0));
			cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, area.centerX(), area.centerY(), 0));
			String pointed = server.next("CURSOR", WAIT_MS);
			assertTrue(pointed, pointed.endsWith(" 36864"));

			// special keys keyboard: F1
			activity.onKey(activity.getResources().getInteger(R.integer.keycode_F1), null);
			assertEquals("KEY 112 1", server.next("KEY", WAIT_MS));
			// the system keyboard: the toolbar button brings it up, and a typed letter goes as its character
			activity.findViewById(R.id.toolbar_keyboard_button).performClick();
			assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
			activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
			assertEquals("UNICODE 97", server.next("UNICODE", WAIT_MS));

			// window list: closing a window from its row
			activity.findViewById(R.id.toolbar_windows_button).performClick();
			Intent list = shadowOf(activity).getNextStartedActivityForResult().intent;
			ActivityWindowsShow windows = Robolectric.buildActivity(ActivityWindowsShow.class, list).setup().get();
			ListView rows = (ListView) windows.findViewById(R.id.rdpWindowsShow);
			rows.getAdapter().getView(0, null, rows).findViewById(R.id.ItemCloseWindows).performClick();
			assertEquals("WINCLOSE 7", server.next("WINCLOSE", WAIT_MS));

			server.send("CLIP 13 from the desktop");
			ClipboardManager cb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			until(() -> cb.hasPrimaryClip() && "from the desktop".contentEquals(cb.getPrimaryClip().getItemAt(0).getText()));
			// and a text copied on the phone goes to the desktop
			cb.setPrimaryClip(ClipData.newPlainText("text", "from the phone"));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("CLIP from the phone", server.next("CLIP", WAIT_MS));

			activity.closeConnect();
			assertEquals("WINCLOSE 7", server.next("WINCLOSE", WAIT_MS));
			assertEquals("BYE", server.next("BYE", WAIT_MS));
			until(activity::isFinishing);
		}
	}

	/** The session ended without a desktop; the failed access recorded has this reason. */
	private static void endedWithFailedAccess(SessionActivity activity, String reason) throws Exception {
		until(activity::isFinishing);
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		List<AccessedApp> accessed = DBAccessApp.getAccessApps();
		AccessedApp last = accessed.get(accessed.size() - 1);
		assertEquals(0, last.getAccessResult());
		assertEquals(reason, last.getFailReason());
	}

	@Test
	public void refusedLoginIsRecordedAndEndsTheSession() throws Exception {
		try (RdpServerStandIn server = new RdpServerStandIn("CN=apps.test", "CN=test ca", "12:34", "FAIL 131")) {
			SessionActivity activity = open(server, "alice", "wrong", true);
			assertTrue(server.next("LOGIN ", WAIT_MS).startsWith("LOGIN alice\t\twrong\t"));
			endedWithFailedAccess(activity, activity.getString(R.string.error_user));
		}
	}

	@Test
	public void rejectedCertificateEndsTheSessionBeforeTheLogin() throws Exception {
		try (RdpServerStandIn server = new RdpServerStandIn("CN=apps.test", "CN=test ca", "12:34", "OK")) {
			SessionActivity activity = open(server, "alice", "secret", false);
			until(() -> shownDialog() != null);
			Thread.sleep(200); // the engine thread waits on the dialog
			shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			endedWithFailedAccess(activity, "Connection Canceled");
			assertEquals(null, server.next("LOGIN ", 200));
		}
	}

	@Test
	public void connectionTimeoutClosesTheConnectingDialog() throws Exception {
		try (RdpServerStandIn server = new RdpServerStandIn("CN=apps.test", "CN=test ca", "12:34", "OK")) {
			SessionActivity activity = open(server, "alice", "secret", false);
			until(() -> shownDialog() != null);
			assertTrue(FuncUtils.isRdpDialogShow());
			// the certificate is left unanswered until the session's connection timeout (60 s) passes
			for (int i = 0; i < 4000 && FuncUtils.isRdpDialogShow(); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				Thread.sleep(20);
			}
			assertTrue(!FuncUtils.isRdpDialogShow());
			until(() -> ShadowToast.showedToast(activity.getString(R.string.error_connnect_fail)));
			shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			until(activity::isFinishing);
		}
	}

	@Test
	public void certificateDialogShowsTheServerCertificate() throws Exception {
		try (RdpServerStandIn server = new RdpServerStandIn("CN=apps.test", "CN=test ca", "12:34", "OK")) {
			SessionActivity activity = open(server, "alice", "secret", false);
			until(() -> shownDialog() != null);
			TextView message = (TextView) shownDialog().findViewById(android.R.id.message);
			assertEquals(View.VISIBLE, message.getVisibility());
			String shown = message.getText().toString();
			assertTrue(shown, shown.contains("CN=apps.test") && shown.contains("CN=test ca") && shown.contains("12:34"));
			Thread.sleep(200); // the engine thread waits on the dialog
			shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			until(activity::isFinishing);
		}
	}

	@Test
	public void clearedClipboardLeavesTheSessionRunning() throws Exception {
		try (RdpServerStandIn server = new RdpServerStandIn("CN=apps.test", "CN=test ca", "12:34", "OK")) {
			SessionActivity activity = open(server, "alice", "secret", true);
			View view = activity.findViewById(R.id.sessionView);
			until(() -> view.getVisibility() == View.VISIBLE);
			ClipboardManager cb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			cb.clearPrimaryClip(); // another app, or the system, empties the clipboard
			shadowOf(Looper.getMainLooper()).idle();
			cb.setPrimaryClip(ClipData.newPlainText("text", "copied later"));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("CLIP copied later", server.next("CLIP", WAIT_MS));

			activity.closeConnect();
			assertEquals("BYE", server.next("BYE", WAIT_MS));
			until(activity::isFinishing);
		}
	}

	@Test
	public void passwordWithADollarSignGoesIntoTheAppParameters() throws Exception {
		try (RdpServerStandIn server = new RdpServerStandIn("CN=apps.test", "CN=test ca", "12:34", "OK")) {
			HomeTestApp.signIn("alice", "pa$$word");
			remoteApp(server.getPort(), "alice", "secret");
			RemoteApp app = GlobalSetting.getRdpAppdata();
			app.setAppRemotePath("/u:#{username} /p:#{password}");
			GlobalSetting.saveRdpAppdata(app);
			GlobalSetting.setAcceptAllCertificates(true);
			SessionActivity activity = Robolectric.buildActivity(SessionActivity.class).setup().visible().get();
			String login = server.next("LOGIN ", WAIT_MS);
			assertTrue(login, login.endsWith("\tnotepad\t/u:alice /p:pa$$word"));

			View view = activity.findViewById(R.id.sessionView);
			until(() -> view.getVisibility() == View.VISIBLE);
			activity.closeConnect();
			assertEquals("BYE", server.next("BYE", WAIT_MS));
			until(activity::isFinishing);
		}
	}

	@Test
	public void serverEndingTheSessionTellsWhy() throws Exception {
		try (RdpServerStandIn server = new RdpServerStandIn("CN=apps.test", "CN=test ca", "12:34", "OK")) {
			SessionActivity activity = open(server, "alice", "secret", true);
			View view = activity.findViewById(R.id.sessionView);
			until(() -> view.getVisibility() == View.VISIBLE);
			server.send("BYE 5"); // signed in at another place
			until(activity::isFinishing);
			assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
			assertTrue(ShadowToast.showedToast(activity.getString(R.string.error_login_other_place)));
		}
	}

	/** Two fingers at (x0, y) and (x1, y) as one event of the gesture that started at downTime. */
	private static MotionEvent twoFingers(long downTime, long t, int action, float x0, float x1, float y) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = i == 0 ? x0 : x1;
			at[i].y = y;
		}
		return MotionEvent.obtain(downTime, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void twoFingerSwipeUpScrollsTheDesktopDown() throws Exception {
		try (RdpServerStandIn server = new RdpServerStandIn("CN=apps.test", "CN=test ca", "12:34", "OK")) {
			SessionActivity activity = open(server, "alice", "secret", true);
			SessionView view = (SessionView) activity.findViewById(R.id.sessionView);
			until(() -> view.getVisibility() == View.VISIBLE);

			long t = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
			view.dispatchTouchEvent(twoFingers(t, t + 20, MotionEvent.ACTION_POINTER_DOWN
					| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300));
			view.dispatchTouchEvent(twoFingers(t, t + 60, MotionEvent.ACTION_MOVE, 100, 200, 180));
			view.dispatchTouchEvent(twoFingers(t, t + 80, MotionEvent.ACTION_POINTER_UP
					| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 180));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 100, 180, 0));
			// one wheel notch towards the user: wheel, negative, rotation 0x88
			assertEquals("CURSOR 0 0 904", server.next("CURSOR 0 0 ", WAIT_MS));

			activity.closeConnect();
			assertEquals("BYE", server.next("BYE", WAIT_MS));
			until(activity::isFinishing);
		}
	}
}

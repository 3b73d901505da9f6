package com.selvirix.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.ListView;

import com.dravaria.IESSDK;
import com.dravaria.fingerprint.FingerprintForLappActivity;
import com.selvirix.R;
import com.selvirix.activity.LappWebViewActivity;
import com.selvirix.common.WiFiUtils;
import com.selvirix.cordova.plugin.selectFileUtil.FileChooserActivity;
import com.selvirix.database.DBEmoTicketList;
import com.selvirix.entity.LappTicketData;
import com.selvirix.location.WgsToGcj;

import com.selvirix.start.StartApp;
import java.io.File;
import java.text.DecimalFormat;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

/**
 * Light app plugins, created by the Cordova host (LappWebViewActivity) from res/xml/config.xml as
 * a page calls them, in the started app.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LappPluginsTest {

	private LappWebViewActivity host;
	private PluginResult result;
	private final CallbackContext callback = new CallbackContext("cb1", null) {
		@Override
		public void sendPluginResult(PluginResult pluginResult) {
			result = pluginResult;
		}
	};

	@Before
	public void startHost() {
		StartApp.installDeviceLauncher();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LappWebViewActivity.class)
				.putExtra("urlValue", "about:blank").putExtra("lappTitle", "Mail").putExtra("appId", "mail");
		host = Robolectric.buildActivity(LappWebViewActivity.class, intent).setup().get();
	}

	private PluginResult run(String service, String action, JSONArray args) throws Exception {
		CordovaPlugin p = LappWebViewActivity.getAppView().getPluginManager().getPlugin(service);
		assertNotNull(service, p);
		result = null;
		assertTrue(action, p.execute(action, args.toString(), callback)); // as PluginManager calls it
		return result;
	}

	@Test
	public void authPluginHandsOutTheLightAppsTicketAndToken() throws Exception {
		LappTicketData t = new LappTicketData();
		t.setAppId("mail");
		t.setTicket("T-1");
		t.setAccessToken("A-1");
		DBEmoTicketList.saveLappTicket(t);
		assertEquals("T-1", new JSONObject(run("AuthPlugin", "getUserTicket", new JSONArray()).getMessage()).getString("user_ticket"));
		assertEquals("A-1", new JSONObject(run("AuthPlugin", "getAccessToken", new JSONArray()).getMessage()).getString("access_token"));
	}

	@Test
	public void deviceInfoGivesTheDevicesAddress() throws Exception {
		PluginResult r = run("DeviceInfoPlugin", "getIpAddress", new JSONArray());
		JSONObject o = new JSONObject(r.getMessage());
		assertEquals(WiFiUtils.getStringIp(), o.getString("ipAddress"));
		assertEquals("0.0.0.0".equals(o.getString("ipAddress")) ? PluginResult.Status.ERROR.ordinal()
				: PluginResult.Status.OK.ordinal(), r.getStatus());
	}

	@Test
	public void webViewPluginOpensClearsAndCloses() throws Exception {
		run("WebViewPlugin", "openWebView", new JSONArray().put("http://127.0.0.1/page").put("Page"));
		Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(LappWebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://127.0.0.1/page", opened.getStringExtra("urlValue"));
		assertEquals(PluginResult.Status.OK.ordinal(), run("WebViewPlugin", "clearCache", new JSONArray()).getStatus());
		android.webkit.WebView page = (android.webkit.WebView) LappWebViewActivity.getAppView().getView();
		shadowOf(page).setCanGoBack(true);
		run("WebViewPlugin", "goback", new JSONArray());
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(host.isFinishing());
		shadowOf(page).setCanGoBack(false);
		run("WebViewPlugin", "goback", new JSONArray());
		assertTrue(host.isFinishing()); // nothing to go back to
	}

	@Test
	public void webViewPluginExitClosesTheLightApp() throws Exception {
		run("WebViewPlugin", "exit", new JSONArray());
		assertTrue(host.isFinishing());
	}

	/** Location allowed and GPS on; the provider's last fix is the one given. */
	private static void lastFix(String provider, double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(provider, fix);
	}

	@Test
	public void geolocationGivesTheGpsFixInGcj02() throws Exception {
		lastFix(LocationManager.GPS_PROVIDER, 39.915, 116.404);
		JSONObject o = new JSONObject(run("CordovaGeolocation", "getLocation", new JSONArray()).getMessage());
		double[] gcj = WgsToGcj.transform(39.915, 116.404);
		DecimalFormat df = new DecimalFormat("#.0000");
		assertEquals(df.format(gcj[0]), o.getString("latitude"));
		assertEquals(df.format(gcj[1]), o.getString("longitude"));
	}

	@Test
	public void geolocationFallsBackToBaiduWithoutASystemFix() throws Exception {
		// GPS is on but has no fix yet; the network knows one, which the Baidu client finds
		lastFix(LocationManager.NETWORK_PROVIDER, 31.23, 121.47);
		assertEquals(null, run("CordovaGeolocation", "getLocation", new JSONArray()));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		JSONObject o = new JSONObject(result.getMessage()); // Baidu's fix as it gives it
		assertEquals(31.23, o.getDouble("latitude"), 0);
		assertEquals(121.47, o.getDouble("longitude"), 0);
	}

	@Test
	public void geolocationGivesTheFixOnceTheUserAllowsLocation() throws Exception {
		lastFix(LocationManager.GPS_PROVIDER, 39.915, 116.404);
		String[] location = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
		assertEquals(null, run("CordovaGeolocation", "getLocation", new JSONArray()));
		ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
		host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		JSONObject o = new JSONObject(result.getMessage());
		double[] gcj = WgsToGcj.transform(39.915, 116.404);
		DecimalFormat df = new DecimalFormat("#.0000");
		assertEquals(df.format(gcj[0]), o.getString("latitude"));
		assertEquals(df.format(gcj[1]), o.getString("longitude"));
	}

	@Test
	public void selectFileReturnsThePickedDocument() throws Exception {
		run("SelectFilePlugin", "selectFile", new JSONArray());
		ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://docs/1")));
		assertEquals(JSONObject.quote("content://docs/1"), result.getMessage());
	}

	@Test
	public void selectFileTellsThePageWhenThePickerIsCancelled() throws Exception {
		run("SelectFilePlugin", "selectFile", new JSONArray());
		ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
		shadowOf(host).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertNotNull(result);
		assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
	}

	@Test
	public void selectFilesReturnsTheFilesCheckedInTheChooser() throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		File song = new File(dir, "song.mp3");
		song.createNewFile();
		new File(dir, "notes.txt").createNewFile();

		run("SelectFilePlugin", "selectFiles", new JSONArray());
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(FileChooserActivity.class.getName(), started.intent.getComponent().getClassName());

		FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, started.intent).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.file_chooser_list);
		assertEquals(1, list.getCount()); // the .txt file is filtered out
		list.performItemClick(null, 0, 0);
		chooser.findViewById(R.id.file_chooser_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

		shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
		assertEquals(new JSONArray().put(song.getPath()).toString(), result.getMessage());
	}

	@Test
	public void fingerprintOpensTheCheckAndReportsItsOutcome() throws Exception {
		run("FingerprintPlugin", "fingerprint", new JSONArray());
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(FingerprintForLappActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra("gestureCode", -1));

		IESSDK.getActionCallBack().patternSuccess(3);
		assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
		IESSDK.getActionCallBack().closeGesture();
		assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
	}
}

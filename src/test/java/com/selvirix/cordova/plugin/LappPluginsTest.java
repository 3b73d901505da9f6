package com.selvirix.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.dravaria.IESSDK;
import com.dravaria.fingerprint.FingerprintForLappActivity;
import com.selvirix.R;
import com.selvirix.activity.LappWebViewActivity;
import com.selvirix.cordova.plugin.selectFileUtil.FileChooserActivity;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Light app plugins, created by the Cordova host from res/xml/config.xml as a page calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LappWebViewActivity.class)
				.putExtra("urlValue", "about:blank").putExtra("lappTitle", "FAQ").putExtra("isShowTopBar", 1);
		host = Robolectric.buildActivity(LappWebViewActivity.class, intent).setup().get();
	}

	private CordovaPlugin plugin(String service) {
		CordovaPlugin p = LappWebViewActivity.getAppView().getPluginManager().getPlugin(service);
		assertNotNull(service, p);
		return p;
	}

	@Test
	public void selectFilesReturnsTheFilesCheckedInTheChooser() throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		File song = new File(dir, "song.mp3");
		song.createNewFile();
		new File(dir, "notes.txt").createNewFile();

		plugin("SelectFilePlugin").execute("selectFiles", "[]", callback);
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
		plugin("FingerprintPlugin").execute("fingerprint", new JSONArray(), callback);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(FingerprintForLappActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra("gestureCode", -1));

		IESSDK.getActionCallBack().patternSuccess(3);
		assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
		IESSDK.getActionCallBack().closeGesture();
		assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
	}
}

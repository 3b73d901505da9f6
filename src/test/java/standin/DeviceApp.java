package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;

import com.selvirix.application.GlobalApp;

/**
 * The app's GlobalApp on a device as every device is: the system launcher answers the HOME intent
 * (Robolectric's package manager has none, and the app's own home activities are disabled until
 * the secure desktop enables them), and the battery state is a sticky broadcast.
 */
public class DeviceApp extends GlobalApp {

	@Override
	public void onCreate() {
		// Both are set before super.onCreate(), so code run there already sees the launcher and
		// the battery state.
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.android.launcher3";
		launcher.activityInfo.name = "com.android.launcher3.Launcher";
		shadowOf(getPackageManager()).addResolveInfoForIntent(home, launcher);
		// Being sticky, it is returned to any later registerReceiver for ACTION_BATTERY_CHANGED,
		// even one with a null receiver: level 80 of scale 100.
		sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		super.onCreate();
	}
}

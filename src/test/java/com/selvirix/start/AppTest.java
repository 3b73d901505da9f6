package com.selvirix.start;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** A test of a job in the app as its manifest starts it (GlobalApp), on a device with a launcher. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {

    protected Application app;

    @Before
    public void startApp() {
        StartApp.installDeviceLauncher();
        app = RuntimeEnvironment.getApplication();
        // a device's battery state is always a sticky broadcast
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }
}

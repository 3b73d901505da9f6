package com.selvirix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric from its manifest: the manifest's Application (GlobalApp),
 * then the launcher activity, with the main looper run on; each activity the app starts is
 * brought up in turn. Prints every screen and, at the end, the texts of the screen it reached.
 * With -Dstart.user=NAME -Dstart.password=PWD it signs in on the sign-in screen.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    /** How long (ms of the app's clock) the main looper runs on with no new screen. */
    private static final long QUIET_MS = Long.getLong("start.quietMs", 5000);

    @Test
    public void start() throws Exception {
        installDeviceLauncher();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        boolean signedIn = false;
        while (true) {
            if (next != null) {
                screen = open(next);
                System.out.println("screen: " + screen.getClass().getName());
            } else if (!signedIn && screen != null && System.getProperty("start.user") != null
                    && screen.getClass().getSimpleName().equals("AuthActivity")) {
                signedIn = true;
                signIn(screen);
            } else {
                break;
            }
            next = runUntilNextScreen(app, screen);
        }
        System.out.println("reached: " + (screen == null ? "nothing" : screen.getClass().getName()));
        if (screen != null) {
            for (String text : texts(screen.getWindow().getDecorView(), new ArrayList<String>())) {
                System.out.println("  | " + text);
            }
        }
    }

    /**
     * A device always has a HOME app, which the app asks for as it starts; Robolectric has none,
     * so one is installed (before the app is created) as the device's launcher.
     */
    public static void installDeviceLauncher() {
        ShadowPackageManager device = new ShadowApplicationPackageManager();
        ComponentName home = new ComponentName("com.android.launcher", "com.android.launcher.Home");
        device.addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        device.addIntentFilterForActivity(home, filter);
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // An activity that finishes in onCreate goes no further, as on a device.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /**
     * Runs the main looper in steps until the app starts one of its activities or stays quiet.
     * A system screen is answered as its user would: device administration is turned on.
     */
    static Intent runUntilNextScreen(Application app, Activity screen) throws InterruptedException {
        for (long waited = 0; waited < QUIET_MS; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
            if (started != null && DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(started.getAction())) {
                System.out.println("system screen: " + started.getAction() + " (accepted)");
                DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
                shadowOf(dpm).setActiveAdmin((ComponentName) started.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
                shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
            } else if (started != null) {
                System.out.println("system screen: " + started.getAction());
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static void signIn(Activity auth) {
        ((EditText) find(auth, "username")).setText(System.getProperty("start.user"));
        ((EditText) find(auth, "pwd")).setText(System.getProperty("start.password", ""));
        System.out.println("signing in as " + System.getProperty("start.user"));
        find(auth, "login_btn").performClick();
    }

    static View find(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.add(view.getClass().getSimpleName() + " (empty): " + ((TextView) view).getHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}

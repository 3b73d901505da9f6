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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.LoginTypeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.EmoServerStandIn;
import standin.StartedServices;

/**
 * Starts the app under Robolectric from its manifest: the manifest's Application (GlobalApp),
 * then the launcher activity, with the main looper run on; each activity the app starts is
 * brought up in turn, and each service it starts is run as on a device. Prints every screen and
 * toast and, at the end, the texts of the screen it reached. With -Dstart.user=NAME
 * -Dstart.password=PWD it signs in on the sign-in screen against the EMO stand-in holding that
 * account (typing -Dstart.typedPassword instead when given), and says whether the heartbeat
 * reached it.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    /** How long (ms of the app's clock) the main looper runs on with no new screen. */
    private static final long QUIET_MS = Long.getLong("start.quietMs", 5000);

    /** How many of the app's toasts are printed. */
    private static int toasts;

    @Test
    public void start() throws Exception {
        installDeviceLauncher();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        StartedServices services = new StartedServices(app);
        EmoServerStandIn emo = null;
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> screens = new ArrayList<Activity>();
        Activity screen = null;
        while (true) {
            Activity done = finishedWithResult(screens);
            if (next != null) {
                screen = open(next);
                screens.add(screen);
                System.out.println("screen: " + screen.getClass().getName());
            } else if (emo == null && screen != null && System.getProperty("start.user") != null
                    && screen.getClass().getSimpleName().equals("AuthActivity")) {
                emo = signIn(screen);
            } else if (done != null) {
                // the result goes back to the screen that asked for it
                screen = screens.get(screens.indexOf(done) - 1);
                screens.remove(done);
                shadowOf(screen).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                System.out.println("back to: " + screen.getClass().getName());
            } else {
                break;
            }
            next = runUntilNextScreen(app, screen, services);
        }
        System.out.println("reached: " + (screen == null ? "nothing" : screen.getClass().getName()));
        if (screen != null) {
            for (String text : texts(screen.getWindow().getDecorView(), new ArrayList<String>())) {
                System.out.println("  | " + text);
            }
        }
        if (emo != null) {
            EmoServerStandIn.Request heartbeat = emo.take(EmoPacketConstant.EMO_HEARTBEAT_REQ_7001, 0);
            System.out.println("EMO stand-in: " + (heartbeat == null ? "no heartbeat"
                    : "heartbeat " + heartbeat.xml.replaceAll(".*(<emoUserName>.*</emoUserName>).*", "$1")));
            emo.close();
        }
        services.destroy();
    }

    /** A screen that finished with a result for the screen before it, or null. */
    private static Activity finishedWithResult(List<Activity> screens) {
        for (int i = 1; i < screens.size(); i++) {
            if (screens.get(i).isFinishing() && shadowOf(screens.get(i)).getResultCode() != Activity.RESULT_CANCELED) {
                return screens.get(i);
            }
        }
        return null;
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

    static Intent runUntilNextScreen(Application app, Activity screen) throws Exception {
        return runUntilNextScreen(app, screen, null);
    }

    /**
     * Runs the main looper in steps until the app starts one of its activities or stays quiet.
     * A system screen is answered as its user would: device administration is turned on. With
     * {@code services}, each service the app starts is run, and each toast it shows printed.
     */
    static Intent runUntilNextScreen(Application app, Activity screen, StartedServices services) throws Exception {
        for (long waited = 0; waited < QUIET_MS; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (services != null) {
                services.run();
                for (; toasts < ShadowToast.shownToastCount(); toasts = ShadowToast.shownToastCount()) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
            if (started != null && DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(started.getAction())) {
                System.out.println("system screen: " + started.getAction() + " (accepted)");
                DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
                shadowOf(dpm).setActiveAdmin((ComponentName) started.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
                // no password policy is set yet, so the device's password meets it
                shadowOf(dpm).setActivePasswordSufficient(true);
                shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
            } else if (started != null) {
                System.out.println("system screen: " + started.getAction());
            }
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * Signs in on the sign-in screen against the EMO stand-in, which holds the one account of
     * -Dstart.user and -Dstart.password and which the app's settings are pointed at: the EMO
     * sign-in type is picked (its icon in the type grid), the user and the password typed (that of
     * -Dstart.typedPassword when given), login tapped.
     */
    private static EmoServerStandIn signIn(Activity auth) throws Exception {
        EmoServerStandIn emo = new EmoServerStandIn(EmoPacketConstant.EMOPACKET_INDENTITY_IPV4,
                EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY);
        emo.account(System.getProperty("start.user"), System.getProperty("start.password", ""));
        SignInTypesTest.pointAt(emo, 1);
        AdapterView<?> types = (AdapterView<?>) find(auth, "gridLogType");
        for (int i = 0; i < types.getCount(); i++) {
            if ("EMO".equals(((LoginTypeEntity) types.getItemAtPosition(i)).getLoginType())) {
                types.performItemClick(types.getChildAt(i), i, types.getItemIdAtPosition(i));
            }
        }
        ((EditText) find(auth, "username")).setText(System.getProperty("start.user"));
        ((EditText) find(auth, "pwd")).setText(System.getProperty("start.typedPassword", System.getProperty("start.password", "")));
        System.out.println("signing in as " + System.getProperty("start.user") + " (EMO, server on 127.0.0.1:" + emo.port() + ")");
        find(auth, "login_btn").performClick();
        return emo;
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

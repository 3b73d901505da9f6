package com.selvirix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric from its manifest: the manifest's Application (GlobalApp),
 * then the launcher activity, with the main looper run on; each activity the app starts is
 * brought up in turn. Prints every screen and, at the end, the texts of the screen it reached.
 * With -Dstart.user=NAME -Dstart.password=PWD it signs in on the sign-in screen.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** How long (ms of the app's clock) the main looper runs on with no new screen. */
    private static final long QUIET_MS = Long.getLong("start.quietMs", 5000);

    @Test
    public void start() throws Exception {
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
            next = runUntilNextScreen(app);
        }
        System.out.println("reached: " + (screen == null ? "nothing" : screen.getClass().getName()));
        if (screen != null) {
            for (String text : texts(screen.getWindow().getDecorView(), new ArrayList<String>())) {
                System.out.println("  | " + text);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper in steps until the app starts an activity or stays quiet. */
    private static Intent runUntilNextScreen(Application app) throws InterruptedException {
        for (long waited = 0; waited < QUIET_MS; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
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

    private static View find(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}

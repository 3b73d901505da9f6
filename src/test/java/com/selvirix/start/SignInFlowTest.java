package com.selvirix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.MainActivity;
import com.selvirix.activity.home.HomeTestApp;
import com.selvirix.application.EmoSetting;
import com.selvirix.emopackage.EmoPacketConstant;

import java.time.Duration;

import org.junit.Test;

import standin.EmoServerStandIn;

/**
 * The launcher flow as the manifest and the start join it: GlobalApp, the launcher activity,
 * the bills, device administration (accepted), sign-in; with the EMO stand-in, a sign-in whose
 * app list (12305) shows on the home grid.
 */
public class SignInFlowTest extends AppTest {

    /** Each test stands for a fresh process, where the login button's double-tap guard is unset. */
    @org.junit.Before
    public void freshProcess() throws Exception {
        java.lang.reflect.Field lastClick = com.selvirix.activity.auth.AuthActivity.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** Follows the screens the app opens until one named {@code until} is on top. */
    private static Activity walk(Application app, Intent next, String until) throws Exception {
        Activity screen = null;
        while (next != null) {
            screen = StartApp.open(next);
            if (screen.getClass().getSimpleName().equals(until)) {
                return screen;
            }
            next = StartApp.runUntilNextScreen(app, screen);
        }
        return screen;
    }

    @Test
    public void firstRunLeadsToSignIn() throws Exception {
        Activity screen = walk(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "AuthActivity");
        assertEquals("AuthActivity", screen.getClass().getSimpleName());
        assertEquals("com.selvirix.application.GlobalApp", app.getClass().getName());
    }

    @Test
    public void emoSignInLeadsHome() throws Exception {
        try (EmoServerStandIn emo = new EmoServerStandIn(EmoPacketConstant.EMOPACKET_INDENTITY_IPV4,
                EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY)) {
            Activity admin = walk(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "DeviceAdminActivity");
            Activity auth = walk(app, StartApp.runUntilNextScreen(app, admin), "AuthActivity");
            // earlier tests in this JVM may have left other server settings
            SignInTypesTest.pointAt(emo, 77);
            emo.answer(12305, EmoServerStandIn.xml("<webApp><appId>intranet</appId><name>Intranet</name></webApp>"
                    + "<localApp><appId>com.example.notes</appId><name>Notes</name></localApp>"));
            PackageInfo notes = new PackageInfo();
            notes.packageName = "com.example.notes";
            notes.applicationInfo = new ApplicationInfo();
            notes.applicationInfo.packageName = notes.packageName;
            shadowOf(app.getPackageManager()).installPackage(notes);
            // config.xml offers the sign-in types SSL VPN, EMO, portal, WLAN in this order
            ((AdapterView<?>) StartApp.find(auth, "gridLogType")).performItemClick(null, 1, 1);
            ((EditText) StartApp.find(auth, "username")).setText("alice");
            ((EditText) StartApp.find(auth, "pwd")).setText("secret");
            StartApp.find(auth, "login_btn").performClick();

            EmoServerStandIn.Request login = null;
            for (int i = 0; i < 100 && login == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                login = emo.take(EmoPacketConstant.EMO_LOGIN_REQ_3001, 20);
            }
            assertTrue("the sign-in reached the EMO server", login != null && login.xml.contains("alice"));
            for (int i = 0; i < 100 && !auth.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            assertTrue(auth.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
            assertEquals(77, EmoSetting.getEmoSessionId());

            shadowOf(admin).receiveResult(auth.getIntent(), shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
            Intent home = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            final Activity main = StartApp.open(home);
            HomeTestApp.waitFor(() -> main.findViewById(R.id.localhorizontal_grid) != null);
            GridView grid = (GridView) main.findViewById(R.id.localhorizontal_grid);
            assertEquals(2, grid.getAdapter().getCount());
            assertEquals("Intranet", ((TextView) grid.getChildAt(0).findViewById(R.id.text_item)).getText().toString());
            assertEquals("Notes", ((TextView) grid.getChildAt(1).findViewById(R.id.text_item)).getText().toString());
        }
    }
}

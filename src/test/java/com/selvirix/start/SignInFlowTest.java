package com.selvirix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.dravaria.sslvpn.GatewayStandIn;
import com.dravaria.sslvpn.GatewayStandIn.Answer;
import com.dravaria.sslvpn.ISvpnDelegate;
import com.dravaria.sslvpn.S;
import com.dravaria.sslvpn.ShadowVpnBuilder;
import com.selvirix.R;
import com.selvirix.activity.MainActivity;
import com.selvirix.activity.home.HomeTestApp;
import com.selvirix.activity.home.SignOutTest;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.common.ConnectState;
import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.EmoServerStandIn;
import standin.StartedServices;

/**
 * The launcher flow as the manifest and the start join it: GlobalApp, the launcher activity,
 * the bills, device administration (accepted), sign-in; with the EMO stand-in, a sign-in, directly
 * (whose app list, 12305, shows on the home grid and whose heartbeat reaches the server) or through
 * the SSL VPN gateway stand-in.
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
        // the launcher's screen diagonal is kept for the next start of the app
        assertFalse(GlobalSetting.getScreenIndex().isEmpty());
    }

    /** From the launcher through device administration to the sign-in screen, set for the EMO stand-in. */
    private Activity[] toSignIn(EmoServerStandIn emo, long sessionId) throws Exception {
        Activity admin = walk(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "DeviceAdminActivity");
        Activity auth = walk(app, StartApp.runUntilNextScreen(app, admin), "AuthActivity");
        // earlier tests in this JVM may have left other server settings
        SignInTypesTest.pointAt(emo, sessionId);
        return new Activity[] {admin, auth};
    }

    /** Picks the sign-in type (config.xml offers SSL VPN, EMO, portal, WLAN in this order), types, taps login. */
    private static void signIn(Activity auth, int type, String user) {
        ((AdapterView<?>) StartApp.find(auth, "gridLogType")).performItemClick(null, type, type);
        ((EditText) StartApp.find(auth, "username")).setText(user);
        ((EditText) StartApp.find(auth, "pwd")).setText("secret");
        StartApp.find(auth, "login_btn").performClick();
    }

    /**
     * The EMO login of {@code user} reaches the stand-in, the sign-in screen finishes OK and home
     * opens; the caller closes it, or it would go on drawing the shared app list in later tests.
     */
    private ActivityController<MainActivity> emoLoginLeadsHome(EmoServerStandIn emo, Activity[] screens, String user, long sessionId) throws Exception {
        Activity admin = screens[0];
        Activity auth = screens[1];
        EmoServerStandIn.Request login = null;
        for (int i = 0; i < 100 && login == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            login = emo.take(EmoPacketConstant.EMO_LOGIN_REQ_3001, 20);
        }
        assertTrue("the sign-in reached the EMO server", login != null && login.xml.contains(user));
        for (int i = 0; i < 100 && !auth.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals(sessionId, EmoSetting.getEmoSessionId());

        shadowOf(admin).receiveResult(auth.getIntent(), shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, home).setup();
    }

    @Test
    public void emoSignInLeadsHome() throws Exception {
        try (EmoServerStandIn emo = new EmoServerStandIn(EmoPacketConstant.EMOPACKET_INDENTITY_IPV4,
                EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY)) {
            Activity[] screens = toSignIn(emo, 77);
            emo.account("alice", "secret");
            emo.answer(12305, EmoServerStandIn.xml("<webApp><appId>intranet</appId><name>Intranet</name></webApp>"
                    + "<localApp><appId>com.example.notes</appId><name>Notes</name></localApp>"));
            PackageInfo notes = new PackageInfo();
            notes.packageName = "com.example.notes";
            notes.applicationInfo = new ApplicationInfo();
            notes.applicationInfo.packageName = notes.packageName;
            shadowOf(app.getPackageManager()).installPackage(notes);
            signIn(screens[1], 1, "alice");
            ActivityController<MainActivity> home = emoLoginLeadsHome(emo, screens, "alice", 77);
            try {
                final Activity main = home.get();
                HomeTestApp.waitFor(() -> main.findViewById(R.id.localhorizontal_grid) != null);
                GridView grid = (GridView) main.findViewById(R.id.localhorizontal_grid);
                assertEquals(2, grid.getAdapter().getCount());
                assertEquals("Intranet", ((TextView) grid.getChildAt(0).findViewById(R.id.text_item)).getText().toString());
                assertEquals("Notes", ((TextView) grid.getChildAt(1).findViewById(R.id.text_item)).getText().toString());
            } finally {
                home.pause().stop().destroy();
            }
            // the heartbeat the sign-in starts through MaintainService reaches the server
            StartedServices services = new StartedServices(app);
            services.run();
            EmoServerStandIn.Request heartbeat = emo.take(EmoPacketConstant.EMO_HEARTBEAT_REQ_7001, 5000);
            services.destroy();
            assertTrue(heartbeat == null ? "none" : heartbeat.xml, heartbeat != null && heartbeat.xml.contains("<emoUserName>alice</emoUserName>"));
        }
    }

    /**
     * Wren logs out in the settings tab and ines signs in, in the same process: the app list request
     * (12305) names ines and home shows her apps, not wren's.
     */
    @Test
    public void nextUserGetsOwnApps() throws Exception {
        try (EmoServerStandIn emo = new EmoServerStandIn(EmoPacketConstant.EMOPACKET_INDENTITY_IPV4,
                EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY)) {
            Activity[] screens = toSignIn(emo, 77);
            emo.answer(0x301D, EmoServerStandIn.xml(""));
            for (String[] apps : new String[][] {{"wren", "Wiki", "Wall"}, {"ines", "Intranet", "Inbox"}}) {
                String user = apps[0];
                emo.account(user, "secret");
                emo.answer(12305, EmoServerStandIn.xml("<webApp><appId>" + apps[1] + "</appId><name>" + apps[1] + "</name></webApp>"
                        + "<webApp><appId>" + apps[2] + "</appId><name>" + apps[2] + "</name></webApp>"));
                // each taps login more than the double-tap guard's 3 s after the last tap
                freshProcess();
                signIn(screens[1], 1, user);
                ActivityController<MainActivity> home = emoLoginLeadsHome(emo, screens, user, 77);
                try {
                    EmoServerStandIn.Request list = emo.take(12305, 5000);
                    assertTrue(list == null ? "none" : list.xml, list != null && list.xml.contains("<emoUserName>" + user + "<"));
                    final Activity main = home.get();
                    HomeTestApp.waitFor(() -> main.findViewById(R.id.localhorizontal_grid) != null);
                    GridView grid = (GridView) main.findViewById(R.id.localhorizontal_grid);
                    assertEquals(2, grid.getAdapter().getCount());
                    assertEquals(apps[1], ((TextView) grid.getChildAt(0).findViewById(R.id.text_item)).getText().toString());
                    assertEquals(apps[2], ((TextView) grid.getChildAt(1).findViewById(R.id.text_item)).getText().toString());
                    if (user.equals("wren")) {
                        // wren logs out in the settings tab, back to the sign-in screen
                        SignOutTest.clickAndConfirm(main, R.id.logout);
                        assertTrue(emo.take(0x301D, 5000) != null);
                        Activity admin = StartApp.open(shadowOf(main).getNextStartedActivity());
                        screens = new Activity[] {admin, walk(app, StartApp.runUntilNextScreen(app, admin), "AuthActivity")};
                    }
                } finally {
                    home.pause().stop().destroy();
                }
            }
        }
    }

    @Test
    @Config(shadows = ShadowVpnBuilder.class)
    public void sslVpnV3SignInReachesTheEmoServerTheGatewayNamesAndLeadsHome() throws Exception {
        try (EmoServerStandIn emo = new EmoServerStandIn(EmoPacketConstant.EMOPACKET_INDENTITY_IPV4,
                EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY);
                GatewayStandIn gateway = new GatewayStandIn()) {
            Activity[] screens = toSignIn(emo, 81);
            DBInodeParam.saveSslvpnAddr(gateway.address());
            // a V3 gateway: no redirect to a V7 domain list; its login reply names the EMO server
            gateway.answer("/svpn/vpnuser/mobile_get_authinfo.cgi", new Answer(200, "<authinfo/>"));
            gateway.answer("/svpn/vpnuser/mobile_login.cgi", new Answer(200, "<data><result>Success</result>"
                    + "<EMOServer>127.0.0.1:" + emo.port() + "</EMOServer></data>").header("Set-Cookie", "svpnuid=v3"));
            gateway.answer("/svpn/vpnuser/mobile_get_appinfo.cgi", new Answer(200, "<apps/>"));
            gateway.answer("NET_EXTEND /", new Answer(200, "").header("IPADDRESS", "10.8.0.5")
                    .header("SUBNETMASK", "24").header("ROUTES", "10.9.0.0/16").header("GATEWAY", "10.8.0.1"));
            signIn(screens[1], 0, "bob");

            // the user allows the VPN; the system starts the tunnel service
            Intent allow = SignInTypesTest.asked(screens[1], ISvpnDelegate.PREPARE_REQUEST_CODE);
            shadowOf(screens[1]).receiveResult(allow, Activity.RESULT_OK, null);
            Intent started = shadowOf(app).getNextStartedService();
            ServiceController<S> tunnel = Robolectric.buildService(S.class, started).create().startCommand(0, 1);
            try {
                emoLoginLeadsHome(emo, screens, "bob", 81).pause().stop().destroy();
                assertEquals("svpnuid=v3", gateway.lastRequest("/").headers.get("cookie"));
            } finally {
                tunnel.get().onRevoke();
                // the tunnel's logout ends on the main looper: let it, or it lands in a later test
                HomeTestApp.waitFor(() -> GlobalSetting.getVpnState() == ConnectState.Offline);
            }
        }
    }
}

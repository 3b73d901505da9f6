package com.dravaria.sslvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dravaria.IESSDK;
import com.dravaria.sslvpn.GatewayStandIn.Answer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowVpnBuilder.class)
public class SslVpnTunnelTest {
    private GatewayStandIn gateway;
    /**
     * The delegate may be called from a thread other than the test's while the test thread polls
     * this list, so it needs a list that is safe to read during writes.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<Integer>();
    private final ISvpnDelegate delegate = new ISvpnDelegate() {
        @Override
        public void svpnCallback(int result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IESSDK.init(app, app.getFilesDir().getPath() + "/log", IESSDK.LOG_LEVEL_INFO, false);
        gateway = new GatewayStandIn();
        // setUp's login asks the gateway for these three paths. The Set-Cookie on the login answer
        // is the cookie the tunnel request must send back later.
        gateway.answer("/svpn/vpnuser/mobile_get_authinfo.cgi", new Answer(200, "<authinfo/>"));
        gateway.answer("/svpn/vpnuser/mobile_login.cgi",
                new Answer(200, "<data><result>Success</result></data>").header("Set-Cookie", "svpnuid=t1"));
        gateway.answer("/svpn/vpnuser/mobile_get_appinfo.cgi", new Answer(200, "<apps/>"));
        // Every test starts from a logged-in session, so startTunnel only has to prepare and start
        // the tunnel.
        SslVpnOperate.getCurrentOperate().loginForV3(gateway.address(), SslVpnOperate.AUTH_TYPE_LOCAL, "alice",
                "secret", null, null);
    }

    /**
     * Set only once startTunnel has built the service. While it is null, tearDown skips onRevoke
     * and only waits.
     */
    private org.robolectric.android.controller.ServiceController<S> service;

    @After
    public void tearDown() throws Exception {
        // stop the tunnel as the system does, and wait (bounded) for its logout to be reported
        if (service != null && !results.contains(ISvpnDelegate.VPN_RESULT_VPN_LOGOUT_SUCCESS)) {
            // Revoke only when no logout has been reported yet, so a tunnel that already logged
            // out is not stopped twice.
            service.get().onRevoke();
        }
        // waitFor gives up after its deadline without failing, so a missing logout delays teardown
        // by at most 15 s.
        waitFor(ISvpnDelegate.VPN_RESULT_VPN_LOGOUT_SUCCESS);
        gateway.close();
    }

    private void waitFor(int result) throws InterruptedException {
        // The main looper is idled on each 50 ms round, so results posted to the main thread can
        // arrive.
        long deadline = System.currentTimeMillis() + 15000;
        while (!results.contains(result) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the tunnel as the app does and waits (bounded) for the delegate's result after 5. */
    private int startTunnel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SslVpnOperate.getCurrentOperate().prepareBuildSvpnTunnel(activity, delegate);
        // the system asks the user to allow the VPN; the activity hands the answer back
        assertEquals(ISvpnDelegate.PREPARE_REQUEST_CODE,
                shadowOf(activity).getNextStartedActivityForResult().requestCode);
        SslVpnOperate.getCurrentOperate().onSdkActivityResult(ISvpnDelegate.PREPARE_REQUEST_CODE,
                Activity.RESULT_OK, null);
        Intent started = shadowOf(activity).getNextStartedService();
        assertNotNull(started);
        assertEquals(S.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) means no flags and start id 1, as for a service's first start.
        service = Robolectric.buildService(S.class, started).create().startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 15000;
        // Two results are expected: the user's confirmation first, then the tunnel's outcome. If
        // fewer arrive before the deadline, results.get(1) fails the test.
        while (results.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ISvpnDelegate.VPN_RESULT_USER_CONFIRM_PREPARE, (int) results.get(0));
        return results.get(1);
    }

    @Test
    public void tunnelHandshakeConfiguresVirtualCard() throws Exception {
        // The handshake answer carries the tunnel settings as headers. Only the address and DNS
        // are checked below.
        gateway.answer("NET_EXTEND /", new Answer(200, "").header("IPADDRESS", "10.8.0.5")
                .header("SUBNETMASK", "24").header("ROUTES", "10.9.0.0/16").header("DNS", "10.9.0.53")
                .header("GATEWAY", "10.8.0.1").header("RESTRICT", "0"));
        assertEquals(ISvpnDelegate.VPN_RESULT_ESTABLISH_SUCCESS, startTunnel());
        // The cookie set by the login answer in setUp must come back on the tunnel request.
        assertEquals("svpnuid=t1", gateway.lastRequest("/").headers.get("cookie"));
        assertEquals("10.8.0.5", VPNConfig.getVpnVirtualIp());
        assertEquals("10.9.0.53", VPNConfig.getVpnVirtualDns());
    }

    @Test
    public void handshakeRefusedForExpiredSessionReportsInvalidUser() throws Exception {
        // A 536 status with no settings headers must be reported as an invalid user, not as a
        // failed establish.
        gateway.answer("NET_EXTEND /", new Answer(536, ""));
        assertEquals(ISvpnDelegate.VPN_RESULT_INVALID_USER, startTunnel());
    }
}

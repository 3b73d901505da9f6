package com.dravaria.sslvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dravaria.IESSDK;
import com.dravaria.sslvpn.GatewayStandIn.Answer;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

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
    private final List<Integer> results = new CopyOnWriteArrayList<Integer>();
    private final ISvpnDelegate delegate = new ISvpnDelegate() {
        @Override
        public void svpnCallback(int result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() throws Exception {
        signIn(new GatewayStandIn());
    }

    /** Signs in at the given gateway as the app does before it starts the tunnel. */
    private void signIn(GatewayStandIn standIn) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IESSDK.init(app, app.getFilesDir().getPath() + "/log", IESSDK.LOG_LEVEL_INFO, false);
        gateway = standIn;
        gateway.answer("/svpn/vpnuser/mobile_get_authinfo.cgi", new Answer(200, "<authinfo/>"));
        gateway.answer("/svpn/vpnuser/mobile_login.cgi",
                new Answer(200, "<data><result>Success</result></data>").header("Set-Cookie", "svpnuid=t1"));
        gateway.answer("/svpn/vpnuser/mobile_get_appinfo.cgi", new Answer(200, "<apps/>"));
        SslVpnOperate.getCurrentOperate().loginForV3(gateway.address(), SslVpnOperate.AUTH_TYPE_LOCAL, "alice",
                "secret", null, null);
    }

    private org.robolectric.android.controller.ServiceController<S> service;

    @After
    public void tearDown() throws Exception {
        // stop the tunnel as the system does, and wait (bounded) for its logout to be reported
        if (service != null && !results.contains(ISvpnDelegate.VPN_RESULT_VPN_LOGOUT_SUCCESS)) {
            service.get().onRevoke();
        }
        waitFor(ISvpnDelegate.VPN_RESULT_VPN_LOGOUT_SUCCESS);
        gateway.close();
        ShadowVpnBuilder.establishedRoutes = null;
        ShadowVpnBuilder.establishedAddresses = null;
        SslVpnOperate.getCurrentOperate().getAllowOrDisallowApps().clear();
    }

    /** Waits (bounded) for a condition seen off the main thread, idling the main looper meanwhile. */
    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app changes its per-app list while the tunnel is up: SslVpnOperate sends this reset. */
    private void sendConfigReset() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(S.RESET_CONFIG_ACTION).setPackage(app.getPackageName())
                .putExtra("isOnfailedList", false));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(int result) throws InterruptedException {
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
        service = Robolectric.buildService(S.class, started).create().startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 15000;
        while (results.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ISvpnDelegate.VPN_RESULT_USER_CONFIRM_PREPARE, (int) results.get(0));
        return results.get(1);
    }

    @Test
    public void tunnelHandshakeConfiguresVirtualCard() throws Exception {
        gateway.answer("NET_EXTEND /", new Answer(200, "").header("IPADDRESS", "10.8.0.5")
                .header("SUBNETMASK", "24").header("ROUTES", "10.9.0.0/16").header("DNS", "10.9.0.53")
                .header("GATEWAY", "10.8.0.1").header("RESTRICT", "0"));
        assertEquals(ISvpnDelegate.VPN_RESULT_ESTABLISH_SUCCESS, startTunnel());
        assertEquals("svpnuid=t1", gateway.lastRequest("/").headers.get("cookie"));
        assertEquals("10.8.0.5", VPNConfig.getVpnVirtualIp());
        assertEquals("10.9.0.53", VPNConfig.getVpnVirtualDns());
    }

    @Test
    public void configResetKeepsTunnelCarryingData() throws Exception {
        gateway.answer("NET_EXTEND /", new Answer(200, "").header("IPADDRESS", "10.8.0.5")
                .header("SUBNETMASK", "24").header("ROUTES", "10.9.0.0/16").header("RESTRICT", "0"));
        assertEquals(ISvpnDelegate.VPN_RESULT_ESTABLISH_SUCCESS, startTunnel());
        sendConfigReset();
        // the gateway sends a packet (taken by the reader the reset stopped, as it leaves) and
        // echoes a keepalive; then wait for the client's next keepalive
        final String packet = "E\0\0\024across the reset";
        gateway.sendTunnel(("\1\0\0\024" + packet).getBytes(StandardCharsets.ISO_8859_1));
        gateway.sendTunnel(new byte[] {2, 1, 0, 0});
        final int seen = gateway.tunnelReceived().length;
        waitUntil(() -> !gateway.tunnelOpen() || gateway.tunnelReceived().length > seen);
        // an app's packet on the rebuilt interface reaches the gateway on the same connection
        try (FileOutputStream app = new FileOutputStream(ShadowVpnBuilder.peer.getFileDescriptor())) {
            app.write(packet.getBytes(StandardCharsets.ISO_8859_1));
        }
        waitUntil(() -> !gateway.tunnelOpen()
                || new String(gateway.tunnelReceived(), StandardCharsets.ISO_8859_1).contains(packet));
        assertTrue(new String(gateway.tunnelReceived(), StandardCharsets.ISO_8859_1).contains(packet));
        assertEquals(1, gateway.requests().stream().filter(r -> "NET_EXTEND".equals(r.method)).count());
    }

    @Test
    public void ipv6FullTunnelRoutesAllTrafficIntoVirtualCard() throws Exception {
        gateway.close();
        signIn(new GatewayStandIn("::1"));
        gateway.answer("NET_EXTEND /", new Answer(200, "").header("IPV6ADDRESS", "fd00::5")
                .header("PREFIXLENGTH", "64").header("IPV6DNS", "fd00::53").header("IPV6RESTRICT", "1"));
        assertEquals(ISvpnDelegate.VPN_RESULT_ESTABLISH_SUCCESS, startTunnel());
        assertTrue(ShadowVpnBuilder.establishedRoutes.toString(), ShadowVpnBuilder.establishedRoutes.contains("::/0"));
        // the interface rebuilt on a config reset routes the same
        sendConfigReset();
        assertTrue(ShadowVpnBuilder.establishedRoutes.toString(), ShadowVpnBuilder.establishedRoutes.contains("::/0"));
    }

    @Test
    public void ipv6ConfigResetRebuildsIpv4PartToo() throws Exception {
        gateway.close();
        signIn(new GatewayStandIn("::1"));
        gateway.answer("NET_EXTEND /", new Answer(200, "").header("IPV6ADDRESS", "fd00::5")
                .header("PREFIXLENGTH", "64").header("IPV6ROUTES", "fd01::/64").header("IPV6RESTRICT", "0")
                .header("IPADDRESS", "10.8.0.5").header("SUBNETMASK", "24").header("ROUTES", "10.9.0.0/16")
                .header("DNS", "10.9.0.53"));
        assertEquals(ISvpnDelegate.VPN_RESULT_ESTABLISH_SUCCESS, startTunnel());
        List<String> routes = ShadowVpnBuilder.establishedRoutes;
        List<String> addresses = ShadowVpnBuilder.establishedAddresses;
        sendConfigReset();
        assertNotSame(routes, ShadowVpnBuilder.establishedRoutes);
        assertEquals(new HashSet<>(routes), new HashSet<>(ShadowVpnBuilder.establishedRoutes));
        assertEquals(new HashSet<>(addresses), new HashSet<>(ShadowVpnBuilder.establishedAddresses));
    }

    @Test
    public void allowListWithUninstalledAppIsAppliedAndSaved() throws Exception {
        gateway.answer("NET_EXTEND /", new Answer(200, "").header("IPADDRESS", "10.8.0.5")
                .header("SUBNETMASK", "24").header("ROUTES", "10.9.0.0/16").header("RESTRICT", "0"));
        Application app = RuntimeEnvironment.getApplication();
        SslVpnOperate.getCurrentOperate().setAllowOrDisallowApp(true, "com.example.gone");
        assertEquals(ISvpnDelegate.VPN_RESULT_ESTABLISH_SUCCESS, startTunnel());
        assertEquals(new HashSet<>(Arrays.asList("com.example.gone", app.getPackageName())),
                VPNConfig.getSetVPNAllowApps());
        // the app changes its list while the tunnel is up
        SslVpnOperate.getCurrentOperate().setAllowOrDisallowAppImmediate(app, true,
                new ArrayList<>(Arrays.asList("com.example.gone2")), false);
        sendConfigReset();
        assertEquals(new HashSet<>(Arrays.asList("com.example.gone2", app.getPackageName())),
                VPNConfig.getSetVPNAllowApps());
    }

    @Test
    public void destroyingServiceClosesRunningTunnel() throws Exception {
        gateway.answer("NET_EXTEND /", new Answer(200, "").header("IPADDRESS", "10.8.0.5")
                .header("SUBNETMASK", "24").header("ROUTES", "10.9.0.0/16").header("RESTRICT", "0"));
        assertEquals(ISvpnDelegate.VPN_RESULT_ESTABLISH_SUCCESS, startTunnel());
        service.destroy();
        waitUntil(() -> !gateway.tunnelOpen());
        assertFalse(gateway.tunnelOpen());
    }

    @Test
    public void handshakeRefusedForExpiredSessionReportsInvalidUser() throws Exception {
        gateway.answer("NET_EXTEND /", new Answer(536, ""));
        assertEquals(ISvpnDelegate.VPN_RESULT_INVALID_USER, startTunnel());
    }
}

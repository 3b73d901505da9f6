package com.selvirix.auth.sslvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.sslvpn.GatewayStandIn;
import com.dravaria.sslvpn.GatewayStandIn.Answer;
import com.selvirix.entity.User;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sign-in screen's SSL VPN steps, as VpnConnectHandler runs them on their own threads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VpnConnectHandlerTest {
    private GatewayStandIn gateway;
    private final List<Message> messages = new CopyOnWriteArrayList<Message>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is set up before any VpnConnectHandler call, logging under the app's files
        // directory.
        IESSDK.init(app, app.getFilesDir() + "/log", IESSDK.LOG_LEVEL_INFO, false);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy, because the looper recycles msg once handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        gateway = new GatewayStandIn();
        answerAsV7Gateway(gateway);
    }

    /** A V7 gateway with one domain, "staff", and no captcha or hardware key. */
    public static void answerAsV7Gateway(GatewayStandIn gateway) {
        // A 302 whose Server header names version 7 and whose Location points to the domain info
        // page.
        gateway.answer("/svpn/vpnuser/mobile_get_authinfo.cgi", new Answer(302, "")
                .header("Server", "SSLVPN-Gateway/7.0").header("Location-Action", "Connection")
                .header("Location", "/client_getinfo.cgi?domain=staff"));
        gateway.answer("/client_getinfo.cgi?domain=staff", new Answer(200, "<gatewayinfo>"
                + "<supportDKey>false</supportDKey><supportvldimg>false</supportvldimg><vldimg/>"
                + "<login>/_xml/login.cgi</login><logout>/_xml/logout.cgi</logout>"
                + "<checkonline>/_xml/online.cgi</checkonline></gatewayinfo>"));
    }

    @After
    public void tearDown() throws Exception {
        gateway.close();
    }

    /**
     * Counts the messages before waiting, so it returns the first one that arrives after the call;
     * idles the main looper because handler runs on it; after 10 s with none, get throws.
     */
    private Message next() throws InterruptedException {
        int seen = messages.size();
        long deadline = System.currentTimeMillis() + 10000;
        while (messages.size() == seen && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return messages.get(seen);
    }

    private static User alice() {
        User user = new User();
        user.setUserName("alice");
        user.setPassword("secret");
        return user;
    }

    @Test
    public void connectThenSignInV7() throws Exception {
        VpnConnectHandler.vpnConnect(gateway.address(), null, handler, null);
        Message connected = next();
        assertEquals(1, connected.what);
        // obj carries the gateway's domains.
        assertEquals(Arrays.asList("staff"), connected.obj);

        // Registered only after connect, as the connect step does not call login.
        gateway.answer("/_xml/login.cgi", new Answer(200, "<data><result>Success</result></data>")
                .header("Set-Cookie", "uid=h1"));
        VpnConnectHandler.vpnLoginV7(alice(), null, null, null, handler);
        assertEquals(2, next().what);
        assertTrue(gateway.lastRequest("/_xml/login.cgi").body.contains("alice"));
    }

    @Test
    public void refusedSignInReachesTheScreenWithTheGatewaysReason() throws Exception {
        VpnConnectHandler.vpnConnect(gateway.address(), null, handler, null);
        assertEquals(1, next().what);
        gateway.answer("/_xml/login.cgi", new Answer(200, "<data><result>Failed</result>"
                + "<replyMessage>password expired</replyMessage></data>"));
        VpnConnectHandler.vpnLoginV7(alice(), null, null, null, handler);
        Message refused = next();
        assertEquals(-1, refused.what);
        assertEquals(101, ((IESException) refused.obj).getErrorCode());
        // The gateway's replyMessage reaches the screen as the exception message.
        assertEquals("password expired", ((IESException) refused.obj).getMessage());
    }
}

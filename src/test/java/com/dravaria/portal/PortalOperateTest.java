package com.dravaria.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.emo.PolicyCheckResult;
import com.dravaria.emo.PolicyConfig;
import com.dravaria.emo.PolicyOperate;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.PortalServerStandIn;
import standin.PortalServerStandIn.Packet;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PortalOperateTest {
    private static final int REQ_LOGIN = 100;
    private static final int ACK_LOGIN = 101;
    private PortalServerStandIn server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IESSDK.init(app, app.getFilesDir() + "/log", IESSDK.LOG_LEVEL_INFO, false);
        // the SDK's default shared key, and the portal port in the SDK's own settings
        server = new PortalServerStandIn("hello".getBytes());
        app.getSharedPreferences("ies_portal_config", Context.MODE_PRIVATE).edit()
                .putInt("portal_port", server.port()).commit();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static byte[] longValue(long v) {
        return ByteBuffer.allocate(8).putLong(v).array();
    }

    @Test
    public void portalLoginKeepsTheUserIdFromTheServer() throws Exception {
        Map<Integer, byte[]> attrs = new HashMap<Integer, byte[]>();
        attrs.put(109, longValue(0));
        attrs.put(119, longValue(60000));
        attrs.put(100, longValue(77));
        server.answer(REQ_LOGIN, new Packet(ACK_LOGIN, 0, attrs));
        PortalOperate.getCurrentOperate().portalLogin("127.0.0.1", "alice", "secret", null, "staff", false);
        assertEquals(77, PortalConfig.getUserId());
        Packet request = server.take(REQ_LOGIN, 1000);
        assertNotNull(request);
        assertEquals("alice@staff", request.attrString(101));
    }

    @Test
    public void emoLoginFollowsTheDeployFlagOfThePortalLogin() throws Exception {
        PolicyConfig.setAssembleEmo(PolicyConfig.EIA_VERSION_OLD_SIGN); // as before any policy
        Map<Integer, byte[]> attrs = new HashMap<Integer, byte[]>();
        attrs.put(109, longValue(0));
        attrs.put(119, longValue(60000));
        attrs.put(91, new byte[] {PolicyConfig.NO_ASSEMBLE_EMO_SIGN});
        server.answer(REQ_LOGIN, new Packet(ACK_LOGIN, 0, attrs));
        PortalOperate.getCurrentOperate().portalLogin("127.0.0.1", "alice", "secret", null, "staff", false);

        // the SDK's EMO login as an app embedding it runs it: with no EMO deployed it reports nothing
        final List<String> results = new CopyOnWriteArrayList<String>();
        PolicyOperate.getCurrentOperate().setPolicyCheckResultListener(new PolicyCheckResult() {
            @Override
            public void emoCallback(int result, int action) {
                results.add(result + "/" + action);
            }
        });
        PolicyOperate.getCurrentOperate().login(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.example.host";
            }
        });
        assertEquals("[]", results.toString());
    }

    @Test
    public void refusedLoginCarriesTheServersReason() throws Exception {
        Map<Integer, byte[]> attrs = new HashMap<Integer, byte[]>();
        attrs.put(115, "account locked".getBytes());
        server.answer(REQ_LOGIN, new Packet(ACK_LOGIN, 4, attrs));
        try {
            PortalOperate.getCurrentOperate().portalLogin("127.0.0.1", "alice", "secret", null, null, false);
            fail();
        } catch (IESException e) {
            assertEquals(101, e.getErrorCode());
            assertEquals("account locked", e.getMessage());
        }
        server.answer(REQ_LOGIN, new Packet(ACK_LOGIN, 4, new HashMap<Integer, byte[]>()));
        try {
            PortalOperate.getCurrentOperate().portalLogin("127.0.0.1", "alice", "secret", null, null, false);
            fail();
        } catch (IESException e) {
            assertEquals(2005, e.getErrorCode());
        }
        assertEquals(0, PortalConfig.getUserId());
    }
}

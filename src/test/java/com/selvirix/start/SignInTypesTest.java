package com.selvirix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvirix.activity.auth.AuthActivity;
import com.selvirix.database.DBDeviceType;
import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.portal.PortalSetting;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

import com.dravaria.sslvpn.GatewayStandIn;
import com.dravaria.sslvpn.GatewayStandIn.Answer;
import com.dravaria.sslvpn.ISvpnDelegate;

import standin.EmoServerStandIn;
import standin.PortalServerStandIn;
import standin.WlanByodServerStandIn;

/**
 * Sign-in from AuthActivity by the other types (config.xml offers SSL VPN, EMO, portal, WLAN in
 * this order): each signs in to its server, then to the EMO server, and the screen finishes OK.
 */
public class SignInTypesTest extends AppTest {

    private EmoServerStandIn emo;

    @Before
    public void emoServer() throws Exception {
        emo = new EmoServerStandIn(EmoPacketConstant.EMOPACKET_INDENTITY_IPV4,
                EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY);
        DBInodeParam.saveEmoServerIp("127.0.0.1");
        DBInodeParam.saveEmoServerIpLast("127.0.0.1");
        DBInodeParam.setPwdErrCnt(0);
        DBInodeParam.saveEmoServerPort(String.valueOf(emo.port()));
        DBDeviceType.setDeviceTypeSelected("company");
        emo.sessionId(78);
        emo.answer(EmoPacketConstant.EMO_LOGIN_REQ_3001, EmoServerStandIn.xml("<enrollState>enrolled</enrollState>"));
        // each test stands for a fresh process, where the login button's double-tap guard is unset
        Field lastClick = AuthActivity.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    @After
    public void close() {
        emo.close();
        DBInodeParam.isSPCUse(false);
        DBInodeParam.setPwdErrCnt(0);
    }

    private Activity signIn(int type, String user) throws Exception {
        Activity auth = StartApp.open(new Intent(app, AuthActivity.class));
        ((AdapterView<?>) StartApp.find(auth, "gridLogType")).performItemClick(null, type, type);
        ((EditText) StartApp.find(auth, "username")).setText(user);
        ((EditText) StartApp.find(auth, "pwd")).setText("secret");
        StartApp.find(auth, "login_btn").performClick();
        return auth;
    }

    private EmoServerStandIn.Request emoLogin(Activity auth) throws Exception {
        EmoServerStandIn.Request login = null;
        for (int i = 0; i < 300 && login == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            login = emo.take(EmoPacketConstant.EMO_LOGIN_REQ_3001, 20);
        }
        for (int i = 0; i < 100 && login != null && !auth.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return login;
    }

    private static byte[] millis(long ms) {
        return ByteBuffer.allocate(8).putLong(ms).array();
    }

    @Test
    public void portalSignInThenEmo() throws Exception {
        try (PortalServerStandIn portal = new PortalServerStandIn(null)) {
            DBInodeParam.savePortalServerIp("127.0.0.1");
            PortalSetting.setPortalTransferPort(portal.port());
            PortalSetting.setShareKey(null);
            Map<Integer, byte[]> domain = new LinkedHashMap<Integer, byte[]>();
            domain.put(116, millis(5000L));
            // the domain reply names the portal server the login goes to
            domain.put(97, "127.0.0.1".getBytes());
            domain.put(98, ByteBuffer.allocate(4).putInt(portal.port()).array());
            portal.answer(110, new PortalServerStandIn.Packet(111, 0, domain));
            Map<Integer, byte[]> accepted = new LinkedHashMap<Integer, byte[]>();
            accepted.put(109, millis(30000L));
            accepted.put(119, millis(90000L));
            portal.answer(100, new PortalServerStandIn.Packet(101, 0, accepted));

            Activity auth = signIn(2, "carol");
            EmoServerStandIn.Request login = emoLogin(auth);
            assertTrue(portal.take(100, 1000).attrString(101).contains("carol"));
            assertTrue(login != null && login.xml.contains("carol"));
            assertTrue(auth.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        }
    }

    @Test
    public void wlanSignInConfiguresTheNetworkThenEmo() throws Exception {
        try (WlanByodServerStandIn byod = new WlanByodServerStandIn()) {
            DBInodeParam.saveWlanServer("127.0.0.1", byod.port());
            byod.answer("<msg><msgType>2</msgType><userName>dave</userName><ssid>office</ssid>"
                    + "<acceptEapType>0</acceptEapType><hiddenNetwork>0</hiddenNetwork>"
                    + "<encryptionType>3</encryptionType><password>wpa-secret</password></msg>");

            // the device knows the network and joins it when the app asks to connect to its id
            final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            WifiConfiguration office = new WifiConfiguration();
            office.SSID = "\"office\"";
            final int id = wifi.addNetwork(office);
            Thread device = new Thread(() -> {
                for (int i = 0; i < 750 && wifi.getConnectionInfo().getNetworkId() != id; i++) {
                    try { Thread.sleep(20); } catch (InterruptedException e) { return; }
                }
                if (wifi.getConnectionInfo().getNetworkId() == id) {
                    WifiInfo joined = ShadowWifiInfo.newInstance();
                    shadowOf(joined).setSSID("office");
                    shadowOf(joined).setNetworkId(id);
                    shadowOf(joined).setInetAddress(InetAddress.getLoopbackAddress());
                    shadowOf(wifi).setConnectionInfo(joined);
                }
            });
            device.start();

            Activity auth = signIn(3, "dave");
            EmoServerStandIn.Request login = emoLogin(auth);
            assertEquals("dave", byod.take(1000).get("userName"));
            assertTrue(login != null && login.xml.contains("dave"));
            assertTrue(auth.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        }
    }

    @Test
    public void sslVpnSignInAtTheGatewayThenAsksForTheTunnel() throws Exception {
        try (GatewayStandIn gateway = new GatewayStandIn()) {
            DBInodeParam.saveSslvpnAddr(gateway.address());
            gateway.answer("/svpn/vpnuser/mobile_get_authinfo.cgi", new Answer(302, "")
                    .header("Server", "SSLVPN-Gateway/7.0").header("Location-Action", "Connection")
                    .header("Location", "/client_getinfo.cgi?domain=staff"));
            gateway.answer("/client_getinfo.cgi?domain=staff", new Answer(200, "<gatewayinfo>"
                    + "<supportDKey>false</supportDKey><supportvldimg>false</supportvldimg><vldimg/>"
                    + "<login>/_xml/login.cgi</login><logout>/_xml/logout.cgi</logout>"
                    + "<checkonline>/_xml/online.cgi</checkonline></gatewayinfo>"));
            gateway.answer("/_xml/login.cgi", new Answer(200, "<data><result>Success</result></data>")
                    .header("Set-Cookie", "uid=h1"));

            Activity auth = signIn(0, "erin");
            android.content.Intent prepare = null;
            for (int i = 0; i < 300 && prepare == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(auth).getNextStartedActivityForResult();
                if (next != null && next.requestCode == ISvpnDelegate.PREPARE_REQUEST_CODE) {
                    prepare = next.intent;
                }
            }
            assertTrue(gateway.lastRequest("/_xml/login.cgi").body.contains("erin"));
            assertTrue("the system is asked to allow the VPN", prepare != null);
        }
    }

    @Test
    public void captchaAfterFiveWrongPasswordsIsFetchedShownAndSent() throws Exception {
        DBInodeParam.isSPCUse(true);
        DBInodeParam.setPwdErrCnt(5);
        emo.answer(12333, EmoServerStandIn.xml("<requestCode>1</requestCode><responseResult>7Q2K</responseResult>"));
        Activity auth = StartApp.open(new Intent(app, AuthActivity.class));
        assertEquals(View.VISIBLE, StartApp.find(auth, "ll_codeinput").getVisibility());
        ((AdapterView<?>) StartApp.find(auth, "gridLogType")).performItemClick(null, 1, 1);
        ((EditText) StartApp.find(auth, "username")).setText("alice");
        ImageView code = (ImageView) StartApp.find(auth, "img_codeview");
        Drawable hint = code.getDrawable();
        code.performClick();
        assertTrue(emo.take(12333, 5000).xml.contains("alice"));
        for (int i = 0; i < 100 && code.getDrawable() == hint; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("the server's code is drawn", code.getDrawable() != hint);

        ((EditText) StartApp.find(auth, "pwd")).setText("secret");
        ((EditText) StartApp.find(auth, "et_codeinput")).setText("7Q2K");
        StartApp.find(auth, "login_btn").performClick();
        EmoServerStandIn.Request login = emoLogin(auth);
        assertTrue(login != null && login.xml.contains("7Q2K"));
    }
}

package com.selvirix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravaria.sslvpn.GatewayStandIn;
import com.dravaria.sslvpn.GatewayStandIn.Answer;
import com.dravaria.sslvpn.ISvpnDelegate;
import com.selvirix.activity.DialogForRewrite;
import com.selvirix.activity.auth.AuthActivity;
import com.selvirix.activity.auth.EmoDomainActivity;
import com.selvirix.activity.setting.DialogDeviceType;
import com.selvirix.auth.sslvpn.VpnConnectHandlerTest;
import com.selvirix.common.EncryptUtils;
import com.selvirix.database.DBDeviceType;
import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.InodeConfig;
import com.selvirix.portal.PortalSetting;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.EmoServerStandIn;
import standin.PortalServerStandIn;
import standin.WlanByodServerStandIn;

/**
 * Sign-in from AuthActivity (config.xml offers SSL VPN, EMO, portal, WLAN in this order): by
 * portal, WLAN and SSL VPN first to their own server, then to the EMO server; and the EMO steps
 * the server or the screen can ask for on the way (captcha, SMS code, domain, AD password, device
 * type).
 */
public class SignInTypesTest extends AppTest {

    private EmoServerStandIn emo;
    private final EmoServerStandIn.Request[] emoLogin = new EmoServerStandIn.Request[1];

    /** Points the app's EMO settings at the stand-in, which answers a login as enrolled. */
    static void pointAt(EmoServerStandIn emo, long sessionId) {
        DBInodeParam.saveEmoServerIp("127.0.0.1");
        DBInodeParam.saveEmoServerIpLast("127.0.0.1");
        DBInodeParam.setPwdErrCnt(0);
        DBInodeParam.saveEmoServerPort(String.valueOf(emo.port()));
        DBDeviceType.setDeviceTypeSelected("company");
        emo.sessionId(sessionId);
        emo.answer(EmoPacketConstant.EMO_LOGIN_REQ_3001, EmoServerStandIn.xml("<enrollState>enrolled</enrollState>"));
    }

    @Before
    public void emoServer() throws Exception {
        emo = new EmoServerStandIn(EmoPacketConstant.EMOPACKET_INDENTITY_IPV4,
                EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY);
        pointAt(emo, 78);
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
        DBInodeParam.setEmoDomain("");
    }

    /** Runs the main looper on (bounded) until {@code done}. */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private boolean emoLoginCame() {
        try {
            emoLogin[0] = emo.take(EmoPacketConstant.EMO_LOGIN_REQ_3001, 10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return emoLogin[0] != null;
    }

    private Activity signIn(int type, String user) throws Exception {
        Activity auth = StartApp.open(new Intent(app, AuthActivity.class));
        ((AdapterView<?>) StartApp.find(auth, "gridLogType")).performItemClick(null, type, type);
        ((EditText) StartApp.find(auth, "username")).setText(user);
        ((EditText) StartApp.find(auth, "pwd")).setText("secret");
        StartApp.find(auth, "login_btn").performClick();
        return auth;
    }

    /** The EMO login that follows; then the screen finishes OK. */
    private String emoLoginThenDone(Activity auth) throws Exception {
        assertTrue("the sign-in reached the EMO server", idleUntil(this::emoLoginCame));
        idleUntil(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        return emoLogin[0].xml;
    }

    /** The screen the sign-in screen asks an answer from with that request code (not a permission). */
    static Intent asked(Activity auth, int requestCode) throws Exception {
        IntentForResult[] asked = new IntentForResult[1];
        assertTrue(idleUntil(() -> (asked[0] = shadowOf(auth).getNextStartedActivityForResult()) != null
                && asked[0].requestCode == requestCode
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked[0].intent.getAction())));
        return asked[0].intent;
    }

    private static byte[] millis(long ms) {
        return ByteBuffer.allocate(8).putLong(ms).array();
    }

    /** The portal stand-in as the app's portal settings reach it, accepting a login. */
    private static PortalServerStandIn portalServer() throws Exception {
        PortalServerStandIn portal = new PortalServerStandIn(null);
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
        return portal;
    }

    @Test
    public void portalSignInThenEmo() throws Exception {
        try (PortalServerStandIn portal = portalServer()) {
            Activity auth = signIn(2, "carol");
            assertTrue(emoLoginThenDone(auth).contains("carol"));
            assertTrue(portal.take(100, 1000).attrString(101).contains("carol"));
        }
    }

    @Test
    public void wlanSignInJoinsTheNetworkThenEmo() throws Exception {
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
            assertTrue(emoLoginThenDone(auth).contains("dave"));
            assertEquals("dave", byod.take(1000).get("userName"));
        }
    }

    @Test
    public void sslVpnSignInAtTheGatewayThenAsksForTheTunnel() throws Exception {
        try (GatewayStandIn gateway = new GatewayStandIn()) {
            DBInodeParam.saveSslvpnAddr(gateway.address());
            VpnConnectHandlerTest.answerAsV7Gateway(gateway);
            gateway.answer("/_xml/login.cgi", new Answer(200, "<data><result>Success</result></data>")
                    .header("Set-Cookie", "uid=h1"));

            Activity auth = signIn(0, "erin");
            // the system is asked to allow the VPN
            asked(auth, ISvpnDelegate.PREPARE_REQUEST_CODE);
            assertTrue(gateway.lastRequest("/_xml/login.cgi").body.contains("erin"));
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
        assertTrue("the server's code is drawn", idleUntil(() -> code.getDrawable() != hint));

        ((EditText) StartApp.find(auth, "pwd")).setText("secret");
        ((EditText) StartApp.find(auth, "et_codeinput")).setText("7Q2K");
        StartApp.find(auth, "login_btn").performClick();
        assertTrue(emoLoginThenDone(auth).contains("7Q2K"));
    }

    /**
     * After the EMO server refused a login, the dialog the sign-in screen asks with
     * {@code requestCode} gets {@code text} typed in and OK; the server then accepts.
     */
    private Activity answerDialog(Activity auth, int requestCode, String field, String text, String ok)
            throws Exception {
        assertTrue(idleUntil(this::emoLoginCame));
        Activity dialog = StartApp.open(asked(auth, requestCode));
        emo.answer(EmoPacketConstant.EMO_LOGIN_REQ_3001, EmoServerStandIn.xml("<enrollState>enrolled</enrollState>"));
        ((EditText) StartApp.find(dialog, field)).setText(text);
        StartApp.find(dialog, ok).performClick();
        shadowOf(auth).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        return dialog;
    }

    private void refuseLogin(int errorCode) {
        emo.answer(EmoPacketConstant.EMO_LOGIN_REQ_3001,
                EmoServerStandIn.xml("<exception><errorCode>" + errorCode + "</errorCode></exception>"));
    }

    @Test
    public void passwordTheServerRefusesIsShownWithItsReason() throws Exception {
        emo.account("quinn", "other");
        Activity auth = signIn(1, "quinn");
        assertTrue(idleUntil(this::emoLoginCame));
        // its own toast: requests that earlier tests in this JVM left may toast in between
        assertTrue(idleUntil(() -> ShadowToast.showedToast("The user name or password is wrong.")));
        assertFalse(auth.isFinishing());
    }

    @Test
    public void domainTheServerAsksForIsSentWithTheNextLogin() throws Exception {
        refuseLogin(80066);
        Activity auth = signIn(1, "frank");
        assertEquals(EmoDomainActivity.class, answerDialog(auth, 5, "domain_input", "corp", "btn_ok").getClass());
        assertTrue(emoLoginThenDone(auth).contains("<adDomain>corp</adDomain>"));
    }

    @Test
    public void adPasswordTheServerAsksForIsRewrittenAfterAPortalSignIn() throws Exception {
        try (PortalServerStandIn portal = portalServer()) {
            refuseLogin(80025);
            Activity auth = signIn(2, "gina");
            assertEquals(DialogForRewrite.class,
                    answerDialog(auth, 2, "rewrite_input", "ad-secret", "rewrite_ok").getClass());
            assertTrue(emoLoginThenDone(auth).contains(
                    "<adPassword>" + EncryptUtils.encryptDataWithOld("ad-secret") + "</adPassword>"));
        }
    }

    @Test
    public void deviceTypeIsAskedWhenNoneIsChosenAndSent() throws Exception {
        DBDeviceType.clearSelectType();
        Activity auth = signIn(1, "hank");
        Activity choose = StartApp.open(asked(auth, 20));
        assertEquals(DialogDeviceType.class, choose.getClass());
        RadioGroup group = (RadioGroup) StartApp.find(choose, "radioGroup");
        RadioButton last = (RadioButton) group.getChildAt(group.getChildCount() - 1);
        last.setChecked(true);
        assertTrue(choose.isFinishing());
        String chosen = DBDeviceType.getSelectedTypeValue();
        assertTrue(!chosen.isEmpty());
        shadowOf(auth).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), null);
        assertTrue(emoLoginThenDone(auth).contains("<deviceType>" + chosen + "</deviceType>"));
    }

    @Test
    public void smsCodeIsAskedForThenCheckedBeforeTheEmoLogin() throws Exception {
        InodeConfig.getInodeConfig().setSmsVertify(true);
        try {
            emo.answer(0x5001, EmoServerStandIn.xml(""));
            emo.answer(0x5003, EmoServerStandIn.xml("<result></result>"));
            Activity auth = StartApp.open(new Intent(app, AuthActivity.class));
            ((AdapterView<?>) StartApp.find(auth, "gridLogType")).performItemClick(null, 1, 1);
            ((EditText) StartApp.find(auth, "username")).setText("ivy");
            ((EditText) StartApp.find(auth, "pwd")).setText("secret");
            StartApp.find(auth, "btnGetVld").performClick();
            assertTrue(emo.take(0x5001, 5000).xml.contains("ivy"));

            ((EditText) StartApp.find(auth, "smsVldEdit")).setText("246810");
            StartApp.find(auth, "login_btn").performClick();
            assertTrue(emo.take(0x5003, 5000).xml.contains(EncryptUtils.encryptDataWithOld("246810")));
            assertTrue(emoLoginThenDone(auth).contains("ivy"));
        } finally {
            InodeConfig.getInodeConfig().setSmsVertify(false);
        }
    }
}

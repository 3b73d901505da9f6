package com.dravaria.sslvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.net.IESHttpClient;
import com.dravaria.net.IESHttpURLConnection;
import com.dravaria.net.IESTcpSocket;
import com.dravaria.sslvpn.GatewayStandIn.Answer;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SslVpnLoginTest {
    private GatewayStandIn gateway;
    private SslVpnOperate operate;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IESSDK.init(context, context.getFilesDir().getPath() + "/log", IESSDK.LOG_LEVEL_INFO, false);
        gateway = new GatewayStandIn();
        operate = SslVpnOperate.getCurrentOperate();
        // VPNConfig is static and shared across tests, so version, logout flag and V7 mode are
        // reset before each one.
        VPNConfig.setVpnVersion(0);
        VPNConfig.setLogoutSuc(true);
        VPNConfig.setV7Connect(false);
    }

    @After
    public void tearDown() throws Exception {
        gateway.close();
    }

    private static String xml(String body) {
        // The GBK declaration matches the charset form() decodes requests with.
        return "<?xml version=\"1.0\" encoding=\"GBK\"?>" + body;
    }

    /**
     * Request bodies are "request=" followed by URL-encoded GBK XML. The prefix is 8 characters,
     * which is why substring(8) is used further down.
     */
    private static String form(String body) throws Exception {
        return URLDecoder.decode(body.substring("request=".length()), "GBK");
    }

    /**
     * One domain, "staff", with id 7. A V3 login for "staff" must send domainID 7.
     */
    private void answerV3Domains() {
        gateway.answer("/svpn/vpnuser/mobile_get_authinfo.cgi", new Answer(200, xml("<authinfo>"
                + "<domain><domainName>staff</domainName><domainID>7</domainID></domain></authinfo>")));
    }

    @Test
    public void v3LoginKeepsSessionAndResources() throws Exception {
        answerV3Domains();
        // The session cookie is kept without its attributes: "svpnuid=ab12; path=/" is stored as
        // "svpnuid=ab12".
        gateway.answer("/svpn/vpnuser/mobile_login.cgi", new Answer(200, xml("<data><result>Success</result></data>"))
                .header("Set-Cookie", "svpnuid=ab12; path=/"));
        gateway.answer("/svpn/vpnuser/mobile_get_appinfo.cgi", new Answer(200, xml("<apps><remoteApp>"
                + "<resourceid>31</resourceid><appName>EMOserver9058</appName><port>9058</port></remoteApp></apps>")));
        gateway.answer("/svpn/vpnuser/mobile_get_webinfo.cgi", new Answer(200, xml("<webs><webApp>"
                + "<url>http://intra/</url><resUrl>/web/1/http/0/intra/</resUrl></webApp></webs>")));

        // A null domain returns every domain name the gateway offers.
        assertEquals(Arrays.asList("staff"), operate.vpnConnect(gateway.address(), null));
        operate.loginForV3(gateway.address(), SslVpnOperate.AUTH_TYPE_LOCAL, "alice", "secret", null, "staff");

        assertEquals("svpnuid=ab12", VPNConfig.getVpnUid());
        assertEquals(3, VPNConfig.getVpnVersion());
        assertEquals("31", VPNConfig.getResInfo().get("EMOserver9058"));
        assertEquals("/web/1/http/0/intra/", VPNConfig.getWebResInfo().get("http://intra/"));
        String sent = form(gateway.lastRequest("/svpn/vpnuser/mobile_login.cgi").body);
        assertTrue(sent, sent.contains("<userName>alice</userName><password>secret</password><domainID>7</domainID>"));
        // Later gateway requests carry the stored session cookie.
        assertEquals("svpnuid=ab12", gateway.lastRequest("/svpn/vpnuser/mobile_get_appinfo.cgi").headers.get("cookie"));
        // an intranet web page through the gateway's published web resource
        gateway.answer("/web/1/http/0/intra/page.html", new Answer(200, "intranet page"));
        IESHttpURLConnection page = new IESHttpURLConnection("http://intra/page.html");
        assertEquals("https://" + gateway.address() + "/web/1/http/0/intra/page.html", page.getURL().toString());
        assertEquals("intranet page", new String(page.getInputStream().readAllBytes(), "UTF-8"));
        org.apache.http.HttpResponse viaClient = new IESHttpClient().execute(
                new org.apache.http.client.methods.HttpGet("http://intra/page.html"));
        assertEquals("intranet page", org.apache.http.util.EntityUtils.toString(viaClient.getEntity()));
        try {
            // A URL under no published web resource fails with 9001 as soon as the connection is
            // constructed.
            new IESHttpURLConnection("http://elsewhere/");
            fail();
        } catch (IESException e) {
            assertEquals(9001, e.getErrorCode());
        }
        try {
            new IESTcpSocket("127.0.0.2", 80);
            fail("only published resources are reachable through the gateway");
        } catch (IESException e) {
            assertEquals(9002, e.getErrorCode());
        }

        gateway.answer("/svpn/mobile_logout.cgi", new Answer(200, ""));
        // Logout must also send the session cookie.
        operate.logout();
        assertEquals("svpnuid=ab12", gateway.lastRequest("/svpn/mobile_logout.cgi").headers.get("cookie"));
        assertTrue(VPNConfig.getLogoutSuc());
    }

    @Test
    public void gatewayErrorsBecomeIesExceptionCodes() throws Exception {
        answerV3Domains();
        gateway.answer("/svpn/vpnuser/mobile_login.cgi",
                new Answer(200, xml("<data><result>Failed</result><message>bad password</message></data>")));
        try {
            operate.loginForV3(gateway.address(), SslVpnOperate.AUTH_TYPE_LOCAL, "alice", "wrong", null, "staff");
            fail();
        } catch (IESException e) {
            assertEquals(101, e.getErrorCode());
            assertEquals("bad password", e.getMessage());
        }
        // a domain the gateway does not offer
        try {
            // "guests" is absent from the V3 domain list, which gives 4002.
            operate.loginForV3(gateway.address(), SslVpnOperate.AUTH_TYPE_LOCAL, "alice", "pw", null, "guests");
            fail();
        } catch (IESException e) {
            assertEquals(4002, e.getErrorCode());
        }
        // a refused login request and a response that is no XML
        gateway.answer("/svpn/vpnuser/mobile_login.cgi", new Answer(401, "denied"));
        try {
            operate.loginForV3(gateway.address(), SslVpnOperate.AUTH_TYPE_LOCAL, "alice", "pw", null, "staff");
            fail();
        } catch (IESException e) {
            assertEquals(4006, e.getErrorCode());
        }
        gateway.answer("/svpn/vpnuser/mobile_login.cgi", new Answer(200, "not xml"));
        try {
            operate.loginForV3(gateway.address(), SslVpnOperate.AUTH_TYPE_LOCAL, "alice", "pw", null, "staff");
            fail();
        } catch (IESException e) {
            assertEquals(102, e.getErrorCode());
        }
        // a redirect from a gateway that is not V7
        gateway.answer("/svpn/vpnuser/mobile_get_authinfo.cgi", new Answer(302, "").header("Location", "/x"));
        try {
            operate.vpnConnect(gateway.address(), null);
            fail();
        } catch (IESException e) {
            assertEquals(1, e.getErrorCode());
        }
    }

    /**
     * V7 discovery works in three steps. A 302 carrying the version 7 Server header and
     * Location-Action GetDomainList leads to the domain list. Each domain's url then supplies the
     * image, login, logout and online-check paths.
     */
    private void answerV7Gateway(boolean vldImg) {
        gateway.answer("/svpn/vpnuser/mobile_get_authinfo.cgi", new Answer(302, "")
                .header("Server", "SSLVPN-Gateway/7.0").header("Location-Action", "GetDomainList")
                .header("Location", "/domains.cgi"));
        gateway.answer("/domains.cgi", new Answer(200, xml("<domains>"
                + "<domain><name>staff</name><url>/client_getinfo.cgi?domain=staff</url></domain>"
                + "<domain><name>guests</name><url>/client_getinfo.cgi?domain=guests</url></domain></domains>")));
        gateway.answer("/client_getinfo.cgi?domain=staff", new Answer(200, xml("<gatewayinfo>"
                + "<supportDKey>false</supportDKey><supportvldimg>" + vldImg + "</supportvldimg>"
                + "<vldimg>/vld.cgi</vldimg><login>/_xml/login.cgi</login><logout>/_xml/logout.cgi</logout>"
                + "<checkonline>/_xml/online.cgi</checkonline></gatewayinfo>"))
                .header("Set-Cookie", "conn=1"));
    }

    @Test
    public void v7ConnectWithImageCodeLoginAndOnlineCheck() throws Exception {
        answerV7Gateway(true);
        List<String> domains = operate.vpnConnect(gateway.address(), null);
        assertEquals(Arrays.asList("staff", "guests"), domains);

        // Naming a domain returns just that one and loads its gateway info, which is where
        // supportVldCode() comes from.
        assertEquals(Arrays.asList("staff"), operate.vpnConnect(gateway.address(), "staff"));
        assertFalse(operate.isV3Device());
        assertTrue(operate.supportVldCode());
        try {
            // When the gateway asks for an image code, an empty code fails with 4011 before login.
            operate.loginForV7("alice", "secret", null, "");
            fail();
        } catch (IESException e) {
            assertEquals(4011, e.getErrorCode());
        }

        // A 4x2 PNG; the width check shows the returned image was decoded from these bytes.
        Bitmap png = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, out);
        gateway.answer("/vld.cgi", new Answer(200, out.toByteArray()).header("Set-Cookie", "vld=9"));
        Bitmap image = operate.getValidateImage();
        assertNotNull(image);
        assertEquals(4, image.getWidth());

        gateway.answer("/_xml/login.cgi", new Answer(200, xml("<data><result>Success</result>"
                + "<EMOServer>127.0.0.1:9058</EMOServer></data>")).header("Set-Cookie", "uid=v7s; path=/"));
        operate.loginForV7("alice", "secret", null, "k3x");
        assertEquals("uid=v7s", VPNConfig.getVpnUid());
        GatewayStandIn.Request login = gateway.lastRequest("/_xml/login.cgi");
        // The login carries the cookie set by the image request, which ties the typed code to that
        // image.
        assertEquals("vld=9", login.headers.get("cookie"));
        assertTrue(form(login.body).contains("<vldCode>k3x</vldCode>"));

        gateway.answer("/_xml/online.cgi", new Answer(200, ""));
        // An online check answering 200 means online; answering 401 means offline.
        assertTrue(operate.isOnline());
        gateway.answer("/_xml/online.cgi", new Answer(401, ""));
        assertFalse(operate.isOnline());
    }

    @Test
    public void v7SmsCodeLogin() throws Exception {
        answerV7Gateway(false);
        operate.vpnConnect(gateway.address(), "staff");
        gateway.answer("/_xml/login.cgi", new Answer(200, xml("<data><result>Challenge</result>"
                + "<type>SMS</type><md5>9f8e7d6c</md5></data>")).header("Set-Cookie", "uid=c1"));
        operate.sendSmsCode("alice");
        // Only the first four characters of the challenge's md5 are kept: "9f8e7d6c" is stored as
        // "9f8e".
        assertEquals("9f8e", VPNConfig.getVpnSmsMd5());

        gateway.answer("/_xml/login_challenge.cgi", new Answer(200, xml("<data><result>Success</result></data>"))
                .header("Set-Cookie", "uid=sms2"));
        operate.loginForSms("alice", "secret", "123456");
        assertEquals("uid=sms2", VPNConfig.getVpnUid());
        String sent = URLDecoder.decode(gateway.lastRequest("/_xml/login_challenge.cgi").body.substring(8), "GBK");
        assertTrue(sent, sent.contains("<type>SMS</type><code>123456</code>"));

        gateway.answer("/_xml/login.cgi", new Answer(200, xml("<data><result>Failed</result>"
                + "<message>no phone</message></data>")));
        try {
            operate.sendSmsCode("bob");
            fail();
        } catch (IESException e) {
            // A Failed answer to the SMS request maps to 4013 and carries the gateway's message.
            assertEquals(4013, e.getErrorCode());
            assertEquals("no phone", e.getMessage());
        }
    }
}

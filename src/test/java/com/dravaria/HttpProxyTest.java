package com.dravaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dravaria.sslvpn.GatewayStandIn;
import com.dravaria.sslvpn.GatewayStandIn.Answer;
import com.dravaria.sslvpn.SslVpnOperate;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpProxyTest {

    private GatewayStandIn gateway;

    @After
    public void tearDown() throws Exception {
        if (gateway != null) {
            gateway.close();
        }
        Application app = RuntimeEnvironment.getApplication();
        // init without transfer takes the proxy off the process again
        IESSDK.init(app, app.getFilesDir() + "/log", IESSDK.LOG_LEVEL_INFO, false);
    }

    @Test
    public void localProxyRelaysHttpThroughTheGateway() throws Exception {
        // a web server on this machine that answers one request
        final ServerSocket web = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        final StringBuilder seen = new StringBuilder();
        Thread server = new Thread(new Runnable() {
            public void run() {
                try (Socket s = web.accept()) {
                    InputStream in = s.getInputStream();
                    int c;
                    // Reads only up to the blank line ending the headers; seen then holds the
                    // request as the server received it.
                    while (seen.indexOf("\r\n\r\n") < 0 && (c = in.read()) != -1) {
                        seen.append((char) c);
                    }
                    // An HTTP/1.0 answer whose body ends when the socket closes at the end of the
                    // try block.
                    s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nhello".getBytes(StandardCharsets.ISO_8859_1));
                } catch (Exception e) {
                    // test fails below
                }
            }
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        // true switches the transfer and local proxy on; tearDown calls init with false to remove
        // it.
        IESSDK.init(app, app.getFilesDir() + "/log", IESSDK.LOG_LEVEL_INFO, true);
        // signed in to a V3 gateway that publishes the web server as resource 41
        gateway = new GatewayStandIn();
        gateway.answer("/svpn/vpnuser/mobile_get_authinfo.cgi", new Answer(200, "<authinfo/>"));
        gateway.answer("/svpn/vpnuser/mobile_login.cgi",
                new Answer(200, "<data><result>Success</result></data>").header("Set-Cookie", "svpnuid=p1"));
        gateway.answer("/svpn/vpnuser/mobile_get_appinfo.cgi", new Answer(200, "<apps><remoteApp><resourceid>41"
                + "</resourceid><appName>iES_127.0.0.1:" + web.getLocalPort() + "</appName></remoteApp></apps>"));
        gateway.answer("TCP_RELAY /", new Answer(200, ""));
        gateway.resource("41", "127.0.0.1");
        SslVpnOperate.getCurrentOperate().loginForV3(gateway.address(), SslVpnOperate.AUTH_TYPE_LOCAL, "alice",
                "secret", null, null);
        // The proxy port appears some time after login, so this polls every 20 ms for up to 30 s.
        long deadline = System.currentTimeMillis() + 30000;
        while (GlobalConfig.getHttpPort() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(GlobalConfig.getHttpPort() >= 8917);

        try (Socket client = new Socket("127.0.0.1", GlobalConfig.getHttpPort())) {
            client.setSoTimeout(5000);
            OutputStream out = client.getOutputStream();
            // An absolute URI, as a client sends to an HTTP proxy.
            out.write(("GET http://127.0.0.1:" + web.getLocalPort() + "/index.html HTTP/1.0\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            // Ends the request, so readAllBytes returns once the proxy closes the connection.
            client.shutdownOutput();
            InputStream in = client.getInputStream();
            String answer = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);

            assertTrue(answer, answer.endsWith("hello"));
        }
        // Joining makes the server thread's writes to seen visible here before they are checked.
        server.join(5000);
        web.close();
        // The request relayed to the gateway carries the login cookie and names the resource and
        // port as "41/<port>".
        assertEquals("svpnuid=p1", gateway.lastRequest("/").headers.get("cookie"));
        assertEquals("41/" + web.getLocalPort(), gateway.lastRequest("/").headers.get("sslvpn-server"));
        // The web server gets the request line unchanged, absolute URI included.
        assertTrue(seen.toString(), seen.toString().startsWith("GET http://127.0.0.1:" + web.getLocalPort()
                + "/index.html HTTP/1.0"));
    }
}

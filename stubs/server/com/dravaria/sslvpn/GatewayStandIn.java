/*
 * Stand-in for the SSL VPN gateway that SslVpnOperate and the tunnel service S talk to (a server
 * that can't be had). It listens with HTTPS on 127.0.0.1 only, on a free port, with a throw-away
 * self-signed certificate (the client trusts every certificate, as it does with a real gateway).
 * It knows no paths of its own: a test hands it the answer for each request path (status,
 * headers, body) and reads back the requests it got. The tunnel handshake ("NET_EXTEND /")
 * is answered the same way, and its connection is then kept open for tunnel packets: a test
 * reads back what the client sent on it and hands it frames to send to the client. A relay
 * request ("TCP_RELAY /", header SSLVPN-SERVER: resource/port) answered with 200 is then relayed
 * to that port on the host the test published the resource at (or on the named host itself).
 */
package com.dravaria.sslvpn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class GatewayStandIn implements AutoCloseable {

    /** One answer: status code, headers, body. */
    public static class Answer {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        final byte[] body;

        public Answer(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8));
        }

        public Answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public Answer header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** One request as received. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private static final String PASSWORD = "standin";

    private final SSLServerSocket server;
    private final Map<String, Answer> answers = new ConcurrentHashMap<String, Answer>();
    private final Map<String, String> resources = new ConcurrentHashMap<String, String>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final List<Socket> open = Collections.synchronizedList(new ArrayList<Socket>());
    private final ByteArrayOutputStream tunnelIn = new ByteArrayOutputStream();
    private volatile OutputStream tunnelOut;
    private volatile boolean tunnelOpen;

    public GatewayStandIn() throws Exception {
        this("127.0.0.1");
    }

    /** Listens on the given loopback address ("127.0.0.1", or "::1" for a gateway the client reaches over IPv6). */
    public GatewayStandIn(String loopback) throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(selfSignedKeyStore(), PASSWORD.toCharArray());
        context.init(kmf.getKeyManagers(), null, null);
        server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 50,
                InetAddress.getByName(loopback));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "gateway-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static KeyStore keyStore;

    private static synchronized KeyStore selfSignedKeyStore() throws Exception {
        if (keyStore != null) {
            return keyStore;
        }
        File file = File.createTempFile("gateway", ".p12");
        file.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD, "-alias", "gateway", "-keyalg", "RSA", "-keysize",
                "2048", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2").redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        file.delete();
        keyStore = ks;
        return ks;
    }

    /** "127.0.0.1:port" (or "[::1]:port"), the address the client is set to. */
    public String address() {
        String host = server.getInetAddress().getHostAddress();
        return (host.indexOf(':') >= 0 ? "[" + host + "]" : host) + ":" + server.getLocalPort();
    }

    /** The bytes the client has sent on the last tunnel opened. */
    public byte[] tunnelReceived() {
        synchronized (tunnelIn) {
            return tunnelIn.toByteArray();
        }
    }

    /** Whether the last tunnel opened is still open. */
    public boolean tunnelOpen() {
        return tunnelOpen;
    }

    /** Sends bytes (tunnel frames) to the client on the last tunnel opened. */
    public void sendTunnel(byte[] bytes) throws IOException {
        tunnelOut.write(bytes);
        tunnelOut.flush();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Answer for requests to path (with or without its query string; the full form wins). */
    public void answer(String path, Answer answer) {
        answers.put(path, answer);
    }

    /** The host behind a published resource id, for relay requests. */
    public void resource(String id, String host) {
        resources.put(id, host);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    public Request lastRequest(String path) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path) || all.get(i).path.startsWith(path + "?")) {
                return all.get(i);
            }
        }
        return null;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                open.add(socket);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    break;
                }
                String[] parts = requestLine.split(" ");
                Map<String, String> headers = new LinkedHashMap<String, String>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                    }
                }
                int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
                byte[] body = new byte[length];
                int off = 0;
                while (off < length) {
                    int n = in.read(body, off, length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
                String method = parts[0];
                String path = parts.length > 1 ? parts[1] : "/";
                requests.add(new Request(method, path, headers, new String(body, StandardCharsets.ISO_8859_1)));
                boolean tunnel = "NET_EXTEND".equals(method);
                boolean relay = "TCP_RELAY".equals(method);
                Answer answer = answers.get(tunnel || relay ? method + " " + path : path);
                if (answer == null && path.indexOf('?') > 0) {
                    answer = answers.get(path.substring(0, path.indexOf('?')));
                }
                if (answer == null) {
                    answer = new Answer(404, "");
                }
                StringBuilder head = new StringBuilder("HTTP/1.1 " + answer.status + " " + reason(answer.status) + "\r\n");
                for (Map.Entry<String, String> h : answer.headers.entrySet()) {
                    head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
                }
                if (!tunnel && !relay) {
                    head.append("Content-Length: ").append(answer.body.length).append("\r\n");
                }
                head.append("\r\n");
                out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                out.write(answer.body);
                out.flush();
                if (relay) {
                    if (answer.status == 200) {
                        relay(socket, headers.get("sslvpn-server"));
                    }
                    break;
                }
                if (tunnel) {
                    // the tunnel stays open; what the client sends is kept for the test
                    synchronized (tunnelIn) {
                        tunnelIn.reset();
                    }
                    tunnelOut = out;
                    tunnelOpen = true;
                    try {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            synchronized (tunnelIn) {
                                tunnelIn.write(buf, 0, n);
                            }
                        }
                    } finally {
                        tunnelOpen = false;
                    }
                    break;
                }
            }
        } catch (IOException e) {
            // client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void relay(final Socket client, String server) throws IOException {
        int slash = server.lastIndexOf('/');
        String name = server.substring(0, slash);
        String host = resources.containsKey(name) ? resources.get(name) : name;
        final Socket target = new Socket(host, Integer.parseInt(server.substring(slash + 1)));
        Thread up = new Thread(new Runnable() {
            @Override
            public void run() {
                pump(client, target);
            }
        });
        up.setDaemon(true);
        up.start();
        pump(target, client);
        target.close();
    }

    private static void pump(Socket from, Socket to) {
        byte[] buf = new byte[4096];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
            if (!(to instanceof javax.net.ssl.SSLSocket)) {
                to.shutdownOutput();
            }
        } catch (IOException e) {
            // one side went away
        }
    }

    private static String reason(int status) {
        switch (status) {
        case 200:
            return "OK";
        case 302:
            return "Found";
        case 401:
            return "Unauthorized";
        case 404:
            return "Not Found";
        default:
            return "Status";
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        synchronized (open) {
            for (Socket s : open) {
                try {
                    s.close();
                } catch (IOException e) {
                    // closed
                }
            }
        }
    }
}

package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the plain HTTP servers the app downloads from and uploads to (app store
 * packages, message documents, the user photo upload URL), on 127.0.0.1 only and an ephemeral
 * port that the test puts into the URLs it hands the app.
 *
 * GET serves the bytes the test handed over for the path: whole (200), or from the offset of a
 * "Range: bytes=N-" header on (206, with Content-Range); the length goes out as "Content-Length",
 * spelled as real servers do. Unknown paths get 404. POST keeps the request body for the test and
 * answers 200 with the text the test handed over for the path. One request per connection.
 * A test may hold a path's GETs after some bytes until it releases them (a slow download), or
 * drop the next GET of a path after some bytes by closing the connection.
 */
public class HttpFileServerStandIn implements AutoCloseable {

    /** A request as received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private final ServerSocket server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> postAnswers = new ConcurrentHashMap<String, String>();
    private final BlockingQueue<Request> requests = new LinkedBlockingQueue<Request>();
    private volatile String heldPath;
    private volatile int heldAfter;
    private volatile java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(0);
    private volatile String droppedPath;
    private volatile int droppedAfter;

    public HttpFileServerStandIn() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "http-standin");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The URL of path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + getPort() + path;
    }

    public void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    public void answerPost(String path, String text) {
        postAnswers.put(path, text);
    }

    /** GETs of path send their first bytes, then wait (up to 10 s) for release() before the rest. */
    public void hold(String path, int bytes) {
        held = new java.util.concurrent.CountDownLatch(1);
        heldAfter = bytes;
        heldPath = path;
    }

    /** The next GET of path sends its first bytes, then the connection closes. */
    public void drop(String path, int bytes) {
        droppedAfter = bytes;
        droppedPath = path;
    }

    public void release() {
        heldPath = null;
        held.countDown();
    }

    /** The next request received, waiting up to the given seconds; null if none came. */
    public Request takeRequest(long seconds) throws InterruptedException {
        return requests.poll(seconds, TimeUnit.SECONDS);
    }

    private void serve() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handle(socket);
                    }
                }, "http-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new ConcurrentHashMap<String, String>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            byte[] body = new byte[0];
            if (headers.containsKey("content-length")) {
                body = new byte[Integer.parseInt(headers.get("content-length"))];
                int off = 0;
                while (off < body.length) {
                    int n = in.read(body, off, body.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
            }
            String path = parts[1];
            requests.add(new Request(parts[0], path, headers, body));
            OutputStream out = socket.getOutputStream();
            if ("POST".equals(parts[0]) && postAnswers.containsKey(path)) {
                respond(out, "200 OK", null, postAnswers.get(path).getBytes(StandardCharsets.UTF_8), 0, path);
            } else if ("GET".equals(parts[0]) && files.containsKey(path)) {
                byte[] content = files.get(path);
                String range = headers.get("range");
                if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
                    int from = Integer.parseInt(range.substring(6, range.length() - 1));
                    respond(out, "206 Partial Content", "Content-Range: bytes " + from + "-" + (content.length - 1)
                            + "/" + content.length, content, from, path);
                } else {
                    respond(out, "200 OK", null, content, 0, path);
                }
            } else {
                respond(out, "404 Not Found", null, new byte[0], 0, path);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void respond(OutputStream out, String status, String extraHeader, byte[] content, int from, String path)
            throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        head.append("Content-Type: application/octet-stream\r\n");
        if (extraHeader != null) {
            head.append(extraHeader).append("\r\n");
        }
        head.append("Content-Length: ").append(content.length - from).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.US_ASCII));
        if (path.equals(droppedPath) && content.length - from > droppedAfter) {
            droppedPath = null;
            out.write(content, from, droppedAfter);
            return;
        }
        if (path.equals(heldPath) && content.length - from > heldAfter) {
            out.write(content, from, heldAfter);
            out.flush();
            from += heldAfter;
            try {
                held.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
        }
        out.write(content, from, content.length - from);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                buf.write(c);
            }
        }
        if (c < 0 && buf.size() == 0) {
            return null;
        }
        return new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}

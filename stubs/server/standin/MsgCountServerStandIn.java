package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for an enterprise app's unread message count service (the msgCountUrl the EMO app list
 * names): plain HTTP on 127.0.0.1 only, on an ephemeral port the test puts into that URL. Every GET
 * is answered with the JSON the test handed over and counted. Nothing here decides a result.
 */
public class MsgCountServerStandIn implements AutoCloseable {

	private final HttpServer server;
	private final AtomicInteger requests = new AtomicInteger();
	private volatile String answer = "";

	public MsgCountServerStandIn() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				requests.incrementAndGet();
				byte[] body = answer.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	/** The JSON every following request gets. */
	public void answer(String json) {
		answer = json;
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public int requestCount() {
		return requests.get();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}

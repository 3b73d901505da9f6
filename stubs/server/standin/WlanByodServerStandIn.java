package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the WLAN BYOD server: HTTPS on 127.0.0.1 only, on an ephemeral port that the test
 * writes into the app's WLAN settings, serving GET /byod/byodAutoDeploy. The server key and
 * self-signed certificate are made with the JDK's keytool when the stand-in starts. Each request's
 * query parameters are kept for the test; the answer is the XML the test handed over. Nothing
 * here decides a result.
 */
public class WlanByodServerStandIn implements AutoCloseable {

	private static final char[] STORE_PASSWORD = "standin".toCharArray();

	private final HttpsServer server;
	private final File dir;
	private final BlockingQueue<Map<String, String>> requests = new LinkedBlockingQueue<Map<String, String>>();
	private volatile String answer;

	public WlanByodServerStandIn() throws Exception {
		dir = Files.createTempDirectory("byod-standin").toFile();
		File store = new File(dir, "server.p12");
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
				"-keysize", "2048", "-dname", "CN=127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", new String(STORE_PASSWORD))
				.redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("keytool failed");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(store);
		try {
			ks.load(in, STORE_PASSWORD);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/byod/byodAutoDeploy", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				try {
					requests.add(query(exchange.getRequestURI().getRawQuery()));
					String xml = answer;
					byte[] body = xml == null ? new byte[0] : xml.getBytes(StandardCharsets.UTF_8);
					exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
					exchange.sendResponseHeaders(xml == null ? 404 : 200, body.length == 0 ? -1 : body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} catch (Exception e) {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The XML body of every later answer. */
	public void answer(String xml) {
		answer = xml;
	}

	/** Waits for a request; its decoded query parameters, or null when none came in time. */
	public Map<String, String> take(long timeoutMs) throws InterruptedException {
		return requests.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	@Override
	public void close() {
		server.stop(0);
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return params;
	}
}

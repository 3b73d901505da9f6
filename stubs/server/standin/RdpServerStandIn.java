package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the remote application server that the native stand-in libinode-android
 * (stubs/native/inode-android.c) talks to, on 127.0.0.1 only, on an ephemeral port that the test
 * writes into the app's remote app settings. It speaks that stand-in's line protocol: on each
 * connection it sends the certificate line the test handed, takes the LOGIN line and answers it
 * with the answer the test handed ("OK" or "FAIL code"). Every line the client sends is kept for
 * the test, and lines the test hands to send() go to the client. Nothing here decides a result.
 */
public class RdpServerStandIn implements AutoCloseable {

	private final ServerSocket server;
	private final String certLine;
	private final String loginAnswer;
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private volatile Socket client;

	/**
	 * @param subject, issuer, fingerprint the certificate the server shows
	 * @param loginAnswer "OK", or "FAIL code" with the engine's exit code
	 */
	public RdpServerStandIn(String subject, String issuer, String fingerprint, String loginAnswer) throws IOException {
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		certLine = "CERT " + subject + "\t" + issuer + "\t" + fingerprint;
		this.loginAnswer = loginAnswer;
		Thread t = new Thread(this::serve, "rdp-server-stand-in");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				client = s;
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				write(certLine);
				String line;
				boolean loggedIn = false;
				while ((line = in.readLine()) != null) {
					received.add(line);
					if (!loggedIn && line.startsWith("LOGIN ")) {
						loggedIn = true;
						write(loginAnswer);
					}
				}
			} catch (IOException e) {
				// the client went away or the server was closed
			} finally {
				client = null;
			}
		}
	}

	private synchronized void write(String line) throws IOException {
		Socket s = client;
		if (s == null) {
			throw new IOException("no client");
		}
		OutputStream out = s.getOutputStream();
		out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Sends one line to the connected client. */
	public void send(String line) throws IOException {
		write(line);
	}

	/** The next line the client sent whose text starts with prefix, waiting up to timeoutMs. */
	public String next(String prefix, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		for (;;) {
			long left = end - System.currentTimeMillis();
			String line = left > 0 ? received.poll(left, TimeUnit.MILLISECONDS) : null;
			if (line == null || line.startsWith(prefix)) {
				return line;
			}
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
		Socket s = client;
		if (s != null) {
			s.close();
		}
	}
}

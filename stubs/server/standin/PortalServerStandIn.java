package standin;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the portal server (portal protocol v2 over UDP) on 127.0.0.1 only, on an
 * ephemeral port that the test writes into the app's portal settings (both the portal port and
 * the transfer port may point here).
 *
 * A packet is a 32-byte header (version, type, PAP/CHAP, reserved, serial number, request ID,
 * user IP, user port, error code, attribute count, 16-byte authenticator = MD5 of the packet with
 * the authenticator zeroed plus the shared key when there is one) followed by attributes
 * (type, length including these two bytes, value). Each request is decoded and kept for the
 * test. For a request type the test has handed an answer for, the reply keeps the request's
 * serial number, request ID, user IP and port and carries the answer's type, error code and
 * attributes. Nothing here decides a result.
 */
public class PortalServerStandIn implements AutoCloseable {

	/** A decoded packet. */
	public static final class Packet {
		public final int type;
		public final int errCode;
		public final Map<Integer, byte[]> attrs;

		public Packet(int type, int errCode, Map<Integer, byte[]> attrs) {
			this.type = type;
			this.errCode = errCode;
			this.attrs = attrs;
		}

		public String attrString(int attrType) {
			byte[] v = attrs.get(attrType);
			return v == null ? null : new String(v);
		}
	}

	private final DatagramSocket socket;
	private final byte[] shareKey;
	private final Map<Integer, Packet> answers = new ConcurrentHashMap<Integer, Packet>();
	private final Map<Integer, BlockingQueue<Packet>> requests = new ConcurrentHashMap<Integer, BlockingQueue<Packet>>();
	private volatile SocketAddress lastClient;
	private volatile byte[] lastHeader;

	/**
	 * @param shareKey the portal shared key the app is set to, or null when it has none
	 */
	public PortalServerStandIn(byte[] shareKey) throws SocketException {
		this.shareKey = shareKey;
		socket = EmoServerStandIn.bindBelow32768();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				serve();
			}
		}, "portal-standin");
		thread.setDaemon(true);
		thread.start();
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** The reply to every later request of this type. */
	public void answer(int requestType, Packet reply) {
		answers.put(requestType, reply);
	}

	/** Sends a packet unasked (e.g. a forced offline notice) to the client that wrote last. */
	public void push(Packet packet) throws Exception {
		byte[] out = frame(lastHeader, packet);
		socket.send(new DatagramPacket(out, out.length, lastClient));
	}

	/** Waits for a request of this type; null when none came in time. */
	public Packet take(int type, long timeoutMs) throws InterruptedException {
		return queue(type).poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	@Override
	public void close() {
		socket.close();
	}

	private BlockingQueue<Packet> queue(int type) {
		requests.putIfAbsent(type, new LinkedBlockingQueue<Packet>());
		return requests.get(type);
	}

	private void serve() {
		byte[] buf = new byte[65535];
		while (!socket.isClosed()) {
			try {
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				socket.receive(in);
				byte[] data = Arrays.copyOf(in.getData(), in.getLength());
				if (data.length < 32) {
					continue;
				}
				Map<Integer, byte[]> attrs = new LinkedHashMap<Integer, byte[]>();
				int pos = 32;
				while (pos + 2 <= data.length) {
					int len = data[pos + 1] & 0xff;
					if (len < 2 || pos + len > data.length) {
						break;
					}
					attrs.put(data[pos] & 0xff, Arrays.copyOfRange(data, pos + 2, pos + len));
					pos += len;
				}
				int type = data[1] & 0xff;
				lastClient = in.getSocketAddress();
				lastHeader = Arrays.copyOf(data, 16);
				queue(type).add(new Packet(type, data[14] & 0xff, attrs));
				Packet reply = answers.get(type);
				if (reply != null) {
					byte[] out = frame(lastHeader, reply);
					socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
				}
			} catch (Exception e) {
				if (socket.isClosed()) {
					return;
				}
			}
		}
	}

	private byte[] frame(byte[] requestHeader, Packet packet) throws Exception {
		ByteArrayOutputStream attrs = new ByteArrayOutputStream();
		for (Map.Entry<Integer, byte[]> e : packet.attrs.entrySet()) {
			attrs.write(e.getKey());
			attrs.write(e.getValue().length + 2);
			attrs.write(e.getValue());
		}
		ByteBuffer bb = ByteBuffer.allocate(32 + attrs.size());
		bb.put(requestHeader[0]);
		bb.put((byte) packet.type);
		bb.put(requestHeader, 2, 12); // PAP/CHAP, reserved, serial, request ID, user IP and port
		bb.put((byte) packet.errCode);
		bb.put((byte) packet.attrs.size());
		bb.put(new byte[16]);
		bb.put(attrs.toByteArray());
		byte[] data = bb.array();
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(data);
		byte[] digest = shareKey == null ? md5.digest() : md5.digest(shareKey);
		System.arraycopy(digest, 0, data, 16, 16);
		return data;
	}
}

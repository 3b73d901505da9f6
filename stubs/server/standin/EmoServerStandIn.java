package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stands in for the EMO management server (as the app and the embedded SDK's policy exchange meet
 * it) and the message server over UDP, on 127.0.0.1 only and an ephemeral port that the test
 * writes into the app's (or the SDK's) settings.
 *
 * Both servers use the same 66-byte header (identity, header length, 16-byte authenticator = MD5
 * of the packet with the authenticator zeroed plus a shared key, type, server id, encrypt and
 * compress flags, fragments, client address and port, packet and session IDs, packet number,
 * content length) followed by XML. The EMO server's content may be zlib-compressed and then TEA
 * encrypted, as the header flags say; the message server's is plain. Each request is decoded and
 * kept for the test; the reply carries packet number + 1, the request's packet ID and flags, and
 * the XML the test handed over for that request number. Requests with no handed-over XML get no
 * reply, and a policy request (0x701F) gets those of the policies handed over that it asks for.
 * The same port also takes TCP (as the app speaks while the SSL VPN is up): packets end in
 * 0x0D 0x0A 0x00 there. Nothing here decides a result, except the login (0x3001) of a server that
 * holds an account: it is accepted only when the user name and the password the request carries
 * (DES-encrypted with the client's zero key, Base64) are the account's, and refused as the server
 * refuses a wrong password otherwise.
 */
public class EmoServerStandIn implements AutoCloseable {

	/** A decoded request. */
	public static final class Request {
		public final int packetNumber;
		public final byte[] header;
		public final String xml;

		Request(int packetNumber, byte[] header, String xml) {
			this.packetNumber = packetNumber;
			this.header = header;
			this.xml = xml;
		}
	}

	private static final int HEADER_LENGTH = 66;
	private static final int DELTA = 0x9e3779b9;
	private static final int LOGIN = 0x3001;
	private static final int POLICIES = 0x701F;
	/** The policy elements of the types 1 to 6 a policy request (0x701F) names. */
	private static final List<String> POLICY_TYPES = Arrays.asList("mdmPasswordPolicy", "limitPolicy",
			"softwarePolicy", "checkPolicy", "wifiPolicy", "batteryPolicy");
	/** The server's answer to a login whose user name or password is wrong. */
	private static final String WRONG_PASSWORD = xml("<exception><errorCode>65502</errorCode>"
			+ "<errorMsgZh>用户名或密码错误。</errorMsgZh><errorMsgEn>The user name or password is wrong.</errorMsgEn></exception>");

	private final int identity;
	private final byte[] md5Key;
	private final int[] teaKey;
	private final DatagramSocket socket;
	private final ServerSocket tcp;
	private final Thread thread;
	private final Map<Integer, String> answers = new ConcurrentHashMap<Integer, String>();
	private final Map<Integer, BlockingQueue<Request>> requests = new ConcurrentHashMap<Integer, BlockingQueue<Request>>();
	private volatile long sessionId;
	private volatile boolean badAuthenticator;
	private volatile String[] account;
	private volatile String[] policies;

	/**
	 * @param identity the protocol identity the server answers with
	 * @param md5Key   the shared key appended before hashing the authenticator
	 * @param teaKey   the TEA key of encrypted content (null for a plain-content server)
	 */
	public EmoServerStandIn(int identity, byte[] md5Key, int[] teaKey) throws SocketException {
		this.identity = identity;
		this.md5Key = md5Key;
		this.teaKey = teaKey;
		DatagramSocket udp = null;
		ServerSocket stream = null;
		for (int i = 0; stream == null; i++) {
			udp = bindBelow32768();
			try {
				stream = new ServerSocket(udp.getLocalPort(), 50, InetAddress.getLoopbackAddress());
			} catch (java.io.IOException e) {
				udp.close();
				if (i > 20) {
					throw new SocketException("no port free for both UDP and TCP");
				}
			}
		}
		socket = udp;
		tcp = stream;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				serve();
			}
		}, "emo-standin");
		thread.setDaemon(true);
		thread.start();
		Thread tcpThread = new Thread(new Runnable() {
			@Override
			public void run() {
				serveTcp();
			}
		}, "emo-standin-tcp");
		tcpThread.setDaemon(true);
		tcpThread.start();
	}

	/**
	 * The app keeps some server ports in a short, so the stand-in takes a free port below 32768.
	 */
	static DatagramSocket bindBelow32768() throws SocketException {
		java.util.Random random = new java.util.Random();
		for (int i = 0; ; i++) {
			try {
				return new DatagramSocket(10000 + random.nextInt(22000), InetAddress.getLoopbackAddress());
			} catch (SocketException e) {
				if (i > 50) {
					throw e;
				}
			}
		}
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** The app's reply document around the given content elements. */
	public static String xml(String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><msg><ver>1.00</ver><content>" + content
				+ "</content></msg>";
	}

	/** The XML content of the reply to every later request with this packet number. */
	public void answer(int requestNumber, String xml) {
		answers.put(requestNumber, xml);
	}

	/**
	 * The one account the server holds: a login with its user name and password is accepted (an
	 * enrolled device, signed in as the account's EMO user), any other login refused as a wrong
	 * password (65502); the XML handed over for 0x3001 is then not used.
	 */
	public void account(String userName, String password) {
		account = new String[] {userName, password};
	}

	/**
	 * The policies the server holds, each a policy element (mdmPasswordPolicy, limitPolicy,
	 * softwarePolicy, checkPolicy, wifiPolicy, batteryPolicy) with its config or security policy
	 * ID: the reply to a policy request (0x701F) carries, each in its list, those of the IDs and
	 * types the request names; the XML handed over for 0x701F is then not used.
	 */
	public void policies(String... policies) {
		this.policies = policies;
	}

	/** The session ID written into the header of the reply to a login (0x3001). */
	public void sessionId(long id) {
		sessionId = id;
	}

	/** When set, replies carry an authenticator that does not match their bytes. */
	public void badAuthenticator(boolean bad) {
		badAuthenticator = bad;
	}

	/** Waits for a request with this packet number; null when none came in time. */
	public Request take(int packetNumber, long timeoutMs) throws InterruptedException {
		return queue(packetNumber).poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	@Override
	public void close() {
		socket.close();
		try {
			tcp.close();
		} catch (java.io.IOException e) {
			// already closed
		}
	}

	private BlockingQueue<Request> queue(int packetNumber) {
		BlockingQueue<Request> q = requests.get(packetNumber);
		if (q == null) {
			requests.putIfAbsent(packetNumber, new LinkedBlockingQueue<Request>());
			q = requests.get(packetNumber);
		}
		return q;
	}

	private void serve() {
		byte[] buf = new byte[65535];
		while (!socket.isClosed()) {
			try {
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				socket.receive(in);
				byte[] out = handle(Arrays.copyOf(in.getData(), in.getLength()));
				if (out != null) {
					socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
				}
			} catch (Exception e) {
				if (socket.isClosed()) {
					return;
				}
			}
		}
	}

	/**
	 * TCP, as the app speaks while the SSL VPN is up: each packet (header, content, then 0x0D
	 * 0x0A 0x00) gets its reply with the same ending.
	 */
	private void serveTcp() {
		while (!tcp.isClosed()) {
			try (Socket client = tcp.accept()) {
				DataInputStream in = new DataInputStream(client.getInputStream());
				byte[] header = new byte[HEADER_LENGTH];
				while (true) {
					in.readFully(header);
					byte[] data = Arrays.copyOf(header, HEADER_LENGTH + (ByteBuffer.wrap(header).getShort(64) & 0xffff));
					in.readFully(data, HEADER_LENGTH, data.length - HEADER_LENGTH);
					in.readFully(new byte[3]);
					byte[] out = handle(data);
					if (out != null) {
						byte[] framed = Arrays.copyOf(out, out.length + 3);
						framed[out.length] = 13;
						framed[out.length + 1] = 10;
						client.getOutputStream().write(framed);
					}
				}
			} catch (Exception e) {
				// connection ended, or the server closed
			}
		}
	}

	/** Keeps a decoded request and gives the framed reply, or null when none was handed over. */
	private byte[] handle(byte[] data) throws Exception {
		if (data.length < HEADER_LENGTH) {
			return null;
		}
		int number = ByteBuffer.wrap(data).getShort(62) & 0xffff;
		byte[] header = Arrays.copyOf(data, HEADER_LENGTH);
		byte[] content = Arrays.copyOfRange(data, HEADER_LENGTH, data.length);
		String xml = new String(decode(content, header[24], header[25]), StandardCharsets.UTF_8).trim();
		queue(number).add(new Request(number, header, xml));
		String reply = number == LOGIN && account != null ? login(xml)
				: number == POLICIES && policies != null ? policies(xml) : answers.get(number);
		return reply == null ? null : frame(header, number + 1, reply);
	}

	private static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/** The answer to a policy request: the held policies of the IDs and types it names, in their lists. */
	private String policies(String xml) throws Exception {
		Element request = parse(xml);
		Set<String> asked = new HashSet<String>();
		for (String name : new String[] {"configPolicy", "securityPolicy"}) {
			NodeList items = request.getElementsByTagName(name + "Item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				NodeList types = item.getElementsByTagName("mdmPolicyType");
				for (int j = 0; j < types.getLength(); j++) {
					asked.add(item.getElementsByTagName(name + "Id").item(0).getTextContent() + "/" + types.item(j).getTextContent());
				}
			}
		}
		Map<String, StringBuilder> lists = new LinkedHashMap<String, StringBuilder>();
		for (String policy : policies) {
			Element e = parse(policy);
			int type = POLICY_TYPES.indexOf(e.getTagName()) + 1;
			NodeList id = e.getElementsByTagName(type <= 2 ? "configPolicyId" : "securityPolicyId");
			if (id.getLength() > 0 && asked.contains(id.item(0).getTextContent() + "/" + type)) {
				lists.computeIfAbsent(e.getTagName() + "List", k -> new StringBuilder()).append(policy);
			}
		}
		StringBuilder reply = new StringBuilder();
		for (Map.Entry<String, StringBuilder> list : lists.entrySet()) {
			reply.append('<').append(list.getKey()).append('>').append(list.getValue()).append("</").append(list.getKey()).append('>');
		}
		return xml(reply.toString());
	}

	/** The answer to a login by the account the server holds. */
	private String login(String xml) throws Exception {
		Element content = (Element) parse(xml).getElementsByTagName("content").item(0);
		String password = content.getElementsByTagName("password").item(0).getTextContent();
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[8], "DES"));
		boolean right = account[0].equals(content.getElementsByTagName("userName").item(0).getTextContent())
				&& account[1].equals(new String(des.doFinal(Base64.getDecoder().decode(password)), StandardCharsets.UTF_8));
		return right ? xml("<enrollState>enrolled</enrollState><emoUserName>"
				+ account[0].replace("&", "&amp;").replace("<", "&lt;") + "</emoUserName>") : WRONG_PASSWORD;
	}

	private byte[] frame(byte[] requestHeader, int replyNumber, String xml) throws Exception {
		byte encrypt = requestHeader[24];
		byte compress = requestHeader[25];
		byte[] content = encode(xml.getBytes(StandardCharsets.UTF_8), encrypt, compress);
		ByteBuffer bb = ByteBuffer.allocate(HEADER_LENGTH + content.length);
		bb.putInt(identity);
		bb.putShort((short) HEADER_LENGTH);
		bb.put(new byte[16]);
		bb.put(requestHeader, 22, 24); // type, server id, flags, fragments, client ip and port
		bb.put(requestHeader, 46, 8); // packet ID
		if (replyNumber == 0x3002) {
			bb.putLong(sessionId);
		} else {
			bb.put(requestHeader, 54, 8);
		}
		bb.putShort((short) replyNumber);
		bb.putShort((short) content.length);
		bb.put(content);
		byte[] data = bb.array();
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(data);
		byte[] digest = md5.digest(md5Key);
		if (badAuthenticator) {
			digest[0] ^= 0x55;
		}
		System.arraycopy(digest, 0, data, 6, 16);
		return data;
	}

	private byte[] decode(byte[] content, byte encrypt, byte compress) throws Exception {
		if (encrypt != 0 && teaKey != null) {
			content = tea(content, false);
		}
		if (compress != 0) {
			Inflater inflater = new Inflater();
			inflater.setInput(content);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
			inflater.end();
			content = out.toByteArray();
		}
		return content;
	}

	private byte[] encode(byte[] content, byte encrypt, byte compress) {
		if (compress != 0) {
			Deflater deflater = new Deflater();
			deflater.setInput(content);
			deflater.finish();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!deflater.finished()) {
				out.write(buf, 0, deflater.deflate(buf));
			}
			deflater.end();
			content = out.toByteArray();
		}
		if (encrypt != 0 && teaKey != null) {
			content = tea(Arrays.copyOf(content, (content.length + 7) / 8 * 8), true);
		}
		return content;
	}

	/** 16-round TEA over 8-byte blocks, words little-endian; a trailing partial block stays. */
	private byte[] tea(byte[] in, boolean encrypt) {
		byte[] out = in.clone();
		ByteBuffer bb = ByteBuffer.wrap(out).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		for (int off = 0; off + 8 <= out.length; off += 8) {
			int y = bb.getInt(off);
			int z = bb.getInt(off + 4);
			if (encrypt) {
				int sum = 0;
				for (int i = 0; i < 16; i++) {
					y += ((z << 4) ^ (z >> 5)) + (z ^ sum) + teaKey[sum & 3];
					sum += DELTA;
					z += ((y << 4) ^ (y >> 5)) + (y ^ sum) + teaKey[(sum >> 11) & 3];
				}
			} else {
				int sum = DELTA * 16;
				for (int i = 0; i < 16; i++) {
					z -= ((y << 4) ^ (y >> 5)) + (y ^ sum) + teaKey[(sum >> 11) & 3];
					sum -= DELTA;
					y -= ((z << 4) ^ (z >> 5)) + (z ^ sum) + teaKey[sum & 3];
				}
			}
			bb.putInt(off, y);
			bb.putInt(off + 4, z);
		}
		return out;
	}
}

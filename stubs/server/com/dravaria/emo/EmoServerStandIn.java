/*
 * Stand-in for the EMO management server as the SDK's policy exchange (PolicyOperate over UDP)
 * meets it: a server that can't be had. It listens on 127.0.0.1 only, on a free port below 32768
 * (the SDK keeps the port as a short), and answers each request with an EMO packet (same header,
 * TEA and zlib as the client's, built with the SDK's packet code) whose XML content the test hands
 * it. The requests' XML is kept for the test to read.
 */
package com.dravaria.emo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class EmoServerStandIn implements AutoCloseable {
    private final DatagramSocket socket;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile String answer;

    public EmoServerStandIn() throws Exception {
        DatagramSocket s = null;
        Random random = new Random();
        for (int i = 0; s == null && i < 50; i++) {
            try {
                s = new DatagramSocket(20000 + random.nextInt(12000), InetAddress.getByName("127.0.0.1"));
            } catch (SocketException e) {
                // port taken, try another
            }
        }
        if (s == null) {
            throw new SocketException("no free port");
        }
        socket = s;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "emo-stand-in");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The XML content of the answer to every request. */
    public void answer(String xml) {
        answer = xml;
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    private void serve() {
        byte[] buf = new byte[65535];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                byte[] data = new byte[in.getLength()];
                System.arraycopy(buf, 0, data, 0, data.length);
                EmoPacket request = EmoPacket.fromData(data);
                requests.add(request.getContentString());
                if (answer != null) {
                    byte[] out = EmoPacketHelper.makeEmoPacket(request.getHeader().packetNumber, "127.0.0.1",
                            (short) socket.getLocalPort(), (byte) 0, false, answer).getBytes();
                    socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                }
            } catch (Exception e) {
                // closed, or a packet that is no EMO packet
            }
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}

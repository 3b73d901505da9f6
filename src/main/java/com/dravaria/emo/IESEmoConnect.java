/*
 * Wraps one TCP connection that carries EmoPacket byte streams. The constructor connects with a
 * 10-second limit and sets the same read timeout, so a blocked read inside receiveData fails with
 * a SocketTimeoutException after 10 seconds. sendData writes and flushes a whole packet.
 * receiveData reads until an end marker and returns the bytes without it, ready for
 * EmoPacket.fromData.
 */
package com.dravaria.emo;

import com.dravaria.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

class IESEmoConnect {
    private final Socket tcpSocket;
    private final OutputStream writer;
    private final InputStream reader;

    /**
     * In milliseconds; used both as the connect limit and as the read timeout.
     */
    private static int TIME_OUT = 10*1000;

    public IESEmoConnect(String serverIp,int serverPort) throws IOException {
        this.tcpSocket = new Socket();
        SocketAddress remoteAddr = new InetSocketAddress(serverIp, serverPort);
        tcpSocket.connect(remoteAddr, TIME_OUT);
        tcpSocket.setSoTimeout(TIME_OUT);
        Logger.saveDetailInfo("tcpip is:" + serverIp+"port is:"+serverPort);
        writer = tcpSocket.getOutputStream();
        reader = tcpSocket.getInputStream();
    }
    
    /**
     * Closes the writer, then the reader, then the socket; an IOException from an earlier close
     * skips the later ones.
     */
    public void close() throws IOException {
        writer.close();
        reader.close();
        tcpSocket.close();
    }

    public void sendData(byte[] sendData) throws IOException {
        writer.write(sendData);
        writer.flush();
    }

    /**
     * Reads up to 1024 bytes at a time and appends them until the gathered bytes end with 0d 0a 0d
     * 0a, or with 0d 0a 00 as added by EmoPacket.getBytes, then returns them with the marker cut
     * off. For example, 70 packet bytes plus the 3-byte trailer arriving as 73 bytes returns the
     * first 70. If the stream ends before a marker, the bytes gathered so far are returned, or
     * null if none arrived.
     */
    public byte[] receiveData() throws IOException {
        byte[] data = null;
        byte[] buf = new byte[1024];
        int len;
        while (true) {
            if ((len = reader.read(buf)) <= 0) {
                break;
            }
            if (len > 0) {
                // A first read of fewer than 3 bytes ends the call and returns null.
                if (data == null && len < 3) {
                    break;
                }
                data = appendData(buf, data, len);
                int n = data.length;
                if (n >= 4 && /***0d*/(data[n - 4] == 13) && /***0a*/(data[n - 3] == 10)
                        && /***0d*/(data[n - 2] == 13) && /***0a*/(data[n - 1] == 10)) {
                    // With a null dest, appendData copies the first n-4 bytes; if the data was the
                    // marker alone, that length is 0 and the result is null.
                    data = appendData(data, null, n - 4);
                    break;
                } else if (n >= 3 && /***0d*/(data[n - 3] == 13) && /***0a*/(data[n - 2] == 10)
                        && (data[n - 1] == 0)) {
                    data = appendData(data, null, n - 3);
                    break;
                }
                buf = new byte[1024];
            }
        }
        return data;
    }

    /**
     * Returns a new array holding dest followed by the first length bytes of source; with a null
     * dest it holds just those bytes. With a null source or length ≤ 0 it returns dest unchanged,
     * which may be null.
     */
    private byte[] appendData(byte[] source,byte[] dest,int length){
        byte[] resultData;
        if (source == null || length <= 0) {
            resultData = dest;
        } else {
            if (dest == null) {
                resultData = new byte[length];
                System.arraycopy(source, 0, resultData, 0, length);
            } else {
                resultData = new byte[dest.length + length];
                System.arraycopy(dest, 0, resultData, 0, dest.length);
                System.arraycopy(source, 0, resultData, dest.length, length);
            }
        }
        return resultData;
    }

    public static final class IESConnectType {
        public static final int TYPE_EMO = 1;
        public static final int TYPE_MSG = 2;
    }
}

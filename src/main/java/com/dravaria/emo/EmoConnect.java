/*
 * Wraps one TCP socket and its output and input streams, which the constructor creates together
 * and close releases together. A caller writes a whole message with sendData, which flushes at
 * once, then collects a reply with receiveData, which joins fixed-size reads through appendData
 * until a chunk ends in a terminator or the stream stops.
 */
package com.dravaria.emo;

import com.dravaria.IESException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class EmoConnect {
    private Socket tcpSocket;
    private OutputStream writer;
    private InputStream reader;

    public EmoConnect() throws IOException, IESException {
        tcpSocket = new Socket();
        writer = tcpSocket.getOutputStream();
        reader = tcpSocket.getInputStream();
    }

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
     * Reads up to 1024 bytes at a time and stops when read returns zero or end of stream, leaving
     * null if nothing was appended.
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
                // A first read of under 3 bytes gives up with null; later short reads still pass
                // through the checks below.
                if (data == null && len < 3) {
                    break;
                } else if (len >= 4 && /***0d*/(buf[len - 4] == 13) && /***0a*/(buf[len - 3] == 10)
                        && /***0d*/(buf[len - 2] == 13) && /***0a*/(buf[len - 1] == 10)) {
                    // A terminator is only found when it ends a single read, e.g. a 10-byte read
                    // ending CR LF CR LF appends just its first 6 bytes; a terminator split across
                    // two reads stays in the data.
                    data = appendData(buf, data, len - 4);
                    break;
                } else if (len >= 3 && /***0d*/(buf[len - 3] == 13) && /***0a*/(buf[len - 2] == 10)
                        && (buf[len - 1] == 0)) {
                    data = appendData(buf, data, len - 3);
                    break;
                }
                data = appendData(buf, data, len);
                buf = new byte[1024];
            }
        }
        return data;
    }

    /**
     * Returns dest untouched when there is nothing to add, otherwise a new array, e.g. 5 bytes of
     * dest plus length 3 gives 8.
     */
    private byte[] appendData(byte[] source, byte[] dest, int length) {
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

}

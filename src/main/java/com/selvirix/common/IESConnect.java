/*
 * Holds one TCP socket, connected to either a caller-given address or a message server chosen from
 * stored settings, and exchanges raw byte messages over it. The constructor connects at once, so
 * an instance only exists if the connection succeeded. receiveData reads until a CR LF style
 * terminator, and appendData grows and trims its buffer. close releases the socket.
 */
package com.selvirix.common;

import com.dravaria.sslvpn.VPNConfig;
import com.selvirix.application.GlobalSetting;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.InodeConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class IESConnect {
    /**
     * Used as both the connect timeout and the read timeout, so a silent peer makes a read throw
     * SocketTimeoutException after 10 s.
     */
    private static int TIME_OUT = 1000 * 10;
    private final OutputStream writer;
    private final InputStream reader;
    private final Socket tcpSocket;

    public IESConnect(String ipAddress, int port, int iesConnectType)
            throws IOException {
        if (iesConnectType == IESConnectType.TYPE_EMO) {
            tcpSocket = new Socket();
            SocketAddress remoteAddr = new InetSocketAddress(ipAddress, port);
            tcpSocket.connect(remoteAddr, TIME_OUT);// 设置超时的时间
            tcpSocket.setSoTimeout(TIME_OUT);  // 设置阻塞时间
        } else if (iesConnectType == IESConnectType.TYPE_MSG) {
        	// TYPE_MSG ignores the ipAddress and port arguments.
        	int msgPort = DBInodeParam.getMessageServerPort();
        	String msgServer = GlobalSetting.getIspServerAddrOnline();
        	// Under SSLVPN authentication, the VPN configuration's message server is used instead
        	// in two cases: no backup is active and the SDK flag is off, or a backup of the
        	// checked type is active.
        	if(FuncUtils.getOnlineAuthType() == AuthType.SSLVPN &&
        			((!DBInodeParam.getIfCurrentVpnBackup() && !DBInodeParam.getIfUseSXFSDKFlag()) ||
        			(DBInodeParam.getIfCurrentVpnBackup() && InodeConfig.getInodeConfig().getVpnBackupType()
						.equals(CommonConstant.BACKUP_VPNSERVER_TYPE_H3C)))){
        		msgServer = VPNConfig.getMsgServerIp();
        		// Integer.valueOf throws NumberFormatException if the configured port is not
        		// numeric.
        		msgPort = Integer.valueOf(VPNConfig.getMsgPort());
        	}
        	
            tcpSocket = new Socket();
            SocketAddress remoteAddr = new InetSocketAddress(msgServer, msgPort);
            tcpSocket.connect(remoteAddr, TIME_OUT);  // 设置超时的时间
            tcpSocket.setSoTimeout(TIME_OUT);
        } else {
            throw new IllegalArgumentException("unknown ies connect type");
        }

        writer = tcpSocket.getOutputStream();
        reader = tcpSocket.getInputStream();
    }

    /**
     * If writer.close throws, the later closes are skipped.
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

    public byte[] receiveData() throws IOException {
        byte[] buffData = new byte[1024];
        byte[] receivedData = null;
        int length = 0;

        while ((length = reader.read(buffData)) > 0) {
            if (length > 0) {
                // If the very first read yields fewer than 3 bytes, null is returned.
                if (receivedData == null && length < 3) {
                    break;
                }
                receivedData = appendData(buffData, receivedData, length);
                int total = receivedData.length;
                // Only the end of the gathered data is tested, longest terminator first, and the
                // match is stripped. For the bytes 'O','K',13,10, the four- and three-byte tests
                // fail, and the two-byte test trims the result to 'O','K'.
                if (total >= 4 && receivedData[total - 4] == 13
                        && receivedData[total - 3] == 10
                        && receivedData[total - 2] == 13
                        && receivedData[total - 1] == 10) {
                    // A message of only 13,10,13,10 trims to length 0, for which appendData
                    // returns null.
                    receivedData = appendData(receivedData, null,
                            total - 4);
                    break;
                } else if (total >= 3 && receivedData[total - 3] == 13
                        && receivedData[total - 2] == 10
                        && receivedData[total - 1] == 0) {
                    receivedData = appendData(receivedData, null,
                            total - 3);
                    break;
                } else if (total >= 2 && receivedData[total - 2] == 13
                        && receivedData[total - 1] == 10) {
                    Logger.writeLog("mdm", 4,
                            "[IESConnect]receivedata--- 13.10");
                    receivedData = appendData(receivedData, null,
                            total - 2);//去除EMOSGW的无控制字符的消息结尾(0x0D20x0A)
                    break;
                }
                buffData = new byte[1024];
            }
        }
        // If the stream ends with no terminator, the gathered bytes come back untrimmed; if it
        // ends before any data, null comes back.
        return receivedData;
    }

    /**
     * Returns oldData followed by the first length bytes of appendData, in a new array. With
     * oldData null this copies a prefix, which is how trimming works. With length 0 or appendData
     * null, oldData is returned as it is.
     */
    private byte[] appendData(byte[] appendData, byte[] oldData, int length) {
        byte[] newData = null;

        if (appendData != null && length > 0) {
            if (oldData == null) {
                newData = new byte[length];
                System.arraycopy(appendData, 0, newData, 0, length);
            } else {
                newData = new byte[oldData.length + length];
                System.arraycopy(oldData, 0, newData, 0, oldData.length);
                System.arraycopy(appendData, 0, newData, oldData.length, length);
            }
        } else {
            newData = oldData;
        }

        return newData;
    }

    public static final class IESConnectType {
        public static final int TYPE_EMO = 1;
        public static final int TYPE_MSG = 2;
    }
}

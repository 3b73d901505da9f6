/*
 * Helpers around the packet classes: building outgoing headers and packets from session state in
 * EmoSetting, validating received buffers before parsing, forming resource URLs from the
 * configured ports, and building and checking the text handshake that opens a tunnel. A header
 * must be complete before its packet body is set, because EmoPacket compresses and encrypts
 * according to the header's flags.
 */
package com.selvirix.emopackage;

import com.selvirix.application.EmoSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;

public class EmoPacketHelper {
    public static EmoPacketHeader makeEmoPacketHeader(short packetNumber, String clientIp, short clientPort, byte protocol, boolean ipv6) {
        EmoPacketHeader header = new EmoPacketHeader(ipv6);
        header.packetNumber = packetNumber;
        header.packetType = protocol;
        header.setClientIp(clientIp, ipv6);
        header.clientPort = clientPort;

        if (packetNumber != EmoPacketConstant.EMO_LOGIN_REQ_3001) {// 登录消息包不需要赋值
            // Every non-login request carries the stored session id and the last server id seen by
            // EmoPacket.fromData, with compression and encryption on; a login request keeps the
            // defaults of zero session id, serverId -1 and a plain body.
            header.setSessionID(EmoSetting.getEmoSessionId());
            header.encrypt = 1;
            header.compress = 1;
            header.serverId = EmoSetting.getPackageServerId();
        }

        return header;
    }

    public static EmoPacket makeEmoPacket(short packetNumber, String clientIp, short clientPort, byte protocol, boolean ipv6, String content) {
        // The header is finished before the constructor runs, so the body is transformed according
        // to its flags.
        return new EmoPacket(makeEmoPacketHeader(packetNumber, clientIp, clientPort, protocol, ipv6), content);
    }

    /**
     * 校验数据包的合法性
     */
    public static void checkPacketData(byte[] data) throws InodeException {
        if (data == null) {
            throw new InodeException(ErrorCode.PKG_FORMAT_ERROR, "packet length error.");
        }
        if (data.length < EmoPacketHeader.PACKET_HEANDER_LENGTH) { // 头部长度不正确, 丢弃该包
            throw new InodeException(ErrorCode.PKG_FORMAT_ERROR, "packet length error.");
        }
        int identity = CommonUtils.bytesToInt(data, 0);
        if (1434571256 != identity && 1283576312 != identity) { // 无效的数据包头，丢弃数据包
            throw new InodeException(ErrorCode.PKG_FORMAT_ERROR, "packet indentity error. indentity is " + identity);
        }
    }

    /**
     * 构造url
     */
    public static String makeUrl(String resAddress, int port, String resUrl) {
        int httpsPort = DBInodeParam.getResHttpsPort();
        if (httpsPort > 0) {
            resUrl = "https://" + resAddress + ":" + port + resUrl;
        } else if (DBInodeParam.getResHttpPort() > 0) {
            resUrl = "http://" + resAddress + ":" + port + resUrl;
        } else {
            resUrl = "http://" + resAddress + resUrl;
        }

        return resUrl;
    }

    /**
     * 构造建立tunnel隧道的数据包
     */
    public static byte[] makeHandshakeData(String svpnuid, String resourceid, int resourceport) {
        // Produces three header lines ended by a blank line; getBytes uses the platform default
        // charset.
        StringBuilder packet = new StringBuilder();
        packet.append("TCP_RELAY / HTTP/1.1\r\n");
        packet.append("Cookie:" + svpnuid + "\r\n");
        packet.append("SSLVPN-SERVER:").append(resourceid).append('/').append(resourceport);
        packet.append("\r\n\r\n");

        return packet.toString().getBytes();
    }

    /**
     * 解析建立tunnel隧道的响应数据
     */
    public static boolean parseHandshakeData(byte[] data, String logFilename) throws InodeException {
        Logger.writeLog("inode", 4, new String(data));
        // The status code of a reply line such as "HTTP/1.1 200 OK" starts at index 9, so only
        // bytes 9..11 are compared; a reply shorter than 12 bytes throws inside the try and
        // returns false without logging the failure line.
        try {
            // 第10个字节的位置
            if (new String(data, 9, 3).equals("200")) {
                Logger.writeLog(logFilename, 4, "handshake success");
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        Logger.writeLog(logFilename, 4, "handshake failed");
        return false;
    }
}

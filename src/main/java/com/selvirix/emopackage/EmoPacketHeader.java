/*
 * Holds the fixed 66-byte packet header as public mutable fields and serialises them in wire
 * order. The constructor chooses the identity value from the ipv6 flag, allocates the fixed-size
 * arrays and fills packetID with a random value; clear resets every field except identity and
 * headerLength. getBytes always writes zeros for the authenticator, leaving
 * EmoPacket.composePacket to fill it, while EmoPacket.fromData fills these fields directly when
 * parsing.
 */
package com.selvirix.emopackage;

import com.selvirix.common.CommonUtils;

import java.util.Random;

/**
 * 数据包头部组装类
 */
public class EmoPacketHeader {
    public final int identity; // 协议标识：1434571256(IPV6)、1283576312(IPV4)
    /**
     * Defaults to the fixed size; fromData replaces it with the received value.
     */
    public short headerLength = PACKET_HEANDER_LENGTH; // short
    /**
     * Always 16 bytes; getBytes ignores its contents and writes zeros.
     */
    public byte[] authenticator;
    public byte packetType = 0;
    public byte serverId = -1; // 默认为一个无效值
    public byte encrypt = 0; // UNENCRYPTED, UNWRAP, ENCRYPTED
    public byte compress = 0; // UNCOMPRESS, COMPRESS
    public byte fragmentTotal = 1; // 总分片包数｛fragmentTotal>0, 0< fragmentOrdinal <= fragmentTotal｝
    public byte fragmentOrdinal = 1; // 分片包的序号，从1开始
    public byte[] clientIp;
    public short clientPort = 0; // port
    public byte[] packetID;// 随机生成的数据包标识
    public byte[] sessionID;// 第一次登陆获取到的sessionId
    public short packetNumber = 0; // 0表示无效包
    /**
     * Body length as an unsigned 16-bit char; EmoPacket.setContent keeps it equal to the stored
     * body size.
     */
    public char contentLength = 0; // char

    /**
     * Sum of the field widths: 4 + 2 + 16 + 6 + 16 + 2 + 8 + 8 + 2 + 2 = 66.
     */
    public static final int PACKET_HEANDER_LENGTH = 66; // 数据包头部初始长度

    /**
     * 分配初始空间
     */
    public EmoPacketHeader(boolean ipv6) {
        if (ipv6) {
            this.identity = 1434571256;
        } else {
            this.identity = 1283576312;
        }
        // These sizes are what getBytes and fromData copy, so they must stay 16, 16, 8 and 8.
        authenticator = new byte[16];
        clientIp = new byte[16];
        packetID = new byte[8];
        sessionID = new byte[8];
        setPacketID();
    }

    /**
     * Arrays are reallocated rather than zeroed, so arrays obtained earlier from getPacketID or
     * getSessionID keep their old contents; each call also generates a new random packetID.
     */
    public void clear() {
        authenticator = new byte[16];
        packetType = 0;
        serverId = -1; // 默认为一个无效值
        encrypt = 0; // UNENCRYPTED, UNWRAP, ENCRYPTED
        compress = 0; // UNCOMPRESS, COMPRESS
        fragmentTotal = 1; // 总分片包数｛fragmentTotal>0, 0< fragmentOrdinal <= fragmentTotal｝
        fragmentOrdinal = 1; // 分片包的序号，从1开始
        clientIp = new byte[16];
        clientPort = 0; // port
        packetID = new byte[8];
        setPacketID();
        sessionID = new byte[8];
        packetNumber = 0; // 0表示无效包
        contentLength = 0; // char
    }

    /**
     * 设置clientIp
     *
     * @param ipv6 是否是ipv6，clientIp
     */
    public void setClientIp(String ip, boolean ipv6) {
        if (ip == null || "".equals(ip)) { // 填入0x00
            for (int i = 0; i < 16; i++) {
                clientIp[i] = 0;
            }
            return;
        }

        // An empty result is rejected here; the copies below then need at least 16 bytes for ipv6
        // or 4 for ipv4.
        byte[] addr = CommonUtils.convertIp(ip);
        if (addr.length == 0) {
            throw new IllegalArgumentException("not an address: " + ip);
        }

        if (ipv6) {
            System.arraycopy(addr, 0, clientIp, 0, 16);
        } else {
            // 如果是ipv4，在前面填0
            for (int i = 0; i < 12; i++) {
                clientIp[i] = 0;
            }
            // An IPv4 address fills the last four bytes, 12..15, after twelve zeros.
            System.arraycopy(addr, 0, clientIp, 12, 4);
        }
    }

    /**
     * set packetID
     */
    public void setPacketID() {
        // Each call replaces the id with a new random 64-bit value turned into 8 bytes by
        // CommonUtils.longToBytes.
        long longid = new Random().nextLong();
        System.arraycopy(CommonUtils.longToBytes(longid), 0, packetID, 0, 8);
    }

    /**
     * set sessionID
     */
    public void setSessionID(long longid) {
        System.arraycopy(CommonUtils.longToBytes(longid), 0, sessionID, 0, 8);
    }

    /**
     * get packetID
     */
    public byte[] getPacketID() {
        // Returns the live array, so changes made by the caller alter this header.
        return packetID;
    }

    /**
     * get sessionID
     */
    public byte[] getSessionID() {
        return sessionID;
    }

    @Override
    public String toString() {
        // packetNumber is shown through EmoPacket.getPackageType as a label instead of a raw
        // number.
        return " identity: " + this.identity + " headerLength: " + this.headerLength + " authenticator: " + this.authenticator + " packetType: " + this.packetType
                + " serverId: " + this.serverId + " encrypt: " + this.encrypt + " compress: " + compress + " fragmentTotal: " + fragmentTotal + " fragmentOrdinal: " + fragmentOrdinal
                + " clientIp: " + CommonUtils.toHexString(clientIp) + " clientPort: " + clientPort + " packetID: " + CommonUtils.toHexString(packetID) + " sessionID: "
                + CommonUtils.toHexString(sessionID) + " packetNumber: " + EmoPacket.getPackageType(packetNumber) + " contentLength: " + (int) contentLength;
    }

    /**
     * Fields are written in the same order and widths fromData reads them, ending exactly at index
     * 66; headerLength is written as stored, while the buffer is always 66 bytes.
     */
    public byte[] getBytes() {
        byte[] byteData = new byte[PACKET_HEANDER_LENGTH];
        int index = 0;
        System.arraycopy(CommonUtils.intToBytes(identity), 0, byteData, index, 4);
        index += 4;
        System.arraycopy(CommonUtils.shortToBytes(headerLength), 0, byteData, index, 2);
        index += 2;
        for (int i = 0; i < 16; i++) {
            byteData[index++] = 0; // 先用0填充 authenticator
        }
        byteData[index++] = packetType;
        byteData[index++] = serverId;
        byteData[index++] = encrypt;
        byteData[index++] = compress;
        byteData[index++] = fragmentTotal;
        byteData[index++] = fragmentOrdinal;
        System.arraycopy(clientIp, 0, byteData, index, 16);
        index += 16;
        System.arraycopy(CommonUtils.shortToBytes(clientPort), 0, byteData, index, 2);
        index += 2;
        System.arraycopy(packetID, 0, byteData, index, 8);
        index += 8;
        System.arraycopy(sessionID, 0, byteData, index, 8);
        index += 8;
        System.arraycopy(CommonUtils.shortToBytes(packetNumber), 0, byteData, index, 2);
        index += 2;
        System.arraycopy(CommonUtils.charToBytes(contentLength), 0, byteData, index, 2);
        index += 2;

        return byteData;
    }
}

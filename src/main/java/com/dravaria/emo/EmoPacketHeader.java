/*
 * Holds the fixed 66-byte header of an EmoPacket as public fields that EmoPacket and
 * EmoPacketHelper read and write directly. getBytes writes the fields with widths
 * 4+2+16+6×1+16+2+8+8+2+2 = 66, and EmoPacket.fromData reads them back in the same order, so a
 * field change must be made in both places. Each new header gets a random packet ID. The identity
 * is chosen by the IPv6 flag and stays fixed for the header's lifetime.
 */
package com.dravaria.emo;

import com.dravaria.common.IESUtils;

import java.util.Random;

class EmoPacketHeader {
    public final int identity;

    /**
     * Must equal the number of bytes getBytes writes; EmoPacketHelper.checkPacketData also
     * compares incoming lengths against it.
     */
    public static final int PACKET_HEANDER_LENGTH = 66;
    public short headerLength = PACKET_HEANDER_LENGTH;
    /**
     * Stays zero for outgoing packets; EmoPacket.composePacket writes the MD5 digest at this
     * field's wire position instead.
     */
    public byte[] authenticator;

    public byte packetType = EmoPacketConstant.EMO_PROTOCOL_UDP;
    public byte serverId = (byte) 0xFF;
    /**
     * encrypt and compress default to on. EmoPacket.setContent reads them when the body is set, so
     * changing them afterwards does not reprocess the body.
     */
    public byte encrypt = 0x01;
    public byte compress = 0x01;
    public byte fragmentTotal = 1;
    public byte fragmentOrdinal = 1;
    public byte[] clientIp;
    public short clientPort = 0;
    public byte[] packetID;
    public byte[] sessionID;
    public short packetNumber = 0;
    /**
     * Unsigned 16-bit body length, kept in step with the body by EmoPacket.setContent.
     */
    public char contentLength = 0;

    public EmoPacketHeader(boolean ipv6) {
    		if (ipv6){
    			identity = EmoPacketConstant.EMOPACKET_INDENTITY_IPV6;
    		}else
    			identity = EmoPacketConstant.EMOPACKET_INDENTITY_IPV4;

        // The arrays are allocated before setPacketID, which copies into packetID and needs it to
        // exist.
        authenticator = new byte[16];
        clientIp = new byte[16];
        packetID = new byte[8];
        sessionID = new byte[8];
        setPacketID();
    }

    /**
     * Resets every field to its default and draws a new packet ID; identity, which is final, and
     * headerLength are left as they are.
     */
    public void clear() {
        authenticator = new byte[16];
        packetType = EmoPacketConstant.EMO_PROTOCOL_UDP;
        serverId = (byte) 0xFF;
        encrypt = 0x01;
        compress = 0x01;
        fragmentTotal = 1;
        fragmentOrdinal = 1;

        clientIp = new byte[16];
        clientPort = 0;
        packetID = new byte[8];
        setPacketID();
        sessionID = new byte[8];
        packetNumber = 0;
        contentLength = 0;
    }

    /**
     * Stores the address in 16 bytes: an IPv4 address takes the last four bytes after twelve
     * zeros, and an IPv6 address takes all sixteen. A null or empty string zeros the whole field.
     */
    public void setClientIp(String ip,boolean ipv6){
        if (ip == null || "".equals(ip)) {
            for (int i = 0; i < 16; i++) {
                clientIp[i] = 0;
            }
            return;
        }
        if(!ipv6){
            for (int i = 0; i < 12; i++) {
                clientIp[i] = 0;
            }
            System.arraycopy(toAddressBytes(ip, 4), 0, clientIp, 12, 4);
        }else{
            System.arraycopy(toAddressBytes(ip, 16), 0, clientIp, 0, 16);
        }
    }

    /**
     * Returns convertIp's bytes when they already have the wanted length. When 16 bytes are wanted
     * and convertIp yields 4, they are placed at bytes 12 to 15. Any other mismatch gives an array
     * of zeros.
     */
    private static byte[] toAddressBytes(String ip, int length) {
        byte[] address = IESUtils.convertIp(ip);
        if (address.length == length) {
            return address;
        }
        // an unparsable address stays all zero
        byte[] result = new byte[length];
        if (address.length == 4) {
            System.arraycopy(address, 0, result, 12, 4);
        }
        return result;
    }
    
    public void setPacketID() {
        // Creates a new Random on each call; IESUtils.longToBytes supplies the 8 bytes.
        long longid = new Random().nextLong();
        System.arraycopy(IESUtils.longToBytes(longid), 0, packetID, 0, 8);
    }

    public void setSessionID(long longid) {
        System.arraycopy(IESUtils.longToBytes(longid), 0, sessionID, 0, 8);
    }

    /**
     * Returns the live array, so a caller's changes also change the header.
     */
    public byte[] getPacketID() {
        return packetID;
    }

    public byte[] getSessionID() {
        return sessionID;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" identity: ").append(identity);
        stringBuilder.append(" headerLength: ").append(headerLength);
        stringBuilder.append(" authenticator: ").append(authenticator);
        stringBuilder.append(" packetType: ").append(packetType);
        stringBuilder.append(" serverId: ").append(serverId);
        stringBuilder.append(" encrypt: ").append(encrypt);
        stringBuilder.append(" compress: ").append(compress);
        stringBuilder.append(" fragmentTotal: ").append(fragmentTotal);
        stringBuilder.append(" fragmentOrdinal: ").append(fragmentOrdinal);
        stringBuilder.append(" clientIp: ").append(IESUtils.toHexString(clientIp));
        stringBuilder.append(" clientPort: ").append(clientPort);
        stringBuilder.append(" packetID: ").append(IESUtils.toHexString(packetID));
        stringBuilder.append(" sessionID: ").append(IESUtils.toHexString(sessionID));
        // packetNumber is shown through getPackageType, so the known numbers appear by name.
        stringBuilder.append(" packetNumber: ").append(EmoPacket.getPackageType(packetNumber));
        stringBuilder.append(" contentLength: ").append((int) contentLength);
        return stringBuilder.toString();
    }

    /**
     * Serializes in the order fromData parses; for example, the 16 clientIp bytes start at offset
     * 28 (4+2+16+6). The authenticator slot is always written as zeros, whatever the field holds.
     */
    public byte[] getBytes() {
        int offset = 0;
        byte[] byteData = new byte[PACKET_HEANDER_LENGTH];
        System.arraycopy(IESUtils.intToBytes(identity), 0, byteData, offset, 4);
        offset += 4;
        System.arraycopy(IESUtils.shortToBytes(headerLength), 0, byteData, offset, 2);
        offset += 2;
        for (int i = 0; i < 16; i++) {
            // checksum is 0 here.
            byteData[offset++] = 0;
        }
        byteData[offset++] = packetType;
        byteData[offset++] = serverId;
        byteData[offset++] = encrypt;
        byteData[offset++] = compress;
        byteData[offset++] = fragmentTotal;
        byteData[offset++] = fragmentOrdinal;
        System.arraycopy(clientIp, 0, byteData, offset, 16);
        offset += 16;
        System.arraycopy(IESUtils.shortToBytes(clientPort), 0, byteData, offset, 2);
        offset += 2;
        System.arraycopy(packetID, 0, byteData, offset, 8);
        offset += 8;
        System.arraycopy(sessionID, 0, byteData, offset, 8);
        offset += 8;
        System.arraycopy(IESUtils.shortToBytes(packetNumber), 0, byteData, offset, 2);
        offset += 2;
        System.arraycopy(IESUtils.charToBytes(contentLength), 0, byteData, offset, 2);
        offset += 2;
        return byteData;
    }
}

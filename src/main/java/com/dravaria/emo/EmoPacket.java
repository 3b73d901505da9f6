/*
 * Builds and reads the packets of a binary protocol: a 66-byte EmoPacketHeader followed by a body
 * that is compressed and then encrypted with IESTeaEncrypt on the way out, and decrypted then
 * decompressed on the way in. Outgoing packets are made through the constructors, which transform
 * the content at once, and then getBytes. getBytes lays out header and body, stamps an MD5 digest
 * into the authenticator slot and, for non-zero packet types, adds a three-byte trailer. Incoming
 * bytes go through fromData, which keeps the body as received, so getContentString reverses the
 * transform on every call. parseEmoReceive chains these steps to parse a policy XML reply.
 */
package com.dravaria.emo;

import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.common.IESTeaEncrypt;
import com.dravaria.common.IESUtils;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

class EmoPacket {
    private EmoPacketHeader header;
    /**
     * Holds the body in wire form, already compressed and encrypted; it starts empty rather than
     * null so getBytes can always copy it.
     */
    private byte[] content = new byte[0];

    /**
     * Leaves the body empty; fromData uses this and then sets the received body with
     * setContent(..., false).
     */
    EmoPacket(EmoPacketHeader header) {
        this.header = header;
    }

    EmoPacket(EmoPacketHeader header, String content) {

        this.header = header;
        // A null string leaves the body empty and contentLength at the header's current value.
        if (content != null) {
            setContent(content.getBytes(java.nio.charset.Charset.forName("UTF-8")), true);
        }
    }

    EmoPacket(EmoPacketHeader header, byte[] content) {

        this.header = header;
        setContent(content, true);
    }

    /**
     * Copies data, then, when encripted is true, compresses if header.compress is non-zero and
     * encrypts if header.encrypt is non-zero, in that order; getContentString undoes them in
     * reverse. Pass false for bytes already in wire form. The header flags must be set before this
     * call, because the body is transformed only here. Null data sets contentLength to 0 but keeps
     * the previous body.
     */
    void setContent(byte[] data, boolean encripted) {
        if (data != null) {
            content = new byte[data.length];
            System.arraycopy(data, 0, content, 0, content.length);
            if (encripted) {
                if (header.compress != 0) {
                    content = IESUtils.compress(content);
                }
                if (header.encrypt != 0) {
                    content = IESTeaEncrypt.getInstance().encrypt(content, EmoPacketConstant.EMO_ENCRYPTE_KEY);
                }
            }
            // contentLength is an unsigned 16-bit char, so it is set from the length after
            // compression and encryption.
            header.contentLength = (char) content.length;
        } else {
            header.contentLength = 0;
        }
    }

    public EmoPacketHeader getHeader() {
        return header;
    }

    /**
     * Returns a copy of the body still in wire form, not decrypted, or null when contentLength is
     * 0.
     */
    byte[] getContentByte() {
        byte[] data = null;
        if (header.contentLength > 0) {
            data = new byte[header.contentLength];
            System.arraycopy(content, 0, data, 0, data.length);
        }

        return data;
    }

    /**
     * Works on a copy, so the stored body is never altered, and decrypts before decompressing
     * because setContent compressed first. Returns null for an empty body or a failed UTF-8
     * decode; otherwise it returns the text with leading and trailing whitespace trimmed.
     */
    public String getContentString() {
        String strContent = null;
        if (header.contentLength > 0) {
            byte[] data = new byte[header.contentLength];
            System.arraycopy(content, 0, data, 0, data.length);
            if (header.encrypt != 0) {
                data = IESTeaEncrypt.getInstance().decrypt(data, EmoPacketConstant.EMO_ENCRYPTE_KEY);
            }
            if (header.compress != 0) {
                data = IESUtils.decompress(data);
            }

            try {
                strContent = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.writeLog("UnsupportedEncoding encode is UTF-8.");
            }
        }

        return strContent == null ? null : strContent.trim();
    }

    int getLength() {
        // Sums the header fields, not the serialized arrays; for example, 66 + 120 = 186 for a
        // 120-byte body.
        return header.headerLength + header.contentLength;
    }

    /**
     * The layout is 66 header bytes, then the body, then 0x0d 0x0a 0x00 when packetType != 0.
     * IESEmoConnect.receiveData treats that trailer as an end marker and strips it. The digest is
     * taken before the trailer is appended, so it does not cover the trailer.
     */
    public byte[] getBytes() throws IESException {
        byte[] headerData = header.getBytes();
        byte[] data = new byte[headerData.length + content.length];
        System.arraycopy(headerData, 0, data, 0, headerData.length);
        System.arraycopy(content, 0, data, headerData.length, content.length);
        data = composePacket(data, EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_MD5_KEY.length);
        if (header.packetType != 0) {
            byte[] tcpdata = new byte[data.length + 3];
            System.arraycopy(data, 0, tcpdata, 0, data.length);
            tcpdata[data.length] = 0x0d;
            tcpdata[data.length + 1] = 0x0a;
            tcpdata[data.length + 2] = 0x00;
            data = tcpdata;
        }
        return data;
    }

    /**
     * Hashes data followed by the first shareKeyLen bytes of shareKey with MD5, or data alone when
     * shareKey is null. It writes the 16-byte digest over data[6..21], the authenticator slot
     * after the 4-byte identity and the 2-byte headerLength. Because header.getBytes writes zeros
     * there, the digest covers the packet with a zeroed authenticator. data is changed in place
     * and also returned. If MD5 fails, the error is logged and data is returned without a digest.
     */
    byte[] composePacket(byte[] data, byte[] shareKey, int shareKeyLen) {
        if (data == null) {
            Logger.writeLog("content is null.");
        }
        byte[] md5Data;
        if (shareKey == null) {
            md5Data = data;
        } else {
            md5Data = new byte[data.length + shareKeyLen];
            System.arraycopy(data, 0, md5Data, 0, data.length);
            System.arraycopy(shareKey, 0, md5Data, data.length, shareKeyLen);
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] md5result = md5.digest(md5Data);
            System.arraycopy(md5result, 0, data, 6, md5result.length);
        } catch (Exception e) {
            Logger.writeLog("md5 check error.");
        }

        return data;
    }

    /**
     * Decodes fields in the same order and widths as EmoPacketHeader.getBytes: the identity picks
     * an IPv6 or IPv4 header, and the remaining fields follow up to offset 66. The body is every
     * byte past headerLength, so any trailer must already be removed. The body is stored
     * untouched, and setContent then resets contentLength to the body's real size, replacing the
     * value read from the wire.
     */
    public static EmoPacket fromData(byte[] data) {
        EmoPacketHelper.checkPacketData(data);
        EmoPacketHeader header = null;
        int identity = IESUtils.bytesToInt(data, 0);
        if (EmoPacketConstant.EMOPACKET_INDENTITY_IPV6 == identity) {
            header = new EmoPacketHeader(true);
        } else if (EmoPacketConstant.EMOPACKET_INDENTITY_IPV4 == identity) {
            header = new EmoPacketHeader(false);
        } else {
            Logger.writeLog("packet indentity error. indentity is " + identity);
        }

        int offset = 4;
        header.headerLength = IESUtils.bytesToShort(data, offset);
        offset += 2;
        System.arraycopy(data, offset, header.authenticator, 0, 16);
        offset += 16;
        header.packetType = data[offset++];
        header.serverId = data[offset++];
        header.encrypt = data[offset++];
        header.compress = data[offset++];
        header.fragmentTotal = data[offset++];
        header.fragmentOrdinal = data[offset++];
        System.arraycopy(data, offset, header.clientIp, 0, 16);
        offset += 16;
        header.clientPort = IESUtils.bytesToShort(data, offset);
        offset += 2;
        System.arraycopy(data, offset, header.packetID, 0, 8);
        offset += 8;
        System.arraycopy(data, offset, header.sessionID, 0, 8);
        offset += 8;
        header.packetNumber = IESUtils.bytesToShort(data, offset);
        offset += 2;
        header.contentLength = IESUtils.bytesToChar(data, offset);
        offset += 2;

        // For example, 186 bytes with headerLength 66 gives a 120-byte body, copied from offset
        // 66.
        int contentLength = data.length - header.headerLength;
        byte[] content = new byte[contentLength];
        System.arraycopy(data, offset, content, 0, contentLength);
        EmoPacket serverPacket = new EmoPacket(header);
        serverPacket.setContent(content, false);
        return serverPacket;
    }

    /**
     * Names the two known license packet numbers and prints any other number as lowercase hex; for
     * example, 31 gives "0x1f".
     */
    static String getPackageType(int identity) {
        String packageType;
        switch (identity) {
        case EmoPacketConstant.LIC_REQ_6001:
            packageType = "LIC_REQ_6001";
            break;
        case EmoPacketConstant.LIC_RES_6002:
            packageType = "LIC_RES_6002";
            break;
        default:
            packageType = "0x" + Integer.toHexString(identity);
            break;
        }
        return packageType;
    }

    /**
     * Decrypts and decompresses the body on every call through getContentString.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(header.toString());
        stringBuilder.append("content:");
        stringBuilder.append(getContentString());

        return stringBuilder.toString();
    }
    
    /**
     * Decodes a received packet, parses its body as XML with a PolicyXmlHandlerForQuery, then
     * saves the policy locally and sets the not-null tag. Any exception from any step is written
     * by Logger.saveExceptionToFile and not rethrown, so callers never see a failure.
     */
    public static void parseEmoReceive(byte[] data){
		try{
			EmoPacket packet = EmoPacket.fromData(data);
			if (packet != null) {
			Logger.writeLog(packet.toString());
			EmoPacketHeader header = packet.getHeader();

			if (header.contentLength > 0) {
				String content = packet.getContentString();
				PolicyXmlHandlerForQuery xmlHandler = new PolicyXmlHandlerForQuery();
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Turns off external general entities, external parameter entities and external
				// DTD loading, so the parser reads only the received text.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				InputSource inputSource = new InputSource();
				StringReader reader = new StringReader(content);
				inputSource.setCharacterStream(reader);
				SAXParser parser = factory.newSAXParser();
				parser.parse(inputSource, xmlHandler);
				// Runs only when parse returns without throwing; a malformed body skips both the
				// save and the tag.
				IESSharedPreferenceUtils.insertPolicyToLocalFile();
				//If client receive policy ,then set not null tag.
				PolicyConfig.setNotNullTag(1);
			} else {
				Logger.writeLog("[EMO] login receive content is null.");
			}
			} else {
			Logger.writeLog("[EMO] login receive packet is null or illegal.");
			}
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
    }
};

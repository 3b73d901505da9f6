/*
 * Builds and parses one protocol packet: a fixed header plus a body that is compressed and then
 * encrypted with TeaEncrypt on the way out, and decrypted and then decompressed on the way in, as
 * the header's compress and encrypt flags direct. An outgoing packet goes through setContent and
 * then getBytes, which serialises the header, appends the stored body and writes an MD5 digest
 * into the header's authenticator bytes. Incoming bytes go through fromData, which checks and
 * decodes the header field by field, keeps the body still transformed, and records the server id
 * in EmoSetting for later request headers. getContentString reverses the body transforms only when
 * asked.
 */
package com.selvirix.emopackage;

import com.selvirix.application.EmoSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.TeaEncrypt;
import com.selvirix.common.ZipUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class EmoPacket {
    public EmoPacket() {

    }

    public EmoPacket(EmoPacketHeader header) {
        this.header = header;
    }

    /**
     * A null string leaves the body as the empty array and does not touch contentLength; otherwise
     * the text is encoded as UTF-8 and transformed according to the header flags, so those flags
     * must already be set on header.
     */
    public EmoPacket(EmoPacketHeader header, String content) {
        this.header = header;

        if (content != null) {
            setContent(content.getBytes(java.nio.charset.Charset.forName("UTF-8")), true);
        }
    }

    /**
     * Unlike the String constructor, a null array goes through setContent and sets contentLength
     * to 0.
     */
    public EmoPacket(EmoPacketHeader header, byte[] content) {
        this.header = header;
        setContent(content, true);
    }

    /**
     * When encripted is true, the copied body is compressed first and encrypted second, the order
     * getContentString undoes in reverse; when false the bytes are stored as given, which fromData
     * uses for bodies that arrived already transformed. contentLength always ends as the stored,
     * post-transform length, cast to a 16-bit char, and header must be non-null. The copy keeps
     * later changes to the caller's array out of this packet.
     */
    public void setContent(byte[] content, boolean encripted) {
        if (content != null) {
            this.content = new byte[content.length];
            System.arraycopy(content, 0, this.content, 0, this.content.length);
            if (encripted) {
                if (header.compress != 0) {
                    this.content = ZipUtil.compress(this.content);
                }

                if (header.encrypt != 0) {
                    this.content = TeaEncrypt.getInstance().encrypt(this.content, EmoPacketConstant.EMO_ENCRYPTE_KEY);
                }
            }
            header.contentLength = (char) (this.content.length);
        } else {
            header.contentLength = 0;
        }
    }

    public EmoPacketHeader getHeader() {
        return header;
    }

    /**
     * Returns a fresh copy of the first contentLength stored bytes, still in their transformed
     * form, or null when contentLength is 0.
     */
    public byte[] getContentByte() {
        byte[] content = null;
        if (header.contentLength > 0) {
            content = new byte[header.contentLength];
            System.arraycopy(this.content, 0, content, 0, content.length);
        }

        return content;
    }

    public String getContentString() throws InodeException {
        String strContent = null;

        if (header.contentLength > 0) { // 报文长度不等于0是对响应包进行解密、解压
            byte[] content = new byte[header.contentLength];
            System.arraycopy(this.content, 0, content, 0, content.length);

            // Decryption runs before decompression because setContent compressed before
            // encrypting.
            if (header.encrypt != 0) {
                content = TeaEncrypt.getInstance().decrypt(content, EmoPacketConstant.EMO_ENCRYPTE_KEY);
            }
            if (header.compress != 0) {
                content = ZipUtil.decompress(content);
            }

            try {
                strContent = new String(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new InodeException(ErrorCode.PKG_FORMAT_ERROR, "UnsupportedEncoding encode is UTF-8.");
            }
        }

        // Surrounding whitespace is trimmed from the decoded text; an empty body gives null, not
        // an empty string.
        return strContent == null ? null : strContent.trim();
    }

    /**
     * Header length plus body length, e.g. 66 + 10 = 76 for a ten-byte body; the three trailing
     * bytes getBytes may add are not counted.
     */
    public int getLength() {
        return header.headerLength + header.contentLength;
    }

    /**
     * The header is serialised with a zeroed authenticator, the stored body is appended, and only
     * then is the whole buffer passed to composePacket, because the digest is written into that
     * same buffer.
     */
    public byte[] getBytes() throws InodeException {
        byte[] headerData = header.getBytes();

        byte[] data = new byte[headerData.length + this.content.length];

        System.arraycopy(headerData, 0, data, 0, headerData.length);
        System.arraycopy(this.content, 0, data, headerData.length, this.content.length);

        //数据包进行md5填充算法
        data = composePacket(data, EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_MD5_KEY.length);
        // A nonzero packetType gets three extra bytes 13, 10, 0 after the signed data, outside the
        // digest; e.g. a 76-byte packet goes out as 79 bytes.
        if (header.packetType != 0) {
            byte[] tcpdata = new byte[data.length + 3];
            System.arraycopy(data, 0, tcpdata, 0, data.length);
            tcpdata[data.length] = 13;
            tcpdata[data.length + 1] = 10;
            tcpdata[data.length + 2] = 0;
            data = tcpdata;
        }
        return data;
    }

    /**
     * checkPacketData first rejects null, buffers under 66 bytes and unknown identities, so every
     * fixed-offset read below stays inside the buffer.
     */
    public static EmoPacket fromData(byte[] data) throws InodeException {
        EmoPacketHelper.checkPacketData(data);

        int identity = CommonUtils.bytesToInt(data, 0);
        EmoPacketHeader header = null;

        // The identity picks the header's form the same way EmoPacketHeader's constructor does;
        // the header's random packetID is then overwritten from the buffer below.
        if (1434571256 == identity) {
            header = new EmoPacketHeader(true);
        } else if (1283576312 == identity) {
            header = new EmoPacketHeader(false);
        } else {
            throw new InodeException(ErrorCode.PKG_FORMAT_ERROR, "packet indentity error. indentity is " + identity);
        }

        int offset = 4;

        header.headerLength = CommonUtils.bytesToShort(data, offset);
        // headerLength must be at least the fixed 66 bytes and no larger than the buffer, since it
        // decides how many trailing bytes count as body.
        if (header.headerLength < EmoPacketHeader.PACKET_HEANDER_LENGTH || header.headerLength > data.length) {
            throw new InodeException(ErrorCode.PKG_FORMAT_ERROR, "packet length error.");
        }
        offset += 2; // headerLength

        System.arraycopy(data, offset, header.authenticator, 0, 16);
        offset += 16; // authenticator

        // Six single-byte fields follow the authenticator in wire order, starting at offset 22.
        header.packetType = data[offset++];
        header.serverId = data[offset++];
        header.encrypt = data[offset++];
        header.compress = data[offset++];
        header.fragmentTotal = data[offset++];
        header.fragmentOrdinal = data[offset++];

        System.arraycopy(data, offset, header.clientIp, 0, 16);
        offset += 16; // clientIp
        header.clientPort = CommonUtils.bytesToShort(data, offset);
        offset += 2; // clientPort

        System.arraycopy(data, offset, header.packetID, 0, 8);
        offset += 8; // packetID

        System.arraycopy(data, offset, header.sessionID, 0, 8);
        offset += 8; // sessionID

        header.packetNumber = CommonUtils.bytesToShort(data, offset);
        offset += 2; // packetNumber

        // This received contentLength is replaced by setContent below with the actual body size.
        header.contentLength = CommonUtils.bytesToChar(data, offset);
        offset += 2; // contentLength

        // After the fields the offset is 66; the body is read from there with length data.length -
        // headerLength, e.g. a 100-byte buffer with headerLength 66 yields a 34-byte body.
        int contentLengh = data.length - header.headerLength;
        byte[] content = new byte[contentLengh];

        System.arraycopy(data, offset, content, 0, contentLengh);

        EmoPacket serverPacket = new EmoPacket(header);
        // Passing false stores the body still encrypted and compressed; getContentString decodes
        // it later using the flags just read.
        serverPacket.setContent(content, false);
        // Each parsed packet records its serverId globally, and EmoPacketHelper copies that value
        // into later non-login request headers.
        EmoSetting.setPackageServerId(header.serverId);

        return serverPacket;
    }
    /**
     * Maps a packet number to a label for logging; unknown codes fall back to hex, e.g. 0x3005
     * gives "0x3005".
     */
    public static String getPackageType(int code) {
        String packageName;

        switch(code) {
            case 0x3001:
                packageName = "EMO_LOGIN_REQ_3001";//EMO_LOGIN_REQ_3001
                break;
            case 0x3002:
                packageName = "EMO_lOGIN_RES_3002";//EMO_LOGIN_RES_3002
                break;

            case 0x3003:
                packageName = "EMO_ENROL_REQ_3003";//EMO_ENROL_REQ_3003
                break;
            case 0x3004:
                packageName = "EMO_ENROL_RES_3004";//EMO_ENROL_RES_3004
                break;
            case 0x300B:
                packageName = "EMO_SDK_REQ_300B";//EMO_SDK_REQ_300B
                break;
            case 0x300C:
                packageName = "EMO_SDK_RES_300C";//EMO_SDK_RES_300C
                break;
            case 0x3011:
                packageName = "EMO_APPLIST_QUA_REQ_3011";//EMO_APPLIST_QUA_REQ_3011
                break;
            case 0x3012:
                packageName = "EMO_APPLIST_QUA_RES_3012";//EMO_APPLIST_QUA_RES_3012
                break;

            case 0x3013:
                packageName = "EMO_APPLIST_RESULT_REQ_3013";//EMO_APPLIST_RESULT_REQ_3013
                break;
            case 0x3014:
                packageName = "EMO_APPLIST_RESULT_RES_3014";//EMO_APPLIST_RESULT_RES_3014
                break;
            case 0x3015:
                packageName = "EMO_APP_ADDRESS_REQ_3015";//EMO_APP_ADDRESS_REQ_3015
                break;
            case 0x3016:
                packageName = "EMO_APP_ADDRESS_RES_3016";//EMO_APP_ADDRESS_RES_3016
                break;

            case 0x3017:
                packageName = "EMO_APPRES_REPORT_REQ_3017";//EMO_APPRES_REPORT_REQ_3017
                break;
            case 0x3018:
                packageName = "EMO_APPRES_REPORT_RES_3018";//EMO_APPRES_REPORT_RES_3018
                break;
            case 0x3019:
                packageName = "EMO_APP_CLASS_REQ_3019";//EMO_APP_CLASS_REQ_3019
                break;
            case 0x301A:
                packageName = "EMO_APP_CLASS_RES_301A";//EMO_APP_CLASS_RES_301A
                break;

            case 0x301B:
                packageName = "EMO_APPSTORE_REQ_301B";//EMO_APPSTORE_REQ_301B
                break;
            case 0x301C:
                packageName = "EMO_APPSTORE_RES_301C";//EMO_APPSTORE_RES_301C
                break;
            case 0x301D:
                packageName = "EMO_LOGOUT_REQ_301D";//EMO_LOGOUT_REQ_301D
                break;
            case 0x301E:
                packageName = "EMO_LOGOUT_RES_301E";//EMO_LOGOUT_RES_301E
                break;
            case 0x301F:
                packageName = "EMO_REPEAL_REQ_301F";//EMO_REPEAL_REQ_301F
                break;
            case 0x3020:
                packageName = "EMO_REPEAL_RES_3020";//EMO_REPEAL_RES_3020
                break;
            case 0x3027:
                packageName = "EMO_ACCESS_LOG_REQ_3027";//EMO_ACCESS_LOG_REQ_3027
                break;
            case 0x3028:
                packageName = "EMO_ACCESS_LOG_RES_3028";//EMO_ACCESS_LOG_RES_3028
                break;
            default:
                packageName = "0x" + Integer.toHexString(code);
                break;
        }
        return packageName;
    }

    /**
     * A decode failure is not thrown here; its message takes the place of the content text.
     */
    @Override
    public String toString() {
        String str = null;
        try {
            str = header.toString() + "content:" + getContentString();
        } catch (InodeException e) {
            str = header.toString() + e.getMessage();
        }

        return str;
    }
    // 校验和填充
    public byte[] composePacket(byte[] data, byte[] shareKey, int shareKeyLen) throws InodeException {
        // Writes a 16-byte MD5 digest into data[6..21], the authenticator field of the serialised
        // header, and returns the same array changed in place. The digest covers data with the
        // authenticator still zero, followed by the first shareKeyLen bytes of shareKey; a null
        // key hashes data alone.
        if (data == null) {
            throw new InodeException(ErrorCode.PKG_FORMAT_ERROR, "content is null.");
        }

        byte[] md5Data;
        if (null == shareKey) {
            md5Data = data;
        } else {
            md5Data = new byte[data.length + shareKeyLen];
            System.arraycopy(data, 0, md5Data, 0, data.length);
            System.arraycopy(shareKey, 0, md5Data, data.length, shareKeyLen);
        }

        try {
            // Any failure to get or run MD5 is reported as PKG_MD5_ERROR.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] md5result = md5.digest(md5Data);
            System.arraycopy(md5result, 0, data, 6, md5result.length);
        } catch (Exception e) {
            throw new InodeException(ErrorCode.PKG_MD5_ERROR, "md5 check error.");
        }

        return data;
    }

    /**
     * The header is shared with the caller, not copied; setContent writes contentLength into it,
     * so packets built on one header overwrite each other's length.
     */
    private EmoPacketHeader header;

    /**
     * Starts as an empty array so getBytes works on a packet whose content was never set.
     */
    private byte[] content = new byte[0];
}

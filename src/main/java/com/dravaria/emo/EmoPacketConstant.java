/*
 * Holds the values the protocol code in this package shares: packet identity words, protocol and
 * packet-type codes, ports, the name keys for request, response and policy fields, and fixed
 * strings. It also holds key material: a four-int array, the four-word shape a TEA key takes, and
 * a byte array.
 */
package com.dravaria.emo;

public class EmoPacketConstant {
    /**
     * The two identity words differ only in their top byte, and the rest of each word is the same.
     */
    static final int EMOPACKET_INDENTITY_IPV6 = 0x5581D1F8;
    static final int EMOPACKET_INDENTITY_IPV4 = 0x4C81D1F8;
    public static final byte EMO_PROTOCOL_UDP = (byte) 0x00;
    // TCP closed by server
    static final byte EMO_PROTOCOL_TCP_CLOSE_BY_SERVER = (byte) 0x01;
    // TCP closed by client
    public static final byte EMO_PROTOCOL_TCP_CLOSE_BY_CLIENT = (byte) 0x02;

    // server varible value
    static final short EMO_RES_6003 = (short) 0x6003;
    /**
     * These server codes continue the numbering of the 0x6001 and 0x6002 packet types.
     */
    static final short EMO_RES_6004 = (short) 0x6004;

    // client connection varible value.
    static final int EMO_TCP_PORT = 9058;
    /**
     * UDP uses the port one above the TCP one.
     */
    static final int EMO_UDP_PORT = 9059;

    // emo TAG varable String value
    // Server tags of response
    static final String TAG_LICENSE = "license";
    static final String TAG_EXCEPTION = "exception";
    static final String TAG_MSG = "msg";
    static final String TAG_VER = "ver";
    static final String TAG_CUR_LICENSE = "curLicense";
    static final String TAG_CONTENT = "content";
    static final String TAG_EMO_IPADDR = "ipAddress";
    static final String TAG_EMO_MACADDR = "mac";
    static final String TAG_EMO_USERNAME = "emoUserName";
    static final String TAG_ERROR_CODE = "errorCode";
    static final String TAG_ERROR_MSG_ZH = "errorMsgZh";
    static final String TAG_ERROR_MSG_EN = "errorMsgEn";

    // Client tags of request
    static final String TAG_APP_ID = "appID";
    /**
     * Keys are case-sensitive strings, so appID and appId, and os and osType, are separate
     * constants, and a message builder must pick the one its layout expects.
     */
    static final String TAG_TAG_ID = "tagId";
    static final String TAG_OS_TYPE = "os";
    static final String TAG_APP_ID2 = "appId";
    static final String TAG_OS_TYPE2 = "osType";
    static final String TAG_DEV_VENDOR = "vendor";
    static final String TAG_DEV_MODEL = "model";
    static final String TAG_DEV_OSVER = "osVersion";
    static final String TAG_SDK_VERSION = "sdkVersion";
    static final String TAG_IES_VERSION = "iesVersion";

    // Client tags of policy
    static final String TAG_PLY_MD5 = "MD5";
    static final String TAG_PLY_OUNAME = "OUName";
    static final String TAG_PLY_ROOTCHK="checkRoot";
    static final String TAG_PLY_SCREENSHOT="forbidScreenShot";
    static final String TAG_PLY_APPPROOF="checkAppProof";
    static final String TAG_PLY_TEXTCOPY="forbidTextCopy";
    static final String TAG_PLY_BOXKEYCHAIN = "BoxKeyChain";
    static final String TAG_PLY_CURRENTINDEX = "CurrentIndex";

    // Packet type LIC_REQ
    static final short LIC_REQ_6001 = (short) 0x6001;
    // Packet type LIC_RES
    static final short LIC_RES_6002 = (short) 0x6002;
    // os Android
    static final String PKG_OS_ANDROID = "Android";
    // packet version
    static final String PKG_VERSION = "1.00";

    // virtual imei head
    static final String VIRTUAL_IMEI_HEAD = "f7e56423b2a1d";
    static final String INODE_FINGER_MD5 = "6f2f1673006684a7bce35393c1c5d5b6";

    // for TEA secret key
    static final int[] EMO_ENCRYPTE_KEY = new int[] { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };
    /**
     * getBytes() with no charset uses the platform default encoding, which for this ASCII-only
     * text gives one byte per character.
     */
    static final byte[] EMO_MD5_KEY ="CHECKSUM_KEY_PLACEHOLDER".getBytes();
}

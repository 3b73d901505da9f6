/*
 * Builds portal UDP packets. addAttr appends type-length-value attributes to a fixed buffer and
 * keeps a readable log line for each, masking password and relay values. composePacket then writes
 * the 32-byte header, copies the attributes and fills the MD5 authenticator, with or without a
 * shared key. All attributes must be added before composePacket, because it reads attrNum and
 * attrBufLen at that moment. writeLog prints the packet type, header and attribute text.
 */
package com.dravaria.portal;

import com.dravaria.Logger;
import com.dravaria.common.IESUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class PortalPacketBuilder {
    private PacketHeader packHeader;
    private byte[] attrBuf;
    private int attrBufLen;
    private int attrNum;
    private String attributeString;

    public PortalPacketBuilder() {
        packHeader = new PacketHeader();
        // All attributes together must fit in these 1368 bytes.
        attrBuf = new byte[1368];
        attrBufLen = 0;
        attrNum = 0;
        attributeString = "";
    }

    /**
     * Copies the given header through PacketHeader's copy constructor, so changes made here, such
     * as attrNum, are kept apart from the caller's header.
     */
    public PortalPacketBuilder(PacketHeader header) {
        packHeader = new PacketHeader(header);
        attrBuf = new byte[1368];
        attrBufLen = 0;
        attrNum = 0;
        attributeString = "";
    }

    /**
     * Returns false only for a null value; a value of any other class is logged nowhere, adds
     * nothing and still returns true.
     */
    public boolean addAttr(int type, Object valueObj) {
        if (valueObj == null) {
            Logger.saveDetailInfo("PortalPacketBuilder::addAttr: valueObj is null");
            return false;
        }

        byte[] value = null;
        if (valueObj instanceof Byte) {
            Byte bValue = (Byte) valueObj;
            attributeString += PortalConstants.getAttrsByByte(type) + ":    "
                    + (byte) bValue;
            attributeString += "\n";
            value = new byte[]{bValue.byteValue()};
        } else if (valueObj instanceof Integer) {
            Integer iValue = (Integer) valueObj;
            attributeString += PortalConstants.getAttrsByByte(type) + ":    "
                    + iValue;
            attributeString += "\n";
            value = IESUtils.intToBytes(iValue);
        } else if (valueObj instanceof Long) {
            Long lValue = (Long) valueObj;
            // Type 100 is logged as hex bytes, every other Long as a decimal number.
            if (100 == type) {
                attributeString += PortalConstants.getAttrsByByte(type)
                        + ":    ";
                attributeString += IESUtils.toHexString(IESUtils
                        .longToBytes(lValue));
                attributeString += "\n";
            } else {
                attributeString += PortalConstants.getAttrsByByte(type)
                        + ":    " + lValue;
                attributeString += "\n";
            }

            value = IESUtils.longToBytes(lValue);
        } else if (valueObj instanceof byte[]) {
            value = (byte[]) valueObj;
            switch (type) {
                case PortalConstants.ATTR_RELAY_MESSAGE:
                    attributeString += PortalConstants.getAttrsByByte(type)
                            + ":******";
                    break;
                case PortalConstants.EX_ATTR_USER_NAME:
                    attributeString += PortalConstants.getAttrsByByte(type) + ":    " + new String(value);
                    break;
                case PortalConstants.EX_ATTR_USER_PASSWORD:
                    attributeString += PortalConstants.getAttrsByByte(type) + ":******";
                    break;
                default:
                    attributeString += PortalConstants.getAttrsByByte(type) + ":    " + IESUtils.toHexString(value);
            }
            attributeString += "\n";
        } else if (valueObj instanceof String) {
            String sValue = (String) valueObj;
            switch (type) {
                // Password and relay message text are masked in the log, but their real bytes are
                // still encoded below.
                case PortalConstants.ATTR_RELAY_MESSAGE:
                case PortalConstants.EX_ATTR_USER_PASSWORD:
                    attributeString += PortalConstants.getAttrsByByte(type)
                            + ":******";
                    break;
                default:
                    attributeString += PortalConstants.getAttrsByByte(type)
                            + ":    " + sValue;
                    break;

            }

            attributeString += "\n";

            // IP attributes are sent as raw address bytes
            switch (type) {
                case PortalConstants.EX_ATTR_PRIVATE_IP_ADDRESS:
                case PortalConstants.EX_ATTR_PUBLIC_IP_ADDRESS:
                case PortalConstants.EX_ATTR_OLD_PRIVATE_IP:
                case PortalConstants.EX_ATTR_OLD_PUBLIC_IP:
                    value = IESUtils.convertIp(sValue);
                    break;
                default:
                    // getBytes uses the platform default charset.
                    value = sValue.getBytes();
                    break;
            }
        }

        if (value != null) {
            // Each attribute is type byte, length byte, then value; the length counts the two
            // header bytes, so a 4-byte Integer value gives length 6 and takes 6 buffer bytes.
            attrBuf[attrBufLen] = (byte) type;
            attrBufLen++;
            attrBuf[attrBufLen] = (byte) (value.length + 2);
            attrBufLen++;
            System.arraycopy(value, 0, attrBuf, attrBufLen, value.length);
            attrBufLen += value.length;
            attrNum++;
        }

        return true;
    }

    public String getAttrsString() {
        return attributeString;
    }

    public byte[] composePacket(byte[] shareKey, int shareKeyLen) {
        int outbufLen = 0;
        // The header is 32 bytes: 16 fixed fields plus the 16-byte authenticator.
        int Len = 32 + attrBufLen; // packet length
        byte[] outbuf = new byte[Len];

        // Stored as a byte, so the count that reaches the packet is attrNum modulo 256.
        packHeader.attrNum = (byte) attrNum;

        // Layout: version 0, type 1, papOrChap 2, reserved 3, serialNo 4-5, reqId 6-7, userIp
        // 8-11, userPort 12-13, errCode 14, attrNum 15, authenticator 16-31, attributes from 32.
        outbuf[outbufLen] = packHeader.version;
        outbufLen++;
        outbuf[outbufLen] = packHeader.type;
        outbufLen++;
        outbuf[outbufLen] = packHeader.papOrChap;
        outbufLen++;
        outbuf[outbufLen] = packHeader.reserved;
        outbufLen++;
        System.arraycopy(IESUtils.shortToBytes(packHeader.serialNo), 0, outbuf,
                outbufLen, 2);
        outbufLen += 2;
        System.arraycopy(IESUtils.shortToBytes(packHeader.reqId), 0, outbuf,
                outbufLen, 2);
        outbufLen += 2;
        System.arraycopy(packHeader.userIp, 0, outbuf, outbufLen, 4);
        outbufLen += 4;
        System.arraycopy(IESUtils.shortToBytes(packHeader.userPort), 0, outbuf,
                outbufLen, 2);
        outbufLen += 2;
        outbuf[outbufLen] = packHeader.errCode;
        outbufLen++;
        outbuf[outbufLen] = packHeader.attrNum;
        outbufLen++;

        // zero the 16-byte authenticator before hashing
        for (int i = 0; i < 16; i++) {
            outbuf[i + 16] = 0;
        }

        outbufLen += 16;
        System.arraycopy(attrBuf, 0, outbuf, outbufLen, attrBufLen);

        outbufLen = 32 + attrBufLen;

        // Without a key, MD5 covers only the packet; with one, it covers the packet followed by
        // the first shareKeyLen key bytes, and the packet itself never holds the key.
        if (shareKey == null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] md5result = md5.digest(outbuf);
                System.arraycopy(md5result, 0, outbuf,
                        16,
                        md5result.length);
            } catch (NoSuchAlgorithmException e) {
                Logger.saveExceptionToFile(e);
            }
        } else {
            byte[] authenBuf = new byte[outbufLen + shareKeyLen];
            System.arraycopy(outbuf, 0, authenBuf, 0, outbufLen);
            System.arraycopy(shareKey, 0, authenBuf, outbufLen, shareKeyLen);

            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] md5result = md5.digest(authenBuf);
                System.arraycopy(md5result, 0, outbuf,
                        16,
                        md5result.length);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        return outbuf;
    }

    /**
     * Unknown packet types log no type line but still log the header and attributes.
     */
    public void writeLog(int pkgType) {

        String tmp = "";

        switch (pkgType) {
            case PortalConstants.CODE_PP_HANDSHAKE:
                tmp = "send CODE_PP_HANDSHAKE\n";
                break;
            case PortalConstants.CODE_PP_LOGIN_REQUEST:
                tmp = "send CODE_PP_LOGIN_REQUEST\n";
                break;
            case PortalConstants.CODE_PP_PWD:
                tmp = "send CODE_PP_PWD";
                break;
            case PortalConstants.CODE_PP_LOGOUT_REQUEST:
                tmp = "send CODE_PP_LOGOUT_REQUEST\n";
                break;
            case PortalConstants.CODE_PP_NTF_USERDISCOVER:
                tmp = "send CODE_PP_NTF_USERDISCOVER\n";
                break;
            case PortalConstants.CODE_PP_PORTAL_USER_CUSTOM_INFO:
                tmp = "send CODE_PP_PORTAL_USER_CUSTOM_INFO\n";
                break;
            case PortalConstants.CODE_PP_PORTAL_NTF:
                tmp = "send CODE_PP_PORTAL_NTF\n";
                break;
            case PortalConstants.CODE_PP_DOMAIN_REQUEST:
                tmp = "send CODE_PP_DOMAIN_REQUEST\n";
                break;
            default:
                break;
        }

        if (packHeader != null) {
            tmp += packHeader.toString();
        }

        tmp += "Attributes: ";
        tmp += getAttrsString();
        tmp += "\n";

        Logger.saveDetailInfo(tmp);
    }
}

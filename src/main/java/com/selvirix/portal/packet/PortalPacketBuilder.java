/*
 * Builds a portal protocol packet. addAttr appends type-length-value attributes to an internal
 * buffer and adds a readable line to a log text for each one. composePacket then puts a 16-byte
 * header and a 16-byte MD5 authenticator in front of them. The builder's state is cumulative, so
 * every addAttr call must come before composePacket. writeLog prints the header together with all
 * attribute text added so far.
 */
package com.selvirix.portal.packet;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PortalPacketBuilder
{
    /**
     * Header fields that composePacket writes in order; its attrNum is overwritten with the
     * attribute count at compose time.
     */
    private PacketHeader packHeader;
    /**
     * Encoded attributes. The type, length and value bytes of every attribute added to one builder
     * must together fit in these 1368 bytes.
     */
    private byte[]       attrBuf;
    /**
     * Next write position in attrBuf, which is also the total encoded attribute length.
     */
    private int          attrBufLen;
    /**
     * Number of attributes actually encoded; a value of an unsupported class does not raise it.
     */
    private int          attrNum;
    /**
     * Log text with one line per attribute; passwords and relay messages appear as asterisks.
     */
    private String       attributeString;

    public PortalPacketBuilder()
    {
        packHeader      = new PacketHeader();
        attrBuf         = new byte[2048 - 680];
        attrBufLen      = 0;
        attrNum         = 0;
        attributeString = "";
    }

    public PortalPacketBuilder(PacketHeader header)
    {
        packHeader      = new PacketHeader(header);
        attrBuf         = new byte[2048 - 680];
        attrBufLen      = 0;
        attrNum         = 0;
        attributeString = "";
    }

    
    /**
     * Returns false only for a null value. A value of any other unhandled class, such as Short, is
     * neither encoded nor logged, yet the method still returns true.
     */
    public boolean addAttr(int type, Object valueObj)
    {
        if (null == valueObj)
        {
            Logger.writeLog("portal", 1, "PortalPacketBuilder::addAttr: valueObj is null");
            return false;
        }

        byte[] value = null;
        if (valueObj instanceof Byte)
        {
            Byte bValue = (Byte) valueObj;
            
            attributeString += PortalConstants.getAttrsByByte(type) + ":    " + bValue.byteValue();
            attributeString += "\n";
            value            = new byte[]{bValue.byteValue()};
        }
        else if (valueObj instanceof Integer)
        {
            Integer intValue = (Integer) valueObj;

            attributeString += PortalConstants.getAttrsByByte(type) + ":    " + intValue.intValue();
            attributeString += "\n";
            value            = CommonUtils.intToBytes(intValue);
        }
        else if (valueObj instanceof Long)
        {
            Long longValue = (Long) valueObj;
            // Type 100 is logged as the hex of its bytes instead of as a decimal number; the
            // encoded bytes are the same either way.
            if(type == 100)
            {
                attributeString += PortalConstants.getAttrsByByte(type) + ":    ";
                attributeString += CommonUtils.toHexString(CommonUtils.longToBytes(longValue));
                attributeString += "\n";                
            }
            else 
            {
                attributeString += PortalConstants.getAttrsByByte(type) + ":    " + longValue.longValue();
                attributeString += "\n";                
            }
            value            = CommonUtils.longToBytes(longValue);
        }
        else if (valueObj instanceof byte[])
        {
            Object obj = valueObj;
            // The caller's array is copied into attrBuf at the end, so later changes to it do not
            // alter the packet.
            value      = (byte[]) obj;

            // Sensitive attributes are masked in the log text
            switch(type)
            {
            case PortalConstants.EX_ATTR_USER_NAME:
                // User names are logged as text decoded with the platform default charset.
                attributeString += PortalConstants.getAttrsByByte(type) + ":    " + new String(value);
                break;
            case PortalConstants.EX_ATTR_USER_PASSWORD:
                attributeString += PortalConstants.getAttrsByByte(type) + ":******";
                break;
            case PortalConstants.ATTR_RELAY_MESSAGE:
               attributeString += PortalConstants.getAttrsByByte(type) + ":******";
               break;
            default:
               attributeString += PortalConstants.getAttrsByByte(type) + ":    " + CommonUtils.toHexString(value);
               break;
            }            
            attributeString += "\n";                            
        }
        else if (valueObj instanceof String)
        {
            String strValue = (String) valueObj;
            switch(type)
            {
            case PortalConstants.ATTR_RELAY_MESSAGE:
            case PortalConstants.EX_ATTR_USER_PASSWORD:
                attributeString += PortalConstants.getAttrsByByte(type) + ":******";
                break;
             default:
                attributeString += PortalConstants.getAttrsByByte(type) + ":    " + strValue;
                break;                
            }
            attributeString += "\n";
            
            // These attribute types carry an address that is encoded as raw IP bytes
            switch (type)
            {
            // Address attributes become raw bytes from convertIp, while every other string is
            // encoded with getBytes in the platform default charset.
            case PortalConstants.EX_ATTR_PRIVATE_IP_ADDRESS:
            case PortalConstants.EX_ATTR_PUBLIC_IP_ADDRESS:
            case PortalConstants.EX_ATTR_OLD_PRIVATE_IP:
            case PortalConstants.EX_ATTR_OLD_PUBLIC_IP:
                value = CommonUtils.convertIp(strValue);
                break;
            default:
                value = strValue.getBytes();
                break;
            }
        }

        if (null != value)
        {
            // The type is cast to a byte, so only its low 8 bits are sent.
            attrBuf[attrBufLen++] = (byte)type;
            // The length counts the two header bytes as well: a Byte value gives 3, and attrBufLen
            // grows by 3. Because of the byte cast, a value of 254 bytes or more wraps the length
            // field.
            attrBuf[attrBufLen++] = (byte)(value.length + 2);
            System.arraycopy(value, 0, attrBuf, attrBufLen, value.length);
            attrBufLen += value.length;
            attrNum    += 1;
        }
        return true;
    }

    public String getAttrsString()
    {
        return attributeString;
    }

    /**
     * Lays the packet out as header at bytes 0-15, authenticator at 16-31 and attributes from 32
     * on, then fills the authenticator with MD5. The first shareKeyLen bytes of shareKey are used,
     * so shareKeyLen must not exceed the array's length. If MD5 is unavailable, the authenticator
     * stays zero.
     */
    public byte[] composePacket(byte[] shareKey, int shareKeyLen)
    {
        int  outbufLen = 0;
        int  bufLen    = 32 + attrBufLen;
        byte outbuf[]  = new byte[bufLen];

        // The count is cast to a byte, so it wraps above 255 attributes.
        packHeader.attrNum = (byte)attrNum;
        outbuf[outbufLen++] = packHeader.version;

        outbuf[outbufLen++] = packHeader.type;

        outbuf[outbufLen++] = packHeader.papOrChap;

        outbuf[outbufLen++] = packHeader.reserved;

        // serialNo, reqId and userPort each take two bytes from shortToBytes; userIp must hold at
        // least 4 bytes.
        System.arraycopy(CommonUtils.shortToBytes(packHeader.serialNo), 0, outbuf, outbufLen,  2);
        outbufLen += 2;

        System.arraycopy(CommonUtils.shortToBytes(packHeader.reqId), 0, outbuf, outbufLen, 2);
        outbufLen += 2;

        System.arraycopy(packHeader.userIp, 0, outbuf, outbufLen, 4);
        outbufLen += 4;

        System.arraycopy(CommonUtils.shortToBytes(packHeader.userPort), 0, outbuf, outbufLen, 2);
        outbufLen += 2;

        outbuf[outbufLen++] = packHeader.errCode;

        outbuf[outbufLen++] = packHeader.attrNum;

        // The 16-byte authenticator is zeroed before the MD5 digest is computed
        for (int i = 0; i < 16; i++)
        {
            outbuf[i + 16] = 0x00;
        }

        // Skips the authenticator area so that the attributes start at offset 32.
        outbufLen += 16;

        System.arraycopy(attrBuf, 0, outbuf, outbufLen, attrBufLen);
        outbufLen = 32 + attrBufLen;

        // Without a key, the digest covers only the packet bytes.
        if (null == shareKey)
        {
            try
            {
                MessageDigest md5       = MessageDigest.getInstance("MD5");
                byte[]        md5result = md5.digest(outbuf);

                // The 16-byte digest overwrites the zeroed authenticator at offset 16.
                System.arraycopy(md5result, 0, outbuf, 16, md5result.length);
            }
            catch (NoSuchAlgorithmException e)
            {
               Logger.writeLog("portal", 1, e.toString());
            }
        }
        else
        {
            // With a key, the digest covers the whole packet followed by the key bytes.
            byte[] authenBuf = new byte[outbufLen + shareKeyLen];
            System.arraycopy(outbuf, 0, authenBuf, 0, outbufLen);
            System.arraycopy(shareKey, 0, authenBuf, outbufLen, shareKeyLen);
            try
            {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] md5result  = md5.digest(authenBuf);
                System.arraycopy(md5result, 0, outbuf, 16, md5result.length);
            }
            catch (NoSuchAlgorithmException e)
            {
            }
        }

        return outbuf;
    }
        
    /**
     * Logs at level 3 to portal_pkg a label for pkgType, the header text and the accumulated
     * attribute lines; a pkgType that matches no case gets no label.
     */
    public void writeLog(int pkgType)
    {
        String tmp = "";
        
        switch (pkgType)
        {
            case PortalConstants.CODE_PP_HANDSHAKE:
                tmp += "send CODE_PP_HANDSHAKE\n";
                break;
            case PortalConstants.CODE_PP_LOGIN_REQUEST:
                tmp += "send CODE_PP_LOGIN_REQUEST\n";
                break;
            case PortalConstants.CODE_PP_DOMAIN_REQUEST:
                tmp += "send CODE_PP_DOMAIN_REQUEST\n";
                break;
            case PortalConstants.CODE_PP_PORTAL_NTF:
                tmp += "send CODE_PP_PORTAL_NTF\n";
                break;
            case PortalConstants.CODE_PP_LOGOUT_REQUEST:
                tmp += "send CODE_PP_LOGOUT_REQUEST\n";
                break;
            case PortalConstants.CODE_PP_NTF_USERDISCOVER:
                tmp += "send CODE_PP_NTF_USERDISCOVER\n";
                break;
             case PortalConstants.CODE_PP_PWD:
                tmp += "send CODE_PP_PWD";        

              break;
            case PortalConstants.CODE_PP_PORTAL_USER_CUSTOM_INFO:
                tmp += "send CODE_PP_PORTAL_USER_CUSTOM_INFO\n";
                break;
        }
        
        if(null != packHeader)
        {
            tmp += packHeader.toString();
        }
        
        tmp += "Attributes: ";
        tmp += getAttrsString() + "\n";
        
        Logger.writeLog("portal_pkg", 3, tmp);
    }
}

/*
 * Parses a received portal protocol packet: a fixed header, an optional 16-byte authenticator,
 * then a run of type-length-value attributes. analyse must run first; it stores each header value
 * and each recognised attribute in private fields, raises a presence flag per attribute, and
 * builds two text dumps. The getField accessors then look values up by a one-byte field code,
 * giving null, an empty array or an empty string when the code is unhandled or its flag is unset.
 * writeLog joins a packet-type title with both dumps and hands the result to Logger. Attribute
 * values and flags are only ever set, so they outlast later packets that omit them.
 */
package com.dravaria.portal;

import android.annotation.SuppressLint;

import com.dravaria.Logger;
import com.dravaria.common.IESUtils;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Package-private mutable holder; reusing one instance for a new packet mixes the new header
 * values with any attribute values the new packet does not repeat.
 */
class PortalPacketAnalyse
{
    /**
     * All state comes from the field initialisers, so a fresh instance reports every header value
     * as 0 and every attribute as absent.
     */
    public PortalPacketAnalyse()
    {}
    
    /**
     * Text form of the header of the last analysed packet, built by analyse and read by writeLog;
     * it starts empty, so writeLog before any analyse adds no header text.
     */
    private String pkgHeaderInfo = "";
    /**
     * One "NAME:    value" line per recognised attribute with a non-empty value; attributes with
     * unknown codes add nothing here.
     */
    private String pkgAttrsInfo = "";
    
    /**
     * Holds the text from the last analyse that passed the 32-byte check; a shorter buffer is
     * rejected before the text is reset, so the previous packet's text stays.
     */
    public String getPkgHeaderInfo()
    {
        return pkgHeaderInfo;
    }
    
    /**
     * After a packet that fails part-way through its attributes, this still holds the lines for
     * the attributes decoded before the failure.
     */
    public String getPkgAttrsInfo()
    {
        return pkgAttrsInfo;
    }
    
    /**
     * Logs the most recent packet under a title chosen by its header type byte. getFieldByte for
     * the packet-type code returns the stored header byte without any flag test, so byteValue
     * never meets null here.
     */
    public void writeLog()
    {
        // Starts empty, so a type byte that matches none of the listed codes gets no title and the
        // log begins directly with the header text.
        String log = "";
        // The type byte is fetched again for each comparison; only the first matching branch runs,
        // so each call yields at most one title.
        if (PortalConstants.CODE_PP_PORTAL_NTF == getFieldByte((byte) PortalConstants.EX_HEAD_PKT_TYPE).byteValue())
        {
            log = "receive CODE_PP_PORTAL_NTF:\n";
        }
        else if (PortalConstants.CODE_PP_PWD_ACK == getFieldByte((byte) PortalConstants.EX_HEAD_PKT_TYPE).byteValue())
        {
            // CODE_PP_PWD_ACK
            log = "receive CODE_PP_PWD_ACK:\n";
        }
        else if (PortalConstants.CODE_PP_LOGIN_RESPONSE == getFieldByte((byte) PortalConstants.EX_HEAD_PKT_TYPE).byteValue())
        {
            // CODE_PP_LOGIN_RESPONSE
            log = "receive CODE_PP_LOGIN_RESPONSE:\n";
        }
        else if (PortalConstants.CODE_PP_HANDSHAKE_RESPONSE == getFieldByte((byte) PortalConstants.EX_HEAD_PKT_TYPE).byteValue())
        {
            // CODE_PP_HANDSHAKE_RESPONSE
            log = "receive CODE_PP_HANDSHAKE_RESPONSE:\n";
        }
        else if (PortalConstants.CODE_PP_DOMAIN_RESPONES == getFieldByte((byte) PortalConstants.EX_HEAD_PKT_TYPE).byteValue())
        {
            // CODE_PP_DOMAIN_RESPONES
            log = "receive CODE_PP_DOMAIN_RESPONES:\n";
        }
        else if (PortalConstants.CODE_PP_PORTAL_USER_CUSTOM_INFO_RESPONSE == getFieldByte((byte) PortalConstants.EX_HEAD_PKT_TYPE).byteValue())
        {
            // CODE_PP_PORTAL_USER_CUSTOM_INFO_RESPONSE
            log = "receive CODE_PP_PORTAL_USER_CUSTOM_INFO_RESPONSE:\n";
        }
        else if (PortalConstants.CODE_PP_USERDISCOVER_RESPONSE == getFieldByte((byte) PortalConstants.EX_HEAD_PKT_TYPE).byteValue())
        {
            // CODE_PP_USERDISCOVER_RESPONSE
            log = "receive CODE_PP_USERDISCOVER_RESPONSE:\n";
        }
        else if (PortalConstants.CODE_PP_LOGOUT_RESPONSE == getFieldByte((byte) PortalConstants.EX_HEAD_PKT_TYPE).byteValue())
        {
            // CODE_PP_LOGOUT_RESPONSE
            log = "receive CODE_PP_LOGOUT_RESPONSE:\n";
        }
        
        // The header text ends with a newline and the attribute text starts with its own
        // "Attributes:" line, so the concatenation reads as separate lines.
        log += getPkgHeaderInfo();
        log += getPkgAttrsInfo();
        Logger.saveDetailInfo(log);
    }
    
    /**
     * Decodes recvBuffer into this object's fields and returns true only when the sizes, every
     * attribute length and the attribute count all agree. The fixed header is read byte by byte,
     * the payload length sets the size of the attribute area, and the attributes are walked with
     * two counters. The first inconsistency is logged and returns false; fields written before
     * that point keep their new values.
     */
    public boolean analyse(byte[] recvBuffer, byte[] shareKey)
    {
        // Only the too-small case turns this false; every later rejection returns false directly.
        boolean isSuccess = true;
        // Any buffer shorter than 32 bytes is rejected before the header is touched, whatever
        // version it claims, so the header reads (up to byte 15) and the authenticator copy (bytes
        // 16 to 31) stay inside the array.
        if (recvBuffer.length < 32)
        {
            Logger.writeLog("receive buffer is too small");
            isSuccess = false;
        }
        else
        {
            // Both dumps are reset only after the size check.
            pkgAttrsInfo = "";
            pkgHeaderInfo = "";
            
            // curIndex is the absolute read position in recvBuffer; it moves past each header
            // byte, the authenticator and each attribute in turn.
            int curIndex = 0;
            
            // Get common head
            headVersion = recvBuffer[curIndex++];
            // Header layout as read here: version, type, PAP/CHAP and reserved bytes, a 2-byte
            // serial number, two request-id bytes, a 4-byte user IP, a 2-byte user port, an error
            // code and an attribute count, 16 bytes in all, leaving curIndex at 16.
            headType = recvBuffer[curIndex++];
            headPapOrChap = recvBuffer[curIndex++];
            headReseved = recvBuffer[curIndex++];
            // curIndex is passed by value, so bytesToShort cannot move it; hence the explicit
            // advance by 2 after each multi-byte read.
            headSerialNo = IESUtils.bytesToShort(recvBuffer, curIndex);
            
            curIndex += 2;
            headReqId0 = recvBuffer[curIndex++];
            headReqId1 = recvBuffer[curIndex++];
            // The user IP is kept as one int and split into octets only for the header text.
            headUserIp = IESUtils.bytesToInt(recvBuffer, curIndex);
            
            curIndex += 4;
            headUserPort = IESUtils.bytesToShort(recvBuffer, curIndex);
            
            curIndex += 2;
            headErrCode = recvBuffer[curIndex++];
            // headAttrNum is a signed byte, so a count above 127 reads as negative; such a packet
            // then fails either the per-attribute count test or the final count match.
            headAttrNum = recvBuffer[curIndex++];
            
            // pkgHeaderInfo
            pkgHeaderInfo = "Version:" + headVersion;
            pkgHeaderInfo += " HeadType:" + headType;
            pkgHeaderInfo += " PapOrChap:" + headPapOrChap;
            pkgHeaderInfo += " Rsvd:" + headReseved;
            pkgHeaderInfo += " SerioNo:" + headSerialNo;
            pkgHeaderInfo += " ReqId0:" + headReqId0;
            pkgHeaderInfo += " ReqId1:" + headReqId1;
            pkgHeaderInfo += " UserIP:" + ((headUserIp >> 24) & 0xff) + "." + ((headUserIp >> 16) & 0xff) + "." + ((headUserIp >> 8) & 0xff)
                + "." + (headUserIp & 0xff);
            pkgHeaderInfo += " UserPort:" + headUserPort;
            pkgHeaderInfo += " ErrCode:" + headErrCode;
            pkgHeaderInfo += " AttrNum:" + headAttrNum + "\n";
            // Attribute lines are appended under this title during the loop.
            pkgAttrsInfo = "Attributes:\n";
            
            // headLen is the size of header plus authenticator for the version: 16 for
            // PORTAL_VERSION_10, 32 for versions 20 and 22, otherwise it stays -1.
            int headLen = -1;
            if (headVersion == PortalConstants.PORTAL_VERSION_10)
            {
                headLen = 16;
            }
            else if (headVersion == PortalConstants.PORTAL_VERSION_20 || headVersion == PortalConstants.PORTAL_VERSION_22)
            {
                headLen = 32;
            }
            
            // Caps the whole packet at 1368 bytes; the lower bound headLen is 16 or 32 for the
            // versions that set it, which the earlier 32-byte check already meets.
            if (recvBuffer.length > 1368 || recvBuffer.length < headLen)
            {
                Logger.saveDetailInfo("portal Packet len is error");
                return false;
            }
            
            // Get Authenticator
            if (headVersion != 1)
            {
                // Only a version byte of exactly 1 skips this; every other version copies the 16
                // bytes at offsets 16 to 31 into the reused authenticator array and moves curIndex
                // to 32.
                System.arraycopy(recvBuffer, curIndex, authenticator, 0, 16);
                curIndex += 16;
            }
            
            // Get Attributes
            int attrTotalLen = recvBuffer.length - headLen;
            // Counts attributes walked so far, as a byte so it compares directly with headAttrNum.
            byte attrNum = 0;
            
            // i is the offset inside the attribute area and advances by each attribute's full
            // length, including its 2-byte code and length prefix.
            for (int i = 0; i < attrTotalLen;)
            {
                // Each attribute starts with a one-byte code and a one-byte total length; reading
                // both moves curIndex by 2, so it then points at the value.
                byte attrCode = recvBuffer[curIndex++];
                // The mask turns the length byte into 0..255 instead of a negative int for bytes
                // above 127.
                int attrLen = (recvBuffer[curIndex++] & 0xFF);
                attrNum++;
                
                // A length of 0 or 1 is treated as 2, an empty value, so i still moves at least 2
                // bytes per pass and the loop always ends.
                if (attrLen < 2)
                {
                    attrLen = 2;
                }
                // Value length excludes the 2 prefix bytes, e.g. a length byte of 6 gives a 4-byte
                // value.
                int attrValueLen = attrLen - 2;
                
                // Rejects an attribute whose end would pass the attribute area: with 8 bytes of
                // attributes and i at 6, a length of 4 gives 10 > 8 and fails, while a length of 2
                // gives exactly 8 and passes.
                if (attrLen > attrTotalLen || ((i + attrLen) > attrTotalLen))
                {
                    Logger.saveDetailInfo("attribute length is beyond buffer total length");
                    return false;
                }
                
                // Fails as soon as more attributes are walked than the header announced; since the
                // length test comes first, an attribute that is both too long and surplus is
                // reported as a length error.
                if (attrNum > headAttrNum)
                {
                    Logger.saveDetailInfo("attribute number is more than head length");
                    return false;
                }
                
                // Zero-length values are counted but not decoded; their 2 prefix bytes were
                // already consumed, so curIndex is already at the next attribute.
                if (0 != attrValueLen)
                {
                    // Each known code stores its value from curIndex, sets its presence flag and
                    // appends a named text line; unknown codes fall to default and are skipped by
                    // length alone.
                    switch (attrCode)
                    {
                        case PortalConstants.EX_ATTR_USER_ID:
                            // Numeric cases pass only the start position to IESUtils; after the
                            // switch the cursor still advances by attrValueLen, whatever width the
                            // helper reads.
                            attrUserId = IESUtils.bytesToLong(recvBuffer, curIndex);
                            this.attrExUserIDRF = true;
                            pkgAttrsInfo += "EX_ATTR_USER_ID:    ";
                            // The user id is printed in hexadecimal, while the other numeric
                            // attributes print in decimal.
                            pkgAttrsInfo += Long.toHexString(attrUserId) + "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_BEAT_STATUS:
                            // Single-byte attributes keep only the first value byte; any further
                            // value bytes are passed over by the cursor advance after the switch.
                            attrBeatStatus = recvBuffer[curIndex];
                            this.attrExBeatStatusRF = true;
                            pkgAttrsInfo += "EX_ATTR_BEAT_STATUS:    ";
                            pkgAttrsInfo += attrBeatStatus + "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_HANDSHAKE_OVERTIME:
                            // Stored as long through bytesToLong and served by getFieldLong.
                            attrShkOverTime = IESUtils.bytesToLong(recvBuffer, curIndex);
                            this.attrExShkOverTimeRF = true;
                            pkgAttrsInfo += "EX_ATTR_HANDSHAKE_OVERTIME:    ";
                            pkgAttrsInfo += attrShkOverTime + "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_TIME_STAMP:
                            attrTimeStamp = IESUtils.bytesToLong(recvBuffer, curIndex);
                            this.attrExTimeStampRF = true;
                            pkgAttrsInfo += "EX_ATTR_TIME_STAMP:    ";
                            pkgAttrsInfo += attrTimeStamp + "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_USER_STATUS:
                            attrUserStatus = recvBuffer[curIndex];
                            this.attrExUserStatusRF = true;
                            pkgAttrsInfo += "EX_ATTR_USER_STATUS:    ";
                            pkgAttrsInfo += attrUserStatus + "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_HANDSHAKE_DELAY:
                            attrShkDly = IESUtils.bytesToLong(recvBuffer, curIndex);
                            this.attrExShkDlyRF = true;
                            pkgAttrsInfo += "EX_ATTR_HANDSHAKE_DELAY:    ";
                            pkgAttrsInfo += attrShkDly + "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_DHCP_DELAY:
                            attrDHCPDelay = IESUtils.bytesToLong(recvBuffer, curIndex);
                            this.attrExDHCPDelayRF = true;
                            pkgAttrsInfo += "EX_ATTR_DHCP_DELAY:    ";
                            pkgAttrsInfo += attrDHCPDelay + "";
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_DHCP_TIMES:
                            // Stored as int through bytesToInt and served by getFieldInt.
                            attrDHCPTimes = IESUtils.bytesToInt(recvBuffer, curIndex);
                            this.attrExDHCPTimesRF = true;
                            pkgAttrsInfo += "EX_ATTR_DHCP_TIMES:    ";
                            pkgAttrsInfo += attrDHCPTimes + "";
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_PORTAL_URL:
                            // The buffer is reallocated whenever its length differs from the new
                            // value length, so it always holds exactly this packet's URL bytes.
                            if (attrPortalUrl == null || attrPortalUrl.length != attrValueLen)
                            {
                                attrPortalUrl = new byte[attrValueLen];
                            }
                            System.arraycopy(recvBuffer, curIndex, attrPortalUrl, 0, attrValueLen);
                            this.attrExPortalUrlRF = true;
                            pkgAttrsInfo += "EX_ATTR_PORTAL_URL:    ";
                            // new String(byte[]) decodes with the platform default charset, while
                            // getFieldString decodes the same stored bytes as GB2312, so the log
                            // line and the returned string can differ for non-ASCII text.
                            pkgAttrsInfo += new String(attrPortalUrl);
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_USER_SELF_SERVICE_URL:
                            // This buffer, like the other byte-array attributes below, is
                            // allocated only when null; later packets copy into the existing
                            // array.
                            if (attrSelfServiceUrl == null)
                            {
                                attrSelfServiceUrl = new byte[attrValueLen];
                            }
                            System.arraycopy(recvBuffer, curIndex, attrSelfServiceUrl, 0, attrValueLen);
                            this.attrExSelfServiceUrlRF = true;
                            pkgAttrsInfo += "EX_ATTR_USER_SELF_SERVICE_URL:    ";
                            pkgAttrsInfo += new String(attrSelfServiceUrl);
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_PORTAL_SERVER_ADDR:
                            if (attrSrvAddr == null)
                            {
                                attrSrvAddr = new byte[attrValueLen];
                            }
                            System.arraycopy(recvBuffer, curIndex, attrSrvAddr, 0, attrValueLen);
                            this.attrExServerAddrRF = true;
                            pkgAttrsInfo += "EX_ATTR_PORTAL_SERVER_ADDR:    ";
                            pkgAttrsInfo += new String(attrSrvAddr);
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_PORTAL_SERVER_PORT:
                            attrSrvPort = IESUtils.bytesToInt(recvBuffer, curIndex);
                            this.attrExServerPortRF = true;
                            pkgAttrsInfo += "EX_ATTR_PORTAL_SERVER_PORT:    ";
                            pkgAttrsInfo += attrSrvPort + "";
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_IP_CONFIG:
                            attrIpConfig = IESUtils.bytesToInt(recvBuffer, curIndex);
                            this.attrExIPConfigRF = true;
                            pkgAttrsInfo += "EX_ATTR_IP_CONFIG:    ";
                            pkgAttrsInfo += attrIpConfig + "";
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_NOTIFY_MESSAGE_ZH:
                            if (attrNotifyMsgZH == null)
                            {
                                attrNotifyMsgZH = new byte[attrValueLen];
                            }
                            System.arraycopy(recvBuffer, curIndex, attrNotifyMsgZH, 0, attrValueLen);
                            this.attrExNotifyMessageZHRF = true;
                            pkgAttrsInfo += "EX_ATTR_NOTIFY_MESSAGE_ZH:    ";
                            pkgAttrsInfo += new String(attrNotifyMsgZH);
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_NOTIFY_MESSAGE_EN:
                            if (attrNotifyMsgEN == null)
                            {
                                attrNotifyMsgEN = new byte[attrValueLen];
                            }
                            System.arraycopy(recvBuffer, curIndex, attrNotifyMsgEN, 0, attrValueLen);
                            this.attrExNotifyMessageENRF = true;
                            pkgAttrsInfo += "EX_ATTR_NOTIFY_MESSAGE_EN:";
                            pkgAttrsInfo += new String(attrNotifyMsgEN);
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_USER_PORT_NO:
                            if (attrUserPortInDev == null)
                            {
                                attrUserPortInDev = new byte[attrValueLen];
                            }
                            System.arraycopy(recvBuffer, curIndex, attrUserPortInDev, 0, attrValueLen);
                            this.attrExUserPortNoRF = true;
                            pkgAttrsInfo += "EX_ATTR_USER_PORT_NO:    ";
                            pkgAttrsInfo += new String(attrUserPortInDev);
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_FAILURE_REASON:
                            if (attrFailReason == null)
                            {
                                attrFailReason = new byte[attrValueLen];
                            }
                            System.arraycopy(recvBuffer, curIndex, attrFailReason, 0, attrValueLen);
                            this.attrExFailureReasonRF = true;
                            pkgAttrsInfo += "EX_ATTR_FAILURE_REASON:    ";
                            pkgAttrsInfo += new String(attrFailReason);
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_PORTAL_VERSION:
                            // Kept as a byte and returned through getFieldByte.
                            attrPortalVer = recvBuffer[curIndex];
                            this.attrExVersionRF = true;
                            pkgAttrsInfo += "EX_ATTR_PORTAL_VERSION:    ";
                            pkgAttrsInfo += attrPortalVer;
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_LOGIN_TIMEOUT:
                            attrLoginTimeout = IESUtils.bytesToLong(recvBuffer, curIndex);
                            this.attrExLoginTimeOutRF = true;
                            pkgAttrsInfo += "EX_ATTR_LOGIN_TIMEOUT:    ";
                            pkgAttrsInfo += attrLoginTimeout + "";
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_LOGOUT_TIMEOUT:
                            attrLogoutTimeout = IESUtils.bytesToLong(recvBuffer, curIndex);
                            this.attrExLogoutTimeOutRF = true;
                            pkgAttrsInfo += "EX_ATTR_LOGOUT_TIMEOUT:    ";
                            pkgAttrsInfo += attrLogoutTimeout + "";
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_USERIP_ADDRESS:
                            if (attrUserIp == null)
                            {
                                attrUserIp = new byte[attrValueLen];
                            }
                            System.arraycopy(recvBuffer, curIndex, attrUserIp, 0, attrValueLen);
                            this.attrExUserIPAddressRF = true;
                            pkgAttrsInfo += "EX_ATTR_USERIP_ADDRESS:    ";
                            pkgAttrsInfo += new String(attrUserIp);
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_SERVER_TYPE_ID:
                            if (attrSrvId == null)
                            {
                                attrSrvId = new byte[attrValueLen];
                            }
                            System.arraycopy(recvBuffer, curIndex, attrSrvId, 0, attrValueLen);
                            this.attrExServiceTypeIDRF = true;
                            pkgAttrsInfo += "EX_ATTR_SERVER_TYPE_ID:    ";
                            pkgAttrsInfo += new String(attrSrvId);
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_SERVER_TYPE_DEFAULT:
                            if (defaultSrvId == null)
                            {
                                defaultSrvId = new byte[attrValueLen];
                            }
                            System.arraycopy(recvBuffer, curIndex, defaultSrvId, 0, attrValueLen);
                            this.attrExDefaultSrvTypeIDRF = true;
                            pkgAttrsInfo += "EX_ATTR_SERVER_TYPE_DEFAULT:    ";
                            pkgAttrsInfo += new String(defaultSrvId);
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_SERVER_TYPE_DESC:
                            if (attrSrvDesc == null)
                            {
                                attrSrvDesc = new byte[attrValueLen];
                            }
                            System.arraycopy(recvBuffer, curIndex, attrSrvDesc, 0, attrValueLen);
                            this.attrExServiceTypeDescRF = true;
                            pkgAttrsInfo += "EX_ATTR_SERVER_TYPE_DESC:    ";
                            pkgAttrsInfo += new String(attrSrvDesc);
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_ENCRYPT_FLAG:
                            // The byte is widened to int with sign extension, so a value byte 0xFF
                            // is stored as -1; getFieldByte casts it back to the same byte.
                            this.attrIsEncryptPwd = recvBuffer[curIndex];
                            this.attrExIsEncryptPwd = true;
                            pkgAttrsInfo += "EX_ATTR_ENCRYPT_FLAG:    ";
                            pkgAttrsInfo += this.attrIsEncryptPwd;
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_DEVICE_IP2FLAG:
                            this.ip2Flag = recvBuffer[curIndex];
                            this.attrExIp2FlagRF = true;
                            pkgAttrsInfo += "EX_ATTR_DEVICE_IP2FLAG:    ";
                            pkgAttrsInfo += this.ip2Flag;
                            pkgAttrsInfo += "\n";
                            break;
                        
                        // Code 10 is matched as a literal; its value is read as an int, printed
                        // high byte first, and served by both getFieldInt and getFieldBytes.
                        case 10:
                            baseIp = IESUtils.bytesToInt(recvBuffer, curIndex);
                            this.attrExBaseIpRF = true;
                            pkgAttrsInfo += "ATTR_PORTAL_BAS_IP:      ";
                            pkgAttrsInfo += ((baseIp >> 24) & 0xff) + "." + ((baseIp >> 16) & 0xff) + "." + ((baseIp >> 8) & 0xff) + "." + (baseIp & 0xff) + "\n";
                            break;
                        
                        case PortalConstants.ATTR_PORTAL_SRV_IP:
                            portalSvrIp = IESUtils.bytesToInt(recvBuffer, curIndex);
                            this.attrExPortalSrvIPRF = true;
                            pkgAttrsInfo += "ATTR_PORTAL_SRV_IP:    ";
                            pkgAttrsInfo += ((portalSvrIp >> 24) & 0xff) + "." + ((portalSvrIp >> 16) & 0xff) + "." + ((portalSvrIp >> 8) & 0xff) + "." + (portalSvrIp & 0xff) + "\n";
                            break;
                        
                        case PortalConstants.ATTR_PORTAL_SRV_PORT:
                            // The mask maps the signed short to 0..65535, so port bytes that read
                            // as -1 are stored as 65535.
                            portalSvrPort = IESUtils.bytesToShort(recvBuffer, curIndex) & 0xFFFF;
                            this.attrExPortalSrvPortRF = true;
                            pkgAttrsInfo += "ATTR_PORTAL_SRV_PORT:    ";
                            pkgAttrsInfo += portalSvrPort + "\n";
                            break;
                        
                        case PortalConstants.ATTR_RELAY_MESSAGE:
                            if (this.relayMessage == null)
                            {
                                relayMessage = new byte[attrValueLen];
                            }
                            System.arraycopy(recvBuffer, curIndex, relayMessage, 0, attrValueLen);
                            this.attrExRelayMsgRF = true;
                            pkgAttrsInfo += "ATTR_RELAY_MESSAGE:    ";
                            pkgAttrsInfo += new String(relayMessage);
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.ATTR_NOTIFICATION:
                            if (this.notification == null)
                            {
                                notification = new byte[attrValueLen];
                            }
                            System.arraycopy(recvBuffer, curIndex, notification, 0, attrValueLen);
                            this.attrExNotificationRF = true;
                            // Decoded once here and reused for the log line.
                            String tmpNotification = new String(this.notification);
                            pkgAttrsInfo += "ATTR_NOTIFICATION:    ";
                            pkgAttrsInfo += tmpNotification + "\n";
                            break;
                        
                        case PortalConstants.ATTR_DEVICE_IP:
                            this.deviceIp = IESUtils.bytesToInt(recvBuffer, curIndex);
                            this.attrExDevIPRF = true;
                            pkgAttrsInfo += "ATTR_DEVICE_IP:    ";
                            pkgAttrsInfo += ((deviceIp >> 24) & 0xff) + "." + ((deviceIp >> 16) & 0xff) + "." + ((deviceIp >> 8) & 0xff) + "." + (deviceIp & 0xff) + "\n";
                            break;
                        
                        case PortalConstants.ATTR_DEVICE_STARTTIME:
                            devStartTime = IESUtils.bytesToInt(recvBuffer, curIndex);
                            this.attrExDevStartTimeRF = true;
                            pkgAttrsInfo += "ATTR_DEVICE_STARTTIME:    ";
                            pkgAttrsInfo += devStartTime + "";
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.ATTR_DEVICE_UPLINK_IP:
                            devUplinkIp = IESUtils.bytesToInt(recvBuffer, curIndex);
                            this.attrExDevUplinkIPRF = true;
                            pkgAttrsInfo += "ATTR_DEVICE_UPLINK_IP:    ";
                            pkgAttrsInfo += ((devUplinkIp >> 24) & 0xff) + "." + ((devUplinkIp >> 16) & 0xff) + "." + ((devUplinkIp >> 8) & 0xff) + "." + (devUplinkIp & 0xff) + "\n";
                            break;
                        
                        case PortalConstants.ATTR_EVENT_SEQ_ID:
                            if (attrEventSeqID == null)
                            {
                                attrEventSeqID = new byte[attrValueLen];
                            }
                            System.arraycopy(recvBuffer, curIndex, attrEventSeqID, 0, attrValueLen);
                            this.attrEXEventSeqIDRF = true;
                            pkgAttrsInfo += "ATTR_EVENT_SEQ_ID:    ";
                            pkgAttrsInfo += new String(attrEventSeqID);
                            pkgAttrsInfo += "\n";
                            break;
                        
                        case PortalConstants.EX_ATTR_IF_DEPLOY_EMO:
                            this.attrIfDeployEmo = recvBuffer[curIndex];
                            pkgAttrsInfo += "EX_ATTR_IF_DEPLOY_EMO:    ";
                            pkgAttrsInfo += this.attrIfDeployEmo;
                            pkgAttrsInfo += "\n";
                            this.attrExIfDeployEmo = true;
                            break;
                        
                        case PortalConstants.EX_ATTR_EAD_AGENT_IP:
                            // The text comes from InetAddress.getByAddress on the int's bytes;
                            // that call throws UnknownHostException only for an array length it
                            // cannot use, and then only the text line is lost.
                            this.attrEadAgentIp = IESUtils.bytesToInt(recvBuffer, curIndex);
                            try
                            {
                                pkgAttrsInfo += "EX_ATTR_EAD_AGENT_IP:   ";
                                pkgAttrsInfo += InetAddress.getByAddress(IESUtils.intToBytes(this.attrEadAgentIp)).getHostAddress() + "\n";
                            }
                            catch (UnknownHostException e)
                            {
                                Logger.saveDetailInfo("PortalPacketAnalyse: get ead agent ip exeception");
                            }
                            // The flag is set after the try, so the stored int stays readable
                            // through getFieldInt even when its text line could not be built.
                            this.attrExEadAgentIPRF = true;
                            break;
                        
                        case PortalConstants.EX_ATTR_EAD_AGENT_PORT:
                            this.attrEadAgentPort = IESUtils.bytesToInt(recvBuffer, curIndex);
                            this.attrExEadAgentPortRF = true;
                            pkgAttrsInfo += "EX_ATTR_EAD_AGENT_PORT:    ";
                            pkgAttrsInfo += this.attrEadAgentPort;
                            pkgAttrsInfo += "\n";
                            break;
                        
                        default:
                            break;
                    }
                    
                    // Moves curIndex past the value to the next attribute's code byte, so curIndex
                    // and i advance by the same attrLen for every attribute.
                    curIndex += attrValueLen;// Move feild index pointer
                    // Stops once the announced count is reached, so bytes after the last counted
                    // attribute are not parsed. The test sits inside the non-empty branch: a final
                    // zero-length attribute does not stop the loop, and any bytes after it are
                    // read as a further attribute that fails the count test.
                    if (headAttrNum == attrNum)
                    {
                        break;
                    }
                }
                
                // For a decoded attribute this runs only when the loop did not break above.
                i += attrLen;// Move to the next attribute position
            }
            
            // The walked count must match exactly, e.g. a header announcing 3 attributes over an
            // area holding 2 fails here; an empty attribute area requires an announced count of 0.
            if (headAttrNum != attrNum)
            {
                Logger.saveDetailInfo("head attribute number is not equal to packet attribute number");
                return false;
            }
        }
        
        // True here means every size, length and count check passed.
        return isSuccess;
    }
    
    /**
     * Get Field field
     * 
     * @param field Field type
     * @return byte type field. If there is no that field, return null
     */
    public Byte getFieldByte(byte field)
    {
        // Header codes always yield a boxed value; attribute codes yield one only once analyse has
        // set their flag, and unlisted codes yield null, so callers must check before unboxing.
        Byte ret = null;
        switch (field)
        {
            case PortalConstants.EX_HEAD_VERSION:
                ret = new Byte(headVersion);
                break;
            case PortalConstants.EX_HEAD_PKT_TYPE:
                ret = new Byte(headType);
                break;
            case PortalConstants.EX_HEAD_CHAP_PAP:
                ret = new Byte(headPapOrChap);
                break;
            case PortalConstants.EX_HEAD_RESERVED:
                ret = new Byte(headReseved);
                break;
            case PortalConstants.EX_HEAD_REQ_ID0:
                ret = new Byte(headReqId0);
                break;
            case PortalConstants.EX_HEAD_REQ_ID1:
                ret = new Byte(headReqId1);
                break;
            case PortalConstants.EX_HEAD_ERR_CODE:
                ret = new Byte(headErrCode);
                break;
            case PortalConstants.EX_HEAD_ATTR_NUM:
                ret = new Byte(headAttrNum);
                break;
            case PortalConstants.EX_ATTR_BEAT_STATUS:
                // Attribute flags are set by analyse and never cleared in this class, so a value
                // from an earlier packet stays readable after later packets omit it.
                if (attrExBeatStatusRF)
                {
                    ret = new Byte(attrBeatStatus);
                }
                break;
            case PortalConstants.EX_ATTR_USER_STATUS:
                if (attrExUserStatusRF)
                {
                    ret = new Byte(attrUserStatus);
                }
                break;
            case PortalConstants.EX_ATTR_PORTAL_VERSION:
                if (attrExVersionRF)
                {
                    ret = new Byte(attrPortalVer);
                }
                break;
            case PortalConstants.EX_ATTR_ENCRYPT_FLAG:
                if (attrExIsEncryptPwd)
                {
                    // The value was stored from a single byte, so the cast returns that byte
                    // unchanged.
                    ret = new Byte((byte)attrIsEncryptPwd);
                }
                break;
            case PortalConstants.EX_ATTR_DEVICE_IP2FLAG:
                if (this.attrExIp2FlagRF)
                {
                    ret = new Byte(ip2Flag);
                }
                break;
            case PortalConstants.EX_ATTR_IF_DEPLOY_EMO:
                if (this.attrExIfDeployEmo)
                {
                    ret = new Byte((byte)this.attrIfDeployEmo);
                }
                break;
            case PortalConstants.EX_ATTR_EMO_UDP_PORT:
                if (this.attrExEmoAgentUdpPort)
                {
                    ret = new Byte((byte)this.attrEmoAgentUdpPort);
                }
                break;
            case PortalConstants.EX_ATTR_EMO_TCP_PORT:
                if (this.attrExEmoAgentTcpPort)
                {
                    ret = new Byte((byte)this.attrEmoAgentTcpPort);
                }
                break;
            default :
                break;
        }
        return ret;
    }
    
    /**
     * Get Field field
     * 
     * @param field Field type
     * @return short type field. If there is no that field, return null
     */
    public Short getFieldShort(byte field)
    {
        // Only the two 16-bit header fields are served here; both come back signed, so a port or
        // serial above 32767 is negative.
        Short ret = null;
        switch (field)
        {
            case PortalConstants.EX_HEAD_SERIAL_NO:
                ret = new Short(headSerialNo);
                break;
            case PortalConstants.EX_HEAD_USER_PORT:
                ret = new Short(headUserPort);
                break;
            default :
                break;
        }
        return ret;
    }
    
    /**
     * Get Field field
     * 
     * @param field Field type
     * @return int type field. If there is no that field, return null
     */
    @SuppressLint("UseValueOf")
    public Integer getFieldInt(byte field)
    {
        // Returns a boxed int for an attribute code only once analyse has set its flag; any other
        // code gives null.
        Integer ret = null;
        switch (field)
        {
            // Returns the raw int; getFieldBytes gives the dotted text for the same code.
            case 10:
                if (attrExBaseIpRF)
                {
                    ret = new Integer(baseIp);
                }
                break;
            case PortalConstants.EX_ATTR_PORTAL_SERVER_PORT:
                if (attrExServerPortRF)
                {
                    ret = new Integer(attrSrvPort);
                }
                break;
            case PortalConstants.EX_ATTR_DHCP_TIMES:
                if (attrExDHCPTimesRF)
                {
                    ret = new Integer(attrDHCPTimes);
                }
                break;
            case PortalConstants.EX_ATTR_IP_CONFIG:
                if (attrExIPConfigRF)
                {
                    ret = new Integer(attrIpConfig);
                }
                break;
            case PortalConstants.ATTR_PORTAL_SRV_IP:
                if (this.attrExPortalSrvIPRF)
                {
                    ret = new Integer(this.portalSvrIp);
                }
                break;
            case PortalConstants.ATTR_PORTAL_SRV_PORT:
                if (this.attrExPortalSrvPortRF)
                {
                    // Already masked to 0..65535 when decoded.
                    ret = new Integer(this.portalSvrPort);
                }
                break;
            case PortalConstants.ATTR_DEVICE_IP:
                if (this.attrExDevIPRF)
                {
                    ret = new Integer(this.deviceIp);
                }
                break;
                
            case PortalConstants.ATTR_DEVICE_STARTTIME:
                if (this.attrExDevStartTimeRF)
                {
                    ret = new Integer(this.devStartTime);
                }
                break;
            case PortalConstants.ATTR_DEVICE_UPLINK_IP:
                if (this.attrExDevUplinkIPRF)
                {
                    ret = new Integer(this.devUplinkIp);
                }
                break;
            case PortalConstants.EX_ATTR_EAD_AGENT_IP:
                if (this.attrExEadAgentIPRF)
                {
                    ret = new Integer(this.attrEadAgentIp);
                }
                break;
            case PortalConstants.EX_ATTR_EAD_AGENT_PORT:
                if (this.attrExEadAgentPortRF)
                {
                    ret = new Integer(this.attrEadAgentPort);
                }
                break;
            // The same code is served by getFieldByte; here the sign-extended value comes back
            // without narrowing.
            case PortalConstants.EX_ATTR_IF_DEPLOY_EMO:
                if (this.attrExIfDeployEmo)
                {
                    ret = new Integer(this.attrIfDeployEmo);
                }
                break;
            default :
                break;
        }
        return ret;
    }
    
    /**
     * Get Field field
     * 
     * @param field Field type
     * @return long type field. If there is no that field, return null
     */
    @SuppressLint("UseValueOf")
    public Long getFieldLong(byte field)
    {
        // Serves the attributes decoded through bytesToLong; null when the flag is unset or the
        // code is not listed.
        Long ret = null;
        switch (field)
        {
            case PortalConstants.EX_ATTR_USER_ID:
                if (attrExUserIDRF)
                {
                    ret = new Long(attrUserId);
                }
                break;
            case PortalConstants.EX_ATTR_HANDSHAKE_DELAY:
                if (attrExShkDlyRF)
                {
                    ret = new Long(attrShkDly);
                }
                break;
            case PortalConstants.EX_ATTR_LOGIN_TIMEOUT:
                if (attrExLoginTimeOutRF)
                {
                    ret = new Long(attrLoginTimeout);
                }
                break;
            case PortalConstants.EX_ATTR_LOGOUT_TIMEOUT:
                if (attrExLogoutTimeOutRF)
                {
                    ret = new Long(attrLogoutTimeout);
                }
                break;
            case PortalConstants.EX_ATTR_HANDSHAKE_OVERTIME:
                if (attrExShkOverTimeRF)
                {
                    ret = new Long(attrShkOverTime);
                }
                break;
            case PortalConstants.EX_ATTR_TIME_STAMP:
                if (attrExTimeStampRF)
                {
                    ret = new Long(attrTimeStamp);
                }
                break;
            case PortalConstants.EX_ATTR_DHCP_DELAY:
                if (attrExDHCPDelayRF)
                {
                    ret = new Long(attrDHCPDelay);
                }
                break;
            default :
                break;
        }
        return ret;
    }
    
    /**
     * Get Field field
     * 
     * @param field Field type
     * @return string type field. If there is no that field, return an empty string
     */
    public String getFieldString(byte field)
    {
        // getFieldBytes returns an empty array rather than null for an absent or unlisted field,
        // so that case decodes to "".
        byte[] ret = getFieldBytes(field);
        String strRet = null;
        if (ret == null)
        {
            strRet = "";
        }
        else if (field == 115)
        {
            try
            {
                // Bytes are decoded as GB2312; if the runtime lacks that charset, the exception is
                // logged and the platform default charset is used instead.
                strRet = new String(ret, "gb2312");
            }
            catch (UnsupportedEncodingException e)
            {
                Logger.saveDetailInfo("UnsupportedEncodingException " + e.getMessage());
                strRet = new String(ret);
            }
        }
        else
        {
            try
            {
                strRet = new String(ret, "gb2312");
            }
            catch (UnsupportedEncodingException e)
            {
                Logger.saveDetailInfo("UnsupportedEncodingException " + e.getMessage());
                strRet = new String(ret);
            }
        }
        return strRet;
    }
    
    /**
     * Copy a byte array
     * 
     * @param byInput source array
     * @return a copy of the array, or an empty array if the source is null or empty
     */
    private byte[] getCopy(byte[] byInput)
    {
        // Returns a fresh array, so callers can change the result without touching the stored
        // attribute bytes; null and empty input both give a new zero-length array.
        byte[] byOutput;
        if (null != byInput && 0 != byInput.length)
        {
            byOutput = new byte[byInput.length];
            System.arraycopy(byInput, 0, byOutput, 0, byInput.length);
        }
        else
        {
            byOutput = new byte[0];
        }
        return byOutput;
    }
    
    /**
     * Returns a copy of the stored attribute bytes, or for the address codes the dotted-decimal
     * text of the stored int encoded with the default charset; an absent or unlisted field gives
     * an empty array, never null.
     */
    public byte[] getFieldBytes(byte field)
    {
        byte[] ret = new byte[0];
        switch (field)
        {
            case 10:
                if (this.attrExBaseIpRF)
                {
                    // Octets follow the byte order IESUtils.intToBytes produces; each is masked so
                    // it prints as 0..255.
                    byte[] baddr = IESUtils.intToBytes(this.baseIp);
                    ret = ((baddr[0] & 0xff) + "." + (baddr[1] & 0xff) + "." + (baddr[2] & 0xff) + "." + (baddr[3] & 0xff)).getBytes();
                }
                break;
            case PortalConstants.ATTR_NOTIFICATION:
                if (this.attrExNotificationRF)
                {
                    ret = getCopy(notification);
                }
                break;
            case PortalConstants.EX_ATTR_USER_PORT_NO:
                if (this.attrExUserPortNoRF)
                {
                    ret = getCopy(attrUserPortInDev);
                }
                break;
            case PortalConstants.ATTR_RELAY_MESSAGE:
                if (this.attrExRelayMsgRF)
                {
                    ret = getCopy(this.relayMessage);
                }
                break;
            case PortalConstants.EX_ATTR_USERIP_ADDRESS:
                if (this.attrExUserIPAddressRF)
                {
                    ret = getCopy(this.attrUserIp);
                }
                break;
            case PortalConstants.EX_ATTR_SERVER_TYPE_ID:
                if (this.attrExServiceTypeIDRF)
                {
                    ret = getCopy(this.attrSrvId);
                }
                break;
            case PortalConstants.ATTR_EVENT_SEQ_ID:
                if (this.attrEXEventSeqIDRF)
                {
                    ret = getCopy(this.attrEventSeqID);
                }
                break;
            case PortalConstants.EX_ATTR_PORTAL_URL:
                if (this.attrExPortalUrlRF)
                {
                    ret = getCopy(this.attrPortalUrl);
                }
                break;
            case PortalConstants.EX_ATTR_USER_SELF_SERVICE_URL:
                if (this.attrExSelfServiceUrlRF)
                {
                    ret = getCopy(this.attrSelfServiceUrl);
                }
                break;
            case PortalConstants.EX_ATTR_SERVER_TYPE_DESC:
                if (this.attrExServiceTypeDescRF)
                {
                    ret = getCopy(this.attrSrvDesc);
                }
                break;
            case PortalConstants.EX_ATTR_PORTAL_SERVER_ADDR:
                if (this.attrExServerAddrRF)
                {
                    ret = getCopy(this.attrSrvAddr);
                }
                break;
            case PortalConstants.EX_ATTR_SERVER_TYPE_DEFAULT:
                if (this.attrExDefaultSrvTypeIDRF)
                {
                    ret = getCopy(this.defaultSrvId);
                }
                break;
            case PortalConstants.EX_ATTR_NOTIFY_MESSAGE_ZH:
                if (this.attrExNotifyMessageZHRF)
                {
                    ret = getCopy(this.attrNotifyMsgZH);
                }
                break;
            case PortalConstants.EX_ATTR_NOTIFY_MESSAGE_EN:
                if (this.attrExNotifyMessageENRF)
                {
                    ret = getCopy(this.attrNotifyMsgEN);
                }
                break;
            case PortalConstants.EX_ATTR_FAILURE_REASON:
                if (this.attrExFailureReasonRF)
                {
                    ret = getCopy(this.attrFailReason);
                }
                break;
            case PortalConstants.ATTR_DEVICE_IP:
                if (this.attrExDevIPRF)
                {
                    // Same dotted-text conversion as for code 10, applied to the device address.
                    byte[] baddr = IESUtils.intToBytes(this.deviceIp);
                    ret = ((baddr[0] & 0xff) + "." + (baddr[1] & 0xff) + "." + (baddr[2] & 0xff) + "." + (baddr[3] & 0xff)).getBytes();
                }
                
                break;
            case PortalConstants.ATTR_DEVICE_UPLINK_IP:
                if (this.attrExDevUplinkIPRF)
                {
                    byte[] baddr = IESUtils.intToBytes(this.devUplinkIp);
                    ret = ((baddr[0] & 0xff) + "." + (baddr[1] & 0xff) + "." + (baddr[2] & 0xff) + "." + (baddr[3] & 0xff)).getBytes();
                }
                break;
            case PortalConstants.ATTR_PORTAL_SRV_IP:
                if (this.attrExPortalSrvIPRF)
                {
                    byte[] baddr = IESUtils.intToBytes(this.portalSvrIp);
                    ret = ((baddr[0] & 0xff) + "." + (baddr[1] & 0xff) + "." + (baddr[2] & 0xff) + "." + (baddr[3] & 0xff)).getBytes();
                }
                
                break;
            default :
                break;
        }
        return ret;
    }
    
    // 16 bytes
    private byte[] authenticator = new byte[16];
    
    // PP Header: V1 16 bytes, V2 32 bytes
    private byte headVersion = 0;
    
    /**
     * Packet type byte; writeLog compares it against the response and notify codes to pick a
     * title.
     */
    private byte headType = 0;
    
    private byte headPapOrChap = 0;
    
    private byte headReseved = 0;
    
    /**
     * Signed copy of header bytes 4 and 5.
     */
    private short headSerialNo = 0;
    
    private byte headReqId0 = 0;
    
    private byte headReqId1 = 0;
    
    /**
     * Header bytes 8 to 11 as one int; the header text prints it high byte first.
     */
    private int headUserIp = 0;
    
    private short headUserPort = 0;
    
    private byte headErrCode = 0;
    
    /**
     * Announced attribute count, which analyse requires to equal the number of attributes walked.
     */
    private byte headAttrNum = 0;
    
    /**
     * Allocated the first time a relay message is seen and reused afterwards; null until then,
     * which getCopy maps to an empty array.
     */
    private byte[] relayMessage = null;
    
    private int portalSvrIp = 0;
    
    /**
     * Held as int so the masked unsigned port value fits.
     */
    private int portalSvrPort = 0;
    
    private byte[] notification = null;
    
    private int deviceIp = 0;
    
    private int devStartTime = 0;
    
    private int devUplinkIp = 0;
    
    private byte ip2Flag = 0;
    
    private int baseIp = 0;
    
    private long attrUserId = 0;
    
    private byte attrBeatStatus = 0;
    
    private long attrShkOverTime = 0;
    
    private long attrTimeStamp = 0;
    
    private byte attrUserStatus = 0;
    
    private long attrShkDly = 0;
    
    private long attrDHCPDelay = 0;
    
    private int attrDHCPTimes = 0;
    
    /**
     * The only byte-array attribute that is resized to each new value length.
     */
    private byte[] attrPortalUrl = null;
    
    private byte[] attrSelfServiceUrl = null;
    
    private byte[] attrSrvAddr = null;
    
    private int attrSrvPort = 0;
    
    private int attrIpConfig = 0;
    
    private byte[] attrNotifyMsgZH = null;
    
    private byte[] attrNotifyMsgEN = null;
    
    private byte[] attrUserPortInDev = null;
    
    private byte[] attrFailReason = null;
    
    private byte attrPortalVer = 0;
    
    private long attrLoginTimeout = 0;
    
    private long attrLogoutTimeout = 0;
    
    private byte[] attrUserIp = null;
    
    private byte[] attrSrvId = null;
    
    private byte[] defaultSrvId = null;
    
    private byte[] attrSrvDesc = null;
    
    private int attrEadAgentIp = 0;
    
    private int attrEadAgentPort = 0;
    
    private byte[] attrEventSeqID = null;
    
    /**
     * Int copy of a single-byte attribute, sign-extended from that byte.
     */
    private int attrIsEncryptPwd = 0;
    
    /**
     * Int copy of a single-byte attribute, served by both getFieldByte and getFieldInt.
     */
    private int attrIfDeployEmo = 0;
    
    private int attrEmoAgentUdpPort = 0;
    
    private int attrEmoAgentTcpPort = 0;
    
    // EX_FILED flag
    private boolean attrExUserIDRF = false;

    /**
     * Each flag marks that analyse filled the matching value field; the getField accessors return
     * a value for an attribute only when its flag is true.
     */
    private boolean attrExBeatStatusRF = false;

    private boolean attrExShkOverTimeRF = false;

    private boolean attrExTimeStampRF = false;

    private boolean attrExUserStatusRF = false;

    private boolean attrExShkDlyRF = false;

    private boolean attrExDHCPDelayRF = false;

    private boolean attrExDHCPTimesRF = false;

    private boolean attrExPortalUrlRF = false;

    private boolean attrExSelfServiceUrlRF = false;

    private boolean attrExServerAddrRF = false;

    private boolean attrExServerPortRF = false;

    private boolean attrExIPConfigRF = false;

    private boolean attrExNotifyMessageZHRF = false;

    private boolean attrExNotifyMessageENRF = false;

    private boolean attrExUserPortNoRF = false;

    private boolean attrExFailureReasonRF = false;

    private boolean attrExVersionRF = false;

    private boolean attrExLoginTimeOutRF = false;

    private boolean attrExLogoutTimeOutRF = false;

    private boolean attrExUserIPAddressRF = false;

    private boolean attrExServiceTypeIDRF = false;

    private boolean attrExDefaultSrvTypeIDRF = false;

    private boolean attrExServiceTypeDescRF = false;

    private boolean attrExIp2FlagRF = false;

    private boolean attrExRelayMsgRF = false;

    private boolean attrExPortalSrvIPRF = false;

    private boolean attrExPortalSrvPortRF = false;

    private boolean attrExDevIPRF = false;

    private boolean attrExDevStartTimeRF = false;

    private boolean attrExNotificationRF = false;

    private boolean attrExDevUplinkIPRF = false;

    private boolean attrEXEventSeqIDRF = false;

    /**
     * Presence flag for attrIsEncryptPwd, checked by getFieldByte.
     */
    private boolean attrExIsEncryptPwd = false;

    private boolean attrExBaseIpRF = false;

    private boolean attrExEadAgentIPRF = false;

    private boolean attrExEadAgentPortRF = false;

    /**
     * Presence flag for attrIfDeployEmo, checked by both getFieldByte and getFieldInt.
     */
    private boolean attrExIfDeployEmo = false;

    private boolean attrExEmoAgentUdpPort = false;

    private boolean attrExEmoAgentTcpPort = false;
    
    // Attribute head
    public static final int ATTR_HEAD_LEN = 2; // attr type(1)+attr
                                               // length(1)
}

/*
 * Parses one received portal UDP packet into per-field state and serves the values back through
 * typed getters. analyse reads the 16-byte fixed header and, when the header length is 32, a
 * 16-byte authenticator. It then walks the type-length-value attributes, storing each known one in
 * its own field, setting a matching presence flag and appending a text line to pkgAttrsInfo.
 * getFieldByte, getFieldShort, getFieldInt, getFieldLong, getFieldBytes and getFieldString look
 * values up by the same type codes, returning null or an empty array when an attribute was not
 * seen. writeLog prints the text built by the last analyse, so it belongs after a call to analyse;
 * the object keeps state between calls and does no locking.
 */
package com.selvirix.portal.packet;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * One instance holds the result of the latest analyse call. Header fields are overwritten on every
 * successful length check, while attribute fields and their presence flags change only when that
 * attribute appears with a non-empty value.
 */
public class PortalPacketAnalyse {

    // length of the type and length fields of an attribute
    public static final int ATTR_HEAD_LEN = 2;

    /**
     * Text form of the header fields, rebuilt by analyse and appended to the log by writeLog;
     * empty until the first analyse.
     */
    private String pkgHeaderInfo = "";

    /**
     * Text form of the attributes, one line per recognized attribute in packet order after an
     * "Attributes:" line; unknown codes add no line.
     */
    private String pkgAttrsInfo = "";
    
    // portal version
    private byte headVersion = 0;

    // packet type
    private byte headType = 0;

    // auth mode
    private byte headPapOrChap = 0;

    /**
     * Fourth header byte, kept only for the log text and getFieldByte.
     */
    private byte headReseved = 0;

    /**
     * Read from header offsets 4 and 5 with CommonUtils.bytesToShort and returned by
     * getFieldShort.
     */
    private short headSerialNo = 0;

    /**
     * Header offset 6; offset 7 is headReqId1.
     */
    private byte headReqId0 = 0;

    private byte headReqId1 = 0;

    // user ip address which want to auth
    private int headUserIp = 0;

    /**
     * Header offsets 12 and 13, kept as a signed short with no masking, so the log text shows a
     * negative number for values above 32767.
     */
    private short headUserPort = 0;

    /**
     * Header offset 14, reported as-is through getFieldByte; analyse does not act on it.
     */
    private byte headErrCode = 0;

    /**
     * Header offset 15, the count that analyse requires the attribute walk to match exactly.
     */
    private byte headAttrNum = 0;

    // authenticator
    private byte[] authenticator = new byte[16];

    // Relay-Message
    private byte[] relayMessage = null;

    // portal-srv-ip
    private int portalSvrIp = 0;

    // portal-srv-port
    private int portalSvrPort = 0;

    // Notification
    private byte[] notification = null;

    // Device-IP
    private int deviceIp = 0;

    // Device-Starttime
    private int devStartTime = 0;

    // Device-Uplink-IP
    private int devUplinkIp = 0;

    // IP2 flag
    private byte ip2Flag = 0;
    
    // Base-IP
    private int baseIp = 0;
    
    /******************** custom attributes ********************/
    // User ID
    private long attrUserId = 0;

    // Heart beat status
    private byte attrBeatStatus = 0;

    // handshake overtime
    private long attrShkOverTime = 0;

    // Time stamp
    private long attrTimeStamp = 0;

    // user status
    private byte attrUserStatus = 0;

    // handshake delay
    private long attrShkDly = 0;

    // DHCP Delay value
    private long attrDHCPDelay = 0;

    // DHCP Times
    private int  attrDHCPTimes = 0;
    
    // portal-url
    private byte[] attrPortalUrl = null;

    // user self service url
    private byte[] attrSelfServiceUrl = null;

    // portal-server-addr
    private byte[] attrSrvAddr = null;

    // portal-server-port
    private int attrSrvPort = 0;

    // IP Config
    private int attrIpConfig = 0;

    // notification message ZH
    private byte[] attrNotifyMsgZH = null;

    // notification message EN
    private byte[] attrNotifyMsgEN = null;

    // user port no in device
    private byte[] attrUserPortInDev = null;

    // failure reason
    private byte[] attrFailReason = null;

    // portal version
    private byte attrPortalVer = 0;

    // login time out
    private long attrLoginTimeout = 0;

    // logout time out
    private long attrLogoutTimeout = 0;

    // userip address
    private byte[] attrUserIp = null;

    // Server Type ID
    private byte[] attrSrvId = null;

    // Default Server ID
    private byte[] defaultSrvId = null;

    // Server Type Description
    private byte[] attrSrvDesc = null;
    
    //EAD Agent IP address
    private int attrEadAgentIp = 0;

    //EAD Agent port
    private int attrEadAgentPort = 0;

    //event sequence id
    private byte[] attrEventSeqID = null;

    /**
     * Single byte of the encrypt-flag attribute widened to int; getFieldByte casts it back to
     * byte.
     */
    private int attrIsEncryptPwd = 0;

    // check attribute
    private boolean attrExUserIDRF = false;

    /**
     * Like the other attrEx flags, set true by analyse when the attribute is parsed and checked by
     * the getters before they return a value. None is ever set back to false, so a flag also
     * reports an attribute seen by an earlier analyse on this object.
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

    /**
     * Presence flag for attrEventSeqID, checked in getFieldBytes.
     */
    private boolean attrEXEventSeqIDRF = false;    

    /**
     * Presence flag guarding attrIsEncryptPwd in getFieldByte.
     */
    private boolean attrExIsEncryptPwd = false;

    private boolean attrExBaseIpRF = false;    

    private boolean attrExEadAgentIPRF = false;

    private boolean attrExEadAgentPortRF = false;
    

    /**
     * Fields start at their declared defaults; nothing is parsed until analyse is called.
     */
    public PortalPacketAnalyse() {
    }
    
    /**
     * @return Returns the pkgHeaderInfo.
     */
    public String getPkgHeaderInfo() {
        return pkgHeaderInfo;
    }

    /**
     * @return Returns the pkgAttrsInfo.
     */
    public String getPkgAttrsInfo() {
        return pkgAttrsInfo;
    }

    /**
     * 写日志
     * 
     */
    public void writeLog() {
        // Starts empty, so an unrecognized packet type logs only the header and attribute text,
        // with no "receive" prefix.
        String log = "";
        
        // 81: head type field
        Byte headType = getFieldByte((byte) PortalConstants.EX_HEAD_PKT_TYPE);
        // getFieldByte has a case for this header type code that always yields a non-null Byte, so
        // the unboxing here does not meet null.
        if (PortalConstants.CODE_PP_PORTAL_NTF == headType.byteValue()) {
            log = "receive CODE_PP_PORTAL_NTF:\n";
        } else if (PortalConstants.CODE_PP_PWD_ACK == headType.byteValue()) {
            log = "receive CODE_PP_PWD_ACK:\n";
        } else if (PortalConstants.CODE_PP_LOGIN_RESPONSE == headType.byteValue()) {
            log = "receive CODE_PP_LOGIN_RESPONSE:\n";
        } else if (PortalConstants.CODE_PP_HANDSHAKE_RESPONSE == headType.byteValue()) {
            log = "receive CODE_PP_HANDSHAKE_RESPONSE:\n";
        } else if (PortalConstants.CODE_PP_DOMAIN_RESPONES == headType.byteValue()) {
            log = "receive CODE_PP_DOMAIN_RESPONES:\n";
        } else if (PortalConstants.CODE_PP_PORTAL_USER_CUSTOM_INFO_RESPONSE == headType.byteValue()) {
            log = "receive CODE_PP_PORTAL_USER_CUSTOM_INFO_RESPONSE:\n";
        } else if (PortalConstants.CODE_PP_USERDISCOVER_RESPONSE == headType.byteValue()) {
            log = "receive CODE_PP_USERDISCOVER_RESPONSE:\n";
        } else if (PortalConstants.CODE_PP_LOGOUT_RESPONSE == headType.byteValue()) {
            log = "receive CODE_PP_LOGOUT_RESPONSE:\n";
        }
        
        // Uses the text left by the most recent analyse; before any analyse both strings are
        // empty.
        log += getPkgHeaderInfo();
        log += getPkgAttrsInfo();
        
        // Goes to the "portal_pkg" log at level 3, whereas analyse reports its errors to "portal"
        // at level 1.
        Logger.writeLog("portal_pkg", 3, log);
    }
    
    /**
     * 解析收到的UDP数据包
     * 
     * @param recvBuffer received packet
     * @param shareKey not used
     * @return true if the packet was parsed successfully
     */
    public boolean analyse(byte[] recvBuffer, byte[] shareKey) {
        // The fixed header (16 bytes) and, except in version 1, the authenticator (16 bytes) are
        // read, and at least 32 bytes must be present before any index is touched.
        if (recvBuffer.length < 32) {
            // This check comes first, so a version-1 packet of 16 to 31 bytes also fails here,
            // even though its header is only 16 bytes.
            Logger.writeLog("portal", 1, "receive buffer is too small");
            return false;
        }
        
        // Cleared before parsing, so after any return past this point the strings describe only
        // this packet, possibly only in part.
        pkgAttrsInfo = "";
        pkgHeaderInfo = "";
        
        // curIndex is the read position in recvBuffer, carried across the header, the
        // authenticator and the attributes.
        int curIndex = 0;
        // Header layout: version, type, auth mode and reserved at offsets 0 to 3, serial number at
        // 4-5, request id bytes at 6 and 7, user IP at 8-11, user port at 12-13, error code at 14
        // and attribute count at 15.
        headVersion = recvBuffer[curIndex];
        curIndex++;
        headType = recvBuffer[curIndex];
        curIndex++;
        headPapOrChap = recvBuffer[curIndex];
        curIndex++;
        headReseved = recvBuffer[curIndex];
        curIndex++;
        headSerialNo = CommonUtils.bytesToShort(recvBuffer, curIndex);
        curIndex += 2;
        headReqId0 = recvBuffer[curIndex];
        curIndex++;
        headReqId1 = recvBuffer[curIndex];
        curIndex++;
        // Four bytes combined into one int by CommonUtils.bytesToInt; the log text below splits it
        // again, starting from the top byte.
        headUserIp = CommonUtils.bytesToInt(recvBuffer, curIndex);
        curIndex += 4;
        headUserPort = CommonUtils.bytesToShort(recvBuffer, curIndex);
        curIndex += 2;
        headErrCode = recvBuffer[curIndex];
        curIndex++;
        headAttrNum = recvBuffer[curIndex];
        curIndex++;
        
        // Built right after the header is read, so this text is filled even when a later check
        // rejects the packet.
        pkgHeaderInfo = "Version:" + headVersion;
        pkgHeaderInfo += " HeadType:" + headType;
        pkgHeaderInfo += " PapOrChap:" + headPapOrChap;
        pkgHeaderInfo += " Rsvd:" + headReseved;
        pkgHeaderInfo += " SerioNo:" + headSerialNo;
        pkgHeaderInfo += " ReqId0:" + headReqId0;
        pkgHeaderInfo += " ReqId1:" + headReqId1;
        // Each shift and mask takes one octet, highest first; for example 0xC0A8010A prints as
        // 192.168.1.10.
        pkgHeaderInfo += " UserIP:" + ((headUserIp>>24)&0xFF) + "." +
                                      ((headUserIp>>16)&0xFF) + "." +
                                      ((headUserIp>>8)&0xFF) + "." +
                                      (headUserIp&0xFF);
        pkgHeaderInfo += " UserPort:" + headUserPort;
        pkgHeaderInfo += " ErrCode:" + headErrCode;
        pkgHeaderInfo += " AttrNum:" + headAttrNum;
        pkgHeaderInfo += "\n";

        pkgAttrsInfo = "Attributes:\n";
        
        // headLen is both where the attributes begin and the smallest length accepted: 16 for
        // PORTAL_VERSION_10, and 32 for PORTAL_VERSION_20 and PORTAL_VERSION_22.
        int headLen = -1;
        if (headVersion == PortalConstants.PORTAL_VERSION_10){
        	headLen = 16;
        } else if (headVersion == PortalConstants.PORTAL_VERSION_20 || headVersion == PortalConstants.PORTAL_VERSION_22 ) {
        	headLen = 32;
        }
        
        // Packets above 1368 bytes or shorter than the header are rejected before the
        // authenticator and attributes are touched.
        if (recvBuffer.length > 1368 ||
            recvBuffer.length < headLen) {
            Logger.writeLog("portal", 1, "portal Packet len is error");
            return false;
        }

        // The 16-byte authenticator follows the fixed header except in version 1, which carries
        // none, so attributes start at offset 16 for version 1 and at offset 32 otherwise.
        if (headLen != 16) {
            // Copies into the 16-byte authenticator array, overwriting the one from the previous
            // packet.
            System.arraycopy(recvBuffer, curIndex, authenticator, 0, 16);
            curIndex += 16;
        }
        // attrTotalLen is the number of bytes after the header; for example, a 40-byte version-2
        // packet leaves 8 bytes for attributes.
        int attrTotalLen = recvBuffer.length - headLen;
        // attrNum counts every attribute met, known or not, and is compared with headAttrNum.
        byte attrNum = 0;
        int attrLen;
        //遍历各个attribute
        for (int i = 0; i < attrTotalLen; i += attrLen) {
            // i is the offset inside the attribute area and advances by each attribute's length;
            // this check requires the type and length bytes to be present before they are read.
            if (curIndex + ATTR_HEAD_LEN > recvBuffer.length) {
                Logger.writeLog("portal", 1, "attribute length is beyond buffer total length");
                return false;
            }
            byte attrCode = recvBuffer[curIndex];
            curIndex++;
            // The length byte is unsigned, 0 to 255, and counts the two head bytes as well as the
            // value.
            attrLen = (0xff & recvBuffer[curIndex]);
            curIndex++;
            attrNum++;
            // Lengths of 0 or 1 are treated as 2, an attribute with an empty value, so i always
            // advances by at least 2 and the loop ends.
            if (attrLen < ATTR_HEAD_LEN) { // maybe a error Attribute
                attrLen = ATTR_HEAD_LEN;
            }
            
            int attrValueLen = attrLen - ATTR_HEAD_LEN;
            // The whole attribute must end inside the attribute area; in the 40-byte example, an
            // attribute of length 10 starting at i = 0 exceeds the 8 bytes available and fails.
            if (attrLen > attrTotalLen || i + attrLen > attrTotalLen) {
                Logger.writeLog("portal", 1, "attribute length is beyond buffer total length");
                return false;
            }

            // More attributes than the header declares is an error; with a header count of 0, any
            // attribute byte makes the packet fail.
            if (attrNum > headAttrNum) {
                Logger.writeLog("portal", 1, "attribute number is more than head length");
                return false;
            }

            // Guards the value copy against the real end of the buffer, on top of the area check
            // above.
            if (curIndex + attrValueLen > recvBuffer.length) {
                Logger.writeLog("portal", 1, "attribute length is beyond buffer total length");
                return false;
            }
            
            // An empty value skips the switch, so such an attribute is counted but stored nowhere
            // and sets no flag.
            if (attrValueLen != 0) {
                // value of the attribute, padded with zeros up to the widest numeric field
                byte[] attrValue = new byte[Math.max(attrValueLen, 8)];
                // Java zero-fills the rest of the array, so a value shorter than the numeric
                // reader expects is completed with zeros instead of bytes from the next attribute.
                System.arraycopy(recvBuffer, curIndex, attrValue, 0, attrValueLen);
                // Each known code stores its value, sets its presence flag and adds a log line. A
                // repeated code overwrites the earlier value and adds a second line, and unknown
                // codes fall to default with no effect.
                switch (attrCode) {
                
                case PortalConstants.ATTR_RELAY_MESSAGE: // relay message
                    // Text-like attributes get an exact-length copy taken straight from
                    // recvBuffer, not from the padded attrValue.
                    relayMessage = new byte[attrValueLen];
                    System.arraycopy(recvBuffer, curIndex, relayMessage, 0, attrValueLen);
                    attrExRelayMsgRF = true;
                    pkgAttrsInfo  += "ATTR_RELAY_MESSAGE:    ";
                    // new String here uses the platform default charset, while getFieldString
                    // decodes the stored bytes as gb2312.
                    pkgAttrsInfo += new String(relayMessage) + "\n";
                    break;
                    
                case PortalConstants.ATTR_PORTAL_BAS_IP: // BAS ip
                	// Only the first four value bytes are used; a shorter value is completed by
                	// the zero padding.
                	baseIp = CommonUtils.bytesToInt(attrValue, 0);
                    attrExBaseIpRF = true;
                    pkgAttrsInfo  += "ATTR_PORTAL_BAS_IP:      ";
                    // Prints the raw value bytes as dotted decimal, each masked with 0xff; for
                    // example, bytes 10, 0, 0, 1 print as 10.0.0.1.
                    pkgAttrsInfo += (attrValue[0] & 0xff) + "." + (attrValue[1] & 0xff) + "." + (attrValue[2] & 0xff) + "." + (attrValue[3] & 0xff) + "\n" ;
                    break;
                case PortalConstants.ATTR_PORTAL_SRV_IP: // portal server ip
                    portalSvrIp = CommonUtils.bytesToInt(attrValue, 0);
                    attrExPortalSrvIPRF = true;
                    pkgAttrsInfo  += "ATTR_PORTAL_SRV_IP:    ";
                    pkgAttrsInfo += (attrValue[0] & 0xff) + "." + (attrValue[1] & 0xff) + "." + (attrValue[2] & 0xff) + "." + (attrValue[3] & 0xff) + "\n" ;
                    break;

                case PortalConstants.ATTR_PORTAL_SRV_PORT: // portal server port
                    // Reads 2 bytes as a short and masks it to 16 bits, so ports above 32767
                    // stay positive.
                    portalSvrPort = CommonUtils.bytesToShort(attrValue, 0) & 0xFFFF;
                    attrExPortalSrvPortRF = true;
                    pkgAttrsInfo  += "ATTR_PORTAL_SRV_PORT:    ";
                    pkgAttrsInfo += portalSvrPort + "\n";
                    break;

                case PortalConstants.ATTR_NOTIFICATION: // notification
                    notification = new byte[attrValueLen];
                    System.arraycopy(recvBuffer, curIndex, notification, 0, attrValueLen);
                    attrExNotificationRF = true;
                    String tmpNotification = new String(notification);
                    pkgAttrsInfo  += "ATTR_NOTIFICATION:    ";
                    pkgAttrsInfo += tmpNotification + "\n";
                    break;

                case PortalConstants.ATTR_DEVICE_IP: // device ip
                    deviceIp = CommonUtils.bytesToInt(attrValue, 0);
                    attrExDevIPRF = true;
                    pkgAttrsInfo  += "ATTR_DEVICE_IP:    ";
                    pkgAttrsInfo += (attrValue[0] & 0xff) + "." + (attrValue[1] & 0xff) + "." + (attrValue[2] & 0xff) + "." + (attrValue[3] & 0xff) + "\n" ;
                    break;

                case PortalConstants.ATTR_DEVICE_STARTTIME: // device start time
                    devStartTime = CommonUtils.bytesToInt(attrValue, 0);
                    attrExDevStartTimeRF = true;
                    pkgAttrsInfo += "ATTR_DEVICE_STARTTIME:    ";
                    pkgAttrsInfo += devStartTime + "\n";
                    break;

                case PortalConstants.ATTR_DEVICE_UPLINK_IP: // device uplink ip
                    devUplinkIp = CommonUtils.bytesToInt(attrValue, 0);
                    attrExDevUplinkIPRF = true;
                    pkgAttrsInfo  += "ATTR_DEVICE_UPLINK_IP:    ";
                    pkgAttrsInfo += (attrValue[0] & 0xff) + "." + (attrValue[1] & 0xff) + "." + (attrValue[2] & 0xff) + "." + (attrValue[3] & 0xff) + "\n" ;
                    break;

                case PortalConstants.ATTR_EVENT_SEQ_ID: // event sequence id
                    attrEventSeqID = new byte[attrValueLen];
                    System.arraycopy(recvBuffer, curIndex, attrEventSeqID, 0, attrValueLen);
                    attrEXEventSeqIDRF = true;
                    pkgAttrsInfo  += "ATTR_EVENT_SEQ_ID:    ";
                    pkgAttrsInfo += new String(attrEventSeqID);
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_ENCRYPT_FLAG: // encrypt flag
                    // Single-byte attributes read only the first value byte from recvBuffer and
                    // ignore any further value bytes.
                    attrIsEncryptPwd = recvBuffer[curIndex];
                    attrExIsEncryptPwd = true;
                    pkgAttrsInfo  += "EX_ATTR_ENCRYPT_FLAG:    ";
                    pkgAttrsInfo += attrIsEncryptPwd;
                    pkgAttrsInfo += "\n";
                    break;
                    
                case PortalConstants.EX_ATTR_BEAT_STATUS: // beat status
                    attrBeatStatus = recvBuffer[curIndex];
                    attrExBeatStatusRF = true;
                    pkgAttrsInfo  += "EX_ATTR_BEAT_STATUS:    ";
                    pkgAttrsInfo += attrBeatStatus + "\n";
                    break;

                case PortalConstants.EX_ATTR_HANDSHAKE_OVERTIME: // handshake overtime
                    attrShkOverTime = CommonUtils.bytesToLong(attrValue, 0);
                    attrExShkOverTimeRF = true;
                    pkgAttrsInfo  += "EX_ATTR_HANDSHAKE_OVERTIME:    ";
                    pkgAttrsInfo += attrShkOverTime + "\n";
                    break;

                case PortalConstants.EX_ATTR_HANDSHAKE_DELAY: // handshake delay
                    attrShkDly = CommonUtils.bytesToLong(attrValue, 0);
                    attrExShkDlyRF = true;
                    pkgAttrsInfo  += "EX_ATTR_HANDSHAKE_DELAY:    ";
                    pkgAttrsInfo += attrShkDly + "\n";
                    break;

                case PortalConstants.EX_ATTR_USER_STATUS: // user status
                    attrUserStatus = recvBuffer[curIndex];
                    attrExUserStatusRF = true;
                    pkgAttrsInfo += "EX_ATTR_USER_STATUS:    ";
                    pkgAttrsInfo += attrUserStatus + "\n";
                    break;

                case PortalConstants.EX_ATTR_USER_ID: // user id
                    attrUserId = CommonUtils.bytesToLong(attrValue, 0);
                    attrExUserIDRF = true;
                    pkgAttrsInfo += "EX_ATTR_USER_ID:    ";
                    // The user id is logged in hexadecimal, while the other numeric attributes are
                    // logged in decimal.
                    pkgAttrsInfo += Long.toHexString(attrUserId) +  "\n";
                    break;

                case PortalConstants.EX_ATTR_TIME_STAMP: // time stamp
                    attrTimeStamp = CommonUtils.bytesToLong(attrValue, 0);
                    attrExTimeStampRF = true;
                    pkgAttrsInfo += "EX_ATTR_TIME_STAMP:    ";
                    pkgAttrsInfo += attrTimeStamp + "\n";
                    break;

                case PortalConstants.EX_ATTR_DHCP_DELAY: // DHCP delay
                    attrDHCPDelay = CommonUtils.bytesToLong(attrValue, 0);
                    attrExDHCPDelayRF = true;
                    pkgAttrsInfo  += "EX_ATTR_DHCP_DELAY:    ";
                    pkgAttrsInfo += attrDHCPDelay;
                    pkgAttrsInfo += "\n";
                    break;
                    
                case PortalConstants.EX_ATTR_DHCP_TIMES: // DHCP times
                    attrDHCPTimes = CommonUtils.bytesToInt(attrValue, 0);
                    attrExDHCPTimesRF = true;
                    pkgAttrsInfo  += "EX_ATTR_DHCP_TIMES:    ";
                    pkgAttrsInfo += attrDHCPTimes;
                    pkgAttrsInfo += "\n";
                    break;
                    
                case PortalConstants.EX_ATTR_PORTAL_URL: // portal url
                    attrPortalUrl = new byte[attrValueLen];
                    System.arraycopy(recvBuffer, curIndex, attrPortalUrl, 0, attrValueLen);
                    attrExPortalUrlRF = true;
                    pkgAttrsInfo  += "EX_ATTR_PORTAL_URL:    ";
                    pkgAttrsInfo += new String(attrPortalUrl);
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_USER_SELF_SERVICE_URL: // user self service url
                    attrSelfServiceUrl = new byte[attrValueLen];
                    System.arraycopy(recvBuffer, curIndex, attrSelfServiceUrl, 0, attrValueLen);
                    attrExSelfServiceUrlRF = true;
                    pkgAttrsInfo  += "EX_ATTR_USER_SELF_SERVICE_URL:    ";
                    pkgAttrsInfo += new String(attrSelfServiceUrl);
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_PORTAL_SERVER_ADDR: // portal server address
                    attrSrvAddr = new byte[attrValueLen];
                    System.arraycopy(recvBuffer, curIndex, attrSrvAddr, 0, attrValueLen);
                    attrExServerAddrRF = true;
                    pkgAttrsInfo  += "EX_ATTR_PORTAL_SERVER_ADDR:    ";
                    pkgAttrsInfo += new String(attrSrvAddr);
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_PORTAL_SERVER_PORT: // portal server port
                    // This extended server port is read as a 4-byte int with no masking, unlike
                    // ATTR_PORTAL_SRV_PORT above, which is read as 2 bytes and masked.
                    attrSrvPort = CommonUtils.bytesToInt(attrValue, 0);
                    attrExServerPortRF = true;
                    pkgAttrsInfo  += "EX_ATTR_PORTAL_SERVER_PORT:    ";
                    pkgAttrsInfo += attrSrvPort;
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_IP_CONFIG: // ip config
                    attrIpConfig = CommonUtils.bytesToInt(attrValue, 0);
                    attrExIPConfigRF = true;
                    pkgAttrsInfo  += "EX_ATTR_IP_CONFIG:    ";
                    pkgAttrsInfo += attrIpConfig;
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_NOTIFY_MESSAGE_ZH: // notify message ZH
                    attrNotifyMsgZH = new byte[attrValueLen];
                    System.arraycopy(recvBuffer, curIndex, attrNotifyMsgZH, 0, attrValueLen);
                    attrExNotifyMessageZHRF = true;
                    pkgAttrsInfo  += "EX_ATTR_NOTIFY_MESSAGE_ZH:    ";
                    pkgAttrsInfo += new String(attrNotifyMsgZH);
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_NOTIFY_MESSAGE_EN: // notify message EN
                    attrNotifyMsgEN = new byte[attrValueLen];
                    System.arraycopy(recvBuffer, curIndex, attrNotifyMsgEN, 0, attrValueLen);
                    attrExNotifyMessageENRF = true;
                    pkgAttrsInfo  += "EX_ATTR_NOTIFY_MESSAGE_EN:";
                    pkgAttrsInfo += new String(attrNotifyMsgEN);
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_USER_PORT_NO: // user port no
                    attrUserPortInDev = new byte[attrValueLen];
                    System.arraycopy(recvBuffer, curIndex, attrUserPortInDev, 0, attrValueLen);
                    attrExUserPortNoRF = true;
                    pkgAttrsInfo  += "EX_ATTR_USER_PORT_NO:    ";
                    pkgAttrsInfo += new String(attrUserPortInDev);
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_FAILURE_REASON: // failure reason
                    attrFailReason = new byte[attrValueLen];
                    System.arraycopy(recvBuffer, curIndex, attrFailReason, 0, attrValueLen);
                    attrExFailureReasonRF = true;
                    pkgAttrsInfo  += "EX_ATTR_FAILURE_REASON:    ";
                    pkgAttrsInfo += new String(attrFailReason);
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_PORTAL_VERSION: // portal version
                    attrPortalVer = recvBuffer[curIndex];
                    attrExVersionRF = true;
                    pkgAttrsInfo  += "EX_ATTR_PORTAL_VERSION:    ";
                    pkgAttrsInfo += attrPortalVer;
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_LOGIN_TIMEOUT: // login timeout
                    attrLoginTimeout = CommonUtils.bytesToLong(attrValue, 0);
                    attrExLoginTimeOutRF = true;
                    pkgAttrsInfo  += "EX_ATTR_LOGIN_TIMEOUT:    ";
                    pkgAttrsInfo += attrLoginTimeout;
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_LOGOUT_TIMEOUT: // logout timeout
                    attrLogoutTimeout = CommonUtils.bytesToLong(attrValue, 0);
                    attrExLogoutTimeOutRF = true;
                    pkgAttrsInfo  += "EX_ATTR_LOGOUT_TIMEOUT:    ";
                    pkgAttrsInfo += attrLogoutTimeout;
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_USERIP_ADDRESS: // user ip address
                    attrUserIp = new byte[attrValueLen];
                    System.arraycopy(recvBuffer, curIndex, attrUserIp, 0, attrValueLen);
                    attrExUserIPAddressRF = true;
                    pkgAttrsInfo  += "EX_ATTR_USERIP_ADDRESS:    ";
                    pkgAttrsInfo += new String(attrUserIp);
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_SERVER_TYPE_ID: // server type id
                    attrSrvId = new byte[attrValueLen];
                    System.arraycopy(recvBuffer, curIndex, attrSrvId, 0, attrValueLen);
                    attrExServiceTypeIDRF = true;
                    pkgAttrsInfo  += "EX_ATTR_SERVER_TYPE_ID:    ";
                    pkgAttrsInfo += new String(attrSrvId);
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_SERVER_TYPE_DEFAULT: // default server type
                    defaultSrvId = new byte[attrValueLen];
                    System.arraycopy(recvBuffer, curIndex, defaultSrvId, 0, attrValueLen);
                    attrExDefaultSrvTypeIDRF = true;
                    pkgAttrsInfo  += "EX_ATTR_SERVER_TYPE_DEFAULT:    ";
                    pkgAttrsInfo += new String(defaultSrvId);
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_SERVER_TYPE_DESC: // server type description
                    attrSrvDesc = new byte[attrValueLen];
                    System.arraycopy(recvBuffer, curIndex, attrSrvDesc, 0, attrValueLen);
                    attrExServiceTypeDescRF = true;
                    pkgAttrsInfo  += "EX_ATTR_SERVER_TYPE_DESC:    ";
                    pkgAttrsInfo += new String(attrSrvDesc);
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_DEVICE_IP2FLAG: // device ip2 flag
                    ip2Flag = recvBuffer[curIndex];
                    attrExIp2FlagRF = true;
                    pkgAttrsInfo  += "EX_ATTR_DEVICE_IP2FLAG:    ";
                    pkgAttrsInfo += ip2Flag;
                    pkgAttrsInfo += "\n";
                    break;

                case PortalConstants.EX_ATTR_EAD_AGENT_IP: // EAD agent ip
                    attrEadAgentIp = CommonUtils.bytesToInt(attrValue, 0);
                    try {
                        pkgAttrsInfo += "EX_ATTR_EAD_AGENT_IP:   ";
                        // InetAddress.getByAddress throws UnknownHostException only when the array
                        // length is neither 4 nor 16. On that path the label has already been
                        // appended without an address or newline, and the presence flag below is
                        // still set.
                        pkgAttrsInfo += InetAddress.getByAddress(CommonUtils.intToBytes(attrEadAgentIp)).getHostAddress() + "\n";
                    } catch (UnknownHostException e) {
                        Logger.writeLog("portal", 1, "PortalPacketAnalyse: get ead agent ip exeception");
                    }
                    attrExEadAgentIPRF = true;
                    break;

                case PortalConstants.EX_ATTR_EAD_AGENT_PORT: // EAD agent port
                    // Read as a 4-byte int, like EX_ATTR_PORTAL_SERVER_PORT.
                    attrEadAgentPort = CommonUtils.bytesToInt(attrValue, 0);
                    attrExEadAgentPortRF = true;
                    pkgAttrsInfo  += "EX_ATTR_EAD_AGENT_PORT:    ";
                    pkgAttrsInfo += attrEadAgentPort;
                    pkgAttrsInfo += "\n";
                    break;
                    
                default:
                    break;
                }

                // Moves past the value; for an empty value, curIndex already sits on the next
                // attribute after the two head bytes.
                curIndex += attrValueLen;

                // Stops the walk once a non-empty attribute brings the count up to the header's
                // count, so bytes after it are not parsed. In the 40-byte example with a count of
                // 1 and a first attribute of length 6, the last 2 bytes are left unread.
                if (headAttrNum == attrNum) {
                    break;
                }
            }
        }

        // After the break above the counts are equal. Otherwise the attribute area ran out, and
        // fewer attributes than declared fails the whole packet.
        if (headAttrNum != attrNum) {
            Logger.writeLog("portal", 1, "head attribute number is not equal to packet attribute number");
            return false;
        }
        
        // On success, the fields of every non-empty attribute in this packet are updated; fields
        // of absent attributes keep any older values.
        return true;
    }

    /**
     * 根据属性类型,取得属性值
     */
    public Byte getFieldByte(byte fieldType) {
        // Header fields are always returned. Attribute fields return null unless their presence
        // flag is set, and any other code also gives null.
        Byte ret = null;
        switch (fieldType) {

        case PortalConstants.EX_HEAD_VERSION: // head version
            ret = new Byte(headVersion);
            break;

        case PortalConstants.EX_HEAD_PKT_TYPE: // head type
            ret = new Byte(headType);
            break;

        case PortalConstants.EX_HEAD_CHAP_PAP: // pap or chap
            ret = new Byte(headPapOrChap);
            break;

        case PortalConstants.EX_HEAD_RESERVED: // reserved
            ret = new Byte(headReseved);
            break;

        case PortalConstants.EX_HEAD_REQ_ID0: // req id 0
            ret = new Byte(headReqId0);
            break;

        case PortalConstants.EX_HEAD_REQ_ID1: // req id 1
            ret = new Byte(headReqId1);
            break;

        case PortalConstants.EX_HEAD_ERR_CODE: // error code
            ret = new Byte(headErrCode);
            break;

        case PortalConstants.EX_HEAD_ATTR_NUM: // attribute number
            ret = new Byte(headAttrNum);
            break;

        case PortalConstants.EX_ATTR_BEAT_STATUS: // beat status
            if (attrExBeatStatusRF) {
                ret = new Byte(attrBeatStatus);
            }
            break;

        case PortalConstants.EX_ATTR_USER_STATUS: // user status
            if (attrExUserStatusRF) {
                ret = new Byte(attrUserStatus);
            }
            break;

        case PortalConstants.EX_ATTR_PORTAL_VERSION: // portal version
            if (attrExVersionRF) {
                ret = new Byte(attrPortalVer);
            }
            break;
            
        case PortalConstants.EX_ATTR_DEVICE_IP2FLAG: // device ip2 flag
            if (attrExIp2FlagRF) {
                ret = new Byte(ip2Flag);
            }
            break;

        case PortalConstants.EX_ATTR_ENCRYPT_FLAG: // encrypt flag
            if (attrExIsEncryptPwd) {
                // Narrows the int copy back to the single byte that analyse read.
                ret = new Byte((byte) attrIsEncryptPwd);
            }
            break;

        default:
            break;
        }
        return ret;
    }

    /**
     * 根据属性类型,取得属性值
     */
    public Short getFieldShort(byte fieldType) {
        // Only the serial number and user port are served as Short, and every other code gives
        // null; the user port comes back as the same signed short stored by analyse.
        Short ret = null;
        switch (fieldType) {

        case PortalConstants.EX_HEAD_SERIAL_NO: // serial no
            ret = new Short(headSerialNo);
            break;

        case PortalConstants.EX_HEAD_USER_PORT: // user port
            ret = new Short(headUserPort);
            break;

        default:
            ret = null;
            break;
        }
        return ret;
    }

    /**
     * 根据属性类型,取得属性值
     */
    public Integer getFieldInt(byte fieldType) {
        // Each case returns null unless analyse set the matching flag; IP values come back as the
        // int from CommonUtils.bytesToInt, not as text.
        Integer ret = null;
        switch (fieldType) {

        case PortalConstants.ATTR_PORTAL_SRV_IP: // portal server ip
            if (attrExPortalSrvIPRF) {
                ret = new Integer(portalSvrIp);
            }
            break;

        case PortalConstants.ATTR_PORTAL_SRV_PORT: // portal server port
            // Already masked to 0..65535 in analyse, so this Integer is never negative.
            if (attrExPortalSrvPortRF) {
                ret = new Integer(portalSvrPort);
            }
            break;

        case PortalConstants.ATTR_DEVICE_IP: // device ip
            if (attrExDevIPRF) {
                ret = new Integer(deviceIp);
            }
            break;

        case PortalConstants.ATTR_DEVICE_STARTTIME: // device start time
            if (attrExDevStartTimeRF) {
                ret = new Integer(devStartTime);
            }
            break;

        case PortalConstants.ATTR_DEVICE_UPLINK_IP: // device uplink ip
            if (attrExDevUplinkIPRF) {
                ret = new Integer(devUplinkIp);
            }
            break;

        case PortalConstants.EX_ATTR_PORTAL_SERVER_PORT: // portal server port (extended)
            if (attrExServerPortRF) {
                ret = new Integer(attrSrvPort);
            }
            break;

        case PortalConstants.EX_ATTR_IP_CONFIG: // ip config
            if (attrExIPConfigRF) {
                ret = new Integer(attrIpConfig);
            }
            break;

        case PortalConstants.EX_ATTR_DHCP_TIMES: // DHCP times
            if (attrExDHCPTimesRF) {
                ret = new Integer(attrDHCPTimes);
            }
            break;
            
        case PortalConstants.EX_ATTR_EAD_AGENT_IP: // EAD agent ip
            if (attrExEadAgentIPRF) {
                ret = new Integer(attrEadAgentIp);
            }
            break;

        case PortalConstants.EX_ATTR_EAD_AGENT_PORT: // EAD agent port
            if (attrExEadAgentPortRF) {
                ret = new Integer(attrEadAgentPort);
            }
            break;
            
        case PortalConstants.ATTR_PORTAL_BAS_IP: // BAS ip
        	if (attrExBaseIpRF) {
                ret = new Integer(baseIp);
            }
        	break;

        default:
            ret = null;
            break;
        }
        return ret;
    }

    /**
     * 根据属性类型,取得属性值
     */
    public Long getFieldLong(byte fieldType) {
        // Serves only the attributes read through CommonUtils.bytesToLong; gives null when the
        // flag is unset or the code is not listed.
        Long ret = null;
        switch (fieldType) {

        case PortalConstants.EX_ATTR_HANDSHAKE_OVERTIME: // handshake overtime
            if (attrExShkOverTimeRF) {
                ret = new Long(attrShkOverTime);
            }
            break;

        case PortalConstants.EX_ATTR_USER_ID: // user id
            if (attrExUserIDRF) {
                ret = new Long(attrUserId);
            }
            break;

        case PortalConstants.EX_ATTR_HANDSHAKE_DELAY: // handshake delay
            if (attrExShkDlyRF) {
                ret = new Long(attrShkDly);
            }
            break;

        case PortalConstants.EX_ATTR_DHCP_DELAY: // DHCP delay
            if (attrExDHCPDelayRF) {
                ret = new Long(attrDHCPDelay);
            }
            break;

        case PortalConstants.EX_ATTR_TIME_STAMP: // time stamp
            if (attrExTimeStampRF) {
                ret = new Long(attrTimeStamp);
            }
            break;

        case PortalConstants.EX_ATTR_LOGIN_TIMEOUT: // login timeout
            if (attrExLoginTimeOutRF) {
                ret = new Long(attrLoginTimeout);
            }
            break;

        case PortalConstants.EX_ATTR_LOGOUT_TIMEOUT: // logout timeout
            if (attrExLogoutTimeOutRF) {
                ret = new Long(attrLogoutTimeout);
            }
            break;

        default:
            ret = null;
            break;
        }
        return ret;
    }

    /**
     * 根据字段类型取得string值
     */
    public String getFieldString(byte fieldType) {
        String ret = "";
        byte[] val = getFieldBytes(fieldType);
        // getFieldBytes returns an array in every branch, so absent or unknown fields reach the
        // decoding below as an empty array and give the empty string.
        if (null == val) {
            return (ret);
        }

        // 115: failure reason
        if (fieldType == PortalConstants.EX_ATTR_FAILURE_REASON) {
            try {
                ret = new String(val, "gb2312");
            } catch (UnsupportedEncodingException e) {
                Logger.writeLog("portal", 1, 
                        "UnsupportedEncodingException " + e.getMessage());
                ret = new String(val);
            }
        } else {
            try {
                ret = new String(val, "gb2312");
            } catch (UnsupportedEncodingException e) {
                Logger.writeLog("portal", 1, 
                        "UnsupportedEncodingException " + e.getMessage());
                ret = new String(val);
            }
        }

        return ret;
    }

    /**
     * 取得byInput的备份，如果byInput为null, 长度为0 则方法得到一长度为0的数组
     */
    private byte[] getCopy(byte[] byInput) {
        // Returns a fresh array in every case, never null, so callers can change it without
        // touching the stored field.
        byte[] byOutput = null;

        // A null field, left when the attribute never appeared with a value, maps to an empty
        // array.
        if (byInput == null || byInput.length == 0) {
            byOutput = new byte[0];
        } else {
            byOutput = new byte[byInput.length];
            System.arraycopy(byInput, 0, byOutput, 0, byInput.length);
        }

        return (byOutput);
    }

    /**
     * 根据属性类型,取得属性值
     */
    public byte[] getFieldBytes(byte fieldType) {
        // Text attributes return a copy of the stored bytes, IP attributes return their dotted
        // decimal text as bytes, and an unset flag or unlisted code returns an empty array.
        byte[] buffer;
        byte[] baddr;

        switch (fieldType) {

        case PortalConstants.ATTR_RELAY_MESSAGE: // relay message
            if (attrExRelayMsgRF) {
                buffer = getCopy(relayMessage);
                return (buffer);
            } else {
                return (new byte[0]);
            }
        case PortalConstants.ATTR_PORTAL_BAS_IP: // BAS ip
            if (attrExBaseIpRF) {
                baddr = CommonUtils.intToBytes(baseIp);
                // Each octet is masked with 0xff, so it appears as 0..255 in this text.
                String strIp = (baddr[0] & 0xff) + "." + (baddr[1] & 0xff) + "."
                             + (baddr[2] & 0xff) + "." + (baddr[3] & 0xff);
                // String.getBytes() encodes with the platform default charset; the text holds only
                // digits and dots.
                buffer = strIp.getBytes();
                return (buffer);
            } else {
                return (new byte[0]);
            }
        case PortalConstants.ATTR_PORTAL_SRV_IP: // portal server ip
            if (attrExPortalSrvIPRF) {
                baddr = CommonUtils.intToBytes(portalSvrIp);
                
                String strIp = (baddr[0] & 0xff) + "." + (baddr[1] & 0xff) + "."
                             + (baddr[2] & 0xff) + "." + (baddr[3] & 0xff);
                buffer = strIp.getBytes();
                
                return (buffer);
            } else {
                return (new byte[0]);
            }

        case PortalConstants.ATTR_NOTIFICATION: // notification
            if (attrExNotificationRF) {
                buffer = getCopy(notification);
                return (buffer);
            } else {
                return (new byte[0]);
            }

        case PortalConstants.ATTR_DEVICE_IP: // device ip
            if (attrExDevIPRF) {
                baddr = CommonUtils.intToBytes(deviceIp);
                String strIp = (baddr[0] & 0xff) + "." + (baddr[1] & 0xff) + "."
                             + (baddr[2] & 0xff) + "." + (baddr[3] & 0xff);
                buffer = strIp.getBytes();
                
                return (buffer);
            } else {
                return (new byte[0]);
            }

        case PortalConstants.ATTR_DEVICE_UPLINK_IP: // device uplink ip
            if (attrExDevUplinkIPRF) {
                baddr = CommonUtils.intToBytes(devUplinkIp);
                String strIp = (baddr[0] & 0xff) + "." + (baddr[1] & 0xff) + "."
                             + (baddr[2] & 0xff) + "." + (baddr[3] & 0xff);
                buffer = strIp.getBytes();

                return (buffer);
            } else {
                return (new byte[0]);
            }

        case PortalConstants.EX_ATTR_SERVER_TYPE_ID: // server type id
            if (attrExServiceTypeIDRF) {
                buffer = getCopy(attrSrvId);
                return (buffer);
            } else {
                return (new byte[0]);
            }

        case PortalConstants.EX_ATTR_SERVER_TYPE_DESC: // server type description
            if (attrExServiceTypeDescRF) {
                buffer = getCopy(attrSrvDesc);
                return (buffer);
            } else {
                return (new byte[0]);
            }

        case PortalConstants.EX_ATTR_SERVER_TYPE_DEFAULT: // default server type
            if (attrExDefaultSrvTypeIDRF) {
                buffer = getCopy(defaultSrvId);
                return (buffer);
            } else {
                return (new byte[0]);
            }

        case PortalConstants.EX_ATTR_PORTAL_URL: // portal url
            if (attrExPortalUrlRF) {
                buffer = getCopy(attrPortalUrl);
                return (buffer);
            } else {
                return (new byte[0]);
            }

        case PortalConstants.EX_ATTR_USER_SELF_SERVICE_URL: // user self service url
            if (attrExSelfServiceUrlRF) {
                buffer = getCopy(attrSelfServiceUrl);
                return (buffer);
            } else {
                return (new byte[0]);
            }

        case PortalConstants.EX_ATTR_PORTAL_SERVER_ADDR: // portal server address
            if (attrExServerAddrRF) {
                buffer = getCopy(attrSrvAddr);
                return (buffer);
            } else {
                return (new byte[0]);
            }

        case PortalConstants.EX_ATTR_NOTIFY_MESSAGE_ZH: // notify message ZH
            if (attrExNotifyMessageZHRF) {
                buffer = getCopy(attrNotifyMsgZH);
                return (buffer);
            } else {
                return (new byte[0]);
            }

        case PortalConstants.EX_ATTR_NOTIFY_MESSAGE_EN: // notify message EN
            if (attrExNotifyMessageENRF) {
                buffer = getCopy(attrNotifyMsgEN);
                return (buffer);
            } else {
                return (new byte[0]);
            }
            
        case PortalConstants.EX_ATTR_USER_PORT_NO: // user port no
            if (attrExUserPortNoRF) {
                buffer = getCopy(attrUserPortInDev);
                return (buffer);
            } else {
                return (new byte[0]);
            }
            
        // Returned exactly as stored; getFieldString decodes it as gb2312.
        case PortalConstants.EX_ATTR_FAILURE_REASON: // failure reason
            if (attrExFailureReasonRF) {
                buffer = getCopy(attrFailReason);
                return (buffer);
            } else {
                return (new byte[0]);
            }
            
        case PortalConstants.EX_ATTR_USERIP_ADDRESS: // user ip address
            if (attrExUserIPAddressRF) {
                buffer = getCopy(attrUserIp);
                return (buffer);
            } else {
                return (new byte[0]);
            }
            
        case PortalConstants.ATTR_EVENT_SEQ_ID: // event sequence id
            if (attrEXEventSeqIDRF) {
                buffer = getCopy(attrEventSeqID);
                return (buffer);
            } else {
                return (new byte[0]);
            }
            
        // Numeric attributes such as ATTR_DEVICE_STARTTIME and the port codes have no case here
        // and also get an empty array; the typed getters serve them.
        default:
            return (new byte[0]);
        }
    }
    
}

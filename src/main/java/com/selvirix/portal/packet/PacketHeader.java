/*
 * Holds one portal packet header as public fields. initial sets version 2 and zeroes everything
 * else before each constructor applies its arguments. The field widths are 1+1+1+1+2+2+4+2+1+1,
 * which adds up to PACKET_HEADER_LEN (16).
 */
package com.selvirix.portal.packet;

public class PacketHeader {
    public static final int PACKET_HEADER_LEN = 16;

    public byte version;
    public byte type;
    public byte papOrChap;
    public byte reserved;

    public short serialNo;
    public short reqId;

    /**
     * A four-byte array created by initial. The copy constructor shares it with the source header
     * rather than copying the bytes, so writing into one header's array changes the other header
     * too.
     */
    public byte[] userIp;

    public short userPort;

    public byte errCode;
    public byte attrNum;        // 属性数量

    public void initial() {
        version = PortalConstants.PORTAL_VERSION_20;
        type = 0;
        papOrChap = 0;
        reserved = 0;

        serialNo = 0;
        reqId = 0;

        userIp = new byte[4];

        userPort = 0;

        errCode = 0;
        attrNum = 0;
    }

    public PacketHeader() {
        initial();
    }

    public PacketHeader(byte type) {
        initial();
        this.type = type;
        this.errCode = PortalConstants.CODE_SUCCESS;
    }

    public PacketHeader(byte type, byte errCode) {
        initial();
        this.type = type;
        this.errCode = errCode;
    }

    public PacketHeader(PacketHeader other) {
        initial();

        this.version = other.version;
        this.type = other.type;
        this.papOrChap = other.papOrChap;
        this.reserved = other.reserved;
        this.serialNo = other.serialNo;
        this.reqId = other.reqId;
        this.userIp = other.userIp;
        this.userPort = other.userPort;
        this.errCode = other.errCode;
        this.attrNum = other.attrNum;
    }

    @Override
    public String toString() {
        // These locals shadow the fields of the same names, so field reads here need this. The
        // output prints no userIp bytes: the UserIP label is followed directly by the UserPort
        // entry.
        String version = "Version: " + this.version + "  ";
        String headType = "HeadType: " + this.type + "  ";
        String papOrChap = "PapOrChap " + this.papOrChap + "  ";
        String reserved = "Rsvd: " + this.reserved + "  ";
        String serialNo = "SerioNo: " + this.serialNo + "  ";
        String reqId = "ReqId: " + this.reqId + "  ";
        String userPort = "UserPort: " + this.userPort + "  ";
        String errCode = "ErrCode: " + this.errCode + "  ";
        String attrNum = "AttrNum: " + this.attrNum + "\n";

        return "Header:\n" + version + headType + papOrChap +
                reserved + serialNo + reqId + "UserIP:   " +
                userPort + errCode + attrNum;
    }
}

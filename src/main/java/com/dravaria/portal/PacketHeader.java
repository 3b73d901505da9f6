/*
 * Holds the fields of a 16-byte portal packet header in memory, with version 2 and every other
 * field zero by default. Each constructor first calls initial, so any field it does not set keeps
 * those defaults. It then applies the given type, error code or a field-by-field copy of another
 * header.
 */
package com.dravaria.portal;

class PacketHeader
{
    /**
     * Matches the field sizes: four single bytes, 2 each for serialNo and reqId, 4 address bytes,
     * a 2-byte port and two more single bytes add up to 16.
     */
    public static final int PACKET_HEADER_LEN = 16;

    public byte version;            //版本
    public byte type;               //类型
    public byte papOrChap;          //默认0
    public byte reserved;           //保留域
    public short serialNo;          //包序列号
    public short reqId;             //请求ID
    public byte[] userIp;           //用户IP，4字节
    public short userPort;          //用户端口号  

    public byte errCode;            //错误代码
    public byte attrNum;            //属性数量

    public void initial()
    {
        version = 2;
        type = 0;
        papOrChap = 0;  //0 Pap, 1 Chap, other not used
        reserved = 0;
        serialNo = 0;
        reqId = 0;
        // A fresh array on each call, so every newly built header starts with its own zeroed
        // address.
        userIp = new byte[4];
        userPort = 0;
        errCode = 0;
        attrNum = 0;
    }

    public PacketHeader()
    {
        initial();
    }

    public PacketHeader(byte reqType)
    {
        initial();
        type = reqType;
        errCode = 0;
    }
    public PacketHeader(byte headType, byte errno)
    {
        initial();
        type = headType;
        errCode = errno;
    }

    public PacketHeader(PacketHeader copyObj)
    {
        initial();
        version   = copyObj.version;
        type      = copyObj.type;
        papOrChap = copyObj.papOrChap;
        reserved  = copyObj.reserved;

        serialNo  = copyObj.serialNo;
        reqId     = copyObj.reqId;
        // Copies the reference, not the bytes: both headers then share one address array, and
        // writing into it through either header changes both.
        userIp    = copyObj.userIp;
        userPort  = copyObj.userPort;

        errCode   = copyObj.errCode;
        attrNum   = copyObj.attrNum;
    }

    @Override
    public String toString()
    {
        String  tempStr = "Version: " + version + "  ";
        tempStr += "HeadType: " + type + "  ";
        tempStr += "PapOrChap " + papOrChap + "  ";
        tempStr += "Rsvd: " + reserved + "  ";

        tempStr += "SerioNo: " + serialNo + "  ";
        tempStr += "ReqId: " + reqId + "  ";
        tempStr += "UserIP:   ";
        tempStr += "UserPort: " + userPort + "  ";

        tempStr += "ErrCode: " + errCode + "  ";
        tempStr += "AttrNum: " + attrNum + "\n";

        return "Header:\n" + tempStr;
    }
}

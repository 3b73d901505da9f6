/*
 * Runs the Android client's side of a UDP portal-authentication exchange: it finds a transfer
 * server, asks it for domain settings, logs in, keeps the session alive with handshakes and logs
 * out. getTransferIp sends plain HTTP requests and reads the host from a redirect's Location
 * header. That host goes to sendDomainRequest, whose parser stores the encrypt flag, login
 * timeout, portal IP and portal port in PortalConfig. sendLoginRequest then sends to that stored
 * portal IP and port, and its response parser stores the handshake interval, timeout, user id,
 * device port and EMO settings that sendHandShake and sendLogoutReq later read back. Every
 * exchange shares the single udpConn field, so only one request can be in flight per handler.
 */
package com.dravaria.portal;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.common.IESBase64;
import com.dravaria.common.IESTeaEncrypt;
import com.dravaria.common.IESUtils;
import com.dravaria.common.UDPConnection;
import com.dravaria.emo.PolicyConfig;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

/**
 * Holds the local bind address for its UDP socket. All session state lives in the static
 * PortalConfig and PolicyConfig, not here, so separate instances see the same serial number, keys
 * and server settings.
 */
class PortalConnectHandler {
    /**
     * Used twice in getTransfer: as the TCP connect timeout and as the read timeout for each
     * response line.
     */
    private static final int HTTP_REQUEST_TIMEOUT = 6000;
    private static final int DOMAIN_REQUEST_TIMEOUT = 5000;

    /**
     * Upper bound in milliseconds on how long sendLoginRequest waits for the login response,
     * whatever login timeout the domain response set.
     */
    static final int LOGIN_TIMEOUT_MAX = 8000;

  
    // 发送portal报文的socket
    private UDPConnection udpConn = null;
    /**
     * localHost and localPort are fixed at construction and passed to UDPConnection.createConnect
     * every time a socket is opened.
     */
    private String localHost;
    private short localPort;


    /**
     * When true, sendLoginRequest adds an OS-type attribute with the value "Android" to the login
     * packet; only the three-argument constructor sets it.
     */
    private boolean bNosense = false;

    /**
     * Leaves bNosense false, so login packets carry no OS-type attribute.
     */
    PortalConnectHandler(String localHost, short localPort) {
    	
        this.localHost = localHost;
        this.localPort = localPort;
    }
    
    /**
     * Same as the two-argument constructor but also sets bNosense.
     */
    PortalConnectHandler(String localHost, short localPort, boolean bNosen) {
    	
        this.localHost = localHost;
        this.localPort = localPort;
        this.bNosense = bNosen;
    }


    // 创建连接
    boolean createConnect() {
        // Each call builds a new UDPConnection and reports whether its createConnect succeeded.
        // The request methods throw NETWORK_ERROR when this returns false.
        this.udpConn = new UDPConnection();
        return this.udpConn.createConnect(this.localHost, this.localPort);
    }

    /**
     * Safe to call more than once: the null check and the reset to null make later calls do
     * nothing, and sendCommonData then returns false until createConnect runs again.
     */
    void closeConnect() {
        if (udpConn != null) {
            this.udpConn.closeConnect();
            this.udpConn = null;
        }
    }

    /**
     * Treats the device as an emulator only when Build.PRODUCT is exactly "google_sdk" or "sdk".
     */
    private static boolean isEmulator() {
    	return "google_sdk".equals( Build.PRODUCT) || "sdk".equals(Build.PRODUCT);
    }

    static String conHostIp() throws IESException {


        // On an emulator the wildcard address string is returned in place of asking IESUtils for
        // the device's IP.
        if (isEmulator()) {
            return "0.0.0.0";
        } else {
            return IESUtils.getStringIp();
        }
    }


    /**
     * Opens a socket, builds and sends a login packet, waits for the reply and parses it, closing
     * the socket in finally whatever the outcome. Parsing a successful reply stores the handshake
     * and EMO settings in PortalConfig and PolicyConfig. Any failure surfaces as an IESException.
     * The portal IP, port, encrypt flag and login timeout it reads are the ones
     * sendDomainRequest's parser stored.
     */
    void sendLoginRequest(String userName, String password, String domain, boolean uploadVersion, boolean useDynPwd) throws IESException {
        if (!createConnect()) {
            throw new IESException(ErrorCode.NETWORK_ERROR);
        }
        PacketHeader header = new PacketHeader((byte) PortalConstants.CODE_PP_LOGIN_REQUEST);
        header.version = 2;
        short serialNo;
        // A nonzero stored serial number is reused so that later handshakes and logouts carry the
        // same value. Otherwise a random value in 0..0x7ffe is drawn and saved. If that draw
        // happens to be 0, it is drawn again on the next login.
        if (PortalConfig.getSerialNo() != 0) {
            serialNo = PortalConfig.getSerialNo();
        } else {
            serialNo = (short) new Random().nextInt(0x7fff);
            PortalConfig.setSerialNo(serialNo);
        }
        header.serialNo = serialNo;
        // The header carries the bytes of the IP's text form in the default charset, not a packed
        // four-byte address.
        header.userIp = IESUtils.getStringIp().getBytes();
        PortalPacketBuilder pkBuilder = new PortalPacketBuilder(header);
        // The relay message is the Base64 of the mixed product version, the same value that is
        // prefixed to the user name when uploadVersion is set.
        final byte[] relayMsg = getRelayMsg();
        pkBuilder.addAttr(PortalConstants.ATTR_RELAY_MESSAGE, relayMsg);
        pkBuilder.addAttr(PortalConstants.EX_ATTR_PUBLIC_IP_ADDRESS, IESUtils.getStringIp());
        pkBuilder.addAttr(PortalConstants.EX_ATTR_PRIVATE_IP_ADDRESS, IESUtils.getStringIp());
        // The OS-type attribute is added only for handlers built with bNosense true.
        if (bNosense)
        	pkBuilder.addAttr(PortalConstants.EX_ATTR_OS_TYPE, "Android");
        byte[] userNameByte;

        String name = "";
        // With uploadVersion the name becomes the Base64 version text, then two spaces, then the
        // user@domain part, for example "<b64>  user@dom".
        if(uploadVersion){
            byte[] mixedVer = IESBase64.encode(ClientVersion.getMixedProductVersion());
            name = new String(mixedVer);
            name +="  ";
        }
        name += getNameWithDomain(userName, domain);

        byte[] userNameByteTmp;
        // The name is GBK-encoded so that Chinese characters survive. If the platform lacks GBK,
        // it falls back to the default charset.
        try {
            userNameByteTmp = name.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            userNameByteTmp = name.getBytes();
        }

        // The version-carrying form is marked with the two fixed leading bytes 0x06 0x07 before
        // the encoded name. Without uploadVersion the bytes are copied unchanged.
        if(uploadVersion){
            userNameByte = new byte[userNameByteTmp.length + 2];
            userNameByte[0] = 0x06;
            userNameByte[1] = 0x07;
            System.arraycopy(userNameByteTmp, 0, userNameByte, 2, userNameByteTmp.length);
        }else{
            userNameByte = new byte[userNameByteTmp.length];
            System.arraycopy(userNameByteTmp, 0, userNameByte, 0, userNameByteTmp.length);
        }

        pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_NAME, userNameByte);
        
        // newpwdbyte is the password's default-charset bytes with a single 0xa1 byte in front. It
        // is used only in the dynamic-password branches below.
        final byte[] oldpwdbyte = password.getBytes();
        final byte[] headpwdbyte = new byte[]{(byte) 0xa1};
        final byte[] newpwdbyte = new byte[oldpwdbyte.length + 1];
        System.arraycopy(headpwdbyte, 0, newpwdbyte, 0, 1);
        System.arraycopy(oldpwdbyte, 0, newpwdbyte, 1, oldpwdbyte.length);
        
        // The encrypt flag comes from the domain response. When it is set, the password attribute
        // holds encrypted bytes and an ENCRYPT_ENABLE attribute of 1 is added; otherwise the
        // password is sent as is.
        if (PortalConfig.getEncryptFlag()) {
            IESTeaEncrypt en = IESTeaEncrypt.getInstance();
            int[] key = {0, 0, 0, 0};
            // The password goes into a fixed 32-byte zero-filled buffer, so the encrypted block
            // always covers 32 bytes, whatever the password length.
            byte[] pwd = new byte[32];
            if (useDynPwd) {
                System.arraycopy(newpwdbyte, 0, pwd, 0, newpwdbyte.length);
            } else {
                System.arraycopy(password.getBytes(), 0, pwd, 0, password.getBytes().length);
            }
            // In both dynamic and static cases the whole 32-byte buffer is encrypted. The only
            // difference is whether it starts with the 0xa1 prefix.
            byte[] ret = en.encrypt(pwd,key);
            pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_PASSWORD, ret);
            pkBuilder.addAttr(PortalConstants.EX_ATTR_ENCRYPT_ENABLE, new Byte((byte) 1));
        } else {

            // Unencrypted: a dynamic password is sent as the prefixed byte array, and a static one
            // through the String overload of addAttr.
            if (useDynPwd) {
                pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_PASSWORD, newpwdbyte);
            } else {
                pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_PASSWORD, password);
            }
        }
        // Milliseconds since the epoch, cast to int for the packet. sendHandShake applies the same
        // cast to the same stored value, so both packets carry the same truncated start time.
        PortalConfig.setAuthTime(new Date().getTime());
        pkBuilder.addAttr(PortalConstants.EX_ATTR_START_TIME, (int) PortalConfig.getAuthTime());
        byte[] sendData;
        // A non-empty share key is passed as its bytes plus its char count. A null or empty key
        // composes the packet with no key.
        if (PortalConfig.getShareKey() != null && !"".equals(PortalConfig.getShareKey())) {
            sendData = pkBuilder.composePacket(PortalConfig.getShareKey().getBytes(), PortalConfig.getShareKey().length());
        } else {
            sendData = pkBuilder.composePacket(null, 0);
        }
        // A null compose result is reported as SOCKET_IS_NULL before anything is sent, and the
        // socket opened above stays open in that case.
        if (sendData == null) {
            Logger.saveDetailInfo("send portal LoginRequest failed: sendData is Empty");
            throw new IESException(ErrorCode.SOCKET_IS_NULL);
        }
        //写报文日志
        pkBuilder.writeLog(100);
        // From here on the finally block closes the socket, so every send, receive and parse
        // failure still releases it.
        try {
            if (!sendCommonData(sendData, PortalConfig.getPortalIp(), PortalConfig.getPortalPort())) {
                throw new IESException(ErrorCode.NETWORK_ERROR,
                        "sendData message udpconn failed. serverHost=" + PortalConfig.getPortalIp()
                                + "serverPort=" + PortalConfig.getPortalPort());
            }
            Logger.saveDetailInfo("sendData message udpconn success. serverHost=" + PortalConfig.getPortalIp()
                    + "serverPort=" + PortalConfig.getPortalPort());

            byte[] receivedData;
            // The stored login timeout is in seconds. For example, 5 waits 5000 ms, while 10 would
            // be 10000 ms and is capped to LOGIN_TIMEOUT_MAX, 8000.
            receivedData = udpConn.receiveData((PortalConfig.getLoginTimeout() * 1000 > LOGIN_TIMEOUT_MAX) ?
                    LOGIN_TIMEOUT_MAX : PortalConfig.getLoginTimeout() * 1000);

            // A missing or zero-length reply, which includes a receive timeout that yields
            // nothing, is reported as a parse error.
            if (null == receivedData || 0 == receivedData.length) {
                Logger.saveDetailInfo("portal onLogin:receive CODE_PP_LOGIN_RESPONSE is null.");
                throw new IESException(ErrorCode.PKG_PARSE_DATA_ERROR);
            } else {
                if (!parseLoginRsp(receivedData)) {
                    Logger.saveDetailInfo("portal onLogin:receive CODE_PP_LOGIN_RESPONSE failed");
                    throw new IESException(ErrorCode.PKG_PARSE_DATA_ERROR);
                }
            }
        } catch (IESException e) {
            // IESExceptions are rethrown unchanged so that parseLoginRsp's specific error codes
            // and failure reasons reach the caller.
            throw e;
        } catch (Exception e) {
            // Any other runtime failure, for example during parsing, is logged and reported as
            // PKG_PARSE_DATA_ERROR.
            Logger.saveExceptionToFile(e);
            throw new IESException(ErrorCode.PKG_PARSE_DATA_ERROR);
        } finally {
            // Closing here means that handshakes after a successful login need the caller to open
            // a new connection with createConnect first.
            closeConnect();
        }
    }

    //Portal认证挤下线
    void reLoginRequest(String userName, String password, String domainName, boolean uploadVersioninfo,boolean isEncry) throws IESException{
        // Behaves exactly like sendLoginRequest, including its argument order, except for one
        // error code.
        try {
            sendLoginRequest(userName,password,domainName,uploadVersioninfo,isEncry);
        } catch (IESException e) {
            // A "connection already exists" reply is turned into PKG_CONTENT_ERROR that keeps the
            // server's reason as the message; every other exception passes through unchanged.
            if (e.getErrorCode() == ErrorCode.PORTAL_PKG_CONN_ALR_EXIST) {
                throw new IESException(ErrorCode.PKG_CONTENT_ERROR, e.getMessage());
            } else {
                throw e;
            }
        }

    }

    /**
     * 组装用户名
     */
    private String getNameWithDomain(String userName, String domainName) {
        // Builds "user@domain". A name that already holds '@' keeps its own domain with spaces
        // trimmed round both sides, and the domainName argument is ignored, so "user @ dom"
        // becomes "user@dom". With no '@' and a null or empty domainName, the name is returned
        // unchanged.
        StringBuilder name = new StringBuilder();
        int index;
        // Only the first '@' splits the name; any later '@' stays in the domain part.
        if ((index = userName.indexOf("@")) > -1) {
            name.append(userName.substring(0, index).trim());
            name.append("@");
            name.append(userName.substring(index + 1).trim());
        } else {
            if (null != domainName && !"".equals(domainName)) {
                name.append(userName);
                name.append("@");
                name.append(domainName);
            } else {
                name.append(userName);
            }
        }
        return name.toString();

    }

    /**
     * Computed fresh on each call from ClientVersion, with no caching.
     */
    private byte[] getRelayMsg() {
        return IESBase64.encode(ClientVersion.getMixedProductVersion());
    }

    /**
     * Returns false without touching the network for an empty payload or when no socket is open,
     * so callers can treat false as "not sent".
     */
    private boolean sendCommonData(byte[] sendData, String addr, int port) {
        if (sendData.length == 0) {
            Logger.saveDetailInfo("portal sendCommonData sendData is empty");
            return false;
        }

        // Reads the field once into a local, so the null check and the send use the same
        // connection object.
        UDPConnection conn = udpConn;
        return conn != null && conn.sendData(sendData, addr, port);
    }

    /**
     * 解析logout的数据
     */
    private boolean parseLogoutRsp(byte[] recvBuf) throws IESException {
        // Decodes and logs a logout reply with the share key when one is set. It returns true for
        // any non-null buffer, because the result of analyse and the packet contents are not
        // checked.
        String funName = "portal logout:";
        if (null == recvBuf) {
            Logger.saveDetailInfo(funName + " recvBuf is empty");
            return false;
        }
        final PortalPacketAnalyse pktAnalyse = new PortalPacketAnalyse();
        if (null == PortalConfig.getShareKey()) {
            pktAnalyse.analyse(recvBuf, null);
        } else {
            pktAnalyse.analyse(recvBuf, PortalConfig.getShareKey().getBytes());
        }
        pktAnalyse.writeLog();
        return true;

    }

    /**
     * Returns false for a null buffer or a packet that is not a login response. It throws an
     * IESException for each known failure code. On success it copies the server's handshake,
     * agent, user and EMO settings into the static configs.
     */
    private boolean parseLoginRsp(byte[] recvBuf) throws IESException {
        final String funName = "portal processLoginRsp:";
        if (null == recvBuf) {
            Logger.saveDetailInfo(funName + " recvBuf is empty");
            return false;
        }
        final PortalPacketAnalyse pktAnalyse = new PortalPacketAnalyse();
        // Unlike the compose path, only null is tested here, so an empty share key is passed to
        // analyse as an empty byte array.
        if (null == PortalConfig.getShareKey()) {
            pktAnalyse.analyse(recvBuf, null);
        } else {
            pktAnalyse.analyse(recvBuf, PortalConfig.getShareKey().getBytes());
        }
        pktAnalyse.writeLog();

        // The packet type is checked before the error code so that a stray packet of another type
        // cannot be read as a login result.
        if (PortalConstants.CODE_PP_LOGIN_RESPONSE != pktAnalyse.getFieldByte((byte) PortalConstants.EX_HEAD_PKT_TYPE)) {
            Logger.saveDetailInfo(funName + " Must be Login Response.");
            return false;
        }

        Long tmpLong;
        Integer tmpInt;
        Byte byErrCode = pktAnalyse.getFieldByte((byte) PortalConstants.EX_HEAD_ERR_CODE);
        // The switch unboxes the Byte. Codes not listed below leave the switch and the method
        // returns true without storing any handshake settings.
        switch (byErrCode) {
            case PortalConstants.CODE_SUCCESS:
                Logger.saveDetailInfo(funName + " ErrCode is CODE_SUCCESS");
                tmpLong = pktAnalyse.getFieldLong((byte) PortalConstants.EX_ATTR_HANDSHAKE_DELAY);
                if (null == tmpLong) {
                    Logger.saveDetailInfo(funName + " CODE_PP_LOGIN_RESPONSE no EX_ATTR_HANDSHAKE_DELAY");
                    return false;
                }
                // Server values are in milliseconds and are stored as whole seconds, so 30000
                // becomes 30 and 1500 becomes 1. A missing delay or overtime fails the login.
                PortalConfig.setHandshakeInterval((int) (tmpLong / 1000));
                tmpLong = pktAnalyse.getFieldLong((byte) PortalConstants.EX_ATTR_HANDSHAKE_OVERTIME);
                if (null == tmpLong) {
                    Logger.saveDetailInfo(funName + " CODE_PP_LOGIN_RESPONSE no EX_ATTR_HANDSHAKE_OVERTIME");
                    return false;
                }
                PortalConfig.setHandshakeTimeOut((int) (tmpLong / 1000));
                // A missing agent IP is not fatal: both the portal agent IP and the EMO IP are
                // cleared to empty strings so that no stale address from an earlier session is
                // kept.
                tmpInt = pktAnalyse.getFieldInt((byte) PortalConstants.EX_ATTR_EAD_AGENT_IP);
                if (null == tmpInt) {
                    Logger.saveDetailInfo(funName + " CODE_PP_LOGIN_RESPONSE no EX_ATTR_EAD_AGENT_IP");
                    PortalConfig.setEadAgentIp("");
                    PolicyConfig.setEmoIp("");
                } else {
                    try {
                        // The integer attribute is turned into address bytes and then into dotted
                        // text. If that conversion fails, the previous IP values stay in the
                        // configs.
                        String hostIp = InetAddress.getByAddress(IESUtils.intToBytes(tmpInt)).getHostAddress();
                        PortalConfig.setEadAgentIp(hostIp);
                        PolicyConfig.setEmoIp(hostIp);

                        Logger.saveDetailInfo("portal get emo ip is "+hostIp);
                    } catch (IOException e) {
                        Logger.saveDetailInfo(funName + " IOException: " + e.getMessage());
                    }
                }
                // A missing agent port falls back to the fixed value 9019.
                tmpInt = pktAnalyse.getFieldInt((byte) PortalConstants.EX_ATTR_EAD_AGENT_PORT);
                if (null == tmpInt) {
                    Logger.saveDetailInfo(funName + " CODE_PP_LOGIN_RESPONSE no EX_ATTR_EAD_AGENT_PORT");
                    PortalConfig.setEadAgentPort(9019);
                } else {
                    PortalConfig.setEadAgentPort(tmpInt);
                }
                // A missing user id keeps whatever id PortalConfig already held; sendHandShake and
                // sendLogoutReq send that stored id.
                tmpLong = pktAnalyse.getFieldLong((byte) PortalConstants.EX_ATTR_USER_ID);
                if (null == tmpLong) {
                    Logger.saveDetailInfo(funName + " DomainRsp no EX_ATTR_USER_ID");
                } else {
                    PortalConfig.setUserId(tmpLong);
                }

                // Stored even when the attribute is absent, since sendHandShake echoes back
                // whatever value was stored here.
                PortalConfig.setUserDevPort(pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_USER_PORT_NO));

                // The EMO deploy flag is only updated when present; otherwise the earlier value in
                // PolicyConfig remains.
                tmpInt = pktAnalyse.getFieldInt((byte) PortalConstants.EX_ATTR_IF_DEPLOY_EMO);//inner emo flag
                if (null == tmpInt) {
                    Logger.saveDetailInfo(funName + " CODE_PP_LOGIN_RESPONSE no EX_ATTR_IF_DEPLOY_EMO");
                } else {
                    PolicyConfig.setAssembleEmo(tmpInt);
                }

                // The EMO UDP and TCP ports fall back to their PortalConstants defaults when the
                // server omits them, unlike the deploy flag.
                tmpInt = pktAnalyse.getFieldInt((byte) PortalConstants.EX_ATTR_EMO_UDP_PORT);//udp port emo
                if (null == tmpInt) {
                    Logger.saveDetailInfo(funName + " CODE_PP_LOGIN_RESPONSE no EX_ATTR_EMO_UDP_PORT");
                    PolicyConfig.setUdpPort(PortalConstants.DEFAULT_EMO_UDP_PORT);
                } else {
                    Logger.saveDetailInfo("portal get emo udp port is "+tmpInt);
                    PolicyConfig.setUdpPort(tmpInt);
                }

                tmpInt = pktAnalyse.getFieldInt((byte) PortalConstants.EX_ATTR_EMO_TCP_PORT);//tcp port emo
                if (null == tmpInt) {
                    Logger.saveDetailInfo(funName + " CODE_PP_LOGIN_RESPONSE no EX_ATTR_EMO_TCP_PORT");
                    PolicyConfig.setTcpPort(PortalConstants.DEFAULT_EMO_TCP_PORT);
                } else {
                    Logger.saveDetailInfo("portal get emo tcp port is "+tmpInt);
                    PolicyConfig.setTcpPort(tmpInt);
                }
                break;
            // Each failure case below follows one pattern: a non-empty server reason is thrown as
            // PKG_CONTENT_ERROR carrying that text, otherwise a code specific to the case is
            // thrown with no message.
            case PortalConstants.CODE_FAIL:
                Logger.saveDetailInfo(funName + " Error code: CODE_FAIL");
                String failReason = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);
                if (!TextUtils.isEmpty(failReason)) {
                    Logger.saveDetailInfo(failReason);
                    throw new IESException(ErrorCode.PKG_CONTENT_ERROR, failReason);
                } else {
                    throw new IESException(ErrorCode.PORTAL_PKG_FAIL);
                }
            case PortalConstants.CODE_REJECT:
                Logger.saveDetailInfo(funName + " Error code: CODE_REJECT");
                String failReason2 = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);
                if (!TextUtils.isEmpty(failReason2)) {
                    Logger.saveDetailInfo(failReason2);
                    throw new IESException(ErrorCode.PKG_CONTENT_ERROR, failReason2);
                } else {
                    throw new IESException(ErrorCode.PORTAL_PKG_REJECT);
                }
            // This case always throws PORTAL_PKG_CONN_ALR_EXIST, even when the reason is empty.
            // reLoginRequest relies on that code to recognise it.
            case PortalConstants.CODE_CONN_ALR_EXIST:
                Logger.saveDetailInfo(funName + " Error code: CODE_CONN_ALR_EXIST");
                String failReason3 = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);
                Logger.saveDetailInfo(failReason3);
                throw new IESException(ErrorCode.PORTAL_PKG_CONN_ALR_EXIST, failReason3);
            case PortalConstants.CODE_USER_IS_AUTHING:
                Logger.saveDetailInfo(funName + " Error code: CODE_USER_IS_AUTHING");
                String failReason4 = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);
                if (!TextUtils.isEmpty(failReason4)) {
                    Logger.saveDetailInfo(failReason4);
                    throw new IESException(ErrorCode.PKG_CONTENT_ERROR, failReason4);
                } else {
                    throw new IESException(ErrorCode.PORTAL_PKG_USER_IS_AUTHING);
                }
            case PortalConstants.PKT_ERR_CODE_NETWORK_ERROR:
                Logger.saveDetailInfo(funName + " Error code: PKT_ERR_CODE_NETWORK_ERROR");
                String failReason5 = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);
                if (!TextUtils.isEmpty(failReason5)) {
                    Logger.saveDetailInfo(failReason5);
                    throw new IESException(ErrorCode.PKG_CONTENT_ERROR, failReason5);
                } else {
                    throw new IESException(ErrorCode.PORTAL_PKG_NETWORK_ERROR);
                }
            case PortalConstants.PKT_ERR_CODE_USERINFO_ERROR:
                Logger.saveDetailInfo(funName + " Error code: PKT_ERR_CODE_USERINFO_ERROR");
                String failReason6 = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);
                if (!TextUtils.isEmpty(failReason6)) {
                    Logger.saveDetailInfo(failReason6);
                    throw new IESException(ErrorCode.PKG_CONTENT_ERROR, failReason6);
                } else {
                    throw new IESException(ErrorCode.PORTAL_PKG_USERINFO_ERROR);
                }
            case PortalConstants.PKT_ERR_CODE_DOMAIN_FAILURE:
                Logger.saveDetailInfo(funName + " Error code: PKT_ERR_CODE_DOMAIN_FAILURE");
                String failReason7 = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);
                if (!TextUtils.isEmpty(failReason7)) {
                    Logger.saveDetailInfo(failReason7);
                    throw new IESException(ErrorCode.PKG_CONTENT_ERROR, failReason7);
                } else {
                    throw new IESException(ErrorCode.PORTAL_PKG_DOMAIN_FAILURE);
                }
            case PortalConstants.PKT_ERR_CODE_SYSTEM_READY_STOP:
                Logger.saveDetailInfo(funName + " Error code: PKT_ERR_CODE_SYSTEM_READY_STOP");
                String failReason8 = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);
                if (!TextUtils.isEmpty(failReason8)) {
                    Logger.saveDetailInfo(failReason8);
                    throw new IESException(ErrorCode.PKG_CONTENT_ERROR, failReason8);
                } else {
                    throw new IESException(ErrorCode.PORTAL_PKG_SYSTEM_READY_STOP);
                }
        }
        // Reached on success and for any error code the switch does not list.
        return true;
    }
    
	/**
	 * Opens a socket, sends a domain request to the given server on the transfer port, and parses
	 * the reply into the offered service list, storing portal settings as a side effect. The
	 * socket is always closed. Non-IESException failures are logged and give a null result rather
	 * than an exception.
	 */
	PortalServiceInfo sendDomainRequest(String portalServerIp) throws IESException {
        if (!createConnect()) {
            throw new IESException(ErrorCode.NETWORK_ERROR);
        }
        PacketHeader header = new PacketHeader((byte) PortalConstants.CODE_PP_DOMAIN_REQUEST);
        header.version = 2;
        Logger.writeLog("PacketHeader set up");
        PortalPacketBuilder packet = new PortalPacketBuilder(header);
        // The domain request carries only the local IP, as both public and private address; no
        // user name or serial number is set in the header.
        packet.addAttr(PortalConstants.EX_ATTR_PUBLIC_IP_ADDRESS, IESUtils.getStringIp());
        packet.addAttr(PortalConstants.EX_ATTR_PRIVATE_IP_ADDRESS, IESUtils.getStringIp());

        byte[] sendData;

        // Same keying rule as the login packet: a non-empty share key is used; a null or empty one
        // composes without a key.
        if (PortalConfig.getShareKey() != null && !"".equals(PortalConfig.getShareKey())) {
            sendData = packet.composePacket(PortalConfig.getShareKey().getBytes(), PortalConfig.getShareKey().length());
        } else {
            sendData = packet.composePacket(null, 0);
        }
        if (sendData == null) {
            Logger.saveDetailInfo("portal sendDomainRequest failed: sendData is Empty");
            throw new IESException(ErrorCode.SOCKET_IS_NULL);
        }
        // As in sendLoginRequest, the numeric argument to writeLog is passed through to the
        // builder unchanged.
        packet.writeLog(110);
        PortalServiceInfo portalServiceInfo = null;
        try {
            // Sends to the caller's server on PortalConfig's transfer port, not to the stored
            // portal IP and port, which are not known until this reply is parsed.
            if (!sendCommonData(sendData, portalServerIp,
                    PortalConfig.getPortalTransferPort())) {
                throw new IESException(ErrorCode.NETWORK_ERROR,
                        "sendData message udpconn failed. serverHost=" + portalServerIp
                                + "serverPort=" + PortalConfig.getPortalTransferPort());
            }
            Logger.saveDetailInfo("portal sendData message udpconn success. serverHost=" + portalServerIp
					+ "serverPort=" + PortalConfig.getPortalTransferPort());
            // Waits at most DOMAIN_REQUEST_TIMEOUT, 5000 ms, with no scaling from PortalConfig.
            final byte[] receivedData = udpConn.receiveData(DOMAIN_REQUEST_TIMEOUT);

            if (null == receivedData || 0 == receivedData.length) {
                Logger.saveDetailInfo("portal domain:receive CODE_PP_DOMAIN_RESPONSE is null.");
                throw new IESException(ErrorCode.PKG_PARSE_DATA_ERROR);
            } else {

                portalServiceInfo = parseDomainRsp(receivedData);
            }
        } catch (IESException e) {
            throw e;
        } catch (Exception e) {

            // The exception is logged and not rethrown, so portalServiceInfo stays null and the
            // caller receives null.
            Logger.saveExceptionToFile(e);
        } finally {
            closeConnect();
        }

        return portalServiceInfo;
    }
    
    /**
     * Checks that the reply is a successful domain response. It then stores the encrypt flag,
     * login timeout, portal IP and portal port in PortalConfig, and returns the service ids,
     * descriptions and default service. Missing mandatory fields or inconsistent service lists
     * raise PKG_PARSE_DATA_ERROR.
     */
    private PortalServiceInfo parseDomainRsp(byte[] data) throws IESException {
        final String funcName = "portal parseDomainRsp";
        if (null == data) {
            Logger.saveDetailInfo(funcName + ":received data is empty.");
            throw new IESException(ErrorCode.PKG_PARSE_DATA_ERROR);
        }
        final PortalServiceInfo portalServiceInfo = new PortalServiceInfo();
        
        PortalPacketAnalyse pktAnalyse = new PortalPacketAnalyse();
        boolean analyseSuccess;
        // Here the result of analyse is checked, so a packet that fails to decode is rejected
        // before any field is read.
        if (null != PortalConfig.getShareKey() && !"".equals(PortalConfig.getShareKey())) {
            analyseSuccess = pktAnalyse.analyse(data, PortalConfig.getShareKey().getBytes());
        } else {
            analyseSuccess = pktAnalyse.analyse(data, null);
        }
        if (!analyseSuccess) {
            Logger.saveDetailInfo(funcName + " Failed to analyse response.");
            throw new IESException(ErrorCode.PKG_PARSE_DATA_ERROR);
        }
        pktAnalyse.writeLog();

        if (PortalConstants.CODE_PP_DOMAIN_RESPONES != pktAnalyse.getFieldByte((byte) PortalConstants.EX_HEAD_PKT_TYPE)) {
            Logger.saveDetailInfo(funcName + " Must be Domain Response.");
            throw new IESException(ErrorCode.PKG_PARSE_DATA_ERROR);
        }

        Byte tempByte = pktAnalyse.getFieldByte((byte) PortalConstants.EX_HEAD_ERR_CODE);
        // Any error code other than CODE_SUCCESS rejects the whole response; no failure reason is
        // read for domain replies.
        if (PortalConstants.CODE_SUCCESS != tempByte) {
            Logger.saveDetailInfo(funcName + " Get domain info failed.");
            throw new IESException(ErrorCode.PKG_PARSE_DATA_ERROR);
        }
        
        // Only an explicit value of 1 turns encryption on. An absent flag or any other value turns
        // it off, so a stale true from an earlier session is cleared.
        tempByte = pktAnalyse.getFieldByte((byte) PortalConstants.EX_ATTR_ENCRYPT_FLAG);
        if (null == tempByte) {
            PortalConfig.setEncryptFlag(false);
            Logger.saveDetailInfo(funcName + " CODE_PP_DOMAIN_RESPONSE no EX_ATTR_ENCRYPT_FLAG");
        } else if (1 == tempByte) {
            PortalConfig.setEncryptFlag(true);
        } else {
            PortalConfig.setEncryptFlag(false);
        }

        // The login timeout is mandatory. It is stored in seconds, for example 5000 ms gives 5,
        // which sendLoginRequest scales back to milliseconds.
        Long tempLong = pktAnalyse.getFieldLong((byte) PortalConstants.EX_ATTR_LOGIN_TIMEOUT);
        if (null == tempLong) {
            Logger.saveDetailInfo(funcName + " CODE_PP_DOMAIN_RESPONSE no EX_ATTR_LOGIN_TIMEOUT");
            throw new IESException(ErrorCode.PKG_PARSE_DATA_ERROR);
        } else {
            PortalConfig.setLoginTimeout((int) (tempLong / 1000));
        }

        String tempString = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_SERVER_TYPE_ID);
        if (null == tempString || "".equals(tempString)) {
            Logger.saveDetailInfo(funcName + " CODE_PP_DOMAIN_RESPONSE no EX_ATTR_SERVER_TYPE_ID");
        }
        // filterComma turns a missing or empty string into an empty list, so the service lists are
        // never null.
        portalServiceInfo.setServiceIdList(filterComma(tempString));

        tempString = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_SERVER_TYPE_DESC);
        if (null == tempString || "".equals(tempString)) {
            Logger.saveDetailInfo(funcName + " CODE_PP_DOMAIN_RESPONSE no EX_ATTR_SERVER_TYPE_DESC");
        }
        portalServiceInfo.setServiceDescList(filterComma(tempString));

        // Unlike its neighbours, this id is passed to getFieldString without a cast to byte.
        tempString = pktAnalyse.getFieldString(PortalConstants.EX_ATTR_SERVER_TYPE_DEFAULT);
        if (null == tempString || "".equals(tempString)) {
            Logger.saveDetailInfo(funcName + " CODE_PP_DOMAIN_RESPONSE no EX_ATTR_SERVER_TYPE_DEFAULT");
            portalServiceInfo.setDefaultServiceId("");
        } else {
            portalServiceInfo.setDefaultServiceId(tempString);
        }

        // Runs after all three service fields are set, because it compares them with each other.
        if (!checkServiceType(portalServiceInfo)) {
            Logger.saveDetailInfo(funcName + " Parse service type failed.");
            throw new IESException(ErrorCode.PKG_PARSE_DATA_ERROR);
        }

        // The portal address and port are mandatory, since sendLoginRequest and the handshake send
        // to exactly these stored values.
        tempString = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_PORTAL_SERVER_ADDR);
        if (null == tempString || "".equals(tempString)) {
            Logger.saveDetailInfo(funcName + " CODE_PP_DOMAIN_RESPONSE no EX_ATTR_PORTAL_SERVER_PORT");
            throw new IESException(ErrorCode.PKG_PARSE_DATA_ERROR);
        }
        PortalConfig.setPortalIp(tempString);

        // The error log here names the port attribute, as in the address check above.
        Integer tempInt = pktAnalyse.getFieldInt((byte) PortalConstants.EX_ATTR_PORTAL_SERVER_PORT);
        if (null == tempInt) {
            Logger.saveDetailInfo(funcName + " CODE_PP_DOMAIN_RESPONSE no EX_ATTR_PORTAL_SERVER_PORT");
            throw new IESException(ErrorCode.PKG_PARSE_DATA_ERROR);
        }
        PortalConfig.setPortalPort(tempInt);

        return portalServiceInfo;
    }
    
    /**
     * Splits on every comma and keeps empty pieces. For example, "a,b" gives [a, b], "a,b," gives
     * [a, b, ""], and ",a" gives ["", a]. A null or empty string gives an empty list, and a string
     * with no comma gives a single-item list.
     */
    private List<String> filterComma(String string) {
        List<String> list;
        if (null != string && !"".equals(string)) {
            int comma = 0;
            int findIndex = -1;
            list = new ArrayList<String>();
            for (int i = 0; i < string.length(); i++) {
                if (',' == string.charAt(i)) {
                    comma += 1;
                    if (1 == comma) {
                        String a = string.substring(0, i);
                        list.add(a);
                    } else {
                        String a = string.substring(findIndex + 1, i);
                        list.add(a);
                    }
                    findIndex = i;
                }
            }
            // No comma was seen, so the whole string is the only item.
            if (0 == comma) {
                list.add(string);
                return list;
            }

            // A trailing comma adds an empty last item, so the item count is always the comma
            // count plus one.
            if (-1 != findIndex && findIndex == string.length() - 1) {
                list.add("");
                return list;
            }

            // Adds the text after the last comma as the final item.
            list.add(string.substring(findIndex + 1));
            return list;
        } else {
            list = new ArrayList<String>();
            return list;
        }
    }
    
    /**
     * True when both lists exist and have the same size, and when any non-empty default id appears
     * among the ids. An empty default always passes, and a null info object also returns true.
     */
    private boolean checkServiceType(PortalServiceInfo portalServiceInfo) {
        boolean result = true;
        if (null != portalServiceInfo) {
            if (null == portalServiceInfo.getServiceDescList() ||
                    null == portalServiceInfo.getServiceIdList()) {
                result = false;
            } else if (portalServiceInfo.getServiceDescList().size() !=
                    portalServiceInfo.getServiceIdList().size()) {
                result = false;
            } else if (null != portalServiceInfo.getDefaultServiceId() &&
                    !"".equals(portalServiceInfo.getDefaultServiceId()) &&
                    !portalServiceInfo.getServiceIdList().contains(portalServiceInfo.getDefaultServiceId())) {
                result = false;
            }
        }
        return result;
    }
    
    /**
     * 获得统一接入服务器地址
     */
    String getTransferIp() throws IESException {
        // Tries the fixed probe addresses in order and returns the first non-blank host any of
        // them reports. It returns an empty string when none does. A timeout on the last probe
        // escapes as an IESException from getTransfer.
        String ip = "";
        String[] destIps = new String[]{"1.0.0.1", "169.169.169.100", "176.179.179.100"};
        for (String destIp : destIps) {
            String transferIp = getTransfer(destIp);
            if (transferIp != null && !"".equals(transferIp.trim())) {
                String logContent = "getTransferIp:Retransfer result,transfer address is:" + transferIp;
                Logger.saveDetailInfo(logContent);
                Logger.writeLog(logContent);
                return transferIp;
            }
        }
        Logger.saveDetailInfo("getTransferIp:Retransfer address failed");
        return ip;
    }
    

    /**
     * Sends an HTTP GET to port 80 of addr and reads the reply line by line. It returns the host
     * part of the first Location header, or null when the status line is unexpected, no Location
     * appears, or a connect or read error occurs. Only a read timeout on the last address in
     * getTransferIp's list is thrown instead.
     */
    @SuppressLint("DefaultLocale")
	private String getTransfer(String addr) throws IESException {
        
        Socket socket = null;
        Scanner in = null;

        try {

            socket = new Socket();
            InetSocketAddress inetSocketAddress = new InetSocketAddress(addr, 80);
            // The connect timeout limits the TCP handshake and setSoTimeout limits each blocking
            // read, so a silent server ends in SocketTimeoutException after about 6 s.
            socket.connect(inetSocketAddress, HTTP_REQUEST_TIMEOUT);
            socket.setSoTimeout(HTTP_REQUEST_TIMEOUT);
            in = new Scanner(socket.getInputStream());
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            String httpReq = genHttpReq(addr);
            out.println(httpReq);
            Logger.saveDetailInfo("httpReq=" + httpReq);

            boolean done = false;
            int rowcount = 0;
            // The loop ends at end of stream or at the first return inside it. A reply with no
            // Location line ends in the null return after the loop.
            while (!done && in.hasNextLine()) {
                String line = in.nextLine();

                // Only the first line is checked as a status line. It must contain "HTTP" and one
                // of 302, 301, 307 or 200 anywhere in the text, otherwise the reply is rejected at
                // once.
                if (++rowcount == 1) {
                    if ((-1 != line.indexOf("HTTP")) && ((-1 != line.indexOf("302"))
                            || (-1 != line.indexOf("301")) || (-1 != line.indexOf("307"))
                            || (-1 != line.indexOf("200")))) {
                        //ok
                    } else {
                        //err
                        return null;
                    }
                } else {
                    // The header name is matched case-insensitively against the whole line, so the
                    // first later line containing "location" is taken as the redirect.
                    if (line.toLowerCase().contains("location")) {
                        int start;
                        boolean isHttp = true;
                        if ((start = line.indexOf("http://")) == -1) {
                            if ((start = line.indexOf("https://")) == -1) {
                                throw new IOException("Get transfer ip from Location failed.");
                            }
                            isHttp = false;
                        }
                        // Skips the 7 or 8 characters of the scheme prefix. If neither prefix is
                        // present, the IOException thrown above is caught below and the result is
                        // null.
                        start += isHttp ? 7 : 8;

                        line = line.substring(start);
                        // The host ends at the first '/'. A URL with no path gives -1 here, and
                        // the substring throws an exception that the final catch turns into null.
                        int end = line.indexOf("/");
                        line = line.substring(0, end);
                        int index = line.indexOf(":");
                        return index > 0 ? line.substring(0, index) : line;
                    }
                }
            }

            return null;
        }  catch (BindException e) {
            Logger.saveDetailInfo("Local address and port can not be binded");
            return null;
        } catch (UnknownHostException e) {
            Logger.saveDetailInfo("Unknown Host");
            return null;
        } catch (ConnectException e) {
            Logger.saveDetailInfo("Connection refused");
            return null;
        } catch (SocketTimeoutException e) {
            // The timeout is escalated to CONNECT_TIMOUT only for the last probe address; timeouts
            // on the earlier ones just move getTransferIp on to the next address.
            if ("176.179.179.100".equals(addr)) {
                throw new IESException(ErrorCode.CONNECT_TIMOUT);
            }
            return null;
        } catch (IOException e) {
            Logger.saveExceptionToFile(e);
            return null;
        } catch (Exception e) {

            Logger.saveExceptionToFile(e);
            return null;
        } finally {
            // The socket and the scanner are closed separately, and a failure closing the socket
            // is logged without hiding the method's result.
            if (null != socket) {
                try {
                    socket.close();
                } catch (IOException e) {
                    Logger.saveDetailInfo("IOException: " + e.getMessage());
                }
            }
            if (null != in) {
                in.close();
            }
        }
    }

    /**
     * Builds a minimal HTTP/1.1 GET for "/" with Host set to the probed address. It ends with the
     * blank line and a trailing NUL character, and println in getTransfer adds a line separator
     * after that.
     */
    private String genHttpReq(String domain) {
        return "GET / HTTP/1.1\r\n" +
                "Accept-Language: zh-cn\r\n" +
                "Accept-Encoding: gzip, deflate\r\n" +
                "Host: " + domain + "\r\n" +
                "Connection: Keep-alive\r\n" +
                "\r\n" + (char) 0;
    }

    /**
     * logout portal
     */
    void sendLogoutReq(String portalIp, int portalPort, boolean isReconnect) {
    	// Sends the logout packet twice and never waits for a reply. It logs every exception,
    	// including a failed createConnect, and never throws one to the caller, so a logout gives
    	// no result that callers can check.
    	try {
            if (!createConnect()) {
                throw new IESException(ErrorCode.NETWORK_ERROR, "create connect failed. localHost="
                        + this.localHost + "localPort=" + this.localPort);
            }

        PacketHeader header = new PacketHeader((byte) PortalConstants.CODE_PP_LOGOUT_REQUEST);
        header.version = 2;
        // Reuses the serial number and user id stored by login, so the server can match the logout
        // to that session.
        header.serialNo = PortalConfig.getSerialNo();
        header.userIp = IESUtils.getStringIp().getBytes();
        PortalPacketBuilder pkBuilder = new PortalPacketBuilder(header);
        pkBuilder.addAttr(PortalConstants.EX_ATTR_PUBLIC_IP_ADDRESS, IESUtils.getStringIp());
        pkBuilder.addAttr(PortalConstants.EX_ATTR_PRIVATE_IP_ADDRESS, IESUtils.getStringIp());
        // The user id comes from the login response. If login never stored one, whatever
        // PortalConfig holds is sent.
        pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_ID, PortalConfig.getUserId());
        byte[] sendData;
        if (PortalConfig.getShareKey() != null && !"".equals(PortalConfig.getShareKey())) {
            sendData = pkBuilder.composePacket(PortalConfig.getShareKey().getBytes(), PortalConfig.getShareKey().length());
        } else {
            sendData = pkBuilder.composePacket(null, 0);
        }
        if (null == sendData) {
            Logger.saveDetailInfo("send portal LogoutReq failed: data is empty");
        }
        pkBuilder.writeLog(102);
        	// A null portalIp means the portal stored by the domain response is used; otherwise
        	// the caller's address and port are used. In both cases the packet is sent twice,
        	// since the results of sendCommonData are ignored.
        	if (portalIp == null) {
				sendCommonData(sendData, PortalConfig.getPortalIp(), PortalConfig.getPortalPort());
				sendCommonData(sendData, PortalConfig.getPortalIp(), PortalConfig.getPortalPort());
			} else {
				sendCommonData(sendData, portalIp, portalPort);
				sendCommonData(sendData, portalIp, portalPort);
			}
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        } 
    }

    /**
     * send handShake parket
     */
    @SuppressLint("UseValueOf")
	boolean sendHandShake() {
        // Returns true only when a packet was composed and sendCommonData reports it sent. It
        // needs an open udpConn; because sendLoginRequest closes its socket, callers must call
        // createConnect before handshaking. The reply is read separately by receiveHandshakeData.
        boolean result = false;
        String localIp = "0.0.0.0";
        try {
            // When getStringIp fails, the handshake is still built and sent with the wildcard
            // address as a fallback.
            localIp = IESUtils.getStringIp();
        } catch (IESException e) {
            Logger.saveDetailInfo("SDK not init. localIp is" + localIp);
        }
        PacketHeader header = new PacketHeader((byte) PortalConstants.CODE_PP_HANDSHAKE);
        header.version = 2;
        header.serialNo = PortalConfig.getSerialNo();
        header.userIp = localIp.getBytes();
        PortalPacketBuilder pkBuilder = new PortalPacketBuilder(header);
        // The old and current IP attributes are all filled with the same current address.
        pkBuilder.addAttr(PortalConstants.EX_ATTR_OLD_PUBLIC_IP, localIp);
        pkBuilder.addAttr(PortalConstants.EX_ATTR_OLD_PRIVATE_IP, localIp);
        pkBuilder.addAttr(PortalConstants.EX_ATTR_PUBLIC_IP_ADDRESS, localIp);
        pkBuilder.addAttr(PortalConstants.EX_ATTR_PRIVATE_IP_ADDRESS, localIp);
        pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_PORT_NO, PortalConfig.getUserDevPort());
        pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_ID, new Long(PortalConfig.getUserId()));
        // Sends the same int-cast auth time that the login packet carried, so both packets show
        // the same start time.
        pkBuilder.addAttr(PortalConstants.EX_ATTR_START_TIME, new Integer((int) PortalConfig.getAuthTime()));
        pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_STATUS, new Byte((byte) 99));
        pkBuilder.addAttr(PortalConstants.EX_ATTR_HEARTBEAT_TYPE, new Byte((byte) 1));
        byte[] sendData;
        // Keying follows the same rule as the other packets; only the order of the branches
        // differs.
        if (null == PortalConfig.getShareKey() || 0 == PortalConfig.getShareKey().length()) {
            sendData = pkBuilder.composePacket(null, 0);
        } else {
            sendData = pkBuilder.composePacket(PortalConfig.getShareKey().getBytes(), PortalConfig.getShareKey().length());
        }
        // A null compose result skips the send and the log, so the method returns false.
        if (null != sendData) {
            pkBuilder.writeLog(104);
            result = sendCommonData(sendData, PortalConfig.getPortalIp(), PortalConfig.getPortalPort());
        }
        return result;
    }

    /**
     * receive handShake data from portal
     */
    boolean receiveHandshakeData() throws IESException {
        // Blocks for up to 20000 ms on the open socket and requires createConnect to have run
        // first. An empty or missing reply gives false; otherwise the result or exception comes
        // from processHandShakeRsp.
        byte[] data = udpConn.receiveData(20000);
        if (null != data && 0 < data.length) {
            return processHandShakeRsp(data);
        } else {
            return false;
        }
    }

    /**
     * resolve handShake data from Portal
     */
    private boolean processHandShakeRsp(byte[] recvBuf) throws IESException {
        // Throws PORTAL_LOGOUT_NTF for a portal notification and PORTAL_HEADTYPE_WRONG for any
        // other unexpected type. For a handshake response it returns true only when the beat
        // status is normal. On a non-normal beat it adopts a changed serial number and throws
        // PORTAL_SERIONO_NOTSAME.
        boolean result = false;
        final String func = "portal processHandShakeRsp: ";
        if (null == recvBuf) {
            Logger.saveDetailInfo(func + "recvBuf is empty");
        } else {
            final PortalPacketAnalyse pktAnalyse = new PortalPacketAnalyse();
            if (null == PortalConfig.getShareKey()) {
                pktAnalyse.analyse(recvBuf, null);
            } else {
                pktAnalyse.analyse(recvBuf, PortalConfig.getShareKey().getBytes());
            }
            pktAnalyse.writeLog();

            Byte headType = pktAnalyse.getFieldByte((byte) PortalConstants.EX_HEAD_PKT_TYPE);
            // A portal notification arriving in place of a handshake reply ends the session by
            // exception, and the caller decides what follows.
            if (PortalConstants.CODE_PP_PORTAL_NTF == headType) {
                Logger.saveDetailInfo(func + "process CODE_PP_PORTAL_NTF");
                throw new IESException(ErrorCode.PORTAL_LOGOUT_NTF);
            } else if (PortalConstants.CODE_PP_HANDSHAKE_RESPONSE != headType) {
                Logger.saveDetailInfo(func + "Error Head Type, receive again.");
                throw new IESException(ErrorCode.PORTAL_HEADTYPE_WRONG);
            } else {
                Logger.saveDetailInfo(func + "process CODE_PP_HANDSHAKE_RESPONSE");
                Byte beatState = pktAnalyse.getFieldByte((byte) PortalConstants.EX_ATTR_BEAT_STATUS);
                // A non-normal beat whose serial number matches the stored one falls through and
                // returns false without throwing.
                if (PortalConstants.BEAT_NORMAL != beatState.byteValue()) {
                    Logger.saveDetailInfo(func + "Beat State is " + beatState);
                    short serioNo = pktAnalyse.getFieldShort((byte) PortalConstants.EX_HEAD_SERIAL_NO);
                    // The new serial number is saved before throwing, so the next handshake and
                    // the logout use the server's value.
                    if (PortalConfig.getSerialNo() != serioNo) {
                        Logger.saveDetailInfo("SerialNo is not same. New is " + serioNo);
                        PortalConfig.setSerialNo(serioNo);
                        throw new IESException(ErrorCode.PORTAL_SERIONO_NOTSAME);
                    }
                } else {
                    // A normal beat refreshes the handshake interval and timeout, in seconds, only
                    // for attributes that are present; absent ones keep the values set at login.
                    Long longTmp = pktAnalyse.getFieldLong((byte) PortalConstants.EX_ATTR_HANDSHAKE_DELAY);
                    if (longTmp != null) {
                        PortalConfig.setHandshakeInterval((int) (longTmp / 1000));
                    }
                    longTmp = pktAnalyse.getFieldLong((byte) PortalConstants.EX_ATTR_HANDSHAKE_OVERTIME);
                    if (longTmp != null) {
                        PortalConfig.setHandshakeTimeOut((int) (longTmp / 1000));
                    }
                    result = true;
                }
            }
        }
        // False for a null buffer or a non-normal beat with an unchanged serial number, true only
        // on a normal beat.
        return result;
    }


}

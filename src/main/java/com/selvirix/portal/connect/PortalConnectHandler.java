/*
 * Runs a UDP portal authentication session for the device. A domain request learns the encryption
 * flag, login timeout, service types and portal server address. A login request built from those
 * values authenticates the user, periodic handshakes keep the session alive, and a logout request
 * ends it. Each request builds a PacketHeader, adds attributes with PortalPacketBuilder, composes
 * the packet with the shared key when one is stored, sends it over the single udpConn field and
 * decodes replies with PortalPacketAnalyse. Calls pass state through static PortalSetting values,
 * so the domain request must come before login, and login before handshake and logout;
 * getTransferIp separately probes fixed addresses over HTTP to read a redirect host.
 */
package com.selvirix.portal.connect;

import android.annotation.SuppressLint;

import com.selvirix.R;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.Base64;
import com.selvirix.common.ClientVersion;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.TeaEncrypt;
import com.selvirix.common.UDPConnection;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.InodeConfig;
import com.selvirix.entity.User;
import com.selvirix.portal.PortalSetting;
import com.selvirix.portal.packet.PacketHeader;
import com.selvirix.portal.packet.PortalConstants;
import com.selvirix.portal.packet.PortalPacketAnalyse;
import com.selvirix.portal.packet.PortalPacketBuilder;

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
import java.util.Date;
import java.util.Random;
import java.util.Scanner;

public class PortalConnectHandler {
    /**
     * Used by getTransfer both as the TCP connect timeout and as the read timeout for every
     * response line.
     */
    private static final int HTTP_REQUEST_TIMEOUT = 6 * 1000; //url获取的超时时间
    /**
     * Fixed wait for the domain reply, because the configurable login timeout is itself learned
     * from that reply.
     */
    private static final int DOMAIN_REQUEST_TIMEOUT = 5 * 1000;
    /**
     * Upper bound in milliseconds on how long sendLoginRequest waits for the login reply, whatever
     * timeout the server advertised.
     */
    public static final int LOGIN_TIMEOUT_MAX = 8 * 1000; //登陆请求的超时时间
    /**
     * Shared socket for every request and reply; null until createConnect runs and again after
     * closeConnect. sendCommonData returns false while it is null, but receiveHandshakeData reads
     * from it directly, so the caller must have opened it first.
     */
    private UDPConnection udpConn = null;

    private String localHost; //本地地址
    private short localPort; //本地端口
    private String logFilename = "portal";

    /**
     * Only records where the UDP socket will be bound; no socket is opened until createConnect.
     */
    public PortalConnectHandler(String localHost, short localPort) {
        this.localHost = localHost;
        this.localPort = localPort;
    }

    /**
     * Each call assigns a fresh UDPConnection. The login, domain and logout methods call it
     * themselves, while sendHandShake and receiveHandshakeData rely on a connection the caller
     * already opened.
     */
    public boolean createConnect() {
        udpConn = new UDPConnection();
        return udpConn.createConnect(localHost, localPort);
    }

    /**
     * Does nothing when no connection exists, and clears the field so a later send returns false
     * instead of using a closed socket.
     */
    public void closeConnect() {
        if (udpConn == null)
            return;

        udpConn.closeConnect();
        udpConn = null;
    }

    /**
     * Returns true only when the login reply parses as success and its settings are stored.
     * Returns false when the packet cannot be composed or a non-InodeException occurs during send
     * or receive. Throws on socket creation failure, send failure, an empty reply, a malformed
     * reply or any server error code that parseLoginRsp maps to an exception.
     */
    public boolean sendLoginRequest(User user) throws InodeException {
        if (!createConnect()) { // 创建socket
            throw new InodeException(ErrorCode.NETWORK_ERROR, "create connect failed. localHost="
                    + localHost + " localPort=" + localPort);
        }

        /* 构建包头字段*/
        PacketHeader header = new PacketHeader((byte) PortalConstants.CODE_PP_LOGIN_REQUEST);

        // 使用2.0协议
        header.version = 2;

        // 包头中的序列号，设置一个随机值
        short serialNo;
        // One serial number is shared by login, handshake and logout packets. A new random one is
        // drawn only while the stored value is zero, and processHandShakeRsp may replace it with
        // the server's value.
        if (PortalSetting.getSerialNo() != 0) {
            serialNo = PortalSetting.getSerialNo();
        } else {
            // nextInt(32767) yields 0 to 32766, so the cast to short never overflows. A draw of 0
            // is stored as 0, so the next login draws again.
            serialNo = (short) new Random().nextInt(32767);

            // 保存随机值
            PortalSetting.setSerialNo(serialNo);
        }
        header.serialNo = serialNo;
        // The header carries the text form of the IP address as bytes, the same string that is
        // sent in the IP attributes below.
        header.userIp = WiFiUtils.getStringIp().getBytes();

        /* 构建CODE_PP_LOGIN_REQUEST包体的扩展字段*/
        PortalPacketBuilder pkBuilder = new PortalPacketBuilder(header);

        // 增加CODE_PP_LOGIN_REQUEST包体关键字段(封装RelayMsg)
        byte[] relayMsg = getRelayMsg();
        // The relay message is the Base64 text of the mixed product version built by getRelayMsg.
        pkBuilder.addAttr(PortalConstants.ATTR_RELAY_MESSAGE, relayMsg);

        // 增加CODE_PP_LOGIN_REQUEST包体关键字段(ClientIP)
        pkBuilder.addAttr(PortalConstants.EX_ATTR_PUBLIC_IP_ADDRESS, WiFiUtils.getStringIp());

        // 增加CODE_PP_LOGIN_REQUEST包体关键字段(InterfaceIP)
        pkBuilder.addAttr(PortalConstants.EX_ATTR_PRIVATE_IP_ADDRESS, WiFiUtils.getStringIp());

        // 增加CODE_PP_LOGIN_REQUEST包体关键字段(ClientType)
        if (InodeConfig.getInodeConfig().getIfPortalAuthNoSense()) {
            // The OS type attribute is present only when the no-sense portal option is enabled in
            // InodeConfig.
            pkBuilder.addAttr(PortalConstants.EX_ATTR_OS_TYPE, "Android");
        }

        // Starts empty, so the log line just below prints only " upload version."; it later holds
        // the optional version prefix plus the name with domain.
        String userNamewithDomain = "";

        if (user.isUploadVersion()) {
            //上传客户端版本号
            Logger.writeLog(logFilename, 4, userNamewithDomain + " upload version." );
            
            // With version upload on, the name field becomes the Base64 version text, two spaces,
            // then the name with domain, e.g. "<b64>  alice@dom".
            byte[] versionByte = Base64.encode(ClientVersion.getMixedProductVersion());
            String version = new String(versionByte);

            //另外添加2个空格
            userNamewithDomain = version + "  ";
        }

        userNamewithDomain += user.getNameWithDomain();

        // 用户名
        byte[] userNameByte;
        //使用GBK编码
        byte[] userName;
        // GBK is the intended encoding. If the runtime lacks it, the platform default charset is
        // used instead of failing.
        try {
            userName = userNamewithDomain.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            userName = userNamewithDomain.getBytes();
        }

        // With version upload, two fixed marker bytes 6 and 7 precede the name bytes, so a name of
        // n bytes becomes n+2 bytes. Otherwise the bytes are copied unchanged.
        if (user.isUploadVersion()) {
            userNameByte = new byte[2 + userName.length];
            userNameByte[0] = (byte) 6;
            userNameByte[1] = (byte) 7;
            System.arraycopy(userName, 0, userNameByte, 2, userName.length);
        } else {
            userNameByte = new byte[userName.length];
            System.arraycopy(userName, 0, userNameByte, 0, userName.length);
        }

        pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_NAME, userNameByte);

        // 增加CODE_PP_LOGIN_REQUEST包体关键字段(用户密码)
        String password = user.getPassword();
        // The password is encoded with the platform default charset, unlike the name, which uses
        // GBK.
        byte[] bPassword = password.getBytes();

        // Builds the prefixed form: byte 0xA1 followed by the password bytes, length+1. Only the
        // dynamic-password branches below use it; the others send the raw password.
        byte[] passwordPrefixByte = new byte[]{(byte) 0xA1};
        byte[] passwordByte = new byte[bPassword.length + 1];
        System.arraycopy(passwordPrefixByte, 0, passwordByte, 0, 1);
        System.arraycopy(bPassword, 0, passwordByte, 1, bPassword.length);

        // 密码填充到32字节的缓冲区后进行TEA加密
        if (PortalSetting.getEncryptFlag()) {
            TeaEncrypt teaEncrypt = TeaEncrypt.getInstance();
            int[] key = new int[]{0x00000000, 0x00000000, 0x00000000, 0x00000000};
            byte secretByte[] = new byte[32];
            if (DBInodeParam.getUseDynamicPwd()) {
                System.arraycopy(passwordByte, 0, secretByte, 0, passwordByte.length);
            } else {
                System.arraycopy(password.getBytes(), 0, secretByte, 0, password.getBytes().length);
            }
            byte[] sRet = teaEncrypt.encrypt(secretByte, key);
            pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_PASSWORD, sRet);
            // The encrypt-enable attribute, set to 1, is added only when the password was
            // TEA-encrypted.
            pkBuilder.addAttr(PortalConstants.EX_ATTR_ENCRYPT_ENABLE, new Byte((byte) 1));
        } else {
            // Without encryption, a dynamic password is sent as the prefixed bytes, otherwise as
            // the plain String through addAttr's String overload.
            if (DBInodeParam.getUseDynamicPwd()) {
                pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_PASSWORD, passwordByte);
            } else {
                pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_PASSWORD, password);
            }
        }


        // The authentication time is stored in milliseconds. The int cast sends only its low 32
        // bits, and sendHandShake sends the same truncated value later.
        PortalSetting.setAuthTime(new Date().getTime());
        pkBuilder.addAttr(PortalConstants.EX_ATTR_START_TIME, (int) PortalSetting.getAuthTime());

        // 对组包进行加密
        byte[] sendData = null;

        // The shared key, when non-empty, is passed as its bytes together with its String length.
        // A null or empty key composes the packet with no key.
        if (null != PortalSetting.getShareKey() && !"".equals(PortalSetting.getShareKey())) {
            sendData = pkBuilder.composePacket(PortalSetting.getShareKey().getBytes(),
                    PortalSetting.getShareKey().length());
        } else {
            sendData = pkBuilder.composePacket(null, 0);
        }

        // A null packet from composePacket ends the login with false and no exception, before any
        // send.
        if (sendData == null) {
            Logger.writeLog("portal", 1, "sendLoginRequest failed: sendData is Empty");
            return false;
        }

        pkBuilder.writeLog(100);

        try {
            // 发送报文，提交登陆请求
            if (sendCommonData(sendData, PortalSetting.getPortalIp(), PortalSetting.getPortalPort())) {
                Logger.writeLog(logFilename, 5, "sendData message udpconn success. " + "serverHost="
                        + PortalSetting.getPortalIp() + "serverPort=" + PortalSetting.getPortalPort());
            } else {
                throw new InodeException(ErrorCode.NETWORK_ERROR, "sendData message udpconn failed. " + "serverHost="
                        + PortalSetting.getPortalIp() + "serverPort=" + PortalSetting.getPortalPort());
            }

            int receiveTimeoutTemp;
            // The server's login timeout is in seconds. For example, 5 gives a 5000 ms wait, while
            // 15 would be 15000 and is capped to 8000.
            if (PortalSetting.getLoginTimeout() * 1000 > LOGIN_TIMEOUT_MAX) {
                receiveTimeoutTemp = LOGIN_TIMEOUT_MAX;
            } else {
                receiveTimeoutTemp = PortalSetting.getLoginTimeout() * 1000;
            }

            // 接收登陆应答
            byte[] packet = udpConn.receiveData(receiveTimeoutTemp);
            // A missing or empty reply, including one returned when the wait expires, is reported
            // as a packet format error rather than a timeout.
            if (null == packet || packet.length == 0) {
                Logger.writeLog("portal", 1,
                        "onLogin:receive CODE_PP_LOGIN_RESPONSE is null.");
                throw new InodeException(ErrorCode.PKG_FORMAT_ERROR, "packet is null.");
            }

            // 解析报文数据
            if (false == parseLoginRsp(packet)) {
                Logger.writeLog("portal", 1,
                        "onLogin:receive CODE_PP_LOGIN_RESPONSE failed");
                throw new InodeException(ErrorCode.PKG_FORMAT_ERROR, "receive login response error occurred.");
            }
        } catch (InodeException e) {
            throw e;
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile(logFilename, e);
            return false;
        } finally {
            closeConnect();
        }

        return true;
    }

    // 客户端版本号的Base64编码
    private byte[] getRelayMsg() {
        // Shared by sendLoginRequest as the relay message; the same Base64 encoding also forms the
        // user-name prefix there.
        byte[] versionByte = ClientVersion.getMixedProductVersion();
        return Base64.encode(versionByte);
    }

    // 发送普通的数据UDP包
    private boolean sendCommonData(byte[] sendData, String ip, int port) {
        // An empty packet is rejected before the socket is touched. A null connection yields false
        // instead of a NullPointerException, which lets sendHandShake run without an open socket.
        if (sendData.length == 0) {
            Logger.writeLog("portal", 1,
                    "sendCommonData sendData is empty");
            return false;
        }

        UDPConnection conn = udpConn;
        return conn != null && conn.sendData(sendData, ip, port);
    }

    // 解析登录响应数据包
    private boolean parseLoginRsp(byte[] recvBuf) throws InodeException {
        // Returns false for a null buffer, a non-login reply or a success reply lacking handshake
        // delay or overtime. Returns true after storing the success values. Known error codes
        // throw an InodeException whose message is a localized prefix plus the server's failure
        // reason.
        String funName = "processLoginRsp:";
        if (null == recvBuf) {
            Logger.writeLog("portal", 1, funName + "recvBuf is empty");
            return false;
        }

        Integer tmpInt;
        Long tmpLong;

        // 解析报文
        PortalPacketAnalyse pktAnalyse = new PortalPacketAnalyse();

        // 认证包处理
        if (null == PortalSetting.getShareKey()) {
            // A reply is decoded with the stored shared key's bytes when one is stored, otherwise
            // without a key.
            pktAnalyse.analyse(recvBuf, null);
        } else {
            pktAnalyse.analyse(recvBuf, PortalSetting.getShareKey().getBytes());
        }

        pktAnalyse.writeLog();

        Byte tmpByte = pktAnalyse.getFieldByte((byte) PortalConstants.EX_HEAD_PKT_TYPE);

        // Only a login response is accepted; any other packet type makes the caller raise
        // PKG_FORMAT_ERROR.
        if (PortalConstants.CODE_PP_LOGIN_RESPONSE != tmpByte) {
            Logger.writeLog("portal", 1, "Must be Login Response.");
            return false;
        }

        Byte byErrCode = pktAnalyse.getFieldByte((byte) PortalConstants.EX_HEAD_ERR_CODE);

        // Each failure case has the same shape: read the failure reason attribute, prepend the
        // matching localized string, log it and throw with the matching ErrorCode so the caller
        // can tell the causes apart.
        switch (byErrCode) {
            case PortalConstants.CODE_SUCCESS:
                Logger.writeLog("portal", 3, "ErrCode is CODE_SUCCESS");

                // 获取握手间隔
                tmpLong = pktAnalyse.getFieldLong((byte) PortalConstants.EX_ATTR_HANDSHAKE_DELAY);

                if (null == tmpLong) {
                    Logger.writeLog("portal", 1,
                            "CODE_PP_LOGIN_RESPONSE no EX_ATTR_HANDSHAKE_DELAY");
                    return false;
                }
                PortalSetting.setHandshakeInterval((int) (tmpLong / 1000));

                // 获取握手超时时间
                tmpLong = pktAnalyse.getFieldLong((byte) PortalConstants.EX_ATTR_HANDSHAKE_OVERTIME);

                if (null == tmpLong) {
                    Logger.writeLog("portal", 1,
                            "CODE_PP_LOGIN_RESPONSE no EX_ATTR_HANDSHAKE_OVERTIME");
                    return false;
                } else
                    Logger.writeLog("portal", 1,
                            "handshake over time is:" + tmpLong / 1000);
                // Handshake overtime is mandatory too and is likewise stored in seconds.
                PortalSetting.setHandshakeTimeOut((int) (tmpLong / 1000));
                // 获取EAD_Agent的IP地址
                tmpInt = pktAnalyse.getFieldInt((byte) PortalConstants.EX_ATTR_EAD_AGENT_IP);
                if (null == tmpInt) {
                    Logger.writeLog("portal", 3,
                            "CODE_PP_LOGIN_RESPONSE no EX_ATTR_EAD_AGENT_IP");
                    PortalSetting.setEadAgentIp("");
                } else {
                    try {
                        PortalSetting.setEadAgentIp(InetAddress.getByAddress(
                                CommonUtils.intToBytes(tmpInt)).getHostAddress());
                    } catch (IOException e) {
                        Logger.writeLog("portal", 1,
                                "IOException: " + e.getMessage());
                    }
                }

                // 获取EAD_Agent的端口号
                tmpInt = pktAnalyse.getFieldInt((byte) PortalConstants.EX_ATTR_EAD_AGENT_PORT);
                if (null == tmpInt) {
                    Logger.writeLog("portal", 3,
                            "CODE_PP_LOGIN_RESPONSE no EX_ATTR_EAD_AGENT_PORT");
                    // 9019 is used as the agent port whenever the reply omits it.
                    PortalSetting.setEadAgentPort(9019);
                } else {
                    PortalSetting.setEadAgentPort(tmpInt.intValue());
                }

                // The user id is optional. When it is absent, the previously stored id stays and
                // is sent by logout and handshake packets.
                tmpLong = pktAnalyse.getFieldLong((byte) PortalConstants.EX_ATTR_USER_ID);
                if (null == tmpLong) {
                    Logger.writeLog("portal", 3, "DomainRsp no EX_ATTR_USER_ID");
                } else {
                    PortalSetting.setUserId(tmpLong);
                }

                //保存用户设备端口
                PortalSetting.setUserDevPort(pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_USER_PORT_NO));
                break;
            case PortalConstants.CODE_CONN_ALR_EXIST: {
                Logger.writeLog("portal", 3,
                        "Error code: CODE_CONN_ALR_EXIST");
                String errStr2 = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);
                errStr2 = MainApplicationLogic.getApplicationInstance().getString(R.string.login_conn_alr_exist) + errStr2;
                Logger.writeLog("portal", 3, errStr2);
                throw new InodeException(ErrorCode.PORTAL_PKG_CONN_ALR_EXIST, errStr2);
            }
            case PortalConstants.CODE_USER_IS_AUTHING: {
                Logger.writeLog("portal", 3,
                        "Error code: CODE_USER_IS_AUTHING");
                String errStr3 = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);
                errStr3 = MainApplicationLogic.getApplicationInstance().getString(R.string.login_user_is_authing) + errStr3;
                Logger.writeLog("portal", 3, errStr3);
                throw new InodeException(ErrorCode.PORTAL_PKG_USER_IS_AUTHING, errStr3);
            }
            case PortalConstants.CODE_FAIL: {
                Logger.writeLog("portal", 3, "Error code: CODE_FAIL");
                String errStr4 = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);
                errStr4 = MainApplicationLogic.getApplicationInstance().getString(R.string.login_code_fail_4) + errStr4;
                Logger.writeLog("portal", 3, errStr4);
                throw new InodeException(ErrorCode.PORTAL_PKG_FAIL, errStr4);

            }
            case PortalConstants.CODE_REJECT: {
                Logger.writeLog("portal", 3, "Error code: CODE_REJECT");
                String errStr5 = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);

                errStr5 = MainApplicationLogic.getApplicationInstance().getString(R.string.login_reject) + errStr5;
                Logger.writeLog("portal", 3, errStr5);
                throw new InodeException(ErrorCode.PORTAL_PKG_REJECT, errStr5);
            }
            // The cases without braces each use a differently named local, since they share one
            // switch scope.
            case PortalConstants.PKT_ERR_CODE_SYSTEM_READY_STOP:
                Logger.writeLog("portal", 3,
                        "Error code: PKT_ERR_CODE_SYSTEM_READY_STOP");
                String errStr10 = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);
                errStr10 = MainApplicationLogic.getApplicationInstance().getString(R.string.login_system_ready_stop) + errStr10;
                Logger.writeLog("portal", 3, errStr10);
                throw new InodeException(ErrorCode.PORTAL_PKG_SYSTEM_READY_STOP, errStr10);
            case PortalConstants.PKT_ERR_CODE_DOMAIN_FAILURE:
                Logger.writeLog("portal", 3,
                        "Error code: PKT_ERR_CODE_DOMAIN_FAILURE");
                String errStr9 = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);
                errStr9 = MainApplicationLogic.getApplicationInstance().getString(R.string.login_domain_fail) + errStr9;
                Logger.writeLog("portal", 3, errStr9);
                throw new InodeException(ErrorCode.PORTAL_PKG_DOMAIN_FAILURE, errStr9);
            case PortalConstants.PKT_ERR_CODE_USERINFO_ERROR:
                Logger.writeLog("portal", 3,
                        "Error code: PKT_ERR_CODE_USERINFO_ERROR");
                String errStr8 = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);
                errStr8 = MainApplicationLogic.getApplicationInstance().getString(R.string.login_userinfo_error) + errStr8;
                Logger.writeLog("portal", 3, errStr8);
                throw new InodeException(ErrorCode.PORTAL_PKG_USERINFO_ERROR, errStr8);
            case PortalConstants.PKT_ERR_CODE_NETWORK_ERROR:
                Logger.writeLog("portal", 3,
                        "Error code: PKT_ERR_CODE_NETWORK_ERROR");
                String errStr7 = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_FAILURE_REASON);
                errStr7 = MainApplicationLogic.getApplicationInstance().getString(R.string.login_network_error) + errStr7;
                Logger.writeLog("portal", 3, errStr7);
                throw new InodeException(ErrorCode.PORTAL_PKG_NETWORK_ERROR, errStr7);
        }
        return true;
    }

    private String getString(int id) {
        return MainApplicationLogic.getApplicationInstance().getString(id);
    }

    /**
     * Returns true only when the domain reply parses fully. Returns false if the packet cannot be
     * composed or a non-InodeException occurs, and throws on socket, send, empty-reply or parse
     * failures. It fills the PortalSetting values that sendLoginRequest reads.
     */
    public boolean sendDomainRequest() throws InodeException {
        boolean bReturn = false;
        if (!createConnect()) { // 创建到Portal的UDP socket连接
            throw new InodeException(ErrorCode.NETWORK_ERROR, "create connect failed. " + "localHost="
                    + localHost + "localPort=" + localPort);
        }

        // 构建请求包
        PacketHeader header = new PacketHeader((byte) PortalConstants.CODE_PP_DOMAIN_REQUEST);

        header.version = 2;

        // create a new packet buidler.
        PortalPacketBuilder packet = new PortalPacketBuilder(header);

        // 增加扩展字段
        packet.addAttr(PortalConstants.EX_ATTR_PUBLIC_IP_ADDRESS, WiFiUtils.getStringIp());
        packet.addAttr(PortalConstants.EX_ATTR_PRIVATE_IP_ADDRESS, WiFiUtils.getStringIp());

        // compose the Packet.
        byte[] sendData;
        if (null != PortalSetting.getShareKey() && !"".equals(PortalSetting.getShareKey())) {
            sendData = packet.composePacket(PortalSetting.getShareKey().getBytes(), PortalSetting.getShareKey()
                    .length());
        } else {
            sendData = packet.composePacket(null, 0);
        }

        if (sendData == null) {
            Logger.writeLog(logFilename, 1, "sendDomainRequest failed: sendData is Empty");
            return bReturn;
        } else {
            packet.writeLog(110);
        }


        try {

            // snd the Request packet.
            if (sendCommonData(sendData, DBInodeParam.getPortalServerIp(), PortalSetting.getPortalTransferPort())) {
                Logger.writeLog(logFilename, 5, "sendData portal domain message udpconn success. " + "serverHost="
                        + PortalSetting.getPortalIp() + "serverPort=" + PortalSetting.getPortalTransferPort());
            } else {
                throw new InodeException(ErrorCode.NETWORK_ERROR, "sendData message udpconn failed. " + "serverHost="
                        + PortalSetting.getPortalIp() + "serverPort=" + PortalSetting.getPortalTransferPort());
            }

            // 接收域信息应答
            byte[] packet2 = udpConn.receiveData(DOMAIN_REQUEST_TIMEOUT);
            if (null == packet2 || packet2.length == 0) {
                Logger.writeLog("portal", 1,
                        "onLogin:receive CODE_PP_DOMAIN_RESPONSE is null.");
                throw new InodeException(ErrorCode.PKG_FORMAT_ERROR, "packet is null.");
            }

            // 解析报文数据
            if (false == parseDomainRsp(packet2)) {
                Logger.writeLog("portal", 1,
                        "sendDomainRequest:receive CODE_PP_DOMAIN_RESPONSE failed");
                throw new InodeException(ErrorCode.PKG_FORMAT_ERROR, "receive domain response error occurred.");
            }
        } catch (InodeException e1) {
            throw e1;
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile(logFilename, e);
            return bReturn;
        } finally {
            closeConnect();
        }

        bReturn = true;
        return bReturn;
    }

    /**
     * Stores settings in order: encryption flag, login timeout, service types, portal address and
     * port. An early false return leaves the values already written in PortalSetting.
     */
    private boolean parseDomainRsp(byte[] data) {
        String funcName = "parseDomainRsp";
        if (data == null) {
            Logger.writeLog(logFilename, 1, funcName + ":received data is empty.");
            return false;
        }

        boolean result = false;

        PortalPacketAnalyse pktAnalyse = new PortalPacketAnalyse();
        // analyse the data.
        if ((PortalSetting.getShareKey() != null) && !"".equals(PortalSetting.getShareKey())) {
            result = pktAnalyse.analyse(data, PortalSetting.getShareKey().getBytes());
        } else {
            result = pktAnalyse.analyse(data, null);
        }

        // Here a failed decode aborts before any field is read.
        if (!result) {
            Logger.writeLog("portal", 1, funcName + "Failed to analyse response.");
            return false;
        } else {
            pktAnalyse.writeLog();
        }

        if (PortalConstants.CODE_PP_DOMAIN_RESPONES != pktAnalyse.getFieldByte(
                (byte) PortalConstants.EX_HEAD_PKT_TYPE).byteValue()) {
            Logger.writeLog("portal", 1, funcName + "Must be Domain Response.");
            return false;
        }


        if (PortalConstants.CODE_SUCCESS != pktAnalyse.getFieldByte((byte) PortalConstants.EX_HEAD_ERR_CODE).byteValue()) {
            Logger.writeLog("portal", 1, funcName + "Get domain info failed.");
            return false;
        }


        // 获取加密标识，加密标识：1
        Byte byateTemp = pktAnalyse.getFieldByte((byte) PortalConstants.EX_ATTR_ENCRYPT_FLAG);

        // 加密标识
        if (null == byateTemp) {
            // A reply without the flag turns encryption off for the next login.
            PortalSetting.setEncryptFlag(false);
            Logger.writeLog("portal", 1,
                    "CODE_PP_DOMAIN_RESPONSE no EX_ATTR_ENCRYPT_FLAG");
        } else {
            // Only the value 1 enables encryption; any other value disables it.
            PortalSetting.setEncryptFlag(byateTemp.byteValue() == 1);
        }

        // 获取登陆超时时间
        Long longTemp = pktAnalyse.getFieldLong((byte) PortalConstants.EX_ATTR_LOGIN_TIMEOUT);

        if (null == longTemp) {
            Logger.writeLog("portal", 1,
                    "CODE_PP_DOMAIN_RESPONSE no EX_ATTR_LOGIN_TIMEOUT");
            return false;
        }
        // The timeout arrives in milliseconds and is stored in seconds, e.g. 6000 becomes 6;
        // sendLoginRequest multiplies it back and caps it.
        PortalSetting.setLoginTimeout((int) (longTemp / 1000));

        { //获取服务器类型
            // Missing or empty service-type fields are stored as empty strings rather than left at
            // their old values, so checkServiceType sees this reply's data.
            String strTemp = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_SERVER_TYPE_ID);
            if (null == strTemp || "".equals(strTemp)) {
                Logger.writeLog("portal", 3,
                        "CODE_PP_DOMAIN_RESPONSE no EX_ATTR_SERVER_TYPE_ID");
                PortalSetting.setAttrSrvId("");
            } else {
                PortalSetting.setAttrSrvId(strTemp);
            }

            strTemp = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_SERVER_TYPE_DESC);
            if (null == strTemp || "".equals(strTemp)) {
                Logger.writeLog("portal", 3,
                        "CODE_PP_DOMAIN_RESPONSE no EX_ATTR_SERVER_TYPE_DESC");
                PortalSetting.setAttrSrvDesc("");
            } else {
                PortalSetting.setAttrSrvDesc(strTemp);
            }

            strTemp = pktAnalyse.getFieldString(PortalConstants.EX_ATTR_SERVER_TYPE_DEFAULT);
            if (null == strTemp || "".equals(strTemp)) {
                Logger.writeLog("portal", 3,
                        "CODE_PP_DOMAIN_RESPONSE no EX_ATTR_SERVER_TYPE_DEFAULT");
                PortalSetting.setDefaultSrvType("");
            } else {
                PortalSetting.setDefaultSrvType(strTemp);
            }

            // Validation runs only after all three service-type values are stored, since
            // checkServiceType reads them back from PortalSetting.
            if (!checkServiceType()) {
                Logger.writeLog("portal", 1, funcName + "Parse service type failed.");
                return false;
            }
        }

        // 获取Portal的服务器地址
        String strTemp = pktAnalyse.getFieldString((byte) PortalConstants.EX_ATTR_PORTAL_SERVER_ADDR);
        // The portal address and port are mandatory, since login, handshake and logout all send to
        // them.
        if (null == strTemp || "".equals(strTemp)) {
            Logger.writeLog("portal", 1,
                    "CODE_PP_DOMAIN_RESPONSE no EX_ATTR_PORTAL_SERVER_ADDR");
            return false;
        } else {
            PortalSetting.setPortalIp(strTemp);
        }

        Integer intTmp = pktAnalyse.getFieldInt((byte) PortalConstants.EX_ATTR_PORTAL_SERVER_PORT);
        if (null == intTmp) {
            Logger.writeLog("portal", 1,
                    "CODE_PP_DOMAIN_RESPONSE no EX_ATTR_PORTAL_SERVER_PORT");
            return false;
        } else {
            PortalSetting.setPortalPort(intTmp.intValue());
        }

        return true;
    }

    /**
     * The id and description arrays must have equal length, and a non-empty default type must
     * equal one of the ids. For example, ids [a,b] with descriptions [x,y] and default b pass,
     * default c fails, and an empty default always passes the match check.
     */
    private boolean checkServiceType() {
        String[] srvIdList = PortalSetting.getAttrSrvIdArray();
        String[] srvDescList = PortalSetting.getAttrSrvDescArray();

        if (srvIdList.length != srvDescList.length) {
            return false;
        }

        if (PortalSetting.getDefaultSrvType() != null && !"".equals(PortalSetting.getDefaultSrvType())) {
            boolean isMatch = false;

            for (String id : srvIdList) {
                if (id.equals(PortalSetting.getDefaultSrvType())) {
                    isMatch = true;
                    break;
                }
            }

            if (!isMatch) return false;
        }

        return true;
    }

    // 依次探测几个地址，从网关的重定向中获取转发地址
    public String getTransferIp() {
        // The addresses are probed in order, and the first one yielding a non-blank host wins.
        String ip[] = new String[]{"1.0.0.1", "169.169.169.100", "176.179.179.100"};

        String addr = "";

        for (int i = 0; i < ip.length; i++) {
            addr = getTransfer(ip[i]);
            if (addr == null || "".equals(addr.trim()))
                continue;
            else {
                Logger.writeLog(logFilename, 3, "getTransferIp:Retransfer result," +
                        "transfer address is:" + addr);
                break;
            }
        }

        // A null or blank result is normalized to an empty string, so callers never receive null.
        if (addr == null || "".equals(addr.trim())) {
            addr = "";
            Logger.writeLog(logFilename, 1, "getTransferIp:Retransfer address failed");
        }

        return addr;
    }

    // 本地网关重定向测试
    @SuppressLint("DefaultLocale")
    private String getTransfer(String addr) {
        // Opens a TCP connection to port 80 on addr, sends a GET, and reads lines until it finds a
        // Location header. It returns the host from that header only when the status line was
        // accepted; every failure path, including exceptions, yields null.
        Socket httpSoc = null;
        boolean flag = false;
        String rt = null;
        int SERVER_PORT = 80;

        try {
            // 创建socket
            httpSoc = new Socket();
            InetSocketAddress iSoct = new InetSocketAddress(addr, SERVER_PORT);

            // Connect and each read are bounded by the same timeout, so a silent gateway ends in
            // SocketTimeoutException instead of blocking.
            httpSoc.connect(iSoct, HTTP_REQUEST_TIMEOUT);
            httpSoc.setSoTimeout(HTTP_REQUEST_TIMEOUT);

            // 获取输入输出流
            Scanner in = new Scanner(httpSoc.getInputStream());
            // Autoflush makes println push the request out immediately; println adds a line
            // separator after the request's final NUL character.
            PrintWriter writer = new PrintWriter(httpSoc.getOutputStream(), true);
            String httpReq = genHttpReq(addr);
            writer.println(httpReq);
            Logger.writeLog(logFilename, 4, "httpReq=" + httpReq);

            boolean finish = false;
            int rowcount = 0;

            while (!finish && in.hasNextLine()) {
                String line = in.nextLine();
                rowcount++;
                Logger.writeLog(logFilename, 4, "httpResp line" + rowcount + "=" + line);
                if (rowcount == 1) {
                    // The first line must be a status line containing HTTP and one of 302, 301,
                    // 307 or 200. Otherwise reading stops and flag stays false.
                    if (-1 == line.indexOf("HTTP")) {
                        flag = false;
                        break;
                    }

                    if (-1 == line.indexOf("302") && -1 == line.indexOf("301")
                            && -1 == line.indexOf("307") && -1 == line.indexOf("200")) {
                        flag = false;
                        break;
                    }
                    flag = true;
                } else if (line.toLowerCase().contains("location")) {
                    int startIndex = line.indexOf("http://");
                    boolean https = true;
                    if (startIndex == -1) {
                        startIndex = line.indexOf("https://");
                        if (startIndex == -1) {
                            // A Location line without either scheme throws, which the IOException
                            // handler below logs, and the method returns null.
                            throw new IOException("Get transfer ip from Location failed.");
                        }
                        https = false;
                    }

                    startIndex += https ? 7 : 8;

                    String tempStr = line.substring(startIndex);
                    startIndex = tempStr.indexOf("/");
                    if (startIndex >= 0) {
                        tempStr = tempStr.substring(0, startIndex);
                    }
                    startIndex = tempStr.indexOf(":");
                    // The port is cut only when the colon is past index 0.
                    if (startIndex > 0) {
                        tempStr = tempStr.substring(0, startIndex);
                    }
                    rt = tempStr;
                    finish = true;
                }
            }

        } catch (BindException e) {
            Logger.writeLog(logFilename, 1, "Local address and port can not be binded");
        } catch (UnknownHostException e) {
            Logger.writeLog(logFilename, 1, "Unknown Host");
        } catch (ConnectException e) {
            Logger.writeLog(logFilename, 1, "Connection refused");
        } catch (SocketTimeoutException e) {
            Logger.writeLog(logFilename, 1, "Timeout");
        } catch (IOException e) {
            Logger.writeLog(logFilename, 1, "IOException: " + e.getMessage());
        } catch (Exception e) {
            Logger.writeLog(logFilename, 1, "Exception: " + e.getMessage());
        } finally {
            // Closing the socket also closes the Scanner and PrintWriter streams built on it.
            if (httpSoc != null) {
                try {
                    httpSoc.close();
                } catch (IOException e) {
                    Logger.writeLog(logFilename, 1, "IOException: " + e.getMessage());
                }
            }
        }

        return (flag ? rt : null);
    }

    // 构造重定向探测用的HTTP请求
    private String genHttpReq(String addr) {
        StringBuilder sb = new StringBuilder();
        // The Host header is the probed address. The request ends with the blank line that closes
        // the headers, followed by a NUL character.
        sb.append("GET / HTTP/1.1\r\n");
        sb.append("Accept-Language: zh-cn\r\n");
        sb.append("Accept-Encoding: gzip, deflate\r\n");
        sb.append("Host: ");
        sb.append(addr);
        sb.append("\r\n");
        sb.append("Connection: Keep-alive\r\n\r\n");
        sb.append("\0");

        return sb.toString();
    }

    // 发送下线请求，portalIp为空时使用已保存的Portal地址
    public boolean sendLogoutReq(String portalIp, int portalPort) throws InodeException {
        // Builds the logout packet with the login's serial number and user id, then sends it
        // without waiting for a reply. The packet is sent twice, and only the second send's result
        // is returned. It throws only when the socket cannot be created.
        boolean bReturn = false;
        if (!createConnect()) { // 创建到Portal的UDP socket连接
            throw new InodeException(ErrorCode.NETWORK_ERROR, "create connect failed. " + "localHost="
                    + localHost + "localPort=" + localPort);
        }

        // 构建请求包
        PacketHeader header = new PacketHeader((byte) PortalConstants.CODE_PP_LOGOUT_REQUEST);

        header.version = 2;
        // Reuses the serial number chosen at login, or replaced during handshakes.
        header.serialNo = PortalSetting.getSerialNo();

        header.userIp = WiFiUtils.getStringIp().getBytes();

        // create a new packet buidler.
        PortalPacketBuilder pkBuilder = new PortalPacketBuilder(header);

        // 增加扩展字段
        pkBuilder.addAttr(PortalConstants.EX_ATTR_PUBLIC_IP_ADDRESS, WiFiUtils.getStringIp());
        pkBuilder.addAttr(PortalConstants.EX_ATTR_PRIVATE_IP_ADDRESS, WiFiUtils.getStringIp());
        // Sends the user id stored from the login reply.
        pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_ID, PortalSetting.getUserId());

        // compose the Packet.
        byte[] sendData;
        if (null != PortalSetting.getShareKey() && !"".equals(PortalSetting.getShareKey())) {
            sendData = pkBuilder.composePacket(PortalSetting.getShareKey().getBytes(), PortalSetting.getShareKey()
                    .length());
        } else {
            sendData = pkBuilder.composePacket(null, 0);
        }

        if (sendData == null) {
            Logger.writeLog("portal", 1, "sendLogoutReq failed: data is empty");
        } else {
            pkBuilder.writeLog(102);

            // A null portalIp uses the stored portal address and port; portalPort is used only
            // together with an explicit portalIp.
            if (portalIp == null) {
                sendCommonData(sendData, PortalSetting.getPortalIp(), PortalSetting.getPortalPort());
                bReturn = sendCommonData(sendData, PortalSetting.getPortalIp(), PortalSetting.getPortalPort());
            } else {
                sendCommonData(sendData, portalIp, portalPort);
                bReturn = sendCommonData(sendData, portalIp, portalPort);
            }
        }

        return bReturn;
    }


    // 发送握手请求
    @SuppressLint("UseValueOf")
    public boolean sendHandShake() {
        // Does not open a socket. It sends on the connection already held in udpConn, and returns
        // false when the packet cannot be composed or no connection exists.
        boolean bReturn = false;

        // 构建请求包
        PacketHeader header = new PacketHeader((byte) PortalConstants.CODE_PP_HANDSHAKE);

        header.version = 2;
        header.serialNo = PortalSetting.getSerialNo();
        header.userIp = WiFiUtils.getStringIp().getBytes();

        // create a new packet buidler.
        PortalPacketBuilder pkBuilder = new PortalPacketBuilder(header);

        // 增加CODE_PP_HANDSHAKE_REQUEST包扩展字段
        pkBuilder.addAttr(PortalConstants.EX_ATTR_OLD_PUBLIC_IP, WiFiUtils.getStringIp());
        pkBuilder.addAttr(PortalConstants.EX_ATTR_OLD_PRIVATE_IP, WiFiUtils.getStringIp());
        pkBuilder.addAttr(PortalConstants.EX_ATTR_PUBLIC_IP_ADDRESS, WiFiUtils.getStringIp());
        pkBuilder.addAttr(PortalConstants.EX_ATTR_PRIVATE_IP_ADDRESS, WiFiUtils.getStringIp());
        pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_PORT_NO, PortalSetting.getUserDevPort());
        // The user id and the int-truncated auth time repeat the values from login. Status 99 and
        // heartbeat type 1 are fixed on every handshake.
        pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_ID, new Long(PortalSetting.getUserId()));
        pkBuilder.addAttr(PortalConstants.EX_ATTR_START_TIME, new Integer((int) PortalSetting.getAuthTime()));
        pkBuilder.addAttr(PortalConstants.EX_ATTR_USER_STATUS,
                new Byte((byte) 99));
        pkBuilder.addAttr(PortalConstants.EX_ATTR_HEARTBEAT_TYPE,
                new Byte((byte) 1));



        byte[] sendData;
        // An empty shared key is detected by its length here and composes the packet without a
        // key, the same as a null key.
        if (PortalSetting.getShareKey() == null || PortalSetting.getShareKey().length() == 0) {
            sendData = pkBuilder.composePacket(null, 0);
        } else {
            sendData = pkBuilder.composePacket(PortalSetting.getShareKey().getBytes(), PortalSetting.getShareKey()
                    .length());
        }

        if (sendData != null) {
            pkBuilder.writeLog(104);
            bReturn = sendCommonData(sendData, PortalSetting.getPortalIp(), PortalSetting.getPortalPort());
        }

        return bReturn;
    }

    // 接收并处理握手应答
    public boolean receiveHandshakeData() throws InodeException {

        // Waits up to 20000 ms for a reply. An empty or missing reply returns false; anything else
        // is handed to processHandShakeRsp.
        byte[] data = udpConn.receiveData(20000);

        if (null == data || data.length <= 0)
            return false;

        return processHandShakeRsp(data);

    }

    // 解析握手应答数据包
    private boolean processHandShakeRsp(byte[] recvBuf) throws InodeException {

        // A portal notification throws PORTAL_LOGOUT_NTF and any other non-handshake type throws
        // PORTAL_HEADTYPE_WRONG. An abnormal beat status throws one of the two codes below. A
        // normal reply updates the handshake timing and returns true.
        String func = "processHandShakeRsp: ";

        if (recvBuf == null) {
            Logger.writeLog("portal", 1, func + "recvBuf is empty");
            return false;
        }

        Long tmpLong;

        // 解析报文
        PortalPacketAnalyse pktAnalyse = new PortalPacketAnalyse();

        // 认证包处理
        if (null == PortalSetting.getShareKey()) {
            pktAnalyse.analyse(recvBuf, null);
        } else {
            pktAnalyse.analyse(recvBuf, PortalSetting.getShareKey().getBytes());
        }

        pktAnalyse.writeLog();

        Byte headType = pktAnalyse.getFieldByte((byte) PortalConstants.EX_HEAD_PKT_TYPE);

        if (PortalConstants.CODE_PP_PORTAL_NTF == headType.byteValue()) {
            Logger.writeLog("portal", 1, func + "process CODE_PP_PORTAL_NTF");
            throw new InodeException(ErrorCode.PORTAL_LOGOUT_NTF);
        }

        if (PortalConstants.CODE_PP_HANDSHAKE_RESPONSE != headType.byteValue()) {
            Logger.writeLog("portal", 1, func + "Error Head Type");
            throw new InodeException(ErrorCode.PORTAL_HEADTYPE_WRONG);
        }

        Logger.writeLog("portal", 3, func + "process CODE_PP_HANDSHAKE_RESPONSE");

        // 获取keepAlive状态位
        Byte beatState = pktAnalyse.getFieldByte((byte) PortalConstants.EX_ATTR_BEAT_STATUS);


        // 判断KeepAlive的状态，不等于0时抛出异常
        if (beatState != PortalConstants.BEAT_NORMAL) {
            Logger.writeLog("portal", 3, func + "Beat State is " + beatState);

            //获取serialNo信息并检测是否与保存的相同
            short serioNo = pktAnalyse.getFieldShort((byte) PortalConstants.EX_HEAD_SERIAL_NO);

            // When the server's serial number differs, it is saved before throwing
            // PORTAL_SERIONO_NOTSAME, so later handshake, logout and login packets carry the new
            // value.
            if (PortalSetting.getSerialNo() != serioNo) {
                Logger.writeLog("portal", 1, "SerialNo is not same. New is " + serioNo);

                //保存新的serialno
                PortalSetting.setSerialNo(serioNo);

                throw new InodeException(ErrorCode.PORTAL_SERIONO_NOTSAME);
            }

            throw new InodeException(ErrorCode.PORTAL_LOGOUT_HEARTBEAT_ABNORMAL);
        }


        // 获取握手间隔
        tmpLong = pktAnalyse.getFieldLong((byte) PortalConstants.EX_ATTR_HANDSHAKE_DELAY);

        // Unlike in the login reply, both timing values are optional here; an absent value keeps
        // the previous seconds setting.
        if (tmpLong != null) {
            PortalSetting.setHandshakeInterval((int) (tmpLong / 1000));
        }

        // 获取握手超时时间
        tmpLong = pktAnalyse.getFieldLong((byte) PortalConstants.EX_ATTR_HANDSHAKE_OVERTIME);

        if (tmpLong != null) {
            PortalSetting.setHandshakeTimeOut((int) (tmpLong / 1000));
        }

        return true;
    }

}

/*
 * Handles the login reply, deciding whether login succeeded and, as side effects during parsing,
 * writing server endpoints and policy values into the static VPNConfig and PolicyConfig settings.
 * Text between tags collects in sb and is acted on when each known element closes. The result
 * element sets the success and SMS-challenge flags, and the server elements are split into host
 * and port. The private element is Base64-decoded into TLV records, but only if a successful
 * result was already read. getResult then returns true or throws an IESException whose error code
 * and message depend on the flags.
 */
package com.dravaria.sslvpn;

import android.text.TextUtils;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.common.IESBase64;
import com.dravaria.common.IESTlv;
import com.dravaria.common.IESTlvUtils;
import com.dravaria.common.IESUtils;
import com.dravaria.emo.PolicyConfig;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class V7LoginHandler extends MessageHandler<Boolean>
{
    private static final String TAG_RESULT = "result";

    private static final String TAG_TYPE = "type";

    private static final String TAG_MESSAGE = "message";

    private static final String TAG_REPLYMESSAGE = "replyMessage";

    private static final String TAG_EMOSERVER = "EMOServer";

    private static final String TAG_EMO_SERVERIPV6 = "EMOServerIPv6";

    private static final String TAG_MSG_SERVER = "MSGServer";

    private static final String TAG_MSG_SERVERIPV6 = "MSGServerIPv6";

    private static final String TAG_PRIVATE = "private";

    private static final String TAG_RESULT_CHALLENGE = "Challenge";

    private static final String CONTENT_RESULT_SUCCESS = "Success";

    /**
     * Set only by the result element; if the reply has none, this stays false and getResult
     * throws.
     */
    private boolean loginResult = false;

    /**
     * Text of replyMessage, reported when login fails without an SMS challenge.
     */
    private String errorMsg = "";

    /**
     * Text of message, reported instead of errorMsg when the result was Challenge.
     */
    private String msg = "";

    private StringBuilder sb = new StringBuilder();

    private boolean loginSmsNeed = false;

    @Override
    public Boolean getResult() throws IESException
    {
        // Values already written to VPNConfig and PolicyConfig during parsing remain in place when
        // this throws.
        if (!loginResult)
        {
            if (loginSmsNeed)
            {
                throw new IESException(ErrorCode.PKG_LOGIN_SMSNEED_ERROR, msg);
            }
            else
            {
                throw new IESException(ErrorCode.PKG_CONTENT_ERROR, errorMsg);
            }
        }
        return true;
    }

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException
    {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        sb.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        super.endElement(uri, localName, qName);
        // Both flags are recomputed at every result end tag, so a later result element overrides
        // an earlier one; the text cannot equal both words, so at most one flag is true.
        if (TAG_RESULT.equalsIgnoreCase(qName))
        {
            String result = sb.toString().trim();
            loginSmsNeed = TAG_RESULT_CHALLENGE.equalsIgnoreCase(result);
            loginResult = CONTENT_RESULT_SUCCESS.equalsIgnoreCase(result);
        }
        else if (TAG_REPLYMESSAGE.equalsIgnoreCase(qName))
        {
            errorMsg = sb.toString().trim();
        }
        else if (TAG_EMOSERVER.equalsIgnoreCase(qName))
        {
            String emoAddr = sb.toString().trim();
            // Empty text leaves the previously stored EMO host and port unchanged.
            if (!TextUtils.isEmpty(emoAddr))
            {
                Logger.saveDetailInfo("vpn config emo ip & port " + emoAddr);
                // For "host:9058" the stored host is "host" and the port "9058".
                VPNConfig.setEmoServerIp(getIpAddr(emoAddr));
                VPNConfig.setEmoPort(getPortFromAddr(emoAddr));
                Logger.saveDetailInfo("vpn config emo ip from vpnconfig " + VPNConfig.getEmoServerIp());
            }
        }
        else if (TAG_EMO_SERVERIPV6.equalsIgnoreCase(qName))
        {
            String emoAddrIPV6 = sb.toString().trim();
            if (!TextUtils.isEmpty(emoAddrIPV6))
            {
                Logger.saveDetailInfo("vpn config emo ip & port " + emoAddrIPV6);
                // IPv6 hosts contain colons, so the host is taken from between the brackets
                // instead of through getIpAddr, while the port is still the text after the last
                // colon.
                VPNConfig.setEmoServerIpV6(getIpAddripv6(emoAddrIPV6));
                VPNConfig.setEmoPortipv6(getPortFromAddr(emoAddrIPV6));
                Logger.saveDetailInfo("vpn config emo ip from vpnconfig " + VPNConfig.getEmoServerIp());
            }
        }
        else if (TAG_MSG_SERVER.equalsIgnoreCase(qName))
        {
            String msgAddr = sb.toString().trim();
            // As with the EMO server, empty text keeps the earlier MSG settings.
            if (!TextUtils.isEmpty(msgAddr))
            {
                VPNConfig.setMsgServerIp(getIpAddr(msgAddr));
                VPNConfig.setMsgPort(getPortFromAddr(msgAddr));
            }
        }
        else if (TAG_MSG_SERVERIPV6.equalsIgnoreCase(qName))
        {
            String msgAddripv6 = sb.toString().trim();
            if (!TextUtils.isEmpty(msgAddripv6))
            {
                VPNConfig.setMsgServerIpV6(getIpAddripv6(msgAddripv6));
                VPNConfig.setMsgPortIPV6(getPortFromAddr(msgAddripv6));
            }
        }
        else if (TAG_PRIVATE.equalsIgnoreCase(qName))
        {
            // Private data is applied only if a Success result element closed earlier in the
            // document; a private element that comes before result is ignored.
            if (loginResult)
            {
                // <private>xxxxxxx</private> (去除空白字符)
                // base64解码--->hex-->TLV列表：emo ip，emo部署，udp port，tcp port
                String priEmoInfo = sb.toString().trim();
                if (!TextUtils.isEmpty(priEmoInfo))
                {
                    // The decoded bytes are turned into hex text because the TLV builder takes a
                    // string.
                    String content = IESUtils.bytesToHexString(IESBase64.decode(priEmoInfo.getBytes()));
                    List<IESTlv> lsTlv = IESTlvUtils.builderIESTlvList(content);
                    // Records whose tag matches none of the four constants are skipped, and a
                    // repeated tag overwrites the value set earlier in the loop.
                    for (int i = 0; i < lsTlv.size(); i++)
                    {
                        IESTlv lv = lsTlv.get(i);
                        if (SslVpnConstant.EX_ATTR_EMO_AGENT_IP == lv.getTag())
                        {
                            String emoip = IESUtils.ipTransformat(lv.getValue());
                            PolicyConfig.setEmoIp(emoip);
                            Logger.saveDetailInfo("[Private] vpn config emo ip " + emoip);
                        }
                        else if (SslVpnConstant.EX_ATTR_IF_DEPLOY_EMO == lv.getTag())
                        {
                            int iassemble = IESUtils.format16Toint(lv.getValue());
                            PolicyConfig.setAssembleEmo(iassemble);
                            Logger.saveDetailInfo("[Private] emo deploy " + iassemble);
                        }
                        else if (SslVpnConstant.EX_ATTR_EMO_UDP_PORT == lv.getTag())
                        {
                            int iuport = IESUtils.format16Toint(lv.getValue());
                            PolicyConfig.setUdpPort(iuport);
                            Logger.saveDetailInfo("[Private] vpn config emo udp port " + iuport);
                        }
                        else if (SslVpnConstant.EX_ATTR_EMO_TCP_PORT == lv.getTag())
                        {
                            int itport = IESUtils.format16Toint(lv.getValue());
                            PolicyConfig.setTcpPort(itport);
                            Logger.saveDetailInfo("[Private] vpn config emo tcp port " + itport);
                        }
                    }
                }
            }
        }
        else if (TAG_TYPE.equalsIgnoreCase(qName))
        {
            // Stored in VPNConfig whatever the login result turns out to be.
            VPNConfig.setVpnSmsType(sb.toString().trim());
        }
        else if (TAG_MESSAGE.equalsIgnoreCase(qName))
        {
            msg = sb.toString().trim();
        }
        sb.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        super.characters(ch, start, length);
        sb.append(ch, start, length);
    }

    /**
     * 取得emoServer的端口
     * <p/>
     * <emoServer>172.17.195.201:9058</emoServer>
     *
     * @param emoAddr emoServer地址
     * @return emoServer的端口
     */
    static String getPortFromAddr(String emoAddr)
    {
        // Port is the text after the last colon, so "host:1:2" gives "2"; null or colon-free input
        // gives "".
        return emoAddr != null && emoAddr.lastIndexOf(":") != -1 ? emoAddr.substring(emoAddr.lastIndexOf(":") + 1) : "";
    }

    /**
     * 去除掉端口，获取emoServer的地址
     * <p/>
     * <emoServer>172.17.195.201:9058</emoServer>
     *
     * @param emoAddr emoServer地址
     * @return emoServer的地址，无端口
     */
    static String getIpAddr(String emoAddr)
    {
        // Host is the text before the first colon, so "host:1:2" gives "host" even though
        // getPortFromAddr returns "2"; input without a colon is returned unchanged, and null
        // becomes "".
        if (emoAddr == null)
        {
            emoAddr = "";
        }
        else if (emoAddr.indexOf(":") != -1)
        {
            emoAddr = emoAddr.substring(0, emoAddr.indexOf(":"));
        }
        return emoAddr;
    }

    /**
     * 取出方括号内的IPv6地址
     */
    private String getIpAddripv6(String emoAddripv6)
    {
        if (emoAddripv6 == null)
        {
            emoAddripv6 = "";
        }
        else
        {
            // Takes the text between the first "[" and the first "]", so "[a:b]:9058" gives "a:b".
            emoAddripv6 = emoAddripv6.substring(emoAddripv6.indexOf("[") + 1, emoAddripv6.indexOf("]"));
        }
        return emoAddripv6;
    }

}

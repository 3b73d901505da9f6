package com.dravaria.sslvpn;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;

import org.xml.sax.SAXException;

/**
 * V3 login response: &lt;result&gt;Success&lt;/result&gt;, or another result with the gateway's
 * reason in &lt;message&gt;; an &lt;EMOServer&gt;ip:port&lt;/EMOServer&gt; is kept in VPNConfig for
 * the EMO login over the tunnel, as in the V7 response.
 */
class VpnLoginMsgHandler extends MessageHandler<Boolean>
{
    private String result = null;

    private String errorMsg = "";

    @Override
    Boolean getResult() throws IESException
    {
        if (result == null)
        {
            throw new IESException(ErrorCode.PKG_PARSE_DATA_ERROR);
        }
        if (!"Success".equalsIgnoreCase(result))
        {
            throw new IESException(ErrorCode.PKG_CONTENT_ERROR, errorMsg);
        }
        return true;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        super.endElement(uri, localName, qName);
        if ("result".equalsIgnoreCase(qName))
        {
            result = text();
        }
        else if ("message".equalsIgnoreCase(qName))
        {
            errorMsg = text();
        }
        else if ("EMOServer".equalsIgnoreCase(qName) && !text().isEmpty())
        {
            VPNConfig.setEmoServerIp(V7LoginHandler.getIpAddr(text()));
            VPNConfig.setEmoPort(V7LoginHandler.getPortFromAddr(text()));
        }
    }
}

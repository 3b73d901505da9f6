package com.dravaria.sslvpn;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;

import org.xml.sax.SAXException;

/**
 * Answer to an SMS code request: &lt;result&gt;Challenge&lt;/result&gt; with the challenge
 * &lt;md5&gt; and the code &lt;type&gt;; another result carries the gateway's reason in
 * &lt;message&gt;.
 */
class SmsChallengeHandler extends MessageHandler<String>
{
    private boolean challenge = false;

    private String md5 = "";

    private String msg = "";

    @Override
    String getResult() throws IESException
    {
        if (!challenge)
        {
            throw new IESException(ErrorCode.VPN_GET_SMS_FAILED, msg);
        }
        return md5;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        super.endElement(uri, localName, qName);
        if ("result".equalsIgnoreCase(qName))
        {
            challenge = "Challenge".equalsIgnoreCase(text());
        }
        else if ("md5".equalsIgnoreCase(qName))
        {
            md5 = text();
        }
        else if ("type".equalsIgnoreCase(qName))
        {
            VPNConfig.setVpnSmsType(text());
        }
        else if ("message".equalsIgnoreCase(qName))
        {
            msg = text();
        }
    }
}

package com.dravaria.sslvpn;

import com.dravaria.IESException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Answer to an SMS code request: &lt;result&gt;Challenge&lt;/result&gt; with the challenge
 * &lt;md5&gt; and the code &lt;type&gt;; another result carries the gateway's reason in
 * &lt;message&gt;.
 */
class SmsChallengeHandler extends MessageHandler<String>
{
    private static final String TAG_RESULT = "result";

    private static final String TAG_MD5 = "md5";

    private static final String TAG_TYPE = "type";

    private static final String TAG_MESSAGE = "message";

    private static final String TAG_RESULT_CHALLENGE = "Challenge";

    private boolean challenge = false;

    private String md5 = "";

    private String msg = "";

    private StringBuilder sb = new StringBuilder();

    @Override
    String getResult() throws IESException
    {
        if (!challenge)
        {
            throw new IESException(4013, msg);
        }
        return md5;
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
        if (TAG_RESULT.equalsIgnoreCase(qName))
        {
            challenge = TAG_RESULT_CHALLENGE.equalsIgnoreCase(sb.toString().trim());
        }
        else if (TAG_MD5.equalsIgnoreCase(qName))
        {
            md5 = sb.toString().trim();
        }
        else if (TAG_TYPE.equalsIgnoreCase(qName))
        {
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
}

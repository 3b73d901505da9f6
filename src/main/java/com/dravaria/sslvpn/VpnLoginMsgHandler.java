package com.dravaria.sslvpn;

import com.dravaria.IESException;

import org.xml.sax.SAXException;

/**
 * V3 login response: &lt;result&gt;Success&lt;/result&gt;, or another result with the gateway's
 * reason in &lt;message&gt;.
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
            throw new IESException(102);
        }
        if (!"Success".equalsIgnoreCase(result))
        {
            throw new IESException(101, errorMsg);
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
    }
}

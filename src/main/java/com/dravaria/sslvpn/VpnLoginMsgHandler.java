package com.dravaria.sslvpn;

import com.dravaria.IESException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * V3 login response: &lt;result&gt;Success&lt;/result&gt;, or another result with the gateway's
 * reason in &lt;message&gt;.
 */
class VpnLoginMsgHandler extends MessageHandler<Boolean>
{
    private static final String TAG_RESULT = "result";

    private static final String TAG_MESSAGE = "message";

    private static final String CONTENT_RESULT_SUCCESS = "Success";

    private String result = null;

    private String errorMsg = "";

    private StringBuilder sb = new StringBuilder();

    @Override
    Boolean getResult() throws IESException
    {
        if (result == null)
        {
            throw new IESException(102);
        }
        if (!CONTENT_RESULT_SUCCESS.equalsIgnoreCase(result))
        {
            throw new IESException(101, errorMsg);
        }
        return true;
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
            result = sb.toString().trim();
        }
        else if (TAG_MESSAGE.equalsIgnoreCase(qName))
        {
            errorMsg = sb.toString().trim();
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

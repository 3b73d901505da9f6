package com.dravaria.sslvpn;

import com.dravaria.IESException;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * V3 web resources: &lt;webApp&gt;&lt;url/&gt;&lt;resUrl/&gt;&lt;/webApp&gt; items, as the
 * intranet url prefix to the gateway path that serves it.
 */
class VpnWebMsgHandler extends MessageHandler<Map<String, String>>
{
    private static final String WEB_APP = "webApp";

    private static final String WEB_URL = "url";

    private static final String WEB_RES_URL = "resUrl";

    private Map<String, String> webResMap = new HashMap<String, String>();

    private String url = "";

    private String resUrl = "";

    private StringBuilder sb = new StringBuilder();

    @Override
    Map<String, String> getResult() throws IESException
    {
        return webResMap;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        sb.setLength(0);
        super.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        if (WEB_URL.equalsIgnoreCase(qName))
        {
            url = sb.toString().trim();
        }
        else if (WEB_RES_URL.equalsIgnoreCase(qName))
        {
            resUrl = sb.toString().trim();
        }
        else if (WEB_APP.equalsIgnoreCase(qName))
        {
            webResMap.put(url, resUrl);
            url = "";
            resUrl = "";
        }
        sb.setLength(0);
        super.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        sb.append(ch, start, length);
        super.characters(ch, start, length);
    }
}

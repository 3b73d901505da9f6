package com.dravaria.sslvpn;

import com.dravaria.IESException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * V7 domain list: &lt;domain&gt;&lt;name/&gt;&lt;url/&gt;&lt;/domain&gt; items, as name to the
 * connect-info url of that domain.
 */
class V7DomainInfoHandler extends MessageHandler<Map<String, String>>
{
    private static final String TAG_DOMAIN = "domain";

    private static final String TAG_NAME = "name";

    private static final String TAG_URL = "url";

    private Map<String, String> domainMap = new LinkedHashMap<String, String>();

    private String name = "";

    private String url = "";

    private StringBuilder sb = new StringBuilder();

    @Override
    Map<String, String> getResult() throws IESException
    {
        return domainMap;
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
        if (TAG_NAME.equalsIgnoreCase(qName))
        {
            name = sb.toString().trim();
        }
        else if (TAG_URL.equalsIgnoreCase(qName))
        {
            url = sb.toString().trim();
        }
        else if (TAG_DOMAIN.equalsIgnoreCase(qName))
        {
            domainMap.put(name, url);
            name = "";
            url = "";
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

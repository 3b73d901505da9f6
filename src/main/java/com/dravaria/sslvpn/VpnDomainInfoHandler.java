package com.dravaria.sslvpn;

import com.dravaria.IESException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * V3 domain list: &lt;domain&gt;&lt;domainName/&gt;&lt;domainID/&gt;&lt;/domain&gt; items, as
 * name to id.
 */
class VpnDomainInfoHandler extends MessageHandler<Map<String, String>>
{
    private static final String TAG_DOMAIN = "domain";

    private static final String TAG_DOMAIN_NAME = "domainName";

    private static final String TAG_DOMAIN_ID = "domainID";

    private Map<String, String> domainMap = new LinkedHashMap<String, String>();

    private String domainName = "";

    private String domainId = "";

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
        if (TAG_DOMAIN_NAME.equalsIgnoreCase(qName))
        {
            domainName = sb.toString().trim();
        }
        else if (TAG_DOMAIN_ID.equalsIgnoreCase(qName))
        {
            domainId = sb.toString().trim();
        }
        else if (TAG_DOMAIN.equalsIgnoreCase(qName))
        {
            domainMap.put(domainName, domainId);
            domainName = "";
            domainId = "";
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

package com.dravaria.sslvpn;

import com.dravaria.IESException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * V3 domain list: &lt;domain&gt;&lt;domainName/&gt;&lt;domainID/&gt;&lt;/domain&gt; items, as
 * name to id. Other lists of name and value items are read the same way with their own tags.
 */
class VpnDomainInfoHandler extends MessageHandler<Map<String, String>>
{
    private final String itemTag;

    private final String keyTag;

    private final String valueTag;

    /**
     * Keeps items in document order; a repeated key keeps its first place but takes the last
     * value.
     */
    private Map<String, String> map = new LinkedHashMap<String, String>();

    private String key = "";

    private String value = "";

    VpnDomainInfoHandler()
    {
        this("domain", "domainName", "domainID");
    }

    VpnDomainInfoHandler(String itemTag, String keyTag, String valueTag)
    {
        this.itemTag = itemTag;
        this.keyTag = keyTag;
        this.valueTag = valueTag;
    }

    @Override
    Map<String, String> getResult() throws IESException
    {
        return map;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        super.endElement(uri, localName, qName);
        // Tags match in any case. Key and value may come in either order inside an item.
        if (keyTag.equalsIgnoreCase(qName))
        {
            key = text();
        }
        else if (valueTag.equalsIgnoreCase(qName))
        {
            value = text();
        }
        else if (itemTag.equalsIgnoreCase(qName))
        {
            // An item missing its key or value tag is stored with the empty string there. The
            // reset keeps one item's fields out of the next.
            map.put(key, value);
            key = "";
            value = "";
        }
    }
}

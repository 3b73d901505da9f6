package com.dravaria.sslvpn;

/**
 * V7 domain list: &lt;domain&gt;&lt;name/&gt;&lt;url/&gt;&lt;/domain&gt; items, as name to the
 * connect-info url of that domain.
 */
class V7DomainInfoHandler extends VpnDomainInfoHandler
{
    V7DomainInfoHandler()
    {
        // Same reader as the V3 list; only the tag names differ.
        super("domain", "name", "url");
    }
}

package com.dravaria.sslvpn;

/**
 * V3 web resources: &lt;webApp&gt;&lt;url/&gt;&lt;resUrl/&gt;&lt;/webApp&gt; items, as the
 * intranet url prefix to the gateway path that serves it.
 */
class VpnWebMsgHandler extends VpnDomainInfoHandler
{
    VpnWebMsgHandler()
    {
        // Same reader as the domain list, with the webApp tags.
        super("webApp", "url", "resUrl");
    }
}

/*
 * Parses a gateway-information XML reply into a V7ConInfoMsg that holds two capability flags and
 * four URLs. The SAX parser drives startElement, characters and endElement. Text collects in sb
 * between tag boundaries, and when a known child element closes, its trimmed text is stored on the
 * message created at the most recent gatewayinfo start tag. After parsing, getResult returns that
 * message only if it exists and its login, logout and check-online URLs are non-blank.
 */
package com.dravaria.sslvpn;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class V7ConnectInfoHandler extends MessageHandler<V7ConnectInfoHandler.V7ConInfoMsg>
{
    /**
     * Holds the character data of the element currently being read; the parser may deliver it in
     * several chunks, so it is appended to and then cleared at every start and end tag.
     */
    private StringBuilder sb = new StringBuilder();

    /**
     * Replaced with a fresh instance at each gatewayinfo start tag, so a second gatewayinfo
     * element discards everything read under the first.
     */
    private V7ConInfoMsg conInfoMsg;

    private static final String TAG_GATEWAY_INFO = "gatewayinfo";

    private static final String TAG_SUPPORT_DKEY = "supportDKey";

    private static final String TAG_SUPPORT_VLD_IMG = "supportvldimg";

    private static final String TAG_VLD_IMG_URL = "vldimg";

    private static final String TAG_LOGIN_URL = "login";

    private static final String TAG_LOGOUT_URL = "logout";

    private static final String TAG_CHECL_ONINE_URL = "checkonline";

    @Override
    public V7ConInfoMsg getResult() throws IESException
    {
        // The URL fields start as "" and are only ever set to trimmed text, so trim never meets
        // null here; a blank login, logout or check-online URL fails the whole parse, while the
        // image URL may stay empty.
        if (conInfoMsg == null || "".equals(conInfoMsg.getCheckOnlineUrl().trim())
            || "".equals(conInfoMsg.getLoginUrl().trim()) || "".equals(conInfoMsg.getLogoutUrl().trim()))
        {
            throw new IESException(ErrorCode.PKG_PARSE_DATA_ERROR);
        }
        return conInfoMsg;
    }

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        // Only gatewayinfo creates the message; its own closing tag matches no branch in
        // endElement.
        if (TAG_GATEWAY_INFO.equalsIgnoreCase(qName))
        {
            conInfoMsg = new V7ConInfoMsg();
        }
        // Clearing here drops any text the parent element had before this child started.
        sb.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        super.endElement(uri, localName, qName);

        // Only supportDKey is matched ignoring case; the other child tags must match case exactly,
        // so for example a "Login" element is ignored.
        if (TAG_SUPPORT_DKEY.equalsIgnoreCase(qName))
        {
            // Any trimmed text other than "true" in some letter case gives false, including empty
            // text; " TRUE " gives true.
            conInfoMsg.setSupportDKey("true".equalsIgnoreCase(sb.toString().trim()) ? true : false);
        }
        else if (TAG_SUPPORT_VLD_IMG.equals(qName))
        {
            conInfoMsg.setSupportVldimg("true".equalsIgnoreCase(sb.toString().trim()) ? true : false);
        }
        else if (TAG_VLD_IMG_URL.equals(qName))
        {
            conInfoMsg.setVldimgUrl(sb.toString().trim());
        }
        else if (TAG_LOGIN_URL.equals(qName))
        {
            conInfoMsg.setLoginUrl(sb.toString().trim());
        }
        else if (TAG_LOGOUT_URL.equals(qName))
        {
            conInfoMsg.setLogoutUrl(sb.toString().trim());
        }
        else if (TAG_CHECL_ONINE_URL.equals(qName))
        {
            conInfoMsg.setCheckOnlineUrl(sb.toString().trim());
        }
        // Clearing after every end tag keeps a closed child's text from being counted as part of
        // its parent's text.
        sb.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        super.characters(ch, start, length);
        sb.append(ch, start, length);
    }

    /**
     * Inner class whose setters are private but still reachable from the enclosing handler, so
     * only the parsing code fills it in and other package code can only read it.
     */
    class V7ConInfoMsg
    {
        private boolean supportDKey;

        private boolean supportVldimg;

        /**
         * The URL fields start as empty strings rather than null, which the trim calls in
         * getResult depend on.
         */
        private String vldimgUrl = "";

        private String loginUrl = "";

        private String logoutUrl = "";

        private String checkOnlineUrl = "";

        /**
         * @return the supportDKey
         */
        boolean getSupportDKey()
        {
            return supportDKey;
        }

        /**
         * @param supportDKey the supportDKey to set
         */
        private void setSupportDKey(boolean supportDKey)
        {
            this.supportDKey = supportDKey;
        }

        /**
         * @return the supportVldimg
         */
        boolean getSupportVldimg()
        {
            return supportVldimg;
        }

        /**
         * @param supportVldimg the supportVldimg to set
         */
        private void setSupportVldimg(boolean supportVldimg)
        {
            this.supportVldimg = supportVldimg;
        }

        /**
         * @return the vldimgUrl
         */
        String getVldimgUrl()
        {
            return vldimgUrl;
        }

        /**
         * @param vldimgUrl the vldimgUrl to set
         */
        private void setVldimgUrl(String vldimgUrl)
        {
            this.vldimgUrl = vldimgUrl;
        }

        /**
         * @return the loginUrl
         */
        String getLoginUrl()
        {
            return loginUrl;
        }

        /**
         * @param loginUrl the loginUrl to set
         */
        private void setLoginUrl(String loginUrl)
        {
            this.loginUrl = loginUrl;
        }

        /**
         * @return the logoutUrl
         */
        String getLogoutUrl()
        {
            return logoutUrl;
        }

        /**
         * @param logoutUrl the logoutUrl to set
         */
        private void setLogoutUrl(String logoutUrl)
        {
            this.logoutUrl = logoutUrl;
        }

        /**
         * @return the checkOnlineUrl
         */
        String getCheckOnlineUrl()
        {
            return checkOnlineUrl;
        }

        /**
         * @param checkOnlineUrl the checkOnlineUrl to set
         */
        private void setCheckOnlineUrl(String checkOnlineUrl)
        {
            this.checkOnlineUrl = checkOnlineUrl;
        }

    }

}

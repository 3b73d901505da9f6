/*
 * Parses an XML app-info reply with SAX into a map from each app name to its resource id, and
 * pushes the port numbers of two specific apps into VPNConfig. Text is buffered in one shared
 * StringBuilder that is reset at the start and end of each element, so only leaf-element text is
 * read. Values from resourceid and appName elements are held in fields until a closing remoteApp
 * element stores the pair and clears them. A port element is routed according to the most recent
 * appName.
 */
package com.dravaria.sslvpn;

import com.dravaria.IESException;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class VpnAppMsgHandler extends MessageHandler<Map<String, String>>
{
    private static final String APP_RESOURCEID = "resourceid";

    private static final String APP_NAME = "appName";

    private static final String REMOTE_APP = "remoteApp";

    private static final String RES_PORT = "port";

    private Map<String, String> resInfoMap;

    /**
     * Set from the latest appName and not cleared when a remoteApp ends, so a port element that
     * comes after a remoteApp still follows the previous app's name.
     */
    private boolean isEmoServer = false;

    private boolean isMsgServer = false;

    private String appName = "";

    private String resourseId = "";

    private StringBuilder sb = new StringBuilder();

    @Override
    public Map<String, String> getResult() throws IESException
    {
        return resInfoMap;
    }

    @Override
    public void startDocument() throws SAXException
    {
        // A new map is made for each parse; getResult returns null if it is called before any
        // document starts.
        resInfoMap = new HashMap<String, String>();
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        sb.setLength(0);
        super.startElement(uri, localName, qName, attributes);
    }

    /**
     * Dispatches on the closing tag name, ignoring case. A repeated app name overwrites its
     * earlier map entry, and a remoteApp with no appName is stored under the empty string.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        if (APP_RESOURCEID.equalsIgnoreCase(qName))
        {
            resourseId = sb.toString().trim();
        }
        else if (APP_NAME.equalsIgnoreCase(qName))
        {
            appName = sb.toString().trim();
            isMsgServer = "MSGserver9018".equals(appName);
            isEmoServer = "EMOserver9058".equals(appName);
        }
        else if (REMOTE_APP.equalsIgnoreCase(qName))
        {
            // remoteApp结束后，保存数据，清空appName，resourseId
            resInfoMap.put(appName, resourseId);
            resourseId = "";
            appName = "";
        }
        else if (RES_PORT.equalsIgnoreCase(qName))
        {
            if (isMsgServer)
            {
                VPNConfig.setMsgPort(sb.toString().trim());
            }
            if (isEmoServer)
            {
                VPNConfig.setEmoPort(sb.toString().trim());
            }
        }
        // Clearing after each element means a parent element only sees the text that follows its
        // last child.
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

/*
 * Reads one parsed reply into a single AppAddressInfo (alias, parameter, server name, address,
 * port and a close-session flag), or into an InodeException when the reply has an exception
 * element. startElement creates the target object and clears the text buffer, characters gathers
 * the element text, and endElement copies that text into the field that matches the closing tag.
 * When content closes, its AppAddressInfo is handed to EmoAppaddressMsg. getMessage is read after
 * parsing and throws the captured exception in place of the message.
 */
package com.selvirix.mam.apps;

import com.selvirix.common.InodeException;
import com.selvirix.common.MessageHandler;
import com.selvirix.entity.AppAddressInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EmoAppaddressXmlHandler extends MessageHandler<EmoAppaddressXmlHandler.EmoAppaddressMsg>
{
    private EmoAppaddressMsg emoMessage;

    private StringBuilder   sb;
    private AppAddressInfo  appInfo;
    private InodeException  exception;

    @Override
    public EmoAppaddressMsg getMessage() throws InodeException
    {
        // An exception element takes priority over content, even when content was also parsed in
        // the same reply.
        if (exception != null)
        {
            throw exception;
        }
        return emoMessage;
    }

    @Override
    public void startDocument() throws SAXException
    {
        this.emoMessage = new EmoAppaddressMsg();
        sb = new StringBuilder();

        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException
    {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // Clearing here and again at the end of endElement means only the text between one tag
        // pair reaches a setter; a parent's closing tag sees only the text after its last child.
        this.sb.setLength(0);

        if ("content".equalsIgnoreCase(qName))
        {
            this.appInfo = new AppAddressInfo();
        } else if ("exception".equalsIgnoreCase(qName))
        {
            this.exception = new InodeException();
        }

        super.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        if ("alias".equalsIgnoreCase(qName))
        {
            this.appInfo.setAlias(sb.toString());
        } else if ("param".equalsIgnoreCase(qName))
        {
            this.appInfo.setAppParam(sb.toString());
        } else if ("serverName".equalsIgnoreCase(qName))
        {
            this.appInfo.setServerName(sb.toString());
        } else if ("address".equalsIgnoreCase(qName))
        {
            this.appInfo.setServerIp(sb.toString());
        } else if ("port".equalsIgnoreCase(qName))
        {
            // Port text that is not a number, including an empty element, becomes port 0 instead
            // of stopping the parse; for example "abc" gives 0.
            try
            {
                this.appInfo.setServerPort(Integer.valueOf(this.sb.toString()));
            } catch (NumberFormatException e)
            {
                this.appInfo.setServerPort(0);
            }
        } else if ("ifCloseSession".equalsIgnoreCase(qName))
        {
            try
            {
                // Only the number 1 means true: "1" gives true, "0" or "2" gives false, and text
                // that is not a number also gives false.
                this.appInfo.setCloseSession(Integer.valueOf(this.sb.toString()) == 1 ? true : false);
            } catch (NumberFormatException e)
            {
                this.appInfo.setCloseSession(false);
            }
        } else if ("errorCode".equalsIgnoreCase(qName))
        {
            try
            {
                this.exception.setErrorCode(Integer.valueOf(this.sb.toString()));
            } catch (NumberFormatException e)
            {
                this.exception.setErrorCode(0);
            }
        } else if ("errorMsgZh".equalsIgnoreCase(qName))
        {
            this.exception.setErrorMsgZh(sb.toString());
        } else if ("errorMsgEn".equalsIgnoreCase(qName))
        {
            this.exception.setErrorMsgEn(sb.toString());
        } else if ("content".equalsIgnoreCase(qName))
        {
            // Only the last content element is kept, because a second one replaces the first in
            // the message.
            this.emoMessage.setApp(appInfo);
            this.appInfo = null;
        }
        this.sb.setLength(0);

        super.endElement(uri, localName, qName);

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        this.sb.append(ch, start, length);
        super.characters(ch, start, length);
    }

    public static class EmoAppaddressMsg
    {
        private AppAddressInfo appInfo;

        public void setApp(AppAddressInfo appInfo)
        {
            this.appInfo = appInfo;
        }

        public AppAddressInfo getAppAdressInfo()
        {
            return appInfo;
        }
    }
}

package com.selvirix.mam.apps;

import com.selvirix.common.InodeException;
import com.selvirix.common.MessageHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 远程应用资源使用登记应答的解析类：应答只确认登记，服务器返回exception时getMessage抛出。
 */
public class EmoResourceXmlHandler extends MessageHandler<EmoResourceXmlHandler.EmoResourceMsg>
{
    private EmoResourceMsg emoMsg;

    private StringBuilder sb;

    private InodeException exception;

    @Override
    public EmoResourceMsg getMessage() throws InodeException
    {
        // An exception element takes priority, so the message is returned only when none was seen.
        if (exception != null)
        {
            throw exception;
        }
        return this.emoMsg;
    }

    @Override
    public void startDocument() throws SAXException
    {
        this.emoMsg = new EmoResourceMsg();
        sb = new StringBuilder();
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        this.sb.setLength(0);
        // Matched on qName, unlike the maintain handlers, which match on localName.
        if ("exception".equalsIgnoreCase(qName))
        {
            this.exception = new InodeException();
        }
        super.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        // Once an exception element has started, every later errorCode, errorMsgZh or errorMsgEn
        // is taken as part of it.
        if (this.exception != null)
        {
            if ("errorCode".equalsIgnoreCase(qName))
            {
                try
                {
                    this.exception.setErrorCode(Integer.valueOf(this.sb.toString().trim()));
                }
                catch (NumberFormatException e)
                {
                    // A non-numeric errorCode becomes 0.
                    this.exception.setErrorCode(0);
                }
            }
            else if ("errorMsgZh".equalsIgnoreCase(qName))
            {
                // The messages are kept untrimmed; only errorCode is trimmed, and only so it can
                // be parsed.
                this.exception.setErrorMsgZh(sb.toString());
            }
            else if ("errorMsgEn".equalsIgnoreCase(qName))
            {
                this.exception.setErrorMsgEn(sb.toString());
            }
        }
        // Cleared at end tags as well, so a parent element's text holds only what follows its last
        // child.
        this.sb.setLength(0);
        super.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        this.sb.append(ch, start, length);
        super.characters(ch, start, length);
    }

    /**
     * 资源登记结果，应答中没有需要保存的字段。
     */
    public static class EmoResourceMsg
    {
    }
}

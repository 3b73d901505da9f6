/*
 * Parses a configuration-result reply into EmoConfigResultMsg. Each item element becomes an
 * AppDispData with a type and a name and is added to the failed list, and the waitTime and
 * wait-message elements fill message fields. Element text is buffered between the start and end
 * tags and applied when the tag closes. An exception element makes getMessage throw the parsed
 * InodeException in place of the result.
 */
package com.selvirix.mam.apps;

import com.selvirix.common.InodeException;
import com.selvirix.common.MessageHandler;
import com.selvirix.entity.AppDispData;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EmoConfigXmlHandler extends MessageHandler<EmoConfigXmlHandler.EmoConfigResultMsg>
{

    private EmoConfigResultMsg emoMsg;

    private StringBuilder     sb;
    private AppDispData       appInfo;

    private InodeException    exception;

    @Override
    public EmoConfigResultMsg getMessage() throws InodeException
    {
        if (exception != null)
        {
            throw exception;
        }
        return this.emoMsg;
    }

    @Override
    public void startDocument() throws SAXException
    {
        this.emoMsg = new EmoConfigResultMsg();
        this.sb = new StringBuilder();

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
        this.sb.setLength(0);

        if ("item".equalsIgnoreCase(qName))
        {
            // Items use the no-argument AppDispData constructor, so, unlike in the app-list reply,
            // no app kind is set here.
            this.appInfo = new AppDispData();
        } else if ("exception".equalsIgnoreCase(qName))
        {
            this.exception = new InodeException();
        }

        super.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        // type and name are expected inside an item, and write to the AppDispData created when
        // that item opened.
        if ("type".equalsIgnoreCase(qName))
        {
            this.appInfo.setRemotetType(this.sb.toString());
        } else if ("name".equalsIgnoreCase(qName))
        {
            this.appInfo.setAppName(this.sb.toString());
        } else if ("waitTime".equals(qName))
        {
            try
            {
                this.emoMsg.setWaitTime(Integer.valueOf(this.sb.toString()));
            } catch (NumberFormatException e)
            {
                this.emoMsg.setWaitTime(0);
            }
        } else if ("waitMessageZh".equalsIgnoreCase(qName))
        {
            this.emoMsg.setMsgZh(sb.toString());
        } else if ("waitMessageEn".equalsIgnoreCase(qName))
        {
            this.emoMsg.setMsgEn(sb.toString());
        } else if ("errorCode".equalsIgnoreCase(qName))
        {
            // An error code that is not a number becomes 0; for example "E1" gives 0.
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
        }else if ("item".equalsIgnoreCase(qName))
        {
            // Items stay in document order, and duplicates are kept as separate entries.
            this.emoMsg.addAppInfo(appInfo);
            this.appInfo =null;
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

    public static class EmoConfigResultMsg
    {
        /**
         * Filled only through addAppInfo. getFailedList returns this list object itself, so the
         * caller's changes to it show in the message.
         */
        private List<AppDispData> failList;
        private int               waitTime;
        /**
         * The parser never sets tryCount, so it stays 0 until setTryCount is called.
         */
        private int               tryCount;
        private String            waitMsgZh;
        private String            waitMsgEn;

        public EmoConfigResultMsg()
        {
            this.failList = new ArrayList<AppDispData>();
        }

        public void addAppInfo(AppDispData info)
        {
            this.failList.add(info);
        }

        public List<AppDispData> getFailedList()
        {
            return this.failList;
        }

        public void setTryCount(int count)
        {
            this.tryCount = count;
        }

        public int getTryCount()
        {
            return this.tryCount;
        }

        public void setWaitTime(int time)
        {
            this.waitTime = time;
        }

        public int getWaitTime()
        {
            return this.waitTime;
        }

        public void setMsgEn(String msg)
        {
            this.waitMsgEn = msg;
        }

        public String getMsgEn()
        {
            return waitMsgEn;
        }

        public void setMsgZh(String msg)
        {
            this.waitMsgZh = msg;
        }

        public String getMsgZh()
        {
            return waitMsgZh;
        }
    }

}

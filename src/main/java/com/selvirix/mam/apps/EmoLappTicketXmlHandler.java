/*
 * Parses a ticket reply into EmoLappTicketMsg, copying the app ID, the ticket, the access token
 * and their issued and expiry times as the raw text of their elements. startDocument creates a new
 * message and buffer, startElement clears the buffer and creates an InodeException when an
 * exception element opens, and endElement stores the buffered text in the field that matches the
 * closing tag. getMessage, called after parsing, throws that exception if one was seen and
 * otherwise returns the message.
 */
package com.selvirix.mam.apps;

import com.selvirix.common.InodeException;
import com.selvirix.common.MessageHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EmoLappTicketXmlHandler extends MessageHandler<EmoLappTicketXmlHandler.EmoLappTicketMsg>
{
    private EmoLappTicketMsg emoMsg;
    
    private StringBuilder sb;
    
    private InodeException exception;
    
    @Override
    public EmoLappTicketMsg getMessage() throws InodeException
    {
        // An exception element takes priority, so no ticket fields are returned even if they were
        // parsed.
        if( exception != null )
        {
            throw exception;
        }
        return this.emoMsg;
    }

    @Override
    public void startDocument() throws SAXException
    {
        this.emoMsg = new EmoLappTicketMsg();
        // A new buffer for each document means no text from an earlier parse is carried over.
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
        // Clearing on every start tag keeps an outer element's text out of the value of its first
        // nested element.
        this.sb.setLength(0);
        if("exception".equalsIgnoreCase(qName))
        {
            this.exception = new InodeException();
        }
        super.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        if("appId".equalsIgnoreCase(qName))
        {
            this.emoMsg.setAppId(sb.toString());
        }
        else if("ticket".equalsIgnoreCase(qName))
        {
            this.emoMsg.setTicket(sb.toString());
        }
        else if("issuedTime".equalsIgnoreCase(qName))
        {
            // The times are kept as the text received: nothing here parses or checks them, so
            // readers of the message must handle the format themselves.
            this.emoMsg.setIssuedTime(sb.toString());
        }
        else if("expireTime".equalsIgnoreCase(qName))
        {
            this.emoMsg.setExpireTime(sb.toString());
        }
        else if("accessToken".equalsIgnoreCase(qName))
        {
            this.emoMsg.setAccessToken(sb.toString());
        }
        else if("accessTokenIssuedTime".equalsIgnoreCase(qName))
        {
            this.emoMsg.setAccessTokenIssuedTime(sb.toString());
        }  
        else if("accessTokenExpireTime".equalsIgnoreCase(qName))
        {
            this.emoMsg.setAccessTokenExpireTime(sb.toString());
        }
        else if("errorCode".equalsIgnoreCase(qName))
        {
            // An error code that is not a number, including an empty element, becomes 0.
            try
            {
                this.exception.setErrorCode(Integer.valueOf(this.sb.toString()));
            }
            catch(NumberFormatException e)
            {
                this.exception.setErrorCode(0);
            }
        }
        else if("errorMsgZh".equalsIgnoreCase(qName))
        {
            this.exception.setErrorMsgZh(sb.toString());
        }
        else if("errorMsgEn".equalsIgnoreCase(qName))
        {
            this.exception.setErrorMsgEn(sb.toString());
        }
        else if("content".equalsIgnoreCase(qName))
        {
            
        }
        // Clearing after each closing tag means a parent's end tag sees only the text that follows
        // its last child.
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
     * A holder for the ticket values. Any field whose element is missing from the reply stays
     * null.
     */
    public static class EmoLappTicketMsg
    {
        private String appId;
        private String ticket;
        private String issuedTime;
        private String expireTime;
        private String accessToken;
        private String accessTokenIssuedTime;
        private String accessTokenExpireTime;
        
        public String getAccessToken()
        {
            return accessToken;
        }

        public void setAccessToken(String accessToken)
        {
            this.accessToken = accessToken;
        }

        public String getAccessTokenIssuedTime()
        {
            return accessTokenIssuedTime;
        }

        public void setAccessTokenIssuedTime(String accessTokenIssuedTime)
        {
            this.accessTokenIssuedTime = accessTokenIssuedTime;
        }

        public String getAccessTokenExpireTime()
        {
            return accessTokenExpireTime;
        }

        public void setAccessTokenExpireTime(String accessTokenExpireTime)
        {
            this.accessTokenExpireTime = accessTokenExpireTime;
        }

        public void setAppId(String appId)
        {
            this.appId = appId;
        }
        
        public void setTicket(String ticket)
        {
            this.ticket = ticket;
        }
        
        public void setIssuedTime(String issuedTime)
        {
            this.issuedTime = issuedTime;
        }
        
        public void setExpireTime(String expireTime)
        {
            this.expireTime = expireTime;
        }
        
        public String getAppId()
        {
            return this.appId;
        }
        
        public String getTicket()
        {
            return this.ticket;
        }
        
        public String getIssuedTime()
        {
            return this.issuedTime;
        }
        
        public String getExpireTime()
        {
            return this.expireTime;
        }
    }
}

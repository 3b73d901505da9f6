/*
 * Parses the mail policy part of a heartbeat response into a MailPolicy with SAX callbacks.
 * startElement creates a fresh sub-object for each container that opens: mail, attachment,
 * editPermission, declaration, the advertisement list and each advertisement. It also clears the
 * text buffer. endElement trims the buffered text, sets leaf values on whichever sub-object is
 * current, and attaches each sub-object to its parent at its own end tag. A failure on any element
 * is logged to an exception file and skipped, so that value stays unset.
 */
package com.selvirix.maintain.xml;

import com.selvirix.common.Base64;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.entity.MailAd;
import com.selvirix.entity.MailPolicy;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 心跳数据包返回的邮件策略xml解析类
 */
public class MailPolicyXmlHandler extends MTBaseXmlHandler
{
    /**
     * Null until content opens; getMailPolicy returns whatever has been built so far, which may be
     * null.
     */
    private MailPolicy mailpolicy;
    
    /**
     * Text since the latest start tag; it only exists after startDocument has run.
     */
    private StringBuilder sb;

    /**
     * The mail, attachment and editPermission fields hold the current sub-objects. Each is
     * replaced when its element opens and handed to its parent when it closes.
     */
    private MailPolicy.Mail mail;
    
    private MailPolicy.Attachment attachment;
    
    private MailPolicy.EditPermission editPermission;
    
    /**
     * Declaration items gathered since the latest declaration element opened.
     */
    private StringBuffer mailDeclaration;

    private MailAd ad;
    
    /**
     * Holds the ads of the current AdvertisementList in document order.
     */
    private List<MailAd> listAds;

    /**
     * The result is complete only after parsing ends, because sub-objects are attached at their
     * end tags.
     */
    public MailPolicy getMailPolicy() throws InodeException
    {
        return mailpolicy;
    }
    
    public void startDocument() throws SAXException
    {
        super.startDocument();
        sb = new StringBuilder();
    }
    
    public void endDocument() throws SAXException
    {
        super.endDocument();
    }
    
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, name, attributes);
        if ("content".equalsIgnoreCase(localName))
        {
            mailpolicy = new MailPolicy();
        }
        else if("mail".equalsIgnoreCase(localName))
        {
            mail = new MailPolicy.Mail();
        }
        else if("attachment".equalsIgnoreCase(localName))
        {
            attachment = new MailPolicy.Attachment();
        }
        else if("editPermission".equalsIgnoreCase(localName))
        {
            editPermission = new MailPolicy.EditPermission();
        }
        else if("declaration".equalsIgnoreCase(localName)) 
        {
            this.mailDeclaration = new StringBuffer();
        }
        else if("AdvertisementList".equalsIgnoreCase(localName)) 
        {
            this.listAds = new ArrayList<MailAd>();
        }
        else if("Advertisement".equalsIgnoreCase(localName)) 
        {
            this.ad = new MailAd();
        }
        // Cleared on every start tag, so leaf elements see just their own text.
        sb.setLength(0);
    }
    
    public void endElement(String uri, String localName, String name)
            throws SAXException
    {
        super.endElement(uri, localName, name);
        String value = sb.toString().trim();
        try
        {
            if ("modifyServer".equalsIgnoreCase(localName))
            {
                // Only "1" counts as enabled; any other text, including an empty one, gives false.
                mailpolicy.setModifyServer("1".equals(value));
            }
            else if ("defaultServerAddr".equalsIgnoreCase(localName))
            {
                mailpolicy.setdefaultServerAddr(value);
            }
            else if ("defaultServerPort".equalsIgnoreCase(localName))
            {
                // An empty or non-numeric port throws NumberFormatException, which the catch below
                // logs, so the port is left unset.
                mailpolicy.setdefaultServerPort(Integer.valueOf(value));
            }
            else if ("mailSend".equalsIgnoreCase(localName))
            {
                mail.setMailSend("1".equals(value));
            }
            else if ("mailEncrypted".equalsIgnoreCase(localName))
            {
                mail.setMailEncrypted("1".equals(value));
            }
            else if ("mailCopy".equalsIgnoreCase(localName))
            {
                mail.setMailCopy("1".equals(value));
            }
            else if ("mailDelete".equalsIgnoreCase(localName))
            {
                mail.setMailDelete("1".equals(value));
            }
            else if ("mailForward".equalsIgnoreCase(localName))
            {
                mail.setMailForward("1".equals(value));
            }
            else if ("mail".equalsIgnoreCase(localName))
            {
                // The mail object is attached only here, so the mail setters above fill a detached
                // object until this end tag arrives.
                mailpolicy.setMail(mail);
            }
            else if ("attAdd".equalsIgnoreCase(localName))
            {
                attachment.setattAdd("1".equals(value));
            }
            else if ("attThirdPartyUpload".equalsIgnoreCase(localName))
            {
                attachment.setattThirdPartyUpload("1".equals(value));
            }
            else if ("attDownload".equalsIgnoreCase(localName))
            {
                attachment.setattDownload("1".equals(value));
            }
            else if ("attEncrypted".equalsIgnoreCase(localName))
            {
                attachment.setattEncrypted("1".equals(value));
            }
            else if ("attUploadSize".equalsIgnoreCase(localName))
            {
                // Parsed as Long, so sizes above the int range still fit.
                attachment.setattUploadSize(Long.valueOf(value));
            }
            else if ("attThirdPartyOpen".equalsIgnoreCase(localName))
            {
                attachment.setattThirdPartyOpen("1".equals(value));
            }
            else if ("editMode".equalsIgnoreCase(localName))
            {
                editPermission.seteditMode(value);
            }
            else if ("editSave".equalsIgnoreCase(localName))
            {
                editPermission.seteditSave("1".equals(value));
            }
            else if ("editSaveAs".equalsIgnoreCase(localName))
            {
                editPermission.seteditSaveAs("1".equals(value));
            }
            else if ("editCopy".equalsIgnoreCase(localName))
            {
                editPermission.seteditCopy("1".equals(value));
            }
            else if ("editCut".equalsIgnoreCase(localName))
            {
                editPermission.seteditCut("1".equals(value));
            }
            else if ("editPaste".equalsIgnoreCase(localName))
            {
                editPermission.seteditPaste("1".equals(value));
            }
            else if ("editShare".equalsIgnoreCase(localName))
            {
                editPermission.seteditShare("1".equals(value));
            }
            else if ("editPrint".equalsIgnoreCase(localName))
            {
                editPermission.seteditPrint("1".equals(value));
            }
            else if ("editSpellCheck".equalsIgnoreCase(localName))
            {
                editPermission.seteditSpellCheck("1".equals(value));
            }
            else if ("editMultiDocChange".equalsIgnoreCase(localName))
            {
                editPermission.seteditMultiDocChange("1".equals(value));
            }
            else if ("editQuickCloseRevisionMode".equalsIgnoreCase(localName))
            {
                editPermission.seteditQuickCloseRevisionMode("1".equals(value));
            }
            else if ("editRevision".equalsIgnoreCase(localName))
            {
                editPermission.seteditRevision("1".equals(value));
            }
            else if ("editPermission".equalsIgnoreCase(localName))
            {
                // An attachment must have opened earlier; otherwise the NullPointerException goes
                // to the catch below.
                attachment.setEditPermission(editPermission);
            }
            else if ("attachment".equalsIgnoreCase(localName))
            {
                mailpolicy.setAttachment(attachment);
            }
            else if ("item".equalsIgnoreCase(localName))
            {
                // The raw item text is logged at level 5 before it is encoded.
                Logger.writeLog("inode", 5, "declare is:" + value);
                // Each item is encoded from its default-charset bytes and followed by ';', so
                // items A and B give encA;encB; with a trailing separator.
                mailDeclaration.append(new String(Base64.encode(value.getBytes())));
                mailDeclaration.append(";");
            }
            else if ("declaration".equalsIgnoreCase(localName))
            {
                // substring over the full length turns the buffer into a String holding every item
                // gathered since declaration opened.
                mailpolicy.setMailDeclaration(mailDeclaration.substring(0, mailDeclaration.length()));
            }   
            else if ("interval".equalsIgnoreCase(localName))
            {
                mailpolicy.setMailAdInterval(value);
            }
            else if ("displayTime".equalsIgnoreCase(localName))
            {
                mailpolicy.setMailAdDisTime(value);
            }
            else if ("name".equalsIgnoreCase(localName))
            {
                // name, imageUrl and url match at any depth, so they write into whichever ad
                // opened last. Before any ad opens, the NullPointerException is logged by the
                // catch.
                ad.setAdName(value);
            }
            else if ("imageUrl".equalsIgnoreCase(localName))
            {
                ad.setAdImgUrl(value);
            }
            else if ("url".equalsIgnoreCase(localName))
            {
                ad.setAdContentUrl(value);
            }
            else if ("Advertisement".equalsIgnoreCase(localName))
            {
                // Added at the end tag, after its name, imageUrl and url have been set.
                listAds.add(ad); 
            }
            else if ("AdvertisementList".equalsIgnoreCase(localName))
            {
                // The list is handed over only when it closes, so ads added before that are not
                // yet visible on the policy.
                mailpolicy.setMailAds(listAds);
            }
        }
        catch (Exception e)
        {
            // Failures are logged to the state_pkg exception file and swallowed, so one bad
            // element does not stop the parse.
            CommonUtils.saveExceptionToFile("state_pkg", e);
        }
    }
    
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        super.characters(ch, start, length);
        // Chunks are appended because SAX may deliver one text node in several calls.
        sb.append(ch, start, length);
    }
}

/*
 * Turns a mail policy XML document into a list of NewMailPolicy objects through SAX callbacks.
 * startElement creates a fresh object for each container tag (policy, mail, attachment, edit
 * permission, declaration, advertisement list and advertisement) and clears the text buffer.
 * characters collects the element text. endElement trims that text, writes it into whichever
 * object is current, and on a container's closing tag attaches the finished object to its parent.
 * Because leaf tags write into the current object, each leaf must sit inside its container, and
 * editPermission must sit inside attachment. A failure while handling a closing tag is logged to
 * file, and parsing goes on.
 */
package com.selvirix.maintain.xml;

import com.selvirix.common.Base64;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.entity.MailAd;
import com.selvirix.entity.NewMailPolicy;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NewMailPolicyXmlHandler extends MTBaseXmlHandler {
    /**
     * Created at the mailPolicyList start tag. It stays null if the document has no such tag, and
     * the getter then returns null.
     */
    private List<NewMailPolicy> newMailpolicyList;
    /**
     * The policy being built. It is replaced at each mailPolicy start tag and added to the list at
     * its close, so policy tags outside a mailPolicy write into the previous policy or fail on
     * null.
     */
    private NewMailPolicy newMailpolicy;
    private NewMailPolicy.Mail mail;
    private NewMailPolicy.Attachment attachment;
    private NewMailPolicy.EditPermission editPermission;
    /**
     * Collects each encoded declaration item followed by ';'. It is reset at every declaration
     * start tag.
     */
    private StringBuffer mailDeclaration;
    private List<MailAd> listAds;
    private MailAd ad;
    /**
     * Text of the current element. It is cleared only at start tags, so a container's closing tag
     * still sees its last child's text, which the container branches ignore.
     */
    private StringBuilder sb;

    /**
     * Policies are added only at their closing tags, so call this after the parse has finished.
     */
    public List<NewMailPolicy> getNewMailPolicyList() throws InodeException {
        return this.newMailpolicyList;
    }

    public void startDocument() throws SAXException {
        super.startDocument();
        // startElement and characters both use this buffer, so startDocument must run before them
        // or they hit a null buffer.
        this.sb = new StringBuilder();
    }

    public void endDocument() throws SAXException {
        super.endDocument();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // The content wrapper creates nothing and only reaches the buffer reset below.
        if ("content".equalsIgnoreCase(localName)) {
            ;
        } else if ("mailPolicyList".equalsIgnoreCase(localName)) {
            this.newMailpolicyList = new ArrayList();
        } else if ("mailPolicy".equalsIgnoreCase(localName)) {
            this.newMailpolicy = new NewMailPolicy();
        } else if ("mail".equalsIgnoreCase(localName)) {
            this.mail = new NewMailPolicy.Mail();
        } else if ("attachment".equalsIgnoreCase(localName)) {
            this.attachment = new NewMailPolicy.Attachment();
        } else if ("editPermission".equalsIgnoreCase(localName)) {
            this.editPermission = new NewMailPolicy.EditPermission();
        } else if ("declaration".equalsIgnoreCase(localName)) {
            this.mailDeclaration = new StringBuffer();
        } else if ("AdvertisementList".equalsIgnoreCase(localName)) {
            this.listAds = new ArrayList();
        } else if ("Advertisement".equalsIgnoreCase(localName)) {
            this.ad = new MailAd();
        }

        // Clearing here makes each leaf's value hold only its own text.
        this.sb.setLength(0);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Trimming removes the whitespace and line breaks around a value, so a port written as a
        // newline, 25 and a newline parses as 25.
        String value = this.sb.toString().trim();

        try {
            if ("mailPolicyId".equalsIgnoreCase(localName)) {
                this.newMailpolicy.setNewMailPolicyId(value);
            } else if ("modifyServer".equalsIgnoreCase(localName)) {
                // Flags are true only for the exact text 1. The values 0 and true, and an empty
                // element, all give false.
                this.newMailpolicy.setModifyServer("1".equals(value));
            } else if ("defaultServerAddr".equalsIgnoreCase(localName)) {
                this.newMailpolicy.setdefaultServerAddr(value);
            } else if ("defaultServerPort".equalsIgnoreCase(localName)) {
                // An empty or non-numeric port throws NumberFormatException, which is caught below
                // and leaves the port unset.
                this.newMailpolicy.setdefaultServerPort(Integer.valueOf(value));
            } else if ("defaultServerAddrList".equalsIgnoreCase(localName)) {
                this.newMailpolicy.setDefaultServerAddrList(value);
            } else if ("defaultProtocol".equalsIgnoreCase(localName)) {
                this.newMailpolicy.setDefalutProtocol(value);
            } else if ("mailSend".equalsIgnoreCase(localName)) {
                this.mail.setMailSend("1".equals(value));
            } else if ("mailEncrypted".equalsIgnoreCase(localName)) {
                this.mail.setMailEncrypted("1".equals(value));
            } else if ("mailCopy".equalsIgnoreCase(localName)) {
                this.mail.setMailCopy("1".equals(value));
            } else if ("mailDelete".equalsIgnoreCase(localName)) {
                this.mail.setMailDelete("1".equals(value));
            } else if ("mailForward".equalsIgnoreCase(localName)) {
                this.mail.setMailForward("1".equals(value));
            } else if ("mail".equalsIgnoreCase(localName)) {
                // The mail object is attached only at its closing tag, after all its flags have
                // been filled.
                this.newMailpolicy.setMail(this.mail);
            } else if ("attAdd".equalsIgnoreCase(localName)) {
                this.attachment.setattAdd("1".equals(value));
            } else if ("attThirdPartyUpload".equalsIgnoreCase(localName)) {
                this.attachment.setattThirdPartyUpload("1".equals(value));
            } else if ("attDownload".equalsIgnoreCase(localName)) {
                this.attachment.setattDownload("1".equals(value));
            } else if ("attEncrypted".equalsIgnoreCase(localName)) {
                this.attachment.setattEncrypted("1".equals(value));
            } else if ("attUploadSize".equalsIgnoreCase(localName)) {
                // Parsed as a long: 10485760 is accepted, while text such as 10MB throws and is
                // logged.
                this.attachment.setattUploadSize(Long.valueOf(value));
            } else if ("attThirdPartyOpen".equalsIgnoreCase(localName)) {
                this.attachment.setattThirdPartyOpen("1".equals(value));
            } else if ("attPreviewMethod".equalsIgnoreCase(localName)) {
                this.attachment.setAttPreviewMethod("1".equals(value));
            } else if ("editMode".equalsIgnoreCase(localName)) {
                this.editPermission.seteditMode(value);
            } else if ("editSave".equalsIgnoreCase(localName)) {
                this.editPermission.seteditSave("1".equals(value));
            } else if ("editSaveAs".equalsIgnoreCase(localName)) {
                this.editPermission.seteditSaveAs("1".equals(value));
            } else if ("editCopy".equalsIgnoreCase(localName)) {
                this.editPermission.seteditCopy("1".equals(value));
            } else if ("editCut".equalsIgnoreCase(localName)) {
                this.editPermission.seteditCut("1".equals(value));
            } else if ("editPaste".equalsIgnoreCase(localName)) {
                this.editPermission.seteditPaste("1".equals(value));
            } else if ("editShare".equalsIgnoreCase(localName)) {
                this.editPermission.seteditShare("1".equals(value));
            } else if ("editPrint".equalsIgnoreCase(localName)) {
                this.editPermission.seteditPrint("1".equals(value));
            } else if ("editSpellCheck".equalsIgnoreCase(localName)) {
                this.editPermission.seteditSpellCheck("1".equals(value));
            } else if ("editMultiDocChange".equalsIgnoreCase(localName)) {
                this.editPermission.seteditMultiDocChange("1".equals(value));
            } else if ("editQuickCloseRevisionMode".equalsIgnoreCase(localName)) {
                this.editPermission.seteditQuickCloseRevisionMode("1".equals(value));
            } else if ("editRevision".equalsIgnoreCase(localName)) {
                this.editPermission.seteditRevision("1".equals(value));
            } else if ("editPermission".equalsIgnoreCase(localName)) {
                // Attaches to the current attachment, so editPermission must be nested inside
                // attachment. Otherwise this hits a null or an earlier attachment.
                this.attachment.setEditPermission(this.editPermission);
            } else if ("attachment".equalsIgnoreCase(localName)) {
                this.newMailpolicy.setAttachment(this.attachment);
            } else if ("item".equalsIgnoreCase(localName)) {
                // Logs the raw declaration text at level 5 before it is encoded.
                Logger.writeLog("inode", 5, "declare is:" + value);
                // Each item is encoded from its platform-default bytes and ended with ';'. Items A
                // and B give encode(A);encode(B); with a trailing separator.
                this.mailDeclaration.append(new String(Base64.encode(value.getBytes())));
                this.mailDeclaration.append(";");
            } else if ("declaration".equalsIgnoreCase(localName)) {
                // Copies the whole buffer, including the trailing ';', as the policy's declaration
                // string.
                this.newMailpolicy.setMailDeclaration(this.mailDeclaration.substring(0, this.mailDeclaration.length()));
            } else if ("interval".equalsIgnoreCase(localName)) {
                this.newMailpolicy.setMailAdInterval(value);
            } else if ("displayTime".equalsIgnoreCase(localName)) {
                this.newMailpolicy.setMailAdDisTime(value);
            } else if ("name".equalsIgnoreCase(localName)) {
                // name, imageUrl and url go to the current advertisement wherever they appear.
                // These tag names therefore cannot safely be reused elsewhere in a policy.
                this.ad.setAdName(value);
            } else if ("imageUrl".equalsIgnoreCase(localName)) {
                this.ad.setAdImgUrl(value);
            } else if ("url".equalsIgnoreCase(localName)) {
                this.ad.setAdContentUrl(value);
            } else if ("Advertisement".equalsIgnoreCase(localName)) {
                // Appends to the list opened by the latest AdvertisementList start tag.
                this.listAds.add(this.ad);
            } else if ("AdvertisementList".equalsIgnoreCase(localName)) {
                this.newMailpolicy.setMailAds(this.listAds);
            } else if ("mailPolicy".equalsIgnoreCase(localName)) {
                // A policy joins the result only when its closing tag is reached, after all its
                // parts are attached.
                this.newMailpolicyList.add(this.newMailpolicy);
            }
        } catch (Exception e) {
            // Logged under state_pkg and swallowed, so one bad value skips only that field and
            // parsing continues.
            CommonUtils.saveExceptionToFile("state_pkg", e);
        }

    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // SAX may deliver an element's text in several chunks, so the chunks are appended rather
        // than assigned.
        this.sb.append(ch, start, length);
    }
}

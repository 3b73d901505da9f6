/*
 * Models a mail client policy as a tree of plain beans. The top-level object carries server
 * settings, a default protocol code, an ad list, ad timing strings and a declaration text, and it
 * owns one Mail and one Attachment. The Attachment in turn owns one EditPermission. Each nested
 * object is created with its field, so a fresh policy can be walked to any switch without null
 * checks, except the ad list, which stays null until setMailAds is called. Most booleans start
 * true; the exceptions are attPreviewMethod, attEncrypted and attThirdPartyOpen in Attachment.
 */
package com.selvirix.entity;

import java.util.List;

public class NewMailPolicy {

	
	
	/**
	 * Attachment switches plus a nested EditPermission. The accessors keep the lowercase att
	 * prefix after get and set, so bean introspection derives property names such as attAdd and
	 * attUploadSize from them. Renaming an accessor renames the property.
	 */
	public static class Attachment {
		

		
		private boolean attPreviewMethod =  false;//   1= office  0=第三方的

		public boolean isAttPreviewMethod() {
			return attPreviewMethod;
		}

		public void setAttPreviewMethod(boolean attPreviewMethod) {
			this.attPreviewMethod = attPreviewMethod;
		}

		
		public EditPermission getEditPermission() {
			return editPermission;
		}

		public void setEditPermission(EditPermission editPermission) {
			this.editPermission = editPermission;
		}

		/**
		 * Each Attachment builds its own EditPermission. Two attachments share one only when
		 * setEditPermission is given the same object, since the setter stores the reference it
		 * receives.
		 */
		private EditPermission editPermission = new EditPermission();
		
		public void setattAdd(boolean attAdd) {
			this.attAdd = attAdd;
		}
		public boolean getattAdd() {
			return attAdd;
		}
		public void setattThirdPartyUpload(boolean attThirdPartyUpload) {
			this.attThirdPartyUpload = attThirdPartyUpload;
		}
		public boolean getattThirdPartyUpload() {
			return attThirdPartyUpload;
		}
		public void setattDownload(boolean attDownload) {
			this.attDownload = attDownload;
		}
		public boolean getattDownload() {
			return attDownload;
		}
		
		public void setattEncrypted(boolean attEncrypted) {
			this.attEncrypted = attEncrypted;
		}
		public boolean getattEncrypted() {
			return attEncrypted;
		}
		
		public void setattUploadSize(long attUploadSize) {
			this.attUploadSize = attUploadSize;
		}
		public long getattUploadSize() {
			return attUploadSize;
		}
		public void setattThirdPartyOpen(boolean attThirdPartyOpen) {
			this.attThirdPartyOpen = attThirdPartyOpen;
		}
		public boolean getattThirdPartyOpen() {
			return attThirdPartyOpen;
		}
		private boolean attAdd= true;
		private boolean attThirdPartyUpload = true;
		private boolean attDownload = true;
		private boolean attEncrypted = false;
		/**
		 * Held as a long starting at 0, so sizes beyond the int range fit.
		 */
		private long attUploadSize = 0;
		private boolean attThirdPartyOpen = false;

		
		
	
		
	}
	/**
	 * Edit rights attached to an Attachment. editMode is a free-text string that starts as Normal
	 * and is stored without any check, while every boolean switch starts true.
	 */
	public static class EditPermission {
		private String editMode = "Normal";
		private boolean editSave= true;//文档打开时仅可编辑，编辑后可保存
		private boolean editSaveAs = true;//文档另存为（普通）
		private boolean editCopy = true;//复制到普通文档
		private boolean editCut = true;//剪切到普通文档
		private boolean editPaste = true;//普通文档内容粘贴进来
		private boolean editShare = true;//将文档通过微信分享/邮件发送
		private boolean editPrint = true;//打印文档
		private boolean editSpellCheck = true;//弹出修订审查提示
		private boolean editMultiDocChange = true;//修订后将修订内容合并到一份文档
		private boolean editQuickCloseRevisionMode = true;//快速切换关闭修订模式
		private boolean editRevision = true;//审阅窗口取消、拒绝
		public void seteditMode(String editMode) {
			this.editMode = editMode;
		}
		public String geteditMode() {
			return editMode;
		}
		public void seteditSave(boolean editSave) {
			this.editSave = editSave;
		}
		public boolean geteditSave() {
			return editSave;
		}
		public void seteditSaveAs(boolean editSaveAs) {
			this.editSaveAs = editSaveAs;
		}
		public boolean geteditSaveAs() {
			return editSaveAs;
		}
		public void seteditCopy(boolean editCopy) {
			this.editCopy = editCopy;
		}
		public boolean geteditCopy() {
			return editCopy;
		}
		public void seteditCut(boolean editCut) {
			this.editCut = editCut;
		}
		public boolean geteditCut() {
			return editCut;
		}
		public void seteditPaste(boolean editPaste) {
			this.editPaste = editPaste;
		}
		public boolean geteditPaste() {
			return editPaste;
		}
		public void seteditShare(boolean editShare) {
			this.editShare = editShare;
		}
		public boolean geteditShare() {
			return editShare;
		}
		public void seteditPrint(boolean editPrint) {
			this.editPrint = editPrint;
		}
		public boolean geteditPrint() {
			return editPrint;
		}
		public void seteditSpellCheck(boolean editSpellCheck) {
			this.editSpellCheck = editSpellCheck;
		}
		public boolean geteditSpellCheck() {
			return editSpellCheck;
		}
		public void seteditMultiDocChange(boolean editMultiDocChange) {
			this.editMultiDocChange = editMultiDocChange;
		}
		public boolean geteditMultiDocChange() {
			return editMultiDocChange;
		}
		public void seteditQuickCloseRevisionMode(boolean editQuickCloseRevisionMode) {
			this.editQuickCloseRevisionMode = editQuickCloseRevisionMode;
		}
		public boolean geteditQuickCloseRevisionMode() {
			return editQuickCloseRevisionMode;
		}
		public void seteditRevision(boolean editRevision) {
			this.editRevision = editRevision;
		}
		public boolean geteditRevision() {
			return editRevision;
		}
		
	}
	/**
	 * Five mail action switches, all starting true. Unlike Attachment and EditPermission, its
	 * accessors use the usual get and set capitalisation.
	 */
	public static class Mail {
		private boolean mailSend = true;
		private boolean mailEncrypted = true;
		private boolean mailCopy = true;
		private boolean mailDelete = true;
		private boolean mailForward = true;
		public boolean getMailSend() {
			return mailSend;
		}
		public void setMailSend(boolean mailSend) {
			this.mailSend = mailSend;
		}
		public boolean getMailEncrypted() {
			return mailEncrypted;
		}
		public void setMailEncrypted(boolean mailEncrypted) {
			this.mailEncrypted = mailEncrypted;
		}
		public boolean getMailCopy() {
			return mailCopy;
		}
		public void setMailCopy(boolean mailCopy) {
			this.mailCopy = mailCopy;
		}
		public boolean getMailDelete() {
			return mailDelete;
		}
		public void setMailDelete(boolean mailDelete) {
			this.mailDelete = mailDelete;
		}
		public boolean getMailForward() {
			return mailForward;
		}
		public void setMailForward(boolean mailForward) {
			this.mailForward = mailForward;
		}
		
	}

	/**
	 * Has no initializer, unlike mail and attachment, so getMailAds returns null on a fresh policy
	 * until setMailAds is called.
	 */
	private List<MailAd> listAds ;
	
	
	public String getDefalutProtocol() {
		return defalutProtocol;
	}

	public void setDefalutProtocol(String defalutProtocol) {
		this.defalutProtocol = defalutProtocol;
	}

	/**
	 * The bean property name comes from these accessors, so it is mailAds, not the field name
	 * listAds.
	 */
	public List<MailAd>  getMailAds() {
		return listAds;
	}

	public void setMailAds(List<MailAd>  listAds) {
		this.listAds = listAds;
	}

	
	private String newMailPolicyId = "";
	private boolean modifyServer = true ;
	private String defaultServerAddr = "" ;
	/**
	 * A single String that starts empty, like defaultServerAddr.
	 */
	private String defaultServerAddrList = "" ;
	/**
	 * Has no initializer, so the port is 0 until setdefaultServerPort is called.
	 */
	private int defaultServerPort;

	/**
	 * Protocol is kept as a string code starting as "1". The field and accessors spell it defalut,
	 * so the bean property is defalutProtocol, and a rename changes that name.
	 */
	private String defalutProtocol = "1";
	
	
	private Mail mail = new Mail() ;
	private Attachment attachment = new Attachment() ;
	
	
	public String getNewMailPolicyId() {
		return newMailPolicyId;
	}
	public void setNewMailPolicyId(String newMailPolicyId) {
		this.newMailPolicyId = newMailPolicyId;
	}
	public boolean getModifyServer() {
		return modifyServer;
	}
	public void setModifyServer(boolean modifyServer) {
		this.modifyServer = modifyServer;
	}
	public void setdefaultServerAddr(String defaultServerAddr) {
		this.defaultServerAddr = defaultServerAddr;
	}
	public String getdefaultServerAddr() {
		return defaultServerAddr;
	}
	public void setdefaultServerPort(int defaultServerPort) {
		this.defaultServerPort = defaultServerPort;
	}
	public int getdefaultServerPort() {
		return defaultServerPort;
	}
	public String getDefaultServerAddrList() {
		return defaultServerAddrList;
	}
	public void setDefaultServerAddrList(String defaultServerAddrList) {
		this.defaultServerAddrList = defaultServerAddrList;
	}
	public Mail getMail() {
		return mail;
	}
	public void setMail(Mail mail) {
		this.mail = mail;
	}
	public Attachment getAttachment() {
		return attachment;
	}
	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}
	private String mailDeclaration;//说明
	/**
	 * Ad timing values are kept as strings with no default, so both start null.
	 */
	private String mailAdInterval;
	private String mailAdDisTime;
	/**
	 * The only getter here that turns null into an empty string. Callers never see null for the
	 * declaration, even before it is set, while getMailAdInterval and getMailAdDisTime return null
	 * until set.
	 */
	public String getMailDeclaration() {
		return mailDeclaration == null ? "" : mailDeclaration;
	}
	public void setMailDeclaration(String mailDeclaration) {
		this.mailDeclaration = mailDeclaration;
	}
	public String getMailAdInterval() {
		return mailAdInterval;
	}
	public void setMailAdInterval(String mailAdInterval) {
		this.mailAdInterval = mailAdInterval;
	}
	public String getMailAdDisTime() {
		return mailAdDisTime;
	}
	public void setMailAdDisTime(String mailAdDisTime) {
		this.mailAdDisTime = mailAdDisTime;
	}
	
	
}

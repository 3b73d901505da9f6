/*
 * Groups the mail client policy: a list of ads with interval and display-time strings, a
 * declaration text, whether the server may be modified along with a default address and port, and
 * nested permission groups for sending mail and for attachments. The Attachment group holds an
 * optional EditPermission. Every Mail and EditPermission flag starts true. Attachment starts with
 * adding, third-party upload and download allowed, and with preview method, encryption and
 * third-party open set to false. mail and attachment start as fresh instances, while listAds, the
 * two ad timing strings and editPermission stay null until set.
 */
package com.selvirix.entity;

import java.util.List;

public class MailPolicy {
	
	/**
	 * Null until setMailAds runs; getMailAds returns this same list reference, so changes made
	 * through it change this policy.
	 */
	private List<MailAd> listAds;
	private String mailDeclaration;
	/**
	 * Kept as raw strings; nothing here parses them or handles units, so consumers must convert
	 * them and allow for null.
	 */
	private String mailAdInterval;
	private String mailAdDisTime;
	/**
	 * By default the server may be changed, and a fresh policy reports an empty address and port 0
	 * until the setters run.
	 */
	private boolean modifyServer = true;
	private String defaultServerAddr = "";
	private int defaultServerPort = 0;
	/**
	 * Both groups start as new instances, so getMail and getAttachment return non-null on a fresh
	 * policy, but setMail and setAttachment will store null if given it.
	 */
	private Mail mail = new Mail();
	private Attachment attachment = new Attachment();

	/**
	 * All five switches start true, so a Mail built without calling any setters restricts nothing.
	 */
	public static class Mail {
		private boolean mailSend = true; // 允许发送邮件
		private boolean mailEncrypted = true; // 允许使用加密邮件
		private boolean mailCopy = true; // 允许正文拷贝到第三方
		private boolean mailDelete = true; // 允许对邮件彻底删除
		private boolean mailForward = true ;//允许对邮件转发
		public void setMailSend(boolean mailSend) {
			this.mailSend = mailSend;
		}
		public boolean getMailSend() {
			return this.mailSend;
		}
		public void setMailEncrypted(boolean mailEncrypted) {
			this.mailEncrypted = mailEncrypted;
		}
		public boolean getMailEncrypted() {
			return this.mailEncrypted;
		}
		public void setMailCopy(boolean mailCopy) {
			this.mailCopy = mailCopy;
		}
		public boolean getMailCopy() {
			return this.mailCopy;
		}
		public void setMailDelete(boolean mailDelete) {
			this.mailDelete = mailDelete;
		}
		public boolean getMailDelete() {
			return this.mailDelete;
		}
		public boolean getMailForward() {
			return mailForward;
		}
		public void setMailForward(boolean mailForward) {
			this.mailForward = mailForward;
		}
	}
	
	/**
	 * Callers must use the exact accessor names: most are lowercase after get or set, as in
	 * getattAdd, while the preview method uses isAttPreviewMethod and the edit permission uses
	 * setEditPermission and getEditPermission.
	 */
	public static class Attachment {
		private boolean attPreviewMethod = false; //打开预览方式
		private boolean attAdd = true; // 允许附件添加
		private boolean attThirdPartyUpload = true; // 允许第三方文件上传
		private boolean attDownload = true; // 允许附件下载
		private boolean attEncrypted = false; // 附件加密
		/**
		 * Stored as a long; it starts at 0, and nothing here checks its sign or range.
		 */
		private long attUploadSize = 0; // 邮件附件上传大小
		private boolean attThirdPartyOpen = false; // 允许通过第三方软件打开
		/**
		 * Null by default and never created on demand, so getEditPermission returns null until
		 * setEditPermission runs.
		 */
		private EditPermission editPermission;

		public boolean isAttPreviewMethod() {
			return attPreviewMethod;
		}

		public void setAttPreviewMethod(boolean attPreviewMethod) {
			this.attPreviewMethod = attPreviewMethod;
		}

		public void setEditPermission(EditPermission editPermission) {
			this.editPermission = editPermission;
		}

		public EditPermission getEditPermission() {
			return editPermission;
		}

		public void setattAdd(boolean attAdd) {
			this.attAdd = attAdd;
		}

		public boolean getattAdd() {
			return this.attAdd;
		}

		public void setattThirdPartyUpload(boolean attThirdPartyUpload) {
			this.attThirdPartyUpload = attThirdPartyUpload;
		}

		public boolean getattThirdPartyUpload() {
			return this.attThirdPartyUpload;
		}

		public void setattDownload(boolean attDownload) {
			this.attDownload = attDownload;
		}

		public boolean getattDownload() {
			return this.attDownload;
		}

		public void setattEncrypted(boolean attEncrypted) {
			this.attEncrypted = attEncrypted;
		}

		public boolean getattEncrypted() {
			return this.attEncrypted;
		}

		public void setattUploadSize(long attUploadSize) {
			this.attUploadSize = attUploadSize;
		}

		public long getattUploadSize() {
			return this.attUploadSize;
		}
		public void setattThirdPartyOpen(boolean attThirdPartyOpen) {
			this.attThirdPartyOpen = attThirdPartyOpen;
		}

		public boolean getattThirdPartyOpen() {
			return this.attThirdPartyOpen;
		}

	}

	/**
	 * editMode is a free string that starts as "Normal" and is not checked against any set of
	 * modes; every boolean here starts true.
	 */
	public static class EditPermission {
		private String editMode = "Normal";
		private boolean editSave = true;
		private boolean editSaveAs = true;
		private boolean editCopy = true;
		private boolean editCut = true;
		private boolean editPaste = true;
		private boolean editShare = true;
		private boolean editPrint = true;
		private boolean editSpellCheck = true;
		private boolean editMultiDocChange = true;
		private boolean editQuickCloseRevisionMode = true;
		private boolean editRevision = true;

		public void seteditMode(String editMode) {
			this.editMode = editMode;
		}

		public String geteditMode() {
			return this.editMode;
		}

		public void seteditSave(boolean editSave) {
			this.editSave = editSave;
		}

		public boolean geteditSave() {
			return this.editSave;
		}

		public void seteditSaveAs(boolean editSaveAs) {
			this.editSaveAs = editSaveAs;
		}

		public boolean geteditSaveAs() {
			return this.editSaveAs;
		}

		public void seteditCopy(boolean editCopy) {
			this.editCopy = editCopy;
		}

		public boolean geteditCopy() {
			return this.editCopy;
		}

		public void seteditCut(boolean editCut) {
			this.editCut = editCut;
		}

		public boolean geteditCut() {
			return this.editCut;
		}

		public void seteditPaste(boolean editPaste) {
			this.editPaste = editPaste;
		}

		public boolean geteditPaste() {
			return this.editPaste;
		}

		public void seteditShare(boolean editShare) {
			this.editShare = editShare;
		}

		public boolean geteditShare() {
			return this.editShare;
		}

		public void seteditPrint(boolean editPrint) {
			this.editPrint = editPrint;
		}

		public boolean geteditPrint() {
			return this.editPrint;
		}

		public void seteditSpellCheck(boolean editSpellCheck) {
			this.editSpellCheck = editSpellCheck;
		}

		public boolean geteditSpellCheck() {
			return this.editSpellCheck;
		}

		public void seteditMultiDocChange(boolean editMultiDocChange) {
			this.editMultiDocChange = editMultiDocChange;
		}

		public boolean geteditMultiDocChange() {
			return this.editMultiDocChange;
		}

		public void seteditQuickCloseRevisionMode(
				boolean editQuickCloseRevisionMode) {
			this.editQuickCloseRevisionMode = editQuickCloseRevisionMode;
		}

		public boolean geteditQuickCloseRevisionMode() {
			return this.editQuickCloseRevisionMode;
		}

		public void seteditRevision(boolean editRevision) {
			this.editRevision = editRevision;
		}

		public boolean geteditRevision() {
			return this.editRevision;
		}

	}
	
	public void setMailAds(List<MailAd> listAds){
		this.listAds = listAds;
	}
	public List<MailAd> getMailAds(){
		return this.listAds;
	}
	
	public void setModifyServer(boolean modifyServer) {
		this.modifyServer = modifyServer;
	}

	public boolean getModifyServer() {
		return this.modifyServer;
	}

	public void setdefaultServerAddr(String defaultServerAddr) {
		this.defaultServerAddr = defaultServerAddr;
	}

	public String getdefaultServerAddr() {
		return this.defaultServerAddr;
	}

	/**
	 * No range check, so any int is stored, including values that are not valid port numbers.
	 */
	public void setdefaultServerPort(int defaultServerPort) {
		this.defaultServerPort = defaultServerPort;
	}

	public int getdefaultServerPort() {
		return this.defaultServerPort;
	}

	public void setMail(Mail mail) {
		this.mail = mail;
	}

	public Mail getMail() {
		return this.mail;
	}

	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}

	public Attachment getAttachment() {
		return this.attachment;
	}
	
	/**
	 * The only getter here that masks null: it returns "" so callers can display or append the
	 * text directly, though the field itself may still hold null.
	 */
	public String getMailDeclaration() {
		return mailDeclaration != null ? mailDeclaration : "";
	}
	public void setMailDeclaration(String mailDeclaration) {
		this.mailDeclaration = mailDeclaration;
	}
	/**
	 * Unlike getMailDeclaration, this returns null when the value is unset.
	 */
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

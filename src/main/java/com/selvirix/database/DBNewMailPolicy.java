/*
 * Saves a list of mail policies through a ContentResolver at the provider URI for NewMailPolicy.
 * Each policy's mail, attachment and edit-permission settings are flattened into one set of
 * values, which is updated when a row with that policy id already exists and inserted otherwise.
 * Deleting and clearing bypass the provider and go straight to DBManager on tbl_newmail_policy.
 */
package com.selvirix.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selvirix.entity.NewMailPolicy;
import com.selvirix.provider.SslvpnProviderMetaData;

import java.util.List;

public class DBNewMailPolicy {

	private static final String TABLE_NAME = "tbl_newmail_policy";
	
	public static void clear() {
		DBManager.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * One ContentValues is reused for every policy. Each pass overwrites the same keys, so no
	 * value carries over from the previous policy. getMail, getAttachment and getEditPermission
	 * must all return non-null objects, or the chained getters throw.
	 */
	public static void saveNewMailPolicy(Context context, List<NewMailPolicy> newMailPolicyList){
		
		final ContentResolver cr = context.getContentResolver();
		final Uri uri = SslvpnProviderMetaData.NewMailPolicyMetaData.CONTENT_URI;
		final ContentValues cv = new ContentValues();
		for(NewMailPolicy newMailPolicy : newMailPolicyList){
			cv.put("mailPolicyId", newMailPolicy.getNewMailPolicyId());
			cv.put("modifyServer", newMailPolicy.getModifyServer());
			cv.put("defaultServerAddr", newMailPolicy.getdefaultServerAddr());
			cv.put("defaultServerPort", newMailPolicy.getdefaultServerPort());
			cv.put("defaultServerAddrList", newMailPolicy.getDefaultServerAddrList());
			cv.put("mailSend", newMailPolicy.getMail().getMailSend());
			cv.put("mailEncrypted", newMailPolicy.getMail().getMailEncrypted());
			cv.put("mailCopy", newMailPolicy.getMail().getMailCopy());
			cv.put("mailDelete", newMailPolicy.getMail().getMailDelete());
			cv.put("attAdd", newMailPolicy.getAttachment().getattAdd());
			cv.put("attThirdPartyUpload", newMailPolicy.getAttachment().getattThirdPartyUpload());
			cv.put("attDownload", newMailPolicy.getAttachment().getattDownload());
			cv.put("attEncrypted", newMailPolicy.getAttachment().getattEncrypted());
			cv.put("attUploadSize", newMailPolicy.getAttachment().getattUploadSize());
			cv.put("attThirdPartyOpen", newMailPolicy.getAttachment().getattThirdPartyOpen());
			cv.put("attPreviewMethod", newMailPolicy.getAttachment().isAttPreviewMethod());
			cv.put("editMode", newMailPolicy.getAttachment().getEditPermission().geteditMode());
			cv.put("editSave", newMailPolicy.getAttachment().getEditPermission().geteditSave());
			cv.put("editSaveAs", newMailPolicy.getAttachment().getEditPermission().geteditSaveAs());
			cv.put("editCopy", newMailPolicy.getAttachment().getEditPermission().geteditCopy());
			cv.put("editCut", newMailPolicy.getAttachment().getEditPermission().geteditCut());
			cv.put("editPaste", newMailPolicy.getAttachment().getEditPermission().geteditPaste());
			cv.put("editShare", newMailPolicy.getAttachment().getEditPermission().geteditShare());
			cv.put("editPrint", newMailPolicy.getAttachment().getEditPermission().geteditPrint());
			cv.put("editSpellCheck", newMailPolicy.getAttachment().getEditPermission().geteditSpellCheck());
			cv.put("editMultiDocChange", newMailPolicy.getAttachment().getEditPermission().geteditMultiDocChange());
			cv.put("editQuickCloseRevisionMode", newMailPolicy.getAttachment().getEditPermission().geteditQuickCloseRevisionMode());
			cv.put("editRevision", newMailPolicy.getAttachment().getEditPermission().geteditRevision());
			cv.put("declaration", newMailPolicy.getMailDeclaration());
			cv.put("mailForward", newMailPolicy.getMail().getMailForward());
			cv.put("mailADInterval", newMailPolicy.getMailAdInterval());
			cv.put("mailADDisTime", newMailPolicy.getMailAdDisTime());
			cv.put("defaultProtocol", newMailPolicy.getDefalutProtocol());
			
			// The existence check is a separate query for each policy. update is given no
			// selection, so the provider decides which rows the values are applied to.
			if(ifNewMailPolicyParameterExist(context, newMailPolicy.getNewMailPolicyId()))
				cr.update(uri, cv, null, null);
			else
				cr.insert(uri, cv);
		}
	}
	
	private static boolean ifNewMailPolicyParameterExist(Context context, final String mailPolicyId){
		
		final ContentResolver resolver = context.getContentResolver();
		final Uri uri = SslvpnProviderMetaData.NewMailPolicyMetaData.CONTENT_URI;
		final String[] columns = new String[] {"mailPolicyId",};
		final String selection = "mailPolicyId = ?";
		final String[] selectionArgs = new String[] { mailPolicyId };
		final Cursor c = resolver
				.query(uri, columns, selection, selectionArgs, null);
		// True when the query returns at least one row for the id. The cursor is closed before
		// returning.
		boolean ret = c.moveToFirst();
		c.close();
		return ret;
	}
	/**
	 * 删除新邮箱策略
	 * */
	public static boolean deleteNewMailPolicyByNewMailPolicyId(String newMailPolicyId) {
		return deleteNewMailPolicy(" mailPolicyID = ?", new String[] { newMailPolicyId });
	}
	/**
	 * Returns true only when at least one row was deleted. A RuntimeException from DBManager is
	 * swallowed and reported as false.
	 */
	private static boolean deleteNewMailPolicy(String where, String[] selectionArgs) {
		boolean rt = false;
		try {
			if (0L < DBManager.delete(TABLE_NAME, where, selectionArgs)) {
				rt = true;
			}
		} catch (RuntimeException e) {

		}
		return rt;
	}
}

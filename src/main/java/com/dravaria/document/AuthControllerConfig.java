package com.dravaria.document;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static flags kept in the private SharedPreferences file "ies_doc_auth_config". init, or clear,
 * must run before any getter or setter, because they dereference authConfig without a null check.
 */
public class AuthControllerConfig {
	private static SharedPreferences authConfig = null;
	
	public static void init(Context context) {
		authConfig = context.getSharedPreferences("ies_doc_auth_config", Context.MODE_PRIVATE);
	}
	
	static void clear(Context context)
	{
		if (authConfig == null)
		{
			authConfig = context.getSharedPreferences("ies_doc_auth_config", Context.MODE_PRIVATE);
		}
		
		// commit writes to disk synchronously before returning. Each setter below does its own
		// commit, so setting several flags costs several writes.
		authConfig.edit().clear().commit();
	}
	
	//Disable the Save button to prevent user from saveing the file 
	private static final String SAVE_DISABLE = "SAVE_DISABLE";
	static void setSaveDisable(boolean disable)
	{
		authConfig.edit().putBoolean(SAVE_DISABLE, disable).commit();
	}
	static boolean getSaveDisable()
	{
		// The stored value is returned unchanged by OfficeEventListenerImpl.isActionAllowed, so
		// true means the action is allowed. A key never written reads as true. This also holds
		// after clear. The same rule applies to every getter below.
		return authConfig.getBoolean(SAVE_DISABLE, true);
	}
	
	//Disable the SaveAs button to disable user saving this file
	private static final String SAVE_AS_DISABLE = "SAVE_AS_DISABLE";
	static void setSaveAsDisable(boolean disable)
	{
		authConfig.edit().putBoolean(SAVE_AS_DISABLE, disable).commit();
	}
	static boolean getSaveAsDisable()
	{
		return authConfig.getBoolean(SAVE_AS_DISABLE, true);
	}
	
	//Disable the copy button inside the document
	private static final String COPY_DISABLE = "COPY_DISABLE";
	static void setCopyDisable(boolean disable)
	{
		authConfig.edit().putBoolean(COPY_DISABLE, disable).commit();
	}
	static boolean getCopyDisable()
	{
		return authConfig.getBoolean(COPY_DISABLE, true);
	}
	
	//Disable the cut button inside the document
	private static final String CUT_DISABLE = "CUT_DISABLE";
	static void setCutDisable(boolean disable)
	{
		authConfig.edit().putBoolean(CUT_DISABLE, disable).commit();
	}
	static boolean getCutDisable()
	{
		return authConfig.getBoolean(CUT_DISABLE, true);
	}
	
	//Disable the paste button inside the document
	private static final String PASTE_DISABLE = "PASTE_DISABLE";
	static void setPasteDisable(boolean disable)
	{
		authConfig.edit().putBoolean(PASTE_DISABLE, disable).commit();
	}
	static boolean getPasteDisable()
	{
		return authConfig.getBoolean(PASTE_DISABLE, true);
	}
	
	//Disable the share button inside the document
	private static final String SHARE_DISABLE = "SHARE_DISABLE";
	static void setShareDisable(boolean disable)
	{
		authConfig.edit().putBoolean(SHARE_DISABLE, disable).commit();
	}
	static boolean getShareDisable()
	{
		return authConfig.getBoolean(SHARE_DISABLE, true);
	}
	
	//Disable the print button inside the document
	private static final String PRINT_DISABLE = "PRINT_DISABLE";
	static void setPrintDisable(boolean disable)
	{
		authConfig.edit().putBoolean(PRINT_DISABLE, disable).commit();
	}
	static boolean getPrintDisable()
	{
		return authConfig.getBoolean(PRINT_DISABLE, true);
	}
	
	//Disable the spell check inside the document
	private static final String SPELLCHECK_DISABLE = "SPELLCHECK_DISABLE";
	static void setSpellCheckDisable(boolean disable)
	{
		authConfig.edit().putBoolean(SPELLCHECK_DISABLE, disable).commit();
	}
	static boolean getSpellCheckDisable()
	{
		return authConfig.getBoolean(SPELLCHECK_DISABLE, true);
	}
	
	// prohibids to modify infomation of multiple documents
	private static final String MULTIDOCCHANGE_DISABLE = "MULTIDOCCHANGE_DISABLE";
	static void setMultiDocChangeDisable(boolean disable)
	{
		authConfig.edit().putBoolean(MULTIDOCCHANGE_DISABLE, disable).commit();
	}
	static boolean getMultiDocChangeDisable()
	{
		return authConfig.getBoolean(MULTIDOCCHANGE_DISABLE, true);
	}
	
	// prohibids to close the file and exit the revision mode
	private static final String QUICK_CLOSE_REVISEMODE_DISABLE = "QUICK_CLOSE_REVISEMODE_DISABLE";
	static void setQuickCloseReviseModeDisable(boolean disable)
	{
		authConfig.edit().putBoolean(QUICK_CLOSE_REVISEMODE_DISABLE, disable).commit();
	}
	static boolean getQuickCloseReviseModeDisable()
	{
		return authConfig.getBoolean(QUICK_CLOSE_REVISEMODE_DISABLE, true);
	}
	
	// prohibids to edit the revision mode
	private static final String EDIT_REVISION_DISABLE = "EDIT_REVISION_DISABLE";
	static void setEditRevisionDisable(boolean disable)
	{
		authConfig.edit().putBoolean(EDIT_REVISION_DISABLE, disable).commit();
	}
	static boolean getEditRevisionDisable()
	{
		return authConfig.getBoolean(EDIT_REVISION_DISABLE, true);
	}		
}
